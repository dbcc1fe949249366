package com.transsion.oraimosound.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A repeated call with the same arguments within the interval (ms) is dropped (SingleClickAspect).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {

    /**
     * Interval in milliseconds. With 1000, a repeat within one second is dropped.
     */
    long value() default 1000;
}
