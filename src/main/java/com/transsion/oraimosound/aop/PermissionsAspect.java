/*
 * Around-advice for @Permissions methods. It finds an activity: the advised object itself, a
 * Fragment's host, or else the top activity. It then asks XXPermissions for the listed
 * permissions. The advice returns at once; the method body runs later, inside the grant callback,
 * and only when every permission was granted, so its result is never returned to the caller.
 */
package com.transsion.oraimosound.aop;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.permissions.XXPermissions;
import com.transsion.oraimosound.other.PermissionCallback;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.List;

import timber.log.Timber;

/**
 * Asks for the permissions of a @Permissions method and runs it once all of them are granted.
 */
@Aspect
public class PermissionsAspect {

    @Around("execution(@com.transsion.oraimosound.aop.Permissions * *(..)) && @annotation(permissions)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        Object target = joinPoint.getThis();
        Activity activity;
        // A Fragment's getActivity is null when it is detached, which the check below catches.
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (target instanceof Fragment) {
            activity = ((Fragment) target).getActivity();
        } else {
            activity = ActivityUtils.getTopActivity();
        }
        // Without a live activity nothing is requested and the method never runs.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        XXPermissions.with(activity)
                .permission(permissions.value())
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // With only some permissions granted, the method is not run.
                        if (!all) {
                            return;
                        }
                        try {
                            // This runs after the advice has returned, so no caller can receive a
                            // throwable; it is logged instead.
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            Timber.e(throwable);
                        }
                    }
                });
    }
}
