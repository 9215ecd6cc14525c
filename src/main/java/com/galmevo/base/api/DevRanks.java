package com.galmevo.base.api;

/**
 * 设备的Rank枚举，在实现{@link BaseDev}时必须正确的提供相关设备的Rank。
 *
 * @see BaseDev#getDevRank()
 */
public enum DevRanks {
    /** 无 */
    NONE,
    /**
     * Declaration order fixes ordinal() and the natural order used by compareTo, EnumSet and
     * EnumMap. Inserting a constant here shifts every later one.
     */
    WUNENG,
    WUNENG_S8,
    WUNENG_86,
    PDX_BOX,
    PDX_F3_F4,
    WUKONG,
    WUKONG_ENH,
    WUKONG_MINI,
    /** 温控 */
    SMART_TEMP_LK,
    /** 温控 */
    SMART_TEMP_KXM,
    /** 窗帘 */
    CURTAIN,
    /** 网关 */
    GATEWAY,
    GATEWAY_CB,
    /** 智能门磁 */
    SMART_MAGNET,
    /** 智能门栓 */
    SMART_BOLT,
    /** 燃气传感器 */
    SENSOR_GAS,
    /** 人体传感器 */
    SENSOR_BODY,
    /** 人体传感器(S6) */
    SENSOR_BODY_S6,
    /** 烟雾传感器*/
    SENSOR_SMOKE,
    /** 水浸传感器 */
    SENSOR_WATER,
    /** 一氧化碳传感器 */
    SENSOR_CO,
    /** 一氧化碳传感器 */
    SENSOR_CO_WUAN,
    /** 温湿度传感器 */
    SENSOR_TEMP_HUM,
    /** SOS传感器 */
    SENSOR_SOS,
    /** 甲醛传感器 */
    SENSOR_CH2O,
    /** 光照传感器 */
    SENSOR_LIGHT,
    /** 人体+门磁 */
    BODY_MAGNET,
    SENSOR_GHJ,
    /** 灯 */
    LIGHT_DEV,
    LIGHT_MAGIC,
    /** Wifi灯 */
    LIGHT_WIFI,
    QSW_LAMP,
    /** 遥控灯 */
    LIGHT_REMOTE,
    LIGHT_SENSE,
    LIGHT_ENV,
    /** 智能门锁 */
    LOCK_YT,
    /** 智能门锁 */
    LOCK_HTL,
    /** 智能门锁 */
    LOCK_HM,
    /** 智能门锁 */
    LOCK_BLD_L11,
    /** 智能门锁 */
    LOCK_HLS,
    /** 智能门锁 */
    LOCK_NB,
    /** 开关面板 */
    SWITCH_PANEL,
    /** 暖气阀 */
    HEAT_VALVE,
    YB_YS,
    /** 地暖 */
    FLOOR_HEAT_LH,
    /** 水阀 */
    WATER_VALVE,
    /** 中控 */
    CENTER_CONTROL,
    /** 摄像机 */
    CAMERA,
    /** 场景遥控 */
    SCENE_REMOTE,
    /** 场景面板 */
    SCENE_PANEL,
    /** 场景面板 T10 */
    SCENE_PANEL_T10,
    /** 语音面板 */
    SPEECH_PANEL,
    SOUND_LIGHT,
    /** 3in1 */
    MUL_3IN1,
    /** 4in1 */
    MUL_4IN1,
    /** 6in1*/
    MUL_6IN1,
    /** 红外转发 */
    IRT_JD,
    /** 红外转发 */
    IRT_BLD,
    QSW_REMOTE,
    SMART_BOX,
    /** 多路控制盒 */
    MUL_CONTROL_BOX,
    /** 音乐播放器 */
    MUSIC_PLAYER,
    /** 中央空调*/
    YMT_CENTER_AIR,
    /** 地暖*/
    YMT_FLOOR_HEAT,
    /** 新风*/
    YMT_FRESH_AIR,
    /** 多温控*/
    YMT_MULTI_TEMP,
    /** 新风 C8类型专用*/
    YMT_FRESH_AIR_C8,
    /** 新风 C9类型专用*/
    FRESH_AIR_C9,
    HOME_SERVER,
    IFANS_BOX,
    /** definition for not support rank*/
    NOT_SUPPORT,
    /** 占位使用，勿改 */
    MAX
}
