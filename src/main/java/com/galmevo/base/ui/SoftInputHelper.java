/*
 * Pads a root view's bottom so its content stays above the on-screen keyboard. The constructor
 * records the view's starting padding and registers a global layout listener. On each layout pass,
 * the listener estimates the keyboard height as the screen height minus the bottom of the visible
 * window frame. The padding step then adds only the part of that height not already covered by the
 * view's own gap to the display bottom. newInstance creates a helper, and resetInstance detaches
 * its listener.
 */
package com.galmevo.base.ui;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 输入法高度调整辅助类
 */
public final class SoftInputHelper {
    private View mRootView;
    /**
     * The starting padding is read once. Each adjustment is computed from these values, so
     * repeated layout passes replace the extra bottom padding instead of stacking it.
     */
    private int mLastPaddingLeft;
    private int mLastPaddingTop;
    private int mLastPaddingRight;
    private int mLastPaddingBottom;
    private Point mScreenRect = new Point();
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private SoftInputHelper(View rootView) {
        mRootView = rootView;
        mLastPaddingLeft = mRootView.getPaddingLeft();
        mLastPaddingTop = mRootView.getPaddingTop();
        mLastPaddingRight = mRootView.getPaddingRight();
        mLastPaddingBottom = mRootView.getPaddingBottom();

        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((Activity) mRootView.getContext()).getWindowManager().getDefaultDisplay().getSize(mScreenRect);
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                // Example: with a 1920 px screen and a visible frame ending at 1200, the height
                // passed on is 720. With no keyboard the frame reaches the bottom and the height
                // drops toward 0.
                notifyKeyboardHeightChanged(mScreenRect.y - r.bottom);
            }
        };

        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    static SoftInputHelper newInstance(View rootView) {
        return new SoftInputHelper(rootView);
    }

    private void notifyKeyboardHeightChanged(int height) {
        Rect rect = new Rect();
        mRootView.getGlobalVisibleRect(rect);
        int contentHeight = ((Activity) mRootView.getContext()).getWindowManager().getDefaultDisplay().getHeight();
        int bottomInset = contentHeight - rect.bottom;
        // Example: a height of 720 with a bottomInset of 100 adds 620 px. A height at or below the
        // inset adds nothing, which restores the starting padding.
        mRootView.setPadding(mLastPaddingLeft, mLastPaddingTop, mLastPaddingRight, mLastPaddingBottom + Math.max(0, height - bottomInset));
        // A ScrollView is moved to its end after the padding changes, so the last content sits
        // just above the keyboard.
        if (mRootView instanceof ScrollView) {
            ((ScrollView) mRootView).fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    private void reset() {
        // The listener is removed only on API 16 and up. On older versions it stays attached to
        // the view tree.
        if (Build.VERSION.SDK_INT >= 16 && mRootView != null && mGlobalLayoutListener != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    static void resetInstance(SoftInputHelper inputHelper) {
        if (inputHelper != null) {
            inputHelper.reset();
        }
    }
}
