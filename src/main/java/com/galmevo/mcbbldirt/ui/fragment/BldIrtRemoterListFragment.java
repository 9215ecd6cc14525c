/*
 * Lists what an IR repeater controls and routes each choice to its page. refreshPageUi rebuilds
 * the list from McbBldIrtSlave: an air conditioner row, outside linkage mode, and one row per
 * valid remote, whose item data keeps that remote for the click handlers. Data is reloaded through
 * initDatas on each resume, and on event 4 while the page is resumed. In linkage mode the menu,
 * the air row and long-press editing are left out. The config name, index and virtual device
 * serial are passed on to the remote page, and its RESULT_OK is handed back unchanged to the
 * caller.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.fragment.ui60.BldIrtCtrl60Fragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The IR repeater's page: its air conditioner and its remotes. A tap opens the air conditioner's
 * panel or a remote; a long press renames or deletes a remote; the menu adds a remote, sets the
 * key delay, binds a switch and opens the settings. Opened for a linkage it lists the remotes
 * alone and hands back the key chosen on one of them.
 */
public class BldIrtRemoterListFragment extends BaseListFragment implements KitEventHandler {
    /** Remote categories that can be added, with their names (BldHelper) */
    private static final byte[] ADD_CATEGORIES = {2, 3, 4, 5, -1};

    /**
     * Looked up again by each initDatas call, so it follows the device object currently behind the
     * handle.
     */
    private McbBldIrtSlave mBldIrtSlave;
    /**
     * Set only by the linkage overload of showThisPage; it hides the menu, the air row and
     * long-press editing.
     */
    private boolean mIsLink;
    private String mConfigName;
    /**
     * -1 when the page is not opened for a linkage.
     */
    private int mConfigIndex;
    private long mVirDevSn;

    /**
     * Opens in normal mode: there are no linkage extras, so mIsLink reads false.
     */
    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, BldIrtRemoterListFragment.class, handle);
    }

    /**
     * Opens the page for a linkage: the key chosen comes back to fragment with requestCode.
     */
    public static void showThisPage(@NonNull BaseFragment fragment, String configName, int configIndex,
                                    int handle, int requestCode, long virDevSn) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putString(BldHelper.KEY_UI_TYPE_CONFIG, configName);
        bundle.putInt(BldHelper.KEY_UI_INDEX_CONFIG, configIndex);
        bundle.putBoolean(BldHelper.BUNDLE_KEY_IS_LNK, true);
        bundle.putLong(BldHelper.BUNDLE_KEY_VIR_SN, virDevSn);
        // The result comes back to fragment under requestCode once a key is chosen on a remote
        // page.
        SimpleActivity.startFragmentForResult(fragment, BldIrtRemoterListFragment.class, bundle, requestCode);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        mBldIrtSlave = dev instanceof McbBldIrtSlave ? (McbBldIrtSlave) dev : null;
        // False when the device behind the handle is not an McbBldIrtSlave or has no info; the
        // rest of the page relies on both.
        return mBldIrtSlave != null && mBldIrtSlave.getBldSlaveInfo() != null;
    }

    @Override
    protected void initField() {
        mIsLink = mExtra.getBoolean(BldHelper.BUNDLE_KEY_IS_LNK, false);
        mConfigName = mExtra.getString(BldHelper.KEY_UI_TYPE_CONFIG);
        mConfigIndex = mExtra.getInt(BldHelper.KEY_UI_INDEX_CONFIG, -1);
        // 0 when absent, as in normal mode.
        mVirDevSn = mExtra.getLong(BldHelper.BUNDLE_KEY_VIR_SN);
        mCtrlBarHelper.setTitleBarNewStyle();
        if (!mIsLink) {
            mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v);
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(UiUtils.Dev.getDevShowName(mBldIrtSlave));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration lasts only while the page is resumed and is paired with the unregister in
        // onCompatPause. The reload below picks up changes made while the page was paused, such as
        // a remote added on another page.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        if (initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int error) {
        // 4: the device's data changed
        if (event == 4 && initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        if (!mIsLink) {
            SimpleNextData air = new SimpleNextData();
            String acName = mBldIrtSlave.getBldSlaveName();
            // A null or empty name falls back to the air conditioner category name, which is also
            // the row's description in every case.
            air.title = acName != null && !acName.isEmpty() ? acName : getStringSafely(R.string.bldirt_type_air);
            air.desc = getStringSafely(R.string.bldirt_type_air);
            air.mItemClickListener = mAirClicker;
            datas.add(air);
        }
        ClibBldIrtDev[] remoters = mBldIrtSlave.getBldRemoters();
        if (remoters != null) {
            for (ClibBldIrtDev remoter : remoters) {
                // Null and invalid entries are skipped, so the list can be shorter than the array.
                if (remoter == null || !remoter.isValid()) {
                    continue;
                }
                SimpleNextData data = new SimpleNextData();
                data.title = remoter.getName();
                data.desc = BldHelper.getRemoterCategoryDesc(getContext(), remoter.getCategoryId());
                // The click handlers cast mOriData back to ClibBldIrtDev.
                data.mOriData = remoter;
                data.mItemClickListener = mRemoterClicker;
                // Remotes cannot be renamed or deleted while a key is being chosen for a linkage.
                if (!mIsLink) {
                    data.mItemLongClickListener = mRemoterLongClicker;
                }
                datas.add(data);
            }
        }
        updateListDatas(datas);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remote page hands back the chosen key; the linkage that opened this page takes it
        if (mIsLink && requestCode == BldHelper.REQUEST_CODE_BLD_IRT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private IItemClickListener mAirClicker = new IItemClickListener() {
        @Override
        public void onItemClick(View view, BaseHolderData data) {
            // Reached only outside linkage mode, since the air row is added only then.
            SimpleActivity.startFragment(getContext(), BldIrtCtrl60Fragment.class, mHandle);
        }
    };

    private IItemClickListener mRemoterClicker = new IItemClickListener() {
        @Override
        public void onItemClick(View view, BaseHolderData data) {
            ClibBldIrtDev remoter = (ClibBldIrtDev) data.mOriData;
            // Opened from this fragment so that the chosen key returns to onActivityResult; the
            // linkage values are passed on even in normal mode.
            BldIrtRemoterFragment.showThisPage(BldIrtRemoterListFragment.this, mConfigName, mConfigIndex,
                    mIsLink, mHandle, remoter.getCategoryId(), remoter.getDevId(),
                    String.valueOf(remoter.getName()), mVirDevSn);
        }
    };

    private IItemLongClickListener mRemoterLongClicker = new IItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View view, BaseHolderData data) {
            showRemoterEditDialog((ClibBldIrtDev) data.mOriData);
            // Returning true consumes the long press.
            return true;
        }
    };

    /** Rename or delete a remote */
    private void showRemoterEditDialog(final ClibBldIrtDev remoter) {
        final String rename = getStringSafely(R.string.bsvw_modify_name);
        final String delete = getStringSafely(R.string.bsvw_comm_delete);
        StripDialogFragment dialog = DialogFactory.buildStripDialog(remoter.getName(),
                new String[]{rename, delete}, null);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String txt) {
                // The choice is matched by its shown text, so the rename and delete strings must
                // differ.
                if (rename.equals(txt)) {
                    DialogFactory.showModifyNameDialog(BldIrtRemoterListFragment.this, rename,
                            remoter.getName(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String name = (String) v.getTag();
                                    // A null or empty name is refused with an alert, and nothing
                                    // is sent.
                                    if (name == null || name.isEmpty()) {
                                        showAlert(getStringSafely(R.string.bldirt_remoter_name_alert));
                                        return;
                                    }
                                    // Only a failure is shown; after a successful rename the list
                                    // changes only at its next refresh.
                                    showResult(McbBldIrtInfo.jniModifyDevName(mHandle, remoter.getDevId(), name));
                                }
                            });
                } else if (delete.equals(txt)) {
                    DialogFactory.showDelTipsDialog(BldIrtRemoterListFragment.this, delete, remoter.getName(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Runs only after the delete is confirmed in the tips dialog.
                                    showResult(McbBldIrtInfo.jniDeleteIrtDev(mHandle, remoter.getDevId()));
                                }
                            });
                }
            }
        });
        dialog.show(this);
    }

    private void showMenu(View anchor) {
        final McbBldIrtInfo info = mBldIrtSlave.getBldSlaveInfo();
        final String add = getStringSafely(R.string.bldirt_add_remoter);
        final String delay = getStringSafely(R.string.bldirt_pop_delay);
        final String bind = getStringSafely(R.string.bldirt_bind_switch);
        final String setting = getStringSafely(R.string.bsvw_tab_device_setting);
        PopMenu popMenu = new PopMenu(getActivity());
        popMenu.addItem(new PopMenuItem(R.drawable.bsvw_comm_add, add));
        // The delay and bind items appear only when the info reports channel or bind-switch
        // support.
        if (info.isSupportChannel()) {
            popMenu.addItem(new PopMenuItem(R.drawable.bsvw_comm_edit, delay));
        }
        if (info.isSupportBindSwitch()) {
            popMenu.addItem(new PopMenuItem(R.drawable.bsvw_comm_edit, bind));
        }
        popMenu.addItem(new PopMenuItem(R.drawable.bsvw_comm_tab_setting, setting));
        popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
            @Override
            public void onItemClick(String itemTitle) {
                // Dispatch is by item text; items that were not added for this device cannot be
                // clicked.
                if (add.equals(itemTitle)) {
                    showAddDialog();
                } else if (delay.equals(itemTitle)) {
                    BldRemoterDelayEditFragment.showThisPage(getContext(), mHandle);
                } else if (bind.equals(itemTitle)) {
                    BldIrtBindSwitchFragment.showThisPage(getContext(), mHandle);
                } else if (setting.equals(itemTitle)) {
                    SimpleActivity.startFragment(getContext(), CmpgDeviceSettingFragment.class, mHandle);
                }
            }
        });
        popMenu.show(anchor);
    }

    /**
     * Picks the category of the new remote: a custom remote is named at once, the others are
     * matched by brand first.
     */
    private void showAddDialog() {
        // Names are built in ADD_CATEGORIES order, so a name's index maps back to its category.
        final String[] names = new String[ADD_CATEGORIES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = BldHelper.getRemoterCategoryDesc(getContext(), ADD_CATEGORIES[i]);
        }
        StripDialogFragment dialog = DialogFactory.buildStripDialog(
                getStringSafely(R.string.bldirt_add_remoter), names, null);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String txt) {
                // The first name equal to the chosen text wins; with no match, nothing happens.
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(txt)) {
                        onAddCategory(ADD_CATEGORIES[i]);
                        return;
                    }
                }
            }
        });
        dialog.show(this);
    }

    private void onAddCategory(final byte category) {
        // A custom remote (-1) skips brand matching and goes straight to naming, with action,
        // devId and keyId 0 and no name.
        if (category == -1) {
            BldIrtRemoterNameFragment.showThisPage(getContext(), mHandle, (byte) 0, category,
                    (byte) 0, (short) 0, null);
            return;
        }
        // Other categories ask for a brand, and code matching then starts with the entered text;
        // cancelling ends the flow.
        final TextInputDialogFragment dialog = DialogFactory.buildInputTextDialog(
                getStringSafely(R.string.bldirt_brand_input), "");
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BldIrtMatchCodeFragment.showThisPage(getContext(), mHandle, category,
                        String.valueOf(dialog.getCurrentValue()));
            }
        });
        dialog.show(this);
    }

    private void showResult(int ret) {
        // Success shows nothing; only a nonzero mapped code raises an alert.
        if (KitRs.clibRsMap(ret) != 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
