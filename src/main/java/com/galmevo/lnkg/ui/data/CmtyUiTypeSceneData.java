/*
 * Builds a scene entry from two parallel lists: the values in `rangeValue` and their labels in
 * `rangeDesc`. The description is the label paired with `currentValue`. A click opens the scene
 * page with both lists, the images and `requestCode`.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeSceneFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class CmtyUiTypeSceneData extends CmtyUiTypeTextData {
    public int currentValue;
    public List<Integer> rangeValue;
    public List<String> rangeDesc;
    public List<String> images;

    public int requestCode;

    CmtyUiTypeSceneData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // For example, with `rangeValue` [10, 20, 30] and `currentValue` 25, `indexOf` gives -1,
        // so the index becomes 3 / 2 = 1 and the text is `rangeDesc[1]`. This relies on the size
        // checks in `checkDataValid`.
        int index = rangeValue.indexOf(currentValue);
        // fall back to the middle entry when the current value is not in the range
        if(index < 0) {
            index = rangeValue.size() / 2;
        }
        desc = rangeDesc.get(index);
    }

    @Override
    protected boolean checkDataValid() {
        // Both lists must be non-empty and the same length, so an index found in `rangeValue`
        // always points at a label in `rangeDesc`.
        if (SysUtils.Arrays.isEmpty(rangeDesc)) return false;
        if (SysUtils.Arrays.isEmpty(rangeValue)) return false;
        if (rangeDesc.size() != rangeValue.size()) return false;
        if (mFragment == null) return false;
        return true;
    }

    @Override
    public void onClickItem(View view) {
        Bundle bundle = CmtyLnkgUiTypeSceneFragment.buildPageParam(currentValue, rangeDesc, rangeValue, images);
        CmtyLnkgUiTypeSceneFragment.showThisPage(mFragment, title, configName, configIndex, bundle, requestCode);
    }

}
