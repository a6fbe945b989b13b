/*
 * A ViewPager whose swiping is switched by the scroll flag. When the flag is true, both touch
 * methods return false, so the pager neither intercepts nor handles touches and swiping is off.
 * When it is false, touches go to ViewPager as usual.
 */
package cn.v2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoAnimViewPager extends ViewPager {
	/**
	 * Starts true, so swiping stays off until setScroll(false) is called; programmatic page
	 * changes still work.
	 */
	private boolean scroll = true;

	public NoAnimViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoAnimViewPager(Context context) {
		super(context);
	}

	/**
	 * @param scroll
	 *            the scroll to set
	 */
	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scroll) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (scroll) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

}
