/*
 * Builds a dialog's layout in code: a vertical white root holding a title, a hidden one-dp line, a
 * body for caller views and rows, and a right-aligned button row, shown 300dp wide. Views, rows
 * and buttons go below those added before them, in call order. The button text color is kept in a
 * field, so a color set before or after buttons are added reaches every button. Positive and
 * negative buttons pass the dialog, their DialogInterface constant and their text to a
 * CustomDialogInterface listener.
 */
package com.ixnezo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * The older version's dialog: a title (with a line under it when asked), the caller's views and
 * a row of buttons. Each button is told to its listener; the listener dismisses the dialog.
 */
public class CustomDialog extends Dialog implements CustomDialogInterface {
    protected final LinearLayout mRoot;
    protected final TextView mTitle;
    protected final View mTitleLine;
    /** The dialog's own views, between the title and the buttons. */
    protected final LinearLayout mBody;
    private final LinearLayout mButtons;
    private int mBtnTextColor = Color.DKGRAY;

    public CustomDialog(Context context) {
        super(context);
        // Must run before setContentView below, since Android refuses window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = SysUtils.Dimen.dp2px(context, 16);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        // The bottom gets half the side padding: if 16dp is 32px, the bottom is 16px.
        mRoot.setPadding(pad, pad, pad, pad / 2);
        mRoot.setBackgroundColor(Color.WHITE);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(Color.BLACK);
        mRoot.addView(mTitle);
        mTitleLine = new View(context);
        mTitleLine.setBackgroundColor(Color.LTGRAY);
        // GONE rather than INVISIBLE, so the hidden line leaves no 1dp gap until
        // setTitleLineVisible(true).
        mTitleLine.setVisibility(View.GONE);
        mRoot.addView(mTitleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SysUtils.Dimen.dp2px(context, 1)));
        mBody = new LinearLayout(context);
        mBody.setOrientation(LinearLayout.VERTICAL);
        mRoot.addView(mBody);
        mButtons = new LinearLayout(context);
        // END aligns the buttons to the trailing edge, so in a left-to-right layout the group sits
        // at the right.
        mButtons.setGravity(Gravity.END);
        mRoot.addView(mButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width is fixed at 300dp whatever the body holds; the height follows the content.
        setContentView(mRoot, new ViewGroup.LayoutParams(SysUtils.Dimen.dp2px(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setView(View view) {
        mBody.addView(view);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setTitleLineVisible(boolean visible) {
        mTitleLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setBtnTextColor(int color) {
        // Buttons added later read this field, and the loop recolors those already there. The cast
        // holds because only addButton adds children to mButtons.
        mBtnTextColor = color;
        for (int i = 0; i < mButtons.getChildCount(); i++) {
            ((Button) mButtons.getChildAt(i)).setTextColor(color);
        }
    }

    public void setBgRid(int rid) {
        mRoot.setBackgroundResource(rid);
    }

    public void setPositiveButton(String text, CustomDialogInterface.OnClickListener listener) {
        addButton(text, DialogInterface.BUTTON_POSITIVE, listener);
    }

    public void setNegativeButton(String text, CustomDialogInterface.OnClickListener listener) {
        addButton(text, DialogInterface.BUTTON_NEGATIVE, listener);
    }

    private void addButton(final String text, final int which,
            final CustomDialogInterface.OnClickListener listener) {
        addButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // text and which are captured per call, so each button reports its own constant
                // and label.
                listener.onClick(CustomDialog.this, which, text);
            }
        });
    }

    /** Adds a button to the row, in call order. */
    protected void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(mBtnTextColor);
        button.setOnClickListener(listener);
        mButtons.addView(button);
    }

    /**
     * Adds a line of text to the body, with an icon before it when iconRid is not 0; a row
     * without listener is plain text.
     */
    protected TextView addRow(String text, int iconRid, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        int pad = SysUtils.Dimen.dp2px(getContext(), 10);
        row.setPadding(0, pad, 0, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.DKGRAY);
        row.setText(text);
        row.setCompoundDrawablePadding(pad);
        // An iconRid of 0 sets no left drawable, so the row shows text only.
        row.setCompoundDrawablesWithIntrinsicBounds(iconRid, 0, 0, 0);
        // Setting a click listener makes a view clickable, so skipping it leaves a plain row that
        // takes no taps.
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        mBody.addView(row);
        // Returned so a subclass can style the row further; StripDialog passes 0 and one listener
        // per item and does not use it.
        return row;
    }
}
