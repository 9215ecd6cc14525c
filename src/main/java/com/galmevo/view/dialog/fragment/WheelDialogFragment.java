/*
 * Wheel picker dialog with up to three wheels. Callers build Item objects holding a list of
 * strings, an optional unit label and a wanted index or value, and register them by id.
 * getContentView then finds the wheel views, styles them and binds the items to their wheels,
 * hiding any wheel with no item or no data. Each Item is shared state: wheel callbacks write the
 * new index into it, and the selection getters read it back, resolving a pending wanted value on
 * the way.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.view.custom.CustomWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滚轮选择对话框：最多三个滚轮，由{@link Item}的id（1 左、2 中、3 右）决定所在的滚轮。
 * <p>选择结果通过{@link #getSelectedIndex(int)}和{@link #getSelectedValue(int)}按id读取。
 */
public class WheelDialogFragment extends BaseDialogFragment {

    /**
     * Argument keys; newInstance omits empty strings.
     */
    private static final String KEY_TITLE = "key.wdf.title";
    private static final String KEY_DESC = "key.wdf.desc";

    /** 滚轮上方的描述 */
    protected String mWheelDesc;
    /** 同时可见的滚轮项数，创建视图前设置才生效 */
    protected int mVisibleItemCount = 5;

    protected View mContentView;
    protected TextView wheelTopDesc;
    protected CustomWheelView wheel1;
    protected CustomWheelView wheel2;
    protected CustomWheelView wheel3;
    protected View wheelContainer1;
    protected View wheelContainer2;
    protected View wheelContainer3;
    protected TextView wheelDesc1;
    protected TextView wheelDesc2;
    protected TextView wheelDesc3;

    private TextView mTxtCenterLeftDesc;
    private String mCenterLeftDesc;
    /**
     * Items by id; ids other than 1, 2 and 3 are kept and can be queried but are never bound to a
     * wheel.
     */
    private final SparseArray<Item> mItems = new SparseArray<>();
    private OnWheelListener mWheelListener;

    /**
     * 滚轮的数据项
     */
    public static class Item {
        private final int mId;
        /**
         * Owned copy of the strings; setDataSource copies, so later changes to the caller's list
         * do not reach it.
         */
        private final List<String> mData = new ArrayList<>();
        private String mLabel;
        /**
         * Raw wanted index, not range-checked here; getIndex clamps it to the data.
         */
        private int mCurrentIndex;
        /** A wanted value, looked up in the data when the index is read; null once resolved. */
        private String mCurrentValue;

        Item(int id) {
            mId = id;
        }

        /** 滚轮右侧的单位文字 */
        public Item label(String label) {
            mLabel = label;
            return this;
        }

        /** 替换全部数据 */
        public Item setDataSource(List<String> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            return this;
        }

        /** 追加数据 */
        public Item addDataSource(String... data) {
            if (data != null) {
                mData.addAll(Arrays.asList(data));
            }
            return this;
        }

        /** 当前选中的位置 */
        public Item currentIndex(int index) {
            mCurrentIndex = index;
            // Clears any pending value so the explicit index wins.
            mCurrentValue = null;
            return this;
        }

        /** 当前选中的值；数据中没有时保留原来的位置 */
        public Item currentValue(String value) {
            // Resolved lazily in getIndex, so it may be set before the data is filled in.
            mCurrentValue = value;
            return this;
        }

        public int dataSize() {
            return mData.size();
        }

        /**
         * The selected position within the data, or -1 when there is no data.
         */
        int getIndex() {
            // Resolves the pending value to its first position and drops it; a value not in the
            // data stays pending and the old index is used.
            if (mCurrentValue != null && mData.contains(mCurrentValue)) {
                mCurrentIndex = mData.indexOf(mCurrentValue);
                mCurrentValue = null;
            }
            if (mData.isEmpty()) {
                return -1;
            }
            // Clamps into range: with three strings, an index of 5 gives 2 and an index of -1
            // gives 0.
            return Math.max(0, Math.min(mCurrentIndex, mData.size() - 1));
        }

        String getValue() {
            int index = getIndex();
            return index < 0 ? null : mData.get(index);
        }
    }

    /**
     * 滚轮滚动的监听
     */
    public interface OnWheelListener {
        /**
         * 滚动中，选中项变化
         *
         * @param id       滚轮数据项的id
         * @param oldValue 之前的值
         * @param newValue 现在的值
         */
        void onScrolling(int id, String oldValue, String newValue);

        /**
         * 滚动停止
         *
         * @param id       滚轮数据项的id
         * @param value    选中的值
         * @param position 选中的位置
         */
        void onScrollFinish(int id, String value, int position);
    }

    public static Item buildItem(int id) {
        return new Item(id);
    }

    /**
     * Empty title or description are left out of the arguments.
     */
    static WheelDialogFragment newInstance(String title, String desc) {
        WheelDialogFragment fragment = new WheelDialogFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            args.putString(KEY_TITLE, title);
        }
        if (!TextUtils.isEmpty(desc)) {
            args.putString(KEY_DESC, desc);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 添加滚轮数据项，同一id的项会被替换
     */
    public void addItems(Item... items) {
        // Items may be added before or after the view is built, but only those present when
        // getContentView runs are bound to wheels.
        for (Item item : items) {
            mItems.put(item.mId, item);
        }
    }

    public void setWheelListener(OnWheelListener listener) {
        mWheelListener = listener;
    }

    /** 滚轮上方的描述，为空时隐藏 */
    public void setWheelTopDesc(String topDesc) {
        mWheelDesc = topDesc;
        // Before the view exists only the field is stored; initWheelView applies it once the text
        // view is found.
        if (wheelTopDesc != null) {
            wheelTopDesc.setText(topDesc);
            wheelTopDesc.setVisibility(TextUtils.isEmpty(topDesc) ? View.GONE : View.VISIBLE);
        }
    }

    /** 中间滚轮左侧的文字，为空时隐藏 */
    public void setWheelCenterLeftDesc(String desc) {
        mCenterLeftDesc = desc;
        if (mTxtCenterLeftDesc != null) {
            mTxtCenterLeftDesc.setText(desc);
            mTxtCenterLeftDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * @return 指定id的滚轮选中的位置，没有该滚轮或没有数据时为-1
     */
    public int getSelectedIndex(int id) {
        Item item = mItems.get(id);
        // getIndex may update the item, resolving a pending value.
        return item == null ? -1 : item.getIndex();
    }

    /**
     * @return 指定id的滚轮选中的值，没有该滚轮或没有数据时为null
     */
    public String getSelectedValue(int id) {
        Item item = mItems.get(id);
        return item == null ? null : item.getValue();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        mContentView = inflater.inflate(R.layout.bsvw_dlg_wheel_content, parent, false);
        initWheelView(mContentView);
        // Views must be found first, because initWheelData binds items onto the wheel fields.
        initWheelData();
        return mContentView;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        String title = arguments.getString(KEY_TITLE);
        // A non-empty title in the arguments is applied each time the arguments are read.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // A description set through setWheelTopDesc before this is kept.
        if (TextUtils.isEmpty(mWheelDesc)) {
            mWheelDesc = arguments.getString(KEY_DESC);
        }
        return true;
    }

    /**
     * 查找滚轮视图（rootView需包含布局bsvw_dlg_wheel_content）并设置其样式
     */
    protected void initWheelView(View rootView) {
        wheelTopDesc = (TextView) rootView.findViewById(R.id.bsvw_dlg_wheel_top_desc);
        mTxtCenterLeftDesc = (TextView) rootView.findViewById(R.id.bsvw_dlg_wheel_center_left_desc);
        wheel1 = (CustomWheelView) rootView.findViewById(R.id.bsvw_dlg_wheel1);
        wheel2 = (CustomWheelView) rootView.findViewById(R.id.bsvw_dlg_wheel2);
        wheel3 = (CustomWheelView) rootView.findViewById(R.id.bsvw_dlg_wheel3);
        wheelContainer1 = rootView.findViewById(R.id.bsvw_dlg_wheel_container1);
        wheelContainer2 = rootView.findViewById(R.id.bsvw_dlg_wheel_container2);
        wheelContainer3 = rootView.findViewById(R.id.bsvw_dlg_wheel_container3);
        wheelDesc1 = (TextView) rootView.findViewById(R.id.bsvw_dlg_wheel_desc1);
        wheelDesc2 = (TextView) rootView.findViewById(R.id.bsvw_dlg_wheel_desc2);
        wheelDesc3 = (TextView) rootView.findViewById(R.id.bsvw_dlg_wheel_desc3);

        // Theme item-title colour, with a fixed fallback when the theme does not define it.
        int textColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_item_title, 0xD9000000);
        wheelTopDesc.setTextColor(textColor);
        mTxtCenterLeftDesc.setTextColor(textColor);
        wheelDesc1.setTextColor(textColor);
        wheelDesc2.setTextColor(textColor);
        wheelDesc3.setTextColor(textColor);
        // Re-applies descriptions stored before the views existed, now that the text views are
        // found.
        setWheelTopDesc(mWheelDesc);
        setWheelCenterLeftDesc(mCenterLeftDesc);
        initBaseWheelView();
    }

    /**
     * 设置三个滚轮的基本样式
     */
    protected void initBaseWheelView() {
        int textColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_item_title, 0xD9000000);
        int lineColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_dialog_divide_line, 0x1A000000);
        // mVisibleItemCount is read only here, so changing it after the view is built does not
        // affect the wheels.
        for (CustomWheelView wheel : new CustomWheelView[]{wheel1, wheel2, wheel3}) {
            wheel.setWheelItemCount(mVisibleItemCount);
            wheel.setNormalTextColor(textColor);
            wheel.setNormalLabelColor(textColor);
            wheel.setNormalLineColor(lineColor);
        }
    }

    /**
     * 将数据项填入对应的滚轮，没有数据项的滚轮隐藏
     */
    protected void initWheelData() {
        bindWheel(1, wheel1, wheelContainer1, wheelDesc1);
        bindWheel(2, wheel2, wheelContainer2, wheelDesc2);
        bindWheel(3, wheel3, wheelContainer3, wheelDesc3);
    }

    private void bindWheel(final int id, CustomWheelView wheel, View container, TextView desc) {
        final Item item = mItems.get(id);
        // A wheel without an item or with empty data hides its whole container, so registering
        // only ids 1 and 2 leaves the third wheel hidden.
        if (item == null || item.dataSize() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        desc.setText(item.mLabel);
        // The unit label beside the wheel hides when empty.
        desc.setVisibility(TextUtils.isEmpty(item.mLabel) ? View.GONE : View.VISIBLE);

        // The wheel gets a copy of the strings as an array, so data changed in the item later is
        // not shown by it.
        wheel.setDisplayedValues(item.mData.toArray(new String[0]));
        // Starts on the resolved index, which settles any pending value before the user scrolls.
        wheel.setValue(item.getIndex());
        wheel.setOnValueChangedListener(new CustomWheelView.OnValueChangeListener() {
            @Override
            public void onValueChange(CustomWheelView view, int oldVal, int newVal) {
                // Writes the new index straight into the item, so getSelectedIndex follows the
                // wheel during scrolling; oldVal and newVal are used as positions in the item's
                // data.
                item.currentIndex(newVal);
                if (mWheelListener != null) {
                    mWheelListener.onScrolling(id, item.mData.get(oldVal), item.mData.get(newVal));
                }
            }
        });
        wheel.setOnValueChangeFinishListener(new CustomWheelView.OnValueChangeFinishListener() {
            @Override
            public void onValueChange(CustomWheelView view, int position) {
                // Stores the final position, then reports the value read back through getValue,
                // which clamps it into the data.
                item.currentIndex(position);
                if (mWheelListener != null) {
                    mWheelListener.onScrollFinish(id, item.getValue(), position);
                }
            }
        });
    }
}
