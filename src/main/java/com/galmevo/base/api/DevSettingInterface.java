package com.galmevo.base.api;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.List;

/**
 * The business side of a device's setting page: the page hands it its handle, commands and
 * events, and shows the items it provides.
 */
public interface DevSettingInterface {
    /**
     * @param fragment the setting page now showing the items
     */
    void setPageFragment(@NonNull BaseFragment fragment);

    /**
     * @param handle handle of the device being set
     */
    void setHandle(int handle);

    /**
     * Runs a command the page received.
     *
     * @return true when handled; false lets the page refresh
     */
    boolean doCmdAction(int actionId, Object ext);

    /**
     * @param handler the page's command handler, used to post commands and refreshes
     */
    boolean setCmdHandler(CommCmdHandler handler);

    /**
     * Drops what the page lent (the page stopped).
     */
    boolean releaseAll();

    /**
     * Loads the device before the items are built.
     *
     * @return false when the page cannot show the device
     */
    boolean initData(@NonNull BaseFragment fragment);

    /**
     * @return the setting items, in display order
     */
    List<BaseHolderData> provideItemData(Void arg);

    /**
     * Result of a page opened from an item.
     */
    void onFragmentResult(int requestCode, int resultCode, Intent data);

    /**
     * @return true when the key was consumed
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * An app event the page received, before the page handles it.
     *
     * @return true when the event was handled here
     */
    boolean onKitEventReceived(int event, int handle, int err);
}
