/*
 * Registers the pad music speaker with the kit. init lists the four data classes that JniUtil
 * prepares for the native side. run adds a supported device type whose createDevInfo returns a new
 * PadMusicInfo. moduleName and getJniClass expose the name and that list, while procCompatible and
 * release do nothing.
 */
package com.galmevo.padmusic;

import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.padmusic.data.ClibPadMusicStat;
import com.galmevo.padmusic.data.PadMusicInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 平板音响模块。
 */
public class PadMusicModule implements ModuleInterface {
    private static final String NAME = "module_padmusic";
    /** 注册java类到jni */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // Returns the live list, which stays empty until init has run.
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // Each call appends, so the list holds these four entries only after a single init.
        mClassCopyInfos.add(JniUtil.getCopyInfo(PadMusicInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPadMusicStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPadMusicItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibPadGroupItem.class));
        // Returns 0 in every case.
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // 支持的WiFi设备：平板音响
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 21 }, new int[][] { { 110 } }) {
            // Each device of this type gets a fresh PadMusicInfo, and that info's
            // createDevInterface later builds the PadMusicDev.
            @Override
            public DevInfoInterface createDevInfo() {
                return new PadMusicInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
