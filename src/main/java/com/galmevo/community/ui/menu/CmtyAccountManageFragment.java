/*
 * Builds the account management list from the user interface on the shared API factory. initDatas
 * fails when the factory is not a CmntyApiFactory or yields no interface, and refreshPageUi
 * rebuilds every row from current values each time it runs. A weak user gets only log-in and
 * register rows; any other user gets name, nickname, email, phone, password and switch-account
 * rows and a logout button. Rows with a click listener show an arrow, and the others are read
 * only.
 */
package com.galmevo.community.ui.menu;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.PrivProvider;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.login60.CmtyModifyPwd60Fragment;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleBtnData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理页: the logged-in account with its email, phone and password, switching account and
 * logging out. The anonymous (weak) user is offered log-in and register instead.
 */
public class CmtyAccountManageFragment extends BaseListFragment {
    /**
     * Set by initDatas; refreshPageUi and doLogout call it without a null check, so they rely on
     * initDatas having returned true.
     */
    private CmntyUserInterface mUserInterface;

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }
        return mUserInterface != null;
    }

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.cmty_account_manage));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> items = new ArrayList<>();
        // The weak-user branch pushes its two rows and returns, so none of the account rows below
        // are added.
        if (mUserInterface.isWeakUser()) {
            items.add(buildRow(R.string.cmty_login, null, new IItemClickListener<SimpleNextData>() {
                @Override
                public void onItemClick(View v, SimpleNextData data) {
                    UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, CmtyLoginFragment.FLAG_INPUT_NORMAL);
                }
            }));
            items.add(buildRow(R.string.cmty_register, null, new IItemClickListener<SimpleNextData>() {
                @Override
                public void onItemClick(View v, SimpleNextData data) {
                    UiShareData.sCmpgManager.gotoRegisterPage(getContext(), new Bundle());
                }
            }));
            updateListDatas(items);
            return;
        }

        // A null listener leaves these two rows without an arrow or a click action.
        items.add(buildRow(R.string.cmty_account_name,
                CmtyMenuUtils.formatUserName(mUserInterface.getUserName()), null));
        items.add(buildRow(R.string.cmty_nick_name, mUserInterface.getUserNickName(), null));

        final String email = UiShareData.sPrivProvider.getBoundEmail();
        // Computed once per refresh and captured by the click handler, so the page it opens gets
        // the state shown when the row was built; an empty email shows the unbound text and passes
        // KEY_EMAIL_UNBOUND true.
        final boolean unbound = SysUtils.Text.isEmpty(email);
        items.add(buildRow(R.string.cmty_email, unbound ? getStringSafely(R.string.cmty_unbind_email) : email,
                new IItemClickListener<SimpleNextData>() {
                    @Override
                    public void onItemClick(View v, SimpleNextData data) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(PrivProvider.KEY_EMAIL_UNBOUND, unbound);
                        // This row passes false for KEY_EMAIL_CHANGE in every case.
                        bundle.putBoolean(PrivProvider.KEY_EMAIL_CHANGE, false);
                        UiShareData.sPrivProvider.gotoEmailManagePage(CmtyAccountManageFragment.this, bundle);
                    }
                }));
        items.add(buildRow(R.string.cmty_modify_phone, UiShareData.sPrivProvider.getUserPhoneNum(),
                new IItemClickListener<SimpleNextData>() {
                    @Override
                    public void onItemClick(View v, SimpleNextData data) {
                        UiShareData.sPrivProvider.gotoModifyPhonePage(CmtyAccountManageFragment.this, new Bundle());
                    }
                }));
        items.add(buildRow(R.string.cmty_modify_pwd, null, new IItemClickListener<SimpleNextData>() {
            @Override
            public void onItemClick(View v, SimpleNextData data) {
                // The 6.0 password page opens when the theme reports the new UI; otherwise the
                // older page opens.
                SimpleActivity.startFragment(getContext(), UiShareData.sThemeManager.isShowNewUI()
                        ? CmtyModifyPwd60Fragment.class : CmtyModifyPwdFragment.class);
            }
        }));
        items.add(buildRow(R.string.cmty_switch_account, null, new IItemClickListener<SimpleNextData>() {
            @Override
            public void onItemClick(View v, SimpleNextData data) {
                // Uses FLAG_SWITCH_USER, whereas log-in from the weak-user row uses
                // FLAG_INPUT_NORMAL and logout uses FLAG_INPUT_PWD.
                UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, CmtyLoginFragment.FLAG_SWITCH_USER);
            }
        }));

        SimpleBtnData logout = new SimpleBtnData();
        logout.title = getStringSafely(R.string.cmty_logout);
        logout.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogout();
            }
        };
        items.add(logout);
        updateListDatas(items);
    }

    /**
     * Logs the user out; the login page then opens with the name filled in, and every other page
     * closes.
     */
    private void doLogout() {
        // Any non-zero result is treated as failure: a toast shows, and the local email and open
        // pages stay as they are.
        if (mUserInterface.logoutUser(mUserInterface.getUserName()) != 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        // The local email is cleared only after a successful logout, before the login page starts.
        UiShareData.sPrivProvider.cleanLocalEmail();
        UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, CmtyLoginFragment.FLAG_INPUT_PWD);
        ActivityManager.getInstance().finishAllActivity();
    }

    private SimpleNextData buildRow(int titleRid, String desc, IItemClickListener<SimpleNextData> listener) {
        SimpleNextData row = new SimpleNextData();
        row.title = getStringSafely(titleRid);
        row.rightDesc = desc;
        // The arrow appears exactly when the row has a click listener.
        row.showArrow = listener != null;
        row.mItemClickListener = listener;
        return row;
    }
}
