/*
 * Shows a device's electricity tab: present power, the total since the last clearing and the
 * previous period. It also offers a clear button and an entry to the peak/valley page. initDatas
 * accepts any ElectricDev, even one whose info is null. In that case refreshPageUi shows zeros and
 * hides both the previous period and the peak/valley button. Kit events for the handle re-run
 * initDatas and refresh the page while it is resumed.
 */
package com.galmevo.electric.ui;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.electric.ElectricDev;
import com.galmevo.electric.R;
import com.galmevo.electric.data.ClibElecStat;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.Locale;

/**
 * 电量统计 tab of a device page: the present load, the electricity since the last clearing and in
 * the period before it; clearing, and the peak and valley hours where the device has them.
 */
public class ElecStatFragment extends BaseFragment implements KitEventHandler {
    private ElectricDev mElecDev;
    private TextView mTxtCurPower;
    private TextView mTxtTotal;
    private TextView mTxtLast;
    private TextView mBtnClear;
    private TextView mBtnPeakValley;

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        // Unlike the peak/valley page, this check does not require the ElectricInfo to be present.
        if (!(dev instanceof ElectricDev)) {
            return false;
        }
        mElecDev = (ElectricDev) dev;
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.elec_stat_fragment);
    }

    @Override
    protected void initView() {
        mTxtCurPower = (TextView) findViewById(R.id.elec_txt_cur_power);
        mTxtTotal = (TextView) findViewById(R.id.elec_txt_total);
        mTxtLast = (TextView) findViewById(R.id.elec_txt_last);
        mBtnClear = (TextView) findViewById(R.id.elec_btn_clear);
        mBtnPeakValley = (TextView) findViewById(R.id.elec_btn_peak_valley);
        setOnClickListener(mBtnClear, mBtnPeakValley);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        ElectricInfo info = mElecDev.getElectricInterface();
        // mCurPower is in mW, so dividing by 1000f gives W before formatting, e.g. 12500 gives
        // 12.5.
        int power = info != null ? info.getCurPower() : 0;
        mTxtCurPower.setText(getString(R.string.elec_cur_power_format,
                BsLogicUtils.Business.formatPower(power / 1000f)));
        mTxtTotal.setText(getString(R.string.elec_total_format, formatElec(info != null ? info.mTotal : null)));
        boolean hasLast = info != null && info.mLast != null;
        // GONE also frees the line's space when the device keeps no previous period.
        mTxtLast.setVisibility(hasLast ? View.VISIBLE : View.GONE);
        if (hasLast) {
            mTxtLast.setText(getString(R.string.elec_last_format, formatElec(info.mLast)));
        }
        // The button is shown only when info is present and reports peak/valley support.
        mBtnPeakValley.setVisibility(info != null && info.isSupportPeakValley() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnClear) {
            // The clear command is sent as soon as the button is tapped, with no confirmation
            // step; a result of 0 counts as success.
            int ret = mElecDev.getElecCtrlInterface().ctrlClearElec();
            showAlert(getStringSafely(ret == 0 ? R.string.bsvw_comm_apply_success_tips : R.string.bsvw_comm_fail));
        } else if (v == mBtnPeakValley) {
            // The new page gets the same handle with its title shown, so it reads the same device.
            CommPeakValleyFragment.showThisPage(this, getStringSafely(R.string.elec_peak_valley), mHandle, true);
        }
    }

    /** Wh as kWh with two decimals */
    private static String formatElec(ClibElecStat stat) {
        int wh = stat != null ? stat.mElec : 0;
        // Wh to kWh with two decimals, e.g. 1500 gives "1.50 kWh"; a null stat shows "0.00 kWh".
        return String.format(Locale.US, "%.2f kWh", wh / 1000f);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // This registers events 0-99 for this handle; they are unregistered on pause so a hidden
        // tab does not refresh.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (initDatas()) {
            refreshPageUi();
        }
    }
}
