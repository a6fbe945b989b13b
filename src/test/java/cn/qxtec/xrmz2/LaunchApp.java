package cn.qxtec.xrmz2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a home screen does: `mvn -q test -Dtest=LaunchApp [-Dclick=id1,id2,…]`.
 * Not a *Test, so `mvn test` skips it. It starts the server stand-in, opens the manifest's launcher
 * activity, follows the screens the app opens, taps the views given by id name in order, then
 * prints the screen's view tree and writes it as target/screen.png.
 */
@RunWith(LaunchApp.Runner.class)
public class LaunchApp {

    /**
     * Robolectric draws real pixels only with its native graphics, whose library (nativeruntime
     * 1.0.19) exists for Linux and Windows on x86_64 and for macOS, not for Linux on Arm.
     */
    static final boolean NATIVE_GRAPHICS = !(System.getProperty("os.name").startsWith("Linux")
            && System.getProperty("os.arch").equals("aarch64"));

    public static class Runner extends AppTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        static {
            if (NATIVE_GRAPHICS) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }
    }

    @Test
    public void launch() throws Exception {
        ShopServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        System.out.println("launcher intent: " + launch);
        Activity activity = open(launch);
        String clicks = System.getProperty("click", "");
        for (String click : clicks.split(",")) {
            if (click.trim().isEmpty()) {
                continue;
            }
            int id = ctx.getResources().getIdentifier(click.trim(), "id", ctx.getPackageName());
            System.out.println("tap #" + click.trim());
            activity.findViewById(id).performClick();
            settle();
            activity = follow(activity);
        }
        View root = activity.getWindow().getDecorView();
        applyStatusBarInset(root);
        dump(root, "");
        if (!NATIVE_GRAPHICS) {
            System.out.println("no screenshot: Robolectric's native graphics has no library for Linux on Arm");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return follow(activity);
    }

    /**
     * The screen that the activity opened, if it opened one, else the activity itself.
     */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        System.out.println("opened: " + next.getComponent().getClassName());
        return open(next);
    }

    /**
     * Robolectric hands the window no status-bar inset; a device hands it the framework's
     * status_bar_height at the top, which the layouts' fitsSystemWindows pads.
     */
    private static void applyStatusBarInset(View root) {
        int top = root.getResources().getDimensionPixelSize(
                root.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, top, 0, 0)).build());
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /**
     * Lets the app's requests to the server stand-in come back and be shown.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + shown);
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
