package com.star.livecloud.fanpermission;

public interface FanPermissionListener {
    /** Every permission asked for is held. */
    void permissionRequestSuccess();

    /**
     * Some were refused: the granted ones, the refused ones, and those refused with "don't ask
     * again" (which only the settings screen can grant now).
     */
    void permissionRequestFail(String[] grantedPermissions, String[] deniedPermissions, String[] forceDeniedPermissions);
}
