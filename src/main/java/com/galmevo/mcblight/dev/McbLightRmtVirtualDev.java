/*
 * Models a gateway's virtual remote control as its own entry in the device list, built from the
 * gateway info and the gateway's virtual remote record. The nested generator produces one such
 * entry when the gateway reports a valid, enabled virtual remote. The nickname, the description
 * line and authorization all depend on the gateway device created in the constructor. The display
 * name is stored in McbLightRmtDev's shared preferences under a key made from a serial number and
 * the remote id. Swiping an online entry opens an edit dialog that can rename the remote, clear
 * its code library through a native call, or show a delete reminder.
 */
package com.galmevo.mcblight.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.DevUiInterface;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.ClibGwVirtualRmt;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.dev.McbIDevUiGenerator;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.ui.opt.McbOptRmtFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.swipe.OnDefaultSwipeEditListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚遥控器设备
 */
public class McbLightRmtVirtualDev extends WifiDev {

    /**
     * Prefix for the preference key holding a remote's custom name; getRmtKey appends the serial
     * and remote id to it.
     */
    public static final String SAVE_DATA_KEY = "rf_gw_vir_rmt_id_";

    /**
     * Gateway info this entry was built from; it is also passed to the WifiDev constructor.
     */
    private McbGwInfo mInfo;
    // 关联的网关设备
    private McbGwDev mGwDev;
    /**
     * Virtual remote record; its mRemoteId is the second part of the name key.
     */
    private ClibGwVirtualRmt mRmt;
    /**
     * One bit set that getSwipeActions clears and refills on each call, so every caller receives
     * the same instance.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    public McbLightRmtVirtualDev(McbGwInfo info, @NonNull ClibGwVirtualRmt rmtInfo) {
        super(info);
        mInfo = info;
        // Builds the gateway device from the same info; the cast assumes the info creates a
        // McbGwDev.
        mGwDev = (McbGwDev)mInfo.createDevInterface();
        mRmt = rmtInfo;
    }

    @Override
    public String branchId() {
        return null;
    }

    @Override
    public boolean isVirtualDev() {
        return true;
    }

    @Override
    public int modifyDevName(String nick) {
        // Stores the name under this device's serial plus the remote id, and maps the save result
        // to 0 for success and -1 for failure.
        return McbLightRmtDev.sSharePre.save(getRmtKey(getSn(), mRmt.mRemoteId), nick) ? 0 : -1;
    }

    /**
     * The virtual remote has no digest, Wi-Fi info or settings interface of its own, so these
     * overrides return null.
     */
    @Override
    protected ClibDevDigest getDigest() {
        return null;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return null;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        return null;
    }

    @Override
    public boolean canUpgrade() {
        return false;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int isOn, int delay) {
        return 0;
    }

    @Override
    public int getNameRid() {
        return R.string.mlgt_rmt_virtual_dev;
    }

    @Override
    public String getNickName() {
        // Reads the name back through the gateway's serial, so a null gateway always gives the
        // default name.
        return getVirtualRmtName(mGwDev, mRmt.mRemoteId);
    }

    @Override
    public int getIconRid() {
        return R.drawable.mlgt_rmt_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mlgt_colorful_rmt_ic;
    }

    @Override
    public int getIconColorRid() {
        // Online, or offline with display status 1, uses the main color; any other state uses the
        // offline color.
        return isOnline() ? R.color.comm_main : (getDisplayStat() == 1) ? R.color.comm_main : R.color.comm_offline_color;
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero status color from the base class wins; otherwise the theme's title color is
        // used when mInfo is set, and the offline color when it is not.
        int colorRid = getCommDevStatusRes(true);
        return (colorRid == 0) ? (mInfo != null) ? UiShareData.sThemeManager.getThemeResId(
                com.galmevo.base.R.styleable.CustomTheme_color_theme_item_title, com.galmevo.base.R.color.comm_black_85)
                : UiShareData.sThemeManager.getThemeResId(com.galmevo.base.R.styleable.CustomTheme_color_dev_offline,
                com.galmevo.base.R.color.comm_offline_color)
                : colorRid;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // 显示其所属的网关设备
        if (null != mGwDev) {
            // Shows the "belongs to" text followed by the gateway's display name, and falls back
            // to the plain status text only when there is no gateway.
            sb.append(ThemeManager.getString(R.string.mlgt_rmt_virtual_dev_belong))
                    .append(UiUtils.Dev.getDevShowName(mGwDev));
        } else {
            sb.append(parseCommDevStatusText(getCommDevStatusRes(false)));
        }
        // SPAN_EXCLUSIVE_INCLUSIVE lets the color also cover any text appended at the end later.
        sb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.GATEWAY;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int rid) {
        // Only action id 17, the edit entry offered by getSwipeActions, does anything, and the
        // method returns 0 for any id.
        switch (rid) {
            // 编辑(改名、清除、删除)
            case 17:
                doEditAction(fragment);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        mSwipeBitSet.clear();
        // 离线时不需要显示此项
        if (isOnline()) {
            mSwipeBitSet.set(17);
        }
        return mSwipeBitSet;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean bySelf) {
        // The control page opens only when bySelf is true, but the method reports true in both
        // cases.
        if (bySelf) {
            McbOptRmtFragment.showThisPage(context, getHandle());
        }
        return true;
    }

    /**
     * 判断是否可操作
     * @return true 可操作，false 不可操作
     */
    @Override
    public boolean isAuthorized() {
        // Authorization belongs to the gateway, so a missing gateway means not authorized.
        return mGwDev != null && mGwDev.isAuthorized();
    }

    /**
     * 编辑操作(改名、清除、删除)
     */
    private void doEditAction(@NonNull BaseFragment fragment) {
        // Builds three items in order: rename, clear codes (alarm color, level 1) and delete
        // (alarm color), each bound to the paired handle the dialog passes in.
        SwipeItemHelper.getInstance()
                .showCustomSwipeEditDialog(fragment, getHandle(), new OnDefaultSwipeEditListener() {
                    @Override
                    public List<SwipeEditItem> getEditItems(int pairHandle) {
                        List<SwipeEditItem> list = new ArrayList<>();
                        // 改名
                        list.add(buildModifyName(pairHandle)
                                .setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(@NonNull BaseFragment fragment,
                                                            @NonNull BaseDev pairDev) {
                                        doModifyName(fragment);
                                    }
                                }));
                        // 清除
                        list.add(new SwipeEditItem(ThemeManager.getString(R.string.mlgt_rmt_virtual_dev_clear_code)
                                , ThemeManager.getColor(R.color.comm_alarm_color))
                                .setHandle(pairHandle)
                                .setLevel(1)
                                .setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(@NonNull BaseFragment fragment,
                                                            @NonNull BaseDev pairDev) {
                                        doClearCode();
                                    }
                                }));
                        // 删除
                        list.add(new SwipeEditItem(ThemeManager.getString(R.string.bsvw_comm_delete)
                                , ThemeManager.getColor(R.color.comm_alarm_color))
                                .setHandle(pairHandle)
                                .setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(@NonNull BaseFragment fragment,
                                                            @NonNull BaseDev pairDev) {
                                        doDelVirtualDev(fragment);
                                    }
                                }));
                        return list;
                    }
                });
    }

    /**
     * 重命名
     */
    private void doModifyName(@NonNull BaseFragment fragment) {
        DialogFactory.showModifyNameDialog(fragment, "",
                ThemeManager.getString(R.string.bsvw_name_desc), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog hands back the entered text as the view's tag; an empty name
                        // shows a toast and stores nothing.
                        String name = (String) v.getTag();
                        if (SysUtils.Text.isEmpty(name)) {
                            AlertToast.showAlert(fragment, ThemeManager.getString(R.string.bsvw_name_not_empty));
                            return;
                        }
                        // The 0 or -1 result of saving the name is not checked here.
                        modifyDevName(name);
                    }
                });
    }

    /**
     * 清除码库
     */
    private void doClearCode() {
        // Calls the native clear with this entry's handle and flag true, then maps the library
        // result so that 0 means success, which picks the success toast and any other value picks
        // the failure toast.
        int rs = KitRs.clibRsMap(McbLightSlave.jniMcbVirtualRmtClearCode(getHandle(), true));
        Log.Fragment.d("virtual rmt clear all code ret = %d", rs);
        AlertToast.showAlert(
                ThemeManager.getString(rs == 0 ? R.string.bsvw_comm_apply_success_tips : R.string.bsvw_comm_fail));
    }

    /**
     * 删除
     */
    private void doDelVirtualDev(BaseFragment fragment) {
        // Shows the delete reminder message only; the positive "got it" button just dismisses the
        // dialog, and the title is set to the cancel string.
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
                ThemeManager.getString(R.string.mlgt_rmt_virtual_dev_del_remind), 0);
        dialog.setTitle(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(fragment);
    }

    private static String getRmtKey(long sn, int remoteId) {
        // Concatenates without a separator, so serial 123 and remote id 4 give
        // "rf_gw_vir_rmt_id_1234".
        return SAVE_DATA_KEY + String.valueOf(sn) + String.valueOf(remoteId);
    }

    public static String getVirtualRmtName(McbGwDev gwDev, int remoteId) {
        // With a gateway, returns the stored name for its serial and this remote id, or the
        // default virtual remote label when none is stored; without one, returns the label
        // directly.
        return gwDev != null ? McbLightRmtDev.sSharePre.take(getRmtKey(gwDev.getSn(), remoteId),
                ThemeManager.getString(R.string.mlgt_rmt_virtual_dev)) : ThemeManager.getString(R.string.mlgt_rmt_virtual_dev);
    }

    /**
     * 虚遥控器设备制造
     */
    public static class LightVirtualRmtGenerator implements McbIDevUiGenerator {
        @Override
        public List<DevUiInterface> getDevUiInterfaces(McbGwInfo gwInfo) {
            // Holds at most one entry; the list stays empty when the gateway info, its inner
            // record or the virtual remote is null, or when the remote is invalid or disabled.
            final List<DevUiInterface> infos = new ArrayList<>(1);
            ClibGwVirtualRmt rmt;
            if (null != gwInfo && null != gwInfo.mGwInfo) {
                rmt = gwInfo.mGwInfo.mVirtualRmt;
                if (rmt != null && rmt.isValid() && rmt.isEnable()) {
                    infos.add(new McbLightRmtVirtualDev(gwInfo, rmt));
                }
            }
            return infos;
        }
    }
}
