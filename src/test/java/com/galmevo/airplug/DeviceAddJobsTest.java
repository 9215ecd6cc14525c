package com.galmevo.airplug;

import android.view.View;
import android.widget.TextView;

import com.galmevo.nativestub.SimAccount;
import com.galmevo.nativestub.SimConfig;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wuneng.ui.WunengTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.galmevo.airplug.AppHost.assertSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Adding a device as a user does from the home page: smart config finds the plug waiting near the
 * phone, then the new device is named, gets a password and picks a label on the way, and shows on
 * the home page with its label. A tall screen shows every device of the home page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class DeviceAddJobsTest {
    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void addsAPlugBySmartConfigUnderTheLabelPicked() {
        mHost.tap(com.galmevo.community.R.id.img_home_add);
        mHost.tap("Add device");
        mHost.type(com.galmevo.base.R.id.sc_tv_wifi_ssid, "HomeWiFi");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "wifipass");
        mHost.tap("Start search");
        assertSent("native MultiConfigImpl.jniStartMultiConfig(\"wifipass\", "
                + "ClibSmartConfigSsidInfo{mSsid=[72, 111, 109, 101, 87, 105, 70, 105]})");
        // the success page, then the name, the password and the label
        mHost.tap("Continue");
        typeOnPage("Hall plug");
        mHost.tap("Next");
        typeOnPage("pass8888");
        mHost.tap("Next");
        mHost.tap("Living room");
        mHost.tap("Done");
        assertSent("native Clib.jniModifyNickname(" + SimConfig.HANDLE + ", \"Hall plug\")");
        assertSent("native Clib.jniModifyPassword(" + SimConfig.HANDLE + ", \"pass8888\")");
        assertSent("native CmntyUserInfo.jniBindDevToLabels(" + SimAccount.HOME_HANDLE + ", " + SimConfig.SN
                + ", [" + SimAccount.LABEL_IDS[0] + "])");
        // the new device's page opens; the password page went with its activity, so its 30 s time-out
        // says nothing; back on the home page, the device shows with its label
        assertEquals(WunengTabFragment.class, mHost.page().getClass());
        mHost.run(31000);
        assertFalse(ShadowToast.showedCustomToast("Failed", com.galmevo.base.R.id.bsvw_dlg_toast_text));
        mHost.top().onBackPressed();
        // to the other tab and back, which shows the home page anew (the Me page has a "Home" too)
        mHost.tap("Me");
        mHost.tap(AppHost.first(mHost.top().getWindow().getDecorView(),
                v -> v instanceof TabItemLayout && "Home".equals(((TabItemLayout) v).getText())));
        mHost.run(2000);
        String name = SimAccount.devName(SimConfig.HANDLE);
        mHost.scrollTo(name);
        View item = mHost.view(name);
        while (item.findViewById(com.galmevo.community.R.id.imgv_home_dev_label) == null) {
            item = (View) item.getParent();
        }
        assertTrue(item.findViewById(com.galmevo.community.R.id.imgv_home_dev_label).isShown());
    }

    @Test
    public void passwordSetOnTheWayGivesNoFailureWhileTheLabelIsPicked() {
        mHost.tap(com.galmevo.community.R.id.img_home_add);
        mHost.tap("Add device");
        mHost.type(com.galmevo.base.R.id.sc_tv_wifi_ssid, "HomeWiFi");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "wifipass");
        mHost.tap("Start search");
        mHost.tap("Continue");
        typeOnPage("Hall plug");
        mHost.tap("Next");
        typeOnPage("pass8888");
        mHost.tap("Next");
        // the device took the password; the user takes over 30 s to pick the label
        mHost.run(31000);
        assertFalse(ShadowToast.showedCustomToast("Failed", com.galmevo.base.R.id.bsvw_dlg_toast_text));
    }

    /** Types into the text field of the page on top (the page below it in its activity has one too). */
    private void typeOnPage(String value) {
        ((TextView) AppHost.first(mHost.page().getView(), com.galmevo.base.R.id.bsvw_wdgt_edt_input))
                .setText(value);
    }
}
