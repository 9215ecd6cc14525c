/*
 * Hosts the tabbed device page for a control box, rebuilding its tab list and control-bar buttons
 * from the device's ClibCtrlBoxStat. initDatas must bind mStat before getTabItemData runs for the
 * control tab to be added. It puts the motor control fragment first when mSwitchInit is 1 or 2,
 * the relay fragment when it is 4, and no control tab otherwise. The timer and device-settings
 * tabs always follow. Kit events 1 to 4 reread the stat and refresh the first tab.
 */
package com.galmevo.mcbctrlbox.ui.ui60;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxRenameFragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

public class McbCtrlBoxTab60Fragment extends BaseTabFragment implements KitEventHandler {

    /**
     * Stays null until initDatas finds a McbCtrlBoxSlave. A null stat drops the control tab and
     * the relay edit button.
     */
    private ClibCtrlBoxStat mStat;

    /**
     * Yields three tabs when a control fragment applies, for example mSwitchInit 4 gives relay,
     * timer, settings. Otherwise it yields only timer and settings.
     */
    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> result = new ArrayList<>();
        if (mStat != null  && (mStat.mSwitchInit == 1 ||
                mStat.mSwitchInit == 2)) {
            TabItemData control = new TabItemData(McbCtrlBoxControlMotor60Fragment.class,
                    R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel);
            result.add(control.setCtrlBar60Style());
        } else if (mStat != null  && mStat.mSwitchInit == 4) {
            TabItemData control = new TabItemData(McbCtrlBoxControlRelay60Fragment.class,
                    R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel);
            result.add(control.setCtrlBar60Style());
        }
        result.add(TimerModule.buildTabItem().setCtrlBar60Style());

        result.add(DefaultDevSettingImpl.buildDevSetTabItem().setCtrlBar60Style());

        return result;
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = getBaseDev();
        // Any other device type leaves mStat unchanged and reports failure.
        if (!(baseDev instanceof McbCtrlBoxSlave)) return false;
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));
        McbCtrlBoxSlave dev = (McbCtrlBoxSlave) baseDev;
        mStat = dev.getClibCtrlBoxStat();
        return mStat != null;
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    /**
     * Only event types 1 to 4 act. They rebind mStat and call notifyItemChanged(0) for the first
     * tab entry.
     */
    @Override
    public void onKitEventReceived(int eventType, int handle, int extra) {
        UiUtils.Dev.logKitEvent(this, eventType, handle, extra);
        switch (eventType) {
            case 1:
            case 2:
            case 3:
            case 4:
                initDatas();
                notifyItemChanged(0);
                break;
            default:
                break;
        }
    }

    /**
     * The first tab gets a back button on the left and other tabs clear the left side. The right
     * side is always cleared, and at most one button is then added.
     */
    @Override
    protected void onTabItemSelected(TabItemLayout item) {
        if (item.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }

        mCtrlBarHelper.clearRightAdded();
        // Tabs are matched by their label text. The edit button that opens the rename page appears
        // only on the control tab of a relay box (mSwitchInit 4), and the timer tab gets an add
        // button.
        if (ThemeManager.getString(R.string.bsvw_tab_control_panel).equals(item.getText()) && mStat != null &&
                mStat.mSwitchInit == 4) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    McbCtrlBoxRenameFragment.showThisPage(getContext(), mHandle);
                }
            });
        } else if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(item.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(McbCtrlBoxTab60Fragment.this);
                }
            });
        }
    }
}
