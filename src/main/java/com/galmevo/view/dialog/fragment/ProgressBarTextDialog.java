package com.galmevo.view.dialog.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galmevo.base.R;

/**
 * Plain loading dialog: a spinning progress bar with a message beside it.
 */
public class ProgressBarTextDialog extends Dialog {

    private final TextView mTxtMsg;

    public ProgressBarTextDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bsvw_dlg_progress_text);
        mTxtMsg = (TextView) findViewById(R.id.bsvw_dlg_progress_text_msg);
    }

    /**
     * 设置提示文本
     *
     * @param msg 提示文本
     */
    public void setMsg(String msg) {
        mTxtMsg.setText(msg);
    }
}
