package com.galmevo.wukit.protocol.lnkg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A scene's executing device in the linkage rule JSON:
 * {"device": name, "sn": [sn, ...], "configs": [{"config_name": ..., "value": ...}, ...]}.
 */
public class SceneDevJson extends JSONObject {
    private static final String KEY_DEVICE = "device";
    private static final String KEY_SN = "sn";
    private static final String KEY_CONFIGS = "configs";
    private static final String KEY_CFG_NAME = "config_name";
    private static final String KEY_CFG_VALUE = "value";

    /**
     * One config item, e.g. buildConfig("onoff", 1). The value may be a number or an int array.
     */
    public static JSONObject buildConfig(String name, Object value) {
        JSONObject config = new JSONObject();
        config.put(KEY_CFG_NAME, name);
        config.put(KEY_CFG_VALUE, value);
        return config;
    }

    /**
     * The device id the linkage module knows the device by, e.g. "wuneng".
     */
    public void setDeviceName(String name) {
        put(KEY_DEVICE, name);
    }

    /**
     * The serial numbers that address the device, a slave after its master.
     */
    public void setSn(long... sns) {
        JSONArray array = new JSONArray();
        for (long sn : sns) {
            array.add(sn);
        }
        put(KEY_SN, array);
    }

    public void setConfigs(JSONObject... configs) {
        JSONArray array = new JSONArray();
        for (JSONObject config : configs) {
            array.add(config);
        }
        put(KEY_CONFIGS, array);
    }
}
