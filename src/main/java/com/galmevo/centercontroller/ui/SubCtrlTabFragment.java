/*
 * Hosts the tabs for one sub-controller: a device control page and a timer list. initField reads
 * the sub-controller id and copies it into the child extras, so the tab fragments get the same id.
 * initDatas looks up the sub-device under the parent handle to set the title. It returns false
 * when no such sub-device exists. onTabItemSelected shows an add-timer button only while the timer
 * tab is selected.
 */
package com.galmevo.centercontroller.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.centercontroller.ui.ui60.SubCtrlControl60Fragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class SubCtrlTabFragment extends BaseTabFragment {

	/**
	 * Extras key for the sub-controller id, also read by SubCtrlDevShortFragment.
	 */
	public static final String KEY_SUB_CTRL_ID = "ac.k.subctrl.id";

	private static final int TAB_SIZE = 2;
	
	private byte mId;

	@Override
	@NonNull
	protected List<TabItemData> getTabItemData() {
		List<TabItemData> dataList = new ArrayList<TabItemData>(TAB_SIZE);
		dataList.add(new TabItemData(SubCtrlControl60Fragment.class, R.drawable.bsvw_comm_tab_device,
				R.string.bsvw_tab_device).setCtrlBar60Style());
		dataList.add(TimerModule.buildTabItem(SubCtrlTimerListFragment.class));
		return dataList;
	}

	@Override
	protected boolean initDatas() {
		// 更新标题
		String title = null;
		BaseDev dev = null;
		// The sub-device is found through the parent controller; a parent of any other type leaves
		// dev null, and the method returns false.
		BaseDev devBase = getBaseDev(mHandle);
		if (devBase instanceof AbsAcCtrlDev) {
			dev = ((AbsAcCtrlDev) devBase).getSubCtrlDevById(mId);
		}

		if (dev instanceof AbsSubCtrlDev) {
			title = UiUtils.Dev.getDevShowName(dev);
			// An empty device name falls back to a generic sub-device title.
			if (SysUtils.Text.isEmpty(title)) {
				title = ThemeManager.getString(R.string.ctrl_sub_dev_name);
			}

			mCtrlBarHelper.setTitle(title);
		} else {
			return false;
		}

		return true;
	}
	
	@Override
	protected void initField() {
		super.initField();
		mId = mExtra.getByte(KEY_SUB_CTRL_ID, (byte) 0);
		mChildExtraData.putByte(KEY_SUB_CTRL_ID, mId);
	}
	
	@Override
	protected void onTabItemSelected(TabItemLayout item) {
		// Right buttons are cleared on every selection, so the add button disappears when another
		// tab is chosen.
		mCtrlBarHelper.clearRightAdded();
		final String timerText = ThemeManager.getString(R.string.bsvw_tab_timer);
		final String curText = item.getText();
		// The timer tab is recognized by comparing its label with the timer string.
		if (timerText.equals(curText)) {
			mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommTimerListFragment.openAddTimerDialog(SubCtrlTabFragment.this);
				}
			});
		}
	}
}
