package com.galmevo.view.custom.light;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Whole-page light control built in code: a round {@link LightPanelView} (colour disc, warm page
 * bottom to top) with a {@link LightVerticalSeekBar} for brightness at its right, a row for the
 * extra views of the warm page, and a row of up to three tabs (left, centre, right). While the
 * view is disabled (the light is off) the panel, bar and tabs fade and take no touches, except
 * tabs whose {@link LightControlTabUiAction} stays clickable.
 */
public class LightControlView extends LinearLayout {

    /**
     * The tab slots.
     */
    public enum CtrlTab {
        LEFT, CENTER, RIGHT
    }

    /**
     * Told of taps on the tabs.
     */
    public interface CtrlTabViewClickListener {
        void onClickCtrlTab(LightControlTabViewAttache attache);
    }

    private static final float DISABLED_ALPHA = 0.4F;

    private final LightPanelView mPanel;
    private final LightVerticalSeekBar mSeekBar;
    private final LinearLayout mExtraLayout;
    private final ImageView[] mTabViews = new ImageView[CtrlTab.values().length];
    private final LightControlTabViewAttache[] mTabItems = new LightControlTabViewAttache[CtrlTab.values().length];
    private CtrlTabViewClickListener mTabClickListener;

    public LightControlView(Context context) {
        this(context, null);
    }

    public LightControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        FrameLayout panelArea = new FrameLayout(context);
        mPanel = new LightPanelView(context);
        mPanel.setIsRound(true);
        mPanel.setCircleColorPick(true);
        mPanel.setCirclIndictEnable(true);
        mPanel.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        // Side padding keeps the disc clear of the brightness bar.
        int sidePad = dp(56);
        mPanel.setPadding(sidePad, dp(16), sidePad, dp(16));
        panelArea.addView(mPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSeekBar = new LightVerticalSeekBar(context);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(dp(28), dp(180),
                Gravity.END | Gravity.CENTER_VERTICAL);
        barParams.rightMargin = dp(14);
        panelArea.addView(mSeekBar, barParams);
        // The brightness tab shows the bar.
        mSeekBar.setVisibility(GONE);
        addView(panelArea, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F));

        mExtraLayout = new LinearLayout(context);
        mExtraLayout.setGravity(Gravity.CENTER);
        addView(mExtraLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout tabLayout = new LinearLayout(context);
        for (int i = 0; i < mTabViews.length; i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setVisibility(INVISIBLE);
            tabLayout.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1F));
            mTabViews[i] = view;
        }
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(72)));
    }

    private int dp(float dp) {
        return SysUtils.Dimen.dp2px(getContext(), dp);
    }

    /**
     * Whether the index is the colour page.
     */
    public static boolean isRgbIdx(int idx) {
        return idx == LightPanelView.IDX_RGB;
    }

    /**
     * Sets the listener of one page of the panel.
     */
    public void addValueChangeListener(int idx, LightPanelView.ValueChangeListener listener) {
        mPanel.onValueChangeListener(idx, listener);
    }

    public void setCtrlTabViewClickListener(CtrlTabViewClickListener listener) {
        mTabClickListener = listener;
    }

    public void setOnProgressChangeListener(LightVerticalSeekBar.OnProgressChangeListener listener) {
        mSeekBar.setOnProgressChangeListener(listener);
    }

    /**
     * Puts a tab in a slot, replacing the one there.
     */
    public void addCtrlTabItem(CtrlTab tab, final LightControlTabViewAttache attache) {
        ImageView view = mTabViews[tab.ordinal()];
        LightControlTabViewAttache old = mTabItems[tab.ordinal()];
        if (old != null) {
            old.attach(null);
        }
        mTabItems[tab.ordinal()] = attache;
        attache.attach(view);
        view.setImageResource(attache.getIconRid());
        view.setVisibility(VISIBLE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabClickListener != null) {
                    mTabClickListener.onClickCtrlTab(attache);
                }
            }
        });
        applyTabState(attache);
    }

    /**
     * The tab with the given action, or null.
     */
    public LightControlTabViewAttache getCtrlTabItem(int action) {
        for (LightControlTabViewAttache item : mTabItems) {
            if (item != null && item.getAction() == action) {
                return item;
            }
        }
        return null;
    }

    /**
     * Marks the panel-switch tab selected while the warm page shows, so a selector icon can show
     * the page a tap switches to.
     */
    public void resetSwitchPanelIc(LightControlTabViewAttache attache) {
        if (attache != null && attache.getView() != null) {
            attache.getView().setSelected(!isRgbIdx(mPanel.getCurrentIdx()));
        }
    }

    public boolean isCurrentIdx(int idx) {
        return mPanel.getCurrentIdx() == idx;
    }

    public void setCurrentIdx(int idx) {
        mPanel.setCurrentIdx(idx);
    }

    /**
     * Sets the value of the panel page shown: a colour or 0..100.
     */
    public void setCurrentValue(int value) {
        mPanel.setCurrentValue(value);
    }

    /**
     * Sets the brightness bar, 1..100.
     */
    public void setProgressValue(int progress) {
        mSeekBar.setProgress(progress);
    }

    public void setProgressVisible(boolean visible) {
        mSeekBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the brightness bar if hidden, hides it if shown.
     */
    public void setProgressOppos() {
        setProgressVisible(mSeekBar.getVisibility() != VISIBLE);
    }

    /**
     * Adds a view to the row of extra views (shown with the warm page).
     */
    public void addExtraView(View view) {
        mExtraLayout.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
    }

    /**
     * Shows or hides the row of extra views.
     */
    public void setExtraViewsVisible(boolean visible) {
        mExtraLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        float alpha = enabled ? 1F : DISABLED_ALPHA;
        mPanel.setEnabled(enabled);
        mPanel.setAlpha(alpha);
        mSeekBar.setEnabled(enabled);
        mSeekBar.setAlpha(alpha);
        for (LightControlTabViewAttache item : mTabItems) {
            if (item != null) {
                applyTabState(item);
            }
        }
    }

    private void applyTabState(LightControlTabViewAttache attache) {
        ImageView view = attache.getView();
        boolean enabled = isEnabled();
        view.setAlpha(enabled ? 1F : DISABLED_ALPHA);
        view.setEnabled(enabled || attache.getUiAction().isClickableWhenDisabled());
    }
}
