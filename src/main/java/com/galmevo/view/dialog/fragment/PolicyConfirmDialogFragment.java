package com.galmevo.view.dialog.fragment;

import android.support.annotation.StringRes;
import android.view.Gravity;

import com.galmevo.base.R;

/**
 * Asks the user to agree to the privacy policy before going on. It cannot be cancelled by the
 * back key or a touch outside: the caller sets what agree and disagree do through
 * setPositiveMsg and setNegativeMsg.
 */
public class PolicyConfirmDialogFragment extends MsgDialogFragment {

    /**
     * @param titleRid 标题描述文本资源id
     * @param tipsRid  提示文本内容资源id
     */
    public static PolicyConfirmDialogFragment buildPolicyConfirmDialog(@StringRes int titleRid,
                                                                       @StringRes int tipsRid) {
        PolicyConfirmDialogFragment fragment = new PolicyConfirmDialogFragment();
        fragment.setTitle(titleRid);
        fragment.setMsgContent(tipsRid);
        fragment.setMsgGravity(Gravity.START);
        fragment.setCancelable(false);
        fragment.setTouchCancelEnable(false);
        fragment.setNegativeMsg(R.string.bsvw_dlg_policy_disagree);
        fragment.setPositiveMsg(R.string.bsvw_dlg_policy_agree, null);
        return fragment;
    }
}
