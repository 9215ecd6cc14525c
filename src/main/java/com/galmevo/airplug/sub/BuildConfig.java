package com.galmevo.airplug.sub;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galmevo.airplug";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlePlayFlavor";
  public static final int VERSION_CODE = 60452;
  public static final String VERSION_NAME = "4.8";
}
