/*
 * Checks under Robolectric that a screen's progress dialog shows, closes once handleResult gets a
 * reply, and stays hidden when it is asked for on a screen that is finishing.
 */
package cn.pelveno.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.pelveno.mystore.GzwAgreementActivity;
import cn.qxtec.xrmz2.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BaseActivityTest extends AppTest {

    @Test
    public void theProgressDialogFollowsTheScreenAndTheReply() {
        GzwAgreementActivity screen = start(GzwAgreementActivity.class, new Intent().putExtra("title", "用户协议"));
        screen.showProgressDialog("正在加载数据···");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // a refusal that carries no msg
        Map<String, Object> reply = new HashMap<String, Object>();
        // A result of 0 with no msg key must close the dialog and fall back to the network-failure
        // toast; the closing is polled for with waitFor.
        reply.put("result", 0);
        screen.handleResult(reply, 1, null, new Handler());
        waitFor("the refusal", () -> !progress.isShowing());
        assertEquals("网络连接失败，请检查网络", toast());

        // a screen that is closing shows no dialog
        screen.finish();
        // The four-argument overload is given a screen that has already called finish, so the
        // latest dialog must not be showing.
        screen.showProgressDialog("正在加载数据···", true, false, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
