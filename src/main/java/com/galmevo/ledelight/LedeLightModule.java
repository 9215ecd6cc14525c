/*
 * Plugs the lede light into the kit. init fills mClassCopyInfos with copy info for seven data
 * classes, and getJniClass hands out that same list, so init must run before the list holds
 * anything. run registers two device types whose factories build LedeLightInfo or MagicLightInfo,
 * and those info objects create LedeLightDev or MagicLightDev in turn. Each further init call
 * appends the seven entries again.
 */
package com.galmevo.ledelight;

import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.LedeL5Stat;
import com.galmevo.ledelight.data.LedeLightInfo;
import com.galmevo.ledelight.data.LedeLightOnStat;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.data.LedeLightTimerInfo;
import com.galmevo.ledelight.data.MagicLightInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 幻彩灯模块。
 */
public class LedeLightModule implements ModuleInterface {
    private static final String NAME = "module_ledelight";
    /** 注册java类到jni */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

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
        // Each entry is built from the class object alone; the L5 state and the timer info sit in
        // the list beside the base data classes.
        mClassCopyInfos.add(JniUtil.getCopyInfo(LedeLightInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(MagicLightInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLedeLight.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LedeLightStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LedeL5Stat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LedeLightOnStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LedeLightTimerInfo.class));
        // Always 0; no step here reports failure.
        return 0;
    }

    /**
     * Empty, so any compatibility JSON passed in is ignored.
     */
    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // 幻彩灯
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 21 }, new int[][] { { 100 } }) {
            // Every match of the first type gets a fresh LedeLightInfo.
            @Override
            public DevInfoInterface createDevInfo() {
                return new LedeLightInfo();
            }
        });
        // L5 幻彩灯
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 21 }, new int[][] { { 101 } }) {
            // The second type differs only in its info class, whose device object is
            // MagicLightDev.
            @Override
            public DevInfoInterface createDevInfo() {
                return new MagicLightInfo();
            }
        });
    }

    /**
     * Empty, so the registered types and the class list stay in place after release.
     */
    @Override
    public void release() {
    }
}
