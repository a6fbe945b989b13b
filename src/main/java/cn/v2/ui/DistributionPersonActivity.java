/*
 * Hosts a two-button tab header over a ViewPager and a title-bar button that fetches the
 * distributor's contact info. Button clicks and page swipes both go through setPage, which
 * highlights the chosen button, unhighlights the other and moves the pager, keeping the two in
 * step. The title-bar button posts the token on a worker thread and, depending on whether a phone
 * and a QQ are both set, opens the details screen or the setup form. Touches that
 * Util.isShouldHideInput accepts also hide the soft keyboard.
 */
package cn.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.mystore.GzwSetDetailsActivity;
import cn.pelveno.mystore.GzwShowDetailsActivity;
import cn.pelveno.utils.GzwConstant;
import cn.pelveno.utils.GzwHttpUtils;
import cn.pelveno.utils.GzwParse;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.fragment.DistributionPersonFragment2;
import cn.v2.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 分销商信息
 */

public class DistributionPersonActivity extends BaseActivity {

    /**
     * Pages of the pager; it holds one fragment, so the pager has a single page.
     */
    private List<Fragment> mListFragment;
    private ViewPager mVp;
    /**
     * Tab buttons indexed by page; setPage assumes exactly two, since it toggles the other index.
     */
    private List<Button> mListButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_distribution_person);
        initView();
    }

    private void initView() {
        setTitleBar(SHOW_SET_RIGHT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mVp = findViewById(R.id.vp);
        mListFragment = new ArrayList<>();
        mListFragment.add(new DistributionPersonFragment2());

        mListButton = new ArrayList<>();
        mListButton.add(findViewById(R.id.distributor_bt1));
        mListButton.add(findViewById(R.id.distributor_bt2));
        for (Button button : mListButton) {
            // Routes tab clicks to this activity's onClick, which also forwards them to the base
            // class.
            button.setOnClickListener(this);
        }

        mVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Out-of-range positions return null instead of throwing.
                if (position >= 0 && position < mListFragment.size()) {
                    return mListFragment.get(position);
                }
                return null;
            }

            @Override
            public int getCount() {
                return mListFragment.size();
            }
        });
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reuse setPage so the button highlight follows the visible page.
                setPage(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the first button is handled here; every click, this one included, is also passed on
        // to BaseActivity.onClick.
        if (v.getId() == R.id.distributor_bt1) {
            setPage(0);
        }
        super.onClick(v);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on the initial press, not on moves or releases, and the event is
        // always dispatched afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Util.isShouldHideInput decides from the focused view and the touch; when true the
            // keyboard is closed and focus is dropped from that view.
            if (Util.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setPage(int position) {
        // Acts only for a valid index whose button is not yet selected; because the button is
        // marked selected before setCurrentItem, the page-change callback that this triggers
        // re-enters setPage and returns at once.
        if (position < mListButton.size() && !mListButton.get(position).isSelected()) {
            mListButton.get(position).setSelected(true);
            mListButton.get(position).setTextColor(Color.parseColor("#ffffff"));
            mListButton.get(position).setBackgroundResource(R.drawable.huadongkuai_xz);
            mVp.setCurrentItem(position);

            // Index of the other button: 0 maps to 1 and 1 maps to 0, which only holds with two
            // buttons.
            int where;
            if (0 == position) {
                where = position + 1;
            } else {
                where = position - 1;
            }
            // The deselected button loses its background and goes back to black text, mirroring
            // the white text and slider background of the selected one.
            mListButton.get(where).setSelected(false);
            mListButton.get(where).setBackgroundResource(0);
            mListButton.get(where).setTextColor(Color.parseColor("#000000"));

        }
    }

    /**
     * Extends the base title bar so SHOW_SET_RIGHT also reveals and wires the more_set_btn button.
     */
    @Override
    protected void setTitleBar(int num) {
        super.setTitleBar(num);
        if (num == SHOW_SET_RIGHT) {
            right_set = findViewById(R.id.more_set_btn);
            right_set.setVisibility(View.VISIBLE);
            right_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> disContectInfo = new HashMap<String, String>();
                    // The request carries only the stored token.
                    disContectInfo.put("token", GzwUtils.getToken(mContext));
                    final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
                    dialog.setMessage("正在加载数据···");
                    dialog.show();
                    // The HTTP post blocks, so it runs off the main thread; the dialog shown above
                    // stays up until the reply is parsed or judged invalid.
                    new Thread() {
                        public void run() {
                            String msg_data = GzwHttpUtils.submitPostData(GzwConstant.SHOW_DIS_CONTECT,
                                disContectInfo,
                                "utf-8");
                            Log.i("客服联系方式msg_data", msg_data);
                            // prepare() is required before Toast.makeText on this non-main thread,
                            // and loop() at the end runs its queue so the Toast shows, until
                            // quitLooperLater ends it.
                            Looper.prepare();
                            // A reply not starting with a brace is treated as a network failure
                            // rather than parsed as JSON.
                            if (msg_data.startsWith("{")) {
                                dialog.dismiss();
                                List<Map<String, Object>> disbuList = GzwParse.showDisContectParse(msg_data);
                                // Only the first parsed map is read; result 1 means success, -1
                                // leads to Util.exit, and any other value toasts the server msg.
                                int result = (Integer) disbuList.get(0).get("result");
                                String msg = (String) disbuList.get(0).get("msg");
                                Log.i("msg", msg);
                                Log.i("result", String.valueOf(result));
                                if (result == 1) {
                                    {
                                        String distributionPhone = (String) disbuList.get(0).get("phone");
                                        String distributionQQ = (String) disbuList.get(0).get("qq");
                                        // With both phone and QQ non-empty the details screen
                                        // opens; if either is null or empty the setup form opens
                                        // instead.
                                        if (distributionPhone != null && !distributionPhone.equals("")) {
                                            if (distributionQQ != null && !distributionQQ.equals("")) {
                                                Intent intent = new Intent(mContext, GzwShowDetailsActivity.class);
                                                intent.putExtra("title", "我的分销商信息");
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(mContext, GzwSetDetailsActivity.class);
                                                intent.putExtra("title", "设置分销商信息");
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(mContext, GzwSetDetailsActivity.class);
                                            intent.putExtra("title", "设置分销商信息");
                                            startActivity(intent);
                                        }
                                    }
                                } else if (result == -1) {
                                    Util.exit(DistributionPersonActivity.this);
                                } else {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                dialog.dismiss();
                                Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                            }
                            // Called before loop() because loop() does not return on its own, so
                            // nothing placed after it would run.
                            GzwUtils.quitLooperLater();
                            Looper.loop();
                        }
                    }.start();
                }
            });
        }
    }
}
