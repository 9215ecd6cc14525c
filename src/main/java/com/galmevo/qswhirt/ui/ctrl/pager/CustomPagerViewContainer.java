/*
 * Shows the device's user-defined remote keys as a four-column grid. Learnt keys come first, then
 * unlearnt ones, then a fixed add button, which is left out in learn mode. refreshPageUi loads the
 * device for mHandle through updateData, rebuilds the holder list and hands it to the adapter. It
 * runs at view init, on every kit event received and on restore. Event registration is paired with
 * attachTo/detachFrom and with onSavePageStatus/onRestorePageStatus. A click on a key either opens
 * the learn page or goes to onExtKeyClick; a click on the add button opens the naming page unless
 * the device already has 8 keys.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.KeyLearnIrtFragment;
import com.galmevo.qswhirt.ui.holder.ExtKeyData;
import com.galmevo.qswhirt.ui.holder.ExtraButtonData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleSpaceDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

public class CustomPagerViewContainer extends BasePagerViewContainer implements IItemClickListener, KitEventHandler {
    private QswIrtDev mDev;
    private ClibQswIrt mIrt;
    private RecyclerView mRvList;
    private BaseRecyclerAdapter mAdapter;
    private ExtraButtonData mFixAddKey; // 添加按钮
    private List<ClibQswIrtExtKey> mLastExtKeys;

    @Override
    public byte getCategoryId() {
        return -1;
    }

    @Override
    public boolean isSupportLearnKey() {
        // Loads the data on first use. The result is false when the device for mHandle is not a
        // QswIrtDev, since mLastExtKeys then stays null, and also when the key list is empty.
        if(mLastExtKeys == null) {
            updateData();
        }
        return mLastExtKeys != null && mLastExtKeys.size() > 0;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_diy);
    }

    @Override
    public boolean isSupportExtKey() {
        return false;
    }

    @Override
    public boolean isSupportReplace() {
        return false;
    }

    // DIY不需要显示任何已匹配数字
    @Override
    public String getLearnKeyName(byte keyValue) {
        return "";
    }

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_diy;
    }

    @Override
    void initView() {
        mRvList = (RecyclerView) findViewById(R.id.qsw_recycler);
        SimpleSpaceDecoration spaceDecoration = new SimpleSpaceDecoration(
                ThemeManager.getDpDimens(R.dimen.wfir_rv_item_padding));
        mAdapter = SimpleAdapterHelper.recyclerAdapter();
        // The column count 4 appears here and in SimpleGridSpan; the span lookup works out item
        // widths against the same count, so both must change together.
        GridLayoutManager layoutManager = new GridLayoutManager(mRvList.getContext(), 4);
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(mAdapter, 4));

        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(spaceDecoration);
        mRvList.setAdapter(mAdapter);
        mRvList.setItemAnimator(null); // 禁用动画

        // Built once and appended on every refresh, so the add cell keeps the same holder; this
        // container is its click listener.
        mFixAddKey = ExtraButtonData.buildFixAddKeyData(this);
        refreshPageUi();
    }

    @Override
    public View attachTo(ViewGroup container) {
        View itemRoot = super.attachTo(container);
        // 注册事件监听
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        return itemRoot;
    }

    @Override
    public void detachFrom(ViewGroup container) {
        super.detachFrom(container);
        // 解除事件监听
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int param) {
        // Event id, handle and param are ignored: any delivered event triggers a full reload and
        // rebuild.
        refreshPageUi();
    }

    @Override
    public void onSavePageStatus() {
        super.onSavePageStatus();
        // 解除事件监听
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onRestorePageStatus() {
        super.onRestorePageStatus();
        // Without a root view, nothing is re-registered or refreshed.
        if(itemRoot != null) {
            // 注册事件监听
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
            refreshPageUi();
        }
    }

    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        // Click feedback is given before routing, for keys and the add button alike.
        CommSoundHelper.getInstance().playVibrator();
        if(holderData.mOriData instanceof ClibQswIrtExtKey) { // 说明是扩展按键
            ClibQswIrtExtKey extKey = (ClibQswIrtExtKey) holderData.mOriData;
            if(handleLearnAction(extKey)) return;

            // 非学习状态点击已学按键, 交给 onExtKeyClick 处理
            onExtKeyClick(holderData);
        }else {
            // 说明是 添加 按钮
            if(mDev == null || mDev.getAllRmtKey(getDid()).size() >= 8) {
                AlertToast.showAlert(ThemeManager.getString(R.string.wfir_key_add_overflow_remind));
                return;
            }
            // Opens the naming page in create mode for this device and remote, with key id 0
            // because the key does not exist yet.
            IrtNameFragment.showThisPage(view.getContext(), IrtNameFragment.buildBundle(
                    IrtNameFragment.ACTION_CREATE_KEY, mHandle, getDid(), (byte) 0));
        }
    }


    /**
     * 根据是否处在学习状态,判断是进入学习页面, 还是开始在当前位置学习
     * @return true:表示已处理学习事件
     */
    private boolean handleLearnAction(ClibQswIrtExtKey extKey) {
        // 处于学习状态或按键尚未学会时, 进入学习页面
        if(isActionLearn() || !extKey.mHasLearnt) {
            // Either condition routes here. An unlearnt key always goes to learning, while a
            // learnt key goes there only in learn mode.
            KeyLearnIrtFragment.showThisPage(getContext(), mHandle, getDid(), extKey.getKeyId(), true);
            return true;
        }
        return false;
    }

    private void refreshPageUi() {
        // When the device or the remote cannot be found, the adapter keeps its previous list.
        if (!updateData()) {
            return;
        }

        List<BaseHolderData> addList = new ArrayList<>();
        // A true result from updateData guarantees mIrt, but mLastExtKeys can still be null.
        if (mIrt != null && mLastExtKeys != null) {
            List<BaseHolderData> learntCells = new ArrayList<>();
            List<BaseHolderData> unlernCells = new ArrayList<>();
            // Learnt keys become named ExtraButtonData cells and unlearnt keys become ExtKeyData
            // cells. Both keep the key in mOriData, so the instanceof check in onItemClick routes
            // them. For keys A (learnt), B (unlearnt) and C (learnt), the order is A, C, B, then
            // the add button.
            for (ClibQswIrtExtKey key : mLastExtKeys) {
                if (key.mHasLearnt) {
                    ExtraButtonData buttonData = new ExtraButtonData();
                    buttonData.mDesc = key.getName();
                    buttonData.mItemClick = this;
                    buttonData.mOriData = key;
                    learntCells.add(buttonData);
                } else {
                    ExtKeyData data = new ExtKeyData(key);
                    data.mItemClickListener = this;
                    data.mOriData = key;
                    unlernCells.add(data);
                }
            }
            addList.addAll(learntCells);
            addList.addAll(unlernCells);
        }

        // 学习菜单不显示添加按钮
        if (!isActionLearn()) {
            // Added last so the add cell always sits after every key.
            addList.add(mFixAddKey);
        }
        // 更新UI
        mAdapter.updateAndNotifyData(addList);
    }

    private boolean updateData() {
        // The fields are replaced only for a QswIrtDev. Otherwise the values from the previous
        // call remain, and the return value reflects them.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if(baseDev instanceof QswIrtDev) {
            mDev = (QswIrtDev) baseDev;
            mIrt = mDev.findIrtById(getDid());
            mLastExtKeys = mDev.getAllRmtKey(getDid());
        }
        return mDev != null && mIrt != null;
    }

    @Override
    void setViewToMatchStat() {
        // DIY 没有该操作
    }
}
