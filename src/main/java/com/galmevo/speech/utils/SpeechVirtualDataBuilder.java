/*
 * Registers, at most once, a speech item builder that adds fixed test data on each call. Each call
 * adds three scene items and two tag items, and each tag item lists the sn of every device passed
 * in.
 */
package com.galmevo.speech.utils;

import android.support.annotation.NonNull;

import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechControllerManager;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechItemBuilderInterface;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音指令测试 ({@link SpeechTestUtils}) 的虚拟数据: 测试的家庭里未必有情景和房间标签, 生成几个
 * 虚拟情景和包含所有设备的虚拟标签, 供测试语句匹配. 测试模式下不控制任何设备.
 */
public final class SpeechVirtualDataBuilder {
    private static final String[] VIR_SCENES = {"回家模式", "离家模式", "睡眠模式"};
    private static final String[] VIR_TAGS = {"客厅", "卧室"};

    /**
     * Read and set only inside the synchronized method, so two threads cannot both register the
     * builder.
     */
    private static boolean sBuilt;

    private SpeechVirtualDataBuilder() {
    }

    /**
     * 注册虚拟数据的语音项生成器, 只注册一次; 语义引擎初始化时生效.
     */
    public static synchronized void buildVirData() {
        if (sBuilt) {
            return;
        }
        sBuilt = true;
        SpeechControllerManager.getInstance().addSpeechItemBuilderImpl(new WuSpeechItemBuilderInterface() {
            @NonNull
            @Override
            public List<SpeechItem> buildSpeechItems(@NonNull List<DevInterface> devs) {
                List<SpeechItem> items = new ArrayList<>();
                for (int i = 0; i < VIR_SCENES.length; i++) {
                    // Scene ids start at 1: 回家模式 is 1, 离家模式 is 2 and 睡眠模式 is 3.
                    items.add(ExecutorItem.buildSceneItem(VIR_SCENES[i], ExecutorType.EXE_SCENE, i + 1));
                }

                // Both tags share one sn list, built from the devices in order, so each tag covers
                // all devices. An empty device list gives tags with no sns.
                List<Long> sns = new ArrayList<>(devs.size());
                for (DevInterface dev : devs) {
                    sns.add(dev.getSn());
                }
                for (int i = 0; i < VIR_TAGS.length; i++) {
                    // Tag ids also start at 1: 客厅 is 1 and 卧室 is 2.
                    items.add(ExecutorItem.buildTagItem(VIR_TAGS[i], sns, i + 1));
                }
                return items;
            }
        });
    }
}
