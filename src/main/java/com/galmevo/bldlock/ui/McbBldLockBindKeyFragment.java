/*
 * Lists the keys of a Bluetooth-lock device so the user can pick some to link to one user key,
 * pick linked ones to unlink, or just view that user's linked keys. The mode comes from the
 * KEY_EDIT_TYPE extra and decides the title, whether an OK button appears, and which keys
 * refreshPageUi puts into tempList. Tapping a row flips its chose flag through the shared click
 * listener. OK then walks tempList, calls bindLockKey for each chosen row and closes the page.
 * initDatas must find a McbBldLockSlave for mHandle before refreshPageUi can query it.
 */
package com.galmevo.bldlock.ui;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.data.ClibBldLockKey;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.bldlock.ui.data.KeyItemData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class McbBldLockBindKeyFragment extends BaseListFragment {

    /** Add key type */
    public static final int TYPE_KEY_ADD  = 1;
    /** Delete the binding key type */
    public static final int TYPE_KEY_DEL  = 2;
    /** Check the key type that has been bound */
    public static final int TYPE_KEY_SHOW = 3;
    /** Type extra data key */
    public static final String KEY_EDIT_TYPE = "bldlock.k.type";
    /** Bluetooth lock handle */
    private McbBldLockSlave mcbBldLockSlave;
    /** User key ID */
    private int mUserId;
    /** Type of binding key page to display */
    private int mType;
    /** List data */
    private List<BaseHolderData> tempList = new ArrayList<BaseHolderData>();

    /**
     * Shared by every selectable row: it flips the tapped row's selection and redraws only that
     * row. Rows built in show mode are not given this listener.
     */
    private IItemClickListener iItemClickListener = new IItemClickListener() {
        @Override
        public void onItemClick(View view, BaseHolderData holderData) {
            // Rows of any other holder type are ignored.
            if (holderData instanceof KeyItemData) {
                KeyItemData data = (KeyItemData) holderData;
                data.chose = !data.chose ;
                data.notifyDataChanged();
            }
        }
    };

    @Override
    protected boolean initDatas() {
        // Looks the device up by this page's handle; any type other than McbBldLockSlave makes
        // initDatas return false.
        BaseDev srcDev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(srcDev instanceof McbBldLockSlave)) {
            return false;
        }

        mcbBldLockSlave = (McbBldLockSlave) srcDev;
        // After the instanceof check the cast value cannot be null, so this returns true here.
        return mcbBldLockSlave != null;
    }

    @Override
    protected void initField() {
        mUserId = mExtra.getInt("bldlock.k.user_id");
        // Without the extra the page opens in add mode. The title below is add for TYPE_KEY_ADD,
        // delete for TYPE_KEY_DEL, and the bind title for anything else, including TYPE_KEY_SHOW.
        mType = mExtra.getInt(KEY_EDIT_TYPE, TYPE_KEY_ADD);
        // setting the title
        int titleId = mType == TYPE_KEY_ADD ? R.string.bldl_add_key
                : mType == TYPE_KEY_DEL ? R.string.bldl_del_key : R.string.bldl_bind_key;
        setTitle(titleId);
    }

    @Override
    protected void initView() {
        super.initView();
        // set line seperator
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        // The divider takes its color from the current theme, falling back to comm_grayer when the
        // theme gives none.
        decoration.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line,
                ThemeManager.getColor(R.color.comm_grayer)));
        setItemDecoration(decoration);

        // set empty text
        setEmptyListText(getString(R.string.bldl_key_empty));

        // use the "OK" button to deal with the binding of the key
        mCtrlBarHelper.clearRightAdded();
        // Show mode is read-only: the right bar has just been cleared and no OK button is added.
        if (mType != TYPE_KEY_SHOW) {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows still marked chose are sent. Rows the user has not changed keep
                    // their starting state, which is unchosen in add mode and chosen in delete
                    // mode.
                    for (BaseHolderData t : tempList) {
                        if (!(t instanceof KeyItemData)) {
                            continue;
                        }
                        KeyItemData data = (KeyItemData)t;
                        if (data.chose) {
                            // In add mode the key is bound under mUserId. Otherwise parent 0 is
                            // sent, the same value refreshPageUi treats as unbound. For example,
                            // key 7 left ticked in delete mode becomes bindLockKey(7, 0).
                            if (mType == TYPE_KEY_ADD) {
                                mcbBldLockSlave.bindLockKey(data.keyId, mUserId);
                            } else {
                                mcbBldLockSlave.bindLockKey(data.keyId, 0);
                            }
                        }
                    }

                    // The page closes right after issuing the calls; their return values are not
                    // checked.
                    finish();
                }
            });
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The list is rebuilt from scratch on each refresh, so rows are not duplicated and earlier
        // selections are dropped.
        tempList.clear();
        ClibBldLockKey[] keyArray = mcbBldLockSlave.getLockUsers();

        // only unbound keys that have no sub keys of their own can be added
        if (mType == TYPE_KEY_ADD) {
            // A null or empty key array leaves tempList empty, so the empty-list text set in
            // initView is shown.
            if (keyArray != null && keyArray.length > 0) {
                for (ClibBldLockKey key : keyArray) {
                    // Candidates need a valid create ID, parent 0, and must not be the user key
                    // itself. For example, with user 5, a key with parent 5 is already linked and
                    // skipped, and key 5 itself is skipped.
                    if (key.checkCreateIdValid() && key.mParentId == 0 && key.mKeyId != mUserId) {
                        // A key is offered only when getLockKeyById returns an empty list for it.
                        if (mcbBldLockSlave.getLockKeyById(key.mKeyId).size() == 0) {
                            KeyItemData keyItemData = new KeyItemData();
                            keyItemData.title = key.getIdName(mcbBldLockSlave.getSn());
                            keyItemData.desc = ClibBldLockKey.getDefaultName(key.getKeyType(), key.getKeyId());
                            keyItemData.keyId = key.mKeyId;
                            keyItemData.chose = false;
                            keyItemData.mItemClickListener = iItemClickListener;
                            tempList.add(keyItemData);
                        }
                    }
                }
            }
        } else {
            // Delete and show modes list the keys whose parent is mUserId. In show mode the user's
            // own key is listed as well, at its place in the array and without a title.
            if (keyArray != null && keyArray.length > 0) {
                for (ClibBldLockKey key : keyArray) {
                    if (key.mKeyId == mUserId && mType == TYPE_KEY_SHOW) {
                        // the user's own key is added to the list data at TYPE_KEY_SHOW
                        KeyItemData keyItemData = new KeyItemData();
                        keyItemData.desc = ClibBldLockKey.getDefaultName(key.getKeyType(), key.getKeyId());
                        keyItemData.keyId = key.mKeyId;
                        keyItemData.isCheckShow = false;
                        tempList.add(keyItemData);
                    }

                    if (key.mParentId == mUserId) {
                        KeyItemData keyItemData = new KeyItemData();
                        keyItemData.title = key.getIdName(mcbBldLockSlave.getSn());
                        keyItemData.desc = ClibBldLockKey.getDefaultName(key.getKeyType(), key.getKeyId());
                        keyItemData.keyId = key.mKeyId;
                        // Show rows hide their check box. Delete rows start ticked, so pressing OK
                        // unlinks every row the user leaves ticked.
                        if (mType == TYPE_KEY_SHOW) {
                            keyItemData.isCheckShow = false;
                        } else {
                            keyItemData.chose = true;
                            keyItemData.mItemClickListener = iItemClickListener;
                        }
                        tempList.add(keyItemData);
                    }
                }
            }
        }

        updateListDatas(tempList);
    }

}
