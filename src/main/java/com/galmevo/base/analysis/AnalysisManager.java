package com.galmevo.base.analysis;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

/**
 * Records the user statistics: app and page lifetimes, the signed-in user and events. An analysis
 * module sets its own manager into {@link com.galmevo.base.api.UiShareData#sAnalysisManager}.
 */
public abstract class AnalysisManager {

    /**
     * Told when the manager has started.
     */
    public interface AnalysisInitCallBack {
        /**
         * @param success whether the statistics are now recorded
         */
        void onInitResult(boolean success);
    }

    public abstract void init(@NonNull Context context, @NonNull AnalysisInitCallBack callBack);

    public abstract void onResume(@NonNull Context context);

    public abstract void onPause(@NonNull Context context);

    public abstract void onKillProcess(@NonNull Context context);

    public abstract void onPageStart(@NonNull String pageName);

    public abstract void onPageEnd(@NonNull String pageName);

    public abstract void onProfileSignIn(@NonNull String userID);

    public abstract void onProfileSignOff();

    public abstract void onEvent(@NonNull Context context, @NonNull String eventId);

    public abstract void onEvent(@NonNull Context context, @NonNull String eventId,
                                 @NonNull Map<String, String> params);
}
