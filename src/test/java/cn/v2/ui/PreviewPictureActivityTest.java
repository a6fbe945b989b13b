/*
 * Tests the picture preview screen, opened in two ways: by a web page's PreviewImage bridge call,
 * and by PreviewPictureActivity.startAc with a list of paths and a start position. The first test
 * follows one served picture until its save button appears. It then checks that the file saved
 * under the external Pictures folder holds the same bytes as ShopServer's store. The second test
 * pairs a local PNG with an address that fails to load, and counts pages by which child view each
 * shows. It also checks the counter, closing on a tap with the fade exit animation, and closing at
 * once on an empty list.
 */
package cn.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.ui.web.WebAppInterface;
import stubs.server.ShopServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture preview (issue 10, job 6). Glide loads the pictures in the background.
 */
public class PreviewPictureActivityTest extends AppTest {

    /**
     * The application context builds the intents and gives the cache directory that the local
     * picture is written to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pagePreviewsAPictureThatCanBeSaved() throws Exception {
        loginAs("13800000103", "abc12345");
        WebActivity web = start(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("Web_url", "https://api.shop.example/page/help.html").putExtra("title", "页面"));
        ((WebAppInterface) shadowOf(web.mWebView).getJavascriptInterface("qxa")).PreviewImage("http://api.shop.example/img/head.png");
        // Idling runs whatever the bridge posted to the main thread, so the preview start is
        // recorded before next(web) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        PreviewPictureActivity preview = start(PreviewPictureActivity.class, next(web));

        // With only one picture the "n/m" counter stays hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.hint).getVisibility());
        View save = preview.findViewById(R.id.save_to_album);
        // Glide loads in the background, so the save button is polled for rather than checked
        // once; when it shows, the progress view must already be gone.
        waitFor("the picture", () -> save.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.findViewById(R.id.progressView).getVisibility());
        save.performClick();
        waitFor("the save", () -> String.valueOf(toast()).startsWith("保存图片至：\n"));
        File saved = new File(toast().substring("保存图片至：\n".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures"), saved.getParentFile());
        // The store is keyed by the URL's path, "/img/head.png". Equal bytes mean the picture was
        // written as downloaded, not re-encoded.
        assertArrayEquals(ShopServer.store().files.get("/img/head.png"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void counterFailuresAndClosing() throws Exception {
        // A 20×20 red PNG in the cache gives the pager a real local file to show.
        File local = new File(app.getCacheDir(), "local.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(local)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a position past the end shows the last picture
        PreviewPictureActivity preview = open(local.getPath(), "http://api.shop.example/img/none.png", 5);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.hint)).getText().toString());
        ViewPager pager = preview.findViewById(R.id.vp);
        // The wait needs both pages created, none still loading, and exactly one failed: the
        // address that does not load.
        waitFor("both pages", () -> pager.getChildCount() == 2
                && pages(pager, R.id.progressView) == 0 && pages(pager, R.id.fail) == 1);
        // neither a local picture nor one that did not load can be saved
        assertEquals(0, pages(pager, R.id.save_to_album));

        // Moving to the first page updates the counter at once, without waiting.
        pager.setCurrentItem(0);
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.hint)).getText().toString());
        // Tapping the picture finishes the screen with out_fade as the exit animation.
        pager.getChildAt(0).findViewById(R.id.img).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(R.anim.out_fade, shadowOf(preview).getPendingTransitionExitAnimationResourceId());

        // nothing to show: the screen closes at once
        assertTrue(start(PreviewPictureActivity.class, new Intent(app, PreviewPictureActivity.class)
                .putStringArrayListExtra(PreviewPictureActivity.PATHS, new ArrayList<String>())).isFinishing());
    }

    private PreviewPictureActivity open(String first, String second, int position) {
        // This WebActivity only serves as the caller that startAc needs. The preview is then
        // started with the intent startAc launched.
        WebActivity from = start(WebActivity.class, new Intent(app, WebActivity.class));
        PreviewPictureActivity.startAc(from, new ArrayList<String>(Arrays.asList(first, second)), position);
        return start(PreviewPictureActivity.class, next(from));
    }

    /**
     * How many of the pager's pages show the view.
     */
    private static int pages(ViewPager pager, int id) {
        // Every child page must contain the view with this id, or findViewById returns null and
        // the visibility check throws.
        int n = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }
}
