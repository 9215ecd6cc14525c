package com.galmevo.base.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevStateUpgrade;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * UI helpers of the app, grouped by topic in static nested classes.
 */
public class UiUtils {

    /** Names, versions and states of devices as shown to the user. */
    public static class Dev {
        /** Battery level in percent at or below which a device reports low power. */
        private static final int LOW_POWER_PERCENT = 20;

        /**
         * The name shown for a device: its nickname, unless that is empty or only its serial;
         * else its type name followed by the last four digits of its serial.
         */
        public static String getDevShowName(@NonNull BaseDev dev) {
            String nickName = dev.getNickName();
            if (dev instanceof BranchDev) {
                // A group has no serial of its own: its prime's nickname, else its type name.
                return TextUtils.isEmpty(nickName) ? getTypeName(dev) : nickName;
            }
            if (!TextUtils.isEmpty(nickName) && !nickName.equals(String.valueOf(dev.getSn()))) {
                return nickName;
            }
            return BsLogicUtils.Business.formatDefaultDev(getTypeName(dev), dev.getSn());
        }

        /**
         * The name shown for the device with serial sn.
         *
         * @param snIfMissing with no such device, true gives the serial and false gives null
         */
        @Nullable
        public static String getDevShowName(long sn, boolean snIfMissing) {
            BaseDev dev = UiShareData.sApiFactory.getDev(sn);
            if (dev != null) {
                return getDevShowName(dev);
            }
            return snIfMissing ? BsLogicUtils.Business.formatSnShow(sn) : null;
        }

        /**
         * A device's nickname, unless that is empty or only its serial (a group has none); else its
         * type name.
         */
        public static String getDevName(@NonNull BaseDev dev) {
            String nickName = dev.getNickName();
            if (!TextUtils.isEmpty(nickName)
                    && (dev instanceof BranchDev || !nickName.equals(String.valueOf(dev.getSn())))) {
                return nickName;
            }
            return getTypeName(dev);
        }

        /** A device's serial as shown to the user. */
        public static String getDevShowSn(@NonNull BaseDev dev) {
            return BsLogicUtils.Business.formatSnShow(dev.getSn());
        }

        /** The last four digits of a serial, to follow a type name. */
        public static String getFormatNum(long sn) {
            return BsLogicUtils.Business.formatLastSn(sn);
        }

        /**
         * How often the device was reset; dictionary values written with an older count are void.
         * 0 while the device has not reported it.
         */
        public static int getDevResetNum(int handle) {
            DevStateInfo info = ShareData.sDataManager.getDevStatInfo(handle);
            return info != null && info.mCommState != null ? info.mCommState.getResetNum() : 0;
        }

        /** The firmware version the device runs, null when not reported. */
        @Nullable
        public static String getDevSoftVersion(@NonNull BaseDev dev) {
            ClibDevStateUpgrade upgrade = getUpgrade(dev);
            return upgrade != null ? upgrade.getSoftVersion() : null;
        }

        /** The newer firmware version the device can upgrade to, null when there is none. */
        @Nullable
        public static String getDevUpgradeVersion(@NonNull BaseDev dev) {
            ClibDevStateUpgrade upgrade = getUpgrade(dev);
            return upgrade != null ? upgrade.getUpgradeVersion() : null;
        }

        /** The newer version of the device's control chip (stm), null when there is none. */
        @Nullable
        public static String getStmUpgradeVersion(@NonNull BaseDev dev) {
            ClibDevStateUpgrade upgrade = getUpgrade(dev);
            return upgrade != null ? upgrade.getStmUpgradeVersion() : null;
        }

        /**
         * The text of an alarm that AlarmDev.hasAlarm gives: 1 an alarm, 2 low battery.
         *
         * @return a string id, 0 for no alarm
         */
        @StringRes
        public static int getAlarmDescRid(int alarm) {
            switch (alarm) {
                case 1:
                    return R.string.bsvw_comm_dev_alarm;
                case 2:
                    return R.string.bsvw_comm_alarm_power;
                default:
                    return 0;
            }
        }

        /**
         * The status text of a device's last error ({@link KitRs} code).
         *
         * @return a string id, 0 for an error without its own text
         */
        @StringRes
        public static int getDevStatusRid(int lastError) {
            switch (lastError) {
                case KitRs.RS_PWD_ERR:
                    return R.string.bsvw_comm_bad_password;
                case KitRs.RS_OFFLINE:
                    return R.string.bsvw_comm_offline;
                case KitRs.RS_NOT_AUTH:
                    return R.string.bsvw_comm_not_auth;
                default:
                    return 0;
            }
        }

        /** Whether a battery level in percent counts as low. */
        public static boolean isLowPowerAlarm(int battery) {
            return battery <= LOW_POWER_PERCENT;
        }

        /** Logs a kit event that a page or device received. */
        public static void logKitEvent(Object receiver, int event, int arg1, int arg2) {
            Log.Dev.d("%s kit event = %d, arg1 = %d, arg2 = %d",
                    receiver != null ? receiver.getClass().getSimpleName() : null, event, arg1, arg2);
        }

        private static String getTypeName(BaseDev dev) {
            int nameRid = dev.getNameRid();
            return nameRid != 0 ? ThemeManager.getString(nameRid) : "";
        }

        private static ClibDevStateUpgrade getUpgrade(BaseDev dev) {
            DevStateInfo info = dev.getStateInfo();
            return info != null ? info.getUpgrade() : null;
        }
    }

    /**
     * Temperatures and humidity as shown to the user. Devices report Celsius; the user's unit
     * setting (Celsius unless Fahrenheit is chosen) decides what is shown.
     */
    public static class TempHum {
        private static final String UNIT_CEN = "\u2103";
        private static final String UNIT_FAH = "\u2109";
        private static final String UNIT_HUM = "%";

        private static boolean isFah() {
            return ShareData.sUserConfigHelper.getTempUnit() == UserConfigHelper.TempUnit.TEMP_UNIT_FAH;
        }

        /** A Celsius temperature in whole degrees Fahrenheit, e.g. 26 gives 79. */
        public static int getCent4Fah(int cent) {
            return Math.round(cent * 9f / 5f + 32f);
        }

        /** A Celsius temperature in the user's unit, whole degrees. */
        public static int getDisplayTemp(int cent) {
            return isFah() ? getCent4Fah(cent) : cent;
        }

        /** A Celsius temperature in the user's unit, to one decimal in Fahrenheit. */
        public static float getDisplayTemp(float cent) {
            return isFah() ? SysUtils.Format.formatFloat(cent * 9f / 5f + 32f, 1) : cent;
        }

        /** The user's temperature unit sign. */
        public static String getTempUnit() {
            return isFah() ? UNIT_FAH : UNIT_CEN;
        }

        /** A Celsius temperature in the user's unit with its sign, e.g. "26\u2103", "25.5\u2103". */
        public static String getCentTempDesc(float cent) {
            return SysUtils.Format.formatFloat("0.#", getDisplayTemp(cent)) + getTempUnit();
        }

        /** A Celsius temperature in the user's unit with its sign, rounded to scale decimals. */
        public static String getCentTempDesc(float cent, int scale) {
            return SysUtils.Format.formatBigDecimal(getDisplayTemp(cent), scale).toPlainString()
                    + getTempUnit();
        }

        /** A whole Celsius temperature in the user's unit with its sign. */
        public static String getFahTemp(int cent) {
            return getDisplayTemp(cent) + getTempUnit();
        }

        /** The numbers from..to as wheel items. */
        public static List<String> getCentTempList(int from, int to) {
            List<String> list = new ArrayList<>();
            for (int i = from; i <= to; i++) {
                list.add(String.valueOf(i));
            }
            return list;
        }

        /** A percentage with its sign, e.g. "45%"; null for none (negative), which a panel hides. */
        public static String getHumDesc(float percent) {
            return percent < 0 ? null : SysUtils.Format.formatFloat("0.#", percent) + UNIT_HUM;
        }

        public static String getHumUnit() {
            return UNIT_HUM;
        }
    }

    /** Times, dates and durations as shown to the user. */
    public static class TimeEnh {

        /** The hours of a day, 0 to 23, as wheel items; fillZero gives two digits ("07"). */
        public static List<String> getHours(boolean fillZero) {
            return getNumbers(24, fillZero);
        }

        /** The minutes (or seconds) of an hour, 0 to 59, as wheel items. */
        public static List<String> getMinutes(boolean fillZero) {
            return getNumbers(60, fillZero);
        }

        /**
         * The days of a week mask (bit 0 Sunday .. bit 6 Saturday), e.g. "Mon Wed"; all seven
         * give "Every day", none an empty text.
         */
        public static String getLongWeek(int week) {
            week &= 0x7f;
            if (week == 0x7f) {
                return ThemeManager.getString(R.string.bsvw_home_week_all);
            }
            int[] dayRids = {R.string.bsvw_home_week_sun, R.string.bsvw_home_week_mon,
                    R.string.bsvw_home_week_tue, R.string.bsvw_home_week_wed,
                    R.string.bsvw_home_week_thu, R.string.bsvw_home_week_fri,
                    R.string.bsvw_home_week_sat};
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < dayRids.length; i++) {
                if ((week & (1 << i)) != 0) {
                    if (builder.length() > 0) {
                        builder.append(' ');
                    }
                    builder.append(ThemeManager.getString(dayRids[i]));
                }
            }
            return builder.toString();
        }

        /**
         * A time as local date and time, "yyyy-MM-dd HH:mm".
         *
         * @param isSecond true when time is in seconds, false in milliseconds
         */
        public static String getLongDate(long time, boolean isSecond) {
            return SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm", isSecond ? time * 1000L : time);
        }

        /** A duration in seconds as hours, minutes and seconds, e.g. 3725 gives "1h2min5s". */
        public static String durationFormatSecond(int seconds) {
            int hours = seconds / 3600;
            int minutes = seconds % 3600 / 60;
            int secs = seconds % 60;
            StringBuilder builder = new StringBuilder();
            if (hours > 0) {
                builder.append(hours).append(ThemeManager.getString(R.string.fmwk_timeformat_hour));
            }
            if (minutes > 0) {
                builder.append(minutes).append(ThemeManager.getString(R.string.fmwk_timeformat_min));
            }
            if (secs > 0 || builder.length() == 0) {
                builder.append(secs).append(ThemeManager.getString(R.string.fmwk_timeformat_second));
            }
            return builder.toString();
        }

        private static List<String> getNumbers(int count, boolean fillZero) {
            List<String> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                list.add(fillZero ? String.format(Locale.US, "%02d", i) : String.valueOf(i));
            }
            return list;
        }
    }

    /** The prompt asking the user to rate the app. */
    public static class Praise {
        private static final String KEY_IGNORE_SHOW = "praise_ignore_show";

        /** The user has gone to rate the app: the prompt is not to be shown again. */
        public static void appIgnoreShow() {
            StoreManager.getInstance().getDefaultSharedPrfInterface().save(KEY_IGNORE_SHOW, true);
        }
    }

    /** The tip of the day. */
    public static class DailyTips {
        private static final String KEY_LAST_DAY = "daily_tips_last_day";

        /**
         * Shows the tip of the day on fragment, at most once a day and only while the user has
         * daily tips on.
         */
        public static void showDialog(@NonNull Fragment fragment) {
            if (!ShareData.sUserConfigHelper.getNotifyDailyEnable()) {
                return;
            }
            Calendar now = Calendar.getInstance();
            int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
            if (StoreManager.getInstance().getDefaultSharedPrfInterface().take(KEY_LAST_DAY, 0) == today) {
                return;
            }
            StoreManager.getInstance().getDefaultSharedPrfInterface().save(KEY_LAST_DAY, today);
            DialogFactory.buildDailyTipsDialog().show(fragment);
        }
    }

    /** Drawables and colours for views. */
    public static class View {

        /**
         * The colour at position/total along a gradient through the given colours.
         */
        @ColorInt
        public static int getCacheColor(int[] colors, float position, float total) {
            if (colors.length == 1 || total <= 0) {
                return colors[0];
            }
            float fraction = Math.max(0f, Math.min(1f, position / total));
            float pos = fraction * (colors.length - 1);
            int index = Math.min((int) pos, colors.length - 2);
            return blend(colors[index], colors[index + 1], pos - index);
        }

        /**
         * A selector showing pressColor while pressed and normalColor otherwise; the flagged
         * corners are rounded by radius.
         */
        public static Drawable createNormalSelector(@ColorInt int normalColor, @ColorInt int pressColor,
                                                    boolean topLeft, boolean topRight,
                                                    boolean bottomLeft, boolean bottomRight, int radius) {
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_pressed},
                    createRectDrawable(pressColor, topLeft, topRight, bottomLeft, bottomRight, radius));
            selector.addState(new int[]{},
                    createRectDrawable(normalColor, topLeft, topRight, bottomLeft, bottomRight, radius));
            return selector;
        }

        /**
         * A filled rectangle whose flagged corners are rounded by radius.
         */
        public static Drawable createRectDrawable(@ColorInt int color, boolean topLeft, boolean topRight,
                                                  boolean bottomLeft, boolean bottomRight, int radius) {
            float tl = topLeft ? radius : 0;
            float tr = topRight ? radius : 0;
            float br = bottomRight ? radius : 0;
            float bl = bottomLeft ? radius : 0;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(color);
            // Pairs of x/y radii: top-left, top-right, bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
            return drawable;
        }

        /**
         * A rounded rectangle filled with solidColor and outlined strokeWidth wide in strokeColor.
         */
        public static Drawable buildShapeStrokeDrawable(@ColorInt int strokeColor, @ColorInt int solidColor,
                                                        int strokeWidth, int radius) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(solidColor);
            drawable.setStroke(strokeWidth, strokeColor);
            drawable.setCornerRadius(radius);
            return drawable;
        }

        /**
         * A circle filled with solidColor and outlined strokeWidth wide in strokeColor.
         */
        public static Drawable buildShapeStrokeCircleDrawable(@ColorInt int strokeColor, @ColorInt int solidColor,
                                                              int strokeWidth) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(solidColor);
            drawable.setStroke(strokeWidth, strokeColor);
            return drawable;
        }

        /**
         * Colours by state: unable while disabled, pressed while pressed, checked while checked,
         * else normal.
         */
        public static ColorStateList buildColorStateListDrawable(@ColorInt int unable, @ColorInt int normal,
                                                                 @ColorInt int pressed, @ColorInt int checked) {
            int[][] states = {
                    {-android.R.attr.state_enabled},
                    {android.R.attr.state_pressed},
                    {android.R.attr.state_checked},
                    {}
            };
            return new ColorStateList(states, new int[]{unable, pressed, checked, normal});
        }

        /**
         * Stops the text of editText from being selected, copied or pasted into.
         */
        public static void setEditTextDisableCopyAndPaste(EditText editText) {
            ActionMode.Callback noMenu = new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            };
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
            editText.setCustomSelectionActionModeCallback(noMenu);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                editText.setCustomInsertionActionModeCallback(noMenu);
            }
        }

        /**
         * Sets the same click listener on each of the views; null views are skipped.
         */
        public static void setViewOnClickListeners(android.view.View.OnClickListener listener,
                                                   android.view.View... views) {
            for (android.view.View view : views) {
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }

        /**
         * Tints the image of imageView with color.
         */
        public static void tintImage(@ColorInt int color, ImageView imageView) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        /**
         * Hides the soft keyboard of the activity's window.
         */
        public static void tryHideSoftInput(Activity activity) {
            if (activity == null) {
                return;
            }
            android.view.View focus = activity.getCurrentFocus();
            tryHideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
        }

        /**
         * Hides the soft keyboard of the window that view is in.
         */
        public static void tryHideSoftInput(Context context, android.view.View view) {
            if (context == null || view == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        /**
         * Focuses view and shows the soft keyboard for it.
         */
        public static void tryShowSoftInput(Context context, android.view.View view) {
            tryShowSoftInput(context, view, 0);
        }

        /**
         * Focuses view and shows the soft keyboard for it after delayMs, once the view is laid out.
         */
        public static void tryShowSoftInput(final Context context, final android.view.View view, int delayMs) {
            if (context == null || view == null) {
                return;
            }
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, delayMs);
        }

        private static int blend(int from, int to, float fraction) {
            return Color.argb(
                    Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction),
                    Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                    Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                    Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
        }
    }
}
