package com.ixnezo.view.dialog;

/**
 * A dialog of the older version, as its button listeners see it.
 */
public interface CustomDialogInterface {
    void dismiss();

    /**
     * Told of a button: which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, item the
     * button's text.
     */
    interface OnClickListener {
        void onClick(CustomDialogInterface dialog, int which, CharSequence item);
    }
}
