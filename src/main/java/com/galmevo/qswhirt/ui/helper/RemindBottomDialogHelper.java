/*
 * Drives a bottom panel that already sits in the fragment's layout, switching the visibility of
 * its title, backdrop, two buttons and message text instead of opening a dialog window. The
 * constructor looks the views up once, so the fragment's view must already contain
 * wfir_page_dialog. show(style, listener) lays out the buttons and stores the listener that
 * receives their taps. showMsg swaps to a message-only view, and dismiss hides the panel and drops
 * the listener so later taps reach no one.
 */
package com.galmevo.qswhirt.ui.helper;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;

public class RemindBottomDialogHelper {
    public static final int STYLE_NEXT_ONE = 0;
    public static final int STYLE_UNIT_TEST = 1;
    public static final int STYLE_BTN_TEST = 2;

    private View mPageDialog;
    private TextView mTvPdTitle;
    private TextView mTvPdBlcLeft;
    private TextView mTvPdBlcRight;
    private View mViewNormalBg;
    private TextView mTvMsg;
    private BaseFragment mFragment;

    private PageDialogListener mPageDialogListener;

    /**
     * One shared listener serves both buttons, and doPageDialogClick tells them apart by view id.
     */
    private View.OnClickListener mPgDialogLocalClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPageDialogClick(v);
        }
    };

    public RemindBottomDialogHelper(BaseFragment baseFragment) {
        mFragment = baseFragment;

        mPageDialog = mFragment.findViewById(R.id.wfir_page_dialog);
        mTvPdTitle = (TextView) mPageDialog.findViewById(R.id.tv_title);
        mTvPdBlcLeft = (TextView) mPageDialog.findViewById(R.id.tv_btn_blc_left);
        mTvPdBlcRight = (TextView) mPageDialog.findViewById(R.id.tv_btn_blc_right);
        mViewNormalBg = mPageDialog.findViewById(R.id.view_normal_bg);
        mTvMsg = (TextView) mPageDialog.findViewById(R.id.tv_msg);

        mTvPdBlcLeft.setOnClickListener(mPgDialogLocalClick);
        mTvPdBlcRight.setOnClickListener(mPgDialogLocalClick);
        // Setting a click listener makes the backdrop and the message clickable, so taps on them
        // are consumed here rather than passing to views under the panel.
        View.OnClickListener emptyClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        };
        mViewNormalBg.setOnClickListener(emptyClick);
        mTvMsg.setOnClickListener(emptyClick);
    }

    private void doPageDialogClick(View view) {
        if (mPageDialogListener == null) {
            return;
        }
        // The left button reports index 0, and every other view routed here, in practice the right
        // button, reports index 1.
        if (view.getId() == R.id.tv_btn_blc_left) {
            mPageDialogListener.onItemClick(view, 0);
        } else {
            mPageDialogListener.onItemClick(view, 1);
        }
    }

    public void dismiss() {
        mPageDialogListener = null;
        mPageDialog.setVisibility(View.INVISIBLE);
    }

    /**
     * Only changes the text: showMsg hides the title, and only show makes it visible again.
     */
    public void setTitle(String title) {
        mTvPdTitle.setText(title);
    }

    public void show(int style, PageDialogListener l) {
        mPageDialogListener = l;

        // Every view's visibility is reset first, so a panel left in message mode by showMsg
        // returns to the title layout.
        mTvPdTitle.setVisibility(View.VISIBLE);
        mViewNormalBg.setVisibility(View.VISIBLE);
        mPageDialog.setVisibility(View.VISIBLE);
        mTvPdBlcLeft.setVisibility(View.INVISIBLE);
        mTvPdBlcRight.setVisibility(View.INVISIBLE);
        mTvMsg.setVisibility(View.INVISIBLE);

        // STYLE_UNIT_TEST keeps only the title and backdrop visible. A style value matching none
        // of the constants gives the same result, because neither branch runs.
        if (style == STYLE_UNIT_TEST) {
            return;

        } else if (style == STYLE_NEXT_ONE || style == STYLE_BTN_TEST) {
            mTvPdBlcLeft.setVisibility(View.VISIBLE);
            mTvPdBlcRight.setVisibility(View.VISIBLE);

            // Only the left button's text, colour and background differ between the two styles.
            // The right button changes its text only and keeps the look its layout gives it.
            if (style == STYLE_BTN_TEST) {
                mTvPdBlcLeft.setText(ThemeManager.getString(R.string.bsvw_comm_no));
                mTvPdBlcLeft.setTextColor(ThemeManager.getColor(R.color.comm_main));
                mTvPdBlcLeft.setBackgroundResource(R.drawable.wfir_selector_bt_click_mian);

                mTvPdBlcRight.setText(ThemeManager.getString(R.string.bsvw_comm_yes));

            } else {
                mTvPdBlcLeft.setText(ThemeManager.getString(R.string.wfir_page_dialog_left));
                mTvPdBlcLeft.setTextColor(ThemeManager.getColor(R.color.comm_white));
                mTvPdBlcLeft.setBackgroundResource(R.drawable.wfir_selector_bt_click_mian_solid);

                mTvPdBlcRight.setText(ThemeManager.getString(R.string.wfir_page_dialog_blc_right));
            }
        }
    }

    /**
     * The stored listener is left in place, and the buttons are only made invisible.
     */
    public void showMsg(@NonNull String msg) {
        mPageDialog.setVisibility(View.VISIBLE);
        mTvMsg.setVisibility(View.VISIBLE);
        mTvMsg.setText(msg);

        mViewNormalBg.setVisibility(View.INVISIBLE);
        mTvPdBlcLeft.setVisibility(View.INVISIBLE);
        mTvPdBlcRight.setVisibility(View.INVISIBLE);
        mTvPdTitle.setVisibility(View.INVISIBLE);
    }

    public interface PageDialogListener {
        void onItemClick(View view, int index);
    }
}
