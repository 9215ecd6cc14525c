/*
 * Shows a form page for entering a label name and, depending on its launch extras, creates a
 * label, renames an existing one, or passes the name on to a device-selection page. Each launcher
 * packs the extras that initField reads to choose the mode, the title and the button text. Names
 * are checked against a snapshot of the community interface's label list, and duplicates are
 * blocked both as the user types and on submit. A create or edit call whose return code is 0 shows
 * a wait dialog and registers for the success and fail kit events. onKitEventReceived then either
 * finishes the page with the new label id or restores the old name.
 */
package com.galmevo.community.ui.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class CmtyLabelModifyFragment extends BaseFragment implements KitEventHandler {
    private static final String KEY_LABEL_NAME = "lmf.k.label_name";
    private static final String KEY_LABEL_ID = "lmf.k.label_id";
    private static final String KEY_LABEL_JUST_NAME = "lmf.k.label_just_name";
    private static final String KEY_LABEL_JUST_MODIFY = "lmf.k.label_just_modify";
    /**
     * These are the event ids showWaitDialog registers for; the arg of the success event is
     * returned to the caller as "label_id".
     */
    private static final int KIT_EVENT_LABEL_ADD_SUCCESS = 515;
    private static final int KIT_EVENT_LABEL_ADD_FAIL = 516;
    private ClearableLinedEditText mEdtLabelName;
    private Button mBtnNext;
    private CmntyInterface mCmtyInterface;
    private List<ClibCmntyLabel> mLabelList;
    /**
     * A value of 0 means no existing label, and both initField and labelExist treat a non-zero id
     * as editing an existing label.
     */
    private int mLabelId = 0;
    private MsgDialogFragment mDialogFragment;
    /**
     * 是否仅创建标签名字
     */
    private boolean mJustCreateName = false;
    /**
     * Set only when launched to rename; it also picks the edit texts over the create texts for the
     * dialog and toasts.
     */
    private boolean mJustModifyName = false;
    private String mLabelName;
    private TextView mTxtLabelTips;
    /**
     * Holds the shared list object that was renamed before editLabel, plus its previous name, so a
     * fail event can put the name back; it is cleared once restored.
     */
    private ClibCmntyLabel mEditLabel;
    private String mEditOldName;

    /**
     * Create-only entry, started for a result; it puts no id or name, so mLabelId reads 0 and
     * mLabelName reads null.
     */
    public static void showThisPage(@NonNull BaseFragment fragment, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putBoolean(KEY_LABEL_JUST_NAME, true);
        bundle.putInt("bf.k.soft.input", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        SimpleActivity.startFragmentForResult(fragment, CmtyLabelModifyFragment.class,
                bundle, requestCode);
    }

    /**
     * @param modify    true 只有编辑的名字 false可以编辑名字后并进入设备选择页面
     */
    public static void showThisPage(@NonNull BaseFragment fragment, int labelId, String labelName, boolean modify) {
        // Started with startFragment rather than for a result; a non-zero labelId makes the page
        // treat the label as existing.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putString(KEY_LABEL_NAME, labelName);
        bundle.putInt(KEY_LABEL_ID, labelId);
        bundle.putBoolean(KEY_LABEL_JUST_MODIFY, modify);
        bundle.putInt("bf.k.soft.input", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        SimpleActivity.startFragment(fragment.getContext(), CmtyLabelModifyFragment.class,
                bundle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_modify_label);
    }

    @Override
    protected boolean initDatas() {
        // The community interface is only obtained when the shared factory is a CmntyApiFactory,
        // and initDatas returns false without it.
        if(UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmtyInterface = ((CmntyApiFactory)UiShareData.sApiFactory).getCmntyInterface();
        }

        if(mCmtyInterface != null) {
            // Snapshot used for duplicate checks and for the id lookup in prepareModifyLabel; it
            // is not reloaded while the page is open.
            mLabelList = mCmtyInterface.getLabels();
        }

        return mCmtyInterface != null;
    }

    @Override
    protected void initField() {
        // Extras that were not put read back as 0, null or false, which is how the two launchers
        // select different modes.
        mLabelId = mExtra.getInt(KEY_LABEL_ID);
        mLabelName = mExtra.getString(KEY_LABEL_NAME);
        mJustCreateName = mExtra.getBoolean(KEY_LABEL_JUST_NAME);
        mJustModifyName = mExtra.getBoolean(KEY_LABEL_JUST_MODIFY);
        String title = "";
        // For example, showThisPage(f, 7, "Home", false) gives the edit title and a Next button,
        // while the create-only launcher always gives the add title.
        if(!mJustCreateName) {
            if(mJustModifyName)  {
                title = ThemeManager.getString(R.string.bsvw_modify_name);
            } else {
                if (mLabelId != 0) {
                    title = ThemeManager.getString(R.string.cmty_label_edit_title);
                }  else {
                    title = ThemeManager.getString(R.string.cmty_label_add_title);
                }
            }
        } else {
            title = ThemeManager.getString(R.string.cmty_label_add_title);
        }
        mCtrlBarHelper.setTitle(title);
    }

    @Override
    protected void initView() {
        mEdtLabelName = (ClearableLinedEditText)findViewById(R.id.clearable_edittext_edt_input);
        mBtnNext = (Button) findViewById(R.id.btn_label_next);
        mTxtLabelTips = (TextView) findViewById(R.id.txt_label_tips);
        mBtnNext.setEnabled(true);
        // The second argument is true when the current language matches Chinese.
        mEdtLabelName.setMaxLength(24,
                ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH));
        mEdtLabelName.setShowLenLimit(true);
        mEdtLabelName.setLimitInputLength(true);
        mEdtLabelName.setHint(R.string.cmty_label_name_hint);
        mEdtLabelName.setOnTextChangeListener(new ClearableLinedEditText.OnTextChangeListener() {
            @Override
            public void onChanged(String oldText, String newText) {
                // Empty input is checked as if it were the hint text, the same name the click
                // handler submits for empty input.
                String name = newText;
                if(SysUtils.Text.isEmpty(newText)) {
                    name = ThemeManager.getString(R.string.cmty_label_name_hint);
                }

                // The tip updates live; labelExist ignores the page's own original name when
                // editing.
                if(labelExist(name)) {
                    mTxtLabelTips.setVisibility(View.VISIBLE);
                } else {
                    mTxtLabelTips.setVisibility(View.INVISIBLE);
                }
            }
        });

        // stringNotNull covers create-only mode, where no name extra exists.
        mEdtLabelName.setInputText(SysUtils.Text.stringNotNull(mLabelName));
        setOnClickListener(mBtnNext);
        if(mJustCreateName || mJustModifyName) {
            mBtnNext.setText(ThemeManager.getString(R.string.bsvw_comm_ok));
        } else {
            mBtnNext.setText(ThemeManager.getString(R.string.bsvw_comm_next));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result finishes this page.
        if (resultCode == Activity.RESULT_OK) {
            //下一页面成功返回时，将此页面一起finish掉
            finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reports a cancel so a caller that started this page for a result sees RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED,null);
        return super.onBackPressed();
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        EditText editText = mEdtLabelName.getInputEditView();
        editText.requestFocus();
        UiUtils.View.tryShowSoftInput(this.getContext(), editText, 300);
    }

    @Override
    public void onKitEventReceived(int eventId, int id, int arg) {
        UiUtils.Dev.logKitEvent(this, eventId, id, arg);
        // Events arrive only between showWaitDialog and dismissDialog, which register and
        // unregister this handler.
        switch (eventId) {
            case KIT_EVENT_LABEL_ADD_SUCCESS:
                dismissDialog();
                showAlert(ThemeManager.getString(mJustModifyName?R.string.cmty_label_edit_success:R.string.cmty_label_create_success));
                Intent data = new Intent();
                // CmtyPickLabelFragment reads this id to preselect the newly created label.
                data.putExtra("label_id", arg);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case KIT_EVENT_LABEL_ADD_FAIL:
                dismissDialog();
                // Only an edit sets mEditLabel, so a failed create skips this restore.
                if(mEditLabel != null) {
                    mEditLabel.setName(mEditOldName);
                    mEditLabel = null;
                }
                showAlert(ThemeManager.getString(mJustModifyName?R.string.cmty_label_edit_fail:R.string.cmty_label_create_fail));
                break;
            default:
                break;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnNext) {
            // Submission repeats the live duplicate check, substituting the hint text for an empty
            // name, and then branches on the launch mode.
            String labelName = mEdtLabelName.getInputText();
            if(SysUtils.Text.isEmpty(labelName)) {
                labelName = ThemeManager.getString(R.string.cmty_label_name_hint);
            }
            if(labelExist(labelName)) {
                showAlert(ThemeManager.getString(R.string.cmty_label_exist));
                return;
            }

            UiUtils.View.tryHideSoftInput(getContext(), mEdtLabelName.getInputEditView());

            //只创建名字
            if(mJustCreateName) {
                prepareCreateLabel(labelName);
            } else if(mJustModifyName) {
                prepareModifyLabel(labelName);
            } else {
               //选择设备
                CmtyLabelHelper.showLabelDevSelectPage(this, mLabelId, labelName);
            }
        }
    }

    /**
     * The new label carries only a name; a non-zero return fails at once, while 0 means the
     * outcome will come as a kit event.
     */
    private void prepareCreateLabel(String labelName) {
            ClibCmntyLabel cmntyLabel = new ClibCmntyLabel();
            cmntyLabel.setName(labelName);
            int result = mCmtyInterface.addLabel(cmntyLabel);
            if(result == 0) {
                showWaitDialog();
            } else {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
    }

    private void prepareModifyLabel(String labelName) {
        ClibCmntyLabel addLabel = null;
        // The label is found by id in the snapshot; if none matches, nothing is sent and no
        // message is shown.
        for(ClibCmntyLabel label : mLabelList) {
            if(label.getId() == mLabelId) {
                addLabel = label;
                break;
            }
        }

        if(addLabel != null) {
            mEditLabel = addLabel;
            mEditOldName = addLabel.getName();
            // The name is set on the shared object before the call because editLabel takes the
            // object itself; a non-zero return restores it here, otherwise the fail event does.
            addLabel.setName(labelName);
            int result = mCmtyInterface.editLabel(addLabel);
            if(result == 0) {
                showWaitDialog();
            } else {
                addLabel.setName(mEditOldName);
                mEditLabel = null;
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        }

    }

    /**
     * Editing id 7 named "Home": typing "Home" returns false, so an unchanged name is allowed,
     * while "Office" already in the list returns true. The comparison is exact and case-sensitive.
     */
    private boolean labelExist(String labelName) {
        if(mLabelId != 0 && mLabelName.equals(labelName)) {
           return false;
        }

        for(ClibCmntyLabel label : mLabelList) {
            if(labelName.equals(label.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any earlier dialog is replaced, and both events are registered before the dialog is shown.
     */
    private void showWaitDialog() {
        if(mDialogFragment != null) {
            dismissDialog();
        }
        mDialogFragment = DialogFactory.buildLoadingDialog(ThemeManager.getString(mJustModifyName?R.string.cmty_label_edit_loading_tip:R.string.cmty_label_create_loading_tip), new OnDefaultDialogListener(){
            @Override
            public void onDismiss(BaseDialogFragment f, boolean isPositive) {
                super.onDismiss(f, isPositive);
            }
        });
        mDialogFragment.setViewHzMode(false);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, KIT_EVENT_LABEL_ADD_SUCCESS);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, KIT_EVENT_LABEL_ADD_FAIL);
        mDialogFragment.show(this);
    }

    /**
     * The null check makes repeat calls do nothing, so only the first dismissal unregisters the
     * handler.
     */
    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            ShareData.sKitEventDispatcher.unRegisterEvent(this);
            mDialogFragment = null;
        }
    }
}
