/*
 * Drives device Wi-Fi setup through the phone's hotspot. It opens the hotspot or reuses one that
 * is already open, polls for probed devices and lets the user pick one. It then logs into that
 * device, sends it the stored SSID and password, and waits for it to come online on the normal
 * network. Progress is event-driven: a repeating runner dispatches event 201 to this page, and
 * each stage first drops all kit event registrations, then registers only the events it expects
 * (probe, login or SSID-set result). mIsConfigOk, mTaskSn and mUpdateSn carry the stage between
 * callbacks, and failure paths open CmpgStyle60ConfigFailedFragment with a style code and finish a
 * second later.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.ProbeDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.widget.RadarAnimView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.wukit.smartconfig.SmartConfigWifiDeviceImpl;
import com.galmevo.wukit.smartconfig.login.DeviceLoginImpl;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives list row clicks through IItemClickListener and kit dispatcher events through
 * onKitEventReceived; both feed the same stage logic below.
 */
public class CmpgStyle60ConfigApFragment extends BaseListFragment implements IItemClickListener<BaseHolderData>, KitEventHandler {
    /**
     * Checked in onActivityResult: only a RESULT_OK result with this code restarts probe polling,
     * and any other result clears mUpdateSn.
     */
    public static final int SF_REQUEST_CODE = 100;

    /* 扫描超时定时器间隔 */
    private static final int SF_DELAY_CHECK_PROBE = 1000 * 6;

    /* 最大扫描次数，扫描完指定次数后未搜索到设备弹出‘未搜素到设备’界面 */
    private static final int SF_SCANNING_COUNTER_MAX = (1000 * 60 * 5) / SF_DELAY_CHECK_PROBE;

    /* 检查AP是否打开定时器时间间隔*/
    private static final int SF_DELAY_CHECK_AP = 1000 * 10;

    /* 当前是否成功配置了设备WiFi信息 */
    private boolean mIsConfigOk;

    /**
     * Which tab is bound: true lists devices that support SSID setting (mLeftList), false lists
     * the rest (mRightList). It is kept across list rebuilds, so a refresh keeps the user's tab.
     */
    private boolean mSelectedLeft = true;
    /* UI控件 */
    private RadarAnimView mRadarAnimView;
    private TextView mTvStatus;
    private MediumBoldTextView mMbtvLeft;
    private MediumBoldTextView mMbtvRight;
    private TextView mTvChooseRm;

    /* Logic变量 */
    private int mSelectedColor;
    private int mNormalColor;

    /**
     * Serial of the device being configured; checkProbList looks it up to detect it coming online,
     * and showFailedPage resets it to 0.
     */
    private long mTaskSn;
    /**
     * Serial of a device sent to the update page, or 0 for none; refreshProbeList logs into it
     * automatically once it is probed again with SSID setting support.
     */
    private long mUpdateSn;
    /* 总共扫描次数计数器，搜索超时后停止循环定时器 */
    private int mProbeCounter;

    /* 数据 */
    private List<BaseHolderData> mLeftList = new ArrayList<>();
    /**
     * Holder rows are rebuilt on each probe refresh; switchStatus hands one of the two lists to
     * the list view.
     */
    private List<BaseHolderData> mRightList = new ArrayList<>();

    /* 模块操作对象 */
    private DeviceLoginImpl mLoginModule;

    /* 延时runner */
    private Runnable mScanningOverTimeRunner;
    /**
     * Pending hotspot check, removed by stopCheckApStat, which onDestroy calls.
     */
    private Runnable mPostCheckApRunner;

    public static void showThisPage(@NonNull Context context) {
        SimpleActivity.startFragment(context, CmpgStyle60ConfigApFragment.class);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_config_ap);
    }

    @Override
    protected void initField() {
        // Created here because onBackPressed and onDestroy call stopLogin on it without a null
        // check.
        mLoginModule = new DeviceLoginImpl();
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        setTitle(getStringSafely(R.string.bsvw_config_search_device));

        mSelectedColor = Colors.getSchemeColor(Colors.UiColorScheme.UiColor2);
        mNormalColor = Colors.getSchemeColor(Colors.UiColorScheme.OtherColor4);

        mRadarAnimView = (RadarAnimView) findViewById(R.id.sc_rav);
        mTvStatus = (TextView) findViewById(R.id.sc_tv_state);
        mMbtvLeft = (MediumBoldTextView) findViewById(R.id.sc_mbtv_cfg);
        mMbtvRight = (MediumBoldTextView) findViewById(R.id.sc_mbtv_unable);
        mTvChooseRm = (TextView) findViewById(R.id.tv_select_remind);

        // Lists and tabs start hidden; showOpenApStyle then begins the hotspot stage and needs
        // mRadarAnimView and mTvStatus bound above.
        showScanList(false);
        showOpenApStyle();
        setOnClickListener(mMbtvLeft, mMbtvRight);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        if (v == mMbtvLeft) {
            switchStatus(true);
        } else if (v == mMbtvRight) {
            switchStatus(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result resumes probe polling, so refreshProbeList can find the device
        // stored in mUpdateSn; otherwise the pending update target is dropped.
        if (requestCode == SF_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            postScanningRunner();
            registerProbeEvent();
            showScanningUi();
        } else {
            mUpdateSn = 0;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back stops any login, swaps the hotspot back to normal Wi-Fi and opens the failure page
        // in its exit style before the page closes.
        mLoginModule.stopLogin();

        SysUtils.Net.closeWiFiAp();
        SysUtils.Net.openWiFi();
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(),
                CmpgStyle60ConfigFailedFragment.STYLE_NORMAL_EXIT);
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops every kit event registration of this page, whatever stage it was in.
        unregisterEvent();
        // 停止检查AP开启任务
        stopCheckApStat();
        // 停止轮询Probe任务
        cancelScanningRunner();
        // 停止动画
        if (mRadarAnimView != null) {
            mRadarAnimView.stopRtAnim();
        }

        mLoginModule.stopLogin();
    }

    @Override
    public void onItemClick(View view, BaseHolderData itemData) {
        // Rows come from buildItemData, which stores the ProbeDevInfo in mOriData, so this cast
        // matches the rows built there.
        ProbeDevInfo info = (ProbeDevInfo) itemData.mOriData;
        // Polling stops so that no timeout or list rebuild runs while the chosen device is
        // handled.
        cancelScanningRunner();

        // Devices that accept SSID setting are logged into directly. The others start a login and
        // go to the update page, and mUpdateSn remembers which one to pick up when probing
        // resumes.
        if (isSupportWifiSsidSet(info)) {
            doTempLogin(info.getSn());
        } else {
            // That path needs a Wi-Fi or mobile connection; without one, only a centered alert is
            // shown and polling stays stopped.
            if (SysUtils.Net.isCollectWiFiOrMobile()) {
                unregisterEvent();

                mLoginModule.startLogin(new SmartConfigWifiDeviceImpl(info.getSn()));
                mUpdateSn = info.getSn();

                CmpgStyle60UpdateFragment.showThisPage(this, info.getSn());
            } else {
                showAlertCenter(getStringSafely(R.string.bsvw_config_remind_open_md));
            }
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int arg1, int arg2) {
        switch (eventId) {
            // Before the SSID is set, event 201 rebuilds the device list; after it is set, the
            // same event checks whether the configured device is online.
            case 201:
                if (mIsConfigOk) {
                    checkProbList();
                } else {
                    refreshProbeList();
                }
                break;
            // arg1 is used as the device handle for sending the SSID.
            case DeviceLoginImpl.EVENT_LOGIN_OK:
                doLoginSuccess(arg1);
                break;
            // Failure and timeout are handled alike: the phone leaves the hotspot and the
            // login-failed page opens.
            case DeviceLoginImpl.EVENT_LOGIN_FAILED:
            case DeviceLoginImpl.EVENT_LOGIN_TIMEOUT:
                restoreWifi();
                showLoginFailedPage();
                break;
            // 1409 is handled as SSID-set success and 1410 as failure.
            case 1409:
            case 1410:
                onHandleSetApSsidResult(eventId == 1409);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshNetWorkStat() {
        // Only after the SSID was set: joining a Wi-Fi other than the SSID stored in
        // SmartConfigDataBundle ends the flow, while joining that one checks whether the device is
        // online.
        if (SysUtils.Net.getNetState() == NetUtil.NetState.WIFI && mIsConfigOk) {
            if (!SmartConfigDataBundle.getInstance().getSsid().equals(SysUtils.Net.getWiFiSSID())) {
                handleOtherWifi();
            } else {
                checkProbList();
            }
        }
    }

    public void postFinish() {
        // Callers open the next page first and then call this; the page finishes 1000 ms later.
        postDelay(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * 刷新扫描到的设备列表
     */
    private void refreshProbeList() {
        // Only probes that have probe info and a supported type are considered; see
        // getSupportLanDev.
        List<ProbeDevInfo> infos = getSupportLanDev();
        // Hidden first; the list is shown again below only when at least one device remains after
        // the auto-login shortcuts.
        showScanList(false);

        // A device back from the update page is logged into as soon as it reports SSID setting
        // support; clearing mUpdateSn makes this happen once.
        if (mUpdateSn != 0) {
            for (ProbeDevInfo info : infos) {
                if (info.getSn() == mUpdateSn && info.isSupportSsidSet()) {
                    doTempLogin(mUpdateSn);
                    mUpdateSn = 0;
                    return ;
                }
            }
        }

        // Shortcut when exactly one device is probed. If it supports SSID setting, doTempLogin
        // runs with no list shown; if it does not, it is listed under the right tab.
        if (infos.size() == 1) {
            ProbeDevInfo info = infos.get(0);
            if (info.isSupportSsidSet()) {
                doTempLogin(info.getSn());
                return ;
            }
        }

        showScanList(infos.size() > 0);

        // Both lists are rebuilt from scratch on each refresh, so a device that stopped probing
        // drops out.
        mLeftList.clear();
        mRightList.clear();

        List<ProbeDevInfo> leftList = new ArrayList<>(infos.size());
        List<ProbeDevInfo> rightList = new ArrayList<>(infos.size());

        for (ProbeDevInfo info : infos) {
            if (info.isSupportSsidSet()){
                leftList.add(info);
            } else {
                rightList.add(info);
            }
        }

        if (leftList.size() > 0) {
            for (ProbeDevInfo info : leftList) {
                mLeftList.add(buildItemData(info));
            }
        }
        if (rightList.size() > 0) {
            for (ProbeDevInfo info : rightList) {
                mRightList.add(buildItemData(info));
            }
        }

        // Only the visible tab is bound here; the other list is bound by switchStatus when the
        // user switches.
        updateListDatas(mSelectedLeft ? mLeftList : mRightList);

        // Once any device is listed, the user is asked to pick one and the polling timeout stops.
        if (mLeftList.size() > 0 || mRightList.size() > 0) {
            showSelectDevice();
            // 停止心跳
            cancelScanningRunner();
        }
    }

    /**
     * 处理检查ProbList时的逻辑
     */
    private void checkProbList() {
        // The flow moves on only when the device for mTaskSn exists and is online, a network is
        // connected and the page is not finishing.
        BaseDev dev = UiShareData.sApiFactory.getDev(mTaskSn);

        if (SysUtils.Net.isCollectWiFiOrMobile() && !isFinishing()
                && dev != null && dev.isOnline()) {
            gotoNextPage(dev);
        }
    }

    private void gotoNextPage(BaseDev dev) {
        showAlert(getStringSafely(R.string.bsvw_smart_config_success));

        // Only WifiDev gets a follow-up page; every device type still closes this page and the
        // smart-config page.
        if (dev instanceof WifiDev) {
            WifiDev wifiDev = ((WifiDev)dev);
            wifiDev.gotoSmartConfigNextPage(getContext());
        }

        finish();
        ActivityManager.getInstance().finishSingleFragmentActivity(CmpgStyle60SmartConfigFragment.class);
    }

    private BaseHolderData buildItemData(@NonNull ProbeDevInfo info) {
        SimpleNextEnhData item = new SimpleNextEnhData();
        ProbeDev probeDev = new ProbeDev(info);
        // The title is the model name string followed by the formatted serial.
        item.title = getStringSafely(probeDev.getNameRid()) + UiUtils.Dev.getFormatNum(probeDev.getSn());
        item.mItemClickListener = this;
        item.mOriData = info;

        // Each device is wrapped in its own shadowed vertical container holding one clickable row.
        SimpleVerticalListData data = SimpleVerticalListData.buildCommShadowData();
        data.addChildData(item);

        return data;
    }

    /**
     * 默认的功能列表容器{@link #mRecyclerView} 和标签item {@link #mMbtvLeft}/{@link #mMbtvRight}
     * 分两部分显示，需要通过此函数切换“显示|不显示”这两部分UI。
     *
     * @param isShow true 表示显示，false表示不显示。
     */
    private void showScanList(boolean isShow) {
        // INVISIBLE keeps the hidden views' space in the layout.
        int visible = isShow ? View.VISIBLE : View.INVISIBLE;

        mMbtvLeft.setVisibility(visible);
        mMbtvRight.setVisibility(visible);
        mRecyclerView.setVisibility(visible);
        mTvChooseRm.setVisibility(visible);

        // Reapplies tab styling and rebinds the current tab's list each time the list is shown or
        // hidden.
        switchStatus(mSelectedLeft);
    }

    /**
     * 重置 "可设置" 和 “可配置” 的字体颜色和粗细
     * @param isLeft 是否选中左边
     */
    private void switchStatus(boolean isLeft) {
        mSelectedLeft = isLeft;

        mMbtvLeft.setTextColor(isLeft ? mSelectedColor : mNormalColor);
        mMbtvLeft.setBold(isLeft);
        mMbtvRight.setTextColor(isLeft ? mNormalColor : mSelectedColor);
        mMbtvRight.setBold(!isLeft);

        updateListDatas(mSelectedLeft ? mLeftList : mRightList);
    }

    /**
     * 启动定时器超时策略
     */
    private void postScanningRunner() {
        // Removes any running loop of the runner and resets mProbeCounter, so each restart gets
        // the full timeout.
        cancelScanningRunner();

        // The runnable is created once and reused, so removePost can cancel the same instance.
        if (mScanningOverTimeRunner == null) {
            mScanningOverTimeRunner = new Runnable() {
                @Override
                public void run() {
                    mProbeCounter++;

                    // SF_SCANNING_COUNTER_MAX is (1000*60*5)/6000 = 50. With a 12 s first delay
                    // and a 6 s period, the 50th run falls at 12 + 49*6 = 306 s, and it opens the
                    // failure page instead of dispatching another 201.
                    if (mProbeCounter >= SF_SCANNING_COUNTER_MAX) {
                        showFailedPage();
                    } else {
                        ShareData.sKitEventDispatcher.dispatchEvent(201, 0, 0);
                    }
                }
            };
        }

        // 首次延时 12 秒，之后每 6 秒回调一次
        postLoop(mScanningOverTimeRunner, SF_DELAY_CHECK_PROBE * 2, SF_DELAY_CHECK_PROBE);
    }

    /**
     * 关闭定时器超时策略
     */
    private void cancelScanningRunner() {
        // Resetting the counter here means any stop and restart, such as after the SSID is set,
        // starts the timeout over.
        mProbeCounter = 0;

        if (mScanningOverTimeRunner != null) {
            removePost(mScanningOverTimeRunner);
        }
    }

    private void postCheckApStat() {
        stopCheckApStat();

        mPostCheckApRunner = new Runnable() {
            @Override
            public void run() {
                // Runs once, SF_DELAY_CHECK_AP (10 s) after the hotspot start. An open hotspot
                // moves on to scanning; otherwise the AP-open failure page is shown, Wi-Fi is
                // restored and this page finishes.
                if (SysUtils.Net.isWifiApOpen()) {
                    showScanningStat();
                } else {
                    CmpgStyle60ConfigFailedFragment.showThisPage(getContext(),
                            CmpgStyle60ConfigFailedFragment.STYLE_NORMAL_EXIT_AP_OPEN);
                    restoreWifi();
                    postFinish();
                }
            }
        };
        postDelay(mPostCheckApRunner, SF_DELAY_CHECK_AP);
    }

    private void stopCheckApStat() {
        if (mPostCheckApRunner != null) {
            removePost(mPostCheckApRunner);
        }
    }

    private void restoreWifi() {
        if (SysUtils.Net.isWifiApOpen()) {
            SysUtils.Net.closeWiFiAp();

            // 关闭热点后延时1秒再重新把wifi打开
            postDelay(new Runnable() {
                @Override
                public void run() {
                    SysUtils.Net.openWiFi();
                }
            }, 1000);
        } else {
            // With no hotspot open, Wi-Fi is opened at once without the delay.
            SysUtils.Net.openWiFi();
        }
    }

    private void doTempLogin(long sn) {
        // An online device skips login and goes straight to sending the SSID with its handle.
        // Otherwise login events replace all other registrations and a temporary login starts; its
        // result arrives as EVENT_LOGIN_OK, FAILED or TIMEOUT.
        cancelScanningRunner();
        BaseDev dev = UiShareData.sApiFactory.getDev(sn);
        if (dev != null && dev.isOnline()) {
            mTaskSn = dev.getSn();
            doLoginSuccess(dev.getHandle());
            return ;
        }

        unregisterEvent();
        registerLoginEvent();

        showLoginStyle();
        mLoginModule.startLogin(new SmartConfigWifiDeviceImpl(sn));
        mTaskSn = sn;
    }

    private void doLoginSuccess(int handle) {
        // A successful send moves on to waiting for events 1409 or 1410; a failed send ends on the
        // failure page.
        if(sendWifiSsid(handle)) {
            showConfigStyle();

            unregisterEvent();
            registerWifiSetEvent();
        } else {
            showFailedPage();
        }
    }

    /**
     * 发送wifi
     *
     * @param handle 设备句柄，如有设备
     * @return true表示发送成功，false表示下发失败。
     */
    private boolean sendWifiSsid(int handle) {
        SmartConfigDataBundle bundle = SmartConfigDataBundle.getInstance();
        // local variables
        int ret;
        // The SSID info and the password both come from the shared SmartConfigDataBundle; the
        // handle selects the logged-in device.
        ClibSmartConfigSsidInfo ssidInfo = bundle.buildSsidInfo();

        // send wifi ssid & password
        ret = Clib.jniLanDevSetApSsid(handle, bundle.getPassword(), JniUtil.toJniClassName(ClibSmartConfigSsidInfo.class), ssidInfo);

        // print log
        Log.SmartConfig.d("send wifi ssid, handle = %d, ret = %d", handle, ret);

        // The native return code is mapped through clibRsMap, and only a mapped result of 0 counts
        // as sent.
        return KitRs.clibRsMap(ret) == 0;
    }

    private void onHandleSetApSsidResult(boolean isOk) {
        // mIsConfigOk switches event 201 and network changes from rebuilding the list to checking
        // that the configured device is online.
        mIsConfigOk = isOk;

        if (mIsConfigOk) {
            // On success the phone leaves the hotspot and probing restarts with a fresh timeout,
            // now looking for the device on the normal network.
            restoreWifi();

            unregisterEvent();
            registerProbeEvent();
            postScanningRunner();
        } else {
            showFailedPage();
        }
    }

    private void handleOtherWifi() {
        // 取消KIT事件的监听
        unregisterEvent();

        // Ends both this page and the smart-config page after telling the user the phone joined a
        // different Wi-Fi.
        showAlert(getStringSafely(R.string.bsvw_config_wifi_connect_other_one));
        finish();

        ActivityManager.getInstance().finishSingleFragmentActivity(CmpgStyle60SmartConfigFragment.class);
    }

    private void showConfigStyle() {
        mTvStatus.setText(getStringSafely(R.string.bsvw_config_doing));
    }

    private void showLoginStyle() {
        mTvStatus.setText(getStringSafely(R.string.bsvw_config_login));
        showScanList(false);
    }

    private void showLoginFailedPage() {
        unregisterEvent();
        // Wi-Fi is not restored here; the login failure branch in onKitEventReceived calls
        // restoreWifi before this.
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(),
                CmpgStyle60ConfigFailedFragment.STYLE_LOGIN_FAILED);
        postFinish();
    }

    private void showFailedPage() {
        // mTaskSn is cleared even when the page is already finishing; everything else is skipped
        // then, so no second failure page opens.
        mTaskSn = 0;
        if (isFinishing()) return;

        // Runs before restoreWifi, whose delayed Wi-Fi reopen is posted afterwards and so is kept.
        removeAllPost();
        restoreWifi();

        unregisterEvent();
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(),
                CmpgStyle60ConfigFailedFragment.STYLE_NORMAL_EXIT);
        postFinish();
    }

    private void showOpenApStyle() {
        mRadarAnimView.startRtAnim();
        mRadarAnimView.setCenterViewVisible(false);

        // An open hotspot starts scanning at once; otherwise the hotspot is started with a fixed
        // SSID and password, and postCheckApStat checks it after 10 s.
        if (SysUtils.Net.isWifiApOpen()) {
            showScanningStat();
        } else {
            mTvStatus.setText(getStringSafely(R.string.bsvw_config_opening_ap));

            SysUtils.Net.startWiFiAp("DEMOVENDOR_TEST", "YOUR_AP_PASSWORD");
            postCheckApStat();
        }
    }

    private void showScanningStat() {
        registerProbeEvent();
        postScanningRunner();
        showScanningUi();
    }

    private void showScanningUi() {
        mTvStatus.setText(getStringSafely(R.string.bsvw_config_scanning));
        showScanList(false);
    }

    private void showSelectDevice() {
        mTvStatus.setText(R.string.bsvw_config_select_device);
        showScanList(true);
    }

    private List<ProbeDevInfo> getSupportLanDev() {
        List<ProbeDevInfo> infos = new ArrayList<>();

        // Filters the shared probe list to entries with probe info whose digest is a supported
        // type.
        for (ProbeDevInfo probe : ShareData.sDataManager.getProbeInfo()) {
            if (probe.mProbeInfo != null && ShareData.sDataManager.
                    isSupportType(probe.getDigest())) {
                    infos.add(probe);
            }
        }
        return infos;
    }

    private void registerProbeEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 201);
    }

    private void registerLoginEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, 0, DeviceLoginImpl.EVENT_LOGIN_OK);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, DeviceLoginImpl.EVENT_LOGIN_FAILED);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, DeviceLoginImpl.EVENT_LOGIN_TIMEOUT);
    }

    private void registerWifiSetEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 1409);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 1410);
    }

    /**
     * Removes all of this page's registrations at once, so each stage calls it before registering
     * its own events.
     */
    private void unregisterEvent() {
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    private boolean isSupportWifiSsidSet(ProbeDevInfo info) {
        // A null info or null probe info counts as not supporting SSID setting.
        return info != null && info.mProbeInfo != null
                && info.mProbeInfo.mSupportWifiSsidSet;
    }
}
