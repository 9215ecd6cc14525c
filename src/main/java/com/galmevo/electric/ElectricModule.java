/*
 * Registers the two electricity data classes with the native library and offers the electricity
 * tab to device pages. init fills the list that getJniClass returns, so getJniClass gives an empty
 * list until init has run. Each further call to init appends the two entries again.
 * procCompatible, run and release do nothing.
 */
package com.galmevo.electric;

import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.electric.data.ClibElecStat;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.electric.ui.ElecStatFragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 电量统计模块: the electricity classes the library fills, and the electricity tab of a device
 * page.
 */
public class ElectricModule implements ModuleInterface {
    private static final String NAME = "module_electric";
    /** 注册java类到jni */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    /**
     * @return the electricity tab of a device page
     */
    public static BaseTabFragment.TabItemData buildTabItem() {
        return new BaseTabFragment.TabItemData(ElecStatFragment.class, R.drawable.elec_tab_electric,
                R.string.elec_tab_electric);
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // ClibElecStat is registered as well because ElectricInfo holds ClibElecStat values in
        // mTotal and mLast.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ElectricInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibElecStat.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
    }

    @Override
    public void release() {
    }
}
