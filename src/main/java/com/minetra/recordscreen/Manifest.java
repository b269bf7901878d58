/*
 * Custom permission names as string constants, grouped in the nested permission class so code
 * refers to them as Manifest.permission.NAME; every value begins with the app's package name.
 */
package com.minetra.recordscreen;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.minetra.recordscreen.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.minetra.recordscreen.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.minetra.recordscreen.permission.MIPUSH_RECEIVE";
    public static final String TT_PANGOLIN="com.minetra.recordscreen.openadsdk.permission.TT_PANGOLIN";
    public static final String XGPUSH_RECEIVE="com.minetra.recordscreen.permission.XGPUSH_RECEIVE";
  }
}
