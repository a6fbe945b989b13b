/*
 * Groups stateless Android helpers that the rest of the app calls directly: unit and number
 * formatting, connectivity and login checks, Luhn card validation, text wrapping, recursive file
 * deletion, Glide image loading, a camera permission prompt and fetching policy page links. The
 * only shared state lives in preferences. The "shared" file holds the login fields that exitNoMsg
 * clears and isLogin reads, and the app store holds the policy URLs and a camera flag.
 * refreshUrlWeb and showUrlWeb fill the policy URLs from the same request, so calling
 * refreshUrlWeb early lets showUrlWeb open the privacy page without waiting on the network.
 */
package cn.v2.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.mystore.GzwLoginActivity;
import cn.jpush.android.api.JPushInterface;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.UrlArrayRes;
import cn.v2.notification.Notifications;
import cn.v2.permission.PermissionSetting;
import cn.v2.permission.PermissionsHelper;
import cn.v2.permission.listener.Permission2Listener;
import cn.v2.sp.SP;
import cn.v2.sp.SpManage;
import cn.v2.ui.WebActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Util {
    /**
     * Lenient parsing lets Gson accept loosely formed JSON, and serializeNulls writes null fields
     * out as JSON null instead of dropping them; one instance is shared since a built Gson is
     * thread-safe.
     */
    public static final Gson GSON = new GsonBuilder().setLenient().serializeNulls().create();
    public static String IM_AUTO_TEXT_FILE_NAME = "ImAutoText";

    /**
     * Reads the versionName of any installed package and returns null when the package is not
     * found.
     */
    public static String getAppVersionName(Context context, String packageName) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same lookup as getAppVersionName but returns versionCode, falling back to 0 for an unknown
     * package.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        int code = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
        // 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity also carries the user's font size setting, so the result grows when the
        // system text is larger.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its bounds, so callers
     * can hide the keyboard; any other view, or null, yields false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // returns true.
            if (event.getRawX() > left && event.getRawX()
                    < right && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断网络是否可用, 并提示相应信息
     */
    public static boolean isNetAvailable(Context context) {
        // When a network is connected it shows the load-failure toast and returns true; otherwise
        // it asks the user to connect and returns false.
        if (isNetworkConnect(context)) {
            ToastSet.showText(context, "加载失败！");
            return true;
        }
        ToastSet.showText(context, "网络不可用,请连接网络！");
        return false;
    }

    /**
     * Returns false for a null context, a missing service, no active network, or any exception
     * while querying; true needs both isConnected and the CONNECTED state.
     */
    public static boolean isNetworkConnect(Context context) {
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        if (networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    /**
     * Parses a millisecond timestamp and formats it as year/month/day in the device's default time
     * zone; text that fails to parse returns null.
     */
    public static String stringTime(String longTime) {
        long time = 0;
        // Null or empty input leaves time at 0, so it formats the epoch instant rather than
        // returning null.
        if (longTime != null && longTime.length() > 0) {
            try {
                time = Long.parseLong(longTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date(time);
        return sdf.format(date);
    }


    /**
     * 获取path
     */
    public static String getSDCardPath(Context context) {
        File path = null;
        // Prefers the app's external files directory when storage is mounted and falls back to
        // internal storage; getExternalFilesDir can still return null, which gives a null result.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = context.getExternalFilesDir(null);
        } else {
            path = context.getApplicationContext().getFilesDir();
        }
        return path == null ? null : path.getAbsolutePath();
    }

    /**
     * 解码utf-8
     */
    public static String URLDecode(String url) {
        // URLDecoder also turns '+' into a space, so "a%20b+c" decodes to "a b c"; any decoding
        // error returns null.
        if (url == null) {
            return null;
        }
        String str = null;
        try {
            str = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 强制退出
     */
    public static void exit(Context context) {
        // Shows the session-expired toast, then runs the same teardown as exitNoMsg.
        ToastSet.showText(context, "账号已过期,请重新登录!");
        exitNoMsg(context);
    }

    /**
     * 强制退出
     */
    public static void exitNoMsg(Context context) {
        // All steps share one try block, so an exception stops the teardown part way and is only
        // printed, and the login screen is then not opened.
        try {
            JPushInterface.clearAllNotifications(context);
            Notifications.clearAllNotification(context);
            SP sp = SpManage.getOldSp(context);
            // Resets the stored unread message count before the launcher badge so both show zero.
            sp.setInt("imNewMsgNum", 0);
            BadgeUtil.resetBadgeCount(context, R.drawable.ic_launcher);
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).hideProgressDialog();
            }
            // Only isLogin, password and id are cleared; username and token remain, and isLogin
            // still reports false because it needs the isLogin flag.
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("shared", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isLogin", false);
            editor.putString("password", "");
            editor.putString("id", "");
            // commit writes synchronously, so the cleared session is on disk before the login
            // screen starts and reads it.
            editor.commit();
            Intent intent = new Intent(context, GzwLoginActivity.class);
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK drops the
            // existing back stack so the user cannot return to logged-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged in requires all three: the isLogin flag true plus a non-empty username and token in
     * the "shared" preferences.
     */
    public static boolean isLogin(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences("shared", Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        String token = sp.getString("token", "");
        boolean isLogin = sp.getBoolean("isLogin", false);
        if (isLogin && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }

    /**
     * Treats the last character as the Luhn check digit: the rest goes to getBankCardCheckCode and
     * the result is compared with it. For "79927398713" the body "7992739871" yields '3', which
     * matches, so true.
     */
    public static boolean checkBankCard(String cardID) {
        char nCodeNum = Util.getBankCardCheckCode(cardID.substring(0,
                cardID.length() - 1));
        // 'N' marks a body that is empty or not all digits, which always fails the check.
        if (nCodeNum != 'N') {
            if (cardID.charAt(cardID.length() - 1) == nCodeNum) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Computes the Luhn check digit to append to a digit string, returning 'N' for null, blank or
     * non-digit input.
     */
    public static char getBankCardCheckCode(String cardID) {
        if (cardID == null || cardID.trim().length() == 0 || !cardID.matches("\\d+")) {
            return 'N';
        }
        char[] chs = cardID.trim().toCharArray();
        int luhnSum = 0;
        // j counts from the rightmost digit, so digits at even j are doubled because they become
        // the doubling positions once the check digit is appended after them.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                // Adding tens and units folds a doubled digit: 8 doubles to 16, giving 1 + 6 = 7.
                k = k / 10 + k % 10;
            }
            luhnSum += k;
        }
        // For "7992739871" the sum is 67, so the digit is 10 - 7 = 3; a sum already divisible by
        // 10 gives '0' instead of 10.
        return (luhnSum % 10 == 0) ? '0' : (char) ((10 - luhnSum % 10) + '0');
    }

    /**
     * @param str 字符串
     * @return 字符串是否为有效的密码
     */
    public static boolean isLetterDigit(String str) {
        // Valid means at least one digit, one lowercase and one uppercase letter; length and other
        // characters are not checked, so "Ab1!" passes and "abc123" fails.
        boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母
        boolean isLowerCase = false;// 定义一个boolean值，用来表示是否包含小写字母
        boolean isUpperCase = false;// 定义一个boolean值，用来表示是否包含大写字母
        if (str != null && str.length() > 0) {
            for (int i = 0; i < str.length(); i++) {// 循环遍历字符串
                if (Character.isDigit(str.charAt(i))) {// 用char包装类中的判断数字的方法判断每一个字符
                    isDigit = true;
                } else if (Character.isLetter(str.charAt(i))) {// 用char包装类中的判断字母的方法判断每一个字符
                    isLetter = true;
                    if (Character.isLowerCase(str.charAt(i))) {
                        isLowerCase = true;
                    } else if (Character.isUpperCase(str.charAt(i))) {
                        isUpperCase = true;
                    }
                }
            }
            return isDigit && isLetter && isLowerCase && isUpperCase;
        }
        return false;
    }


    /**
     * 字符串拆行
     */
    public static void autoSplitText(TextView textView, int maxWidth, String content) {
        // Null content clears the text; otherwise each line is re-wrapped to maxWidth by inserting
        // '\n' before the character that would overflow.
        if (content == null && textView != null) {
            textView.setText("");
        } else if (textView != null && content != null) {
            final Paint tvPaint = textView.getPaint(); //paint，包含字体等信息
            final float tvWidth = maxWidth; //控件可用宽度

            //将缓存字符串按行分离
            final String[] contentLines = content.replaceAll("\r", "")
                    .split("\n");
            final int length = contentLines.length;
            final StringBuilder sbNewText = new StringBuilder();

            //逐行处理，将超出宽度的行进行拆行处理
            for (String contentLine : contentLines) {
                if (tvPaint.measureText(contentLine) <= tvWidth) {
                    //如果整行宽度在控件可用宽度之内，就不处理了
                    sbNewText.append(contentLine);
                } else {
                    //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处拆分
                    float lineWidth = 0;
                    for (int cnt = 0; cnt != contentLine.length(); ++cnt) {
                        final char ch = contentLine.charAt(cnt);
                        final float chWidth = tvPaint.measureText(String.valueOf(ch));
                        lineWidth += chWidth;
                        // With maxWidth 100 and 30-pixel characters, "abcd" appends a, b, c (90),
                        // then d reaches 120, so '\n' is appended, lineWidth resets and --cnt
                        // re-reads d on the new line, giving "abc\nd".
                        if (lineWidth <= tvWidth) {
                            sbNewText.append(ch);
                        } else if (lineWidth == chWidth) {
                            //单个字符已超出可用宽度，直接放在当前行，避免无限拆行
                            sbNewText.append(ch);
                        } else {
                            sbNewText.append("\n");
                            lineWidth = 0;
                            --cnt;
                        }

                    }
                }
                // Every source line gets a trailing '\n', including the last one.
                sbNewText.append("\n");
            }

            //把结尾多余的\n去掉
            if (!content.endsWith("\n")) {
                sbNewText.deleteCharAt(sbNewText.length() - 1);
            }
            textView.setText(sbNewText.toString());
        }
    }

    /**
     * 获取手机 屏幕的 width x高度
     */
    public static Point getScreenMetrics(Context context) {
        // Returns the default display's pixel width and height as the Point's x and y.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    /**
     * 删除 某目录 下的所有子文件 不删除当前目录
     */
    public static void deleteFileByDirectory(File dir) {
        // Empties dir but keeps it: each child, file or folder, goes through deleteDirectory;
        // null, missing or non-directory input does nothing.
        if (dir != null && dir.exists() && dir.isDirectory()) {// 判断是否是文件夹
            final File[] childs = dir.listFiles();
            if (childs != null) {
                for (File sub : childs) {
                    deleteDirectory(sub);
                }
            }
        }
    }

    /**
     * 删除文件和文件夹
     */
    public static void deleteDirectory(File dir) {
        // Deletes depth first, children before their parent, because File.delete fails on a
        // non-empty directory; for a plain file listFiles returns null, so only the final delete
        // runs. Each delete's result is ignored.
        if (dir == null) {
            return;
        }
        if (dir.exists()) {// 判断是否存在
            final File[] childs = dir.listFiles();
            if (childs != null) {
                for (File sub : childs) {
                    if (sub.isDirectory()) {
                        deleteDirectory(sub);
                    } else {
                        sub.delete();
                    }
                }
            }
        }
        dir.delete();
    }

    /**
     * 获取 进程名称
     */
    public static String getProcessName(Context context) {
        // Finds this process's name by matching its pid in the running app process list; returns
        // null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 使用Glide加载 [/网络/本地] 图片
     */
    public static void setListUrlPic(final ImageView view, Activity activity, final String url, final int placeholder) {
        // The public overloads cast their lifecycle owner to Object so they all reach the private
        // loader, which then picks the matching Glide.with.
        setListUrlPic(view, (Object) activity, url, placeholder);
    }

    public static void setListUrlPic(final ImageView view, Fragment fragment, final String url, final int placeholder) {
        setListUrlPic(view, (Object) fragment, url, placeholder);
    }

    public static void setListUrlPic(final ImageView view, Context context, final String url, final int placeholder) {
        setListUrlPic(view, (Object) context, url, placeholder);
    }

    private static void setListUrlPic(final ImageView view, Object object, final String url, final int placeholder) {
        if (view == null || object == null) return;
        if (!TextUtils.isEmpty(url)) {
            // The last loaded URL is stored as a tag keyed by the view's id; an equal URL returns
            // early, so rebinding a list row with the same image skips a new request.
            if (TextUtils.equals(url, (String) view.getTag(view.getId()))) return;
            RequestManager builder;
            if (object instanceof Activity) {
                builder = Glide.with((Activity) object);

            } else if (object instanceof Fragment) {
                builder = Glide.with((Fragment) object);
            } else {
                // Anything neither an Activity nor a Fragment is cast to Context, which the public
                // overloads guarantee.
                builder = Glide.with((Context) object);
            }
            builder.asBitmap()
                    .load(url).apply(new RequestOptions().centerCrop().placeholder(placeholder > 0 ? placeholder : 0)).into(view);
            view.setTag(view.getId(), url);
        } else {
            // An empty URL shows the placeholder or clears the image, and the tag reset below lets
            // the next non-empty URL load even if it equals the old one.
            if (placeholder > 0)
                view.setImageResource(placeholder);
            else
                view.setImageBitmap(null);
            view.setTag(view.getId(), null);
        }
    }


    /**
     * BigDecimal.valueOf takes the text of Double.toString, so 1.50 becomes "1.5" and 2.0 becomes
     * "2.0" and then "2" after both replacements. toPlainString writes large values without an
     * exponent, so 1.0E10 becomes "10000000000".
     */
    public static String subZeroAndDot(double value) {
        String s = BigDecimal.valueOf(value).toPlainString();
        // The dot check keeps the zeros of results with no fraction part, such as "10000000000";
        // the lazy "0+?$" still removes every trailing zero because it must reach the end.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Truncates toward zero to scale places: 2.789 at scale 2 gives "2.78", -2.789 gives "-2.78",
     * and 1.5 at scale 3 pads to "1.500"; a negative scale is treated as 0, so 2.9 gives "2".
     */
    public static String reservedDecimal(double value, int scale) {
        if (scale < 0) {
            scale = 0;
        }
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        return bigDecimal.setScale(scale, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * Returns the TempShare folder under FileUtils' external files path, or an empty string when
     * that path is empty; the folder is not created here.
     */
    public static String getExternalFilesTempShareDir(Context context) {
        String path = FileUtils.getExternalFilesDir(context);
        if (!TextUtils.isEmpty(path)) {
            path = path + "/TempShare";
        } else {
            path = "";
        }
        return path;
    }

    /**
     * Same pattern as getExternalFilesTempShareDir, but appends "/Pictures" to FileUtils' external
     * storage path.
     */
    public static String getAppSystemAlbumsDir(Context context) {
        String path = FileUtils.getExternalStorageDir(context);
        if (!TextUtils.isEmpty(path)) {
            path = path + "/Pictures";
        } else {
            path = "";
        }
        return path;
    }

    /**
     * Same pattern with "/ImAuto" under the external files path; an empty path yields "".
     */
    public static String getExternalFilesImAutoText(Context context) {
        String path = FileUtils.getExternalFilesDir(context);
        if (!TextUtils.isEmpty(path)) {
            path = path + "/ImAuto";
        } else {
            path = "";
        }
        return path;
    }

    /**
     * Runs runnable directly only when the camera permission is granted and the stored
     * PermissionCamera flag is set; otherwise it first shows an explanation dialog, so the dialog
     * appears at least once even if the system already granted the permission.
     */
    public static void checkCameraPermissions(final FragmentActivity activity, final Runnable runnable, final int settingRcCode) {
        final SP appSp = SpManage.getAppSp(activity);
        if (!PermissionsHelper.hasPermissions(activity, Manifest.permission.CAMERA)
                || !appSp.getBoolean("PermissionCamera")) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.permission_request)
                    .setMessage(R.string.apply_camera_take_picture)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm starts the system request; cancel only closes the dialog and
                            // the runnable is not run.
                            PermissionsHelper.init(activity).requestPermissions(new String[]{Manifest.permission.CAMERA},
                                    new Permission2Listener() {
                                        @Override
                                        public void onGranted(List<String> permissionName) {
                                            // Recording the flag on grant lets later calls skip
                                            // the dialog.
                                            appSp.setBoolean("PermissionCamera", true);
                                            runnable.run();
                                        }

                                        @Override
                                        public void onDenied(List<String> permissionNameList, List<String> grantedPermissionNameList, List<String> isNeverAskList) {
                                            // Only permissions marked never-ask lead to the
                                            // settings screen, opened with settingRcCode so the
                                            // caller can match the result; a plain denial does
                                            // nothing further.
                                            if (!isNeverAskList.isEmpty())
                                                PermissionSetting.showSetting(activity, settingRcCode, isNeverAskList, null);
                                        }
                                    });
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else {
            runnable.run();
        }
    }


    /**
     * Opens the page named by open in WebActivity. Only "PrivacyAgreement" is looked up in the
     * cached preferences; on a cache miss, or for "UserPolicy", it fetches the link list behind a
     * non-cancelable progress dialog, caches both links and then opens the requested page.
     */
    public static void showUrlWeb(final FragmentActivity activity, final String open) {
        final SP appSp = SpManage.getAppSp(activity);
        String url = "";
        String notes = "";
        if (TextUtils.equals("PrivacyAgreement", open)) {
            url = appSp.getString("PrivacyAgreement");
            notes = "隐私政策";
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("Web_url", url);
            intent.putExtra("title", notes);
            activity.startActivity(intent);
        } else {
            final RuntCustomProgressDialog progressDialog = new RuntCustomProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("获取中...");
            progressDialog.show();
            Http.getInstance().getUrlArray(new Callback<Base2Res<UrlArrayRes>>() {
                @Override
                public void onResponse(Call<Base2Res<UrlArrayRes>> call, Response<Base2Res<UrlArrayRes>> response) {
                    // A finishing activity gets no dialog or navigation updates, since the
                    // callback can arrive after the screen closes.
                    if (activity.isFinishing()) return;
                    try {
                        // Dismiss is wrapped because it can throw once the dialog's window is
                        // gone.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        UrlArrayRes datum = response.body().data;
                        if (datum != null) {
                            String url = "";
                            String notes = "";
                            final SP appSp = SpManage.getAppSp(activity);
                            // Both links are cached on every successful fetch, so a later privacy
                            // request can skip the network.
                            appSp.setString("PrivacyAgreement", datum.getPrivacyAgreement());//隐私政策
                            appSp.setString("UserPolicy", datum.getUserPolicy());//用户协议
                            if (TextUtils.equals("PrivacyAgreement", open)) {
                                url = appSp.getString("PrivacyAgreement");
                                notes = "隐私政策";
                            } else if (TextUtils.equals("UserPolicy", open)) {
                                url = appSp.getString("UserPolicy");
                                notes = "用户协议";
                            }
                            Intent intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("Web_url", url);
                            intent.putExtra("title", notes);
                            activity.startActivity(intent);
                            return;
                        }
                    }
                    // Reached for an unsuccessful response, an empty body, or null data.
                    ToastSet.showText(activity, "获取失败！");
                }

                @Override
                public void onFailure(Call<Base2Res<UrlArrayRes>> call, Throwable t) {
                    if (activity.isFinishing()) return;
                    try {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    ToastSet.showText(activity, "获取失败！");
                }
            });
        }
    }

    /**
     * Fetches the same link list as showUrlWeb in the background and refreshes both cached links;
     * failures, unsuccessful responses and null data leave the cache unchanged and show no
     * message.
     */
    public static void refreshUrlWeb(final Context context) {
        Http.getInstance().getUrlArray(new Callback<Base2Res<UrlArrayRes>>() {
            @Override
            public void onResponse(Call<Base2Res<UrlArrayRes>> call, Response<Base2Res<UrlArrayRes>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UrlArrayRes datum = response.body().data;
                    if (datum != null) {
                        final SP appSp = SpManage.getAppSp(context);
                        appSp.setString("PrivacyAgreement", datum.getPrivacyAgreement());//隐私政策
                        appSp.setString("UserPolicy", datum.getUserPolicy());//用户协议
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<UrlArrayRes>> call, Throwable t) {

            }
        });
    }
}
