/*
 * Singleton that keeps SMS-push state for the current user. It holds a phone-info object, a
 * recommended alarm configuration parsed from JSON, and a per-user phone number and package expiry
 * time, all stored in one preferences file through AbsConfigHelper. Most server work is split in
 * two steps: a query method calls the WuSmsInterface and only reports whether it returned 0, and a
 * matching update or save method later reads the value from the interface (or from mPhoneInfo) and
 * stores it. The recommended configuration is tied to a timestamp: updateRecommendCfgTime starts a
 * query only when the new time is larger than the stored one, and updateRecommendCfgAlarm parses
 * and saves the JSON together with that time.
 */
package com.galmevo.wusms.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.data.ClibSmsPackageRemain;
import com.galmevo.wusms.data.WuSmsPhoneInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>手机短信业务管理者.</p>
 *
 */
public class WuSmsPhoneManager extends AbsConfigHelper {
    /**
     * Name of the preferences file handed to AbsConfigHelper; every key below is read and written
     * there.
     */
    private static final String KEY_FILE_NAME = "config_wu_sms";

    private static final String KEY_RECOMMEND_CFG_JSON = "rcd_cfg_json"; // 手机推荐配置告警
    private static final String KEY_RECOMMEND_CFG_TIME = "rcd_cfg_time"; // 手机推荐配置时间
    /**
     * Per-user keys are built with the user id, e.g. userId 12 gives "phone_12" here and
     * "expire_time_12" below.
     */
    private static final String KEY_PHONE_USER_FORMAT = "phone_%d"; // 用户手机号码
    private static final String KEY_EXPIRE_TIME_FORMAT = "expire_time_%d"; // 短信包过期时间

    /**
     * Volatile so the double-checked locking in getManager never publishes a half-built instance.
     */
    private static volatile WuSmsPhoneManager sManager;
    // 推送手机信息
    private final WuSmsPhoneInfo mPhoneInfo = new WuSmsPhoneInfo();
    // 推荐配置告警
    private final Object mRecomdAlarmLock = new Object();
    /**
     * Replaced only by a successfully parsed, non-null object, and always swapped and read under
     * mRecomdAlarmLock.
     */
    private WuSmsRecomdCfgAlarm mRecomdCfgAlarm = new WuSmsRecomdCfgAlarm();
    // 推荐配置时间
    private int mRecomdCfgTime;


    private WuSmsPhoneManager() {
        super(KEY_FILE_NAME);

        // 读取本地保存的推荐配置数据
        mRecomdCfgTime = getRecommendCfgTime();
        String json = getRecommendCfgAlarm();

        Log.Tools.d("read local recommend config alarm json = %s.", json);
        // isSave is false because this data came from preferences; an empty string leaves the
        // default empty configuration in place.
        parseRecommendCfgAlarm(json, mRecomdCfgTime, false);
    }

    private String getExpireTimeKey(int userId) {
        return SysUtils.Text.format(KEY_EXPIRE_TIME_FORMAT, userId);
    }

    /** 获取短信业务管理者 */
    public static WuSmsPhoneManager getManager() {
        if (sManager == null) {
            synchronized (WuSmsPhoneManager.class) {
                if (sManager == null) {
                    sManager = new WuSmsPhoneManager();
                }
            }
        }
        return sManager;
    }

    private String getPhoneNumberKey(int userId) {
        return SysUtils.Text.format(KEY_PHONE_USER_FORMAT, userId);
    }

    /**
     * 获取推荐配置告警
     * @return 推荐配置告警
     */
    private String getRecommendCfgAlarm() {
        return mSharedPrfHelper.take(KEY_RECOMMEND_CFG_JSON, "");
    }

    /** 获取推荐配置时间 */
    private int getRecommendCfgTime() {
        return mSharedPrfHelper.take(KEY_RECOMMEND_CFG_TIME, 0);
    }

    /**
     * Returns true only when the JSON is non-empty and parses to a non-null object; on empty input
     * or a parse exception the previous configuration stays and nothing is written. The time and
     * JSON are persisted, and the in-memory time is updated, only after a successful parse with
     * isSave set.
     */
    private boolean parseRecommendCfgAlarm(String json, int cfgTime, boolean isSave) {
        if (!SysUtils.Text.isEmpty(json)) {
            try {
                WuSmsRecomdCfgAlarm alarm =
                        JSON.parseObject(json, WuSmsRecomdCfgAlarm.class);
                if (alarm != null) {
                    synchronized (mRecomdAlarmLock) {
                        mRecomdCfgAlarm = alarm;
                    }

                    if (isSave) {
                        // 保存推荐配置告警
                        saveRecommendCfgTime(cfgTime);
                        saveRecommendCfgAlarm(json);
                        mRecomdCfgTime = cfgTime;
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 查询推荐配置告警.
     * @return 是否成功
     */
    private boolean queryRecommendCfgAlarm() {
        // Starts at -1, so the result is false when the API factory is not the SMS one.
        int ret = -1;
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsInterface smsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface();
            ret = smsInterface.queryRecommendDevConfig();

            Log.Tools.d("query recommend config alarm, userId = %d, ret = %d.",
                    smsInterface.getUserId(), ret);
        }
        return ret == 0;
    }

    /**
     * 保存推荐配置告警.
     * @param json  配置告警
     */
    private void saveRecommendCfgAlarm(String json) {
        mSharedPrfHelper.save(KEY_RECOMMEND_CFG_JSON, json);
    }

    /** 保存推荐配置时间 */
    private void saveRecommendCfgTime(int time) {
        mSharedPrfHelper.save(KEY_RECOMMEND_CFG_TIME, time);
    }

    /** 获取手机的推送信息 */
    @Nullable
    public WuSmsPhoneInfo getPhoneInfo() {
        try {
            synchronized (mPhoneInfo) {
                // The clone is taken under the same lock that updatePhoneInfo holds, so it is
                // never copied mid-update; null is returned only if cloning throws.
                return mPhoneInfo.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 获取对应的推荐的告警类型列表 */
    @NonNull
    public List<Integer> getRecomdAlarmTypes(int type, int subType) {
        // A fresh list is built, so callers may change it freely; it stays empty when no item
        // matches or the matching item has no alarm types.
        List<Integer> list = new LinkedList<>();
        synchronized (mRecomdAlarmLock) {
            if (mRecomdCfgAlarm != null) {
                WuSmsRecomdCfgAlarm.WuRecomdCfgAlarmItem cfgAlarmItem = mRecomdCfgAlarm
                        .findCfgAlarmItem(type, subType);
                if (cfgAlarmItem != null && !SysUtils.Arrays.isEmpty(cfgAlarmItem.getAlarmTypes())) {
                    list.addAll(cfgAlarmItem.getAlarmTypes());
                }
            }
        }
        return list;
    }

    /** 获取短信包到期时间 */
    public int getSmsExpireTime() {
        synchronized (mPhoneInfo) {
            // An invalid package short-circuits to 0 without reading the stored expiry.
            if (!mPhoneInfo.isSmsPackageValid()) {
                return 0;
            }
        }

        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsInterface smsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface();
            return mSharedPrfHelper.take(getExpireTimeKey(smsInterface.getUserId()), 0);
        }
        return 0;
    }

    /** 获取用户绑定的手机号码 */
    public String getUserPhoneNumber() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            return getUserPhoneNumber(((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface());
        }
        // Empty string, not null, when the SMS API factory is absent.
        return "";
    }

    /** 获取用户绑定的手机号码 */
    public String getUserPhoneNumber(@NonNull WuSmsInterface smsInterface) {
        return mSharedPrfHelper.take(getPhoneNumberKey(smsInterface.getUserId()), "");
    }

    /**
     * 查询短信包到期时间.
     * @return 是否成功
     */
    public boolean queryPackageExpireTime(@NonNull WuSmsInterface smsInterface) {
        int ret = smsInterface.querySmsPackageRemain();
        Log.Tools.d("query package expire time, userId = %d, ret = %d.",
                smsInterface.getUserId(), ret);
        return ret == 0;
    }

    /**
     * 查询推荐配置时间.
     * @return 是否成功
     */
    public boolean queryRecommendCfgTime(@NonNull WuSmsInterface smsInterface) {
        int ret = smsInterface.queryRecommendDevCfgTime();
        Log.Tools.d("query recommend config time, userId = %d, ret = %d.",
                smsInterface.getUserId(), ret);
        return ret == 0;
    }

    /**
     * 查询用户手机号码.
     * @return 是否成功
     */
    public boolean queryUserPhoneNumber(@NonNull WuSmsInterface smsInterface) {
        int ret = smsInterface.queryUserBindPhone();
        Log.Tools.d("query linkage user bind phone number, userId = %d, ret = %d.",
                smsInterface.getUserId(), ret);
        return ret == 0;
    }

    /**
     * 保存临时的用户绑定手机号码.
     */
    public void saveTempUserPhoneNumber(int userId, String phoneNumber) {
        // Writes straight to the given user's key without calling the interface; a later
        // saveUserPhoneNumber overwrites or removes it.
        mSharedPrfHelper.save(getPhoneNumberKey(userId), phoneNumber);
    }

    /** 保存用户绑定手机号码 */
    public boolean saveUserPhoneNumber() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsInterface smsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface();
            String phoneNumber = smsInterface.getUserBindPhone();
            Log.Tools.i("get linkage user bind phone number = %s, userId = %d.",
                    phoneNumber, smsInterface.getUserId());

            // An empty number removes the key, so getUserPhoneNumber falls back to "" rather than
            // keeping an old number.
            if (!SysUtils.Text.isEmpty(phoneNumber)) {
                mSharedPrfHelper.save(getPhoneNumberKey(smsInterface.getUserId()), phoneNumber);
            } else {
                mSharedPrfHelper.remove(getPhoneNumberKey(smsInterface.getUserId()));
            }
            // True means the stored value was synced, including the removal case.
            return true;
        }
        return false;
    }

    /**
     * 更新短信包过期时间
     * @return 是否成功
     */
    public boolean updateExpireTime() {
        ClibSmsPackageRemain smsPackageRemain = mPhoneInfo.getPackageRemain();
        // Only a positive expiry is stored; 0 or a negative value leaves any previously saved time
        // untouched.
        if (smsPackageRemain != null && smsPackageRemain.getExpireTime() > 0
                && UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsInterface smsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface();

            int expireTime = smsPackageRemain.getExpireTime();
            Log.Tools.w("update expire time, userId = %d, time = %d.",
                    smsInterface.getUserId(), expireTime);
            return mSharedPrfHelper.save(getExpireTimeKey(smsInterface.getUserId()), expireTime);
        }
        return false;
    }

    /** 更新推送信息 */
    public boolean updatePhoneInfo() {
        synchronized (mPhoneInfo) {
            // The lock is held for the whole native update so getPhoneInfo and getSmsExpireTime
            // see either the old or the new state.
            int ret = WuSmServiceImpl.updatePhoneInfo(mPhoneInfo);
            Log.Tools.w("update sms push phone info, ret = %d.", ret);
            return ret == 0;
        }
    }

    /**
     * 更新推荐配置告警.
     * @param cfgTime   配置时间戳
     * @return 是否成功
     */
    public boolean updateRecommendCfgAlarm(int cfgTime) {
        // Times below 100 are rejected before the interface is touched.
        if (cfgTime < 100) {
            return false;
        }

        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsInterface smsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface();
            String json = smsInterface.getRecommendDevConfig();

            Log.Tools.w("update recommend config alarm, userId = %d, json = %s.",
                    smsInterface.getUserId(), json);

            // The JSON is saved with cfgTime only if it parses.
            return parseRecommendCfgAlarm(json, cfgTime, true);
        }
        return false;
    }

    /**
     * 更新推荐配置时间.
     * @param newTime   新的配置时间戳
     */
    public boolean updateRecommendCfgTime(int newTime) {
        // 无效时间戳
        if (newTime < 100) {
            return false;
        }

        Log.Tools.w("update recommend config time, recomdCfgTime = %d, newTime = %d.",
                mRecomdCfgTime, newTime);

        // 合法新时间更新
        if (newTime > mRecomdCfgTime) {
            mRecomdCfgTime = newTime;
            return queryRecommendCfgAlarm();
        }
        return false;
    }
}
