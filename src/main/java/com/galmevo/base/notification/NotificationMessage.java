/*
 * Serializable notification message plus a chained builder. The builder starts from the default
 * icon and formatted alarm title, or wraps an existing message, and create() returns null unless
 * icon, title and text are all set. Fields are public so the notification manager reads them
 * directly, and the whole object travels in the tap intent's extras.
 */
package com.galmevo.base.notification;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;

/**
 * 通知栏消息
 */
public final class NotificationMessage implements Serializable {

    /**
     * Writes straight into the message it holds, with no copy.
     */
    public static class Builder {
        private NotificationMessage mMessage;

        private Builder() {
            mMessage = new NotificationMessage();
            mMessage.mIconRes = R.drawable.bsvw_notification_com_ic;
            mMessage.mTitle = String.format(ThemeManager.getString(
                    R.string.bsvw_notification_alarm_format_title),
                    ThemeManager.getString(R.string.bsvw_notification_alarm_title));
        }

        public Builder(@NonNull BaseDev dev) {
            this();
            mMessage.mSn = dev.getSn();
            mMessage.mHandle = dev.getHandle();
        }

        /**
         * A null message gets the same defaults as the private constructor; a non-null one is
         * edited in place, so the caller's object sees every setter call.
         */
        public Builder(NotificationMessage msg) {
            if (msg == null) {
                msg = new NotificationMessage();
                msg.mIconRes = R.drawable.bsvw_notification_com_ic;
                msg.mTitle = String.format(ThemeManager.getString(
                        R.string.bsvw_notification_alarm_format_title),
                        ThemeManager.getString(R.string.bsvw_notification_alarm_title));
            }

            mMessage = msg;
        }

        /**
         * Returns the builder's own instance, so setters called after create still change it. The
         * text has no default, so setMsg must be called or this returns null.
         */
        public NotificationMessage create() {
            if (mMessage.isInvalid()) {
                Log.Clib.e("invalid alarm message:" + mMessage.toString());
                return null;
            }

            return mMessage;
        }

        public int getHandle() {
            return mMessage.mHandle;
        }

        public String getMsg() {
            return mMessage.mMsg;
        }

        /**
         * Stores the class name rather than the Class object.
         */
        public Builder setGotoPage(Class<?> gotoPage) {
            mMessage.mGotoPage = gotoPage != null ? gotoPage.getName() : null;
            return this;
        }

        public Builder setGotoTabChildPage(Class<?> gotoPage) {
            mMessage.mGotoChildPage = gotoPage != null ? gotoPage.getName() : null;
            return this;
        }

        public Builder setGotoTabItemName(String itemName) {
            mMessage.mGotoTabItemName = itemName;
            return this;
        }

        public Builder setHandle(int handle) {
            mMessage.mHandle = handle;
            return this;
        }

        public Builder setIcon(@DrawableRes int resId) {
            mMessage.mIconRes = resId;
            return this;
        }

        public Builder setMsg(String msg) {
            mMessage.mMsg = msg;
            return this;
        }

        public Builder setSn(long sn) {
            mMessage.mSn = sn;
            return this;
        }

        public Builder setTitle(String title) {
            mMessage.mTitle = title;
            return this;
        }
    }

    /**
     * Group key in the notification manager: messages with the same value share one notification
     * and counter.
     */
    public long mSn;
    public int mHandle;
    public String mTitle;
    @DrawableRes
    public int mIconRes;
    public String mMsg;
    public String mGotoPage;
    public String mGotoChildPage;
    public String mGotoTabItemName;

    private NotificationMessage() {
    }

    /**
     * An icon resource of 0 means none was set.
     */
    boolean isInvalid() {
        return mIconRes == 0 || SysUtils.Text.isEmpty(mTitle) || SysUtils.Text.isEmpty(mMsg);
    }

    @Override
    public String toString() {
        return "sn=" + mSn +
                ", handle=" + mHandle +
                ", title=" + mTitle +
                ", iconRes=" + mIconRes +
                ", msg=" + mMsg +
                ", page=" + mGotoPage +
                ", pageChild=" + mGotoChildPage +
                ", pageTabName=" + mGotoTabItemName;
    }
}
