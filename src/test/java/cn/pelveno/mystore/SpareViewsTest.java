/*
 * Puts custom views, popups and helpers onto the agreement screen's content frame and drives them
 * with synthetic touches, clicks and callbacks, checking what they draw, lay out and report.
 * show() adds a view with explicit layout params and waits for its first layout. touch() and
 * drag() build MotionEvents that share one down time, so a sequence is seen as a single gesture.
 * Values the views pass to their listeners are collected in calls, so order assertions can be made
 * against it. Some tests read drawing through Robolectric's shadow canvas or call a WebView's
 * chrome client directly instead of loading a page.
 */
package cn.pelveno.mystore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pelveno.dataview.RuntGridView;
import cn.pelveno.dataview.RuntListView;
import cn.pelveno.dataview.RuntWebView;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.adapter.SearchIMAdapter;
import cn.v2.analysis.SearchStoreIMInfo;
import cn.v2.utils.MultiselectManage;
import cn.v2.view.AgreementPopupWindow;
import cn.v2.view.Confirm2PopupWindow;
import cn.v2.view.NoAnimViewPager;
import cn.v2.view.SharePopup;
import cn.v2.view.Switch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The views, popups and helpers that no screen uses yet, put on the agreement screen as a caller would.
 */
public class SpareViewsTest extends AppTest {

    private GzwAgreementActivity screen;
    private ViewGroup content;
    private final List<Object> calls = new ArrayList<Object>();

    @Before
    public void openScreen() {
        screen = start(GzwAgreementActivity.class, new Intent().putExtra("title", "用户协议"));
        // This frame holds the activity's layout, so views added here are laid out and drawn as
        // part of the screen.
        content = (ViewGroup) screen.findViewById(android.R.id.content);
    }

    private <V extends View> V show(V view, int width, int height) {
        content.addView(view, new ViewGroup.LayoutParams(width, height));
        // A width above zero means a layout pass has run, so touch coordinates, getHeight() and
        // child counts are valid afterwards.
        waitFor("the layout", () -> view.getWidth() > 0);
        return view;
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Every event of a gesture must carry the down time of its ACTION_DOWN; the event time is
        // the current clock and metaState is 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is dispatched synchronously, so it can go back to the pool right away.
        event.recycle();
    }

    /** A finger put down at fromX and moved in steps to toX, then lifted. */
    private static void drag(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        touch(view, down, MotionEvent.ACTION_DOWN, fromX, y);
        // Five moves 20 ms apart, evenly spaced. For 170 to 40 the x values are 144, 118, 92, 66
        // and 40, while y drifts down one pixel per step and the lift happens at y + 5.
        for (int i = 1; i <= 5; i++) {
            SystemClock.sleep(20);
            touch(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y + i);
        }
        touch(view, down, MotionEvent.ACTION_UP, toX, y + 5);
        waitFor("the drag", () -> true);
    }

    @Test
    public void switchTurnsOnWhenTappedAndFollowsSidewaysDrags() {
        // Fixes the order of the Switch styleable: baseColor, offColor and onColor sit at indices
        // 0, 1 and 2.
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(R.styleable.Switch_baseColor,
                R.styleable.Switch_offColor, R.styleable.Switch_onColor));
        // Base colour is blue, off colour black and on colour green, on a 200 by 60 view that
        // matches the bitmap trackColor draws into.
        Switch toggle = show(new Switch(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.baseColor, "#0000ff").addAttribute(R.attr.offColor, "#000000")
                .addAttribute(R.attr.onColor, "#00ff00").build()), 200, 60);
        toggle.setOnToggleListener(calls::add);
        // While off, the track is painted in the off colour, opaque black.
        assertEquals(0xff000000, trackColor(toggle));

        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point with no movement count as a tap and turn the switch
        // on, reporting true once.
        touch(toggle, down, MotionEvent.ACTION_DOWN, 30, 30);
        touch(toggle, down, MotionEvent.ACTION_UP, 30, 30);
        waitFor("the tap", () -> calls.size() == 1);
        assertTrue(toggle.getSwitchState());
        // Once on, the track takes the on colour, opaque green.
        assertEquals(0xff00ff00, trackColor(toggle));

        drag(toggle, 170, 40);
        assertFalse(toggle.getSwitchState());
        drag(toggle, 40, 170);
        // The second rightward drag ends in the state already held and is not reported, so three
        // drags give three entries, not four.
        drag(toggle, 40, 170);
        assertTrue(toggle.getSwitchState());
        assertEquals(Arrays.<Object>asList(true, false, true), calls);

        // Each setChecked call is reported, even though it comes from code rather than a touch,
        // which brings the total to five.
        toggle.setChecked(false);
        toggle.setChecked(true);
        waitFor("both settings", () -> calls.size() == 5);
        assertTrue(toggle.getSwitchState());
        assertEquals(Arrays.<Object>asList(true, false, true, false, true), calls);
    }

    /** The colour of the outer track, the first shape the switch draws; the third is the spot ring. */
    private static int trackColor(Switch toggle) {
        // The bitmap only gives the canvas a size; the shadow canvas records each round rect
        // drawn, in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888));
        toggle.draw(canvas);
        // Index 2, the spot ring, is always painted in the base colour, opaque blue, whatever the
        // state.
        assertEquals(0xff0000ff, shadowOf(canvas).getDrawnRoundRect(2).paint.getColor());
        return shadowOf(canvas).getDrawnRoundRect(0).paint.getColor();
    }

    @Test
    public void confirm2PopupsDarkThemeShowsItsWhiteTextOnADarkCard() {
        Confirm2PopupWindow popup = new Confirm2PopupWindow(screen, "注销账号", "注销后无法恢复", "取消", "确定");
        // The theme is set before the popup is shown, and the assertions read the shown content
        // view.
        popup.setThemeType(Confirm2PopupWindow.THEME_DARK);
        popup.showAtLocation(content, Gravity.CENTER, 0, 0);
        View view = popup.getContentView();
        assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.tv_content)).getCurrentTextColor());
        // The card is the root's first child, whose background is a GradientDrawable.
        int card = ((GradientDrawable) ((ViewGroup) view).getChildAt(0).getBackground()).getColor().getDefaultColor();
        // The red, green and blue channels must add up to less than 384 (3 × 0x80), i.e. an
        // average channel value under mid-grey.
        assertTrue(Color.red(card) + Color.green(card) + Color.blue(card) < 3 * 0x80);
        popup.dismiss();
    }

    @Test
    public void noAnimViewPagerIgnoresSwipesUntilScrollingIsAllowed() {
        NoAnimViewPager pager = new NoAnimViewPager(screen);
        // A minimal two-page adapter whose pages are plain TextViews, each its own key object.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(screen);
                page.setText("第" + (position + 1) + "页");
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        show(pager, 400, 400);
        // A leftward swipe across almost the whole width would normally move to page 1; here the
        // pager stays on page 0.
        drag(pager, 380, 20);
        assertEquals(0, pager.getCurrentItem());
        // Moving pages from code works without any call to setScroll.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        // After setScroll(false), the rightward swipe below does move the pager from page 1 back
        // to page 0.
        pager.setScroll(false);
        drag(pager, 20, 380);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void runtListAndGridViewsShowEveryRowInsideAScrollView() {
        List<String> items = new ArrayList<String>();
        for (int i = 1; i <= 30; i++) {
            items.add("分类" + i);
        }
        RuntListView list = new RuntListView(screen);
        list.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, items));
        RuntGridView grid = new RuntGridView(screen);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, items));
        LinearLayout column = new LinearLayout(screen);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(list);
        column.addView(grid);
        ScrollView scroll = new ScrollView(screen);
        scroll.addView(column);
        show(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // All 30 rows exist as children of both views, so each one lays out every item, not just a
        // screenful. The grid makes 30 children in 10 rows of 3.
        waitFor("all rows", () -> list.getChildCount() == 30 && grid.getChildCount() == 30);
        // The grid begins exactly where the list ends, so the list took its full content height
        // inside the column.
        assertEquals(list.getTop() + list.getHeight(), grid.getTop());
        // The column is taller than the ScrollView, so the rows are reached by scrolling the
        // ScrollView.
        assertTrue(column.getHeight() > scroll.getHeight());
    }

    @Test
    public void runtWebViewShowsTheLoadProgressAtTheVisibleTop() {
        RuntWebView web = new RuntWebView(screen, null);
        content.addView(web);
        web.loadUrl("https://shop.example/dist/help.html");
        // The progress bar is the web view's first child.
        ProgressBar bar = (ProgressBar) web.getChildAt(0);
        // The chrome client is called directly with a progress value; no page is actually loaded.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        web.scrollTo(0, 300);
        // After a scroll to y = 300, the bar's layout y is also 300, so the bar stays at the top
        // of the visible part.
        assertEquals(300, ((WebView.LayoutParams) bar.getLayoutParams()).y);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Progress 100 hides the bar with GONE; any later lower value shows it again.
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void searchIMAdapterListsTheShopsAndReportsTheTappedRow() {
        RecyclerView rows = new RecyclerView(screen);
        rows.setLayoutManager(new LinearLayoutManager(screen));
        SearchIMAdapter adapter = new SearchIMAdapter(screen, calls::add);
        rows.setAdapter(adapter);
        // The list is on screen before it has data, so addAll must notify the RecyclerView for the
        // rows to appear.
        show(rows, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        List<SearchStoreIMInfo> shops = new ArrayList<SearchStoreIMInfo>();
        for (String[] s : new String[][]{{"一级代理店", "13800000101"}, {"总代理店", "13800000102"}}) {
            SearchStoreIMInfo shop = new SearchStoreIMInfo();
            shop.name = s[0];
            shop.phone = s[1];
            shops.add(shop);
        }
        adapter.addAll(shops);
        waitFor("the rows", () -> rows.getChildCount() == 2);
        View second = rows.getChildAt(1);
        assertEquals("总代理店", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000102", ((TextView) second.findViewById(R.id.tv_phone)).getText().toString());
        second.performClick();
        // The listener gets the adapter position of the tapped row: 1 for the second shop.
        assertEquals(Collections.<Object>singletonList(1), calls);
    }

    @Test
    public void multiselectManageSwitchesTheBarAsItsListenerAllows() {
        // Inflated without attaching, so show() can add it with its own layout params.
        final View bar = LayoutInflater.from(screen).inflate(R.layout.v2_fragment_imboss_list_goods, content, false);
        // A one-element array lets the anonymous listener read a value the test changes partway
        // through.
        final boolean[] allowCheckAll = {true};
        MultiselectManage manage = new MultiselectManage(new MultiselectManage.MultiselectListener() {
            @Override
            public boolean selectState(boolean state) {
                calls.add("select " + state);
                bar.findViewById(R.id.ll_popup).setVisibility(state ? View.VISIBLE : View.INVISIBLE);
                // selectState always returns true, and it shows or hides ll_popup to match the
                // state it is given.
                return true;
            }

            @Override
            public boolean checkAll(boolean isCheck) {
                calls.add("all " + isCheck);
                return allowCheckAll[0];
            }

            @Override
            public void selectType(boolean isCheck) {
                calls.add("type " + isCheck);
            }

            @Override
            public void submit() {
                calls.add("submit");
            }
        });
        // Four labels are passed; after setView, tv_type shows the first one.
        manage.setText("发布", "撤回", "发布", "撤回");
        manage.setView(bar);
        show(bar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView checkAll = (TextView) bar.findViewById(R.id.tv_check_all);
        assertEquals("发布", ((TextView) bar.findViewById(R.id.tv_type)).getText().toString());

        // Entering select mode shows check-all and cancel and hides the select button.
        bar.findViewById(R.id.tv_select).performClick();
        assertTrue(checkAll.isShown() && bar.findViewById(R.id.tv_cancel).isShown());
        assertFalse(bar.findViewById(R.id.tv_select).isShown());
        checkAll.performClick();
        // When checkAll returns true, the label becomes "取消\n全选".
        assertEquals("取消\n全选", checkAll.getText().toString());
        allowCheckAll[0] = false;
        checkAll.performClick();
        // A second tap asks to uncheck ("all false" in the log), but the listener refuses it, so
        // the label stays as it was.
        assertEquals("取消\n全选", checkAll.getText().toString());
        bar.findViewById(R.id.tv_type).performClick();
        bar.findViewById(R.id.tv_submit).performClick();
        // Cancel ends select mode: selectState(false) is reported and the select button comes
        // back.
        bar.findViewById(R.id.tv_cancel).performClick();
        assertTrue(bar.findViewById(R.id.tv_select).isShown());
        assertFalse(checkAll.isShown());
        assertEquals(Arrays.<Object>asList("select true", "all true", "all false", "type true", "submit",
                "select false"), calls);
    }

    @Test
    public void agreementPopupShowsThePageAndClosesOnItsCloseIcon() {
        AgreementPopupWindow popup = new AgreementPopupWindow(screen);
        popup.showAtLocation(content, Gravity.CENTER, 0, 0);
        // The page is loaded after the popup is on screen, into the popup's own WebView.
        popup.loadWebUrl("https://api.vendor.example/agreement.html");
        WebView web = (WebView) popup.getContentView().findViewById(R.id.web);
        ProgressBar bar = (ProgressBar) popup.getContentView().findViewById(R.id.myProgressBar);
        assertEquals("https://api.vendor.example/agreement.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Progress 100 hides this bar with INVISIBLE, not GONE, so it keeps its space.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void sharePopupOffersTheShownTargetsAndReportsTheTappedOne() {
        SharePopup popup = SharePopup.newInstance(calls::add);
        // QZONE is hidden before the popup is shown, and the check below is on the icon's parent,
        // the whole cell.
        popup.setTypeState(SharePopup.ShareType.QZONE, View.GONE);
        popup.show(screen.getSupportFragmentManager(), "share");
        // A DialogFragment is shown through a fragment transaction, so its view and dialog only
        // exist after queued work runs.
        waitFor("the popup", () -> popup.getView() != null && popup.getDialog().isShowing());
        View view = popup.getView();
        assertEquals(View.GONE, ((View) view.findViewById(R.id.iv_qzone).getParent()).getVisibility());
        assertTrue(view.findViewById(R.id.iv_qq).isShown());
        view.findViewById(R.id.iv_wx_circle).performClick();
        waitFor("the popup to close", () -> popup.getDialog() == null);
        // The iv_wx_circle icon is reported as WX_FRIENDS; the dialog is gone after a single
        // report.
        assertEquals(Collections.<Object>singletonList(SharePopup.ShareType.WX_FRIENDS), calls);
    }
}
