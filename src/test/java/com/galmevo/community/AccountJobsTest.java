/*
 * Every test starts from setUp on the login page: the simulated account is reset, the program is
 * launched for 5000 ms and the guide is passed. Tests act only through AppHost taps, typing and
 * simulated waits. Each then checks the exact native call line recorded in NativeStub.sSent, the
 * class of the page on top, or the texts on screen. Jobs on the main page first log in as "user"
 * with "secret", and later calls repeat that account name, for example in the password change and
 * logout lines.
 */
package com.galmevo.community;

import android.support.v4.app.Fragment;

import com.galmevo.airplug.AppHost;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.community.ui.menu.CmtyAccountManageFragment;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.wusms.ui.ui60.WuSmsLogin60Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The account and home jobs, worked as a user does from the login page and the main page: the
 * phone register and password pages, the home page's menu and share button, and the "Me" tab
 * with its home and account pages. A tall screen shows the whole settings list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AccountJobsTest {
    /**
     * Four digits, the length the register page accepts; refusesAPhoneCodeOfTheWrongLength shows
     * that six digits are refused.
     */
    private static final String CODE = "1234";
    /**
     * This is CODE as the library call records it, each character as its byte value ('1' is 49),
     * so the register and reset calls pass the code as bytes and not as a string.
     */
    private static final String CODE_BYTES = "[49, 50, 51, 52]";

    private AppHost mHost;

    /** The program started, past the guide where it shows: the login page. */
    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        // 5000 ms is long enough for the splash to move on, so passGuide finds the guide on top.
        mHost.launch(5000);
        mHost.passGuide();
    }

    @Test
    public void registersAnAccountByPhone() {
        mHost.tap("Register");
        mHost.type(R.id.smsp_edit_login_phone, "13800000009");
        // The code is requested before it is typed, in the order the page asks for them.
        mHost.tap(R.id.smsp_btn_phone_code);
        mHost.type(R.id.smsp_edit_login_code, CODE);
        mHost.tap(R.id.smsp_cbox_agree);
        mHost.tap(R.id.smsp_btn_login);
        mHost.type(R.id.cmty_edit_login_pwd, "pass99");
        mHost.type(R.id.cmty_edit_login_pwd_confirm, "pass99");
        mHost.tap(R.id.cmty_btn_login);
        mHost.run(3000);
        // The order of arguments is checked: the phone, the password, an empty string, the phone
        // again, then the code bytes.
        assertTrue(NativeStub.sSent.contains("native WuSmServiceImpl.jniPhoneCodeRegister(\"13800000009\", "
                + "\"pass99\", \"\", \"13800000009\", " + CODE_BYTES + ")"));
        // Right after registering, the program logs in with the new phone number and password, and
        // that login opens the main page.
        assertTrue(NativeStub.sSent.contains("native CmntyUserInfo.jniUserLogin(\"13800000009\", \"pass99\")"));
        assertEquals(CmpgMainTabFragment.class, mHost.page().getClass());
    }

    @Test
    public void retrievesThePasswordByEmail() {
        mHost.tap("Forgot password");
        mHost.type(R.id.priv_edit_retrieve_account, "user");
        mHost.tap(R.id.priv_btn_retrieve_email);
        // The request carries the account as typed into the retrieve field.
        assertTrue(NativeStub.sSent.contains("native PrivateModule.jniRetrievePwdByEmail(\"user\", 2, \"AirPlug\")"));
        assertEquals(WuSmsLogin60Fragment.class, mHost.page().getClass());
        // the retrieve page, started for a result, hands the login page the account it was sent for
        assertNotNull(mHost.view("The password has been sent to your email"));
    }

    @Test
    public void refusesAPhoneCodeOfTheWrongLength() {
        mHost.tap("Register");
        mHost.type(R.id.smsp_edit_login_phone, "13800000009");
        mHost.tap(R.id.smsp_btn_phone_code);
        mHost.type(R.id.smsp_edit_login_code, "123456");
        // The page is kept before the tap, so assertSame shows that the tap opened nothing.
        Fragment page = mHost.page();
        mHost.tap(R.id.smsp_btn_login);
        assertSame(page, mHost.page());
    }

    @Test
    public void resetsThePasswordByPhoneCode() {
        mHost.tap("Forgot password");
        mHost.tap("By phone");
        mHost.type(R.id.smsp_edit_login_phone, SimAccount.PHONE);
        mHost.tap(R.id.smsp_btn_phone_code);
        mHost.type(R.id.smsp_edit_login_code, CODE);
        mHost.tap(R.id.smsp_btn_login);
        mHost.type(R.id.cmty_modify_pwd_new, "new123");
        mHost.type(R.id.cmty_modify_pwd_confirm, "new123");
        mHost.tap(R.id.cmty_modify_pwd_ok);
        assertTrue(NativeStub.sSent.contains("native WuSmServiceImpl.jniResetPwdByPhoneCode(\"" + SimAccount.PHONE
                + "\", \"new123\", " + CODE_BYTES + ")"));
        assertEquals(WuSmsLogin60Fragment.class, mHost.page().getClass());
    }

    @Test
    public void offersANewCodeAfterTheWaitSpentOnTheEmailTab() {
        mHost.tap("Forgot password");
        mHost.tap("By phone");
        mHost.type(R.id.smsp_edit_login_phone, SimAccount.PHONE);
        mHost.tap(R.id.smsp_btn_phone_code);
        mHost.tap("By email");
        // 61 s of simulated time pass while the email tab shows, so the countdown the phone tab
        // started has to run on without that tab being on screen.
        mHost.run(61000);
        mHost.tap("By phone");
        assertNotNull(mHost.view("Get code"));
        assertTrue(mHost.view("Get code").isEnabled());
    }

    @Test
    public void offersANewBindCodeAfterTheWaitSpentOnThePasswordStep() {
        openMe();
        mHost.tap(R.id.ll_user_info);
        mHost.tap("Phone");
        mHost.type(R.id.smap_edit_modify_phone_pwd, "secret");
        mHost.tap(R.id.smsp_btn_modify_phone_next);
        mHost.type(R.id.smsp_edit_login_phone, "13800000009");
        mHost.tap(R.id.smsp_btn_phone_code);
        // Back returns from the code step to the password step; the wait then passes there before
        // "Next" opens the code step again.
        mHost.top().onBackPressed();
        mHost.run(61000);
        mHost.tap(R.id.smsp_btn_modify_phone_next);
        assertNotNull(mHost.view("Get code"));
        assertTrue(mHost.view("Get code").isEnabled());
    }

    @Test
    public void showsTheAccount() {
        openMe();
        mHost.tap(R.id.ll_user_info);
        assertEquals(CmtyAccountManageFragment.class, mHost.page().getClass());
        // indexOfSubList needs all six texts next to each other and in this order, each label
        // followed by its value, so the values are checked against their labels.
        assertTrue(Collections.indexOfSubList(mHost.texts(),
                Arrays.asList("Account", "user", "Nick name", "user", "Email", "Not bound")) >= 0);
    }

    @Test
    public void changesThePassword() {
        openMe();
        mHost.tap(R.id.ll_user_info);
        mHost.tap("Change password");
        mHost.type(R.id.cmty_modify_pwd_old, "secret");
        mHost.type(R.id.cmty_modify_pwd_new, "secret2");
        mHost.type(R.id.cmty_modify_pwd_confirm, "secret2");
        mHost.tap(R.id.cmty_modify_pwd_ok);
        // The old password sent is the one used to log in, and the account name comes from the
        // logged-in user.
        assertTrue(NativeStub.sSent.contains("native CmntyUserInfo.jniModifyUserPwd(\"user\", \"secret\", \"secret2\")"));
        assertEquals(CmtyAccountManageFragment.class, mHost.page().getClass());
    }

    @Test
    public void logsOut() {
        openMe();
        mHost.tap(R.id.ll_user_info);
        mHost.tap("Log out");
        assertTrue(NativeStub.sSent.contains("native CmntyUserInfo.jniUserLogout(\"user\")"));
        // Logging out leaves the main page and shows the login page again.
        assertEquals(WuSmsLogin60Fragment.class, mHost.page().getClass());
    }

    @Test
    public void renamesTheHome() {
        openMe();
        mHost.tap(R.id.ll_home_manage);
        mHost.tap("Home name");
        mHost.type(R.id.bsvw_dlg_input_edit, "Flat");
        mHost.tap("OK");
        assertTrue(NativeStub.sSent.contains("native CmntyUserInfo.jniModifyCmntyName(1, \"Flat\")"));
    }

    @Test
    public void deletesTheHome() {
        openMe();
        mHost.tap(R.id.ll_home_manage);
        mHost.tap("Delete home");
        // The second tap confirms the delete in its dialog; only then is the call sent.
        mHost.tap("Delete");
        assertTrue(NativeStub.sSent.contains("native CmntyUserInfo.jniDelCmnty(1)"));
        assertEquals(CmpgMainTabFragment.class, mHost.page().getClass());
    }

    @Test
    public void createsAHome() {
        // A new home is made from the home page's title menu, so this test logs in without opening
        // the Me tab.
        mHost.login("user", "secret");
        mHost.tap(R.id.tv_home_title);
        mHost.tap("New home");
        mHost.type(R.id.bsvw_wdgt_edt_input, "Flat");
        mHost.tap(R.id.cmty_create_community_ok);
        assertTrue(NativeStub.sSent.contains("native CmntyUserInfo.jniCreateCmnty(\"Flat\")"));
        assertEquals(CmpgMainTabFragment.class, mHost.page().getClass());
    }

    @Test
    public void sharesTheHome() {
        mHost.login("user", "secret");
        mHost.tap(R.id.img_home_share);
        // 2000 ms let the share code request return and its invite dialog appear.
        mHost.run(2000);
        assertTrue(NativeStub.sSent.contains("native CmntyUserInfo.jniRequestShareCode(1)"));
        assertNotNull(mHost.view("user invites you to join Home"));
    }

    @Test
    public void sendsFeedback() {
        openMe();
        mHost.tap("Feedback");
        mHost.type(R.id.priv_edit_feedback_content, "The light is slow");
        mHost.type(R.id.priv_edit_feedback_contact, "user@example.com");
        mHost.tap(R.id.priv_btn_feedback_commit);
        assertTrue(NativeStub.sSent.contains(
                "native PrivateModule.jniFeedback(1, \"The light is slow\", \"user@example.com\")"));
        // After the feedback is sent, the main page is back on top.
        assertEquals(CmpgMainTabFragment.class, mHost.page().getClass());
    }

    /** Logs in and taps the main page's "Me" tab. */
    private void openMe() {
        // Logging in lands on the main page, where the "Me" tab is shown.
        mHost.login("user", "secret");
        mHost.tap("Me");
    }
}
