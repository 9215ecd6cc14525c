/*
 * Shows the infrared remotes stored on a QswIrtDev device as swipeable control pages, with a
 * channel list and title-bar menus for editing, replacing, key learning and deleting remotes.
 * initDatas loads the device and its remotes into mIrts, and initView binds the views. Each
 * refreshPageUi rebuilds the page containers from mIrts, can restore the remote last saved for the
 * device, then redraws the spinner, drawer, title buttons and channel list. mCurDevIrt is the
 * shared current remote that the menus, dialogs and channel calls act on. Kit events registered on
 * resume drive refreshes, and pause saves the current remote's did for switchToLastDid to read
 * back.
 */
package com.galmevo.qswhirt.ui.ctrl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.theme.QswIrtThemeProvider;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.KeyEditFragment;
import com.galmevo.qswhirt.ui.comm.TypeSelectFragment;
import com.galmevo.qswhirt.ui.ctrl.pager.BasePagerViewContainer;
import com.galmevo.qswhirt.ui.ctrl.pager.PagerViewContainerFactory;
import com.galmevo.qswhirt.ui.ctrl.pager.PanelPagerAdapter;
import com.galmevo.qswhirt.ui.helper.QswIrtStoreHelper;
import com.galmevo.qswhirt.ui.helper.SlidingDrawerHelper;
import com.galmevo.qswhirt.ui.holder.ChannelItemHolderData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleRecyclerView;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.view.widget.ScrollViewPager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibIrtChannelItem;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements KitEventHandler so the shared event dispatcher can deliver the device events
 * registered in onCompatResume to onKitEventReceived.
 */
public class QswIrControlFragment extends BaseFragment implements KitEventHandler {
    /** 无全局操作 */
    public static final int GLB_ACTION_NONE = 0;
    /** 全局操作 - 匹配 */
    public static final int GLB_ACTION_MATCH_IRT        = 1;
    /** 全局操作 - 学习 */
    public static final int GLB_ACTION_LEARN_IRT        = 2;


    /**
     * The two tab buttons switch between remote panel mode and channel list mode; the active one
     * gets the main color and the themed background, the other a gray color and no background.
     */
    private Button mBtnActionRemoter;
    private Button mBtnActionMenu;

    private TextView mSpinnerTvDesc;
    private View mSpinnerRtView;

    /**
     * Bar holding the two tab buttons; refreshSlidHelper shows it only when channels are supported
     * and the current remote has category 3.
     */
    protected View mViewAction;
    private SimpleRecyclerView mRecycleChannel;
    private ImageView mSpinnerImgDescArrow;
    private ScrollViewPager mSvpView;
    /**
     * Container of the page most recently selected in the pager, set by the page-change listener;
     * the wheel dialog uses it to hide its number view.
     */
    private BasePagerViewContainer mContainer;
    private PanelPagerAdapter mSvpAdapter;

    private ViewGroup mVgEmpty;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;

    private SlidingDrawerHelper mSlidHelper;

    /**
     * Rows shown in channel mode, cleared and rebuilt in place by refrshChannels; the recycler
     * adapter is handed this same list.
     */
    private List<ChannelItemHolderData> mChannelList = new ArrayList<>();
    private BaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Default channel names from a string array; each is appended as a placeholder row unless a
     * row with the same name is already listed.
     */
    private String[] mDefaultChannels;
    /**
     * Bit set describing the swipe menu attached to device channel rows; bit 20 is set in
     * initField, and the swipe listener acts only on menuDirection 20.
     */
    private EnhBitSet mChannelSwipe;
    private QswIrtDev mIrtDev;
    /**
     * Remotes of the device in pager order; page i of mSvpView and wheel position i are both
     * mapped to mIrts.get(i).
     */
    private List<ClibQswIrt> mIrts;
    /**
     * Remote that menus, dialogs, channel control and the drawer act on; null when the device has
     * no remote, which hasNoIrtDev reports.
     */
    private ClibQswIrt mCurDevIrt;
    /**
     * Page containers kept in step with mIrts by updatePageAdapter and reused across refreshes
     * when did and category match, so their page state survives.
     */
    private List<BasePagerViewContainer> mContainerList = new ArrayList<>(0);
    /**
     * Views hidden together in channel mode and shown together in remote mode by
     * setCtrlViewsVisible.
     */
    private List<View> mViewsCtrl = new ArrayList<>();

    /**
     * Did taken from the sn of event 1749; when non-zero, the next updatePageAdapter moves the
     * pager to that remote's page and then resets it to 0.
     */
    private byte mCreatedDid;

    // 控件状态，默认为控制器状态
    private boolean isActionRemoter = true;

    // 频道滑动菜单监听器
    private OnSwipeMenuItemClickListener mSwipeItemListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BaseSwipeHolder baseSwipeHolder, int itemViewPos, int menuDirection, String menuItem) {
            // Closes the swiped row first so it does not stay open after the action.
            baseSwipeHolder.close(true);
            final BaseHolderData holderData = baseSwipeHolder.getBindData();
            // Only menu direction 20, the entry enabled in mChannelSwipe, deletes; the row's
            // mValue identifies which channel items go.
            if (holderData instanceof ChannelItemHolderData && menuDirection == 20) {
                // 删除频道
                ClibIrtChannelData channel = findChannelByDevId();
                if (channel != null && channel.getItems() != null) {
                    List<ClibIrtChannelItem> temp = new ArrayList<>();
                    // Builds a new item array without every item whose value string equals the
                    // row's value, so duplicates of that value go too. Example: values 5, 7, 5
                    // with row value "5" leave only 7.
                    for (ClibIrtChannelItem item : channel.getItems()) {
                        String value = String.valueOf(item.mValue);
                        if (!((ChannelItemHolderData)holderData).mValue.equals(value)) {
                            temp.add(item);
                        }
                    }
                    ClibIrtChannelItem[] copyed = SysUtils.Arrays.toArray(temp);
                    channel.mItems = copyed;
                }
                // Sends the whole edited channel list of the current remote to the device; a
                // non-zero mapped result only shows a failure toast.
                int mapRet = KitRs.clibRsMap(ClibIrtChannelInfo.jniConfigChannelList2Dev(mHandle,
                        JniUtil.toJniClassName(ClibIrtChannelData.class), channel));
                if (mapRet != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        }
    };
    // 频道Item的点击监听器
    private IItemClickListener mChannelItemClicker = new IItemClickListener() {
        @Override
        public void onItemClick(View view, BaseHolderData baseHolderData) {
            if (baseHolderData instanceof ChannelItemHolderData) {
                ChannelItemHolderData data = (ChannelItemHolderData) baseHolderData;
                // Valid rows take mValue from the device item's value, which is parsed as a short
                // here; placeholder rows hold a display string and open the editor instead.
                if (data.mVaild) {
                    // 控制选中频道
                    int ret = KitRs.clibRsMap(ClibIrtChannelInfo.jniCtrlIrtChannel(mHandle, mCurDevIrt.mDevId,
                            Short.valueOf(data.mValue)));
                    if (ret != 0) {
                        AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                } else {
                    // 选中的频道无效, 跳转频道编辑页面
                    QswIrChannelEditFragment.showThisPage(getContext(), mHandle, QswIrChannelEditFragment.ACTION_EDIT,
                            mCurDevIrt.mCategoryId, mCurDevIrt.mDevId, data.mId, data.mName, data.mValue);
                }
            }
        }
    };

    /**
     * Starts this fragment inside a SimpleActivity, passing along the device handle.
     */
    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, QswIrControlFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        // On a re-init with a current remote, swaps in the fresh object with the same did so later
        // calls see new data; if that did is gone the old object is kept. On first load the first
        // remote, or null when there is none, becomes current. Returns whether the device is a
        // QswIrtDev.
        BaseDev baseDev = getBaseDev();
        if (baseDev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) baseDev;
            mIrts = mIrtDev.getAllIrts();
            if (!hasNoIrtDev()) {
                for (ClibQswIrt irt : mIrts) {
                    if (irt.getDevId() == mCurDevIrt.getDevId()) {
                        mCurDevIrt = irt;
                        break;
                    }
                }
            } else {
                mCurDevIrt = mIrts.size() > 0 ? mIrts.get(0) : null;
            }
        }
        return mIrtDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_layout_fragment_control);
    }

    @Override
    protected void initField() {
        // When the base class does not show a title, this page shows its own and adds a back
        // button.
        mCtrlBarHelper.setTitleBarNewStyle();
        if (!mShowTitle) {
            setTitleVisibility(true);
            getBarHelper().addBackButton();
        }

        mDefaultChannels = ThemeManager.getStringArray(R.array.wfir_channel_default);
        mChannelSwipe = new EnhBitSet();
        // Enables swipe entry 20, which mSwipeItemListener treats as channel delete.
        mChannelSwipe.set(20);
    }

    @Override
    protected void initView() {
        setTitle(UiUtils.Dev.getDevShowName(mIrtDev));

        mViewAction = findViewById(R.id.lin_chart_action);
        mBtnActionRemoter = (Button) findViewById(R.id.btn_tab_remoter);
        mBtnActionMenu = (Button) findViewById(R.id.btn_tab_menu);
        mRecycleChannel = (SimpleRecyclerView) findViewById(R.id.fmwk_list_fragment_list);
        mSpinnerRtView = findViewById(R.id.wfir_brand_spinner);
        mSpinnerTvDesc = (TextView) findViewById(R.id.wfir_rmt_desc);
        mSpinnerImgDescArrow = (ImageView) findViewById(R.id.img_rmt_desc_arrow);
        mSvpView = (ScrollViewPager) findViewById(R.id.wfir_svp);
        mVgEmpty = (ViewGroup) findViewById(com.galmevo.base.R.id.fmwk_list_fragment_empty_container);
        mIvEmpty = (ImageView) findViewById(com.galmevo.base.R.id.fmwk_list_fragment_empty_iv);
        mTvEmpty = (TextView) findViewById(com.galmevo.base.R.id.fmwk_list_fragment_empty_tv);

        // The page starts in remote mode, so the remote tab gets the active background to match
        // isActionRemoter being true.
        mBtnActionRemoter.setBackgroundResource(QswIrtThemeProvider.getProvider().getIrtIPTVActionRes());
        mViewAction.setBackgroundResource(QswIrtThemeProvider.getProvider().getIrtIPTVActionBgRes());
        // White icon and translucent white text for the empty view.
        mIvEmpty.setColorFilter(0xFFFFFFFF);
        mTvEmpty.setTextColor(0x99FFFFFF);
        mTvEmpty.setText(getStringSafely(R.string.wfir_rmt_list_empty));

        mSlidHelper = new SlidingDrawerHelper(this);
        mSvpAdapter = new PanelPagerAdapter(mSvpView);
        mSvpView.setAdapter(mSvpAdapter);

        // These views are switched as one group by setCtrlViewsVisible when the tabs change.
        mViewsCtrl.add(mSpinnerRtView);
        mViewsCtrl.add(mSpinnerTvDesc);
        mViewsCtrl.add(mSvpView);

        // All four clicks arrive in baseViewOnClickListerCallBack; tapping the empty view starts
        // adding a remote.
        setOnClickListener(mSpinnerRtView, mVgEmpty, mBtnActionRemoter, mBtnActionMenu);

        initPagerSelector();
        initList();
    }

    private void initPagerSelector() {
        // Keeps mContainer pointing at the container of the page just selected.
        mSvpView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mContainer = mSvpAdapter.getContainerByPosition(position);
            }
        });
    }

    private void initList() {
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerAdapter.updateAndNotifyData(mChannelList);
        mRecycleChannel.setLayoutManager(new LinearLayoutManager(getContext()));
        // Disables item animations, so the full list rebuilds done by refrshChannels redraw
        // without change animations.
        mRecycleChannel.setItemAnimator(null);
        mRecycleChannel.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        // Spinner opens the remote picker, the empty view adds a remote, and the two tabs switch
        // modes.
        if (v == mSpinnerRtView) {
            showWheelDialog();
        } else if (v == mVgEmpty) {
            doAddRmtDev();
        } else if (v == mBtnActionRemoter) {
            // Remote mode: shows the control views, hides the channel list, clears the title
            // buttons and lets refreshTitleMenu add the remote add button and menu again.
            isActionRemoter = true;
            mBtnActionRemoter.setTextColor(mMainColor);
            mBtnActionRemoter.setBackgroundResource(QswIrtThemeProvider.getProvider().getIrtIPTVActionRes());
            mBtnActionMenu.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5,
                    ThemeManager.getColor(R.color.comm_gray)));
            mBtnActionMenu.setBackgroundResource(0);

            setCtrlViewsVisible(View.VISIBLE);

            mRecycleChannel.setVisibility(View.GONE);
            mCtrlBarHelper.clearRightAdded();
            refreshTitleMenu();
            mSlidHelper.setArrowVisible(View.VISIBLE);

            mSpinnerImgDescArrow.setVisibility(View.VISIBLE);
        } else if (v == mBtnActionMenu) {
            // Channel mode: hides the control views and drawer arrow, shows the channel list, and
            // puts an add-channel button and the pop menu on the title bar. Because that is two
            // right-side buttons, refreshTitleMenu leaves them in place on later refreshes while
            // pages exist.
            isActionRemoter = false;
            mBtnActionRemoter.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5,
                    ThemeManager.getColor(R.color.comm_gray)));
            mBtnActionRemoter.setBackgroundResource(0);
            mBtnActionMenu.setTextColor(mMainColor);
            mBtnActionMenu.setBackgroundResource(QswIrtThemeProvider.getProvider().getIrtIPTVActionRes());

            setCtrlViewsVisible(View.GONE);

            mRecycleChannel.setVisibility(View.VISIBLE);
            mSlidHelper.setArrowVisible(View.INVISIBLE);

            mSpinnerImgDescArrow.setVisibility(View.GONE);

            mCtrlBarHelper.clearRightAdded();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    // 进入添加频道界面
                    QswIrChannelEditFragment.showThisPage(getContext(),mHandle, QswIrChannelEditFragment.ACTION_ADD,
                            mCurDevIrt.mCategoryId, mCurDevIrt.mDevId,(byte) 0, null, "");
                }
            });
            getBarHelper().addPopMenuButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopMenu(view);
                }
            });
        }
    }

    /**
     * 添加遥控器
     */
    private void doAddRmtDev() {
        // Caps the device at 16 remotes; at or above the cap an alert is shown instead of the type
        // selection page.
        if (mIrtDev.getAllIrts().size() >= 16) {
            showAlert(getStringSafely(R.string.wfir_rmt_add_overflow_remind));
            return;
        }
        TypeSelectFragment.showThisPage(getContext(), getHandle());
    }


    private void showDelRmtDialog() {
        if (hasNoIrtDev()) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }

        // 删除
        String title = mCurDevIrt.getName();
        String bottom = getStringSafely(R.string.wfir_strip_del_rmt);
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(String.format(getStringSafely(R.string.wfir_strip_del_rmt_remind), title), 0);
        dialog.setTitle(bottom);
        dialog.setPositiveMsg(R.string.bsvw_comm_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks again at confirm time because mCurDevIrt can become null through a
                // refresh while the dialog is open.
                if (hasNoIrtDev()) {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                    return;
                }
                // On success a wait dialog is shown; event type 4 dismisses it in
                // onKitEventReceived.
                int ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrDelDev(mHandle, mCurDevIrt.getDevId()));
                Log.Fragment.d("do del handle=%d, did=%d, ret=%d", mHandle, mCurDevIrt.getDevId(), ret);
                if (ret == 0) {
                    showWaitDialog("", 1500);
                } else {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                }
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveTextColorRid(R.color.comm_red);
        dialog.show(this);
    }


    @Override
    protected void refreshPageUi(boolean isNeedRefreshChart) {
        // Containers are rebuilt first so switchToLastDid, the spinner, the drawer and the title
        // bar read the new page list and current remote.
        super.refreshPageUi(isNeedRefreshChart);

        updatePageAdapter();
        // Only a chart refresh restores the saved remote; other refreshes keep the current page.
        if (isNeedRefreshChart) {
            switchToLastDid();
        }

        refreshSpinnerView();
        refreshSlidHelper();
        refreshTitleMenu();
        refrshChannels();
        printPageLog();
    }

    /**
     * 刷新频道列表
     */
    private void refrshChannels() {
        // Device channels come first, then defaults whose names are not yet listed, so a default
        // name already used by a device channel is not shown twice.
        mChannelList.clear();

        // 从设备获取频道列表,并添加在前面
        ClibIrtChannelData channel = findChannelByDevId();
        if (channel != null && channel.getItems() != null) {
            for (ClibIrtChannelItem item : channel.getItems()) {
                if (item == null) {
                    continue;
                }
                ChannelItemHolderData data = new ChannelItemHolderData();
                data.mVaild = true;
                data.mId = item.getId();
                data.mName = item.getName();
                data.mValue = String.valueOf(item.getValue());
                data.mItemClickListener = mChannelItemClicker;
                // Only device channels get the swipe delete menu; placeholder rows have none.
                data.setSwipeMenuItem(SwipeItemHelper.getInstance().createSwipeMenuByBitSet(mChannelSwipe, mSwipeItemListener));
                mChannelList.add(data);
            }
        }

        //添加默认频道在后面
        for (String defName : mDefaultChannels) {
            // Checks the whole list built so far, including defaults just added, so a name
            // repeated in the array also appears once. Example: device has "News", defaults "News"
            // and "Sport" give only a "Sport" placeholder.
            if (!isExitVaildByName(defName)) {
                ChannelItemHolderData data = new ChannelItemHolderData();
                data.mVaild = false;
                data.mName = defName;
                // Placeholder value shown for a channel that has no real value yet.
                data.mValue = getStringSafely(R.string.wfir_channel_item_default);
                data.mItemClickListener = mChannelItemClicker;
                mChannelList.add(data);
            }
        }

        mRecyclerAdapter.updateAndNotifyData(mChannelList);
    }

    /**
     * 根据名字判断频道数据是否已经存在了
     * @param name 名字比较
     * @return true表示存在了(不需要再加到列表中), false表示没有存在(需要加到列表中)
     */
    private boolean isExitVaildByName(String name) {
        // Compares names exactly with equals; a row with a null name never matches.
        for (ChannelItemHolderData data : mChannelList) {
            if (name.equals(data.mName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前遥控器的频道数据
     * @return 频道数据对象，null表示没有数据或者当前设备的没有频道数据
     */
    private ClibIrtChannelData findChannelByDevId() {
        // Returns the first non-null valid channel whose bound remote id equals the current
        // remote's did; null when there is no current remote or no channels.
        ClibIrtChannelData[] channels = mIrtDev.getChannels();
        if (hasNoIrtDev() || SysUtils.Arrays.isEmpty(channels)) {
            return null;
        }
        for (ClibIrtChannelData channel : channels) {
            if (channel != null && channel.isValid() && channel.getBindRemoteId() == mCurDevIrt.mDevId) {
                return channel;
            }
        }
        return null;
    }


    protected void refreshTitleMenu() {
        // Avoids rebuilding the right-side buttons on every refresh by checking their count: one
        // add button when there are no pages, add plus menu otherwise. Example: going from 0 to 1
        // page changes the wanted count from 1 to 2, so the bar is cleared and both are added.
        if (mSvpAdapter.getCount() == 0) {
            if (getBarHelper().getRightContainerCount() != 1) {
                getBarHelper().clearRightAdded();
                titleAddItem();
            }
        } else {
            if (getBarHelper().getRightContainerCount() != 2) {
                getBarHelper().clearRightAdded();
                titleAddItem();
                titleMenuItem();
            }
        }
    }

    private void titleAddItem() {
        getBarHelper().addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加按钮
                doAddRmtDev();
            }
        });
    }

    private void titleMenuItem() {
        getBarHelper().addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 菜单按钮
                showPopMenu(view);
            }
        });
    }

    private void refreshSpinnerView() {
        // With fewer than two remotes there is nothing to pick, so the spinner is made invisible
        // while keeping its space.
        if (mIrts.size() <= 1 || hasNoIrtDev()) {
            mSpinnerRtView.setVisibility(View.INVISIBLE);
        } else {
            setCurDesc(mCurDevIrt.getName());
            mSpinnerRtView.setVisibility(View.VISIBLE);
        }
    }

    private void showPopMenu(View anchor) {
        if (hasNoIrtDev()) {
            return;
        }

        // Menu entries depend on what the current remote's container supports; with no container
        // only the edit remote entry is offered.
        BasePagerViewContainer container = getContainerById(mCurDevIrt.getDevId());

        PopMenuHelper menuHelper = PopMenuHelper.buildInstance(this);
        if (container != null && isSupportChannel()) {
            menuHelper.addMenuItem(R.drawable.wfir_pop_delay, getStringSafely(R.string.wfir_pop_delay));
        }
        if (container != null && container.isSupportReplace()) {
            menuHelper.addMenuItem(R.drawable.wfir_ic_replace, getStringSafely(R.string.wfir_menu_replace));
        }
        menuHelper.addMenuItem(R.drawable.wfir_ic_edit, getStringSafely(R.string.wfir_menu_edit_rmt));
        if (container != null && container.isSupportLearnKey()) {
            menuHelper.addMenuItem(R.drawable.wfir_ic_edit_key, getStringSafely(R.string.wfir_menu_edit_key));
        }
        // Entries are told apart by their shown label, so the strings compared here must be the
        // same resources used when adding them.
        menuHelper.setMenuListener(new PopMenuItemClickListener() {
            @Override
            public void onItemClick(String name) {
                if (hasNoIrtDev()) {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                    return;
                }
                if (getStringSafely(R.string.wfir_menu_replace).equals(name)) {
                    doReplaceRmt();
                } else if (getStringSafely(R.string.wfir_menu_edit_rmt).equals(name)) {
                    doEditRmt();
                } else if (getStringSafely(R.string.wfir_menu_edit_key).equals(name)) {
                    doEditKey();
                } else if (getStringSafely(R.string.wfir_pop_delay).equals(name)) {
                    doEditDelay();
                }
            }
        });
        menuHelper.show(anchor);
    }

    /**
     * 编辑延时
     */
    private void doEditDelay() {
        QswIrDelayEditFragment.showThisPage(getContext(), mHandle);
    }

    /**
     * 按键编辑
     */
    private void doEditKey() {
        // Key editing acts on this container's did, captured for the dialog, not on mCurDevIrt at
        // click time.
        final BasePagerViewContainer container = getContainerById(mCurDevIrt.getDevId());
        if (container == null || !container.isSupportLearnKey()) {
            return;
        }

        StripDialogFragment dialog = DialogFactory.buildStripDialog(null,
                new String[]{ThemeManager.getString(R.string.wfir_strip_rename_key),
                        ThemeManager.getString(R.string.wfir_strip_relearn_key),
                        ThemeManager.getString(R.string.wfir_strip_del_key)},
                new int[]{mMainColor, mMainColor, ThemeManager.getColor(R.color.comm_red)});
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String itemName) {
                if (hasNoIrtDev()) {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                    return;
                }
                if (ThemeManager.getString(R.string.wfir_strip_rename_key).equals(itemName)) {
                    /** 重命名 */
                    KeyEditFragment.showThisPage(getContext(), mHandle, KeyEditFragment.ACTION_RENAME,
                            container.getDid());
                } else if (ThemeManager.getString(R.string.wfir_strip_relearn_key).equals(itemName)) {
                    /** 重新学习 */
                    QswIrLearnFragment.showThisPage(getContext(), mHandle, container.getDid());
                } else if (ThemeManager.getString(R.string.wfir_strip_del_key).equals(itemName)) {
                    /** 删除按键 */
                    KeyEditFragment.showThisPage(getContext(), mHandle, KeyEditFragment.ACTION_DEL,
                            container.getDid());
                }
            }
        });
        dialog.show(this);
    }

    /**
     * 修改该设备信息
     */
    private void doEditRmt() {
        if (hasNoIrtDev()) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        // The dialog title is the current remote's name; rename passes did, category and irt id to
        // the name page, and delete goes through the confirmation dialog.
        StripDialogFragment dialog = DialogFactory.buildStripDialog(mCurDevIrt.getName(),
                new String[]{ThemeManager.getString(R.string.wfir_strip_rename_rmt),
                        ThemeManager.getString(R.string.wfir_strip_del_rmt)},
                new int[]{mMainColor, ThemeManager.getColor(R.color.comm_red)});
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String itemName) {
                if (hasNoIrtDev()) {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                    return;
                }
                if (ThemeManager.getString(R.string.wfir_strip_rename_rmt).equals(itemName)) {
                    /** 重命名 */
                    IrtNameFragment.showThisPage(getContext(), IrtNameFragment.buildModifyRmtBundle(mHandle,
                            mCurDevIrt.getDevId(), mCurDevIrt.getCategoryId(), mCurDevIrt.getDevIrtId()));
                } else if (ThemeManager.getString(R.string.wfir_strip_del_rmt).equals(itemName)) {
                    /** 删除遥控 */
                    showDelRmtDialog();
                }
            }
        });
        dialog.show(this);
    }

    /**
     * 重新匹配
     */
    private void doReplaceRmt() {
        QswIrMatchFragment.showModifyDev(getContext(), mHandle, mCurDevIrt.getDevId());
    }

    private void setCtrlViewsVisible(int visibility) {
        for (View view : mViewsCtrl) {
            view.setVisibility(visibility);
        }
    }

    private boolean hasNoIrtDev() {
        return mCurDevIrt == null;
    }

    private void showWheelDialog() {
        // Same rule as refreshSpinnerView: nothing to pick with fewer than two remotes.
        if (mIrts.size() <= 1 || hasNoIrtDev()) {
            return;
        }
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(null, null);
        // Column index 2 is used both to build the wheel and to read its selection, so the two
        // must match.
        WheelDialogFragment.Item typesItem = WheelDialogFragment.buildItem(2);
        final List<String> rmtNames = new ArrayList<>(mIrts.size());
        for (ClibQswIrt irt : mIrts) {
            rmtNames.add(irt.getName());
        }
        String defaultRmt = mCurDevIrt.getName();
        typesItem.setDataSource(rmtNames).currentValue(defaultRmt);
        dialog.addItems(typesItem);

        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked index selects both the pager page and the entry in mIrts, relying on
                // updatePageAdapter building pages in mIrts order.
                int typePos = dialog.getSelectedIndex(2);
                if (typePos >= mIrts.size()) {
                    return;
                }
                setCurDesc(rmtNames.get(typePos));
                mSvpView.setCurrentItem(typePos, true);
                // mCurDevIrt must be set before refreshSlidHelper, which reads it to pick the
                // drawer's container.
                mCurDevIrt = mIrts.get(typePos);
                refreshSlidHelper();
                mSlidHelper.close();
                if (mContainer != null) {
                    mContainer.setNumViewVisible(false);
                }
            }
        });
        dialog.show(this);
    }

    /** 切换到上次保存的遥控器 */
    private void switchToLastDid() {
        if (mSvpAdapter.getCount() == 0) {
            return;
        }

        int posSwitch = 0;
        // Reads the did saved by onCompatPause for this device's sn, where 0 stands for no remote.
        // If no page or remote has that did, page 0 is shown and mCurDevIrt keeps its value.
        byte lastDid = QswIrtStoreHelper.getInstance().takeLastDevId(mIrtDev.getSn());
        for (int i = 0; i < mContainerList.size(); i++) {
            BasePagerViewContainer container = mContainerList.get(i);
            if (container.getDid() == lastDid) {
                posSwitch = i;
                break;
            }
        }
        for (ClibQswIrt irt : mIrts) {
            if (irt.getDevId() == lastDid) {
                mCurDevIrt = irt;
                break;
            }
        }
        // Jumps to the page without animation.
        mSvpView.setCurrentItem(posSwitch, false);
    }

    /**
     * Linear search by did only; the category is not compared.
     */
    private BasePagerViewContainer getContainerById(byte did) {
        for (BasePagerViewContainer container : mContainerList) {
            if (container.getDid() == did) {
                return container;
            }
        }
        return null;
    }


    /**
     * Returns null when mIrts is null or no remote has the did.
     */
    private ClibQswIrt getDevIrtById(byte did) {
        if (mIrts != null) {
            for (ClibQswIrt irt : mIrts) {
                if (irt.getDevId() == did) {
                    return irt;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the page list in mIrts order, reusing a container whose did and category both match
     * and building a new one otherwise; the adapter is only updated when something differs.
     * Example: containers [did 1] and remotes [did 1, did 2] set forceDiffer by size, reuse did 1,
     * build did 2 and push both.
     */
    private void updatePageAdapter() {
        List<BasePagerViewContainer> listNew = new ArrayList<>();
        boolean forceDiffer = mIrts.size() != mContainerList.size();
        for (int i = 0; i < mIrts.size(); i++) {
            ClibQswIrt irt = mIrts.get(i);
            boolean isSameIrt = false;

            for (BasePagerViewContainer container : mContainerList) {
                // A remote whose category changed under the same did gets a fresh container, since
                // the factory chooses the container by category.
                if (container.getDid() == irt.getDevId() && container.getCategoryId() == irt.getCategoryId()) {
                    isSameIrt = true;
                    listNew.add(container);
                    break;
                }
            }
            if (!isSameIrt) {
                forceDiffer = true;
                BasePagerViewContainer container = PagerViewContainerFactory.buildInstance(mIrtDev, irt.getCategoryId());
                // The factory may return null for a category; that remote then gets no page.
                if (container != null) {
                    container.setActionNormal(irt.getDevId(), mIrtDev.getChannelDelayMills());
                    listNew.add(container);
                }
            }
        }
        // An empty list is always pushed so the pager is cleared when no remotes remain.
        if (listNew.size() == 0 || forceDiffer) {
            mSvpAdapter.updateAndNotify(listNew);
            // When event 1749 has stored a did, the pager moves to that remote's page, makes it
            // current and closes the drawer; the did is then cleared so this happens once.
            if (mCreatedDid != 0) {
                for (int i = 0; i < listNew.size(); i++) {
                    BasePagerViewContainer container = listNew.get(i);
                    if (container.getDid() == mCreatedDid) {
                        mCurDevIrt = getDevIrtById(mCreatedDid);
                        if (mSvpView.getCurrentItem() != i) {
                            mSvpView.setCurrentItem(i, true);
                            mSlidHelper.close();
                        }
                        break;
                    }
                }

                mCreatedDid = 0;
            } else {
                // 主动刷新的 手动重新设置当前 reset adapter 后还在当前页面
                int currentIndex = mSvpView.getCurrentItem();
                // Otherwise the current page index picks the current remote again so it matches
                // the page still shown after the reset; an out-of-range index gives null.
                mCurDevIrt = currentIndex >= 0 && currentIndex < mIrts.size() ? mIrts.get(currentIndex) : null;
            }
        }
        // Stored after the loop so the search above still sees the previous containers.
        mContainerList = listNew;
    }

    public void setCurDesc(String desc) {
        // A null description is shown as empty text.
        mSpinnerTvDesc.setText(desc == null ? "" : desc);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // onDestroyView later removes every registration of this fragment at once.
        ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle, 4);
        ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle, 1756);

        // 保存当前did
        if (!hasNoIrtDev()) {
            QswIrtStoreHelper.getInstance().saveLastDevId(mIrtDev.getSn(), mCurDevIrt.getDevId());
        } else {
            QswIrtStoreHelper.getInstance().saveLastDevId(mIrtDev.getSn(), (byte) 0);
        }

        // Each page saves its state here and restores it in onCompatResume.
        for (BasePagerViewContainer container : mContainerList) {
            container.onSavePageStatus();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();

        // Registers event types 4, 1749 and 1756 for this device handle; onKitEventReceived
        // handles them.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1749);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1756);

        for (BasePagerViewContainer container : mContainerList) {
            container.onRestorePageStatus();
        }
    }

    @Override
    public void onKitEventReceived(int type, int subType, int sn) {
        switch (type) {
            case 4:
                // Type 4 runs the base class refresh handler and closes any wait dialog, such as
                // the one shown after deleting a remote.
                onRefreshDataAndUiEvent();
                dismissWaitDialog();
                break;
            case 1756:
                // Type 1756 shows the wfir_ctrl_busy string centered.
                showAlertCenter(getStringSafely(R.string.wfir_ctrl_busy));
                break;
            case 1749:
                // Type 1749 carries a did in its sn argument, kept until the next
                // updatePageAdapter uses it.
                mCreatedDid = (byte) sn;
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mSlidHelper is only created in initView, so it can still be null here.
        if (mSlidHelper != null) {
            mSlidHelper.onDestroy();
        }
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    private boolean isSupportChannel() {
        // Channel features need a current remote, a device and device-side channel support.
        return mCurDevIrt != null && mIrtDev != null && mIrtDev.supportChannel();
    }

    private void refreshSlidHelper() {
        // The drawer follows the current remote's container, or none when there is no current
        // remote.
        mSlidHelper.setTypeContainer(hasNoIrtDev() ? null :
                getContainerById(mCurDevIrt.getDevId()));
        // With no remotes the empty view is shown and the drawer hidden; with remotes the drawer
        // and its arrow show only if the helper accepts this device.
        if (mIrts.size() != 0) {
            mVgEmpty.setVisibility(View.INVISIBLE);
            if (mSlidHelper.slidingDrawerValid(mIrtDev)) {
                mSlidHelper.setVisible(View.VISIBLE);
                mSlidHelper.setArrowVisible(View.VISIBLE);
            } else {
                mSlidHelper.setVisible(View.INVISIBLE);
                mSlidHelper.setArrowVisible(View.INVISIBLE);
            }
        }else {
            mVgEmpty.setVisibility(View.VISIBLE);
            mSlidHelper.setVisible(View.INVISIBLE);
        }

        // 仅支持频道且类型为3的遥控器显示遥控/频道切换栏
        if (!isSupportChannel()) {
            mViewAction.setVisibility(View.GONE);
        } else if (mCurDevIrt.mCategoryId == 3) {
            mViewAction.setVisibility(View.VISIBLE);
            // In channel mode the drawer arrow stays hidden even when the drawer itself is
            // visible.
            if (!isActionRemoter) {
                mSlidHelper.setArrowVisible(View.INVISIBLE);
            }
        } else {
            mViewAction.setVisibility(View.GONE);
        }
    }

    /**
     * Debug logging of pager and current remote; an error is logged when the container found for
     * the current did has another category or none exists.
     */
    private void printPageLog() {
        Log.Fragment.d("ViewPager children num=%d, pagerIdx=%d, adapterCount=%d, localSize=%d",
                mSvpView.getChildCount(), mSvpView.getCurrentItem(), mSvpAdapter.getCount(), mContainerList.size());
        if (hasNoIrtDev()) {
            Log.Fragment.d("curIrt is null");
            return;
        }
        Log.Fragment.d("curIrt did=%d, cid=%d, name=%s ", mCurDevIrt.getDevId(),
                mCurDevIrt.getCategoryId(), mCurDevIrt.getName());
        BasePagerViewContainer containerById = getContainerById(mCurDevIrt.getDevId());
        if (containerById != null) {
            int idx = mContainerList.indexOf(containerById);
            if (containerById.getCategoryId() == mCurDevIrt.getCategoryId()) {
                Log.Fragment.d("curIrt bind container did=%d, idx=%d", containerById.getDid(), idx);
            } else {
                Log.Fragment.e("curIrt bind error container did=%d, idx=%d, cid=%d",
                        containerById.getDid(), idx, containerById.getCategoryId());
            }
        } else {
            Log.Fragment.e("curIrt bind container is null !!!");
        }
    }
}
