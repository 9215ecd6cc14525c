/*
 * Wraps the outcome of a speech command, built from a semantic result (SpeechData), a bare result
 * code, or fixed default words, and turns it into a reply sentence and a list of controlled
 * devices. packtResultList merges several results into one, choosing which result supplies the
 * reply and gathering devices without repeated serial numbers. getResultWords builds the reply
 * once and caches it. Default words come first, then a mapped semantic result code, then a message
 * for the single result action, and otherwise a generic success or failure sentence. getRcCode
 * derives its code from SpeechData whenever that is present.
 */
package com.galmevo.speech.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.data.word.ActionItem;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

import java.util.ArrayList;
import java.util.List;

public class ResultData {
    /**
     * Semantic result; null when built from a code or from default words.
     */
    private SpeechData mSpeechData;
    /**
     * Ignored by getRcCode while mSpeechData is set, but still used as the reply code when no
     * result action is found.
     */
    private int mRcCode;
    /**
     * Set only by packtResultList on the result it returns.
     */
    private List<DevInterface> mCtrlDevList;
    /**
     * Cache for getResultWords; filled on first call.
     */
    private String mResultWords;
    /**
     * Fixed reply that overrides every other way of building words when non-empty.
     */
    private String mDefWords;


    public ResultData(int rcCode) {
        mRcCode = rcCode;
    }

    public ResultData(@NonNull SpeechData speechData) {
        mSpeechData = speechData;
        // This code is what buildResultWords reports when the speech data has no result action.
        mRcCode = -9999;
    }

    /**
     * mRcCode stays at the int default 0 here, so getRcCode returns 0 for such objects.
     */
    public ResultData(String defWords) {
        mDefWords = defWords;
    }

    /**
     * Returns one of the input objects, modified in place, unless the list is empty.
     */
    public static ResultData packtResultList(@NonNull List<ResultData> results) {
        if (results.size() == 0) {
            return new ResultData(-9999);
        }

        // The first element is the default choice even if it has no device list, so it can be
        // returned when no result supplies devices.
        ResultData resultData = results.get(0);
        List<DevInterface> packtDevList = new ArrayList<>();
        int i = 0;
        for (; i < results.size(); ++i) {
            ResultData result = results.get(i);
            List<DevInterface> devList = result.mSpeechData != null ?
                    result.mSpeechData.getResultDevList() : null;
            // Results with no speech data or no device list are skipped: they neither add devices
            // nor replace the chosen result.
            if (devList == null) {
                continue;
            }

            // The choice changes only while the current one has a negative code, so the first
            // non-negative result with devices wins. For codes -10000, 0, 0, all with devices, the
            // second result is chosen.
            if (resultData.mRcCode < 0 && result.getRcCode() >= 0) {
                resultData = result;
            }

            // New devices are checked only against packtDevList, which gains this result's devices
            // after the inner loop.
            List<DevInterface> addList = new ArrayList<>(devList.size());
            boolean isExist;
            for (DevInterface dev : devList) {
                isExist = false;
                for (DevInterface exsitDev : packtDevList) {
                    // Devices count as the same when getSn values compare equal with ==.
                    if (exsitDev.getSn() == dev.getSn()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    addList.add(dev);
                }
            }

            packtDevList.addAll(addList);
        }

        // The merged list replaces any earlier device list on the chosen object.
        resultData.mCtrlDevList = packtDevList;
        return resultData;
    }

    /**
     * 将语义结果码转换为自定义错误码, 无对应时返回-1
     */
    private int resultCodeToRcCode(int resultCode) {
        // -1 is the "no mapping" marker that buildResultWords tests for. For example, -14 maps to
        // -9995 and 0 maps to -1.
        switch (resultCode) {
            case -28:
                return -9990;
            case -14:
                return -9995;
            case -5:
                return -9999;
            case -2:
                return -9989;
            default:
        }

        return -1;
    }

    public String getResultWords() {
        // A null result is not cached, so it would be rebuilt on each call.
        if (mResultWords == null) {
            mResultWords = buildResultWords();
        }
        return mResultWords;
    }

    public int getRcCode() {
        if (mSpeechData == null) {
            return mRcCode;
        }

        // Only 0 and -5 keep a specific meaning. Any other semantic code, such as -14, becomes
        // -10000.
        int resultCode = mSpeechData.getResultCode();
        switch (resultCode) {
            case 0:
                return 0;
            case -5:
                return -9999;
            default:
                return -10000;
        }
    }

    private String buildResultWords() {
        // An empty default string falls through to the normal building steps.
        if (mDefWords != null && !mDefWords.isEmpty()) {
            return mDefWords;
        }

        // 没有语义结果单元
        if (mSpeechData == null) {
            return SpeechFeedBack.getFormatRcCodeStr(mRcCode, null, null);
        }

        // 是否有控制成功的结果
        boolean isOkSmart = mSpeechData.hasControlOkResult();

        // 结果码转换
        int resultCode = resultCodeToRcCode(mSpeechData.getResultCode());
        String executName = mSpeechData.getExecutor().getExecutorName();

        // The first action and the first parameter are used both for the not-supported description
        // and for the single-action message.
        ActionItem action = mSpeechData.getFirstAction();
        ParamItem param = mSpeechData.getFirstParamItem();

        // A mapped semantic code takes priority over any action-based reply.
        if (resultCode != -1) {
            // result码优先
            String paramStr = getNotSupportActionDescription(action, param);
            return SpeechFeedBack.getFormatRcCodeStr(resultCode, executName, paramStr);
        } else if (!mSpeechData.hasResultAction()) {
            // 动作统一回复, 找不到最终执行动作
            return SpeechFeedBack.getFormatRcCodeStr(mRcCode, null, null);
        } else { // 找得到执行动作, 独立回复
            String singleResultWords = null;
            // A specific message is tried only when exactly one result action exists and a first
            // action is present.
            if (mSpeechData.hasOnlyOneResultAction() && action != null) {
                singleResultWords = getSingleActionResultWords(action.getActionType(), isOkSmart);
            }

            // A null here means the action had no specific message, which includes most failed
            // cases. Those fall back to the generic success or failure sentence.
            if (singleResultWords != null) {
                return singleResultWords;
            } else {
                SpeechFeedBack feedback = isOkSmart ? SpeechFeedBack.CTRL_NORMAL_OK : SpeechFeedBack.CTRL_NORMAL_FAILED;
                return feedback.nextWords(executName);
            }
        }
    }

    /**
     * Without a parameter this gives the action keyword, or null. With a parameter, null is
     * returned unless the action type supports that parameter type. Air-conditioner mode then
     * reports the parameter keyword, and other actions report the action keyword.
     */
    private String getNotSupportActionDescription(ActionItem actionItem, ParamItem paramItem) {
        String actionStr = null;
        if (paramItem == null) {
            if (actionItem != null) {
                actionStr = actionItem.getKeyWord();
            }

            return actionStr;
        }

        if (actionItem == null ||
                !actionItem.getActionType().isSupportParam(paramItem.getParamType())) {
            return null;
        }

        if (actionItem.getActionType() == ActionType.ACTION_AIRCON_MODE) {
            return paramItem.getKeyWord();
        }

        return actionItem.getKeyWord();
    }

    /**
     * Returns null when no feedback is chosen or no action item of this type exists, letting the
     * caller use the generic reply.
     */
    private String getSingleActionResultWords(ActionType action, boolean isOk) {
        SpeechFeedBack feedback = null;
        String param = null;
        ExecutorItem exeItem = mSpeechData.getExecutor();
        String exeStr = exeItem.getExecutorName();

        boolean isTrend = mSpeechData.hasTrendTransfor();
        switch (action) {
            case ACTION_POWER:
                // A power command with a trend is phrased as "a little" for either curtain type.
                // For other devices it becomes a delayed on/off chosen by getTrendPower.
                if (mSpeechData.hasTrendPower()) {
                    if (exeItem.getExeType() == ExecutorType.EXE_MCB_CURTAIN ||
                            exeItem.getExeType() == ExecutorType.EXE_WIFI_CURTAIN) {
                        param = "一点";
                        feedback = isOk ? SpeechFeedBack.CTRL_CURTAIN_ONOFF
                                : SpeechFeedBack.CTRL_OPEN_FAILED;
                    } else {
                        feedback = mSpeechData.getTrendPower() ?
                                SpeechFeedBack.CTRL_LIGHT_DELAY_ON : SpeechFeedBack.CTRL_LIGHT_DELAY_OFF;
                    }
                } else if (mSpeechData.hasPencentValue() &&
                        (exeItem.getExeType() == ExecutorType.EXE_MCB_CURTAIN ||
                                exeItem.getExeType() == ExecutorType.EXE_WIFI_CURTAIN)) {
                    feedback = isOk ? SpeechFeedBack.CTRL_CURTAIN_PERCENT
                            : SpeechFeedBack.CTRL_OPEN_FAILED;
                    param = String.valueOf(mSpeechData.getPercentValue());
                }

                if (feedback == null) {
                    feedback = isOk ? SpeechFeedBack.CTRL_OPEN_OK : SpeechFeedBack.CTRL_OPEN_FAILED;
                }
                break;
            case ACTION_LAMP_LIGHT:
                // For most adjusting actions a failure leaves feedback null, so the generic
                // failure sentence is used instead.
                if (isTrend) {
                    feedback = isOk ? SpeechFeedBack.CTRL_LIGHT_TREND : null;
                    param = mSpeechData.getTrendTrandforUp() ?
                            mSpeechData.getTrendUpString() : mSpeechData.getTrendDownString();
                } else {
                    feedback = isOk ? SpeechFeedBack.CTRL_LIGHT_VALUE : null;
                    // A percent value is preferred over the plain integer value.
                    int valId = mSpeechData.hasPencentValue() ? mSpeechData.getPercentValue() : mSpeechData.getInt();
                    param = String.valueOf(valId);
                }
                break;
            case ACTION_LAMP_COLOR:
                feedback = isOk ? SpeechFeedBack.CTRL_LIGHT_COLOR : null;
                param = mSpeechData.getLightColorString();
                break;
            case ACTION_LAMP_COLOR_TEMP:
                feedback = isOk ? SpeechFeedBack.CTRL_LIGHT_TEMP : null;
                param = mSpeechData.getLightModeString();
                break;
            case ACTION_AIRCON_MODE:
                feedback = isOk ? SpeechFeedBack.CTRL_AIRCON_MODE : null;
                param = mSpeechData.getTempModeString();
                break;
            case ACTION_AIRCON_TEMP:
                if (isTrend) {
                    feedback = isOk ? SpeechFeedBack.CTRL_TEMP_TREND : null;
                    param = mSpeechData.getTrendTrandforUp() ?
                            mSpeechData.getTrendUpString() : mSpeechData.getTrendDownString();
                } else {
                    feedback = isOk ? SpeechFeedBack.CTRL_TEMP_VALUE : null;
                    int valId = (int)mSpeechData.getTemp();
                    param = String.valueOf(valId);
                }
                break;
            case ACTION_VOICE:
                feedback = isOk ? SpeechFeedBack.CTRL_VOICE : null;
                param = mSpeechData.getTrendTrandforUp() ?
                        mSpeechData.getTrendUpString() : mSpeechData.getTrendDownString();
                break;
            case ACTION_CHANNEL_CHANGE:
                feedback = isOk ? SpeechFeedBack.CTRL_CHANEL : null;
                param = mSpeechData.getTrendTrandforUp() ?
                        mSpeechData.getTrendUpString() : mSpeechData.getTrendDownString();
                break;
            case ACTION_VOICE_SILENCE:
                // Mute replies depend only on getPower and are given whether or not control
                // succeeded.
                feedback = mSpeechData.getPower() ?
                        SpeechFeedBack.CTRL_SILENCE_ON : SpeechFeedBack.CTRL_SILENCE_OFF;
                break;
            case ACTION_EXECUTE:
                feedback = isOk ? SpeechFeedBack.CTRL_EXE_OK : SpeechFeedBack.CTRL_EXE_FAILED;
                break;
            case ACTION_SECURITY:
                feedback = isOk ? SpeechFeedBack.CTRL_OPEN_OK : SpeechFeedBack.CTRL_OPEN_FAILED;
                break;
            default:
        }

        // The keyword comes from the action item matching this type, not necessarily from the
        // first action.
        ActionItem item = mSpeechData.findActionItem(action);
        if (feedback != null && item != null) {
            String actionStr = item.getKeyWord();
            // Arguments go to nextWords in this order: executor name, action keyword, then the
            // parameter, which may be null.
            return feedback.nextWords(exeStr, actionStr, param);
        }

        return null;
    }

    @NonNull
    public List<DevInterface> getExecutedDev() {
        // Returns the stored list itself, so changes by the caller affect this object. Without it,
        // a new empty list is returned each time.
        if (mCtrlDevList != null) {
            return mCtrlDevList;
        }

        return new ArrayList<>();
    }

    @Nullable
    public ExecutorItem getExecutorItem() {
        return mSpeechData != null ? mSpeechData.getExecutor() : null;
    }

    /**
     * 生成给测试界面的简单结果字符串
     */
    public String toTestString() {
        StringBuilder buf = new StringBuilder();
        // Assumes an executor is present whenever speech data is set.
        if (mSpeechData != null) {
            buf.append("exe:").append(mSpeechData.getExecutor().mKeyStr)
                    .append(" act:").append(mSpeechData.getActionItems().toString())
                    .append(" par:").append(mSpeechData.getParamItems().toString());
        } else {
            buf.append("no speech data, rc=").append(mRcCode);
        }

        return buf.toString();
    }
}
