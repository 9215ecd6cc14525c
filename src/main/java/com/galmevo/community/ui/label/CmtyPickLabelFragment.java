/*
 * Lists community labels as selectable chips in a flow layout and binds the current device to the
 * one chosen. initDatas resolves the device from the fragment handle and loads the labels;
 * refreshPageUi rebuilds every item from mLabelList and the single selection mCurCmntyLabel. The
 * add button opens CmtyLabelModifyFragment in create-only mode, and an OK result reloads the
 * labels and preselects the returned "label_id". The complete button binds the selection; a 0
 * return shows a wait dialog whose kit events finish the page with RESULT_OK or toast a failure.
 * Event registration is dropped on pause and restored on resume while that dialog is open.
 */
package com.galmevo.community.ui.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.helper.FlowLayoutManager;
import com.galmevo.community.ui.label.data.CmtyLabelSelectItemData;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CmtyPickLabelFragment extends BaseListFragment implements KitEventHandler{
    /**
     * Request code for the create-only label page, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CREATE_LABEL = 248;
    /**
     * Bind outcome events handled in onKitEventReceived while the wait dialog is registered.
     */
    private static final int KIT_EVENT_LABEL_BIND_SUCCESS = 519;
    private static final int KIT_EVENT_LABEL_BIND_FAIL = 520;
    private CmntyInterface mCmntyInterface;
    private List<ClibCmntyLabel> mLabelList;
    private BaseDev mBaseDev;
    /**
     * Single selection, null until a chip is tapped or a new label is preselected.
     */
    private ClibCmntyLabel mCurCmntyLabel;
    private BaseButton mAddLabel = null;
    private MsgDialogFragment mDialogFragment = null;

    /**
     * The caller's bundle is passed on unchanged.
     */
    public static void showThisPage(BaseFragment from, Bundle bundle, int requestCode){
        SimpleActivity.startFragmentForResult(from, CmtyPickLabelFragment.class, bundle, requestCode);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Opens the label page in create-only mode, whose OK result carries the new label id.
        if(mAddLabel == v) {
            CmtyLabelModifyFragment.showThisPage(this, REQUEST_CODE_CREATE_LABEL);
        }
    }

    @Override
    protected boolean initDatas() {
        mBaseDev = UiShareData.sApiFactory.getDev(getHandle());
        if(UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory)UiShareData.sApiFactory).getCmntyInterface();
        }
        // A null list becomes an empty one, so the loops here and in refreshPageUi need no null
        // check; only a missing device makes initDatas return false.
        mLabelList = mCmntyInterface.getLabels();
        if(mLabelList == null) {
            mLabelList = new ArrayList<>(0);
        }
        return mBaseDev != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(getString(R.string.cmty_state_select_labal));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_complete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String toast = null;
                // With no selection, a hint toast is shown and nothing is sent.
                if (mCurCmntyLabel != null) {
                    List<ClibCmntyLabel> cuLabelList = new ArrayList<>();
                    cuLabelList.add(mCurCmntyLabel);
                    // The bind call takes a list, so the single selection is wrapped in a
                    // one-element list.
                    int result = mCmntyInterface.bindDevToLable(mBaseDev.getSn(), cuLabelList);

                    // A return of 0 waits for a bind event and returns before the toast line.
                    if (result == 0) {
                        showWaitDialog();
                        return;
                    } else {
                        toast = ThemeManager.getString(R.string.bsvw_comm_fail);
                    }
                } else {
                    toast = getString(R.string.cmty_label_select_one);
                }
                AlertToast.showAlert(toast);

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mAddLabel = (BaseButton) findViewById(R.id.btn_cmty_config_pick_label);
        // The add button is optional in the layout; without it, labels can only be picked.
        if(mAddLabel != null) {
            mAddLabel.setStyle(2);
            mAddLabel.setShape(3);
            mAddLabel.setImageRid(R.drawable.bsvw_comm_add);
            mAddLabel.setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_7, 0x66000000));
            mAddLabel.setImgFiltColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_title, 0xffffffff));
            setOnClickListener(mAddLabel);
        }

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(getContext());
        flowLayoutManager.setGrivity(1);
        this.setLayoutManager(flowLayoutManager);
        this.setAdapter(SimpleAdapterHelper.recyclerAdapter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // initDatas reloads the labels so the new one appears. For example, with label_id 12 the
        // label whose id is 12 becomes selected; if none matches, the earlier selection stays.
        if(requestCode == REQUEST_CODE_CREATE_LABEL && resultCode == Activity.RESULT_OK) {
            if(initDatas()) {
                if(data != null && data.hasExtra("label_id")) {
                    int labelId = data.getIntExtra("label_id", 0);
                    for(ClibCmntyLabel label : mLabelList) {
                        if(label.getId() == labelId) {
                            mCurCmntyLabel = label;
                            break;
                        }
                    }
                }
                refreshPageUi();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        setResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Kit events are not delivered while paused; onCompatResume re-registers with the same
        // arguments as showWaitDialog, but only while the wait dialog exists.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (mDialogFragment != null) {
            ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int id, int arg) {
        UiUtils.Dev.logKitEvent(this, eventId, id, arg);
        switch (eventId) {
            case KIT_EVENT_LABEL_BIND_SUCCESS: {
                showAlert(ThemeManager.getString(R.string.cmty_label_edit_success));
                dismissDialog();
                // Success returns OK with no data to the caller that started this page for a
                // result.
                setResult(Activity.RESULT_OK, null);
                finish();
                break;
            }
            case KIT_EVENT_LABEL_BIND_FAIL: {
                showAlert(ThemeManager.getString(R.string.cmty_label_edit_fail));
                dismissDialog();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Items are rebuilt on every refresh, and selection compares ids rather than object
        // references, so a label reloaded by initDatas still shows as selected.
        List<CmtyLabelSelectItemData> list = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mLabelList)) {
            for(ClibCmntyLabel label : mLabelList) {
                CmtyLabelSelectItemData labelItemData = new CmtyLabelSelectItemData();
                labelItemData.mLabelName = label.getName();
                labelItemData.mLabelId = label.getId();
                labelItemData.isSelected = (mCurCmntyLabel != null) && (mCurCmntyLabel.getId() == label.getId());
                // The label object rides in extraObj so the click handler can take it back without
                // searching the list.
                labelItemData.extraObj = label;
                labelItemData.mItemClickListener = mItemClickListener;
                list.add(labelItemData);
            }
        }
        this.updateListDatas(list);
    }

    private IItemClickListener<CmtyLabelSelectItemData> mItemClickListener = new IItemClickListener<CmtyLabelSelectItemData>() {

        @Override
        public void onItemClick(View view, CmtyLabelSelectItemData data) {
            // The instanceof check guards the cast; a tap only changes the selection and redraws,
            // and binding waits for the complete button.
            if (data.extraObj instanceof ClibCmntyLabel) {
                mCurCmntyLabel = (ClibCmntyLabel) data.extraObj;
                refreshPageUi();
            }
        }
    };

    /**
     * The null check makes repeat calls do nothing, so a dismissal after a success or failure
     * unregisters only once.
     */
    public void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            ShareData.sKitEventDispatcher.unRegisterEvent(this);
            mDialogFragment = null;
        }
    }

    private void showWaitDialog() {
        if (mDialogFragment != null) {
            dismissDialog();
        }
        // This dialog's dismiss callback also unregisters the handler, and touch cancel is
        // disabled on it.
        mDialogFragment = DialogFactory.buildLoadingDialog(ThemeManager.getString(R.string.cmty_label_edit_loading_tip), new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment f, boolean isPositive) {
                super.onDismiss(f, isPositive);
                ShareData.sKitEventDispatcher.unRegisterEvent(CmtyPickLabelFragment.this);
            }
        });
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.setTouchCancelEnable(false);
        // Registration happens before show, so an event raised during display is not missed.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
        mDialogFragment.show(this);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_pick_labal_layout);
    }

}
