/*
 * A lazily created singleton that loads tip items and type-to-module maps from two asset JSON
 * files when it is built. It keeps both lists in memory. getShowDevTips filters the tips against
 * the module names currently known to ModuleManager, and all tips show in debuggable builds. The
 * class also keeps a per-URL web height in the config store named by CONFIG_FILE_NAME.
 */
package com.galmevo.lnkg2.kp;

import com.alibaba.fastjson.JSON;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DevTipsManager extends AbsConfigHelper {

    /**
     * volatile makes the double-checked lock in getManager see a fully built instance.
     */
    private static volatile DevTipsManager sManager;
    private static final String CONFIG_FILE_NAME = "lnkg2.dev.tip";

    private static final String FILE_NAME_DEV_TIPS    = "dev_tips.json";
    private static final String FILE_NAME_DEV_MAPS    = "dev_maps.json";

    /**
     * Stays empty if the asset is missing, unreadable, or parses to nothing.
     */
    private List<DevTipItem> mCacheTipDevs = new LinkedList<>();
    private List<Dev2ModuleMap> mCacheModuleMaps = new LinkedList<>();

    private DevTipsManager() {
        super(CONFIG_FILE_NAME);
        // Both assets are read synchronously on the thread that first calls getManager. The tips
        // are read before the maps.
        readDevTipsJson();
        readDevModuleMapJson();
    }

    public static DevTipsManager getManager() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // racing threads from both constructing it.
        if (sManager == null) {
            synchronized (DevTipsManager.class) {
                if (sManager == null) {
                    sManager = new DevTipsManager();
                }
            }
        }
        return sManager;
    }

    private void readDevModuleMapJson() {
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            InputStream is = ShareData.sAppContext.getAssets().open(FILE_NAME_DEV_MAPS);
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            // readLine returns null at end of file, which ends the loop. Blank lines are skipped,
            // and the other lines are joined without newlines, which JSON tolerates between
            // tokens.
            do {
                line = reader.readLine();
                if (!SysUtils.Text.isEmpty(line)) {
                    builder.append(line);
                }
            } while (line != null);
            if (builder.length() > 0) {
                List<Dev2ModuleMap> maps = JSON.parseArray(builder.toString(), Dev2ModuleMap.class);
                // The cache is replaced only by a non-empty parse. Any exception, such as a
                // missing asset or bad JSON, is printed and leaves the cache unchanged.
                if (!SysUtils.Arrays.isEmpty(maps)) {
                    mCacheModuleMaps.clear();
                    mCacheModuleMaps.addAll(maps);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped asset stream.
            SysUtils.Close.closeIO(reader);
        }
    }

    /**
     * Reads tip items with the same steps and failure handling as readDevModuleMapJson.
     */
    private void readDevTipsJson() {
        BufferedReader reader = null;
        try {
            InputStream is = ShareData.sAppContext.getAssets().open(FILE_NAME_DEV_TIPS);
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            do {
                line = reader.readLine();
                if (!SysUtils.Text.isEmpty(line)) {
                    builder.append(line);
                }
            } while (line != null);
            if (builder.length() > 0) {
                List<DevTipItem> tips = JSON.parseArray(builder.toString(), DevTipItem.class);
                if (!SysUtils.Arrays.isEmpty(tips)) {
                    mCacheTipDevs.clear();
                    mCacheTipDevs.addAll(tips);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SysUtils.Close.closeIO(reader);
        }
    }

    /**
     * 获取当前应该显示的Tip
     */
    public List<DevTipItem> getShowDevTips() {
        List<DevTipItem> ret = new ArrayList<>();
        List<String> moduleNames = ModuleManager.getInstance().getModuleNames();
        // For each tip, only the first map whose type equals the tip's type is used. An empty
        // module list shows the tip, and otherwise any listed name present among the loaded
        // modules shows it. A tip with no matching map stays hidden. For example, type x mapped to
        // modules a and b, with only b loaded, is shown.
        for (DevTipItem item : mCacheTipDevs) {
            boolean show = false;
            for (Dev2ModuleMap map : mCacheModuleMaps) {
                // 类型是否匹配
                if (!SysUtils.Text.equals(item.type, map.type)) {
                    continue;
                }
                if (SysUtils.Arrays.isEmpty(map.module_names)) {
                    // 设备类型匹配，但是不需要模块名称必须匹配
                    show = true;
                    break;
                }
                // 判断是否包含必须的模块名
                for (String map_module : map.module_names) {
                    if (moduleNames.contains(map_module)) {
                        show = true;
                        break;
                    }
                }
                // 只以第一个类型匹配的映射为准
                break;
            }
            // A debuggable APK shows every tip, whatever the module match.
            if (show || BsLogicUtils.Apk.isApkDebuggable()) {
                ret.add(item);
            }
        }
        // Sorts by id through DevTipItem.compareTo.
        Collections.sort(ret);
        return ret;
    }

    public int getWebHeight(String url) {
        // Keyed by the url itself, and it returns 10 when no height was saved for it.
        return mSharedPrfHelper.take(url, 10);
    }

    public void saveWebHeight(String url, int height) {
        mSharedPrfHelper.save(url, height);
    }

}
