/*
 * Hosts a two-page tabbed screen: an AgencyAuthorityFragment page and an ImBossListGoodsFragment
 * page, held in a ViewPager and linked to a TabLayout. initView builds the fragment list and hands
 * it to a pager adapter. It then binds the tabs to the pager and only after that writes the tab
 * titles, because the tabs exist only once binding is done. showSelect shows the top-right button,
 * which opens GzwSupplierSetActivity with a title extra.
 */
package cn.v2.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.mystore.GzwSupplierSetActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.fragment.AgencyAuthorityFragment;
import cn.v2.fragment.ImBossListGoodsFragment;

import java.util.ArrayList;
import java.util.List;

public class ImBossActivity extends BaseActivity {

	private TabLayout mTabTitle;
	private ViewPager mVp;
	/**
	 * Pages in tab order: index i here is page i and tab i.
	 */
	private List<Fragment> mListFragment;//Fragment队列
	private List<String> mListTitle;//tabLayout标题队列

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_imboss);
		initView();
	}

	private void initView() {
		setTitleBar(SHOW_TWO_GOODS);

		mTabTitle = findViewById(R.id.tab_title);
		mVp = findViewById(R.id.vp);

		mListFragment = new ArrayList<>();
		mListFragment.add(new AgencyAuthorityFragment());
		mListFragment.add(new ImBossListGoodsFragment());
		// A limit of 2 covers both pages, so neither fragment is torn down while the other is
		// shown.
		mVp.setOffscreenPageLimit(2);

		mVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// A position outside the list yields null rather than an index exception.
				if (position >= 0 && position < mListFragment.size())
					return mListFragment.get(position);
				else
					return null;
			}

			@Override
			public int getCount() {
				return mListFragment.size();
			}
		});

		// This creates one tab per adapter page. The adapter supplies no page titles, so the tab
		// texts are set in the loop below.
		mTabTitle.setupWithViewPager(mVp);

		mListTitle = new ArrayList<>();
		mListTitle.add(getString(R.string.apply_str1));
		mListTitle.add(getString(R.string.apply_str2));
		// The loop needs mListTitle to hold at least as many entries as there are tabs; a third
		// fragment added without a third title would make get(i) throw.
		for (int i = 0; i < mTabTitle.getTabCount(); i++) {
			mTabTitle.getTabAt(i).setText(mListTitle.get(i));
		}

		mTabTitle.setTabMode(TabLayout.MODE_FIXED);
		mTabTitle.setSelectedTabIndicatorColor(
				ContextCompat.getColor(this, R.color.gallery_title_bar));
		// Unselected tab text is grey, and the selected tab uses the same colour as the indicator.
		mTabTitle.setTabTextColors(Color.parseColor("#999999"),
				ContextCompat.getColor(this, R.color.gallery_title_bar));

		mTabTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mVp.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}
	
	/**
	 * 显示右上角的供应商设置按钮
	 */
	private void showSelect() {
		right_set = findViewById(R.id.more_set_btn);
		right_set.setVisibility(View.VISIBLE);
		right_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
             Intent intent=new Intent(mContext,GzwSupplierSetActivity.class);
             intent.putExtra("title", "供应商设置");
             startActivity(intent);				
			}
		});
	}
}
