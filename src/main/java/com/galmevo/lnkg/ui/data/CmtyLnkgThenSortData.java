/*
 * Holds one entry of a sortable list of linkage actions, plus its view holder, which shows the
 * entry's icon and title and lets the user drag it by a handle. The caller fills the data fields.
 * The holder reads them in onBindView. When the drag handle is touched, the holder hands itself to
 * the ItemTouchHelper stored in the bound data, which starts moving the row. The same
 * ItemTouchHelper therefore has to be set on each entry for dragging to work.
 */
package com.galmevo.lnkg.ui.data;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 联动动作排序项: 图标, 标题和拖动把手; 按下把手开始拖动.
 */
public class CmtyLnkgThenSortData extends BaseHolderData {
    public String title;
    public String iconPath;
    @DrawableRes
    public int iconRid;
    /**
     * Set by the list owner. When it is null, touching the handle does not start a drag and the
     * touch is passed on.
     */
    public ItemTouchHelper mItemTouchHelper;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_then_sort;
    }

    public static class CmtyLnkgThenSortHolder extends BaseHolder<CmtyLnkgThenSortData>
            implements View.OnTouchListener {
        private BaseButton mBtnIcon = findViewById(R.id.btn_then_action_icon);
        private TextView mTxtTitle = findViewById(R.id.txt_then_action_desc);
        private ImageView mImgVDrag = findViewById(R.id.imgv_then_action_drag);

        @SuppressLint("ClickableViewAccessibility")
        public CmtyLnkgThenSortHolder(View itemView) {
            super(itemView);
            mBtnIcon.setShape(3);
            mBtnIcon.setStyle(2);
            mBtnIcon.setClickable(false);
            mBtnIcon.setColor(ThemeManager.getColor(R.color.comm_gray));
            mImgVDrag.setColorFilter(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_next_icon_tint, 0x33000000), PorterDuff.Mode.SRC_IN);
            mImgVDrag.setOnTouchListener(this);
        }

        @Override
        public void onBindView(CmtyLnkgThenSortData data, int position) {
            super.onBindView(data, position);
            // A non-empty path takes priority over iconRid. If there is no path and iconRid is 0,
            // the default linkage icon is used.
            if (!SysUtils.Text.isEmpty(data.iconPath)) {
                mBtnIcon.setImagePath(data.iconPath);
            } else {
                mBtnIcon.setImageRid(data.iconRid != 0 ? data.iconRid : R.drawable.lnkg_icon_default);
            }
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            CmtyLnkgThenSortData data = getBindData();
            // Only the down event starts the drag, and returning true consumes it. Move and up
            // events, or a missing helper, return false.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && data != null
                    && data.mItemTouchHelper != null) {
                data.mItemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
