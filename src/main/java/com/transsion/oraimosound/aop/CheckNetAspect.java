/*
 * Around-advice for @CheckNet methods: when NetworkUtils finds no connection it shows the
 * network-unavailable toast and skips the method body; otherwise the method runs and its result is
 * returned.
 */
package com.transsion.oraimosound.aop;

import com.blankj.utilcode.util.NetworkUtils;
import com.hjq.toast.ToastUtils;
import com.transsion.oraimosound.R;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Skips a @CheckNet method when there is no network, with a toast.
 */
@Aspect
public class CheckNetAspect {

    @Around("execution(@com.transsion.oraimosound.aop.CheckNet * *(..))")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.base_network_unavailable);
            // A skipped call gives its caller null instead of the method's result.
            return null;
        }
        return joinPoint.proceed();
    }
}
