/*
 * Lists the users of a lock device and routes each one to key or rename screens. refreshPageUi
 * calls checkValidUserManage, which resolves the device through initDatas and filters its lock
 * users into mUserList. Each remaining user becomes a UserItemData with per-type key counts and a
 * swipe menu, and it gets a tap listener only when it holds more than one key. Tapping a row opens
 * McbBldLockBindKeyFragment in show mode; the swipe menu opens a dialog that leads to renaming,
 * adding keys or deleting keys. Device events are received only between resume and pause, and
 * events 1 to 4 rebuild the list.
 */
package com.galmevo.bldlock.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.data.ClibBldLockKey;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.bldlock.ui.data.UserItemData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbBldLockUserManageFragment extends BaseListFragment implements KitEventHandler {

    private static final int DELAY_MS_REFRESH_UI = 5000;

    // 滑动菜单功能位
    private EnhBitSet mSwipeBitSet = new EnhBitSet();
    /**
     * Set by initDatas from the device registered under mHandle and null until that succeeds;
     * onCompatResume dereferences it without a check.
     */
    private McbBldLockSlave mcbBldLockSlave;
    /**
     * Filtered lock users shown in the list; checkValidUserManage rebuilds it, and it keeps its
     * old contents when initDatas fails.
     */
    private List<ClibBldLockKey> mUserList = new ArrayList<>();
    /**
     * Device serial passed to getIdName so each user name is looked up for this device; stays 0
     * until initDatas finds the device.
     */
    private long mDevSn = 0L;

    /**
     * Tap handler that refreshPageUi attaches only to rows whose user holds more than one key, so
     * taps on other rows do nothing.
     */
    private IItemClickListener mClickListener = new IItemClickListener() {
        @Override
        public void onItemClick(View view, BaseHolderData holderData) {
            if (holderData instanceof UserItemData) {
                showBindKeyFragment(((UserItemData) holderData).userId, McbBldLockBindKeyFragment.TYPE_KEY_SHOW);
            }
        }
    };

    /**
     * Returns before clearing when initDatas fails, so the previous user list stays in place.
     */
    private void checkValidUserManage() {
        if (!initDatas()) return;

        checkDevOffline(mcbBldLockSlave);
        // 清空锁具用户列表
        mUserList.clear();
        // 获取锁具用户列表
        ClibBldLockKey[] elbLockKeys = mcbBldLockSlave.getLockUsers();
        // A null or empty array leaves mUserList empty after the clear above.
        if (elbLockKeys != null && elbLockKeys.length > 0) {
            for(ClibBldLockKey key : elbLockKeys) {
                // Keeps only keys that have a valid create id and are user objects; every other
                // key from getLockUsers is dropped.
                if (key.checkCreateIdValid() && key.isUserObj()) {
                    mUserList.add(key);
                }
            }
        }
    }

    private OnSwipeMenuItemClickListener mSwipeListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BaseSwipeHolder baseSwipeHolder, int position, int index, String tag) {
            // Closes the swiped row before the dialog opens; the dialog then works from the row's
            // bound UserItemData.
            baseSwipeHolder.close(true);
            BaseHolderData holderData = baseSwipeHolder.getBindData();
            if (holderData instanceof UserItemData) {
                showEditUserDialog(((UserItemData) holderData));
            }
        }
    };

    /**
     * Opens McbBldLockBindKeyFragment in a SimpleActivity and passes this fragment's device
     * handle, the user id and a TYPE_KEY_* mode in the bundle; the user id key string is the same
     * as McbBldModifyUserNameFragment.KEY_USER_ID.
     */
    private void showBindKeyFragment(int userId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", getHandle());
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bldlock.k.user_id", userId);
        bundle.putInt("bldlock.k.type", type);
        SimpleActivity.startFragment(getContext(), McbBldLockBindKeyFragment.class.getName(), bundle);
    }

    private void showEditUserDialog(final UserItemData itemData) {
        String[] items;
        // Offers the delete entry only when the user's key total is above 1; for example 1
        // password, 0 fingerprints and 0 cards sum to 1, which gives only rename and add.
        if (itemData.pwdNum + itemData.fpNum + itemData.cardNum > 1) {
            items = new String[]{ThemeManager.getString(R.string.bsvw_modify_name), ThemeManager.getString(R.string.bldl_add_key), ThemeManager.getString(R.string.bldl_del_key)};
        } else {
            items = new String[]{ThemeManager.getString(R.string.bsvw_modify_name), ThemeManager.getString(R.string.bldl_add_key)};
        }

        StripDialogFragment dialogFragment = DialogFactory.buildStripDialog(null, items, null);
        dialogFragment.setColorCancel(0x33000000);
        dialogFragment.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String tag) {
                // Matches the clicked tag against the same localized strings used to build the
                // items, so each branch must use the same string resource as its item.
                if (ThemeManager.getString(R.string.bsvw_modify_name).equals(tag)) {
                    showModifyNameFragment(itemData.userId, itemData.userName);
                } else if (ThemeManager.getString(R.string.bldl_add_key).equals(tag)) {
                    showBindKeyFragment(itemData.userId, McbBldLockBindKeyFragment.TYPE_KEY_ADD);
                } else if (ThemeManager.getString(R.string.bldl_del_key).equals(tag)) {
                    showBindKeyFragment(itemData.userId, McbBldLockBindKeyFragment.TYPE_KEY_DEL);
                }
            }
        });
        dialogFragment.show(this);
    }

    /**
     * Passes the current name so the rename screen can prefill its input, under the keys that
     * McbBldModifyUserNameFragment reads in initField.
     */
    private void showModifyNameFragment(int userId, String userName) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", getHandle());
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt(McbBldModifyUserNameFragment.KEY_USER_ID, userId);
        bundle.putString(McbBldModifyUserNameFragment.KEY_USER_NAME, userName);
        SimpleActivity.startFragment(getContext(), McbBldModifyUserNameFragment.class.getName(), bundle);
    }

    @Override
    protected boolean initDatas() {
        // Returns false for any device under mHandle that is not a lock slave, so callers skip
        // their work.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbBldLockSlave)) {
            return false;
        }

        mcbBldLockSlave = (McbBldLockSlave) dev;
        if (mcbBldLockSlave != null) {
            mDevSn = mcbBldLockSlave.getSn();
        }
        return mcbBldLockSlave != null;
    }

    @Override
    protected void initField() {
        // 开启滑动菜单项
        mSwipeBitSet.set(17);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg, mMainColor));
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with the registration in onCompatResume, so no events arrive while the fragment is
        // paused.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers this handler on both the lock's own handle and its master's handle, so events
        // from either one can rebuild the list.
        ShareData.sKitEventDispatcher.registerEvent(this, this.mHandle, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, mcbBldLockSlave.getMasterHandle(), 0, 99);
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int err) {
        // Logs every event, but only ids 1 to 4 reload the device and rebuild the list; any other
        // id is ignored.
        UiUtils.Dev.logKitEvent(this, eventId, handle, err);
        switch (eventId) {
            case 1:
            case 2:
            case 3:
            case 4:
                initDatas();
                refreshPageUi();
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        checkValidUserManage();

        List<BaseHolderData> dataList = new ArrayList<>();
        UserItemData itemData;
        if (!SysUtils.Arrays.isEmpty(mUserList)) {
            for (ClibBldLockKey key : mUserList) {
                itemData = new UserItemData();
                // Each row builds its own swipe menu from mSwipeBitSet, and all rows share
                // mSwipeListener.
                itemData.mSwipeMenuList = SwipeItemHelper.getInstance().createSwipeMenuByBitSet(mSwipeBitSet, mSwipeListener);
                itemData.userName = key.getIdName(mDevSn);
                itemData.desc = ClibBldLockKey.getDefaultName(key.getKeyType(), key.getKeyId());
                // The key's mKeyId serves as the user id for the key-count queries and for every
                // screen opened from this row.
                itemData.userId = key.mKeyId;
                // Counts come from three separate per-type queries against the device; their sum
                // decides the tap handler here, the dialog's delete entry and the holder's layout.
                itemData.pwdNum = mcbBldLockSlave.getLockKeyByIdAndType(ClibBldLockKey.TYPE_LOCK_PASSWORD, itemData.userId).size();
                itemData.fpNum = mcbBldLockSlave.getLockKeyByIdAndType(ClibBldLockKey.TYPE_LOCK_FINGER, itemData.userId).size();
                itemData.cardNum = mcbBldLockSlave.getLockKeyByIdAndType(ClibBldLockKey.TYPE_LOCK_CARD, itemData.userId).size();
                // With 2 passwords and 1 card the sum is 3, so tapping the row opens the key list;
                // a user with a single key gets no tap handler.
                if (itemData.pwdNum + itemData.fpNum + itemData.cardNum > 1) {
                    itemData.mItemClickListener = mClickListener;
                }
                dataList.add(itemData);
            }
        }
        // When mUserList is empty this passes an empty list, which clears the rows.
        updateListDatas(dataList);
    }

    @Override
    protected void refreshPageUi(boolean isFullPage) {
        // A full-page refresh reloads the device first and stops without calling super if that
        // device is not a lock slave.
        if (isFullPage) {
            if (!initDatas()) {
                return;
            }
        }
        super.refreshPageUi(isFullPage);
    }
}
