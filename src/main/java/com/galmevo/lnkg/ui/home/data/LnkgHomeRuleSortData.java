/*
 * Holds one rule row of the drag-to-sort page and binds its name and colours the same way as the
 * rule list row, without a time or a switch. Touching the drag handle asks the ItemTouchHelper
 * stored on the row to start dragging this holder. The holder does not display execTime, ruleId or
 * sortId.
 */
package com.galmevo.lnkg.ui.home.data;

import android.annotation.SuppressLint;
import android.support.annotation.ColorRes;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 联动规则排序页中的一条规则，按住右侧的拖动柄即可拖动排序。
 */
public class LnkgHomeRuleSortData extends BaseHolderData {
    /** 上次执行时间（秒） */
    public int execTime;
    public String ruleName;
    public boolean enable;
    public int ruleId;
    /** 排序位置，列表按它升序排列 */
    public int sortId;
    /** 背景与阴影颜色资源，0 表示使用默认 */
    @ColorRes
    public int bgColor;
    @ColorRes
    public int shadowColor;
    /** 所在列表的拖动助手，按下拖动柄时由它开始拖动 */
    public ItemTouchHelper mItemTouchHelper;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_home_rule_sort;
    }

    public static final class LnkgHomeRuleSortHolder extends BaseHolder<LnkgHomeRuleSortData>
            implements View.OnTouchListener {
        private ShadowLayout mShadow = (ShadowLayout) itemView;
        private TextView mTxtName = findViewById(R.id.txt_lnkg_rule_name);
        private View mDragHandle = findViewById(R.id.imgv_lnkg_rule_drag);

        @SuppressLint("ClickableViewAccessibility")
        public LnkgHomeRuleSortHolder(View itemView) {
            super(itemView);
            // A touch listener is used instead of a click listener so the drag starts when the
            // handle is pressed, not when it is released.
            mDragHandle.setOnTouchListener(this);
        }

        @Override
        public void onBindView(LnkgHomeRuleSortData data, int position) {
            super.onBindView(data, position);
            // 有背景色的规则用白字，其余用默认背景与深色字
            mShadow.setShadowBackgroundColor(ThemeManager.getColor(
                    data.bgColor != 0 ? data.bgColor : R.color.theme_white));
            // With shadowColor 0 the shadow colour is not set here and keeps its previous value.
            if (data.shadowColor != 0) {
                mShadow.setShadowColor(ThemeManager.getColor(data.shadowColor));
            }
            mTxtName.setTextColor(ThemeManager.getColor(
                    data.bgColor != 0 ? R.color.theme_white : R.color.theme_black_85));
            mTxtName.setText(SysUtils.Text.stringNotNull(data.ruleName));
            // Disabled rules show their name at half opacity, as in the rule list.
            mTxtName.setAlpha(data.enable ? 1f : 0.5f);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LnkgHomeRuleSortData data = getBindData();
            // Only a press starts a drag, and that press is consumed. Any other event, or a row
            // with no bound data or no helper, returns false and is left to the view.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && data != null
                    && data.mItemTouchHelper != null) {
                data.mItemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
