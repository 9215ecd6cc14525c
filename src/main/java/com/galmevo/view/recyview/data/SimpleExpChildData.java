package com.galmevo.view.recyview.data;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * Choice row, marked when selected.
 * <p>
 * As a child of a {@link SimpleExpandData} it shows only while that is expanded, and without its
 * own click listener a tap goes to that one's child listener.
 */
public class SimpleExpChildData extends BaseHolderData {

    /** Title */
    public CharSequence title = null;
    /** Description, hidden when empty */
    public CharSequence desc = null;
    /** Whether selected */
    public boolean selected = false;
    /** Whether the row draws its own bottom line; on by default */
    public boolean useSelfDivideLine = true;

    /** Owning expandable row; null when used on its own */
    SimpleExpandData mParent = null;

    @Override
    public int getLayoutId() {
        return R.layout.recyparts_item_exp_child;
    }

    /**
     * Shown always on its own, and as a child only while the owner is expanded
     */
    boolean isShowing() {
        return mParent == null || (mParent.showChildItem && mParent.isExpand);
    }

    public static class SimpleExpChildHolder extends BaseHolder<SimpleExpChildData> {

        private TextView mTxtTitle = null;
        private TextView mTxtDesc = null;
        private View mImgvHook = null;
        private View mViewLine = null;

        /** Without an own click listener, a tap goes to the owner */
        private final View.OnClickListener mParentChildClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleExpChildData data = getBindData();
                if (data != null && data.mParent != null) {
                    data.mParent.onChildClick(v, data);
                }
            }
        };

        public SimpleExpChildHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtDesc = findViewById(R.id.txt_recv_item_desc);
            mImgvHook = findViewById(R.id.imgv_recyparts_item_hook);
            mViewLine = findViewById(R.id.view_recyparts_item_line);
        }

        @Override
        protected View.OnClickListener getItemClickListener() {
            SimpleExpChildData data = getBindData();
            if (data != null && data.mItemClickListener == null && data.mParent != null
                    && data.mParent.childClickListener != null) {
                return mParentChildClick;
            }
            return super.getItemClickListener();
        }

        @Override
        public void onBindView(SimpleExpChildData data, int position) {
            super.onBindView(data, position);
            // A collapsed child takes no room
            boolean showing = data.isShowing();
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = showing ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(params);
            itemView.setVisibility(showing ? View.VISIBLE : View.GONE);

            mTxtTitle.setText(data.title);
            if (TextUtils.isEmpty(data.desc)) {
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(data.desc);
            }
            mImgvHook.setVisibility(data.selected ? View.VISIBLE : View.INVISIBLE);
            mViewLine.setVisibility(data.useSelfDivideLine ? View.VISIBLE : View.GONE);
        }
    }
}
