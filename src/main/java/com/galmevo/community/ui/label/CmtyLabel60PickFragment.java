/*
 * Lets the user choose labels for one device and bind the device to them. initDatas loads the
 * device and the full label list, and pre-selects labels that already contain the device's sn.
 * refreshPageUi turns each label into a selectable item, and each click adds the label to
 * mCurCmntyLabels or removes it. Confirming sends mCurCmntyLabels to bindDevToLable; when that
 * returns 0, a wait dialog opens and kit events are handled until 519 (success, page closes with
 * RESULT_OK) or 520 (failure, page stays open). A label created on the pushed modify page is
 * reloaded and added to the selection.
 */
package com.galmevo.community.ui.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import com.galmevo.community.ui.label.data.CmtyLabelStyle60SelectItemDataData;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.PageIndicatorView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CmtyLabel60PickFragment extends BaseListFragment implements KitEventHandler {

    private BaseDev mBaseDev;
    private CmntyInterface mCmntyInterface;

    /**
     * The labels chosen so far, and the list passed to bindDevToLable. Duplicate ids are kept out
     * by isSelected checks. It is created in the constructor, so it is never null.
     */
    private List<ClibCmntyLabel> mCurCmntyLabels;
    /**
     * Every label from the interface, or an empty list when the interface returns null. It is
     * replaced each time initDatas runs.
     */
    private List<ClibCmntyLabel> mLabelList;

    private ImageView mIvLabelAdd;

    /**
     * Makes the pre-selection from the device's sn run only once. Later initDatas calls, after a
     * label is created, keep the user's toggles instead of re-adding labels the device already
     * has.
     */
    private boolean mInitSelected = false;

    private static final int REQUEST_CODE_CREATE_LABEL = 0XF8;

    /**
     * Non-null only while the wait dialog is open. onCompatResume relies on this to decide whether
     * to listen for events again.
     */
    private MsgDialogFragment mDialogFragment = null;

    public static void showThisPage(BaseFragment fragment, Bundle args, int requestCode) {
        SimpleActivity.startFragmentForResult(fragment, CmtyLabel60PickFragment.class, args, requestCode);
    }

    public CmtyLabel60PickFragment() {
        mCurCmntyLabels=new ArrayList<>();
    }


    /**
     * Flips the item's selection and mirrors the change in mCurCmntyLabels. For example, if label
     * id 7 is selected, a click removes the first entry with id 7; a second click adds it back
     * only if no id 7 is present.
     */
    private IItemClickListener<CmtyLabelSelectItemData> mItemClickListener = new IItemClickListener<CmtyLabelSelectItemData>() {
        @Override
        public void onItemClick(View v, CmtyLabelSelectItemData data) {

            if (data.extraObj instanceof ClibCmntyLabel){
                data.isSelected = !data.isSelected;
                data.notifyDataChanged();
                final ClibCmntyLabel label = (ClibCmntyLabel) data.extraObj;
                if (!data.isSelected){
                    for (ClibCmntyLabel cmntyLabel : mCurCmntyLabels) {
                        if (cmntyLabel.getId() == label.getId()){
                            // The break right after remove stops the for-each before it reads the
                            // modified list again, so no ConcurrentModificationException is
                            // thrown.
                            mCurCmntyLabels.remove(cmntyLabel);
                            break;
                        }
                    }
                }else {
                    if (!isSelected(label.getId())){
                        mCurCmntyLabels.add(label);
                    }
                }
            }
        }
    };

    /**
     * Compares int ids, not object identity, so a label object from a freshly reloaded list still
     * counts as selected when its id matches.
     */
    private boolean isSelected(int id){
        for (ClibCmntyLabel cmntyLabel : mCurCmntyLabels) {
            if (cmntyLabel.getId() == id){
                return true;
            }
        }
        return false;
    }


    private void showWaitDialog() {
        /* 预防封包之前的对话框还存在 */
        if (mDialogFragment != null) {
            // Dismissing an older dialog also unregisters this handler; the registration below
            // adds it back for the new dialog.
            dismissDialog();
        }

        /* 创建消息对话框*/
        String msg = ThemeManager.getString(R.string.cmty_label_edit_loading_tip);
        mDialogFragment = DialogFactory.buildLoadingDialog(msg,
                new OnDefaultDialogListener() {

                    @Override
                    public void onDismiss(BaseDialogFragment dialog, boolean stopByUser) {
                        super.onDismiss(dialog, stopByUser);
                        // A dialog closed by any route stops event delivery, so replies are not
                        // handled after the dialog is gone.
                        ShareData.sKitEventDispatcher.unRegisterEvent(CmtyLabel60PickFragment.this);
                    }

                });

        mDialogFragment.setViewHzMode(false);
        // Touching outside cannot close the dialog, so it stays until a reply event or
        // dismissDialog.
        mDialogFragment.setTouchCancelEnable(false);

        // 注册事件通知，收到成功失败再关闭对话框
        ShareData.sKitEventDispatcher.registerEvent(this, 0,
                500,
                699);

        mDialogFragment.show(CmtyLabel60PickFragment.this);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        final int id = view.getId();
        if (id == R.id.iv_add){
            CmtyLabelModifyFragment.showThisPage(CmtyLabel60PickFragment.this, REQUEST_CODE_CREATE_LABEL);
        }else if (id == R.id.bsvw_btn_ok){
            // Three cases follow. With labels selected, it binds. With none selected but labels
            // present, it asks the user to pick one. With no labels at all, it finishes with
            // RESULT_OK without binding.
            if (mCurCmntyLabels!=null&&mCurCmntyLabels.size()>0){
                // Any non-zero return is reported as a failure at once, and no wait dialog or
                // event registration happens.
                if (mCmntyInterface.bindDevToLable(mBaseDev.getSn(), mCurCmntyLabels) == 0){
                    showWaitDialog();
                }else {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }else if(mLabelList.size() != 0){
                String msg = getString(R.string.cmty_label_select_one);
                AlertToast.showAlert(msg);
            }else{
                setResult(Activity.RESULT_OK, null);
                finish();
            }
        }
    }

    /**
     * The null check makes repeated calls harmless. Setting the field to null tells onCompatResume
     * not to register again.
     */
    public void dismissDialog(){
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            ShareData.sKitEventDispatcher.unRegisterEvent(this);
            mDialogFragment = null;
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout60_pick_labal);
    }


    @Override
    protected boolean initDatas() {
        // If no device matches the handle, initDatas returns false and no pre-selection runs.
        mBaseDev = UiShareData.sApiFactory.getDev(getHandle());
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        }

        mLabelList = mCmntyInterface.getLabels();
        if (mLabelList == null) {
            mLabelList= new ArrayList<>(0);
        }

        if (null != mBaseDev && !mInitSelected) {
            mInitSelected = true;
            // 解析以选中的标签信息 设为需要上传的新的标签
            for (ClibCmntyLabel label:mLabelList) {
                // 解析以选中的标签信息
                if (label.containSn(mBaseDev.getSn()) && !isSelected(label.getId())){
                    mCurCmntyLabels.add(label);
                }
            }
        }

        // onActivityResult refreshes the list only when this is true.
        return (null != mBaseDev);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(getString(R.string.cmty_state_select_labal));
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();

        mIvLabelAdd = (ImageView) findViewById(R.id.iv_add);

        if (WuThemeManager.getManager().isDeepColorTheme()){
            mIvLabelAdd.setBackgroundResource(R.drawable.cmty_shape_label_pic_dark);
        }else {
            mIvLabelAdd.setBackgroundResource(R.drawable.cmty_shape_label_pic_light);
        }

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager( getContext());
        flowLayoutManager.setGrivity(Gravity.CENTER_HORIZONTAL);
        setLayoutManager(flowLayoutManager);
        setAdapter(SimpleAdapterHelper.recyclerAdapter());

        // For example, with total 3 and current 2, current + 1 equals total, so the confirm button
        // reads complete; otherwise it keeps the text from the layout.
        int total = mExtra.getInt("total.step");
        int current = mExtra.getInt("current.step");

        PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.bsvw_page_indict);
        pageIndicatorView.setTotalIndic(total);
        pageIndicatorView.setCurrentIndic(current);

        Button btnOk = (Button) findViewById(R.id.bsvw_btn_ok);
        // 进入绑定流程需要修改当前页的按钮名字
        if (current + 1 == total) {
            btnOk.setText(getStringSafely(R.string.common_complete));
        }
        setOnClickListener(mIvLabelAdd,btnOk);

        // An empty label list shows only the add button and the confirm button, never the empty
        // view.
        setEmptyViewVisible(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the label-creation page is handled; cancels and other request
        // codes leave the selection unchanged.
        if (requestCode != REQUEST_CODE_CREATE_LABEL || resultCode != Activity.RESULT_OK){
            return;
        }
        // Reloads labels so the new one appears. The once-only flag keeps this from undoing the
        // user's choices.
        if (initDatas()){
            if (data != null && data.hasExtra("label_id"))
            {
                // For example, if label_id 12 comes back and the reloaded list holds id 12
                // unselected, it is appended. The break ends the scan after the first match, and a
                // missing id selects nothing.
                int labelId = data.getIntExtra("label_id", 0);
                for (ClibCmntyLabel label : mLabelList) {
                    if (label.getId() != labelId){
                        continue;
                    }

                    if (!isSelected(label.getId())){
                        mCurCmntyLabels.add(label);
                    }
                    break;
                }
            }
            refreshPageUi();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The result is set before base handling, so leaving with back reports a cancel.
        setResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Events stop while paused and are registered again on resume while the wait dialog is
        // open. A reply that arrives while paused is lost.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration resumes only while a bind reply is still awaited.
        if (mDialogFragment != null) {
            ShareData.sKitEventDispatcher.registerEvent(this, 0,
                    500,
                    699);
        }
    }


    @Override
    public void onKitEventReceived(int eventId, int handle, int error) {
        // 打印格式化的事件log
        UiUtils.Dev.logKitEvent(this, eventId, handle, error);
        switch (eventId)
        {

            case 519:
                showAlert(ThemeManager.getString(R.string.cmty_label_edit_success));
                // dismissDialog runs before finish, so the handler is unregistered before the page
                // closes.
                dismissDialog();
                setResult(Activity.RESULT_OK, null);
                finish();
                break;
            case 520:
                showAlert(ThemeManager.getString(R.string.cmty_label_edit_fail));
                // The page stays open with its selection intact, so the user can confirm again.
                dismissDialog();
                break;
            default:
                // Other event ids are only logged above.
                break;
        }
    }


    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Rebuilds every item from mLabelList on each call and takes selection from
        // mCurCmntyLabels, so toggles survive a label reload.
        List<CmtyLabelSelectItemData> cmtyLabelSelectItemDataList = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(mLabelList)){
            CmtyLabelSelectItemData itemData;
            for (ClibCmntyLabel label : mLabelList) {
                itemData=new CmtyLabelStyle60SelectItemDataData();
                itemData.mLabelName=label.getName();
                itemData.mLabelId=label.getId();
                itemData.isSelected =isSelected(label.getId());
                itemData.extraObj=label;
                itemData.mItemClickListener=mItemClickListener;
                cmtyLabelSelectItemDataList.add(itemData);
            }
        }
        updateListDatas(cmtyLabelSelectItemDataList);

        setEmptyViewVisible(false);
    }

}
