package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * Lets the user pick the days of the week. The choice is a bit mask: bit i is day i, Sunday
 * first (bit 0) to Saturday (bit 6), so 0x7F is every day. Below the seven days an "every day"
 * box sets or clears them all. Read the result with {@link #getWeekValue()}.
 */
public class WeekChoseDialogFragment extends BaseDialogFragment {

    private static final String KEY_WEEK_VALUE = "k.wcdf.week_value";
    /** 每天都选中时的值 */
    private static final int WEEK_ALL = 0x7F;
    private static final int DAY_COUNT = 7;

    /** 当前选中的星期，按位表示 */
    protected int mWeekValue = 0;
    /** 星期日到星期六的七个选择框，最后一个是"每天" */
    protected CompoundButton[] mButtons = new CompoundButton[DAY_COUNT + 1];

    /**
     * @param week 初始选中的星期，按位表示
     */
    public static WeekChoseDialogFragment buildInstance(int week) {
        WeekChoseDialogFragment fragment = new WeekChoseDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WEEK_VALUE, week);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        mWeekValue = arguments.getInt(KEY_WEEK_VALUE, mWeekValue);
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.bsvw_dlg_week, parent, false);
        int[] textRids = new int[]{
                R.string.bsvw_home_week_sun, R.string.bsvw_home_week_mon, R.string.bsvw_home_week_tue,
                R.string.bsvw_home_week_wed, R.string.bsvw_home_week_thu, R.string.bsvw_home_week_fri,
                R.string.bsvw_home_week_sat, R.string.bsvw_home_week_all,
        };
        int textColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_title,
                ThemeManager.getColor(R.color.theme_black_85));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                boolean checked = ((CompoundButton) v).isChecked();
                if (index == DAY_COUNT) {
                    mWeekValue = checked ? WEEK_ALL : 0;
                } else if (checked) {
                    mWeekValue |= (1 << index);
                } else {
                    mWeekValue &= ~(1 << index);
                }
                refreshButtons();
            }
        };
        for (int i = 0; i < mButtons.length; ++i) {
            CheckBox box = new CheckBox(inflater.getContext());
            box.setText(textRids[i]);
            box.setTextColor(textColor);
            box.setMinHeight(ThemeManager.getDimens(R.dimen.bsvw_dlg_item_height));
            box.setTag(i);
            box.setOnClickListener(clickListener);
            contentView.addView(box);
            mButtons[i] = box;
        }
        refreshButtons();
        return contentView;
    }

    /**
     * Checks each day box by its bit, and the "every day" box when all seven are set.
     */
    private void refreshButtons() {
        for (int i = 0; i < DAY_COUNT; ++i) {
            mButtons[i].setChecked((mWeekValue & (1 << i)) != 0);
        }
        mButtons[DAY_COUNT].setChecked(mWeekValue == WEEK_ALL);
    }

    /**
     * @return 选中的星期，按位表示：bit0 星期日 ... bit6 星期六
     */
    public int getWeekValue() {
        return mWeekValue;
    }
}
