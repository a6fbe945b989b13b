/*
 * Adapter for callers that want the single-list denial: grants and that denial must be
 * implemented, while the three-list denial does nothing by default.
 */
package cn.v2.permission.listener;

import java.util.List;

/**
 * 一种权限请求结果回调.
 */

public abstract class PermissionListener implements BasePermissionListener {

    @Override
    public abstract void onGranted(List<String> grantedPermissions);

    @Override
    public abstract void onDenied(List<String> deniedPermissions);

    @Override
    public void onDenied(List<String> grantedPermissions, List<String> willDeniedPermissions,
        List<String> neverAskPermissions) {

    }
}
