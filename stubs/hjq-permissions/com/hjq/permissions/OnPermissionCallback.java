// Stand-in for XXPermissions' OnPermissionCallback (pre-v18 signatures).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or all of the permissions are granted; all tells which. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions are denied; never is true if one of them was denied for good. */
    default void onDenied(List<String> permissions, boolean never) {}
}
