/*
 * Feedback form that posts trimmed text of at least 10 characters, with the token and submit=1, to
 * the feedBack endpoint. The click handler validates, shows a progress dialog and starts a worker
 * thread that prepares a Looper, POSTs, dismisses the dialog, parses the reply with GzwParse.parse
 * and acts on its result code.
 */
package cn.pelveno.mystore;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwParse;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwFeedbackActivity extends BaseActivity {
    private Button feedback_but;
    private EditText feedback_text;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gzw_user_feedback);
        setTitleBar(HIDE_RIGHT);
        feedback_text = findViewById(R.id.feedback_text);
        feedback_but = findViewById(R.id.feedback_but);
        feedback_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = feedback_text.getText().toString().trim();
                // After trimming, anything under 10 chars is rejected; e.g. "  hi  " becomes "hi",
                // length 2, and an empty entry fails the same way.
                if (content.equals("") || content == null || content.length() < 10) {
                    Toast.makeText(GzwFeedbackActivity.this, "反馈字数不符合要求", Toast.LENGTH_SHORT).show();
                } else {
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("token", GzwUtils.getToken(mContext));
                    params.put("submit", "1");
                    params.put("content", content);
                    // Final so the worker thread can dismiss it in both response branches.
                    final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(GzwFeedbackActivity.this);
                    dialog.setMessage("正在提交中···");
                    dialog.show();
                    new Thread() {
                        @Override
                        public void run() {
                            String data = GzwHttpUtils.submitPostData(
                                    "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=feedBack",
                                    params, "utf-8");
                            Log.i("data", data);
                            // Lets the Toasts below be shown from this worker thread.
                            Looper.prepare();
                            // A reply not starting with "{" counts as a network error.
                            if (data.startsWith("{")) {
                                dialog.dismiss();
                                List<Map<String, Object>> dataList = GzwParse.parse(data);
                                int result = (int) dataList.get(0).get("result");
                                String msg = (String) dataList.get(0).get("msg");
                                // On success the screen closes. On -1 the base handler gets
                                // message BASE_LOGIN_INVALID. Any other result shows msg, and the screen
                                // stays open for another try.
                                if (result == 1) {
                                    Toast.makeText(GzwFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (result == -1) {
                                    mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
                                    return;
                                } else {
                                    Toast.makeText(GzwFeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                dialog.dismiss();
                                Toast.makeText(GzwFeedbackActivity.this, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                            }
                            // Reached on every path except result -1, which returns early without
                            // running the loop.
                            GzwUtils.quitLooperLater();
                            Looper.loop();
                        }
                    }.start();
                }
            }
        });
    }
}
