/*
 * Opens GzwAgreementActivity with a title extra and checks the title bar, the text laid out below
 * it, and that the back button finishes the screen. It also runs BaseActivity's private
 * initProvinceDatas by reflection and reads back the region arrays, maps and current selection it
 * fills.
 */
package cn.pelveno.mystore;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GzwAgreementActivityTest extends AppTest {

    private GzwAgreementActivity open() {
        return start(GzwAgreementActivity.class, new Intent().putExtra("title", "用户协议"));
    }

    @Test
    public void theAgreementShowsUnderTheTitleBarAndBackCloses() {
        GzwAgreementActivity screen = open();
        assertEquals("用户协议", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The page is the content root's first child; its child 0 is the title bar and child 1 a
        // ScrollView around the agreement text, so the bar's bottom must meet the scroll view's
        // top.
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) ((ScrollView) page.getChildAt(1)).getChildAt(0);
        assertTrue(text.isShown());
        assertTrue(page.getChildAt(0).getHeight() > 0);
        assertEquals(page.getChildAt(0).getBottom(), page.getChildAt(1).getTop());
        // The text starts with the title, a blank line, then item 1.
        assertTrue(text.getText().toString().startsWith("用户协议\n\n1. "));
        screen.findViewById(R.id.left_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void initProvinceDatasReadsTheProvincesCitiesAndDistrictsOfTheAsset() throws Exception {
        GzwAgreementActivity screen = open();
        // The method is private and declared on BaseActivity, so it is looked up on that class,
        // opened with setAccessible, and invoked on the screen.
        Method init = BaseActivity.class.getDeclaredMethod("initProvinceDatas");
        init.setAccessible(true);
        init.invoke(screen);
        // The asset read here must yield two provinces, their cities and districts, and zip codes
        // keyed by district name.
        assertArrayEquals(new String[]{"北京市", "广东省"}, (String[]) field(screen, "mProvinceDatas"));
        assertArrayEquals(new String[]{"广州市", "深圳市"},
                (String[]) ((Map<?, ?>) field(screen, "mCitisDatasMap")).get("广东省"));
        assertArrayEquals(new String[]{"福田区", "南山区"},
                (String[]) ((Map<?, ?>) field(screen, "mDistrictDatasMap")).get("深圳市"));
        assertEquals("510630", ((Map<?, ?>) field(screen, "mZipcodeDatasMap")).get("天河区"));
        // After parsing, the current selection must be 北京市 / 北京市 / 东城区 with zip 100010; joining
        // the four fields with spaces compares them in one assertion.
        assertEquals("北京市 北京市 东城区 100010", field(screen, "mCurrentProviceName") + " "
                + field(screen, "mCurrentCityName") + " " + field(screen, "mCurrentDistrictName") + " "
                + field(screen, "mCurrentZipCode"));
    }

    private static Object field(Object screen, String name) throws Exception {
        // getDeclaredField only sees fields declared on the exact class, so the lookup is on
        // BaseActivity, not on the screen's own class.
        Field field = BaseActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }
}
