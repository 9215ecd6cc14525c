package com.galmevo.airplug;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager.LanguageId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The language job: Me, Language, then Chinese (and then French) saves the language and restarts
 * to the main page, and the main page, the settings page and a device page show that language.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobsTest {
    /** The door magnet: gateway slaves' sub type, its ext type. */
    private static final int SLAVE = 30;
    private static final int DOOR_MAGNET = 6;

    private final Context mApp = RuntimeEnvironment.getApplication();
    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    /** Later runs in this JVM start in the language of a fresh install. */
    @After
    public void tearDown() {
        ShareData.sLanguageManager.switchLanguage(mApp, LanguageId.LANG_EN);
    }

    @Test
    public void chineseThenFrenchShowTheMainSettingsAndDevicePagesInThatLanguage() {
        choose(com.galmevo.base.R.string.bsvw_setting_chinese, LanguageId.LANG_ZH, Locale.SIMPLIFIED_CHINESE);
        choose(com.galmevo.base.R.string.bsvw_setting_french, LanguageId.LANG_FR, Locale.FRENCH);
    }

    /** Me, Language, the language on the wheel, OK; then checks the three pages. */
    private void choose(int label, LanguageId id, Locale locale) {
        mHost.tap(text(com.galmevo.community.R.string.cmty_tab_setting));
        mHost.tap(text(com.galmevo.community.R.string.bsvw_setting_language_short));
        mHost.turnWheelTo(text(label));
        mHost.tap(text(com.galmevo.base.R.string.bsvw_comm_ok));
        mHost.run(5000);

        assertEquals(id, ShareData.sUserConfigHelper.getLanguage());
        assertEquals(locale, mApp.getResources().getConfiguration().getLocales().get(0));
        assertTrue(mHost.page() instanceof CmpgMainTabFragment);
        // the main page: its tabs and the home's device list
        shows(com.galmevo.community.R.string.cmty_tab_home);
        shows(com.galmevo.community.R.string.cmty_tab_setting);
        shows(com.galmevo.community.R.string.cmty_home_type_dev);
        // the settings page: its language row names the language chosen
        mHost.tap(text(com.galmevo.community.R.string.cmty_tab_setting));
        shows(com.galmevo.community.R.string.bsvw_setting_language_short);
        shows(label);
        // a device page: the door magnet's state panel, from the home tab (tapped by its place, as
        // the settings page has a row of the same name)
        ((ViewGroup) mHost.top().findViewById(com.galmevo.base.R.id.fmwk_base_tab)).getChildAt(0).performClick();
        mHost.openDevice(SLAVE, DOOR_MAGNET);
        shows(com.galmevo.mcbdoormagnet.R.string.drmg_door_magnet_close);
        shows(com.galmevo.mcbdoormagnet.R.string.drmg_offence);
        mHost.top().onBackPressed();
        mHost.run(1000);
    }

    /** The text of the string in the language shown now. */
    private String text(int id) {
        return mApp.getString(id);
    }

    /** Asserts that the string shows on the screen, in the language shown now and not in English. */
    private void shows(int id) {
        Configuration english = new Configuration(mApp.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        assertNotEquals(mApp.createConfigurationContext(english).getString(id), text(id));
        assertTrue(text(id) + " not in " + mHost.texts(), mHost.view(text(id)) != null || mHost.waitFor(text(id)));
    }
}
