/*
 * A settings page for one home, chosen by the handle passed in the launch arguments. initDatas
 * looks up that home's interface from the shared api factory. refreshPageUi then builds two rows
 * from the caller's own member record: the name row, which opens a rename dialog only for the
 * owner or an admin, and a button that deletes the home for its owner or quits it for anyone else.
 * Both dialogs call the native library with the home's handle and show a generic failure toast
 * when the mapped result is not 0. A successful rename rebuilds the rows; a successful delete or
 * quit closes the page.
 */
package com.galmevo.community.ui.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyMember;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleBtnData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭设置: the home's name, which its owner and admins may change, and removing the home: the
 * owner deletes it, another member leaves it.
 */
public class CmtyEditCommunityFragment extends BaseListFragment {
    /**
     * The bundle key under which showThisPage stores the home handle and initDatas reads it back.
     */
    private static final String KEY_CMNTY_HANDLE = "k.cmnty.handle";

    private CmntyInterface mCmntyInterface;

    /**
     * Opens this fragment inside a SimpleActivity, with the handle as its only argument.
     */
    public static void showThisPage(Context context, int cmntyHandle) {
        Bundle args = new Bundle();
        args.putInt(KEY_CMNTY_HANDLE, cmntyHandle);
        SimpleActivity.startFragment(context, CmtyEditCommunityFragment.class, args);
    }

    @Override
    protected boolean initDatas() {
        // Only a community factory can resolve a handle; with any other factory, or a handle it
        // doesn't know, mCmntyInterface stays null.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory)
                    .getCmntyInterfacebyHandle(mExtra.getInt(KEY_CMNTY_HANDLE));
        }
        // refreshPageUi uses mCmntyInterface without a null check, so building the rows depends on
        // this returning true.
        return mCmntyInterface != null;
    }

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.cmty_edit_community));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        ClibCmntyMember me = mCmntyInterface.getMyMemberInfo();
        // A null member record is treated like a plain member: there is no rename, and the button
        // reads quit rather than delete.
        final boolean isOwner = me != null && me.isOwner();
        // Admins may rename but not delete; for example, an admin sees the arrow but gets the quit
        // button.
        boolean canRename = isOwner || (me != null && me.isAdmin());

        List<BaseHolderData> items = new ArrayList<>(2);
        SimpleNextData nameRow = new SimpleNextData();
        nameRow.title = getStringSafely(R.string.cmty_community_name);
        nameRow.rightDesc = mCmntyInterface.getName();
        // Without rights the row only shows the name: there is no arrow and no click listener.
        nameRow.showArrow = canRename;
        if (canRename) {
            nameRow.mItemClickListener = new IItemClickListener<SimpleNextData>() {
                @Override
                public void onItemClick(View v, SimpleNextData data) {
                    showRenameDialog();
                }
            };
        }
        items.add(nameRow);

        SimpleBtnData delete = new SimpleBtnData();
        // isOwner is final so the listener below can capture it, and the dialog texts match the
        // button.
        delete.title = getStringSafely(isOwner ? R.string.cmty_delete_community : R.string.cmty_quit_community);
        delete.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(isOwner);
            }
        };
        items.add(delete);
        updateListDatas(items);
    }

    private void showRenameDialog() {
        DialogFactory.showModifyNameDialog(this, getStringSafely(R.string.cmty_community_name),
                mCmntyInterface.getName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog hands the typed name over as the view's tag.
                        String name = v.getTag() == null ? "" : v.getTag().toString().trim();
                        // An empty new name is rejected before any library call.
                        if (SysUtils.Text.isEmpty(name)) {
                            AlertToast.showAlert(getStringSafely(R.string.cmty_community_name_empty));
                            return;
                        }
                        if (KitRs.clibRsMap(CmntyUserInfo.jniModifyCmntyName(
                                mCmntyInterface.getHandle(), name)) != 0) {
                            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
                            return;
                        }
                        // Rebuilds the rows so the name row reads the new name back from
                        // mCmntyInterface.
                        refreshPageUi();
                    }
                });
    }

    private void showDeleteDialog(boolean isOwner) {
        DialogFactory.showDelTipsDialog(this,
                getStringSafely(isOwner ? R.string.cmty_delete_community : R.string.cmty_quit_community),
                getStringSafely(isOwner ? R.string.cmty_delete_community_tips : R.string.cmty_quit_community_tips),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same jniDelCmnty call is made for both the owner's delete and a
                        // member's quit; only the dialog texts differ.
                        if (KitRs.clibRsMap(CmntyUserInfo.jniDelCmnty(mCmntyInterface.getHandle())) != 0) {
                            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
                            return;
                        }
                        // On success the page closes.
                        finish();
                    }
                });
    }
}
