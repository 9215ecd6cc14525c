/*
 * Keeps one push registration record per device serial number in the local "app_push.db" store and
 * moves it through a status machine while sending register, query and delete commands.
 * addRegisterMsg and delRegisterMsgBySn send commands and set in-progress statuses (QUERYING,
 * REGISTING, UNREGISTING). filterPushEvent takes the device's result code and completes or undoes
 * them. modifyPushConfig and initDBInvalidSn roll in-progress statuses back to states the send
 * paths act on again, after a 120-step timeout or at load. getResStatus creates a record on first
 * lookup, so the status readers can treat every sn as having one.
 */
package com.galmevo.push;

import android.support.annotation.NonNull;

import com.ixnezo.xutils.sqlite.Selector;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.push.data.ClibApnsMultiConfig;
import com.galmevo.push.data.ClibApnsPushInfo;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.Logger;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PushConfigManager
 * @Description 推送状态管理类
 *
 * 管理推送操作，存储的信息整理。
 * 保存使用PushConfig在PushConfigManager里。
 */
public class PushConfigManager {
    private static final String DB_NAME = "app_push.db";
    public static final String SF_CH = "CN";
    public static final String SF_EN = "EN";
    /**
     * These codes are stored in PushConfig.mStatus; STATUS_MAX is only the exclusive upper bound
     * checked by setResStatus, not a state.
     */
    public static int STATUS_NA = 0;
    public static int STATUS_QUERY = 1;
    public static int STATUS_QUERYING = 2;
    public static int STATUS_REGISTING = 3;
    public static int STATUS_UNREGISTING = 4;
    public static int STATUS_REGISTED = 5;
    public static int STATUS_MAX = 6;

    public IDBStore mDbStoreHelper = null;
    /**
     * Holds SF_CH or SF_EN. It is passed to every command object and saved as mPushLanguage when a
     * register or query is sent.
     */
    public String mLanguage;

    public PushConfigManager() {
        mDbStoreHelper = null;
        // 获取当前语言
        mLanguage = SF_CH;
        // Replaces the SF_CH default with SF_EN for any UI language other than LANG_ZH.
        initLanguage();
        // 初始化数据库
        try{
            mDbStoreHelper = StoreManager.getInstance().getCustomDataBaseInterface(DB_NAME);
        } catch (Exception e){
            e.printStackTrace();
            // If opening the store throws, no manager is created; the cause appears only in the
            // printed stack trace.
            throw new IllegalArgumentException("The DataBase create Fail,See Log Details!");
        }
    }
    /**
     *@Description sn handle 添加
     *@Param handle,serverIp
     **/
    public void addRegisterMsg(int handle, int serverIp){
        Logger loger = Log.Tools;
        loger.d("Push      addRegisterMsg       serverIp : " + serverIp + ",handle : " + handle);
        BaseDev baseDev = UiShareData.sApiFactory.getDev(handle);
        loger.d("Push      addRegisterMsg       dev : " +baseDev);
        // Only Wi-Fi devices that also implement CommPushNotifyInterface and have a nonzero server
        // IP are handled; otherwise nothing is read, stored or sent.
        if (serverIp != 0 && baseDev != null
                && baseDev instanceof WifiDev && baseDev instanceof CommPushNotifyInterface) {
            // 获取sn的状态，not_active、register、unregister、query、query_success
            PushConfig pushConfig = getResStatus( baseDev.getSn());
            // modifyPushConfig runs before the status is read because it may reset the status to
            // STATUS_NA after a server change or roll back a stale in-progress status. For
            // example, a row left REGISTING for more than 120 becomes NA and is registered again
            // below.
            pushConfig = modifyPushConfig(pushConfig, ((WifiDev) baseDev).getHomeId(), serverIp);
            int status = pushConfig.mStatus;
            // not active or unregister action register
            if (status == STATUS_NA || status == STATUS_UNREGISTING){
                // 发送注册命令
                ClibApnsPushInfo apns = new ClibApnsPushInfo(mLanguage,
                        PushManager.getInstance().getmPhoneType(),
                        PushManager.getInstance().getRegId());
                int ret = apns.addConfigPush(handle);
                // A zero return only means the command went out; the row records the server IP and
                // language now and waits for filterPushEvent to confirm.
                if (ret == 0){
                    setResStatus(baseDev.getSn(), STATUS_REGISTING, apns.mLanguage, serverIp);
                } else {
                    Log.Tools.d("Push      addConfigPush       ret : " + ret);
                }
            }
            // query action query
            else if (status == STATUS_QUERY){
                // 发送查询命令
                ClibApnsPushInfo apns = new ClibApnsPushInfo(mLanguage,
                        PushManager.getInstance().getmPhoneType(),
                        PushManager.getInstance().getRegId());
                int ret = apns.queryConfigPush(handle);
                if (ret == 0){
                    // As with the add, the row stays QUERYING until filterPushEvent reports
                    // success or failure.
                    setResStatus(baseDev.getSn(), STATUS_QUERYING, apns.mLanguage, serverIp);
                } else {
                    Log.Tools.d("Push      queryConfigPush       ret : " + ret);
                }
            }
        }
    }
    /**
     *@Description sn 删除
     *@Param 删除的sn
     **/
    public void delRegisterMsgBySn(long sn){
        Log.Tools.d("Push      delRegisterMsgBySn       sn : " + sn);
        // For an unknown sn this leaves a new default row behind even though nothing is sent.
        PushConfig pushConfig = getResStatus(sn);
        int status = pushConfig.mStatus;
        // registering or registered action unregister
        if (status == STATUS_REGISTING || status == STATUS_REGISTED){
            // 发送删除命令
            ClibApnsPushInfo apns = new ClibApnsPushInfo(mLanguage,
                    PushManager.getInstance().getmPhoneType(),
                    PushManager.getInstance().getRegId());
            int ret = apns.deleteConfigPush(sn);
            if (ret == 0){
                // The two-argument overload keeps the stored server IP and language.
                setResStatus(sn, STATUS_UNREGISTING);
            }
        }
    }
    /**
     *@Description 删除全部sn
     *@Param token
     **/
    public void delAllRegisterByToken(String token){
        if (!SysUtils.Text.isEmpty(token)){
            // 发送全部删除命令
            Log.Tools.d("Push      delAllRegisterByToken     dropTable  ");
            // Only a mapped result of 0 drops the PushConfig table; on failure every local record
            // is kept, and an empty token does nothing at all.
            int ret = ClibApnsPushInfo.jniResetPushApns(token);
            int rs = KitRs.clibRsMap(ret);
            if (rs == 0){
                mDbStoreHelper.dropTable(PushConfig.class);
            }
        }
    }
    /**
     *@Description 设备消息同步
     *@Param 错误码、sn
     **/
    public void filterPushEvent(int msgCode, long sn){
        Log.Tools.d("Push      filterPushEvent       errno : " + msgCode + ",sn : " + sn);
        int status =  getResStatus(sn).mStatus;
        // success
        if (msgCode == 0){
            if (status == STATUS_QUERYING || status == STATUS_REGISTING){
                setResStatus(sn, STATUS_REGISTED);
                return;
            }
            if (status == STATUS_UNREGISTING){
                delResStatus(sn);
                return;
            }
        }
        // not success
        else {
            // from query to add
            if (status == STATUS_QUERYING){
                // A failed query is followed by an add that uses the device's current dispatch IP,
                // not the stored server IP.
                BaseDev baseDev = UiShareData.sApiFactory.getDev(sn);
                if (baseDev != null && baseDev instanceof CommPushNotifyInterface){
                    DevStateInfo stateInfo = baseDev.getStateInfo();
                    if (stateInfo != null && stateInfo.mNetworkState != null
                            && stateInfo.mNetworkState.mDispatchIp != 0){
                        // 发送注册命令
                        ClibApnsPushInfo apns = new ClibApnsPushInfo(mLanguage,
                                PushManager.getInstance().getmPhoneType(),
                                PushManager.getInstance().getRegId());
                        int ret = apns.addConfigPush(baseDev.getHandle());
                        if (ret == 0){
                            setResStatus(sn, STATUS_REGISTING, apns.mLanguage, stateInfo.mNetworkState.mDispatchIp);
                        } else {
                            // The dispatch IP is still recorded, with STATUS_NA, so the next
                            // addRegisterMsg retries the add.
                            setResStatus(sn, STATUS_NA, apns.mLanguage, stateInfo.mNetworkState.mDispatchIp);
                        }
                        return;
                    }
                }
                // not find not commdev or ip is 0
                setResStatus(sn, STATUS_NA);
                return;
            }
            // unregister failed, still registered
            if (status == STATUS_UNREGISTING){
                setResStatus(sn, STATUS_REGISTED);
                return;
            }
            // register failed
            if (status == STATUS_REGISTING){
                setResStatus(sn, STATUS_NA);
                return;
            }
        }
    }
    /**
     *@Description 语言字符
     **/
    public void initLanguage(){
        if (!ShareData.sLanguageManager.getCurLanguage().equals(LanguageManager.LanguageId.LANG_ZH)){
            mLanguage = SF_EN;
        } else {
            mLanguage = SF_CH;
        }
    }
    /**
     *@Description 初始化数据库中未完成的状态
     **/
    public void initDBInvalidSn(){
        Log.Tools.d("Push      initDBInvalidSn");
        // Rolls each in-progress status back: QUERYING becomes QUERY so a query is sent again,
        // REGISTING becomes NA so an add is sent again, and UNREGISTING resends its delete.
        List<PushConfig> configs = mDbStoreHelper.findAll(PushConfig.class);
        if (configs != null && configs.size() > 0){
            for (PushConfig config : configs){
                if (config.mStatus == STATUS_QUERYING){
                    config.mStatus = STATUS_QUERY;
                } else if (config.mStatus == STATUS_REGISTING){
                    config.mStatus = STATUS_NA;
                } else if (config.mStatus == STATUS_UNREGISTING){
                    // 重新发送删除命令
                    ClibApnsPushInfo apns = new ClibApnsPushInfo(mLanguage,
                            PushManager.getInstance().getmPhoneType(),
                            PushManager.getInstance().getRegId());
                    if (apns.deleteConfigPush(config.mSn) == 0){
                        // Refreshing mTime restarts the 120 window that modifyPushConfig checks,
                        // so the row stays UNREGISTING.
                        config.mTime = SysUtils.Time.getUtcTime();
                    } else {
                        // If the delete cannot be sent, the row is treated as still registered so
                        // delRegisterMsgBySn can try again.
                        config.mStatus = STATUS_REGISTED;
                    }
                }
            }
            // update database
            mDbStoreHelper.saveOrUpdateAll(configs);
        }
    }
    /**
     *@Description 重置数据库sn
     **/
    public void resetDBAllSn(){
        Log.Tools.d("Push      resetDBAllSn");
        // set all sn not active
        List<PushConfig> configs = mDbStoreHelper.findAll(PushConfig.class);
        if (configs != null && configs.size() > 0){
            for (PushConfig config : configs){
                config.mStatus = STATUS_NA;
            }
            // update database
            mDbStoreHelper.saveOrUpdateAll(configs);
        }
    }
    /**
     *@Description 清理异常注册信息
     **/
    public void clearRegisters(List<PushConfig> list){
        // 初始数值
        int initServerIp = 0;
        // Groups adjacent entries with the same server IP and sends one delete per group. For IPs
        // [A, A, B] this sends one command for A with two sns and one for B; for [A, B, A] it
        // sends three commands. Entries with server IP 0 are only removed locally.
        List<Long> listInvalidSn = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(list)){
            ClibApnsMultiConfig config =  new ClibApnsMultiConfig(mLanguage,
                    PushManager.getInstance().getmPhoneType(),
                    PushManager.getInstance().getRegId());
            for (PushConfig pushConfig : list){
                // 服务器地址无效，直接删除数据库内容
                if (pushConfig.mServerIp == 0){
                    delResStatus(pushConfig.mSn );
                    continue;
                }
                // 跟旧数据不一样的话：
                if (initServerIp != pushConfig.mServerIp){
                    // 旧数据有效
                    if (initServerIp != 0){
                        // 执行删除命令
                        if (config.deleteConfigPush(initServerIp, listInvalidSn)){
                            // 已删除
                            for(Long sn : listInvalidSn){
                                // Only a successful send moves the batch to UNREGISTING; otherwise
                                // those rows keep their status.
                                setResStatus(sn, STATUS_UNREGISTING);
                            }
                        }
                    }
                    // 重置清理集合
                    initServerIp = pushConfig.mServerIp;
                    listInvalidSn.clear();
                }
                // Rows already UNREGISTING are not requested again, but their IP still marks a
                // group boundary.
                if (!(pushConfig.mStatus == STATUS_UNREGISTING)){
                    listInvalidSn.add(pushConfig.mSn);
                }
            }
            // Flushes the last batch; if every entry had IP 0, this is called with IP 0 and an
            // empty list.
            if (config.deleteConfigPush(initServerIp, listInvalidSn)){
                // 已删除
                for(Long sn : listInvalidSn){
                    setResStatus(sn, STATUS_UNREGISTING);
                }
            }
        }
    }

    /**
     * mTime is refreshed on every call, but the row is saved only when the community id, server or
     * status changed.
     */
    public PushConfig modifyPushConfig(@NonNull PushConfig config, int cmtyId, int serverIp){
        // 记录上次更新时间，用于超时判断
        int lastTime = config.mTime;
        config.mTime = SysUtils.Time.getUtcTime();
        boolean isChanged = false;
        if (config.mCmtyId != cmtyId){
            config.mCmtyId = cmtyId;
            isChanged = true;
        }
        // A stored nonzero IP that differs from the current one makes the old server's
        // registration be deleted and the status become NA so it is added again. mServerIp itself
        // is updated later by setResStatus when a send succeeds. A fresh row with IP 0 skips this.
        if (config.mServerIp != serverIp && config.mServerIp != 0){
            config.mStatus = STATUS_NA;
            isChanged = true;
            new ClibApnsMultiConfig(mLanguage,
                    PushManager.getInstance().getmPhoneType(),
                    PushManager.getInstance().getRegId()).deleteConfigPush(config.mServerIp, config.mSn);
        } else if (SysUtils.Time.getUtcTime() > lastTime + 120){
            config.mTime = SysUtils.Time.getUtcTime();
            if (config.mStatus == STATUS_QUERYING){
                config.mStatus = STATUS_QUERY;
                isChanged = true;
            } else if (config.mStatus == STATUS_REGISTING){
                config.mStatus = STATUS_NA;
                isChanged = true;
            } else if (config.mStatus == STATUS_UNREGISTING){
                config.mStatus = STATUS_REGISTED;
                isChanged = true;
            }
            Log.Tools.d("Push      modifyPushConfig       sn : " + config.mSn + "，mStatus : " + config.mStatus);
        }
        if (isChanged){
            mDbStoreHelper.saveOrUpdate(config);
        }
        return config;
    }

    /**
     * Looks up by column c_dev_sn. When there is no match, it saves a new PushConfig with only mSn
     * set, so it never returns null but may write on any call.
     */
    public PushConfig getResStatus (long sn){
        Selector selector = Selector.from(PushConfig.class).
                expr("c_dev_sn", "=", sn);
        PushConfig res = mDbStoreHelper.findFirst(selector);
        if (res == null){
            res = new PushConfig();
            res.mSn = sn;
            mDbStoreHelper.saveOrUpdate(res);
        }
        Log.Tools.d("Push      getResStatus       cmtyId : " + res.mCmtyId + ",sn : " + sn + "，mStatus : " + res.mStatus);
        return res;
    }
    public void setResStatus(long sn, int status){
        // Codes outside STATUS_NA to STATUS_MAX - 1 are ignored without any write.
        if ((status >= STATUS_NA && status < STATUS_MAX)){
            PushConfig res = getResStatus(sn);
            res.mStatus = status;
            res.mTime = SysUtils.Time.getUtcTime();
            mDbStoreHelper.saveOrUpdate(res);
            Log.Tools.d("Push      setResStatus       sn : " + sn + ",status : " + status );
        }
    }
    /**
     * Used when a command has just been sent, so the row records the server and language it went
     * to; modifyPushConfig and clearRegisters compare against this IP.
     */
    public void setResStatus(long sn, int status, String pushLanguage, int dispatchIp){
        if ((status >= STATUS_NA && status < STATUS_MAX)){
            PushConfig res = getResStatus(sn);
            res.mStatus = status;
            res.mPushLanguage = pushLanguage;
            res.mTime = SysUtils.Time.getUtcTime();
            res.mServerIp = dispatchIp;
            mDbStoreHelper.saveOrUpdate(res);
            Log.Tools.d("Push      setResStatus       sn : " + sn + ",status : " + status );
        }
    }

    public void delResStatus(long sn){
        Log.Tools.d("Push      delResStatus       sn : " + sn);
        Selector selector = Selector.from(PushConfig.class).
                expr("c_dev_sn", "=", sn);
        PushConfig res = mDbStoreHelper.findFirst(selector);
        // Unlike getResStatus, this creates nothing; an unknown sn is a no-op.
        if (res != null){
            mDbStoreHelper.delete(res);
        }
    }
}
