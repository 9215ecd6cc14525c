/*
 * UI-facing base for gateway sub-devices. It reads bind, online, nickname and ability state from
 * the subclass's status block (getCommMcbInfo) and reaches its gateway by resolving
 * getMasterHandle through the API factory. Binding and unbinding go through McbGwDev calls gated
 * by admin permission, and each clears the device's extended data on success. Two status-resource
 * methods run the same ordered state checks to pick either a colour or a string resource.
 * doSwipeAction builds the swipe edit menu from that same state.
 */
package com.galmevo.mcbgw.dev;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.cmpg.CmpgModifyNameFragment;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.helper.NickNameHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.impl.DefaultMcbSlaveDetailInfoImpl;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.swipe.OnDefaultSwipeEditListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小能子基类
 *
 */
public abstract class MacbeeSlave extends BaseDev implements Slave {
    public static final String sUnBindBranchId = "branch.MacbeeUnbindSlave";

    public MacbeeSlave(DevInfoInterface devInfo) {
        super(devInfo);
    }

    /**
     * 小能子通用控制命令
     */
    public static native int jniMacbeeSlaveCommCtrl(int handle, byte ctrlType, byte disable,
                                                    byte bootAtPwrOn, byte bootAtPwrOnState);

    /**
     * 设置小能子快捷开关
     */
    public static native int jniMacbSetShortcutPower(int handle, boolean enable, boolean onOff, int time);

    /**
     * 判断能否进行固件升级
     * @return true, 可以升级，否则不能
     */
    @Override
    public boolean canMcbSlaveUpgrade() {
        // checkDataValid is just isOnline, so upgrade is refused for any slave that is not online.
        // Otherwise the upgrade manager decides from the gateway handle and the slave's upgrade
        // type.
        if (!checkDataValid()) {
            return false;
        }
        return ShareData.sUpgradeManager.canMcbSlaveUpgrade(getMasterHandle(), getUpgradeType());
    }

    @Override
    public final boolean canUpgrade() {
        // The generic device upgrade path is disabled for every subclass; the sub-device check is
        // canMcbSlaveUpgrade above.
        return false;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        return null;
    }

    /**
     * 小能子简单控制命令
     */
    private static native int jniCtrlSimpleSlave(int mcbHandle, byte bMacb, long[] lParam);
    public int ctrlSimpleSlave(byte macb, long[] param) {
        // The command goes to the gateway handle, not to this slave's handle, and the native
        // result is mapped with KitRs.clibRsMap.
        return KitRs.clibRsMap(jniCtrlSimpleSlave(getMasterHandle(), macb, param));
    }

    /**
     * 修改小能子名称
     *
     * @return 操作结果
     */
    public static native int jniModifySlaveName(int slaveHandle, String name);

    /**
     * 绑定到某一网关
     *
     * @param gwHandle 绑定对应的网关句柄
     * @return true 绑定成功；false 绑定失败
     */
    @Override
    public boolean bound2Master(int gwHandle) {
        // Only an unbound slave can be bound; in any other state this returns false without
        // contacting the gateway.
        boolean ret = false;
        if (!isUnBound()) {
            return ret;
        }
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return true;
        }

        // The target handle must resolve to a McbGwDev; an unknown handle or a different device
        // type returns false.
        BaseDev dev = UiShareData.sApiFactory.getDev(gwHandle);
        if (!(dev instanceof McbGwDev)) {
            return ret;
        }
        McbGwDev mcbHost = (McbGwDev)dev;
        // The slave is joined by serial number, and a result of 0 means success. Only then are
        // nickname configuration triggered and the cached extended data for this device cleared.
        if (McbGwDev.joinSlave(mcbHost, getSn()) == 0) {
            NickNameHelper.getHelper().smartConfigDev();
            ShareData.sExtDataManager.cleanUpDev(MacbeeSlave.this);
            ret = true;
        }
        return ret;
    }

    /**
     * 从主设备中删除当前小能子，未绑定的小能子不做操作。
     * @return true - 操作成功，false - 操作失败
     */
    private boolean unBoundMaster() {
        boolean ret = false;
        if (isUnBound()) {
            // 未绑定小能子不作解绑操作
            return ret;
        }

        // Deletion is sent to the gateway as a one-element handle array, and only a mapped result
        // of 0 counts as success, which triggers the unlock and the cleanup below.
        if (KitRs.clibRsMap(McbGwDev.jniDeleteSlave(getMasterHandle(), new int[] {getHandle()})) == 0) {
            McbGwDev gw = getMaster();
            // 网关锁定了小能子设备时，解锁被移除的小能子
            if(null != gw && gw.isLockSlaveDevs()) {
                gw.ctrlUnlockDevs(getSn());
            }
            ret = true;
            ShareData.sExtDataManager.cleanUpDev(this);
        }
        return ret;
    }

    @DrawableRes
    public abstract int getIconRidInGwPage();

    /**
     * 获取底层小能子状态信息
     *
     * @return see {@link ClibMcbCommInfo}
     */
    public abstract ClibMcbCommInfo getCommMcbInfo();

    /**
     * 获取小能子类型
     *
     * @return see {@link McbSlaveType}
     */
    @NonNull
    public abstract McbSlaveType getSlaveType();

    /**
     * 获取网关句柄
     *
     * @return 网关句柄
     */
    @Override
    public abstract int getMasterHandle();

    /**
     * 获取网关设备
     *
     * @return 网关对象，不存在时返回null
     */
    public McbGwDev getMaster() {
        // Returns null when the factory has no device for the handle or the handle belongs to a
        // non-gateway device.
        int gwHandle = getMasterHandle();
        BaseDev dev = UiShareData.sApiFactory.getDev(gwHandle);
        if (dev instanceof McbGwDev) {
            return (McbGwDev)dev;
        }
        return null;
    }

    /**
     * 获取小能子升级类型
     *
     * @return 小能子升级类型
     */
    public int getUpgradeType() {
        ClibMcbCommInfo info = getCommMcbInfo();
        // Falls back to 0 when there is no status block; that value is what canMcbSlaveUpgrade
        // then passes on.
        return null != info ? info.mUpgradeType : 0;
    }

    /**
     * 数据是否有效
     *
     * @return true-是，false-否
     */
    @Override
    public boolean checkDataValid() {
        return isOnline();
    }

    @Override
    public boolean hasNickName() {

        // A nickname equal to the decimal serial counts as none. For example, sn 12345 with
        // mNickName "12345" returns false. Only a missing status block defers to the base
        // implementation.
        ClibMcbCommInfo info = getCommMcbInfo();
        if(info != null) {
            String nickName = info.mNickName;
            if(SysUtils.Text.isEmpty(nickName)) {
                return false;
            } else if(nickName.equals(String.valueOf(getSn()))) {
                return false;
            } else {
                return true;
            }
        } else {
            return super.hasNickName();
        }
    }

    @Override
    public String getNickName() {
        ClibMcbCommInfo info = getCommMcbInfo();
        if (null != info) {
            String nickName = info.mNickName;
            // An empty nickname falls back to the name stored in the local database under this
            // serial number. With no status block the result is null, not the stored name.
            return SysUtils.Text.isEmpty(nickName) ? ShareData.sLocalDBManager.getNickName(getSn()) : nickName;
        }
        return null;
    }

    @Override
    public int modifyDevName(String newName) {
        // Returns the raw native code, unlike ctrlSimpleSlave, which maps its result with
        // KitRs.clibRsMap.
        return jniModifySlaveName(getHandle(), newName);
    }

    /**
     * 是否处于小能子绑定状态
     *
     * @return true-是，false-否
     */
    @Override
    public boolean isBinding() {
        ClibMcbCommInfo info = getCommMcbInfo();
        if(info != null) {
            return info.isBindingStat();
        } else {
            return false;
        }
    }

    /**
     * 是否处于小能子未绑定状态
     *
     * @return true-是，false-否
     */
    @Override
    public boolean isUnBound() {
        // With no status block this returns false. bound2Master then treats the slave as bound and
        // refuses, and unBoundMaster goes on to request deletion.
        ClibMcbCommInfo info = getCommMcbInfo();
        if(info != null) {
            return info.isUnbindStat();
        } else {
            return false;
        }
    }

    @Override
    public boolean isOnline() {
        // The base connection check must pass first. The display state is then read for the
        // gateway's handle, not this slave's, so all slaves of one gateway share it.
        boolean isConnect = super.isOnline();
        if (!isConnect) {
            return false;
        }
        // 网关显示状态为1或2时视为在线
        byte devDisplayState = ShareData.sDataManager.getWifiDevDisplayState(getMasterHandle());
        if (devDisplayState == 1) {
            return true;
        }
        if(devDisplayState == 2) {
            return true;
        }
        return false;
    }

    /**
     * Whether the slave has joined the gateway (bound, online or not).
     */
    public boolean isBelongGw() {
        // A missing status block gives false here even though isUnBound and isBinding would both
        // be false for it.
        return getCommMcbInfo() != null && !isUnBound() && !isBinding();
    }

    public boolean isSupportAbility(byte ability) {
        ClibMcbCommInfo info = getCommMcbInfo();
        if(info != null) {
            return info.isAbilityEnable(ability);
        } else{
            return false;
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: no network, unbound, binding, online
     * (then not authorized, alarm, normal), and otherwise connecting. With supportClr true the
     * result is a colour resource, otherwise a string resource. A 0 string means online with
     * nothing to report. For an AlarmDev with a nonzero alarm code, colour mode gives red and text
     * mode gives that code's alarm description.
     */
    protected int getCommDevStatusRes(boolean supportClr) {
        int textRid;
        if(SysUtils.Net.getNetState() == NetUtil.NetState.DISABLE) {
            textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) :
                    R.string.bsvw_comm_net_err;
        } else if(isUnBound()) {
            textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) :
                    R.string.bsvw_comm_unbind;
        } else if(isBinding()) {
            textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) :
                    R.string.bsvw_comm_binding;
        } else if(isOnline()) {
            if(!isAuthorized()) {
                textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_theme_title, R.color.comm_black_85) :
                        R.string.bsvw_comm_not_auth;
            } else if(this instanceof AlarmDev) {
                int alarm = ((AlarmDev)this).hasAlarm();
                if (alarm == 0) {
                    textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_theme_title, R.color.comm_black_85) : 0;
                } else {
                    textRid = supportClr ? R.color.comm_red : UiUtils.Dev.getAlarmDescRid(alarm);
                }
            } else {
                textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_theme_title, R.color.comm_black_85) : 0;
            }
        } else {
            textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) :
                    R.string.bsvw_comm_connecting;
        }
        return textRid;
    }

    /**
     * Same decision order as getCommDevStatusRes, but it uses the offline-icon and device-text
     * theme colours for the compact display.
     */
    protected int getShortDevStatusRes(boolean supportClr) {
        int textRid;
        if(SysUtils.Net.getNetState() == NetUtil.NetState.DISABLE) {
            textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_bg_offline_icon, R.color.comm_black_70) :
                    R.string.bsvw_comm_net_err;
        } else if(isUnBound()) {
            textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_bg_offline_icon, R.color.comm_black_70) :
                    R.string.bsvw_comm_unbind;
        } else if(isBinding()) {
            textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_bg_offline_icon, R.color.comm_black_70) :
                    R.string.bsvw_comm_binding;
        } else if(isOnline()) {
            if(!isAuthorized()) {
                textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_text_device, R.color.comm_black_85) :
                        R.string.bsvw_comm_not_auth;
            } else if(this instanceof AlarmDev) {
                int alarm = ((AlarmDev)this).hasAlarm();
                if (alarm == 0) {
                    textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_text_device, R.color.comm_black_85) : 0;
                } else {
                    textRid = supportClr ? R.color.comm_red : UiUtils.Dev.getAlarmDescRid(alarm);
                }
            } else {
                textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_text_device, R.color.comm_black_85) : 0;
            }
        } else {
            textRid = supportClr ? UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_bg_offline_icon, R.color.comm_black_70) :
                    R.string.bsvw_comm_connecting;
        }
        return textRid;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        int stateRid = getShortDevStatusRes(false);
        // A 0 resource means a normal online state, so the generic online string is shown instead.
        if (stateRid == 0) {
            return ThemeManager.getString(com.galmevo.base.R.string.bsvw_comm_online);
        }
        return ThemeManager.getString(stateRid);
    }

    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        return new DefaultMcbSlaveDetailInfoImpl(this);
    }

    @Override
    public void queryStateInfo() {
        super.queryStateInfo();

        // After the base queries, adds a native query of the common statistics for this slave's
        // own handle.
        Clib.jniQueryCommStatInfo(getHandle());
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        // 5: 解绑，17: 编辑
        if(action == 5) {
            // Returns 0 once the confirmation dialog is shown; removal itself only happens if the
            // user confirms.
            showUnbindDialog(fragment, this);
            return 0;
        } else if(action == 17) {
            // The menu items are rebuilt per row position each time they are requested. An unbound
            // slave gets only a bind entry. Otherwise an online slave gets rename, and any slave
            // that is not mid-binding gets unbind, so a binding offline slave gets an empty list.
            SwipeItemHelper.getInstance().showCommSwipeEditDialog(fragment, getHandle(), new OnDefaultSwipeEditListener() {
                @Override
                public List<SwipeEditItem> getEditItems(int position) {
                    List<SwipeEditItem> items = new ArrayList<>();
                    if(isUnBound()) {
                        items.add(buildBindSlave(position)
                                .setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(@NonNull BaseFragment fragment, @NonNull BaseDev dev) {
                                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                            return;
                                        }
                                        DialogFactory.showBindSlaveDialog(fragment, dev, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The bind dialog passes the chosen gateway handle
                                                // in the clicked view's tag.
                                                int gwHandle = (Integer)v.getTag();
                                                if(dev instanceof Slave) {
                                                    Slave slave = (Slave)dev;
                                                    // The binding toast appears only when bound2Master
                                                    // reports true.
                                                    if(slave.bound2Master(gwHandle)) {
                                                        AlertToast.showAlert(fragment, ThemeManager.getString(R.string.bsvw_comm_binding));
                                                    }
                                                }
                                            }
                                        });
                                    }
                                })
                        );
                    } else {
                        if(isOnline()) {
                            items.add(buildModifyName(position).setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                                @Override
                                public void onItemClick(@NonNull final BaseFragment fragment, @NonNull final BaseDev dev) {
                                    // Virtual devices are renamed through a simple dialog that
                                    // rejects empty names and needs admin permission. Real devices
                                    // open the full rename page by handle.
                                    if(dev.isVirtualDev()) {
                                        DialogFactory.showModifyNameDialog(fragment, "", "", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                                    return;
                                                }
                                                String newName = (String) v.getTag();
                                                if (SysUtils.Text.isEmpty(newName)) {
                                                    AlertToast.showAlert(fragment, ThemeManager.getString(R.string.bsvw_name_not_empty));
                                                } else {
                                                    dev.modifyDevName(newName);
                                                }
                                            }
                                        });
                                    } else {
                                        CmpgModifyNameFragment.showThisPage(fragment, dev.getHandle());
                                    }
                                }
                            }));
                        }
                        if(!isBinding()) {
                            items.add(buildUnBindSlave(position).setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                                @Override
                                public void onItemClick(@NonNull BaseFragment fragment, @NonNull BaseDev dev) {
                                    if(dev instanceof MacbeeSlave) {
                                        showUnbindDialog(fragment, (MacbeeSlave)dev);
                                    }
                                }
                            }));
                        }
                    }
                    return items;
                }
            });
            return 0;
        }
        // -2 reports an action code that this class does not handle.
        return -2;
    }

    protected void showUnbindDialog(@NonNull BaseFragment fragment, final MacbeeSlave dev) {
        // The admin check runs before any dialog is built, so a user without the permission sees
        // nothing.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        String devTextTips = UiUtils.Dev.getDevShowName(dev);
        String tips = ThemeManager.getString(R.string.bsvw_comm_unbind_tips, devTextTips);
        DialogFactory.showSimpleTipsDialog(fragment, ThemeManager.getString(R.string.bsvw_unbind_slave), tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding runs only on confirmation. A false result, including for a slave that
                // is already unbound, shows a generic failure toast.
                if(!dev.unBoundMaster()) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
    }
}
