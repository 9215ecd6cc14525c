/*
 * Shows one row per line, each reading its state from the packed int in mValue, which is loaded
 * from the extras in initField and is the only state the page keeps. Tapping a row opens a strip
 * dialog of the three state texts. The index of the chosen text becomes the new state through
 * setLineState, and then the list is rebuilt. Saving hands mValue to putResultValue, which a
 * subclass can override to change the form of the result. buildPageParam builds the page bundle,
 * and a subclass in the package uses it to open its own page the same way.
 */
package com.galmevo.lnkg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Linkage value page of the lines of a multi-line device: each line is switched on, off or left
 * alone. In the value bit i is set when line i+1 is on, and bit 16+i when it is left alone. With
 * a mutex style other than 0 the lines exclude each other: switching one on switches the others
 * off. Saving returns the value under "k.ui_type.single", with the config name and index the
 * page was opened with.
 */
public class CmtyLnkgUiTypeDHXFragment extends CmtyLnkgUiTypeBaseFragment {
    /**
     * Bundle keys written by buildPageParam and read back in initField.
     */
    static final String KEY_MUTEX = "k.dhx.mutex";
    static final String KEY_MAX_LINE = "k.dhx.max_line";
    static final String KEY_VALUE = "k.dhx.value";

    /**
     * These constants double as indexes into the array from getStateTexts, both for a row's text
     * and for matching the dialog choice, so their order must stay the same as that array's.
     */
    private static final int STATE_ON = 0;
    private static final int STATE_OFF = 1;
    private static final int STATE_NOT_CTRL = 2;

    /**
     * Zero means independent lines; any other value makes switching a line on clear the on bits of
     * the others.
     */
    private int mMutexStyle;
    private int mMaxLine;
    private int mValue;

    public static void showThisPage(@NonNull BaseFragment from, String configName, int configIndex,
                                    int mutexStyle, int maxLine, int value, int requestCode) {
        SimpleActivity.startFragmentForResult(from, CmtyLnkgUiTypeDHXFragment.class,
                buildPageParam(configName, configIndex, mutexStyle, maxLine, value), requestCode);
    }

    /**
     * Puts the config name and index first and then the three ints; a subclass passes a mutex
     * style of 0 here to turn exclusion off.
     */
    static Bundle buildPageParam(String configName, int configIndex, int mutexStyle, int maxLine, int value) {
        Bundle bundle = putConfig(new Bundle(), configName, configIndex);
        bundle.putInt(KEY_MUTEX, mutexStyle);
        bundle.putInt(KEY_MAX_LINE, maxLine);
        bundle.putInt(KEY_VALUE, value);
        return bundle;
    }

    @Override
    protected void initField() {
        super.initField();
        mMutexStyle = mExtra.getInt(KEY_MUTEX);
        // Bits 0..15 and 16..31 hold at most 16 lines.
        mMaxLine = Math.min(mExtra.getInt(KEY_MAX_LINE), 16);
        // The working copy of the value. Every change goes through setLineState, and save returns
        // it as it stands, even 0 with all lines off.
        mValue = mExtra.getInt(KEY_VALUE);

        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_uitype_lines));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                putResultValue(data, mValue);
                finishWithResult(data);
            }
        });
    }

    /**
     * Puts the chosen value into the result.
     */
    protected void putResultValue(Intent data, int value) {
        // The base page returns one int; an override may return another shape under another key.
        data.putExtra("k.ui_type.single", value);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        String[] stateTexts = getStateTexts();
        List<SimpleNextData> datas = new ArrayList<>(mMaxLine);
        for (int i = 0; i < mMaxLine; i++) {
            SimpleNextData data = new SimpleNextData();
            data.title = ThemeManager.getString(R.string.lnkg_uitype_line_format, i + 1);
            data.rightDesc = stateTexts[getLineState(i)];
            // Carries the zero-based line index, read back by the click listener.
            data.extraObj = i;
            data.mItemClickListener = mItemClickListener;
            datas.add(data);
        }
        updateListDatas(datas);
    }

    private String[] getStateTexts() {
        return new String[]{
                ThemeManager.getString(R.string.lnkg_uitype_on),
                ThemeManager.getString(R.string.lnkg_uitype_off),
                ThemeManager.getString(R.string.lnkg_uitype_not_ctrl),
        };
    }

    private int getLineState(int line) {
        if ((mValue & (1 << (16 + line))) != 0) {
            return STATE_NOT_CTRL;
        }
        return (mValue & (1 << line)) != 0 ? STATE_ON : STATE_OFF;
    }

    private void setLineState(int line, int state) {
        mValue &= ~((1 << line) | (1 << (16 + line)));
        if (state == STATE_ON) {
            mValue |= 1 << line;
            if (mMutexStyle != 0) {
                // The other lines that are on go off; lines left alone stay so.
                mValue &= ~0xFFFF | (1 << line);
            }
        } else if (state == STATE_NOT_CTRL) {
            mValue |= 1 << (16 + line);
        }
    }

    private final IItemClickListener<SimpleNextData> mItemClickListener = new IItemClickListener<SimpleNextData>() {
        @Override
        public void onItemClick(View v, SimpleNextData data) {
            // The line index stored in extraObj when the row was built.
            final int line = (Integer) data.extraObj;
            final String[] stateTexts = getStateTexts();
            StripDialogFragment dialog = DialogFactory.buildStripDialog(data.title.toString(), stateTexts, null);
            dialog.setShowCancel(true);
            dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClick(String text) {
                    // Maps the tapped text back to its index, which is the state. A text that
                    // matches none leaves the value unchanged, and if two texts are equal the
                    // first one wins.
                    for (int state = 0; state < stateTexts.length; state++) {
                        if (stateTexts[state].equals(text)) {
                            setLineState(line, state);
                            refreshPageUi();
                            return;
                        }
                    }
                }
            });
            dialog.show(CmtyLnkgUiTypeDHXFragment.this);
        }
    };
}
