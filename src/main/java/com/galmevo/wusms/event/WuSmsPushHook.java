/*
 * Turns raw SMS-service event ids from procEvent into calls on the shared WuSmsPhoneManager. Three
 * ids start a throttled batch of three server queries, which needs a logged-in user id from the
 * global api factory. Most other listed ids ask the manager to refresh or store data it has
 * already received, and some are accepted with no work. The boolean result is what the manager
 * reports, true for ids accepted with no work, and false only for ids that are not listed.
 */
package com.galmevo.wusms.event;

import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.api.WuSmsPhoneManager;

/**
 * 吴控短信事件钩子, 用于处理吴控短信相关的事件推送
 */
public class WuSmsPushHook extends ClibEventHook {

    /**
     * Minimum gap in milliseconds between two query batches. The check is strict: after a batch at
     * t=0, an event at t=3000 is skipped and one at t=3001 runs.
     */
    private final static long DEX_QUERY_MIN_TIME = 3 * 1000;

    /**
     * Time of the last batch that actually ran. It stays unchanged when the event is throttled or
     * the user id is 0, so the next event can retry at once.
     */
    private long mLastQueryTime = 0;
    private WuSmsPhoneManager mPhoneManager;

    public WuSmsPushHook(String tag) {
        super(tag);
        mPhoneManager = WuSmsPhoneManager.getManager();
    }

    @Override
    public boolean procEvent(int eventId, int handle, int errcode) {
        Log.Tools.d("recv event = %d, handle = %d, errno = %d", eventId, handle, errcode);

        // 此处为映射前的原始事件, 对应关系见 WuSmsPushMapper.doMapEvent
        switch (eventId) {
            case 2101:
            case 2123:
            case 2129:
                long curTime = System.currentTimeMillis();
                if (curTime - mLastQueryTime > DEX_QUERY_MIN_TIME &&
                        UiShareData.sApiFactory instanceof WuSmsApiFactory) {
                    WuSmsInterface wuApi = ((WuSmsApiFactory) UiShareData.sApiFactory)
                            .getSmsInterface();
                    int userId = wuApi.getUserId();
                    Log.Clib.d("prepare to query wu sms info, userId = %d.", userId);
                    if (userId != 0) {
                        // 三项查询都要执行
                        boolean dexupOk = mPhoneManager.queryUserPhoneNumber(wuApi);
                        // The query call sits left of || so it always runs, even when dexupOk is
                        // already true; writing dexupOk || query() would skip it. The result is
                        // true if any of the three queries succeeded.
                        dexupOk = mPhoneManager.queryRecommendCfgTime(wuApi) || dexupOk;
                        dexupOk = mPhoneManager.queryPackageExpireTime(wuApi) || dexupOk;
                        mLastQueryTime = curTime;
                        return dexupOk;
                    }
                }
                break;
            // These ids need no work here, and break leads to the final return true.
            case 2214:
            case 2225:
            case 2226:
            case 2227:
            case 2228:
            case 2229:
            case 2233:
            case 2234:
                break;
            case 2215:
            case 2217:
            case 2218:
            case 2219:
            case 2220:
            case 2221:
            case 2222:
            case 2223:
            case 2224:
                return mPhoneManager.updatePhoneInfo();
            case 2216:
                // updateExpireTime runs only after updatePhoneInfo succeeds; a false from
                // updatePhoneInfo falls through to return true.
                if (mPhoneManager.updatePhoneInfo()) {
                    return mPhoneManager.updateExpireTime();
                }
                break;
            case 2230:
                return mPhoneManager.updateRecommendCfgTime(errcode);
            case 2231:
                return mPhoneManager.updateRecommendCfgAlarm(errcode);
            case 2232:
                return mPhoneManager.saveUserPhoneNumber();
            default:
                return false;
        }

        return true;
    }
}
