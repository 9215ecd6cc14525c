/*
 * Turns recognized speech text into device control and reports the outcome through
 * OnSpeechFeedback. Text is posted to a Handler on the main looper, so matching, dispatch and
 * feedback run on the main thread: the SemanticEngine matches it, results are sorted into
 * executors, actions and parameters, and SpeechExecuteUnit instances run them. When a result fails
 * and correction is enabled, the text is corrected on a worker thread and posted back as a second
 * message to match again. The last words, result and executor persist between calls for this retry
 * and as a fallback executor.
 */
package com.galmevo.speech.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.galmevo.speech.SpeechModule;
import com.galmevo.speech.data.CustomRegexSpeech;
import com.galmevo.speech.data.ResultData;
import com.galmevo.speech.semantic.SemanticEngine;
import com.galmevo.speech.utils.ConstUtils;
import com.galmevo.speech.utils.correction.TextCorrectUtils;
import com.galmevo.wukit.protocol.speech.data.StringMatchResult;
import com.galmevo.wukit.protocol.speech.data.word.ActionItem;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ParamType;
import com.galmevo.wukit.thread.IRunnable;
import com.galmevo.wukit.thread.ThreadManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音搜索结果分发器
 */
public class SpeechResultDispatcher implements Handler.Callback {

    private Handler mMainHandler;
    private static final int MSG_HANDLE_TEXT = 0x1001;
    private static final int MSG_TEXT_CORRECT = 0x1002;

    private OnSpeechFeedback mFeedback;

    /**
     * Set for text that custom decoration left unchanged; while set, new text is dropped and a
     * failed result starts a correction pass instead of being reported.
     */
    private boolean mTryCorrect; // 尝试更正

    private String mLastWords; // 上一次解析原始字符串
    private ResultData mLastResultData; // 上一次解析的结果、如果字符串一致时不用再次匹配
    /**
     * Updated whenever control results exist, even when feedback waits on correction; a stored
     * scene executor is never reused.
     */
    private ExecutorItem mLastExecutor; // 上一次语音控制的执行器、当识别不出执行器时、用作备选

    private TextCorrectUtils mTxtCorrectUtils; // 纠错工具

    /**
     * 构造函数
     * @param feedback 语音搜索结果回调
     */
    public SpeechResultDispatcher(OnSpeechFeedback feedback) {
        mFeedback = feedback;
        mTxtCorrectUtils = new TextCorrectUtils(); // 纠错工具
        mMainHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 调度执行单元已获取执行器、操作、参数
     * 负责执行器的筛选、匹配、调度。
     * 调度规则：在有场景控制的情况下，仅执行第一个找到的场景。
     *          在没有场景控制的情况下，查找是否有分组执行器，如果有则与类型执行器组装成嵌套执行器。
     * @param executors 执行器链表
     * @param actions 操作链表
     * @param params 参数链表
     */
    private void dispatch(List<ExecutorItem> executors, List<ActionItem> actions, List<ParamItem> params) {
        List<ResultData> controlResults = new ArrayList<>();

        // Only the first scene executor runs and all others are ignored; without a scene, the
        // first group and first type executor are combined into a nested executor whose devices
        // SpeechExecuteUnit narrows.
        ExecutorItem sceneItem = ConstUtils.getFirstSceneItem(executors);
        if (sceneItem != null) {
            SpeechExecuteUnit unit = new SpeechExecuteUnit(sceneItem);
            unit.setResultList(actions, params);
            controlResults.add(unit.doControl());
        } else {
            ExecutorItem groupItem = ConstUtils.getFirstTagItem(executors);
            ExecutorItem deviceItem = ConstUtils.getFirstTypeItem(executors);
            if(groupItem != null && deviceItem != null) {
                ExecutorItem exeItem = groupItem.clone(groupItem.getKeyWord(), groupItem.getExeType());
                exeItem.setExecuteData(groupItem.getExecuteData());
                exeItem.setNestExecutor(deviceItem);
                SpeechExecuteUnit unit = new SpeechExecuteUnit(exeItem);
                unit.setResultList(actions, params);
                controlResults.add(unit.doControl());
            } else {
                // A group executor without a type executor is dropped; each remaining executor
                // gets its own unit with the same actions and parameters, and an empty list yields
                // no results.
                if(groupItem != null) {
                    executors.remove(groupItem);
                }
                for (ExecutorItem executorItem : executors) {
                    SpeechExecuteUnit unit = new SpeechExecuteUnit(executorItem);
                    unit.setResultList(actions, params);
                    controlResults.add(unit.doControl());
                }
            }
        }


        doSpeechResult(controlResults, actions);
    }

    /**
     * 处理语音搜索结果、将识别结果转换成执行器、操作、参数
     * @param results 搜索结果链表
     */
    private void dispatchResult(@NonNull List<StringMatchResult> results) {
        List<ExecutorItem> executors = new ArrayList<>();
        List<ActionItem> actions = new ArrayList<>();
        List<ParamItem> params = new ArrayList<>();

        // 根据不同的结果、分别填入不同的集合
        for (StringMatchResult result : results) {
            // Results of none of the three kinds are ignored.
            if (result.isExecutor()) {
                executors.add((ExecutorItem) result.getSpeechItem());
            } else if (result.isAction()) {
                actions.add((ActionItem) result.getSpeechItem());
            } else if (result.isParam()) {
                params.add((ParamItem) result.getSpeechItem());
            }
        }

        // 遍历操作、如果带有参数指向、补充属性

        for (ActionItem actionItem : actions) {
            // An action that implies a parameter type adds its own parameter item unless a
            // parameter of that type was already recognized.
            ParamType attachParamType = actionItem.getAttachParamType();
            if(attachParamType != null) {
                if(!ConstUtils.hasParamInList(params, attachParamType)) {
                    params.add(actionItem.buildAttachParamItem());
                }
            }
        }

        // 如果没有任何执行器、自动进行补充
        if(executors.size() == 0) {
            // With no executor spoken, each parameter tied to an executor type adds the engine's
            // initial executor for that type, so two parameters tied to one type each add one.
            for (ParamItem paramItem : params) {
                if(paramItem.getAttachExecutorType() != null) {
                    ExecutorItem initExecutor = SemanticEngine.getInstance().findInitExecutorItem(paramItem.getAttachExecutorType());
                    if(initExecutor != null) {
                        executors.add(initExecutor);
                    }
                }
            }
        }

        // 对本次识别结果中执行类型为空进行补充，场景执行器除外。
        if(executors.size() == 0 && mLastExecutor != null) {
            // The previous executor is reused only when nothing else was found and it is not a
            // scene, so follow-up text with a bare value goes to the last controlled executor.
            if(!mLastExecutor.isSceneItem()) {
                executors.add(mLastExecutor);
            }
        }

        // 对操作、参数执行分发
        dispatch(executors, actions, params);
    }

    /**
     * 无可执行场景反馈
     */
    private void doNoSceneError() {
        ResultData resultData = new ResultData(-9998);
        doSpeechCtrlResult(resultData);
    }

    /**
     * 语音控制结果反馈
     * @param resultData 控制结果
     */
    private void doSpeechCtrlResult(@NonNull ResultData resultData) {
        int errCode = resultData.getRcCode();
        Log.Speech.d("feedback code=" + resultData.getRcCode());

        // The result goes out now if it succeeded, correction is off, or there is no text to
        // correct; clearing the flag lets new text through again.
        if(errCode >= 0 || !mTryCorrect ||
            !SysUtils.Text.isNotEmpty(mLastWords)) {
            mTryCorrect = false;
            mFeedback.feedback(resultData);
        } else {
            // The failed result is stored after correction starts; it is still in place in time
            // because the corrected text returns as a main-looper message handled after the
            // current one finishes.
            tryPinyin(mLastWords);
            mLastResultData = resultData;
        }
    }

    /**
     * 无可执行设备反馈
     */
    private void doSpeechError() {
        ResultData resultData = new ResultData(-10000);
        doSpeechCtrlResult(resultData);
    }

    /**
     * 语音控制结果处理
     * @param controlResults 控制结果链表
     * @param actions 分发的操作链表
     */
    private void doSpeechResult(@NonNull List<ResultData> controlResults, @NonNull List<ActionItem> actions) {
        if (SpeechModule.sSpeechTest) {
            mTryCorrect = false;
            SpeechModule.testSpeech(controlResults);
        } else {
            if(controlResults.size() > 0) {
                // Several unit results are merged into one, and its executor becomes the fallback
                // for later text.
                ResultData forgeResultData = ResultData.packtResultList(controlResults);
                doSpeechCtrlResult(forgeResultData);
                mLastExecutor = forgeResultData.getExecutorItem();
            } else if(ConstUtils.hasActionInList(actions, ActionType.ACTION_EXECUTE)) {
                doNoSceneError();
            } else {
                doSpeechError();
            }
        }
    }

    /**
     * 语音控制命令处理
     */
    private void doSpeechWords(String content) {
        Log.Speech.d("handle text result, text=" + content + ", tct=" + mTryCorrect);

        mLastWords = content;
        List<StringMatchResult> result = SemanticEngine.getInstance().matchObjectByString(content);
        dispatchResult(result);
    }

    /**
     * 更正语音搜索结果
     * @param text 待更正的文字
     */
    private void tryPinyin(final String text) {
        ThreadManager.getInstance().execute(new IRunnable() {
            @Override
            public void doTask() {
                Log.Speech.d("--debug try to correct text");
                // Correction runs on a worker thread; the result is posted to the main handler so
                // all state changes stay on one thread.
                String result = mTxtCorrectUtils.doCorrect(text);

                Message msg = mMainHandler.obtainMessage(MSG_TEXT_CORRECT);
                msg.obj = result;
                mMainHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取上次转换的语音识别内容
     */
    public String getLastWords() {
        return mLastWords;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HANDLE_TEXT: {
                // Text arriving while a correction pass is pending is dropped, not queued.
                if (mTryCorrect) {
                    // 在尝试更正、不做处理
                    Log.Speech.d("has doing pinyin, words=" + mLastWords);
                    return true;
                }

                // 处理语音识别内容
                String rawTxt = (String) msg.obj;
                String decorateTxt = CustomRegexSpeech.decorateText(rawTxt);
                // Correction is enabled only when decoration returns null, in which case the raw
                // text is used as it is.
                mTryCorrect = decorateTxt == null;
                if(decorateTxt != null) {
                    Log.Speech.d("decorate words [%s] to [%s]", rawTxt, decorateTxt);
                    rawTxt = decorateTxt;
                }

                doSpeechWords(rawTxt);
                return true;
            }
            case MSG_TEXT_CORRECT: {
                String text = (String) msg.obj;
                // If correction left the text unchanged, matching again would give the same
                // failure, so the stored result is reported; otherwise the corrected text is
                // matched with the flag still set, so a further failure can start another pass.
                if (mLastWords != null && mLastWords.equals(text) &&
                        mLastResultData != null) {
                    // 直接返回上一次查找结果、不再重新查找
                    mTryCorrect = false;
                    mFeedback.feedback(mLastResultData);
                } else {
                    doSpeechWords(text);
                }
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * 分发语音搜索结果
     */
    public void handleSpeechResult(String content) {
        Message msg = mMainHandler.obtainMessage(MSG_HANDLE_TEXT);
        msg.obj = content;
        mMainHandler.sendMessage(msg);
    }

    public void setImportItems(List<SpeechItem> list) {
        // Passes the items to the text corrector for its later corrections.
        mTxtCorrectUtils.updateWordItems(list);
    }
}
