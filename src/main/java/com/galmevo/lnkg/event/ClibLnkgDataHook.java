/*
 * Reacts to numeric SDK events for the linkage module. A first switch refreshes widget data and
 * scene notify data for a fixed set of events. A second switch then reloads all linkage data or a
 * single community or the manifests, or else updates widget info, and any nonzero result is
 * logged.
 */
package com.galmevo.lnkg.event;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.ui.widget.data.WidgetHelper;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.Log;

public class ClibLnkgDataHook extends ClibEventHook {

    public ClibLnkgDataHook(String name) {
        super(name);
    }

    @Override
    public boolean procEvent(int event, int rpt, int reason) {
        boolean handle = true;
        switch (event) {
            case 2101:
            case 2102:
            case 2105:
            case 2236:
            case 2159:
            case 2161:
            case 2167:
            case 10006:
                // 刷新 widget 数据
                WidgetHelper.getInstance().hookUpdateWidgetInfo();

                LnkgShareData.sSceneManager.checkSceneNotifyData();
                break;
        }
        // procEvent returns true only for events that this second switch handles. Event 2105, for
        // example, refreshes the widget in the first switch yet still returns false.
        int ret = 0;
        switch (event) {
            case 2101:
                ret = LnkgDataManager.getInstance().update();
                break;
            case 2102:
                // For this event, rpt carries the handle of the community to refresh.
                ret = LnkgDataManager.getInstance().updateCmnty(rpt);
                break;
            case 2121:
            case 2139:
                ret = LnkgDataManager.getInstance().update();
                break;
            case 2152:
                ret = LnkgDataManager.getInstance().updateManifest();
                break;
            case 2174:
                // 更新 widget 信息
                WidgetHelper.getInstance().updateWidgetInfo();
                break;
            case 10006:
                ret = LnkgDataManager.getInstance().update();
                break;
            default:
                handle = false;
                break;
        }
        if (ret != 0) {
            Log.Clib.e("proc event fail, ret = " + ret + " event = " + event + " handle = " + rpt + " error = " + reason);
        }
        return handle;
    }
}
