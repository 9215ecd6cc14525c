/*
 * Fan remote page with power, home, menu and back buttons, three text-style buttons (swing, size,
 * mode), a two-button minus/plus fan group and the direction panel. Each control is bound to a key
 * value and reports clicks back to this container. Learn-key names come from a string array
 * indexed by value minus one. Long press on the fan group is on after init and is switched off in
 * the learn and match states.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.qswhirt.ui.view.OvalHorizontalButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.wukit.tools.Log;

public class FanPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {
    private RemotePanelView mRmtView;
    private IcTxvViewGroupHelper mGcPower, mGcMenu, mGcHome, mGcBack;
    private IcTxvViewGroupHelper mGcShake, mGcSize, mGcType;
    private OvalHorizontalButtonGroupView mFanGpView;

    @Override
    public byte getCategoryId() {
        return 7;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_fan);
    }

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_fan;
    }

    @Override
    public String getLearnKeyName(byte keyValue) {
        String[] keyNames = ThemeManager.getStringArray(R.array.wfir_keys_fan);
        // Key value 1 maps to array index 0. A value of 0 or below, or one past the array's end,
        // gives an empty string instead of an out-of-bounds read.
        int idx = keyValue - 1;
        Log.Tools.d("key to idx = %d", idx);
        if(idx < 0 || idx >= keyNames.length) {
            return "";
        }
        return keyNames[idx];
    }

    @Override
    void initView() {
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_power)).setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power).setTvStr(getString(R.string.wfir_power)).setImageTint(0xFFFF0000);
        mGcPower.bindValue(0, 1);
        mGcHome = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_home)).setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_home).setTvStr(getString(R.string.wfir_home));
        mGcHome.bindValue(0, 13);
        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_menu)).setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu).setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 14);
        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_back)).setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_back).setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 12);
        mGcShake = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_shake)).setOnclickListener(this)
                .setStyle(true).setTvStr(getString(R.string.wfir_fan_swing));
        mGcShake.bindValue(0, 9);
        mGcSize = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_size)).setOnclickListener(this)
                .setStyle(true).setTvStr(getString(R.string.wfir_fan_power));
        mGcSize.bindValue(0, 10);
        mGcType = new IcTxvViewGroupHelper(findViewById(R.id.wfir_fan_type)).setOnclickListener(this)
                .setStyle(true).setTvStr(getString(R.string.wfir_fan_mode));
        mGcType.bindValue(0, 11);
        mFanGpView = (OvalHorizontalButtonGroupView)findViewById(R.id.wfir_fan_fan);
        mFanGpView.setCenterText(getString(R.string.wfir_fan));
        mFanGpView.setIcon(0, R.drawable.wfir_ic_sub);
        mFanGpView.setIcon(1, R.drawable.wfir_ic_add);
        mFanGpView.setIndexClickListener(this);
        // Index 0 holds the minus icon and is bound to 8; index 1 holds the plus icon and is bound
        // to 7.
        mFanGpView.bindValue(0, 8);
        mFanGpView.bindValue(1, 7);
        mFanGpView.setLongClickenable(true);

        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);
        // Same position-to-value layout as the DVD page: positions 0 to 4 map to 6, 2, 5, 3 and 4.
        mRmtView.bindValue(0, 6);
        mRmtView.bindValue(1, 2);
        mRmtView.bindValue(2, 5);
        mRmtView.bindValue(3, 3);
        mRmtView.bindValue(4, 4);

        initLongPressViewEnable(true);
    }


    @Override
    protected void setViewToLearnStat() {
        super.setViewToLearnStat();
        // Runs after the base learn setup so the long-press switch-off is not overridden by it.
        initLongPressViewEnable(false);
    }

    @Override
    void setViewToMatchStat() {
        initLongPressViewEnable(false);
        // Every bound control is handed to setIndexButton so match state covers all fan keys.
        setIndexButton(mFanGpView, mGcPower, mGcBack, mGcHome, mGcMenu, mGcShake, mGcSize, mGcType, mRmtView);
        // These alphas are set after setIndexButton, so they are the last values applied to the
        // panel and the fan group: dimmed unless one of their keys is the target.
        mRmtView.setAlpha(mRmtView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
        mFanGpView.setAlpha(mFanGpView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
    }

    private void initLongPressViewEnable(boolean enable) {
        // Only the fan group supports long press on this page, so it is the only view this
        // toggles.
        mFanGpView.setLongClickenable(enable);
    }
}
