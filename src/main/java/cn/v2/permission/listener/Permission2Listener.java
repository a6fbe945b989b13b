/*
 * Adapter for callers that want the three-list denial: grants and that denial must be implemented,
 * while the single-list denial does nothing.
 */
package cn.v2.permission.listener;

import java.util.List;

public abstract class Permission2Listener implements BasePermissionListener {

    @Override
    public void onDenied(List<String> deniedPermissions) {

    }

    @Override
    public abstract void onGranted(List<String> grantedPermissions);

    @Override
    public abstract void onDenied(List<String> grantedPermissions, List<String> willDeniedPermissions,
        List<String> neverAskPermissions);
}
