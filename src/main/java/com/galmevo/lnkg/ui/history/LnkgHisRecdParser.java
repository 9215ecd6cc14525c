/*
 * Turns raw linkage history records into the rows the history list shows. checkHisItem sets
 * implausibly small timestamps to -1. parseHisItemDesc picks a manual or automatic trigger label.
 * parseHisItemLv builds the row from that label, a yellow or blue state colour and an extra text
 * block from buildExtraHisItem. That block lists trigger and executor devices; it skips Master
 * devices, names the rest or falls back to their serial numbers, and cuts each section off after
 * three names.
 */
package com.galmevo.lnkg.ui.history;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.lnkg.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 联动历史记录解析器
 */
public class LnkgHisRecdParser implements IHisRecdParser<ClibLnkgHisRecdItem> {

    /**
     * Names shown per device section; the fourth non-Master device is replaced by an ellipsis line
     * and the loop stops.
     */
    private static final int MAX_ITEM_GROUP_SHOW = 3;

    @Override
    public ClibLnkgHisRecdItem checkHisItem(ClibLnkgHisRecdItem item) {
        // 部分联动记录时间戳数值很小，属于错误时间戳，将其时间戳设置为-1
        if (item.mTimeStamp < 946656000) {
            // The item is changed in place and the same object is returned, so any other holder of
            // it also sees -1.
            item.mTimeStamp = -1;
        }
        return item;
    }

    @Override
    public int getBgColor(ClibLnkgHisRecdItem item) {
        // 使用白色背景
        return Color.WHITE;
    }

    @Override
    public String parseHisItemDesc(ClibLnkgHisRecdItem item) {
        // 根据是否是测试来显示不同的内容
        return ThemeManager.getString(item.mIsTest ?
                R.string.lnkg_hisrecd_manual_trigger : R.string.lnkg_hisrecd_auto_trigger);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibLnkgHisRecdItem item) {
        // 创建ListView Item数据
        HisRecordLvItemData lvItemData = new HisRecordLvItemData(item.mTimeStamp);
        // A fresh Bundle per row keeps one record's extra text from showing on another; the text
        // is stored under "k.his.extra".
        lvItemData.itemExtras = new Bundle();

        // 设置标题展开前所见即所得标题
        lvItemData.itemDesc = new SpannableString(parseHisItemDesc(item));

        // 设置Item StateIcon
        lvItemData.itemTypeDesc = item.mIsTest
                ? ThemeManager.getString(R.string.lnkg_hisrecd_state_manual)
                : ThemeManager.getString(R.string.lnkg_hisrecd_state_auto);
        // Manual test runs get the yellow marker and automatic runs the blue one, matching the
        // manual/auto labels chosen just above.
        lvItemData.setColorType(item.mIsTest
                ? HisRecordLvItemData.DrawableColor.YELLOW
                : HisRecordLvItemData.DrawableColor.BLUE);

        // 构建额外Item内容
        lvItemData.itemExtras.putCharSequence(
                "k.his.extra",
                buildExtraHisItem(item));

        return lvItemData;
    }

    /**
     * 构建联动历史记录额外显示内容
     *
     * @param item 联动历史记录数据
     */
    private CharSequence buildExtraHisItem(ClibLnkgHisRecdItem item) {
        // 显示的内容如下：
        //  【IGNORE】
        //  触发设备 / 定时触发(仅if触发为定时, 否则就为设备触发)
        //  设备列表
        //  【IGNORE】
        //  执行设备
        //  设备列表
        final String SPLIT = "\n"; // 分隔符
        final String SHOW_MORE = "......"; // 仅展示三个设备，其余用省略号表示

        // Layout: for automatic runs, a trigger header comes first, then either the timer text or
        // up to three trigger device names, each on its own line. The executor header always
        // follows, with up to three executor names. Example: executors [Master, A, B, C, D] give
        // "header\nA\nB\nC\n......", because the Master is skipped and the fourth shown device
        // becomes the ellipsis.
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        HisRecdThemeProvider themeProvider = HisRecdThemeProvider.getProvider();
        int extraTitleColor = ThemeManager.getColor(themeProvider.getHisRecdHomeChildExtraTitleColor());
        int extraDescColor = ThemeManager.getColor(themeProvider.getHisRecdHomeChildExtraDescColor());

        int start;
        int end;

        // 非手动测试触发时显示触发信息
        if (!item.mIsTest) {
            // 显示触发信息
            final String TRIGGER_HEADER = ThemeManager.getString(R.string.lnkg_hisrecd_trigger_dev); // 【设备触发】
            textBuilder.append(TRIGGER_HEADER);
            end = textBuilder.length();
            // The span starts at 0 because the trigger header is always the first text in the
            // builder.
            textBuilder.setSpan(new ForegroundColorSpan(extraTitleColor), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置触发头颜色

            if (!item.mIsTimer) {
                // 设备触发, 显示触发设备列表
                start = textBuilder.length() + 1;
                // start points one past the newline that will precede the first name, so the
                // description colour covers the names but not that leading separator.
                int showDevs = 0;
                // 有触发设备时逐个显示
                if (!SysUtils.Arrays.isEmpty(item.mTriggerSns)) {
                    for (long sn : item.mTriggerSns) {
                        // 判断设备类型
                        BaseDev dev = UiShareData.sApiFactory.getDev(sn);
                        if (dev instanceof Master) {
                            continue;
                        } else {
                            // 非主机设备添加到展示行中
                            textBuilder.append(SPLIT);
                        }

                        // The count rises only after the newline is appended, so on the fourth
                        // device the ellipsis lands on its own line and no fourth name is written.
                        showDevs++;
                        // 展示超出最大Item组数
                        if (showDevs > MAX_ITEM_GROUP_SHOW) {
                            textBuilder.append(SHOW_MORE);
                            break;
                        }
                        String devName = null;
                        if (dev != null) {
                            devName = UiUtils.Dev.getDevShowName(dev);
                        }

                        // 设备名未获取到，使用sn显示
                        if (SysUtils.Text.isEmpty(devName)) {
                            // Devices that getDev does not know and devices with an empty display
                            // name both show their serial number.
                            devName = String.valueOf(sn);
                        }
                        textBuilder.append(devName);
                    }
                }

                // 没有可显示的触发设备, 清除信息
                if (showDevs <= 0) {
                    // 行中内容为空, 直接清除
                    textBuilder.clear();
                    // Reached when the trigger list was empty or held only Master devices;
                    // clearing the text and the header's colour span drops the whole trigger
                    // section, so the text then starts with the executor header.
                    textBuilder.clearSpans();
                } else {
                    end = textBuilder.length();
                    textBuilder.setSpan(new ForegroundColorSpan(extraDescColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // 定时触发, 显示定时器触发信息
                start = textBuilder.length() + 1;
                textBuilder.append(SPLIT);
                textBuilder.append(ThemeManager.getString(R.string.lnkg_hisrecd_timer));
                end = textBuilder.length();
                textBuilder.setSpan(new ForegroundColorSpan(extraDescColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置子描述颜色
            }
        }

        if (textBuilder.length() > 0) {
            // A separator is added only when a trigger section survived, so a manual run or a
            // cleared trigger list does not begin with an empty line.
            textBuilder.append(SPLIT);
        }

        // 显示执行信息
        start = textBuilder.length();
        final String EXECUTOR_HEADER = ThemeManager.getString(R.string.lnkg_hisrecd_executor_dev);  //【执行设备】
        textBuilder.append(EXECUTOR_HEADER);
        end = textBuilder.length();
        textBuilder.setSpan(new ForegroundColorSpan(extraTitleColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置执行头颜色

        // 显示执行设备列表
        start = textBuilder.length();
        // Here start includes the newline before the first name, and the count rises before the
        // ellipsis check; the cut-off still falls on the fourth non-Master device.
        int showDevs = 0;
        // 有执行设备时逐个显示
        if (!SysUtils.Arrays.isEmpty(item.mExecutorSns)) {
            for (long sn : item.mExecutorSns) {
                // 判断设备类型
                BaseDev dev = UiShareData.sApiFactory.getDev(sn);
                if (dev instanceof Master) {
                    continue;
                } else {
                    // 非主机设备添加到展示行中
                    showDevs++;
                    textBuilder.append(SPLIT);
                }

                // 展示超出最大Item组数
                if (showDevs > MAX_ITEM_GROUP_SHOW) {
                    textBuilder.append(SHOW_MORE);
                    break;
                }
                String devName = null;
                if (dev != null) {
                    devName = UiUtils.Dev.getDevShowName(dev);
                }

                // 设备名未获取到，使用sn显示
                if (SysUtils.Text.isEmpty(devName)) {
                    devName = String.valueOf(sn);
                }
                textBuilder.append(devName);
            }
        }
        end = textBuilder.length();
        textBuilder.setSpan(new ForegroundColorSpan(extraDescColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置执行设备列表颜色

        // The executor header is present even when no executor name follows it.
        return textBuilder;
    }
}
