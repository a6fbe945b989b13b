/*
 * Shows short messages in a custom toast, built in code on the application context: a centred,
 * padded, rounded dark box with white 14sp text. One static Toast is kept, so each new message
 * cancels the one before it, and cancelToast hides the current one. The showText overloads only
 * resolve string resources and default the duration to short.
 */
package cn.v2.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastSet {
    private static Toast mToast;

    private static void initView(Context context,String message, int time){
        // A null context, or a failure to get the application context, shows nothing.
        if (context == null)return;
        Context con = null;
        try {
            con = context.getApplicationContext();
        } catch (Exception e){
            e.printStackTrace();
        }
        if (con == null) return;
        // Cancelling first makes quick successive calls replace the message instead of queueing.
        if (mToast != null) mToast.cancel();
        // Sizes are converted from dp to pixels with rounding: at density 2.0, 30 gives 60 px, 8
        // gives 16 px and the 3 corner radius gives 6 px.
        float density = con.getResources().getDisplayMetrics().density;
        int paddingX = (int)(30 * density+0.5f);
        int paddingY = (int)(8 * density+0.5f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius((int) (3 * density+0.5f));
        drawable.setColor(Color.parseColor("#b0000000"));//背景颜色
        LinearLayout view = new LinearLayout(con);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(paddingX, paddingY, paddingX, paddingY);
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16){
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        TextView text = new TextView(con);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTextSize(14);
        text.setTextColor(Color.parseColor("#FFFFFF"));
        text.setText(message);
        view.addView(text);
        mToast = new Toast(con);
        mToast.setView(view);
        // time goes straight to setDuration, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        mToast.setDuration(time);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * getString is called on con before initView's null check, so con must not be null here.
     */
    public static void showText(Context con,int resid){
        initView(con,con.getString(resid),Toast.LENGTH_SHORT);
    }

    public static void showText(Context con, String message){
        initView(con,message,Toast.LENGTH_SHORT);
    }

    public static void showText(Context con, String message, int time){
        initView(con,message,time);
    }

    public static void showText(Context con, int rid, int time){
        initView(con,con.getString(rid),time);
    }

    public static void cancelToast(){
        if (mToast != null)
            mToast.cancel();
    }
}
