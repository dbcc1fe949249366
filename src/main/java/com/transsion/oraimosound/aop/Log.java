package com.transsion.oraimosound.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Calls of the method are logged with their arguments and duration, under this tag (LogAspect).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Log {

    /**
     * The Timber tag for both call lines. Methods with no value share "AppLog".
     */
    String value() default "AppLog";
}
