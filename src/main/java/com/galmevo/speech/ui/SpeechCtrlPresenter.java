/*
 * Drives a speech-control screen: it builds the WuSpeechRecognizer, passes the view's start and
 * stop requests to it, and turns recognizer callbacks into a short conversation list for the view.
 * Recognition events arrive through mSpeechListener, which calls updateTalkMsg to rebuild
 * mListData from the latest user text and robot reply. When a callback supplies only one of these,
 * updateTalkMsg falls back to the previous turn's values kept in mLastUserData and mLastRobotData.
 * initSpeechUtility must run before onStartSpeech, and releaseSpeechUtility releases what it
 * created. Every list item gets this presenter as its click listener, so item clicks end in
 * onItemClick.
 */
package com.galmevo.speech.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.speech.R;
import com.galmevo.speech.WuSpeechListener;
import com.galmevo.speech.WuSpeechRecognizer;
import com.galmevo.speech.WuSpeechUtility;
import com.galmevo.speech.data.ResultData;
import com.galmevo.speech.semantic.SemanticEngine;
import com.galmevo.speech.ui.data.CtrlDevData;
import com.galmevo.speech.ui.data.RobotSpeechData;
import com.galmevo.speech.ui.data.TipsHeaderData;
import com.galmevo.speech.ui.data.UserSpeechData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeechCtrlPresenter implements SpchCtrlContract.Presenter
        , IItemClickListener<BaseHolderData> {
    private Context mContext;
    private @NonNull SpchCtrlContract.View mSpchCtrlView;
    private WuSpeechRecognizer mSpeechRecognizer;
    /**
     * Reused for every update: cleared and refilled with at most a user item followed by a robot
     * item, and the same instance is handed to the view each time.
     */
    private List<BaseHolderData> mListData = new ArrayList<>();
    /**
     * Previous turn's items, read by updateTalkMsg when a callback supplies only one of text or
     * result.
     */
    private UserSpeechData mLastUserData;
    private RobotSpeechData mLastRobotData;

    public SpeechCtrlPresenter(@NonNull Context ctx, @NonNull SpchCtrlContract.View view) {
        this.mContext = ctx;
        this.mSpchCtrlView = view;
    }

    @Override
    public void start() {
    }

    private boolean isFastDoubleClick() {
        return BsLogicUtils.IntervalTime.clickInTime(1000);
    }

    /**
     * Rebuilds the conversation from scratch on each call. With isStart, only the given arguments
     * are used and the device rows are cleared; otherwise a null argument is filled from the last
     * turn, so onTextResult keeps the old robot reply and onTalkResult keeps the old user text.
     */
    private void updateTalkMsg(ResultData resultData, String talkText, boolean isStart) {
        UserSpeechData userData = new UserSpeechData();
        RobotSpeechData robotData = new RobotSpeechData();
        userData.mItemClickListener = this;
        robotData.mItemClickListener = this;

        mListData.clear();

        if (isStart) {
            userData.mContent = talkText != null ? talkText : userData.mContent;
            robotData.mContent = resultData != null ? resultData.getResultWords() : robotData.mContent;
            robotData.mCtrlListData.clear();

        } else {
            // robotData 总是存在的, 得到控制的数据
            if (mLastUserData != null && talkText == null) {
                userData.mContent = talkText = mLastUserData.mContent;
            } else if (talkText != null){
                userData.mContent = talkText;
            }

            if (mLastRobotData != null && resultData == null) {
                robotData.mContent = mLastRobotData.mContent;
            } else if (resultData != null){
                robotData.mContent = resultData.getResultWords();
            }

            if (resultData != null) {
                List<DevInterface> ctrlDevs = resultData.getExecutedDev();
                if (!SysUtils.Arrays.isEmpty(ctrlDevs)) {
                    // mCtrlNum counts every executed device, while rows are added below only for
                    // BaseDev instances, so the two can differ.
                    robotData.mCtrlNum = ctrlDevs.size();

                    for (Object dev : ctrlDevs) {
                        if (dev instanceof BaseDev) {
                            CtrlDevData ctrlData = new CtrlDevData();
                            ctrlData.mDevName = UiUtils.Dev.getDevShowName((BaseDev) dev);
                            ctrlData.mItemClickListener = this;
                            robotData.mCtrlListData.add(ctrlData);
                        }
                    }
                }
            }

        }

        // Items with empty content are left out, so the list may hold zero, one or two entries;
        // hasUserContent tells the robot item whether a user item precedes it.
        if (!SysUtils.Text.isEmpty(userData.mContent)) {
            mListData.add(userData);
            robotData.hasUserContent = true;
        }
        if (!SysUtils.Text.isEmpty(robotData.mContent)) {
            mListData.add(robotData);
        }
        // Stored even when they were not added to the list, so an empty turn still becomes the
        // fallback for the next one.
        mLastUserData = userData;
        mLastRobotData = robotData;
        mSpchCtrlView.onUpdateTalkMsg(mListData);
    }

    @Override
    public void handleShowHelp() {
        List<BaseHolderData> listData = new ArrayList<>();
        TipsHeaderData data = new TipsHeaderData();
        data.mItemClickListener = this;
        listData.add(data);

        mSpchCtrlView.showDefTips();
    }

    @Override
    public void initSpeechUtility() {
        // The utility is created on the application context, and the semantic engine is
        // initialised before its speech items are handed to the new recognizer.
        WuSpeechUtility.createUtility(ShareData.sAppContext);
        SemanticEngine.initEngine();
        mSpeechRecognizer = new WuSpeechRecognizer(mContext);
        mSpeechRecognizer.setImportItems(SemanticEngine.getInstance().getAllSpeechItem());
        mSpeechRecognizer.setWuSpeechListener(mSpeechListener);
    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        // Exits only when isFastDoubleClick, which passes 1000 to
        // BsLogicUtils.IntervalTime.clickInTime, returns true; otherwise the click does nothing.
        if (isFastDoubleClick()) {
            mSpchCtrlView.exit();
        }
    }

    @Override
    public void onStartSpeech() {
        // Needs initSpeechUtility to have created the recognizer; earlier requests are cancelled
        // before listening begins again.
        mSpeechRecognizer.cancelAllRequest();
        mSpeechRecognizer.startListening();
    }

    @Override
    public void onStopSpeech() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
        }
    }

    @Override
    public void onStopSynthesize() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.stopSpeak();
        }
    }

    @Override
    public void releaseSpeechUtility() {
        WuSpeechUtility.releaseUtility();
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.release();
        }
    }

    private WuSpeechListener mSpeechListener = new WuSpeechListener() {
        @Override
        public void onVolumeChanged(int volume) {
            mSpchCtrlView.onVolumeChanged(volume);
        }

        @Override
        public void onStart() {
            // Shows the listening tip as the robot reply and clears any device rows before telling
            // the view that recording started.
            updateTalkMsg(new ResultData(ThemeManager.getString(R.string.spch_tips_am_listening)), null, true);
            mSpchCtrlView.onStartRecord();
        }


        @Override
        public void onEnd() {
            mSpchCtrlView.onStopRecord();
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error, String errorMsg) {
            // 抛出错误状态
            mSpchCtrlView.onSpeechError();
        }

        @Override
        public void onTalkResult(@NonNull ResultData result) {
            updateTalkMsg(result, null, false);
            mSpchCtrlView.onTalkResult(result.getResultWords());
        }

        @Override
        public void onTextResult(String result) {
            // The view gets the raw text before the list is rebuilt with it as user content.
            mSpchCtrlView.onTextResult(result);
            updateTalkMsg(null, result, false);
        }
    };

}
