/*
 * Scales ViewPager pages by their distance from the center: pages beyond ±1 sit at 0.7, and
 * visible ones scale linearly up to 1.0 at the center.
 */
package com.galmevo.lnkg2.ui.impl;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1.0f;
    private static final float MIN_SCALE = 0.7f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else {
            // E.g. position 0.5 gives 0.7 + 0.3 × 0.5 = 0.85.
            float scalePercent = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scalePercent);
            // Side pages are nudged 2 × scale pixels toward the center; position exactly 0 keeps
            // the prior translation.
            if (position > 0) {
                page.setTranslationX(-scalePercent * 2);
            } else if (position < 0) {
                page.setTranslationX(scalePercent * 2);
            }
            page.setScaleY(scalePercent);
        }
    }
}
