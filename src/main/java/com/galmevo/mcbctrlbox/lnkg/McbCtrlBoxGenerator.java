/*
 * Turns the stored setting of a multi-line control box into linkage UI data and readable text.
 * generatUiData and parseUiValue both look up the device by the first handle through
 * ShareData.sDataManager.cloneInfoInterface and read the status of its McbCtrlBoxInfo.
 * generatUiData wraps the status switchInit value in an LnkgMulCtrlBoxInfo. parseUiValue first
 * checks that values[0] matches that switchInit, then turns values[1] into text and hands per-line
 * bit patterns to getDHXDecs.
 */
package com.galmevo.mcbctrlbox.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiDataGenerator;
import com.galmevo.decouple.lnkg.data.LnkgMulCtrlBoxInfo;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class McbCtrlBoxGenerator implements LnkgUiDataGenerator {
    private String getDHXDecs(int channel, int value) {
        int openCount = 0;
        int closeCount = 0;
        int unCtrlCount = 0;
        StringBuilder openBuilder = new StringBuilder();
        StringBuilder closeBuilder = new StringBuilder();
        for (int i = 0; i < channel; i++) {
            // The uncontrolled bit is tested first, so an uncontrolled line is never counted as
            // open or closed, whatever its on bit holds.
            if ((value & (0x0001 << (0x0010 + i))) == 0) {
                if ((value & (0x0001 << i)) > 0) {
                    openCount++;
                    if (openBuilder.length() > 0) {
                        // The separator goes only between numbers, never before the first.
                        openBuilder.append("、");
                    }
                    openBuilder.append(i + 1);
                } else {
                    closeCount++;
                    if (closeBuilder.length() > 0) {
                        closeBuilder.append("、");
                    }
                    closeBuilder.append(i + 1);
                }
            } else {
                unCtrlCount++;
            }
        }

        // Each all-or-none case needs every line to agree. A mix such as two open lines and one
        // uncontrolled line falls through to the listed form.
        if (unCtrlCount >= channel) { // 全设为了不控制
            return ThemeManager.getString(R.string.cbox_un_ctrl);
        } else if (closeCount >= channel) { // 全关了
            return ThemeManager.getString(R.string.bsvw_swipe_menu_close_all);
        } else if (openCount >= channel) { // 全开了
            return ThemeManager.getString(R.string.bsvw_swipe_menu_open_all);
        } else {
            // Outside Chinese, a space is added between the numbers and the open or close label.
            if (!ShareData.sLanguageManager.currentSameLanguage(
                    LanguageManager.LanguageId.LANG_ZH)) {
                openBuilder.append(" ");
                closeBuilder.append(" ");
            }

            StringBuilder builder = new StringBuilder();
            if (openCount > 0) {
                builder.append(openBuilder);
                builder.append(ThemeManager.getString(R.string.bsvw_swipe_menu_open));
            }
            if (closeCount > 0) {
                // The space before the closed part is added only when an open part is already
                // there.
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(closeBuilder);
                builder.append(ThemeManager.getString(R.string.bsvw_swipe_menu_close));
            }
            return builder.toString();
        }
    }

    @Override
    public LnkgUiDataBase generatUiData(List<Long> handles, Object... extras) {
        // Returns null when there are no handles, when the device is not a McbCtrlBoxInfo, or when
        // it has no status.
        if (!SysUtils.Arrays.isEmpty(handles)) {
            DevInfoInterface devInterface = ShareData.sDataManager.cloneInfoInterface(handles.get(0));
            if (devInterface instanceof McbCtrlBoxInfo) {
                McbCtrlBoxInfo cboxInfo = (McbCtrlBoxInfo) devInterface;
                if (cboxInfo.mStat != null) {
                    LnkgMulCtrlBoxInfo mulCbInfo = new LnkgMulCtrlBoxInfo(cboxInfo.mStat.mSwitchInit);
                    // Three is the same line count that parseUiValue passes to getDHXDecs.
                    mulCbInfo.maxLineCnt = 3;
                    return mulCbInfo;
                }
            }
        }

        return null;
    }

    @Override
    public boolean onClickUiItem(@NonNull BaseFragment fragment, Bundle paramsToNextPage, int requestCode) {
        return false;
    }

    @Override
    public String parseUiValue(List<Long> handles, Integer... values) {
        String setValueDesc = "";
        if (SysUtils.Arrays.isEmpty(handles) || SysUtils.Arrays.isEmpty(values)) {
            return setValueDesc;
        }

        DevInfoInterface devInterface = ShareData.sDataManager.cloneInfoInterface(handles.get(0));
        if (devInterface instanceof McbCtrlBoxInfo) {
            McbCtrlBoxInfo cboxInfo = (McbCtrlBoxInfo) devInterface;
            // A type mismatch gives an empty description. If the device is not a McbCtrlBoxInfo or
            // has no status, this check is skipped and the values are decoded anyway.
            if (cboxInfo.mStat != null && cboxInfo.mStat.mSwitchInit !=  values[0].byteValue()) {
                Log.Tools.e("find mul control box dev [%d] switchInit = %d, type = %d is not equal.", handles.get(0), cboxInfo.mStat.mSwitchInit,  values[0]);
                return setValueDesc;
            }
        }

        // Types 1 and 2 map values[1] 1, 2 and 4 to open all, close all and stop, and any other
        // value to empty text. Type 4 decodes values[1] as per-line bits over three lines. Other
        // types give empty text.
        switch (values[0].byteValue()) {
            case 1:
            case 2:
                if (values[1] == 1) {
                    setValueDesc = ThemeManager.getString(R.string.bsvw_swipe_menu_open_all);
                } else if (values[1] == 2) {
                    setValueDesc = ThemeManager.getString(R.string.bsvw_swipe_menu_close_all);
                } else if (values[1] == 4) {
                    setValueDesc = ThemeManager.getString(R.string.bsvw_comm_stop);
                }
                break;
            case 4:
                setValueDesc = getDHXDecs(3, values[1]);
                break;
            default:
                break;
        }
        return setValueDesc;
    }
}
