package com.transsion.oraimosound.other;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.toast.ToastUtils;
import com.transsion.oraimosound.R;

import java.util.List;

/**
 * Permission request callback that tells the user when permissions were refused.
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // never is true when the user chose not to be asked again, so a different message is
        // shown.
        ToastUtils.show(never ? R.string.base_permission_denied_never : R.string.base_permission_denied);
    }
}
