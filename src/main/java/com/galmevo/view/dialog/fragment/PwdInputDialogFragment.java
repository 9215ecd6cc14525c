/*
 * Six-digit numeric PIN entry built on the text input dialog. The constructor fixes a number-only,
 * masked input type and a six-character limit before the view exists. The checks below read the
 * typed text to decide whether entry is complete.
 */
package com.galmevo.view.dialog.fragment;

import android.text.InputType;

/**
 * 数字密码输入对话框：输入满{@link #PWD_LENGTH}位数字即为输入完成。
 */
public class PwdInputDialogFragment extends TextInputDialogFragment {

    /** 密码的位数 */
    private static final int PWD_LENGTH = 6;

    public PwdInputDialogFragment() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setTextMaxLength(PWD_LENGTH);
    }

    /**
     * @param title 标题
     */
    static PwdInputDialogFragment newInstance(String title) {
        PwdInputDialogFragment fragment = new PwdInputDialogFragment();
        fragment.setArguments(buildArguments(title, null));
        return fragment;
    }

    /**
     * @return 是否已输入满位数
     */
    public boolean isInputFinished() {
        String pwd = getCurrentValue();
        return pwd != null && pwd.length() == PWD_LENGTH;
    }

    /**
     * @return 输入的密码数字；未输入完成时为0
     */
    public int getPasswordNumber() {
        // Leading zeros are lost in the number, so "012345" gives 12345.
        return isInputFinished() ? Integer.parseInt(getCurrentValue()) : 0;
    }
}
