package com.galmevo.wusms;

import android.view.ViewGroup;

import com.galmevo.airplug.AppHost;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager.LanguageId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/**
 * The SMS push service's jobs, worked from its page in the settings tab. The service is offered
 * in Chinese only, so the user has the app in Chinese (the app's strings are English either way).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private static final int SETTINGS_TAB = 2;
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
        mHost.tap("SMS push");
    }

    /** Later runs in this JVM start in the language of a fresh install. */
    @After
    public void tearDown() {
        ShareData.sLanguageManager.switchLanguage(RuntimeEnvironment.getApplication(),
                LanguageId.LANG_EN);
    }

    @Test
    public void mainPageListsTheHomeAndQueriesItsPushSwitch() {
        assertTrue(mHost.texts().contains("Home (owner)"));
        assertTrue(NativeStub.sSent.contains("native WuSmServiceImpl.jniQueryHomePushOnOff(1, [1])"));
    }

    @Test
    public void buyingAPackageOrdersItAndIsRefusedUnpaid() {
        mHost.tap("Open SMS alarm push");
        mHost.tap("Buy now");
        String order = NativeStub.sSent.get(NativeStub.sSent.size() - 1);
        assertTrue(order, order.startsWith("native WuSmServiceImpl.jniUploadPayConfig(")
                && order.contains("\"goods_id\":\"sms100\",\"pay_type\":\"AliPay\""));
        assertTrue(ShadowToast.showedCustomToast("Payment cancelled", R.id.bsvw_dlg_toast_text));
    }

    @Test
    public void membersPageSavesEachMembersPushSwitch() {
        mHost.tap("Home (owner)");
        mHost.tap("Push members");
        // the owner is listed first: his switch goes off
        mHost.tap(R.id.chb_push_check);
        mHost.tap("OK");
        assertTrue(NativeStub.sSent.contains("native WuSmServiceImpl.jniConfigHomePushMember(1, "
                + "[ClibPushMemberSetReq{mHomeId=1, mMembers=["
                + "ClibPushMemItemReq{mUserId=1, mPhoneNumber=null, mOnOff=false}, "
                + "ClibPushMemItemReq{mUserId=2, mPhoneNumber=null, mOnOff=false}]}])"));
        assertTrue(ShadowToast.showedCustomToast("Saved", R.id.bsvw_dlg_toast_text));
    }

    @Test
    public void alarmSettingsPageSavesTheChosenPushMode() {
        mHost.tap("Home (owner)");
        mHost.tap("Alarm messages");
        mHost.tap("Push mode");
        mHost.tap("Emergency alarms");
        mHost.tap("OK");
        assertTrue(NativeStub.sSent.contains("native WuSmServiceImpl.jniConfigHomePushAlarm(1, "
                + "ClibPushDevAlarmReq{mHomeId=1, mAlarmType=1, mAlarmItems=null})"));
        assertTrue(ShadowToast.showedCustomToast("Saved", R.id.bsvw_dlg_toast_text));
    }
}
