/*
 * Colours the status bar of an Activity: on KitKat and later it first makes the status bar
 * translucent, then applies a colour resource through SystemBarTintManager.
 */
package cn.pelveno.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import cn.qxtec.xrmz2.R;

public class ChangeTitleColor {

	/**
	 * context must be an Activity, since any other Context fails the cast with a
	 * ClassCastException; below KitKat only the tint steps run.
	 */
	public static void setActionBar(Context context){
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			setTranslucentStatus(context, true);  
		}
		SystemBarTintManager tintManager = new SystemBarTintManager((Activity)context);  
		// 激活状态栏设置  
		tintManager.setStatusBarTintEnabled(true);  
		// 设置一个颜色给系统栏  
		tintManager.setStatusBarTintResource(R.color.application_title_blue);//通知栏所需颜色  
	}
	
	@TargetApi(19)  
	public static void setTranslucentStatus(Context context, boolean on) {  
		Window win = ((Activity)context).getWindow();  
		WindowManager.LayoutParams winParams = win.getAttributes();  
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
		if (on) {  
			winParams.flags |= bits;  
		} else {  
			// Clears only the translucent bit and leaves every other window flag as it was.
			winParams.flags &= ~bits;  
		}  
		win.setAttributes(winParams);  
	}

}
