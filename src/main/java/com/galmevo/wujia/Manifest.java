/*
 * Custom permission name constants under the application package, covering push message delivery,
 * push message processing and read and write access to the push provider.
 */
package com.galmevo.wujia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.galmevo.airplug.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.galmevo.airplug.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.galmevo.airplug.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.galmevo.airplug.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.galmevo.airplug.permission.PUSH_WRITE_PROVIDER";
  }
}
