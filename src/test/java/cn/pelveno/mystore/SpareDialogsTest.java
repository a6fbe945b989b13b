/*
 * Exercises five dialog classes under Robolectric, each built and shown over a
 * GzwAgreementActivity that is started fresh before every test. Taps go through
 * findViewById(...).performClick() followed by a waitFor, and row() waits until a ListView has
 * laid out enough children before reading one. Clicks that the dialogs pass to their listeners are
 * gathered in clicks, so tests can assert both which buttons reported and in what order.
 * GzwBiliAdapter.selected is static, so it keeps its value across tests unless openScreen resets
 * it.
 */
package cn.pelveno.mystore;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pelveno.adapter.GzwBiliAdapter;
import cn.pelveno.dialog.GzwPercentDialog;
import cn.pelveno.dialog.RuntGoodTypeDialog;
import cn.pelveno.dialog.RuntInputDialog;
import cn.pelveno.dialog.RuntShareDialog;
import cn.pelveno.dialog.RuntViewTipDialog;
import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The dialogs that no screen opens yet, shown from the agreement screen as a caller would.
 */
public class SpareDialogsTest extends AppTest {

    private GzwAgreementActivity screen;
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time; index
     * 0 is the first click reported in that test.
     */
    private final List<Integer> clicks = new ArrayList<Integer>();

    @Before
    public void openScreen() {
        // The percent test leaves this static at 4 (it waits for exactly that value). Without the
        // reset, a later test would start with a row already highlighted.
        GzwBiliAdapter.selected = 0;
        screen = start(GzwAgreementActivity.class, new Intent().putExtra("title", "用户协议"));
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The condition is always true, so the wait ends at its first check; the call is kept for
        // the pending work waitFor lets run before checking.
        waitFor("the tap", () -> true);
    }

    private View row(ListView list, int position) {
        waitFor("the rows", () -> list.getChildCount() > position);
        // ListView children are only the rows on screen, indexed from the first visible one. The
        // wait above counts children from index 0, so it holds only while the list is scrolled to
        // the top.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void inputDialogHandsTheTypedTextToOkAndClosesOnClose() {
        final RuntInputDialog dialog = new RuntInputDialog(screen, R.style.gzwDialogTheme, "添加分类",
                v -> clicks.add(v.getId()));
        dialog.show();
        assertEquals("添加分类", dialog.txtTitle.getText().toString());
        dialog.editInput.setText("饮料");
        tap(dialog, R.id.btn_ok);
        assertEquals(R.id.btn_ok, (int) clicks.get(0));
        assertEquals("饮料", dialog.editInput.getText().toString());
        // OK reports its click but leaves the dialog open and the typed text in place; closing is
        // left to the close button.
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.btn_close);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void goodTypeDialogChecksOnlyTheTappedType() {
        RuntGoodTypeDialog dialog = new RuntGoodTypeDialog(screen, R.style.gzwDialogTheme, v -> clicks.add(v.getId()));
        for (String name : new String[]{"水果", "饮料", "零食"}) {
            Map<String, Object> type = new HashMap<String, Object>();
            type.put(dialog.TEXT, name);
            // Only "水果" starts selected, so the test can see the check move from row 0 to row 2.
            type.put(dialog.SELECT, name.equals("水果"));
            dialog.dataList.add(type);
        }
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.list_good_type);
        assertEquals("零食", ((TextView) row(list, 2).findViewById(R.id.txt_type_name)).getText().toString());
        // The tap goes to the row's rel_type container, not to the toggle itself.
        row(list, 2).findViewById(R.id.rel_type).performClick();
        // The check marks are redrawn after the tap, so all three rows are polled until row 2 is
        // the only one checked.
        waitFor("the checks", () -> checked(row(list, 2)) && !checked(row(list, 0)) && !checked(row(list, 1)));
        // The SELECT flags change inside the same maps the test added, so dataList reflects the
        // tap directly.
        assertEquals(true, dialog.dataList.get(2).get(dialog.SELECT));
        assertEquals(false, dialog.dataList.get(0).get(dialog.SELECT));
        tap(dialog, R.id.rel_add_type);
        tap(dialog, R.id.btn_ok);
        assertEquals(R.id.rel_add_type, (int) clicks.get(0));
        assertEquals(R.id.btn_ok, (int) clicks.get(1));
    }

    private static boolean checked(View row) {
        return ((CompoundButton) row.findViewById(R.id.tog_type)).isChecked();
    }

    @Test
    public void percentDialogPutsTheTappedPercentIntoTheField() {
        TextView field = new TextView(screen);
        field.setText("10");
        GzwPercentDialog dialog = new GzwPercentDialog(screen, R.style.gzwDialogTheme, field);
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.bili_lv);
        // The list has 50 rows. Position 4 is labelled "5%", so at that row the label is one more
        // than the position.
        assertEquals(50, list.getAdapter().getCount());
        TextView row4 = (TextView) row(list, 4).findViewById(R.id.bili_text);
        assertEquals("5%", row4.getText().toString());
        list.performItemClick(row(list, 4), 4, 4);
        waitFor("the highlight", () -> GzwBiliAdapter.selected == 4);
        // A selected row's label turns opaque white (ARGB 0xFFFFFFFF).
        assertEquals(0xFFFFFFFF, ((TextView) row(list, 4).findViewById(R.id.bili_text)).getCurrentTextColor());
        tap(dialog, R.id.bili_qd);
        // The field gets the number without the percent sign: row 4's "5%" is written as "5".
        assertEquals("5", field.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void percentDialogOkWithoutATapAndCancelKeepTheField() {
        TextView field = new TextView(screen);
        field.setText("10");
        GzwPercentDialog dialog = new GzwPercentDialog(screen, R.style.gzwDialogTheme, field);
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.bili_lv);
        tap(dialog, R.id.bili_qd);
        // With selected reset to 0 and no row tapped, OK leaves "10" in place, so no pick means no
        // write.
        assertEquals("10", field.getText().toString());

        // The same dialog is shown again after OK closed it, and the list found before is reused.
        dialog.show();
        list.performItemClick(row(list, 2), 2, 2);
        // Cancel throws away the pick made at row 2, so the field still reads "10".
        tap(dialog, R.id.bili_qx);
        assertEquals("10", field.getText().toString());
    }

    @Test
    public void tipDialogShowsItsMessageAndReportsTheButtons() {
        RuntViewTipDialog dialog = new RuntViewTipDialog(screen, R.style.AlertDialogTheme);
        dialog.setOnclickListener(v -> clicks.add(v.getId()));
        dialog.setMessage("提示", "确定删除该分类？");
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals("确定删除该分类？", ((TextView) dialog.findViewById(R.id.txt_dialog_content)).getText().toString());
        dialog.setMessage("", "删除后不可恢复");
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals("删除后不可恢复", ((TextView) dialog.findViewById(R.id.txt_dialog_content)).getText().toString());
        tap(dialog, R.id.btn_dialog_cancel);
        tap(dialog, R.id.btn_dialog_ok);
        assertEquals(R.id.btn_dialog_cancel, (int) clicks.get(0));
        assertEquals(R.id.btn_dialog_ok, (int) clicks.get(1));
    }

    @Test
    public void shareDialogSharesThePageToTheTappedTarget() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", "我的小店");
        params.put("content", "欢迎光临");
        params.put("url", "https://shop.example/s/1");
        screen.showShareDialog(params);
        // The screen builds the dialog itself, so the test reaches it through Robolectric's record
        // of the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RuntShareDialog && dialog.isShowing());
        tap(dialog, R.id.btn_share_weichat);
        assertFalse(dialog.isShowing());
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser does.
        Intent send = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, content and url joined by newlines, in that order.
        assertEquals("我的小店\n欢迎光临\nhttps://shop.example/s/1", send.getStringExtra(Intent.EXTRA_TEXT));

        screen.showShareDialog(params);
        tap(ShadowDialog.getLatestDialog(), R.id.btn_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancel closes the dialog without starting anything.
        assertNull(next(screen));

        // With null params, tapping a target shows a toast instead of sharing.
        screen.showShareDialog(null);
        tap(ShadowDialog.getLatestDialog(), R.id.btn_share_qq);
        assertEquals("请提交分享内容", toast());
        assertNull(next(screen));
    }
}
