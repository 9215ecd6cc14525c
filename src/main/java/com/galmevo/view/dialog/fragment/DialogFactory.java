/*
 * Builds and shows the app's dialog fragments through static methods. Most builders check two
 * flags, the theme manager's isShowNewUI() and HomeDialogFactory.isShowNewUI, and hand off to
 * HomeDialogFactory only when both are true; otherwise they create the dialog class from this
 * package. The show methods start from those builders, then set titles, button labels, colours and
 * cancel behaviour before showing the dialog on the given BaseFragment. Results go back to callers
 * through View.OnClickListener, with values such as a gateway handle or the entered text stored in
 * the clicked view's tag. State is shared through the static singletons on UiShareData.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.cmpg.CmpgScanQrCodeFragment;
import com.galmevo.base.cmpg.config.CmpgSmartConfigFragment;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.permission.Permission;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.home.HomeDialogFactory;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog的工厂类
 * <p>由{@link DialogFactory}将各类Dialog以静态函数的方式提供给调用者，调用者可以统一使用公共的方式去产生不同风格的弹窗。
 */
public final class DialogFactory {

    /**
     * Splits a duration in seconds into three wheels for hours, minutes and seconds. The wheels
     * have item ids 1, 2 and 3. For example, 3725 seconds gives hour index 3725/3600 = 1, minute
     * index (3725%3600)/60 = 2 and second index 3725%60 = 5. Each wheel index is the raw unit
     * count, so the wheel selects the entry at that position in its list.
     */
    public static WheelDialogFragment ChoseTimeDialog(String title, int totalSecond) {
        // Passes null text. Because it goes through buildWheelDialog, the new-UI switch also
        // applies to this time picker.
        WheelDialogFragment wheelDialog = buildWheelDialog(title, null);
        WheelDialogFragment.Item hourItem = WheelDialogFragment.buildItem(1);
        hourItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour)).setDataSource(
                UiUtils.TimeEnh.getHours(true));
        // No upper bound is applied to the hour count, so it is used as the list position as it
        // is.
        hourItem.currentIndex(totalSecond / 3600);
        wheelDialog.addItems(hourItem);

        WheelDialogFragment.Item minItem = WheelDialogFragment.buildItem(2);
        minItem.label(ThemeManager.getString(R.string.fmwk_timeformat_min)).setDataSource(
                UiUtils.TimeEnh.getMinutes(true));
        minItem.currentIndex((totalSecond % 3600) / 60);
        wheelDialog.addItems(minItem);

        // The seconds wheel uses the same minute list from UiUtils.TimeEnh as its data source.
        WheelDialogFragment.Item secondItem = WheelDialogFragment.buildItem(3);
        secondItem.label(ThemeManager.getString(R.string.fmwk_timeformat_second)).setDataSource(
                UiUtils.TimeEnh.getMinutes(true));
        secondItem.currentIndex(totalSecond % 60);
        wheelDialog.addItems(secondItem);
        return wheelDialog;
    }

    /**
     * 构建底部面板的{@link BottomDialogFragment}
     * @param icons 此面板中的项对应的图标的资源id数组
     * @param texts 此面板中的项对应的标题数组
     * @return {@link BottomDialogFragment} 底部面板
     *
     * @see BottomDialogFragment
     */
    public static BottomDialogFragment buildBottomDialog(
            @DrawableRes int[] icons, String[] texts, int width) {
        // Both flags must be true to use the HomeDialogFactory variant. If either is false, the
        // classic BottomDialogFragment is built.
        if (UiShareData.sThemeManager.isShowNewUI() &&
                HomeDialogFactory.isShowNewUI) {
            return HomeDialogFactory.buildBottomDialog(icons, texts, width);
        }
        return BottomDialogFragment.buildInstance(icons, texts, width);
    }


    /**
     * 构建每日提示弹窗
     * @return {@link DailyTipsDialogFragment} 每日提示弹窗
     */
    public static DailyTipsDialogFragment buildDailyTipsDialog() {
        return DailyTipsDialogFragment.newInstance();
    }

    /**
     * 构建一个居中显示的GridDialog
     * @param rowCount 显示的列数
     * @param texts 标题文本数组
     * @return {@link GridCenterDialogFragment}
     *
     * @see GridCenterDialogFragment
     */
    public static GridCenterDialogFragment buildGridCenterFragment(int rowCount, String[] texts) {
        return GridCenterDialogFragment.newInstance(rowCount, texts);
    }

    /**
     * 构建一个grid模式的{@link GridDialogFragment}
     * <p>当前这个Dialog可以显示图标和文本内容，图标和文本一一对应。
     * @param title 整体面板的标题
     * @param imgs 图片资源数组
     * @param texts 文本资源数组
     * @return 带标题的Grid模式的面板
     * @see GridDialogFragment
     */
    public static GridDialogFragment buildGridDialog(String title, @DrawableRes int[] imgs, String[] texts) {
        return GridDialogFragment.newInstance(title, imgs, texts);
    }

    /**
     * 构建密码输入弹窗
     * @param title 标题的名称
     * @return 密码输入弹窗
     *
     * @see PwdInputDialogFragment
     */
    public static PwdInputDialogFragment buildInputPwdDialog(@NonNull String title) {
        return PwdInputDialogFragment.newInstance(title);
    }

    /**
     * 构建文本输入弹窗
     * @param dialogTitle 自定义的标题
     * @param initialValue 输入框的初始值
     * @return 文本输入框
     *
     * @see  TextInputDialogFragment
     */
    public static TextInputDialogFragment buildInputTextDialog(String dialogTitle, String initialValue) {
        return TextInputDialogFragment.newInstance(dialogTitle, initialValue);
    }

    /**
     * 构建载入的弹窗
     * @param msg 消息提示
     * @param listener Dialog监听
     * @return 载入弹窗的Dialog
     *
     * @see MsgDialogFragment
     */
    public static MsgDialogFragment buildLoadingDialog(String msg, OnDialogListener listener) {
        // Starts from buildMsgDialog, so the new-UI switch decides the concrete dialog. The
        // comm_loading drawable becomes the icon that the animation below rotates.
        MsgDialogFragment dialog = buildMsgDialog(msg, R.drawable.comm_loading);
        dialog.setStyle((byte) 1);
        // Rotates from 0 to 359 degrees around the centre of the icon. A pivot type of
        // RELATIVE_TO_SELF with 0.5f on both axes puts the pivot at the middle of the view.
        Animation rotateAnim = new RotateAnimation(
                0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(800);
        // Each turn takes 800 ms, and a repeat count of Integer.MAX_VALUE keeps the spinner
        // turning for as long as the dialog is shown. setFillAfter keeps the last rotation applied
        // when the animation stops.
        rotateAnim.setRepeatCount(Integer.MAX_VALUE);
        rotateAnim.setFillAfter(true);
        dialog.setAnimation(rotateAnim);
        dialog.setAutoDismiss(true);
        // Tints the icon with the theme's main colour and lets the user cancel. The caller's
        // listener is attached last, after the dialog is fully set up.
        dialog.setDrawableColor(ThemeManager.getColor(R.color.comm_main));
        dialog.setCancelable(true);
        dialog.setOnDialogListener(listener);
        return dialog;
    }

    /**
     * 构建文本提示弹窗
     * @param msg 消息文本内容
     * @param iconRid 提示消息文本左侧的图标
     * @return 文本提示弹窗
     *
     * @see MsgDialogFragment
     */
    public static MsgDialogFragment buildMsgDialog(String msg, @DrawableRes int iconRid) {
        if (UiShareData.sThemeManager.isShowNewUI() &&
                HomeDialogFactory.isShowNewUI) {
            return HomeDialogFactory.buildMsgDialog(msg, iconRid);
        }
        return MsgDialogFragment.newInstance(msg, iconRid);
    }

    /**
     * 带确认按钮的文本提示弹窗
     * @param dlgTitle 标题
     * @param dlgMsg 消息
     * @param drawTouch 是否可以点击边框区域取消,即是否可以取消该对话框(true可以/false不可以)
     * @param lsn 确认按钮的点击事件监听
     * @return 带确认按钮的文本提示弹窗
     *
     * @see MsgDialogFragment
     */
    public static MsgDialogFragment buildNotDialog(String dlgTitle, String dlgMsg, boolean drawTouch, View.OnClickListener lsn) {
        // Passes 0 as the icon resource id, so the message is built without a real drawable. The
        // OK button always calls lsn.
        MsgDialogFragment msgDlg = buildMsgDialog(dlgMsg, 0);
        msgDlg.setTitle(dlgTitle);
        msgDlg.setStyle((byte) 1);
        msgDlg.setPositiveMsg(R.string.bsvw_comm_ok, lsn);
        // When drawTouch is true, the dialog can be dismissed with back or an outside touch and
        // also gets a cancel button. When it is false, none of these are allowed, so the OK button
        // is the only control the dialog offers.
        if (drawTouch) {
            msgDlg.setCancelable(true);
            msgDlg.setTouchCancelEnable(true);
            msgDlg.setNegativeMsg(R.string.bsvw_comm_cancel);

        }else {
            msgDlg.setCancelable(false);
            msgDlg.setTouchCancelEnable(false);
        }
        return msgDlg;
    }

    /**
     * 企业组织编辑弹窗
     * @param defName 当前组织名称
     * @return 企业组织编辑弹窗
     *
     * @see OrgNameDialogFragment
     */
    public static OrgNameDialogFragment buildOrgNameDialog(String defName) {
        return OrgNameDialogFragment.newInstance(defName);
    }

    /**
     * 政策确认弹窗
     * @param titleRid 标题描述文本资源id
     * @param tipsRid 提示文本内容
     * @return 政策确认弹窗
     *
     * @see PolicyConfirmDialogFragment
     */
    public static PolicyConfirmDialogFragment buildPolicyConfirmDialog(int titleRid, int tipsRid) {
        return PolicyConfirmDialogFragment.buildPolicyConfirmDialog(titleRid, tipsRid);
    }

    /**
     * 构建一个点赞弹窗
     * @return {@link PraiseDialogFragment} 点赞弹窗
     */
    public static PraiseDialogFragment buildPraiseDialog() {
        return PraiseDialogFragment.newInstance();
    }


    /**
     * 构建一个条目列表的面板
     * @param title 面板的标题
     * @param texts 面板中的文本内容数组
     * @param resIds 面板中的对应文本内容的图标id
     * @return 条目列表模式的面板
     *
     * @see StripDialogFragment
     */
    public static StripDialogFragment buildStripDialog(String title, String[] texts, int[] resIds) {
        if (UiShareData.sThemeManager.isShowNewUI() &&
                HomeDialogFactory.isShowNewUI) {
            return HomeDialogFactory.buildStripDialog(title, texts, resIds);
        }
        return StripDialogFragment.newInstance(title, texts, resIds);
    }

    /**
     * 构建等待弹窗
     * @param tips 文字内容描述
     * @return {@link WaitDialogFragment}等待弹窗
     *
     * @see WaitDialogFragment
     */
    public static WaitDialogFragment buildWaitDialog(String tips) {
        if (UiShareData.sThemeManager.isShowNewUI() &&
                HomeDialogFactory.isShowNewUI) {
            return HomeDialogFactory.buildWaitDialog(tips);
        }
        return WaitDialogFragment.newInstance(tips);
    }

    /**
     * 构建星期选择弹窗
     * @param week 当前选择的星期的数值
     * @return 星期选择弹窗
     *
     * @see WeekChoseDialogFragment
     */
    public static WeekChoseDialogFragment buildWeekChoseDialog(int week) {
        if (UiShareData.sThemeManager.isShowNewUI() &&
                HomeDialogFactory.isShowNewUI) {
            return HomeDialogFactory.buildWeekChoseDialog(week);
        }
        return WeekChoseDialogFragment.buildInstance(week);
    }

    /**
     * 构建一个以滚轮选择为主的面板
     * @param title 面板的标题
     * @param text 允许为空
     * @return 以滚轮选择为主的面板
     *
     * @see WheelDialogFragment
     */
    public static WheelDialogFragment buildWheelDialog(String title, String text) {
        if (UiShareData.sThemeManager.isShowNewUI() &&
                HomeDialogFactory.isShowNewUI) {
            return HomeDialogFactory.buildWheelDialog(title, text);
        }
        return WheelDialogFragment.newInstance(title, text);
    }

    /**
     * 显示绑定子设备选择网关的弹窗
     * @param fragment 要展示弹窗在哪个界面
     * @param subDev 子设备
     * @param listener 选择网关的监听
     */
    public static void showBindSlaveDialog(@NonNull final BaseFragment fragment,
                                           BaseDev subDev, final View.OnClickListener listener) {
        // Lists all Wi-Fi devices to find gateways that can take the given sub-device. If the list
        // is empty, or no gateway matches, the method returns without showing anything and the
        // listener is never called.
        List<WifiDev> masterList = UiShareData.sApiFactory.getWifiDevs();
        if (!SysUtils.Arrays.isEmpty(masterList)) {
            // 构造网关选择弹窗，只显示未绑定的该子设备的对应网关
            final List<WifiDev> scanMasters = new ArrayList<>();
            for (WifiDev dev : masterList) {
                // Only Master instances can hold slaves, so any other WifiDev is skipped.
                if (!(dev instanceof Master)) {
                    continue;
                }
                List<Slave> slaves = ((Master) dev).getAllSlaves();
                if (SysUtils.Arrays.isEmpty(slaves)) {
                    continue;
                }
                for (Slave slave : slaves) {
                    // A gateway qualifies when one of its slaves has the same serial number as
                    // subDev and is still unbound. The break adds each gateway at most once, even
                    // if several of its slaves match.
                    if (slave.getSn() == subDev.getSn() && slave.isUnBound()) {
                        scanMasters.add(dev);
                        break;
                    }
                }
            }
            if (!SysUtils.Arrays.isEmpty(scanMasters)) {
                // 将可用的网关全部取出名称和图标
                int[] masterIcons = new int[scanMasters.size()];
                String[] masterNames = new String[masterIcons.length];
                for (int i = 0; i < masterIcons.length; ++i) {
                    BaseDev master = scanMasters.get(i);
                    masterIcons[i] = master.getIconRid();
                    masterNames[i] = UiUtils.Dev.getDevShowName(master);
                }
                // Uses the same two-flag check as the builders. With the new UI the choice is a
                // bottom list with OK and cancel buttons; otherwise it is an icon grid that
                // reports a choice as soon as an item is tapped.
                if (UiShareData.sThemeManager.isShowNewUI() &&
                        HomeDialogFactory.isShowNewUI) {

                    // Passes null icons and width 0, so the bottom dialog shows gateway names
                    // only.
                    final BottomDialogFragment mFragment = buildBottomDialog(null, masterNames, 0);
                    mFragment.setTitle(ThemeManager.getString(R.string.bsvw_comm_chose_master));
                    mFragment.setNegativeMsg(R.string.common_cancel);
                    mFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the selection only when OK is pressed. The selected index must
                            // be a valid position in scanMasters.
                            int position = mFragment.getSelectedIndex();
                            BaseDev baseDev = scanMasters.get(position);
                            // 外部感知不到位置，采用view存储tag的方式处理
                            View clickView = new View(fragment.getContext());
                            clickView.setTag(baseDev.getHandle());
                            listener.onClick(clickView);
                        }
                    });
                    mFragment.show(fragment);
                } else {
                    GridDialogFragment gridDialog = buildGridDialog(
                            ThemeManager.getString(R.string.bsvw_comm_chose_master), masterIcons, masterNames);
                    // Tints the gateway icons with the theme's main colour. Here a tap reports the
                    // item's position at once, with no confirm step.
                    gridDialog.setIconColor(ThemeManager.getColor(R.color.comm_main));
                    gridDialog.setOnItemClickListener(new GridDialogFragment.OnItemClickListener() {
                        @Override
                        public void onItemClick(String text, int position) {
                            BaseDev baseDev = scanMasters.get(position);
                            // 外部感知不到位置，采用view存储tag的方式处理
                            View clickView = new View(fragment.getContext());
                            clickView.setTag(baseDev.getHandle());
                            listener.onClick(clickView);
                        }
                    });
                    gridDialog.show(fragment);
                }
            }
        }
    }

    /**
     * 弹出删除提示
     * @param fragment 要展示提示弹窗的界面
     * @param title 弹窗标题
     * @param dlgMsg 提示文本
     * @param lsn 删除按钮的监听
     */
    public static void showDelTipsDialog(@NonNull final BaseFragment fragment,
                                         String title, String dlgMsg, View.OnClickListener lsn) {
        // Delegates with a null cancel listener, so the cancel button is added without a callback.
        showDelTipsDialog(fragment, title, dlgMsg, lsn, null);
    }

    /**
     * 弹出删除提示
     * @param fragment 要展示提示弹窗的界面
     * @param title 弹窗标题
     * @param dlgMsg 提示文本
     * @param lsn 删除按钮的监听
     * @param cancelListener: 取消监听
     */
    public static void showDelTipsDialog(@NonNull final BaseFragment fragment,
                                         String title, String dlgMsg, View.OnClickListener lsn, View.OnClickListener cancelListener) {
        // Builds a confirmation with a grey cancel button and a red delete button. Back or an
        // outside touch also closes it. Only pressing delete calls lsn.
        MsgDialogFragment msgDlg = buildMsgDialog(dlgMsg, 0);
        msgDlg.setTitle(title);
        // Chooses the setNegativeMsg overload by whether a cancel callback was supplied. Either
        // way, the cancel label is the same.
        if(cancelListener != null)
            msgDlg.setNegativeMsg(R.string.bsvw_comm_cancel, cancelListener);
        else
            msgDlg.setNegativeMsg(R.string.bsvw_comm_cancel);
        msgDlg.setNegativeTextColorRid(R.color.bsvw_color_state_gray_or_white);
        msgDlg.setPositiveMsg(R.string.common_delete, lsn);
        msgDlg.setPositiveTextColorRid(R.color.bsvw_color_state_red_or_white);
        msgDlg.setCancelable(true);
        msgDlg.setTouchCancelEnable(true);
        msgDlg.show(fragment);
    }

    /**
     * 弹出修改名称弹窗
     * @param fragment 要展示修改弹窗的界面
     * @param defName 默认名称
     * @param lsn 修改完成后的监听
     */
    public static void showModifyNameDialog(@NonNull final BaseFragment fragment,
                                            String title, String defName, View.OnClickListener lsn) {
        // Uses a default maximum name length of 32 characters.
        showModifyNameDialog(fragment, title, defName, 32, lsn);
    }

    /**
     * 弹出修改名称弹窗，并且可以自定义长度
     * @param fragment 要展示修改弹窗的界面
     * @param defName 默认名称
     * @param lsn 修改完成后的监听
     * @param maxLen 最大长度
     */
    public static void showModifyNameDialog(@NonNull final BaseFragment fragment, String title,
                                            String defName, int maxLen, View.OnClickListener lsn) {
        // Passes the caller's title and the current name to the input dialog, then sets the length
        // limit, the cancel button and the modify-name title resource on the returned instance.
        final TextInputDialogFragment dialogFragment = DialogFactory.buildInputTextDialog(title, defName);
        dialogFragment.setTextMaxLength(maxLen);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setTitle(R.string.bsvw_modify_name);
        final View.OnClickListener listener = lsn;
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text when OK is pressed and stores it in the clicked button's tag for
                // the caller. If lsn is null, the text is read but never handed on.
                String current = dialogFragment.getCurrentValue();
                if (listener != null) {
                    v.setTag(current);
                    listener.onClick(v);
                }
            }
        });
        dialogFragment.show(fragment);
    }

    /**
     * 弹出修改密码弹窗
     * @param fragment 要展示修改弹窗的界面
     * @param defPwd 默认密码
     * @param lsn 修改完成后的监听
     */
    public static void showModifyPwdDialog(@NonNull final BaseFragment fragment, String title,
                                           String defPwd, View.OnClickListener lsn) {
        final TextInputDialogFragment dialogFragment = DialogFactory.buildInputTextDialog(title, defPwd);
        dialogFragment.setTitle(R.string.bsvw_input_pwd);
        // Limits the password to 24 characters and sets a password input type on the field. As
        // with the name dialog, the entered value reaches lsn through the tag of the clicked view.
        dialogFragment.setTextMaxLength(24);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final View.OnClickListener listener = lsn;
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String current = dialogFragment.getCurrentValue();
                if (listener != null) {
                    v.setTag(current);
                    listener.onClick(v);
                }
            }
        });
        dialogFragment.show(fragment);
    }

    /**
     * 弹出弹窗, 跳转扫描添加、扫码配网、扫码界面
     * @param fragment 要展示添加弹窗的界面
     * @param view 锚点
     **/
    public static void showPopupDialog(@NonNull final BaseFragment fragment, View view, final int flag){
        // Under the new UI the whole popup is delegated, including the flag. Otherwise a
        // PopMenuHelper menu is anchored to view, and one shared listener tells items apart by
        // their displayed text.
        if (UiShareData.sThemeManager.isShowNewUI() &&
                HomeDialogFactory.isShowNewUI) {
            HomeDialogFactory.showPopupDialog(fragment, view, flag);
        } else {
            PopMenuHelper pop = PopMenuHelper.buildInstance(fragment);
            PopMenuHelper.ItemClickListener lsn = new PopMenuHelper.ItemClickListener() {
                @Override
                public void click(String item) {
                    // Matching is done against the localized label strings, so the labels passed
                    // to addMenuItem below must be read from the same string resources. If they
                    // change on only one side, the item does nothing when clicked.
                    if (ThemeManager.getString(R.string.bsvw_comm_add_device).equals(item)) {
                        UiShareData.sCmpgManager.gotoSmartConfigGuidPage(fragment);
                    } else if (ThemeManager.getString(R.string.bsvw_config_device).equals(item)) {
                        UiShareData.sCmpgManager.gotoAddDevPage(fragment.getContext(), new Bundle());
                    }else if (ThemeManager.getString(R.string.bsvw_comm_scan).equals(item)) {
                        // Asks for the camera permission first. If it is granted, the QR scan page
                        // opens for a result, and the caller's flag is forwarded to it. If it is
                        // refused, a settings dialog explains that the camera is needed.
                        WuPermission.requestDynamicPermissions(fragment, R.string.bsvw_permission_request_camera_fail,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CmpgScanQrCodeFragment.showThisPageForResult(fragment,
                                                ThemeManager.getString(R.string.zxing_scan_qr), "", true, flag);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WuPermission.defaultSettingDialog(fragment, 0)
                                                .setMessage(R.string.bsvw_permission_msg_camera_failed).show();
                                    }
                                }, null, Permission.CAMERA);
                    }
                }
            };
            pop.addMenuItem(R.drawable.bsvw_comm_add, ThemeManager.getString(R.string.bsvw_comm_add_device), lsn);
            // The extra configure-device entry is added only in debuggable builds. Release builds
            // show just the add-device and scan items.
            if (BsLogicUtils.Apk.isApkDebuggable()) {
                pop.addMenuItem(R.drawable.bsvw_comm_add, ThemeManager.getString(R.string.bsvw_config_device), lsn);
            }
            pop.addMenuItem(R.drawable.bsvw_icon_scan, ThemeManager.getString(R.string.bsvw_comm_scan), lsn);
            pop.show(view);
        }

    }

    /**
     * 密码为空的弹窗
     * @param fragment 要展示弹窗的界面
     * @param ssid 要提示的wifi名称
     * @param lsn 搜索的按钮的监听
     */
    public static void showPwdEmptyDialog(@NonNull BaseFragment fragment, String ssid, View.OnClickListener lsn) {
        // Builds a four-line message: the SSID, the password label followed by an empty-password
        // marker, and a description. Lines are separated by '\n' and shown left-aligned by the
        // gravity set below.
        String msg = ThemeManager.getString(R.string.common_ssid) + ":" + ssid + "\n" +
                ThemeManager.getString(R.string.common_password) + ":" +
                ThemeManager.getString(R.string.bsvw_pwd_empty) + "\n" +
                ThemeManager.getString(R.string.bsvw_null_pwd_msg_desp);
        MsgDialogFragment msgDialog = buildMsgDialog(msg, 0);
        msgDialog.setTitle(ThemeManager.getString(R.string.bsvw_comm_remind_tips));
        msgDialog.setMsgGravity(Gravity.LEFT);
        final View.OnClickListener listener = lsn;
        // Wraps lsn in a null check, so a null listener just leaves the start-search button
        // without an action.
        msgDialog.setPositiveMsg(R.string.bsvw_start_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // The re-input button gets a null listener, so pressing it only closes the dialog and
        // triggers no extra action.
        msgDialog.setNegativeMsg(R.string.bsvw_re_input, null);
        msgDialog.show(fragment);
    }

    /**
     * 重启设备的弹窗
     * @param fragment 要展示弹窗的界面
     * @param lsn 重启按钮的监听
     */
    public static void showRebootDialog(@NonNull BaseFragment fragment, View.OnClickListener lsn) {
        String msg = ThemeManager.getString(R.string.bsvw_dev_setting_reboot_desc);
        MsgDialogFragment msgDialog = buildMsgDialog(msg, 0);
        msgDialog.setTitle(ThemeManager.getString(R.string.bsvw_dev_setting_remote_reboot));
        // The reboot button calls lsn directly. Cancel has no listener, so it only closes the
        // dialog.
        msgDialog.setPositiveMsg(R.string.bsvw_comm_reboot, lsn);
        msgDialog.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        msgDialog.show(fragment);
    }

    /**
     * 弹出提示弹窗
     * @param fragment 要展示弹窗的界面
     * @param title 弹窗标题
     * @param dlgMsg 提示文本
     * @param lsn 确认按钮的监听
     */
    public static void showSimpleTipsDialog(@NonNull final BaseFragment fragment,
                                         String title, String dlgMsg, View.OnClickListener lsn) {
        // Delegates with a null cancel listener, so a plain cancel button is shown.
        showSimpleTipsDialog(fragment, title, dlgMsg, lsn, null);
    }

    /**
     * 弹出提示弹窗
     * @param fragment 要展示弹窗的界面
     * @param title 弹窗标题
     * @param dlgMsg 提示文本
     * @param lsn 确认按钮的监听
     * @param cancelListener: 取消监听
     */
    public static void showSimpleTipsDialog(@NonNull final BaseFragment fragment,
                                            String title, String dlgMsg, View.OnClickListener lsn, View.OnClickListener cancelListener) {
        // Built the same way as showDelTipsDialog, except that the positive label is OK instead of
        // delete. It keeps the same red positive colour, grey cancel colour and dismissal
        // settings.
        MsgDialogFragment msgDlg = buildMsgDialog(dlgMsg, 0);
        msgDlg.setTitle(title);
        if(cancelListener != null)
            msgDlg.setNegativeMsg(R.string.bsvw_comm_cancel, cancelListener);
        else
            msgDlg.setNegativeMsg(R.string.bsvw_comm_cancel);
        msgDlg.setNegativeTextColorRid(R.color.bsvw_color_state_gray_or_white);
        msgDlg.setPositiveMsg(R.string.bsvw_comm_ok, lsn);
        msgDlg.setPositiveTextColorRid(R.color.bsvw_color_state_red_or_white);
        msgDlg.setCancelable(true);
        msgDlg.setTouchCancelEnable(true);
        msgDlg.show(fragment);
    }

    /**
     * 弹出弹窗, 跳转添加新设备、配网界面
     * @param fragment 要展示添加弹窗的界面
     **/
    public static void showStripDialog(@NonNull final BaseFragment fragment){
        // Shows a strip dialog with an empty title, two text items and null icons. The cancel
        // colour is set to the theme's red.
        StripDialogFragment mStripFrag = DialogFactory.buildStripDialog("",
                new String[]{
                        ThemeManager.getString(R.string.bsvw_new_device),
                        ThemeManager.getString(R.string.bsvw_config_device)},
                null);
        mStripFrag.setColorCancel(ThemeManager.getColor(R.color.comm_red));
        // Matching is done by comparing the clicked text with the same string resources used to
        // build the items. The new-device item opens smart config, and the config-device item
        // opens the add-device page with an empty Bundle.
        mStripFrag.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // 添加
                if (ThemeManager.getString(R.string.bsvw_new_device).equals(text)) {
                    CmpgSmartConfigFragment.showThisPage(fragment);
                } else if (ThemeManager.getString(R.string.bsvw_config_device).equals(text)) {
                    // 配网
                    UiShareData.sCmpgManager.gotoAddDevPage(fragment.getContext(), new Bundle());
                }
            }
        });
        mStripFrag.show(fragment);
    }
}
