/*
 * Remote-control page for IR category 13 that turns its inflated layout into eight icon-and-label
 * buttons, each bound at index 0 to one key id and reporting clicks to this container. Clicks then
 * go through the base class, which sends the bound key id, or tries it in match mode.
 * getLearnKeyName maps the same key ids back to label strings. In match mode setViewToMatchStat
 * disables all eight buttons and highlights the one bound to the key being matched.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.graphics.Color;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;

/**
 * 空气净化器遥控界面
 */
public class AirCleanPagerViewContainer extends BasePagerViewContainer {
    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcFuLiZi;
    private IcTxvViewGroupHelper mGcMode;
    private IcTxvViewGroupHelper mGcAuto;
    private IcTxvViewGroupHelper mGcFan;
    private IcTxvViewGroupHelper mGcTimer;
    private IcTxvViewGroupHelper mGcLight;
    private IcTxvViewGroupHelper mGcSuper;

    @Override
    public byte getCategoryId() {
        // The base class passes this id to the native try call when the page is in match mode.
        return 13;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_airclean);
    }

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_airclean;
    }

    @Override
    public String getLearnKeyName(byte keyId) {
        // Covers exactly the key ids bound in initView. For example, keyId 9 gives the auto-mode
        // label, while keyId 2 returns "" through default, so getString is never reached with
        // resId 0.
        int resId = 0;
        switch (keyId) {
            case 1:
                resId = R.string.wfir_power;
                break;
            case 6:
                resId = R.string.wfir_lizi;
                break;
            case 9:
                resId = R.string.wfir_mode_auto;
                break;
            case 10:
                resId = R.string.wfir_fan_power;
                break;
            case 11:
                resId = R.string.wfir_mode;
                break;
            case 12:
                resId = R.string.wfir_timer;
                break;
            case 13:
                resId = R.string.wfir_light;
                break;
            case 14:
                resId = R.string.wfir_super;
                break;
            default:
                return "";
        }
        return getString(resId);
    }

    @Override
    void initView() {
        // Each helper wraps a view that must already exist in the inflated layout, so this runs
        // only after attachTo has inflated itemRoot.
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_power))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(Color.RED);
        mGcFuLiZi = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_ion))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_lizi)
                .setTvStr(getString(R.string.wfir_lizi));
        mGcMode = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_mode))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_mode)
                .setTvStr(getString(R.string.wfir_mode));
        mGcAuto = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_auto))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_air_auto)
                .setTvStr(getString(R.string.wfir_mode_auto));
        mGcFan = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_fan)).setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_fan).setTvStr(getString(R.string.wfir_fan_power));
        mGcTimer = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_timer))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_time)
                .setTvStr(getString(R.string.wfir_timer));
        mGcLight = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_light))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_light)
                .setTvStr(getString(R.string.wfir_light));
        mGcSuper = new IcTxvViewGroupHelper(findViewById(R.id.wfir_air_super))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_super)
                .setTvStr(getString(R.string.wfir_super));

        // 给按钮绑定他们代表的键值
        mGcPower.bindValue(0, 1);
        // Each helper holds a single key, so the value always goes in at index 0; key ids here
        // must stay unique so the match search finds one button.
        mGcFuLiZi.bindValue(0, 6);
        mGcMode.bindValue(0, 11);
        mGcAuto.bindValue(0, 9);
        mGcFan.bindValue(0, 10);
        mGcTimer.bindValue(0, 12);
        mGcLight.bindValue(0, 13);
        mGcSuper.bindValue(0, 14);
    }


    @Override
    void setViewToMatchStat() {
        // Every button is disabled, then the first one whose bound key equals mLearnKey is
        // re-enabled and animated. Because that target is an icon helper, mMarkAnimDrawable from
        // setActionMatch must be set before this runs.
        setIndexButton(mGcPower, mGcFan,
                mGcFuLiZi, mGcMode, mGcAuto,
                mGcTimer, mGcLight, mGcSuper);
    }
}
