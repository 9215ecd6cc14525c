/*
 * Builds its rows at runtime. The constructor inflates the container and sets up the popup window.
 * addItem inflates one row per PopMenuItem and appends it to the container, so rows appear in call
 * order. show places the window relative to an anchor. Each row's click handler reads mListener at
 * click time, so setOnItemClickListener may be called before or after the items are added. The
 * icon and title colours, and the container background, come from the home theme provider.
 */
package com.galmevo.view.dialog.popmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;

/**
 * Drop-down menu of icon and title rows, shown under an anchor view and right-aligned to it.
 * A tap on a row dismisses the menu and hands the row's title to the listener.
 */
public class PopMenu extends PopupWindow {

    private final Activity mContext;
    private final LinearLayout mItemLayout;
    /**
     * The menu width from the theme dimension. show uses it both for the window width and for the
     * horizontal offset, so the two stay in step.
     */
    private final int mPopMenuWidth;
    private PopMenuItemClickListener mListener;

    public PopMenu(Activity context) {
        super(context);
        mContext = context;
        mPopMenuWidth = ThemeManager.getDimens(R.dimen.bsvw_dlg_pop_menu_width);
        // Inflated without a parent, because setContentView below hands the root to the popup
        // window.
        View root = LayoutInflater.from(context).inflate(R.layout.bsvw_dlg_pop_menu, null);
        mItemLayout = (LinearLayout) root.findViewById(R.id.bsvw_dlg_pop_menu_items);
        mItemLayout.setBackgroundResource(BsvwHomeThemeProvider.getProvider().getPopBgColor());
        setContentView(root);
        setWidth(mPopMenuWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can dismiss the window. It is
        // transparent, so the visible background is the one set on the item container.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Being focusable lets the popup take key events such as back. Together with
        // setOutsideTouchable, it makes a tap outside close the menu.
        setFocusable(true);
    }

    /**
     * 添加一个菜单项，按添加顺序显示
     *
     * @param item 菜单项
     */
    public void addItem(final PopMenuItem item) {
        BsvwHomeThemeProvider provider = BsvwHomeThemeProvider.getProvider();
        // The row is inflated with the container as its parent so the layout params from the XML
        // apply. attachToRoot is false because the row is added explicitly at the end.
        View row = LayoutInflater.from(mContext).inflate(R.layout.bsvw_dlg_pop_menu_item, mItemLayout, false);
        ImageView icon = (ImageView) row.findViewById(R.id.bsvw_dlg_pop_menu_item_icon);
        TextView title = (TextView) row.findViewById(R.id.bsvw_dlg_pop_menu_item_title);
        // An icon id of 0 means no icon. The icon view is then GONE, so it takes no space in the
        // row.
        if (item.mIconRid != 0) {
            icon.setImageResource(item.mIconRid);
            icon.setColorFilter(ThemeManager.getColor(provider.getPopIconColor()), PorterDuff.Mode.SRC_IN);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(item.mTitle);
        title.setTextColor(ThemeManager.getColor(provider.getBottomTitTextColor()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before the listener runs, so it is already closing when
                // the callback acts on the title.
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(item.mTitle);
                }
            }
        });
        mItemLayout.addView(row);
    }

    public void setOnItemClickListener(PopMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 在锚点下方显示，右边与锚点右边对齐
     *
     * @param anchor 锚点
     */
    public void show(View anchor) {
        // The x offset is the anchor width minus the menu width, which lines up the right edges.
        // For example, a 100 px anchor and a 300 px menu give -200, so the menu starts 200 px left
        // of the anchor.
        showAsDropDown(anchor, anchor.getWidth() - mPopMenuWidth, 0);
    }
}
