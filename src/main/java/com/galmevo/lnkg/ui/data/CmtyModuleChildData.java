/*
 * Represents one linkage rule row that can be shown plainly, as a checkable item, or as a
 * draggable item. The data carries the rule id and type, last execution time, whether a qualified
 * device exists and the primary trigger device. compareTo orders rows by these, and the
 * ICheckStateSet methods hold the check state and its listener. The holder picks its mode at bind
 * time: a check listener set beforehand with setCheckListener shows the check image, otherwise a
 * try button or an arrow appears. Long press starts a drag only when mItemTouchHelper is set.
 */
package com.galmevo.lnkg.ui.data;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgTemplateRuleTrigDev;
import com.galmevo.lnkg.theme.LnkgThemeProvider;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyModuleChildData extends BaseHolderData implements ICheckStateSet, Comparable<CmtyModuleChildData> {

    public String iconPath;
    public String title;
    public boolean showTry;
    @ColorInt
    public int textColor = 0;
    @ColorInt
    public int iconColor;
    @DrawableRes
    public int iconRid;
    private ICheckListener mCheckListener;
    /**
     * Rows start unchecked; the holder flips this between ALL_CHECKED and ALL_UNCHECKED.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;

    public int mLnkgRuleId;//联动规则 id
    public int mLnkgRuleType = 4;//联动规则 类型
    /**
     * Values above 0 show a formatted last-run line via UiUtils.TimeEnh.getLongDate; 0 or negative
     * hides it.
     */
    public int lastExeTime;
    public int mLnkgSortId = 0;
    public boolean mHasQualifiedDev;
    public LnkgTemplateRuleTrigDev mPrimeTrigDev;
    /**
     * Non-null turns long press into a drag for this row.
     */
    public ItemTouchHelper mItemTouchHelper;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_config_module_child;
    }

    @Override
    public int compareTo(@NonNull CmtyModuleChildData o) {
        //可用设备的自动联动向上排序
        if (mHasQualifiedDev != o.mHasQualifiedDev) {
            return mHasQualifiedDev ? -1 : 1;
        }

        //按设备id排序
        if (mPrimeTrigDev != null && o.mPrimeTrigDev != null) {
            String devId = mPrimeTrigDev.getDevId();
            String otherDevId = o.mPrimeTrigDev.getDevId();
            if (devId != null && otherDevId != null) {
                return devId.compareTo(otherDevId);
            }
            // One id null: the row with a non-null id sorts first; both null counts as equal.
            return devId != null ? -1 : (otherDevId != null ? 1 : 0);
        } else if (mPrimeTrigDev != null) {
            return -1;
        }
        return o.mPrimeTrigDev != null ? 1 : 0;
    }

    public static final class CmtyModuleChildHolder extends BaseSwipeHolder<CmtyModuleChildData> implements View.OnClickListener, View.OnLongClickListener {

        private ImageView mImgVIcon = findViewById(R.id.imgv_lnkg_module_icon);
        private ImageView mImgVArrow = findViewById(R.id.imgV_lnkg_module_arrow);
        private TextView mTxtTitle = findViewById(R.id.txt_lnkg_module_title);
        private TextView mTxtTry = findViewById(R.id.txt_lnkg_module_try);
        private TextView mTxtTime = findViewById(R.id.txt_lnkg_module_time);
        private ImageView mImgVCheck = findViewById(R.id.imgv_recv_item_select);

        public CmtyModuleChildHolder(View itemView) {
            super(itemView);

            mImgVArrow.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_next_icon_tint, 0x33000000), PorterDuff.Mode.SRC_IN);
            // The try button's background shape comes from the linkage theme provider, so each
            // theme can style it.
            mTxtTry.setBackgroundResource(LnkgThemeProvider.getProvider().getTryShapeRid());

            // Clicks on the check image go to onClick; long press on the whole row goes to
            // onLongClick, which only acts when drag is enabled.
            mImgVCheck.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onBindView(CmtyModuleChildData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
            if (data.textColor != 0) {
                mTxtTitle.setTextColor(data.textColor);
            } else {
                mTxtTitle.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_title, 0xd9000000));
            }

            mImgVIcon.setColorFilter(data.iconColor, PorterDuff.Mode.SRC_IN);
            // The icon source order differs from the child row: a nonzero iconRid wins over
            // iconPath, and the default drawable is used when both are absent.
            if (data.iconRid != 0) {
                mImgVIcon.setImageResource(data.iconRid);
            } else if (!SysUtils.Text.isEmpty(data.iconPath)) {
                SysUtils.Bitmap.display(mImgVIcon, data.iconPath);
            } else {
                mImgVIcon.setImageResource(R.drawable.lnkg_icon_default);
            }

            if (data.lastExeTime > 0) {
                mTxtTime.setVisibility(View.VISIBLE);
                mTxtTime.setText(ThemeManager.getString(R.string.lnkg_rule_exe_time_format, UiUtils.TimeEnh.getLongDate(data.lastExeTime, true)));
            } else {
                mTxtTime.setVisibility(View.GONE);
            }
            // Check mode: a row with a check listener hides the try button and arrow, and the
            // check image level mirrors the current CheckState.
            if (data.mCheckListener != null) {
                mTxtTry.setVisibility(View.GONE);
                mImgVArrow.setVisibility(View.GONE);
                mImgVCheck.setVisibility(View.VISIBLE);
                mImgVCheck.setImageLevel(data.getChecked().getLevel());

            } else {
                mImgVCheck.setVisibility(View.GONE);
                if (data.showTry) {
                    mTxtTry.setVisibility(View.VISIBLE);
                    mImgVArrow.setVisibility(View.GONE);
                    // The try button reuses the base holder's item click listener, so tapping it
                    // is reported like a tap on the row.
                    mTxtTry.setOnClickListener(getItemClickListener());
                } else {
                    mTxtTry.setVisibility(View.GONE);
                    mImgVArrow.setVisibility(View.VISIBLE);
                    // Cleared so a recycled holder does not keep the try handler from a row that
                    // showed it.
                    mTxtTry.setOnClickListener(null);
                }
            }
        }

        @Override
        public void onClick(View view) {
            CmtyModuleChildData data = getBindData();
            // Clicks without bound data or outside check mode are ignored.
            if (data == null || data.mCheckListener == null) {
                return;
            }
            // Any state other than ALL_CHECKED becomes ALL_CHECKED, and ALL_CHECKED becomes
            // ALL_UNCHECKED; the listener is told after the change, so it reads the new state.
            data.setChecked(data.getChecked() == CheckState.ALL_CHECKED ?
                    CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
            data.mCheckListener.onChecked(data);
        }

        @Override
        public boolean onLongClick(View v) {
            CmtyModuleChildData data = getBindData();
            if (data != null && data.mItemTouchHelper != null) {
                // The holder passes itself because ItemTouchHelper drags by view holder; the short
                // vibration gives feedback, and returning true consumes the long press.
                data.mItemTouchHelper.startDrag(this);
                SysUtils.Vibrator.Vibrate(70L);
                return true;
            }
            return false;
        }

        @Override
        protected View.OnLongClickListener getItemLongClickListener() {
            CmtyModuleChildData data = getBindData();
            if (data != null && data.mItemTouchHelper != null) {
                return this;
            }
            return super.getItemLongClickListener();
        }
    }

    @NonNull
    @Override
    public CheckState getChecked() {
        return mCheckState;
    }

    @Override
    public void setChecked(@NonNull CheckState checked) {
        mCheckState = checked;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener listener) {
        this.mCheckListener = listener;
    }

    @Override
    public String toString() {
        // Debug text; the "name" field actually prints the trigger device id, or NULL when there
        // is no device.
        if (mPrimeTrigDev != null) {
            return "mHasQualifiedDev=" + mHasQualifiedDev + ", name=" + mPrimeTrigDev.getDevId();
        } else {
            return "mHasQualifiedDev=" + mHasQualifiedDev + ", name=NULL";
        }
    }
}
