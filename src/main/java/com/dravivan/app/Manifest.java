/*
 * Holds a permission name as a string constant in a nested class.
 */
package com.dravivan.app;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.sydaren.youxun.permission.MIPUSH_RECEIVE";
  }
}
