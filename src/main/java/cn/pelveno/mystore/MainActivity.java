/*
 * Builds a store owner's home screen: a circular menu of five entries, each sending a tap by its
 * position to another screen, plus tabs for the store, shop preview, customer service and help.
 * onCreate injects the annotated views, sets up the menu and its fade-in, then copies the saved
 * login and shop fields from private preferences into static fields on BaseActivity. The
 * shop-preview and help handlers later read those static fields as page addresses. On each resume
 * the tab labels, which clicks turn blue, go back to gray, the fade-in replays and the
 * unread-message badge is refreshed from a stored count.
 */
package cn.pelveno.mystore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.utils.ChangeTitleColor;
import cn.pelveno.utils.GzwUtils;
import cn.pelveno.view.CircleMenuLayout;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SP;
import cn.v2.sp.SpManage;
import cn.v2.ui.CollectionStoreActivity;
import cn.v2.ui.GoodsMangerActivity;
import cn.v2.ui.MyWalletActivity;
import cn.v2.ui.WebActivity;
import cn.v2.view.BottomPopupDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MainActivity extends ExitActivity {
	/**
	 * Labels and icons are paired by index, and that index is the position passed to itemClick, so
	 * both arrays must keep the same length and order as the switch cases below.
	 */
	private String[] mItemTexts = new String[] { "我的订单", "我的钱包", "我的数据",
			"商品管理", "申请授权"};
	private int[] mItemImgs = new int[] { R.drawable.wodedindan,
			R.drawable.wodeshoru, R.drawable.wodeshuj, R.drawable.wwodeshangpin,R.drawable.im_boss };

	/**
	 * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate and are null before
	 * that call.
	 */
	@ViewInject(R.id.main_icon)
	private TextView main_icon;
	@ViewInject(R.id.main_txt)
	private TextView main_txt;

	@ViewInject(R.id.help_txt)
	private TextView help_txt;

	@ViewInject(R.id.custom_service_text)
	private TextView custom_service_text;

	@ViewInject(R.id.set_txt)
	private TextView set_txt;

	@ViewInject(R.id.set_icon)
	private ImageView set_icon;
	@ViewInject(R.id.custom_service_icon)
	private ImageView custom_service_icon;
	@ViewInject(R.id.help_icon)
	private ImageView help_icon;

	@ViewInject(R.id.custom_service)
	private View custom_service;

	private CircleMenuLayout mCircleMenuLayout;
	private Animation alphaAnimation;
	private Typeface iconfont;

	@ViewInject(R.id.tv_msg_num)
	private TextView tvMsgNum;

	// intent传入参数title
	private final String PUT_KEY_TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main);
		// Must run after setContentView so the views exist, and before initIcon, which uses
		// main_icon.
		ViewUtils.inject(this);
		initIcon();
		ChangeTitleColor.setActionBar(this);

		// Fades from 10% to full opacity over 1000 ms; the same instance is replayed in every
		// onResume.
		alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(1000);
		mCircleMenuLayout = findViewById(R.id.id_menulayout);

		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
		mCircleMenuLayout.startAnimation(alphaAnimation);
		mCircleMenuLayout
				.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {


					@Override
					public void itemClick(View view, int position) {
						// Position 0 opens a two-choice bottom dialog: choice 0 loads the order
						// page with type=1, choice 1 with type=2, and the chosen label becomes the
						// page title.
						switch (position) {
						case 0:
							final ArrayList<String> titles = new ArrayList<String>() {{
								add("我是买家");
								add("我是卖家");
							}};

							BottomPopupDialog dialog = BottomPopupDialog.newInstance(titles);
							dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
								@Override
								public void onItemClick(int pos) {
									Intent subIntent = new Intent(getActivity(), WebActivity.class);
									if(pos == 0){
										subIntent.putExtra("Web_url", "https://store.example/dist/#/Order"+"?type=1");
									}else if(pos == 1){
										subIntent.putExtra("Web_url", "https://store.example/dist/#/Order"+"?type=2");
									}
									subIntent.putExtra("title", titles.get(pos));
									startActivity(subIntent);
								}
							});
							// Any exception from showing the dialog is caught and dropped, so in
							// that case the tap has no visible effect.
							try{
								dialog.show(getSupportFragmentManager(), null);
							}catch (Exception e){
							}
							break;
						case 1:
							Intent walletIntent = new Intent(getActivity(), MyWalletActivity.class);
							startActivity(walletIntent);
							break;
						case 2:
							Intent dataIntent = new Intent(getActivity(), WebActivity.class);
							dataIntent.putExtra("Web_url", "https://store.example/dist/MyData/index.html");
							dataIntent.putExtra("title", "我的数据");
							startActivity(dataIntent);
							break;
						case 3:
							Intent goodsIntent = new Intent(getActivity(), GoodsMangerActivity.class);
							goodsIntent.putExtra("title", "商品管理");
							startActivity(goodsIntent);
							break;
						case 4:
							// Position 4 leaves the whole flow to GzwUtils.isSupplier, given this
							// activity.
							GzwUtils.isSupplier(MainActivity.this.getActivity());
							break;
						}

					}

					@Override
					public void itemCenterClick(View view) {
						Intent subIntent =  new Intent(MainActivity.this, CollectionStoreActivity.class);
						subIntent.putExtra(PUT_KEY_TITLE, "收藏商店");
						startActivity(subIntent);

					}
				});
		// Missing keys fall back to empty strings, so shop_url or weshop_explain can be empty when
		// a tab later opens them.
		BaseActivity.preferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
		BaseActivity.token = BaseActivity.preferences.getString("token", "");
		BaseActivity.loginName = BaseActivity.preferences.getString("username", "");
		BaseActivity.uid = BaseActivity.preferences.getString("id", "");
		BaseActivity.shop_url = BaseActivity.preferences.getString("shop_url", "");
		BaseActivity.weshop_explain = BaseActivity.preferences.getString("weshop_explain", "");

	}

	/**
	 * Loads the icon font from the app's assets; only main_icon receives it.
	 */
	public void initIcon() {
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		main_icon.setTypeface(iconfont);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The set, help and customer service handlers turn their labels blue before leaving, so
		// they are gray again when the user returns.
		main_icon.setTextColor(getResources().getColor(R.color.gray_deep));
		main_txt.setTextColor(getResources().getColor(R.color.gray_deep));
		help_txt.setTextColor(getResources().getColor(R.color.gray_deep));
		set_txt.setTextColor(getResources().getColor(R.color.gray_deep));
		custom_service_text.setTextColor(getResources().getColor(R.color.gray_deep));
		mCircleMenuLayout.startAnimation(alphaAnimation);

		// Reads the unread count stored under imNewMsgNum, defaulting to 0 when none is saved.
		SP sp = SpManage.getOldSp(MainActivity.this);
		int unreadTotal = sp.getInt("imNewMsgNum",0);
		refreshUnReadMsgCount(unreadTotal);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 刷新未读消息数
	 */
	public void refreshUnReadMsgCount(int count) {

		// Skips view updates once the activity is finishing.
		if(isFinishing()){
			return;
		}

		// Any positive count shows the badge as a plain marker with no number; 0 or a negative
		// count hides it.
		if (count > 0) {
			tvMsgNum.setVisibility(View.VISIBLE);
			tvMsgNum.setText("");
		} else {
			tvMsgNum.setVisibility(View.GONE);
			tvMsgNum.setText("");
		}

	}

	@OnClick(R.id.set)
	public void set(View v) {
		set_txt.setTextColor(getResources().getColor(R.color.application_title_blue));
		// Opens the store detail screen with its title passed under PUT_KEY_TITLE.
		Intent subIntent = new Intent(MainActivity.this, RuntStoreDetailActivity.class);
		subIntent.putExtra(PUT_KEY_TITLE, "我的商店");
		startActivity(subIntent);
	}

	@OnClick(R.id.ll_option)
	public void shopPreview(View v) {
		Intent subIntent = new Intent();
		subIntent.setClass(this, WebActivity.class);
		// Uses the shop address read in onCreate, so a later change to the preference is not seen
		// until onCreate runs again.
		subIntent.putExtra("Web_url", BaseActivity.shop_url);
		subIntent.putExtra("title", "店铺预览");
		startActivity(subIntent);
		
	}

	@OnClick(R.id.custom_service)
	public void custom_service(View v) {
		custom_service_text.setTextColor(getResources().getColor(R.color.application_title_blue));
		// Opening the chat is handed to WebActivity.startIM.
		WebActivity.startIM(this);
	}

	@OnClick(R.id.help)
	public void help(View v) {
		help_txt.setTextColor(getResources().getColor(R.color.application_title_blue));
		Intent subIntent = new Intent();
		subIntent.setClass(this, WebActivity.class);
		subIntent.putExtra("Web_url", BaseActivity.weshop_explain);
		subIntent.putExtra("title", "新手帮助");
		startActivity(subIntent);
	}

	@OnClick(R.id.scan)
	public void scan(View v) {
	}

	/**
	 * Returns this so the anonymous listeners can pass the activity as a Context without naming
	 * MainActivity.this.
	 */
	private Activity getActivity() {
		return this;
	}

}
