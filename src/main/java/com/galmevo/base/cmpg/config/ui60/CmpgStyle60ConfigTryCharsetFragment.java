/*
 * Runs smart config once per supported SSID charset in turn and shows one list row per charset
 * with its state. initView checks that the phone is on the target SSID, then builds the rows and
 * the config helper and starts the first step. switchToStep encodes the SSID with the charset at
 * mCurIdx and starts config. A success event opens the device's next page, while a failure or
 * timeout event calls onNextStep, which raises mCurIdx and posts the next switchToStep one second
 * later. Once mCurIdx passes the last charset, the failed page opens. Wi-Fi loss is caught by a
 * delayed check after Wi-Fi is switched on, and by refreshNetWorkStat.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.Colors.UiColorScheme;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.widget.RadarAnimView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.wukit.smartconfig.SmartConfigHelper;
import com.galmevo.wukit.smartconfig.login.DeviceLoginImpl;
import com.galmevo.wukit.smartconfig.way.MultiConfigImpl;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page that retries smart config with each supported SSID charset.
 */
public class CmpgStyle60ConfigTryCharsetFragment extends BaseListFragment
        implements KitEventHandler {
    /**
     * Name handed to the MultiConfigImpl constructor in initConfigHelper.
     */
    private static final String SF_DEF_CONFIG_NAME = "mult";

    /**
     * These two values go to setConfigTime as (SF_EACH_CONFIG_TIME, SF_EACH_CONFIG_WAITING), which
     * is (24, 10), and apply to every charset attempt.
     */
    private static final int SF_EACH_CONFIG_WAITING = 10;
    private static final int SF_EACH_CONFIG_TIME = 2 * 12;

    /**
     * Comes from the same array as mListCharSet, so it equals the row count and is the denominator
     * of the "n/total" title.
     */
    private static final int TOTAL_IDX = SmartConfigDataBundle.SF_SUPPORT_CHARSET.length;

    private SmartConfigDataBundle mDataBundler;

    private String[] mListCharSet = SmartConfigDataBundle.SF_SUPPORT_CHARSET;
    private RadarAnimView mRaView;
    private TextView mTvTitle;
    private List<SimpleVerticalListData> mListData;

    private SmartConfigHelper mConfigHelper;
    private MultiConfigImpl mConfiger;
    private DeviceLoginImpl mLoginImpl;
    private Runnable mPostSwitchStatRunner;
    private Runnable mPostCheckWifiRunner;
    /**
     * Index into mListCharSet of the charset being tried. It may reach mListCharSet.length, which
     * switchToStep reads as "all charsets tried".
     */
    private int mCurIdx = 0;

    /**
     * Calculated by the status value.
     *
     * @param stat 0: configuration; 1: not configured; -1: failed
     * @return status description
     */
    private String getStatusString(int stat) {
        // initListItem passes -1 for rows already tried, 0 for the current row and 1 for later
        // rows. Any value other than -1 or 0 falls through to the waiting text.
        int strRid = R.string.bsvw_config_advance_wait;
        if (stat == -1) {
            strRid = R.string.bsvw_config_advance_failed;
        } else if (stat == 0) {
            strRid = R.string.bsvw_config_advance_ing;
        }
        return getStringSafely(strRid);
    }

    private void gotoNextPage(int handle) {
        showAlert(getStringSafely(R.string.bsvw_smart_config_success));
        BaseDev dev = BaseFragment.getBaseDev(handle);
        if (dev instanceof WifiDev) {
            ((WifiDev) dev).gotoSmartConfigNextPage(getContext());
        }
        ActivityManager.getInstance().finishSingleFragmentActivity(CmpgStyle60SmartConfigFragment.class);
    }

    private void handleErrWifi() {
        showAlert(getStringSafely(R.string.bsvw_config_wifi_connect_err));
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(),
                CmpgStyle60ConfigFailedFragment.STYLE_TRY_EVERYTHING);
        finish();
    }

    private void handleOtherWifi() {
        showAlert(getStringSafely(R.string.bsvw_config_wifi_connect_other_one));
        finish();
    }

    private void initConfigHelper() {
        mConfigHelper = new SmartConfigHelper();
        mConfiger = new MultiConfigImpl(SF_DEF_CONFIG_NAME);
        mLoginImpl = new DeviceLoginImpl();
        mConfiger.setConfigTime(SF_EACH_CONFIG_TIME, SF_EACH_CONFIG_WAITING);
        mConfigHelper.setConfigLoginImpl(mLoginImpl);
    }

    /**
     * Mutates data in place and returns it, so the same code builds new rows and refreshes
     * existing ones. For example, with mCurIdx = 2, rows 0 and 1 get -1 (failed, no background),
     * row 2 gets 0 (in progress) and rows 3 and up get 1 (waiting).
     */
    private SimpleVerticalListData initListItem(int position, SimpleVerticalListData data) {
        int compareMode = 0;
        if (position < mCurIdx) {
            compareMode = -1;
        } else if (position > mCurIdx) {
            compareMode = 1;
        }

        // Cleared first so a row that has just become "tried" loses the stroke background it had
        // on earlier passes.
        data.mBackgroundDrawable = null;
        if (compareMode != -1) {
            // The two theme branches swap which colour argument gets OtherColor8, and only the
            // deep-colour branch passes a dp_1 width.
            if (WuThemeManager.getManager().isDeepColorTheme()) {
                data.mBackgroundDrawable = UiUtils.View
                        .buildShapeStrokeDrawable(
                                Colors.getSchemeColor(UiColorScheme.OtherColor8),
                                0,
                                ThemeManager.getDimens(R.dimen.dp_1),
                                ThemeManager.getDimens(R.dimen.dp_6));
            } else {
                data.mBackgroundDrawable = UiUtils.View.buildShapeStrokeDrawable(
                        0,
                        Colors.getSchemeColor(UiColorScheme.OtherColor8),
                        0,
                        ThemeManager.getDimens(R.dimen.dp_6));
            }
        }

        // Relies on buildListData having added exactly one SimpleNextEnhData as the first child.
        // Any other layout makes this cast or get fail.
        final SimpleNextEnhData itemData = (SimpleNextEnhData) data.mGroupList.get(0);
        itemData.title = mListCharSet[position];
        itemData.rightDesc = getStatusString(compareMode);
        // Only the current row uses OtherColor1. Tried and waiting rows share UiColor2.
        itemData.rightDescColor = Colors.getSchemeColor(
                compareMode == 0 ? UiColorScheme.OtherColor1 : UiColorScheme.UiColor2);
        itemData.showArrow = false;

        return data;
    }

    /**
     * Returns a row container holding one blank item, which initListItem fills in.
     */
    private SimpleVerticalListData buildListData() {
        SimpleVerticalListData data = new SimpleVerticalListData();
        data.mBackgroundColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_text_set, Color.WHITE);
        data.addChildData(new SimpleNextEnhData());
        return data;
    }

    /**
     * Adds rows in charset-array order, so a row index always equals its charset index.
     */
    private void initListView() {
        mListData = new ArrayList<>();
        for (int i = 0; i < mListCharSet.length; ++i) {
            mListData.add(initListItem(i, buildListData()));
        }
        updateListDatas(mListData);
    }

    /**
     * Reached from the failure and timeout events, and when the JVM cannot encode the SSID in the
     * current charset.
     */
    private void onNextStep() {
        mCurIdx++;
        posSwitchStat();
    }

    private void onSuccess(int handle) {
        gotoNextPage(handle);
        finish();
    }

    private void posSwitchStat() {
        // Reuses one runnable and cancels any pending post, so several calls within the 1000 ms
        // delay lead to a single switchToStep. The runnable reads mCurIdx when it runs, not when
        // it is posted.
        if (mPostSwitchStatRunner != null) {
            removePost(mPostSwitchStatRunner);
        } else {
            mPostSwitchStatRunner = new Runnable() {
                @Override
                public void run() {
                    switchToStep(mCurIdx);
                }
            };
        }
        postDelay(mPostSwitchStatRunner, 1000);
    }

    /**
     * Runs 10000 ms after initField asks for Wi-Fi to be turned on. If Wi-Fi is still off and the
     * page is not finishing, it takes the Wi-Fi error path.
     */
    private void postCheckWifiStat() {
        mPostCheckWifiRunner = new Runnable() {
            public void run() {
                if (!isFinishing() && !SysUtils.Net.isWiFiEnable()) {
                    handleErrWifi();
                }
            }
        };
        postDelay(mPostCheckWifiRunner, 10000);
    }

    private void setConfigerSsidAndStart() {
        try {
            // String.getBytes throws UnsupportedEncodingException when the runtime lacks this
            // charset. The catch then skips straight to the next charset.
            byte[] ssidData = mDataBundler.getSsid().getBytes(mListCharSet[mCurIdx]);
            mConfiger.setWifiSsidAndPwd(
                    ssidData,
                    mDataBundler.getPassword());
            // Stops any earlier attempt before starting the new one, so two charset attempts never
            // run at once.
            mConfigHelper.stopConfig();
            mConfigHelper.startConfig(mConfiger);
        } catch (UnsupportedEncodingException e) {
            Log.SmartConfig.d("can not encode ssid=" + mDataBundler.getSsid()
                    + ", charset=" + mListCharSet[mCurIdx]);
            onNextStep();
        }
    }

    public static void showThisPage(@NonNull Context context) {
        SimpleActivity.startFragment(context, CmpgStyle60ConfigTryCharsetFragment.class);
    }

    private void switchToStep(int cur) {
        // While device login is in progress the step neither advances nor restarts config.
        if (mLoginImpl.isLogging()) {
            return;
        }

        // With three charsets, the third failure sets mCurIdx to 3, so this branch opens the
        // failed page.
        if (cur >= mListCharSet.length) {
            CmpgStyle60ConfigFailedFragment.showThisPage(getContext(),
                    CmpgStyle60ConfigFailedFragment.STYLE_TRY_EVERYTHING);
            finish();
            return;
        }

        mCurIdx = cur;
        // Every row is recomputed because each row's state depends on where it sits relative to
        // the new mCurIdx.
        for (int i = 0; i < mListCharSet.length; ++i) {
            initListItem(i, mListData.get(i));
        }
        // Shows 1-based progress. For example, mCurIdx 1 of 3 charsets reads "2/3".
        mTvTitle.setText(
                String.format(ThemeManager.getString(R.string.bsvw_config_trying_anyway),
                        (mCurIdx + 1) + "/" + TOTAL_IDX));
        updateListDatas(mListData);

        setConfigerSsidAndStart();
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
        mDataBundler = SmartConfigDataBundle.getInstance();
        setErrorInfoEnable(false);

        // When Wi-Fi is off, it asks for Wi-Fi to be turned on and schedules a check of whether
        // that worked.
        if (!SysUtils.Net.isWiFiEnable()) {
            SysUtils.Net.openWiFi();
            postCheckWifiStat();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();

        mRaView = (RadarAnimView) findViewById(R.id.sc_rav);
        mTvTitle = (TextView) findViewById(R.id.tc_tv_desc);

        // On a different SSID the method returns before the list, the helper and the event
        // registration are set up. mConfigHelper then stays null, which onDestroy checks for.
        if (!mDataBundler.getSsid().equals(SysUtils.Net.getWiFiSSID())) {
            handleOtherWifi();
            return;
        }

        if (getActivity() != null && getActivity().getWindow() != null) {
            // Keeps the screen on while the charset attempts run.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setTitle(R.string.bsvw_config_search_device);

        mRaView.setCenterViewVisible(false);
        mRaView.startRtAnim();

        initListView();
        initConfigHelper();
        // The first attempt starts at once. Only later steps wait the 1000 ms delay from
        // posSwitchStat.
        switchToStep(mCurIdx);

        // These three events reach onKitEventReceived until onDestroy unregisters them.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, SmartConfigHelper.EVENT_CONFIG_OK);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, SmartConfigHelper.EVENT_CONFIG_TIMEOUT);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, SmartConfigHelper.EVENT_CONFIG_FAILED);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_try_charset);
    }

    @Override
    public boolean onBackPressed() {
        // Opens the failed page before the default back handling closes this one.
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(),
                CmpgStyle60ConfigFailedFragment.STYLE_TRY_EVERYTHING);
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the events and stops config so no late event can call into a destroyed page.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        if (mConfigHelper != null) {
            mConfigHelper.stopConfig();
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // A failure and a timeout are handled the same way: both move on to the next charset.
        switch (event) {
            case SmartConfigHelper.EVENT_CONFIG_OK:
                onSuccess(handle);
                break;
            case SmartConfigHelper.EVENT_CONFIG_FAILED:
            case SmartConfigHelper.EVENT_CONFIG_TIMEOUT:
                onNextStep();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshNetWorkStat() {
        // Any network state other than Wi-Fi, mobile data included, takes the Wi-Fi error path.
        NetUtil.NetState netState = SysUtils.Net.getNetState();
        if (netState != NetUtil.NetState.WIFI) {
            handleErrWifi();
        }
    }
}
