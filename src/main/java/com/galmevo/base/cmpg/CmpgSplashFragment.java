package com.galmevo.base.cmpg;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;

/**
 * The start page: waits until the data the app needs is ready, then opens the main page. Apps
 * override {@link #initNecessaryData()} and {@link #postToMainPage(long)} to add their own steps.
 */
public class CmpgSplashFragment extends BaseFragment {
    /** How long the start page shows at least */
    private static final long SPLASH_TIME = 1500;
    /** How often the necessary data is checked again */
    private static final long CHECK_INTERVAL = 100;

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_fragment_splash);
    }

    @Override
    protected void initView() {
        waitNecessaryData(SPLASH_TIME);
    }

    /**
     * Checks the necessary data until it is ready; the time spent waiting is taken off the delay,
     * which may so become negative.
     */
    private void waitNecessaryData(final long delayTime) {
        if (initNecessaryData()) {
            postToMainPage(delayTime);
            return;
        }
        postDelay(new Runnable() {
            @Override
            public void run() {
                waitNecessaryData(delayTime - CHECK_INTERVAL);
            }
        }, CHECK_INTERVAL);
    }

    /**
     * @return whether the data the main page needs is ready
     */
    protected boolean initNecessaryData() {
        return true;
    }

    /**
     * Opens the main page after the delay (none when it is negative) and closes the start page.
     */
    protected void postToMainPage(long delayTime) {
        postDelay(new Runnable() {
            @Override
            public void run() {
                UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
                finish();
            }
        }, 0 <= delayTime ? delayTime : 0);
    }
}
