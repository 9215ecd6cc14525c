/*
 * Carries a device handle plus up to three navigation targets (a page class name, a child page
 * class name and a tab item name) as a serializable push message. The message is built only
 * through the nested Builder, whose setters change one shared instance and chain. A handle of 0
 * marks the message invalid, so create() logs it and returns null instead of the message.
 */
package com.galmevo.base.push;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.wukit.tools.Log;

import java.io.Serializable;

/**
 * <p>Description : 通用消息推送消息体.</p>
 */
public final class PushMessage implements Serializable {

    public int mHandle = 0;
    public String mGotoPage, mGotoChildPage, mGotoTabItemName;

    private PushMessage(){}

    boolean isInvalid() {
        return mHandle == 0;
    }

    public static class Builder {

        private PushMessage mMessage;

        private Builder() {
            mMessage = new PushMessage();
        }

        public Builder(@NonNull BaseDev dev) {
            this();
            mMessage.mHandle = dev.getHandle();
        }

        /**
         * The Builder wraps the given message itself, so its setters change the caller's object; a
         * null message starts empty and stays invalid until setHandle gets a nonzero handle.
         */
        public Builder(PushMessage message) {
            if (message == null) {
                mMessage = new PushMessage();
            } else {
                mMessage = message;
            }
        }

        /**
         * Each call returns the same instance, so later setter calls still change a message that
         * create() already returned.
         */
        public PushMessage create() {
            if (!mMessage.isInvalid()) {
                return mMessage;
            } else {
                Log.Clib.e("invalid alarm message:" + mMessage.toString());
                return null;
            }
        }

        public int getHandle() {
            return mMessage.mHandle;
        }

        /**
         * Only Class.getName() is stored, for example a nested class yields "pkg.Outer$Inner";
         * null clears the target.
         */
        public Builder setGotoPage(Class pageClass) {
            mMessage.mGotoPage = pageClass != null ? pageClass.getName() : null;
            return this;
        }

        public Builder setGotoTabChildPage(Class pageClass) {
            mMessage.mGotoChildPage = pageClass != null ? pageClass.getName() : null;
            return this;
        }

        public Builder setGotoTabItemName(String name) {
            mMessage.mGotoTabItemName = name;
            return this;
        }

        public Builder setHandle(int handle) {
            mMessage.mHandle = handle;
            return this;
        }
    }

    @Override
    public String toString() {
        return ", handle=" + mHandle + ", page=" + mGotoPage + ", pageChild=" + mGotoChildPage
                + ", pageTabName=" + mGotoTabItemName;
    }
}
