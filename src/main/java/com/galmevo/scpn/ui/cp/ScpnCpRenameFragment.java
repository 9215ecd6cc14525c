/*
 * Lets an admin rename every key of a controller slave in one list and save all the names at once.
 * showThisPage starts the page in SimpleActivity with the device handle, and initDatas and
 * initField look up the slave from it. initField copies each key's current name into nameMaps.
 * refreshPageUi builds one row per map entry, and each row's text watcher writes edits back into
 * nameMaps, so rebuilt rows keep the typed text. The complete button writes the output text of
 * every row to the slave and closes the page.
 */
package com.galmevo.scpn.ui.cp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.scpn.R;
import com.galmevo.scpn.data.CLibScpnKey;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleKeyRenameData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScpnCpRenameFragment extends BaseListFragment {
    private ScpnCpSlave mSlave;
    private List<SimpleKeyRenameData> mHolderDataList = new ArrayList<>();
    /**
     * Maps key ids 1 to keyCount to names. refreshPageUi relies on these ids running from 1 with
     * no gaps.
     */
    Map<Byte, String> nameMaps = new HashMap<>();

    private IItemClickListener<SimpleKeyRenameData> mIconClickListener = null;

    /**
     * Created on first use and shared by every row, so rebuilding the rows does not create a new
     * listener each time.
     */
    private IItemClickListener<SimpleKeyRenameData> buildIconClickListener() {
        if (mIconClickListener == null) {
            mIconClickListener = new IItemClickListener<SimpleKeyRenameData>() {

                @Override
                public void onItemClick(View view, SimpleKeyRenameData data) {
                    onClickIcon(data);
                }
            };
        }
        return mIconClickListener;
    }

    private void onClickComplete() {
        if (mSlave == null) {
            return;
        }
        // Without admin permission nothing is saved and the page stays open.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        for (SimpleKeyRenameData data : mHolderDataList) {
            // Saves each row's mOutputText through the slave, not the copy held in nameMaps.
            mSlave.setKeyName(data.mId, data.mOutputText);
        }
        finish();
    }

    private void onClickIcon(SimpleKeyRenameData data) {
        ScpnCpSelectKeyIconFragment.showThisPage(getContext(), mHandle, data.mId);
    }

    public static void showThisPage(Context context, int handle) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, ScpnCpRenameFragment.class, args);
    }

    @Override
    protected boolean initDatas() {
        mSlave = (ScpnCpSlave) UiShareData.sApiFactory.getDev(mHandle);
        return mSlave != null;
    }

    @Override
    protected void initField() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ScpnCpSlave slave = (ScpnCpSlave) UiShareData.sApiFactory.getDev(mHandle);
        if (slave != null) {
            mSlave = slave;
            int keyCount = mSlave.getKeyCount();
            // Invalid or missing keys get an empty name, so every id from 1 to keyCount has an
            // entry. With keyCount 0 the map stays empty and no rows are built.
            for (byte i = 1; i <= keyCount; i++) {
                CLibScpnKey key = mSlave.getKey(i);
                String name = (key != null && key.mIsValid) ? key.mName : "";
                nameMaps.put(i, name);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.bsvw_comm_rename));
        setItemDecoration(new SimpleItemDecoration(getContext()));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickComplete();
            }
        });
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        mHolderDataList.clear();
        // Looping up to the map size works because initField fills exactly the ids 1 to n.
        for (byte i = 1; i <= nameMaps.size(); i++) {
            SimpleKeyRenameData data = new SimpleKeyRenameData(i,
                    mSlave.getKeyIconResId(i), nameMaps.get(i));
            data.mHintText = getStringSafely(R.string.scpn_cp_ctrl_not_name);
            data.mCenterClickListener = buildIconClickListener();
            // Copied into a final local so that each watcher writes to its own key id.
            final byte keyId = i;
            data.setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    // Storing each edit in nameMaps keeps it when refreshPageUi rebuilds the rows
                    // from the map.
                    nameMaps.put(keyId, text);
                }
            });

            mHolderDataList.add(data);
        }
        updateListDatas(mHolderDataList);
    }
}
