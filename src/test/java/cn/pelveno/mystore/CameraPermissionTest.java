/*
 * Tests the camera permission flow behind 拍照 on the head image of RuntStoreDetailActivity, reached
 * from the home screen's set button. An explanation dialog comes first, and its positive button
 * adds a PermissionFragment that asks for CAMERA. The test plays the system prompt itself by
 * feeding a REQUEST_PERMISSIONS result back to the screen. A grant opens the camera with request
 * code 3001 and stores PermissionCamera. A refusal either lets the next tap ask again or, once no
 * rationale is due, offers the app's settings page.
 */
package cn.pelveno.mystore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.qxtec.xrmz2.AppTest;
import cn.qxtec.xrmz2.R;
import cn.v2.permission.PermissionFragment;
import cn.v2.sp.SpManage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera gate, from the store screen's "拍照" (head image).
 */
public class CameraPermissionTest extends AppTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Used for the shop preferences and for the package manager's rationale setting.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Logs in, opens the store screen from the set button, and waits until the tv text has been
     * filled from the server. It then clears the recorded starts, so later checks see only the
     * intents the camera flow starts.
     */
    private RuntStoreDetailActivity storeScreen() {
        loginAs("13800000103", "abc12345");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.set).performClick();
        RuntStoreDetailActivity store = start(RuntStoreDetailActivity.class, next(main));
        waitFor("the shop's details", () -> ((TextView) store.findViewById(R.id.tv)).length() > 0);
        shadowOf(store).clearNextStartedActivities();
        return store;
    }

    /** Taps the head image, then "拍照" in the sheet that opens. */
    private static void takePhoto(RuntStoreDetailActivity store) {
        store.findViewById(R.id.top_image).performClick();
        // Idling the main looper lets the sheet's dialog fragment be added and laid out before its
        // rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            // Only a visible DialogFragment is searched; among the TextView children of its
            // item_list, the first whose text is exactly 拍照 is clicked.
            if (f instanceof DialogFragment && f.isVisible()) {
                ViewGroup rows = f.getView().findViewById(R.id.item_list);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    View row = rows.getChildAt(i);
                    if (row instanceof TextView && "拍照".equals(((TextView) row).getText().toString())) {
                        row.performClick();
                        // Idles again so the click's follow-up, either the explanation dialog or
                        // the camera start, has run before the caller looks for it.
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        // Reached when no visible sheet had a 拍照 row.
        throw new AssertionError("no 拍照 row");
    }

    private static AlertDialog dialog() {
        // Casts the latest dialog to the support AlertDialog; a dialog of another type throws
        // ClassCastException here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the button for a DialogInterface constant such as BUTTON_POSITIVE, then idles so the
     * work its listener posts runs.
     */
    private static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's permission prompt opened for the camera; the user answers it and it returns. */
    private static void answer(RuntStoreDetailActivity store, boolean grant) {
        // The permission request shows up as a start for result with the REQUEST_PERMISSIONS
        // action; it is taken off the recorded starts, and only CAMERA may have been asked for.
        ShadowActivity.IntentForResult prompt = shadowOf(store).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.intent.getAction());
        assertArrayEquals(new String[]{CAMERA}, shadowOf(store).getLastRequestedPermission().requestedPermissions);
        // The application's grant state is set to match the answer, so later permission checks see
        // it.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        }
        // The names and results arrays line up one to one, here one CAMERA entry, as the platform
        // reports them when the permission activity returns.
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(store).receiveResult(prompt.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCameraOpened(RuntStoreDetailActivity store) {
        // The camera must be the next recorded start for result, with ACTION_IMAGE_CAPTURE and
        // request code 3001.
        ShadowActivity.IntentForResult camera = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(3001, camera.requestCode);
    }

    @Test
    public void theCameraOpensOnceTheShopAllowsIt() {
        RuntStoreDetailActivity store = storeScreen();
        takePhoto(store);
        AlertDialog explain = dialog();
        assertEquals("拍照需要使用相机权限，请允许", message(explain));
        tap(explain, DialogInterface.BUTTON_POSITIVE);
        // The positive button must have added the PermissionFragment under the tag TAG_PERMISSION.
        assertTrue(store.getSupportFragmentManager().findFragmentByTag("TAG_PERMISSION") instanceof PermissionFragment);

        answer(store, true);
        assertCameraOpened(store);
        // A grant is remembered as PermissionCamera in the app preferences.
        assertTrue(SpManage.getAppSp(app).getBoolean("PermissionCamera"));

        // the next photo goes straight to the camera
        takePhoto(store);
        // Once granted, no AlertDialog explanation comes up and the camera opens directly.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertCameraOpened(store);
    }

    @Test
    public void aRefusalAsksAgainOrSendsTheShopToTheAppsSettings() {
        RuntStoreDetailActivity store = storeScreen();
        // the explanation cancelled: nothing is asked
        takePhoto(store);
        // Cancelling the explanation must leave no permission request recorded.
        tap(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(store).getLastRequestedPermission());

        // refused once: nothing opens, and the next photo asks again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // With a rationale still due, the refusal counts as a plain one: the latest dialog stays
        // the same explanation, nothing is started, and PermissionCamera stays false.
        takePhoto(store);
        AlertDialog explain = dialog();
        tap(explain, DialogInterface.BUTTON_POSITIVE);
        answer(store, false);
        assertEquals(explain, dialog());
        assertNull(shadowOf(store).getNextStartedActivityForResult());
        assertFalse(SpManage.getAppSp(app).getBoolean("PermissionCamera"));

        // refused for good: the settings prompt leads to the app's own settings page
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        // With no rationale due after a refusal, the denial counts as permanent, and the next
        // dialog lists 相机 under the denied permissions.
        takePhoto(store);
        tap(dialog(), DialogInterface.BUTTON_POSITIVE);
        answer(store, false);
        AlertDialog settings = dialog();
        assertEquals("以下权限已被拒绝，请在设置中开启：\n\n相机", message(settings));
        tap(settings, DialogInterface.BUTTON_POSITIVE);
        // Its positive button must open this package's application details page with the default
        // category and request code 11111.
        ShadowActivity.IntentForResult page = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
        assertEquals("package:cn.qxtec.xrmz2", page.intent.getDataString());
        assertTrue(page.intent.hasCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(11111, page.requestCode);
    }
}
