/*
 * Holds a list of grid cells and shows them as a fixed four-column grid inside a list row; each
 * cell has an icon or a text label, a selected flag and a key id. The holder inflates the grid and
 * copies the data's items into its GridAdapter on bind. On a tap, the holder stores the tapped
 * position in the view's tag and hands the view to the data's item click listener. onClickItem
 * reads that tag, marks only that item selected and passes it to the subclass through
 * onSeltPosition. The holder then pushes the list to the adapter again so the new selection is
 * drawn.
 */
package com.galmevo.lnkg.ui.data;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiBunder;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.theme.LnkgThemeProvider;
import com.galmevo.view.custom.CustomNoScrollGridView;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CmtyUiTypeGridData extends CmtyUiTypeBaseChildData implements LnkgUiBunder {
    /**
     * The holder's adapter copies this list into its own on each refresh, so changes made here
     * show only after updateDatas is called again.
     */
    protected List<GridItem> mGridItems = new ArrayList<>();

    public CmtyUiTypeGridData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * When this returns false, the holder skips both updateDataView and the adapter refresh, so
     * the grid keeps whatever it showed before.
     */
    @Override
    protected boolean checkDataValid() {
        // 让子类判断
        return mFragment != null;
    }

    /**
     * 更新数据展示
     */
    protected void updateDataView() {
        // do noting
    }

    /**
     * Called after the selection flags are updated, with the item at the tapped position.
     */
    protected abstract void onSeltPosition(GridItem item);

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_ui_type_child_grid;
    }

    @Override
    public final void onClickItem(View view) {
        // A tag that is not an Integer, or a position outside the list, is ignored and the current
        // selection is left as it is.
        Object obj = view.getTag();
        if (obj instanceof Integer) {
            int position = (int) obj;
            if (position < 0 || position >= mGridItems.size()) {
                return;
            }

            clearSelectedItem();
            setSelectedItem(position);
            onSeltPosition(mGridItems.get(position));
        }
    }

    void clearSelectedItem() {
        for (GridItem item : mGridItems) {
            item.selected = false;
        }
    }

    /**
     * Walks the list with a countdown, so only the item where the counter reaches zero is selected
     * and every other item is cleared. An out-of-range position falls back to the first item, and
     * an empty list is left untouched. Example: position 2 over four items counts 2, 1, 0, -1, so
     * only the third item ends up selected.
     */
    void setSelectedItem(int position) {
        if (!SysUtils.Arrays.isEmpty(mGridItems)) {
            if (position >= mGridItems.size() || position < 0) {
                position = 0;
            }
            for (GridItem item : mGridItems) {
                if (position == 0) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
                position--;
            }
        }
    }

    public static class CmtyUiTypeGridHolder extends CmtyUiTypeBaseChildData.BaseUiTypeChildHolder<CmtyUiTypeGridData> {
        private CustomNoScrollGridView mSgvView;
        private static final int DF_GRID_COLUMN_NUM = 4;
        private GridAdapter mGridAdapter;

        public CmtyUiTypeGridHolder(View view) {
            super(view);
            mSgvView = (CustomNoScrollGridView) findViewById(R.id.sgv_recv_item_view);
            mGridAdapter = createGridAdapter();
            mSgvView.setAdapter(mGridAdapter);
            mSgvView.setNumColumns(DF_GRID_COLUMN_NUM);
            mSgvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position goes into the tapped view's tag because onClickItem reads it
                    // from there. The adapter is refreshed after the listener runs, so any
                    // selection change made in response is drawn.
                    CmtyUiTypeGridData data = getBindData();
                    if (data != null && data.mItemClickListener != null) {
                        view.setTag(position);
                        data.mItemClickListener.onItemClick(view, data);
                        mGridAdapter.updateDatas(data.mGridItems);
                    }
                }
            });
        }

        /**
         * Holders can override this to supply a GridAdapter subclass; it is called from the
         * constructor before the adapter is attached to the grid.
         */
        protected GridAdapter createGridAdapter() {
            return new GridAdapter();
        }

        @Override
        public void onBindView(CmtyUiTypeGridData data, int position) {
            super.onBindView(data, position);
            if (data.checkDataValid()) {
                data.updateDataView();
                mGridAdapter.updateDatas(data.mGridItems);
            }
        }
    }

    /**
     * Keeps its own list rather than the data's list, and that list is filled only through
     * updateDatas.
     */
    public static class GridAdapter extends BaseAdapter {
        private List<GridItem> mItems = new ArrayList<>();

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        protected GridViewHolder createGridViewHolder(ViewGroup parent) {
            return new GridViewHolder(parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder = null;
            if (convertView == null) {
                holder = createGridViewHolder(parent);
                convertView = holder.getItemView();
                // 以固定 key 缓存 holder
                convertView.setTag(50331647, holder);
            } else {
                // Recycled views carry their holder under the same fixed key used when they were
                // created, so the setTag and getTag calls must use the same number.
                holder = (GridViewHolder) convertView.getTag(50331647);
            }

            holder.bindView(mItems.get(position));
            return convertView;
        }

        /**
         * A null or empty list is ignored, so the adapter keeps the items it showed last.
         * Otherwise its list is replaced and the grid is told to redraw.
         */
        public void updateDatas(List<GridItem> datas) {
            if (datas != null && !datas.isEmpty()) {
                mItems.clear();
                mItems.addAll(datas);
                notifyDataSetChanged();
            }
        }
    }

    public static class GridViewHolder {
        View itemView;
        ImageView imageView;
        TextView  textView;

        GridViewHolder() {

        }

        /**
         * 构造函数
         */
        GridViewHolder(ViewGroup parent) {
            final Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            itemView = inflater.inflate(R.layout.lnkg_item_grid_key, parent, false);
            imageView = (ImageView) itemView.findViewById(R.id.imgv_item_icon);
            // The theme provider's background and text color are applied once here, when the cell
            // is created, not in bindView.
            imageView.setBackgroundResource(LnkgThemeProvider.getProvider().getGridItemBgRid());

            textView = (TextView) itemView.findViewById(R.id.txt_item_key);
            textView.setTextColor(LnkgThemeProvider.getProvider().getTypeGridTextColor());
        }

        void bindView(GridItem item) {
            // An icon id of 0 clears the image, so a recycled cell does not keep the previous
            // item's icon.
            if (item.icon != 0) {
                imageView.setImageResource(item.icon);
            } else {
                imageView.setImageDrawable(null);
            }
            // The selected flag is shown only through the image view's selected state.
            imageView.setSelected(item.selected);

            // A numeric label gets the default font size and any other text gets the small size;
            // an empty label hides the text view entirely.
            if (!SysUtils.Text.isEmpty(item.text)) {
                if (SysUtils.Text.isNumeric(item.text)) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ThemeManager.getDimens(R.dimen.bsvw_font_default));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ThemeManager.getDimens(R.dimen.bsvw_font_small));
                }
                textView.setVisibility(View.VISIBLE);
                textView.setText(item.text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        public View getItemView() {
            return itemView;
        }
    }

    /**
     * A cell carries either an icon or a text label, depending on which constructor built it. The
     * factory methods below build single cells from fixed drawables or strings.
     */
    public static class GridItem {
        public @DrawableRes int icon;
        public String text;
        public boolean selected;

        GridItem(@DrawableRes int icon) {
            this.icon = icon;
        }

        GridItem(String text) {
            this.text = text;
        }

        public static GridItem buildKeyTvAv() {
            return new GridItem(R.drawable.bsvw_ic_tv_tvav);
        }

        public static GridItem buildKeyPower() {
            return new GridItem(R.drawable.bsvw_ic_tv_power);
        }

        public static GridItem buildKeyVolUp() {
            return new GridItem(R.drawable.bsvw_ic_tv_volume_up);
        }

        public static GridItem buildKeyMute() {
            return new GridItem(R.drawable.bsvw_ic_tv_mute);
        }

        public static GridItem buildKeyChUp() {
            return new GridItem(ThemeManager.getString(R.string.bsvw_key_chup));
        }

        public static GridItem buildKeyVolDown() {
            return new GridItem(R.drawable.bsvw_ic_tv_volume_down);
        }

        public static GridItem buildKeyChDown() {
            return new GridItem(ThemeManager.getString(R.string.bsvw_key_chdown));
        }

        public short keyId;

        public void setKeyId(short keyId) {
            this.keyId = keyId;
        }

        /**
         * Returns only the low eight bits of keyId as a signed byte, while getFullKeyId returns
         * all sixteen. Example: keyId 0x0123 gives 0x23, and 0x00FF gives -1.
         */
        public byte getKeyId() {
            return (byte) (keyId &0XFF);
        }

        short getFullKeyId() {
            return keyId;
        }
    }
}
