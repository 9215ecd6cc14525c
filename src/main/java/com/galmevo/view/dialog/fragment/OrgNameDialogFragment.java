package com.galmevo.view.dialog.fragment;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * Edits the name of an organisation: a text input titled for it, starting from the current name.
 * The caller reads the typed name with getCurrentValue from its positive button.
 */
public class OrgNameDialogFragment extends TextInputDialogFragment {

    /**
     * @param defName 当前组织名称
     */
    public static OrgNameDialogFragment newInstance(String defName) {
        OrgNameDialogFragment fragment = new OrgNameDialogFragment();
        fragment.setArguments(buildArguments(ThemeManager.getString(R.string.bsvw_dlg_org_name_title), defName));
        return fragment;
    }
}
