/*
 * Shows a distribution box's current, load and voltage with a power toggle. The box is either the
 * device found by handle or, when a branch id is set, the group object for that branch.
 * refreshPageUi and the click handler use mPdxDev without a null check, so they need initDatas to
 * have returned true. Clicks and kit events both end in a forced redraw, and events are listened
 * to only between resume and pause.
 */
package com.galmevo.wuneng.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.wnf1.WnF1PdxDev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.theme.WunengThemeProvider;

import java.util.Locale;

/**
 * F1 配电箱控制页: current, load and voltage, and the power button; of one box, or of a group
 * when a branch id is given.
 */
public class WnF1PdxControlFragment extends BaseFragment implements KitEventHandler {
    private View mViewBg;
    private TextView mTxtCurrent;
    private TextView mTxtPower;
    private TextView mTxtVoltage;
    private ImageView mImgPower;

    private WnF1PdxDev mPdxDev;
    /**
     * Read from the page extras only when the title is shown; it becomes the bar title on a branch
     * page.
     */
    private String mBranchTitle;

    @Override
    protected void initField() {
        if (mShowTitle) {
            mBranchTitle = mExtra.getString("bf.k.title");
        }
    }

    @Override
    protected boolean initDatas() {
        // Cleared first, so a repeated lookup never keeps a device from an earlier one when the
        // new result is of another type.
        mPdxDev = null;
        // A non-empty branch id wins: the group object is used and the handle is not consulted.
        if (!SysUtils.Text.isEmpty(mBranchId)) {
            BranchDev branchDev = UiShareData.sApiFactory.getBranchDevs(mBranchId);
            if (branchDev instanceof WnF1PdxDev) {
                mPdxDev = (WnF1PdxDev) branchDev;
            }
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(mBranchTitle);
            }
        } else {
            BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
            if (dev instanceof WnF1PdxDev) {
                mPdxDev = (WnF1PdxDev) dev;
            }
        }
        // False when neither lookup yields a WnF1PdxDev, which keeps the page from working on a
        // null device.
        return mPdxDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wung_f1_pdx_control_fragment);
    }

    @Override
    protected void initView() {
        mViewBg = findViewById(R.id.rel_wuneng_bg);
        mTxtCurrent = (TextView) findViewById(R.id.wung_txt_pdx_current);
        mTxtPower = (TextView) findViewById(R.id.wung_txt_pdx_power);
        mTxtVoltage = (TextView) findViewById(R.id.wung_txt_pdx_voltage);
        mImgPower = (ImageView) findViewById(R.id.btn_new_power);
        setOnClickListener(mImgPower);
        mViewBg.setBackgroundResource(WunengThemeProvider.getProvider().getCtrlBg());
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Current gets two decimals under Locale.US, so the separator is always a dot: 3.456 gives
        // "3.46". Power and voltage go into their format strings unchanged.
        mTxtCurrent.setText(getString(R.string.wung_pdx_current_format,
                String.format(Locale.US, "%.2f", mPdxDev.getCurrent())));
        mTxtPower.setText(getString(R.string.wung_pdx_power_format, mPdxDev.getPower()));
        mTxtVoltage.setText(getString(R.string.wung_pdx_voltage_format, mPdxDev.getVoltage()));
        mImgPower.setImageResource(mPdxDev.isPowerOn() ? R.drawable.wung_dev_new_power_on
                : R.drawable.wung_dev_new_power_off);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mImgPower) {
            // Asks for the opposite of the state held now. A non-zero return only shows a toast,
            // and the page is redrawn in either case so the button matches the device.
            if (mPdxDev.ctrlPower(!mPdxDev.isPowerOn()) != 0) {
                AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_fail));
            }
            refreshPageUi(true);
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens to this handle's kit events while the page is visible. Every event, whatever its
        // code or error, just forces a full redraw.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregistering on pause stops redraw callbacks to a page that is not shown.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        refreshPageUi(true);
    }
}
