/*
 * Models a trigger-condition device in a linkage rule template and maps it to the fastjson keys
 * if_sn, if_result, device and select_type, reusing the base class storage. if_result reads and
 * writes the inherited user configs, while the plain user-config setter is silenced. A static
 * JsonChecker validates raw template JSON before parsing, rejecting unknown keys and any condition
 * or fixed config item that is not PERFECT. containDevSn lets rule-processing code ask whether a
 * serial number takes part in the trigger, and setEnablePeriod copies an enable period into the
 * "enable_period" config item.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LnkgTemplateRuleTrigDev extends LnkgTemplateDev {
    // 模板中作为触发条件的设备专有Key
    public static final String KEY_IF_SN = "if_sn";
    public static final String KEY_IF_RESULT = "if_result";

    public LnkgTemplateRuleTrigDev() {
        super();
    }

    public LnkgTemplateRuleTrigDev(LnkgTemplateDev src) {
        super(src);
    }

    /**
     * 判断Json格式兼容性
     */
    static JsonCompatibleChecker.Result checkJson(JSONObject json, Set<String> supportOldSlaveTypes) {
        // Delegates to the one shared checker; the set passed in is forwarded to every config item
        // check as the old slave types to accept.
        return sJsonChecker.check(json, supportOldSlaveTypes);
    }

    private static JsonChecker sJsonChecker = new JsonChecker();

    private static class JsonChecker extends JsonCompatibleChecker {
        JsonChecker() {
            // These are the keys this checker accepts; they are added to the inherited mKeys that
            // the base checker keeps.
            String[] keys = {
                    KEY_IF_SN,
                    KEY_IF_RESULT,
                    "device",
                    "select_type",
                    "fixed_config",
            };
            Collections.addAll(mKeys, keys);
        }

        private Result checkCfgs(JSONArray arrCfgs, Set<String> oldSlaveTypes) {
            // A missing array passes; otherwise the first item whose check is not PERFECT fails
            // the whole array, so a partly valid list is never accepted.
            if (arrCfgs != null) {
                for (int i = 0; i < arrCfgs.size(); ++i) {
                    JSONObject kvs = arrCfgs.getJSONObject(i);
                    if (LnkgCfgItemBase.check(kvs, oldSlaveTypes) != Result.PERFECT) {
                        return Result.FAILED;
                    }
                }
            }
            return Result.PERFECT;
        }

        @Override
        protected Result check(JSONObject json, Set<String> slaveTypes) {
            // Checks run in order: unknown keys, then the if_result conditions, then the
            // fixed_config items. The first failure returns FAILED without checking the rest.
            if (hasUnknownKey(json, slaveTypes)) {
                return Result.FAILED;
            }

            // 检查条件
            if (checkCfgs(json.getJSONArray(KEY_IF_RESULT), slaveTypes) != Result.PERFECT) {
                return Result.FAILED;
            }

            // 检查冻结的动作项
            if (checkCfgs(json.getJSONArray("fixed_config"), slaveTypes) != Result.PERFECT) {
                return Result.FAILED;
            }
            return Result.PERFECT;
        }
    }


    @JSONField(name = KEY_IF_RESULT)
    public void setIfResult(ArrayList<LnkgCfgItemBase> aData) {
        super.setUserConfigs(aData);
    }

    @JSONField(name = KEY_IF_RESULT)
    public ArrayList<LnkgCfgItemBase> getIfResult() {
        return super.getUserConfigs();
    }

    /**
     * Empty override: calling setUserConfigs on this type stores nothing, so condition items reach
     * the base storage only through setIfResult, which calls the super version directly.
     */
    @Override
    @JSONField(serialize = false, name = "for_user_config")
    public void setUserConfigs(ArrayList<LnkgCfgItemBase> aData) {
    }


    @JSONField(name = "if_sn")
    public void setSn(JSONArray arrSns) {
        doSetDevSn(arrSns);
    }

    @Override
    @JSONField(name = "if_sn")
    public ArrayList<Object> getSn() {
        return super.getSn();
    }


    @Override
    @JSONField(name = "device")
    public String getDevId() {
        return super.getDevId();
    }

    @Override
    @JSONField(name = "select_type")
    public Integer getSelectType() {
        return super.getSelectType();
    }

    /**
     * 是否包含指定的设备sn
     */
    @JSONField(serialize = false)
    public boolean containDevSn(long sn) {
        // 判断条件中是否涉及该设备
        ArrayList<Object> conditionSns = getSn();
        if (SysUtils.Arrays.isEmpty(conditionSns))
            return false;
        // Returns true on the first match: a LnkgMcbSn entry is asked whether it holds sn under
        // its own master sn, a Long entry is compared by value, and entries of any other type are
        // skipped.
        for (Object sn1 : conditionSns) {
            if (sn1 instanceof LnkgMcbSn) {
                LnkgMcbSn mcbSn = (LnkgMcbSn) sn1;
                if (mcbSn.containSn(mcbSn.getMasterSn(), sn))
                    return true;
            } else if (sn1 instanceof Long) {
                if (sn == (Long) sn1)
                    return true;
            }
        }
        return false;
    }


    /**
     * 配置可使能时间段
     * @param enablePeriod  可使能时间段
     */
    @JSONField(serialize = false)
    void setEnablePeriod(LnkgEnablePeriod enablePeriod) {
        // Does nothing when the period array is null or the template has no "enable_period" item;
        // enablePeriod itself must not be null. The ints are boxed into a List<Integer> for
        // setArrValue.
        int[] period = enablePeriod.getPeriodV1();
        if (period == null) {
            return;
        }
        LnkgCfgItemBase configItem = findCfgItem("enable_period");
        if (configItem == null) {
            return;
        }

        List<Integer> integers = new ArrayList<>();
        for (int v : period) {
            integers.add(v);
        }
        configItem.setArrValue(integers);
    }
}
