package cn.qxtec.xrmz2;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.utils.AUtils;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.LoginRes;
import cn.v2.sp.SpManage;
import cn.v2.utils.ActivityLifecycleManage;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import stubs.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs with its seed state, the app's
 * process-wide singletons start empty, and helpers wait for the app's background work.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        ShopServer.start();
        ShopServer.reset();
        // as on a device, the shared storage is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The app keeps these for the process; each test is a new process.
     */
    @After
    public void resetProcessState() throws Exception {
        // requests still running answer within their own test, not in the next one
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AUtils.executor;
        waitFor("the app's requests", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        // Glide keeps the test's application for the process
        Glide.tearDown();
        setStatic(SpManage.class, "instance", null);
        setStatic(ActivityLifecycleManage.class, "instance", null);
        for (String name : new String[]{"loginName", "token", "shopName", "shop_url", "headImg",
                "backImg", "his_shop_root", "uid", "weshop_explain", "preferences", "mContext"}) {
            setStatic(BaseActivity.class, name, null);
        }
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main thread's queue until the condition holds, while the app's requests and worker
     * threads finish; fails after ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app's requests have their answers, and runs the answers' callbacks. */
    public static void answered() throws Exception {
        Field retrofit = Http.class.getDeclaredField("mRetrofit");
        retrofit.setAccessible(true);
        Dispatcher requests = ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).dispatcher();
        waitFor("the answers", () -> requests.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits, as the clock runs on, until no thread started after the given ones still waits in
     * a Looper: the app's worker threads end once their toasts are over.
     */
    public static void workersEnd(Set<Thread> before) {
        waitFor("the worker threads to end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (!before.contains(thread.getKey()) && frame.getClassName().equals(Looper.class.getName())
                            && frame.getMethodName().equals("loop")) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    /**
     * Logs the account in as the login screen does: Http.login, then LoginRes.saveLoginData.
     */
    public static void loginAs(String phone, String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("data[shop_phone]", phone);
        map.put("data[shop_pass]", password);
        map.put("data[device_token]", "test");
        map.put("submit", "1");
        final AtomicReference<Base2Res<LoginRes>> reply = new AtomicReference<Base2Res<LoginRes>>();
        Http.getInstance().login(map, new Callback<Base2Res<LoginRes>>() {
            @Override
            public void onResponse(Call<Base2Res<LoginRes>> call, Response<Base2Res<LoginRes>> response) {
                reply.set(response.body());
            }

            @Override
            public void onFailure(Call<Base2Res<LoginRes>> call, Throwable t) {
                fail("login failed: " + t);
            }
        });
        waitFor("login", () -> reply.get() != null);
        assertEquals(reply.get().msg, 1, reply.get().result);
        reply.get().data.saveLoginData(SpManage.getOldSp(RuntimeEnvironment.getApplication()));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The next screen the activity started, or null.
     */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The screen that the activity starts next, which must be of the class given.
     */
    public static Intent opened(Activity from, Class<?> cls) {
        Intent[] got = new Intent[1];
        waitFor(cls.getSimpleName(), () -> (got[0] = next(from)) != null);
        assertEquals(cls.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The texts of the shown views, each followed by "|".
     */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * The text of the latest toast, whether plain or built on a custom view (ToastSet).
     */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : textIn(toast.getView());
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
