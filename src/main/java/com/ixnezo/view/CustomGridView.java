/*
 * Shows tiles from one array that the private adapter and the click listener both read.
 * setArrayResource, notifySetDataChanged and taps therefore all see the same mItems. Each tile is
 * a TextView, reused when possible, with its image set as the top compound drawable. setGridNum
 * sets the column count and the row count that splits the view's height among the tiles.
 */
package com.ixnezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * A grid of {@link GridItem} tiles (image above name); a tapped tile is told to the listener.
 * The tiles show once {@link #initializeDataSetFinish()} is called.
 */
public class CustomGridView extends GridView {
    /**
     * The array starts empty rather than null, so the adapter counts 0 before any tiles are given.
     * A null array given later also counts 0.
     */
    private GridItem[] mItems = new GridItem[0];
    /**
     * Number of rows that share the view's height. setGridNum keeps it at least 1, so the height
     * division in getView never divides by zero.
     */
    private int mRows = 1;
    private GridItemClickListener mListener;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a TextView; otherwise a new one is made.
            TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            GridItem item = mItems[position];
            tile.setGravity(Gravity.CENTER);
            tile.setText(item.img_name);
            tile.setCompoundDrawablesWithIntrinsicBounds(0, item.img_res, 0, 0);
            // Before layout the height is 0, so no minimum is set. For example, a 600 px tall grid
            // with 3 rows gives each tile at least 200 px.
            if (getHeight() > 0) {
                tile.setMinHeight(getHeight() / mRows);
            }
            return tile;
        }
    };

    /**
     * Told of the tapped tile and its position.
     */
    public interface GridItemClickListener {
        void onGridItemClickListener(CustomGridView gridView, GridItem gridItem, int position);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The position indexes the current mItems. It matches the tapped tile as long
                    // as a new array was shown through notifySetDataChanged.
                    mListener.onGridItemClickListener(CustomGridView.this, mItems[position], position);
                }
            }
        });
    }

    public void setArrayResource(GridItem[] items) {
        // Only replaces the array; the adapter is not notified here.
        mItems = items;
    }

    /** cols tiles a row; rows rows fill the view's height. */
    public void setGridNum(int cols, int rows) {
        setNumColumns(cols);
        // For example, setGridNum(4, 0) gives 4 columns and a row count of 1.
        mRows = Math.max(1, rows);
    }

    public void setGridItemClickListener(GridItemClickListener listener) {
        mListener = listener;
    }

    /** Shows the tiles given so far. */
    public void initializeDataSetFinish() {
        setAdapter(mAdapter);
    }

    /** Shows these tiles instead. */
    public void notifySetDataChanged(GridItem[] items) {
        mItems = items;
        // Tells the grid to redraw from the new array. Before initializeDataSetFinish no grid
        // holds the adapter, so nothing redraws yet.
        mAdapter.notifyDataSetChanged();
    }
}
