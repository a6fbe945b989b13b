/*
 * Entry point for runtime permissions from a FragmentActivity. Below Android M, requestPermissions
 * reports every permission granted at once. From M up, it hands the request to one retained
 * PermissionFragment, found or added under a fixed tag. Static helpers show a dialog leading to
 * the app's settings page, open that page, and check whether permissions are already held.
 */
package cn.v2.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import cn.v2.permission.listener.BasePermissionListener;

import java.util.ArrayList;
import java.util.Arrays;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

public class PermissionsHelper {

    private static final String TAG_PERMISSION = "TAG_PERMISSION";
    private final FragmentActivity mActivity;

    public PermissionsHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    public static PermissionsHelper init(FragmentActivity activity) {
        return new PermissionsHelper(activity);
    }


    public void requestPermissions(String[] permissions, BasePermissionListener l) {
        // Below M, permissions are granted at install time, so the listener gets onGranted
        // synchronously with a list copy of the array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            l.onGranted(new ArrayList<>(Arrays.asList(permissions)));
        } else {
            PermissionFragment fragment = getPermissionFragment(mActivity);
            fragment.requestPermissions(permissions, l);
        }
    }

    /**
     * The fixed tag makes repeated calls reuse one fragment, so listeners from earlier pending
     * requests stay in the same callback map.
     */
    private PermissionFragment getPermissionFragment(FragmentActivity activity) {
        PermissionFragment permissionFragment = (PermissionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TAG_PERMISSION);

        if (permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // commitAllowingStateLoss avoids an exception after onSaveInstanceState, and
            // executePendingTransactions attaches the fragment now, because its requestPermissions
            // needs it attached.
            fragmentManager.beginTransaction().add(permissionFragment, TAG_PERMISSION).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return permissionFragment;
    }

    /**
     * Uses the platform AlertDialog rather than the support one. A null confirmButton becomes
     * "OK", and a null cancelButton leaves out the negative button, so opening settings is then
     * the only way out.
     */
    public static void requestDialogAgain(final Activity activity, final int requestCode, String title, String message, final String confirmButton, final String cancelButton) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
            builder.setPositiveButton(confirmButton == null ? "OK" : confirmButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startSettingActivity(activity, requestCode);
                    dialog.dismiss();
                }
            });

            if (cancelButton != null) {
                builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The settings result comes back to the activity's onActivityResult under requestCode, where
     * hasPermissions can recheck.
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

    public static void startSettingActivity(Fragment fragment, int requestCode) {
        try {
            Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + fragment.getContext().getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Below M every permission counts as held, and the null-context check only runs from M up.
     * Returns false at the first permission not granted; an empty perms array skips the loop and
     * returns true.
     */
    public static boolean hasPermissions(@NonNull Context context, @Size(min = 1) @NonNull String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
