/*
 * Builds a horizontal bar of equally weighted white text cells separated by thin translucent
 * dividers. Labels come from the slv_item_desc XML attribute or from setChildItems. buildChild
 * makes each cell, and all cells share one click listener, which finds the clicked cell's index
 * and reports it with its text to the OnItemClickListener. mTextSize is kept so that cells built
 * later use the size last set through setTextSize.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.text.MediumBoldTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的线性布局
 * 每个item分割显示横向等权的文字, 具有点击事件回调
 */
public class SepLinearView extends LinearLayout {

	/**
	 * Last label list applied; setChildItems compares against it to skip rebuilding.
	 */
	private List<String> mItemDesc = new ArrayList<>(0);

	private OnItemClickListener mListener;

	private int mTextSize;

	public SepLinearView(Context context) {
		this(context, null);
	}

	public SepLinearView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SepLinearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTextSize = ThemeManager.getDimens(R.dimen.sp_16);
		setOrientation(HORIZONTAL);
		initDivider();
		setBackground(UiUtils.View.buildShapeStrokeDrawable(0,
				ThemeManager.getColor(R.color.btn_main), 0, ThemeManager.getDimens(R.dimen.dp_12)));

		// Instance field initializers such as mChildListener have already run by now, so the cells
		// built here get the click listener.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SepLinearView, defStyleAttr, 0);
		CharSequence[] array_desc = array.getTextArray(R.styleable.SepLinearView_slv_item_desc);
		// Without the attribute, no cells are created.
		if (array_desc != null) {
			List<String> cstDesc = new ArrayList<>(array_desc.length);
			for (CharSequence item : array_desc) {
				cstDesc.add(String.valueOf(item));
			}
			setChildItems(cstDesc);
		}
		array.recycle();
	}

	private OnClickListener mChildListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener == null) {
				return;
			}
			int childCount = getChildCount();
			// The index is found by identity among the current children, so it follows the order
			// of the labels.
			for (int i = 0; i < childCount; i++) {
				if (getChildAt(i) == v) {
					TextView tv = (TextView) v;
					CharSequence text = tv.getText();
					mListener.onItemClick(SepLinearView.this, text.toString(), i);
				}
			}
		}
	};

	/**
	 * 构建一个子视图
	 */
	private View buildChild(String text) {
		// Width 0 with weight 1 and height -1 (MATCH_PARENT) gives every cell an equal share of
		// the width and the full height.
		LayoutParams lp = new LayoutParams(0, -1);
		lp.weight = 1;

		MediumBoldTextView child = new MediumBoldTextView(getContext());
		child.setTextColor(Color.WHITE);
		child.setLayoutParams(lp);
		child.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		child.setText(text);
		child.setGravity(Gravity.CENTER);
		child.setOnClickListener(mChildListener);
		return child;
	}

	private void initDivider() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(0x66FFFFFF);
		drawable.setSize(ThemeManager.getDimens(R.dimen.dp_1), ThemeManager.getDimens(R.dimen.dp_12));

		setDividerDrawable(drawable);
		// SHOW_DIVIDER_MIDDLE draws the divider only between cells, and in this horizontal layout
		// the divider padding insets it at top and bottom.
		setShowDividers(SHOW_DIVIDER_MIDDLE);
		setDividerPadding(ThemeManager.getDimens(R.dimen.dp_30));
	}

	/**
	 * 设置子视图的文字
	 */
	public void setChildItems(List<String> text) {
		// A null list clears all cells and resets the stored list.
		if (text == null) {
			mItemDesc = new ArrayList<>(0);
			removeAllViews();
			return;
		}
		// List.equals compares element by element, so passing equal labels again keeps the
		// existing cells; e.g. [A, B] followed by a new [A, B] does nothing.
		if (mItemDesc.equals(text)) {
			return;
		}
		// The caller's list is stored by reference, and all cells are rebuilt.
		mItemDesc = text;
		removeAllViews();
		for (String item : text) {
			View child = buildChild(item);
			addView(child);
		}
	}

	/**
	 * 设置子视图点击监听器
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 设置字号大小
	 */
	public void setTextSize(int size) {
		// Sizes of 0 or below are ignored; the size is in pixels and reaches existing cells now
		// and later cells through mTextSize.
		if (size <= 0) {
			return;
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			if (childAt instanceof TextView) {
				((TextView) childAt).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
		mTextSize = size;
	}

	/**
	 * 定义item点击的监听器
	 */
	public interface OnItemClickListener {
		/**
		 * 子视图被点击
		 * @param sepLinearView 当前布局视图
		 * @param item 被点击的item的值
		 * @param position item的索引
         */
		void onItemClick(SepLinearView sepLinearView, String item, int position);
	}
}
