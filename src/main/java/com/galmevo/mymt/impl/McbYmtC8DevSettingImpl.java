/*
 * Builds the settings page list for a C8 slave: two section titles, an expandable child-lock item
 * with its options, remote reboot, desktop shortcut and the common device info rows, in that
 * order. initData must succeed first, because it caches the slave and its stat, and the builders
 * and click handlers read those fields. The child-lock expand flag is kept in a field, so a
 * rebuilt list keeps the group open or closed. A child-lock change updates the cached stat only
 * after the device accepts the command.
 */
package com.galmevo.mymt.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mymt.R;
import com.galmevo.mymt.data.ClibYmtC8Stat;
import com.galmevo.mymt.dev.McbYmtC8Slave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleExpChildData;
import com.galmevo.view.recyview.data.SimpleExpandData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * MACBEE C8 新风的设备设置页实现
 *          继承自: [默认设备设置页] DefaultDevSettingImpl
 */
public class McbYmtC8DevSettingImpl extends DefaultDevSettingImpl {

    // 设备对象
    private McbYmtC8Slave mYmtSlave;
    // 空调环境状态
    private ClibYmtC8Stat           mYmtC8Stat;

    // 是否展开子童锁选项
    private boolean                 mChildLockExpand    = false;

    /**
     * Returns null when the app config turns off child lock or no stat is cached, and the caller
     * then skips the rows.
     */
    protected SimpleExpandData buildChildLockItem() {
        if(!ShareData.sAppConfigHelper.getChildLockSupport()) {
            return null;
        }

        if(null == mYmtC8Stat) {
            return null;
        }

        // Each child's checked flag comes from isChildLock(), so exactly one of the off and all
        // options is checked.
        SimpleExpChildData offItem = buildExpChildItem(ThemeManager.getString(R.string.cmac_childlock_desp_short_off),
                ThemeManager.getString(R.string.cmac_childlock_desp_off),
                !mYmtC8Stat.isChildLock());
        SimpleExpChildData allItem = buildExpChildItem(ThemeManager.getString(R.string.cmac_childlock_desp_short_all),
                ThemeManager.getString(R.string.cmac_childlock_desp_all),
                mYmtC8Stat.isChildLock());

        SimpleExpChildData[] itemDatas = new SimpleExpChildData[] {
                offItem, allItem,
        };

        final SimpleExpandData expandData = buildExpandItem(ThemeManager.getString(R.string.cmac_childlock_title),
                mChildLockExpand, new IItemClickListener<BaseHolderData>() {
                    @Override
                    public void onItemClick(View view, BaseHolderData data) {
                        // Group clicks record the expand state the item now reports and rebuild
                        // the page; they are ignored once the fragment is gone or the data is not
                        // an expand item.
                        if(null == mBaseFragment || !(data instanceof SimpleExpandData)) {
                            return;
                        }
                        SimpleExpandData exData = (SimpleExpandData) data;
                        mChildLockExpand = exData.isExpand;
                        // UI更新
                        mBaseFragment.refreshPageUi();
                    }
                }, new IItemClickListener<SimpleExpChildData>() {
                    @Override
                    public void onItemClick(View view, SimpleExpChildData data) {
                        // Below ADMIN level the click is dropped with no feedback.
                        if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        boolean isAll = false;
                        // The option is matched by its title string, so any child whose title is
                        // not the all text sends 0 (off).
                        if(ThemeManager.getString(R.string.cmac_childlock_desp_short_all).equals(data.title)) {
                            isAll = true;
                        }

                        // 103: 童锁控制, 1: 全部上锁, 0: 关闭
                        int result = mYmtSlave.ctrlYmtC8Aircon((byte) 103, (short) (isAll ? 1 : 0));
                        // The cached stat changes only on result 0, so a failed command leaves the
                        // old lock state on screen; the result is logged either way.
                        if (result == 0) {
                            mYmtC8Stat.setChildLock(isAll);
                            // 手动更新状态
                            refreshThisDataUi();
                        }
                        Log.Tools.i("control child lock,result : " + result);
                    }
                }, itemDatas);

        expandData.clickAutoCollapse = true;
        return expandData;
    }

    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        // 获取设备类对象
        if(super.initData(baseFragment) && mBaseDev instanceof McbYmtC8Slave) {
            mYmtSlave = (McbYmtC8Slave) mBaseDev;
            mYmtC8Stat = mYmtSlave.getAirconStat();
        }
        // The result depends only on whether a stat is cached, which can still hold a value from
        // an earlier call.
        return null != mYmtC8Stat;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void unused) {
        List<BaseHolderData> datas = new ArrayList<>();
        SimpleTextData textData;

        // 智能控制的小节
        if (null != (textData = buildTitleItem(
                ThemeManager.getString(R.string.bsvw_dev_setting_smart_control), null, null))) {
            datas.add(textData);
        }

        // 设备控制的小节
        if (null != (textData = buildTitleItem(
                ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null))) {
            datas.add(textData);
        }

        // 子童锁
        SimpleExpandData expandData = buildChildLockItem();
        if(null != expandData) {
            datas.add(expandData);
            // add child
            datas.addAll(expandData.takeAllChildItems());
        }

        // 远程重启
        SimpleNextData nextData = buildCommRemoteReboot(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2: 重启
                int result = mYmtSlave.ctrlSimpleSlave((byte) 2, new long[]{mYmtSlave.getSn()});
                if (result == 0) {
                    AlertToast.showAlert(getContext(),
                            ThemeManager.getString(R.string.bsvw_comm_reboot_success_desc));
                }
                Log.Tools.i("control mcb ymt remote reboot, result = " + result
                        + ", sn: " + mYmtSlave.getSn() + ", gwHandle:" + mYmtSlave.getMasterHandle());
            }
        });
        if(null != nextData) {
            datas.add(nextData);
        }

        // 通用设备设置项: 桌面快捷方式
        nextData = buildCommDesktopShortcut();
        if(null != nextData) {
            datas.add(nextData);
        }

        // 通用部分: 设备信息部分
       datas.addAll(buildCommDevInfoItems(mBaseDev));
        return datas;
    }
}
