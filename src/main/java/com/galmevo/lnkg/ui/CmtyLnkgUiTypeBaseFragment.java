package com.galmevo.lnkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmevo.base.ui.BaseListFragment;

/**
 * Base of the linkage value pages: they are opened with a config name and index under
 * "k.ui_type.config" and "k.ui_index.config" and return both with the value chosen.
 */
abstract class CmtyLnkgUiTypeBaseFragment extends BaseListFragment {
    protected String mConfigName;
    protected int mConfigIndex;

    /** Puts the config name and index into the page params; returns bundle. */
    static Bundle putConfig(Bundle bundle, String configName, int configIndex) {
        bundle.putString("k.ui_type.config", configName);
        bundle.putInt("k.ui_index.config", configIndex);
        return bundle;
    }

    @Override
    protected void initField() {
        super.initField();
        mConfigName = mExtra.getString("k.ui_type.config");
        mConfigIndex = mExtra.getInt("k.ui_index.config", -1);
    }

    /** Returns data with the config name and index to the opening page, and closes this one. */
    protected void finishWithResult(Intent data) {
        data.putExtra("k.ui_type.config", mConfigName);
        data.putExtra("k.ui_index.config", mConfigIndex);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
