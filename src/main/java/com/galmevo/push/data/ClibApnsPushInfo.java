/*
 * Describes one phone's push registration and sends it to native code. The constructor fills in
 * phone type, token, SDK level, a notification title prefix, package name and language. Each
 * operation method sets mAction, and sometimes mNeedPush, before passing this object to a native
 * call. The native result is always mapped through KitRs.clibRsMap before it is returned. The
 * static native entry points also serve ClibApnsMultiConfig and ClibApnsMultiResult, which call
 * them through this class.
 */
package com.galmevo.push.data;

import android.os.Build;

import com.galmevo.alarm.R;
import com.galmevo.base.app.BaseApplication;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

/**
 * Apple推送服务请求信息.
 *
 */
public class ClibApnsPushInfo implements Cloneable {

    /**
     * 获取信息
     */
    public static final byte ACTION_QUERY = 0;
    /**
     * 添加信息
     */
    public static final byte ACTION_ADD = 1;
    /**
     * 修改信息
     */
    public static final byte ACTION_MODIFY = 2;
    /**
     * 删除信息
     */
    public static final byte ACTION_DELETE = 3;

    /**
     * Field names in the listed order, given as strings. ClibApnsMultiConfig repeats this list and
     * appends its own two names, so a change here has to be made there as well.
     */
    public static String[] memberSequence() {
        return new String[] {
               "mAction",
                "mPhoneType",
                "mNeedPush",
                "mToken",
                "mPhoneVer",
                "mMsgPrefix",
                "mApkName",
                "mLanguage",
        };
    }

    /**
     * Each native call receives the Java class name from JniUtil.toJniClassName together with the
     * object. The handle-based and serial-based variants address the device in different ways.
     */
    public static native int jniConfigPushApns(int handle, String clsName, ClibApnsPushInfo info);
    public static native int jniConfigPushApnsBySn(long sn, String clsName, ClibApnsPushInfo info);
    public static native int jniUpdatePushApns(int devSn, String clsName, ClibApnsPushInfo info);
    public static native int jniConfigMultiPushApns(String clsName, ClibApnsMultiConfig info);
    public static native int jniUpdateMultiPushResult(String clsName, ClibApnsMultiResult info);
    public static native int jniResetPushApns(String clsName);

    public ClibApnsPushInfo(String lang, byte phoneType, String token) {
        mPhoneType = phoneType;
        mToken = token;
        // SDK level of the running phone as text; for example, 28 becomes "28".
        mPhoneVer = String.valueOf(Build.VERSION.SDK_INT);
        // Title prefix built by formatting the alarm title string into the format string, both
        // read through ThemeManager.
        mMsgPrefix = String.format(ThemeManager.getString(R.string.bsvw_notification_alarm_format_title), ThemeManager.getString(R.string.bsvw_notification_alarm_title));
        mApkName = BaseApplication.getGlobalContext().getPackageName();
        mLanguage = lang;
    }

    /**
     * Field initializers run before the constructor body, so a new object starts as an add request
     * with push enabled.
     */
    public byte mAction = ACTION_ADD;
    public boolean mNeedPush = true;
    public byte mPhoneType;
    public String mToken;
    public String mPhoneVer;
    public String mMsgPrefix;
    public String mApkName;
    public String mLanguage;

    public byte getAction() {
        return mAction;
    }

    public byte getPhoneType() {
        return mPhoneType;
    }

    public String getToken() {
        return mToken;
    }

    public String getPhoneVer() {
        return mPhoneVer;
    }

    public String getMsgPrefix() {
        return mMsgPrefix;
    }

    public String getApkName() {
        return mApkName;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public boolean isNeedPush() {
        return mNeedPush;
    }

    public void setAction(byte action) {
        mAction = action;
    }

    public void setPhoneType(byte phoneType) {
        this.mPhoneType = phoneType;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setPhoneVer(String phoneVer) {
        this.mPhoneVer = phoneVer;
    }

    public void setMsgPrefix(String msgPrefix) {
        this.mMsgPrefix = msgPrefix;
    }

    public void setApkName(String apkName) {
        this.mApkName = apkName;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public void setNeedPush(boolean needPush) {
        this.mNeedPush = needPush;
    }

    /**
     * 设置该设备绑定了该用户
     * */
    public int addConfigPush(int handle) {
        Log.Tools.d("Push      addConfigPush"
                +"       handle : " + handle
                + ", PhoneType : " + mPhoneType);
        // Add always sets mNeedPush back to true, which undoes an earlier delete on this same
        // object.
        mAction = ACTION_ADD;
        mNeedPush = true;
        int rs = jniConfigPushApns(handle, JniUtil.toJniClassName(ClibApnsPushInfo.class), this);
        return KitRs.clibRsMap(rs);
    }

    @Override
    protected ClibApnsPushInfo clone() throws CloneNotSupportedException {
        return (ClibApnsPushInfo) super.clone();
    }

    /**
     * 查询该设备是否绑定了关联的app
     * */
    public int queryConfigPush(int handle) {
        Log.Tools.d("Push      queryConfigPush"
                +"       handle : " + handle
                + ", PhoneType : " + mPhoneType);
        // Query changes only the action and leaves mNeedPush as it was, so a query made after
        // deleteConfigPush sends mNeedPush false.
        mAction = ACTION_QUERY;
        int rs = jniConfigPushApns(handle, JniUtil.toJniClassName(ClibApnsPushInfo.class), this);
        return KitRs.clibRsMap(rs);
    }

    /**
     * 从该设备移除该用户
     * */
    public int deleteConfigPush(long sn) {
        Log.Tools.d("Push      deleteConfigPush"
                + "       sn : " + sn
                + ", PhoneType : " + mPhoneType);
        mAction = ACTION_DELETE;
        mNeedPush = false;
        // Unlike add and query, delete addresses the device by serial through
        // jniConfigPushApnsBySn rather than by handle.
        int rs = jniConfigPushApnsBySn(sn, JniUtil.toJniClassName(ClibApnsPushInfo.class), this);
        return KitRs.clibRsMap(rs);
    }

}
