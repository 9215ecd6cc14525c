/*
 * Shows every member of one home's community with a switch for SMS push, and saves the chosen
 * switches for that home. The home id and community handle arrive in the start bundle. initDatas
 * loads and sorts the members and finds the home's SMS info, and refreshPageUi turns them into
 * list rows. onStart sends a query and shows a wait dialog, which also arms a 30-second timeout.
 * The query reply reloads and redraws the rows, and the OK button sends the rows back as a set
 * request whose successful reply closes the page.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyMember;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.PaddingItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.data.ClibPushMemItemReq;
import com.galmevo.wusms.data.ClibPushMemberSetReq;
import com.galmevo.wusms.data.ClibSmsHomeInfo;
import com.galmevo.wusms.data.ClibSmsPushMemConfig;
import com.galmevo.wusms.data.WuSmsPhoneInfo;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.ui.data.WuPushMemberData;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Kit events reach this page only while it is resumed, and it acts on them only while its own wait
 * dialog is up.
 */
public class SmsPushMemberManageFragment extends BaseListFragment implements KitEventHandler {


    // 输入参数 此用户短信配置所属的家庭id
    private static final String             KEY_HOME_ID         = "k.home.id";

    // 当前家庭可用成员信息
    private List<ClibCmntyMember>           mCmntyMembers       = new LinkedList<>();
    // 接口 公共接口
    private CmntyInterface                  mCmntyInterface;
    // 短信接口
    private WuSmsInterface                  mWuSmsInterface;

    //内部保存的家庭id
    private int mHomeId;

    //当前家庭信息
    private ClibSmsHomeInfo                 mHomeInfo;
    // 显示数据源
    private List<WuPushMemberData> mDataSource = new LinkedList<>();

    // 超时定时任务
    private static final int                DEF_DELAY_TIMEOUT_MS = 30 * 1000;
    /**
     * Runs only if no reply dismissed the wait dialog within DEF_DELAY_TIMEOUT_MS (30 * 1000 =
     * 30000 ms). It closes the dialog, reports a query timeout and leaves the page, whether the
     * pending request was the query or the save.
     */
    private Runnable                        mTimeOutTask        = new Runnable() {
        @Override
        public void run() {
            dismissWaitDialog();
            AlertToast.showAlert(ThemeManager.getString(R.string.smsp_query_timeout_failed));
            finish();
        }
    };

    /**
     * 跳转此页面
     * @param context   上下文
     * @param homeId    此用户短信配置所属的家庭id
     * @param handle    公共接口 handle
     */
    public static void showThisPage(Context context, int homeId, int handle) {
        // The home id and community handle travel in the bundle handed to SimpleActivity, and
        // KEY_HOME_ID is read back in initField.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt(KEY_HOME_ID, homeId);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, SmsPushMemberManageFragment.class, bundle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_push_member);
    }

    @Override
    protected void initField() {
        // 初始化参数值
        mHomeId = mExtra.getInt(KEY_HOME_ID);

        // 标题栏相关
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_push_member));
        // The OK button is the only save path; flipping a row's switch changes only the local row
        // data until onClickOk sends it.
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_ok, 
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        setItemDecoration(new PaddingItemDecoration(getContext()));
    }

    /**
     * Returns true only when both the community interface and this home's SMS info were found, and
     * callers redraw only on true. If the factory is not a WuSmsApiFactory, nothing is loaded and
     * false comes back.
     */
    @Override
    protected boolean initDatas() {
        // 接口初始化
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsApiFactory factory = (WuSmsApiFactory) UiShareData.sApiFactory;
            mCmntyInterface = factory.getCmntyInterfacebyHandle(mHandle);
            if (mCmntyInterface != null) {
                // Cleared first because initDatas runs again on every successful query reply;
                // without it the members would be listed twice.
                mCmntyMembers.clear();
                // 获取所有可用成员信息
                mCmntyMembers.addAll(mCmntyInterface.getMembers());
                // 按权限排序
                Collections.sort(mCmntyMembers, new Comparator<ClibCmntyMember>() {
                    @Override
                    public int compare(ClibCmntyMember o1, ClibCmntyMember o2) {
                        if (o1.getLevel() == o2.getLevel()) {
                            return SysUtils.Text.compareTo(o1.getName(), o2.getName());
                        } else {
                            // Reversed subtraction sorts higher levels first, and equal levels
                            // fall back to name order, e.g. levels 1, 3, 3 named B, C, A end up as
                            // A(3), C(3), B(1).
                            return o2.getLevel() - o1.getLevel();
                        }
                    }
                });
            }

            mWuSmsInterface = factory.getSmsInterface();
            if (mWuSmsInterface != null) {
                // 获取家庭信息
                WuSmsPhoneInfo phoneInfo = mWuSmsInterface.getPhoneInfo();
                if (phoneInfo != null) {
                    // findHomeInfo may give null, which makes initDatas return false; if phone
                    // info is missing, mHomeInfo keeps whatever an earlier call set.
                    mHomeInfo = phoneInfo.findHomeInfo(mHomeId);
                }
            }
        }
        return mHomeInfo != null && mCmntyInterface != null;
    }

    /**
     * Rows are rebuilt from scratch, so switches flipped but not yet saved are lost whenever this
     * runs, e.g. after a query reply. mHomeInfo must already be set, because findPushMemConfig
     * reads it.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // 遍历所有可用成员, 查找推送配置信息
        mDataSource.clear();
        for (ClibCmntyMember member : mCmntyMembers) {
            WuPushMemberData memberData = new WuPushMemberData();
            memberData.memberName = member.getName();
            // A member without a name is shown with a formatted string built from its id.
            if (SysUtils.Text.isEmpty(memberData.memberName)) {
                memberData.memberName = ThemeManager.getString(
                        R.string.smsp_user_name_format, member.getId());
            }
            ClibSmsPushMemConfig pushMemConfig = findPushMemConfig(member.getId());
            // A member with no stored push config keeps the initial switch state and phone number
            // of a new WuPushMemberData.
            if (pushMemConfig != null) {
                memberData.pushChecked = pushMemConfig.isOnOff();
                memberData.phoneNumber = pushMemConfig.getPhoneNumber();
            }
            memberData.userId = member.getId();
            // extraObj keeps the source member for the row, and all rows share the one toggle
            // listener.
            memberData.extraObj = member;
            memberData.pushCheckClickListener = mPushCheckListener;
            mDataSource.add(memberData);
        }

        updateListDatas(mDataSource);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and dropped on pause, so replies that arrive while paused are never
        // handled here; onStart queries again when the page returns.
        ShareData.sKitEventDispatcher.registerEvent(this,
                0, WuSmsPushMapper.HOME_MEMBER_ALARM_ONOFF_REPLY);
        ShareData.sKitEventDispatcher.registerEvent(this,
                0, WuSmsPushMapper.HOME_MEMBER_ALARM_ONOFF_EDIT_REPLY);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // unRegisterEvent(this) with no event type drops both registrations at once.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int notifyType, int handle, int errorType) {
        UiUtils.Dev.logKitEvent(this, notifyType, handle, errorType);
        // Only replies that arrive while this page's wait dialog is showing are handled, so
        // replies after a timeout or after onStop are ignored.
        if (!isShowingWaitDialog()) {
            return;
        }

        int tipStrId;
        switch (notifyType) {
            case WuSmsPushMapper.HOME_MEMBER_ALARM_ONOFF_REPLY:
                dismissWaitDialog();
                // A successful query reply keeps the page open and redraws it from fresh data; a
                // failed one falls through to the failure toast and finish.
                if (errorType == 0) {
                    boolean refresh = initDatas();
                    if (refresh) {
                        refreshPageUi();
                    }
                    return;
                }
                tipStrId = R.string.smsp_query_comm_failed;
                break;
            case WuSmsPushMapper.HOME_MEMBER_ALARM_ONOFF_EDIT_REPLY:
                dismissWaitDialog();
                // Save success shows a toast and closes the page; save failure only shows a toast
                // and returns, so the user can press OK again with the same switches.
                if (errorType == 0) {
                    tipStrId = R.string.smsp_save_config_succ;
                } else {
                    tipStrId = R.string.smsp_save_config_failed;
                    AlertToast.showAlert(ThemeManager.getString(tipStrId));
                    return;
                }
                break;

            default: return;
        }

        // Reached only for a failed query or a successful save.
        AlertToast.showAlert(ThemeManager.getString(tipStrId));
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        // 查询推送成员配置
        int ret = mWuSmsInterface.queryHomePushMember(new int[]{mHomeId});
        Log.Fragment.w("query home push member, homeId = %d, ret = %d.", mHomeId, ret);
        // The wait dialog, and with it the timeout, starts only when the request was accepted (ret
        // 0); otherwise the page shows the data it already holds without waiting.
        if (ret == 0) {
            showWaitDialog(ThemeManager.getString(R.string.smsp_query_member_config));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here also removes the timeout task, so a page that is no longer visible is
        // not finished by it.
        dismissWaitDialog();
    }

    @Override
    protected void doWaitDialogDismiss(boolean dissmissDlg) {
        super.doWaitDialogDismiss(dissmissDlg);
        // Both dismiss paths cancel mTimeOutTask, so the timeout cannot fire after a reply has
        // closed the dialog.
        removePost(mTimeOutTask);
    }

    @Override
    protected void dismissWaitDialog() {
        super.dismissWaitDialog();
        removePost(mTimeOutTask);
    }

    @Override
    protected void showWaitDialog(String msg) {
        super.showWaitDialog(msg);
        // Every wait dialog arms a fresh 30-second timeout.
        postDelay(mTimeOutTask, DEF_DELAY_TIMEOUT_MS);
    }

    // 准备配置
    private void onClickOk() {
        // 准备当前家庭的成员推送配置
        ClibPushMemberSetReq setReq = new ClibPushMemberSetReq(mHomeId);
        // Adds one request item per displayed row, holding the member's user id and switch state;
        // phone numbers are not sent, and the request covers only mHomeId.
        List<ClibPushMemItemReq> itemReqList = new LinkedList<>();
        for (WuPushMemberData item : mDataSource) {
            itemReqList.add(new ClibPushMemItemReq(item.userId, item.pushChecked));
        }
        setReq.setMembers(itemReqList);

        // 配置到设备
        int ret = mWuSmsInterface.configHomePushMember(new ClibPushMemberSetReq[]{setReq});
        // Only an accepted request (ret 0) waits for the edit reply; a refused one shows a generic
        // failure and leaves the rows as they are.
        if (ret == 0) {
            showWaitDialog(ThemeManager.getString(R.string.smsp_save_config_doing));
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    // 根据指定用户id查找其推送配置
    private ClibSmsPushMemConfig findPushMemConfig(int id) {
        // Linear search over the home's push configs that returns the first entry with a matching
        // user id, or null when there is no match or the array is empty.
        ClibSmsPushMemConfig[] pushMems = mHomeInfo.getPushMems();
        if (!SysUtils.Arrays.isEmpty(pushMems)) {
            for (ClibSmsPushMemConfig item : pushMems) {
                if (item.getUserId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    // 根据指定用户id查找公共成员名
    private String findCmntyMemberName(int userId) {
        // Searches the sorted member list and returns the first matching member's name, which may
        // itself be empty, or null when no member has that id.
        for (ClibCmntyMember cmntyMember : mCmntyMembers) {
            if (cmntyMember.getId() == userId) {
                return cmntyMember.getName();
            }
        }
        return null;
    }

    //-----------------------------------------------------------------------------
    //--推送开关的监听器
    //-----------------------------------------------------------------------------
    private  IItemClickListener<WuPushMemberData> mPushCheckListener = new IItemClickListener<WuPushMemberData>() {
        @Override
        public void onItemClick(View view, WuPushMemberData data) {
            // Flips the switch in the row object and notifies that row; the change reaches the
            // device only through onClickOk.
            data.pushChecked = !data.pushChecked;
            data.notifyDataChanged();
        }
    };
}
