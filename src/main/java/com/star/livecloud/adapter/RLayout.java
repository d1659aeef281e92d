/*
 * Runtime-retained annotation placed on types, carrying a single layout resource id as its value.
 */
package com.star.livecloud.adapter;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RLayout {

    public @LayoutRes int value();
}
