/*
 * Around-advice for @Log methods that writes two debug lines under the annotation's tag: one with
 * the short signature and arguments before the call, and one with the elapsed milliseconds and the
 * result after it.
 */
package com.transsion.oraimosound.aop;

import android.os.SystemClock;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Logs each call of a @Log method: its arguments, then its result and how long it took.
 */
@Aspect
public class LogAspect {

    @Around("execution(@com.transsion.oraimosound.aop.Log * *(..)) && @annotation(log)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Log log) throws Throwable {
        String method = joinPoint.getSignature().toShortString();
        Timber.tag(log.value()).d("⇢ %s %s", method, Arrays.toString(joinPoint.getArgs()));
        // elapsedRealtime is monotonic, so changes to the wall clock do not distort the duration.
        long start = SystemClock.elapsedRealtime();
        // If the method throws, the exception propagates and the second line is not written.
        Object result = joinPoint.proceed();
        Timber.tag(log.value()).d("⇠ %s [%d ms] = %s", method, SystemClock.elapsedRealtime() - start, result);
        return result;
    }
}
