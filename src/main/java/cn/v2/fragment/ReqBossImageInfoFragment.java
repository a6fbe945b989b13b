/*
 * Lets the user pick two pictures (the "just" and "back" slots) and accept the user agreement
 * before moving on. onCreateView sizes the picture slots from the screen width and starts the
 * agreement box ticked. onClick hands picture picking and the next step to the hosting
 * RequestBossActivity. The activity later pushes chosen paths back through setJustPic and
 * setBackPic, and backClear resets the page.
 */
package cn.v2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.qxtec.xrmz2.R;
import cn.v2.ui.RequestBossActivity;
import cn.v2.ui.WebActivity;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;
import cn.v2.view.AgreementPopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ReqBossImageInfoFragment extends Fragment implements View.OnClickListener {

    private ImageView mJustAdd;
    private ImageView mJustCode;
    private ImageView mJustCodeSample;
    private ImageView mBackAdd;
    private ImageView mBackCode;
    private ImageView mBackCodeSample;
    /**
     * Width-to-height ratio shared by all four picture views; onCreateView divides the slot width
     * by it to get their height.
     */
    private float SFZ_SCALE = 1.5353f;
    /**
     * Paths last passed to setBackPic and setJustPic; backClear sets both back to null.
     */
    private String mBackPic;
    private String mJustPic;
    /**
     * Its selected state is the agreement flag that btn_next reads, and its background drawable is
     * always switched together with it so what is shown matches that flag.
     */
    private View mUserProtocolStateDisplay;
    private View mUserProtocolStateDisplayParent;

    private final String RuleUrl = "https://api.vendor.example/agreement.html";

    private AgreementPopupWindow agreementPopupWindow;

    public ReqBossImageInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_fragment_req_boss_image_info, container, false);

        mJustAdd = view.findViewById(R.id.iv_add_just);
        mJustCode = view.findViewById(R.id.iv_just);
        mJustCodeSample = view.findViewById(R.id.iv_sample_just);
        mBackAdd = view.findViewById(R.id.iv_add_back);
        mBackCode = view.findViewById(R.id.iv_back);
        mBackCodeSample = view.findViewById(R.id.iv_sample_back);

        mJustCode.setOnClickListener(this);
        mBackCode.setOnClickListener(this);
        view.findViewById(R.id.user_protocol).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);

        //设置图片大小
        //获取屏幕宽度分辨率
        int width = Util.getScreenMetrics(getContext()).x;
        //计算图片宽度 (屏幕宽度 - 间隔) / 2
        int imgWidth = width - Util.dip2px(getContext(), 42);
        imgWidth = imgWidth / 2;
        //计算图片的高度 (宽度/缩放比例)
        int imgHeight = (int) (imgWidth / SFZ_SCALE);

        // Only the height is changed, so the computed width serves just to derive it. With a 1080
        // px screen where 42dp is 126 px: (1080 - 126) / 2 = 477, and (int) (477 / 1.5353) = 310
        // px.
        ViewGroup.LayoutParams layoutParams = mJustCode.getLayoutParams();
        layoutParams.height = imgHeight;
        mJustCode.setLayoutParams(layoutParams);

        layoutParams = mJustCodeSample.getLayoutParams();
        layoutParams.height = imgHeight;
        mJustCodeSample.setLayoutParams(layoutParams);

        layoutParams = mBackCode.getLayoutParams();
        layoutParams.height = imgHeight;
        mBackCode.setLayoutParams(layoutParams);

        layoutParams = mBackCodeSample.getLayoutParams();
        layoutParams.height = imgHeight;
        mBackCodeSample.setLayoutParams(layoutParams);

        // The box is ticked in code, so it starts ticked each time the view is created, whatever
        // the user chose before.
        mUserProtocolStateDisplayParent = view.findViewById(R.id.user_protocol_state_display_parent);
        mUserProtocolStateDisplay = view.findViewById(R.id.user_protocol_state_display);
        mUserProtocolStateDisplayParent.setOnClickListener(this);
        mUserProtocolStateDisplay.setSelected(true);
        mUserProtocolStateDisplay.setBackgroundResource(R.drawable.user_protocol_sel);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Three branches cast getActivity() to RequestBossActivity, so hosting this fragment in
        // any other activity throws ClassCastException there.
        switch (v.getId()) {
            case R.id.btn_next:
                // Moves on only while the agreement box is selected; otherwise a toast asks the
                // user to accept it.
                if (mUserProtocolStateDisplay.isSelected()) {
                    ((RequestBossActivity) getActivity()).next3();
                } else {
                    ToastSet.showText(getContext(), "请点击同意用户协议");
                }
                break;
            case R.id.user_protocol:
                // WebActivity receives the page address and a title under the extra keys "Web_url"
                // and "title".
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("Web_url", RuleUrl);
                intent.putExtra("title", "《用户协议》");
                startActivity(intent);
                break;
            case R.id.user_protocol_state_display_parent:
                // Flips the selected flag and swaps the drawable to match.
                if (mUserProtocolStateDisplay.isSelected()) {
                    mUserProtocolStateDisplay.setSelected(false);
                    mUserProtocolStateDisplay.setBackgroundResource(R.drawable.user_protocol_nor);
                } else {
                    mUserProtocolStateDisplay.setSelected(true);
                    mUserProtocolStateDisplay.setBackgroundResource(R.drawable.user_protocol_sel);
                }
                break;
            // The two picture branches differ only in the code passed to the activity, so the two
            // codes must stay distinct.
            case R.id.iv_just:
                ((RequestBossActivity) getActivity()).openSelectPic(RequestBossActivity.RESULT_JUST_PIC);
                break;
            case R.id.iv_back:
                ((RequestBossActivity) getActivity()).openSelectPic(RequestBossActivity.RESULT_BACK_PIC);
                break;
        }
    }

    private void showAgreement() {
        if (agreementPopupWindow != null) {
            if (agreementPopupWindow.isShowing()) {
                agreementPopupWindow.dismiss();
            }
        }
        agreementPopupWindow = new AgreementPopupWindow(getContext());
        agreementPopupWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content),
                Gravity.CENTER, 0, 0);
        agreementPopupWindow.loadWebUrl(RuleUrl);
    }

    /**
     * Restores both placeholder drawables, shows the add markers again and re-ticks the agreement
     * box. If it runs before onCreateView, the two paths are still cleared, but the first view
     * access throws; the exception is caught and printed and no view is reset.
     */
    public void backClear() {
        try {
            mBackPic = mJustPic = null;
            mUserProtocolStateDisplay.setSelected(true);
            mUserProtocolStateDisplay.setBackgroundResource(R.drawable.user_protocol_sel);

            mJustCode.setImageResource(R.drawable.code_just);
            mBackCode.setImageResource(R.drawable.code_back);
            mJustAdd.setVisibility(View.VISIBLE);
            mBackAdd.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is always stored, but it is only loaded once the view exists (mJustAdd is set in
     * onCreateView). Glide shows the placeholder until the picture arrives, and the add marker is
     * hidden.
     */
    public void setJustPic(String path) {
        try {
            mJustPic = path;
            if (mJustAdd != null) {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.code_just);
                Glide.with(this).load(path).apply(options).into(mJustCode);
                mJustAdd.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setJustPic, for the back slot with its own placeholder.
     */
    public void setBackPic(String path) {
        try {
            mBackPic = path;
            if (mBackAdd != null) {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.code_back);
                Glide.with(this).load(path).apply(options).into(mBackCode);
                mBackAdd.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
