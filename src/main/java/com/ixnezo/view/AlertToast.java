package com.ixnezo.view;

import android.content.Context;

/**
 * The older version's toast: shows through the program's
 * {@link com.galmevo.view.dialog.toast.AlertToast}.
 */
public final class AlertToast {
    private AlertToast() {
    }

    public static void showAlert(Context context, String msg) {
        com.galmevo.view.dialog.toast.AlertToast.showAlert(context, msg);
    }
}
