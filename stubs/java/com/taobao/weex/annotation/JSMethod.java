/*
 * Plain stand-in for the Weex runtime's marker of methods a page may call. WXSDKInstance looks
 * it up by reflection; uiThread is kept for the sources but ignored: calls run on the caller's
 * thread.
 */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {

    boolean uiThread() default true;
}
