/*
 * Shows a non-cancelable dialog naming the permission groups that were refused, with a button that
 * opens the app's system settings page. Each showSetting overload builds its message through
 * transformText, which maps permission names to localized group labels. Its positive button calls
 * the matching startSettingActivity, so the result returns to the given Activity or Fragment under
 * requestCode. The negative button runs the caller's listener.
 */
package cn.v2.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.qxtec.xrmz2.R;

import java.util.ArrayList;
import java.util.List;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

public class PermissionSetting {
    public static void showSetting(final Activity activity, final int requestCode, List<String> permissions, DialogInterface.OnClickListener refuseClickListener) {

        // Labels are joined one per line and passed as the format argument of
        // message_permission_always_failed.
        final String message = activity.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", transformText(activity, permissions)));

        // Because setCancelable(false) blocks back and outside taps, the two buttons are the only
        // way to close the dialog.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSettingActivity(activity, requestCode);
                    }
                })
                .setNegativeButton(R.string.cancel, refuseClickListener)
                .show();
    }

    /**
     * Fragment variant; getContext() is null while the fragment is detached, so call this only
     * while it is attached.
     */
    public static void showSetting(final Fragment fragment, final int requestCode, List<String> permissions, DialogInterface.OnClickListener refuseClickListener) {
        final Context context = fragment.getContext();
        final String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", transformText(context, permissions)));

        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starting through the fragment delivers the result to the fragment's
                        // onActivityResult, not the host activity's.
                        startSettingActivity(fragment, requestCode);
                    }
                })
                .setNegativeButton(R.string.cancel, refuseClickListener)
                .show();
    }

    /**
     * Opens the app's details page in system settings. Any exception from building or starting the
     * intent is printed and swallowed, so the caller sees no error and gets no result.
     */
    public static void startSettingActivity(Activity context, int requestCode) {
        try {
            Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the Activity overload, but the result comes back to the fragment under requestCode.
     */
    private static void startSettingActivity(Fragment fragment, int requestCode) {
        try {
            Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + fragment.getContext().getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each permission to one localized group label, keeping first-seen order and skipping
     * repeats; unlisted permissions add nothing. For example, fine location, coarse location and
     * camera give two lines: location, then camera.
     */
    private static List<String> transformText(Context context, List<String> permissions) {
        List<String> message = new ArrayList<>();
        for (String p : permissions) {
            // A switch on a String compares with equals, so a null entry throws
            // NullPointerException.
            switch (p) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    String mLocation = context.getString(R.string.permission_name_location);
                    // Both permissions of a pair map to the same label, so the contains check
                    // keeps it from appearing twice.
                    if (!message.contains(mLocation)) {
                        message.add(mLocation);
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    String mStorage = context.getString(R.string.permission_name_storage);
                    if (!message.contains(mStorage)) {
                        message.add(mStorage);
                    }
                    break;
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                    String mContacts = context.getString(R.string.permission_name_contacts);
                    if (!message.contains(mContacts)) {
                        message.add(mContacts);
                    }
                    break;
                case Manifest.permission.CAMERA:
                    String mCamera = context.getString(R.string.permission_name_camera);
                    if (!message.contains(mCamera)) {
                        message.add(mCamera);
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    String mPhone = context.getString(R.string.permission_name_phone);
                    if (!message.contains(mPhone)) {
                        message.add(mPhone);
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    String mMicrophone = context.getString(R.string.permission_name_microphone);
                    if (!message.contains(mMicrophone)) {
                        message.add(mMicrophone);
                    }
                    break;
            }
        }
        return message;
    }
}
