package com.galmevo.view.dialog.fragment;

/**
 * Callback of a {@link BaseDialogFragment}: told when the dialog goes away.
 */
public interface OnDialogListener {

    /**
     * The dialog has been dismissed.
     *
     * @param dialog the dialog that closed
     * @param byUser true when the user closed it (back key, a touch outside or one of its
     *               buttons), false when code dismissed it
     */
    void onDismiss(BaseDialogFragment dialog, boolean byUser);
}
