/*
 * Wraps the executor, action and parameter lists given at construction and holds them as passed.
 * Controllers read actions and parameters through typed getters. The parameter getters all go
 * through findParam, which scans the parameters in order and returns the first whose type is among
 * those asked for. While executing, controllers set the current device and call addResult for each
 * action; the result getters then summarise that list, with code 0 meaning success.
 */
package com.galmevo.wukit.protocol.speech.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.data.ExecuteData;
import com.galmevo.wukit.protocol.speech.data.word.ActionItem;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ParamType;

import java.util.ArrayList;
import java.util.List;

/**
 * One speech command handed to the controllers: the executor, its actions and parameters, and
 * the result each controlled device reports per action. Parameter getters read the first
 * parameter of the asked type and fall back to 0, false or null.
 */
public class SpeechData {
    private ExecutorItem mExecutor;
    private List<ActionItem> mActions;
    private List<ParamItem> mParams;
    /** 当前被控制的设备 */
    private DevInterface mDevInterface;
    /**
     * Appended to by addResult in reporting order and never cleared here, so one SpeechData
     * gathers the results of every device it was used for.
     */
    private List<Result> mResults = new ArrayList<>();

    private static class Result {
        DevInterface mDev;
        ActionType mAction;
        int mCode;

        Result(DevInterface dev, ActionType action, int code) {
            mDev = dev;
            mAction = action;
            mCode = code;
        }
    }

    public SpeechData(@NonNull ExecutorItem executor, @NonNull List<ActionItem> actions,
                      @NonNull List<ParamItem> params) {
        mExecutor = executor;
        mActions = actions;
        mParams = params;
    }

    /**
     * Keeps v within [min, max].
     */
    public static float rangValue(float v, float min, float max) {
        // For example, rangValue(35, 16, 30) gives 30 and rangValue(10, 16, 30) gives 16.
        return v < min ? min : (v > max ? max : v);
    }

    @NonNull
    public ExecutorItem getExecutor() {
        return mExecutor;
    }

    @NonNull
    public ExecuteData getExecuteData() {
        return mExecutor.getExecuteData();
    }

    @NonNull
    public List<ActionItem> getActionItems() {
        return mActions;
    }

    @NonNull
    public List<ParamItem> getParamItems() {
        return mParams;
    }

    public void setDevInterface(DevInterface devInterface) {
        mDevInterface = devInterface;
    }

    // ---------------------- actions ----------------------

    public boolean hasAction(@NonNull ActionType type) {
        return findActionItem(type) != null;
    }

    @Nullable
    public ActionItem findActionItem(@NonNull ActionType type) {
        // Returns the first action of the type in list order; later actions of the same type are
        // not seen.
        for (ActionItem item : mActions) {
            if (item.getActionType() == type) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    public ActionItem getFirstAction() {
        return mActions.isEmpty() ? null : mActions.get(0);
    }

    // ---------------------- params ----------------------

    @Nullable
    public ParamItem getFirstParamItem() {
        return mParams.isEmpty() ? null : mParams.get(0);
    }

    @Nullable
    private ParamItem findParam(ParamType... types) {
        // The outer loop walks the parameters, so the earliest parameter matching any of the given
        // types wins, whatever order the types are passed in. For example, parameters [OFF, ON]
        // searched with (ON, OFF) return OFF.
        for (ParamItem item : mParams) {
            for (ParamType type : types) {
                if (item.getParamType() == type) {
                    return item;
                }
            }
        }
        return null;
    }

    private int getIntValue(ParamType type) {
        ParamItem item = findParam(type);
        // A missing parameter reads as 0, the same as a spoken 0, so callers use the matching has
        // method when 0 is a meaningful value.
        return item != null ? (int) item.getValue() : 0;
    }

    private String getKeyWord(ParamType type) {
        ParamItem item = findParam(type);
        return item != null ? item.getKeyWord() : null;
    }

    /**
     * True for on, false for off or when no on/off parameter was given.
     */
    public boolean getPower() {
        ParamItem item = findParam(ParamType.PARAM_ON, ParamType.PARAM_OFF);
        // Whichever of on or off was spoken first decides; parameters [ON, OFF] give true.
        return item != null && item.getParamType() == ParamType.PARAM_ON;
    }

    /**
     * On or off by a little or gradually, as in "打开一点".
     */
    public boolean hasTrendPower() {
        // Needs both a "little" parameter and an on or off parameter; "little" alone is not
        // enough.
        return findParam(ParamType.PARAM_LITTLE) != null
                && findParam(ParamType.PARAM_ON, ParamType.PARAM_OFF) != null;
    }

    public boolean getTrendPower() {
        // Uses the same lookup as getPower, so the direction of a trend power comes from the first
        // on/off parameter.
        return getPower();
    }

    /**
     * A relative change, up or down.
     */
    public boolean hasTrendTransfor() {
        return findParam(ParamType.PARAM_UP, ParamType.PARAM_DOWN) != null;
    }

    public boolean getTrendTrandforUp() {
        ParamItem item = findParam(ParamType.PARAM_UP, ParamType.PARAM_DOWN);
        // Whichever of up or down comes first decides; the result is also false when neither was
        // given, so check hasTrendTransfor first.
        return item != null && item.getParamType() == ParamType.PARAM_UP;
    }

    /**
     * The spoken word for the upward change, "调高" when none was spoken.
     */
    public String getTrendUpString() {
        String word = getKeyWord(ParamType.PARAM_UP);
        return word != null ? word : "调高";
    }

    public String getTrendDownString() {
        String word = getKeyWord(ParamType.PARAM_DOWN);
        // Falls back to "调低" when no down parameter carries a word.
        return word != null ? word : "调低";
    }

    public boolean hasPencentValue() {
        return findParam(ParamType.PARAM_PERCENT) != null;
    }

    public int getPercentValue() {
        return getIntValue(ParamType.PARAM_PERCENT);
    }

    public int getInt() {
        return getIntValue(ParamType.PARAM_NUMBER);
    }

    /**
     * Degrees Celsius.
     */
    public float getTemp() {
        ParamItem item = findParam(ParamType.PARAM_TEMP);
        // Gives 0 when no temperature was given, which cannot be told apart here from a spoken 0
        // degrees.
        return item != null ? item.getValue() : 0;
    }

    public boolean hasTempMode() {
        return findParam(ParamType.PARAM_MODE) != null;
    }

    /**
     * One of ParamItem.SP_MODE_*.
     */
    public int getTempMode() {
        return getIntValue(ParamType.PARAM_MODE);
    }

    public String getTempModeString() {
        return getKeyWord(ParamType.PARAM_MODE);
    }

    /**
     * One of ParamItem.SP_WIND_*.
     */
    public int getDataSpeed() {
        return getIntValue(ParamType.PARAM_SPEED);
    }

    public String getLightColorString() {
        return getKeyWord(ParamType.PARAM_COLOR);
    }

    public String getLightModeString() {
        return getKeyWord(ParamType.PARAM_LIGHT_MODE);
    }

    public boolean hasSwitchPath() {
        return findParam(ParamType.PARAM_PATH) != null;
    }

    /**
     * Counts from 1.
     */
    public int getSwitchPath() {
        // Gives 0 when no path parameter was given, a value no path takes since paths count from
        // 1; hasSwitchPath tells the two apart.
        return getIntValue(ParamType.PARAM_PATH);
    }

    // ---------------------- results ----------------------

    /**
     * Records the return code of one action on one device; 0 is success.
     */
    public void addResult(DevInterface dev, @NonNull ActionType action, int code) {
        mResults.add(new Result(dev, action, code));
    }

    public boolean hasResultAction() {
        return !mResults.isEmpty();
    }

    /**
     * Compares every result's action with the first one's: two results of one action type give
     * true, mixed types give false, and no results give false.
     */
    public boolean hasOnlyOneResultAction() {
        if (mResults.isEmpty()) {
            return false;
        }
        ActionType action = mResults.get(0).mAction;
        for (Result result : mResults) {
            if (result.mAction != action) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as one device returned 0, even if others failed.
     */
    public boolean hasControlOkResult() {
        for (Result result : mResults) {
            if (result.mCode == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0 if any device succeeded, -5 when no result was recorded, otherwise the first result's
     * code.
     */
    public int getResultCode() {
        if (mResults.isEmpty()) {
            return -5;
        }
        // For example, codes [-1, 0] give 0, and codes [-3, -1] give -3, the first code.
        return hasControlOkResult() ? 0 : mResults.get(0).mCode;
    }

    /**
     * Devices that reported a result, each once, in reporting order.
     */
    @NonNull
    public List<DevInterface> getResultDevList() {
        List<DevInterface> devs = new ArrayList<>();
        for (Result result : mResults) {
            // Null devices are skipped, and contains uses equals, so a device that reported
            // several actions appears once, at its first position.
            if (result.mDev != null && !devs.contains(result.mDev)) {
                devs.add(result.mDev);
            }
        }
        return devs;
    }
}
