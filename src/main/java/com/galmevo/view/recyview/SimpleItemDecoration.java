package com.galmevo.view.recyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * List divider: a line below every item but the last, optionally inset at both ends.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    /** Default line size in dp */
    private static final float DEFAULT_LINE_SIZE = 0.5f;

    private final Paint mPaint = new Paint();
    /** Line size in pixels */
    private final int mLineSize;
    private int mPaddingLeft = 0;
    private int mPaddingRight = 0;

    public SimpleItemDecoration(@NonNull Context context) {
        this(context, DEFAULT_LINE_SIZE);
    }

    /**
     * @param lineSize line size in dp; 0 or less draws no line, otherwise at least 1 pixel
     */
    public SimpleItemDecoration(@NonNull Context context, float lineSize) {
        float px = lineSize * context.getResources().getDisplayMetrics().density;
        mLineSize = lineSize > 0 ? Math.max(1, Math.round(px)) : 0;
        mPaint.setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line,
                ThemeManager.getColor(R.color.comm_black_20)));
    }

    public void setLineColor(@ColorInt int lineColor) {
        mPaint.setColor(lineColor);
    }

    /**
     * Same inset at both ends of the line in a vertical list
     *
     * @param padding inset in pixels
     */
    public void setVerticalPadding(int padding) {
        setVerticalPadding(padding, padding);
    }

    /**
     * Insets of the line ends in a vertical list
     *
     * @param left  left inset in pixels
     * @param right right inset in pixels
     */
    public void setVerticalPadding(int left, int right) {
        mPaddingLeft = left;
        mPaddingRight = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mLineSize);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mLineSize <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            drawChildLine(c, parent, i);
        }
    }

    /**
     * Draws the line below the attached child at this index; none below the last item or when the
     * holder
     * handles it itself ({@link BaseHolder#drawDecoration})
     *
     * @param position index of the child view in parent
     */
    protected void drawChildLine(Canvas c, RecyclerView parent, int position) {
        View child = parent.getChildAt(position);
        int adapterPos = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapterPos == RecyclerView.NO_POSITION || adapter == null
                || adapterPos >= adapter.getItemCount() - 1) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (holder instanceof BaseHolder && ((BaseHolder<?>) holder).drawDecoration(c, parent, adapterPos, mPaint)) {
            return;
        }
        float top = child.getBottom() + child.getTranslationY();
        c.drawRect(child.getLeft() + mPaddingLeft, top, child.getRight() - mPaddingRight,
                top + mLineSize, mPaint);
    }
}
