package com.galmevo.view.recyview;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Grid spacing: half a space around every item, so neighbours are one full space apart.
 */
public class SimpleSpaceDecoration extends RecyclerView.ItemDecoration {

    /** Half the space, in pixels */
    private final int mHalfSpace;

    /**
     * @param space space in dp
     */
    public SimpleSpaceDecoration(int space) {
        mHalfSpace = SysUtils.Dimen.dp2px(space) / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(mHalfSpace, mHalfSpace, mHalfSpace, mHalfSpace);
    }
}
