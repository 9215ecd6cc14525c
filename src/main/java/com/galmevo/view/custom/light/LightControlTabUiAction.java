package com.galmevo.view.custom.light;

/**
 * How a tab of {@link LightControlView} behaves while the light view is disabled (the light is
 * off): the tab always fades, and only a clickable one still takes taps.
 */
public enum LightControlTabUiAction {
    /**
     * Fades and stays clickable, as the power tab must.
     */
    ACTION_ALPHA_CLICK(true),
    /**
     * Fades and takes no taps.
     */
    ACTION_ALPHA_NO_CLICK(false);

    private final boolean mClickableWhenDisabled;

    LightControlTabUiAction(boolean clickableWhenDisabled) {
        mClickableWhenDisabled = clickableWhenDisabled;
    }

    boolean isClickableWhenDisabled() {
        return mClickableWhenDisabled;
    }
}
