/*
 * Drives a two-mode light (main light plus night light) from a local ClibQswIrtJpLight state
 * object that each tap edits directly. The page redraws its buttons from that object and passes
 * the tapped view's command tag to mCtrlHandler. The handler's doAction sends the whole object
 * through a native call, first adjusting the delay and night-light fields and then restoring the
 * delay. Kit events received while the page is resumed only ask the handler to refresh. Every
 * method after initDatas dereferences mJpLight without a null check, so they rely on initDatas
 * having returned true.
 */
package com.galmevo.qswhirt.ui.ctrl.jplight;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrtJpLight;
import com.galmevo.qswhirt.data.QswIrtLightJpInfo;
import com.galmevo.qswhirt.dev.QswIrtLightJpDev;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public class QswJpLightControlFragment extends BaseFragment implements KitEventHandler {

    /**
     * Set only when the base device is a QswIrtLightJpDev; afterwards it is used just for the page
     * title.
     */
    private QswIrtLightJpDev mDev;

    /**
     * Shared by the click handler, refreshPageUi and mCtrlHandler; every command sends this whole
     * object, not only the changed field.
     */
    private ClibQswIrtJpLight mJpLight;

    /**
     * Each id is stored as a view tag and passed to mCtrlHandler.onHappened; doAction only tells
     * CMD_DELAY_SEC apart from the others.
     */
    private static final int CMD_POWER = 1;        // 开关位
    private static final int CMD_NIGHT_ONOFF = 2;  // 夜灯开关位
    private static final int CMD_CHANNEL     = 3;  // 通道位
    private static final int CMD_DELAY_SEC   = 4;  // 延迟时长位
    private static final int CMD_LIGHT = 5;  //亮度位

    public static final byte SF_LIGHT_100 = 100;
    public static final byte SF_LIGHT_80 = 80;
    public static final byte SF_LIGHT_60 = 60;
    /**
     * Holds 35, not 40, so mPercent40 is shown selected only when getLight() is exactly 35.
     */
    public static final byte SF_LIGHT_40 = 35;

    /**
     * A tap toggles the channel with "== 1 ? 15 : 1", so any reported value other than 1 displays
     * like channel two and becomes 1 on the next tap.
     */
    public static final byte SF_CHANEL_ONE = 1;   //通道1
    public static final byte SF_CHANEL_TWO = 15; //通道2

    /**
     * Delays are in seconds: 30 * 60 = 1800 and 60 * 60 = 3600.
     */
    public static final int SF_TIME_30 = 30 * 60;
    public static final int SF_TIME_60 = 60 * 60;
    // UI
    private ImageView mPower;
    private TextView mViewChannel;
    /**
     * Per the click handler, mMd6, mMd45, mPercent60 and mPercent40 pick brightness, mNight
     * toggles the night light, and mTm30 and mTm60 pick a delay.
     */
    private View mMd6,mMd45,mPercent60,mPercent40,mTm30,mTm60,mNight;

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregistering on pause stops kit events from refreshing a page that is not shown.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onKitEventReceived(int hid, int evtId, int error) {
        // Every event, whatever its id or error, asks mCtrlHandler to refresh; the handler's
        // doRefresh override below calls onRefreshDataAndUiEvent.
        mCtrlHandler.doCmdRefresh();
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = getBaseDev();
        if (baseDev instanceof QswIrtLightJpDev){
            mDev = (QswIrtLightJpDev) baseDev;
            ClibQswIrtJpLight tdev = mDev.getJpLight();
            if (tdev != null){
                mJpLight = tdev;
            }
        }
        // Returns false when the device has another type or getJpLight returns null.
        return mJpLight != null;
    }

    @Override
    protected void initField() {
        setTitleVisibility(true);
    }

    @Override
    protected void initView() {
        setTitle(UiUtils.Dev.getDevShowName(mDev));
        mPower = (ImageView) findViewById(R.id.qsw_iv_power);
        mMd6 = findViewById(R.id.qsw_tv_light1);
        mMd45 = findViewById(R.id.qsw_tv_light3);
        mNight = findViewById(R.id.qsw_tv_light2);
        mPercent60 = findViewById(R.id.qsw_tv_light5);
        mPercent40 = findViewById(R.id.qsw_tv_light7);
        mTm30 = findViewById(R.id.qsw_tv_light4);
        mTm60 = findViewById(R.id.qsw_tv_light6);
        mViewChannel = (TextView) findViewById(R.id.qsw_tv_light8);
        // The click handler reads these tags back: all four brightness views share CMD_LIGHT, and
        // both delay views share CMD_DELAY_SEC.
        mPower.setTag(CMD_POWER);
        mMd6.setTag(CMD_LIGHT);
        mMd45.setTag(CMD_LIGHT);
        mPercent60.setTag(CMD_LIGHT);
        mPercent40.setTag(CMD_LIGHT);
        mNight.setTag(CMD_NIGHT_ONOFF);
        mViewChannel.setTag(CMD_CHANNEL);
        mTm30.setTag(CMD_DELAY_SEC);
        mTm60.setTag(CMD_DELAY_SEC);
        setOnClickListener(mPower, mMd6, mMd45, mNight, mPercent60, mPercent40, mTm30, mTm60,mViewChannel);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        if (view == mPower){
            // Power and night light exclude each other: a power tap while the night light is on
            // only turns the night light off, leaving main power off.
            if (mJpLight.isNightOnOff()){
                mJpLight.setNightOnOff(false);
            }else {
                mJpLight.setOnOff(!mJpLight.isOnOff());
            }
        }else if (view == mNight){
            // A night tap while main power is on switches power off and the night light on in one
            // step.
            if (mJpLight.isOnOff()){
                mJpLight.setOnOff(false);
                mJpLight.setNightOnOff(true);
            }else {
                mJpLight.setNightOnOff(!mJpLight.isNightOnOff());
            }
        }
        else if (view == mMd6){
            mJpLight.setLight(SF_LIGHT_100);
        }else if (view == mMd45){
            mJpLight.setLight(SF_LIGHT_80);
        }else if (view == mPercent60){
            mJpLight.setLight(SF_LIGHT_60);
        }else if (view == mPercent40){
            mJpLight.setLight(SF_LIGHT_40);
        }else if (view == mTm30){
            // Tapping the active delay clears it. For example, with a delay of 1800 a mTm30 tap
            // sets 0, and with 3600 a mTm30 tap sets 1800.
            mJpLight.setDelaySec(mJpLight.getDelaySec() == SF_TIME_30 ? 0 : SF_TIME_30);
        }else if (view == mTm60){
            mJpLight.setDelaySec(mJpLight.getDelaySec() == SF_TIME_60 ? 0 : SF_TIME_60);
        }else if (view == mViewChannel){
            mJpLight.setChannel(mJpLight.getChannel() == SF_CHANEL_ONE ? SF_CHANEL_TWO : SF_CHANEL_ONE);
        } else return;

        // The UI is redrawn from local state before sending, so it shows the requested state and
        // not a device reply.
        refreshPageUi();
        CommSoundHelper.getInstance().playSound(7);

        // Every branch above handles a view tagged in initView, so the cast finds an Integer.
        Integer cmdTag = (Integer) view.getTag();
        mCtrlHandler.onHappened(cmdTag, null);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The icon turns red for main power only; the night-light state leaves it white.
        mPower.setColorFilter(mJpLight.isOnOff() ? ThemeManager.getColor(R.color.comm_red) : Color.WHITE);
        mMd6.setSelected(mJpLight.getLight() == SF_LIGHT_100);
        mMd45.setSelected(mJpLight.getLight() == SF_LIGHT_80);
        mPercent60.setSelected(mJpLight.getLight() == SF_LIGHT_60);
        mPercent40.setSelected(mJpLight.getLight() == SF_LIGHT_40);
        mNight.setSelected(mJpLight.isNightOnOff());
        mTm30.setSelected(mJpLight.getDelaySec() == SF_TIME_30);
        mTm60.setSelected(mJpLight.getDelaySec() == SF_TIME_60);
        refreshChannelTxt();
        refreshLightPower();
    }

    private void refreshChannelTxt(){
        SpannableStringBuilder builder = new SpannableStringBuilder("CH1/CH2");
        if (mJpLight.getChannel() == SF_CHANEL_ONE){
            // As an ARGB colour, Integer.MAX_VALUE is 0x7FFFFFFF, a half-transparent white.
            // Channel 1 dims "CH2" (chars 4 to 6), and any other channel dims "CH1" (chars 0 to
            // 2).
            builder.setSpan(new ForegroundColorSpan(Integer.MAX_VALUE), 4, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(Integer.MAX_VALUE), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mViewChannel.setText(builder);
    }


    private void refreshLightPower(){
        boolean isPowerOn = mJpLight.isOnOff();
        // While main power is off, the brightness views are faded to 0.6 and disabled, even if the
        // night light is on.
        float alpha = isPowerOn ? 1.0f : 0.6f;
        mMd6.setAlpha(alpha);
        mMd45.setAlpha(alpha);
        mPercent40.setAlpha(alpha);
        mPercent60.setAlpha(alpha);

        mMd6.setEnabled(isPowerOn);
        mMd45.setEnabled(isPowerOn);
        mPercent40.setEnabled(isPowerOn);
        mPercent60.setEnabled(isPowerOn);

    }
    /**
     * Takes command tags from the click handler and refresh requests from kit events.
     */
    private CommCmdHandler mCtrlHandler = new CommCmdHandler() {
        @Override
        protected void doAction(int command, boolean cmdQueued, Object exParams) {
            // 非延时指令发送时延时值置为 -1
            int time = mJpLight.getDelaySec();
            // For example, a brightness tap with a 1800-second delay sends -1 in the delay field
            // and then restores 1800, so the next mTm30 tap still clears it.
            if (command != CMD_DELAY_SEC){
                mJpLight.setDelaySec(-1);
            }

            // Every send overwrites the night-light level with 100, whatever it held before.
            mJpLight.setNightLight(SF_LIGHT_100);

            // The native result is only logged; the local state is not rolled back when the send
            // fails.
            int code = QswIrtLightJpInfo.jniQswLightJpCtrl(mHandle, JniUtil.toJniClassName(ClibQswIrtJpLight.class), mJpLight);
            // 将time值复原
            mJpLight.setDelaySec(time);
            Log.Fragment.d("send jp light ctrl, ret=%d", code);
        }

        @Override
        protected void doRefresh() {
            onRefreshDataAndUiEvent();
        }
    };

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_layout_fragment_jp_light);
    }
}
