/*
 * Lets the user pick the icon for one panel key. showThisPage packs the device handle and key id
 * into the arguments. initField and initDatas read them back and resolve the ScpnCpSlave.
 * refreshPageUi then builds one row per icon the slave offers and marks the row equal to the key's
 * current icon. Tapping a row stores that icon on the slave and closes the page.
 */
package com.galmevo.scpn.ui.cp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleSelectData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择按键图标：列出可选图标，点一个即设为该按键的图标并返回
 */
public class ScpnCpSelectKeyIconFragment extends BaseListFragment {
    private static final String ARG_KEY_ID = "scpn.key_id";

    private ScpnCpSlave mSlave;
    private byte mKeyId;

    public static void showThisPage(Context context, int handle, byte keyId) {
        Bundle args = new Bundle();
        // The handle goes in under "bf.k.handle", and the key id goes under ARG_KEY_ID, which
        // initField reads back.
        args.putInt("bf.k.handle", handle);
        args.putByte(ARG_KEY_ID, keyId);
        SimpleActivity.startFragment(context, ScpnCpSelectKeyIconFragment.class, args);
    }

    @Override
    protected void initField() {
        mKeyId = mExtra.getByte(ARG_KEY_ID);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof ScpnCpSlave) {
            mSlave = (ScpnCpSlave) dev;
        }
        return mSlave != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.scpn_cp_select_icon_title));
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> items = new ArrayList<>();
        int[] icons = mSlave.getKeyIconResIds();
        // Rows are matched by resource id, so any icon id equal to this value is labelled current.
        int current = mSlave.getKeyIconResId(mKeyId);
        // A null icon list leaves the page empty.
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                final int icon = icons[i];
                SimpleSelectData data = new SimpleSelectData();
                data.icon = icon;
                // Rows are titled by 1-based position: the third icon shows "3".
                data.title = String.valueOf(i + 1);
                data.desc = icon == current ? getStringSafely(R.string.scpn_cp_icon_current) : null;
                // Each listener captures its own final icon, so a tap stores the tapped icon, not
                // the last one in the loop.
                data.mItemClickListener = new IItemClickListener<SimpleSelectData>() {
                    @Override
                    public void onItemClick(View view, SimpleSelectData d) {
                        mSlave.setKeyIconResId(mKeyId, icon);
                        finish();
                    }
                };
                items.add(data);
            }
        }
        updateListDatas(items);
    }
}
