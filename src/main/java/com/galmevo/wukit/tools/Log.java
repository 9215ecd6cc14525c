package com.galmevo.wukit.tools;

/**
 * Log channels of the kit. Each channel is a {@link Logger} with its own tag; messages are
 * String.format-style. v/d/i/w/e print only while debugging is on, f always prints.
 */
public class Log {
    /** Set by DebugAdbReceiver: print the v/d/i/w/e messages of a release build too. */
    public static boolean DEBUG_ADB = false;
    /** Set by DebugAdbReceiver: also append every printed message to the channel's file. */
    public static boolean DEBUG_WRITE_TO_FILE = false;

    public static final Logger Tools = new Logger("Tools");
    public static final Logger Fragment = new Logger("Fragment");
    public static final Logger Activity = new Logger("Activity");
    public static final Logger Clib = new Logger("Clib");
    public static final Logger Speech = new Logger("Speech");
    public static final Logger History = new Logger("History");
    public static final Logger SmartConfig = new Logger("SmartConfig");
    public static final Logger Upgrade = new Logger("Upgrade");
    public static final Logger Storager = new Logger("Storager");
    public static final Logger Bitmap = new Logger("Bitmap");
    public static final Logger Http = new Logger("Http");
    public static final Logger CodeMatch = new Logger("CodeMatch");
    public static final Logger KeyLearn = new Logger("KeyLearn");
    public static final Logger Dict = new Logger("Dict");
    public static final Logger Camera = new Logger("Camera");
    public static final Logger Community = new Logger("Community");
    public static final Logger Lnkg = new Logger("Lnkg");
    public static final Logger Dev = new Logger("Dev");
}
