package com.galmevo.view.dialog.fragment;

/**
 * {@link OnDialogListener} that does nothing: callers override only what they need.
 */
public class OnDefaultDialogListener implements OnDialogListener {

    @Override
    public void onDismiss(BaseDialogFragment dialog, boolean byUser) {
    }
}
