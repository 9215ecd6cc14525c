/*
 * Shows the extra keys of one remote in a four-column grid. Tapping a key either opens the rename
 * page or asks for confirmation and deletes it, depending on the action given at start. The action
 * and remote id live in static fields that showThisPage sets before the fragment starts, so every
 * instance reads the values of the latest call. Kit event 4 is listened for only while the page is
 * resumed, and each such event refreshes the list, which is how a deletion becomes visible.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.holder.ExtKeyData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleSpaceDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class KeyEditFragment extends BaseListFragment implements IItemClickListener, KitEventHandler {
    public static final int ACTION_RENAME = 1;
    public static final int ACTION_DEL = 2;
    private static final int DF_GRID_NUM = 4;
    /**
     * These statics stand in for arguments: they are written by showThisPage and read by the
     * title, the clicks and refreshPageUi.
     */
    private static byte sDevId;
    private static int sAction; // 1 重命名 2 删除
    private QswIrtDev mDev;

    /**
     * The statics are set before startFragment so the new fragment sees them; only the handle
     * travels through the starter.
     */
    public static void showThisPage(@NonNull Context context, int handle, int action, byte devId) {
        sAction = action;
        sDevId = devId;
        SimpleActivity.startFragment(context, KeyEditFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (dev instanceof QswIrtDev) {
            mDev = (QswIrtDev) dev;
        }
        // Returns false when the handle does not resolve to an infrared device, because
        // refreshPageUi dereferences mDev.
        return mDev != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getTitleByAction());

        setAdapter(SimpleAdapterHelper.recyclerAdapter());
        setItemDecoration(new SimpleSpaceDecoration(8));
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_page,
                ThemeManager.getColor(R.color.comm_white)));

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), DF_GRID_NUM);
        // The span lookup uses the same column count as the layout manager, so item spans fit the
        // four columns.
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(mRecyclerAdapter, DF_GRID_NUM));
        setLayoutManager(layoutManager);

        setEmptyListTextColor(0x99ffffff);
        setEmptyListImageColor(0xffffffff);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Registration follows pause and resume, so event-driven refreshes happen only while the
        // page is in front.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        ExtKeyData keyData = (ExtKeyData) data;
        // Rename opens IrtNameFragment in key-modify mode with this remote and the tapped key's
        // id. Delete shows a confirmation dialog first.
        switch (sAction) {
            case ACTION_RENAME:
                IrtNameFragment.showThisPage(getContext(), IrtNameFragment.buildBundle(
                        IrtNameFragment.ACTION_MODIFY_KEY, mHandle, sDevId, keyData.mExtKey.mKeyId));
                break;
            case ACTION_DEL:
                showDelRmtDialog(keyData);
                break;
            default:
                break;
        }
    }

    private void showDelRmtDialog(final ExtKeyData keyData) {
        // A null key name appears as empty text in the confirmation message.
        String name = keyData.mExtKey.mName == null ? "" : keyData.mExtKey.mName;
        String title = getStringSafely(R.string.wfir_strip_del_key);
        String message = String.format(getStringSafely(R.string.wfir_strip_del_key_remind), name);
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(message, 0);
        dialog.setTitle(title);
        dialog.setPositiveMsg(R.string.bsvw_comm_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClibQswIrtExtKey key = keyData.mExtKey;
                // A result of 0 means the delete request was accepted. The grid itself only
                // changes when event 4 triggers a refresh.
                int ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrDelExtKey(mHandle, sDevId, key.getKeyId()));
                Log.Fragment.d("do del handle=%d, did=%d, kid=%d, ret=%d",
                        mHandle, sDevId, key.getKeyId(), ret);
                if (ret == 0) {
                    showAlert(getStringSafely(R.string.bsvw_comm_apply_success_tips));
                } else {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                }
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveTextColorRid(R.color.comm_red);
        dialog.show(this);
    }

    @Override
    public void onKitEventReceived(int eventId, int clibHandle, int eventSeq) {
        switch (eventId) {
            case 4:
                onRefreshDataAndUiEvent();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Rebuilds the whole list from the device's keys for sDevId, and each item sends its
        // clicks back to this fragment.
        List<ClibQswIrtExtKey> keys = mDev.getAllRmtKey(sDevId);
        List<BaseHolderData> datas = new ArrayList<>();
        for (ClibQswIrtExtKey key : keys) {
            ExtKeyData data = new ExtKeyData(key);
            data.mItemClickListener = this;
            datas.add(data);
        }
        updateListDatas(datas);
    }

    private String getTitleByAction() {
        int id = -1;
        // Any action other than rename or delete leaves the title empty.
        switch (sAction) {
            case ACTION_RENAME:
                id = R.string.wfir_strip_rename_key;
                break;
            case ACTION_DEL:
                id = R.string.wfir_strip_del_key;
                break;
            default:
                break;
        }
        if (id != -1) {
            return getStringSafely(id);
        }
        return "";
    }
}
