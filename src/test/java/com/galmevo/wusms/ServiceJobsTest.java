package com.galmevo.wusms;

import android.os.Bundle;
import android.view.ViewGroup;

import com.galmevo.airplug.AppHost;
import com.galmevo.airplug.wxapi.WXPayEntryActivity;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager.LanguageId;
import com.galmevo.wusms.ui.SmsPushBuyPageFragment;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The SMS push service's jobs, worked from its page in the settings tab. The service is offered
 * in Chinese only, so the user has the app in Chinese: its texts are read in that language.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private static final int SETTINGS_TAB = 2;
    /** Gateway slaves' sub type and the door magnet's ext type. */
    private static final int SLAVE = 30;
    private static final int DOOR_MAGNET = 6;
    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        // as choosing Chinese on the settings page's Language row does (its wheel dialog turns only
        // with drawn frames, which this host does not draw)
        ShareData.sLanguageManager.switchLanguage(RuntimeEnvironment.getApplication(),
                LanguageId.LANG_ZH);
        mHost.startLoggedIn();
        mHost.tap(((ViewGroup) mHost.top().findViewById(R.id.fmwk_base_tab)).getChildAt(SETTINGS_TAB));
        mHost.tap(text(R.string.smsp_sms_push));
    }

    /** The text of the resource in the app's language. */
    private String text(int id, Object... args) {
        return mHost.top().getString(id, args);
    }

    /** Later runs in this JVM start in the language of a fresh install. */
    @After
    public void tearDown() {
        ShareData.sLanguageManager.switchLanguage(RuntimeEnvironment.getApplication(),
                LanguageId.LANG_EN);
    }

    @Test
    public void mainPageListsTheHomeAndQueriesItsPushSwitch() {
        assertTrue(mHost.texts().contains(text(R.string.smsp_home_creator, "Home")));
        assertTrue(NativeStub.sSent.contains("native WuSmServiceImpl.jniQueryHomePushOnOff(1, [1])"));
    }

    @Test
    public void buyingAPackageOrdersItAndIsRefusedUnpaid() {
        mHost.tap(text(R.string.smsp_open_sms_alarm_push));
        mHost.tap(text(R.string.smsp_buy_now));
        String order = NativeStub.sSent.get(NativeStub.sSent.size() - 1);
        assertTrue(order, order.startsWith("native WuSmServiceImpl.jniUploadPayConfig(")
                && order.contains("\"goods_id\":\"sms100\",\"pay_type\":\"AliPay\""));
        assertTrue(ShadowToast.showedCustomToast(text(R.string.smsp_pay_user_cancel), R.id.bsvw_dlg_toast_text));
    }

    @Test
    public void aWeChatPaymentThatSucceedsClosesTheBuyPage() {
        mHost.tap(text(R.string.smsp_open_sms_alarm_push));
        assertEquals(SmsPushBuyPageFragment.class, mHost.page().getClass());
        // WeChat hands the program's pay entry its answer: paid
        Bundle paid = new Bundle();
        new PayResp().toBundle(paid);
        paid.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = paid;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        mHost.run(2000);
        assertTrue(ShadowToast.showedCustomToast(text(R.string.smsp_pay_succ), R.id.bsvw_dlg_toast_text));
        assertTrue(mHost.page().getClass() != SmsPushBuyPageFragment.class);
    }

    @Test
    public void membersPageSavesEachMembersPushSwitch() {
        mHost.tap(text(R.string.smsp_home_creator, "Home"));
        mHost.tap(text(R.string.smsp_push_member));
        // the owner is listed first: his switch goes off
        mHost.tap(R.id.chb_push_check);
        mHost.tap(text(R.string.bsvw_comm_ok));
        assertTrue(NativeStub.sSent.contains("native WuSmServiceImpl.jniConfigHomePushMember(1, "
                + "[ClibPushMemberSetReq{mHomeId=1, mMembers=["
                + "ClibPushMemItemReq{mUserId=1, mPhoneNumber=null, mOnOff=false}, "
                + "ClibPushMemItemReq{mUserId=2, mPhoneNumber=null, mOnOff=false}]}])"));
        assertTrue(ShadowToast.showedCustomToast(text(R.string.smsp_save_config_succ), R.id.bsvw_dlg_toast_text));
    }

    @Test
    public void alarmSettingsPageSavesTheChosenPushMode() {
        mHost.tap(text(R.string.smsp_home_creator, "Home"));
        mHost.tap(text(R.string.smsp_alarm_message));
        mHost.tap(text(R.string.smsp_alarm_push_mode));
        mHost.tap(text(R.string.smsp_alarm_mode_emergency));
        mHost.tap(text(R.string.bsvw_comm_ok));
        assertTrue(NativeStub.sSent.contains("native WuSmServiceImpl.jniConfigHomePushAlarm(1, "
                + "ClibPushDevAlarmReq{mHomeId=1, mAlarmType=1, mAlarmItems=null})"));
        assertTrue(ShadowToast.showedCustomToast(text(R.string.smsp_save_config_succ), R.id.bsvw_dlg_toast_text));
    }

    @Test
    public void deviceStatePageNamesTheDoorMagnetsAlarms() {
        int handle = SimAccount.devDigest(SLAVE, DOOR_MAGNET).mHandle;
        mHost.tap(text(R.string.smsp_home_creator, "Home"));
        mHost.tap(text(R.string.smsp_alarm_message));
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.tap(SimAccount.devName(handle));
        // the door magnet's alarm types, by name alone
        assertTrue(mHost.texts().toString(),
                mHost.texts().containsAll(Arrays.asList("门已打开", "门已关闭", "异常震动", "强行开锁", "电量低")));
    }
}
