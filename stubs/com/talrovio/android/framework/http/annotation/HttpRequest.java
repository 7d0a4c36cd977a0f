// Replacement for the maker's framework (a small working stand-in): where a request class is sent.
package com.talrovio.android.framework.http.annotation;

import com.talrovio.android.framework.http.app.ParamsBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * host is an alias the builder maps to a base URL; the builder's buildUri makes the URL.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpRequest {
    String host();

    String path();

    Class<? extends ParamsBuilder> builder();

    String[] signs() default {};
}
