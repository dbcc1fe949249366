// Stand-in for the uni-app SDK's UniJSMethod: marks a module method that JS may call; uiThread
// says whether the host calls it on the main thread (true) or on its JS thread, where a returned
// value reaches JS at once (false).
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    boolean uiThread() default true;
}
