/*
 * A press-and-hold voice control page: holding the microphone area records and releasing it stops,
 * while a SpchCtrlContract presenter drives the view callbacks for recording, results and errors.
 * The UI moves through four layouts: idle (tips, mic, press hint), recording (wave view), waiting
 * (loading spinner) and result (talk list, help button). The help button toggles the list between
 * help device data and the stored conversation in mListData. Wake-up listening is paused from
 * initField until onDestroy. A fast double tap on a blank area, or Back, closes the page.
 */
package com.galmevo.speech.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.speech.R;
import com.galmevo.speech.ui.view.SpeechLoadingView;
import com.galmevo.speech.ui.view.VoiceWaveView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.wukit.protocol.speech.wakeup.WakeupManager;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeechCtrlFragment extends BaseFragment implements SpchCtrlContract.View {

    private SpchCtrlContract.Presenter mPresenter;

    private LinearLayout mLayoutDefTips;
    private ConstraintLayout mLayoutBottom;

    private RecyclerView mContentList;
    private BaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Holds the last conversation. onUpdateTalkMsg replaces it and clearTalkMsg empties it when a
     * new recording stops. It is left untouched while help data is shown, so showTalkList can
     * restore it.
     */
    private List<BaseHolderData> mListData = new ArrayList<>();

    private SpeechLoadingView mLoadingView;
    private VoiceWaveView mVoiceView;

    private FrameLayout mLayoutMic;
    private TextView mTvPressTips;
    private ImageButton mBtnHelp;

    // 是否收到错误或者识别结果的回调，若有，即使按钮松开后也不会再调用onStopRecord
    private boolean getErrorOrResult = false;

    // 是否正在显示语音指令提示列表
    private boolean isShowingTips = false;

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
        if(null != WakeupManager.getSpeechWakeUpImpl()) {
            WakeupManager.getSpeechWakeUpImpl().stopWakeupListener();
        }

        // The presenter is built here with this view, and initSpeechUtility runs before any touch
        // can start speech. onDestroy releases it.
        mPresenter = new SpeechCtrlPresenter(getContext(), this);
        mPresenter.initSpeechUtility();
    }

    @Override
    protected void initView() {
        mCtrlBarHelper.setBarBackground(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg, mMainColor));
        mLayoutDefTips = (LinearLayout) findViewById(R.id.spch_ll_def_tips);
        mContentList = (RecyclerView) findViewById(R.id.spch_rv_content_list);
        mLayoutBottom = (ConstraintLayout) findViewById(R.id.spch_cl_ctrl_bottom);
        mBtnHelp = (ImageButton) findViewById(R.id.spch_help);
        mLayoutMic = (FrameLayout) findViewById(R.id.spch_fl_speech_input);
        mLoadingView = (SpeechLoadingView) findViewById(R.id.spch_loading_view);
        mVoiceView = (VoiceWaveView) findViewById(R.id.spch_voice_wave_view);
        mTvPressTips = (TextView) findViewById(R.id.spch_tv_press_to_record);

        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mContentList.setAdapter(mRecyclerAdapter);
        mContentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentList
                .setLayoutManager(new LinearLayoutManager(getContext()) {
                    //子类布局不支持滚动
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });

        mLayoutMic.setOnTouchListener(mMicTouchListener);

        // The three blank areas and the help button share one click callback,
        // baseViewOnClickListerCallBack.
        setOnClickListener(mLayoutDefTips, mContentList, mLayoutBottom, mBtnHelp);
    }

    /**
     * A blank area exits only when the helper reports a fast repeat, so a single tap there does
     * nothing. The help button toggles the help list.
     */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        // 快速双击空白区域时退出
        if ((id == R.id.spch_ll_def_tips || id == R.id.spch_rv_content_list || id == R.id.spch_cl_ctrl_bottom)
                && isFastDoubleClick()) {
            exit();
        } else if (id == R.id.spch_help) {
            onClickHelp();
        }
    }

    /**
     * Stops any speech the presenter is playing when the page is paused.
     */
    @Override
    public void onCompatPause() {
        super.onCompatPause();
        mPresenter.onStopSynthesize();
    }

    /**
     * Every resume returns the page to the idle layout. The tips show and the list, wave and
     * loader are hidden, along with help, while the mic and press hint are visible.
     */
    @Override
    public void onCompatResume() {
        super.onCompatResume();
        showDefTips();
        mBtnHelp.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLayoutMic.setVisibility(View.VISIBLE);
        mTvPressTips.setVisibility(View.VISIBLE);
    }

    /**
     * On DOWN the listener clears getErrorOrResult and starts speech. On UP it stops speech and,
     * if no text result or error has arrived yet, calls onStopRecord itself to show the waiting
     * state. Every action returns true, so the view keeps receiving the gesture's events, and
     * actions other than DOWN and UP have no effect.
     */
    private View.OnTouchListener mMicTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getErrorOrResult = false;
                    mPresenter.onStartSpeech();
                    return true;
                case MotionEvent.ACTION_UP:
                    mPresenter.onStopSpeech();
                    // 若没有出现错误，表示还没有收到取消和结果的回调
                    if (!getErrorOrResult) onStopRecord();
                    return true;
                default:
                    return true;
            }
        }
    };

    /**
     * Once recording begins, the wave view replaces the loader and the help button is hidden until
     * a result or error.
     */
    @Override
    public void onStartRecord() {
        mVoiceView.setVisibility(View.VISIBLE);
        mBtnHelp.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onVolumeChanged(int volume) {
        mVoiceView.setHasVolume(volume > 0);
    }

    /**
     * Reached from the presenter or directly from ACTION_UP. It clears the previous conversation
     * and swaps the mic area for the spinning loader until onTalkResult or onSpeechError.
     */
    @Override
    public void onStopRecord() {
        clearTalkMsg();
        mLayoutMic.setVisibility(View.INVISIBLE);
        mTvPressTips.setVisibility(View.INVISIBLE);
        mVoiceView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startAnim();
    }

    @Override
    public void onTextResult(String text) {
        // 已收到回调，不需要在onStopRecord中再开启动画
        getErrorOrResult = true;
    }

    /**
     * Ends the waiting state and restores the mic controls without touching the list contents.
     */
    @Override
    public void onTalkResult(String result) {
        checkShowHelp();
        mLoadingView.stopAnim();
        mLoadingView.setVisibility(View.GONE);
        mLayoutMic.setVisibility(View.VISIBLE);
        mTvPressTips.setVisibility(View.VISIBLE);
    }

    /**
     * Also sets getErrorOrResult, so an error before release keeps ACTION_UP from starting the
     * loader. The page returns to the idle controls with help shown, and the list is left as it
     * was.
     */
    @Override
    public void onSpeechError() {
        getErrorOrResult = true;
        mVoiceView.setVisibility(View.GONE);
        mLoadingView.stopAnim();
        mLoadingView.setVisibility(View.GONE);
        mBtnHelp.setVisibility(View.VISIBLE);
        mLayoutMic.setVisibility(View.VISIBLE);
        mTvPressTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.spch_control_fragment);
    }

    /**
     * Back always closes the page and consumes the event.
     */
    @Override
    public boolean onBackPressed() {
        exit();
        return true;
    }

    /**
     * mPresenter is released only if it was created, and the wake-up listening paused in initField
     * is restarted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != mPresenter) {
            mPresenter.releaseSpeechUtility();
        }

        if(null != WakeupManager.getSpeechWakeUpImpl()) {
            WakeupManager.getSpeechWakeUpImpl().startWakeupListening();
        }
    }

    /**
     * Empty: the presenter is created directly in initField, so a presenter passed here is
     * ignored.
     */
    @Override
    public void setPresenter(MVPPresenter presenter) {
    }

    @Override
    public void showDefTips() {
        mLayoutDefTips.setVisibility(View.VISIBLE);
        mContentList.setVisibility(View.GONE);
    }

    /**
     * The first tap sets the flag and asks the presenter for help data. The next tap clears it and
     * shows mListData again.
     */
    private void onClickHelp() {
        isShowingTips = !isShowingTips;
        if (isShowingTips) {
            mPresenter.handleShowHelp();
        } else {
            showTalkList();
        }
    }

    /**
     * Passes 1000 to the shared interval helper, and a true result is treated as a fast double
     * tap.
     */
    private boolean isFastDoubleClick() {
        return BsLogicUtils.IntervalTime.clickInTime(1000);
    }

    /**
     * Shows mListData and hides the tips. It also resets isShowingTips, so the next help tap shows
     * help again.
     */
    private void showTalkList() {
        isShowingTips = false;
        mContentList.setVisibility(View.VISIBLE);
        // 适配界面
        mRecyclerAdapter.updateAndNotifyData(mListData);

        mLayoutDefTips.setVisibility(View.GONE);
    }

    /**
     * The adapter is notified only when there was something to clear.
     */
    private void clearTalkMsg() {
        if (!SysUtils.Arrays.isEmpty(mListData)) {
            mListData.clear();
            mRecyclerAdapter.updateAndNotifyData(mListData);
        }
    }

    /**
     * Puts help items in the adapter without storing them in mListData, which lets showTalkList
     * bring the conversation back.
     */
    @Override
    public void showHelpDevList(List<BaseHolderData> datas) {
        mRecyclerAdapter.updateAndNotifyData(datas);
    }

    /**
     * A non-empty list replaces the stored conversation, while an empty one keeps the previous
     * messages. Either way the talk list is shown and help mode ends.
     */
    @Override
    public void onUpdateTalkMsg(List<BaseHolderData> datas) {
        if (!SysUtils.Arrays.isEmpty(datas)) {
            mListData.clear();
            mListData.addAll(datas);
        }
        showTalkList();
    }

    /**
     * The button is shown only when it is INVISIBLE; a GONE button stays as it is.
     */
    private void checkShowHelp() {
        if (mBtnHelp.getVisibility() == View.INVISIBLE) {
            mBtnHelp.setVisibility(View.VISIBLE);
        }
    }

    /** 从当前界面打开语音指令界面 */
    public static void showThisPage(@NonNull BaseFragment bf) {
        // Unlike PadSpeechFragment.showThisPage, this has no already-showing check, and the
        // caller's fragment is marked NonNull.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.nest.anim", false);
        SimpleActivity.startFragmentInSameTask(bf, SpeechCtrlFragment.class, bundle);
    }
}
