package com.galmevo.speech;

import android.content.Intent;

import com.galmevo.airplug.AppHost;
import com.galmevo.base.api.UiShareData;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The speech and push jobs of the running program: a spoken command through the float ball, and
 * a push token from JPush.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechJobsTest {
    private static final int SLAVE = 30;
    private static final int CURTAIN = 181;
    private static final int BATTERY_CURTAIN = 182;
    private static final int CENTER_CTRL = 235;
    private static final int WIFI = 21;
    private static final int PLUG = 130;
    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        // the ball manager that the program made at its start in an earlier run of this JVM went
        // with that run's application: made anew for this one, as a fresh process would
        UiShareData.sSpeechBallManager = null;
        SpeechModule.registerSpeechFloatball();
        mHost.startLoggedIn();
    }

    @Test
    public void spokenCommandIsUnderstoodAndAnsweredOnScreen() {
        mHost.tap("Speak");
        // the iFlytek stand-in hears the words written to it: "open the curtain"
        byte[] words = "打开窗帘".getBytes(StandardCharsets.UTF_8);
        SpeechRecognizer.getRecognizer().writeAudio(words, 0, words.length);
        mHost.run(200);
        // the engine finds the home's two curtains and opens both ("OK, the curtains are open", in
        // one of the wordings that the replies take in turn)
        assertTrue(mHost.texts().contains("打开窗帘"));
        assertTrue(mHost.texts().contains("好的，已为你打开窗帘。")
                || mHost.texts().contains("好的，窗帘已成功打开。"));
        for (int ext : new int[] {CURTAIN, BATTERY_CURTAIN}) {
            assertTrue(NativeStub.sSent.contains("native McbCurtainSlave.jniMcbSetStatus("
                    + SimAccount.devDigest(SLAVE, ext).mHandle + ", 0)"));
        }
    }

    @Test
    public void spokenCommandsReachTheSubAirConditionerAndThePlugs() {
        // the page's own example: the center controller's sub air conditioner is set to 26 C
        assertTrue(say("空调温度调到26度").contains("空调温度已设置为26度"));
        // in this brand's half degrees, as its control page sends it
        AppHost.assertSent("native CenterCtrlInfo.jniCtrlTemp("
                + SimAccount.devDigest(SLAVE, CENTER_CTRL).mHandle + ", 1, 52)");
        // "switch the plugs off"
        say("关闭智能管家");
        AppHost.assertSent("native WunengDev.jniCtrlPower("
                + SimAccount.devDigest(WIFI, PLUG).mHandle + ", false)");
    }

    /**
     * Taps the ball and speaks the words (the iFlytek stand-in hears the words written to it);
     * gives the texts shown with the reply, then lets the page close after it.
     */
    private List<String> say(String command) {
        mHost.tap("Speak");
        byte[] words = command.getBytes(StandardCharsets.UTF_8);
        SpeechRecognizer.getRecognizer().writeAudio(words, 0, words.length);
        mHost.run(200);
        List<String> shown = mHost.texts();
        mHost.run(3000);
        return shown;
    }

    @Test
    public void newJPushTokenResetsTheDevicesRegistrationsForIt() {
        // as JPush hands on the phone's token (its stand-in registers nothing: no app key is set)
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("cn.jpush.android.intent.REGISTRATION")
                        .putExtra("cn.jpush.android.REGISTRATION_ID", "jpush-token-1"));
        mHost.run(500);
        // the library drops every device's push registration for the token (first run)
        assertTrue(NativeStub.sSent.contains(
                "native ClibApnsPushInfo.jniResetPushApns(\"jpush-token-1\")"));
    }
}
