/*
 * Shows a bottom-anchored share dialog with WeChat, WeChat moments, QQ and Qzone icons and a
 * cancel button. The chosen target goes as a ShareType to the listener passed to newInstance or
 * setOnClickShareListener. Each target's visibility is held in a status field that setTypeState
 * may set before or after the view exists: onCreateView applies the stored values, and later calls
 * update the view at once. Every click closes the dialog after any listener call.
 */
package cn.v2.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.qxtec.xrmz2.R;

public class SharePopup extends DialogFragment implements View.OnClickListener {


    private OnClickShareListener onClickShareListener;

    /**
     * Visibility codes for each icon's parent. Their default of 0 equals View.VISIBLE, so all four
     * targets show unless setTypeState says otherwise.
     */
    private int wxStatus;
    private int wxCircleStatus;
    private int qqStatus;
    private int qzoneStatus;
    public static SharePopup newInstance(OnClickShareListener onClickShareListener) {
        SharePopup instance = new SharePopup();
        instance.onClickShareListener = onClickShareListener;
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A restored instance has lost its listener and statuses, which live in plain fields, so
        // it is dismissed.
        if (savedInstanceState != null) {
            dismiss();
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.pupop_share, container);
        // The icons are found first. The stored statuses are then applied to each icon's parent
        // container, so an icon and whatever shares its container are hidden together.
        mWeiXin = view.findViewById(R.id.iv_wx);
        mWXFriends = view.findViewById(R.id.iv_wx_circle);
        mQQ = view.findViewById(R.id.iv_qq);
        mQzone = view.findViewById(R.id.iv_qzone);
        ((View)mWeiXin.getParent()).setVisibility(wxStatus);
        ((View)mWXFriends.getParent()).setVisibility(wxCircleStatus);
        ((View)mQQ.getParent()).setVisibility(qqStatus);
        ((View)mQzone.getParent()).setVisibility(qzoneStatus);
        mWeiXin.setOnClickListener(this);
        mWXFriends.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mQzone.setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        return view;
    }

    /**
     * Null until onCreateView runs; setTypeState uses this to tell whether a view exists to
     * update.
     */
    private View mWeiXin;
    private View mWXFriends;
    private View mQQ;
    private View mQzone;

    @Override
    public void onClick(View v) {
        // The cancel view has no case, so a tap on it only reaches the dismiss below. The listener
        // always runs before the dialog closes.
        if (onClickShareListener != null) {
            switch (v.getId()) {
                case R.id.iv_qq:
                    onClickShareListener.onClickShare(ShareType.QQ);
                    break;
                case R.id.iv_qzone:
                    onClickShareListener.onClickShare(ShareType.QZONE);
                    break;
                case R.id.iv_wx:
                    onClickShareListener.onClickShare(ShareType.WEI_XIN);
                    break;
                case R.id.iv_wx_circle:
                    onClickShareListener.onClickShare(ShareType.WX_FRIENDS);
                    break;
            }
        }
        dismiss();
    }

    public void setTypeState(ShareType type ,int status){
        // Values other than VISIBLE, GONE or INVISIBLE are ignored. Example:
        // setTypeState(ShareType.QQ, View.GONE) before showing stores GONE in qqStatus, and
        // onCreateView then hides the QQ container.
        if (status ==View.VISIBLE || status == View.GONE || status == View.INVISIBLE) {

            if (type== ShareType.WEI_XIN) {
                wxStatus = status;
                if (mWeiXin != null) {
                    ((View)mWeiXin.getParent()).setVisibility(status);
                }
            } else if (type== ShareType.QQ) {
                qqStatus = status;
                if (mQQ != null) {
                    ((View)mQQ.getParent()).setVisibility(status);
                }
            } else if (type== ShareType.WX_FRIENDS) {
                wxCircleStatus = status;
                if (mWXFriends != null) {
                    ((View)mWXFriends.getParent()).setVisibility(status);
                }
            } else if (type== ShareType.QZONE) {
                qzoneStatus = status;
                if (mQzone != null) {
                    ((View)mQzone.getParent()).setVisibility(status);
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Window setup waits until onStart, when the dialog window exists: bottom gravity, full
        // width, slide animation and a transparent background.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public interface OnClickShareListener {

        void onClickShare(ShareType type);
    }

    public void setOnClickShareListener(OnClickShareListener onClickShareListener) {
        this.onClickShareListener = onClickShareListener;
    }

    /**
     * WX_FRIENDS is tied to the iv_wx_circle icon and WEI_XIN to iv_wx.
     */
    public enum ShareType {
        WEI_XIN,
        WX_FRIENDS,
        QQ,
        QZONE
    }
}
