package com.galmevo.base.ui.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;

/**
 * UI helpers of the app, grouped by topic in static nested classes.
 */
public class UiUtils {

    /** Drawables and colours for views. */
    public static class View {

        /**
         * The colour at position/total along a gradient through the given colours.
         */
        @ColorInt
        public static int getCacheColor(int[] colors, float position, float total) {
            if (colors.length == 1 || total <= 0) {
                return colors[0];
            }
            float fraction = Math.max(0f, Math.min(1f, position / total));
            float pos = fraction * (colors.length - 1);
            int index = Math.min((int) pos, colors.length - 2);
            return blend(colors[index], colors[index + 1], pos - index);
        }

        /**
         * A selector showing pressColor while pressed and normalColor otherwise; the flagged
         * corners are rounded by radius.
         */
        public static Drawable createNormalSelector(@ColorInt int normalColor, @ColorInt int pressColor,
                                                    boolean topLeft, boolean topRight,
                                                    boolean bottomLeft, boolean bottomRight, int radius) {
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_pressed},
                    createRectDrawable(pressColor, topLeft, topRight, bottomLeft, bottomRight, radius));
            selector.addState(new int[]{},
                    createRectDrawable(normalColor, topLeft, topRight, bottomLeft, bottomRight, radius));
            return selector;
        }

        /**
         * A filled rectangle whose flagged corners are rounded by radius.
         */
        public static Drawable createRectDrawable(@ColorInt int color, boolean topLeft, boolean topRight,
                                                  boolean bottomLeft, boolean bottomRight, int radius) {
            float tl = topLeft ? radius : 0;
            float tr = topRight ? radius : 0;
            float br = bottomRight ? radius : 0;
            float bl = bottomLeft ? radius : 0;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(color);
            // Pairs of x/y radii: top-left, top-right, bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
            return drawable;
        }

        /**
         * A rounded rectangle filled with solidColor and outlined strokeWidth wide in strokeColor.
         */
        public static Drawable buildShapeStrokeDrawable(@ColorInt int strokeColor, @ColorInt int solidColor,
                                                        int strokeWidth, int radius) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(solidColor);
            drawable.setStroke(strokeWidth, strokeColor);
            drawable.setCornerRadius(radius);
            return drawable;
        }

        /**
         * A circle filled with solidColor and outlined strokeWidth wide in strokeColor.
         */
        public static Drawable buildShapeStrokeCircleDrawable(@ColorInt int strokeColor, @ColorInt int solidColor,
                                                              int strokeWidth) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(solidColor);
            drawable.setStroke(strokeWidth, strokeColor);
            return drawable;
        }

        private static int blend(int from, int to, float fraction) {
            return Color.argb(
                    Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction),
                    Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                    Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                    Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
        }
    }
}
