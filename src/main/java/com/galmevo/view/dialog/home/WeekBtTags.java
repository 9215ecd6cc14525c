package com.galmevo.view.dialog.home;

/**
 * Tags of the week chooser rows. The ordinal of a day is its bit in the week mask (Sunday is bit
 * 0); WEEK_ALL is the last row and stands for all seven days.
 */
public enum WeekBtTags {
    WEEK_SUN,
    WEEK_MON,
    WEEK_TUE,
    WEEK_WED,
    WEEK_THU,
    WEEK_FRI,
    WEEK_SAT,
    WEEK_ALL
}
