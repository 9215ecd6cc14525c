/*
 * Builds one check row per line from mValue on each refresh. Each row's check listener sets or
 * clears its own bit in mValue, so the value follows the check boxes without a rebuild. Save shows
 * an alert and stays on the page while no bit is set; otherwise it returns the mask.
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
import com.galmevo.view.recyview.data.SimpleCheckData;

import java.util.ArrayList;
import java.util.List;

/**
 * Linkage condition page of a circuit breaker: the lines whose trip triggers the rule, bit i of
 * the value for line i+1. Saving returns the value under "k.ui_type.single", with the config name
 * and index the page was opened with; at least one line must be chosen.
 */
public class CmtyLnkgUiTypeDhxTriggerFragment extends CmtyLnkgUiTypeBaseFragment {
    private static final String KEY_MAX_LINE = "k.trigger.max_line";
    private static final String KEY_VALUE = "k.trigger.value";

    private int mMaxLine;
    private int mValue;

    public static void showThisPage(@NonNull BaseFragment from, String configName, int configIndex,
                                    int maxLine, int value, int requestCode) {
        Bundle bundle = putConfig(new Bundle(), configName, configIndex);
        bundle.putInt(KEY_MAX_LINE, maxLine);
        bundle.putInt(KEY_VALUE, value);
        SimpleActivity.startFragmentForResult(from, CmtyLnkgUiTypeDhxTriggerFragment.class, bundle, requestCode);
    }

    @Override
    protected void initField() {
        super.initField();
        // Capped at 32 because the mask is an int and 1 << i is used for i up to 31.
        mMaxLine = Math.min(mExtra.getInt(KEY_MAX_LINE), 32);
        mValue = mExtra.getInt(KEY_VALUE);

        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_uitype_trip_lines));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mask of 0 means no line is chosen, and the page is not left.
                if (mValue == 0) {
                    showAlert(ThemeManager.getString(R.string.lnkg_uitype_line_empty));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("k.ui_type.single", mValue);
                finishWithResult(data);
            }
        });
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<SimpleCheckData> datas = new ArrayList<>(mMaxLine);
        for (int i = 0; i < mMaxLine; i++) {
            final int line = i;
            final SimpleCheckData data = new SimpleCheckData();
            data.title = ThemeManager.getString(R.string.lnkg_uitype_line_format, i + 1);
            data.checked = (mValue & (1 << i)) != 0;
            data.checkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mValue = data.checked ? mValue | (1 << line) : mValue & ~(1 << line);
                }
            };
            datas.add(data);
        }
        updateListDatas(datas);
    }
}
