/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.cm.aiyuyue;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.cm.aiyuyue.permission.JPUSH_MESSAGE" ;
  }
}
