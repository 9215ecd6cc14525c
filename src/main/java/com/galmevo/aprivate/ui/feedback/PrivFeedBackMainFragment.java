/*
 * Sends a feedback text and an optional contact through the library. showThisPage packs the title,
 * the byte feedback type and the contact hint into arguments; initField and initView read them
 * back. The commit button checks that the text is not empty, sends it, and closes the page only
 * when the mapped result is 0.
 */
package com.galmevo.aprivate.ui.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galmevo.aprivate.PrivateModule;
import com.galmevo.aprivate.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 意见反馈页: the typed opinion and contact are sent through the library.
 */
public class PrivFeedBackMainFragment extends BaseFragment {
    /**
     * Keys for the arguments that showThisPage writes and initField and initView read; the two
     * sides must use the same strings.
     */
    private static final String KEY_TITLE = "k.feedback.title";
    private static final String KEY_TYPE = "k.feedback.type";
    private static final String KEY_CONTACT_HINT = "k.feedback.contact";

    private EditText mEdtContent;
    private EditText mEdtContact;
    private View mBtnCommit;
    /**
     * The feedback type is passed to the library unchanged.
     */
    private byte mType;

    /**
     * @param type        反馈类型, 交给 C 库
     * @param contactHint 联系方式输入框的提示
     */
    public static void showThisPage(Context context, String title, byte type, String contactHint) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putByte(KEY_TYPE, type);
        args.putString(KEY_CONTACT_HINT, contactHint);
        SimpleActivity.startFragment(context, PrivFeedBackMainFragment.class, args);
    }

    @Override
    protected void initField() {
        setTitle(mExtra.getString(KEY_TITLE));
        // Bundle.getByte returns 0 when the key is missing.
        mType = mExtra.getByte(KEY_TYPE);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.priv_fragment_feedback);
    }

    @Override
    protected void initView() {
        mEdtContent = (EditText) findViewById(R.id.priv_edit_feedback_content);
        mEdtContact = (EditText) findViewById(R.id.priv_edit_feedback_contact);
        mBtnCommit = findViewById(R.id.priv_btn_feedback_commit);
        // A missing hint string gives a null hint, which leaves the contact field without hint
        // text.
        mEdtContact.setHint(mExtra.getString(KEY_CONTACT_HINT));
        setOnClickListener(mBtnCommit);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Clicks on any other view do nothing here beyond the base class handling.
        if (v != mBtnCommit) {
            return;
        }
        UiUtils.View.tryHideSoftInput(getContext(), v);
        String content = mEdtContent.getText().toString().trim();
        // Only the content must be non-empty; the contact may be left blank and is still sent.
        if (SysUtils.Text.isEmpty(content)) {
            AlertToast.showAlert(ThemeManager.getString(R.string.priv_feedback_empty));
            return;
        }
        String contact = mEdtContact.getText().toString().trim();
        // Both strings are trimmed before sending; a non-zero mapped result keeps the page and the
        // typed text.
        if (KitRs.clibRsMap(PrivateModule.jniFeedback(mType, content, contact)) != 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        AlertToast.showAlert(ThemeManager.getString(R.string.priv_feedback_ok));
        // The page closes only after the library accepts the feedback.
        finish();
    }
}
