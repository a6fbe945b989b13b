/*
 * Shows a one-button confirmation dialog with an optional title and a message. The constructor
 * sets the layout and the default texts, and each setter returns the dialog, so calls can be
 * chained before show(). Tapping the confirm button dismisses the dialog first and then calls the
 * listener, if one is set.
 */
package cn.v2.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;

public class ConfirmDialog extends Dialog {
	private TextView tvTitle;
	private TextView tvMsg;
	private TextView tvConfirm;

	private ConfirmListener mListener;

	public ConfirmDialog(Context context) {
		this(context, R.style.myDialogTheme);
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_confirm);
		tvTitle = findViewById(R.id.tv_title);
		tvMsg = findViewById(R.id.tv_content);
		tvConfirm = findViewById(R.id.tv_confirm);

		// Default state is a hidden title, an empty message and the built-in confirm label.
		setTitle(null);
		setMessage("");
		setConfirm("确认");

		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from dismiss is caught, so the listener still runs.
				try {
					dismiss();
				} catch (Exception e) {
				}
				if (mListener != null) {
					mListener.confirm();
				}
			}
		});
	}

	public ConfirmDialog setTitle(String title) {
		// A null or empty title hides the title view entirely, so it leaves no blank space.
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
		return this;
	}

	public ConfirmDialog setMessage(String message) {
		tvMsg.setText(message);
		return this;
	}

	public ConfirmDialog setConfirm(String confirmStr) {
		tvConfirm.setText(confirmStr);
		return this;
	}

	public ConfirmDialog setOnConfirmListener(ConfirmListener listener) {
		this.mListener = listener;
		return this;
	}

	public interface ConfirmListener {
		void confirm();
	}
}
