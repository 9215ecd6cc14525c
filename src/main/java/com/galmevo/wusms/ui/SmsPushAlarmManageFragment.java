/*
 * Shows and edits the SMS push alarm settings of one home: the alarm mode (1 recommended, 2 all, 3
 * custom) and, for custom mode, the alarm types of each device. On creation the page queries the
 * configuration and shows a wait dialog. When the query reply event arrives, initDatas reloads
 * mHomeInfo and the working config list, and refreshPageUi rebuilds the device rows. A device row
 * opens the per-device page, and the config it returns is merged back in; if the current mode no
 * longer describes that config, the mode switches to custom. OK, or Save in the leave dialog,
 * sends a request built from the mode, and the page closes on a successful edit reply.
 */
package com.galmevo.wusms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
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
import com.galmevo.wusms.api.WuSmsPhoneManager;
import com.galmevo.wusms.data.ClibPushDevAlarmItemReq;
import com.galmevo.wusms.data.ClibPushDevAlarmReq;
import com.galmevo.wusms.data.ClibSmsAlarmTypeConfig;
import com.galmevo.wusms.data.ClibSmsHomeInfo;
import com.galmevo.wusms.data.WuSmsPhoneInfo;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.ui.data.WuAlarmStatData;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 告警模式取值：1 推荐(紧急)，2 全部，3 自定义
 */
public class SmsPushAlarmManageFragment extends BaseListFragment implements KitEventHandler {

    /**
     * Arguments key for the home id. showThisPage writes it and initField reads it.
     */
    private static final String KEY_HOME_ID = "k.home.id";
    private static final int REQUEST_CODE_ALARM_STATE = 240;
    /**
     * Timeout of 30000 ms. showWaitDialog arms mTimeOutTask with it, and both dismiss paths cancel
     * it, so the task runs only if no reply closes the dialog first.
     */
    private static final int DEF_DELAY_TIMEOUT_MS = 30 * 1000;

    /**
     * Used to find mHomeInfo in the phone info and as the target of the query and save requests.
     */
    private int mHomeId;

    /** 可切换推送告警模式和自定义模式 */
    private LinearLayout mLlPushMode;
    private TextView mTxtPushMode;

    /**
     * Working copy of the per-device configs, with at most one entry per device serial number
     * because addAlarmTypeConfig replaces by sn. It is seeded from the home info and updated by
     * device-page results and by updateOtherDevAlarmType. checkHasModifyConfig compares it with
     * the stored list.
     */
    private List<ClibSmsAlarmTypeConfig> mAlarmTypeConfigs = new LinkedList<>();
    /**
     * Rows currently listed, rebuilt by each refreshPageUi. In modes 1 and 2, onClickOk walks
     * these rows, so only listed devices are saved.
     */
    private List<WuAlarmStatData> mDataSource = new LinkedList<>();

    /**
     * initDatas fills this field only while it is null; the query reply nulls it to force a fresh
     * read.
     */
    private WuSmsApiFactory mWuSmsApiFactory;
    private WuSmsInterface mWuSmsInterface;

    /**
     * Its alarm type is changed in place by the mode dialog and by updateHomeAlarmType, so it
     * holds the unsaved choice. mLastAlarmType keeps the value as loaded.
     */
    private ClibSmsHomeInfo mHomeInfo;
    /** 加载配置时的告警模式，用于判断是否有修改 */
    private int mLastAlarmType;

    /**
     * Runs when no reply closes the wait dialog in time. It applies to both the query and the
     * save: it dismisses the dialog, shows a timeout toast and closes the page.
     */
    private Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            dismissWaitDialog();
            AlertToast.showAlert(ThemeManager.getString(R.string.smsp_query_timeout_failed));
            finish();
        }
    };

    /**
     * Orders devices by the same display name that the rows show.
     */
    private Comparator<BaseDev> mDevNameComparator = new Comparator<BaseDev>() {

        @Override
        public int compare(BaseDev o1, BaseDev o2) {
            String devName1 = UiUtils.Dev.getDevShowName(o1);
            String devName2 = UiUtils.Dev.getDevShowName(o2);

            return SysUtils.Text.compareTo(devName1, devName2);
        }
    };

    /**
     * Reacts only to rows that carry a BaseDev. If the device has no working config, it passes a
     * new config with null types that is not added to the list. It passes the current, possibly
     * unsaved, mode, and the result returns in onActivityResult under REQUEST_CODE_ALARM_STATE.
     */
    private IItemClickListener<WuAlarmStatData> mItemClickListener = new IItemClickListener<WuAlarmStatData>() {
        @Override
        public void onItemClick(View v, WuAlarmStatData item) {
            Object extraObj = item.extraObj;
            if (extraObj instanceof BaseDev) {
                BaseDev dev = (BaseDev) extraObj;
                long devSn = dev.getSn();
                ClibSmsAlarmTypeConfig alarmTypeConfig = findAlarmTypeConfig(devSn);
                if (alarmTypeConfig == null) {
                    alarmTypeConfig = new ClibSmsAlarmTypeConfig(devSn, null);
                }
                SmsPushDevStateFragment.showThisPage(SmsPushAlarmManageFragment.this, mHandle,
                        dev.getHandle(), mHomeInfo.getAlarmType(), alarmTypeConfig,
                        REQUEST_CODE_ALARM_STATE);
            }
        }
    };

    /**
     * Merges configs keyed by serial number. For each incoming config, the first entry with the
     * same sn is removed and the new config is appended. Example: [A(sn 5), B(sn 7)] plus A'(sn 5)
     * gives [B, A']. An empty argument leaves the list unchanged.
     */
    private void addAlarmTypeConfig(ClibSmsAlarmTypeConfig... clibSmsAlarmTypeConfigs) {
        if (!SysUtils.Arrays.isEmpty(clibSmsAlarmTypeConfigs)) {
            for (ClibSmsAlarmTypeConfig config : clibSmsAlarmTypeConfigs) {
                // 遍历移除老配置
                Iterator<ClibSmsAlarmTypeConfig> iterator = mAlarmTypeConfigs.iterator();
                while (iterator.hasNext()) {
                    ClibSmsAlarmTypeConfig item = iterator.next();
                    if (config.getDevSn() == item.getDevSn()) {
                        iterator.remove();
                        break;
                    }
                }
                // 添加新值
                mAlarmTypeConfigs.add(config);
            }
        }
    }

    /**
     * 检查配置信息是否发生变化
     * @return true 发生变化 false 无变化
     */
    private boolean checkHasModifyConfig() {
        // 告警模式发生变化
        if (mLastAlarmType != mHomeInfo.getAlarmType()) {
            // A changed mode counts as a modification even when no device config changed.
            return true;
        }
        // 检查自定义告警类型变化
        ClibSmsAlarmTypeConfig[] smsHomeHomeAlarmTypes = mHomeInfo.getAlarmTypes();
        // When nothing was stored, the page counts as modified only if the working list holds
        // entries.
        if (SysUtils.Arrays.isEmpty(smsHomeHomeAlarmTypes)) {
            return !SysUtils.Arrays.isEmpty(mAlarmTypeConfigs);
        }

        if (SysUtils.Arrays.isEmpty(mAlarmTypeConfigs)) {
            return true;
        }
        // Walks the working list. Each entry needs a stored entry with the same sn and equal
        // types. Example: working {5: [1, 2]} against stored {5: [1, 3]} returns true. Because
        // initDatas seeds the working list from the stored one, an unedited page returns false.
        for (ClibSmsAlarmTypeConfig newItem : mAlarmTypeConfigs) {
            boolean findSameItem = false;
            for (ClibSmsAlarmTypeConfig oldItem : smsHomeHomeAlarmTypes) {
                if (newItem.getDevSn() == oldItem.getDevSn()) {
                    if (!SysUtils.Arrays.compareShortArray(newItem.getTypes(), oldItem.getTypes())) {
                        return true;
                    }
                    findSameItem = true;
                }
            }
            if (!findSameItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据 sn 查找配置信息
     * @param sn 设备序列号
     * @return null 未找到
     */
    @Nullable
    private ClibSmsAlarmTypeConfig findAlarmTypeConfig(long sn) {
        if (SysUtils.Arrays.isEmpty(mAlarmTypeConfigs)) {
            return null;
        }

        // Linear scan; the first entry with a matching sn wins.
        for (ClibSmsAlarmTypeConfig config : mAlarmTypeConfigs) {
            if (config.getDevSn() == sn) {
                return config;
            }
        }
        return null;
    }

    /**
     * Builds the save request for the current mode. Modes 1 and 2 derive the types from the listed
     * devices, and any other mode sends the working configs as they are. The reply arrives as
     * HOME_PUSH_ALARM_EDIT_REPLY.
     */
    private void onClickOk() {
        // 保存配置
        byte alarmType = mHomeInfo.getAlarmType();
        ClibPushDevAlarmReq req = new ClibPushDevAlarmReq(mHomeId, alarmType);
        List<ClibPushDevAlarmItemReq> alarmItemReqList = new LinkedList<>();
        // Mode 2 sends every supported type of each listed AlarmDev. Mode 1 sends the recommended
        // types for the device's subtype and ext type. A device with nothing to send is left out
        // of the request.
        if (alarmType == 2 || alarmType == 1) {
            for (WuAlarmStatData data : mDataSource) {
                Object extraObj = data.extraObj;
                if (extraObj instanceof BaseDev) {
                    BaseDev dev = (BaseDev) extraObj;
                    ClibPushDevAlarmItemReq itemReq = null;
                    if (alarmType == 2) {
                        if (dev instanceof AlarmDev) {
                            AlarmDev alarmDev = (AlarmDev) dev;
                            int[] supportAlarmTypes = alarmDev.getSupportAlarmType();
                            if (!SysUtils.Arrays.isEmpty(supportAlarmTypes)) {
                                itemReq = new ClibPushDevAlarmItemReq(dev.getSn(), supportAlarmTypes);
                            }
                        }
                    } else {
                        int devModel = dev.getSubType();
                        int cntNum = dev.getExtType();
                        List<Integer> integerList =
                                WuSmsPhoneManager.getManager().getRecomdAlarmTypes(devModel, cntNum);
                        if (!SysUtils.Arrays.isEmpty(integerList)) {
                            itemReq = new ClibPushDevAlarmItemReq(dev.getSn(), integerList);
                        }
                    }
                    if (itemReq != null) {
                        alarmItemReqList.add(itemReq);
                    }
                }
            }
        } else {
            // Custom mode sends one item per working config, including configs for devices that
            // are not listed.
            for (ClibSmsAlarmTypeConfig config : mAlarmTypeConfigs) {
                alarmItemReqList.add(new ClibPushDevAlarmItemReq(config.getDevSn(), config.getTypes()));
            }
        }
        req.setAlarmItems(alarmItemReqList);
        int ret = mWuSmsInterface.configHomePushAlarm(req);
        // The wait dialog is shown only when the call returns 0. The edit reply is handled only
        // while that dialog is showing. On any other code the page stays open with its edits.
        if (ret == 0) {
            showWaitDialog(ThemeManager.getString(R.string.smsp_save_config_doing));
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    /**
     * Builds the text of one row. Mode 2 always shows "all". Mode 1 shows "none" without
     * recommended types, "all" if every supported type is recommended, otherwise "some". Example:
     * supported [1, 2] with recommended [1, 2, 4] gives "all", while supported [1, 3] gives
     * "some". Custom mode shows "none" without a config or types and otherwise compares counts
     * only. Example: 3 supported types and 2 configured types gives "some".
     */
    private String parseDevAlarmMode(int[] supportAltSet, BaseDev dev) {
        int altModeRes;
        switch (mHomeInfo.getAlarmType()) {
            case 2:
                altModeRes = R.string.smsp_alarm_push_all;
                break;
            case 1:
                int devModel = dev.getSubType();
                int cntNum = dev.getExtType();
                List<Integer> recomdAlarmTypes = WuSmsPhoneManager.getManager().getRecomdAlarmTypes(devModel, cntNum);
                if (SysUtils.Arrays.isEmpty(recomdAlarmTypes)) {
                    altModeRes = R.string.smsp_alarm_push_none;
                } else {
                    // 遍历是否支持所有
                    boolean pushAllRecomAlarm = true;
                    // supportAltSet is non-empty here, because refreshPageUi calls this method
                    // only for such devices.
                    for (int support : supportAltSet) {
                        boolean findIt = false;
                        for (int recom : recomdAlarmTypes) {
                            if (support == recom) {
                                findIt = true;
                                break;
                            }
                        }
                        if (!findIt) {
                            pushAllRecomAlarm = false;
                            break;
                        }
                    }
                    altModeRes = pushAllRecomAlarm ? R.string.smsp_alarm_push_all :
                            R.string.smsp_alarm_push_some;
                }
                break;
            default: {
                ClibSmsAlarmTypeConfig config = findAlarmTypeConfig(dev.getSn());
                if (config == null) {
                    altModeRes = R.string.smsp_alarm_push_none;
                } else {
                    short[] types = config.getTypes();
                    if (SysUtils.Arrays.isEmpty(types)) {
                        altModeRes = R.string.smsp_alarm_push_none;
                    } else {
                        altModeRes = supportAltSet.length == types.length ?
                                R.string.smsp_alarm_push_all : R.string.smsp_alarm_push_some;
                    }
                }
                break;
            }
        }
        return ThemeManager.getString(altModeRes);
    }

    private void refreshAlarmModeDesc() {
        int pushModeRes;
        // Any value other than 1 or 2 is labelled as custom, matching the default branches
        // elsewhere.
        switch (mHomeInfo.getAlarmType()) {
            case 2:
                pushModeRes = R.string.smsp_alarm_mode_all;
                break;
            case 1:
                pushModeRes = R.string.smsp_alarm_mode_emergency;
                break;
            default:
                pushModeRes = R.string.smsp_alarm_mode_custom;
                break;
        }

        String pushModeDesc = ThemeManager.getString(pushModeRes);
        pushModeDesc = SysUtils.Text.stringNotNull(pushModeDesc);
        mTxtPushMode.setText(pushModeDesc);
    }

    /**
     * Shown when leaving with changes, and it cannot be closed by a touch outside. "Not save"
     * closes the page. "Save" calls onClickOk, which closes the page only after a successful edit
     * reply.
     */
    private void showModifyDialog() {
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(ThemeManager.getString(R.string.smsp_alarm_modify_msg), 0);
        dialog.setTitle(ThemeManager.getString(R.string.smsp_alarm_modify_title));
        dialog.setTouchCancelEnable(false);
        dialog.setNegativeMsg(R.string.smsp_alarm_not_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setPositiveMsg(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
        dialog.show(this);
    }

    /**
     * The chosen item is matched back by comparing its label with the same resource strings, so
     * the three labels must differ. The choice sets only the mode and keeps the working configs.
     * The refresh then recomputes every row description.
     */
    private void showPushAlarmModeDialog() {
        String recomModeDesc = ThemeManager.getString(R.string.smsp_alarm_mode_emergency);
        String allModeDesc = ThemeManager.getString(R.string.smsp_alarm_mode_all);
        String customModeDesc = ThemeManager.getString(R.string.smsp_alarm_mode_custom);

        String title = "";
        String[] btns = {recomModeDesc, allModeDesc, customModeDesc};
        StripDialogFragment dialog = DialogFactory.buildStripDialog(title, btns, null);
        dialog.setColorDefault(mMainColor);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                if (ThemeManager.getString(R.string.smsp_alarm_mode_emergency).equals(item)) {
                    mHomeInfo.setAlarmType((byte) 1);
                } else if (ThemeManager.getString(R.string.smsp_alarm_mode_all).equals(item)) {
                    mHomeInfo.setAlarmType((byte) 2);
                } else if (ThemeManager.getString(R.string.smsp_alarm_mode_custom).equals(item)) {
                    mHomeInfo.setAlarmType((byte) 3);
                }
                refreshPageUi();
            }
        });
        dialog.show(this);
    }

    /**
     * Opens this fragment inside SimpleActivity. The home id goes under KEY_HOME_ID and
     * phoneHandle under a separate key, together with a true flag.
     */
    public static void showThisPage(Context context, int homeId, int phoneHandle) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HOME_ID, homeId);
        bundle.putInt("bf.k.handle", phoneHandle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, SmsPushAlarmManageFragment.class, bundle);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        // Only the mode row opens the mode dialog here; all other clicks stay with the base class.
        if (v == mLlPushMode) {
            showPushAlarmModeDialog();
        }
    }

    /**
     * Cancels the pending timeout so that it cannot close the page after the dialog is gone.
     */
    @Override
    protected void dismissWaitDialog() {
        super.dismissWaitDialog();

        removePost(mTimeOutTask);
    }

    @Override
    protected void doWaitDialogDismiss(boolean dismiss) {
        super.doWaitDialogDismiss(dismiss);

        removePost(mTimeOutTask);
    }

    /**
     * Returns true only when both the SMS interface and this home's info are found. The
     * invalid-mode fix runs before mLastAlarmType is captured, so that fix alone does not count as
     * a modification when leaving.
     */
    @Override
    protected boolean initDatas() {
        if (mWuSmsApiFactory == null && UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            mWuSmsApiFactory = (WuSmsApiFactory) UiShareData.sApiFactory;
            mWuSmsInterface = mWuSmsApiFactory.getSmsInterface();
            if (mWuSmsInterface != null) {
                WuSmsPhoneInfo smsPhoneInfo = mWuSmsInterface.getPhoneInfo();
                if (smsPhoneInfo != null) {
                    mHomeInfo = smsPhoneInfo.findHomeInfo(mHomeId);
                    if (mHomeInfo != null) {
                        // 上次返回的配置列表
                        addAlarmTypeConfig(mHomeInfo.getAlarmTypes());
                        // 修正告警模式
                        if (!mHomeInfo.checkAlarmTypeValid()) {
                            mHomeInfo.setAlarmType((byte) 3);
                        }
                        mLastAlarmType = mHomeInfo.getAlarmType();
                    }
                }
            }
        }
        return mWuSmsInterface != null && mHomeInfo != null;
    }

    @Override
    protected void initField() {
        // The OK button saves directly, without checking for changes first.
        mHomeId = mExtra.getInt(KEY_HOME_ID);

        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_alarm_message));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mLlPushMode = (LinearLayout) findViewById(R.id.ll_alarm_push_mode);
        mTxtPushMode = (TextView) findViewById(R.id.txt_alarm_push_mode);

        // item间距
        setItemDecoration(new PaddingItemDecoration(getContext()));

        setOnClickListener(mLlPushMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The order matters: merging first lets updateHomeAlarmType compare against the new
        // config, and the refresh then shows any mode change.
        if (requestCode == REQUEST_CODE_ALARM_STATE && resultCode == Activity.RESULT_OK) {
            Serializable serializable = data.getSerializableExtra("k.result.data");
            if (serializable instanceof ClibSmsAlarmTypeConfig) {
                ClibSmsAlarmTypeConfig alarmTypeConfig = (ClibSmsAlarmTypeConfig) serializable;
                addAlarmTypeConfig(alarmTypeConfig);
                updateHomeAlarmType(alarmTypeConfig);
                refreshPageUi();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true keeps the page open while the leave dialog decides.
        if (checkHasModifyConfig()) {
            showModifyDialog();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();

        // Reply events are received only between resume and pause.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();

        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.HOME_PUSH_ALARM_REPLY);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.HOME_PUSH_ALARM_EDIT_REPLY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 查询配置信息
        int ret = mWuSmsInterface.queryHomePushAlarm(new int[]{mHomeId});
        Log.Fragment.w("query home push alarm, homeId = %d, ret = %d.", mHomeId, ret);
        if (ret == 0) {
            showWaitDialog(ThemeManager.getString(R.string.smsp_query_member_config));
        }
    }

    @Override
    public void onKitEventReceived(int eventType, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, eventType, handle, errCode);
        // Events arriving without a wait dialog are dropped, for example after the timeout or
        // after onStop.
        if (!isShowingWaitDialog()) {
            return;
        }
        int resId;
        switch (eventType) {
            // 查询推送告警配置结果
            case WuSmsPushMapper.HOME_PUSH_ALARM_REPLY:
                dismissWaitDialog();
                if (errCode == 0) {
                    // Clearing the factory and the working list makes initDatas read the fresh
                    // home info instead of merging stale entries.
                    mWuSmsApiFactory = null;
                    mAlarmTypeConfigs.clear();
                    if (initDatas()) {
                        refreshPageUi();
                    }
                } else {
                    resId = R.string.smsp_query_comm_failed;
                    AlertToast.showAlert(ThemeManager.getString(resId));
                    finish();
                }
                break;
            // 保存推送告警配置结果
            case WuSmsPushMapper.HOME_PUSH_ALARM_EDIT_REPLY:
                dismissWaitDialog();
                // Success closes the page. Failure keeps it open so the user can save again.
                if (errCode == 0) {
                    resId = R.string.smsp_save_config_succ;
                    AlertToast.showAlert(ThemeManager.getString(resId));
                    finish();
                } else {
                    resId = R.string.smsp_save_config_failed;
                    AlertToast.showAlert(ThemeManager.getString(resId));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissing here also cancels the timeout; a later reply is ignored by the dialog check.
        dismissWaitDialog();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        refreshAlarmModeDesc();

        // 填充设备列表
        mDataSource.clear();
        // Devices of the community handle are sorted in place by name. Only AlarmDev devices with
        // at least one supported type become rows.
        List<BaseDev> devsByCmntyHandle = mWuSmsApiFactory.getDevsByCmntyHandle(mHandle);
        if (!SysUtils.Arrays.isEmpty(devsByCmntyHandle)) {
            Collections.sort(devsByCmntyHandle, mDevNameComparator);

            for (BaseDev dev : devsByCmntyHandle) {
                if (dev instanceof AlarmDev) {
                    AlarmDev alarmDev = (AlarmDev) dev;
                    int[] supportAlarmType = alarmDev.getSupportAlarmType();
                    if (!SysUtils.Arrays.isEmpty(supportAlarmType)) {
                        WuAlarmStatData alarmStat = new WuAlarmStatData();
                        alarmStat.title = UiUtils.Dev.getDevShowName(dev);
                        alarmStat.desc = parseDevAlarmMode(supportAlarmType, dev);
                        alarmStat.extraObj = dev;
                        alarmStat.mItemClickListener = mItemClickListener;
                        mDataSource.add(alarmStat);
                    }
                }
            }
        }
        updateListDatas(mDataSource);
    }

    @Override
    protected void setContent() {
        this.setContentView(R.layout.smsp_fragment_push_alarm);
    }

    @Override
    protected void showWaitDialog(String msg) {
        super.showWaitDialog(msg);

        // Each shown dialog arms its own 30-second timeout.
        postDelay(mTimeOutTask, DEF_DELAY_TIMEOUT_MS);
    }

    /**
     * Runs after a device-page result. In mode 1 or 2 it decides whether that mode still describes
     * the returned config. If it does not, it switches the mode to 3 and fills configs for the
     * other devices so they keep the old mode's types. Custom mode is left as it is.
     */
    private void updateHomeAlarmType(ClibSmsAlarmTypeConfig config) {
        int alarmType = mHomeInfo.getAlarmType();
        if (alarmType == 2 || alarmType == 1) {
            BaseDev dev = mWuSmsApiFactory.getDevByCmntyHandle(mHandle, config.getDevSn());
            if (dev instanceof AlarmDev) {
                AlarmDev alarmDev = (AlarmDev) dev;
                long devSn = dev.getSn();
                short[] types = config.getTypes();
                boolean isAllNone = SysUtils.Arrays.isEmpty(types);
                // Example with recommended [1, 2]: returned [2, 1] keeps mode 1, [1] differs in
                // length and gives custom, and an empty return gives custom. Both lists empty
                // keeps mode 1.
                if (alarmType == 1) {
                    int devModel = dev.getSubType();
                    int cntNum = dev.getExtType();
                    List<Integer> recomdAlarmTypes = WuSmsPhoneManager.getManager().getRecomdAlarmTypes(devModel, cntNum);
                    boolean recomdAllNone = SysUtils.Arrays.isEmpty(recomdAlarmTypes);
                    if (isAllNone && !recomdAllNone) {
                        mHomeInfo.setAlarmType((byte) 3);
                        Log.Fragment.w("modify alarm type to custom, because of config empty but recommend not empty.");
                    } else if (!isAllNone && recomdAllNone) {
                        mHomeInfo.setAlarmType((byte) 3);
                        Log.Fragment.w("modify alarm type to custom, because of config not empty but recommend empty.");
                    } else if (!isAllNone) {
                        // 必须长度一致，且每个都在推荐列表中
                        if (types.length == recomdAlarmTypes.size()) {
                            boolean allFind = true;
                            for (short type : types) {
                                if (!recomdAlarmTypes.contains((int) type)) {
                                    allFind = false;
                                    break;
                                }
                            }
                            if (!allFind) {
                                // 针对本设备进行配置，并将其它设备按原告警模式配置
                                updateOtherDevAlarmType(alarmType, devSn);
                                mHomeInfo.setAlarmType((byte) 3);
                                Log.Fragment.w("modify alarm type to custom, because of exist type not in recommend.");
                            }
                        } else {
                            mHomeInfo.setAlarmType((byte) 3);
                            Log.Fragment.w("modify alarm type to custom, because of length not equal.");
                        }
                    }
                } else {
                    // Mode 2 stays only if the returned types have the same count as the supported
                    // types and contain each of them. A device without supported types never
                    // changes the mode.
                    int[] supportAlarmType = alarmDev.getSupportAlarmType();
                    if (!SysUtils.Arrays.isEmpty(supportAlarmType)) {
                        // 长度一致并每个都在支持列表中
                        if (!isAllNone && supportAlarmType.length == types.length) {
                            for (int support : supportAlarmType) {
                                boolean thisFind = false;
                                for (short type : types) {
                                    if (type == support) {
                                        thisFind = true;
                                        break;
                                    }
                                }
                                if (!thisFind) {
                                    mHomeInfo.setAlarmType((byte) 3);
                                    Log.Fragment.w("modify alarm type to custom, because of not find support type.");
                                }
                            }
                        } else {
                            // 没有配置，或配置的长度和支持长度不一致
                            mHomeInfo.setAlarmType((byte) 3);
                            Log.Fragment.w("modify alarm type to custom, because of length not equal.");
                        }
                    }
                }
                // 所有设备改为自定义
                if (mHomeInfo.getAlarmType() == 3) {
                    updateOtherDevAlarmType(alarmType, devSn);
                }
            }
        }
    }

    /**
     * For every AlarmDev except the given serial number, writes a config that keeps the given
     * mode. Mode 2 uses all supported types, or no config when there are none. Mode 1 uses the
     * recommended types, or an empty array when there are none. Any other mode writes nothing, and
     * entries with the same sn are replaced.
     */
    private void updateOtherDevAlarmType(int alarmType, long except) {
        List<BaseDev> devsByCmntyHandle = mWuSmsApiFactory.getDevsByCmntyHandle(mHandle);
        if (!SysUtils.Arrays.isEmpty(devsByCmntyHandle)) {
            for (BaseDev dev : devsByCmntyHandle) {
                if (dev instanceof AlarmDev) {
                    long devSn = dev.getSn();
                    if (devSn == except) {
                        continue;
                    }
                    AlarmDev alarmDev = (AlarmDev) dev;
                    ClibSmsAlarmTypeConfig[] config = null;
                    if (alarmType == 2) {
                        int[] supportAlarmTypes = alarmDev.getSupportAlarmType();
                        if (!SysUtils.Arrays.isEmpty(supportAlarmTypes)) {
                            short[] types = new short[supportAlarmTypes.length];
                            for (int i = 0; i < types.length; i++) {
                                // Casting to short keeps only the low 16 bits of each int type
                                // value.
                                types[i] = (short) supportAlarmTypes[i];
                            }
                            config = new ClibSmsAlarmTypeConfig[]{new ClibSmsAlarmTypeConfig(devSn, types)};
                        }
                    } else if (alarmType == 1) {
                        int devModel = dev.getSubType();
                        int cntNum = dev.getExtType();
                        List<Integer> recomdAlarmTypes = WuSmsPhoneManager.getManager().getRecomdAlarmTypes(devModel, cntNum);
                        if (!SysUtils.Arrays.isEmpty(recomdAlarmTypes)) {
                            short[] types = new short[recomdAlarmTypes.size()];
                            int index = 0;
                            for (Integer supportAlarmType : recomdAlarmTypes) {
                                types[index++] = (short) supportAlarmType.intValue();
                            }
                            config = new ClibSmsAlarmTypeConfig[]{new ClibSmsAlarmTypeConfig(devSn, types)};
                        } else {
                            config = new ClibSmsAlarmTypeConfig[]{new ClibSmsAlarmTypeConfig(devSn, new short[0])};
                        }
                    }
                    if (config != null) {
                        addAlarmTypeConfig(config);
                    }
                }
            }
        }
    }
}
