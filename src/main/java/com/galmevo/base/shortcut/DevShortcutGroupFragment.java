/*
 * Shortcut panel for a device group, with an open button and a close button. updateDev looks up
 * the branch device for the given device's branch id, elects its prime device and caches its swipe
 * action bits. The group is accepted only when those bits contain an open/close action or a
 * defence/offence action. refreshDevPageUi paints the two buttons from three overridable arrays of
 * icons, tints and shadow colors, where index 0 is open and index 1 is close. It relies on the
 * views bound in createDevChildView, and taps on the buttons go to the abstract onClickOpen and
 * onClickClose.
 */
package com.galmevo.base.shortcut;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 设备子组页面的快捷控制基类.
 *
 */
public abstract class DevShortcutGroupFragment extends CmpgDevShortFragment {

    /**
     * Stays null until updateDev finds a branch. onInitDataFailed uses it to choose between
     * opening the control page and the default failure handling.
     */
    protected BranchDev mBranchDev;
    /**
     * Set from the branch in updateDev. While it is null, both contain checks report false.
     */
    protected EnhBitSet mSwipeAction;

    private ImageView mImgVOpen;
    private ImageView mImgVClose;
    private ShadowLayout mShadowLayoutOpen;
    private ShadowLayout mShadowLayoutClose;

    /**
     * 返回组中是否含有布防/撤防的动作(动作位6/7/8/9).
     * @return true 表示包含
     */
    protected boolean containDefenceOffenceAction() {
        if (mSwipeAction == null) {
            return false;
        }
        // Any one of bits 6 to 9 is enough. For example, a set with only bit 8 returns true.
        return mSwipeAction.get(6) || mSwipeAction.get(8) ||
               mSwipeAction.get(7) || mSwipeAction.get(9);
    }

    /**
     * 返回组中是否含有开/关的动作(动作位12/13/14/15).
     * @return true 表示包含
     */
    protected boolean containOpenCloseAction() {
        if (mSwipeAction == null) {
            return false;
        }
        // Any one of bits 12 to 15 is enough. A group whose only relevant bit is 13 still counts
        // as having an open/close action.
        return mSwipeAction.get(12) || mSwipeAction.get(14) ||
               mSwipeAction.get(13) || mSwipeAction.get(15);
    }

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout container) {
        // 加载View
        View view = View.inflate(getContext(), R.layout.bsvw_layout_dev_short_group, container);
        // onClickChildView compares against these views by reference, and refreshDevPageUi
        // dereferences them without null checks.
        mShadowLayoutOpen = view.findViewById(R.id.shadow_short_ctrl_open);
        mShadowLayoutClose = view.findViewById(R.id.shadow_short_ctrl_close);
        mImgVOpen = view.findViewById(R.id.btn_ctrl_open);
        mImgVClose = view.findViewById(R.id.btn_ctrl_close);
        // 默认静止按钮一直为禁用样式
        mImgVClose.setBackgroundResource(BsvwThemeProvider.getProvider().getDisableBtnDrawable());

        // 配置响应TriggerView
        setOnClickListener(mImgVOpen, mImgVClose);
        return true;
    }

    /**
     * 返回这个页面需要使用的2个icon的资源ID.这两个的顺序分别为:开/关.
     * 返回null或者只有1个则表示只有开
     * @return 2个icon的资源ID
     */
    protected @DrawableRes int[] getDrawableRids() {
        // With the default null, the icons from the layout stay in place. A one-element array
        // replaces only the open icon.
        return null;
    }

    /**
     * 返回这个页面的两个icon需要的ColorFilter.这两个的顺序分别为:开/关
     * @return 2个icon的ColorFilter
     */
    protected @ColorInt int[] getFilterColors() {
        return null;
    }

    /**
     * 返回这个页面的阴影的颜色.这两个的顺序分别为:开/关
     * @return 2个阴影颜色
     */
    protected @ColorInt int[] getShadowColors() {
        return null;
    }

    @Override
    protected final boolean onClickChildView(View triggerView) {
        // Matching is by view identity. Each button returns true after its hook runs, and any
        // other view returns false.
        if (mImgVOpen == triggerView) {
            onClickOpen();
            return true;
        } else if (mImgVClose == triggerView) {
            onClickClose();
            return true;
        }

        return false;
    }

    /**
     * 当点击了开按钮时触发
     */
    protected abstract void onClickOpen();

    /**
     * 当点击了关按钮时触发
     */
    protected abstract void onClickClose();

    @Override
    protected void onInitDataFailed() {
        // If a branch was already resolved, a data-init failure opens the control page instead of
        // running the parent's failure handling.
        if (mBranchDev != null) {
            onGotoControlPageClick();
        } else {
            super.onInitDataFailed();
        }
    }

    @Override
    protected void refreshDevPageUi() {
        setDevName(UiUtils.Dev.getDevShowName(mBranchDev));
        setControlPageText(ThemeManager.getString(R.string.bsvw_comm_goto_group_page));

        // 刷新开关按钮
        int[] drawableRids = getDrawableRids();
        // A null or empty array skips the step. Element 0 goes to open, element 1 goes to close
        // when present, and any further elements are ignored. For example, {a} changes only the
        // open icon.
        if (!SysUtils.Arrays.isEmpty(drawableRids)) {
            mImgVOpen.setImageResource(drawableRids[0]);
            if (drawableRids.length > 1) {
                mImgVClose.setImageResource(drawableRids[1]);
            }
        }

        int[] filterColors = getFilterColors();
        if (!SysUtils.Arrays.isEmpty(filterColors)) {
            // SRC_IN paints the tint color over the drawable's opaque pixels and keeps the
            // drawable's alpha.
            mImgVOpen.setColorFilter(filterColors[0], PorterDuff.Mode.SRC_IN);
            if (filterColors.length > 1) {
                mImgVClose.setColorFilter(filterColors[1], PorterDuff.Mode.SRC_IN);
            }
        }

        int[] shadowColors = getShadowColors();
        if (!SysUtils.Arrays.isEmpty(shadowColors)) {
            mShadowLayoutOpen.setShadowColor(shadowColors[0]);
            if (shadowColors.length > 1) {
                mShadowLayoutClose.setShadowColor(shadowColors[1]);
            }
        }
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // The lookup may return null, which is handled below.
        mBranchDev = UiShareData.sApiFactory.getBranchDevs(dev.branchId());

        if (mBranchDev != null) {
            // Called on every update, before the swipe actions are read.
            mBranchDev.electPrimeDev();
            mSwipeAction = mBranchDev.getSwipeActions();
            // 子组的action中没有开关/布撤防相关的action
            if (!containOpenCloseAction() && !containDefenceOffenceAction()) {
                return false;
            }
        }

        // With no branch this is false, even if mSwipeAction still holds an earlier value. With a
        // branch, reaching this line means mSwipeAction is non-null, so the result is true.
        return mBranchDev != null && mSwipeAction != null;
    }
}
