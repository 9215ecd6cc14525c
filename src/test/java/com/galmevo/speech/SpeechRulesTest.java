package com.galmevo.speech;

import com.galmevo.speech.data.CustomRegexSpeech;
import com.galmevo.speech.semantic.SemanticEngine;
import com.galmevo.speech.utils.correction.TextCorrectUtils;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.protocol.speech.data.StringMatchResult;
import com.galmevo.wukit.protocol.speech.data.word.ActionItem;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * What a spoken sentence becomes before it controls a device: the everyday rewrites, the words
 * the engine loads from the speech_*.json assets (executor, action, param), the values read by
 * the regex items, and the correction of near-sounding words. No device is needed for these.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRulesTest {

    @Before
    public void setUp() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        SemanticEngine.initEngine();
    }

    @Test
    public void sentenceSplitsIntoExecutorActionAndParam() {
        // executors are tried before actions, so "开关面板" is not read as the action "开";
        // a digit matches a word written with a Chinese one ("第一路")
        assertEquals("[开关面板:EXE_SWITCH_PANEL, 打开:ACTION_POWER, 第1路:PARAM_PATH=1.0]",
                words("开关面板打开第1路"));
        // the longest word wins ("关闭", not "关"); one word names every type it is configured for
        assertEquals("[关闭:ACTION_POWER, 窗帘:EXE_MCB_CURTAIN, 窗帘:EXE_WIFI_CURTAIN]",
                words("关闭窗帘"));
    }

    @Test
    public void valuesAreReadAsTemperaturePercentOrHalf() {
        // temperature is tried before percent, with its whole number ("26.5", not "26" or "2")
        assertEquals("[空调:EXE_CENTER_SUB_CTRL, 26.5度:PARAM_TEMP=26.5]", words("空调26.5度"));
        // Fahrenheit is turned into Celsius; a temperature below zero is marked invalid
        assertEquals("[空调:EXE_CENTER_SUB_CTRL, 77℉:PARAM_TEMP=25.0]", words("空调77℉"));
        assertEquals("[空调:EXE_CENTER_SUB_CTRL, 零下5度:PARAM_TEMP=3.4028235E38 invalid]",
                words("空调零下5度"));
        // percent as digits or said as one hundred; "一半" is half, 50 percent
        assertEquals("[窗帘:EXE_MCB_CURTAIN, 窗帘:EXE_WIFI_CURTAIN, 80%:PARAM_PERCENT=80.0]",
                words("窗帘80%"));
        assertEquals("[窗帘:EXE_MCB_CURTAIN, 窗帘:EXE_WIFI_CURTAIN, 百分之百:PARAM_PERCENT=100.0]",
                words("窗帘百分之百"));
        assertEquals("[窗帘:EXE_MCB_CURTAIN, 窗帘:EXE_WIFI_CURTAIN, 打开:ACTION_POWER, 一半:PARAM_PERCENT=50.0]",
                words("窗帘打开一半"));
    }

    @Test
    public void everydaySayingIsRewrittenToAnAirconCommand() {
        // "too hot" turns the air conditioner's temperature down, which the engine reads as such
        String hot = CustomRegexSpeech.decorateText("太热了！");
        assertEquals("空调温度调低", hot);
        assertEquals("[空调:EXE_CENTER_SUB_CTRL, 温度:ACTION_AIRCON_TEMP, 调低:PARAM_DOWN=0.0]", words(hot));
        assertEquals("空调温度调高", CustomRegexSpeech.decorateText("有点冷了"));
        // only the whole saying is rewritten
        assertNull(CustomRegexSpeech.decorateText("太热了吧"));
    }

    @Test
    public void nearSoundingWordIsCorrectedToAKnownOne() {
        TextCorrectUtils corrector = new TextCorrectUtils();
        corrector.updateWordItems(SemanticEngine.getInstance().getAllSpeechItem());
        // "床帘" sounds as "窗帘"
        assertEquals("打开窗帘一半", corrector.doCorrect("打开床帘一半"));
        // the longest word is tried first: "人体感应器", not "人体感应" and a stray "气"
        assertEquals("人体感应器", corrector.doCorrect("人体感应气"));
        // one-character words are not used: "观" stays, it is not turned into the action "关"
        assertEquals("打开观影模式", corrector.doCorrect("打开观影模式"));
    }

    /** The engine's matches as "word:type", params with their value */
    private static String words(String text) {
        List<String> out = new ArrayList<>();
        for (StringMatchResult result : SemanticEngine.getInstance().matchObjectByString(text)) {
            SpeechItem item = result.getSpeechItem();
            String type;
            if (item instanceof ExecutorItem) {
                type = ((ExecutorItem) item).getExeType().name();
            } else if (item instanceof ActionItem) {
                type = ((ActionItem) item).getActionType().name();
            } else {
                ParamItem param = (ParamItem) item;
                type = param.getParamType().name() + "=" + param.getValue() + (param.isInvalid() ? " invalid" : "");
            }
            out.add(item.getKeyWord() + ":" + type);
        }
        return out.toString();
    }
}
