/*
 * Collects name, code, weixin and a supervisor phone, looks up that phone's level from the server,
 * and passes everything to RequestBossActivity.next2. Both a text watcher and the next button call
 * getAgentInfoPhone. Only the button's lookup shows a progress dialog, and on success it re-runs
 * the button handler so the form proceeds with the level filled in. setAgentInfo can preset and
 * lock the supervisor phone. Callbacks check isDestroyView and the current field text so late
 * replies leave a gone or changed view alone.
 */
package cn.v2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.AgentInfoPhoneInfo;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.BindingAgentInfo;
import cn.v2.ui.RequestBossActivity;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReqBossTextInfoFragment extends Fragment {

    private EditText editName;
    private EditText editCode;
    private EditText editWeixin;
    private EditText editSupPhone;
    private EditText editSupInfo;

    private BaseActivity mActivity;

    public ReqBossTextInfoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; the network callbacks use it for the token, the
        // progress dialog and the finishing check.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_fragment_req_boss_text_info, container, false);

        editName = view.findViewById(R.id.name);
        editCode = view.findViewById(R.id.code);
        editWeixin = view.findViewById(R.id.weixin);
        editSupPhone = view.findViewById(R.id.sup_phone);
        editSupInfo = view.findViewById(R.id.sup_info);
        mNext = view.findViewById(R.id.btn_next);
        mNext.setOnClickListener(mNextListener);
        // While the field is enabled, any edit discards the shown level because it belonged to the
        // previous number, and exactly 11 characters start a lookup without a dialog. Edits made
        // while it is disabled are ignored.
        editSupPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editSupPhone.isEnabled()) {
                    editSupInfo.setText("");
                    if (s.length() == 11) {
                        getAgentInfoPhone(s.toString(), false);
                    }
                }
            }
        });

        // Marks the view live for the network callbacks until onDestroyView.
        isDestroyView = false;

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyView = true;
    }

    private Button mNext;
    private View.OnClickListener mNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = editName.getText().toString().trim();
            String code = editCode.getText().toString().trim();
            String weixin = editWeixin.getText().toString().trim();
            String sup_phone = editSupPhone.getText().toString().trim();
            String error = checkTextInfo(name, code, weixin, sup_phone);

            if (TextUtils.isEmpty(error)) {
                String sup_info = editSupInfo.getText().toString().trim();
                // With no level yet, a lookup with next=true fetches it and then calls this
                // listener again, which then reaches next2.
                if (TextUtils.isEmpty(sup_info)) {
                    getAgentInfoPhone(sup_phone, true);
                } else {
                    ((RequestBossActivity) getActivity()).next2(name, code, weixin, sup_phone, sup_info);
                }
            } else {
                ToastSet.showText(getContext(), error);
            }
        }
    };

    /**
     * Returns the message of the first failing check, in the order name, code, weixin, supervisor
     * phone, or null when all pass. The code must be exactly 18 characters after trimming, so 17
     * fails.
     */
    private String checkTextInfo(String name, String code, String weixin, String sup_phone) {
        if (TextUtils.isEmpty(name)) {
            return "请填写姓名";
        } else if (TextUtils.isEmpty(code)) {
            return "请填写身份证号码";
        } else if (code.length() != 18) {
            return "请填写正确的身份证号码";
        } else if (TextUtils.isEmpty(weixin)) {
            return "请填写微信号";
        } else if (TextUtils.isEmpty(sup_phone)) {
            return "请填写上级代理人手机号";
        } else {
            return null;
        }
    }

    public void backClear() {
        try {
            editName.setText("");
            editCode.setText("");
            editWeixin.setText("");
            editSupPhone.setText("");
            editSupInfo.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null agent or empty phone unlocks the field. Otherwise the field is disabled before its
     * text is set, so the watcher neither clears the level nor starts a lookup; the level is
     * written afterwards.
     */
    public void setAgentInfo(BindingAgentInfo agent) {
        try {
            if (agent == null || TextUtils.isEmpty(agent.phone)) {
                editSupPhone.setEnabled(true);
            } else {
                editSupPhone.setEnabled(false);
                editSupPhone.setText(agent.phone);
                editSupInfo.setText(agent.level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Latest pending lookup. A new lookup cancels it, and a callback clears it only while it is
     * still the current call.
     */
    private Call mAgentInfoPhone;
    private boolean isDestroyView = true;

    private void getAgentInfoPhone(final String phone, final boolean next) {
        // Each callback hides this dialog before any early return, so it is not left open.
        if (next) ((BaseActivity) getActivity()).showProgressDialog("加载中...");

        if (mAgentInfoPhone != null) mAgentInfoPhone.cancel();
        mAgentInfoPhone = Http.getInstance().getAgentInfoPhone(mActivity.getToken(), phone, new Callback<Base2Res<AgentInfoPhoneInfo>>() {
            @Override
            public void onResponse(Call<Base2Res<AgentInfoPhoneInfo>> call, Response<Base2Res<AgentInfoPhoneInfo>> response) {
                if (mAgentInfoPhone == call) mAgentInfoPhone = null;
                if (next) mActivity.hideProgressDialog();
                if (isDestroyView || mActivity.isFinishing()) return;
                // Drops the reply unless the field still holds the phone that was asked about, so
                // a slow answer for an older number cannot overwrite the level.
                if (TextUtils.equals(editSupPhone.getText().toString(), phone)) {
                    if (response.isSuccessful() && null != response.body()) {
                        Base2Res<AgentInfoPhoneInfo> phoneInfo = response.body();
                        // On success the level is shown, and a button lookup re-runs the next
                        // handler. An invalid token goes to Util.exit, and any other result shows
                        // the server message.
                        if (phoneInfo.result == Http.SUCCESS) {
                            editSupInfo.setText(phoneInfo.data.level);
                            if (next) mNextListener.onClick(mNext);
                        } else if (phoneInfo.result == Http.TOKEN_INVALID) {
                            Util.exit(mActivity);
                        } else {
                            ToastSet.showText(getContext(), phoneInfo.msg);
                        }
                    } else {
                        Util.isNetAvailable(mActivity);
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<AgentInfoPhoneInfo>> call, Throwable t) {
                if (mAgentInfoPhone == call) mAgentInfoPhone = null;
                if (next) mActivity.hideProgressDialog();
                if (isDestroyView || mActivity.isFinishing()) return;
                // Calls cancelled by a newer lookup stop here without any message.
                if (call.isCanceled()) return;
                if (TextUtils.equals(editSupPhone.getText().toString(), phone)) {
                    Util.isNetAvailable(mActivity);
                }
            }
        });

    }
}
