/*
 * Wraps one device's info interface and the shared app services into a common device object for
 * the UI, control and upgrade flows. Identity and online state come from the DevInfoInterface,
 * type details from the digest a subclass supplies, and live state, upgrades and refresh events
 * from shared managers keyed by getHandle(). The default methods call each other, so overriding
 * getHandle, getDigest, isOnline or canUpgrade changes the handle, colours and descriptions that
 * the inherited methods report.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>所有设备的基类，用以描述设备对象，包括设备状态、对设备的操作、设备的控制页面等</p>
 */
public abstract class BaseDev implements DevFastCtrlInterface, DevNewUiInterface,
        DevUiInterface, DevUpgradeInterface, DevInterface {
    /** 设备信息接口，提供设备信息获取 */
    protected DevInfoInterface mDevInfoInterface;

    /**
     * <p>构造函数</p>
     * @param info 该设备相关索引信息的接口
     */
    public BaseDev(DevInfoInterface info) {
        // The interface may be null, as BranchDev passes. Among the methods here only
        // getDevAppliType checks for that; the others that read it assume it is set.
        this.mDevInfoInterface = info;
    }

    /**
     * 获取设备UI接口列表，默认只包含设备自身
     */
    public List<DevUiInterface> getDevUIInterface() {
        List<DevUiInterface> devUiInterfaceList = new ArrayList<>(1);
        devUiInterfaceList.add(this);
        return devUiInterfaceList;
    };

    /**
     * 该设备是否支持联动
     */
    @Override
    public boolean isSupportLnkg() {
        return mDevInfoInterface.isSupportLnkg();
    }

    /**
     * 设备是否支持被绑定
     */
    public boolean isSupportBeBound() {
        return false;
    }

    /** 该设备是否具备获得状态的相关接口 */
    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        return null;
    }
    /** 获取设备状态信息 */
    @Override
    public DevStateInfo getStateInfo() {
        // State is looked up in the shared data manager by handle, so it follows whatever
        // getHandle() returns, including a subclass override.
        return ShareData.sDataManager.getDevStatInfo(getHandle());
    }
    /** 刷新该设备的状态 */
    public void queryStateInfo() {
        // Only asks the shared event dispatcher to force an event for this handle; nothing is
        // returned, and the updated state is read separately through getStateInfo().
        ShareData.sClibEventDispatcher.forceEvent(10001, getHandle(), 0);
    }

    /**
     * 设备最主要的描述信息，默认取自{@link #getMajorDesc(Context)}
     *
     * @return 设备状态描述信息，供ui展示
     */
    @Override
    @NonNull
    public CharSequence getShortDesc() {
        // No context is passed in, so the shared application context is used to build the major
        // description.
        return getMajorDesc(ShareData.sAppContext);
    }

    /**
     * 供在ui中展示的，除去最主要信息外的信息，可以为空。
     *
     * @param context 当前的context
     * @return 除掉主要信息外的信息，一般为空
     */
    @Override
    public SpannableStringBuilder getMinorDesc(Context context) {
        return null;
    }

    /**
     * 获取一个额外的标记描述信息，主要用于指示某些状态
     * @return 额外的标记描述信息，为空时，ui可以不用展示。
     */
    @Override
    @Nullable
    public CharSequence getExtraDesc() {
        return null;
    }

    /**
     * 获取一个用于标识的描述信息
     *
     * @param context 当前的context
     * @return 返回用于标识的描述信息，默认只有最主要的描述信息
     * @see #getMajorDesc(Context)
     */
    @Override
    public SpannableStringBuilder getLabelDesc(Context context) {
        return getMajorDesc(context);
    }

    /**
     * 获取该设备的类型
     * @return 有效类型可参考{@link DevAppliType}
     */
    public DevAppliType getDevAppliType() {
        // With a null info interface this reports DevAppliType.NONE instead of failing.
        return mDevInfoInterface != null ? mDevInfoInterface.getDevAppliType() : DevAppliType.NONE;
    }

    /**
     * 获取该设备的拓展类型，无摘要时返回255
     */
    public int getExtType() {
        ClibDevDigest digest = getDigest();
        // Without a digest, the extension type and sub type fall back to 255 and the extra type
        // falls back to 0, so callers get these defaults rather than an error.
        return digest != null ? digest.getExttype() : 255;
    }

    /**
     * 获取该设备的额外类型，无摘要时返回0
     */
    public int getExtraType() {
        ClibDevDigest digest = getDigest();
        return digest != null ? digest.getExtratype() : 0;
    }

    /**
     * 获取该设备的子类型，无摘要时返回255
     */
    public int getSubType() {
        ClibDevDigest digest = getDigest();
        return digest != null ? digest.getSubtype() : 255;
    }

    /**
     * 获取设备的索引键
     */
    @Override
    public int getHandle() {
        return mDevInfoInterface.getHandle();
    }

    /** 获取设备的sn */
    @Override
    public long getSn() {
        return mDevInfoInterface.getSn();
    }

    /**
     * 设备信息的摘要
     *
     * @return 设备信息的摘要
     */
    protected abstract ClibDevDigest getDigest();

    /**
     * 获取设备的Rank
     * <p>不同设备有不同的rank，具体参考{@link DevRanks}</p>
     * @see DevRanks
     */
    @NonNull
    public abstract DevRanks getDevRank();

    /**
     * 获取该设备的颜色ID
     *
     * @return 颜色资源ID。报警、可升级、在线、离线依次对应不同颜色，“在线”返回{@link R.color#comm_main}
     */
    @Override
    public int getIconColorRid() {
        // Checks run in priority order and the first match wins. An alarmed device that can also
        // upgrade gets the alarm colour, and an upgradable offline device gets the upgrade colour,
        // not the offline one.
        if (this instanceof AlarmDev && ((AlarmDev) this).hasAlarm() != 0) {
            return R.color.comm_alarm_color;
        } else if (canUpgrade()) {
            return R.color.comm_upgrade_color;
        } else if (isOnline()) {
            return R.color.comm_main;
        } else {
            // The offline colour is resolved from the current theme attribute, with
            // comm_offline_color as the fallback resource.
            return UiShareData.sThemeManager.getThemeResId(
                    R.styleable.CustomTheme_color_dev_offline, R.color.comm_offline_color);
        }
    }

    /**
     * 获取该设备的小图标ID，默认与设备图标相同
     * @return 图标ID
     */
    @Override
    public int getSmallIconRid(){
        return getIconRid();
    }

    /**
     * 该设备是不是伪设备
     * @return true:是伪设备
     */
    public boolean isVirtualDev(){
        return false;
    }

    /**
     * 获取当前设备的特殊图标信息资源，默认为空数组
     */
    @Override
    @Nullable
    public int[] getModeIconRids() {
        // Returns an empty array, not null, so callers can iterate this default without a null
        // check.
        return new int[0];
    }

    /**
     * 获取设备的faq网址
     *
     * @return faq网址
     */
    @Override
    public String getFaqUrl() {
        return UiShareData.sPrivProvider.getDevFaqUrl(this);
    }

    /**
     * 该设备是否有用户自己设置的名字。
     */
    public boolean hasNickName() {
        return false;
    }

    /**
     * 获取设备是否授权
     *
     * @return 无设备摘要时返回false
     */
    @Override
    public boolean isAuthorized() {
        ClibDevDigest digest = getDigest();
        return digest != null ? digest.isAuthorized() : false;
    }

    /**
     * 查看设备是否在线
     *
     * @return 默认实现是委托给设备信息接口
     */
    @Override
    public boolean isOnline() {
        return mDevInfoInterface.isOnline();
    }

    /**
     * 判断是否关注该handle，委托给设备信息接口
     */
    public boolean isCareHandle(int handle) {
        return mDevInfoInterface.isCareHandle(handle);
    }

    /**
     * 查看该设备的联动支持是否有效
     * @return 默认实现是委托给设备信息接口
     */
    public boolean isSupportLnkgValid() {
        return mDevInfoInterface.isSupportLnkgValid();
    }

    /**
     * 条件判断，判断当前设备是否可以升级
     *
     * @return true：可以升级
     */
    @Override
    public boolean canUpgrade() {
        // checkDataValid() runs first and short-circuits, so the upgrade manager is only asked
        // about the handle when the device data is valid.
        return checkDataValid() && ShareData.sUpgradeManager.canUpgrade(getHandle());
    }

    /**
     * 判断从设备是否可以升级，默认不支持
     *
     * @return true：可以升级
     */
    @Override
    public boolean canMcbSlaveUpgrade() {
        return false;
    }

    /**
     * 一键升级，需要管理员权限
     *
     * @return true：升级成功发起
     */
    @Override
    public boolean onClickUpgrade() {
        // Without admin rights this returns false before upgrade() is called, so no upgrade
        // request is sent.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return false;
        }
        // Only a result code of 0 counts as started. Any other code becomes false, and the code
        // itself is not passed on.
        return upgrade() == 0;
    }

    /**
     * 执行固件升级
     * @return 固件升级结果
     * @see #onClickUpgrade()
     */
    @Override
    public int upgrade() {
        return ShareData.sUpgradeManager.upgrade(getHandle());
    }

    /**
     * 获取升级的进度
     * <p>获取进度前，应先通过{@link #canUpgrade()}判断是否可执行升级 </p>
     *
     * @return 升级进度
     * @see #canUpgrade()
     */
    @Override
    public int getUpgradeProgress() {
        return ShareData.sUpgradeManager.getUpgradeProgress(getHandle());
    }

    /**
     * 跳转到设备控制面板，总是以允许控制的方式跳转
     * @param fragment 显示控制面板的fragment
     * @param ctrlEn 未使用
     * @return true为成功跳转
     */
    @Override
    public boolean showControlPage(BaseFragment fragment, boolean ctrlEn) {
        // Whatever the caller passes, navigation goes through the control-enabled path, so an
        // unauthorised device only shows the not-authorised alert.
        return gotoControlPage(fragment, true);
    }

    /**
     * 前往控制面板。
     * @param fragment 前往控制面板的fragment
     * @param ctrlEn 是否允许控制；允许控制但设备未授权时，只弹出提示
     * @return true为已处理
     */
    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean ctrlEn) {
        if (fragment != null) {
            // The authorisation check applies only when control is requested; with ctrlEn false
            // the page is opened even for an unauthorised device. Returning true after the alert
            // marks the click as handled.
            if (ctrlEn && !isAuthorized()) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_not_auth_dev_tips));
                return true;
            }
            // Delegates to the Context overload that each device implements; a null fragment has
            // already produced false.
            return gotoControlPage(fragment.getContext(), ctrlEn);
        }
        return false;
    }

    /** 修改设备名字，默认不支持 */
    public int modifyDevName(String name) {
        return -2;
    }
}
