/*
 * Shows a speech panel's voice commands as two grids, one for commands already bound to a linkage
 * rule and one for commands not yet configured, and lets the user run, edit, bind or clear them.
 * The command list comes from a template JSON that the template manager caches or fetches through
 * mTempJsonCallBack, and the bound rules come from the linkage interface keyed by the gateway and
 * panel serial numbers. refreshPageUi joins the two sources, and kit events, the fetch callback
 * and item clicks all lead back into it. initDatas must succeed before onStart, because onStart
 * and refreshPageUi use the panel, the template parameters and the linkage interface that it sets
 * up.
 */
package com.galmevo.mcbspeechpanel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbspeechpanel.MbspTemplateManager;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.mcbspeechpanel.ui.data.MbspTemplateData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.https.CallBack;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 语音面板-主控页面
 */
public class MbspControlPageFragment extends BaseFragment implements KitEventHandler {

    /**
     * Number of columns in both grids.
     */
    private static final int DEF_SPAN_COUNT = 3;

    private MbspTemplateManager mTemplateManager;
    private MbspTemplateParam mTemplateParam;
    private MbspTemplateJson mTemplateJson;
    /**
     * Template entries mapping a command name to its template ID, sorted and filtered for the
     * panel's language. The list is computed once from mTemplateJson and reused while it stays
     * non-empty.
     */
    private List<Map.Entry<String, Integer>> mTempMaps;

    private BaseRecyclerAdapter mConfigAdapter;
    private BaseRecyclerAdapter mTempAdapter;
    private LnkgCmntyInterface mLnkgCmntyInterface;
    /**
     * Speech panel rules the linkage interface holds for this gateway and panel pair.
     * refreshLnkgCmntyPanels reloads the list.
     */
    private List<LnkgSpeechPanelRule> mDevSpeechPanels;

    private NestedScrollView mNestedScrollView;
    private LinearLayout mLlHasConfigContainer;
    private TextView mTxtMultiSeltConfig;
    private LinearLayout mLlTempSpeechContainer;
    private TextView mTxtMultiSeltTemp;

    private RecyclerView mRecvHasConfig;
    private RecyclerView mRecvTempSpeech;

    private LinearLayout mLlLoadContainer;
    private ImageView mImgVLoad;

    private McbSpeechPanelSlave mSpeechPanelSlave;
    /**
     * Gateway and panel serial numbers used to look up rules. Zero means they were not resolved,
     * and rule lookups are skipped.
     */
    private long mMasterSn;
    private long mSlaveSn;

    /**
     * Set while a template JSON fetch is running, so refreshPageUi does not start a second one. It
     * is cleared when the fetch finishes and when the page pauses.
     */
    private boolean mHasRequested = false;

    /**
     * 获取模板列表的结果回调
     */
    private CallBack<MbspTemplateJson> mTempJsonCallBack = new CallBack<MbspTemplateJson>() {

        // Runs as the fetch begins: marks it pending and shows the spinner until refreshPageUi has
        // data to display.
        @Override
        public void onStart() {
            super.onStart();
            mHasRequested = true;
            showLoadingViews(true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mHasRequested = false;
        }

        // Stores the received template and rebuilds the page. If the JSON turns out invalid,
        // refreshPageUi asks for it again once mHasRequested has been cleared.
        @Override
        public void onSuccess(MbspTemplateJson mbspTemplateJson) {
            mTemplateJson = mbspTemplateJson;
            Log.Fragment.w("receive template json and refresh page, mTemplateJson = %s.", mTemplateJson);
            refreshPageUi();
        }
    };

    /**
     * 面板模板Item的比较器，先按状态排序，状态相同时按模板ID排序
     */
    private Comparator<MbspTemplateData> mTemplateComparator = new Comparator<MbspTemplateData>() {
        // Items with different states sort by state, and items with the same state sort by
        // template ID. For example, (state 1, id 5) against (state 2, id 3) gives 1 - 2 = -1, so
        // the state 1 item comes first, while (state 1, id 7) against (state 1, id 4) gives 7 - 4
        // = 3.
        @Override
        public int compare(MbspTemplateData data1, MbspTemplateData data2) {
            int compare1 = data1.tempState == data2.tempState ? data1.tempId : data1.tempState;
            int compare2 = data1.tempState == data2.tempState ? data2.tempId : data2.tempState;
            return compare1 - compare2;
        }
    };

    /**
     * 长按已配置Item的监听
     */
    private IItemLongClickListener<MbspTemplateData> mLongClickListener = new IItemLongClickListener<MbspTemplateData>() {
        @Override
        public boolean onItemLongClick(View v, MbspTemplateData itemData) {
            showLongClickDialog(itemData);
            return true;
        }
    };

    /**
     * Tapping an unconfigured item opens the bind page for its template. Tapping any item that
     * carries a rule, including state 2 items, runs the rule and plays the feedback sound.
     */
    private IItemClickListener<MbspTemplateData> mItemClickListener = new IItemClickListener<MbspTemplateData>() {
        @Override
        public void onItemClick(View v, MbspTemplateData itemData) {
            // 状态 0: 未配置
            if (itemData.tempState == 0) {
                MbspBindRuleFragment.showThisPage(getContext(), mHandle, itemData.tempId);
            } else if (itemData.mVoicePanelRule != null) {
                // A rule ID of zero skips execution but still plays the sound. A return value of 0
                // from execLnkgRule shows the success toast, and any other value shows the failure
                // toast.
                int ruleId = itemData.getBindRuleId();
                // 直接执行规则并提示执行结果
                if (ruleId != 0) {
                    int ret = mLnkgCmntyInterface.execLnkgRule(ruleId);
                    AlertToast.showAlert(ThemeManager.getString(ret == 0 ? R.string.lnkg_exe_success : R.string.lnkg_exe_failed));
                }
                CommSoundHelper.getInstance().playSound(1);
            }
        }
    };

    /**
     * 显示该界面.
     *
     * @param context 调用此方法的 Context 对象.
     * @param handle  设备 Handle.
     */
    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, MbspControlPageFragment.class, handle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbsp_layout_control_page);
    }

    @Override
    protected boolean initDatas() {
        // Resolves the device from the handle. Only a speech panel slave fills in the panel, its
        // serial number, the title and the template parameters.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);

        if (baseDev instanceof McbSpeechPanelSlave) {
            mSpeechPanelSlave = (McbSpeechPanelSlave) baseDev;
            mSlaveSn = mSpeechPanelSlave.getSn();
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));
            mTemplateParam = MbspTemplateParam.buildParam(mSpeechPanelSlave);
            McbGwDev master = mSpeechPanelSlave.getMaster();
            if (master != null) {
                mMasterSn = master.getSn();
            }
        }

        // Fetches the linkage interface and, when both serial numbers are known, this panel's
        // rules.
        refreshLnkgCmntyPanels();

        // The page opens only when the panel, a non-zero gateway serial number and a linkage
        // interface are all present.
        return mSpeechPanelSlave != null
                && mMasterSn != 0
                && mLnkgCmntyInterface != null;
    }

    @Override
    protected void initView() {
        mNestedScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        // 已配置的View
        mLlHasConfigContainer = (LinearLayout) findViewById(R.id.ll_has_config_container);
        TextView hasConfigNameTxt = (TextView) findViewById(mLlHasConfigContainer, R.id.txt_temp_title_name);
        TextView hasConfigDescTxt = (TextView) findViewById(mLlHasConfigContainer, R.id.txt_temp_title_desc);
        mTxtMultiSeltConfig = (TextView) findViewById(mLlHasConfigContainer, R.id.txt_temp_multi_select);
        mTxtMultiSeltConfig.setText(ThemeManager.getString(R.string.bsvw_comm_multi_select));
        hasConfigNameTxt.setText(ThemeManager.getString(R.string.mbsp_has_config));
        hasConfigDescTxt.setText(ThemeManager.getString(R.string.mbsp_has_config_desc));
        // 未配置的View
        mLlTempSpeechContainer = (LinearLayout) findViewById(R.id.ll_temp_speech_container);
        TextView tempSpeechNameTxt = (TextView) findViewById(mLlTempSpeechContainer, R.id.txt_temp_title_name);
        TextView tempSpeechDescTxt = (TextView) findViewById(mLlTempSpeechContainer, R.id.txt_temp_title_desc);
        mTxtMultiSeltTemp = (TextView) findViewById(mLlTempSpeechContainer, R.id.txt_temp_multi_select);
        mTxtMultiSeltTemp.setText(ThemeManager.getString(R.string.bsvw_comm_multi_select));
        tempSpeechNameTxt.setText(ThemeManager.getString(R.string.mbsp_temp_speech));
        tempSpeechDescTxt.setText(ThemeManager.getString(R.string.mbsp_temp_speech_desc));

        mRecvHasConfig = (RecyclerView) findViewById(R.id.recv_has_config);
        mRecvTempSpeech = (RecyclerView) findViewById(R.id.recv_temp_speech);

        // Both sections stay hidden until refreshPageUi finds items for them.
        mLlTempSpeechContainer.setVisibility(View.GONE);
        mLlHasConfigContainer.setVisibility(View.GONE);

        mLlLoadContainer = (LinearLayout) findViewById(R.id.ll_load_container);
        mImgVLoad = (ImageView) findViewById(R.id.imgv_empty_load);

        mLlLoadContainer.setVisibility(View.GONE);

        setOnClickListener(mTxtMultiSeltConfig, mTxtMultiSeltTemp);


        mConfigAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecvHasConfig.setAdapter(mConfigAdapter);
        mRecvHasConfig.setLayoutManager(new GridLayoutManager(getContext(), DEF_SPAN_COUNT));

        mTempAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecvTempSpeech.setAdapter(mTempAdapter);
        mRecvTempSpeech.setLayoutManager(new GridLayoutManager(getContext(), DEF_SPAN_COUNT));


        // 设置大标题
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void initField() {
        // Builds the more-menu each time the button is tapped. The FAQ entry appears only when the
        // panel has a FAQ URL.
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu popMenu = new PopMenu(getActivity());

                if (mSpeechPanelSlave != null && mSpeechPanelSlave.getFaqUrl() != null) {
                    popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_help,
                            getString(R.string.bsvw_dev_setting_faq)));
                }

                popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info,
                        getStringSafely(R.string.bsvw_dev_setting_dev_info)));

                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String title) {
                        // Chooses the action by comparing the tapped title with the same string
                        // resources used for the item labels.
                        if (getStringSafely(R.string.bsvw_dev_setting_faq).equals(title)) {
                            CmpgWebViewFragment.showThisPage(getContext(), title, mSpeechPanelSlave.getFaqUrl());
                        } else if (getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(title)) {
                            Bundle bundle = new Bundle();
                            // The device info page receives the handle under the key
                            // "bf.k.handle".
                            bundle.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                        }
                    }
                });

                popMenu.show(v);
            }
        });

        mTemplateManager = MbspTemplateManager.getManager();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        if (v == mTxtMultiSeltConfig) {
            // Opens multi-select for the configured section with mode 2 and for the template
            // section with mode 1.
            MbspSelectTempFragment.showThisPage(getContext(), mHandle, 2);
            return;
        }

        if (v == mTxtMultiSeltTemp) {
            MbspSelectTempFragment.showThisPage(getContext(), mHandle, 1);
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for kit events from onStart until onStop.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);

        // Uses the manager's cached template JSON for these parameters if it has one. Otherwise it
        // asks the panel to query its voice template and logs the return code.
        mTemplateJson = mTemplateManager.hasTemplateJson(mTemplateParam);
        if (mTemplateJson == null) {
            int ret = mSpeechPanelSlave.queryVoiceTemplate(mTemplateParam);
            Log.Fragment.i("prepare to query voice template, param = %s, ret = %d.", mTemplateParam, ret);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        mHasRequested = false;
    }

    @Override
    public void onKitEventReceived(int baseEvent, int subEvent, int errCode) {
        UiUtils.Dev.logKitEvent(this, baseEvent, subEvent, errCode);
        boolean needUpdateUi = false;
        switch (baseEvent) {
            // For these events the rules are reloaded and the page rebuilt. The rebuild happens
            // only if refreshLnkgCmntyPanels reports that it loaded rules.
            case 501:
            case 502:
                needUpdateUi = true;
                break;
            // This event rebuilds the page right away, then again after the rules are reloaded.
            case 566:
                refreshPageUi();
                needUpdateUi = true;
                break;
            default:
                break;
        }

        if (needUpdateUi && refreshLnkgCmntyPanels()) {
            refreshPageUi();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Without a valid template JSON nothing is drawn. A fetch is started unless one is already
        // pending, and its onSuccess calls this method again.
        if (mTemplateJson == null || !mTemplateJson.checkValid()) {
            Log.Fragment.e("refresh page, mHasRequested = %s.", mHasRequested);

            if (!mHasRequested) {
                mTemplateManager.requestTemplateJson(mTemplateParam, mTempJsonCallBack);
            }
            return;
        }

        if (SysUtils.Arrays.isEmpty(mTempMaps)) {
            mTempMaps = mTemplateJson.getSortTempMaps(mSpeechPanelSlave.getTempLanguage());
        }

        // Stays true only when both lists end up empty, in which case the spinner is shown in
        // place of the page.
        boolean needLoading = true;

        List<MbspTemplateData> configData = new LinkedList<>();
        List<MbspTemplateData> tempData = new LinkedList<>();
        Set<Integer> bindRuleIds = new HashSet<>();

        // Each template entry becomes an item named after the entry key, with the entry value as
        // its template ID. It is marked configured only if a device rule matches its trigger and
        // the linkage interface says that rule still has valid bound rules.
        if (!SysUtils.Arrays.isEmpty(mTempMaps)) {
            for (Map.Entry<String, Integer> entry : mTempMaps) {
                MbspTemplateData data = new MbspTemplateData();
                data.tempId = entry.getValue();
                data.tempName = entry.getKey();

                data.mItemClickListener = mItemClickListener;
                data.mVoicePanelRule = findPanelRule(data.tempId);
                if (data.mVoicePanelRule != null) {

                    // The bind ID is recorded before the validity check, so a matched rule that is
                    // dropped here still does not show up later as unmatched.
                    bindRuleIds.add(data.getBindRuleId());

                    if (!mLnkgCmntyInterface.hasSpeechPanelBindValidRules(data.getBindRuleId())) {
                        data.mVoicePanelRule = null;
                    }
                }

                if (data.mVoicePanelRule != null) {
                    // 状态 1: 已配置
                    data.tempState = 1;
                    data.mItemLongClickListener = mLongClickListener;
                    configData.add(data);
                } else {
                    // 状态 0: 未配置
                    data.tempState = 0;
                    tempData.add(data);
                }
            }
        }

        // Device rules whose rule ID is not among the recorded bind IDs have no matching template
        // entry. They are added to the configured grid with state 2, using the rule ID as the item
        // ID and the module name as the item name.
        List<LnkgSpeechPanelRule> invalidPanelRules = findInvalidPanelRules(bindRuleIds);
        if (!SysUtils.Arrays.isEmpty(invalidPanelRules)) {
            for (LnkgSpeechPanelRule rule : invalidPanelRules) {
                MbspTemplateData data = new MbspTemplateData();
                data.tempId = rule.getRuleId();
                data.tempName = rule.getModuleName();
                data.mItemClickListener = mItemClickListener;
                data.mVoicePanelRule = rule;
                // 状态 2: 模板中匹配不到的规则
                data.tempState = 2;

                data.mItemLongClickListener = mLongClickListener;
                configData.add(data);
            }
        }

        // A section and its grid are shown only when that section has items. For example, if no
        // rule matches any template and the device has no rules, the configured section is hidden
        // and only the template section is shown.
        if (SysUtils.Arrays.isEmpty(configData)) {
            mLlHasConfigContainer.setVisibility(View.GONE);
            mRecvHasConfig.setVisibility(View.GONE);
        } else {
            mLlHasConfigContainer.setVisibility(View.VISIBLE);
            mRecvHasConfig.setVisibility(View.VISIBLE);
            needLoading = false;

            Collections.sort(configData, mTemplateComparator);
            mConfigAdapter.updateAndNotifyData(configData);
        }

        if (SysUtils.Arrays.isEmpty(tempData)) {
            mLlTempSpeechContainer.setVisibility(View.GONE);
            mRecvTempSpeech.setVisibility(View.GONE);
        } else {
            mRecvTempSpeech.setVisibility(View.VISIBLE);
            mLlTempSpeechContainer.setVisibility(View.VISIBLE);
            needLoading = false;

            Collections.sort(tempData, mTemplateComparator);
            mTempAdapter.updateAndNotifyData(tempData);
        }

        showLoadingViews(needLoading);
    }

    @Override
    protected void refreshPageUi(boolean keepPosition) {
        super.refreshPageUi(keepPosition);
        if (keepPosition) {
            mNestedScrollView.scrollTo(0, 0);
        }
    }

    /**
     * 根据模板ID匹配出联动中跟这个模板相关联的规则
     *
     * @param tempId 模板ID
     * @return 语音面板规则
     */
    private LnkgSpeechPanelRule findPanelRule(int tempId) {
        // Returns the first rule, in list order, whose trigger matches this gateway, this panel
        // and the template ID. It returns null when there are no rules or none match.
        if (!SysUtils.Arrays.isEmpty(mDevSpeechPanels)) {
            for (LnkgSpeechPanelRule panelRule : mDevSpeechPanels) {
                if (panelRule.matchPanelTrigger(mMasterSn, mSlaveSn, tempId)) {
                    return panelRule;
                }
            }
        }
        return null;
    }

    /**
     * 找出设备上存在, 但是在模板JSON中匹配不到的规则
     *
     * @return 非法的规则列表
     */
    private List<LnkgSpeechPanelRule> findInvalidPanelRules(Set<Integer> validRuleIds) {
        // Collects rules whose IDs are absent from validRuleIds. If the device has no rules, the
        // result is an empty list, not null.
        List<LnkgSpeechPanelRule> invalidPanelRules = new LinkedList<>();
        if (!SysUtils.Arrays.isEmpty(mDevSpeechPanels)) {
            for (LnkgSpeechPanelRule panelRuleIter : mDevSpeechPanels) {
                if (!validRuleIds.contains(panelRuleIter.getRuleId())) {
                    invalidPanelRules.add(panelRuleIter);
                }
            }
        }

        return invalidPanelRules;
    }

    /**
     * Always keeps the latest non-null linkage interface. It returns true only when both serial
     * numbers are known and the rule list was reloaded from that interface.
     */
    private boolean refreshLnkgCmntyPanels() {
        LnkgCmntyInterface lnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (lnkgCmntyInterface != null) {
            mLnkgCmntyInterface = lnkgCmntyInterface;

            if (mMasterSn != 0 && mSlaveSn != 0) {
                mDevSpeechPanels = lnkgCmntyInterface.getSpeechPanelRules(mMasterSn, mSlaveSn);
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for confirmation before deleting the given rule. Tapping outside the dialog does not
     * dismiss it.
     */
    private void showClearConfigDialog(final String name, final int ruleId) {
        MsgDialogFragment msgDialogFragment = DialogFactory.buildMsgDialog(ThemeManager.getString(R.string.mbsp_clear_config_desc, name),
                0);

        msgDialogFragment.setTitle(ThemeManager.getString(R.string.mbsp_clear_config));
        msgDialogFragment.setPositiveMsg(R.string.mbsp_clear_config, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the rule by ID. A non-zero return shows a failure toast, and on success
                // nothing on the page is changed here.
                int ret = mLnkgCmntyInterface.delLnkgRule(ruleId);
                Log.Fragment.d("delete panel rule, name = %s, panel rule id = %d, ret = %d.",
                        name, ruleId, ret);

                if (ret != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
        msgDialogFragment.setNegativeMsg(R.string.common_cancel);
        msgDialogFragment.setTitleTextColorRid(UiShareData.sThemeManager.getThemeResId(
                R.styleable.CustomTheme_color_ui_text_2, R.color.comm_black));
        msgDialogFragment.setPositiveTextColorRid(R.color.bsvw_strip_delete);

        msgDialogFragment.setTouchCancelEnable(false);

        msgDialogFragment.show(this);
    }

    /**
     * 是否显示Loading图
     *
     * @param show 是否显示
     */
    private void showLoadingViews(boolean show) {
        // Showing the spinner hides the scroll view and rotates the image about its center from 0
        // to 359 degrees. Each turn takes 1000 ms, and the animation restarts Integer.MAX_VALUE
        // times.
        if (show) {
            mNestedScrollView.setVisibility(View.GONE);
            mLlLoadContainer.setVisibility(View.VISIBLE);
            // 开始转圈
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0f, 359f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            mImgVLoad.startAnimation(rotateAnimation);
        } else {
            // Hiding the spinner shows the page again and clears the rotation.
            mNestedScrollView.setVisibility(View.VISIBLE);
            // 结束转圈
            mImgVLoad.clearAnimation();
            mLlLoadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示长按Item的菜单
     *
     * @param data 模板数据 {@link MbspTemplateData}
     */
    private void showLongClickDialog(final MbspTemplateData data) {
        String[] titles;
        int[] colors;
        // Configured items offer both edit and clear. State 2 items, which have no template entry,
        // offer only clear.
        if (data.tempState == 1) {
            titles = new String[]{
                    ThemeManager.getString(R.string.mbsp_edit_content),
                    ThemeManager.getString(R.string.mbsp_clear_config)};
            colors = new int[]{ThemeManager.getColor(R.color.bsvw_strip_text), ThemeManager.getColor(R.color.bsvw_strip_delete)};
        } else {
            titles = new String[]{
                    ThemeManager.getString(R.string.mbsp_clear_config),};
            colors = new int[]{ThemeManager.getColor(R.color.bsvw_strip_delete)};
        }

        StripDialogFragment dialogFragment = DialogFactory.buildStripDialog(data.tempName, titles, colors);

        dialogFragment.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // Edit opens the bind page for the item's template ID. Any other choice, which can
                // only be clear, asks to delete the item's bound rule.
                if (ThemeManager.getString(R.string.mbsp_edit_content).equals(title)) {
                    MbspBindRuleFragment.showThisPage(getContext(), mHandle, data.tempId);
                    return;
                }

                showClearConfigDialog(data.tempName, data.getBindRuleId());
            }
        });

        dialogFragment.show(this);
    }
}
