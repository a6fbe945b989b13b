/*
 * Shows a dimmed full-screen popup with a title and left and right buttons, built from an
 * Activity. init inflates the layout and sets up the window, and setTitle fills in the texts.
 * Every click this class handles, on a button or on the root view, ends in dismiss. For the
 * buttons, the listener's left or right method runs first.
 */
package cn.v2.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;

public class ConfirmPopupwindow extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private TextView tvTitle;
	private TextView tvLeft;
	private TextView tvRight;

	private ConfirmPopupwindowListener mListener;

	public ConfirmPopupwindow(Activity context) {
		// Null texts keep the layout's own default texts, since the three-text setTitle skips
		// nulls.
		this(context, null, null, null);
	}

	public ConfirmPopupwindow(Activity context, String title, String leftBt, String rightBt) {
		super(context);
		init(context);
		setTitle(title, leftBt, rightBt);
	}

    private void init(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.v2_confirm_popupwindow, null);

        tvTitle = contentView.findViewById(R.id.tv_title);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // popupwindow消失键监听，需设置setBackgroundDrawable
        setBackgroundDrawable(new ColorDrawable(0x70000000));
        setAnimationStyle(R.style.AnimationPopupwindowAlpha);

        // With clipping off, the popup may extend past the screen bounds.
        setClippingEnabled(false);
        tvLeft = contentView.findViewById(R.id.left_bt);
        tvRight = contentView.findViewById(R.id.right_bt);
        // Taps on the root that no child consumes close the popup through onClick.
        contentView.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_bt:
			if (mListener != null) {
				mListener.left();
			}
			break;
		case R.id.right_bt:
			if (mListener != null) {
				mListener.right();
			}
			break;
		}
		// Runs after the switch for every click, so the buttons close the popup after notifying
		// the listener.
		dismiss();
	}

	public void setTitle(String title, String leftBt, String rightBt) {
		// Each text is replaced only when it is given, so a null keeps the current text.
		if (tvTitle != null && title != null) {
			tvTitle.setText(title);
		}
		if (tvLeft != null && leftBt != null) {
			tvLeft.setText(leftBt);
		}
		if (tvRight != null && rightBt != null) {
			tvRight.setText(rightBt);
		}
	}

	/**
	 * Colors the characters from start to end-1, and an invalid span shows plain text. Unlike the
	 * three-text setTitle, null button texts go straight to setText here, which leaves those
	 * buttons empty.
	 */
	public void setTitle(String title, int start, int end, int color, String leftBt, String rightBt) {
		if (title != null) {
			int len = title.length();
			if (start >= end || start < 0 || end > len) {
				tvTitle.setText(title);
			} else {
				SpannableString ss = new SpannableString(title);
				ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvTitle.setText(ss, TextView.BufferType.SPANNABLE);
			}
		}
		if (tvLeft != null) {
			tvLeft.setText(leftBt);
		}
		if (tvRight != null) {
			tvRight.setText(rightBt);
		}
	}

	public void setConfirmPopupwindowListener(ConfirmPopupwindowListener listener) {
		mListener = listener;
	}

	public interface ConfirmPopupwindowListener {
		void left();

		void right();
	}
}
