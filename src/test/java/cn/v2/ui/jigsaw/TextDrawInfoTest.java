package cn.v2.ui.jigsaw;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import cn.qxtec.xrmz2.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The poster's text items, measured and drawn with real fonts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDrawInfoTest extends AppTest {

    /** Runs the job on a thread of its own, which must end within ten seconds. */
    private static void endsSoon(Runnable job) throws InterruptedException {
        Thread thread = new Thread(job);
        thread.setDaemon(true);
        thread.start();
        thread.join(10000);
        assertFalse("still drawing", thread.isAlive());
    }

    @Test
    public void textTooWideForItsAreaIsStillDrawn() throws Exception {
        // wrapped text: a character wider than the area takes a line of its own
        TextDrawInfo wrapped = new TextDrawInfo(0, 0, 10, 200, "ab", 40, Color.BLACK, 5, false, false);
        Paint paint = new Paint();
        paint.setTextSize(40);
        String[][] lines = new String[1][];
        endsSoon(() -> lines[0] = wrapped.autoSplitText(paint, 10, "ab"));
        assertArrayEquals(new String[]{"a", "b"}, lines[0]);

        // a framed price whose pendant is as wide as the area
        Bitmap pendant = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        TextFrameDrawInfo price = new TextFrameDrawInfo(0, 0, 100, 40, "¥9.90", 52, Color.RED, pendant);
        Bitmap[] poster = new Bitmap[1];
        endsSoon(() -> poster[0] = DrawInfo.startDraw(Arrays.asList(wrapped, price), 200, 200));
        assertNotNull(poster[0]);
    }
}
