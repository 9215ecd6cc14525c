package com.galmevo.view.recyview.swipe;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Swipe menus of list rows: builds menus from action bits, handles drags and taps on the lists, and
 * keeps at most one menu open.
 */
public final class SwipeItemHelper {

    private static final SwipeItemHelper sInstance = new SwipeItemHelper();

    /** Row whose menu is open */
    private WeakReference<BaseSwipeHolder<?>> mOpenedHolder = null;
    /** Lists that have the swipe handling */
    private final Map<RecyclerView, SwipeTouchListener> mAttachedViews = new WeakHashMap<>();

    private SwipeItemHelper() {
    }

    public static SwipeItemHelper getInstance() {
        return sInstance;
    }

    /**
     * Builds a swipe menu from action bits, in ascending bit order; bits without a label are left
     * out.
     *
     * @param actions  action bits, such as 17 edit and 20 delete
     * @param listener listener for the menu items
     */
    @NonNull
    public List<SwipeMenuItem> createSwipeMenuByBitSet(@Nullable BitSet actions,
                                                       @Nullable OnSwipeMenuItemClickListener listener) {
        List<SwipeMenuItem> items = new ArrayList<>();
        if (actions == null) {
            return items;
        }
        for (int action = actions.nextSetBit(0); action >= 0; action = actions.nextSetBit(action + 1)) {
            int labelRid = getLabelRid(action);
            if (labelRid == 0) {
                continue;
            }
            // Delete and unbind take the alarm colour, other actions the plain one
            int colorRid = (action == 5 || action == 20)
                    ? R.color.recyparts_swipe_menu_alarm_bg : R.color.recyparts_swipe_menu_bg;
            items.add(new SwipeMenuItem(action, ThemeManager.getString(labelRid),
                    ThemeManager.getColor(colorRid), listener));
        }
        return items;
    }

    /**
     * Runs a swipe menu action on a device.
     *
     * @param dev    the device; null to look it up by handle
     * @param action the action bit, such as 17 edit and 20 delete
     * @return the device's result ({@link KitRs}), {@link KitRs#RS_NOT_FOUND} without a device
     */
    public int handleClickSwipeMenu(@NonNull BaseFragment fragment, int handle, @Nullable BaseDev dev, int action) {
        BaseDev target = dev != null ? dev : UiShareData.sApiFactory.getDev(handle);
        if (target == null) {
            return KitRs.RS_NOT_FOUND;
        }
        return target.doSwipeAction(fragment, action);
    }

    /**
     * Shows the common edit dialog of a device, titled with its name.
     *
     * @param handle   handle of the device
     * @param listener gives the dialog's entries
     */
    public void showCommSwipeEditDialog(@NonNull BaseFragment fragment, int handle,
                                        @NonNull OnDefaultSwipeEditListener listener) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        showEditDialog(fragment, handle, dev, dev != null ? UiUtils.Dev.getDevShowName(dev) : null, listener);
    }

    /**
     * Shows an edit dialog of a device with the entries alone, untitled.
     */
    public void showCustomSwipeEditDialog(@NonNull BaseFragment fragment, int handle,
                                          @NonNull OnDefaultSwipeEditListener listener) {
        showEditDialog(fragment, handle, UiShareData.sApiFactory.getDev(handle), null, listener);
    }

    /**
     * Shows an edit dialog of a device that the factory may not hold, untitled.
     */
    public void showCustomSwipeEditDialog(@NonNull BaseFragment fragment, @NonNull BaseDev dev,
                                          @NonNull OnDefaultSwipeEditListener listener) {
        showEditDialog(fragment, dev.getHandle(), dev, null, listener);
    }

    /**
     * Lists the entries in a strip dialog; a tapped entry acts on the device of its handle (else
     * the dialog's device), if the user's permission level reaches the entry's.
     */
    private void showEditDialog(@NonNull final BaseFragment fragment, int handle, @Nullable final BaseDev dialogDev,
                                @Nullable String title, @NonNull OnDefaultSwipeEditListener listener) {
        final List<SwipeEditItem> items = listener.getEditItems(handle);
        if (items == null || items.isEmpty()) {
            return;
        }
        String[] texts = new String[items.size()];
        int[] colors = new int[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getTitle();
            colors[i] = items.get(i).getColor();
        }
        StripDialogFragment dialog = DialogFactory.buildStripDialog(title, texts, colors);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                for (SwipeEditItem item : items) {
                    if (item.getTitle().equals(text)) {
                        onEditItemClick(fragment, item, dialogDev);
                        return;
                    }
                }
            }
        });
        dialog.show(fragment);
    }

    private static void onEditItemClick(BaseFragment fragment, SwipeEditItem item, BaseDev dialogDev) {
        PermissionLevel[] levels = PermissionLevel.values();
        PermissionLevel needed = levels[Math.max(0, Math.min(item.getLevel(), levels.length - 1))];
        if (item.getOnClickListener() == null || !PermissionManager.checkPermission(needed)) {
            return;
        }
        BaseDev dev = item.getHandle() != -1 ? UiShareData.sApiFactory.getDev(item.getHandle()) : null;
        if (dev == null) {
            dev = dialogDev;
        }
        if (dev != null) {
            item.getOnClickListener().onItemClick(fragment, dev);
        }
    }

    /**
     * Closes the open swipe menu, animated
     */
    public void closeOpenedSwipeItemWithAnim() {
        BaseSwipeHolder<?> opened = getOpenedHolder();
        if (opened != null) {
            opened.close(true);
        }
    }

    boolean hasOpenedSwipeItem() {
        return getOpenedHolder() != null;
    }

    /**
     * Adds the swipe handling to a list, once per list
     */
    void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (!mAttachedViews.containsKey(recyclerView)) {
            SwipeTouchListener listener = new SwipeTouchListener(
                    ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop());
            recyclerView.addOnItemTouchListener(listener);
            mAttachedViews.put(recyclerView, listener);
        }
    }

    /**
     * Records the open row and closes any other open one
     */
    void onOpened(@NonNull BaseSwipeHolder<?> holder) {
        BaseSwipeHolder<?> opened = getOpenedHolder();
        if (opened != null && opened != holder) {
            opened.close(true);
        }
        mOpenedHolder = new WeakReference<BaseSwipeHolder<?>>(holder);
    }

    void onClosed(@NonNull BaseSwipeHolder<?> holder) {
        if (getOpenedHolder() == holder) {
            mOpenedHolder = null;
        }
    }

    @Nullable
    private BaseSwipeHolder<?> getOpenedHolder() {
        return mOpenedHolder == null ? null : mOpenedHolder.get();
    }

    private static int getLabelRid(int action) {
        switch (action) {
            case 5:
                return R.string.bsvw_comm_unbind;
            case 6:
            case 8:
                return R.string.bsvw_swipe_menu_defence;
            case 7:
            case 9:
                return R.string.bsvw_swipe_menu_offence;
            case 12:
                return R.string.bsvw_swipe_menu_open;
            case 13:
                return R.string.bsvw_swipe_menu_close;
            case 14:
                return R.string.bsvw_swipe_menu_open_all;
            case 15:
                return R.string.bsvw_swipe_menu_close_all;
            case 16:
                return R.string.bsvw_swipe_menu_energy;
            case 17:
                return R.string.bsvw_comm_edit;
            case 20:
                return R.string.bsvw_comm_delete;
            default:
                return 0;
        }
    }

    /**
     * One item of a swipe menu
     */
    public static final class SwipeMenuItem {
        /** Action id */
        final int mId;
        /** Label */
        final String mLabel;
        /** Background colour */
        @ColorInt
        final int mBgColor;
        final OnSwipeMenuItemClickListener mListener;

        SwipeMenuItem(int id, String label, @ColorInt int bgColor, OnSwipeMenuItemClickListener listener) {
            mId = id;
            mLabel = label;
            mBgColor = bgColor;
            mListener = listener;
        }
    }

    /**
     * Swipe handling of one list: a horizontal drag opens or closes a menu; while one is open, a
     * tap on an item fires it and a tap elsewhere only closes it.
     */
    private final class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
        private static final int MODE_NONE = 0;
        /** Dragging mTouchHolder */
        private static final int MODE_DRAG = 1;
        /** Pressed on the open menu */
        private static final int MODE_MENU = 2;
        /** The press closed a menu; the rest of this touch stays away from the rows */
        private static final int MODE_CONSUME = 3;

        private final int mTouchSlop;
        private int mMode = MODE_NONE;
        private BaseSwipeHolder<?> mTouchHolder = null;
        private float mDownX;
        private float mDownY;
        private int mDownMenuIndex = -1;
        private int mStartScroll;

        SwipeTouchListener(int touchSlop) {
            mTouchSlop = touchSlop;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            return handleTouch(rv, e);
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            handleTouch(rv, e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * RecyclerView hands each event of a touch to either the intercept or the touch call, so
         * both share this.
         *
         * @return whether the swipe handling owns this touch
         */
        private boolean handleTouch(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    mMode = MODE_NONE;
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mTouchHolder = findSwipeHolder(rv, mDownX, mDownY);
                    BaseSwipeHolder<?> opened = getOpenedHolder();
                    if (opened != null) {
                        mDownMenuIndex = opened == mTouchHolder
                                ? opened.findMenuIndex(mDownX - opened.itemView.getLeft()) : -1;
                        if (mDownMenuIndex >= 0) {
                            mMode = MODE_MENU;
                        } else {
                            mMode = MODE_CONSUME;
                            opened.close(true);
                        }
                    }
                    return mMode != MODE_NONE;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mMode == MODE_NONE && mTouchHolder != null
                            && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        float dx = e.getX() - mDownX;
                        float dy = e.getY() - mDownY;
                        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                            mMode = MODE_DRAG;
                            mStartScroll = mTouchHolder.itemView.getScrollX();
                            if (rv.getParent() != null) {
                                rv.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    if (mMode == MODE_DRAG) {
                        mTouchHolder.scrollMenuTo(mStartScroll + (int) (mDownX - e.getX()));
                    }
                    return mMode != MODE_NONE;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    boolean handled = mMode != MODE_NONE;
                    boolean up = e.getActionMasked() == MotionEvent.ACTION_UP;
                    if (mMode == MODE_DRAG) {
                        // Opens when dragged past half the menu width, else springs back
                        if (up && mTouchHolder.itemView.getScrollX() > mTouchHolder.getMenuWidth() / 2) {
                            mTouchHolder.open(true);
                        } else {
                            mTouchHolder.close(true);
                        }
                    } else if (mMode == MODE_MENU && up) {
                        int index = mTouchHolder.findMenuIndex(e.getX() - mTouchHolder.itemView.getLeft());
                        if (index == mDownMenuIndex) {
                            mTouchHolder.performMenuClick(index);
                        }
                    }
                    mMode = MODE_NONE;
                    mTouchHolder = null;
                    return handled;
                }
                default:
                    return mMode != MODE_NONE;
            }
        }

        @Nullable
        private BaseSwipeHolder<?> findSwipeHolder(RecyclerView rv, float x, float y) {
            View child = rv.findChildViewUnder(x, y);
            if (child == null) {
                return null;
            }
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
            if (holder instanceof BaseSwipeHolder && ((BaseSwipeHolder<?>) holder).getMenuWidth() > 0) {
                return (BaseSwipeHolder<?>) holder;
            }
            return null;
        }
    }
}
