package com.ixnezo.view;

import android.content.Context;
import android.view.View;

import com.ixnezo.view.dialog.CustomDialog;

/**
 * A dialog listing texts to choose one of; the choice is told to the listener.
 */
public class StripDialog extends CustomDialog {
    private ItemOnClickListener mListener;

    /**
     * Told of the chosen text and its index; it dismisses the dialog.
     */
    public interface ItemOnClickListener {
        void onItemClick(StripDialog dialog, String item, int witch);
    }

    public StripDialog(Context context) {
        super(context);
    }

    public void setItems(final String[] items) {
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            addRow(items[i], 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(StripDialog.this, items[index], index);
                    }
                }
            });
        }
    }

    public void setOnClickListener(ItemOnClickListener listener) {
        mListener = listener;
    }
}
