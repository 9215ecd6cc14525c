/*
 * Lists every key of a panel with its display name and the number of linkage rules bound to it.
 * refreshPageUi fetches the bind info for all keys in one call, using the master gateway's serial
 * and the panel's serial, then builds one row per key. Tapping a row opens the rule chooser with
 * that key's current rule ids. It names ScpnT10NameFragment as the next page, whose parent
 * ScpnCpNameFragment binds the chosen rules and names the key.
 */
package com.galmevo.scpn.ui.t10;

import android.content.Context;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑面板按键：每个按键一行（名字和绑定的规则数），点击后重新选规则并命名
 */
public class ScpnT10EditKeyNewFragment extends BaseListFragment {
    private ScpnCpSlave mSlave;

    /**
     * Only the handle is passed, because the page covers all keys.
     */
    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, ScpnT10EditKeyNewFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof ScpnCpSlave) {
            mSlave = (ScpnCpSlave) dev;
        }
        return mSlave != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.scpn_t10_edit_title));
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        int keyCount = mSlave.getKeyCount();
        McbGwDev master = mSlave.getMaster();
        // A missing master gives gateway serial 0.
        List<LnkgRuleBindInfo> infos = LnkgRuleBindInfo.getKeyBindInfos(master != null ? master.getSn() : 0,
                mSlave.getSn(), keyCount, true);
        List<BaseHolderData> items = new ArrayList<>();
        for (byte keyId = 1; keyId <= keyCount; keyId++) {
            // Final copies let each row's listener keep its own key id and rule ids.
            final byte id = keyId;
            // Entries are read by position, keyId - 1. A null list, or one shorter than the key
            // count, gives an empty rule list, and the row then shows 0 bound. With 4 keys and 3
            // entries, key 4 shows 0.
            final ArrayList<Integer> ruleIds = infos != null && keyId - 1 < infos.size()
                    ? infos.get(keyId - 1).getBindRuleIds() : new ArrayList<Integer>();
            String name = mSlave.getKeyName(keyId);
            SimpleNextData data = new SimpleNextData();
            // An empty custom name falls back to the panel's local default name.
            data.title = SysUtils.Text.isEmpty(name) ? mSlave.getLocalDefaultKeyName(keyId) : name;
            data.desc = getStringSafely(R.string.scpn_t10_edit_bound_count, ruleIds.size());
            data.mItemClickListener = new IItemClickListener<SimpleNextData>() {
                @Override
                public void onItemClick(View view, SimpleNextData d) {
                    // The rule ids passed here are the ones captured when the list was built; they
                    // are not read again at click time.
                    LnkgRuleBindInfo.gotoRuleChosePage(ScpnT10EditKeyNewFragment.this, mHandle, id, ruleIds,
                            ScpnT10NameFragment.class.getName());
                }
            };
            items.add(data);
        }
        updateListDatas(items);
    }
}
