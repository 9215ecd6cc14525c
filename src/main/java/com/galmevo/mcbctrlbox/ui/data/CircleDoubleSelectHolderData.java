/*
 * Row data and view holder for one grid cell. The data fields decide the text, the picture, the
 * selection marks and the side separators, and the holder copies them onto its views on each bind.
 * A tap on the circle or on the top-right mark goes to the matching listener. When that listener
 * is null, the tap goes to the cell's general item listener.
 */
package com.galmevo.mcbctrlbox.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

/**
 * A grid cell: a circle with a text or a picture (selected or not), an optional small mark at its
 * top right, a text below, and separators at its sides.
 */
public class CircleDoubleSelectHolderData extends BaseHolderData {
    /**
     * Position of the cell among its siblings, set by whoever builds the list; the holder never
     * reads it.
     */
    public int mIndex;
    public String mBottomDesc;
    public String mCenterText;
    /** 圆内图片, 0 for none */
    public int mCenterBitmapRes;
    /**
     * Shows the small top-right mark. mIsTopRightSelected is applied to the mark even while it is
     * hidden.
     */
    public boolean mIsShowTopRight;
    public boolean mIsCenterSelected;
    public boolean mIsTopRightSelected;
    /**
     * When a separator is off it is made INVISIBLE rather than GONE, so it still keeps its space
     * in the cell.
     */
    public boolean mIsShowLeftLine;
    public boolean mIsShowRightLine;
    public IItemClickListener<CircleDoubleSelectHolderData> mCenterClickListener;
    public IItemClickListener<CircleDoubleSelectHolderData> mTopRightClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.cbox_item_circle_double_select;
    }

    public static class CircleDoubleSelectHolder extends BaseHolder<CircleDoubleSelectHolderData> {
        private final TextView mTxtCenter;
        private final ImageView mImgCenter;
        private final ImageView mImgTopRight;
        private final TextView mTxtBottom;
        private final View mLeftLine;
        private final View mRightLine;

        public CircleDoubleSelectHolder(View itemView) {
            super(itemView);
            mTxtCenter = findViewById(R.id.cbox_item_center_text);
            mImgCenter = findViewById(R.id.cbox_item_center_img);
            mImgTopRight = findViewById(R.id.cbox_item_top_right);
            mTxtBottom = findViewById(R.id.cbox_item_bottom_desc);
            mLeftLine = findViewById(R.id.cbox_item_left_line);
            mRightLine = findViewById(R.id.cbox_item_right_line);
        }

        @Override
        public void onBindView(final CircleDoubleSelectHolderData data, int position) {
            super.onBindView(data, position);
            mTxtCenter.setText(data.mCenterText);
            mTxtCenter.setSelected(data.mIsCenterSelected);
            // With no picture, the image view is GONE and only the text shows; the image's
            // selected state is then left as it was.
            mImgCenter.setVisibility(data.mCenterBitmapRes != 0 ? View.VISIBLE : View.GONE);
            if (data.mCenterBitmapRes != 0) {
                mImgCenter.setImageResource(data.mCenterBitmapRes);
                mImgCenter.setSelected(data.mIsCenterSelected);
            }
            mImgTopRight.setVisibility(data.mIsShowTopRight ? View.VISIBLE : View.GONE);
            mImgTopRight.setSelected(data.mIsTopRightSelected);
            mTxtBottom.setText(data.mBottomDesc);
            mLeftLine.setVisibility(data.mIsShowLeftLine ? View.VISIBLE : View.INVISIBLE);
            mRightLine.setVisibility(data.mIsShowRightLine ? View.VISIBLE : View.INVISIBLE);
            // Listeners are rebuilt on every bind and capture this data, so a recycled holder
            // reports taps for the item it currently shows.
            View.OnClickListener center = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(v, data, data.mCenterClickListener);
                }
            };
            // The text and the picture share one listener, so the whole circle acts as one tap
            // target.
            mTxtCenter.setOnClickListener(center);
            mImgCenter.setOnClickListener(center);
            mImgTopRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(v, data, data.mTopRightClickListener);
                }
            });
        }

        /** A part without a listener of its own passes the tap to the whole cell. */
        @SuppressWarnings("unchecked")
        private void click(View v, CircleDoubleSelectHolderData data,
                           IItemClickListener<CircleDoubleSelectHolderData> listener) {
            // The part's own listener is used first. If neither listener is set, the tap is
            // dropped.
            if (listener != null) {
                listener.onItemClick(v, data);
            } else if (data.mItemClickListener != null) {
                data.mItemClickListener.onItemClick(v, data);
            }
        }
    }
}
