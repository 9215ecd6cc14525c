package com.galmevo.airplug;

import android.widget.EditText;

import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galmevo.airplug.AppHost.assertSent;
import static com.galmevo.airplug.AppHost.first;
import static org.junit.Assert.assertTrue;

/**
 * The switch panels, the fan lamp, the smart socket, the scene panels and the speech panel (gateway
 * slaves) and the pad music player (a Wi-Fi device), as a user works them from the home page: each
 * one's state and a control of its page, a switch panel's line names and timer, a scene key bound
 * to a linkage rule, the nine keys of the central scene panel of ext type 117, the speech panel's
 * commands fetched from the template server, and a rename through the home page's menu. The
 * sound scene panel (154) opens the same pages as 179 and takes the same paths. A tall screen
 * shows every device of the home page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PanelJobsTest {
    private static final int WIFI = 21;
    private static final int SLAVE = 30;
    private static final int SWITCH_PANEL = 120;
    private static final int SWITCH_PANEL_LHX = 121;
    private static final int SWITCH_PANEL_HK = 122;
    private static final int FAN_LAMP = 156;
    private static final int SOCKET = 180;
    private static final int SCENE_PANEL = 99;
    private static final int SCENE_PANEL_NINE_KEYS = 117;
    private static final int SCENE_PANEL_T10 = 179;
    private static final int SPEECH_PANEL = 112;
    private static final int PAD_MUSIC = 110;
    /** The home's linkage rule that a key binds first (the rule wheel's first), and the gateway's sn. */
    private static final int RULE_ID = 1;
    private static final long GATEWAY_SN = 200000000001L;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void switchPanelLineTwoTurnsOn() {
        int handle = open(SLAVE, SWITCH_PANEL);
        assertTrue(mHost.texts().containsAll(Arrays.asList("1", "2", "3", "All on", "All off")));
        mHost.tap("2");
        assertSent("native SwitchPanelSlave.jniSwpnCtrlWithMask(" + handle + ", 2, -3)");
    }

    @Test
    public void switchPanelAllLinesTurnOn() {
        int handle = open(SLAVE, SWITCH_PANEL_LHX);
        mHost.tap("All on");
        assertSent("native SwitchPanelSlave.jniSwpnOnOff(" + handle + ", 15)");
    }

    @Test
    public void switchPanelNamesItsLines() {
        int handle = open(SLAVE, SWITCH_PANEL_HK);
        mHost.tapBarButton(0);
        // the three lines' fields, top to bottom: the first renamed, the second left, the third blanked
        List<EditText> edits = new ArrayList<>();
        first(mHost.page().getView(), v -> v instanceof EditText && !edits.add((EditText) v));
        edits.get(0).setText("Lamp");
        edits.get(2).setText("  ");
        mHost.tap("Complete");
        long sn = SimAccount.devDigest(handle).mSn;
        String renamed = "native Clib.jniDictSetValue(\"" + sn + "\", 0, \"Lamp\", 0)";
        assertSent(renamed);
        for (String line : NativeStub.sSent) {
            assertTrue(line, !line.startsWith("native Clib.jniDictSetValue(") || line.equals(renamed));
        }
    }

    @Test
    public void switchPanelTakesATimer() {
        int handle = open(SLAVE, SWITCH_PANEL);
        mHost.tap("Timer");
        mHost.tapBarButton(0);
        // a timer at a point of time (not a period) that turns the panel on
        mHost.tap("Timer");
        mHost.tap("Save");
        assertSent("native BaseTimerInfo.jniMcbTimerSet(" + handle + ", \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=0, mEnable=true, mType=1, mHour=0, mMin=0, mWeek=0, mDuration=0})");
    }

    @Test
    public void fanLampRunsAtHighSpeed() {
        // its page shows the lamp and fan as pictures only: the home page tells the state
        mHost.scrollTo(SimAccount.devName(SimAccount.devDigest(SLAVE, FAN_LAMP).mHandle));
        assertTrue(mHost.texts().contains("Lamp on"));
        int handle = open(SLAVE, FAN_LAMP);
        mHost.tap(com.galmevo.switchpanel.R.id.swpn_fanlamp_wind_high);
        assertSent("native SwitchPanelSlave.jniSwpnCtrlWithMask(" + handle + ", 8, -9)");
    }

    @Test
    public void socketSwitchesOff() {
        int handle = open(SLAVE, SOCKET);
        assertTrue(mHost.texts().contains("On"));
        mHost.tap(com.galmevo.switchpanel.R.id.swpn_ys_socket_power);
        assertSent("native SwitchPanelSlave.jniSwpnCtrlWithMask(" + handle + ", 0, -2)");
        assertTrue(mHost.texts().contains("Off"));
    }

    @Test
    public void scenePanelKeyIsBoundToARule() {
        int handle = open(SLAVE, SCENE_PANEL);
        mHost.tap("Scene 1");
        // the rule wheel, then the key's name page
        mHost.tap("OK");
        mHost.tap("Complete");
        assertSent(bindLine(handle));
    }

    @Test
    @Config(qualifiers = "+xxhdpi")
    public void scenePanelShowsItsNineKeys() {
        open(SLAVE, SCENE_PANEL_NINE_KEYS);
        // three rows of three keys, each a third of the list's height, on a phone's screen
        assertTrue(mHost.texts().containsAll(Arrays.asList("Scene 1", "Scene 5", "Scene 9")));
    }

    @Test
    public void t10ScenePanelKeyIsBoundToARule() {
        int handle = open(SLAVE, SCENE_PANEL_T10);
        assertTrue(mHost.texts().containsAll(Arrays.asList("1", "2", "3", "4")));
        mHost.tap("1");
        mHost.tap("OK");
        mHost.tap("Complete");
        assertSent(bindLine(handle));
    }

    @Test
    public void speechPanelListsTheCommandsOfItsTemplate() {
        open(SLAVE, SPEECH_PANEL);
        assertSent("native McbSpeechPanelInfo.jniQueryVoiceTemplate(1, 1, 1, 1)");
        // fetched from the template server
        assertTrue(mHost.waitFor("Lights off"));
        assertTrue(mHost.texts().contains("Lights on"));
    }

    @Test
    public void musicPlaysTheNextSongAndPauses() {
        // a home tap shows the player, the pad music's quick-control panel
        int handle = SimAccount.devDigest(WIFI, PAD_MUSIC).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.tap(SimAccount.devName(handle));
        assertTrue(mHost.texts().contains("Song 1"));
        mHost.tap(com.galmevo.base.R.id.imgv_bottom_right);
        assertSent("native PadMusicDev.jniPadMusicSetPlayObj(" + handle + ", 1, 2, 0, \"\")");
        assertTrue(mHost.texts().contains("Song 2"));
        mHost.tap(com.galmevo.base.R.id.imgv_btn_power);
        assertSent("native PadMusicDev.jniPadMusicPlay(" + handle + ", false)");
    }

    @Test
    public void aPanelIsRenamedFromTheHomePage() {
        int handle = SimAccount.devDigest(SLAVE, SWITCH_PANEL).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, " Hall switch ");
        mHost.tap(com.galmevo.base.R.id.bsvw_ok);
        assertSent("native MacbeeSlave.jniModifySlaveName(" + handle + ", \"Hall switch\")");
    }

    /** Taps the device of the sub and ext type on the home page; its handle. */
    private int open(int subType, int extType) {
        return mHost.openDevice(subType, extType);
    }

    /** The printed rule that binds the panel's first key to the rule. */
    private static String bindLine(int handle) {
        return "native LnkgInfo.jniLnkgRuleAdd(" + SimAccount.HOME_HANDLE + ", " + SimAccount.HOME_ID + ", 0, "
                + "\"{\"exec\":[{\"exec_rule\":[" + RULE_ID + "]}],\"rule_version\":0,\"scene_panel\":[{"
                + "\"device\":\"scene panel\",\"if_result\":[{\"config_name\":\"key_pad\",\"value\":1}],"
                + "\"if_sn\":[{\"master_sn\":" + GATEWAY_SN + ",\"slave_sn\":[" + SimAccount.devDigest(handle).mSn
                + "]}],\"select_type\":0}]}\")";
    }
}
