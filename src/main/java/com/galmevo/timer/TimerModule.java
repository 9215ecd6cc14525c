package com.galmevo.timer;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 定时模块: the timers of devices and their list and edit pages.
 */
public final class TimerModule implements ModuleInterface {
    private static final String NAME = "module_timer";
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    /**
     * @return the timer tab of a device page, showing {@link CommTimerListFragment}
     */
    public static BaseTabFragment.TabItemData buildTabItem() {
        return buildTabItem(CommTimerListFragment.class);
    }

    /**
     * @param fragCls the device's own timer list page
     * @return the timer tab of a device page
     */
    public static BaseTabFragment.TabItemData buildTabItem(@NonNull Class<? extends BaseFragment> fragCls) {
        return new BaseTabFragment.TabItemData(fragCls, R.drawable.bsvw_comm_tab_timer,
                R.string.bsvw_tab_timer);
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.clear();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTimer.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibOnoffTimer.class));
        return 0;
    }

    @Override
    public void procCompatible(String lastVersion) {
    }

    @Override
    public void run() {
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
