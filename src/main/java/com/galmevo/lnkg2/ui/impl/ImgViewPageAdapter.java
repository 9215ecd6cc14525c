/*
 * Supplies ViewPager pages, each showing one image file path from an internal list. updateDatas
 * replaces the list and notifies the pager. Because getItemPosition reports every page as gone,
 * the pager then destroys and rebuilds all pages through instantiateItem, which inflates a fresh
 * view per path and attaches it to the container. The returned view is also the page key, matching
 * the identity test in isViewFromObject and the cast in destroyItem.
 */
package com.galmevo.lnkg2.ui.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmevo.lnkg2.R;
import com.galmevo.wukit.tools.system.SysUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ImgViewPageAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mDataSource = new LinkedList<>();

    public ImgViewPageAdapter(Context context) {
        super();
        mContext = context;
    }

    public void updateDatas(@NonNull List<String> list) {
        // A list that SysUtils.Arrays.isEmpty treats as empty is ignored, so the previous pages
        // stay shown.
        if (!SysUtils.Arrays.isEmpty(list)) {
            mDataSource.clear();
            mDataSource.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String path = mDataSource.get(position);
        // Inflated without a parent; container.addView below attaches it.
        View renderView = LayoutInflater.from(mContext).inflate(R.layout.lnkg_layout_ctrl_rule_image, null);
        // When the layout root is an ImageView, Picasso decodes the file and shows the default
        // icon while loading and on failure; any other root is handed to SysUtils.Bitmap.display.
        if (renderView instanceof ImageView) {
            ImageView target = (ImageView) renderView;
            Picasso.get().load(new File(path))
                    .placeholder(R.drawable.lnkg_icon_default)
                    .error(R.drawable.lnkg_icon_default)
                    .into(target);
        } else {
            SysUtils.Bitmap.display(renderView, path);
        }
        container.addView(renderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return renderView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
