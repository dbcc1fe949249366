package com.transsion.oraimosound.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The method runs only once all these permissions are granted (PermissionsAspect).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permissions {

    /**
     * Permission names passed to XXPermissions. The method runs only if all of them are granted.
     */
    String[] value();
}
