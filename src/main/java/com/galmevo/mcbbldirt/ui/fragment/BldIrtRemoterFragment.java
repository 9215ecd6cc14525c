/*
 * Shows the remote-control screen for one IR-driven device slave. It has five fixed key buttons
 * (power, menu, home, input, mute), a ViewPager of keypad panels chosen by category, and, on the
 * tab bar, a channel list. Outside link mode a key press goes straight to the device through
 * jniCtrlIrtKey. In link mode a press only records mKeyId and highlights the button, and the save
 * button returns the device id and key id to the caller as an activity result. Device data is
 * reloaded through initDatas on resume and on kit event 4, and refreshPageUi rebuilds the channel
 * rows from the channel data bound to mDevId.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.theme.BldIrtThemeProvider;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterDirectionFragment;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterMixFragment;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterNumFragment;
import com.galmevo.mcbbldirt.ui.holder.ChannelItemHolderData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleRecyclerView;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibIrtChannelItem;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements KitEventHandler so it receives SDK events for mHandle between onCompatResume and
 * onCompatPause, where it registers and unregisters itself.
 */
public class BldIrtRemoterFragment extends BaseFragment implements KitEventHandler {

    /**
     * Reassigned on every successful initDatas call, so it and mBldIrtInfo always reflect the
     * device currently found for mHandle.
     */
    private McbBldIrtSlave mBldIrtSlave;
    private McbBldIrtInfo mBldIrtInfo;
    protected FragmentManager mFragmentManager;
    /**
     * Ordinal of a ClibIrtvConst.TvKey value, or 0 before any choice; the link-mode save button
     * treats 0 as nothing chosen, and doSomeTask can overwrite it from outside.
     */
    private byte mKeyId = 0;
    protected TabLayout mTabLayout;
    protected View mViewAction;
    private Button mBtnActionRemoter;
    private Button mBtnActionMenu;
    private View mViewRemoterBtns;
    private SimpleRecyclerView mRecycleChannel;
    protected ViewPager mViewPager;
    /**
     * Tab titles kept parallel to views: entry i is the title the pager adapter returns for page
     * i.
     */
    protected List<String> mTitleList = new ArrayList<>();
    /**
     * Arguments handed to every child panel in setViews; getExtras builds it from the incoming
     * extras plus mHandle, so it must run before setViews.
     */
    protected Bundle mBundle;

    private View mIncludePower, mIncludeMenu, mIncludeHome, mIncludeUsb, mIncludeMute;
    protected ImageButton mBtnPower, mBtnMenu, mBtnHome, mBtnUsb, mBtnMute;
    /**
     * The five fixed key buttons; link-mode clicks and doSomeTask clear the highlight on all of
     * them before one is marked.
     */
    private List<ImageButton> mImgBtns = new ArrayList<>();
    private ShadowLayout mShadowPower, mShadowMenu, mShadowHome, mShadowUsb, mShadowMute;

    private BaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Rows shown in the channel list; refreshPageUi clears and refills it on every call, and the
     * adapter is updated from it afterwards.
     */
    private List<ChannelItemHolderData> mChannelList = new ArrayList<>();
    /**
     * Names from a resource array; each name with no row of the same name gets a placeholder row
     * in refreshPageUi.
     */
    private String[] mDefaultChannels;
    /**
     * Bit set that SwipeItemHelper turns into each device row's swipe menu; only bit 20 is set,
     * which matches the single handled case in onMenuItemClick.
     */
    private EnhBitSet mChannelSwipe;

    /**
     * 特定的设备类型
     */
    protected byte mCategory;
    /**
     * Id of this remote; used both to pick the channel data bound to it and as the target of every
     * key and channel command.
     */
    protected byte mDevId;
    protected String mDevName;
    /** 是否为设备联动 */
    private boolean mIsLink;
    /** 设备控制的配置类型 */
    private String configName;
    /** 多项配置时的列表索引 */
    private int configIndex;
    /**
     * Read from the extras and passed unchanged into both mBundle and the link-mode result intent.
     */
    private long mVirDevSn;

    /**
     * Static reference set to the most recently initialised instance in initField.
     */
    public static BldIrtRemoterFragment _instance;

    /** 滑动菜单项点击回调 */
    private OnSwipeMenuItemClickListener mSwipeItemListener = new
            OnSwipeMenuItemClickListener() {
                // Handles swipe menu taps on device rows; rows of any other holder type are
                // ignored after the menu is closed.
                @Override
                public void onMenuItemClick(BaseSwipeHolder holder, int adapterPosition, int menuPosition, String tag) {
                    // Closes the swipe row first, so it also closes when the tap is ignored or
                    // unhandled.
                    holder.close(true);
                    final BaseHolderData holderData = holder.getBindData();
                    if (!(holderData instanceof ChannelItemHolderData)) {
                        return;
                    }
                    switch (menuPosition) {
                        // 删除数据项
                        case 20:{
                            // Deletes by rebuilding the item array without the entries whose value
                            // matches the row, then sends the whole list to the device. For
                            // example, items with values 5, 12 and 5 and a row value of "5" leave
                            // only 12. The list on screen is not rebuilt here; it changes on the
                            // next refreshPageUi.
                            ClibIrtChannelData mIrtChannel = findChannelByDevId();
                            if (mIrtChannel != null && mIrtChannel.getItems() != null) {
                                List<ClibIrtChannelItem> itemList = new ArrayList<>();
                                for (ClibIrtChannelItem channelItem : mIrtChannel.getItems()) {
                                    // Compares as strings because refreshPageUi stored mValue as
                                    // String.valueOf of the item value.
                                    if (!((ChannelItemHolderData) holderData).mValue.equals(String.valueOf(channelItem.mValue))) {
                                        itemList.add(channelItem);
                                    }
                                }
                                mIrtChannel.mItems = SysUtils.Arrays.toArray(itemList);
                            }
                            int retCode = ClibIrtChannelInfo.jniConfigChannelList2Dev(mHandle,
                                    JniUtil.toJniClassName(ClibIrtChannelData.class), mIrtChannel);
                            // Any nonzero mapped result shows the same generic failure toast; no
                            // retry is made.
                            if (KitRs.clibRsMap(retCode) != 0) {
                                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

    /**
     * Tapping a row either sends the channel or opens the editor, depending on mVaild: device rows
     * are valid, and the rows made from default names are not.
     */
    private IItemClickListener mChannelItemClicker = new IItemClickListener() {
        @Override
        public void onItemClick(View v, BaseHolderData holderData) {
            if (!(holderData instanceof ChannelItemHolderData)) {
                return;
            }
            ChannelItemHolderData channelItem = (ChannelItemHolderData) holderData;
            // Valid rows send their value parsed back to a short with jniCtrlIrtChannel; the
            // result is mapped through KitRs before it is checked.
            if (channelItem.mVaild) {
                int retCode = ClibIrtChannelInfo.jniCtrlIrtChannel(mHandle, mDevId,
                        Short.valueOf(channelItem.mValue));
                if (KitRs.clibRsMap(retCode) != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            } else {
                // Placeholder rows open the channel editor in edit mode, prefilled with the row's
                // id, name and the placeholder value text.
                BldRemoterChannelEditFragment.showThisPage(getContext(), mHandle,
                        BldRemoterChannelEditFragment.ACTION_EDIT, mCategory,
                        mDevId, channelItem.mId, channelItem.mName, channelItem.mValue);
            }
        }
    };

    /**
     * Child panel fragments in page order; the pager adapter shares this list, and link-mode
     * clicks forward the chosen key to each of them.
     */
    private List<Fragment> views = new ArrayList<>();

    /**
     * Packs the arguments under the same keys getExtras reads and starts this page inside
     * SimpleActivity for a result with REQUEST_CODE_BLD_IRT; in link mode the caller receives the
     * save button's intent.
     */
    public static void showThisPage(@NonNull BaseFragment context,
                                    String configName,
                                    int configIndex,
                                    boolean isLink, int handle, byte category,
                                    byte devId, @NonNull String devName, long virDevSn) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putString("k.ui_type.config", configName);
        bundle.putInt("k.ui_index.config", configIndex);
        bundle.putByte("dev_id", devId);
        bundle.putByte("type", category);
        bundle.putString("dev_name", devName);
        bundle.putBoolean("is_lnk", isLink);
        bundle.putLong("hotel_vir_dev_sn", virDevSn);
        SimpleActivity.startFragmentForResult(context, BldIrtRemoterFragment.class,
                bundle, BldHelper.REQUEST_CODE_BLD_IRT);
    }

    /**
     * Routes three kinds of clicks: the remoter tab, the menu (channel) tab, and the five fixed
     * key buttons, which are the only other views given this listener in initView.
     */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Plays sound 6 on every click routed here, before the view is identified.
        CommSoundHelper.getInstance().playSound(6);
        int viewId = v.getId();
        if (viewId == R.id.btn_tab_remoter) {
            mBtnActionRemoter.setTextColor(mMainColor);
            mBtnActionRemoter.setBackgroundResource(BldIrtThemeProvider.getProvider().getBldIrtIPTVActionRes());
            mBtnActionMenu.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5, ThemeManager.getColor(R.color.comm_gray)));
            mBtnActionMenu.setBackgroundResource(0);
            mViewRemoterBtns.setVisibility(View.VISIBLE);
            mRecycleChannel.setVisibility(View.GONE);
            // Each tab switch calls clearRightAdded before adding its own button, so the title bar
            // never shows both edit and add at once; the remoter tab restores edit only outside
            // link mode.
            if (!mIsLink) {
                mCtrlBarHelper.clearRightAdded();
                mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BldIrtRemoterEditFragment.showThisPage(getContext(), mHandle, mCategory, mDevId, mDevName);
                    }
                });
            }
        } else if (viewId == R.id.btn_tab_menu) {
            mBtnActionRemoter.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5, ThemeManager.getColor(R.color.comm_gray)));
            mBtnActionRemoter.setBackgroundResource(0);
            mBtnActionMenu.setTextColor(mMainColor);
            mBtnActionMenu.setBackgroundResource(BldIrtThemeProvider.getProvider().getBldIrtIPTVActionRes());
            mViewRemoterBtns.setVisibility(View.GONE);
            mRecycleChannel.setVisibility(View.VISIBLE);
            // The channel tab shows the list and swaps the right button for add, which opens the
            // channel editor in add mode with id 0, no name and an empty value.
            mCtrlBarHelper.clearRightAdded();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BldRemoterChannelEditFragment.showThisPage(getContext(), mHandle,
                            BldRemoterChannelEditFragment.ACTION_ADD, mCategory,
                            mDevId, (byte)0, null, "");
                }
            });
        } else {
            // Maps the pressed button to its TvKey ordinal; the input key is sent for the button
            // drawn as USB.
            if (v == mBtnPower) {
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_POWER.ordinal();
            } else if (v == mBtnMenu) {
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_MENU.ordinal();
            } else if (v == mBtnHome) {
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_HOME.ordinal();
            } else if (v == mBtnUsb) {
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_INPUT.ordinal();
            } else if (v == mBtnMute) {
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_MUTE.ordinal();
            }
            // Link mode sends nothing: it clears all five highlights, styles the pressed button,
            // and forwards mKeyId to each BaseFragment panel through doSomeTask.
            if (mIsLink) {
                if (v instanceof ImageButton) {
                    BldHelper.setViewsColorFiter(mImgBtns);
                    BldHelper.setViewsStyle(new ImageButton[]{(ImageButton) v});
                    for (Fragment f : views) {
                        if (f instanceof BaseFragment) {
                            ((BaseFragment)f).doSomeTask(mKeyId);
                        }
                    }
                }
            } else {
                // 发送按键控制命令
                int ret = McbBldIrtInfo.jniCtrlIrtKey(mHandle, mDevId, mKeyId);
                // Checks the raw return value, not one mapped through KitRs as in the channel
                // calls; any nonzero value shows the failure toast.
                if(ret != 0){
                    AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
                }
            }
        }
    }

    /**
     * Clears the highlight on the five fixed buttons and stores keyId as the selected key, so a
     * later save returns it.
     */
    @Override
    public void doSomeTask(int keyId) {
        BldHelper.setViewsColorFiter(mImgBtns);
        mKeyId = (byte) keyId;
    }

    /**
     * Returns false when the handle has no device, the device is not a McbBldIrtSlave, or it has
     * no slave info; callers skip refreshPageUi in that case.
     */
    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev == null || !(baseDev instanceof McbBldIrtSlave)) {
            return false;
        }
        mBldIrtSlave = (McbBldIrtSlave) baseDev;
        mBldIrtInfo = mBldIrtSlave.getBldSlaveInfo();
        return mBldIrtInfo != null;
    }

    /**
     * Reads the extras, loads the default channel names, registers the swipe delete entry and
     * installs the title-bar button: a save text button in link mode, otherwise an edit icon.
     */
    @Override
    protected void initField() {
        _instance = this;
        getExtras();

        mDefaultChannels = ThemeManager.getStringArray(R.array.bld_remoter_channel_default);

        // 注册右滑菜单项
        mChannelSwipe = new EnhBitSet();
        mChannelSwipe.set(20);

        mCtrlBarHelper.setTitleBarNewStyle();
        if (mIsLink) {
            mCtrlBarHelper.addRightTextButton(getStringSafely(R.string.bsvw_comm_save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 未点击的情况
                    if (mKeyId == 0) {
                        // A key id of 0 means no key was chosen; the hint is shown and the page
                        // stays open.
                        AlertToast.showAlert(getStringSafely(R.string.bldirt_remoter_key_no_choose));
                        return;
                    }

                    Intent data = new Intent();
                    // Result payload is [devId, keyId] as ints; for example device 3 with key
                    // ordinal 7 gives [3, 7].
                    ArrayList<Integer> ctrlList = new ArrayList<>(2);
                    ctrlList.add((int)mDevId);
                    ctrlList.add((int)mKeyId);
                    data.putExtra("k.ui_type.config", configName);
                    data.putExtra("k.ui_index.config", configIndex);
                    data.putExtra("dev_sn", mBldIrtSlave.getSn());
                    data.putExtra("k.ui_type.list", ctrlList);
                    // 语音按键特殊处理
                    if (BldHelper.isVoiceBtn(mCategory, mKeyId)) {
                        // Keys that BldHelper.isVoiceBtn accepts for this category also carry a
                        // press duration.
                        data.putExtra("hotel_vir_dev_duration", BldHelper.VOICE_KEY_DURATION_MS);
                    }
                    data.putExtra("hotel_vir_dev_sn", mVirDevSn);
                    // Hands the intent back to the caller of showThisPage with RESULT_OK and
                    // closes the page.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        } else {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BldIrtRemoterEditFragment.showThisPage(getContext(), mHandle, mCategory, mDevId, mDevName);
                }
            });
        }
    }

    /**
     * Missing extras default to category 2, device id 0 and link mode off.
     */
    private void getExtras() {
        mCategory = mExtra.getByte("type", (byte) 2);
        mDevId = mExtra.getByte("dev_id", (byte) 0);
        mDevName = mExtra.getString("dev_name");
        mIsLink = mExtra.getBoolean("is_lnk", false);
        configName = mExtra.getString("k.ui_type.config");
        configIndex = mExtra.getInt("k.ui_index.config");
        mVirDevSn = mExtra.getLong("hotel_vir_dev_sn");

        // Rebuilds the child-panel arguments from the values just read, with mHandle added under
        // the handle key.
        mBundle = new Bundle();
        mBundle.putInt("bf.k.handle", mHandle);
        mBundle.putByte("type", mCategory);
        mBundle.putByte("dev_id", mDevId);
        mBundle.putString("dev_name", mDevName);
        mBundle.putBoolean("is_lnk", mIsLink);
        mBundle.putString("k.ui_type.config", configName);
        mBundle.putInt("k.ui_index.config", configIndex);
        mBundle.putLong("hotel_vir_dev_sn", mVirDevSn);
    }

    /**
     * Binds the layout; each fixed key is a copy of one include layout, so its shadow and button
     * are found by the same ids inside that include's root.
     */
    @Override
    protected void initView() {
        mViewAction = findViewById(R.id.lin_chart_action);
        mBtnActionRemoter = (Button) findViewById(R.id.btn_tab_remoter);
        mBtnActionMenu = (Button) findViewById(R.id.btn_tab_menu);
        mViewRemoterBtns = findViewById(R.id.lin_remoter_btns);
        mRecycleChannel = (SimpleRecyclerView) findViewById(R.id.fmwk_list_fragment_list);
        mTabLayout = (TabLayout) findViewById(R.id.remoter_tabs);
        mViewPager = (ViewPager) findViewById(R.id.vp_remoter_view);
        mIncludePower = findViewById(R.id.include_power);
        mShadowPower = (ShadowLayout) mIncludePower.findViewById(R.id.shadow_remoter_btn);
        mBtnPower = (ImageButton) mIncludePower.findViewById(R.id.btn_remoter);
        mBtnPower.setImageResource(R.drawable.bld_btn_power);
        mIncludeMenu = findViewById(R.id.include_menu);
        mShadowMenu = (ShadowLayout) mIncludeMenu.findViewById(R.id.shadow_remoter_btn);
        mBtnMenu = (ImageButton) mIncludeMenu.findViewById(R.id.btn_remoter);
        mBtnMenu.setImageResource(R.drawable.bld_btn_menu);
        mIncludeHome = findViewById(R.id.include_home);
        mShadowHome = (ShadowLayout) mIncludeHome.findViewById(R.id.shadow_remoter_btn);
        mBtnHome = (ImageButton) mIncludeHome.findViewById(R.id.btn_remoter);
        mBtnHome.setImageResource(R.drawable.bld_btn_home);
        mIncludeUsb = findViewById(R.id.include_usb);
        mShadowUsb = (ShadowLayout) mIncludeUsb.findViewById(R.id.shadow_remoter_btn);
        mBtnUsb = (ImageButton) mIncludeUsb.findViewById(R.id.btn_remoter);
        mBtnUsb.setImageResource(R.drawable.bld_btn_usb);
        mIncludeMute = findViewById(R.id.include_mute);
        mShadowMute = (ShadowLayout) mIncludeMute.findViewById(R.id.shadow_remoter_btn);
        mBtnMute = (ImageButton) mIncludeMute.findViewById(R.id.btn_remoter);
        mBtnMute.setImageResource(R.drawable.bld_btn_mute);

        BldHelper.setViewsShadow(mShadowPower, mShadowMenu, mShadowHome, mShadowUsb, mShadowMute);
        // With at most three pages, a limit of 5 keeps every panel alive when the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(5);
        // 设置view和相关功能
        setViews();
        // Replaces mImgBtns with the helper's list after setViews; buttons hidden by category stay
        // in the list.
        mImgBtns = BldHelper.addImgButton(mBtnPower, mBtnMenu, mBtnHome, mBtnUsb, mBtnMute);
        setOnClickListener(mBtnPower, mBtnMenu, mBtnHome, mBtnUsb, mBtnMute, mBtnActionRemoter, mBtnActionMenu);
        // 更改actionbar的样式
        mBtnActionRemoter.setBackgroundResource(BldIrtThemeProvider.getProvider().getBldIrtIPTVActionRes());
        mViewAction.setBackgroundResource(BldIrtThemeProvider.getProvider().getBldIrtIPTVActionBgRes());

        /*
           action条style:
           非联动且支持频道的新IPTV显示action条
           否则隐藏action条
         */
        initList();
        // Link mode shows only the keys and hides the channel list and the tab bar. Otherwise the
        // tab bar appears only when the device supports channels and BldHelper counts the category
        // as a new IPTV.
        if (mIsLink) {
            mViewRemoterBtns.setVisibility(View.VISIBLE);
            mRecycleChannel.setVisibility(View.GONE);
            mViewAction.setVisibility(View.GONE);
        } else {
            mViewAction.setVisibility(mBldIrtInfo.isSupportChannel()
                    && BldHelper.isNewIPTV(mCategory) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the panel pages for the category, adding titles and fragments in the same order so
     * adapter index i matches. Category 2 gets number and direction pages, 3 and 5 add a mix page
     * and hide home, 4 gets two pages and hides USB and mute. Any other category gets no pages.
     */
    protected void setViews(){
        views.clear();
        setTitle(String.valueOf(mDevName));
        RemoterDirectionFragment dFragment = new RemoterDirectionFragment();
        dFragment.setArguments(mBundle);
        RemoterNumFragment nFragment = new RemoterNumFragment();
        nFragment.setArguments(mBundle);
        RemoterMixFragment mFragment = new RemoterMixFragment();
        mFragment.setArguments(mBundle);
        switch (mCategory) {
            case 2:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                views.add(nFragment);
                views.add(dFragment);
                break;
            case 3:
            case 5:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTitleList.add(getString(R.string.bldirt_remoter_mix));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
                mIncludeHome.setVisibility(View.GONE);
                views.add(nFragment);
                views.add(dFragment);
                views.add(mFragment);
                break;
            case 4:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                mIncludeUsb.setVisibility(View.GONE);
                mIncludeMute.setVisibility(View.GONE);
                views.add(nFragment);
                views.add(dFragment);
                break;
            default:
                break;
        }

        // Uses the child fragment manager because the pages are nested inside this fragment.
        mFragmentManager = getChildFragmentManager();
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(mFragmentManager, mTitleList, views);
        mViewPager.setAdapter(adapter);
        // setupWithViewPager fills the tabs from the adapter's page titles, which come from
        // mTitleList.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
    }

    /**
     * Binds the adapter to mChannelList, which is still empty here; refreshPageUi fills it later.
     */
    private void initList() {
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerAdapter.updateAndNotifyData(mChannelList);

        mRecycleChannel.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, the full-list updates in refreshPageUi redraw without animation.
        mRecycleChannel.setItemAnimator(null);
        mRecycleChannel.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_main);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Stops events while paused, so onKitEventReceived does not touch the views off screen.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers for mHandle with the bounds 0 and 99.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);
    }

    /**
     * Logs every event; only event 4 reloads the device data and redraws the page.
     */
    @Override
    public void onKitEventReceived(int msgId, int handle, int error) {
        UiUtils.Dev.logKitEvent(this, msgId, handle, error);
        switch (msgId){
            case 4:{
                if (initDatas()) {
                    refreshPageUi();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reloads on resume as well, so edits made on the editor pages show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (initDatas()) {
            refreshPageUi();
        }
    }

    /**
     * Rebuilds the rows in two passes: first the device's items for this remote, valid and with
     * the swipe delete menu, then a placeholder for each default name still missing. For example,
     * defaults A and B with a device item named B give B (valid) then A (placeholder).
     * Placeholders get no swipe menu.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        mChannelList.clear();

        ClibIrtChannelData mIrtChannel = findChannelByDevId();
        if (mIrtChannel != null && mIrtChannel.getItems() != null) {
            for (ClibIrtChannelItem channelItem : mIrtChannel.getItems()) {
                // Null items are skipped, so the row count can be lower than the array length.
                if (channelItem == null) {
                    continue;
                }
                ChannelItemHolderData holderData = new ChannelItemHolderData();
                holderData.mVaild = true;
                holderData.mId = channelItem.getId();
                holderData.mName = channelItem.getName();
                holderData.mValue = String.valueOf(channelItem.getValue());
                holderData.mItemClickListener = mChannelItemClicker;
                holderData.setSwipeMenuItem(SwipeItemHelper.getInstance().createSwipeMenuByBitSet(
                        mChannelSwipe, mSwipeItemListener));
                mChannelList.add(holderData);
            }
        }

        for (String name : mDefaultChannels) {
            // The check runs against the rows built so far, including earlier placeholders, so a
            // default name repeated in the array yields one placeholder.
            if (!isExitVaildByName(name)) {
                ChannelItemHolderData holderData = new ChannelItemHolderData();
                holderData.mVaild = false;
                holderData.mName = name;
                holderData.mValue = getStringSafely(R.string.bldirt_channel_item_default);
                holderData.mItemClickListener = mChannelItemClicker;
                mChannelList.add(holderData);
            }
        }

        mRecyclerAdapter.updateAndNotifyData(mChannelList);
    }

    /**
     * 通道列表中是否已有指定名字的通道
     */
    private boolean isExitVaildByName(String name) {
        // Matches by name against every row, valid or placeholder; name must be non-null because
        // equals is called on it.
        for (ChannelItemHolderData data : mChannelList) {
            if (name.equals(data.mName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-null valid channel entry whose bound remote id equals mDevId, or null
     * when the array is empty or nothing matches; mBldIrtInfo must already be loaded.
     */
    private ClibIrtChannelData findChannelByDevId() {
        ClibIrtChannelData[] mIrtChannels = mBldIrtInfo.getChannels();
        if (!SysUtils.Arrays.isEmpty(mIrtChannels)) {
            for (ClibIrtChannelData mIrtChannel : mIrtChannels) {
                if (mIrtChannel == null || !mIrtChannel.isValid()) {
                    continue;
                }
                if (mIrtChannel.getBindRemoteId() == mDevId) {
                    return mIrtChannel;
                }
            }
        }
        return null;
    }

    /**
     * Page adapter over the title and fragment lists from setViews; it keeps the lists themselves,
     * so the page count is views.size() at the time of each call.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {

        private List<String> title;
        private List<Fragment> views;

        public MyFragmentPageAdapter(FragmentManager fm, List<String> title, List<Fragment> views) {
            super(fm);
            this.title = title;
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Needs a title at every index that has a view, which setViews ensures by adding both
            // in pairs.
            return title.get(position);
        }
    }
}
