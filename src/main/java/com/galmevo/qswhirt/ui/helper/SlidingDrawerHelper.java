/*
 * Runs the sliding drawer of extra keys under the IR remote pages, filling a four-column grid from
 * the current pager container and the device's remote keys. The list is rebuilt only while the
 * drawer is open: opening fills the grid and registers for kit events on the fragment's handle,
 * each event rebuilds it, and closing unregisters. setTypeContainer must supply a container before
 * anything shows, because updateData reports failure without one. Taps on keys may open the
 * key-learn page or go to the container, and the fixed add item opens the naming page for a new
 * key.
 */
package com.galmevo.qswhirt.ui.helper;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.KeyLearnIrtFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.qswhirt.ui.ctrl.pager.BasePagerViewContainer;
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

import hollowsoft.slidingdrawer.OnDrawerCloseListener;
import hollowsoft.slidingdrawer.OnDrawerOpenListener;
import hollowsoft.slidingdrawer.SlidingDrawer;

import java.util.ArrayList;
import java.util.List;

public class SlidingDrawerHelper implements IItemClickListener, KitEventHandler,
        OnDrawerCloseListener, OnDrawerOpenListener {
    public static final int DEF_GRID_NUM = 4;
    private SlidingDrawer mSlidDrawer;
    private View mHandleView;
    private ImageView mIvArrow;
    private RecyclerView mRvList;
    private BaseRecyclerAdapter mAdapter;
    private BaseFragment mFragment;
    private int mHandle;
    private BasePagerViewContainer mTypeContainer;
    private int mGlbAction;

    private QswIrtDev mDev;
    private ClibQswIrt mIrt;
    private ExtraButtonData mFixAddKey;
    private List<ClibQswIrtExtKey> mLastExtKeys;
    /**
     * Handles the container's own extra buttons: it vibrates, then passes the item back to the
     * container, skipping the learn checks that onItemClick applies to remote keys.
     */
    private IItemClickListener mCmdExtKeyListener = new IItemClickListener() {
        @Override
        public void onItemClick(View v, BaseHolderData holdData) {
            CommSoundHelper.getInstance().playVibrator();
            if (mTypeContainer != null) {
                mTypeContainer.onExtKeyClick(holdData);
            }
        }
    };

    public SlidingDrawerHelper(BaseFragment fragment) {
        mFragment = fragment;
        mHandle = fragment.getHandle();
        mSlidDrawer = (SlidingDrawer) fragment.findViewById(R.id.wfir_drawer);
        mHandleView = mSlidDrawer.findViewById(R.id.wfir_handle);
        // Empty listeners make the handle and the content clickable, so the drawer absorbs taps on
        // them instead of letting them reach the page beneath.
        mHandleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        mIvArrow = (ImageView) mSlidDrawer.findViewById(R.id.wfir_ic);
        mRvList = (RecyclerView) mSlidDrawer.findViewById(R.id.wfir_rcv_list);
        mSlidDrawer.findViewById(R.id.wfir_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        mSlidDrawer.setOnDrawerCloseListener(this);
        mSlidDrawer.setOnDrawerOpenListener(this);
        mFixAddKey = ExtraButtonData.buildFixAddKeyData(this);
        initRecycler();
    }

    /**
     * Returns true when it opened the learn page, so the caller must not also send the key. The
     * page opens only for containers that support learning, either during GLB_ACTION_LEARN_IRT,
     * where any key is retrained whether learnt or not, or outside it for a key not yet learnt. A
     * learnt key outside learn mode returns false and is sent normally.
     */
    private boolean handleLearnAction(ClibQswIrtExtKey data) {
        if (!mTypeContainer.isSupportLearnKey()) {
            return false;
        }

        // action 2: relearn keys
        if (mGlbAction != QswIrControlFragment.GLB_ACTION_LEARN_IRT) {
            if (data.mHasLearnt) {

                return false;
            }
        }

        KeyLearnIrtFragment.showThisPage(mSlidDrawer.getContext(), mHandle,
                                         mTypeContainer.getDid(), data.getKeyId(), true);
        return true;
    }

    private void initRecycler() {
        SimpleSpaceDecoration space = new SimpleSpaceDecoration(ThemeManager.getDpDimens
                (R.dimen.wfir_rv_item_padding));
        mAdapter = SimpleAdapterHelper.recyclerAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(mFragment.getContext(), DEF_GRID_NUM);
        // SimpleGridSpan receives the adapter and the column count so it can size each item's span
        // within the four columns.
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(mAdapter, DEF_GRID_NUM));
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(space);
        mRvList.setAdapter(mAdapter);
        // With no item animator, replacing the whole list on every refresh does not animate.
        mRvList.setItemAnimator(null);
    }

    private void refreshSlidDrawer() {
        if (mSlidDrawer.isOpened()) {
            updateRecyclerData();
        }
    }

    private boolean updateData() {
        // When the device is not a QswIrtDev or no container is set, mDev, mIrt and mLastExtKeys
        // keep the values from the previous call.
        BaseDev dev = mFragment.getBaseDev();
        if (dev instanceof QswIrtDev && mTypeContainer != null) {
            mDev = (QswIrtDev) dev;
            mIrt = mDev.findIrtById(mTypeContainer.getDid());
            mLastExtKeys = mDev.getAllRmtKey(mTypeContainer.getDid());
        }
        if (mTypeContainer != null) {
            // The container receives mDev even when it is still null because no QswIrtDev has been
            // seen yet.
            mTypeContainer.updateIrtDev(mDev);
        }
        // Returns true only when the device, the IR record and the container are all present, and
        // updateRecyclerData builds no list otherwise.
        if (mDev != null && mIrt != null && mTypeContainer != null) {

            return true;
        }

        return false;
    }

    private void updateRecyclerData() {
        if (!updateData()) {
            return;
        }
        List<BaseHolderData> allDatas = new ArrayList<>();
        if (mIrt != null && mLastExtKeys != null) {
            List<ExtraButtonData> extDatas = new ArrayList<>();
            List<ExtKeyData> extKeyDatas = new ArrayList<>();
            mTypeContainer.buildExtHoldDatas(extDatas, mIrt);
            for (ExtraButtonData tmp : extDatas) {
                tmp.mItemClick = mCmdExtKeyListener;
            }
            // Learnt remote keys join the container's buttons as ExtraButtonData, and unlearnt
            // ones become ExtKeyData added after all buttons. The grid therefore shows container
            // buttons, then learnt keys, then unlearnt keys, and both kinds of key route taps to
            // this class's onItemClick.
            for (ClibQswIrtExtKey tmp : mLastExtKeys) {
                if (tmp.mHasLearnt) {
                    // 已训练的特殊按键
                    ExtraButtonData data = new ExtraButtonData();
                    data.mDesc = tmp.getName();
                    data.mItemClick = this;
                    data.mOriData = tmp;
                    extDatas.add(data);
                } else {
                    // 未训练的特殊按键
                    ExtKeyData data = new ExtKeyData(tmp);
                    data.mItemClickListener = this;
                    data.mOriData = tmp;
                    extKeyDatas.add(data);
                }
            }
            allDatas.addAll(extDatas);
            allDatas.addAll(extKeyDatas);
        }

        // The add item ends the list only when the container supports learning and the global
        // action is GLB_ACTION_NONE, so any other action hides it.
        if (mTypeContainer.isSupportLearnKey()) {
            if (mGlbAction == QswIrControlFragment.GLB_ACTION_NONE) {
                allDatas.add(mFixAddKey);
            }
        }

        mAdapter.updateAndNotifyData(allDatas);
    }

    public void close() {
        mSlidDrawer.close();
    }

    public void onDestroy() {
        // Drops the event registration made in onDrawerOpened, which onDrawerClosed would
        // otherwise remove, in case the fragment goes away while the drawer is open.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDrawerClosed() {
        mIvArrow.setImageResource(R.drawable.wfir_ic_op);
        // The handle is fully transparent while closed, and on open it takes the theme's page
        // background, falling back to white.
        mHandleView.setBackgroundColor(0x00000000);
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDrawerOpened() {
        mIvArrow.setImageResource(R.drawable.wfir_ic_clos);
        mHandleView.setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable
                .CustomTheme_color_bg_page, ThemeManager.getColor(R.color.comm_white)));
        updateRecyclerData();
        // Registration happens only while the drawer is open, so kit events trigger rebuilds only
        // when the grid is visible.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onItemClick(View view, BaseHolderData holdData) {
        if (mTypeContainer == null) {
            return;
        }
        CommSoundHelper.getInstance().playVibrator();
        // Remote key items carry a ClibQswIrtExtKey as mOriData. Anything else reaching this
        // listener, such as the fixed add item, is treated as a request to create a key.
        if (holdData.mOriData instanceof ClibQswIrtExtKey) {
            if (handleLearnAction((ClibQswIrtExtKey) (holdData.mOriData))) {
                return;
            }
            mTypeContainer.onExtKeyClick(holdData);

        } else {
            // A container's did allows at most 8 remote keys. With 7 the name page opens to create
            // the eighth, while with 8 or more, or with no device loaded yet, the overflow alert
            // shows instead.
            if (mDev == null || mDev.getAllRmtKey(mTypeContainer.getDid()).size() >= 8) {
                AlertToast.showAlert(ThemeManager.getString(R.string.wfir_key_add_overflow_remind));
                return;
            }

            IrtNameFragment.showThisPage(view.getContext(), IrtNameFragment.buildBundle(
                    IrtNameFragment.ACTION_CREATE_KEY, mHandle, mTypeContainer.getDid(), (byte) 0));
        }
    }

    @Override
    public void onKitEventReceived(int msgId, int handle, int clibHandle) {
        refreshSlidDrawer();
    }

    /**
     * The action changes which items show and how key taps behave, so an open grid is rebuilt at
     * once, and a closed drawer picks the change up on its next open.
     */
    public void setAction(int type) {
        mGlbAction = type;
        if (mSlidDrawer.isOpened()) {
            refreshSlidDrawer();
        }
    }

    public void setArrowVisible(int visible) {
        mIvArrow.setVisibility(visible);
    }

    public void setTypeContainer(BasePagerViewContainer viewContainer) {
        mTypeContainer = viewContainer;
        if (mSlidDrawer.isOpened()) {
            refreshSlidDrawer();
        }
    }

    public void setVisible(int visibility) {
        mSlidDrawer.setVisibility(visibility);
    }

    /**
     * Decides whether the drawer is worth showing for dev, and containers without extra-key
     * support never qualify. Containers that cannot learn keys are first handed dev, then qualify
     * if they have their own extra keys or the device has at least one remote key for their did.
     * Learning containers qualify unless the action is GLB_ACTION_LEARN_IRT and no remote keys
     * exist.
     */
    public boolean slidingDrawerValid(@NonNull QswIrtDev dev) {
        if (mTypeContainer == null || !mTypeContainer.isSupportExtKey()) {
            return false;
        }

        if (!mTypeContainer.isSupportLearnKey()) {
            mTypeContainer.updateIrtDev(dev);
            if (mTypeContainer.hasExtKey()) {
                return true;
            }
            return dev.getAllRmtKey(mTypeContainer.getDid()).size() > 0;

        } else {
            return mGlbAction != QswIrControlFragment.GLB_ACTION_LEARN_IRT ||
                    dev.getAllRmtKey(mTypeContainer.getDid()).size() > 0;
        }
    }
}
