package com.galmevo.view.recyview.data;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable row: a tap expands or collapses its {@link SimpleExpChildData} children.
 * <p>
 * The children are plain rows right after it in the list (put there with {@link
 * #takeAllChildItems()}); collapsed they take no room.
 */
public class SimpleExpandData extends BaseHolderData {

    /** Title */
    public CharSequence title = null;
    /** Whether expanded */
    public boolean isExpand = false;
    /** Whether children can show at all */
    public boolean showChildItem = true;
    /** Whether a tap on a child collapses the row */
    public boolean clickAutoCollapse = false;
    /** Child click listener, used for children without their own listener */
    public IItemClickListener<SimpleExpChildData> childClickListener = null;

    private final List<SimpleExpChildData> mChildItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.recyparts_item_expand;
    }

    /**
     * Replaces the children; null entries are skipped
     */
    public void setChildItems(@Nullable SimpleExpChildData... children) {
        for (SimpleExpChildData child : mChildItems) {
            child.mParent = null;
        }
        mChildItems.clear();
        if (children != null) {
            for (SimpleExpChildData child : children) {
                if (child != null) {
                    child.mParent = this;
                    mChildItems.add(child);
                }
            }
        }
    }

    /**
     * @return all children, to be added in order after this row
     */
    public List<SimpleExpChildData> takeAllChildItems() {
        return new ArrayList<>(mChildItems);
    }

    /**
     * Toggles expansion, redraws this row and its children, then tells the item click listener,
     * which reads the new {@link #isExpand}
     */
    @SuppressWarnings("unchecked")
    void toggleExpand(View view) {
        isExpand = !isExpand;
        notifyDataChanged();
        for (SimpleExpChildData child : mChildItems) {
            child.notifyDataChanged();
        }
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, this);
        }
    }

    /**
     * A child was tapped: tells the child listener, then collapses if asked to
     */
    void onChildClick(View view, SimpleExpChildData child) {
        if (childClickListener != null) {
            childClickListener.onItemClick(view, child);
        }
        if (clickAutoCollapse && isExpand) {
            toggleExpand(view);
        }
    }

    public static class SimpleExpandHolder extends BaseHolder<SimpleExpandData> {

        private TextView mTxtTitle = null;
        private ImageView mImgvArrow = null;

        private final View.OnClickListener mExpandClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleExpandData data = getBindData();
                if (data != null) {
                    data.toggleExpand(v);
                }
            }
        };

        public SimpleExpandHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mImgvArrow = findViewById(R.id.imgv_recv_item_arrow);
        }

        @Override
        protected View.OnClickListener getItemClickListener() {
            return mExpandClick;
        }

        @Override
        public void onBindView(SimpleExpandData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
            // Arrow points right when collapsed, down when expanded
            mImgvArrow.setVisibility(data.showChildItem && !data.mChildItems.isEmpty()
                    ? View.VISIBLE : View.INVISIBLE);
            mImgvArrow.setRotation(data.isExpand ? 90 : 0);
        }
    }
}
