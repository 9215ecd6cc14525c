/*
 * Edits the name of each road of one switch panel. initView builds one input row per road from the
 * current names, and refreshPageUi only republishes that list. The Complete button writes the
 * changed names road by road through setName and then closes the page.
 */
package com.galmevo.switchpanel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleKeyRenameData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关面板各路重命名：每路一个输入框，点完成时写入各路名字
 */
public class SwitchPanelRenameFragment extends BaseListFragment {
    private SwitchPanelSlave mSlave;
    private List<SimpleKeyRenameData> mHolderDataList = new ArrayList<>();

    public static void showThisPage(Context context, int handle) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, SwitchPanelRenameFragment.class, args);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof SwitchPanelSlave) {
            mSlave = (SwitchPanelSlave) dev;
        }
        return mSlave != null;
    }

    @Override
    protected void initField() {
        // Keeps the keyboard hidden when the page opens and resizes the layout when the keyboard
        // shows, so the lower inputs stay reachable.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.bsvw_comm_rename));
        setItemDecoration(new SimpleItemDecoration(getContext()));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickComplete();
            }
        });
        // 各路名字只在打开页面时取一次，编辑中的内容不被刷新覆盖
        mHolderDataList.clear();
        for (byte i = 0; i < mSlave.getLineNum(); i++) {
            // The row ID is the road index, and onClickComplete uses it to target setName.
            SimpleKeyRenameData data = new SimpleKeyRenameData(i, R.drawable.swpn_dev_ic, mSlave.getRoadName(i));
            // The hint shows the 1-based road number, so road 0 hints with 1.
            data.mHintText = getStringSafely(R.string.swpn_rename_hint, String.valueOf(i + 1));
            mHolderDataList.add(data);
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        updateListDatas(mHolderDataList);
    }

    private void onClickComplete() {
        // Without admin permission it returns without writing anything or closing the page.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        for (SimpleKeyRenameData data : mHolderDataList) {
            // Example: "  Lamp " becomes "Lamp". Blank input, or a name equal to the current one,
            // sends nothing, so clearing a field never deletes a name. setName results are not
            // checked, and the page closes regardless.
            String name = data.mOutputText == null ? null : data.mOutputText.trim();
            if (!SysUtils.Text.isEmpty(name) && !name.equals(mSlave.getRoadName(data.mId))) {
                mSlave.setName(data.mId, name);
            }
        }
        finish();
    }
}
