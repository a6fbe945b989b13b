/*
 * Base activity that quits the whole app when back is pressed twice within two seconds, via
 * ActivityLifecycleManage.finishAll; on KitKat and later it also makes the status and navigation
 * bars translucent.
 */
package cn.pelveno.mystore;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.v2.utils.ActivityLifecycleManage;
import cn.v2.utils.ToastSet;

public class ExitActivity extends AppCompatActivity {
    /**
     * Time of the last prompt in ms; starting at 0 makes the first back press always prompt.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏和导航栏设置为半透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void exit() {
        // Example: prompt at 5000 ms, next press at 6500 ms gives 1500, not over 2000, so all
        // activities finish; exitTime changes only when a prompt is shown.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastSet.showText(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            ActivityLifecycleManage.getInstance().finishAll();
        }
    }

}
