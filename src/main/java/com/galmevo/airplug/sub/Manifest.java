package com.galmevo.airplug.sub;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Lowercase nested class name mirrors Android's generated android.Manifest.permission layout.
   */
  public static final class permission {
    /** Permission required to receive MiPush messages */
    public static final String MIPUSH_RECEIVE = "com.galmevo.airplug.permission.MIPUSH_RECEIVE";
  }
}
