/*
 * Picks and registers the phone's push channel, and routes notification taps into the app.
 * registerPush chooses a vendor service from the device manufacturer. It falls back to JPush when
 * no vendor matches or the vendor's registration fails, and turns JPush off when a vendor
 * succeeds. setRegId accepts tokens only from the active channel, persists them in shared
 * preferences, and clears registrations tied to the token through PushConfigManager on first run
 * or when the token changes. commNotifyEnterance hands a tapped notification's serials to the
 * registered push interface while activities exist, and otherwise launches the app with them as an
 * extra.
 */
package com.galmevo.push;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.app.BaseApplication;
import com.galmevo.push.huawei.HuaweiPush;
import com.galmevo.push.jpush.JPush;
import com.galmevo.push.oppo.OPush;
import com.galmevo.push.vivo.VivoPush;
import com.galmevo.push.xiaomi.MiPush;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class PushManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PushManager instance;
    /**
     * Channel codes compared against mPhoneType. UNKNOW is only the value before registerPush
     * runs, since getPhoneType never returns it.
     */
    public static byte TYPE_PHONE_UNKNOW = 0;
    public static byte TYPE_PHONE_HUAWEI = 1;
    public static byte TYPE_PHONE_MI = 2;
    public static byte TYPE_PHONE_OPPO = 3;
    public static byte TYPE_PHONE_VIVO = 4;
    public static byte TYPE_PHONE_JIGUANG = 5;

    /**
     * Bundle keys that PushLauncherHelper.shortcutEnterance reads back.
     */
    public static String PUSH_DEV_SN = "dev_sn";
    public static String PUSH_DEV_MASTER_SN = "dev_master_sn";
    /**
     * Preference keys for the last saved token and the first-run flag, both used by setRegId.
     */
    public static String KEY_PUSH_TOKEN = "ksy_push_token";
    public static String KEY_IS_FIRST_RUN = "ksy_is_first_run";

    /**
     * UNKNOW until registerPush runs; afterwards it holds a vendor code or JIGUANG.
     */
    private byte mPhoneType = TYPE_PHONE_UNKNOW;
    private PushConfigManager mPushConfigManager = new PushConfigManager();
    private String mRegId;
    private ISharedPrf mSharedPrf = StoreManager.getInstance().getDefaultSharedPrfInterface();
    private BasePush mPush;

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private byte getPhoneType() {
        // Any manufacturer not listed below, compared case-insensitively, gets JIGUANG.
        byte type = TYPE_PHONE_JIGUANG;
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            type = TYPE_PHONE_MI;
        } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            type = TYPE_PHONE_HUAWEI;
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            type = TYPE_PHONE_VIVO;
        } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            type = TYPE_PHONE_OPPO;
        }
        Log.Tools.d("getPhoneType   type=" + type);
        return type;
    }

    public void commNotifyEnterance(String sn, String masterSn, int type) {
        try {
            // Both serials arrive as strings. A null or non-numeric value throws and ends in the
            // catch, so nothing opens.
            long commSn = Long.valueOf(sn);
            long commMasterSn = Long.valueOf(masterSn);
            //传进来的参数bundle
            Bundle b = new Bundle();
            b.putLong(PUSH_DEV_SN, commSn);
            b.putLong(PUSH_DEV_MASTER_SN, commMasterSn);
            // With activities alive, the bundle goes straight to the push interface. If no
            // interface is registered, the tap is dropped.
            if (isAppRunning()) {
                //app已经运行，直接交给推送入口处理
                if (UiShareData.sPushInterface != null) {
                    UiShareData.sPushInterface.shortcutEnterance(b);
                }
            } else {
                //如果启动App
                PackageManager packageManager = BaseApplication.getGlobalContext().getPackageManager();
                // getLaunchIntentForPackage can return null, which also lands in the catch.
                Intent resultIntent = packageManager.getLaunchIntentForPackage(BaseApplication.getGlobalContext().getPackageName());
                resultIntent.putExtra("ba.k.push", b);
                // Only the JPush or unset channel adds these flags and the launcher category;
                // vendor channels start the intent as it is.
                if (type == TYPE_PHONE_UNKNOW || type == TYPE_PHONE_JIGUANG) {
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                BaseApplication.getGlobalContext().startActivity(resultIntent);
            }
        } catch (Exception exception) {
            Log.Tools.e("PushLauncherHelper     getSn failed:" + exception.getMessage());
        }
    }

    public String getRegId() {
        return mRegId;
    }

    public byte getmPhoneType() {
        return mPhoneType;
    }

    public PushConfigManager getmPpushConfigManager() {
        return mPushConfigManager;
    }

    public boolean isAppRunning() {
        ActivityManager activityManager = ActivityManager.getInstance();

        // Running means at least one activity is tracked.
        return activityManager != null && activityManager.getAllActivity().size() > 0;
    }

    public boolean isOfflinePush() {
        // True only while a vendor channel, rather than JPush, is active.
        return (mPhoneType != TYPE_PHONE_UNKNOW && mPhoneType != TYPE_PHONE_JIGUANG);
    }

    public void registerPush() {
        mPhoneType = getPhoneType();
        if (mPhoneType == TYPE_PHONE_MI) {
            mPush = new MiPush();
        } else if (mPhoneType == TYPE_PHONE_HUAWEI) {
            mPush = new HuaweiPush();
        } else if (mPhoneType == TYPE_PHONE_OPPO) {
            mPush = new OPush();
        } else if (mPhoneType == TYPE_PHONE_VIVO) {
            mPush = new VivoPush();
        }
        // Falls back when the manufacturer matched no vendor or the vendor's registerPush returned
        // false.
        if (mPush == null || !mPush.registerPush()) {
            mPhoneType = TYPE_PHONE_JIGUANG;
            mPush = new JPush();
            boolean isSuccessed = mPush.registerPush();
            String oldRegid = mSharedPrf.take(KEY_PUSH_TOKEN, "");
            Log.Tools.e("Push      Jiguang get from phone token is : " + oldRegid);
            // After a successful JPush registration, a previously stored token is replayed through
            // setRegId. Because it equals the stored value, initDBInvalidSn runs unless this is
            // the first run.
            if (!SysUtils.Text.isEmpty(oldRegid) && isSuccessed) {
                PushManager.getInstance().setRegId(oldRegid, TYPE_PHONE_JIGUANG);
            }
        } else {
            // A working vendor channel unregisters JPush unless JPush reports it is already
            // stopped.
            if (!JPush.isStopPush()) {
                JPush mJpush = new JPush();
                mJpush.unRegisterPush();
            }
        }
        Log.Tools.d("Push      getPushType   type=" + mPhoneType);
    }

    public void setRegId(String regId, int type) {
        // Tokens from any channel other than the active one are ignored.
        if(type != mPhoneType){
            return;
        }
        mRegId = regId;
        // Read before saving, so the checks below compare against the previous token.
        String oldRegid = mSharedPrf.take(KEY_PUSH_TOKEN, "");
        if (!SysUtils.Text.isEmpty(regId) && !regId.equals(oldRegid)) {
            mSharedPrf.save(KEY_PUSH_TOKEN, regId);
        }
        // The first token ever handled deletes registrations by that token once, then stores the
        // flag as false.
        if(mSharedPrf.take(KEY_IS_FIRST_RUN,true)){
            getmPpushConfigManager().delAllRegisterByToken(mRegId);
            mSharedPrf.save(KEY_IS_FIRST_RUN,false);
        }else {
            // An unchanged or first-known token keeps registrations and only runs initDBInvalidSn.
            // A changed token, for example stored A then new B, deletes registrations by B.
            if (SysUtils.Text.isEmpty(oldRegid) || regId.equals(oldRegid)) {
                getmPpushConfigManager().initDBInvalidSn();
            } else {
                getmPpushConfigManager().delAllRegisterByToken(mRegId);
            }
        }
    }

    public void setmPpushConfigManager(PushConfigManager mPShrefConfigManager) {
        this.mPushConfigManager = mPShrefConfigManager;
    }

    /**
     * Only the active channel is unregistered; nothing happens before registerPush has run.
     */
    public void unRegisterPush() {
        if (mPush != null) {
            mPush.unRegisterPush();
        }
    }
}
