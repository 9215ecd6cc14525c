/*
 * Data model for the recommended alarm configuration, filled by fastjson from its JSON keys.
 * findCfgAlarmItem walks the item list and returns the first item whose containType accepts the
 * pair, passing its type argument as the sub type and its subType argument as the extension type.
 */
package com.galmevo.wusms.api;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class WuSmsRecomdCfgAlarm implements Serializable {
    @JSONField(name = "version")
    public String version;
    @JSONField(name = "configs")
    public ArrayList<WuRecomdCfgAlarmItem> configs;


    public static class WuRecomdCfgAlarmItem implements Serializable {
        @JSONField(name = "sub_type")
        public ArrayList<Integer> mSubTypes;
        @JSONField(name = "ext_type")
        public ArrayList<ArrayList<Integer>> mExtTypes;
        @JSONField(name = "types")
        public ArrayList<Integer> mAlarmTypes;

        /**
         * mExtTypes is matched to mSubTypes by index. Example: sub_type [3,5] and ext_type
         * [[],[1,2]] give (3, any) true, (5,2) true and (5,4) false. A found sub type still yields
         * false when ext_type is empty or shorter than the index. serialize=false keeps the method
         * out of JSON output.
         */
        @JSONField(serialize = false)
        boolean containType(int subType, int extType) {
            if (!SysUtils.Arrays.isEmpty(mSubTypes)) {
                int index = mSubTypes.indexOf(subType);
                if (index >= 0) {
                    if (!SysUtils.Arrays.isEmpty(mExtTypes) && index < mExtTypes.size()) {
                        ArrayList<Integer> extTypes = mExtTypes.get(index);

                        // 扩展类型为空，只比较主类型
                        if (SysUtils.Arrays.isEmpty(extTypes)) {
                            return true;
                        }

                        // 比较扩展类型
                        return extTypes.contains(extType);
                    }
                }
            }

            return false;
        }

        @JSONField(serialize = false)
        public ArrayList<Integer> getAlarmTypes() {
            return mAlarmTypes;
        }
    }

    @JSONField(serialize = false)
    @Nullable
    public WuRecomdCfgAlarmItem findCfgAlarmItem(int type, int subType) {
        if (!SysUtils.Arrays.isEmpty(configs)) {
            // Items are checked in list order, so an earlier match hides later ones.
            for (WuRecomdCfgAlarmItem cfgAlarmItem: configs) {
                if (cfgAlarmItem.containType(type, subType)) {
                    return cfgAlarmItem;
                }
            }
        }
        return null;
    }
}
