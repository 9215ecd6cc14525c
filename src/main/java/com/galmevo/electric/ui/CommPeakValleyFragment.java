/*
 * Shows a device's peak and valley periods and lets the user change either one. showThisPage packs
 * the handle, the show-title flag and the title into the arguments, and initField reads the title
 * back. initDatas accepts only an ElectricDev whose ElectricInfo is present. A tap opens the
 * period dialog seeded with the stored minutes split into hours and minutes, and its confirm
 * listener recombines them and sends them. While the page is resumed, kit events for the handle
 * re-run initDatas and refresh the texts.
 */
package com.galmevo.electric.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.electric.ElecCtrlInterface;
import com.galmevo.electric.ElectricDev;
import com.galmevo.electric.R;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.Locale;

/**
 * 峰谷电时段设置: shows a device's peak and valley hours; a tap on either picks a new period and
 * sends it.
 */
public class CommPeakValleyFragment extends BaseFragment implements KitEventHandler {
    private static final String KEY_TITLE = "elec.k.title";

    private String mTitle;
    private ElectricDev mElecDev;
    private TextView mTxtPeak;
    private TextView mTxtValley;

    public static void showThisPage(@NonNull BaseFragment from, String title, int handle, boolean showTitle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", showTitle);
        bundle.putString(KEY_TITLE, title);
        SimpleActivity.startFragment(from.getContext(), CommPeakValleyFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mTitle = mExtra.getString(KEY_TITLE);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof ElectricDev) || ((ElectricDev) dev).getElectricInterface() == null) {
            return false;
        }
        mElecDev = (ElectricDev) dev;
        mCtrlBarHelper.setTitle(mTitle);
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.elec_peak_valley_fragment);
    }

    @Override
    protected void initView() {
        mTxtPeak = (TextView) findViewById(R.id.elec_txt_peak_time);
        mTxtValley = (TextView) findViewById(R.id.elec_txt_valley_time);
        setOnClickListener(mTxtPeak, mTxtValley);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The info can vanish after initDatas has passed; returning here leaves the previous texts
        // shown.
        ElectricInfo info = mElecDev.getElectricInterface();
        if (info == null) {
            return;
        }
        mTxtPeak.setText(getString(R.string.elec_peak_time_format,
                formatPeriod(info.mPeakBegin, info.mPeakEnd)));
        mTxtValley.setText(getString(R.string.elec_valley_time_format,
                formatPeriod(info.mValleyBegin, info.mValleyEnd)));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        ElectricInfo info = mElecDev.getElectricInterface();
        if (info == null) {
            return;
        }
        if (v == mTxtPeak) {
            showPeriodDialog(true, info.mPeakBegin, info.mPeakEnd);
        } else if (v == mTxtValley) {
            showPeriodDialog(false, info.mValleyBegin, info.mValleyEnd);
        }
    }

    private void showPeriodDialog(final boolean peak, int begin, int end) {
        // The listener is built inside the call that creates the dialog, so it reaches the dialog
        // through this one-element array, which is filled once that call returns.
        final HomeElecPeakVallyDialog[] dialog = new HomeElecPeakVallyDialog[1];
        dialog[0] = HomeElecPeakVallyDialog.buildElecPeakValleyDialog(this,
                getString(peak ? R.string.elec_peak_time : R.string.elec_valley_time),
                begin / 60, begin % 60, end / 60, end % 60, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wheel picks are turned back into minutes of the day, e.g. 07:15
                        // becomes 7 * 60 + 15 = 435.
                        int newBegin = dialog[0].getStartHour() * 60 + dialog[0].getStartMinute();
                        int newEnd = dialog[0].getEndHour() * 60 + dialog[0].getEndMinute();
                        ElecCtrlInterface ctrl = mElecDev.getElecCtrlInterface();
                        int ret = peak ? ctrl.ctrlPeakTime(newBegin, newEnd)
                                : ctrl.ctrlValleyTime(newBegin, newEnd);
                        // Only a result of 0 counts as success; any other value shows the failure
                        // text.
                        showAlert(getStringSafely(ret == 0 ? R.string.bsvw_comm_apply_success_tips
                                : R.string.bsvw_comm_fail));
                    }
                });
        dialog[0].show(this);
    }

    private static String formatPeriod(int begin, int end) {
        // Locale.US keeps ASCII digits, e.g. begin 480 and end 1320 give "08:00 - 22:00".
        return String.format(Locale.US, "%02d:%02d - %02d:%02d", begin / 60, begin % 60, end / 60, end % 60);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens to events 0-99 for this handle only while resumed; onCompatPause unregisters, so
        // no refresh reaches a paused page.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // initDatas re-checks the device, and the refresh is skipped when the device or its info
        // is gone.
        if (initDatas()) {
            refreshPageUi();
        }
    }
}
