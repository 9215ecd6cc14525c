package com.galmevo.wujia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galmevo.airplug";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wujia";
  public static final int VERSION_CODE = 82311470;
  public static final String VERSION_NAME = "6.4";
}
