/*
 * Drives the curtain shortcut card. updateDev takes the curtain and its data, and refreshDevPageUi
 * must come after it, since it reads mCurtain without a null check. The slider has steps 0 to 10,
 * one per 10 percent. A user move sends that step times 10 as the position, and the left, center
 * and right buttons open, stop and close.
 */
package com.galmevo.curtain.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.view.progress.ColorfulProgressView;

/**
 * Curtain shortcut card: the position slider in steps of 10% and open / stop / close below.
 */
public class CurtainDevShortFragment extends DevShortProgressFragment {
    private CurtainDev mDev;
    private ClibCurtain mCurtain;
    private ColorfulProgressView mProgress;

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // A device that is not a CurtainDev leaves both fields as they were.
        if (dev instanceof CurtainDev) {
            mDev = (CurtainDev) dev;
            mCurtain = mDev.getCurtainData();
        }
        // False when there is no device or no curtain data.
        return mDev != null && mCurtain != null;
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progress) {
        mProgress = progress;
        // Eleven steps, 0 to 10, each standing for 10 percent.
        progress.setLimit(0, 10);
        progress.setIconDrawableRes(R.drawable.crtn_colorful_short_left, R.drawable.crtn_colorful_short_right);
    }

    @Override
    protected void refreshDevPageUi() {
        int percent = mCurtain.getPercent();
        setTopIconRid(R.drawable.crtn_colorful_dev_icon);
        // Integer division truncates, so 67 percent shows as step 6 rather than 7.
        mProgress.setProgress(percent / 10);
        // 0 percent shows the closed text; any other position shows the number, for example 45%.
        setTopDescText(percent == 0 ? ThemeManager.getString(R.string.crtn_dev_desc_close1)
                : percent + "%");
        setBottomLeftRid(R.drawable.crtn_ctrl_left_right_open, R.drawable.crtn_ctrl_btn_bg);
        setBottomLeftColorFilter(Color.WHITE);
        setBottomCenterRid(R.drawable.crtn_ctrl_pause, R.drawable.crtn_ctrl_btn_bg);
        setBottomCenterColorFilter(Color.WHITE);
        setBottomRightRid(R.drawable.crtn_ctrl_left_right_close, R.drawable.crtn_ctrl_btn_bg);
        setBottomRightColorFilter(Color.WHITE);
    }

    @Override
    public void onProgress(ColorfulProgressView progress, int progressVal, boolean isFromUser) {
        // Slider step 4 moves the curtain to 40%.
        if (isFromUser) {
            // Only user moves send a command, so setProgress in refreshDevPageUi does not move the
            // curtain; step 10 sends 100.
            mDev.curtainSetLocation((byte) (progressVal * 10));
        }
    }

    @Override
    protected boolean onClickLeft() {
        // Status 0 opens.
        mDev.curtainSetStatus((byte) 0);
        return true;
    }

    @Override
    protected boolean onClickCenter() {
        // Status 3 stops.
        mDev.curtainSetStatus((byte) 3);
        return true;
    }

    @Override
    protected boolean onClickRight() {
        // Status 1 closes.
        mDev.curtainSetStatus((byte) 1);
        return true;
    }
}
