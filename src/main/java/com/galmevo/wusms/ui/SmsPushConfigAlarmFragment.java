/*
 * Shows the SMS push switch for one home and carries out switch changes. initField reads the home
 * id and name from the extras. initDatas finds the matching community entry and home info through
 * the API factory, and refreshPageUi draws the switch and hint text from them. A checkbox click
 * branches on whether the current user is the owner: owners confirm in a dialog and then send a
 * home-wide on/off command, while other members can only switch themselves off. Replies arrive as
 * kit events that are registered in onCompatResume and removed in onCompatPause. mHasChangedOnOff
 * and the open tips dialog decide whether a broadcast re-queries the switch or reloads the whole
 * page.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.data.ClibPushHomeOnOffReq;
import com.galmevo.wusms.data.ClibPushMemItemReq;
import com.galmevo.wusms.data.ClibPushMemberSetReq;
import com.galmevo.wusms.data.ClibSmsHomeInfo;
import com.galmevo.wusms.data.WuSmsPhoneInfo;
import com.galmevo.wusms.event.WuSmsPushMapper;

import java.util.List;

/**
 * 短信推送具体开关指示页面
 */
public class SmsPushConfigAlarmFragment extends BaseFragment implements KitEventHandler {
    /**
     * showThisPage writes these bundle keys and initField reads them, so both sides must use the
     * same strings.
     */
    private static final String KEY_HOME_ID = "k.home.id";
    private static final String KEY_HOME_NAME = "k.home.name";

    /**
     * Read from the extras in initField. It is the lookup key for the community and home info, and
     * the target of every query and config command.
     */
    private int mHomeId;
    private String mTitleHome;
    //当前家庭详细信息
    private ClibSmsHomeInfo mHomeInfo;
    //当前家庭对应的社区信息
    private CmntyUiInfo mCmntyUiInfo;
    //短信包接口
    private WuSmsInterface mWuSmsInterface;
    //整个推送短信包的信息对象
    private WuSmsPhoneInfo mPhoneInfo;
    //当前页面是否有过短信推送开关被切换的操作
    private boolean mHasChangedOnOff = false;

    /**
     * Its checked state is set before the server confirms. Failure paths and the cancel button
     * later put it back.
     */
    private CheckBox mChbCheck;
    private LinearLayout mLlPushMember;
    private LinearLayout mLlAlarmMessage;
    /**
     * Only shown to owners; see refreshPageUi.
     */
    private LinearLayout mLlPushSetting;
    private TextView mTxtMsgTips;

    /**
     * Only one tips dialog exists at a time. showWarnTipsDialog dismisses the old one before
     * replacing this reference, and isShowingTipsDialog reads it to hold back UI refreshes.
     */
    private MsgDialogFragment mTipsDialogFragment;

    @Override
    protected void baseViewOnClickListerCallBack(View clickView) {
        super.baseViewOnClickListerCallBack(clickView);

        // The CheckBox has already toggled itself before the click callback runs, so isChecked is
        // the state the user asked for, not the confirmed state.
        if (mChbCheck == clickView) {
            boolean isCheck = mChbCheck.isChecked();
            if (mCmntyUiInfo.isCurrentOwner()) {
                //管理员逻辑
                if (isCheck) {
                    // An expired package cannot open push, so the owner is sent to the purchase
                    // dialog instead. The box stays ticked until that dialog's cancel calls
                    // refreshPageUi.
                    if (mPhoneInfo.isSmsPackageValid()) {
                        //短信包未过期,去开启短信推送
                        showAdminOpenTipsDialog();
                    } else {
                        //短信包过期,去购买短信包
                        showAdminBuySmsDialog();
                    }
                } else {
                    //管理员关闭短信推送
                    sendCmdPushOnOff(false);
                }
            } else {
                //普通成员逻辑
                if (isCheck) {
                    //普通成员打开推送,不能采取任何操作
                    AlertToast.showAlertCenter(ThemeManager.getString(
                            R.string.smsp_open_sms_normal_tips));
                    //禁用控件,延时后恢复为未选中状态
                    mChbCheck.setEnabled(false);
                    postDelay(new Runnable() {
                        @Override
                        public void run() {
                            mChbCheck.setEnabled(true);
                            mChbCheck.setChecked(false);
                        }
                    }, 500);
                } else {
                    //普通成员关闭推送,需要展示弹窗提示,默认关闭,点击"确定"按钮,会发送命令关闭
                    showNormalCloseTipsDialog();
                }
            }
        }  else if (mLlPushMember == clickView) {
            //推送成员管理
            SmsPushMemberManageFragment.showThisPage(getContext(),
                    mCmntyUiInfo.getId(), mCmntyUiInfo.getHandle());
        }  else if (mLlAlarmMessage == clickView) {
            //报警短信明细
            SmsPushAlarmManageFragment.showThisPage(getContext(),
                    mCmntyUiInfo.getId(), mCmntyUiInfo.getHandle());
        }
    }

    /**
     * Returns true only when both the community entry and the home info for mHomeId are found.
     * mCmntyUiInfo is only overwritten on a match, so on a later call an earlier entry survives if
     * the home has left the list. mHomeInfo is reassigned whenever phone info is available.
     */
    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsApiFactory apiFactory = (WuSmsApiFactory) UiShareData.sApiFactory;
            CmntyUserInterface lnkgInterface = apiFactory.getLnkgInterface();
            //根据homeId去取对应的家庭信息
            if (lnkgInterface != null) {
                List<CmntyUiInfo> cmntyList = lnkgInterface.getCmntyList();
                if (!SysUtils.Arrays.isEmpty(cmntyList)) {
                    for (CmntyUiInfo info : cmntyList) {
                        // Linear scan by id; the first matching entry wins.
                        if (info.getId() == mHomeId) {
                            mCmntyUiInfo = info;
                            break;
                        }
                    }
                }
            }

            mWuSmsInterface = apiFactory.getSmsInterface();
            //获取短信包信息和短信推送信息
            if (mWuSmsInterface != null) {
                WuSmsPhoneInfo phoneInfo = mWuSmsInterface.getPhoneInfo();
                if (phoneInfo != null) {
                    mPhoneInfo = phoneInfo;
                    mHomeInfo = phoneInfo.findHomeInfo(mHomeId);
                }
            }
        }
        // Callers use this result to keep refreshPageUi from running with null fields.
        return mCmntyUiInfo != null && mHomeInfo != null;
    }

    @Override
    protected void initField() {
        // Missing keys read as 0 or null from the Bundle. A page opened without extras therefore
        // looks up home 0.
        mHomeId = mExtra.getInt(KEY_HOME_ID);
        mTitleHome = mExtra.getString(KEY_HOME_NAME);
        //家庭名称为空时使用默认名称作为页面标题
        if (SysUtils.Text.isEmpty(mTitleHome)) {
            mTitleHome = ThemeManager.getString(R.string.cmty_default_name);
        }
        mCtrlBarHelper.setTitle(mTitleHome);
    }

    @Override
    protected void initView() {
        mChbCheck = (CheckBox) findViewById(R.id.chb_push_check);
        mLlPushMember = (LinearLayout) findViewById(R.id.ll_push_member);
        mLlAlarmMessage = (LinearLayout) findViewById(R.id.ll_alarm_message);
        mLlPushSetting = (LinearLayout) findViewById(R.id.ll_push_setting);
        mTxtMsgTips = (TextView) findViewById(R.id.txt_alarm_push_tips);

        setOnClickListener(mChbCheck, mLlPushMember, mLlAlarmMessage);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Paired with the registration in onCompatResume, so events are handled only while the
        // page is in the foreground. A reply that arrives while paused is lost, and the query in
        // onStart recovers the state.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        //2106: 短信推送信息更新, 2107: 短信推送配置回复
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.HOME_PUSH_ONOFF_REPLY);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.HOME_PUSH_ONOFF_EDIT_REPLY);
    }

    @Override
    public void onKitEventReceived(int eventId, int ercd, int extra) {
        UiUtils.Dev.logKitEvent(this, eventId, ercd, extra);

        switch (eventId) {
            // While a confirm dialog is open, only the data is reloaded, so the user's pending
            // toggle is not overwritten under the dialog. With mHasChangedOnOff set, the first
            // reply sends another query and clears the flag. The reply to that query then reloads
            // the data and redraws the page.
            case WuSmsPushMapper.HOME_PUSH_ONOFF_REPLY:
                //短信推送对象更新广播,有关推送信息的改变均可能通知本广播

                if (isShowingTipsDialog()) {
                    //需要展示弹窗的情况下,不进行本次页面UI的更新
                    initDatas();
                } else {
                    //不需要展示弹窗的情况下,进行本次页面UI的更新
                    if (mHasChangedOnOff) {
                        //1. 本页面有过短信推送开关的切换,说明本次广播是因为开关切换引起的
                        //刷新短信开关状态
                        queryCurrentHomePushOnOff();
                        //清除切换标志位
                        mHasChangedOnOff = false;
                    } else {
                        //2. 本页面没有过短信推送开关的切换,说明本次广播非开关引起,可能是其他人引起的
                        //刷新整个页面UI状态
                        if (initDatas()) {
                            // Redraws only when both lookups succeed, which keeps refreshPageUi's
                            // precondition.
                            refreshPageUi();
                        }
                    }
                }
                break;
            // A reply to a config command sent by sendCmdPushOnOff or closeNormalMemberPushOnOff.
            // The query is always re-sent so the later ONOFF_REPLY brings the real switch state.
            case WuSmsPushMapper.HOME_PUSH_ONOFF_EDIT_REPLY:
                //短信推送配置回复

                //不管前一个广播行为是不是查询短信推送信息返回的,我们都重新查询一次短信推送信息
                //查询到的信息就是真实的短信推送的开关
                queryCurrentHomePushOnOff();

                //根据extra的数值,进行不同的提示
                int tipsResId;
                // extra 0 counts as success. Any other value is treated as failure.
                if (extra == 0) {
                    tipsResId = R.string.smsp_config_succ;
                } else {
                    // Undoes the early tick set when the command went out by inverting what is
                    // shown now. For example, a failed "on" request flips the ticked box back to
                    // unticked.
                    mChbCheck.setChecked(!mChbCheck.isChecked());
                    tipsResId = R.string.smsp_config_fail;
                }
                AlertToast.showAlert(ThemeManager.getString(tipsResId));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // onStart runs before onCompatResume's registration, so the reply to this query is
        // expected after the listeners are in place.
        super.onStart();

        //先调用查询指令去查询短信推送的情况,然后根据广播更新界面
        queryCurrentHomePushOnOff();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        int tipsResId;
        // Precondition: initDatas has returned true, because both mCmntyUiInfo and mHomeInfo are
        // dereferenced here.
        if (mCmntyUiInfo.isCurrentOwner()) {
            //管理员下
            mLlPushSetting.setVisibility(View.VISIBLE);
            tipsResId = R.string.smsp_config_alarm_admin_tips;
        } else {
            //普通成员
            mLlPushSetting.setVisibility(View.GONE);
            if (mHomeInfo.isPushOnOff()) {
                //普通成员可以收到推送
                tipsResId = R.string.smsp_config_alarm_normal_on_tips;
            } else {
                //普通成员不可以收到推送
                tipsResId = R.string.smsp_config_alarm_normal_off_tips;
            }
        }
        // Owners always get the admin hint. Members get an on or off hint that follows the home's
        // push flag.
        mTxtMsgTips.setText(ThemeManager.getString(tipsResId));

        //开关状态根据信息对象中的数据进行展示
        mChbCheck.setChecked(mHomeInfo.isPushOnOff());
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_config_alarm);
    }

    //---------------------------------------------
    // 其他方法
    //---------------------------------------------
    public static void showThisPage(Context context, String homeName, int homeId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putString(KEY_HOME_NAME, homeName);
        bundle.putInt(KEY_HOME_ID, homeId);
        // The "bf.k.st" flag is passed through to the hosting activity unchanged.
        SimpleActivity.startFragment(context, SmsPushConfigAlarmFragment.class, bundle);
    }

    /**
     * 发送短信配置指令
     */
    private void sendCmdPushOnOff(boolean isOn) {
        // The API takes a batch, so this single home is wrapped in a one-element array.
        ClibPushHomeOnOffReq[] pushHomeOnOfff = new ClibPushHomeOnOffReq[1];
        pushHomeOnOfff[0] = new ClibPushHomeOnOffReq(mHomeId, isOn);
        // A return of 0 only means the call was accepted. The outcome comes back later through the
        // events handled in onKitEventReceived.
        int nRet = mWuSmsInterface.configHomePushOnOff(pushHomeOnOfff);
        Log.Fragment.w("config home push onoff, homeId = %d, onoff = %s, ret = %d.",
                mHomeId, isOn, nRet);
        if (nRet == 0) {
            //技术成功后,直接去更新了短信推送的开关状态
            //等待接受 2106 广播之后刷新状态

            mChbCheck.setChecked(isOn);
            //表示当前已经切换了开关
            mHasChangedOnOff = true;
        } else {
            // On a local failure the box goes back to the opposite of the requested state, and no
            // reply event is awaited.
            mChbCheck.setChecked(!isOn);
            //技术失败后仅仅提示失败
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    /**
     * 查询当前家庭的推送开关
     */
    private void queryCurrentHomePushOnOff() {
        // Fire-and-forget: the result is delivered as HOME_PUSH_ONOFF_REPLY, and only the return
        // code is logged here.
        int nRet = mWuSmsInterface.queryHomePushOnOff(new int[]{mHomeId});
        Log.Fragment.w("query home push onoff, homeId = %d, ret = %d.", mHomeId, nRet);
    }

    private boolean isShowingTipsDialog() {
        // False before the first dialog is built and after it is dismissed, so refreshes then run
        // normally.
        return mTipsDialogFragment != null && mTipsDialogFragment.isVisible();
    }

    /**
     * 展示管理员短信包无效时购买短信包的提示
     */
    private void showAdminBuySmsDialog() {
        // The OK button only opens the purchase page. It does not reset the checkbox.
        String desc = ThemeManager.getString(R.string.smsp_push_service_desc);
        showWarnTipsDialog(ThemeManager.getString(R.string.smsp_push_service_title), desc,
                R.string.bsvw_comm_open, new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                SmsPushBuyPageFragment.showThisPage(getContext());
            }
        });
    }

    /**
     * 展示管理员开启短信推送提示弹窗
     */
    private void showAdminOpenTipsDialog() {
        // The home title is formatted into the description so the owner sees which home is
        // affected.
        String desc = ThemeManager.getString(R.string.smsp_push_msg_desc, mTitleHome);
        showWarnTipsDialog(ThemeManager.getString(R.string.smsp_push_msg_title), desc,
                R.string.bsvw_comm_open, new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                sendCmdPushOnOff(true);
            }
        });
    }

    /**
     * 展示普通成员关闭短信推送提示弹窗
     */
    private void showNormalCloseTipsDialog() {
        String desc = ThemeManager.getString(R.string.smsp_close_push_normal_desc);
        showWarnTipsDialog(ThemeManager.getString(R.string.smsp_close_push_normal_title), desc,
                R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                closeNormalMemberPushOnOff();
            }
        });
    }

    /**
     * 普通成员关闭自己的短信推送开关
     */
    private void closeNormalMemberPushOnOff() {
        // A member-level request for this home that lists only the current user, with push off.
        ClibPushMemberSetReq setReq = new ClibPushMemberSetReq(mHomeId);
        setReq.setMembers(new ClibPushMemItemReq(mWuSmsInterface.getUserId(), false));
        int nRet = mWuSmsInterface.configHomePushMember(new ClibPushMemberSetReq[]{setReq});
        Log.Fragment.w("config home member push onoff, homeId = %d, userId = %d, ret = %d.",
                mHomeId, mWuSmsInterface.getUserId(), nRet);
        if (nRet == 0) {
            //技术成功后,直接去更新了短信推送的开关状态
            //等待接受 2106 广播之后刷新状态

            mChbCheck.setChecked(false);
            //表示当前已经切换了开关
            mHasChangedOnOff = true;
        } else {
            // If the request fails, the box is re-ticked because the member's push is still on.
            mChbCheck.setChecked(true);
            //技术失败后仅仅提示失败
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    /**
     * The dialog cannot be closed with back or an outside touch, so the user must pick a button.
     * Cancel calls refreshPageUi, which restores the checkbox from mHomeInfo and undoes the click
     * that opened the dialog.
     */
    private void showWarnTipsDialog(String title, String desc, @StringRes int btnTxtResId,
                                    View.OnClickListener positiveClickListener) {
        if (isShowingTipsDialog()) {
            mTipsDialogFragment.dismiss();
        }
        mTipsDialogFragment = DialogFactory.buildMsgDialog(desc, 0);
        mTipsDialogFragment.setTitle(title);
        mTipsDialogFragment.setCancelable(false);
        mTipsDialogFragment.setTouchCancelEnable(false);
        mTipsDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                //点击取消之后刷新页面
                refreshPageUi();
            }
        });
        mTipsDialogFragment.setPositiveMsg(btnTxtResId, positiveClickListener);
        mTipsDialogFragment.show(this);
    }
}
