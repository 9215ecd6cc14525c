/*
 * Combines a non-cancelable dialog with a CountDownTimer. setContentShow stores the two texts.
 * show resets the views and starts a fresh timer. The timer's ticks update the seconds, and its
 * finish swaps in the done text and the OK button. The running text is read once, when show is
 * called, while the done text is read only when the count ends. dismiss, whether from the button
 * or from a caller, stops the timer.
 */
package com.galmevo.view.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.R;

/**
 * Prompt that counts down after a command was sent: while counting it shows the running text and
 * the seconds left, then the done text and an OK button. Each show starts a new count.
 */
public class CountDownDialog extends Dialog {

    /** 倒计时时长（秒） */
    public static final int COUNT_DOWN_SECONDS = 10;

    private final TextView mTxtContent;
    private final TextView mTxtSecond;
    private final Button mBtnOk;
    private String mRunningText;
    private String mDoneText;
    /**
     * The current timer, or null after dismiss. It is kept so a repeated show or a dismiss can
     * cancel it.
     */
    private CountDownTimer mTimer;

    public CountDownDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bsvw_dlg_count_down);
        // Back presses and outside taps do nothing. The dialog closes through the OK button or a
        // dismiss call.
        setCancelable(false);
        mTxtContent = (TextView) findViewById(R.id.bsvw_dlg_count_down_content);
        mTxtSecond = (TextView) findViewById(R.id.bsvw_dlg_count_down_second);
        mBtnOk = (Button) findViewById(R.id.bsvw_dlg_count_down_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置显示内容
     *
     * @param runningText 倒计时期间显示的文本
     * @param doneText    倒计时结束后显示的文本
     */
    public void setContentShow(String runningText, String doneText) {
        mRunningText = runningText;
        mDoneText = doneText;
    }

    @Override
    public void show() {
        super.show();
        // Cancelling the previous timer stops its ticks and its finish from overwriting the views
        // after a repeated show.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTxtContent.setText(mRunningText);
        mTxtSecond.setVisibility(View.VISIBLE);
        // The full count is written before the timer starts, so the seconds are correct before the
        // first tick arrives.
        mTxtSecond.setText(String.valueOf(COUNT_DOWN_SECONDS));
        mBtnOk.setVisibility(View.GONE);
        // The total is 10 * 1000 = 10000 ms, with a tick every 1000 ms.
        mTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the count reads 10 ... 1 rather than 9 ... 0.
                mTxtSecond.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                mTxtContent.setText(mDoneText);
                mTxtSecond.setVisibility(View.GONE);
                mBtnOk.setVisibility(View.VISIBLE);
            }
        };
        mTimer.start();
    }

    @Override
    public void dismiss() {
        // The timer is cancelled before closing so onFinish cannot change the views of a closed
        // dialog. Setting it to null makes the next show start clean.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.dismiss();
    }
}
