/*
 * Builds and shows the home-themed dialogs. Each build method passes its arguments straight to the
 * matching Home*DialogFragment factory and returns it under the generic base dialog type.
 * showPopupDialog assembles a top popup menu: scan, add device and, in debuggable builds only, a
 * config-device entry. All entries share one click listener, which works out which entry was
 * tapped by comparing the entry's description text with the themed strings. The tapped entry then
 * dismisses the popup and opens the matching page.
 */
package com.galmevo.view.dialog.home;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgScanQrCodeFragment;
import com.galmevo.base.permission.Permission;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.WaitDialogFragment;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.home.data.HomeTopItemData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

public class HomeDialogFactory {

    /**
     * Process-wide switch written by setShowNewDialogUI; being public and static it can also be
     * read or set directly by any caller.
     */
    public static boolean isShowNewUI = true;

    public static BottomDialogFragment buildBottomDialog(@DrawableRes int[] resIds,
                                                                      String[] strings, int surplus) {
        return HomeBottomDialogFragment.buildInstance(resIds, strings, surplus);
    }

    public static MsgDialogFragment buildMsgDialog(String msg, @DrawableRes int drawableRid) {
        return HomeMsgDialogFragment.newInstance(msg, drawableRid);
    }

    public static StripDialogFragment buildStripDialog(String title, String[] items, int[] itemFont) {
        return HomeStipDialogFragment.newInstance(title, items, itemFont);
    }

    public static WaitDialogFragment buildWaitDialog(String msg) {
        return HomeWaitDialogFragment.newInstance(msg);
    }

    public static WeekChoseDialogFragment buildWeekChoseDialog(int week) {
        return HomeWeekChoseDialogFragment.newInstance(week);
    }

    public static WheelDialogFragment buildWheelDialog(String title, String unit) {
        return HomeWheelDialogFragment.newInstance(title, unit);
    }

    public static void setShowNewDialogUI(boolean show) {
        isShowNewUI = show;
    }

    public static void showPopupDialog(@NonNull final BaseFragment fragment, final View view, final int requestCode) {
        // Created before the listener so the anonymous listener can capture it as final and
        // dismiss the popup from whichever entry is tapped.
        final HomeTopDialogFragment mTopFagment = HomeTopDialogFragment.newInstance(null);
        IItemClickListener itemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View dispatchView, BaseHolderData baseHolderData) {
                // Stays empty for holder data that is not HomeTopItemData, so such items match
                // none of the branches below and the tap does nothing.
                String desc = "";
                if (baseHolderData instanceof HomeTopItemData) {
                    desc = ((HomeTopItemData) baseHolderData).mItemDesc;
                }
                // Routing depends on exact string equality, so these resource ids must stay the
                // same ones used when the entries are built below, or the tap is ignored.
                if(ThemeManager.getString(R.string.bsvw_comm_add_device).equals(desc)) {
                    mTopFagment.dismiss();
                    // 添加设备
                    UiShareData.sCmpgManager.gotoSmartConfigGuidPage(fragment);
                } else if(ThemeManager.getString(R.string.bsvw_config_device).equals(desc)) {
                    mTopFagment.dismiss();
                    UiShareData.sCmpgManager.gotoAddDevPage(fragment.getContext(), new Bundle());
                } else if (ThemeManager.getString(R.string.bsvw_comm_scan).equals(desc)){
                    mTopFagment.dismiss();
                    // Camera access goes through WuPermission with two callbacks: the first opens
                    // the QR scan page for a result tagged with requestCode, the second shows a
                    // settings dialog with the camera-failed message.
                    WuPermission.requestDynamicPermissions(fragment,
                            R.string.bsvw_permission_request_camera_fail,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 扫一扫
                                    CmpgScanQrCodeFragment.showThisPageForResult(fragment, ThemeManager.getString(R.string.zxing_scan_qr), "", true, requestCode);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 设置跳转
                                    WuPermission.defaultSettingDialog(fragment, 0).setMessage(R.string.bsvw_permission_msg_camera_failed).show();
                                }
                            },
                            null
                            , Permission.CAMERA);
                }
            }
        };

        // Entries are added in display order: scan first, then the debug-only config entry, then
        // add device; every entry shares the one listener above.
        HomeTopItemData topItemData = new HomeTopItemData(R.drawable.bsvw_icon_scan, ThemeManager.getString(R.string.bsvw_comm_scan));
        topItemData.mItemClickListener = itemClickListener;
        mTopFagment.addItemData(topItemData);

        // The config-device entry is added only when the installed APK is debuggable.
        if (BsLogicUtils.Apk.isApkDebuggable()) {
            HomeTopItemData configData = new HomeTopItemData(R.drawable.bsvw_comm_add, ThemeManager.getString(R.string.bsvw_config_device));
            configData.mItemClickListener = itemClickListener;
            mTopFagment.addItemData(configData);
        }

        HomeTopItemData itemData = new HomeTopItemData(R.drawable.bsvw_comm_add, ThemeManager.getString(R.string.bsvw_comm_add_device));
        itemData.mItemClickListener = itemClickListener;
        mTopFagment.addItemData(itemData);

        // Shown last, after all entries have been added through addItemData.
        mTopFagment.show(fragment);
    }
}
