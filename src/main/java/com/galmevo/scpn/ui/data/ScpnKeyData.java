/*
 * Describes one numbered key cell in a grid RecyclerView and binds it through the nested holder.
 * The data object holds the key's id, description, bound rule ids and display colours. It decides
 * how many grid spans the cell takes from the total key count and its own id. The holder then
 * sizes the item view from the RecyclerView's current width and height and fills in the title and
 * description. setTxtShowRid and setUseSpanSize only take effect if called before the cell is
 * bound, and a zero colour or resource id leaves the layout's own styling in place.
 */
package com.galmevo.scpn.ui.data;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.scpn.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

/**
 * 自定义的{@link BaseHolderData}实现。<br>
 * 用于：入口提供的按钮Cells数据data。<br>
 *
 * @see ScpnKeyHolder
 */
public class ScpnKeyData extends BaseHolderData {
    public String mDesc;
    /**
     * Key number, starting at 1. It is compared against split points in getItemSpanSize and shown
     * as the title text.
     */
    public byte mKeyId;
    public ArrayList<Integer> mBindRuleIds;
    public int mBindRuleType;
    public String mRealKeyName;

    /**
     * Colour value applied directly to the title text; 0 means no override.
     */
    @ColorInt
    private int mTxtColor;
    /**
     * Colour resource id, resolved through ThemeManager only at bind time; 0 skips it.
     */
    @ColorRes
    private int mDescColor;
    @DrawableRes
    private int mTxtBgRid;

    /**
     * Total number of keys on the panel, fixed at construction. It drives both the span size and
     * the item height.
     */
    private int mKeyCount;

    private RecyclerView mRecycleView;
    /**
     * When false, span sizing falls back to the base class, and the holder sizes items by fixed
     * fractions of the RecyclerView instead.
     */
    private boolean mUseSpanSize = true;

    /**
     * @param keyId                 按钮的ID。从1开始。
     * @param keyCount              按钮的数量，用于确定Cell所占行/列大小。
     * @param recyclerView          recycle view用于确定Cell所占行/列大小。
     */
    public ScpnKeyData(byte keyId, int keyCount, RecyclerView recyclerView) {
        this.mKeyId = keyId;
        this.mKeyCount = keyCount;
        mRecycleView = recyclerView;
    }

    /**
     * 获取item的SpanSize
     *
     * @param maxSpanSize 每行span最大的数量
     * @return span的数量
     */
    @Override
    public int getItemSpanSize(int maxSpanSize) {
        // With span sizing off, the base class decides every cell's span.
        if (!mUseSpanSize) {
            return super.getItemSpanSize(maxSpanSize);
        }
        // Spans are chosen so each row adds up evenly. With 5 keys, keys 1-3 take 2 spans and keys
        // 4-5 take 3, so a 6-span grid holds 2+2+2 and then 3+3. With 7 keys, keys 1-4 take 3 and
        // keys 5-7 take 4, filling a 12-span grid as four 3s and then three 4s. Counts outside 1-8
        // use the base class result.
        int spanSize = 3;
        switch (mKeyCount) {
            case 1:
                spanSize = 1;
                break;
            case 2:
                spanSize = 1;
                break;
            case 3:
                spanSize = 1;
                break;

            // With 4 or 8 keys, each cell takes 3 spans: two per row in a 6-span grid, or four per
            // row in a 12-span grid.
            case 4:
            case 8:
                spanSize = 3;
                break;

            case 5:
                if (mKeyId <= 3) {
                    spanSize = 2;
                } else {
                    spanSize = 3;
                }
                break;

            case 6:
                spanSize = 2;
                break;

            case 7:
                if (mKeyId <= 4) {
                    spanSize = 3;
                } else {
                    spanSize = 4;
                }
                break;

            default:
                return super.getItemSpanSize(maxSpanSize);
        }
        return spanSize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.scpn_t10_item_key;
    }

    /**
     * 设置按钮编号及描述的文字色和编号的背景
     *
     * @param txtColor      按钮编号的文字色
     * @param descRid       资源id，按钮描述的文字色
     * @param bgRid         按钮编号的背景
     */
    public void setTxtShowRid(@ColorInt int txtColor, @ColorRes int descRid, @DrawableRes int bgRid) {
        mTxtColor = txtColor;
        mDescColor = descRid;
        mTxtBgRid = bgRid;
    }

    public void setUseSpanSize(boolean bool){
        mUseSpanSize = bool;
    }

    /**
     * 自定义的{@link BaseHolder}实现。<br>
     * 用于：入口提供的按钮。<br>
     *
     * @see ScpnKeyData
     */
    public static class ScpnKeyHolder extends BaseHolder<ScpnKeyData> {
        private TextView mTxtTitle;
        private TextView mTxtDesc;

        public ScpnKeyHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) findViewById(R.id.txt_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_item_desc);
        }

        @Override
        public void onBindView(ScpnKeyData data, int position) {
            super.onBindView(data, position);

            LinearLayout.LayoutParams layoutParams = null;
            // No resizing is done without a RecyclerView. Heights come from its current size, so
            // they are 0 until it has been laid out.
            if (null != data.mRecycleView) {
                if(data.mUseSpanSize) {
                    // With span sizing, 4 or more keys give cells half the list height (two rows);
                    // fewer keys fill the list.
                    if (data.mKeyCount >= 4) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 2);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                }else{
                    // Without span sizing, cells are fixed fractions of the list. For example, 6
                    // keys give cells half the width and a third of the height (2 columns by 3
                    // rows), and 7 or 8 keys give a quarter of the height. 1 to 3 keys stack at
                    // full width, each taking 1/1, 1/2 or 1/3 of the height.
                    if (data.mKeyCount == 1) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    } else if (data.mKeyCount == 2) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 2);
                    } else if (data.mKeyCount == 3) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, data.mRecycleView.getHeight() / 3);
                    }else if (data.mKeyCount == 4) {
                        layoutParams = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2, data.mRecycleView.getHeight() / 2);
                    }  else if (data.mKeyCount <= 6) {
                        layoutParams = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2, data.mRecycleView.getHeight() / 3);
                    } else if (data.mKeyCount <= 8) {
                        layoutParams = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2, data.mRecycleView.getHeight() / 4);
                    }else{
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                }
                itemView.setLayoutParams(layoutParams);
            }

            mTxtTitle.setText(String.valueOf(data.mKeyId));
            mTxtDesc.setText(SysUtils.Text.stringNotNull(data.mDesc));

            // Each style is applied only when non-zero, otherwise the layout's default is kept.
            if (data.mTxtColor != 0) {
                mTxtTitle.setTextColor(data.mTxtColor);
            }

            if (data.mTxtBgRid != 0) {
                mTxtTitle.setBackgroundResource(data.mTxtBgRid);
            }

            if (data.mDescColor != 0) {
                mTxtDesc.setTextColor(ThemeManager.getColorStateList(data.mDescColor));
            }

        }

    }


}
