/*
 * Shows a top-anchored, undimmed dialog with an optional title and a horizontally scrolling list
 * of items. Callers queue items with addItemData and may supply a layout manager before the view
 * exists. getContentView inflates the layout, applies the provider's theme colors, then calls
 * refreshUI to bind the title, divider line and list. refreshUI runs only from getContentView, so
 * items or a layout manager given after the view is built do not show.
 */
package com.galmevo.view.dialog.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.home.data.HomeTopItemData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeTopDialogFragment extends BaseDialogFragment {
    /**
     * Argument key that newInstance writes the title under and initArguments reads it back from.
     */
    private static final String KEY_TITLE = "key.gdf.title";

    private View mLineTop = null;
    private TextView mTxtContent = null;
    private RecyclerView mRecycleView = null;
    private RecyclerView.LayoutManager mLayoutManager;
    private ShadowLayout mRootView = null;
    private String mContent;

    /**
     * Zero means unset: initSelfStyle swaps mTitleColor for a theme color, and refreshUI swaps
     * mTopLineColor for the themed line color.
     */
    private int mTitleColor = 0;
    private int mTopLineColor = 0;
    private int mTextSize = 16;
    private int mTitleSize = 16;

    /**
     * Read only by refreshUI, so items added after the content view exists stay hidden.
     */
    private List<BaseHolderData> mItemData = new ArrayList<>();
    private BsvwHomeThemeProvider mProvider;
    private RelativeLayout mBgView;

    public static HomeTopDialogFragment newInstance(String title) {
        Bundle args = new Bundle();
        HomeTopDialogFragment fragment = new HomeTopDialogFragment();
        // A null or empty title stores no key, so initArguments reads null and refreshUI hides the
        // title and line.
        if (!TextUtils.isEmpty(title))
            args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeTopDialogFragment() {
        // Pins the content to the top, turns off the base class's automatic layout and padding,
        // and removes the background dim (0f).
        setContentGravity(Gravity.TOP);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        setDimAmount(0f);
        mProvider = BsvwHomeThemeProvider.getProvider();
        // Created here rather than in getContentView so refreshUI always has an adapter to attach.
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
    }

    private BaseRecyclerAdapter mRecyclerAdapter;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        mRootView = (ShadowLayout) inflater.inflate(R.layout.bsvw_dialog_home_top,
                container, false);
        mBgView = (RelativeLayout) mRootView.findViewById(R.id.bsvw_dialog_home_top_layout);
        mTxtContent = (TextView) mRootView.findViewById(R.id.bsvw_txt_dialog_grid_title);
        mRecycleView = (RecyclerView) mRootView.findViewById(R.id.bsvw_hsv_dialog_home_item_container);
        mLineTop = mRootView.findViewById(R.id.bsvw_view_dialog_line_top);

        // The provider's top background value is applied as a resource id, and its shadow value is
        // resolved to a color first.
        mBgView.setBackgroundResource(mProvider.getTopBgColor());
        mRootView.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));

        // Must follow the findViewById calls above, because refreshUI uses every view found there.
        refreshUI();

        return mRootView;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // Fills the title from the arguments only when none is held yet, so a held value is not
        // overwritten.
        if (TextUtils.isEmpty(mContent))
            mContent = arguments.getString(KEY_TITLE);
        return true;
    }

    @Override
    protected void initSelfStyle() {
        super.initSelfStyle();
        // An explicitly set title color is kept; only 0 is replaced, with 0x99000000 passed as the
        // default.
        if (mTitleColor == 0) {
            mTitleColor = UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_dialog_title,
                    0x99000000);
        }
    }

    private void refreshUI() {
        // A clickable root consumes touches on the dialog's own area.
        mRootView.setClickable(true);
        if (!TextUtils.isEmpty(mContent)) {
            mTxtContent.setText(mContent);
            mTxtContent.setTextColor(mTitleColor);
            mTxtContent.setTextSize(mTitleSize);
            mTxtContent.setVisibility(View.VISIBLE);
            // An explicitly set line color wins; 0 falls back to the themed line color.
            mLineTop.setBackgroundColor(mTopLineColor == 0 ? ThemeManager.getColor(mColorLineRid) : mTopLineColor);
            mLineTop.setVisibility(View.VISIBLE);
        } else {
            mTxtContent.setVisibility(View.GONE);
            mLineTop.setVisibility(View.GONE);
        }
        // The top line is shown only with a title, and is hidden when there are no items, whatever
        // the title check above set.
        if (mItemData.size() == 0) mLineTop.setVisibility(View.GONE);
        mRecycleView.setAdapter(mRecyclerAdapter);
        // A horizontal manager is built only when setLayouManager supplied none, and it is kept
        // for later refreshes.
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(mRootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        mRecycleView.setLayoutManager(mLayoutManager);
        // With no items the list is hidden; otherwise the adapter gets the whole list and the view
        // scrolls back to the first item.
        if (mItemData != null && mItemData.size() != 0) {
            mRecycleView.setVisibility(View.VISIBLE);
            mRecyclerAdapter.updateAndNotifyData(mItemData);
            mRecycleView.scrollToPosition(0);
        } else {
            mRecycleView.setVisibility(View.GONE);
        }

    }

    /**
     * Wraps the drawable resource and label into a HomeTopItemData row.
     */
    public void addItemData(@BsvwHomeItemDef.HomeItemViewRid int reourceRid, String name) {
        addItemData(new HomeTopItemData(reourceRid, name));
    }

    public void addItemData(BaseHolderData holderData) {
        mItemData.add(holderData);
    }

    /**
     * Appends every element in order; a null list throws NullPointerException from addAll.
     */
    public void addItemData(List<BaseHolderData> holderDatas) {
        mItemData.addAll(holderDatas);
    }

    /**
     * Takes effect only if called before the content view is built, since refreshUI reads it then.
     */
    public void setLayouManager(RecyclerView.LayoutManager lm) {
        this.mLayoutManager = lm;
    }

    /**
     * Ignored; the title comes only from the newInstance argument.
     */
    @Override
    public void setTitle(String title) {
    }

    /**
     * Ignored, along with the other button setters below; the content view built here uses no
     * button text or listener.
     */
    @Override
    public void setPositiveMsg(String msg, View.OnClickListener click) {
    }

    @Override
    public void setNegativeMsg(String msg, View.OnClickListener click) {
    }


    @Override
    public void setNeutralMsg(String msg, View.OnClickListener click) {
    }


    @Override
    public void setNegativeMsg(String msg) {
    }


}
