/*
 * Static helpers for the linkage lite screens. buildPanelRule fetches or creates a panel rule
 * whose first exec action is given a single lite rule option. Two static fields hold a device sn
 * and a config click listener shared through their setters and getters; they read 0 and null until
 * set. The other methods build and show strip, message, wheel and seek-bar dialogs wired to the
 * caller's listeners. OnConfigListener supplies a wheel dialog's title, label, current value and
 * validation and receives the chosen entry, and AbsConfigListener gives defaults for the optional
 * parts.
 */
package com.galmevo.lnkg2.utils;

import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgPanelExecAction;
import com.galmevo.lnkg.parse.LnkgPanelRule;
import com.galmevo.lnkg.parse.LnkgTemplateRuleTrigDev;
import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.impl.ConfigClickListener;
import com.galmevo.lnkg2.ui.impl.SeekBarDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public final class LnkgLiteUtils {
    // 规则、场景名称最大长度
    public static final int MAX_RULE_NAME = 24;
    // 默认最小延时时间
    private static final int MIN_DEFAULT_DELAY_TIME = 1;
    // 默认最大延时时间
    private static final int MAX_DEFAULT_DELAY_TIME = 600;

    // 多联多控当前点击设备
    private static long sCacheDevSn;
    // 配置监听器
    private static ConfigClickListener sConfigListener;

    /**
     * Private so the class is never instantiated.
     */
    private LnkgLiteUtils() {
    }

    /**
     * Asks the community interface for the rule matching devSn, panelSn and mask, creates one if
     * none exists, then sets the first exec action's lite rules to opts; e.g. opts 5 leaves that
     * action with lite rules [5].
     */
    public static LnkgPanelRule buildPanelRule(LnkgCmntyInterface cmntyIface,
                                               long devSn, long panelSn, int mask, int opts) {
        // 获取规则
        LnkgPanelRule panelRule = cmntyIface.getPanleRule(devSn, panelSn, mask);
        // A new rule gets one trigger device whose condition is a "key_pad" item holding mask,
        // select type 0, the "linkage panel" id and one sn entry; an existing rule keeps its
        // trigger as is.
        if (null == panelRule) {
            // 没有规则，新建
            panelRule = new LnkgPanelRule();
            ArrayList<LnkgTemplateRuleTrigDev> scenePanel = new ArrayList<>();
            LnkgTemplateRuleTrigDev trigDev = new LnkgTemplateRuleTrigDev();
            scenePanel.add(trigDev);
            LnkgCfgItemBase item = new LnkgCfgItemBase();
            item.setName("key_pad");
            // 设置按键标志
            item.setValue(mask);
            ArrayList<LnkgCfgItemBase> ifArr = new ArrayList<>();
            ifArr.add(item);
            trigDev.setIfResult(ifArr);
            trigDev.setSelectType(0);
            // isScenePanelDevice checks for this same string to recognize triggers built here.
            trigDev.setDevId("linkage panel");

            // Records devSn as master and panelSn as the only slave.
            LnkgMcbSn mcbSn = new LnkgMcbSn();
            mcbSn.setMasterSn(devSn);
            ArrayList<Long> slaveSnArr = new ArrayList<>();
            slaveSnArr.add(panelSn);
            mcbSn.setSlaveSn(slaveSnArr);

            // fastjson turns the sn object into a JSON object, and the trigger stores a
            // one-element array of it.
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(JSONObject.toJSON(mcbSn));
            trigDev.setSn(jsonArray);

            panelRule.setModuleId(0);
            panelRule.setScenePanel(scenePanel);

        }
        // 更新执行规则
        ArrayList<LnkgPanelExecAction> execArr = panelRule.getExecRules();
        LnkgPanelExecAction execAction;
        // Only the first exec action is changed; any further actions in the list are kept
        // unchanged.
        if (SysUtils.Arrays.isEmpty(execArr)) {
            execAction = new LnkgPanelExecAction();
            execArr = new ArrayList<>();
            execArr.add(execAction);
        } else {
            execAction = execArr.get(0);
        }

        // Replaces any earlier lite rules on that action with just opts.
        ArrayList<Integer> liteRules = new ArrayList<>(1);
        liteRules.add(opts);
        execAction.setLiteRules(liteRules);

        // Needed because execArr may be the new list created above and not yet attached to the
        // rule.
        panelRule.setExecRules(execArr);
        return panelRule;
    }

    /**
     * Returns the last listener set through setCacheConfigListener, or null if none was set.
     */
    public static ConfigClickListener getCacheConfigListener() {
        return sConfigListener;
    }

    /**
     * Returns the last sn set through setCacheDevSn, or 0 before the first call.
     */
    public static long getCacheDevSn() {
        return sCacheDevSn;
    }

    public static boolean isScenePanelDevice(String devId) {
        return SysUtils.Text.equals("linkage panel", devId);
    }

    /**
     * 设置配置选项监听器
     *
     * @param listener 配置监听器
     */
    public static void setCacheConfigListener(
            ConfigClickListener listener) {
        sConfigListener = listener;
    }

    /**
     * 设置当前点击设备句柄
     *
     * @param devSn 设备句柄
     */
    public static void setCacheDevSn(long devSn) {
        sCacheDevSn = devSn;
    }

    /**
     * 显示针对配置项的操作提示信息
     *
     * @param baseFrag fragment.
     */
    public static void showConfigItemDialog(@NonNull BaseFragment baseFrag,
                                            StripDialogFragment.OnItemClickListener listener) {
        // Two items in order: edit config, then disable config; a null color array is passed, so
        // the items get no per-item colors here.
        StripDialogFragment dialog = DialogFactory.buildStripDialog("",
                new String[]{ThemeManager.getString(R.string.lnkg_lite_edit_config),
                        ThemeManager.getString(R.string.lnkg_lite_disable_config)}, null);
        dialog.setItemClickListener(listener);
        dialog.setColorCancel(ThemeManager.getColor(R.color.comm_black_20));
        dialog.show(baseFrag);
    }

    /**
     * 删除规则确认框
     *
     * @param baseFrag fragment.
     * @param title    提示信息
     * @param listener 点击确认按钮监听器
     */
    public static void showDeleteRuleDialog(@NonNull BaseFragment baseFrag, String title,
                                            View.OnClickListener listener) {
        // The caller's text is passed to buildMsgDialog, and the heading is then set to the common
        // delete string.
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(title, 0);
        dialog.setTitle(ThemeManager.getString(R.string.bsvw_comm_delete));
        dialog.setPositiveMsg(R.string.common_delete, listener);
        dialog.setPositiveTextColorRid(R.color.comm_red);
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        // Touching outside does not close it; only the delete or cancel button does.
        dialog.setTouchCancelEnable(false);
        dialog.show(baseFrag);
    }

    /**
     * 规则编辑选项：重命名、编辑、删除
     *
     * @param baseFrag fragment.
     */
    public static void showEditRuleDialog(@NonNull BaseFragment baseFrag,
                                          @NonNull StripDialogFragment.OnItemClickListener listener) {
        // Three items in order: rename, edit rule, delete; the first two use the main color and
        // delete uses red.
        StripDialogFragment dialog = DialogFactory.buildStripDialog("",
                new String[]{ThemeManager.getString(R.string.bsvw_comm_rename),
                        ThemeManager.getString(R.string.lnkg_lite_edit_rule),
                        ThemeManager.getString(R.string.common_delete)},
                new int[]{ThemeManager.getColor(R.color.comm_main),
                        ThemeManager.getColor(R.color.comm_main),
                        ThemeManager.getColor(R.color.comm_red)});
        dialog.setItemClickListener(listener);
        dialog.setColorCancel(ThemeManager.getColor(R.color.comm_black_20));
        dialog.show(baseFrag);
    }

    /**
     * 选择配置框
     *
     * @param baseFrag fragment.
     * @param options  配置的选项
     * @param listener 选项监听器
     */
    public static void showSelectConfigDialog(@NonNull BaseFragment baseFrag,
                                              List<String> options,
                                              boolean forbidToIgnore, OnConfigListener listener) {
        // 2 is the key of the single wheel column, and the OK handler reads the selection back
        // with the same key.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.setDataSource(options)
                .currentValue(listener.getValue())
                .label(listener.getLabel());
        WheelDialogFragment dialog = DialogFactory.buildWheelDialog(listener.getTitle(), null);
        dialog.addItems(item);
        // 取消自动消失
        dialog.setAutoDismiss(false);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = dialog.getSelectedIndex(2);
                String value = dialog.getSelectedValue(2);
                // Only an accepted entry reaches onSelectValue and closes the dialog.
                if (listener.checkValueValid(index, value)) {
                    listener.onSelectValue(index, value);
                    dialog.dismiss();
                }
            }
        });
        dialog.setNegativeMsg(R.string.common_cancel);
        // The disable button is added only when ignoring is allowed; it reports index -1 and a
        // null value and skips checkValueValid.
        if (!forbidToIgnore) {
            dialog.setNeutralMsg(R.string.lnkg_lite_disable_config, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelectValue(-1, null);
                    dialog.dismiss();
                }
            });
        }
        dialog.show(baseFrag);
    }

    /**
     * 选择数值进度框
     *
     * @param baseFrag fragment.
     * @param title    标题
     * @param progress SeekBar 的进度
     * @param listener 点击确认按钮监听器
     */
    public static void showSelectProgDialog(@NonNull BaseFragment baseFrag, String title,
                                            int progress, final View.OnClickListener listener) {
        final SeekBarDialogFragment dialog = SeekBarDialogFragment.newInstance(
                progress);
        dialog.setTouchCancelEnable(false);
        dialog.setTitle(title);
        // The chosen value travels as the clicked view's tag, so the listener must read
        // v.getTag().
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, OK does nothing else here.
                if (null != listener) {
                    // setTag 再调用 onClick
                    v.setTag(dialog.getValue());
                    listener.onClick(v);
                }
            }
        });
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.show(baseFrag);
    }

    /**
     * 配置或选择事件监听器抽象类
     */
    public static abstract class AbsConfigListener implements OnConfigListener {

        /**
         * Empty title and label by default; subclasses override them to show text.
         */
        @Override
        public String getTitle() {
            return "";
        }

        @Override
        public String getLabel() {
            return "";
        }

        /**
         * Accepts every entry, so by default OK always calls onSelectValue and dismisses.
         */
        @Override
        public boolean checkValueValid(int selectIndex, String selectValue) {
            return true;
        }

    }

    /**
     * 设备配置项监听器接口
     */
    public interface OnConfigListener {

        /**
         * 配置项标题
         *
         * @return 配置项标题
         */
        String getTitle();

        /**
         * 配置项说明
         *
         * @return 配置项说明
         */
        String getLabel();

        /**
         * 配置项当前值
         *
         * @return 配置项当前值
         */
        String getValue();

        /**
         * 检查配置项正确有效性
         *
         * @param selectIndex 索引
         * @param selectValue 对应值
         * @return 有效返回 true，无效 false
         */
        boolean checkValueValid(int selectIndex, String selectValue);

        /**
         * 配置项确认回调
         *
         * @param selectIndex 配置的索引
         * @param value       配置的值
         */
        void onSelectValue(int selectIndex, String value);

        /**
         * 配置项值回调
         *
         * @param key    配置项参数
         * @param values 配置的允许值
         */
        void onConfigValue(String key, int... values);
    }

}
