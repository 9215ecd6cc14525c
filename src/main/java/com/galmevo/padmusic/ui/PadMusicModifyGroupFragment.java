/*
 * Renames one playlist. showThisPage puts the handle, a flag and the group id in a bundle and
 * starts this fragment in a SimpleActivity. initField reads the id and adds the done button,
 * initDatas resolves the handle to a PadMusicDev, and initView fills the box with the current
 * name. Done trims the text, rejects an empty name and closes the page only when the rename
 * returns 0.
 */
package com.galmevo.padmusic.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 歌单改名：输入新名称后点完成。
 */
public class PadMusicModifyGroupFragment extends BaseFragment {
    private static final String KEY_GROUP_ID = "k.group.id";

    private PadMusicDev mPadMusicDev;
    private int mGroupId;
    private EditText mEdtName;

    public static void showThisPage(Context context, int handle, int groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        // Stored under KEY_GROUP_ID so that initField can read it back.
        bundle.putInt(KEY_GROUP_ID, groupId);
        SimpleActivity.startFragment(context, PadMusicModifyGroupFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // Bundle.getInt gives 0 when the key is missing.
        mGroupId = mExtra.getInt(KEY_GROUP_ID);
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.bsvw_edit_name));
        mCtrlBarHelper.addRightTextButton(R.string.common_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a name made only of spaces counts as empty.
                String name = mEdtName.getText().toString().trim();
                if (SysUtils.Text.isEmpty(name)) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.pdmc_name_empty));
                    return;
                }
                // On failure, the page stays open with the typed name kept, so the user can try
                // again.
                if (mPadMusicDev.renameMusicGroup(mGroupId, name) == 0) {
                    finish();
                } else {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof PadMusicDev)) {
            return false;
        }
        mPadMusicDev = (PadMusicDev) dev;
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.pdmc_fragment_modify_group);
    }

    @Override
    protected void initView() {
        mEdtName = findViewById(R.id.edt_group_name);
        // If the playlist no longer exists, the box stays empty.
        ClibPadGroupItem group = mPadMusicDev.findGroupItem(mGroupId);
        if (group != null) {
            mEdtName.setText(group.getName());
        }
    }
}
