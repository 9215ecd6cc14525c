/*
 * Holds the private module's shared data manager and static helpers for its pages. PrivLogic joins
 * the account's device subtypes into one string, builds list rows, and shows a dialog whose
 * confirmed, non-empty domain name goes through sDataManager to the library. Market opens the
 * app's own store page and shows a toast when no activity can open it. sDataManager must be set
 * before any helper that reads it runs.
 */
package com.galmevo.aprivate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.galmevo.aprivate.event.PrivDataManager;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shared state and helpers of the private module.
 */
public class PrivShareData {
    /** 账号附加信息管理, PrivateModule 初始化时设置 */
    public static PrivDataManager sDataManager;

    /**
     * Items and dialogs the private provider builds.
     */
    public static class PrivLogic {
        /**
         * The sub types (hex) of the devices the account holds, each once, joined by ",".
         */
        public static String getAllDevTypes() {
            // A LinkedHashSet drops repeated subtypes and keeps the order they were first seen, so
            // subtypes 0x1a, 0x2, 0x1a give "1a,2".
            Set<String> types = new LinkedHashSet<>();
            // A null array, or one holding only null digests, leaves the set empty, and the result
            // is then an empty string.
            ClibDevDigest[] digests = ShareData.sDataManager.getDevDigests();
            if (digests != null) {
                for (ClibDevDigest digest : digests) {
                    if (digest != null) {
                        // Integer.toHexString gives lowercase digits with no leading zeros and no
                        // "0x".
                        types.add(Integer.toHexString(digest.getSubtype()));
                    }
                }
            }
            return TextUtils.join(",", types);
        }

        public static SimpleNextData buildNextItem(String title, IItemClickListener<SimpleNextData> listener) {
            SimpleNextData nextItem = new SimpleNextData();
            nextItem.title = title;
            // The arrow colour comes from the current theme's next-icon tint attribute, with
            // comm_gray passed as the second argument.
            nextItem.arrowColorRid = UiShareData.sThemeManager.getThemeResId(
                    R.styleable.CustomTheme_color_next_icon_tint, R.color.comm_gray);
            nextItem.mItemClickListener = listener;
            return nextItem;
        }

        public static SimpleCheckData buildCheckItem(String title, boolean isChecked, View.OnClickListener listener) {
            SimpleCheckData checkItem = new SimpleCheckData();
            checkItem.title = title;
            checkItem.checked = isChecked;
            checkItem.checkListener = listener;
            return checkItem;
        }

        /**
         * Shows the LA server domain name on the top page for editing; a new non-empty name is
         * handed to the library.
         */
        public static void showLaServerDonameSetting(@NonNull Context context) {
            // The dialog is attached to the topmost fragment, so with no page open it logs a
            // warning and shows nothing.
            BaseFragment page = ActivityManager.getInstance().getTopFragment();
            if (page == null) {
                Log.Activity.w("no page to show the la server setting on.");
                return;
            }
            // The input starts out filled with the domain name currently in use.
            final TextInputDialogFragment dialog = DialogFactory.buildInputTextDialog(
                    ThemeManager.getString(R.string.priv_setting_la_dns),
                    sDataManager.getLaServerDoName());
            dialog.setNegativeMsg(R.string.common_cancel);
            dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null value becomes a string before it is trimmed, so a blank or all-space
                    // entry ends up empty.
                    String doname = SysUtils.Text.stringNotNull(dialog.getCurrentValue()).trim();
                    // The dialog is dismissed before the checks, so empty input also closes it,
                    // silently and without calling the library.
                    dialog.dismiss();
                    if (SysUtils.Text.isEmpty(doname)) {
                        return;
                    }
                    // Any non-zero result from the reset counts as failure and gets a generic
                    // toast; success shows nothing.
                    if (sDataManager.resetLaServerDoname(doname) != 0) {
                        AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                }
            });
            dialog.show(page);
        }
    }

    /**
     * Opens this app's page in an app market.
     */
    public static class Market {
        /**
         * startActivity throws ActivityNotFoundException when no installed app handles the market
         * link, and the catch turns that into a toast.
         */
        public static void gotoMarket(@NonNull Context context, String channel) {
            Intent intent = buildMarketIntent(context, channel);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AlertToast.showAlert(ThemeManager.getString(R.string.priv_market_not_found));
            }
        }

        /**
         * A fragment that is not attached has no context, and then the call does nothing.
         */
        public static void gotoMarket(@NonNull BaseFragment fragment, String channel) {
            Context context = fragment.getContext();
            if (context != null) {
                gotoMarket(context, channel);
            }
        }

        private static Intent buildMarketIntent(Context context, String channel) {
            // The channel only appears in this log line; the intent depends on the package name
            // alone.
            Log.Activity.d("goto market, channel = %s.", channel);
            // The market details URI carries this app's package name as its id.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}
