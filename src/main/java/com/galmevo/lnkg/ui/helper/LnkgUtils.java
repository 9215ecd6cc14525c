package com.galmevo.lnkg.ui.helper;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.CircuitCount;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgScene;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule edits shared by the linkage pages.
 */
public final class LnkgUtils {

    private LnkgUtils() {
    }

    /**
     * Drops from the rule's scene actions the scenes the home no longer has, and scene actions left
     * without any.
     */
    public static void removeDeletedSceneAction(@NonNull LnkgCustomRule rule,
                                                LnkgCmntyInterface cmntyInterface) {
        List<LnkgRuleAction> actions = rule.getThenActions();
        if (actions == null || cmntyInterface == null) {
            return;
        }
        for (Iterator<LnkgRuleAction> iter = actions.iterator(); iter.hasNext(); ) {
            LnkgRuleAction action = iter.next();
            if (!(action instanceof LnkgScene)) {
                continue;
            }
            LnkgScene scene = (LnkgScene) action;
            List<Integer> kept = new ArrayList<>();
            if (scene.getExecScenes() != null) {
                for (Integer sceneId : scene.getExecScenes()) {
                    if (sceneId != null && cmntyInterface.getLnkgRule(sceneId) != null) {
                        kept.add(sceneId);
                    }
                }
            }
            if (kept.isEmpty()) {
                iter.remove();
            } else {
                scene.setExecScenes(kept);
            }
        }
    }

    /**
     * Single-line-fire devices run a line only when the rule tells the most lines of its chosen
     * devices: puts that count, as the device packages report it, in each such action.
     */
    public static void doSlfCompatTrans(LnkgCustomRule rule) {
        if (rule == null || rule.getThenActions() == null) {
            return;
        }
        for (LnkgRuleAction action : rule.getThenActions()) {
            if (!(action instanceof LnkgRuleExecDev) || !((LnkgRuleExecDev) action).isSlfDevice()) {
                continue;
            }
            LnkgRuleExecDev execDev = (LnkgRuleExecDev) action;
            LnkgUiDataBase data = LnkgUiMediator.getInstance().uiDataRequest(execDev.getSeltDevSn(),
                    LnkgManifestCfgItemV2.UiType.DHX.ordinal());
            if (data instanceof CircuitCount) {
                execDev.setSlfLineCountMax(((CircuitCount) data).getMaxLine());
            }
        }
    }

    /**
     * Lets the user choose a delay in seconds, kept in the range of the delay config and on its
     * step. The chosen value reaches the listener as the tag (Integer) of its view.
     */
    public static void showLnkgDelayDialog(@NonNull BaseFragment fragment,
                                           @NonNull LnkgManifestCfgItemV2 delayCfg, int delay,
                                           @NonNull final View.OnClickListener listener) {
        List<Integer> range = delayCfg.getRange();
        final int min = range != null && range.size() >= 2 ? range.get(0) : 0;
        final int max = range != null && range.size() >= 2 ? range.get(1) : Integer.MAX_VALUE;
        final int step = Math.max(1, delayCfg.getStep());
        final WheelDialogFragment dialog = DialogFactory.ChoseTimeDialog(
                SysUtils.Text.stringNotNull(delayCfg.getTitle()), delay);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int seconds = dialog.getSelectedIndex(1) * 3600 + dialog.getSelectedIndex(2) * 60
                        + dialog.getSelectedIndex(3);
                seconds = Math.max(min, Math.min(max, seconds));
                v.setTag(min + (seconds - min) / step * step);
                listener.onClick(v);
            }
        });
        dialog.show(fragment);
    }
}
