/*
 * Runs runtime permission requests from a headless fragment and routes each result to the listener
 * registered for it. requestPermissions stores the listener under a random request code. The
 * system then answers in onRequestPermissionsResult, which removes that entry and sorts each
 * permission into granted, rationale or denied before calling the listener. The callback map is
 * the only shared state.
 */
package cn.v2.permission;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import cn.v2.permission.listener.BasePermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PermissionFragment extends Fragment {

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    private SparseArray<BasePermissionListener> mCallbacks = new SparseArray<>();
    private Random mCodeGenerator = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mCallbacks alive through rotation, so a pending result
        // still finds its listener.
        setRetainInstance(true);
    }

    private int makeRequestCode() {
        int requestCode;
        int tryCount = 0;
        do {
            // Codes lie in 0..65534, within the low 16 bits that support fragments allow; after
            // ten draws the last one is returned even if it is still in use.
            requestCode = mCodeGenerator.nextInt(0x0000FFFF);
            tryCount++;
        } while (mCallbacks.indexOfKey(requestCode) >= 0 && tryCount < 10);
        return requestCode;
    }



    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BasePermissionListener l = mCallbacks.get(requestCode);
        // The entry is removed before the null check, so each code is answered at most once.
        mCallbacks.remove(requestCode);

        if (l == null) {
            return;
        }

        List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));

        List<String> grantedList = new ArrayList<>();
        List<String> rationalList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();


        int length = grantResults.length;
        for (int i = 0; i < length; i++) {
            String p = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(p);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), p)) {
                rationalList.add(p);
            } else {
                deniedList.add(p);
            }
        }


        // Success needs at least one grant and no refusal. Two grants and one denial call both
        // onDenied overloads, and an empty result also counts as denied.
        if (grantedList.isEmpty() || !rationalList.isEmpty() || !deniedList.isEmpty()) {
            l.onDenied(permissionList);

            l.onDenied(grantedList, rationalList, deniedList);
        } else {
            l.onGranted(permissionList);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, BasePermissionListener l) {
        final int requestCode = makeRequestCode();
        mCallbacks.put(requestCode, l);
        requestPermissions(permissions, requestCode);
    }
}
