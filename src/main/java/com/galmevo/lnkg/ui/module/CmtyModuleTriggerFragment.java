package com.galmevo.lnkg.ui.module;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgTemplateDev;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleSelectData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page of a rule made from a template (module): for each trigger ("if") and each executing
 * ("then") device of the template it lists the home's devices of that kind to choose from. Saving
 * puts the chosen devices into the rule and, under the name typed in, adds it, or, when it has a
 * rule id, edits it. The template's conditions and actions keep the values the template gives.
 */
public class CmtyModuleTriggerFragment extends BaseListFragment {
    private static final String KEY_RULE = "k.module.rule";

    private LnkgCmntyInterface mCmntyInterface;
    private LnkgTemplateRule mRule;
    /** The device rows of each template device */
    private final Map<LnkgTemplateDev, List<SimpleSelectData>> mDevDatas = new HashMap<>();

    public static void showThisPage(@NonNull BaseFragment from, @NonNull LnkgTemplateRule rule) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_RULE, rule);
        SimpleActivity.startFragment(from.getContext(), CmtyModuleTriggerFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (mExtra.getSerializable(KEY_RULE) instanceof LnkgTemplateRule) {
            mRule = (LnkgTemplateRule) mExtra.getSerializable(KEY_RULE);
        }
        return mCmntyInterface != null && mRule != null;
    }

    @Override
    protected void initField() {
        super.initField();
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave();
            }
        });
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        mCtrlBarHelper.setTitle(SysUtils.Text.stringNotNull(mRule.getModuleName()));
        List<BaseHolderData> datas = new ArrayList<>();
        mDevDatas.clear();
        addPart(datas, R.string.lnkg_if, mRule.getIfDesc(), mRule.getTrigDevs(), true);
        addPart(datas, R.string.lnkg_then, mRule.getThenDesc(), mRule.getExecDevs(), false);
        updateListDatas(datas);
    }

    /**
     * Adds the title of a part and, for each of its template devices, the home's devices of that
     * kind, those the rule holds already checked.
     */
    private void addPart(List<BaseHolderData> datas, int titleRid, String desc,
                         List<? extends LnkgTemplateDev> templateDevs, boolean isTrig) {
        SimpleTextData title = new SimpleTextData();
        title.title = ThemeManager.getString(titleRid) + " " + SysUtils.Text.stringNotNull(desc);
        datas.add(title);
        if (templateDevs == null) {
            return;
        }
        for (LnkgTemplateDev templateDev : templateDevs) {
            LnkgDevUiInfo devUiInfo = mCmntyInterface.getCustomLnkgDevType(templateDev.getDevId());
            List<BaseDev> devs = mCmntyInterface.getLnkgDevs(templateDev.getDevId(), true, isTrig);
            List<SimpleSelectData> devDatas = new ArrayList<>();
            for (BaseDev dev : devs) {
                SimpleSelectData data = new SimpleSelectData();
                data.title = UiUtils.Dev.getDevShowName(dev);
                data.desc = devUiInfo == null ? null : devUiInfo.getName();
                data.extraObj = dev;
                data.setChecked(containDev(templateDev.getSn(), dev) ? CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
                data.setCheckListener(mCheckListener);
                devDatas.add(data);
            }
            if (devs.isEmpty()) {
                SimpleTextData none = new SimpleTextData();
                none.title = ThemeManager.getString(R.string.lnkg_module_no_dev_format,
                        devUiInfo == null ? templateDev.getDevId() : devUiInfo.getName());
                datas.add(none);
            }
            datas.addAll(devDatas);
            mDevDatas.put(templateDev, devDatas);
        }
    }

    private final ICheckListener mCheckListener = new ICheckListener() {
        @Override
        public void onChecked(ICheckStateSet checkSet) {
            // The row has set its new state; only its look changes.
            ((BaseHolderData) checkSet).notifyDataChanged();
        }
    };

    /**
     * Whether the sns of a rule device name the device: a slave by its master's sn and its own,
     * any other device by its sn.
     */
    private static boolean containDev(List<Object> sns, BaseDev dev) {
        if (sns == null) {
            return false;
        }
        long masterSn = getMasterSn(dev);
        for (Object sn : sns) {
            if (sn instanceof LnkgMcbSn && masterSn != 0
                    && ((LnkgMcbSn) sn).containSn(masterSn, dev.getSn())) {
                return true;
            } else if (sn instanceof Long && masterSn == 0 && (Long) sn == dev.getSn()) {
                return true;
            }
        }
        return false;
    }

    /** The sn of the master of a slave; 0 for other devices and for a slave without master */
    private static long getMasterSn(BaseDev dev) {
        if (dev instanceof Slave) {
            BaseDev master = UiShareData.sApiFactory.getDev(((Slave) dev).getMasterHandle());
            return master == null ? 0 : master.getSn();
        }
        return 0;
    }

    private void onClickSave() {
        // Every template device needs at least one device of the home.
        for (Map.Entry<LnkgTemplateDev, List<SimpleSelectData>> entry : mDevDatas.entrySet()) {
            ArrayList<Object> sns = new ArrayList<>();
            for (SimpleSelectData data : entry.getValue()) {
                if (data.getChecked() == CheckState.ALL_CHECKED) {
                    addDevSn(sns, (BaseDev) data.extraObj);
                }
            }
            if (sns.isEmpty()) {
                showAlert(ThemeManager.getString(R.string.lnkg_module_dev_empty));
                return;
            }
            entry.getKey().setSeltDevSns(sns);
        }
        DialogFactory.showModifyNameDialog(this, ThemeManager.getString(R.string.lnkg_rule_name),
                SysUtils.Text.stringNotNull(mRule.getModuleName()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = v.getTag() instanceof String ? ((String) v.getTag()).trim() : "";
                        if (name.isEmpty()) {
                            showAlert(ThemeManager.getString(R.string.lnkg_rule_name));
                            return;
                        }
                        mRule.setModuleName(name);
                        saveRule();
                    }
                });
    }

    private void saveRule() {
        String ruleJson = mRule.toJson();
        int ruleId = mRule.getRuleId();
        int ret = ruleId != 0 ? mCmntyInterface.editLnkgRule(ruleId, ruleJson)
                : mCmntyInterface.addLnkgRule(ruleJson);
        Log.Fragment.d("save module rule json : %s, ruleId = %d, ret = %d.", ruleJson, ruleId, ret);
        if (ret == 0) {
            finish();
        } else {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    /**
     * Adds the sn of a device: a slave joins the entry of its master, other devices go as their sn.
     */
    private static void addDevSn(List<Object> sns, BaseDev dev) {
        long masterSn = getMasterSn(dev);
        if (masterSn == 0) {
            sns.add(dev.getSn());
            return;
        }
        for (Object sn : sns) {
            if (sn instanceof LnkgMcbSn && ((LnkgMcbSn) sn).getMasterSn() == masterSn) {
                ((LnkgMcbSn) sn).addSlaveSn(dev.getSn());
                return;
            }
        }
        sns.add(new LnkgMcbSn(masterSn, dev.getSn()));
    }
}
