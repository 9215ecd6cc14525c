package com.galmevo.mcbgw;

/**
 * <p>Gateway sub-device types.</p>
 * The kind of a gateway's sub-device, as each {@link com.galmevo.mcbgw.dev.MacbeeSlave} tells it
 * through getSlaveType().
 */
public enum McbSlaveType {
    MCB_BLD_LOCK,
    MCB_BOLT,
    HM_LOCK,
    HTL_LOCK,
    YT_LOCK,
    DOOR_MAGNET,
    ACOUSTO_OPTIC_ALARM,
    HM_SENSOR,
    GAS_SENSOR,
    CO_SENSOR,
    CO_WUAN_SENSOR,
    MCB_CH2O,
    BODY_SENSOR,
    MCB_MUL6,
    TEMP_HUMI,
    MCB_AC_CTRL,
    MCB_YMT_C8,
    MCB_XF_C9,
    MCB_LH_AIRCON,
    MCB_HE_AIRCON,
    SWITCH_PANEL,
    SCENE_PANEL_T10,
    SCENE_PANEL,
    MCB_SPEECH_PANEL,
    MCB_MUL4,
    MCB_CTRL_BOX,
    MCB_CURTAIN,
    MCB_BLD_IRT,
    MCB_IRRT,
    MCB_WUKONG,
    MCB_HEAT_VALVE,
    MCB_BATH_HEATER,
    MCB_LIGHT,
    SMART_BOX,
}
