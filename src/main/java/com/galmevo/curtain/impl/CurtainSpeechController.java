/*
 * Carries out speech commands on one curtain. updateController points the controller at the device
 * (and its curtain view) before each command. speechControl then turns a power action into a move
 * to a position or an open or close. It turns a pause action into a stop and records each library
 * result against mDev.
 */
package com.galmevo.curtain.impl;

import android.support.annotation.NonNull;

import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * Speech control of one curtain: "open"/"close" (with a percent: move there) and "stop". One
 * instance serves a device; it is pointed at the device before each command.
 */
public class CurtainSpeechController implements WuSpeechController {
    private final ExecutorType mExecutorType;
    private DevInterface mDev;
    private CurtainDev mCurtainDev;

    public CurtainSpeechController(@NonNull ExecutorType executorType) {
        mExecutorType = executorType;
    }

    /**
     * Must come before speechControl; until it has set a non-null curtainDev, every command is
     * ignored.
     */
    public void updateController(DevInterface dev, CurtainDev curtainDev) {
        mDev = dev;
        mCurtainDev = curtainDev;
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return mExecutorType;
    }

    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        // Without a curtain nothing runs and no result is added.
        if (mCurtainDev == null) {
            return;
        }
        if (speechData.hasAction(ActionType.ACTION_POWER)) {
            int ret;
            // A percent takes precedence over on or off, so "open to 40 percent" moves to 40
            // rather than opening fully.
            if (speechData.hasPencentValue()) {
                ret = mCurtainDev.curtainSetLocation((byte) speechData.getPercentValue());
            } else {
                // status 0 opens, 1 closes
                ret = mCurtainDev.curtainSetStatus((byte) (speechData.getPower() ? 0 : 1));
            }
            // The library result, 0 on success, is recorded for the power action against mDev.
            speechData.addResult(mDev, ActionType.ACTION_POWER, ret);
        }
        // Checked separately from power, so one SpeechData holding both runs the move first and
        // the stop second.
        if (speechData.hasAction(ActionType.ACTION_PAUSE)) {
            // Status 3 stops the motor.
            speechData.addResult(mDev, ActionType.ACTION_PAUSE, mCurtainDev.curtainSetStatus((byte) 3));
        }
    }
}
