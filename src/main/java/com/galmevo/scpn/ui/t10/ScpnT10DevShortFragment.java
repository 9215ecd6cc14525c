/*
 * Shortcut card that shows only the scene panel keys with bound linkage rules and runs those rules
 * on tap. updateDev takes the device, rebuilds the filtered key list with getVaildKeyData and uses
 * the list size as mKeyCount. A device with no bound keys therefore reports failure, and
 * onInitDataFailed opens the full control page. createDevChildView and refreshDevPageUi size the
 * grid and its height from that count and list. A tap goes through mCommCmdHandler with the key id
 * as the command type, and sendCmd runs the rules and shows the key name as a tip.
 */
package com.galmevo.scpn.ui.t10;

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
import com.galmevo.scpn.dev.t10.ScpnT10Slave;
import com.galmevo.scpn.ui.scpn60.shortcut.ScpnT10ShortCtrlKeyData;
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

/**
 * 面板钥匙的快捷控制面
 */
public class ScpnT10DevShortFragment extends CmpgDevShortFragment {
    private ScpnT10Slave           mSlave;
    /**
     * Number of keys that have bound rules, not the device's key count; it is set from the
     * filtered list size in updateDev.
     */
    private int                    mKeyCount;
    private BaseRecyclerAdapter    mBaseRecyclerAdapter;
    private RecyclerView           mRecyclerView;
    private GridItemDecoration     mGridItemDecoration;
    private List<BaseHolderData> mHolderDataList = new ArrayList<>();

    /**
     * doAction passes the key id and rule list to sendCmd; doRefresh redraws only if initDatas
     * succeeds and the page is active.
     */
    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int cmdType, boolean isShowLoading, Object cmdObj) {
            sendCmd(cmdType, cmdObj);
        }

        @Override
        public void doRefresh() {
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    // 界面上只保留绑定了规则的按键
    private void getVaildKeyData() {
        // The list stays empty when the device reports no keys or no bind info is returned.
        mHolderDataList.clear();
        int keyCount = mSlave.getKeyCount();
        if(keyCount == 0) return;
        // A gateway serial of 0 is used when the device has no master.
        long hgwSn = 0;
        McbGwDev master = mSlave.getMaster();
        if (master != null) {
            hgwSn = master.getSn();
        }
        List<LnkgRuleBindInfo> lnkgRuleBindInfoList = LnkgRuleBindInfo.getKeyBindInfos(hgwSn, mSlave.getSn(), keyCount, true);
        if (lnkgRuleBindInfoList == null) return;
        // The first pass counts keys whose bind entry has a non-empty rule list, and each item is
        // created with this count instead of the total key count. For example, 6 keys with rules
        // on keys 2 and 5 give a count of 2.
        int validKeyCount = 0;
        for (byte keyId = 1; keyId <= keyCount; keyId++) {
            // 统计绑定了规则的按键数
            if (keyId - 1 < lnkgRuleBindInfoList.size() && lnkgRuleBindInfoList.get(keyId - 1) != null
                    && !SysUtils.Arrays.isEmpty(lnkgRuleBindInfoList.get(keyId - 1).getBindRuleIds())) {
                validKeyCount++;
            }
        }
        // The second pass fills in item fields but adds only keys that have rules, so in the
        // example above the list holds keys 2 and 5, in that order.
        for (byte keyId = 1; keyId <= mSlave.getKeyCount(); keyId++) {
            ScpnT10ShortCtrlKeyData scpnKeyData = new ScpnT10ShortCtrlKeyData(keyId, validKeyCount, mRecyclerView);
            // 按钮绑定信息
            if (keyId - 1 < lnkgRuleBindInfoList.size() && lnkgRuleBindInfoList.get(keyId - 1) != null) {
                scpnKeyData.mBindRuleIds = lnkgRuleBindInfoList.get(keyId - 1).getBindRuleIds();
                scpnKeyData.mBindRuleType = lnkgRuleBindInfoList.get(keyId - 1).getBindType();
                // 设备给出的按键名
                scpnKeyData.mRealKeyName = mSlave.getKeyName(keyId);
                // 默认为本地默认的按键名，如果设备给出的按键名非空，则以设备给出的按键名为准
                scpnKeyData.mDesc = !TextUtils.isEmpty(scpnKeyData.mRealKeyName) ? scpnKeyData.mRealKeyName : mSlave.getLocalDefaultKeyName(keyId);
                scpnKeyData.mItemClickListener = mItemClickListener;
                // 只添加绑定了规则的按键
                if (!SysUtils.Arrays.isEmpty(scpnKeyData.mBindRuleIds)) {
                    mHolderDataList.add(scpnKeyData);
                }
            }
        }
    }

    private IItemClickListener<ScpnT10ShortCtrlKeyData> mItemClickListener = new IItemClickListener<ScpnT10ShortCtrlKeyData>() {
        @Override
        public void onItemClick(View view, ScpnT10ShortCtrlKeyData data) {
            onClickKey(data);
        }
    };

    private void initLocRecyclerView(int keyCount) {
        int spanCount;
        // Same span choice as the full control page, except that 9 keys also get 12 spans; for
        // example, 3 keys give 3 spans, 9 give 12 and 10 give 1.
        if (keyCount <= 0 || keyCount > 3) {
            if (keyCount <= 6) {
                spanCount = 6;
            } else if (keyCount <= 8 || keyCount == 9) {
                spanCount = 12;
            } else {
                spanCount = 1;
            }
        } else {
            spanCount = keyCount;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        // 设置为垂直滚动
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // 设置合并
        gridLayoutManager.setSpanSizeLookup(new SimpleGridSpan(mBaseRecyclerAdapter, spanCount));

        mRecyclerView.setLayoutManager(gridLayoutManager);
        // refreshDevPageUi rebuilds the grid on every refresh, so the old decoration is removed
        // before a new one is added.
        mRecyclerView.removeItemDecoration(mGridItemDecoration);
        mGridItemDecoration = new GridItemDecoration();
        mRecyclerView.addItemDecoration(mGridItemDecoration);
    }

    private void onClickKey(ScpnT10ShortCtrlKeyData data) {
        if (!SysUtils.Arrays.isEmpty(data.mBindRuleIds)) {
            // 该按钮绑定有场景，按场景发送执行场景命令
            mCommCmdHandler.onHappened(data.mKeyId, data.mBindRuleIds);
        } else if (!TextUtils.isEmpty(data.mRealKeyName)) {
            //按键没有场景但是已经有名称时弹出提示框
            AlertToast.showShortAlert(this, getStringSafely(R.string.lnkg_not_bind_rule));
        } else {
            // 该按钮没有绑定场景，并且名字为空，进入绑定场景页面
            LnkgRuleBindInfo.showBindRuleDialog(this, mHandle, data.mKeyId, null, ScpnT10NameFragment.class.getName());
        }
    }

    private void onExeRuleCmd(int keyId, @NonNull List<Integer> ruleIds) {
        mCommSoundHelper.playSound(6);
        int result = LnkgRuleBindInfo.exeRule(ruleIds);
        // The tip uses the device's key name, or the local default name when that is empty; a
        // nonzero exeRule result adds a failure line below the name.
        String keyName = mSlave.getKeyName((byte) keyId);
        if (TextUtils.isEmpty(keyName)) {
            keyName = mSlave.getLocalDefaultKeyName((byte) keyId);
        }
        if (result != 0) {
            showLongMsgTips(keyName + "\n" + getStringSafely(R.string.lnkg_exe_failed));
        } else {
            showLongMsgTips(keyName);
        }
    }

    private void sendCmd(int cmdType, Object cmdObj) {
        // A null rule list is ignored; otherwise cmdType is read as the key id.
        if (null == cmdObj) {
            return;
        }
        onExeRuleCmd(cmdType, (List<Integer>) cmdObj);
    }

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout devContainer) {
        // 添加布局
        View inflate = View.inflate(getContext(), R.layout.scpn_60_shortcut_show, devContainer);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.scpn_t10_short_ctrl_recycler);
        mBaseRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerView.setAdapter(mBaseRecyclerAdapter);
        // The grid and its height follow the count and list held at this point.
        initLocRecyclerView(mKeyCount);
        setRecyclerHeight(mHolderDataList.size());
        return true;
    }

    private void setRecyclerHeight(int holdCount){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // With no items the view collapses to 0; 1 to 3 items use 82 dp and more items use 164 dp,
        // converted to pixels.
        if(holdCount == 0){
            params.height = 0;
        }else if(holdCount <= 3){
            int keyHeight = SysUtils.Dimen.dp2px(82);
            params.height = keyHeight ;
        }else {
            int keyHeight = SysUtils.Dimen.dp2px(164);
            params.height = keyHeight;
        }
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    protected void refreshDevPageUi() {
        // Shows the list built in updateDev, with spans and height following the current count.
        initLocRecyclerView(mKeyCount);
        setRecyclerHeight(mHolderDataList.size());
        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);
    }

    @Override
    protected boolean onClickChildView(View view) {
        return false;
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev nowDev) {
        if (nowDev instanceof ScpnT10Slave) {
            mSlave = (ScpnT10Slave) nowDev;
            getVaildKeyData();
            mKeyCount = mHolderDataList.size();
        }
        // Returns false when no key has bound rules, as well as when the device is missing or its
        // data is invalid.
        return mSlave != null && mSlave.checkDataValid() && mKeyCount > 0 ;
    }

    @Override
    protected void onInitDataFailed() {
        if (mSlave != null) {
            // On failure, opens the full control page when a device has been resolved.
            mSlave.gotoControlPage(this, true);
        }
        super.onInitDataFailed();
    }
}
