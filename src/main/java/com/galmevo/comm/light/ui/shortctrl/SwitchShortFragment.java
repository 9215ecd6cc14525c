/*
 * Power-only shortcut for a light: the base switch fragment drives the UI, while this subclass
 * supplies the power state and switches power through the LightPowerInterface taken from the
 * serialized LightControlHelper. The page is usable only when initField found that implementation
 * and updateDev accepts the helper's primary device.
 */
package com.galmevo.comm.light.ui.shortctrl;

import android.support.annotation.Nullable;

import com.galmevo.base.shortcut.DevShortcutSwitchFragment;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.wukit.tools.Log;

public class SwitchShortFragment extends DevShortcutSwitchFragment {
    private LightControlHelper mCtrlHelper;
    private LightPowerInterface mPowerImpl;


    @Override
    protected void initField() {
        super.initField();
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
        if (mCtrlHelper != null) {
            mCtrlHelper.createData();
            mPowerImpl = mCtrlHelper.getLightImpl(LightPowerInterface.class);
        }
    }

    @Override
    protected final boolean initDatas() {
        // mCtrlHelper is non-null whenever mPowerImpl is, so the short-circuit never calls
        // getPrimDev on a missing helper.
        return mPowerImpl != null && updateDev(mCtrlHelper.getPrimDev());
    }

    @Override
    protected void showControlResult(boolean isOn) {
        // Do nothing
    }

    @Override
    protected boolean isPowerOn() {
        return mPowerImpl.getPower();
    }

    @Override
    protected int ctrlPower(boolean isOn) {
        // The toast reflects the requested state isOn. The ret from setPower is returned to the
        // base class unchanged.
        int ret = mPowerImpl.setPower(isOn);
        showShortMsgTips(getStringSafely(isOn ? R.string.cmlt_sw_power_on : R.string.cmlt_sw_power_off));
        Log.Fragment.d("switch power=%b ret=%d", isOn, ret);
        return ret;
    }

    @Override
    protected void refreshPageUi(boolean postUpdate) {
        super.refreshPageUi(postUpdate);
        setDevName(mCtrlHelper.getName());
    }

    @Override
    protected
    @Nullable
    String[] getStateDescTexts(boolean isOn) {
        return null;
    }

    @Override
    protected
    @Nullable
    int[] getStateDrawableRids(boolean isOn) {
        return null;
    }

    @Override
    protected void onGotoControlPageClick() {
        mCtrlHelper.gotoControlPage(this);

        finish();
    }
}
