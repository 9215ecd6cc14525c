/*
 * Shows the home page of the current community: a horizontal scene strip above a ViewPager with
 * four tabs for devices, device groups, gateways and not-added devices, plus a title that switches
 * community, share and add buttons, and a low-battery banner. Each refresh builds the list items
 * on a new thread with RxJava and emits one batch per section. The main thread copies each batch
 * into the matching MyPagerData, and on completion updates the title and calls updateFinish on the
 * update strategy. Kit events are registered on resume and unregistered on pause. Events that
 * arrive inside the mDelayRefreshMs window only set mHasFilterEvent, and a delayed check task
 * later turns that flag into one refresh with a data reload.
 */
package com.galmevo.community.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.DevUiInterface;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.PrivProvider;
import com.galmevo.base.api.ProbeDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.cmpg.CmpgScanQrFailedFragment;
import com.galmevo.base.cmpg.CmpgScanQrTipsFragment;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.LowPowerHelper;
import com.galmevo.base.helper.NickNameHelper;
import com.galmevo.base.msg.Message;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.CommunityModule;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.data.ClibCmntyMember;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.CmtyAuthLoginFragment;
import com.galmevo.community.ui.CmtyTopAlarmDevFragment;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.helper.DevListHelper;
import com.galmevo.community.ui.helper.TopAlarmHelper;
import com.galmevo.community.ui.helper.UI60Helper;
import com.galmevo.community.ui.home.data.CmtyHomeDevGatewayItemData;
import com.galmevo.community.ui.home.data.CmtyHomeDevGroupItemData;
import com.galmevo.community.ui.home.data.CmtyHomeDevItemData;
import com.galmevo.community.ui.home.data.CmtyHomeDevNoAddItemData;
import com.galmevo.community.ui.menu.popmenu.FamilyPopMenu;
import com.galmevo.community.ui.menu.popmenu.FamilyPopMenuItem;
import com.galmevo.community.ui.menu.popmenu.FamilyPopMenuItemClickListener;
import com.galmevo.community.ui.share.TopShareDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.vpager.MyPagerData;
import com.galmevo.view.vpager.PreferScrollView;
import com.galmevo.view.vpager.SimpleViewPagerAdapter;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.common.SimpleSubscriber;
import com.galmevo.wukit.tools.system.SysUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CmtyHomePageFragment extends BaseListFragment implements KitEventHandler {
    
    /**
     * Passed to the add popup and matched in onActivityResult, so scan results come back to this
     * fragment; 0XFF is 255.
     */
    public static final int REQUEST_CODE_SCAN_QR = 0XFF;
    /**
     * Used in two places: as the wait before reacting to event 106, and as extra slack added to
     * the delay of the refresh check task.
     */
    private static final int DELAY_UPGRADE_MS = 1000;
    
    /**
     * Opens this fragment inside the generic SimpleActivity host.
     */
    public static void showThisPage(@NonNull Context cxt) {
        SimpleActivity.startFragment(cxt, CmtyHomePageFragment.class);
    }

    // 内容区域顶部的家庭名称控件
    private MediumBoldTextView mTxtCmtyName;
    /**
     * Paired with the field above. mScrollView.setFloatView receives both top bars, and every
     * click branch treats the two views of a pair alike, so a change to one bar must be made to
     * both.
     */
    private MediumBoldTextView mTxtCmtyScrollName;
    // 顶部分享按钮
    private ImageButton mImgShare;
    private ImageButton mImgScrollShare;
    // 顶部的添加按钮
    private ImageButton mImgAdd;
    private ImageButton mImgScrollAdd;
    // 设备快捷操作的文本控件
    private MediumBoldTextView mTxtShortcut;
    // 主界面内容的滚动控件
    private PreferScrollView mScrollView;
    // tab控件，依赖于viewpager
    private TabLayout mTableLayout;
    // 用于展示设备列表的viewpager
    private ViewPager mViewPager;
    // 低电池提醒的视图
    private View mViewAlarm;
    // 低电池提醒的文本
    private TextView mTxtAlarm;
    // 关闭低电池提醒的按钮
    private ImageView mImgAlarmDel;
    // 操作家庭的Helper
    private CmtyHomeHelper mHomeHelper;
    
    
    // 设备列表的界面适配器数据
    private MyPagerData mPageDevData;
    /**
     * Created in setDevListTab and written only from onNext on the main thread. The devices,
     * gateways and not-added pages use grid layouts; the group page is built without a layout
     * manager argument.
     */
    private MyPagerData mPageDevGroupData;
    private MyPagerData mPageGatewayData;
    private MyPagerData mPageNoAddData;
    
    /**
     * Values 0 to 3 equal the tab positions added in setDevListTab, so a pager position can be
     * handed to setCurPagerType and compared against these types. TYPE_SCENE is 16, outside that
     * range, and marks the scene strip batch only.
     */
    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_GATEWAY = 2;
    private static final int TYPE_NOT_ADD = 3;
    private static final int TYPE_SCENE = 16;
    
    /**
     * Each count is used both as the GridLayoutManager span and in setSpanSizeLookup for its page,
     * so the two stay equal.
     */
    private static final int GRID_DEV_CNT = 2;
    private static final int GRID_GATEWAY_CNT = 2;
    private static final int GRID_NOADD_CNT = 3;
    private static final int DEV_LIST_TYPE = 4;

    /**
     * Used by getCustomDelayRefreshMs: with 201 real devices the window becomes 5000 ms, and with
     * 200 or fewer it is 2000 ms.
     */
    private static final int DEX_DEV_COUNT_THRESHOLD = 200;
    private static final int DEX_FRESH_UI_MAX = 5000;
    private static final int DEX_FRESH_UI_MIN = 2000;
    
    /**
     * Theme colour for empty-list placeholders; 0x66000000 is the fallback when the theme does not
     * define one.
     */
    private int mColorEmpty;
    
    // 用于刷新时的延时，以降低刷新频率
    protected volatile int mDelayRefreshMs = DEX_FRESH_UI_MIN;
    /**
     * Set when an event is throttled instead of refreshing. mCheckRefreshTask reads it, and every
     * no-argument refreshPageUi clears it.
     */
    protected boolean mHasFilterEvent = false;
    /**
     * Subscription of the refresh now running. A new refresh or onCompatPause disposes it so that
     * stale batches stop being delivered.
     */
    private Disposable mCurrentDisposable = null;

    // 社区相关接口
    private CmntyInterface mCmntyInterface;
    /**
     * Both interfaces are fetched again on every initDatas call. They stay null when the API
     * factory is not a CmntyApiFactory.
     */
    private CmntyUserInterface mUserInterface;
    
    // 单个条目的点击监听回调
    private IItemClickListener<BaseHolderData> mItemClickListener = new IItemClickListener<BaseHolderData>() {
        @Override
        public void onItemClick(View view, final BaseHolderData data) {
            // A tap within 1 second of the previous one is dropped, using the shared click
            // interval held in BsLogicUtils.
            if (isFastDoubleClick()) {
                Log.Fragment.d("click home page fast");
                return;
            }
            // Item data whose extraObj is not a BaseDev is ignored.
            if (!(data.extraObj instanceof BaseDev)) {
                return;
            }
            BaseDev dev = (BaseDev) data.extraObj;
            // Only device-tab items are CmtyHomeDevItemData; group, gateway and not-added items
            // take the other branches.
            boolean isDevItem = data instanceof CmtyHomeDevItemData;
            // Returning here means the first tap on an alarm-marked item only records its SN in
            // mHomeHelper. handleDevPagerData checks that record on later refreshes and no longer
            // sets the alarm background for that SN, while the alarm icon and colour remain.
            if (isDevItem && ((CmtyHomeDevItemData) data).mShowAlarmBg) {
                // 点击了条目的报警背景，此处只为清除界面显示效果，不加固报警真实状态
                mHomeHelper.clickDevAlarm(dev.getSn());
                ((CmtyHomeDevItemData) data).mShowAlarmBg = false;
                ((CmtyHomeDevItemData) data).notifyDataChanged();
                return;
            } else if (!isDevItem && dev instanceof BranchDev) {
                // For group items, electPrimeDev runs before the swipe actions are read. If the
                // group is online and any of bits 12 to 15, 8, 9, 6 or 7 is set, the group
                // shortcut page opens instead of the default handling.
                BranchDev branchDev = (BranchDev) dev;
                branchDev.electPrimeDev();
                EnhBitSet swipeAct = branchDev.getSwipeActions();
                if (branchDev.isOnline() && (swipeAct.get(12)
                        || swipeAct.get(13)
                        || swipeAct.get(14)
                        || swipeAct.get(15)
                        || swipeAct.get(8)
                        || swipeAct.get(9)
                        || swipeAct.get(6)
                        || swipeAct.get(7))) {
                    CmpgDevShortFragment.showThisPage(CmtyHomePageFragment.this,
                            branchDev.getHandle(), CmtyHomeGroupShortFragment.class);
                    return;
                }
            }
            // All remaining cases are delegated to DevListHelper. The callback sets mShowAnimal on
            // a not-added item and redraws it.
            DevListHelper.getHelper().onClickItem(CmtyHomePageFragment.this, dev,
                    isDevItem, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data instanceof CmtyHomeDevNoAddItemData) {
                        ((CmtyHomeDevNoAddItemData) data).mShowAnimal = true;
                        ((CmtyHomeDevNoAddItemData) data).notifyDataChanged();
                    }
                }
            });
        }
    };
    
    // 单个条目的长按监听回调
    private IItemLongClickListener<BaseHolderData> mItemLongClickListener = new IItemLongClickListener<BaseHolderData>() {
        @Override
        public boolean onItemLongClick(View view, BaseHolderData data) {
            // Only handleDevPagerData attaches this listener, so only device-tab items reach it.
            // The long press is routed through SwipeItemHelper as swipe-menu index 17.
            BaseDev dev = (BaseDev) data.extraObj;
            int clickResult = SwipeItemHelper.getInstance().handleClickSwipeMenu(
                    CmtyHomePageFragment.this, dev.getHandle(), dev,
                    17);

            Log.Fragment.d("click the swipe_menu : " + dev + ",menuIndex = 17,result = " + clickResult);
            // Either of these two result codes shows the bsvw_not_auth_dev_tips toast; any other
            // result is only logged.
            if (clickResult == -32 ||
                    clickResult == -31) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_not_auth_dev_tips));
            }
            return false;
        }
    };

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_home_main);
    }

    @Override
    protected boolean initDatas() {
        // Returns true only when both interfaces were obtained. refreshPageUi(true) and the
        // community-switch handler rely on this check before touching the interfaces.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory)UiShareData.sApiFactory).getCmntyInterface();
            mUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }
        return mCmntyInterface != null && mUserInterface != null;
    }

    @Override
    protected void initField() {
        mColorEmpty = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_device, 0x66000000);
        setImmerseTitle(true);
        // Shared helper that remembers which device alarms have been tapped, keyed by SN.
        mHomeHelper = CmtyHomeHelper.getHelper();
    }

    @Override
    protected void initView() {
        super.initView();
        
        mTxtCmtyName = (MediumBoldTextView)findViewById(R.id.tv_home_title);
        mImgShare = (ImageButton)findViewById(R.id.img_home_share);
        mImgAdd = (ImageButton)findViewById(R.id.img_home_add);
        mTxtCmtyScrollName = (MediumBoldTextView)findViewById(R.id.tv_home_title2);
        mImgScrollShare = (ImageButton)findViewById(R.id.img_home_share2);
        mImgScrollAdd = (ImageButton)findViewById(R.id.img_home_add2);
        
        mViewAlarm = findViewById(R.id.shadow_home_alarm);
        mTxtAlarm = (TextView)findViewById(R.id.txt_home_alarm);
        mImgAlarmDel = (ImageView)findViewById(R.id.img_home_alarm_del);
        
        mScrollView = (PreferScrollView)findViewById(R.id.preferview);
        mTableLayout = (TabLayout)findViewById(R.id.tablayout);
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mTxtShortcut = (MediumBoldTextView) findViewById(R.id.txt_label_shortcut_text);

        // The two top bars are handed to the scroll view together with their views found above.
        mScrollView.setFloatView(findViewById(R.id.rel_home_main_top),
                findViewById(R.id.rel_home_main_top2));
        // Must run after mViewPager is found, because setDevListTab installs the adapter and tabs
        // on it.
        setDevListTab(mTableLayout);
        
        // All eight views route their clicks to baseViewOnClickListerCallBack.
        setOnClickListener(mTxtCmtyName, mTxtCmtyScrollName, mImgShare, mImgScrollShare, mImgAdd, mImgScrollAdd, mViewAlarm, mImgAlarmDel);
        
        // 顶部报警提醒控件需要跟随更新
        TopAlarmHelper.getHelper().setAlarmChangeListener(new TopAlarmHelper.OnTopAlarmChangeListener() {
            @Override
            public void onAlarmChanged(@Nullable BaseDev dev, boolean force) {
                // The banner is shown only when a device is given and force is true; any other
                // call hides it. The text is rewritten only when it changes, and visibility is set
                // only when it differs.
                int visibility = View.GONE;
                if (dev != null && force) {
                    String devNameDesc = ThemeManager.getString(R.string.cmty_low_power_tip_format,
                            UiUtils.Dev.getDevShowName(dev));
                    if (!devNameDesc.equals(String.valueOf(mTxtAlarm.getText()))) {
                        mTxtAlarm.setText(devNameDesc);
                    }
                    // The tag holds the device so the banner click handler can find its community
                    // and control page.
                    mViewAlarm.setTag(dev);
                    visibility = View.VISIBLE;
                }
                if (mViewAlarm.getVisibility() != visibility) {
                    mViewAlarm.setVisibility(visibility);
                }
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        // 切换家庭的操作
        if (v == mTxtCmtyName || v == mTxtCmtyScrollName) {
            showFamilyDialog(CmtyHomePageFragment.this, v);
        }
        // 分享功能的点击
        else if (v == mImgShare || v == mImgScrollShare) {
            TopShareDialogFragment fragment = new TopShareDialogFragment();
            fragment.setTouchCancelEnable(true);
            fragment.show(CmtyHomePageFragment.this);
        }
        // 弹出添加菜单
        else if (v == mImgAdd || v == mImgScrollAdd) {
            // The popup gets the scan request code, so a QR result returns through
            // onActivityResult.
            DialogFactory.showPopupDialog(CmtyHomePageFragment.this, v,
                    REQUEST_CODE_SCAN_QR);
        }
        // 顶部低电池提醒
        else if (v == mViewAlarm) {
            // 如果多个设备有报警，需要先查看报警设备列表
            if (TopAlarmHelper.getHelper().hasExistMulDevs()) {
                TopAlarmHelper.getHelper().setAlarmIgnore();
                CmtyTopAlarmDevFragment.showThisPage(CmtyHomePageFragment.this);
            } else {
                // With a single alarm device, the handler compares the device's community handle
                // with the current one. If they differ it asks to switch community; otherwise it
                // ignores the alarm and opens the device's control page.
                Object tagDev = mViewAlarm.getTag();
                if (tagDev instanceof BaseDev) {
                    BaseDev dev = (BaseDev) tagDev;
                    // 获取对应的家庭handle
                    int handle = mUserInterface.getCmntyHandleByDev(dev.getHandle());
                    if (mCmntyInterface.getHandle() != handle) {
                        TopAlarmHelper.getHelper().showChangeCommunityDialog(
                                CmtyHomePageFragment.this, dev, false);
                    } else {
                        TopAlarmHelper.getHelper().setAlarmIgnore();
                        dev.gotoControlPage(CmtyHomePageFragment.this, true);
                    }
                }
            }
        }
        // 取消按钮
        else if (v == mImgAlarmDel) {
            TopAlarmHelper.getHelper().setAlarmIgnore();
        }
    }
    
    /**
     * 切换家庭弹出页
     */
    public void showFamilyDialog(@NonNull BaseFragment cxt, View view) {
        // Lists every community except null entries and the current one, using the default name
        // when a name is empty. Picking one calls setCurCmnty; a non-zero result shows a failure
        // toast. On success initDatas re-reads the interfaces for the new community, and a forced
        // update rebuilds every tab.
        FamilyPopMenu menu = new FamilyPopMenu(cxt.getActivity());
        FamilyPopMenuItemClickListener itemListener = new FamilyPopMenuItemClickListener() {
            @Override
            public void onItemClick(FamilyPopMenuItem item) {
                if (item.obj instanceof CmntyUiInfo && mUserInterface != null) {
                    CmntyUiInfo info = (CmntyUiInfo) item.obj;
                    int rs = mUserInterface.setCurCmnty(info.getHandle());
                    if (rs != 0) {
                        AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                        return;
                    }
                    // 切换家庭匹配数据
                    if (initDatas()) {
                        // 强制更新为最新的数据结果
                        mUpdateStrategy.setForceUpdate();
                        // The no-argument form is used because initDatas has just run;
                        // refreshPageUi(true) would fetch the interfaces again.
                        refreshPageUi();
                    }
                }
            }
        };
        // menu.show runs even when no other community was added.
        if (mUserInterface != null) {
            List<CmntyUiInfo> list = mUserInterface.getCmntyList();
            if (!SysUtils.Arrays.isEmpty(list)) {
                for (CmntyUiInfo item : list) {
                    if (item == null || (mCmntyInterface.getHandle() == item.getHandle())) {
                        continue;
                    }
                    menu.addItem(new FamilyPopMenuItem(TextUtils.isEmpty(item.getName())
                            ? getStringSafely(R.string.cmty_default_name) : item.getName(), item)
                            .setUnionId(item.getId()));
                }
            }
        }
        menu.setOnItemClickListener(itemListener);
        menu.show(view);
    }

    @Override
    public void onCompatResume() {
        // Event ranges 0–99, 100–199, 200–299 and 500–699, plus 1408, 106 and 105, are registered
        // here. onCompatPause removes all of them with a single unRegisterEvent call.
        CmtyLogicUiUtil.getInstance().onMainPageResume(CmtyHomePageFragment.this);
        BsLogicUtils.IntervalTime.refreshRefreshTime();
        // 刷新时默认使用viewpager当前的item界面
        mUpdateStrategy.setCurPagerType(mViewPager.getCurrentItem());
        // The strategy's current page is taken from the pager before this call, so refreshes start
        // from the visible tab.
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(CmtyHomePageFragment.this, 0, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(CmtyHomePageFragment.this, 0, 500, 699);
        ShareData.sKitEventDispatcher.registerEvent(CmtyHomePageFragment.this, 0, 200, 299);
        ShareData.sKitEventDispatcher.registerEvent(CmtyHomePageFragment.this, 0, 100, 199);
        ShareData.sKitEventDispatcher.registerEvent(CmtyHomePageFragment.this, 0, 1408);
        ShareData.sKitEventDispatcher.registerEvent(CmtyHomePageFragment.this, 0, 106);
        ShareData.sKitEventDispatcher.registerEvent(CmtyHomePageFragment.this, 0, 105);
        // 页面可见时显示顶部报警提示
        TopAlarmHelper.getHelper().setPageVisible(true);
        // 回调当前是否为网关页
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            // Passes true to the lifecycle callback only when the visible tab's title equals the
            // gateway tab string.
            callCustLifeCycle(BaseFragment.getStringSafely(R.string.cmty_home_type_gateway).equals(
                    mViewPager.getAdapter().getPageTitle(mViewPager.getCurrentItem())));
        }
    }
    
    @Override
    public boolean handleLocalMessage(@NonNull Message msg) {
        // A community change from the menu reloads the interfaces and data, then refreshes.
        if (CommunityModule.LOCAL_MSG_MENU_COMMUNITY_CHANGE.equals(msg.mAction)) {
            refreshPageUi(true);
            return true;
        }
        return super.handleLocalMessage(msg);
    }

    @Override
    protected void refreshPageUi(boolean initdata) {
        // 传递字段说明是要进行数据的重新获取和检索过滤的
        if (initdata) {
            // 需要刷新界面数据的情况，则第一步是重新获取数据，避免使用过时的数据
            if(!initDatas()) {
                // With initdata true, nothing is refreshed when the interfaces cannot be obtained.
                return;
            }
        }
        super.refreshPageUi(initdata);
    }

    @Override
    public void refreshPageUi() {
        // Flow: cancel any refresh still running, then build the batches on a new thread and apply
        // them on the main thread. After that, stamp the refresh time and reschedule the check
        // task.
        super.refreshPageUi();

        // 此处为了处理突发情况，需要丢弃上一次的刷新，直接使用本次的刷新结果
        if (mCurrentDisposable != null && !mCurrentDisposable.isDisposed()) {
            mCurrentDisposable.dispose();
            Log.Fragment.w("unsubscribe last Refresh Subscription !!!!");
        }
        // Emission order is scenes, then device, group, gateway and not-added tabs. Only the tabs
        // that mUpdateStrategy marks as needing an update are built.
        Observable.create(new ObservableOnSubscribe<CmtyHomeListItemData>() {
            @Override
            public void subscribe(ObservableEmitter<CmtyHomeListItemData> emitter) throws Exception {
                List<BaseHolderData> list = new LinkedList<>();

                Log.Fragment.w("prepare to start handle list item to update");
                // 获取布景数据列表
                int scenenum = handleSceneListData(list);
                // The scene batch is emitted on every refresh, whatever the update strategy says.
                // handleSceneListData adds nothing here, so the strip stays hidden unless a
                // subclass supplies scenes.
                emitter.onNext(new CmtyHomeListItemData(TYPE_SCENE, list));
                Log.Fragment.i("prepare to send scene list item to update, size : %d.", scenenum);

                // 获取紧急报警的设备
                List<BaseDev> warningDevs = mUserInterface.getEmergencyWarningDevs();
                // 检测设备低电池提醒情况
                TopAlarmHelper.getHelper().tryToCheckDev(warningDevs);

                // handleFilterDevs fills these two lists once, and all four tabs read from them.
                // handleDevPagerData sorts realDevs in place, so later tabs receive it in that
                // order.
                List<BaseDev> noAddDevs = new LinkedList<>();
                List<BaseDev> realDevs = new LinkedList<>();
                handleFilterDevs(realDevs, noAddDevs);
                Log.Fragment.i("prepare to filter dev list, realDev size : %d, unAddDev size : %d.",
                        realDevs.size(), noAddDevs.size());

                // 设备Tab页
                if (mUpdateStrategy.isNeedUpdate(TYPE_DEVICE)) {
                    // The same list object is cleared and refilled for each tab before that tab's
                    // batch is emitted.
                    list.clear();
                    int devnum = handleDevPagerData(realDevs, list);
                    emitter.onNext(new CmtyHomeListItemData(TYPE_DEVICE, list));
                    Log.Fragment.i("prepare to send dev list item to update, devNums : %d, size : %d.", devnum, list.size());
                }
                // 设备组Tab页
                if (mUpdateStrategy.isNeedUpdate(TYPE_GROUP)) {
                    list.clear();
                    int groupnum = handleDevGroupPagerData(realDevs, list);
                    emitter.onNext(new CmtyHomeListItemData(TYPE_GROUP, list));
                    Log.Fragment.i("prepare to send group list item to update, size : %d.", groupnum);
                }
                // 智联设备Tab页
                if (mUpdateStrategy.isNeedUpdate(TYPE_GATEWAY)) {
                    list.clear();
                    int gatenum = handleGatewayPagerData(realDevs, list);
                    emitter.onNext(new CmtyHomeListItemData(TYPE_GATEWAY, list));
                    Log.Fragment.i("prepare to send gateway list item to update, size : %d.", gatenum);
                }
                // 未添加Tab页
                if (mUpdateStrategy.isNeedUpdate(TYPE_NOT_ADD)) {
                    list.clear();
                    int noaddnum = handleNoAddPagerData(noAddDevs, list);
                    emitter.onNext(new CmtyHomeListItemData(TYPE_NOT_ADD, list));
                    Log.Fragment.i("prepare to send not add dev list item to update, size : %d.", noaddnum);
                }
                // 计算下一次更新到回调页面的延时
                mDelayRefreshMs = getCustomDelayRefreshMs(realDevs.size());
                if (mDelayRefreshMs < 0) {
                    mDelayRefreshMs = DEX_FRESH_UI_MIN;
                }
                Log.Fragment.w("prepare to finish handle list item to update, mDelayRefreshMs : %d.", mDelayRefreshMs);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SimpleSubscriber<CmtyHomeListItemData>() {
              @Override
              public void onSubscribe(@NonNull Disposable d) {
                  super.onSubscribe(d);
                  // Stored so the next refresh or onCompatPause can dispose this one.
                  mCurrentDisposable = d;
              }

              @Override
              public void onComplete() {
                  Log.Fragment.e("receive the dev list item refresh complete.");
                  // The title is updated only while the page is active. updateFinish runs either
                  // way.
                  if (isPageActive()) {
                      // 更新家庭名称
                      handleOtherData();
                  }
                  // 通知更新策略本次更新结束
                  mUpdateStrategy.updateFinish();
              }

              @Override
              public void onNext(CmtyHomeListItemData data) {
                  Log.Fragment.d("receive the list item, type = %d, size : %d.", data.type(), data.mDataSource.size());

                  // Batches that arrive while the page is inactive are discarded.
                  if (isPageActive()) {
                      switch (data.type()) {
                          // 设备Tab页
                          case TYPE_DEVICE:
                              mPageDevData.setPagerDatas(data.mDataSource);
                              break;
                          // 设备组Tab页
                          case TYPE_GROUP:
                              mPageDevGroupData.setPagerDatas(data.mDataSource);
                              break;
                          // 智联设备Tab页
                          case TYPE_GATEWAY:
                              mPageGatewayData.setPagerDatas(data.mDataSource);
                              break;
                          // 未添加Tab页
                          case TYPE_NOT_ADD:
                              mPageNoAddData.setPagerDatas(data.mDataSource);
                              break;
                          // 布景列表
                          case TYPE_SCENE:
                              // An empty scene batch hides both the shortcut label and the
                              // horizontal list.
                              if (data.mDataSource.isEmpty()) {
                                  mTxtShortcut.setVisibility(View.GONE);
                                  mRecyclerView.setVisibility(View.GONE);
                              } else {
                                  mTxtShortcut.setVisibility(View.VISIBLE);
                                  mRecyclerView.setVisibility(View.VISIBLE);
                                  updateListDatas(data.mDataSource);
                              }
                              break;
                          default:
                              break;
                      }
                      Log.Fragment.i("update list or page finish, type = %d.", data.type());
                  }
              }
          });
        
        // 此处使用当前系统毫秒数
        BsLogicUtils.IntervalTime.refreshRefreshTime();
        
        // 如果上次发送还未回调，则重新发送一次延时的回调
        removePost(mCheckRefreshTask);
        // Only one check task is ever pending. Its delay uses the mDelayRefreshMs value current at
        // this moment, which comes from the previous refresh, because this refresh computes its
        // value later on the worker thread. With 2000 ms the check runs 3000 ms later; with more
        // than 200 devices it runs after 6000 ms.
        postDelay(mCheckRefreshTask, mDelayRefreshMs + DELAY_UPGRADE_MS);
        // 重置状态
        mHasFilterEvent = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a successful scan from the add popup that carries data is handled.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CODE_SCAN_QR) {
            String result = data.getStringExtra("RESULT");
            // 解析二维码类型
            PrivProvider.ScanQrType type = UiShareData.sPrivProvider.getParseScanQrType(result);
            // The type comes from the private provider's parser, and every value not listed here
            // opens the scan-failed page.
            switch (type) {
                // 家庭分享二维码
                case SHARE_COMMUNITY:
                    scanShareCommunity(result);
                    break;
                // 加入其他的家庭
                case JOIN_COMMUNITY:
                    scanJoinCommunity(result);
                    break;
                // 普通的设备待配机类型
                case ADD_NORMAL_DEV:
                    CmpgScanQrTipsFragment.showThisPage(getContext(), mHandle, result);
                    break;
                // 4G网关设备SN直接入网
                case ADD_4G_GW_DEV:
                    // The scanned text is parsed as the gateway SN. Only a mapped result of 0
                    // shows the server-add toast; anything else shows the generic failure toast.
                    long sn = Long.valueOf(result);
                    if (KitRs.clibRsMap(CmntyUserInfo.jniScanSafeAddDev(mCmntyInterface.getHandle(), mCmntyInterface.getId(), sn)) == 0) {
                        AlertToast.showAlert(this, ThemeManager.getString(R.string.cmty_scan_add_dev_by_server));
                    } else {
                        AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                    break;
                // 授权登录的二维码
                case AUTU_LNKG_DEV:
                    CmtyAuthLoginFragment.showThisPage(getContext(), result);
                    break;
                default:
                    CmpgScanQrFailedFragment.showThisPage(CmtyHomePageFragment.this);
            }
        }
    }
    
    /**
     * 扫码加入其他的家庭
     */
    private void scanJoinCommunity(String result) {
        // Joining by QR sends an empty remark, and it is attempted only while the community is
        // online.
        if (mCmntyInterface.isOnline()) {
            mCmntyInterface.joinAnotherCmnty(result, "");
        }
        else {
            AlertToast.showAlert(this, ThemeManager.getString(R.string.cmty_scan_join_community_fail));
        }
    }
    
    /**
     * 扫码加入分享的家庭
     */
    private void scanShareCommunity(String result) {
        if (mCmntyInterface.isOnline()) {
            // 使用手机描述作为备注，超长时截取前16个字符
            String desc = "";
            String devModel = SysUtils.Phone.getPhoneDesc();
            // Length is checked in bytes but cut in characters. A 20-character ASCII model becomes
            // its first 16 characters. Six characters of 3 bytes each make 18 bytes, but min(16,
            // 6) keeps all 6, so the remark never exceeds 16 characters but can exceed 16 bytes.
            if (devModel.getBytes().length >= 16) {
                desc = devModel.substring(0, Math.min(16, devModel.length()));
            } else {
                desc = devModel;
            }
            mCmntyInterface.joinAnotherCmnty(result, desc);
        }
        else {
            AlertToast.showAlert(this, ThemeManager.getString(R.string.cmty_scan_share_community_fail));
        }
    }
    
    /**
     * Maps codes 0 to 5 to messages, and any other code to an empty string, which the event-555
     * handler then does not show.
     */
    private String parseSafeAddDevErrMsg(int code) {
        String msg = "";
        int resid = 0;
        switch (code) {
            case 1:
                resid = R.string.cmty_scan_add_err_home;
                break;
            case 2:
                resid =  R.string.cmty_scan_add_err_sn;
                break;
            case 3:
                resid = R.string.cmty_scan_add_err_system;
                break;
            case 4:
                resid = R.string.cmty_scan_add_err_exist;
                break;
            case 5:
                resid =  R.string.cmty_scan_add_err_user;
                break;
            case 0:
                resid =  R.string.bsvw_add_dev_login_success;
                break;
            default:
        }
        if (resid != 0) {
            msg = ThemeManager.getString(resid);
        }
        return msg;
    }
    
    
    /**
     * 这里执行的是家庭中更新其余类型事件的回调
     */
    @Override
    public void onKitEventReceived(int eventType, int handle, int para2) {
        // Every received event is logged before it is dispatched.
        UiUtils.Dev.logKitEvent(this, eventType, handle, para2);
        switch (eventType) {
            // 家庭共享成功事件回调
            case 554:
                showAlertCenter(ThemeManager.getString(R.string.cmty_share_success));
                break;
            // Throttled events: with mDelayRefreshMs at 2000, an event 500 ms after the last
            // refresh only sets the flag. The pending check task then refreshes with a data
            // reload; an event after 2000 ms refreshes at once.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 20:
                // 短时间内的重复事件只做标记，由检测任务延时刷新
                if (BsLogicUtils.IntervalTime.refreshInTime(mDelayRefreshMs)) {
                    mHasFilterEvent = true;
                } else {
                    refreshPageUi();
                }
                break;
            // Refreshes immediately only while the not-added tab is current; otherwise it leaves
            // the work to the check task.
            case 201:
                // 只有当前为未添加页时才立即刷新
                if (mUpdateStrategy.isCurrentPageType(TYPE_NOT_ADD)) {
                    refreshPageUi();
                } else {
                    mHasFilterEvent = true;
                }
                break;
            // Uses its own fixed 1000 ms window and sets no flag, so an event inside that window
            // causes no refresh of its own.
            case 105:
                if (!BsLogicUtils.IntervalTime.refreshInTime(1000)) {
                    refreshPageUi();
                }
                break;
            // Same throttling as the events above, but an immediate refresh here also reloads the
            // interfaces.
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 512:
                if (BsLogicUtils.IntervalTime.refreshInTime(mDelayRefreshMs)) {
                    mHasFilterEvent = true;
                } else {
                    refreshPageUi(true);
                }
                break;
            // The alert and refresh run DELAY_UPGRADE_MS later through the fragment's post queue.
            case 106:
                postDelay(new Runnable() {
                    @Override
                    public void run() {
                        showAlert(ThemeManager.getString(R.string.bsvw_config_dev_update_success));
                        refreshPageUi();
                    }
                }, DELAY_UPGRADE_MS);
                break;
            case 510:
                AlertToast.showAlertCenter(this, ThemeManager.getString(R.string.cmty_share_add_success));
                refreshPageUi(true);
                break;
            // para2 picks the message: -3 and -14 each have their own string, and every other
            // value shows the generic failure.
            case 511:
                int resId = R.string.cmty_share_add_fail;
                if (para2 == -3) {
                    resId = R.string.cmty_share_already;
                }
                else if (para2 == -14) {
                    resId = R.string.cmty_share_nolink_server;
                }
                AlertToast.showAlertCenter(this, ThemeManager.getString(resId));
                break;

            case 550:
                showAlertCenter(getStringSafely(R.string.cmty_share_wait_auth));
                break;
            // The community is looked up by the event's handle, which need not be the current
            // community. A message is shown only when the member is an admin or a normal member.
            case 553:
                CmntyInterface cmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterfacebyHandle(handle);
                if (cmntyInterface == null) {
                    break;
                }
                ClibCmntyMember member = cmntyInterface.getMyMemberInfo();
                String appHint = "";
                String cmntyName = cmntyInterface.getName();
                if (SysUtils.Text.isEmpty(cmntyName)) {
                    cmntyName = ThemeManager.getString(R.string.cmty_default_name);
                }
                if (member != null && member.isAdmin()) {
                    appHint = getStringSafely(R.string.cmty_share_become_admin, cmntyName);
                } else if (member != null && member.isNormalMember()) {
                    appHint = getStringSafely(R.string.cmty_share_become_normal, cmntyName);
                }
                if (!SysUtils.Text.isEmpty(appHint)) {
                    AlertToast.showAlertCenter(this, appHint);
                }
                break;
            // The name comes from the community list entry whose handle matches. When no entry
            // matches, nothing is shown; an empty name falls back to the default name.
            case 545:
                List<CmntyUiInfo> uiInfos = ((CmntyApiFactory) UiShareData.sApiFactory)
                        .getLnkgInterface().getCmntyList();
                if (SysUtils.Arrays.isEmpty(uiInfos)) {
                    break;
                }
                String cmtyName = null;
                boolean found = false;
                for (CmntyUiInfo uiInfo : uiInfos) {
                    if (uiInfo.getHandle() == handle) {
                        cmtyName = uiInfo.getName();
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    break;
                }
                if (SysUtils.Text.isEmpty(cmtyName)) {
                    cmtyName = ThemeManager.getString(R.string.cmty_default_name);
                }
                showAlertCenter(ThemeManager.getString(R.string.cmty_share_auth_success, cmtyName));
                break;
            case 555:
                String errorMsg = parseSafeAddDevErrMsg(para2);
                if (!SysUtils.Text.isEmpty(errorMsg)) {
                    showAlert(errorMsg);
                }
                break;
            case 1408:
                BaseDev dev = UiShareData.sApiFactory.getDev(handle);
                // 0x400 and the 1024 passed below are the same attribute bit. Nothing happens when
                // the device is unknown or the bit is clear.
                if (dev == null || (dev.getDevAttr() & 0x400) == 0) {
                    return;
                }
                // 清除红外不匹配的标记后提示用户
                dev.ctrlDevAttr(this, 1024, 1);
                AlertToast.showAlertCenter(this, ThemeManager.getString(R.string.bsvw_ir_not_match_tip));
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCompatPause() {
        // Removes all kit event registrations, marks the alarm banner page as hidden and cancels
        // the running refresh.
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(CmtyHomePageFragment.this);
        TopAlarmHelper.getHelper().setPageVisible(false);
        // 此处取消更新时的线程，避免页面不可见了还后台执行线程
        if (mCurrentDisposable != null && !mCurrentDisposable.isDisposed()) {
            mCurrentDisposable.dispose();
            mCurrentDisposable = null;
        }
    }
    
    /**
     * 计算刷新时的延时毫秒数，用于某些特殊处理时使用非默认的延时
     */
    protected int getCustomDelayRefreshMs(int deviceNums) {
        // Overridable hook. The caller replaces any negative result with 2000 ms.
        int rst;
        // 设备数量过多，须增加到回调的延时，以免占用过多的资源
        if (deviceNums > DEX_DEV_COUNT_THRESHOLD) {
            rst = DEX_FRESH_UI_MAX;
        } else {
            rst = DEX_FRESH_UI_MIN;
        }
        return rst;
    }
    
    /**
     * 设置设备列表的分组的tab，包含viewpager的设置，设备条目的初始化
     */
    private void setDevListTab(TabLayout tabLayout) {
        // The order in which pages are added fixes the tab positions that the TYPE_ constants rely
        // on. The offscreen limit equals the page count, so all four pages stay attached.
        List<MyPagerData> list = new ArrayList<MyPagerData>(4);
        mPageDevData = new MyPagerData(getStringSafely(R.string.cmty_home_type_dev),
                new GridLayoutManager(getContext(), GRID_DEV_CNT));
        mPageDevData.setSpanSizeLookup(GRID_DEV_CNT);
        mPageDevGroupData = new MyPagerData(getStringSafely(R.string.cmty_home_type_devgroup));
        mPageGatewayData = new MyPagerData(getStringSafely(R.string.cmty_home_type_gateway),
                new GridLayoutManager(getContext(), GRID_GATEWAY_CNT));
        mPageGatewayData.setSpanSizeLookup(GRID_GATEWAY_CNT);
        mPageNoAddData = new MyPagerData(getStringSafely(R.string.cmty_home_type_noadd),
                new GridLayoutManager(getContext(), GRID_NOADD_CNT));
        mPageNoAddData.setSpanSizeLookup(GRID_NOADD_CNT);
        list.add(mPageDevData);
        list.add(mPageDevGroupData);
        list.add(mPageGatewayData);
        list.add(mPageNoAddData);
        mViewPager.setAdapter(new SimpleViewPagerAdapter<MyPagerData>(list));
        // setupWithViewPager runs after the adapter is set, so the tabs take their titles from the
        // MyPagerData entries.
        mViewPager.setOffscreenPageLimit(list.size());
        tabLayout.setupWithViewPager(mViewPager);
        // 注册页面切换监听
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Each page switch updates the strategy's current type and reports to the lifecycle
            // callback whether the gateway tab is now shown.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 刷新时设置刷新的类型
                mUpdateStrategy.setCurPagerType(position);
                Log.Fragment.i("change view pager to %d.", position);
                if (mViewPager != null && mViewPager.getAdapter() != null) {
                    callCustLifeCycle(BaseFragment.getStringSafely(R.string.cmty_home_type_gateway).equals(
                            mViewPager.getAdapter().getPageTitle(position)));
                }
            }
        });

        // 配置Tab的条目分隔样式
        LinearLayout tablayout = (LinearLayout)tabLayout.getChildAt(0);
        // The first child of the TabLayout is used as the tab strip, with dividers only between
        // tabs, inset by 27 dp.
        tablayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tablayout.setDividerPadding(SysUtils.Dimen.dp2px(27));
        tablayout.setDividerDrawable(ContextCompat.getDrawable(getContext(),
                (CmntyThemeProvider.getProvider().getHomeTabDividerBg())));
        // 布景列表使用横向布局
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 设置tab使用文本的长度作为条目宽度
        UI60Helper.setTabTxtWeight(tabLayout);
        // Scenes use the base list's recycler horizontally; the four tabs use their own pager
        // pages.
        tabLayout.setPadding(SysUtils.Dimen.dp2px(8), SysUtils.Dimen.dp2px(4), 0, 0);
    }
    
    /**
     * Adds no items and returns 0, which hides the scene strip. The returned count is only logged.
     */
    protected int handleSceneListData(List<BaseHolderData> list) {
        return 0;
    }

    /**
     * 设备组数据的填充
     * @return 填充之后的数据大小
     */
    private int handleDevGroupPagerData(List<BaseDev> devs, List<BaseHolderData> list) {
        // 按设备组的策略对设备进行分组
        List<BaseDev> branchs = UiShareData.sApiFactory.branchDevs(devs, new CmtyHomeDevGroupBranchStrategy());
        // Devices are regrouped by the group strategy; only BranchDev results become items.
        Collections.sort(branchs, DevListHelper.getHelper().getDevNewComparator());
        
        for (BaseDev baseDev : branchs) {
            if (baseDev instanceof BranchDev) {
                BranchDev dev = (BranchDev) baseDev;
                
                CmtyHomeDevGroupItemData itemData = new CmtyHomeDevGroupItemData();
                itemData.mDevIcon = dev.getIconRid();
                itemData.mDevName = UiUtils.Dev.getDevShowName(dev);
                itemData.extraObj = dev;
                
                List<? extends BaseDev> subDevs = dev.getDevList();
                // 统计设备组下的在线数量以及报警数量
                int onlineCnt = 0;
                // Worked case: a group of 3 sub-devices, 2 online and 1 reporting an alarm, yields
                // 2/3 online and an alarm count of 1. The alarm background wins over the upgrade
                // background.
                int alarmCnt = 0;
                boolean hasUpgrade = false;
                for (BaseDev subDev : subDevs) {
                    if (subDev.isOnline()) {
                        onlineCnt++;
                    }
                    if (subDev instanceof AlarmDev && ((AlarmDev) subDev).hasAlarm() != 0) {
                        alarmCnt++;
                    }
                    if (!hasUpgrade && subDev.canUpgrade()) {
                        hasUpgrade = true;
                    }
                }
                // 有报警，背景标注报警
                if (alarmCnt > 0) {
                    // Background priority is alarm, then a non-virtual group that can upgrade,
                    // then default. mHasUpgrade instead reflects the sub-devices.
                    itemData.mIconBg = R.drawable.cmty_shape_gradient_dev_alarm;
                }
                else if (dev.canUpgrade() && !dev.isVirtualDev()) {
                    itemData.mIconBg = R.drawable.cmty_shape_gradient_dev_upgrade;
                }
                else {
                    itemData.mIconBg = R.drawable.cmty_shape_gradient_dev_default;
                }
                itemData.mAlarmCnt = alarmCnt;
                itemData.mOnlineCnt = onlineCnt;
                itemData.mAllCnt = subDevs.size();
                itemData.mHasUpgrade = hasUpgrade;
                itemData.mItemClickListener = mItemClickListener;
                
                list.add(itemData);
            }
        }
        
        // An empty tab gets one placeholder item, so the returned size is 1, not 0.
        if (SysUtils.Arrays.isEmpty(list)) {
            list.add(new ListEmptyData(TYPE_GROUP).setEmptyData(R.string.common_empty_list,
                    R.drawable.fmwk_img_list_empty, mColorEmpty));
        }
        return list.size();
    }

    /**
     * 设备数据的填充
     * @return 填充之后的数据大小
     */
    private int handleDevPagerData(List<BaseDev> devs, List<BaseHolderData> list) {
        // Sorts the caller's shared list in place.
        Collections.sort(devs, DevListHelper.getHelper().getDevNewComparator());
        CmntyThemeProvider provider = CmntyThemeProvider.getProvider();
        for (BaseDev baseDev : devs) {
            // One device can yield several items, one for each of its UI interfaces that is itself
            // a BaseDev.
            List<DevUiInterface> interfaceList = baseDev.getDevUIInterface();
            for (DevUiInterface uiInterface : interfaceList) {
                if (!(uiInterface instanceof BaseDev)) {
                    continue;
                }
                CmtyHomeDevItemData itemData = new CmtyHomeDevItemData();
                BaseDev dev = (BaseDev) uiInterface;
                
                itemData.mDevName = UiUtils.Dev.getDevShowName(dev);
                itemData.mDevIcon = dev.getSmallIconRid();
                itemData.mNameColor = UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_bg_device, R.color.comm_black_85);
                itemData.mMajarDescColor = UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_bg_title, R.color.comm_black_85);
                itemData.extraObj = dev;
                itemData.mShowAlarmIcon = false;
                
                // 设备有报警时，需要文字和图片上体现
                if (dev instanceof AlarmDev) {
                    // A non-empty alarm text from parseAlarm(1) turns on the alarm colour and
                    // icon.
                    String alDesc = ((AlarmDev) dev).parseAlarm(1);
                    if (!SysUtils.Text.isEmpty(alDesc)) {
                        itemData.mMajarDescColor = R.color.cmty_home_dev_alarm;
                        itemData.mShowAlarmIcon = true;
                        // 未点击过该报警时展示报警背景
                        if (!mHomeHelper.isClickDevAlarm(dev.getSn())) {
                            // The alarm background and its text are set only while this SN's alarm
                            // has not been tapped.
                            itemData.mShowAlarmBg = true;
                            itemData.mAlarmBgDesc = alDesc;
                        }
                    }
                }
                itemData.mMajarDesc = dev.getShortDesc();
                itemData.mMoreDesc = dev.getExtraDesc();
                // At most three mode icons are shown; further entries are ignored.
                int[] modeRids = dev.getModeIconRids();
                if (!SysUtils.Arrays.isEmpty(modeRids)) {
                    itemData.mStatIcon1 = modeRids[0];
                    if (modeRids.length > 1) {
                        itemData.mStatIcon2 = modeRids[1];
                    }
                    if (modeRids.length > 2) {
                        itemData.mStatIcon3 = modeRids[2];
                    }
                }
                itemData.mShowLabel = mCmntyInterface.hasLabel(dev);
                
                if (dev.isOnline()) {
                    itemData.mItemBg = provider.getHomeOnlineBg();
                    itemData.mIconColor = 0;
                    if (!dev.isVirtualDev()) {
                        // Upgrade flags are read only for online, non-virtual devices. WifiDev
                        // uses the Wi‑Fi upgrade check; other devices use the slave one.
                        itemData.mCanUpgrade = ShareData.sUpgradeManager.canUpgrade(dev.getHandle());
                        if(dev instanceof WifiDev) {
                            itemData.mIsUpgrading = ShareData.sUpgradeManager.isWifiDevUpgrading(dev.getHandle());
                        }else {
                            itemData.mIsUpgrading = ShareData.sUpgradeManager.isUpgradingMcbSlave(dev.getHandle());
                        }
                    }
                } else {
                    itemData.mItemBg = provider.getHomeOfflineBg();
                    itemData.mIconColor = UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_bg_offline, R.color.comm_black_60);
                    // Offline colouring replaces any alarm description colour set above.
                    itemData.mMajarDescColor = itemData.mIconColor;
                }
                itemData.mItemClickListener = mItemClickListener;
                itemData.mItemLongClickListener = mItemLongClickListener;

                list.add(itemData);
            }
        }

        if (SysUtils.Arrays.isEmpty(list)) {
            list.add(new ListEmptyData(2).setEmptyData(R.string.common_empty_list,
                    R.drawable.fmwk_img_list_empty, mColorEmpty));
        }
        return list.size();
    }
    
    private void handleFilterDevs(@NonNull List<BaseDev> realDevs, @NonNull List<BaseDev> noAddDevs) {
        // SNs are deduplicated: the first device seen with a given SN wins. Binding or unbound
        // slaves go to the not-added list, and all others go to the real list after a low-power
        // check.
        Set<Long> checkSns = new HashSet<>();
        List<BaseDev> temps = UiShareData.sApiFactory.getDevs();
        for (BaseDev temp : temps) {
            long sn = temp.getSn();
            if (checkSns.contains(sn)) {
                continue;
            }
            if (temp instanceof Slave) {
                Slave slave = (Slave) temp;
                if (slave.isBinding() || slave.isUnBound()) {
                    // 解除绑定和还未完成绑定的设备不添加到设备列表中去
                    noAddDevs.add(temp);
                } else {
                    LowPowerHelper.getHelper().checkDevLowPowerAlarm(temp);
                    realDevs.add(temp);
                }
            } else {
                LowPowerHelper.getHelper().checkDevLowPowerAlarm(temp);
                realDevs.add(temp);
            }
            // Unbound and binding SNs are recorded too, so a probe with the same SN is not listed
            // a second time.
            checkSns.add(sn);
        }
        // 未添加的设备
        List<ProbeDev> probes = UiShareData.sApiFactory.getProbeDevs();
        if (!SysUtils.Arrays.isEmpty(probes)) {
            for (ProbeDev probe : probes) {
                if (checkSns.contains(probe.getSn())) {
                    continue;
                }
                noAddDevs.add(probe);
            }
        }
        // The name check runs over the real devices only.
        NickNameHelper.getHelper().startCheckOrgName(this, realDevs);
    }

    /**
     * 智联设备数据的填充
     * @return 填充之后的数据大小
     */
    private int handleGatewayPagerData(List<BaseDev> devs, List<BaseHolderData> list) {

        List<BaseDev> masters = new LinkedList<>();
        
        for (BaseDev baseDev : devs) {
            if (baseDev instanceof Master) {
                masters.add(baseDev);
            }
        }
        
        // Gateways are sorted by name, unlike the device and group tabs.
        Collections.sort(masters, DevListHelper.getHelper().getDevNameComparator());
        
        for (BaseDev dev : masters) {
            if (dev instanceof Master) {
                CmtyHomeDevGatewayItemData itemData = new CmtyHomeDevGatewayItemData();
                itemData.mDevIcon = dev.getSmallIconRid();
                itemData.mDevName = UiUtils.Dev.getDevShowName(dev);
                // A gateway whose slaves can upgrade gets the upgrade background and flag.
                if (dev.canMcbSlaveUpgrade()) {
                    itemData.mItemBg = R.drawable.cmty_shape_home_gateway_top_upgrade;
                    itemData.mIsUpgrade = true;
                } else {
                    itemData.mItemBg = R.drawable.cmty_shape_home_gateway_top;
                    itemData.mIsUpgrade = false;
                }
                
                int onlineCnt = 0;
                int allCnt = 0;

                List<? extends Slave> slaves = ((Master) dev).getAllSlaves();
                for (Slave slave : slaves) {
                    if (!(slave instanceof BaseDev)) {
                        continue;
                    }
                    // Counts only bound slaves. For example, 5 slaves with 1 binding and 1 unbound
                    // give a total of 3, and if 2 of those 3 are online, an online count of 2.
                    if (slave.isUnBound() || slave.isBinding()) {
                        continue;
                    }
                    allCnt++;
                    if (slave.isOnline()) {
                        onlineCnt++;
                    }
                }
                
                itemData.mOnlineCnt = onlineCnt;
                itemData.mAllCnt = allCnt;
                itemData.extraObj = dev;
                itemData.mItemClickListener = mItemClickListener;
                
                list.add(itemData);
            }
        }

        if (SysUtils.Arrays.isEmpty(list)) {
            list.add(new ListEmptyData(TYPE_GATEWAY).setEmptyData(R.string.common_empty_list,
                    R.drawable.fmwk_img_list_empty, mColorEmpty));
        }
        return list.size();
    }

    /**
     * 未添加设备数据的填充
     * @return 填充之后的数据大小
     */
    private int handleNoAddPagerData(List<BaseDev> devs, List<BaseHolderData> list) {
        // Sorted by name; only a slave that is still binding gets mShowAnimal, and probes keep the
        // default.
        Collections.sort(devs, DevListHelper.getHelper().getDevNameComparator());
        for (BaseDev dev : devs) {
            CmtyHomeDevNoAddItemData itemData = new CmtyHomeDevNoAddItemData();
            itemData.mDevIcon = dev.getSmallIconRid();
            itemData.mDevName = UiUtils.Dev.getDevShowName(dev);
            itemData.extraObj = dev;
            if (dev instanceof Slave) {
                itemData.mShowAnimal = ((Slave) dev).isBinding();
            }
            
            itemData.mItemClickListener = mItemClickListener;
            list.add(itemData);
        }

        if (SysUtils.Arrays.isEmpty(list)) {
            list.add(new ListEmptyData(TYPE_NOT_ADD).setEmptyData(R.string.common_empty_list,
                    R.drawable.fmwk_img_list_empty, mColorEmpty));
        }
        return list.size();
    }

    /**
     * 设置顶部的家庭名称控件
     */
    private void handleOtherData() {
        // Falls back to the default name when the interface is null or the name is empty. Both
        // title views get the same text.
        String cmtyName = mCmntyInterface != null ? mCmntyInterface.getName() : null;
        String hint = SysUtils.Text.isEmpty(cmtyName) ? ThemeManager.getString(R.string.cmty_default_name)
                : cmtyName;
        // htmlEncode keeps characters such as < in the name from being read as markup. The img src
        // holds the drawable resource id.
        String changeText = TextUtils.htmlEncode(hint) + "<img src=\"" + R.drawable.cmty_family_next_icon + "\" />";
        Html.ImageGetter imgGetter = new Html.ImageGetter() {  
            @Override  
            public Drawable getDrawable(String source) {
                // 解析imgSrc的ID
                int id = Integer.parseInt(source);
                Drawable d = getResources().getDrawable(id);
                int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_tab, ThemeManager.getColor(R.color.comm_transparent));
                d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // Html.fromHtml needs bounds on the returned drawable for it to take up space in
                // the text.
                d.setBounds(0, 0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
                return d;
            }
        };  
        mTxtCmtyName.setText(Html.fromHtml(changeText, imgGetter, null));
        mTxtCmtyScrollName.setText(Html.fromHtml(changeText, imgGetter, null));
    }

    /**
     * 将回调传递到生命周期里
     */
    private void callCustLifeCycle(Object obj) {
        // Forwards the value to the lifecycle only when one is attached.
        if (getLifeCycle() != null) {
            getLifeCycle().onLifeCustomStatues(this, obj);
        }
    }

    /**
     * 快速点击判断
     * @return 1秒内多次连续点击则为true
     */
    private boolean isFastDoubleClick(){
        // 1秒内不能连续点击
        return BsLogicUtils.IntervalTime.clickInTime(1000);
    }

    /**
     * 检测刷新数据的任务
     */
    private Runnable mCheckRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing unless an event was throttled since the last refresh. A flagged event
            // triggers a refresh that also reloads the interfaces.
            if (mHasFilterEvent) {
                CmtyHomePageFragment.this.refreshPageUi(true);
                Log.Fragment.w("long time to receive event, prepare to update dev list items.");
            }
        }
    };

    /**
     * 记录社区中设备列表的数据更新策略
     */
    private volatile CmtyHomeUpdateStrategy mUpdateStrategy = new CmtyHomeUpdateStrategy(0);
}
