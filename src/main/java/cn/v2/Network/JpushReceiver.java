/*
 * Handles JPush broadcasts for a received notification and for a notification the user opened. The
 * handling draws on four pieces of state: the EXTRA JSON parsed into `ExtraData`, the
 * `ActivityLifecycleManage` activity stack and foreground flag, and the stored `isLogin`
 * preference. A received `notity` message shows a confirm dialog on the top activity for a
 * logged-in user. An `im` message updates the unread badge unless an IM web page is already in
 * front. Opening a notification shows the same dialog while the app is in the foreground.
 * Otherwise it brings the app forward, relaunching the start screen when no activity is tracked.
 */
package cn.v2.Network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.pelveno.mystore.GzwLoginActivity;
import cn.pelveno.mystore.GzwStartActivity;
import cn.pelveno.mystore.MainActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SpManage;
import cn.v2.ui.WebActivity;
import cn.v2.utils.ActivityLifecycleManage;
import cn.v2.utils.BadgeUtil;
import cn.v2.view.ConfirmDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    /**
     * `setLenient` lets slightly malformed EXTRA JSON still parse. `serializeNulls` only affects
     * writing JSON, so it does not change the parsing done here.
     */
    public static final Gson GSON = new GsonBuilder().setLenient().serializeNulls().create();

    /**
     * Gson fills these fields by matching JSON key names. `type` is compared as an exact string,
     * so the sender must use the spellings `notity` and `im` as written.
     */
    public class ExtraData {
        //im 为IM 消息, notity 为弹窗通知
        public String type;
        public String msg;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Everything below requires extras on the intent. getExtras() returns null when there are
        // none, and such a broadcast is ignored.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // The bundle is dumped to the log for every broadcast that has extras, whatever its
        // action.
        Log.d(TAG, "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // The action is matched by plain string comparison. Any action other than the two handled
        // here is logged and otherwise ignored.
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // The ALERT text is shown as the dialog's message. An empty or missing alert
            // suppresses the dialog.
            String notificationTitle = bundle.getString("cn.jpush.android.ALERT");
            String jsonExtras = bundle.getString("cn.jpush.android.EXTRA");
            ExtraData extraData = null;
            // Gson returns null for a null EXTRA string, and a malformed one throws and is caught
            // here. Both cases end at the null check below.
            try {
                extraData = GSON.fromJson(jsonExtras, ExtraData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (extraData == null) {
                return;
            }
            // A null or unrecognised `type` matches neither branch, so the broadcast is dropped.
            if (TextUtils.equals("notity", extraData.type)) {
                if (!TextUtils.isEmpty(notificationTitle)) {
                    // The top activity is the last tracked one. The `length > 0` test keeps
                    // `get(length - 1)` from being called on an empty list.
                    int length = ActivityLifecycleManage.getInstance().activities.size();
                    if (ActivityLifecycleManage.getInstance().isForeground() && length > 0) {
                        Activity topActivity = ActivityLifecycleManage.getInstance().activities.get(length - 1);
                        // The login flag is read from the "shared" preferences with a default of
                        // false. A missing key therefore counts as logged out and no dialog
                        // appears.
                        if (topActivity.getSharedPreferences("shared", Context.MODE_PRIVATE).getBoolean("isLogin", false)) {
                            // The empty branches mean nothing is shown over the login or start
                            // screens.
                            if (topActivity instanceof GzwLoginActivity) {
                            } else if (topActivity instanceof GzwStartActivity) {
                            } else {
                                showConfirmPopup(topActivity, notificationTitle);
                            }
                        }
                    }
                }
            } else if (TextUtils.equals("im", extraData.type)) {
                // Users who are not logged in get no badge or unread count.
                boolean isLogin = SpManage.getOldSp(context).getBoolean("isLogin", false);
                if (!isLogin)
                    return;
                // 当前正在 IM 页面时不记未读角标
                boolean toIM = true;
                // `toIM` stays true unless the top activity is a `WebActivity` whose `isIm()`
                // returns true. For example, with the app in the background the badge is always
                // set. With `MainActivity` in front, the unread count is refreshed and the badge
                // is also set.
                int length = ActivityLifecycleManage.getInstance().activities.size();
                if (ActivityLifecycleManage.getInstance().isForeground() && length > 0) {
                    Activity topActivity = ActivityLifecycleManage.getInstance().activities.get(length - 1);
                    if (topActivity instanceof MainActivity) {
                        ((MainActivity) topActivity).refreshUnReadMsgCount(1);
                        toIM = true;
                    } else if (topActivity instanceof WebActivity) {
                        toIM = !((WebActivity) topActivity).isIm();
                    }
                }
                if (toIM) {
                    // Both the badge and the stored `imNewMsgNum` are set to 1 rather than
                    // incremented. Three messages in a row still leave a count of 1.
                    BadgeUtil.setBadgeCount(context, 1, R.drawable.ic_launcher);
                    SpManage.getOldSp(context).setInt("imNewMsgNum", 1);
                }
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[JpushReceiver] 用户点击打开了通知");
            String notificationTitle = bundle.getString("cn.jpush.android.ALERT");
            String jsonExtras = bundle.getString("cn.jpush.android.EXTRA");
            ExtraData extraData = null;
            try {
                extraData = GSON.fromJson(jsonExtras, ExtraData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (extraData == null) {
                return;
            }
            // In the foreground an opened `notity` gets the same login-gated dialog as a received
            // one. An opened `im` does nothing.
            if (ActivityLifecycleManage.getInstance().isForeground()) {
                if (TextUtils.equals("notity", extraData.type)) {
                    if (!TextUtils.isEmpty(notificationTitle)) {
                        int length = ActivityLifecycleManage.getInstance().activities.size();
                        if (ActivityLifecycleManage.getInstance().isForeground() && length > 0) {
                            Activity topActivity = ActivityLifecycleManage.getInstance().activities.get(length - 1);
                            if (topActivity.getSharedPreferences("shared", Context.MODE_PRIVATE).getBoolean("isLogin", false)) {
                                if (topActivity instanceof GzwLoginActivity) {
                                } else if (topActivity instanceof GzwStartActivity) {

                                } else {
                                    showConfirmPopup(topActivity, notificationTitle);
                                }
                            }
                        }
                    }
                } else if (TextUtils.equals("im", extraData.type)) {

                }
            } else {
                // When no activity is tracked, the start screen is launched.
                // `FLAG_ACTIVITY_NEW_TASK` is required because a receiver's context is not an
                // Activity.
                if (ActivityLifecycleManage.getInstance().activities.size() == 0) {
                    Intent intent1 = new Intent(context, GzwStartActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else {
                    try {
                        int length = ActivityLifecycleManage.getInstance().activities.size();
                        if (length > 0) {
                            Activity topActivity = ActivityLifecycleManage.getInstance().activities.get(length - 1);
                            // The top activity's class is relaunched. `CLEAR_TOP` together with
                            // `SINGLE_TOP` delivers the intent to the existing instance instead of
                            // stacking a new copy.
                            Intent intent1 = new Intent(context, topActivity.getClass());
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Three keys are read with typed getters because their values are not strings. `getString`
        // on an int or boolean entry would yield null instead of the value.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA adds nothing to the dump and skips to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // One line is appended per top-level JSON key. For example, `{"type":"im"}`
                    // adds "key:cn.jpush.android.EXTRA, value: [type - im]".
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. The remaining bundle keys are still
                    // appended.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    public void showConfirmPopup(Activity activity, String info) {
        // Showing a dialog on a null or finishing activity is skipped. Any exception thrown while
        // building or showing it is caught.
        if (activity != null && !activity.isFinishing()) {
            try {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                // The dialog can only be closed by its confirm button, because touches outside are
                // ignored. The title and button text are fixed, and only the message varies.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setConfirm("确定")
                        .setTitle("通知").setMessage(info).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
