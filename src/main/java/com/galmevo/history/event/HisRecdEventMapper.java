/*
 * Turns raw event codes into the five history events declared below. The constructor registers
 * code ranges with the base mapper. doMapEvent maps individual codes within those ranges and
 * returns -2 for any code without a case. mapError returns the error unchanged for two codes and
 * defers to the base class for all others.
 */
package com.galmevo.history.event;

import com.galmevo.wukit.event.BaseClibEventMapper;

/**
 * 历史记录事件映射器
 *
 */
public class HisRecdEventMapper extends BaseClibEventMapper {
    public final static String DEF_MAPPER_NAME = "history_record_event_mapper";

    public final static int HRE_HISTORY_SUMMARY = 0x191; // 历史记录概要
    public final static int HRE_HISTORY_UPDATE = 0x192; // 更新历史消息
    public final static int HRE_HISTORY_MAX_INFO = 0x193; // 最大索引信息
    public final static int HRE_HISTORY_DATA_INFO = 0x194; // 一条历史记录
    public final static int HRE_HISTORY_TMG_FAIL = 0x195; // 历史记录管理条目执行错误

    public HisRecdEventMapper() {
        super(DEF_MAPPER_NAME);

        // add event range
        addEventRange(1241, 1243);
        addEventRange(1285, 1287);
        addEventRange(1291, 1292);
        addEventRange(1294, 1295);
        addEventRange(2401, 2411);
        addEventRange(2169, 2170);
        addEventRange(2173, 2174);
    }

    @Override
    public int doMapEvent(int event, int error) {
        // Codes with no case return -2, for example 2405, which lies inside the registered
        // 2401–2411 range.
        int newEvent = -2;
        switch (event) {
        case 1241:
        case 1285:
        case 1294:
        case 2173:
            newEvent = HRE_HISTORY_SUMMARY;
            break;
        case 1242:
        case 1286:
        case 1291:
        case 2169:
        case 2407:
        case 2409:
            newEvent = HRE_HISTORY_UPDATE;
            break;
        case 2401:
            newEvent = HRE_HISTORY_MAX_INFO;
            break;
        case 2403:
            newEvent = HRE_HISTORY_DATA_INFO;
            break;
        case 2402:
        case 2404:
        case 2408:
        case 2410:
            newEvent = HRE_HISTORY_TMG_FAIL;
            break;
        default:
            break;
        }
        return newEvent;
    }
    
    /**
     * For 2169 and 2173 the raw error is returned as is, bypassing the base mapping; both codes
     * also have cases in doMapEvent.
     */
    @Override
    public int mapError(int event, int error) {
        switch (event) {
        case 2169:
        case 2173:
            return error;
        default:
            return super.mapError(event, error);
        }
    }
}
