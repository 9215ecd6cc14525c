/*
 * Implements the app's analytics interface on top of the Umeng MobclickAgent SDK. init starts the
 * SDK on a new background thread, using the APK's distribution channel and an app key from
 * manifest meta-data. It then reports success or failure to the caller's callback on the main
 * thread. The remaining overrides pass their arguments straight to the matching MobclickAgent call
 * and keep no state of their own.
 */
package com.galmevo.umenganalytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galmevo.base.analysis.AnalysisManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.common.SimpleSubscriber;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * @ingroup PUBLIC_UM
 * @brief 友盟的用户统计的管理类。
 */
public class UMengAnalysisManager extends AnalysisManager {
    /**
     * This is the meta-data name looked up to find the app key, not the key itself.
     */
    private static final String UMENG_APP_KEY = "UMENG_APPKEY";
    /**
     * Channel reported when the APK carries no channel information.
     */
    private static final String DEF_CHANNEL_ID = "official";

    /**
     * @brief 友盟的用户统计的初始化
     * @param context 上下文
     * @param callBack 初始化的回调
     */
    @SuppressWarnings("CheckResult")
    @Override
    public void init(@NonNull final Context context, @NonNull final AnalysisInitCallBack callBack) {
        // Emits the resolved channel id once and then completes. Any exception thrown inside
        // reaches onError instead.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String channelId = WalleChannelReader.getChannel(context);
                // Covers both a null and an empty result from WalleChannelReader.
                if (TextUtils.isEmpty(channelId)) {
                    channelId = DEF_CHANNEL_ID;
                }
                String id = BsLogicUtils.Apk.getAppMetaData(UMENG_APP_KEY);
                Log.Tools.i("UserAnalysisAgent init channelId=%s, appKey=%s", channelId, id);
                MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(
                        context, id, channelId, MobclickAgent.EScenarioType.E_UM_NORMAL);
                // Debuggable builds turn on SDK debug mode and turn off SDK crash catching.
                // Non-debuggable builds do the reverse.
                boolean debug = BsLogicUtils.Apk.isApkDebuggable(context);
                MobclickAgent.setDebugMode(debug);
                MobclickAgent.setCatchUncaughtExceptions(!debug);
                MobclickAgent.startWithConfigure(config);
                // onNext comes before onComplete, so the callback receives true before the
                // completion message is logged.
                e.onNext(channelId);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onComplete() {
                        Log.Tools.e("UserAnalysisAgent initialized finished.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached if anything in subscribe throws before emitting, for example
                        // while reading the channel or starting the SDK. The callback then gets
                        // false instead of true.
                        callBack.onInitResult(false);
                    }

                    @Override
                    public void onNext(String value) {
                        // Runs on the main thread after the SDK has started. Automatic activity
                        // duration tracking is turned off before success is reported.
                        MobclickAgent.openActivityDurationTrack(false);
                        callBack.onInitResult(true);
                    }
                });
    }

    @Override
    public void onResume(@NonNull Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(@NonNull Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onKillProcess(@NonNull Context context) {
        MobclickAgent.onKillProcess(context);
    }

    @Override
    public void onPageStart(@NonNull String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(@NonNull String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onProfileSignIn(@NonNull String userID) {
        MobclickAgent.onProfileSignIn(userID);
    }

    @Override
    public void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void onEvent(@NonNull Context context, @NonNull String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    @Override
    public void onEvent(@NonNull Context context,
                        @NonNull String eventId,
                        @NonNull Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }
}
