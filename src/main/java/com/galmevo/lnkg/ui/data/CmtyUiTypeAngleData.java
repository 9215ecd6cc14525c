/*
 * Stores a camera's horizontal and vertical angle and shows them as two text parts. A tap packs
 * the current values into a CameraAngle request for the mediator, passing this object as the
 * callback. Display text comes from the mediator's parse result when it splits into exactly two
 * parts. Otherwise it is built locally from direction words and the absolute angles. The item is
 * usable only when the bundle names exactly one device.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiBunder;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.CameraAngle;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CmtyUiTypeAngleData extends CmtyUiTypeTextData implements LnkgUiBunder {
    public int angleH;
    public int angleV;
    public List<Integer> horizonRanges;
    public List<Integer> verticalRanges;
    public int requestCode;

    /**
     * Device serials from the first non-empty bundle; later bundles do not replace them.
     */
    private List<Long> mDevSn = new ArrayList<>();

    CmtyUiTypeAngleData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.VIDEO_ANGLE.ordinal();
    }

    @Override
    protected boolean checkDataValid() {
        // Any angle values are accepted; no range check is done here.
        return true;
    }

    @Override
    public void onClickItem(View v) {
        // The range lists are handed over as references, not copied.
        CameraAngle cameraAngle = new CameraAngle();
        cameraAngle.configName = configName;
        cameraAngle.configIndex = configIndex;
        cameraAngle.title = title;

        cameraAngle.angleH = angleH;
        cameraAngle.angleV = angleV;
        cameraAngle.horizonRanges = horizonRanges;
        cameraAngle.verticalRanges = verticalRanges;
        cameraAngle.requestCode = requestCode;
        // Passing this as the LnkgUiBunder lets the mediator report the result back to this item.
        LnkgUiMediator.getInstance().uiDataRequest(mDevSn, this, mFragment, cameraAngle);
    }

    @Override
    public boolean setExtraBundle(Bundle content) {
        if (content == null || content.isEmpty()) {
            return false;
        }
        long[] devSns = content.getLongArray("k.ui_type.dev_sn");
        if (devSns == null || devSns.length <= 0) {
            return false;
        }
        if (mDevSn.isEmpty()) {
            mDevSn.addAll(SysUtils.Arrays.asList(devSns));
        }
        // Multiple serials leave the item unusable, because the request targets a single camera.
        return mDevSn.size() == 1; // 摄像头角度, 只有一个设备
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // The parsed string is expected to hold two parts joined by "、", which fill desc and
        // rightDesc in order; any other count falls back to the local text.
        String parseStr = LnkgUiMediator.getInstance().uiDataParse(mDevSn, getUiType(), angleH, angleV);
        boolean parseOk = false;
        if (!SysUtils.Text.isEmpty(parseStr)) {
            String[] parseSplit = parseStr.split("、");
            if (parseSplit != null && parseSplit.length == 2) {
                desc = parseSplit[0];
                rightDesc = parseSplit[1];
                parseOk = true;
            }
        }
        if (!parseOk) {
            // A negative horizontal angle reads as left and zero or positive as right; a positive
            // vertical angle reads as up and zero or negative as down. Example: angleH -30 gives
            // the left word followed by the angle string formatted with 30.
            desc = ThemeManager.getString(angleH < 0 ? R.string.bsvw_comm_left : R.string.bsvw_comm_right);
            desc += SysUtils.Text.format(ThemeManager.getString(R.string.bsvw_comm_angle), Math.abs(angleH));
            rightDesc = ThemeManager.getString(angleV > 0 ? R.string.bsvw_comm_up : R.string.bsvw_comm_down);
            rightDesc += SysUtils.Text.format(ThemeManager.getString(R.string.bsvw_comm_angle), Math.abs(angleV));
        }
    }
}
