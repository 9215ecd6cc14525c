/*
 * Builds a label home page with three parts: a two-column grid of four fixed type labels, a
 * two-tab pager of custom labels and light-group labels, and a "last used" row taken from those
 * two pager lists. initDatas pulls the community interface and record data from shared globals,
 * and a forced refreshPageUi re-runs it before anything is rebuilt. refreshPageUi() then rebuilds
 * type, custom and light lists before the last-used row, because that row is merged from the
 * freshly filled pager lists. Kit events registered in onCompatResume and dropped in onCompatPause
 * trigger refreshes, and a successful delete opens a 3 s window in which some of those refreshes
 * are skipped. Item clicks open control pages and record a top-pin, while long clicks open edit
 * dialogs.
 */
package com.galmevo.community.ui.label;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Group;
import com.galmevo.base.api.GroupMaster;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.helper.UI60Helper;
import com.galmevo.community.ui.label.data.CmtyLabel60ItemData;
import com.galmevo.community.ui.label.data.CmtyLabelType60ItemData;
import com.galmevo.community.up_top.UpTopDataHelper;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.vpager.MyPagerData;
import com.galmevo.view.vpager.PreferScrollView;
import com.galmevo.view.vpager.SimpleViewPagerAdapter;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 *     社区标签主页。
 * </p>
 *
 */
public class CmtyLabel60MainFragment extends BaseFragment implements KitEventHandler {
	/**
	 * Caps the last-used row and is also that grid's column count, so the row fills at most one
	 * line of three.
	 */
	private static final int LAST_USED_MAX_CNT = 3;
	/** 删除标签后，刷新延时时间3s */
	private static final int DELETE_DELAY_REFRESH_TIME = 3 * 1000;

	/**
	 * Identify id of a light-group item from the group master SN and the group id, e.g. SN 12 and
	 * group 3 give "GROUP_LIGHT_12_3"; it keys top-pinning.
	 */
	private static final String GROUP_LIGHT_ID_FORMAT = "GROUP_LIGHT_%d_%d";
	/**
	 * Bundle key under which showThisPage stores the device SN.
	 */
	private static final String KEY_DEV_SN = "llf.k.dev_sn";
	/**
	 * Initial capacity of the pager list, matching the two tabs it holds.
	 */
	private static final int DEV_LIST_TYPE = 2;
	/**
	 * Column count of both pager grids, also passed to the empty placeholders.
	 */
	private static final int GRID_LABEL_DEFUALT_CNT = 3;
	/**
	 * Two columns, so the four type labels form a 2x2 grid.
	 */
	private static final int GRID_LABEL_TYPE_CNT = 2;
	/**
	 * Identify id of a custom label, e.g. label id 7 gives "LABEL_NML_7".
	 */
	private static final String LABEL_NORMAL_ID_FORMAT = "LABEL_NML_%d";

	private ImageButton mImgAdd;
	private MediumBoldTextView mTxtLastUsed;
	private ImageButton mImgScrollAdd;

	private RecyclerView mRecyclerFre;
	private RecyclerView mRecyvleTypes;

	/** 标签分页 */
	private ViewPager mViewPager;
	private TabLayout mTableLayout;
	private PreferScrollView mScrollView;

	/**
	 * Colour handed to the empty-list placeholders; read from the theme in initField.
	 */
	private int mColorEmpty;
	/**
	 * Pager pages created in setDevListTab; the label builders push their lists into them, so
	 * setDevListTab must run first.
	 */
	private MyPagerData mPageLabelOther;
	private MyPagerData mPageLabelLight;

	/**
	 * Scratch list merged from both pager lists; after initFreRecyclerView the adapter gets a
	 * filtered list built from it.
	 */
	private List<BaseHolderData> mListDatasFre = new ArrayList<>();
	private List<BaseHolderData> mListDatasType = new ArrayList<>();
	/**
	 * Reused across refreshes: cleared, refilled, handed to its page, and read again by
	 * getLastUsedLabels.
	 */
	private List<BaseHolderData> mPagerOtherData = new ArrayList<>();
	private List<BaseHolderData> mPagerLightData = new ArrayList<>();

	/**
	 * Created in initView; the refresh methods call updateAndNotifyData on them, so they must
	 * exist before any refresh.
	 */
	private BaseRecyclerAdapter mRecyclerFreAdapter;
	private BaseRecyclerAdapter mRecyclerTypeAdapter;

	/** 标签数据 */
	private CmntyInterface mCmtyInterface = null;
	/**
	 * Device record data used to judge light-group validity and to find light devices; initDatas
	 * needs it non-null.
	 */
	private DevRecordData mRecordData = null;

	/**
	 * Public no-argument constructor, needed because Android re-creates fragments by reflection.
	 */
	public CmtyLabel60MainFragment() {
	}

	/**
	 * 启动标签首页
	 * @param caller 发起调用的Fragment
	 * @param devSn 设备SN，一般情况下传0L即可
	 */
	public static void showThisPage(BaseFragment caller, long devSn) {
		// Arguments read by the hosting page; devSn is stored under KEY_DEV_SN.
		Bundle bd = new Bundle();
		bd.putBoolean("bf.k.st", true);
		bd.putLong(KEY_DEV_SN, devSn);
		SimpleActivity.startFragment(caller.getContext(), CmtyLabel60MainFragment.class, bd);
	}

	/**
	 * Succeeds only when the global factory is a CmntyApiFactory that yields a non-null interface
	 * and record data exists; mHandle taken from the interface is the handle later used when
	 * registering kit events.
	 */
	@Override
	protected boolean initDatas() {
		CmntyApiFactory cmntyApiFactory = null;
		if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
			cmntyApiFactory = (CmntyApiFactory) UiShareData.sApiFactory;
		}
		CmntyInterface cmtyIf = null;
		if (cmntyApiFactory != null) {
			cmtyIf = cmntyApiFactory.getCmntyInterface();
			if (cmtyIf != null) {
				mHandle = cmtyIf.getHandle();
				mCmtyInterface = cmtyIf;
			}
		}
		mRecordData = ShareData.sDataManager.getRecordTypeData();
		return mCmtyInterface != null && mRecordData != null;
	}

	@Override
	protected void initField() {
		setImmerseTitle(true);
		// The second argument is the fallback used when the theme gives no value.
		mColorEmpty = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_device, 0x66000000);
	}

	@Override
	protected void initView() {
		mImgAdd = (ImageButton) findViewById(R.id.img_label_add);
		mTxtLastUsed = (MediumBoldTextView) findViewById(R.id.txt_label_shortcut_text);
		mRecyclerFre = (RecyclerView) findViewById(R.id.fmwk_list_last);
		mRecyvleTypes = (RecyclerView) findViewById(R.id.fmwk_list_type);
		mScrollView = (PreferScrollView) findViewById(R.id.preferview);
		mTableLayout = (TabLayout) findViewById(R.id.tablayout);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		// Runs before the recycler setup and any refresh, since the label builders write into the
		// pages created here.
		setDevListTab(mTableLayout);

		// The adapters must be created here because the refresh methods only update them and never
		// create them.
		initFreRecyclerView();
		initTypeRecyclerView();

		// 设置View事件监听
		setOnClickListener(mImgAdd);
	}

	@Override
	public void onCompatPause() {
		// Dropping the listener while paused stops kit events from refreshing a hidden page;
		// onCompatResume registers again.
		super.onCompatPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();

		// The numbers pair with the codes handled in onKitEventReceived: 501, 502, 517 and 518 lie
		// between 500 and 699, while 4 and 18 lie between 0 and 99.
		ShareData.sKitEventDispatcher.registerEvent(this,
				mHandle,
				500,
				699);

		ShareData.sKitEventDispatcher.registerEvent(this,
				0, 0, 99);

		// Tells the attached lifecycle object, if any, that the page resumed, passing Boolean
		// true.
		callCustLifeCycle(true);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.cmty_fragment_tab_label);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		// mImgAdd is the only view given this listener in initView.
		if (v == mImgAdd) {
			showAddLabelPop(v);
		}
	}

	/**
	 * 监听KitEvent消息，按事件刷新页面
	 *
	 * @param arg1 事件
	 * @param arg2 事件参数
	 * @param arg3 事件参数
	 */
	@Override
	public void onKitEventReceived(int arg1, int arg2, int arg3) {
		UiUtils.Dev.logKitEvent(this, arg1, arg2, arg3);
		// Codes not listed here are ignored.
		switch (arg1) {
			case 4:
			case 18:
			case 501:
			case 502:
				// After a successful delete refreshRefreshTime starts a timer; while refreshInTime
				// reports it within 3000 ms these general events refresh nothing.
				if (BsLogicUtils.IntervalTime.refreshInTime(DELETE_DELAY_REFRESH_TIME)) {
					return;
				}
				refreshPageUi(true);
				break;
			// Code 517 refreshes and confirms a delete with a toast, and 518 only refreshes;
			// neither is held back by the delete timer.
			case 517:
				refreshPageUi(true);
				showAlert(ThemeManager.getString(R.string.cmty_label_delete_success));
				break;
			case 518:
				refreshPageUi(true);
				break;
		}
	}

	@Override
	protected void refreshPageUi(boolean forced) {
		// A forced refresh re-fetches the interface and record data first and does nothing if
		// either is missing.
		if (forced && !initDatas()) {
			return;
		}
		super.refreshPageUi(forced);
	}

	@Override
	public void refreshPageUi() {
		// The order of the calls below matters: the type grid stands alone, but the last-used row
		// reads both pager lists.
		super.refreshPageUi();
		// 类型标签
		getTypesLabels();
		// 其他标签
		getOtherLabels();
		//灯组标签
		getLightLabels();

		// Must stay last, since it merges the lists the two calls above have just rebuilt.
		getLastUsedLabels();
	}

	/**
	 * Passes obj to the lifecycle callback only when one is attached.
	 */
	private void callCustLifeCycle(Object obj){
		if (getLifeCycle() != null){
			getLifeCycle().onLifeCustomStatues(this, obj);
		}
	}

	private void initFreRecyclerView() {
		// Starts empty; getLastUsedLabels later hands it a new filtered list on each refresh that
		// finds labels.
		mRecyclerFreAdapter = SimpleAdapterHelper.recyclerAdapter();
		mRecyclerFreAdapter.updateAndNotifyData(mListDatasFre);
		mRecyclerFre.setLayoutManager(new GridLayoutManager(getContext(), LAST_USED_MAX_CNT));
		// With no item animator, replacing the whole list does not animate every cell.
		mRecyclerFre.setItemAnimator(null);
		mRecyclerFre.setAdapter(mRecyclerFreAdapter);
	}

	private void initTypeRecyclerView() {
		mRecyclerTypeAdapter = SimpleAdapterHelper.recyclerAdapter();
		mRecyclerTypeAdapter.updateAndNotifyData(mListDatasType);
		mRecyvleTypes.setLayoutManager(new GridLayoutManager(getContext(), GRID_LABEL_TYPE_CNT));
		mRecyvleTypes.setItemAnimator(null);
		mRecyvleTypes.setAdapter(mRecyclerTypeAdapter);
	}

	/**
	 * 首页标签列表分页展示
	 */
	private void setDevListTab(TabLayout tabLayout) {
		// 1.1、data for devlist => 只展示标签「默认」和「灯组」两个页签
		// 1.1.0 页签标题
		List<MyPagerData> pagerDatas = new ArrayList<>(DEV_LIST_TYPE);
		// 1.1.1 页签对应数据:默认标签列表
		mPageLabelOther = new MyPagerData(getStringSafely(R.string.cmty_60_label_type_default),
				new GridLayoutManager(getContext(), GRID_LABEL_DEFUALT_CNT));
		mPageLabelOther.setSpanSizeLookup(GRID_LABEL_DEFUALT_CNT);
		// 1.1.2 页签对应数据:灯组标签列表
		mPageLabelLight = new MyPagerData(getStringSafely(R.string.cmty_60_label_type_light),
				new GridLayoutManager(getContext(), GRID_LABEL_DEFUALT_CNT));
		mPageLabelLight.setSpanSizeLookup(GRID_LABEL_DEFUALT_CNT);
		// 1.2、聚合data
		pagerDatas.add(mPageLabelOther);
		pagerDatas.add(mPageLabelLight);
		// 2、change ViewPaper adapter
		SimpleViewPagerAdapter<MyPagerData> viewPagerAdapter = new SimpleViewPagerAdapter<>(pagerDatas);
		mViewPager.setAdapter(viewPagerAdapter);
		// With two pages and a limit of two, both pages stay alive, so either can be filled while
		// the other tab is showing.
		mViewPager.setOffscreenPageLimit(pagerDatas.size());

		// 3、让TabLayout和viewPage关联起来
		mTableLayout.setupWithViewPager(mViewPager);
		// 4、设置tab中间的分割线
		LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
		linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		linearLayout.setDividerPadding(SysUtils.Dimen.dp2px(16));
		Drawable tabDividerBgDrawable = ContextCompat.getDrawable(getContext(), CmntyThemeProvider.getProvider().getHomeTabDividerBg());
		linearLayout.setDividerDrawable(tabDividerBgDrawable);

		UI60Helper.setTabTxtWeight(tabLayout);
		tabLayout.setPadding(SysUtils.Dimen.dp2px(8), SysUtils.Dimen.dp2px(4), 0, 0);
	}

	/**
	 * Orders custom and light-group items by weight, high first, drops zero weights, and shows the
	 * top three or hides the row.
	 */
	private void getLastUsedLabels() {
		mListDatasFre.clear();
		mListDatasFre.addAll(mPagerOtherData);
		mListDatasFre.addAll(mPagerLightData);

		// Non-label entries such as empty placeholders compare as equal. Collections.sort is
		// stable, so on equal weights custom labels stay ahead of light groups, e.g. weights 5, 0,
		// 9 sort to 9, 5, 0 and the 0 is then dropped.
		Collections.sort(mListDatasFre, new Comparator<BaseHolderData>() {
			@Override
			public int compare(BaseHolderData data, BaseHolderData t1) {
				if (data instanceof CmtyLabel60ItemData && t1 instanceof CmtyLabel60ItemData) {
					CmtyLabel60ItemData data1 = (CmtyLabel60ItemData) data;
					CmtyLabel60ItemData data2 = (CmtyLabel60ItemData) t1;
					return data2.weight - data1.weight;
				}
				return 0;
			}
		});

		//去掉使用次数为0的label
		List<BaseHolderData> datas = new ArrayList<>();
		for (int i = 0; i < mListDatasFre.size(); i++) {
			BaseHolderData data = mListDatasFre.get(i);
			if (data instanceof CmtyLabel60ItemData) {
				CmtyLabel60ItemData data1 = (CmtyLabel60ItemData) data;
				if (data1.weight != 0) {
					// Each kept entry is a new object built from the pager item, so the row never
					// shares instances with the pager lists.
					datas.add(new CmtyLabel60ItemData(data1));
				}
			}
		}

		//只展示3个标签
		if (datas.size() >= LAST_USED_MAX_CNT)
		{
			// With five candidates only the first three stay; with exactly three the sublist is
			// the whole list.
			datas = datas.subList(0, LAST_USED_MAX_CNT);
		}
		// When nothing is left, the title and grid are hidden and the adapter keeps its previous
		// data.
		if (datas.size() == 0) {
			setLastUsedVisable(View.GONE);
		} else {
			setLastUsedVisable(View.VISIBLE);
			mRecyclerFreAdapter.updateAndNotifyData(datas);
		}
	}

	private void setLastUsedVisable(int visable) {
		mTxtLastUsed.setVisibility(visable);
		mRecyclerFre.setVisibility(visable);
	}

	/**
	 * Adds one item per group that has devices, across every group master, and skips masters or
	 * groups with no entries.
	 */
	private void getLightLabels() {
		mPagerLightData.clear();
		// 灯组
		List<GroupMaster> groupMasters = UiShareData.sApiFactory.getGroupMasters();
		if (!SysUtils.Arrays.isEmpty(groupMasters)) {
			for (GroupMaster groupMaster : groupMasters) {
				List<Group> groups = groupMaster.getAllGroups();
				if (SysUtils.Arrays.isEmpty(groups)) {
					continue;
				}
				for (Group group : groups) {
					List devs = group.getDevList();
					if (SysUtils.Arrays.isEmpty(devs)) {
						continue;
					}
					CmtyLabel60ItemData itemData = new CmtyLabel60ItemData();
					itemData.title = group.getGroupName();
					itemData.iconRid = R.drawable.cmty_home_label_icon_light;
					itemData.extraObj = group;
					itemData.isLightType = true;
					List<Long> snLists = new LinkedList<>();
					// Only BaseDev entries add an SN; other objects in the device list are
					// skipped.
					for (Object obj : devs) {
						if (obj instanceof BaseDev) {
							snLists.add(((BaseDev) obj).getSn());
						}
					}
					// A group counts as valid when the record data for its SNs reports a status
					// count above zero; clicking an invalid item shows the no-light toast.
					itemData.isVaild = mRecordData.getRecordData(snLists).getStatusNum() > 0;
					itemData.mItemClickListener = mItemClickListener;
					itemData.mItemLongClickListener = mItemLongClickListener;
					// The id is scoped by the interface id, and the same pair is used for
					// top-pinning and its removal.
					itemData.updateIdentifyId(mCmtyInterface.getId(),
							SysUtils.Text.format(GROUP_LIGHT_ID_FORMAT, groupMaster.getSn(), group.getGroupId()));
					mPagerLightData.add(itemData);
				}
			}
		}
		// An empty list gets one placeholder so the page shows the empty image instead of a blank
		// grid.
		if (SysUtils.Arrays.isEmpty(mPagerLightData)) {
			mPagerLightData.add(new ListEmptyData(GRID_LABEL_DEFUALT_CNT)
					.setEmptyData(R.string.common_empty_list,
							R.drawable.fmwk_img_list_empty, mColorEmpty));
		}
		mPageLabelLight.setPagerDatas(mPagerLightData);
	}

	/**
	 * Builds one custom-label item per label from the interface, or a placeholder when there are
	 * none.
	 */
	private void getOtherLabels() {
		mPagerOtherData.clear();

		// 自定义标签
		List<ClibCmntyLabel> cmntyLabelList = mCmtyInterface.getLabels();
		if (!SysUtils.Arrays.isEmpty(cmntyLabelList)) {
			for (ClibCmntyLabel label : cmntyLabelList) {
				CmtyLabel60ItemData itemData = new CmtyLabel60ItemData();
				itemData.title = label.getName();
				itemData.iconRid = R.drawable.cmty_home_label_icon_default;
				itemData.extraObj = label;
				// False sends a long click to the label dialog instead of the light-group dialog.
				itemData.isLightType = false;
				itemData.mItemClickListener = mItemClickListener;
				itemData.mItemLongClickListener = mItemLongClickListener;
				itemData.updateIdentifyId(mCmtyInterface.getId(),
						SysUtils.Text.format(LABEL_NORMAL_ID_FORMAT, label.getId()));
				mPagerOtherData.add(itemData);
			}
		}
		if (SysUtils.Arrays.isEmpty(mPagerOtherData)) {
			mPagerOtherData.add(new ListEmptyData(GRID_LABEL_DEFUALT_CNT).setEmptyData(R.string.common_empty_list,
					R.drawable.fmwk_img_list_empty, mColorEmpty));
		}
		mPageLabelOther.setPagerDatas(mPagerOtherData);
	}

	/**
	 * The type codes are 1 for temperature, 3 for light, 2 for security and 4 for other; they are
	 * shown in that order. These items get no long-click listener.
	 */
	private void getTypesLabels() {
		mListDatasType.clear();
		//温控
		CmtyLabelType60ItemData itemDataTemp = new CmtyLabelType60ItemData();
		itemDataTemp.title = getStringSafely(R.string.cmty_label_default_temp);
		itemDataTemp.iconRid = R.drawable.cmty_home_label_temp;
		itemDataTemp.type = 1;
		itemDataTemp.iconBg = R.drawable.cmty_shape_gradient_label_camc;
		itemDataTemp.bgShadowColor = R.color.cmty_home_label_camc_shadow;
		itemDataTemp.mItemClickListener = mItemClickListener;
		mListDatasType.add(itemDataTemp);

		//灯光
		CmtyLabelType60ItemData itemDataLight = new CmtyLabelType60ItemData();
		itemDataLight.title = getStringSafely(R.string.cmty_label_default_light);
		itemDataLight.iconRid = R.drawable.cmty_home_label_light;
		itemDataLight.type = 3;
		itemDataLight.iconBg = R.drawable.cmty_shape_gradient_label_light;
		itemDataLight.bgShadowColor = R.color.cmty_home_label_light_shadow;
		itemDataLight.mItemClickListener = mItemClickListener;
		mListDatasType.add(itemDataLight);

		//安防
		CmtyLabelType60ItemData itemDataSafe = new CmtyLabelType60ItemData();
		itemDataSafe.title = getStringSafely(R.string.cmty_label_default_defence);
		itemDataSafe.iconRid = R.drawable.cmty_home_label_safe;
		itemDataSafe.type = 2;
		itemDataSafe.iconBg = R.drawable.cmty_shape_gradient_label_safe;
		itemDataSafe.bgShadowColor = R.color.cmty_home_label_safe_shadow;
		itemDataSafe.mItemClickListener = mItemClickListener;
		mListDatasType.add(itemDataSafe);

		//其他
		CmtyLabelType60ItemData itemDataOther = new CmtyLabelType60ItemData();
		itemDataOther.title = getStringSafely(R.string.cmty_label_default_other);
		itemDataOther.type = 4;
		itemDataOther.iconRid = R.drawable.cmty_home_label_other;
		itemDataOther.iconBg = R.drawable.cmty_shape_gradient_label_other;
		itemDataOther.bgShadowColor = R.color.cmty_home_label_other_shadow;
		itemDataOther.mItemClickListener = mItemClickListener;
		mListDatasType.add(itemDataOther);

		mRecyclerTypeAdapter.updateAndNotifyData(mListDatasType);
	}

	/**
	 * 获取一个灯设备。
	 * 
	 * @return 有则返回设备对象，无则返回 null
	 */
	@Nullable
	private BaseDev getLightDev() {
		// Code 3 is the same light type code used for the light item in getTypesLabels.
		List<Long> lightDevs = mRecordData.getAppliTypeDevs(CmtyLabelHelper.parseLabelAppliType(3));
		if (SysUtils.Arrays.isEmpty(lightDevs)) {
			return null;
		}
		BaseDev photoDev = null;
		for (long devSn : lightDevs) {
			BaseDev dev = UiShareData.sApiFactory.getDev(devSn);
			// Devices that are missing or not authorized are passed over.
			if (dev == null || !dev.isAuthorized()) {
				continue;
			}
			// 包含灯属性的设备即可
			if ((dev.getDevAttr() & 0x20) != 0) {
				photoDev = dev;
				break;
			}
		}
		return photoDev;
	}

	/**
	 * 显示增加标签菜单项。
	 * @param view 控件
	 */
	private void showAddLabelPop(View view) {
		// Looked up once when the menu opens; the listener below uses that captured result.
		final BaseDev lightDev = getLightDev();
		PopMenuHelper pop = PopMenuHelper.buildInstance(this);
		final PopMenuHelper.ItemClickListener l = new PopMenuHelper.ItemClickListener() {
				@Override
				public void click(String text) {
					// Items are matched by their shown text. The default item falls through to the
					// create page. The light item needs a light device and a non-zero result from
					// ctrlDevAttr. Any other text returns.
					if (ThemeManager.getString(R.string.cmty_60_label_type_default).equals(text)) {
						// pass.
					} else if (ThemeManager.getString(R.string.cmty_60_label_type_light).equals(text)) {
						if (lightDev == null) {
							AlertToast.showAlert(getStringSafely(R.string.cmty_60_label_no_light_group));
							return;
						}
						if (lightDev.ctrlDevAttr(CmtyLabel60MainFragment.this, 32, 1) == 0) {
							return;
						}
					} else {
						return;
					}
					// Opens the page with id 0, no name and false, unlike the rename path, which
					// passes the label's id, name and true.
					CmtyLabelModifyFragment.showThisPage(CmtyLabel60MainFragment.this, 0, null, false);
				}
		};
		pop.addMenuItem(R.drawable.cmty_home_label_pop_label,
				ThemeManager.getString(R.string.cmty_60_label_type_default), l);
		pop.addMenuItem(R.drawable.cmty_home_label_pop_light,
				ThemeManager.getString(R.string.cmty_60_label_type_light), l);
		pop.show(view);
	}

	/**
	 * Field initializers run during construction, so this listener exists before any refresh
	 * attaches it to items.
	 */
	private IItemClickListener<BaseHolderData> mItemClickListener = new IItemClickListener<BaseHolderData>() {
		@Override
		public void onItemClick(View view, BaseHolderData holderData) {
			if (holderData instanceof CmtyLabel60ItemData)
			{
				//记录根据标签进行分类控制
				UserAnalysisAgent.Click.tagItem(getContext());
				CmtyLabel60ItemData itemData = (CmtyLabel60ItemData) holderData;
				// The top-pin is recorded before the validity check, so an invalid item is still
				// pinned.
				clickUpToTop(itemData.identifyId); // 标记置顶

				if (!itemData.isVaild) {
					AlertToast.showAlert(getStringSafely(R.string.cmty_60_label_no_light));
					return;
				}

				// Custom labels open the label control page with their id; BaseDev objects open
				// their own control page; anything else, such as a light group's Group, opens the
				// label page with id 0 and the item's type.
				if (holderData.extraObj instanceof ClibCmntyLabel) {
					ClibCmntyLabel label = (ClibCmntyLabel) itemData.extraObj;
					CmtyLabelHelper.showLabelDevControlPage(CmtyLabel60MainFragment.this, label.getId(), itemData.type);
				}
				else if (holderData.extraObj instanceof BaseDev) {
					BaseDev dev = (BaseDev) holderData.extraObj;
					dev.gotoControlPage(CmtyLabel60MainFragment.this, true);
				} else {
					CmtyLabelHelper.showLabelDevControlPage(CmtyLabel60MainFragment.this, 0, itemData.type);
				}
			} else if (holderData instanceof CmtyLabelType60ItemData) {
				//记录根据标签进行分类控制
				UserAnalysisAgent.Click.tagItem(getContext());
				//只属于预设的
				CmtyLabelType60ItemData itemData = (CmtyLabelType60ItemData) holderData;
				// Preset type items skip pinning and the validity check and open the page with id
				// 0 and their type code.
				CmtyLabelHelper.showLabelDevControlPage(CmtyLabel60MainFragment.this, 0, itemData.type);
			}
		}
	};

	/**
	 * Always returns true, so the long press is consumed and no plain click follows.
	 */
	private IItemLongClickListener<CmtyLabel60ItemData> mItemLongClickListener =
			new IItemLongClickListener<CmtyLabel60ItemData>() {
		@Override
		public boolean onItemLongClick(View view, CmtyLabel60ItemData holderData) {
			if (holderData.isLightType) {
				showEditLightGroupDialog(holderData);
			} else {
				showEditLabelDialog(holderData);
			}
			return true;
		}
	};

	/**
	 * 显示修改标签对话框。
	 */
	private void showEditLabelDialog(final CmtyLabel60ItemData data) {
		// Colours pair by index with the items: the normal colour for rename and the alarm colour
		// for delete.
		int[] colors = new int[] {
				ThemeManager.getColor(R.color.bsvw_strip_text),
				ThemeManager.getColor(R.color.comm_alarm_color)
		};
		StripDialogFragment dialog = DialogFactory.buildStripDialog(String.valueOf(data.title), new String[]{
				ThemeManager.getString(R.string.bsvw_modify_name), ThemeManager.getString(R.string.bsvw_comm_delete)}, colors);
		dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String name) {
				if (ThemeManager.getString(R.string.bsvw_modify_name).equals(name)) {
					//修改名称
					if (!PermissionManager.checkPermission("cmty_tags_edit")) {
						return;
					}
					if (data.extraObj instanceof ClibCmntyLabel) {
						ClibCmntyLabel label = (ClibCmntyLabel) data.extraObj;
						CmtyLabelModifyFragment.showThisPage(CmtyLabel60MainFragment.this, label.getId(), label.getName(), true);
					}
				} else if (ThemeManager.getString(R.string.bsvw_comm_delete).equals(name)) {
					delCustomLabel(data);
				}
			}
		});

		dialog.setShowCancel(true);
		dialog.setColorCancel(ThemeManager.getColor(R.color.comm_black_20));
		dialog.show(this);
	}

	/**
	 * 删除自定义标签。
	 */
	private void delCustomLabel(CmtyLabel60ItemData data) {
		// Only custom labels can be deleted; other items return at once.
		if (!(data.extraObj instanceof ClibCmntyLabel)) {
			return;
		}
		ClibCmntyLabel label = (ClibCmntyLabel) data.extraObj;
		if (!PermissionManager.checkPermission("cmty_tags_del")) {
			return;
		}
		// A result of 0 counts as success. The timer restart holds back the general event
		// refreshes for 3 s, and the pin is removed with the same key used when pinning. The
		// success toast comes later from event 517.
		int ret = mCmtyInterface.delLabel(label);
		if (ret == 0) {
			// 刷新时延
			BsLogicUtils.IntervalTime.refreshRefreshTime();
			// 删除成功 → 移除置顶关系。
			UpTopDataHelper.getHelper().removeUpToTop(mCmtyInterface.getId(), data.identifyId);
		} else {
			// 删除失败
			showAlert(ThemeManager.getString(R.string.cmty_label_delete_fail));
		}
	}

	/**
	 * 显示修改灯组对话框。
	 */
	private void showEditLightGroupDialog(final CmtyLabel60ItemData data) {
		// Four colours for four items, with the alarm colour on delete.
		int[] colors = new int[] {
				ThemeManager.getColor(R.color.bsvw_strip_text),
				ThemeManager.getColor(R.color.bsvw_strip_text),
				ThemeManager.getColor(R.color.bsvw_strip_text),
				ThemeManager.getColor(R.color.comm_alarm_color)
		};
		StripDialogFragment dialog = DialogFactory.buildStripDialog(String.valueOf(data.title), new String[]{
				ThemeManager.getString(R.string.bsvw_swipe_menu_look),
				ThemeManager.getString(R.string.bsvw_comm_edit),
				ThemeManager.getString(R.string.bsvw_comm_rename),
				ThemeManager.getString(R.string.bsvw_comm_delete)}, colors);
		dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String name) {
				//修改灯组
				if (!PermissionManager.checkPermission("cmty_light_group_edit")) {
					// 无权限修改
					return;
				}
				// View, edit, rename and delete send (256, 1), (1024, 4), (1024, 5) and (1024, 3)
				// to ctrlDevAttr, and each runs only when extraObj is a BaseDev.
				if (ThemeManager.getString(R.string.bsvw_swipe_menu_look).equals(name)) {
					if (!(data.extraObj instanceof BaseDev)) {
						return;
					}
					((BaseDev) data.extraObj).ctrlDevAttr(CmtyLabel60MainFragment.this, 256, 1);
				} else if (ThemeManager.getString(R.string.bsvw_comm_edit).equals(name)) {
					if (!(data.extraObj instanceof BaseDev)) {
						return;
					}
					((BaseDev) data.extraObj).ctrlDevAttr(CmtyLabel60MainFragment.this, 1024, 4);
				} else if (ThemeManager.getString(R.string.bsvw_comm_rename).equals(name)) {
					if (!(data.extraObj instanceof BaseDev)) {
						return;
					}
					((BaseDev) data.extraObj).ctrlDevAttr(CmtyLabel60MainFragment.this, 1024, 5);
				} else if (ThemeManager.getString(R.string.bsvw_comm_delete).equals(name)) {
					if (!(data.extraObj instanceof BaseDev)) {
						return;
					}
					((BaseDev) data.extraObj).ctrlDevAttr(CmtyLabel60MainFragment.this, 1024, 3);
				}
			}
		});

		dialog.setShowCancel(true);
		dialog.setColorCancel(ThemeManager.getColor(R.color.comm_black_20));
		dialog.show(this);
	}

	/*
	 *
	 * 置顶相关的逻辑。
	 *
	 */
	/** 记录某个标签已置顶 */
	private void clickUpToTop(String identityId) {
		// Pins under the interface id plus the item's identify id, the same pair delCustomLabel
		// later removes.
		if (mCmtyInterface != null) {
			UpTopDataHelper.getHelper().configUpToTop(mCmtyInterface.getId(), identityId);
		}
	}

}
