package com.galmevo.lnkg.ui.widget.data;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.ClibWidgetInfo;
import com.galmevo.lnkg.data.LnkgInfo;
import com.galmevo.lnkg.event.LnkgDataManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

/**
 * Keeps the scene data of the home screen (widget and shortcuts): asks the library for it again
 * when rules or scenes change, takes it when the library reports it, and runs a scene that a
 * shortcut asks for.
 */
public class WidgetHelper {
    private static volatile WidgetHelper sInstance;

    /** The latest widget data the library reported */
    private final ClibWidgetInfo mWidgetInfo = new ClibWidgetInfo();

    private WidgetHelper() {
    }

    public static WidgetHelper getInstance() {
        if (sInstance == null) {
            synchronized (WidgetHelper.class) {
                if (sInstance == null) {
                    sInstance = new WidgetHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Rules or scenes changed: asks the library to query the widget data again; it reports the
     * answer with event 2174, which leads to {@link #updateWidgetInfo()}.
     */
    public void hookUpdateWidgetInfo() {
        int ret = KitRs.clibRsMap(LnkgInfo.jniWidgetQuery());
        if (ret != 0) {
            Log.Lnkg.e("query widget info failed, ret = " + ret);
        }
    }

    /**
     * Takes the widget data the library holds.
     */
    public void updateWidgetInfo() {
        synchronized (mWidgetInfo) {
            int ret = KitRs.clibRsMap(LnkgInfo.jniGetWidgetInfo(
                    JniUtil.toJniClassName(ClibWidgetInfo.class.getName()), mWidgetInfo));
            if (ret != 0) {
                Log.Lnkg.e("get widget info failed, ret = " + ret);
            }
        }
    }

    /**
     * Runs the scene of a home screen shortcut. The shortcut must belong to the logged-in user,
     * and its home must be one of his.
     */
    public void execLauncherScene(int userId, int homeId, int ruleId) {
        if (!(UiShareData.sApiFactory instanceof CmntyApiFactory)
                || ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface().getUserId() != userId) {
            AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_launcher_scene_invalid));
            return;
        }
        ClibLnkgCmntyInfo cmntyInfo = LnkgDataManager.getInstance().cloneCmntyInfoById(homeId);
        if (cmntyInfo == null) {
            AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_launcher_scene_invalid));
            return;
        }
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgRuleExec(cmntyInfo.getHandle(), homeId, ruleId));
        AlertToast.showAlert(ThemeManager.getString(ret == 0
                ? R.string.cmty_scene_execute_success : R.string.cmty_scene_execute_fail));
    }
}
