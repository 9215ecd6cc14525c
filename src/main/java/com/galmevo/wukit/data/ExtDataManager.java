package com.galmevo.wukit.data;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.LnkgInfo;
import com.galmevo.lnkg.event.LnkgDataManager;
import com.galmevo.lnkg.transfer.SlaveTrsHelper;
import com.galmevo.wukit.dev.DevCleanInterceptor;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;
import com.galmevo.wukit.tools.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>设备扩展数据管理.</p>
 * The data kept about a device beside its own state: what modules store for it (dropped through
 * the clean interceptors when it is deleted), and its dictionary, the names the user gives its
 * parts, which the native library keeps in the cloud under a key and an id.
 */
public class ExtDataManager {
    private final List<DevCleanInterceptor> mCleanInterceptors = new CopyOnWriteArrayList<>();

    /** 注册设备清理拦截器 */
    public void addCleanDevInterceptor(DevCleanInterceptor interceptor) {
        mCleanInterceptors.add(interceptor);
    }

    /** 设备被删除后，交给每个清理拦截器清理它的数据 */
    public void cleanUpDev(DevInterface dev) {
        for (DevCleanInterceptor interceptor : mCleanInterceptors) {
            boolean cleaned = interceptor.cleanupDev(dev);
            Log.Dev.d("clean up dev sn = %d, type = %s, cleaned = %b", dev.getSn(),
                    interceptor.type(), cleaned);
        }
    }

    /**
     * 强制向服务器查询设备的词典，结果由词典事件通知
     * @param dict 设备的词典信息：键和有效号(设备重置次数)
     */
    public void forceQueryDict(DictInterface dict) {
        for (String key : dict.getDictKeys()) {
            int ret = Clib.jniDictQuery(key, dict.getDictValidNum());
            Log.Dict.d("query dict, key = %s, ret = %d", key, ret);
        }
    }

    /**
     * 读取词典值
     * @return 没有时返回null
     */
    public String getDictValue(String key, int id) {
        return Clib.jniDictGetValue(key, id);
    }

    /** 读取设备默认词典键下的值 */
    public String getDictValue(long sn, int id) {
        return getDictValue(DictUtils.getDefaultKey(sn), id);
    }

    /**
     * 写入词典值
     * @param validNum 有效号(设备重置次数)，设备重置后旧值失效
     * @return {@link KitRs}，0为成功
     */
    public int setDictValue(String key, int id, String value, int validNum) {
        return KitRs.clibRsMap(Clib.jniDictSetValue(key, id, value, validNum));
    }

    /** 写入设备默认词典键下的值 */
    public int setDictValue(long sn, int id, String value, int validNum) {
        return setDictValue(DictUtils.getDefaultKey(sn), id, value, validNum);
    }

    /**
     * 子设备接入网关后，检查它是否在别的网关下出现在联动规则里；是则把规则改到新网关下
     * @param gwHandle 新网关的句柄
     * @param slaveSn 接入的子设备
     */
    public void checkSlaveRuleTrs(int gwHandle, long slaveSn) {
        SlaveTrsHelper.getHelper().checkCustomRuleSlaveTrs(gwHandle, slaveSn);
    }

    /** 当前家庭是否支持配置联动主设备 */
    public boolean checkSupportMasterDev() {
        LnkgCmntyInterface cmnty = currentLnkgCmnty();
        ClibLnkgCmntyInfo info = cmnty == null ? null : LnkgDataManager.getInstance().cloneCmntyInfo(cmnty.getHandle());
        return info != null && info.isSupportMasterDev();
    }

    /**
     * 把设备配置为当前家庭的联动主设备
     * @return {@link KitRs}，0为成功
     */
    public int configLnkgMasterDev(long sn, byte type) {
        LnkgCmntyInterface cmnty = currentLnkgCmnty();
        if (cmnty == null) {
            return KitRs.RS_NOT_FOUND;
        }
        int ret = KitRs.clibRsMap(LnkgInfo.jniConfigMasterDev(cmnty.getHandle(), sn, type));
        Log.Dev.i("config linkage master dev sn = %d, type = %d, ret = %d", sn, type, ret);
        return ret;
    }

    private static LnkgCmntyInterface currentLnkgCmnty() {
        return LnkgShareData.sLnkgApiFactory == null ? null : LnkgShareData.sLnkgApiFactory.getCmntyInterface();
    }
}
