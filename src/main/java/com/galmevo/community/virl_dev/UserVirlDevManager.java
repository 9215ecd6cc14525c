/*
 * Keeps the user's own virtual devices as a process-wide singleton, cached in memory by serial
 * number and in a local preference file. Each device is mirrored as JSON under the key
 * virl_dev_<sn> in the remote dictionary managed by UserTmDictManager. The constructor loads the
 * local file. Add, rename and delete write to the dictionary first and update the cache and file
 * only when that write succeeds. After registerEvent, event 1763 pulls all dictionary entries into
 * the cache and then re-dispatches as 1741, and event 1762 drops cached devices missing from the
 * dictionary summary. Each JSON's dev_type field selects the concrete UserVirlDevMsg class to
 * parse into.
 */
package com.galmevo.community.virl_dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.helper.GlobalEventHelper;
import com.galmevo.community.tm.event.UserTmDictManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 用户虚拟设备管理器，自己添加的虚拟设备
 * 存储在字典表中
 * <p>
 *     该管理器中维护的数据有和字典数据(summary字段)的一致性
 * </p>
 * 
 */
public final class UserVirlDevManager extends AbsConfigHelper {
    /** 数据存储的文件标签 */
    private static final String KEY_FILE_NAME = "user_virtual_devs";
    /** key值模板 */
    private static final String KEY_VIRL_DEV_FORMAT = "virl_dev_%d";
    /** key值的正则表达式 */
    private static final String KEY_VIRL_DEV_REGEX = "virl_dev_\\d+";

    // 单例对象
    private static volatile UserVirlDevManager sManager;

    // 虚拟设备的消息缓存列表
    private LongSparseArray<UserVirlDevMsg> mVirlDevMsgMaps = new LongSparseArray<>();

    // 禁止外界new对象
    private UserVirlDevManager() {
        // The base class receives the storage file label; mSharedPrfHelper, used throughout, comes
        // from it.
        super(KEY_FILE_NAME);

        // 读取本地虚拟设备列表
        readLocalVirtualDevs();
    }

    /**
     * 检查用户虚拟设备数据的有效性，比较更新列表和本地列表
     */
    private void checkUserVirtualDevInValid() {
        // 先拿起字典中所有数据的集合
        Set<String> keySets = UserTmDictManager.geManager().getSummaryKeys();
        // An empty summary is taken to mean the user has no virtual devices, so both the cache and
        // the whole local file are wiped.
        if (SysUtils.Arrays.isEmpty(keySets)) {
            // 清空本地列表
            mVirlDevMsgMaps.clear();
            mSharedPrfHelper.clearAll();

            Log.Tools.e("check virl dev is valid, keys is empty.");
            return;
        }

        /*
         * 需要判断集合中是否包含我需要的一个一个数据，
         * 如果包含，且数据不为空，那么就不处理，然后把元素从集合中删除
         * 如果包含，且数据为空，那么本地数据为无效数据，需要删除本地数据
         */
        boolean isFind;
        String key, json;

        // 逐个对比本地数据和远程集合数据
        for (int i = 0; i < mVirlDevMsgMaps.size(); i++) {
            isFind = false;

            // 先获取key值
            key = SysUtils.Text.format(KEY_VIRL_DEV_FORMAT, mVirlDevMsgMaps.keyAt(i));
            // 从字典中获取key值所对应的value
            json = UserTmDictManager.geManager().getValueText(key);

            // 如果值不为空，在集合中查找该key
            if (!SysUtils.Text.isEmpty(json)) {
                for (String setKey : keySets) {
                    if (key.equals(setKey)) {
                        // The matched key is removed from the set so it is not compared again.
                        // Breaking right away means the for-each does not continue over the
                        // changed set.
                        keySets.remove(setKey);
                        isFind = true;
                        break;
                    }
                }
            }

            // 本地虚拟设备在远程集合中不存在
            if (!isFind) {
                // removeAt shifts later entries down one slot, so i-- makes the loop re-examine
                // the same index instead of skipping the next device.
                mVirlDevMsgMaps.removeAt(i);
                mSharedPrfHelper.remove(key);
                i--;
                Log.Tools.e("the virl dev is not find in summary and delete it, key = %s.", key);
            }
        }
    }

    /**
     * 获取管理器
     */
    public static UserVirlDevManager getManager() {
        // Double-checked locking on the volatile field ensures the constructor, and so the local
        // read, runs once.
        if (sManager == null) {
            synchronized (UserVirlDevManager.class) {
                if (sManager == null) {
                    sManager = new UserVirlDevManager();
                }
            }
        }

        return sManager;
    }

    /**
     * 从本地配置中读取虚拟设备列表
     */
    private void readLocalVirtualDevs() {
        UserVirlDevMsg msg;
        // Only keys of the form virl_dev_ followed by digits are read. For example, virl_dev_77 is
        // loaded, while virl_dev_ or other keys in the file are ignored.
        Set<String> keys = mSharedPrfHelper.takeAllKeys();
        String json, type;
        Class<?> clazz;
        if (!SysUtils.Arrays.isEmpty(keys)) {
            for (String key : keys) {
                if (!key.matches(KEY_VIRL_DEV_REGEX)) {
                    continue;
                }

                // Entries with an empty value are skipped.
                json = mSharedPrfHelper.take(key, "");
                if (SysUtils.Text.isEmpty(json)) {
                    continue;
                }

                // 获取设备type描述
                type = JSON.parseObject(json).getString("dev_type");
                // 获取映射类型
                clazz = UserVirlDevMsg.getDevTypeMapClass(type);

                // 只有正常解析才能添加
                Log.Tools.d("read local virl dev, key = %s, value = %s, devType = %s, clazz = %s.", key, json, type, clazz);
                // The JSON is parsed twice: first generically to read dev_type, then into the
                // class that type maps to. Entries with an unknown type are left out of the cache.
                if (clazz != null) {
                    msg = (UserVirlDevMsg)JSON.parseObject(json, clazz);
                    // The cache key comes from devSn inside the JSON, not from the preference key.
                    mVirlDevMsgMaps.put(msg.devSn, msg);
                }
            }
        }
    }

    private void registerGlobalEvent() {
        // 注册字典数据改变事件
        GlobalEventHelper.getInstance().registerCompat(1763, new GlobalEventHelper.GlobalEvent() {
            @Override
            public void onEventReceived(@NonNull GlobalEventHelper helper, int handle, int error) {
                // The cache is synced before 1741 is dispatched, so listeners of 1741 already see
                // the updated devices.
                Log.Tools.d("user virtual dev recv dict data changed, handle = %d, error = %d.", handle, error);

                // 同步虚拟设备的数据到本地
                syncUserVirtualDevDataToMe();
                // 通知本地用户虚拟设备管理器字典表数据更新
                ShareData.sKitEventDispatcher.dispatchEvent(1741, handle, error);
            }
        });

        // 注册字典的摘要改变
        GlobalEventHelper.getInstance().registerCompat(1762, new GlobalEventHelper.GlobalEvent() {
            @Override
            public void onEventReceived(@NonNull GlobalEventHelper helper, int handle, int error) {
                // A summary change only prunes entries; new or changed values arrive through the
                // 1763 sync.
                Log.Tools.d("user virtual dev recv dict summary changed, handle = %d, error = %d.", handle, error);

                // 检查用户虚拟设备列表的有效性
                checkUserVirtualDevInValid();
            }
        });
    }

    /**
     * 保存用户虚拟设备数据消息对象
     * @param virlDevMsg    虚拟设备的消息对象
     * @return 返回成功或者失败
     */
    private boolean saveUserVirlDevMsg(UserVirlDevMsg virlDevMsg) {
        // key值格式为：virl_dev_(设备的sn)
        String key = SysUtils.Text.format(KEY_VIRL_DEV_FORMAT, virlDevMsg.devSn);
        // 需要把消息对象转换为JSON串进行保存，方便传输，virl_dev_(设备sn) = 虚拟设备的json串
        String value = JSON.toJSONString(virlDevMsg);
        // The remote write decides the outcome. If setTmDictData fails, neither the cache nor the
        // local file changes and the method returns false.
        Log.Tools.d("save user virl dev, key = %s, value = %s.", key, value);

        // 同步数据到远端
        if (UserTmDictManager.geManager().setTmDictData(key, value)) {
            // 添加本地列表
            mVirlDevMsgMaps.put(virlDevMsg.devSn, virlDevMsg);
            mSharedPrfHelper.save(key, value);
            Log.Tools.i("save user virl dev successfully, key = %s", key);

            return true;
        }

        return false;
    }

    /**
     * 同步用户虚拟设备数据到本地
     */
    private void syncUserVirtualDevDataToMe() {
        // 获取所有集合，每项都是key，但不包含value值
        Set<String> keySets = UserTmDictManager.geManager().getAllKeys();
        // As in checkUserVirtualDevInValid, an empty key set clears all local data.
        if (SysUtils.Arrays.isEmpty(keySets)) {
            // 清空本地列表
            mVirlDevMsgMaps.clear();
            mSharedPrfHelper.clearAll();

            Log.Tools.e("sync virl dev data to me, keys is empty.");
            return;
        }

        String json, devType;
        Class<?> clazz;
        UserVirlDevMsg devMsg;

        // 更新本地数据适量
        for (String key : keySets) {
            // Dictionary keys that are not virtual-device keys are only logged.
            if (key.matches(KEY_VIRL_DEV_REGEX)) {
                // 从字典中获取key值所对应的value
                json = UserTmDictManager.geManager().getValueText(key);

                if (!SysUtils.Text.isEmpty(json)) {
                    // json不为空代表添加，需要更新本地列表
                    try {
                        // A parse failure for one key is printed and skipped, so the remaining
                        // keys are still synced.
                        Log.Tools.i("sync user virtual dev json : %s.", json);

                        // 获取设备type描述
                        devType = JSON.parseObject(json).getString("dev_type");
                        // 获取映射类型
                        clazz = UserVirlDevMsg.getDevTypeMapClass(devType);
                        // 只有正常解析才能添加
                        if (clazz != null) {
                            devMsg = (UserVirlDevMsg) JSON.parseObject(json, clazz);
                            // 更新本地列表
                            mVirlDevMsgMaps.put(devMsg.devSn, devMsg);
                            mSharedPrfHelper.save(key, json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // json为空代表删除，更新本地列表
                    String devSn = key.replaceAll("[^0-9]", "").trim();
                    // An empty value marks a deletion. The serial is recovered by stripping all
                    // non-digits from the key, so virl_dev_1024 becomes 1024.
                    Log.Tools.w("delete user virtual dev id : %s.", devSn);

                    mVirlDevMsgMaps.remove(SysUtils.Format.formatLong(devSn));
                    mSharedPrfHelper.remove(key);
                }
            } else {
                Log.Tools.d("find not belong virtual dev key : %s.", key);
            }
        }
    }

    /**
     * 添加用户虚拟设备
     * @param homeId        在哪个家庭中添加
     * @param virlDevMsg    虚拟设备的消息对象
     * @return 0 成功，-3 设备已存在，-1 保存失败
     */
    public int addVirlDev(int homeId, UserVirlDevMsg virlDevMsg) {
        // 不允许出现相同序列号的设备
        if (mVirlDevMsgMaps.indexOfKey(virlDevMsg.devSn) >= 0) {
            // Duplicates are detected against the in-memory cache only.
            return -3;
        }

        // 设置设备所在家庭id
        virlDevMsg.setHomeId(homeId);
        // The home id is set before saving so it is part of the JSON written to the dictionary and
        // the file.
        Log.Tools.d("add virl dev, dev = %s.", virlDevMsg);
        // 添加到本地和远端
        if (!saveUserVirlDevMsg(virlDevMsg)) {
            // -1 means the dictionary write was refused, and nothing was cached.
            return -1;
        }
        return 0;
    }

    /**
     * 删除用户虚拟设备
     * @param devSn 设备的序列号
     */
    public void delVirlDev(long devSn) {
        // 生成key值
        final String key = SysUtils.Text.format(KEY_VIRL_DEV_FORMAT, devSn);
        // 通知服务器删除数据，这里传递空字符串等于删除
        if (UserTmDictManager.geManager().setTmDictData(key, "")) {
            // 删除本地配置
            mVirlDevMsgMaps.remove(devSn);
            // The cache and file change only when the dictionary accepts the empty value.
            // Otherwise the call does nothing and reports nothing.
            mSharedPrfHelper.remove(key);

            Log.Tools.e("delete virl dev successfully, key = %s, devSn = %d.", key, devSn);
        }
    }

    /**
     * 获取用户虚拟设备对象
     * @param devSn 设备序列号
     * @return 虚拟设备
     */
    @Nullable
    public UserVirtualDev getUserVirlDev(long devSn) {
        // Each call builds a fresh info object and DevInterface from the cached message, so
        // callers get new instances every time.
        UserVirlDevMsg devMsg;

        for (int i = 0; i < mVirlDevMsgMaps.size(); i++) {
            devMsg = mVirlDevMsgMaps.valueAt(i);
            // The scan compares devSn values directly. A match whose generator does not yield a
            // UserVirtualDev is passed over, and null is returned if nothing qualifies.
            if (devMsg.devSn == devSn) {
                DevInterface devInterface = devMsg.createVirlDevInfo().createDevInterface();

                if (devInterface instanceof UserVirtualDev) {
                    return (UserVirtualDev) devInterface;
                }
            }
        }

        return null;
    }

    /**
     * 获取用户所有的虚拟设备
     * @return 虚拟设备列表
     */
    public List<UserVirtualDev> getUserVirlDevs() {
        List<UserVirtualDev> resultDevs = new LinkedList<>();
        UserVirlDevMsg devMsg;

        for (int i = 0; i < mVirlDevMsgMaps.size(); i++) {
            devMsg = mVirlDevMsgMaps.valueAt(i);
            // Devices whose generated interface is not a UserVirtualDev, including null, are left
            // out of the result.
            DevInterface devInterface = devMsg.createVirlDevInfo().createDevInterface();

            if (devInterface instanceof UserVirtualDev) {
                resultDevs.add((UserVirtualDev) devInterface);
            }
        }

        return resultDevs;
    }

    /**
     * 获取用户指定所属家庭虚拟设备
     * @param homeId 家庭id
     * @return 虚拟设备列表
     */
    public List<UserVirtualDev> getUserVirlDevs(int homeId) {
        List<UserVirtualDev> resultDevs = new LinkedList<>();
        UserVirlDevMsg devMsg;

        for (int i = 0; i < mVirlDevMsgMaps.size(); i++) {
            devMsg = mVirlDevMsgMaps.valueAt(i);

            // 判断是否是指定家庭的设备
            if (devMsg.getHomeId() == homeId) {
                // Only messages whose home id matches are turned into device objects.
                DevInterface devInterface = devMsg.createVirlDevInfo().createDevInterface();

                if (devInterface instanceof UserVirtualDev) {
                    resultDevs.add((UserVirtualDev) devInterface);
                }
            }
        }

        Log.Tools.d("get user virl devs by homeId, id = %d, size = %d.", homeId, resultDevs.size());
        return resultDevs;
    }

    /**
     * 修改指定设备的名字
     * @param devSn     设备的序列号
     * @param devName   新名称
     */
    public void modifyVirlDevName(long devSn, String devName) {
        // An unknown serial is ignored silently.
        UserVirlDevMsg devMsg = mVirlDevMsgMaps.get(devSn);
        if (devMsg == null) {
            return;
        }

        // 设置新名称
        String oldName = devMsg.devName;
        devMsg.devName = devName;
        // 保存数据
        Log.Tools.d("modify dev name, devSn = %d, devName = %s.", devSn, devName);
        if (!saveUserVirlDevMsg(devMsg)) {
            // If the save fails, the old name is restored so the cached message still matches what
            // is stored.
            devMsg.devName = oldName;
        }
    }

    /**
     * 注册事件
     */
    public void registerEvent() {
        // Dictionary events are not registered by the constructor; this call is needed before 1762
        // and 1763 update the cache.
        registerGlobalEvent();
    }

}
