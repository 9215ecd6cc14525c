/*
 * Every public helper forwards to show with a fixed icon, position and duration. show drops empty
 * text, resolves an application context and makes sure the work runs on the main thread.
 * showOnMain then builds the custom view and swaps it in for the current toast. The single static
 * sToast is the only shared state, and it is read and written only on the main thread.
 */
package com.galmevo.view.dialog.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevo.base.R;
import com.galmevo.base.app.BaseApplication;

/**
 * 提示消息：在屏幕底部（或中间）短暂显示一段文字，可带成功/失败图标。
 * <p>新的提示会替换正在显示的提示；可在任意线程调用。
 */
public final class AlertToast {

    /**
     * Bound to the main looper, so work posted from any thread runs where views can be created.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last toast shown, kept so the next call can cancel it. Only showOnMain reads or writes
     * it.
     */
    private static Toast sToast;

    private AlertToast() {
    }

    public static void showAlert(String msg) {
        show(null, msg, 0, false, Toast.LENGTH_LONG);
    }

    public static void showAlert(Context context, String msg) {
        show(context, msg, 0, false, Toast.LENGTH_LONG);
    }

    public static void showAlert(Fragment fragment, String msg) {
        // fragment.getContext() is null while the fragment is not attached; show then falls back
        // to the global context.
        show(fragment.getContext(), msg, 0, false, Toast.LENGTH_LONG);
    }

    /** 较短时间的提示 */
    public static void showShortAlert(Fragment fragment, String msg) {
        show(fragment.getContext(), msg, 0, false, Toast.LENGTH_SHORT);
    }

    /** 在屏幕中间显示的提示 */
    public static void showAlertCenter(String msg) {
        show(null, msg, 0, true, Toast.LENGTH_LONG);
    }

    /** 在屏幕中间显示的提示 */
    public static void showAlertCenter(Fragment fragment, String msg) {
        show(fragment.getContext(), msg, 0, true, Toast.LENGTH_LONG);
    }

    /** 带成功图标、在屏幕中间显示的提示 */
    public static void showSuccessToast(String msg) {
        show(null, msg, R.drawable.bsvw_dlg_toast_success, true, Toast.LENGTH_SHORT);
    }

    /** 带失败图标、在屏幕中间显示的提示 */
    public static void showFailedToast(String msg) {
        show(null, msg, R.drawable.bsvw_dlg_toast_failed, true, Toast.LENGTH_SHORT);
    }

    /**
     * An empty message shows nothing. Without a context the application's context is used.
     */
    private static void show(Context context, final String msg, @DrawableRes final int iconRid,
                             final boolean center, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used even when an Activity is passed. The posted Runnable
        // captures only appContext, so it does not keep a reference to the Activity.
        final Context appContext = (context != null ? context : BaseApplication.getGlobalContext())
                .getApplicationContext();
        // Off the main thread the call is posted, so the toast appears later. Posts from several
        // threads run in the order they reach the handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showOnMain(appContext, msg, iconRid, center, duration);
                }
            });
        } else {
            showOnMain(appContext, msg, iconRid, center, duration);
        }
    }

    private static void showOnMain(Context context, String msg, @DrawableRes int iconRid,
                                   boolean center, int duration) {
        if (sToast != null) {
            // Cancelling first hides any toast still on screen, so rapid calls do not queue up one
            // after another.
            sToast.cancel();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.bsvw_dlg_toast, null);
        ((TextView) view.findViewById(R.id.bsvw_dlg_toast_text)).setText(msg);
        // With no icon, the icon view keeps whatever visibility the layout gives it.
        if (iconRid != 0) {
            ImageView imgIcon = (ImageView) view.findViewById(R.id.bsvw_dlg_toast_icon);
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(iconRid);
        }
        sToast = new Toast(context);
        sToast.setView(view);
        sToast.setDuration(duration);
        // Without centring, the toast keeps the platform's default gravity near the bottom of the
        // screen.
        if (center) {
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }
        sToast.show();
    }
}
