/*
 * Lets the user name the three lines of a relay box. initDatas() accepts only a control box slave,
 * and initView() fills one edit box per line with the current name. A tap on Save writes each
 * changed name through the slave and closes the page when every write succeeded.
 */
package com.galmevo.mcbctrlbox.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 线路命名: the names of the relay box's three lines; Save stores the changed ones.
 */
public class McbCtrlBoxRenameFragment extends BaseFragment {
    /**
     * There is one edit box per line, in line order. Index i in EDIT_IDS, in mEdits and in the
     * slave's name list always means line i.
     */
    private static final int[] EDIT_IDS = {R.id.cbox_et_line_name_1, R.id.cbox_et_line_name_2,
            R.id.cbox_et_line_name_3};

    private McbCtrlBoxSlave mSlave;
    private final EditText[] mEdits = new EditText[EDIT_IDS.length];
    private View mBtnSave;

    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, McbCtrlBoxRenameFragment.class, handle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.cbox_line_rename);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof McbCtrlBoxSlave)) {
            return false;
        }
        mSlave = (McbCtrlBoxSlave) dev;
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cbox_rename_fragment);
    }

    @Override
    protected void initView() {
        // The list needs at least three names, one per edit box, or get(i) throws.
        List<String> names = mSlave.getRoadNames();
        for (int i = 0; i < EDIT_IDS.length; i++) {
            mEdits[i] = (EditText) findViewById(EDIT_IDS[i]);
            mEdits[i].setText(names.get(i));
        }
        mBtnSave = findViewById(R.id.cbox_btn_rename_save);
        setOnClickListener(mBtnSave);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v != mBtnSave) {
            return;
        }
        // Result codes are ORed together, so only zero versus nonzero matters. 0 means every write
        // returned 0, or no write was needed.
        int ret = 0;
        for (int i = 0; i < mEdits.length; i++) {
            String name = mEdits[i].getText().toString().trim();
            // Blank or unchanged names are skipped, so clearing a box keeps the old name.
            if (!SysUtils.Text.isEmpty(name) && !name.equals(mSlave.getRoadName(i))) {
                ret |= mSlave.setName(i, name);
            }
        }
        showAlert(getStringSafely(ret == 0 ? R.string.bsvw_comm_apply_success_tips : R.string.bsvw_comm_fail));
        if (ret == 0) {
            finish();
        }
    }
}
