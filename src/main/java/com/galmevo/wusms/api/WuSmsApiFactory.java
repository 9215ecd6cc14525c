/*
 * Extends the community API factory so each getSmsInterface call builds a service bound to the
 * current user id.
 */
package com.galmevo.wusms.api;

import com.galmevo.community.api.CmntyApiFactory;

/**
 * 短信推送模块 api 接口
 */
public class WuSmsApiFactory extends CmntyApiFactory {

    public WuSmsInterface getSmsInterface() {
        return new WuSmServiceImpl(getCmntyDataManager().getUserId());
    }
}
