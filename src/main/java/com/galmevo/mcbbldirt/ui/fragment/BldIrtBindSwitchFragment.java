/*
 * Lets the user pick one bindable device to link as the switch for the IR remote slave opened by
 * mHandle. initDatas loads the slave info and the current bound serial. refreshPageUi lists each
 * valid device that supports being bound, marking the chosen serial, and item clicks toggle that
 * choice and redraw the list. The OK button sends the new serial to the native layer only if it
 * differs from the stored one. mBindDevSn holds the shared selection state, with 0 meaning nothing
 * is chosen.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.ui.holder.BldBindSwitchData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 绑定联动开关
 */
public class BldIrtBindSwitchFragment extends BaseListFragment {
    private McbBldIrtInfo mBldIrtInfo;
    /**
     * Selected device serial; 0 when no item is selected, and this value is what OK sends to be
     * bound.
     */
    private long mBindDevSn = 0;

    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, BldIrtBindSwitchFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbBldIrtSlave) {
            mBldIrtInfo = ((McbBldIrtSlave) baseDev).getBldSlaveInfo();
            if (mBldIrtInfo != null && mBldIrtInfo.isSupportBindSwitch()) {
                mBindDevSn = mBldIrtInfo.getBindSwitchSn();
            }
        }

        // Returns false when the handle is not this slave type, has no info or does not support
        // binding; the OK handler reads mBldIrtInfo directly, so it relies on this returning true.
        return mBldIrtInfo != null && mBldIrtInfo.isSupportBindSwitch();
    }

    @Override
    protected void initField() {
        // 标题栏
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.bldirt_bind_switch));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comparing against the live bound serial skips the native call when nothing
                // changed; when no item is selected the value passed is 0.
                if (mBindDevSn != mBldIrtInfo.getBindSwitchSn()) {
                    int ret = KitRs.clibRsMap(McbBldIrtInfo.jniBindSwitchDev(mHandle, mBindDevSn));
                    Log.Fragment.d("bind switch sn = %d, handle = %d, ret = %d.",
                            mBindDevSn, mHandle, ret);
                    // On a nonzero mapped result a toast is shown and the early return keeps the
                    // page open instead of finishing.
                    if (ret != 0) {
                        AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                        return;
                    }
                } else {
                    Log.Fragment.d("ignore bind switch sn = %d, slave bind sn = %d.",
                            mBindDevSn, mBldIrtInfo.getBindSwitchSn());
                }

                finish();
            }
        });
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The list is rebuilt from scratch from the full device list on every refresh, so the
        // selection marks follow the current mBindDevSn.
        List itemDatas = new LinkedList<>();
        List<BaseDev> baseDevList = UiShareData.sApiFactory.getDevs();
        if (!SysUtils.Arrays.isEmpty(baseDevList)) {
            for (BaseDev baseDev: baseDevList) {
                //添加可以被绑定设备的信息到列表
                if (baseDev.checkDataValid()&&baseDev.isSupportBeBound()) {
                    BldBindSwitchData switchData = new BldBindSwitchData();
                    switchData.devIconRid = baseDev.getIconRid();
                    switchData.devName = UiUtils.Dev.getDevShowName(baseDev);
                    switchData.devSn = baseDev.getSn();
                    switchData.selected = mBindDevSn == switchData.devSn;
                    switchData.mItemClickListener = mItemClickListener;
                    itemDatas.add(switchData);
                }
            }
        }
        updateListDatas(itemDatas);
    }

    private IItemClickListener<BldBindSwitchData> mItemClickListener = new IItemClickListener<BldBindSwitchData>() {
        @Override
        public void onItemClick(View view, BldBindSwitchData data) {
            // Tapping the selected device clears the choice and tapping another replaces it, e.g.
            // with 100 selected, tapping 100 gives 0 and tapping 200 gives 200; nothing is sent
            // until OK.
            mBindDevSn = mBindDevSn == data.devSn ? 0 : data.devSn;

            refreshPageUi();
        }
    };

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_bind_switch);
    }
}
