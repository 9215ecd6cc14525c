package com.ixnezo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.view.dialog.CustomDialog;

/**
 * The older version's message, menu and edit dialogs: a title with a message, a list of
 * items with icons, or an edit box; buttons take plain click listeners.
 */
public class CustomSlidDialog extends CustomDialog {
    private TextView mMsg;
    private EditText mEdit;
    private int mInputType;

    /**
     * Told of the chosen item's text and index; it dismisses the dialog.
     */
    public interface CustomSlidDialogItemOnClickListener {
        void onItemClick(CustomSlidDialog dialog, String item, int witch);
    }

    public CustomSlidDialog(Context context) {
        super(context);
    }

    /** A dialog for a message and buttons. */
    public static CustomSlidDialog msgDefualtDialog(Context context) {
        return new CustomSlidDialog(context);
    }

    /** A dialog for a menu of items with icons. */
    public static CustomSlidDialog itemMenuDialogDefult(Context context) {
        return new CustomSlidDialog(context);
    }

    /** A dialog with an edit box. */
    public static CustomSlidDialog editDialog(Context context) {
        CustomSlidDialog dialog = new CustomSlidDialog(context);
        dialog.mEdit = new EditText(context);
        dialog.mBody.addView(dialog.mEdit);
        return dialog;
    }

    public void setMsg(String msg) {
        if (mMsg == null) {
            mMsg = addRow(msg, 0, null);
        }
        mMsg.setText(msg);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        addButton(text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        addButton(text, listener);
    }

    public void setIconItems(final String[] items, int[] icons, final CustomSlidDialogItemOnClickListener listener) {
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            addRow(items[i], icons[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(CustomSlidDialog.this, items[index], index);
                }
            });
        }
    }

    public void setEditText(String text) {
        mEdit.setText(text);
        mEdit.setSelection(mEdit.length());
    }

    public void setEditHintText(String hint) {
        mEdit.setHint(hint);
    }

    public void addEditTextWatcher(TextWatcher watcher) {
        mEdit.addTextChangedListener(watcher);
    }

    public void setTitleTextColor(int color) {
        setTitleColor(color);
    }

    public void setButtonTextColor(int color) {
        setBtnTextColor(color);
    }

    /** Input type of the edit box, applied by {@link #initEditInputType()}. */
    public void setEditInputType(int inputType) {
        mInputType = inputType;
    }

    public void initEditInputType() {
        mEdit.setInputType(mInputType);
    }

    public void setEditTextColor(int color) {
        mEdit.setTextColor(color);
    }

    public void setEditBg(Drawable background) {
        mEdit.setBackground(background);
    }

    /** Colour of the line under the title; shows the line. */
    public void setLineColor(int color) {
        mTitleLine.setBackgroundColor(color);
        setTitleLineVisible(true);
    }

    /**
     * @param size title text size in unit
     * @param unit a TypedValue.COMPLEX_UNIT_* (2 is sp)
     */
    public void setTitleSize(float size, int unit) {
        mTitle.setTextSize(unit, size);
    }

    public void setDialogBackgound(Drawable background) {
        mRoot.setBackground(background);
    }

    /** The text typed in the edit box. */
    public String getTypeString() {
        return mEdit.getText().toString();
    }
}
