package cn.v2.permission.listener;

import java.util.List;

/**
 * 权限请求结果回调
 */

public interface BasePermissionListener {

    /**
     * 授予接口
     * @param grantedPermissions 同意授予的权限
     */
    void onGranted(List<String> grantedPermissions);

    /**
     * 拒绝接口 - 第一种
     * @param deniedPermissions 拒绝的权限
     */
    void onDenied(List<String> deniedPermissions);

    /**
     * 拒绝接口
     * @param grantedPermissions 同意的权限
     * @param willDeniedPermissions 当前请求但会被拒绝的权限
     * @param neverAskPermissions 权限已经被永久恒定为拒绝的权限
     */
    void onDenied(List<String> grantedPermissions,
                  List<String> willDeniedPermissions,
        List<String> neverAskPermissions);
}
