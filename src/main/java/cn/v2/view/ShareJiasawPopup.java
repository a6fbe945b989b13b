/*
 * Shows a bottom-anchored dialog that previews one image, loaded with Glide from the path given to
 * newInstance, above buttons for WeChat friend, WeChat moments, save to album and cancel. Taps on
 * the buttons or the image go through onClick to the CallBack set with setCallBack as Event
 * values. Only cancel closes the dialog, and while no callback is set every tap is ignored. Views
 * are bound and the image is sized in onCreateView; the window is placed at the bottom, full width
 * and transparent in onStart, once the dialog window exists.
 */
package cn.v2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.qxtec.xrmz2.R;
import cn.v2.utils.Util;

import com.bumptech.glide.Glide;

/**
 * Function:分享九宫格商品
 */
public class ShareJiasawPopup extends DialogFragment implements View.OnClickListener{

    /**
     * Cleared when a view is built without saved state and set again in onDestroyView.
     */
    private boolean isDestroyView;

    private View layoutShare;
    private ImageView shareImage;

    private View wechat; //微信好友
    private View wxcircle; //微信朋友圈
    private View saveToAlbum; //保存到相册

    private View cancel; //取消按钮

    private CallBack mCallBack;

    /**
     * Set only by newInstance and held in a plain field rather than the fragment arguments, so it
     * is empty if the system recreates the fragment.
     */
    private String imagePath;

    /**
     * Use this factory rather than the constructor, so the path is in place before onCreateView
     * hands it to Glide.
     */
    public static ShareJiasawPopup newInstance(String path) {
        ShareJiasawPopup shareJiasawPopup = new ShareJiasawPopup();
        shareJiasawPopup.imagePath = path;
        return shareJiasawPopup;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public enum Event {
        WECHAT,
        WXCIRCLE,
        SAVE_TO_ALBUM,
        LOOK_IMAGE
    }

    public interface CallBack {
        void event(Event type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A restored instance has lost its image path and callback, so it is dismissed instead of
        // being shown empty.
        if (savedInstanceState != null) {
            dismiss();
        } else {
            isDestroyView = false;
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View v = inflater.inflate(R.layout.v2_popup_share_jiasaw, container);

        wechat = v.findViewById(R.id.wechat);
        wxcircle = v.findViewById(R.id.wxcircle);
        saveToAlbum = v.findViewById(R.id.save_to_album);
        cancel = v.findViewById(R.id.cancel);

        layoutShare = v.findViewById(R.id.layout_share);

        shareImage = v.findViewById(R.id.share_image);
        /**
         * 调整界面
         * 上边距40dp,左右边距40dp,底边距40dp,
         * 图片高度 = 屏幕高度的4/5 - 155dp - 上下边距
         */
        //getScreenMetrics(getActivity()).y 单位是px
        Point point = getScreenMetrics(getActivity());
        int dp40 = getResources().getDimensionPixelSize(R.dimen.dp_40);
        int dp40Bottom = getResources().getDimensionPixelSize(R.dimen.dp_40);

        int dp155 = Util.dip2px(getContext(), 155);
        // Example: with a 1920px-high screen, dp_40 resolving to 120px and 155dp to 465px,
        // 1920*4/5 = 1536, and 1536 - 465 - 120 - 120 gives an image 831px tall.
        int imageHeight = point.y * 4 / 5 - dp155 - dp40Bottom - dp40;
        // The cast requires the image's parent in the layout to be a LinearLayout; any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shareImage.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = imageHeight;
        lp.leftMargin = dp40;
        lp.topMargin = dp40;
        lp.rightMargin = dp40;
        lp.bottomMargin = dp40Bottom;
        shareImage.setLayoutParams(lp);

        wechat.setOnClickListener(this);
        wxcircle.setOnClickListener(this);
        saveToAlbum.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        cancel.setOnClickListener(this);

        Glide.with(this).load(imagePath).into(shareImage);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after the dialog window exists, so the attributes take effect. The transparent
        // background lets the layout's own background and the bottom animation show without the
        // default dialog frame.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroyView() {
        isDestroyView = true;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // With no callback every tap is ignored, including cancel, which is the only case that
        // dismisses.
        if (null != mCallBack) {
            switch (v.getId()) {
                case R.id.wechat:
                    mCallBack.event(Event.WECHAT);
                    break;
                case R.id.wxcircle:
                    mCallBack.event(Event.WXCIRCLE);
                    break;
                case R.id.save_to_album:
                    mCallBack.event(Event.SAVE_TO_ALBUM);
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.share_image:
                    mCallBack.event(Event.LOOK_IMAGE);
                    break;
            }
        }
    }

    /**
     * Returns the default display's size in pixels as (width, height); only y is used, for the
     * image height above.
     */
    public Point getScreenMetrics(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        return new Point(w_screen, h_screen);
    }
}
