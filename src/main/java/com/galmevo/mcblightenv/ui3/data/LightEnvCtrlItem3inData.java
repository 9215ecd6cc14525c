/*
 * Row model and holder for a card with three measurement lines and an overall grade icon, drawn
 * with layout v3_ctrl_txt_item3. Each line carries left, centre and right strings and a level byte
 * for normal, high or low. onBindView writes the text, marks out-of-range lines with an arrow in
 * red, and picks the grade icon from mTotalLevel. The ClibLightEnvItem decides whether there is
 * data at all: when it matches a newly constructed item, the centre values become dashes, and the
 * markers, grade icon and red colouring are cleared at the end of the bind.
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

public class LightEnvCtrlItem3inData extends BaseHolderData {
    /**
     * Level codes for mValueLevel1..3. Any other non-zero value still shows the marker and the red
     * colour, but leaves the marker image as it was.
     */
    public static final byte VALUE_NORAML = 0;
    public static final byte VALUE_HI = 1;
    public static final byte VALUE_LOW = 2;
    /**
     * Used only for the no-data test, not for any displayed text.
     */
    public ClibLightEnvItem mLightEnvItem;

    public String mLeft1;
    public String mCenter1;
    public String mRight1;
    public byte mValueLevel1;

    public String mLeft2;
    public String mCenter2;
    public String mRight2;
    public byte mValueLevel2;

    public String mLeft3;
    public String mCenter3;
    public String mRight3;
    public byte mValueLevel3;

    /**
     * Overall grade 0 to 3, which selects one of four icons; any other value clears the icon.
     */
    public byte mTotalLevel;

    public LightEnvCtrlItem3inData(ClibLightEnvItem item, String left1, String center1, String right1, byte valueLevel1,
                            String left2, String center2, String right2, byte valueLevel2,
                            String left3, String center3, String right3, byte valueLevel3, byte totalLevel) {
        mLeft1 = left1;
        mCenter1 = center1;
        mRight1 = right1;
        mValueLevel1 = valueLevel1;

        mLeft2 = left2;
        mCenter2 = center2;
        mRight2 = right2;
        mValueLevel2 = valueLevel2;

        mLeft3 = left3;
        mCenter3 = center3;
        mRight3 = right3;
        mValueLevel3 = valueLevel3;

        mTotalLevel = totalLevel;
        mLightEnvItem = item;
    }

    public static class LightEnvCtrlItem3inHolder extends BaseHolder<LightEnvCtrlItem3inData> {
        private View mViewItem1;
        private TextView mTxtLeft1;
        private TextView mTxtCenter1;
        private TextView mTxtRight1;
        private ImageView mImgLevel1;
        private View mViewItem2;
        private TextView mTxtLeft2;
        private TextView mTxtCenter2;
        private TextView mTxtRight2;
        private ImageView mImgLevel2;
        private View mViewItem3;
        private TextView mTxtLeft3;
        private TextView mTxtCenter3;
        private TextView mTxtRight3;
        private ImageView mImgLevel3;
        private ImageView mImgLevel;
        private int mColorRed, mColorDefualt;

        public LightEnvCtrlItem3inHolder(View itemView) {
            super(itemView);

            mViewItem1 = findViewById(R.id.lin_ctrl1_item);
            mTxtLeft1 = (TextView) findViewById(R.id.txt_ctrl1_item_left);
            mTxtCenter1 = (TextView) findViewById(R.id.txt_ctrl1_item_center);
            mTxtRight1 = (TextView) findViewById(R.id.txt_ctrl1_item_right);
            mImgLevel1 = (ImageView) findViewById(R.id.img_ctrl1_item);

            mViewItem2 = findViewById(R.id.lin_ctrl2_item);
            mTxtLeft2 = (TextView) findViewById(R.id.txt_ctrl2_item_left);
            mTxtCenter2 = (TextView) findViewById(R.id.txt_ctrl2_item_center);
            mTxtRight2 = (TextView) findViewById(R.id.txt_ctrl2_item_right);
            mImgLevel2 = (ImageView) findViewById(R.id.img_ctrl2_item);

            mViewItem3 = findViewById(R.id.lin_ctrl3_item);
            mTxtLeft3 = (TextView) findViewById(R.id.txt_ctrl3_item_left);
            mTxtCenter3 = (TextView) findViewById(R.id.txt_ctrl3_item_center);
            mTxtRight3 = (TextView) findViewById(R.id.txt_ctrl3_item_right);
            mImgLevel3 = (ImageView) findViewById(R.id.img_ctrl3_item);
            mImgLevel = (ImageView) findViewById(R.id.img_ctl_level);

            // Colours are resolved from the theme once per holder, at construction.
            mColorRed = ThemeManager.getColor(R.color.lightenv_result_err);
            mColorDefualt = ThemeManager.getColor(R.color.comm_white_40);


        }

        /**
         * Treats the item as empty when its toString output equals that of a newly constructed
         * ClibLightEnvItem. item must not be null, since its toString is called.
         */
        private boolean isNoData(ClibLightEnvItem item) {
            ClibLightEnvItem noItem = new ClibLightEnvItem();
            if (item.toString().equals(noItem.toString())) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Applies one colour value to mixed views: text colour for TextViews and a colour filter
         * for ImageViews. Null views and other view types are skipped.
         */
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
        public void onBindView(LightEnvCtrlItem3inData data, int position) {
            super.onBindView(data, position);
            // String.valueOf turns a null label into the text "null" instead of failing.
            mTxtLeft1.setText(String.valueOf(data.mLeft1));
            // isNoData runs once per line and builds a new empty item each time. For example, an
            // empty item gives "—" in all three centre texts.
            mTxtCenter1.setText(isNoData(data.mLightEnvItem) ? "—" : String.valueOf(data.mCenter1));
            mTxtRight1.setText(String.valueOf(data.mRight1));

            // An out-of-range line gets its arrow and red marker and texts. A normal line hides
            // the marker but keeps its space (INVISIBLE) and goes back to the default colour,
            // which matters because recycled holders keep the state of a previous bind.
            if (data.mValueLevel1 != VALUE_NORAML) {
                mImgLevel1.setVisibility(View.VISIBLE);

                if (data.mValueLevel1 == VALUE_HI) {
                    mImgLevel1.setImageResource(R.drawable.lightenv_hi);
                } else if (data.mValueLevel1 == VALUE_LOW) {
                    mImgLevel1.setImageResource(R.drawable.lightenv_low);
                }
                setViewsColor(mColorRed, mImgLevel1, mTxtLeft1, mTxtCenter1, mTxtRight1);
            } else {
                mImgLevel1.setVisibility(View.INVISIBLE);
                setViewsColor(mColorDefualt, mImgLevel1, mTxtLeft1, mTxtCenter1, mTxtRight1);
            }


            mTxtLeft2.setText(String.valueOf(data.mLeft2));
            mTxtCenter2.setText(isNoData(data.mLightEnvItem) ? "—" : String.valueOf(data.mCenter2));
            mTxtRight2.setText(String.valueOf(data.mRight2));

            if (data.mValueLevel2 != VALUE_NORAML) {
                mImgLevel2.setVisibility(View.VISIBLE);

                if (data.mValueLevel2 == VALUE_HI) {
                    mImgLevel2.setImageResource(R.drawable.lightenv_hi);
                } else if (data.mValueLevel2 == VALUE_LOW) {
                    mImgLevel2.setImageResource(R.drawable.lightenv_low);
                }
                setViewsColor(mColorRed, mImgLevel2, mTxtLeft2, mTxtCenter2, mTxtRight2);
            } else {
                mImgLevel2.setVisibility(View.INVISIBLE);
                setViewsColor(mColorDefualt, mImgLevel2, mTxtLeft2, mTxtCenter2, mTxtRight2);
            }

            mTxtLeft3.setText(String.valueOf(data.mLeft3));
            mTxtCenter3.setText(isNoData(data.mLightEnvItem) ? "—" : String.valueOf(data.mCenter3));
            mTxtRight3.setText(String.valueOf(data.mRight3));

            if (data.mValueLevel3 != VALUE_NORAML) {
                mImgLevel3.setVisibility(View.VISIBLE);

                if (data.mValueLevel3 == VALUE_HI) {
                    mImgLevel3.setImageResource(R.drawable.lightenv_hi);
                } else if (data.mValueLevel3 == VALUE_LOW) {
                    mImgLevel3.setImageResource(R.drawable.lightenv_low);
                }
                setViewsColor(mColorRed, mImgLevel3, mTxtLeft3, mTxtCenter3, mTxtRight3);
            } else {
                mImgLevel3.setVisibility(View.INVISIBLE);
                setViewsColor(mColorDefualt, mImgLevel3, mTxtLeft3, mTxtCenter3, mTxtRight3);
            }

            // For example, mTotalLevel 2 shows lightenv_zhong, and 7 or -1 clears the image with
            // resource 0.
            switch (data.mTotalLevel) {
                case 0:
                    mImgLevel.setImageResource(R.drawable.lightenv_you);
                    break;

                case 1:
                    mImgLevel.setImageResource(R.drawable.lightenv_liang);
                    break;

                case 2:
                    mImgLevel.setImageResource(R.drawable.lightenv_zhong);
                    break;

                case 3:
                    mImgLevel.setImageResource(R.drawable.lightenv_cha);
                    break;

                default:
                    mImgLevel.setImageResource(0);
                    break;
            }

            // This runs last so it overrides the level checks above. With no data, no marker,
            // grade icon or red colour remains, whatever the level bytes hold.
            if (isNoData(data.mLightEnvItem)) {
                mImgLevel1.setVisibility(View.INVISIBLE);
                mImgLevel2.setVisibility(View.INVISIBLE);
                mImgLevel3.setVisibility(View.INVISIBLE);
                mImgLevel.setImageResource(0);

                setViewsColor(mColorDefualt, mImgLevel1, mTxtLeft1, mTxtCenter1, mTxtRight1);
                setViewsColor(mColorDefualt, mImgLevel2, mTxtLeft2, mTxtCenter2, mTxtRight2);
                setViewsColor(mColorDefualt, mImgLevel3, mTxtLeft3, mTxtCenter3, mTxtRight3);
            }
        }
    }

    /**
     * The holder's view ids are looked up in this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_txt_item3;
    }
}
