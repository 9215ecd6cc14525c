/*
 * Builds the status text for this device. A communication-status resource takes priority, if there
 * is one. Otherwise the text is on or off when the data is valid, and connecting when it is not.
 */
package com.galmevo.wuneng.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.WunengInfo;

public class WunengS10Dev extends WunengDev {

    public WunengS10Dev(WunengInfo mWunengInfo) {
        super(mWunengInfo);
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder retVal = new SpannableStringBuilder();
        // A non-zero resid uses the parsed communication-status text. When resid is 0, the nested
        // ternary picks the text: invalid data gives connecting, valid data with power on gives
        // on, and valid data with power off gives off.
        int resid = getCommDevStatusRes(false);
        String statusString = resid == 0
                ? context.getString(checkDataValid()
                ? isPowerOn() ? R.string.wung_device_on
                : R.string.wung_device_off
                : R.string.bsvw_comm_connecting)
                : parseCommDevStatusText(resid);

        retVal.append(statusString);
        // The span covers the whole text, 0 to length, so the entire status is drawn in the major
        // color.
        retVal.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, retVal.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return retVal;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // The short form keeps the same order: a non-zero short-status resource wins, and then the
        // on/off/connecting choice applies.
        int resShortStatus = getShortDevStatusRes(false);
        if (resShortStatus != 0) {
            return ThemeManager.getString(resShortStatus);
        }

        // toString() turns the result into a plain String, so unlike getMajorDesc it carries no
        // color span.
        return new StringBuilder().append(ThemeManager.getString(
                checkDataValid() ?
                        isPowerOn() ?
                                R.string.wung_device_on : R.string.wung_device_off
                        : R.string.bsvw_comm_connecting)).toString();
    }
}
