package com.galmevo.view.dialog.fragment;

import android.view.Gravity;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

import java.util.Calendar;

/**
 * Shows the tip of the day: one entry of the tips array, chosen by the day of the year, so the
 * tip changes once a day and comes round again after the last one.
 */
public class DailyTipsDialogFragment extends MsgDialogFragment {

    public static DailyTipsDialogFragment newInstance() {
        DailyTipsDialogFragment fragment = new DailyTipsDialogFragment();
        String[] tips = ThemeManager.getStringArray(R.array.bsvw_dlg_daily_tips);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        fragment.setTitle(R.string.bsvw_dlg_daily_tips_title);
        fragment.setMsgContent(tips[day % tips.length]);
        fragment.setMsgGravity(Gravity.START);
        fragment.setPositiveMsg(R.string.bsvw_comm_ok, null);
        return fragment;
    }
}
