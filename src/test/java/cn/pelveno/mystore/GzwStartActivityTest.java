/*
 * Checks where the launcher's entry screen sends the user: to the login screen on a fresh install
 * and to the home screen once a login is saved, and in both cases the entry screen itself
 * finishes.
 */
package cn.pelveno.mystore;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.qxtec.xrmz2.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GzwStartActivityTest extends AppTest {

    private Intent launch() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, and the test asserts the manifest's
        // launcher entry is the start screen, so the tests start it the way a real launch would.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(GzwStartActivity.class.getName(), launch.getComponent().getClassName());
        return launch;
    }

    @Test
    public void aNewInstallOpensTheLoginScreen() {
        GzwStartActivity start = Robolectric.buildActivity(GzwStartActivity.class, launch()).setup().get();
        assertEquals(GzwLoginActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void aSavedLoginOpensTheHomeScreen() {
        // The saved login must exist before the start screen is built, because setup() runs its
        // lifecycle and the routing decision happens there.
        loginAs("13800000103", "abc12345");
        GzwStartActivity start = Robolectric.buildActivity(GzwStartActivity.class, launch()).setup().get();
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
