/*
 * Counts down on a button after a verification code request: each tick makes it unclickable and
 * shows the remaining seconds in red over a different background, and finishing restores the text,
 * clickability and background and sets white text.
 */
package cn.pelveno.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import cn.qxtec.xrmz2.R;

public class GzwTimeCountUtil extends CountDownTimer {  
    private Activity mActivity;
	private Button btn;//按钮

     public GzwTimeCountUtil(Activity activity,long millisInFuture, long countDownInterval,Button btn) {  
         super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
         this.mActivity = activity;
         this.btn = btn;
     }  
  
      @Override  
     public void onTick(long millisUntilFinished) {  
          btn.setClickable(false);//设置不能点击  
          btn.setText(millisUntilFinished/1000+"秒");//设置倒计时时间    
         btn.setBackground(mActivity.getResources().getDrawable(R.drawable.get_code_));//倒计时期间的背景，这时是不能点击的  
          
        Spannable span = new SpannableString(btn.getText().toString());//获取按钮的文字 
        // Integer division truncates, so 59,600 ms shows 59秒. The span colours characters 0 and 1,
        // which covers the whole number only while it has two digits; 120秒 colours just 12.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0 ,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//将倒计时时间显示为红色

        btn.setText(span);
     }  
   
      @Override  
     public void onFinish() {  
          btn.setText("重获验证码");  
          btn.setClickable(true);//重新获得点击  
          btn.setBackground(mActivity.getResources().getDrawable(R.drawable.login_btn_shape_));//还原背景色
		 btn.setTextColor(Color.WHITE);
     }  
}
