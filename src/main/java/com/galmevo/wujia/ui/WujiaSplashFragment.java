/*
 * Decides where the splash screen leads once its delay ends, and schedules a later advertisement
 * fetch. initDatas reads whether the screen was opened from settings, then hands over to the
 * parent setup. postToMainPage checks the guide flag, advertisement availability and the gesture
 * lock in that order. Only the first match opens its page and closes the splash. The advertisement
 * and gesture pages are skipped when the screen was opened from settings. Whichever branch runs,
 * an advertisement info request is posted afterwards.
 */
package com.galmevo.wujia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgSplashFragment;
import com.galmevo.base.helper.AdvertismentHelper;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.ui.CmtyAdvertismentFragment;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.wujia.utils.GuidePageUtils;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class WujiaSplashFragment extends CmpgSplashFragment {
    private boolean isFromSettings = false;

    @Override
    protected boolean initDatas() {
        // Defaults to false when the extra is absent, which isNewOpen treats as a fresh open.
        isFromSettings = mExtra.getBoolean("is.from.settings", false);
        return super.initDatas();
    }

    private boolean isNewOpen() {
        return !isFromSettings;
    }

    @Override
    protected boolean initNecessaryData() {
        // Necessary data counts as ready only when the community interface is available; the
        // result is logged either way.
        boolean ret = null != LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        Log.Fragment.d("wujia splash check necessary data ret=" + ret);
        return ret;
    }

    @Override
    protected void postToMainPage(long delayTime) {
        // 延迟 x ms 进入主界面
        if (GuidePageUtils.isNeedShowGuide()) {
            // A negative delayTime is clamped to 0 here, and every branch uses the same clamp.
            postDelay(new Runnable() {
                @Override
                public void run() {
                    // 进入引导页面
                    SimpleActivity.startFragment(getContext(), WujiaGuideFragment.class.getName(), null);
                    // finish() comes after the start call, so the splash closes only once the
                    // guide page has been launched.
                    finish();
                }
            }, 0 <= delayTime ? delayTime : 0);

        } else if (AdvertismentHelper.getInstance().isAdvCanShow() && isNewOpen()) {
            postDelay(new Runnable() {
                @Override
                public void run() {
                    CmtyAdvertismentFragment.showThisPage(getContext());
                    finish();
                }
            }, 0 <= delayTime ? delayTime : 0);
        } else if (CmtyLogicUiUtil.getInstance().isGestureEnabled() && isNewOpen()) {
            // 进入解锁界面
            postDelay(new Runnable() {
                @Override
                public void run() {
                    Bundle data = new Bundle();
                    // Marks this launch of the gesture page as coming from the splash.
                    data.putBoolean("key.is.from.splash", true);
                    UiShareData.sCmpgManager.gotoAuthGesturePage(getContext(), data);
                    finish();
                }
            }, 0 <= delayTime ? delayTime : 0);

        } else {
            // 进入主界面
            super.postToMainPage(delayTime);
        }

        // fetch the advertisement info for the current language
        Handler handler = new Handler();
        // Posted on a Handler for the current thread's looper at twice the delay. For example,
        // delayTime 1500 fetches at 3000 ms, and a negative delay fetches at once. The fetch
        // passes the current locale's language and the screen height.
        handler.postDelayed(new Runnable() {
            public void run() {
                AdvertismentHelper.getInstance().getAdverInfo(null, ShareData.sLanguageManager.getCurLocale().getLanguage(), SysUtils.Screen.getScreenHeight());
            }
        }, 0 <= delayTime ? 2 * delayTime : 0);
    }

    protected void setContent() {
        // An empty View is the whole content, so the splash draws nothing of its own.
        View v = new View(getContext());
        setContentView(v);
    }
}
