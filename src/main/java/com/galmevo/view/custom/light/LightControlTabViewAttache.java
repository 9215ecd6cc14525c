package com.galmevo.view.custom.light;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * One tab of {@link LightControlView}: its icon, the action id its page handles, its
 * {@link LightControlTabUiAction}, and the view it is attached to once added.
 */
public class LightControlTabViewAttache {
    @DrawableRes
    private final int mIconRid;
    private final int mAction;
    private final LightControlTabUiAction mUiAction;
    private ImageView mView;

    public LightControlTabViewAttache(@DrawableRes int iconRid, int action, LightControlTabUiAction uiAction) {
        mIconRid = iconRid;
        mAction = action;
        mUiAction = uiAction;
    }

    /**
     * The action id the page gave this tab.
     */
    public int getAction() {
        return mAction;
    }

    @DrawableRes
    int getIconRid() {
        return mIconRid;
    }

    LightControlTabUiAction getUiAction() {
        return mUiAction;
    }

    ImageView getView() {
        return mView;
    }

    void attach(ImageView view) {
        mView = view;
    }
}
