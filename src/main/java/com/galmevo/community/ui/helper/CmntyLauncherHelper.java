package com.galmevo.community.ui.helper;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.galmevo.base.helper.LauncherHelper;

/**
 * Puts a shortcut of a home's item (such as a linkage scene) on the home screen: besides the
 * device keys it carries the user under "user_id", the home under "home_id" and the rule under
 * "rule_id".
 */
public class CmntyLauncherHelper extends LauncherHelper {

    /**
     * The values the shortcut carries to the app.
     */
    public static class Builder extends LauncherHelper.Builder {

        public Builder setUserId(int userId) {
            mExtras.putInt("user_id", userId);
            return this;
        }

        public Builder setHomeId(int homeId) {
            mExtras.putInt("home_id", homeId);
            return this;
        }

        public Builder setRuleId(int ruleId) {
            mExtras.putInt("rule_id", ruleId);
            return this;
        }
    }

    public CmntyLauncherHelper(@NonNull String name, @DrawableRes int iconRes, @NonNull Builder builder) {
        super(name, iconRes, builder);
    }
}
