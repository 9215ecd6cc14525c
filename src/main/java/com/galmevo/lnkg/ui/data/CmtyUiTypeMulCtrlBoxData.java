/*
 * Drives a multi-function control box bound to exactly one device. setExtraBundle stores the
 * serial and fetches the box info from the mediator. A tap opens a separate page for relay boxes.
 * For motor boxes and any other type, it opens a wheel dialog offering open all, close all and
 * stop. Confirming the dialog stores the chosen flag in value and the device type in type,
 * rebuilds the description, pushes type and value through invokeSetValue and notifies the change.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiBunder;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.LnkgMulCtrlBoxInfo;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeDhxCtrlBoxFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments: 多功能盒子 ui. 封装成 ui_type 方便复用!
 *
 */
public class CmtyUiTypeMulCtrlBoxData extends CmtyUiTypeTextData implements LnkgUiBunder {
    public int requestCode;
    /** 当前的控制类型 */
    public int type;

    /** 0x01:全开 ,0x02:全关 ,0x04:停止 */
    public int value;
    private LnkgMulCtrlBoxInfo mMulCtrlBoxInfo;
    private List<Long> mDevSn = new ArrayList<>();
    /** 在这里进一步区分电机盒或者继电器盒 */
    private int devType;

    CmtyUiTypeMulCtrlBoxData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean checkChoseStateValid() {
        // 选择特殊处理: 电机盒控制需要根据类型区分
        if (mMulCtrlBoxInfo == null || !mMulCtrlBoxInfo.checkTypeValid()) {
            return false;
        }

        if (mMulCtrlBoxInfo.getDevType() != type) {
            return false;
        }
        
        return super.checkChoseStateValid();
    }

    @Override
    protected boolean checkDataValid() {
        return true;
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // An empty parse result is replaced by the click-to-configure prompt string.
        desc = LnkgUiMediator.getInstance().uiDataParse(
                mDevSn, getUiType(), type, value);
        if (SysUtils.Text.isEmpty(desc)) {
            desc = ThemeManager.getString(R.string.lnkg_click_config);
        }
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.MUL_CTRL_BOX.ordinal();
    }

    @Override
    public void onClickItem(View view) {
        // 每次点击的时候, 更新下开关类型. 根据这个类型显示不同的界面.
        devType = mMulCtrlBoxInfo.getDevType();
        if (mMulCtrlBoxInfo.isMotorDev()) {
            // 电机盒界面显示
            showChoseActionDialog();
        } else {
            if (mMulCtrlBoxInfo.isRelayDev()) {
                // 继电器盒显示
                CmtyLnkgUiTypeDhxCtrlBoxFragment.showThisPage(mFragment, configName, configIndex,
                        mMulCtrlBoxInfo.maxLineCnt, value, requestCode);
            } else {
                // 其他类型使用默认设备类型
                devType = 2;
                showChoseActionDialog();
            }
        }
    }

    @Override
    public boolean setExtraBundle(Bundle bundle) {
        if (null == bundle || bundle.isEmpty()) {
            return false;
        }

        long[] devSns = bundle.getLongArray("k.ui_type.dev_sn");
        if (SysUtils.Arrays.isEmpty(devSns)) {
            return false;
        }

        // Each bundle replaces the serial list rather than adding to it.
        mDevSn.clear();
        mDevSn.addAll(SysUtils.Arrays.asList(devSns));

        LnkgUiDataBase data = LnkgUiMediator.getInstance().uiDataRequest(mDevSn, this);
        if (data instanceof LnkgMulCtrlBoxInfo) {
            mMulCtrlBoxInfo = (LnkgMulCtrlBoxInfo)data;
        }

        // 检查下数据有效性,同时防止多设备情况
        if (mDevSn.size() != 1 || mMulCtrlBoxInfo == null || !mMulCtrlBoxInfo.checkTypeValid()) {
            return false;
        }

        return true;
    }

    private void showChoseActionDialog() {
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(title, "");
        // The number passed to buildItem is the same one getSelectedValue uses to read the choice
        // back, so the two calls must change together.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.addDataSource(
                ThemeManager.getString(R.string.bsvw_swipe_menu_open_all),
                ThemeManager.getString(R.string.bsvw_swipe_menu_close_all),
                ThemeManager.getString(R.string.bsvw_comm_stop)
        );
        // Maps the stored flag to a wheel row: 1 to row 0, 2 to row 1 and 4 to row 2. Any other
        // value, including the int default 0 on a fresh row, starts on the first row.
        switch (value) {
            case 1:
                item.currentIndex(0);
                break;
            case 2:
                item.currentIndex(1);
                break;
            case 4:
                item.currentIndex(2);
                break;
            default:
                item.currentIndex(0);
                break;
        }

        dialogFragment.addItems(item);
        dialogFragment.setNegativeMsg(R.string.common_cancel);
        dialogFragment.setTouchCancelEnable(false);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is matched by its displayed string; if it matches none of the
                // three, value keeps its previous flag.
                String getValue = dialogFragment.getSelectedValue(2);
                if (ThemeManager.getString(R.string.bsvw_swipe_menu_open_all).equals(getValue)) {
                    value = 1;
                } else if (ThemeManager.getString(R.string.bsvw_swipe_menu_close_all).equals(getValue)) {
                    value = 2;
                } else if (ThemeManager.getString(R.string.bsvw_comm_stop).equals(getValue)) {
                    value = 4;
                }

                type = devType; // 控制类型取当前设备类型

                // desc is rebuilt before invokeSetValue and notifyDataChanged, so the refreshed
                // row already shows the new choice.
                updateViewData();
                invokeSetValue(type, value);
                notifyDataChanged();
            }
        });
        dialogFragment.show(mFragment);
    }
}
