/*
 * Describes a collapsible label group header and binds it to the cmty_item_label_60_group layout:
 * name, icon, online, record and total counts, an expand arrow, a select box and an animated split
 * button for group control. A tap on the expand arrow goes to the inherited item click listener
 * when the group supports expansion. A tap on the rest of the row goes to the group click
 * listener. The split button first plays its animation; on a second press it writes the pressed
 * label into clickBtn and then calls childBtnClickListener.
 */
package com.galmevo.community.ui.label.data;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.view.button.AnimationButton;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLabel60GroupData extends BaseGroupHolderData implements ICheckStateSet {
    public String groupName;
    public int iconRid;
    /**
     * Labels handed to the split button; when this is null or empty the whole button area is
     * hidden.
     */
    public String[] childCtrlBtns;
    public int onlineNum;
    public String recordDesc;
    public int recordNum;
    public int totalNum;
    /**
     * Receives the split button press along with this data; it reads clickBtn to learn which label
     * was pressed.
     */
    public IItemClickListener<CmtyLabel60GroupData> childBtnClickListener;
    /**
     * The holder writes this just before calling childBtnClickListener, so it holds the most
     * recent pressed label. It stays null until the first press.
     */
    public String clickBtn;
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    private ICheckListener mCheckListener;

    @NonNull
    @Override
    public CheckState getChecked() {
        return mCheckState;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_label_60_group;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener listener) {
        this.mCheckListener = listener;
    }

    @Override
    public void setChecked(@NonNull CheckState state) {
        this.mCheckState = state;
    }

    public static class CmtyLabel60GroupHolder extends BaseGroupHolder<CmtyLabel60GroupData>
            implements View.OnClickListener {
        /**
         * Delay passed to setAutoBackTime, after which the split button returns to its first state
         * on its own.
         */
        private static final int DEF_ANIMATION_TIME = 5;

        private ImageView mImgVIcon;
        private ImageView mImgVSelect;
        private ImageView mImgVExpand;
        private TextView mTxtName;
        private TextView mTxtRecordNum;
        private TextView mTxtRecordDesc;
        private TextView mTxtOnline;
        private TextView mTxtAll;
        private View mViewLeft;
        private View mViewRight;
        private LinearLayout mLlStateRecord;
        private LinearLayout mLlStateOnline;
        private LinearLayout mLlStateAll;
        private ShadowLayout mShadowLayout;
        private AnimationButton mBtnAnimGroup;

        public CmtyLabel60GroupHolder(View itemView) {
            super(itemView);
            this.mImgVIcon = (ImageView) findViewById(R.id.imgv_label_icon);
            this.mImgVSelect = (ImageView) findViewById(R.id.imgv_label_select);
            this.mImgVExpand = (ImageView) findViewById(R.id.imgv_lable_item_expand);
            this.mTxtName = (TextView) findViewById(R.id.txt_label_group_name);
            this.mTxtRecordNum = (TextView) findViewById(R.id.txt_label_record_num);
            this.mTxtRecordDesc = (TextView) findViewById(R.id.txt_label_record_desc);
            this.mTxtOnline = (TextView) findViewById(R.id.txt_label_online);
            this.mTxtAll = (TextView) findViewById(R.id.txt_label_all);
            this.mViewLeft = findViewById(R.id.view_line_left);
            this.mViewRight = findViewById(R.id.view_line_right);
            this.mLlStateRecord = (LinearLayout) findViewById(R.id.ll_label_state_record);
            this.mLlStateOnline = (LinearLayout) findViewById(R.id.ll_label_state_online);
            this.mLlStateAll = (LinearLayout) findViewById(R.id.ll_label_state_all);
            this.mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_group_control);
            this.mBtnAnimGroup = (AnimationButton) findViewById(R.id.btn_animation_group);
            // The button listener below toggles this shadow: it is hidden once the animation
            // starts and shown again in onRecovered.
            mShadowLayout.setShadowColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
            mBtnAnimGroup.setBeforText(ThemeManager.getString(R.string.cmty_label_group_ctrl));
            mBtnAnimGroup.setAutoBack(true); // 自动复原
            mBtnAnimGroup.setAutoBackTime(DEF_ANIMATION_TIME); // 复原时间
            mBtnAnimGroup.setSplitedBgColor(Color.TRANSPARENT);
            mBtnAnimGroup.setTextSize(ThemeManager.getDimens(R.dimen.sp_12)); // 设置字体大小
            mBtnAnimGroup.setPressedColor(ThemeManager.getColor(R.color.color_light_ui_other_1)); // 设置按下颜色
            mBtnAnimGroup.setBgColor(ThemeManager.getColor(R.color.color_light_ui_other_1)); // 设置背景色
            mBtnAnimGroup.setAnimationButtonListener(new AnimationButton.AnimationButtonListener() {
                @Override
                public void onClickListener(boolean after, String why) {
                    if (!after) { // 点击后的状态，因此after为false，说明原本为before状态，启动动画
                        mBtnAnimGroup.start();
                        mShadowLayout.setIsShadowed(false);
                    } else {
                        // 说明已是after状态，作为按钮执行click功能
                        CmtyLabel60GroupData data = getBindData();
                        // When the button is already in its second state, the press is dropped if
                        // no data is bound or no listener is set.
                        if (data == null || data.childBtnClickListener == null) {
                            return;
                        }
                        // clickBtn is set before the callback, so the listener can read which
                        // split label (why) was pressed.
                        data.clickBtn = why;
                        data.childBtnClickListener.onItemClick(mBtnAnimGroup, data);
                    }
                }

                @Override
                public void onRecovered() { // 恢复时回调，显示阴影
                    mShadowLayout.setIsShadowed(true);
                }

                @Override
                public void animationFinish() { // 动画结束回调
                }
            });
            // Registers this holder for the expand arrow; onClick tells the arrow apart from
            // itemView by identity.
            UiUtils.View.setViewOnClickListeners(this, mImgVExpand);
        }

        @Override
        public void onBindView(CmtyLabel60GroupData data, int position) {
            super.onBindView(data, position);
            // Set on every bind, always with this same holder as the listener, so each call only
            // reassigns it.
            itemView.setOnClickListener(this);
            // 设置组名
            mTxtName.setText(SysUtils.Text.stringNotNull(data.groupName));
            // 图标
            if (data.iconRid != 0) {
                mImgVIcon.setImageResource(data.iconRid);
            } else {
                mImgVIcon.setImageDrawable(null);
            }

            // 在线
            mLlStateOnline.setVisibility(View.VISIBLE);
            // The online count is always shown, even when it is zero.
            mTxtOnline.setText(String.valueOf(data.onlineNum));

            // 记录
            if (!SysUtils.Text.isEmpty(data.recordDesc)) {
                // The record block and its left divider appear together, and only when recordDesc
                // has text; recordNum never shows on its own.
                mLlStateRecord.setVisibility(View.VISIBLE);
                mViewLeft.setVisibility(View.VISIBLE);
                mTxtRecordNum.setText(String.valueOf(data.recordNum));
                mTxtRecordDesc.setText(data.recordDesc);
            } else {
                mLlStateRecord.setVisibility(View.GONE);
                mViewLeft.setVisibility(View.GONE);
            }

            // 总数
            mViewRight.setVisibility(View.VISIBLE);
            // The right divider and the total count are always visible.
            mLlStateAll.setVisibility(View.VISIBLE);
            mTxtAll.setText(String.valueOf(data.totalNum));

            // 按钮组
            if (!SysUtils.Arrays.isEmpty(data.childCtrlBtns)) {
                // The whole shadowed button area is hidden when there are no labels, so
                // setSplitText is only ever called with a non-empty array.
                mShadowLayout.setVisibility(View.VISIBLE);
                mBtnAnimGroup.setSplitText(data.childCtrlBtns);
            } else {
                mShadowLayout.setVisibility(View.GONE);
            }

            // 展开图标
            if (data.isExpanded()) {
                // Expanded shows the up arrow with a themed tint; collapsed shows the plain arrow
                // with a fixed color resource. Both branches set both the image and the filter, so
                // nothing carries over from the other state.
                mImgVExpand.setColorFilter(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_text_6, 0x33000000));
                mImgVExpand.setImageResource(R.drawable.bsvw_comm_expand_up_center);
            } else {
                mImgVExpand.setImageResource(R.drawable.bsvw_comm_expand_center);
                mImgVExpand.setColorFilter(ThemeManager.
                        getColor(R.color.color_light_ui_other_1));
            }
            // 选择框
            if (data.mCheckListener != null) {
                mImgVSelect.setVisibility(View.VISIBLE);
                // Only ALL_CHECKED draws as selected; this holder sets no click listener on the
                // box.
                mImgVSelect.setSelected(data.getChecked() == CheckState.ALL_CHECKED);
            } else {
                mImgVSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull CmtyLabel60GroupData data) {
            // A click on the expand arrow stops here; any other view goes on to the base class
            // handling.
            if (view == mImgVExpand) { // 展开不触发item点击事件
                return;
            }
            super.onItemClick(view, data);
        }

        @Override
        public void onGroupExpanded(CmtyLabel60GroupData data) {
        }

        @Override
        public void onGroupCollapsed(CmtyLabel60GroupData data) {
        }

        @Override
        public void onClick(View view) {
            // Uses the data bound at tap time; a tap before any bind is ignored.
            CmtyLabel60GroupData data = getBindData();
            if (data == null) {
                return;
            }
            // 点击展开图标且支持展开时，才触发展开、闭合动作
            if (view == mImgVExpand && data.isSupportExpand()) {
                // The arrow forwards only when isSupportExpand is true. On a group that cannot
                // expand, an arrow tap does nothing, and it does not reach the group click branch
                // because view is then mImgVExpand, not itemView.
                if (data.mItemClickListener != null) {
                    data.mItemClickListener.onItemClick(view, data);
                }
            } else if (view == itemView && data.mGroupClickListener != null) {
                // 点击全部视图，触发item点击事件
                data.mGroupClickListener.onGroupItemClick(view, data);
            }
        }
    }

}
