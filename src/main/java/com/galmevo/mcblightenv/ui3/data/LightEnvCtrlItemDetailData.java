/*
 * Row model and holder for one measurement line in a list, drawn with layout v3_ctrl_txt_item.
 * Binding writes the left, centre and right texts, stripes the row background by position, and
 * shows a red high or low marker when the level byte is not normal. An item equal to a newly
 * constructed ClibLightEnvItem counts as no data: it shows a dash and suppresses the marker and
 * the warning colour.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class LightEnvCtrlItemDetailData extends BaseHolderData {
    public static final byte VALUE_NORAML = 0;
    public static final byte VALUE_HI = 1;
    public static final byte VALUE_LOW = 2;
    public ClibLightEnvItem mLightEnvItem;

    public String mLeft;
    public String mCenter;
    public String mRight;
    public byte mValueLevel;

    public LightEnvCtrlItemDetailData(ClibLightEnvItem item, String left, String center, String right, byte valueLevel) {
        mLeft = left;
        mCenter = center;
        mRight = right;
        mValueLevel = valueLevel;
        mLightEnvItem = item;
    }

    public static class LightEnvCtrlItemDetailHolder extends BaseHolder<LightEnvCtrlItemDetailData> {
        private View mViewItem;
        private TextView mTxtLeft;
        private TextView mTxtCenter;
        private TextView mTxtRight;
        private ImageView mImgLevel;
        private int mColorRed, mColorDefualt;

        public LightEnvCtrlItemDetailHolder(View itemView) {
            super(itemView);
            mViewItem = findViewById(R.id.lin_ctrl_item);
            mTxtLeft = (TextView) findViewById(R.id.txt_ctl_item_left);
            mTxtCenter = (TextView) findViewById(R.id.txt_ctl_item_center);
            mTxtRight = (TextView) findViewById(R.id.txt_ctl_item_right);
            mImgLevel = (ImageView) findViewById(R.id.img_ctl_item);

            mColorRed = ThemeManager.getColor(R.color.lightenv_result_err);
            mColorDefualt = ThemeManager.getColor(R.color.comm_white_40);
        }

        /**
         * Same empty-item test as in the three-line card. item must not be null.
         */
        private boolean isNoData(ClibLightEnvItem item) {
            ClibLightEnvItem noItem = new ClibLightEnvItem();
            if (item.toString().equals(noItem.toString())) {
                return true;
            } else {
                return false;
            }
        }

        private void setViewsColor(int colorId, View... views) {
            for (View view : views) {
                if(view != null) {
                    if (view instanceof TextView) {
                        TextView txtView = (TextView) view;
                        txtView.setTextColor(colorId);
                    } else if (view instanceof ImageView) {
                        ImageView imgView = (ImageView) view;
                        imgView.setColorFilter(colorId);
                    }
                }
            }
        }

        @Override
        public void onBindView(LightEnvCtrlItemDetailData data, int position) {
            super.onBindView(data, position);
            mTxtLeft.setText(String.valueOf(data.mLeft));
            // Left and right texts always show; only the centre value becomes a dash when there is
            // no data.
            mTxtCenter.setText(isNoData(data.mLightEnvItem) ? "—" : String.valueOf(data.mCenter));
            mTxtRight.setText(String.valueOf(data.mRight));

            // The first row is black, the last transparent, and the rows between alternate. For
            // example, in a 5-row list positions 1 and 3 get comm_black_10, position 2 gets
            // comm_black_20 and position 4 is transparent. A one-row list takes the first branch.
            if (position == 0) {
                mViewItem.setBackgroundResource(R.color.comm_black);
            } else if (position == mAdapter.getItemCount() - 1) {
                mViewItem.setBackgroundResource(R.color.transparent);
            } else {
                if (position % 2 == 0) {
                    mViewItem.setBackgroundResource(R.color.comm_black_20);
                } else {
                    mViewItem.setBackgroundResource(R.color.comm_black_10);
                }
            }

            // The no-data check comes first, so the level byte is ignored for empty items. Every
            // branch sets both visibility and colour, because a reused holder keeps whatever an
            // earlier bind set.
            if (isNoData(data.mLightEnvItem)) {
                mImgLevel.setVisibility(View.INVISIBLE);
                setViewsColor(mColorDefualt, mImgLevel, mTxtLeft, mTxtCenter, mTxtRight);
            } else if (data.mValueLevel != VALUE_NORAML) {
                mImgLevel.setVisibility(View.VISIBLE);

                if (data.mValueLevel == VALUE_HI) {
                    mImgLevel.setImageResource(R.drawable.lightenv_hi);

                } else if (data.mValueLevel == VALUE_LOW) {
                    mImgLevel.setImageResource(R.drawable.lightenv_low);
                }
                setViewsColor(mColorRed, mImgLevel, mTxtLeft, mTxtCenter, mTxtRight);
            } else {
                mImgLevel.setVisibility(View.INVISIBLE);
                setViewsColor(mColorDefualt, mImgLevel, mTxtLeft, mTxtCenter, mTxtRight);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_txt_item;
    }
}
