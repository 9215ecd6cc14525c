package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * One config of a rule device: {"config_name": name, "value": v}, where v is an int or an int
 * array.
 */
public class LnkgCfgItemBase implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_NAME = "config_name";
    public static final String KEY_VALUE = "value";

    private static final JsonCompatibleChecker sJsonChecker = new JsonCompatibleChecker() {
        {
            Collections.addAll(mKeys, KEY_NAME, KEY_VALUE);
        }
    };

    private String mName;
    /** Integer or ArrayList of Integer. */
    private Object mValue;

    static JsonCompatibleChecker.Result check(JSONObject json, Set<String> supportedKeys) {
        return sJsonChecker.check(json, supportedKeys);
    }

    @JSONField(name = KEY_NAME)
    public String getName() {
        return mName;
    }

    @JSONField(name = KEY_NAME)
    public void setName(String name) {
        mName = name;
    }

    @JSONField(name = KEY_VALUE)
    public Object getValue() {
        return mValue;
    }

    /**
     * Takes a number or an array of numbers; an array is kept as an ArrayList of Integer.
     */
    @JSONField(name = KEY_VALUE)
    public void setValue(Object value) {
        if (value instanceof List) {
            List<Integer> ints = new ArrayList<>();
            for (Object v : (List<?>) value) {
                ints.add(v instanceof Number ? ((Number) v).intValue() : 0);
            }
            setArrValue(ints);
        } else if (value instanceof Number) {
            mValue = ((Number) value).intValue();
        } else {
            mValue = value;
        }
    }

    /** The int value; for an array its first element; 0 when unset. */
    @JSONField(serialize = false)
    public int getIntValue() {
        if (mValue instanceof Integer) {
            return (Integer) mValue;
        }
        if (mValue instanceof List && !((List<?>) mValue).isEmpty()) {
            return (Integer) ((List<?>) mValue).get(0);
        }
        return 0;
    }

    @JSONField(serialize = false)
    public void setIntValue(int value) {
        mValue = value;
    }

    /** The array value; a plain number as an array of one; null when unset. */
    @SuppressWarnings("unchecked")
    @JSONField(serialize = false)
    public List<Integer> getArrValue() {
        if (mValue instanceof Integer) {
            return Collections.singletonList((Integer) mValue);
        }
        return mValue instanceof List ? (List<Integer>) mValue : null;
    }

    @JSONField(serialize = false)
    public void setArrValue(List<Integer> values) {
        mValue = values == null ? null : new ArrayList<>(values);
    }
}
