package com.galmevo.view.recyview.swipe;

import android.support.annotation.StringRes;

import com.galmevo.base.R;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.ui.theme.ThemeManager;

import java.util.List;

/**
 * Default listener of the swipe menu's edit dialog; the device gives the dialog's edit items,
 * built with the common entries below.
 */
public abstract class OnDefaultSwipeEditListener {

    /**
     * The entries of the edit dialog, built when it opens.
     *
     * @param handle handle of the device the dialog edits
     */
    public abstract List<SwipeEditItem> getEditItems(int handle);

    /** Rename the device. */
    protected SwipeEditItem buildModifyName(int handle) {
        return buildItem(R.string.bsvw_modify_name, R.color.theme_main).setHandle(handle);
    }

    /** Change the device's password. */
    protected SwipeEditItem buildModifyPwd(int handle) {
        return buildItem(R.string.bsvw_change_pwd, R.color.theme_main).setHandle(handle);
    }

    /** Upgrade the firmware of the dialog's device. */
    protected SwipeEditItem buildClickUpgrade() {
        return buildItem(R.string.bsvw_comm_upgrade, R.color.theme_main);
    }

    /** Bind the slave to a gateway. */
    protected SwipeEditItem buildBindSlave(int handle) {
        return buildItem(R.string.bsvw_bind_slave, R.color.theme_main).setHandle(handle);
    }

    /** Unbind the slave from its gateway. */
    protected SwipeEditItem buildUnBindSlave(int handle) {
        return buildItem(R.string.bsvw_unbind_slave, R.color.comm_alarm_color).setHandle(handle);
    }

    /** Delete the device. */
    protected SwipeEditItem buildDelDevice(int handle) {
        return buildItem(R.string.bsvw_del_device, R.color.comm_alarm_color).setHandle(handle);
    }

    private static SwipeEditItem buildItem(@StringRes int titleRid, int colorRid) {
        return new SwipeEditItem(ThemeManager.getString(titleRid), ThemeManager.getColor(colorRid));
    }
}
