/*
 * Lists a smart box's lines in one of two modes set by a bundle byte. In renaming mode each line
 * gets one row. In pairing mode each line gets a header, an add-pair row and rows for its paired
 * remotes and keys. Rename rows open SmartBoxRenameFragment with the line index and ids. Line
 * names come from the device, and remote and key names come from SboxLocalNameHepler. While the
 * page is resumed, any kit event for this handle rebuilds the whole list.
 */
package com.galmevo.smartbox.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.data.ClibSboxLine;
import com.galmevo.smartbox.data.ClibSmartBox;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.smartbox.ui.data.SboxLocalNameHepler;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart box's lines: with type 1 (命名) each line opens its rename page; with type 2 (对码管理)
 * each line can pair a new remote key, and each paired remote and key opens its rename page.
 */
public class SmartBoxLineManageFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Bundle key for the page type. initField reads it back with TYPE_RENAME as the default, and
     * any other value gives the pairing page.
     */
    private static final String KEY_TYPE = "sbox.k.manage.t";
    private static final byte TYPE_RENAME = 1;

    private byte mType;
    private SmartBoxSlave mSlave;
    /**
     * Created once per fragment from the box's sn and dict valid num, so names are read under that
     * device's prefix.
     */
    private SboxLocalNameHepler mNameHelper;

    public static void showThisPage(BaseFragment from, int handle, byte type) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_TYPE, type);
        SimpleActivity.startFragment(from.getContext(), SmartBoxLineManageFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mType = mExtra.getByte(KEY_TYPE, TYPE_RENAME);
        setTitle(mType == TYPE_RENAME ? R.string.sbox_line_rename : R.string.sbox_pair_manager);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        // Returns false for a device that is not a SmartBoxSlave; returning true also needs the
        // box info to be present.
        if (!(dev instanceof SmartBoxSlave)) {
            return false;
        }
        mSlave = (SmartBoxSlave) dev;
        if (mNameHelper == null) {
            mNameHelper = new SboxLocalNameHepler("" + mSlave.getSn(), mSlave.getDictValidNum());
        }
        return mSlave.getSmartBoxInfo() != null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> items = new ArrayList<>();
        ClibSmartBox box = mSlave.getSmartBoxInfo();
        for (byte i = 0; i < mSlave.getLineNum(); i++) {
            String lineName = showName(mSlave.getLineName(i), String.valueOf(i + 1));
            if (mType == TYPE_RENAME) {
                items.add(buildItem(getString(R.string.sbox_line_format, i + 1), lineName,
                        SmartBoxRenameFragment.RENAME_LINE, i, 0, (byte) 0));
                continue;
            }
            SimpleTextData title = new SimpleTextData();
            title.title = getString(R.string.sbox_line_format, i + 1) + " " + lineName;
            items.add(title);
            // The click listener captures a final copy of i, because the loop variable itself
            // keeps changing.
            final byte index = i;
            SimpleNextData pair = new SimpleNextData();
            pair.title = getString(R.string.sbox_pair_add);
            pair.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData data) {
                    int ret = mSlave.pairLine(index);
                    // A pairLine result of 0 shows the pairing tip; any other value shows the
                    // communication-failure text.
                    showAlert(getStringSafely(ret == 0 ? R.string.sbox_pair_tip : R.string.bsvw_comm_fail));
                }
            };
            items.add(pair);
            // Guards against a missing lines array or one shorter than getLineNum; such a line
            // keeps only its header and add-pair rows.
            ClibSboxLine line = box.mLines != null && i < box.mLines.length ? box.mLines[i] : null;
            if (line == null || line.mRemotes == null) {
                continue;
            }
            // Each remote entry adds two rows: the remote's row, renamed with RENAME_RMT, and its
            // key's row, renamed with RENAME_KEY. A missing local name shows the unnamed text.
            for (ClibMcbCommRemote remote : line.mRemotes) {
                items.add(buildItem(getString(R.string.sbox_remote_format, remote.getRemoteId()),
                        showName(mNameHelper.getRemoteName(i, remote.getRemoteId()), null),
                        SmartBoxRenameFragment.RENAME_RMT, i, remote.getRemoteId(), (byte) 0));
                items.add(buildItem(getString(R.string.sbox_key_format, remote.getKeyId()),
                        showName(mNameHelper.getKeyName(i, remote.getRemoteId(), remote.getKeyId()), null),
                        SmartBoxRenameFragment.RENAME_KEY, i, remote.getRemoteId(), remote.getKeyId()));
            }
        }
        updateListDatas(items);
    }

    /**
     * A null or empty name falls back to defName, and with no defName it falls back to the unnamed
     * text.
     */
    private String showName(String name, String defName) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return defName != null ? defName : ThemeManager.getString(R.string.sbox_unnamed);
    }

    /**
     * The parameters are final so the anonymous listener can capture them; the rename page
     * receives this fragment's handle.
     */
    private SimpleNextData buildItem(String title, String desc, final byte renameType, final byte index,
                                     final int rmtId, final byte keyId) {
        SimpleNextData data = new SimpleNextData();
        data.title = title;
        data.rightDesc = desc;
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData holder) {
                SmartBoxRenameFragment.showThisPage(SmartBoxLineManageFragment.this, mHandle, renameType,
                        index, rmtId, keyId);
            }
        };
        return data;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registering on resume and unregistering on pause limits event refreshes to the time the
        // page is shown. The refresh right after registering also picks up names changed on the
        // rename page in the meantime.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        refreshPageUi(true);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Event type, handle and error are not checked: every received event rebuilds the list.
        refreshPageUi(true);
    }
}
