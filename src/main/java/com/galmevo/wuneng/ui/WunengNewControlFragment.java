/*
 * Control page for a plug, alone or inside a group. The plug found by handle supplies the name,
 * icon and state text. A separate control target supplies the on state and takes power commands;
 * it is the plug itself or, with a branch id, the group object. Both the power button and the
 * centre icon toggle it. The page listens to the handle's kit events while resumed and redraws on
 * each.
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
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.IWunengCtrl;
import com.galmevo.wuneng.dev.WunengDev;
import com.galmevo.wuneng.theme.WunengThemeProvider;

/**
 * 插座控制页: the plug's appliance icon, its state and load, and the power button. In a group
 * page (branch id given) the button switches the whole group.
 */
public class WunengNewControlFragment extends BaseFragment implements KitEventHandler {
    private View mViewBg;
    private ImageView mImgCenter;
    private TextView mTxtName;
    private TextView mTxtState;
    private ImageView mImgPower;

    /**
     * Source of the name, icon and state text; the page opens only when this is set.
     */
    private WunengDev mWunengDev;
    /**
     * Target of on-state reads and power commands; it stays the plug unless a branch object of the
     * right type is found.
     */
    private IWunengCtrl mWunengCtrl;
    private String mBranchTitle;

    @Override
    protected void initField() {
        if (mShowTitle) {
            mBranchTitle = mExtra.getString("bf.k.title");
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof WunengDev) {
            mWunengDev = (WunengDev) baseDev;
            // The control defaults to the plug, so a branch id without a matching group object
            // still controls this one plug.
            mWunengCtrl = mWunengDev;
        }
        if (!SysUtils.Text.isEmpty(mBranchId)) {
            BranchDev branchDev = UiShareData.sApiFactory.getBranchDevs(mBranchId);
            // A branch object of another type leaves control with the plug.
            if (branchDev instanceof IWunengCtrl) {
                mWunengCtrl = (IWunengCtrl) branchDev;
            }
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(mBranchTitle);
            }
        }
        // Only the plug is checked. Whenever this is true, mWunengCtrl is non-null too, because it
        // was set from the plug.
        return mWunengDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wung_new_control_fragment);
    }

    @Override
    protected void initView() {
        mViewBg = findViewById(R.id.rel_wuneng_bg);
        mImgCenter = (ImageView) findViewById(R.id.img_new);
        mTxtName = (TextView) findViewById(R.id.txt_new_name);
        mTxtState = (TextView) findViewById(R.id.txt_new_state);
        mImgPower = (ImageView) findViewById(R.id.btn_new_power);
        setOnClickListener(mImgPower, mImgCenter);

        WunengThemeProvider provider = WunengThemeProvider.getProvider();
        mViewBg.setBackgroundResource(provider.getCtrlBg());
        // Only the name color follows the theme; the state text keeps its layout color.
        mTxtName.setTextColor(provider.getCtrlTextColor());
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The on state comes from the control target. On a group page the icon and button show the
        // group's state, while the name and state text still describe this plug.
        boolean on = mWunengCtrl.isPowerOn();
        mTxtName.setText(ThemeManager.getString(mWunengDev.getNameRid()));
        mImgCenter.setImageResource(mWunengDev.getDevControlPageIconRid());
        // A half-transparent icon marks the off state.
        mImgCenter.setAlpha(on ? 1.0f : 0.5f);
        mTxtState.setText(mWunengDev.getMajorDesc(getContext()));
        mImgPower.setImageResource(on ? R.drawable.wung_dev_new_power_on : R.drawable.wung_dev_new_power_off);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mImgPower || v == mImgCenter) {
            // Toggles the control target against its own current state. A non-zero return shows a
            // failure toast, and the page is redrawn either way.
            int ret = mWunengCtrl.ctrlPower(!mWunengCtrl.isPowerOn());
            if (ret != 0) {
                AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_fail));
            }
            refreshPageUi(true);
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Each kit event for this handle leads to a forced redraw until pause unregisters the
        // page.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        refreshPageUi(true);
    }
}
