/*
 * Lets the user build or edit a simple linkage rule from a lite template by picking one trigger
 * option and one action option on two image pagers. showThisPage passes a rule id and module id as
 * extras. initField reads them, and initDatas loads the edited rule (if any) and the template.
 * refreshPageUi fills, for each side, a cache list that runs parallel to the pager's image list,
 * and preselects the page that matches the saved rule. onClickOk turns the two selected cache
 * items into the rule and adds or edits it through the community interface. The page indexes,
 * cache lists and the sn/config values read from the edited rule are shared by these steps.
 */
package com.galmevo.lnkg2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgLiteCfgItem;
import com.galmevo.lnkg.parse.LnkgLiteDev;
import com.galmevo.lnkg.parse.LnkgLiteSmpRule;
import com.galmevo.lnkg.parse.LnkgLiteTemplate;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleIfCondition;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg2.LiteCacheItem;
import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.impl.ImgViewPageAdapter;
import com.galmevo.lnkg2.ui.impl.ZoomOutPageTransformer;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 因果模板简单版界面
 *
 */
public class LnkgConfigSimpleFragment extends BaseFragment {
    /**
     * Extras keys written by showThisPage and read back in initField.
     */
    private static final String KEY_RULE_ID         = "k.rule.id";
    private static final String KEY_MODULE_ID       = "k.module.id";
    private TextView mTxtDescTrig;
    private TextView mTxtDescExec;
    private ImageView mImgVEmptyTrig;
    private ImageView mImgVEmptyExec;
    /**
     * Tip text under the trigger picture: the selected option's text, or the empty-state tip,
     * which onClickOk also shows as its error.
     */
    private TextView mTxtImgIfDesc;
    private ViewPager mVpExecImage;
    private TextView mTxtImgThenDesc;
    private ViewPager mVpTrigImage;

    /**
     * Each adapter gets the icon URLs built in the same loop as the matching cache list, so pager
     * page i and cache item i describe the same choice.
     */
    private ImgViewPageAdapter mExecAdapter;
    private ImgViewPageAdapter mTrigAdapter;

    private LnkgCmntyInterface      mCmntyInterface;
    /**
     * Stays null for a new rule until onClickOk builds a default one, and is set in initDatas when
     * an existing lite rule is edited.
     */
    private LnkgLiteSmpRule         mLiteSmpRule; //简版因果

    /**
     * One entry per pair of discovered device and template config option, in pager page order.
     */
    private List<LiteCacheItem>     mTrigCaches;
    /**
     * Trigger configs read from the edited rule; together with mTrigDevSn they pick the page to
     * preselect.
     */
    private ArrayList<LnkgCfgItemBase> mTrigRuleCfgs; // 触发条件配置项
    /**
     * First selected sn of the edited rule's trigger; stays 0 when no rule was read.
     */
    private long mTrigDevSn = 0;

    private List<LiteCacheItem>     mExecCaches;
    private ArrayList<LnkgCfgItemBase>    mExecRuleCfgs; // 执行条件配置项
    private long mExecDevSn = 0;

    /**
     * -1 means no page chosen yet. The view refresh sets it only when a cache item matches the
     * edited rule, and refreshIfIndex/refreshThenIndex turn any negative value into 0.
     */
    private int mTrigPageIndex = -1;
    private int mExecPageIndex = -1;
    private LnkgLiteTemplate mLiteTemplate;
    /**
     * 0 means a new rule; any other value is an existing rule to load and edit.
     */
    private int mRuleId;
    private int mModuleId;

    /**
     * 检查同名同值的配置项个数是否相等
     * @return false,配置值发生明显的变化，需要更新ui， true，不用更新
     */
    private boolean checkSameConfigs(ArrayList<LnkgCfgItemBase> thisConfig, ArrayList<LnkgCfgItemBase> thatConfig) {
        // 空指针检查
        if (SysUtils.Arrays.isEmpty(thisConfig)) {
            // An empty list on either side counts as a change, so nothing is preselected from it.
            return false;
        }
        if (SysUtils.Arrays.isEmpty(thatConfig)) {
            return false;
        }

        // Different counts can never match, which saves the nested scan below.
        if (thisConfig.size() != thatConfig.size()) {
            return false;
        }

        // For each item, only the first same-named item in the other list is compared, and the
        // match needs equal values. Example: {mode=1, level=3} against {level=3, mode=2} fails on
        // mode.
        for (LnkgCfgItemBase item : thisConfig) {
            boolean isFind = false;

            for (LnkgCfgItemBase ruleItem : thatConfig) {
                if (SysUtils.Text.equals(item.getName(), ruleItem.getName())) {
                    // 配置项的名称及配置值相同才可以判断是相同配置
                    isFind = item.getValue().equals(ruleItem.getValue());
                    break;

                }
            }

            // A missing name or a differing value ends the check at once with false.
            if (!isFind) {
                return false;
            }
        }

        return true;
    }

    /**
     * 检查同名同值的配置项存在
     * @param isTrig true, 触发条件, false == 执行条件
     * @return false, 配置值发生明显的变化，需要更新ui， true，不用更新
     */
    private boolean checkSameRuleConfig(@NonNull BaseDev dev,
            @NonNull ArrayList<LnkgCfgItemBase> configItems, boolean isTrig) {
        // The device sn must equal the one read from the edited rule before the configs are
        // compared at all.
        ArrayList<LnkgCfgItemBase> brContent;

        if (isTrig) {
            if (dev.getSn() != mTrigDevSn) {
                return false;
            }

            brContent = mTrigRuleCfgs;
        } else {
            if (dev.getSn() != mExecDevSn) {
                return false;
            }

            brContent = mExecRuleCfgs;
        }

        return checkSameConfigs(brContent, configItems);
    }

    /**
     * 获取指定位置对应的缓存项
     *
     * @param index
     *         指定的位置
     * @param isTrig
     *         true 为触发条件, false 为执行条件
     *
     * @return 缓存项
     */
    @Nullable
    private LiteCacheItem getCacheItem(int index, boolean isTrig) {
        // The bounds check also covers the -1 "not chosen" index and empty cache lists, so callers
        // get null instead of an exception.
        List<LiteCacheItem>     cacheItems;

        if (isTrig) {
            if (index < 0 || index >= mTrigCaches.size()) {
                return null;
            }

            cacheItems = mTrigCaches;
        } else {
            if (index < 0 || index >= mExecCaches.size()) {
                return null;
            }

            cacheItems = mExecCaches;
        }

        return cacheItems.get(index);
    }

    /**
     * Fills the caller's list with devices of the given type, keeping only those whose extra type
     * is listed when a non-empty list of extra types is given. Returns whether any are left. The
     * list is cleared first, so one list can be reused between calls.
     */
    private boolean hasExistDevs(@NonNull String devType,
            @Nullable List<Integer> suppExtraTypes, boolean isTrig, @NonNull List<BaseDev> usableDevs) {
        usableDevs.clear();

        // isTrig is passed on, so the trigger and action sides may get different device lists for
        // the same type.
        List<BaseDev> devs = mCmntyInterface.getLnkgDevs(devType, true, isTrig);

        if (!SysUtils.Arrays.isEmpty(suppExtraTypes)) {
            for (BaseDev dev : devs) {
                if (suppExtraTypes.contains(dev.getExtraType())) {
                    usableDevs.add(dev);
                }
            }

        } else {
            usableDevs.addAll(devs);
        }

        return !usableDevs.isEmpty();
    }

 /**
     * 确定按钮点击
     */
    private void onClickOk() {
        String desc = "";
        // An index with no cache item means that side is in its empty state, so the pager holds
        // no page. The tip under that picture becomes the error text. The trigger side is checked
        // first, so only one tip is shown.
        if (getCacheItem(mTrigPageIndex, true) == null) {
            desc = mTxtImgIfDesc.getText().toString();
        } else if(getCacheItem(mExecPageIndex, false) == null) {
            desc = mTxtImgThenDesc.getText().toString();
        }

        if (!SysUtils.Text.isEmpty(desc)) {
            // 无可用设备时直接提示界面上的说明文字
            desc = desc.replaceAll("\n", ",");
        } else {
            // A new rule is built lazily here and takes the template's module name and id, so an
            // edited rule keeps its own.
            if (mLiteSmpRule == null) {
                mLiteSmpRule = LnkgLiteSmpRule.buildDefaultRule();
                mLiteSmpRule.setModuleName(mLiteTemplate.getModuleName());
                mLiteSmpRule.setModuleId(mLiteTemplate.getModuleId());
            }

            StringBuilder sb = new StringBuilder();
            // This pass builds a single trigger from the selected trigger page; the description
            // text starts with the localized "if" word.
            LiteCacheItem trigItem = getCacheItem(mTrigPageIndex, true);
            if (trigItem != null) {
                LnkgRuleIfCondition ruleIf = new LnkgRuleIfCondition();
                LnkgRuleTrigDev ifDev = new LnkgRuleTrigDev();
                ifDev.setDevId(trigItem.getCacheDeviceId());
                ifDev.setDevConfigs(new ArrayList<LnkgCfgItemBase>(trigItem.getCacheConfigs()));
                BaseDev dev = trigItem.getCacheDev();
                // For a slave device, the master's sn is paired with the slave's sn. If the master
                // handle no longer resolves, no sn is added for this trigger.
                if (dev instanceof Slave) {
                    int masterHandle = ((Slave)dev).getMasterHandle();
                    BaseDev master =    UiShareData.sApiFactory.getDev(masterHandle);
                    if (master != null) {
                        ifDev.addSn(master.getSn(), dev.getSn());
                    }
                } else {
                    // A device that is not a slave is recorded with 0 as its second sn.
                    ifDev.addSn(dev.getSn(), 0L);
                }

                sb.append(ThemeManager.getString(R.string.lnkg_if));
                // The space after the keyword is skipped only for Chinese.
                if (!ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
                    sb.append(" ");
                }
                // Passes the literal "%s" where refreshIfIndex passes the device display name, so
                // the saved description differs from the one on screen.
                sb.append(SysUtils.Text.format(mLiteTemplate.getIfDesc(), "%s", trigItem.getCacheDesc()));

                ArrayList<LnkgRuleTrigDev> trigDevs = new ArrayList<>(1);
                trigDevs.add(ifDev);
                ruleIf.setTriggers(trigDevs);

                // Replaces any trigger conditions the edited rule had with this single trigger.
                mLiteSmpRule.setIfConditions(ruleIf);
            }

            // The action side mirrors the trigger side, with the "then" word on a new line of the
            // description.
            LiteCacheItem execItem = getCacheItem(mExecPageIndex, false);
            if (execItem != null) {
                LnkgRuleExecDev thenDev = new LnkgRuleExecDev();
                thenDev.setDevId(execItem.getCacheDeviceId());
                thenDev.setDevConfigs(new ArrayList<LnkgCfgItemBase>(execItem.getCacheConfigs()));
                BaseDev dev = execItem.getCacheDev();
                if (dev instanceof Slave) {
                    int masterHandle = ((Slave)dev).getMasterHandle();
                    BaseDev master =    UiShareData.sApiFactory.getDev(masterHandle);
                    if (master != null) {
                        thenDev.addSn(master.getSn(), dev.getSn());
                    }
                } else {
                    thenDev.addSn(dev.getSn(), 0L);
                }

                sb.append("\n");
                sb.append(ThemeManager.getString(R.string.lnkg_then));
                if (!ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
                    sb.append(" ");
                }
                sb.append(SysUtils.Text.format(mLiteTemplate.getThenDesc(), "%s", execItem.getCacheDesc()));

                ArrayList<LnkgRuleAction> ruleActions = new ArrayList<>(1);
                ruleActions.add(thenDev);
                // The whole action list is replaced by one action, so extra actions of an edited
                // rule are dropped.
                mLiteSmpRule.setThenActions(ruleActions);
            }

            mLiteSmpRule.setDesc(sb.toString());

            String ruleJson = mLiteSmpRule.toJson();
            int ruleId = mLiteSmpRule.getRuleId();
            int result;
            // A non-zero id, from the edited rule or from buildDefaultRule, makes this an edit;
            // otherwise the rule is added.
            if (ruleId != 0) {
                result = mCmntyInterface.editLnkgRule(ruleId, ruleJson);
            } else {
                result = mCmntyInterface.addLnkgRule(ruleJson);
            }

            Log.Fragment.d("add or edit lite simple rule json : %s, ruleId = %d, ret = %d.", ruleJson, ruleId, result);
            // A result of 0 counts as success: the page closes and no toast is shown.
            if (result == 0) {
                finish();
                return;
            }

            // Any non-zero result falls through to the common failure toast.
            desc = ThemeManager.getString(R.string.bsvw_comm_fail);
        }

        AlertToast.showAlert(desc);
    }

    /**
     * Called only after an existing lite rule has been loaded. It reads the saved choices used to
     * preselect pages.
     */
    private void readEditRuleConfig() {
        LnkgRuleIfCondition ruleIf = mLiteSmpRule.getIfConditions();
        if (ruleIf != null) {
            if (!SysUtils.Arrays.isEmpty(ruleIf.getTriggers())) {
                // Only the first trigger is read; for both sides only the first selected sn is
                // kept.
                LnkgRuleTrigDev trigDevs = ruleIf.getTriggers().get(0);
                if (!SysUtils.Arrays.isEmpty(trigDevs.getSeltDevSn())) {
                    mTrigDevSn = trigDevs.getSeltDevSn().get(0);
                }
                mTrigRuleCfgs = trigDevs.getDevConfigs();
            }
        }

        List<LnkgRuleAction> thenActionsList = mLiteSmpRule.getThenActions();
        if(!SysUtils.Arrays.isEmpty(thenActionsList)) {
            // When several exec-device actions exist, the last one wins, because each overwrites
            // the sn and configs.
            for (LnkgRuleAction ruleAction : thenActionsList) {
                if (ruleAction instanceof LnkgRuleExecDev) {
                    LnkgRuleExecDev execDev = (LnkgRuleExecDev) ruleAction;
                    if (!SysUtils.Arrays.isEmpty(execDev.getSeltDevSn())) {
                        mExecDevSn = execDev.getSeltDevSn().get(0);
                    }
                    mExecRuleCfgs = execDev.getDevConfigs();
                }
            }
        }
    }

    /**
     * Runs when forced, when the index is negative, or when it differs from the current one. A
     * negative index is clamped to 0, so a first load shows page 0 unless a matching page was
     * found.
     */
    private void refreshIfIndex(int index, boolean forceUpdate) {
        if (forceUpdate || index < 0 || mTrigPageIndex != index) {
            mTrigPageIndex = index < 0 ? 0 : index;

            LiteCacheItem trigCacheItem = getCacheItem(mTrigPageIndex, true);
            if (trigCacheItem != null) {
                // The tip shows the option text, and the description line fills the template with
                // the device display name and the option text.
                mTxtImgIfDesc.setText(SysUtils.Text.stringNotNull(trigCacheItem.getCacheDesc()));
                BaseDev git = trigCacheItem.getCacheDev();
                mTxtDescTrig.setText(SysUtils.Text.format(mLiteTemplate.getIfDesc(),
                        UiUtils.Dev.getDevShowName(git),
                        trigCacheItem.getCacheDesc()));
            }

            // 最后刷新图片
            if (mVpTrigImage.getCurrentItem() != mTrigPageIndex) {
                mVpTrigImage.setCurrentItem(mTrigPageIndex);
            }
        }
    }

    /**
     * Rebuilds the trigger pages from the template and the devices found now. discoveryDevs is
     * only a scratch list for hasExistDevs.
     */
    private void refreshIfView(List<BaseDev> discoveryDevs) {
        // Normal visibility is restored first, because an earlier refresh may have left the empty
        // state shown.
        mImgVEmptyTrig.setVisibility(View.GONE);
        mVpTrigImage.setVisibility(View.VISIBLE);
        mTxtDescTrig.setVisibility(View.VISIBLE);

        boolean hasAnyCfg = false;
        List<String> urls = new LinkedList<>();
        mTrigCaches.clear();
        // 触发
        List<LnkgLiteDev> liteDevs = mLiteTemplate.getIfDevCfgs();
        if (!SysUtils.Arrays.isEmpty(liteDevs)) {
            for (LnkgLiteDev liteDev : liteDevs) {
                // 条件里 extraCfg不适用.
                if (!hasExistDevs(liteDev.getDevice(), null, true, discoveryDevs)) {
                    // 发现设备中不存在这种设备，不选中
                    continue;
                }

                // Each discovered device is combined with each config option. Example: 2 devices
                // and 3 options give 6 pages, and page 3 is the second device with its first
                // option.
                List<LnkgLiteCfgItem> ifCfgItems = liteDev.getConfigItems();
                for (BaseDev dev : discoveryDevs) {
                    if (!SysUtils.Arrays.isEmpty(ifCfgItems)) {
                        for (LnkgLiteCfgItem cfgItem : ifCfgItems) {
                            urls.add(cfgItem.getIcon());
                            LiteCacheItem cacheItem = new LiteCacheItem().setCacheDevs(dev, cfgItem.getDesc());
                            cacheItem.setCacheConfigs(cfgItem.getConfigs()).setCacheDeviceId(liteDev.getDevice());
                            mTrigCaches.add(cacheItem);

                            // 检测是否编辑
                            if (mTrigPageIndex < 0 && checkSameRuleConfig(dev, cfgItem.getConfigs(), true)) {
                                mTrigPageIndex = mTrigCaches.size() - 1;
                            }
                        }

                        // 有一个文件不为空，则保持加载图片
                        hasAnyCfg = true;
                    }
                }
            }
        }

        // 表示所有的文件都是空的
        if (!hasAnyCfg) {
            mVpTrigImage.setVisibility(View.GONE);
            mTxtDescTrig.setVisibility(View.INVISIBLE);
            mImgVEmptyTrig.setVisibility(View.VISIBLE);
            // The icon and name in the tip come from the template's first device type, even if
            // other types are listed.
            if (!SysUtils.Arrays.isEmpty(liteDevs)) {
                LnkgLiteDev liteDev = liteDevs.get(0);
                LnkgDevUiInfo devUiInfo = mCmntyInterface.getCustomLnkgDevType(liteDev.getDevice());

                Picasso.get().load(new File(devUiInfo.getLiteIconPath()))
                        .placeholder(R.drawable.lnkg_icon_default)
                        .error(R.drawable.lnkg_icon_default)
                        .into(mImgVEmptyTrig);

                mTxtImgIfDesc.setText(ThemeManager.getString(R.string.lnkg_lite_dev_emty_tip_format, devUiInfo.getName()));
                return ;
            }

            // Without any template devices, the default icon and the tip format with no name
            // argument are used.
            mImgVEmptyTrig.setImageResource(R.drawable.lnkg_icon_default);
            mTxtImgIfDesc.setText(ThemeManager.getString(R.string.lnkg_lite_dev_emty_tip_format));
            return ;
        }

        // The pager is updated before the forced index refresh, so setCurrentItem can reach pages
        // past the old count.
        mTrigAdapter.updateDatas(urls);
        refreshIfIndex(mTrigPageIndex, true);
    }

    /**
     * The same flow as refreshIfIndex, for the action side.
     */
    private void refreshThenIndex(int index, boolean forceUpdate) {
        if (forceUpdate || index < 0 || mExecPageIndex != index) {
            mExecPageIndex = index < 0 ? 0 : index;

            LiteCacheItem execCacheItem = getCacheItem(mExecPageIndex, false);
            if (execCacheItem != null) {
                mTxtImgThenDesc.setText(SysUtils.Text.stringNotNull(execCacheItem.getCacheDesc()) );
                BaseDev git = execCacheItem.getCacheDev();
                mTxtDescExec.setText(SysUtils.Text.format(mLiteTemplate.getThenDesc(),
                        UiUtils.Dev.getDevShowName(git),
                        execCacheItem.getCacheDesc()));
            }

            // 最后刷新图片
            if (mVpExecImage.getCurrentItem() != mExecPageIndex) {
                mVpExecImage.setCurrentItem(mExecPageIndex);
            }
        }
    }

    /**
     * The same flow as refreshIfView, except that devices are also filtered by the extra types
     * each template entry supports.
     */
    private void refreshThenView(List<BaseDev> discoveryDevs) {
        mImgVEmptyExec.setVisibility(View.GONE);
        mVpExecImage.setVisibility(View.VISIBLE);
        mTxtDescExec.setVisibility(View.VISIBLE);

        boolean hasAnyCfg = false;
        List<String> urls = new LinkedList<>();
        mExecCaches.clear();
        // 执行
        List<LnkgLiteDev> liteDevs = mLiteTemplate.getThenDevCfgs();
        if (!SysUtils.Arrays.isEmpty(liteDevs)) {
            for (LnkgLiteDev liteDev : liteDevs) {
                // A null or empty extra-type list keeps every device of the type.
                List<Integer>           suppExtraTypes = liteDev.getExtraType();
                if (!hasExistDevs(liteDev.getDevice(), suppExtraTypes, false, discoveryDevs)) {
                    // 发现设备中不存在这种设备，不选中
                    continue;
                }

                List<LnkgLiteCfgItem> thenCfgItems = liteDev.getConfigItems();
                for (BaseDev dev : discoveryDevs) {
                    if (!SysUtils.Arrays.isEmpty(thenCfgItems)) {
                        for (LnkgLiteCfgItem cfgItem : thenCfgItems) {
                            urls.add(cfgItem.getIcon());
                            LiteCacheItem cacheItem = new LiteCacheItem().setCacheDevs(dev, cfgItem.getDesc());
                            cacheItem.setCacheConfigs(cfgItem.getConfigs()).setCacheDeviceId(liteDev.getDevice());
                            mExecCaches.add(cacheItem);

                            // 检测是否编辑
                            if (mExecPageIndex < 0 && checkSameRuleConfig(dev, cfgItem.getConfigs(), false)) {
                                mExecPageIndex = mExecCaches.size() - 1;
                            }
                        }

                        hasAnyCfg = true;
                    }
                }
            }
        }

        // 表示所有的文件都是空的
        if (!hasAnyCfg) {
            mVpExecImage.setVisibility(View.GONE);
            mTxtDescExec.setVisibility(View.INVISIBLE);
            mImgVEmptyExec.setVisibility(View.VISIBLE);

            if (!SysUtils.Arrays.isEmpty(liteDevs)) {
                LnkgLiteDev liteDev = liteDevs.get(0);
                LnkgDevUiInfo devUiInfo = mCmntyInterface.getCustomLnkgDevType(liteDev.getDevice());

                Picasso.get().load(new File(devUiInfo.getLiteIconPath()))
                        .placeholder(R.drawable.lnkg_icon_default)
                        .error(R.drawable.lnkg_icon_default)
                        .into(mImgVEmptyExec);

                mTxtImgThenDesc.setText(ThemeManager.getString(R.string.lnkg_lite_dev_emty_tip_format, devUiInfo.getName()) );
                return ;
            }

            mImgVEmptyExec.setImageResource(R.drawable.lnkg_icon_default);
            mTxtImgThenDesc.setText(ThemeManager.getString(R.string.lnkg_lite_dev_emty_tip_format));
            return ;
        }

        mExecAdapter.updateDatas(urls);
        refreshThenIndex(mExecPageIndex, true);
    }

    /**
     * Opens this fragment in a SimpleActivity. A ruleId of 0 creates a new rule from moduleId;
     * otherwise the rule's own module is used.
     */
    public static void showThisPage(Context ctx, int ruleId, int moduleId) {
        Bundle extra = new Bundle();
        extra.putBoolean("bf.k.st", true);
        extra.putInt(KEY_RULE_ID, ruleId);
        extra.putInt(KEY_MODULE_ID, moduleId);
        SimpleActivity.startFragment(ctx, LnkgConfigSimpleFragment.class, extra);
    }

    @Override
    protected boolean initDatas() {
        // Depends on mRuleId and mModuleId having been read from the extras in initField.
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (mCmntyInterface != null) {
            if (mRuleId != 0) {
                LnkgRuleBase rule = mCmntyInterface.getLnkgRule(mRuleId);
                if (rule instanceof LnkgLiteSmpRule) {
                    mLiteSmpRule = (LnkgLiteSmpRule) rule;
                    readEditRuleConfig();
                    // When editing, the module id stored in the rule replaces the one passed in.
                    mModuleId = mLiteSmpRule.getModuleId();
                }
            }

            if (mModuleId != 0) {
                mLiteTemplate = mCmntyInterface.getLiteLnkgModule(mModuleId);
            }
        }

        // Reports failure when there is no interface or no template. refreshPageUi and onClickOk
        // use mLiteTemplate without a null check.
        return mCmntyInterface != null && mLiteTemplate != null;
    }

    @Override
    protected void initField() {
        setImmerseTitle(true);

        // Bundle.getInt returns 0 for a missing key, which is the same as "new rule" or "no
        // module".
        mRuleId = mExtra.getInt(KEY_RULE_ID);
        mModuleId = mExtra.getInt(KEY_MODULE_ID);

        mCtrlBarHelper.setBarBackground(0);
        // The right-hand bar button saves the rule.
        mCtrlBarHelper.addRightTextButton(R.string.common_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });

        // The lists and adapters are created here so that initView can attach the adapters and the
        // refresh code can clear the lists.
        mTrigCaches = new ArrayList<>();
        mTrigAdapter = new ImgViewPageAdapter(getContext());

        mExecCaches = new ArrayList<>();
        mExecAdapter = new ImgViewPageAdapter(getContext());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Side padding, with the title space on top; the bottom adds tab height only when the
        // title is hidden.
        mRootView.setPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_20), ControlBarHelper.getTitleSpace(),
                ThemeManager.getDimens(R.dimen.fmwk_dimen_20),
                mShowTitle ? 0 : ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));

        mTxtDescTrig = (TextView) findViewById(R.id.txt_simple_if_desc);
        mTxtDescExec = (TextView) findViewById(R.id.txt_simple_then_desc);
        mImgVEmptyTrig = (ImageView) findViewById(R.id.imgv_simple_if);
        mImgVEmptyExec = (ImageView) findViewById(R.id.imgv_simple_then);

        mVpExecImage = (ViewPager) findViewById(R.id.hsp_simple_then);
        mVpTrigImage = (ViewPager) findViewById(R.id.hsp_simple_if);

        mTxtImgIfDesc = (TextView) findViewById(R.id.txt_config_if_desc);
        mTxtImgThenDesc = (TextView) findViewById(R.id.txt_config_then_desc);

        // 容器上的触摸事件转交给图片翻页控件
        LinearLayout contaner = (LinearLayout) findViewById(R.id.ll_simple_if_container);
        if (contaner != null) {
            contaner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Forwards touches so that a swipe anywhere in the container pages the trigger
                    // pictures.
                    return mVpTrigImage.dispatchTouchEvent(event);
                }
            });
        }

        // With clipping off and a negative page margin, neighbouring pictures show beside the
        // current one. Up to four pages on each side stay alive.
        mVpTrigImage.setClipChildren(false);
        mVpTrigImage.setAdapter(mTrigAdapter);
        mVpTrigImage.setPageTransformer(true, new ZoomOutPageTransformer());
        mVpTrigImage.setOffscreenPageLimit(4);
        mVpTrigImage.setPageMargin(-ThemeManager.getDimens(R.dimen.fmwk_dimen_30));
        mVpTrigImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.Fragment.d("if image change pos: %d.", position);
                // Passes false, so only a real change of page updates the texts.
                refreshIfIndex(position, false);
            }
        });

        contaner = (LinearLayout) findViewById(R.id.ll_simple_then_container);
        if (contaner != null) {
            contaner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The action container forwards its touches to the action pager in the same
                    // way.
                    return mVpExecImage.dispatchTouchEvent(event);
                }
            });
        }

        mVpExecImage.setClipChildren(false);
        mVpExecImage.setAdapter(mExecAdapter);
        mVpExecImage.setPageTransformer(true, new ZoomOutPageTransformer());
        mVpExecImage.setOffscreenPageLimit(4);
        mVpExecImage.setPageMargin(-ThemeManager.getDimens(R.dimen.fmwk_dimen_30));
        mVpExecImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.Fragment.d("then image change pos: %d.", position);
                // Updates the action texts on a page change, as the trigger pager does.
                refreshThenIndex(position, false);
            }
        });
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // A new rule, or an id that did not load as a lite rule, is titled with the template's
        // module name.
        if (mRuleId == 0 || mLiteSmpRule == null) {
            mCtrlBarHelper.setTitle(mLiteTemplate.getModuleName());

        } else {
            mCtrlBarHelper.setTitle(mLiteSmpRule.getModuleName());
        }

        // 发现的设备信息
        List<BaseDev> discoveryDevs = new LinkedList<>();
        // One scratch list serves both sides; hasExistDevs clears it for each template device.
        refreshIfView(discoveryDevs);
        refreshThenView(discoveryDevs);
    }

    @Override
    protected void setContent() {
        // The layout must supply the view ids that initView looks up.
        setContentView(R.layout.lnkg_fragment_config_simple);
    }

}
