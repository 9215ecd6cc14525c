package com.galmevo.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The curtain drawing of the control-box motor page: the same view as {@link CustomCurtainNewView}
 * (type, visibility, percent and the open/close/pause animations) under the name that page's
 * layout and code use.
 */
public class CurtainView extends CustomCurtainNewView {

    public CurtainView(Context context) {
        super(context);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
