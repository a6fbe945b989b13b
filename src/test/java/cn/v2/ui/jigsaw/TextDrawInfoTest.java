package cn.v2.ui.jigsaw;

import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;

import cn.qxtec.xrmz2.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

/**
 * The poster's wrapped text, measured as every machine's graphics measure it.
 */
public class TextDrawInfoTest extends AppTest {

    /** Runs the job on a thread of its own, which must end within ten seconds. */
    private static void endsSoon(Runnable job) throws InterruptedException {
        Thread thread = new Thread(job);
        thread.setDaemon(true);
        thread.start();
        thread.join(10000);
        assertFalse("still splitting", thread.isAlive());
    }

    @Test
    public void textTooWideForItsAreaIsStillSplit() throws Exception {
        // a character wider than the area takes a line of its own
        TextDrawInfo wrapped = new TextDrawInfo(0, 0, 10, 200, "ab", 40, Color.BLACK, 5, false, false);
        Paint paint = new Paint();
        paint.setTextSize(40);
        // each character is wider than the area
        paint.setTextScaleX(20);
        String[][] lines = new String[1][];
        endsSoon(() -> lines[0] = wrapped.autoSplitText(paint, 10, "ab"));
        assertArrayEquals(new String[]{"a", "b"}, lines[0]);
    }
}
