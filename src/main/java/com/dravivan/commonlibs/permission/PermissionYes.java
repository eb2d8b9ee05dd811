/*
 * Runtime-retained method annotation with an int value defaulting to 0, so its value can be read
 * reflectively.
 */
package com.dravivan.commonlibs.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * action when get accredit.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionYes {

    int value() default 0;

}
