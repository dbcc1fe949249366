/*
 * Drops repeated calls of @SingleClick methods. It keeps only the key and time of the last call
 * that passed, so a different call in between lets a repeat of the first call through.
 */
package com.transsion.oraimosound.aop;

import android.os.SystemClock;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Drops a second call of a @SingleClick method (same object, same arguments) within its interval.
 */
@Aspect
public class SingleClickAspect {

    private long mLastTime;
    private String mLastKey;

    @Around("execution(@com.transsion.oraimosound.aop.SingleClick * *(..)) && @annotation(singleClick)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        // The key combines the target's identity hash, the full signature and the arguments' text,
        // so identical calls on two objects differ.
        String key = System.identityHashCode(joinPoint.getThis()) + joinPoint.getSignature().toLongString()
                + Arrays.toString(joinPoint.getArgs());
        long now = SystemClock.elapsedRealtime();
        // With the default 1000 ms: a call at 5000 passes, a repeat at 5600 is dropped, and one at
        // 6100 passes, because dropped calls leave mLastTime at 5000.
        if (key.equals(mLastKey) && now - mLastTime < singleClick.value()) {
            Timber.tag("SingleClick").i("%s dropped: within %d ms", joinPoint.getSignature().toShortString(), singleClick.value());
            return null;
        }
        mLastTime = now;
        mLastKey = key;
        return joinPoint.proceed();
    }
}
