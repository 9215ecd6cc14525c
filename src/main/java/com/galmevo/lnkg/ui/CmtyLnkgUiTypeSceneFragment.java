/*
 * Keeps no state fields: every refresh reads the description, value and image lists and the
 * current value from the extras, and builds one ImageSelectData row per index, checking the row
 * whose value equals the current one. A tap returns that row's value and closes the page at once,
 * so there is no save button. ImageSelectData adds a picture path, and its holder shows the
 * picture in the icon view.
 */
package com.galmevo.lnkg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.data.SimpleSelectData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Linkage value page that picks one value of a list, each shown by its text and, when given, its
 * picture. Tapping a value returns it under "k.ui_type.single", with the config name and index the
 * page was opened with.
 */
public class CmtyLnkgUiTypeSceneFragment extends CmtyLnkgUiTypeBaseFragment {
    private static final String KEY_CURRENT = "k.scene.current";
    private static final String KEY_RANGE_DESC = "k.scene.range_desc";
    private static final String KEY_RANGE_VALUE = "k.scene.range_value";
    private static final String KEY_IMAGES = "k.scene.images";
    private static final String KEY_TITLE = "k.scene.title";

    /**
     * Copies each list into an ArrayList as the Bundle array-list methods need, and a null list
     * stays null. The title and config are added later by showThisPage.
     */
    public static Bundle buildPageParam(int currentValue, List<String> rangeDesc,
                                        List<Integer> rangeValue, List<String> images) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CURRENT, currentValue);
        bundle.putStringArrayList(KEY_RANGE_DESC, rangeDesc == null ? null : new ArrayList<>(rangeDesc));
        bundle.putIntegerArrayList(KEY_RANGE_VALUE, rangeValue == null ? null : new ArrayList<>(rangeValue));
        bundle.putStringArrayList(KEY_IMAGES, images == null ? null : new ArrayList<>(images));
        return bundle;
    }

    public static void showThisPage(@NonNull BaseFragment from, String title, String configName,
                                    int configIndex, @NonNull Bundle bundle, int requestCode) {
        // Writes into the caller's bundle, so the caller's object gains the title and config keys.
        bundle.putString(KEY_TITLE, title);
        putConfig(bundle, configName, configIndex);
        SimpleActivity.startFragmentForResult(from, CmtyLnkgUiTypeSceneFragment.class, bundle, requestCode);
    }

    @Override
    protected void initField() {
        super.initField();
        mCtrlBarHelper.setTitle(SysUtils.Text.stringNotNull(mExtra.getString(KEY_TITLE)));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<String> descs = mExtra.getStringArrayList(KEY_RANGE_DESC);
        List<Integer> values = mExtra.getIntegerArrayList(KEY_RANGE_VALUE);
        List<String> images = mExtra.getStringArrayList(KEY_IMAGES);
        int current = mExtra.getInt(KEY_CURRENT);
        List<ImageSelectData> datas = new ArrayList<>();
        // With no descriptions or no values the list is empty. Otherwise rows stop at the shorter
        // list; for example, 3 descriptions, 2 values and 1 image give 2 rows, the second without
        // a picture.
        if (descs != null && values != null) {
            // descs and values are matched by index; images too, where there are enough.
            for (int i = 0; i < descs.size() && i < values.size(); i++) {
                ImageSelectData data = new ImageSelectData();
                data.title = descs.get(i);
                data.extraObj = values.get(i);
                data.imagePath = images != null && i < images.size() ? images.get(i) : null;
                // The Integer is unboxed, so values are compared by number and not by reference.
                data.setChecked(values.get(i) == current ? CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
                data.mItemClickListener = mItemClickListener;
                datas.add(data);
            }
        }
        updateListDatas(datas);
    }

    private final IItemClickListener<ImageSelectData> mItemClickListener = new IItemClickListener<ImageSelectData>() {
        @Override
        public void onItemClick(View v, ImageSelectData data) {
            Intent result = new Intent();
            // Unboxes the value stored in extraObj when the row was built.
            result.putExtra("k.ui_type.single", (int) (Integer) data.extraObj);
            finishWithResult(result);
        }
    };

    /**
     * A value row that shows the picture file of the value in the icon place.
     */
    public static class ImageSelectData extends SimpleSelectData {
        public String imagePath;

        public static class ImageSelectHolder extends SimpleSelectHolder {
            /**
             * The icon view is looked up once, when the holder is made.
             */
            private final View mIcon = findViewById(R.id.btn_recv_item_icon);

            public ImageSelectHolder(View rootView) {
                super(rootView);
            }

            @Override
            public void onBindView(SimpleSelectData data, int position) {
                super.onBindView(data, position);
                String path = ((ImageSelectData) data).imagePath;
                // With an empty path the icon is not touched here and stays as the base holder's
                // binding left it.
                if (!SysUtils.Text.isEmpty(path)) {
                    mIcon.setVisibility(View.VISIBLE);
                    SysUtils.Bitmap.display(mIcon, path);
                }
            }
        }
    }
}
