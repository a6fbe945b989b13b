/*
 * Shows a bottom-anchored dialog offering WeChat, WeChat moments, QQ, Qzone, copy link, QR code
 * and mini-program code. The tapped option goes to the CallBack as a ShareType, and then the
 * dialog is dismissed. The two code options are hidden by default. showQrCode and showMiniCode
 * store a flag and apply it to the view if one exists, and onCreateView reapplies both flags, so
 * these can be called before or after the dialog is shown.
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

/**
 * Function:分享链接或者商品海报
 */
public class ShareUrlOrGoodsPosterPopup extends DialogFragment implements View.OnClickListener {

    /**
     * Cleared on a fresh view build and set in onDestroyView.
     */
    private boolean isDestroyView;

    private View wechat; //微信好友
    private View wxcircle; //微信朋友圈
    private View qq; //QQ
    private View qzone; //QQ空间
    private View copyUrl; //复制链接
    private View qrCode; //生成二维码
    private View miniCode; //生成小程序码

    /**
     * The default of false leaves both code options INVISIBLE, which keeps their space in the
     * layout, unlike GONE.
     */
    private boolean showQrCode = false;
    private boolean showMiniCode = false;

    private CallBack mCallBack;

    public static ShareUrlOrGoodsPosterPopup newInstance() {
        return new ShareUrlOrGoodsPosterPopup();
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public enum ShareType {
        WECHAT,
        WXCIRCLE,
        QQ,
        QZONE,
        COPY_URL,
        QR_CODE,
        MINI_CODE
    }

    public interface CallBack {
        void shareType(ShareType type);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A restored instance has lost its callback and flags, which live in plain fields, so it
        // is dismissed.
        if (savedInstanceState != null) {
            dismiss();
        } else {
            isDestroyView = false;
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside closes the dialog without any ShareType being reported.
        getDialog().setCanceledOnTouchOutside(true);
        View v = inflater.inflate(R.layout.v2_popup_share_url_or_goods_poster, container);

        wechat = v.findViewById(R.id.wechat);
        wxcircle = v.findViewById(R.id.wxcircle);
        qq = v.findViewById(R.id.qq);
        qzone = v.findViewById(R.id.qzone);
        copyUrl = v.findViewById(R.id.copy_url);
        qrCode = v.findViewById(R.id.qr_code);
        miniCode = v.findViewById(R.id.mini_code);

        wechat.setOnClickListener(this);
        wxcircle.setOnClickListener(this);
        qq.setOnClickListener(this);
        qzone.setOnClickListener(this);
        copyUrl.setOnClickListener(this);
        qrCode.setOnClickListener(this);
        miniCode.setOnClickListener(this);

        // Applies flags set before the view existed. Example: showQrCode(true) called right after
        // newInstance only stores true; this call then makes the qr_code view visible.
        showQrCode(showQrCode);
        showMiniCode(showMiniCode);
        return v;
    }

    @Override
    public void onDestroyView() {
        isDestroyView = true;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The callback runs first, and every click dismisses even when no callback is set.
        if (null != mCallBack) {
            switch (v.getId()) {
                case R.id.wechat:
                    mCallBack.shareType(ShareType.WECHAT);
                    break;
                case R.id.wxcircle:
                    mCallBack.shareType(ShareType.WXCIRCLE);
                    break;
                case R.id.qq:
                    mCallBack.shareType(ShareType.QQ);
                    break;
                case R.id.qzone:
                    mCallBack.shareType(ShareType.QZONE);
                    break;
                case R.id.copy_url:
                    mCallBack.shareType(ShareType.COPY_URL);
                    break;
                case R.id.qr_code:
                    mCallBack.shareType(ShareType.QR_CODE);
                    break;
                case R.id.mini_code:
                    mCallBack.shareType(ShareType.MINI_CODE);
                    break;
            }
        }
        dismiss();
    }

    public void showQrCode(boolean show) {
        showQrCode = show;
        // qrCode is null before onCreateView, so at that point only the flag is stored.
        if (qrCode != null) {
            qrCode.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showMiniCode(boolean show) {
        showMiniCode = show;
        if (miniCode != null) {
            miniCode.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
