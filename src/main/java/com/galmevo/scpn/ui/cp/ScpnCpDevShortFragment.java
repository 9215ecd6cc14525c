/*
 * Shows the keys of a controller slave that have linkage rules bound, as a grid of shortcut
 * buttons, and runs those rules when a key is tapped. updateDev stores the ScpnCpSlave, rebuilds
 * mHolderDataList through getVaildKeyData and sets mKeyCount from its size; the page is accepted
 * only when at least one bound key exists. createDevChildView and refreshDevPageUi size the grid
 * and its height from those counts, and refreshDevPageUi also hands the list to the adapter. A tap
 * goes through onClickKey to mCommCmdHandler, whose doAction callback leads to sendCmd and
 * onExeRuleCmd.
 */
package com.galmevo.scpn.ui.cp;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.ui.scpn60.shortcut.ScpnT10ShortCtrlKeyData;
import com.galmevo.scpn.ui.t10.ScpnT10NameFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.decoration.GridItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class ScpnCpDevShortFragment extends CmpgDevShortFragment {
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter mBaseRecyclerAdapter;
    private GridItemDecoration mGridItemDecoration;
    private ScpnCpSlave mSlave;
    /**
     * Set in updateDev from the size of mHolderDataList, so it counts only keys that have bound
     * rules.
     */
    private int mKeyCount; // 子设备关联的键值总数

    private List<BaseHolderData> mHolderDataList = new ArrayList<>();

    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {

        @Override
        public void doAction(int opId, boolean noBg, Object objExt) {
            sendCmd(opId, objExt);
        }

        @Override
        public void doRefresh() {
            // Redraws only when the reload succeeds and isPageActive is true.
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    private IItemClickListener<ScpnT10ShortCtrlKeyData> mItemClickListener = new IItemClickListener<ScpnT10ShortCtrlKeyData>() {

        @Override
        public void onItemClick(View view, ScpnT10ShortCtrlKeyData data) {
            onClickKey(data);
        }
    };

    /**
     * Builds one item per key from 1 to keyCount that has at least one bound rule. A first pass
     * counts those keys so that every item is built knowing the total. For example, 4 keys with
     * rules on keys 1 and 3 give validKeyCount 2 and two items.
     */
    private void getVaildKeyData() {
        // Cleared first so that every early return leaves an empty list, which updateDev then
        // reads as zero keys.
        mHolderDataList.clear();
        int keyCount = mSlave.getKeyCount();
        if (keyCount == 0) {
            return;
        }
        long cpSn = 0;
        McbGwDev master = mSlave.getMaster();
        if (master != null) {
            cpSn = master.getSn();
        }
        List<LnkgRuleBindInfo> infos = LnkgRuleBindInfo.getKeyBindInfos(cpSn, mSlave.getSn(), keyCount, true);
        if (infos == null) {
            return;
        }
        int validKeyCount = 0;
        for (byte keyIdx = 1; keyIdx <= keyCount; keyIdx++) {
            LnkgRuleBindInfo info = null;
            // infos may be shorter than keyCount, and keys past its end count as unbound.
            if (keyIdx - 1 < infos.size()) {
                info = infos.get(keyIdx - 1);
            }
            if (info != null) {
                ArrayList<Integer> ruleIds = info.getBindRuleIds();
                if (!SysUtils.Arrays.isEmpty(ruleIds)) {
                    validKeyCount++;
                }
            }
        }
        for (byte keyIdx = 1; keyIdx <= mSlave.getKeyCount(); keyIdx++) {
            ScpnT10ShortCtrlKeyData data = new ScpnT10ShortCtrlKeyData(keyIdx, validKeyCount, mRecyclerView);
            LnkgRuleBindInfo info = null;
            if (keyIdx - 1 < infos.size()) {
                info = infos.get(keyIdx - 1);
            }
            if (info == null) {
                continue;
            }
            data.mBindRuleIds = info.getBindRuleIds();
            data.mBindRuleType = info.getBindType();
            data.mRealKeyName = mSlave.getKeyName(keyIdx);
            // Uses the name stored on the slave and falls back to the local default name when that
            // is empty.
            data.mDesc = !TextUtils.isEmpty(data.mRealKeyName) ?
                    data.mRealKeyName : mSlave.getLocalDefaultKeyName(keyIdx);
            data.mItemClickListener = mItemClickListener;

            if (!SysUtils.Arrays.isEmpty(data.mBindRuleIds)) {
                mHolderDataList.add(data);
            }
        }
    }

    /**
     * Chooses the span count from the item count: 1 to 3 items use that many spans, 0 or fewer and
     * 4 to 6 use 6, 7 and 8 use 12, 9 uses 3, and more than 9 use 1. For example, 5 items give 6
     * spans, and SimpleGridSpan receives the adapter and that count.
     */
    private void initLocRecyclerView(int locSize) {
        int spanCount;
        if (locSize > 0 && locSize <= 3) {
            spanCount = locSize;
        } else {
            if (locSize <= 6) {
                spanCount = 6;
            } else if (locSize <= 8) {
                spanCount = 12;
            } else if (locSize <= 9) {
                spanCount = 3;
            } else {
                spanCount = 1;
            }
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(mBaseRecyclerAdapter, spanCount));
        mRecyclerView.setLayoutManager(layoutManager);
        // 刷新分隔线
        mRecyclerView.removeItemDecoration(mGridItemDecoration);
        // Removing the previous decoration before adding a new one leaves a single decoration on
        // the view, however often this runs.
        mGridItemDecoration = new GridItemDecoration();
        mRecyclerView.addItemDecoration(mGridItemDecoration);
    }

    /** 点击键值 */
    private void onClickKey(ScpnT10ShortCtrlKeyData data) {
        if (!SysUtils.Arrays.isEmpty(data.mBindRuleIds)) {
            // 执行联动
            mCommCmdHandler.onHappened(data.mKeyId, data.mBindRuleIds);
        } else if (!TextUtils.isEmpty(data.mRealKeyName)) {
            // 手机有缓存名称, 暂不进行设置
            AlertToast.showShortAlert(this, getStringSafely(R.string.lnkg_not_bind_rule));
        } else {
            // 无联动 & 无缓存名称, 点击进入绑定联动
            LnkgRuleBindInfo.showBindRuleDialog(this, mHandle, data.mKeyId, null, ScpnT10NameFragment.class.getName());
        }
    }

    /** 执行联动 */
    private void onExeRuleCmd(int keyId, @NonNull List<Integer> ruleIds) {
        mCommSoundHelper.playSound(6);
        int result = LnkgRuleBindInfo.exeRule(ruleIds);
        String keyName = mSlave.getKeyName((byte) keyId);
        if (TextUtils.isEmpty(keyName)) {
            keyName = mSlave.getLocalDefaultKeyName((byte) keyId);
        }
        // exeRule reports success as 0. Any other value adds the failure text on a second line
        // under the key name.
        if (0 != result) {
            showLongMsgTips(keyName + "\n" + getStringSafely(R.string.lnkg_exe_failed));
        } else {
            showLongMsgTips(keyName);
        }
    }

    private void sendCmd(int cmdId, Object objExt) {
        // objExt must be the list of rule ids. Null means there is nothing to run.
        if (objExt == null) {
            return;
        }
        onExeRuleCmd(cmdId, (List<Integer>) objExt);
    }

    @Override
    protected void onInitDataFailed() {
        // Sends the user to the slave's control page before the base class handles the failure.
        // Without a slave, only the base handling runs.
        if (mSlave != null) {
            mSlave.gotoControlPage(this, true);
        }
        super.onInitDataFailed();
    }

    /**
     * 设置RecyclerView高度, 为Wrap_content方案
     * @param dataSize item总数
     */
    private void setRecyclerHeight(int dataSize) {
        // The cast requires the RecyclerView's parent to be a LinearLayout. Heights come in rows
        // of 82dp: 0 items give 0, 1 to 3 items give one row, exactly 9 give three rows (246dp),
        // and every other count gives two rows (164dp).
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        int rvHeight;
        if (dataSize == 0) {
            rvHeight = 0;
        } else if (dataSize <= 3) {
            rvHeight = SysUtils.Dimen.dp2px(82.0f);
        } else if (dataSize == 9) {
            rvHeight = SysUtils.Dimen.dp2px(246.0f);
        } else {
            rvHeight = SysUtils.Dimen.dp2px(164.0f);
        }
        lp.height = rvHeight;
        mRecyclerView.setLayoutParams(lp);
    }

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout devContainer) {
        mRecyclerView = (RecyclerView) View.inflate(getContext(),
                R.layout.scpn_60_shortcut_show, devContainer).findViewById(R.id.scpn_t10_short_ctrl_recycler);
        mBaseRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerView.setAdapter(mBaseRecyclerAdapter);
        // Uses the counts from the last updateDev. Before any update both are 0, which gives 6
        // spans and a height of zero.
        initLocRecyclerView(mKeyCount);
        setRecyclerHeight(mHolderDataList.size());
        return true;
    }

    @Override
    protected void refreshDevPageUi() {
        initLocRecyclerView(mKeyCount);
        setRecyclerHeight(mHolderDataList.size());
        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev baseDev) {
        if (baseDev instanceof ScpnCpSlave) {
            mSlave = (ScpnCpSlave) baseDev;
            getVaildKeyData();
            mKeyCount = mHolderDataList.size();
        }
        // False when no slave is stored, when its data is invalid, or when no key has a bound
        // rule. A device of another type leaves the earlier slave and count in place.
        return mSlave != null && mSlave.checkDataValid() && mKeyCount > 0;
    }

    @Override
    protected boolean onClickChildView(View view) {
        // No child view clicks are handled here; key taps arrive through the adapter's item
        // listener.
        return false;
    }

}
