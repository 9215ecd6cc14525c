/*
 * Holds the display values for one row of a timer list and binds them to that row's views when the
 * list shows it. The swipeable holder looks up its child views once in its constructor. onBindView
 * then sets visibility, text and tint on them from the data's public fields on each bind. Holders
 * are reused across rows, so each field's branches set both the shown and the hidden state, and
 * the checkbox click listener is replaced or cleared every time. The enabled and disabled text
 * colors are read from the theme when a holder is created.
 */
package com.galmevo.timer.ui.data;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.timer.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeClickListener;

public class TimerListData extends BaseHolderData {
    public String time;
    /**
     * Shown only when timerTo is true and this string is non-empty, and then together with the
     * separator line between the two times.
     */
    public String time2;
    public String weekRepeat;
    public String action;
    public String extraDesc;
    /**
     * Zero means no color, so the swatch is hidden. If action and extraDesc are also empty, the
     * whole action container is hidden too.
     */
    public int color_2;
    /**
     * Toggles the next-day label between VISIBLE and INVISIBLE, so the label keeps its space in
     * the row either way.
     */
    public boolean nextDay;
    /**
     * Selects range display with time2, and picks the period icon color instead of the on-off icon
     * color when enabled.
     */
    public boolean timerTo;
    public boolean enable;
    /**
     * When null, the checkbox is left with no click listener after binding. Otherwise its clicks
     * are forwarded through an OnSwipeClickListener.
     */
    public View.OnClickListener checkListener = null;

    @Override
    public int getLayoutId() {
        return R.layout.cmtm_list_item;
    }

    static class TimerListHolder extends BaseSwipeHolder<TimerListData> {
        private ImageView timerIcon;
        private TextView timerTime;
        private TextView timerTime2;
        private ImageView timerTimeLine;
        private TextView timerNextDay;
        private TextView timerTimeTo;
        private TextView timerWeekRepeat;
        private TextView timerAction;
        private ImageView timerColor;
        private TextView timerLight;
        private CheckBox timerEnable;
        private LinearLayout timerActionContainer;

        /**
         * Both colors are read once per holder, with the given fallback values if the theme has
         * none. A holder keeps the values it read at creation.
         */
        private int timerTimeColorAble = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000);
        private int timerTimeColorDisable = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_3, 0x99000000);

        /**
         * Views are found once here so that each bind only changes their state and does no
         * lookups.
         */
        public TimerListHolder(View itemLayout) {
            super(itemLayout);
            timerIcon = (ImageView) findViewById(R.id.timer_item_icon);
            timerTime = (TextView) findViewById(R.id.timer_item_time);
            timerTime2 = (TextView) findViewById(R.id.timer_item_time2);
            timerTimeLine = (ImageView) findViewById(R.id.view_time_line);
            timerNextDay = (TextView) findViewById(R.id.timer_item_next_day);
            timerTimeTo = (TextView) findViewById(R.id.timer_item_time_to);
            timerWeekRepeat = (TextView) findViewById(R.id.timer_item_week_repeat);
            timerAction = (TextView) findViewById(R.id.timer_item_action);
            timerColor = (ImageView) findViewById(R.id.timer_item_color);
            timerLight = (TextView) findViewById(R.id.timer_item_light);
            timerEnable = (CheckBox) findViewById(R.id.timer_item_enable);
            timerActionContainer = (LinearLayout) findViewById(R.id.timer_item_action_container);
        }

        @Override
        public void onBindView(final TimerListData data, int position) {
            super.onBindView(data, position);

            // An empty time uses INVISIBLE rather than GONE, so the row layout keeps the slot for
            // it.
            if (TextUtils.isEmpty(data.time)) {
                timerTime.setVisibility(View.INVISIBLE);
            } else {
                timerTime.setVisibility(View.VISIBLE);
                timerTime.setText(data.time);
            }

            // The second time and the separator line are shown only when timerTo is set and time2
            // is non-empty. In every other case both are GONE, so a reused holder never keeps a
            // stale range.
            if (data.timerTo) {
                if (!TextUtils.isEmpty(data.time2)) {
                    timerTime2.setVisibility(View.VISIBLE);
                    timerTime2.setText(data.time2);
                    timerTimeLine.setVisibility(View.VISIBLE);
                } else {
                    timerTimeLine.setVisibility(View.GONE);
                    timerTime2.setVisibility(View.GONE);
                }
            } else {
                timerTimeLine.setVisibility(View.GONE);
                timerTime2.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(data.weekRepeat)) {
                timerWeekRepeat.setVisibility(View.GONE);
            } else {
                timerWeekRepeat.setVisibility(View.VISIBLE);
                timerWeekRepeat.setText(data.weekRepeat);
            }

            if(TextUtils.isEmpty(data.action)) {
                timerAction.setVisibility(View.GONE);
            } else {
                timerAction.setVisibility(View.VISIBLE);
                timerAction.setText(data.action);
            }

            if(TextUtils.isEmpty(data.extraDesc)){
                timerLight.setVisibility(View.GONE);
            } else {
                timerLight.setVisibility(View.VISIBLE);
                timerLight.setText(data.extraDesc);
            }

            // The container is hidden only when all three of action, extraDesc and color_2 are
            // absent. For example, empty action and extraDesc with color_2 = 0xFFFF0000 keep it
            // visible so the swatch can show.
            if (TextUtils.isEmpty(data.action) && TextUtils.isEmpty(data.extraDesc) && data.color_2 == 0) {
                timerActionContainer.setVisibility(View.GONE);
            } else {
                timerActionContainer.setVisibility(View.VISIBLE);
            }

            if (data.nextDay) {
                timerNextDay.setVisibility(View.VISIBLE);
            } else {
                timerNextDay.setVisibility(View.INVISIBLE);
            }

            // When enabled, the icon gets a resource color chosen by timerTo, and the times, the
            // next-day label and the line use the theme's enabled color. When disabled, one dim
            // color covers all of them, the icon included. The week-repeat and action text colors
            // are not changed here.
            if (data.enable) {
                int iconColor = data.timerTo ? R.color.cmtm_period_enable : R.color.cmtm_onoff_enable;
                timerIcon.setColorFilter(ThemeManager.getColor(iconColor), PorterDuff.Mode.SRC_IN);
                timerTime.setTextColor(timerTimeColorAble);
                timerTime2.setTextColor(timerTimeColorAble);
                timerNextDay.setTextColor(timerTimeColorAble);
                timerTimeLine.setColorFilter(timerTimeColorAble, PorterDuff.Mode.SRC_IN);
            } else {
                timerIcon.setColorFilter(timerTimeColorDisable, PorterDuff.Mode.SRC_IN);
                timerTime.setTextColor(timerTimeColorDisable);
                timerTime2.setTextColor(timerTimeColorDisable);
                timerNextDay.setTextColor(timerTimeColorDisable);
                timerTimeLine.setColorFilter(timerTimeColorDisable, PorterDuff.Mode.SRC_IN);
            }

            // setColorFilter with a bare color uses the platform's default SRC_ATOP mode, unlike
            // the SRC_IN tints above.
            if(data.color_2 != 0){
                timerColor.setVisibility(View.VISIBLE);
                timerColor.setColorFilter(data.color_2);
            } else {
                timerColor.setVisibility(View.GONE);
            }

            // The state is set before the listener is attached. A click listener, unlike a
            // checked-change listener, is not fired by setChecked, so binding does not trigger it.
            timerEnable.setChecked(data.enable);
            if (data.checkListener != null) {
                // The wrapper captures this bind's data, so a reused holder always forwards clicks
                // to the listener of the row it currently shows.
                timerEnable.setOnClickListener(new OnSwipeClickListener() {
                    @Override
                    public void onCompatClick(View v) {
                        data.checkListener.onClick(v);
                    }
                });
            } else {
                timerEnable.setOnClickListener(null);
            }
        }
    }
}
