/*
 * Shows a translucent page listing the templates bound to one linkage rule of a speech-panel slave
 * device. showThisPage packs the device handle, rule id and rule name into a bundle, and initField
 * reads the id and name back. initDatas resolves the slave, its master's serial, the locally
 * sorted template entries and the master/slave speech-panel rules, and reports success only when
 * the device, master, linkage interface and rules are all present. refreshPageUi relies on that
 * rule list to collect matching templates, sort them behind a title row and show them, or falls
 * back to the failure toast.
 */
package com.galmevo.mcbspeechpanel.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbspeechpanel.MbspTemplateManager;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.mcbspeechpanel.ui.data.MbspBindTempTitleData;
import com.galmevo.mcbspeechpanel.ui.data.MbspTemplateData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MbspBindTempFragment extends BaseListFragment {
    /** 绑定传参数的key */
    private static final String KEY_RULE_ID = "k.rule.id";
    /**
     * Both keys are written in showThisPage and read in initField, so the strings must stay
     * identical in both places.
     */
    private static final String KEY_RULE_NAME = "k.rule.name";


    /** 默认span占位 */
    private static final int DEF_SPAN_SIZE = 3;

    private McbSpeechPanelSlave mPanelSlave;
    /**
     * Zero means the serial was not resolved; initDatas fetches rules only when both serials are
     * nonzero.
     */
    private long mSlaveSn;
    private long mMasterSn;
    private LnkgCmntyInterface mLnkgCmntyInterface;
    private List<LnkgSpeechPanelRule> mSpeechPanelRules;
    /** 规则id */
    private int mRuleId;
    private String mRuleName;
    /** 本地的模板列表 */
    private List<Map.Entry<String, Integer>> mTempMaps;

    private ImageView mImgDelete;

    /**
     * 跳转到此界面
     *
     * @param fragment 宿主fragment
     * @param handle   一般是语音面板的handle
     * @param ruleName 规则名称
     * @param ruleId   规则的id
     */
    public static void showThisPage(BaseFragment fragment, int handle, String ruleName, int ruleId) {
        // The handle is what initDatas later passes to UiShareData to look up the slave device.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", false);
        bundle.putBoolean("bf.k.nest.anim", false);
        bundle.putBoolean("bf.k.nest.trans", true);
        bundle.putInt(KEY_RULE_ID, ruleId);
        bundle.putString(KEY_RULE_NAME, ruleName);
        SimpleActivity.startFragmentInSameTask(fragment, MbspBindTempFragment.class, bundle);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The delete image acts as the close button for the whole page.
        if (v == mImgDelete) {
            finish();
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbSpeechPanelSlave){
            mPanelSlave = (McbSpeechPanelSlave) baseDev;
            mSlaveSn = mPanelSlave.getSn();
            McbGwDev master = mPanelSlave.getMaster();
            if (master != null) {
                mMasterSn = master.getSn();
            }
            // When the manager has no template JSON, mTempMaps stays null, every name lookup
            // returns null and the page ends in the failure toast.
            MbspTemplateJson templateJson =
                    MbspTemplateManager.getManager().hasTemplateJson(MbspTemplateParam.buildParam(mPanelSlave));
            if (templateJson != null) {
                mTempMaps = templateJson.getSortTempMaps(mPanelSlave.getTempLanguage());
            }
        }
        LnkgCmntyInterface cmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (cmntyInterface != null){
            mLnkgCmntyInterface = cmntyInterface;
            if (mMasterSn != 0 && mSlaveSn != 0){
                mSpeechPanelRules = mLnkgCmntyInterface.getSpeechPanelRules(mMasterSn, mSlaveSn);
            }
        }
        // mSlaveSn is not tested directly, but a zero slave serial leaves mSpeechPanelRules null,
        // so the empty check fails anyway.
        return mPanelSlave != null
                && mMasterSn != 0
                && mLnkgCmntyInterface != null
                && !SysUtils.Arrays.isEmpty(mSpeechPanelRules);
    }

    @Override
    protected void initField() {
        Bundle extra = mExtra;
        // A missing key yields 0 for the id and null for the name, which then appears in the
        // failure toast.
        mRuleId = extra.getInt(KEY_RULE_ID);
        mRuleName = extra.getString(KEY_RULE_NAME);

        mCtrlBarHelper.setVisibility(false);
    }

    @Override
    protected void initView() {
        super.initView();
        // ARGB colour: 0xCC alpha over black gives a mostly opaque dark backdrop.
        setBackgroundColor(0xCC000000);
        mImgDelete = (ImageView) findViewById(R.id.imgv_temp_delete);
        setOnClickListener(mImgDelete);

        setAdapter(SimpleAdapterHelper.recyclerAdapter());
        // Three columns; the title row is built with DEF_SPAN_SIZE so it can fill a whole row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), DEF_SPAN_SIZE);
        // 定位头部span
        gridLayoutManager.setSpanSizeLookup(new SimpleGridSpan(mRecyclerAdapter, DEF_SPAN_SIZE));
        setLayoutManager(gridLayoutManager);
    }

    private String getTempName(int tempId){
        // 没有本地模板时找不到名称
        if (mTempMaps == null) {
            return null;
        }
        for (Map.Entry<String, Integer> item : mTempMaps){
            // Compares as int because one side is a primitive; the first entry with this id wins,
            // so duplicate ids resolve to the earliest key.
            if (item.getValue() == tempId){
                return item.getKey();
            }
        }
        return null;
    }

    @Override
    protected void onInitDataFailed() {
        // The rule name from the bundle is formatted into the message so the user sees which rule
        // has no bound template.
        AlertToast.showAlertCenter(ThemeManager.getString(R.string.mbsp_temp_not_bind_rule, mRuleName));
        super.onInitDataFailed();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // 到这里已经确保这两个list一定有值
        List<MbspTemplateData> tempList = new LinkedList<>();
        // 这里取反操作, 这个list不一定有值
        for (LnkgSpeechPanelRule rule : mSpeechPanelRules){
            // A rule contributes its bound template when its id list contains mRuleId. Example:
            // rule A (template 5, ids [3,7]) and rule B (template 2, ids [7]) with mRuleId 7 both
            // qualify; two rules binding the same template add it twice.
            List<Integer> ruleIds = rule.getBindTempRuleIds();
            if (!SysUtils.Arrays.isEmpty(ruleIds)){
                if (ruleIds.contains(mRuleId)){
                    int bindTempId = rule.getBindTempId();
                    if (bindTempId != 0) {
                        // 这里必不为0, 但保险起见
                        String tempName = getTempName(bindTempId);
                        // Templates with no local name are dropped rather than shown with an empty
                        // label.
                        if (!SysUtils.Text.isEmpty(tempName)){
                            MbspTemplateData tempData = new MbspTemplateData();
                            tempData.tempId = bindTempId;
                            tempData.tempName = tempName;
                            // Every entry gets state 1, so the comparator always falls through to
                            // ordering by tempId.
                            tempData.tempState = 1;
                            tempList.add(tempData);
                        }
                    }

                }
            }
        }
        // 这个列表可能为空, 为空则不显示
        if (!SysUtils.Arrays.isEmpty(tempList)) {
            Collections.sort(tempList, mTemplateComparator);
            // Raw list, because it mixes the title object with template data; the extra slot of
            // capacity is for the title.
            List listDatas = new ArrayList<>(tempList.size() + 1);
            MbspBindTempTitleData titleData = new MbspBindTempTitleData(ThemeManager.getString(R.string.mbsp_has_bind_temp), DEF_SPAN_SIZE);
            listDatas.add(0, titleData);
            listDatas.addAll(tempList);
            updateListDatas(listDatas);
        }else {
            // An empty result is treated like a failed load, so the user gets the same toast.
            onInitDataFailed();
        }
    }

    /** 递增排序 */
    private Comparator<MbspTemplateData> mTemplateComparator = new Comparator<MbspTemplateData>() {
        @Override
        public int compare(MbspTemplateData o1, MbspTemplateData o2) {
            if (o1.tempState == o2.tempState) {
                // Ascending by id: comparing 5 with 2 gives 3, which is positive, so template 2
                // sorts first.
                return o1.tempId - o2.tempId;
            } else {
                return o1.tempState - o2.tempState;
            }
        }
    };

    @Override
    protected void setContent() {
        // The layout must provide imgv_temp_delete, which initView looks up and wires as the close
        // button.
        setContentView(R.layout.mbsp_layout_bind_temp);
    }
}
