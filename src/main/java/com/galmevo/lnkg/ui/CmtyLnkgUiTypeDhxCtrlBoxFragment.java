package com.galmevo.lnkg.ui;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;

import java.util.ArrayList;

/**
 * Linkage value page of the relays of a multi-function control box: its lines as on the line
 * page, without mutex. Saving returns [4 (the relay control type), value] under
 * "k.ui_type.list", with the config name and index the page was opened with.
 */
public class CmtyLnkgUiTypeDhxCtrlBoxFragment extends CmtyLnkgUiTypeDHXFragment {
    /** Control type of a relay box */
    private static final int TYPE_RELAY = 4;

    public static void showThisPage(@NonNull BaseFragment from, String configName, int configIndex,
                                    int maxLineCnt, int value, int requestCode) {
        SimpleActivity.startFragmentForResult(from, CmtyLnkgUiTypeDhxCtrlBoxFragment.class,
                buildPageParam(configName, configIndex, 0, maxLineCnt, value), requestCode);
    }

    @Override
    protected void putResultValue(Intent data, int value) {
        ArrayList<Integer> values = new ArrayList<>(2);
        values.add(TYPE_RELAY);
        values.add(value);
        data.putExtra("k.ui_type.list", values);
    }
}
