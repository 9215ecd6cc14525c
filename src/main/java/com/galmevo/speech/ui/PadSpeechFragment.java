/*
 * Runs a hands-free voice session on one page: it speaks a start prompt, records a spoken command,
 * shows the user's words and the reply in a chat list, speaks the reply, then speaks an exit
 * prompt and closes itself. mStat drives the flow. Each time playback finishes or fails,
 * doSpeakFinish moves starting on to recognition, working on to the delayed exit prompt, and
 * stopping on to finish(). Recognized text goes to SpeechResultDispatcher, which calls back
 * feedback() with a ResultData. Wake-up listening is paused while the page lives and restarted in
 * onDestroy.
 */
package com.galmevo.speech.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.speech.R;
import com.galmevo.speech.data.ResultData;
import com.galmevo.speech.dispatcher.OnSpeechFeedback;
import com.galmevo.speech.dispatcher.SpeechResultDispatcher;
import com.galmevo.speech.impl.VoiceFactory;
import com.galmevo.speech.impl.VoiceInterface;
import com.galmevo.speech.impl.VoiceRecognizerListener;
import com.galmevo.speech.impl.VoiceSpeakListener;
import com.galmevo.speech.semantic.SemanticEngine;
import com.galmevo.speech.ui.data.CtrlDevData;
import com.galmevo.speech.ui.data.RobotSpeechData;
import com.galmevo.speech.ui.data.UserSpeechData;
import com.galmevo.speech.ui.view.SpeechLoadingView;
import com.galmevo.speech.ui.view.VoiceWaveView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.wakeup.WakeupManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class PadSpeechFragment extends BaseFragment implements OnSpeechFeedback {

    /**
     * Set in initField and cleared in onDestroy. While it is non-null, isShowing returns true and
     * showThisPage does nothing.
     */
    private static PadSpeechFragment sInstance;

    private SpeechResultDispatcher mSpDisp;

    /**
     * Conversation history for the list. Entries are only appended during a session, and the whole
     * list is handed to the adapter on every update.
     */
    private List<BaseHolderData> mListData = new ArrayList<>();
    private BaseRecyclerAdapter mAdapter;

    private RecyclerView mRvCmntList;

    private View mViewDefTips;
    private View mViewSpcAnim;
    private SpeechLoadingView mSlvAnim;
    private VoiceWaveView mVwvAnim;

    private VoiceInterface mVoiceImpl;

    /**
     * Tells doSpeakFinish which prompt just played, so it can pick the next step. postStartWords
     * sets it to starting again before the first prompt.
     */
    private Status mStat = Status.starting;
    
    public static boolean isShowing() {
        return sInstance != null;
    }

    /**
     * In starting, the start prompt is playing and recognition comes next. In working, recognition
     * or a reply is in progress and the exit prompt comes next. In stopping, the exit prompt is
     * playing and finish() comes next.
     */
    private static enum Status {
        starting,
        working,
        stopping,
    }

    /**
     * Opens the page unless one is already showing. With a null fragment it starts from the
     * application context; otherwise it starts in the caller's task.
     */
    public static void showThisPage(BaseFragment bf) {
        if (isShowing()) {
            return;
        }
        // Boolean flags handed to SimpleActivity along with the fragment class.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.nest.anim", false);
        // 使用过渡效果跳转
        bundle.putBoolean("bf.k.nest.trans", true);
        bundle.putBoolean("bf.k.st", false);
        if (null == bf) {
            SimpleActivity.startFragment(ShareData.sAppContext, PadSpeechFragment.class, bundle);
        } else {
            SimpleActivity.startFragmentInSameTask(bf, PadSpeechFragment.class, bundle);
        }
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
        // Stops wake-up listening for as long as this page lives, and onDestroy restarts it. The
        // getter is null-checked each time it is used.
        if(null != WakeupManager.getSpeechWakeUpImpl()) {
            WakeupManager.getSpeechWakeUpImpl().stopWakeupListener();
        }

        // The engine is initialized before its speech items are loaded into the dispatcher, which
        // matches recognized text against them and calls feedback on this fragment.
        SemanticEngine.initEngine();
        mSpDisp = new SpeechResultDispatcher(this);
        mSpDisp.setImportItems(SemanticEngine.getInstance().getAllSpeechItem());

        sInstance = this;
    }

    @Override
    protected void initView() {
        mViewDefTips = findViewById(R.id.spch_ll_def_tips);
        mViewSpcAnim = findViewById(R.id.spch_rl_speech_bottom_container);

        mSlvAnim = (SpeechLoadingView) findViewById(R.id.spch_loading_view);
        mVwvAnim = (VoiceWaveView) findViewById(R.id.spch_voice_wave_view);

        mRvCmntList = (RecyclerView) findViewById(R.id.spch_rv_content_list);

        // 初始化适配器
        mAdapter = SimpleAdapterHelper.recyclerAdapter();

        // With no item animator, rows appended by updateTalkMsg appear without animation.
        mRvCmntList.setItemAnimator(null);
        mRvCmntList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvCmntList.setAdapter(mAdapter);

        // Listeners are set before postStartWords, because the end of the start prompt's playback
        // is what starts recognition.
        initVoiceListener();

        postStartWords();
    }

    
    private void initVoiceListener() {
        // 初始化语音接口
        mVoiceImpl = VoiceFactory.generatePadVoiceImpl();
        // 设置语音识别的回调接口
        mVoiceImpl.setRecognizerListener(new VoiceRecognizerListener() {
            @Override
            public void onStartRecord() {
            }

            // An empty result is handled like an error. Otherwise recording stops, the text
            // becomes a user bubble, and the dispatcher gets the text, which later leads to
            // feedback.
            @Override
            public void onResult(String result) {
                // 如果结果为空，给个错误提醒
                if (SysUtils.Text.isEmpty(result)) {
                    String errMsg = ThemeManager.getString(R.string.spch_feedback_no_speech);
                    doRecognizeErr(errMsg);
                } else {
                    doRecognizeUiChange();
                    // 更新当前语音
                    updateTalkMsg(null, result);

                    mSpDisp.handleSpeechResult(result);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                // The wave view only gets a yes or no: any volume above zero counts as sound.
                mVwvAnim.setHasVolume(volume > 0);
            }

            @Override
            public void onStopRecord() {
            }

            // Each listed code selects its own prompt string, and any other code falls back to the
            // generic sorry prompt. Every branch ends in doRecognizeErr.
            @Override
            public void onRecognizerError(int error) {
                // 根据错误码选择提示语
                int rid;
                switch (error) {
                    case -998:
                        rid = R.string.spch_feedback_no_network;
                        break;
                    case -996:
                        rid = R.string.spch_feedback_falt_network;
                        break;
                    case -997:
                        rid = R.string.spch_feedback_no_record_permission;
                        break;
                    case -999:
                        rid = R.string.spch_feedback_no_speech;
                        break;
                    default:
                        rid = R.string.spch_feedback_sorry;
                        break;
                }
                String errMsg = ThemeManager.getString(rid);
                doRecognizeErr(errMsg);
            }
        });
        // 添加播放侦听
        mVoiceImpl.setVoiceSpeakListener(new VoiceSpeakListener() {
            @Override
            public void onSpeakStart() {
            }

            @Override
            public void onSpeakFinish() {
                doSpeakFinish();
            }

            // A failed playback advances the state exactly as a finished one does, so the session
            // moves on even when a prompt fails to play.
            @Override
            public void onSpeakError(int error) {
                doSpeakFinish();
            }
        });
    }

    /**
     * Hides the loading spinner, adds the reply bubble with its device list, and speaks the reply.
     * Since mStat is working, the end of that playback brings the exit prompt.
     */
    @Override
    public void feedback(@NonNull ResultData resultData) {
        dismissRotateAnim();
        updateTalkMsg(resultData, "");
        mVoiceImpl.startTalk(resultData.getResultWords());
    }

    private void dismissRotateAnim() {
        mSlvAnim.stopAnim();
        mSlvAnim.setVisibility(View.INVISIBLE);
    }


    /**
     * Appends a user bubble when content is non-empty and a robot bubble when resultData is
     * non-null; one call can add either or both, then the whole list goes to the adapter. mCtrlNum
     * is the size of the whole executed-device list, but a name is added only for BaseDev entries.
     * For example, three devices of which two are BaseDev give mCtrlNum 3 and two names.
     */
    private void updateTalkMsg(ResultData resultData, String content) {
        if (SysUtils.Text.isNotEmpty(content)) {
            UserSpeechData userData = new UserSpeechData();
            userData.mContent = content;
            mListData.add(userData);
        }
        if (null != resultData) {
            RobotSpeechData robotData = new RobotSpeechData();
            robotData.mContent = resultData.getResultWords();
            robotData.mCtrlNum = 0;
            robotData.mCtrlListData.clear();
            List<DevInterface> devs = resultData.getExecutedDev();
            if (!SysUtils.Arrays.isEmpty(devs)) {
                robotData.mCtrlNum = devs.size();
                for (Object dev : devs) {
                    if (dev instanceof BaseDev) {
                        CtrlDevData data = new CtrlDevData();
                        data.mDevName = UiUtils.Dev.getDevShowName((BaseDev) dev);
                        robotData.mCtrlListData.add(data);
                    }
                }
            }
            mListData.add(robotData);
        }
        mAdapter.updateAndNotifyData(mListData);
    }


    /**
     * Stops recognition, speaks the error text, and shows it as a robot bubble. With mStat at
     * working, the end of that message leads to the exit prompt just like a normal reply.
     */
    private void doRecognizeErr(@NonNull String msg) {
        // 结束语音识别
        mVoiceImpl.stopRecognize();

        // 开始错误提醒
        mVoiceImpl.startTalk(msg);
        
        // Swaps the default tips for the chat list and hides the recording area.
        mViewDefTips.setVisibility(View.GONE);
        mRvCmntList.setVisibility(View.VISIBLE);
        mViewSpcAnim.setVisibility(View.INVISIBLE);

        // 适配界面
        updateTalkMsg(new ResultData(msg), "");
    }


    private void doSpeakFinish() {
        // 语音播完了，根据当前状态判断下一步
        switch (mStat) {
            case starting:
                // 启动后提示语播完了，该开始识别了
                doStartRecognize();
                break;
            case working:
                // 执行完成后，询问播完了，该发送退出提示语了
                doWorkFinish();
                break;
            case stopping:
                doExit();
                break;
        }
    }


    /**
     * Switching to working means the next finished playback, whether a reply or an error message,
     * leads to the exit prompt.
     */
    private void doStartRecognize() {
        // 启动后提示语播完了，该开始识别了
        mVoiceImpl.startRecognize();
        mStat = Status.working;
    }


    /**
     * Runs on a non-empty result. Recording stops and the wave view is replaced by the spinning
     * loader, which stays until feedback calls dismissRotateAnim.
     */
    private void doRecognizeUiChange() {
        // 结束语音识别
        mVoiceImpl.stopRecognize();

        mViewDefTips.setVisibility(View.GONE);
        mRvCmntList.setVisibility(View.VISIBLE);
        mVwvAnim.setVisibility(View.GONE);
        mSlvAnim.setVisibility(View.VISIBLE);
        mSlvAnim.startAnim();
    }


    private void doWorkFinish() {
        postStopWords();
    }

    private void doExit() {
        finish();
    }

    /**
     * Releases the voice engine and stops the loader only when the page is finishing; an ordinary
     * pause leaves the session running. onDestroy releases them as well.
     */
    @Override
    public void onCompatPause() {
        super.onCompatPause();
        if (isFinishing()) {
            mVoiceImpl.releaseVoice();
            mSlvAnim.stopAnim();
        }
    }
    
    @Override
    protected void setContent() {
        setContentView(R.layout.spch_pad_fragment);
    }

    /**
     * mStat is set to starting before posting, so the end of this prompt starts recognition. The
     * prompt is spoken on a later pass of the message queue rather than inside initView.
     */
    private void postStartWords() {
        mStat = Status.starting;
        post(new Runnable() {
            @Override
            public void run() {
                // 激活指令播放
                String speech = BaseFragment.getStringSafely(R.string.spch_feedback_speak);
                mVoiceImpl.startTalk(speech);
            }
        });
    }

    /**
     * Sets stopping at once, then after a 1000 delay speaks the exit prompt and adds it as a
     * bubble. When that playback ends or fails, finish() is called.
     */
    private void postStopWords() {
        mStat = Status.stopping;
        postDelay(new Runnable() {
            @Override
            public void run() {
                // 结束指令
                String speech = BaseFragment.getStringSafely(R.string.spch_feedback_exit);
                mVoiceImpl.startTalk(speech);

                updateTalkMsg(new ResultData(speech), "");
            }
        }, 1000);

    }

    /**
     * Releases voice and animation, and clears sInstance so showThisPage can open the page again.
     * It also resumes the wake-up listening that initField paused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mVoiceImpl.releaseVoice();
        mSlvAnim.stopAnim();

        sInstance = null;

        if(null != WakeupManager.getSpeechWakeUpImpl()) {
            WakeupManager.getSpeechWakeUpImpl().startWakeupListening();
        }
    }
}
