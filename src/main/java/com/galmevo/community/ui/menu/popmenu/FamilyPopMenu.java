/*
 * Builds a popup that lists family menu items, with buttons to create a community, open the search
 * page and toggle the sort order. Items arrive through addItem or addItems, which skip duplicates
 * and call updateLocal. updateLocal sorts with the helper's comparator, wraps each item in a
 * FamilyPopMenuData with first and last flags, pushes the wrappers to the adapter and caps the
 * list height. The popup closes when its content loses focus, when its root view is clicked, or on
 * an item click, which is then forwarded to the outer listener. The direction set with setPopType
 * decides whether show or showAbove displays it.
 */
package com.galmevo.community.ui.menu.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.menu.CmtyCreateCommunityFragment;
import com.galmevo.community.ui.menu.famliy.CmtyFamilyMemberSearchFragment;
import com.galmevo.community.ui.menu.famliy.helper.CmtyFamilyHelper;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamilyPopMenu extends PopupWindow implements View.OnFocusChangeListener, IItemClickListener {

    public static final int SHOW_FAMILY_ACTION_NUM = 10;					// 根据Item当前的数量剔除搜索和Item排序方向按钮
    public static final int POP_DOWN = 1; // 菜单方向: 下
    public static final int POP_UP = 2; // 菜单方向: 上
    /**
     * Multiplied by the row height in the constructor to give the list's maximum height.
     */
    public static final float MAX_SHOW_ITEM_SIZE = 6.54f;


    private Context mContext;
    private List<FamilyPopMenuItem> mItemData; 	// Pop菜单项数据单元
    private List<FamilyPopMenuData> mShowData; 	// 适配器展示数据单元

    private int mPopMenuWidth;				// 当前Pp展示的宽度
    private int mItemH; 					// Pop菜单项的高度
    private int mPopType;					// 菜单的弹出方向 DOWN向下 UP向上弹出
    private int mAnchorXOffset; 			// Pop弹窗设置锚点时X方向的偏移距离
    private int mPopMenuMaxHeight; 			// 菜单展示的最大高度
    private float mShowItemSize = MAX_SHOW_ITEM_SIZE;	// 能展示Item的最大数量

    private BaseRecyclerAdapter mRecyclerAdapter;
    private View mViewRoot;
    private RecyclerView mLvItem;
    private FamilyPopMenuItemClickListener mOuterClickListener;
    private ShadowLayout mShawSearch;
    private ImageView mBtnSearch;
    private ShadowLayout mShawSort;
    private ImageView mBtnSort;

    /**
     * Leaves the outer listener null until setOnItemClickListener is called; until then an item
     * click only dismisses the menu.
     */
    public FamilyPopMenu(Activity context) {
        this(context,null);
    }

    public FamilyPopMenu(Activity context, @NonNull FamilyPopMenuItemClickListener listener) {
        super(context);

        mItemData = new ArrayList<FamilyPopMenuItem>();
        mShowData = new ArrayList<FamilyPopMenuData>();
        mContext = context;
        mAnchorXOffset = ThemeManager.getDimens(R.dimen.fmwk_dimen_9);
        mPopMenuWidth = ThemeManager.getDimens(R.dimen.cmty_item_show_family_list_item_width);
        mItemH = ThemeManager.getDimens(R.dimen.cmty_item_show_family_list_item_hight);
        mOuterClickListener = listener;
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        // Computed once from the initial row count limit. For example, 48px rows give (int)(6.54 *
        // 48) = 313px.
        mPopMenuMaxHeight = (int) (mShowItemSize * mItemH);
        //初始化PpWindow 布局
        mPopType = POP_DOWN;
        // setPopLayout must run before setContentView because it is the step that creates
        // mViewRoot.
        setPopLayout(mPopType);
        setContentView(mViewRoot);
        setWidth(mPopMenuWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        // The content view dismisses the popup when it loses focus; see onFocusChange.
        getContentView().setOnFocusChangeListener(this);
    }

    /**
     * Derives an x offset from the menu width and the anchor width. For a 200px menu: a 100px
     * anchor gives 200 - 50 = 150, a 200px anchor gives 100, a 300px anchor gives 200 + 150 = 350,
     * and a 500px anchor gives 200 - 250 = -50.
     */
    private int getXOffset(View anchor) {
        int anchorWidth = anchor.getWidth();
        if (mPopMenuWidth > anchorWidth) {
            return mPopMenuWidth - (anchorWidth / 2);
        } else if (mPopMenuWidth == anchorWidth) {
            return mPopMenuWidth / 2;
        } else {
            if (mPopMenuWidth > (anchorWidth / 2)) {
                return  mPopMenuWidth + (anchorWidth / 2);
            } else {
                return  -(anchorWidth / 2) + mPopMenuWidth;
            }
        }
    }

    /**
     * The search and sort buttons share one visibility, and GONE also removes the space they take
     * up.
     */
    private void showFamilyAction(boolean isShow) {
        mShawSearch.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mShawSort.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates a fresh layout on every call, which replaces every view field and listener. The one
     * adapter instance survives and is set on the new list. The position argument only chooses the
     * animation style.
     */
    private void setPopLayout(int position) {
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.cmty_home_title_pop,null);
        mShawSearch = (ShadowLayout) mViewRoot.findViewById(R.id.shadow_home_pop_search);
        mBtnSearch = (ImageView) mViewRoot.findViewById(R.id.imgv_pop_search);
        mShawSort = (ShadowLayout) mViewRoot.findViewById(R.id.shadow_home_pop_sort);
        mBtnSort = (ImageView) mViewRoot.findViewById(R.id.imgv_home_pop_sort);
        mViewRoot.setOnClickListener(mClickNoListener);
        CmntyThemeProvider provider = CmntyThemeProvider.getProvider();
        mBtnSearch.setBackgroundResource(provider.getCircleBtnBg());
        mBtnSort.setBackgroundResource(provider.getCircleBtnBg());
        // The sort icon shows the stored direction at the moment the layout is inflated.
        boolean isPosSort = CmtyFamilyHelper.getHelper().familyIsPosSequence();
        int sortIcon = isPosSort ? R.drawable.cmty_sort_up : R.drawable.cmty_sort_down;
        mBtnSort.setImageResource(sortIcon);

        ((Button) mViewRoot.findViewById(R.id.cmty_btn_creat_family)).setOnClickListener(mClickListener);
        ShadowLayout touchView = (ShadowLayout) mViewRoot.findViewById(R.id.shadow_home_title_pop);
        ShadowLayout touchViewAdd = (ShadowLayout) mViewRoot.findViewById(R.id.shadow_home_title_pop_add);
        CmntyThemeProvider themeProvider = CmntyThemeProvider.getProvider();
        touchView.setShadowColor(ThemeManager.getColor(themeProvider.getMenuShadowColor()));
        touchViewAdd.setShadowColor(ThemeManager.getColor(themeProvider.getMenuShadowColor()));
        mLvItem = (RecyclerView) mViewRoot.findViewById(R.id.fmwk_list_fragment_list);
        mLvItem.setLayoutManager(new LinearLayoutManager(mContext));
        SimpleItemDecoration decoration = new SimpleItemDecoration(mContext);
        decoration.setLineColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_bg_button, ThemeManager.getColor(R.color.comm_black_20)));
        decoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));
        mLvItem.addItemDecoration(decoration);
        mLvItem.setAdapter(mRecyclerAdapter);
        if (position == POP_DOWN) {
            setAnimationStyle(R.style.bsvw_pop_menu_anim);
        } else if (position == POP_UP) {
            setAnimationStyle(R.style.bsvw_pop_menu_anim_up);
        }

        mShawSearch.setOnClickListener(mClickSearchListener);
        mShawSort.setOnClickListener(mClickSortListener);
    }

    /**
     * A click that reaches the root view closes the menu.
     */
    private final View.OnClickListener mClickNoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    /**
     * Dismisses first, records the analytics click, then opens the create-community page.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            UserAnalysisAgent.Click.createHome(mContext);
            SimpleActivity.startFragment(mContext, CmtyCreateCommunityFragment.class.getName());
        }
    };

    private final View.OnClickListener mClickSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            CmtyFamilyMemberSearchFragment.showThisPage(mContext);
        }
    };

    /**
     * Leaves the menu open while it flips the stored flag, swaps the icon and re-sorts the rows
     * through updateLocal.
     */
    private final View.OnClickListener mClickSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CmtyFamilyHelper.getHelper().switchFamilySort();
            boolean isPosSort = CmtyFamilyHelper.getHelper().familyIsPosSequence();
            int sortIcon = isPosSort ? R.drawable.cmty_sort_up : R.drawable.cmty_sort_down;
            mBtnSort.setImageResource(sortIcon);
            updateLocal();
        }
    };

    /**
     * Rebuilds the display wrappers from mItemData, marking the first and last rows. The search
     * and sort buttons show only at 10 or more items: 9 items hide them and 10 show them.
     */
    private void convertItemData() {
        mShowData.clear();
        for(int i = 0; i < mItemData.size(); i++) {
            FamilyPopMenuData data = new FamilyPopMenuData();
            data.mItem = mItemData.get(i);
            data.isFirst = (i == 0);
            data.isLast = (i == mItemData.size() - 1);
            data.mItemClickListener = this;
            mShowData.add(data);
        }
        showFamilyAction(mItemData.size() >= SHOW_FAMILY_ACTION_NUM);
    }



    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b) {
            dismiss();
        }
    }



    /**
     * Dismisses first; an item is forwarded only when a listener is set and the wrapper's mItem is
     * not null.
     */
    @Override
    public void onItemClick(View src, BaseHolderData data) {
        dismiss();
        if (mOuterClickListener != null && data instanceof FamilyPopMenuData) {
            FamilyPopMenuData menuData = (FamilyPopMenuData) data;
            if (menuData.mItem != null)
                mOuterClickListener.onItemClick(menuData.mItem);
        }
    }


    public void setOnItemClickListener(FamilyPopMenuItemClickListener listener) {
        mOuterClickListener = listener;
    }

    /**
     * 设置popWindow 弹窗方向
     *
     * @param type 是否弹出方向
     */
    public void setPopType(int type) {
        // The same type returns early with no new inflation. Otherwise the layout is rebuilt,
        // every item's isPopUp is updated, and the rows are pushed into the new list.
        if (mPopType == type) {
            return;
        }
        mPopType = type;
        setPopLayout(type);
        setContentView(mViewRoot);
        // The focus listener has to be attached again because the previous one belonged to the old
        // root view.
        getContentView().setOnFocusChangeListener(this);
        if (!SysUtils.Arrays.isEmpty(mItemData)) {
            for (FamilyPopMenuItem item: mItemData) {
                item.isPopUp = (mPopType == POP_UP);
            }
        }
        updateLocal();
    }

    /**
     * 显示弹窗
     *
     * @param anchor 弹出锚点View
     */
    public void show(View anchor) {
        // Does nothing in POP_UP mode; showAbove is the matching call for that mode.
        if(mPopType == POP_UP) return; //弹窗向下方向

        // On KITKAT and older, the popup drops down from the root view. xPos puts the menu's right
        // edge at the anchor's center. yOFF pulls it back up by the distance from the anchor's
        // bottom to the root's bottom. For example, with a 1920px root and an 80px anchor at y =
        // 100, removeHeight is 1740, so the menu's top lands at 180, the anchor's bottom.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            int[] root_location = new int[2];
            int[] view_location = new int[2];
            View root_view = anchor.getRootView();
            root_view.getLocationInWindow(root_location);
            anchor.getLocationInWindow(view_location);
            int xPos = view_location[0] - root_location[0] + anchor.getWidth() / 2 - mPopMenuWidth;
            int yPos = view_location[1] - root_location[1];
            int removeHeight = root_view.getHeight() - yPos - anchor.getHeight();
            int yOFF = -removeHeight;
            showAsDropDown(root_view, xPos, yOFF);
        } else {
            // On later versions, the menu drops down below the anchor, shifted by mAnchorXOffset.
            showAsDropDown(anchor,mAnchorXOffset, 0);
        }
    }

    public void showAbove(View anchor) {
        // Does nothing unless the popup is in POP_UP mode.
        if(mPopType == POP_DOWN) return; //弹窗向上方向
        int[] location = new int[2];
        // Shifts the menu up by the row total, capped at mPopMenuMaxHeight. For example,
        // 3 rows of 48px start it 144px above the anchor.
        int lvHeightTotal = Math.min(mItemH * mItemData.size(), mPopMenuMaxHeight);
        anchor.getLocationOnScreen(location);
        // Gravity 0 with screen coordinates places the popup's top lvHeightTotal pixels above the
        // anchor's top.
        showAtLocation(anchor,0, location[0], location[1] - lvHeightTotal);
    }

    /**
     * 展示时右侧对齐菜单锚点
     */
    public void showAlignRight(View anchor) {
        // This overwrites mAnchorXOffset, so later show calls on newer SDKs keep the right-aligned
        // offset. For example, a 300px anchor and a 200px menu give 100, which lines up the right
        // edges.
        mAnchorXOffset = anchor.getWidth() - mPopMenuWidth;
        showAsDropDown(anchor, mAnchorXOffset, 0);
    }

    public void updateLocal() {
        // Sorts mItemData itself, so the sorted order carries over into later calls.
        Collections.sort(mItemData, CmtyFamilyHelper.getHelper().getFamilyComparator());
        convertItemData();
        if(mRecyclerAdapter != null) {
            mRecyclerAdapter.updateAndNotifyData(mShowData);
            // listview控件高度适配
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLvItem.getLayoutParams();
            int camraListHeight = mItemH * mShowData.size();
            // For example, with 48px rows and a 313px cap, 6 rows (288px) wrap their content,
            // while 7 rows (336px) are capped at 313px and the list scrolls.
            if (camraListHeight > mPopMenuMaxHeight) {
                params.height = mPopMenuMaxHeight;
            } else {
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            mLvItem.setLayoutParams(params);
            // Returns the list to its first row after every refresh.
            mLvItem.scrollToPosition(0);
        }
    }

    /**
     * 为弹窗添加Item
     *
     * @param item 待添加到的Item数据
     */
    public void addItem(FamilyPopMenuItem item) {
        // contains relies on FamilyPopMenuItem.equals, so an equal item is not added twice. Each
        // call re-sorts and rebuilds the whole list.
        if(!mItemData.contains(item))
            mItemData.add(item);

        updateLocal();
    }

    /**
     * 为弹窗添加多个Item的数据
     *
     * @param items 待添加待Item数据组
     */
    public void addItems(FamilyPopMenuItem[] items) {
        // Adds every new item first and then calls updateLocal once. A null array throws a
        // NullPointerException.
        for (FamilyPopMenuItem item : items) {
            if(!mItemData.contains(item))
                mItemData.add(item);
        }

        updateLocal();
    }

}
