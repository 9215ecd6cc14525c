/*
 * Shows the first downloaded advertisement and hands off to the next page exactly once. initDatas
 * picks the advertisement, and initView either leaves at once when there is none or schedules
 * mLeaveTask for the show time. The skip button, a linked image tap and the timer all meet in
 * leave(), which cancels the pending task and then finishes the page.
 */
package com.galmevo.community.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.cmpg.data.AdvertBean;
import com.galmevo.base.helper.AdvertismentHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.R;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.File;
import java.util.List;

/**
 * 开屏广告页: shows the downloaded advertisement for its show time (or until skipped), then goes
 * on as the start page would: to the gesture unlock when it is on, else to the main page.
 */
public class CmtyAdvertismentFragment extends BaseFragment {
    /** Show time when the advertisement gives none, in seconds */
    private static final int DEF_SHOW_TIME = 3;

    private AdvertBean mAdvert;
    private View mBtnSkip;
    private ImageView mImgAdv;

    /**
     * One shared Runnable instance, so removePost in leave() can cancel the exact task that was
     * scheduled.
     */
    private final Runnable mLeaveTask = new Runnable() {
        @Override
        public void run() {
            leave();
        }
    };

    public static void showThisPage(Context context) {
        SimpleActivity.startFragment(context, CmtyAdvertismentFragment.class);
    }

    @Override
    protected boolean initDatas() {
        List<AdvertBean> adverts = AdvertismentHelper.getInstance().getAdvImgPath();
        // Only the first advertisement is used; an empty list gives null, which makes initView
        // leave right away.
        mAdvert = SysUtils.Arrays.isEmpty(adverts) ? null : adverts.get(0);
        return true;
    }

    @Override
    protected void initField() {
        setTitleVisibility(false);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_advertisment);
    }

    @Override
    protected void initView() {
        mImgAdv = (ImageView) findViewById(R.id.cmty_adv_img);
        mBtnSkip = findViewById(R.id.cmty_adv_skip);
        setOnClickListener(mImgAdv, mBtnSkip);
        if (mAdvert == null) {
            post(mLeaveTask);
            return;
        }
        mImgAdv.setImageURI(Uri.fromFile(new File(mAdvert.mLocalPath)));
        int showTime = AdvertismentHelper.getInstance().getAdvShowTime();
        // The show time is in seconds: with 0 or a negative value, DEF_SHOW_TIME applies, so the
        // delay is 3 * 1000L = 3000 ms; the long literal makes the product a long.
        postDelay(mLeaveTask, (showTime > 0 ? showTime : DEF_SHOW_TIME) * 1000L);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // A tap on the image does something only when the advertisement has a non-empty link;
        // otherwise only the base handling runs.
        if (v == mBtnSkip) {
            leave();
        } else if (v == mImgAdv && mAdvert != null && SysUtils.Text.isNotEmpty(mAdvert.mAdLinkUrl)) {
            // The main page opens beneath, so back from the advertised page lands on it.
            leave();
            CmpgWebViewFragment.showThisPage(getContext(), null, mAdvert.mAdLinkUrl);
        }
    }

    private void leave() {
        // Cancels the timer, so leaving early through a click does not navigate a second time when
        // the delay runs out.
        removePost(mLeaveTask);
        // A second call made after finish() returns here without opening another page.
        if (isFinishing()) {
            return;
        }
        if (CmtyLogicUiUtil.getInstance().isGestureEnabled()) {
            Bundle data = new Bundle();
            data.putBoolean("key.is.from.splash", true);
            UiShareData.sCmpgManager.gotoAuthGesturePage(getContext(), data);
        } else {
            UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
        }
        finish();
    }
}
