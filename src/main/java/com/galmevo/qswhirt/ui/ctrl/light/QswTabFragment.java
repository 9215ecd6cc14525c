/*
 * Hosts two tabs, a remote-key page and QswLightControlFragment, and initialises only when mHandle
 * is nonzero. Its own title is hidden. On each selection it recognises the light tab by its
 * displayed label and gives it a flat 0x66000000 background, matching the light panel. Other tabs
 * get the main colour mixed with the same value. The tab line is made transparent every time.
 */
package com.galmevo.qswhirt.ui.ctrl.light;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.view.drawable.MixColorDrawable;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: QswTabFragment</p>
 * <p>Description: 智能红外转播器灯控面板 TabFragment</p>
 */
public class QswTabFragment extends BaseTabFragment {

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> datas = new ArrayList<>();
        datas.add(new TabItemData(QswIrControlFragment.class,
                R.drawable.wfir_ic_edit_key, R.string.wfir_tab_rmt));
        datas.add(new TabItemData(QswLightControlFragment.class,
                R.drawable.wfir_ic_tab_light, R.string.wfir_tab_light));
        return datas;
    }

    @Override
    protected ColorStateList getTabStateColorList() {
        return getColorStateList(R.color.bsvw_color_state_white_or_alpha);
    }

    @Override
    protected boolean initDatas() {
        return mHandle != 0;
    }

    @Override
    protected void initField() {
        super.initField();
        setTitleVisibility(false);
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // The match compares the tab's displayed text with the string resource, so the two labels
        // must stay the same.
        if (tabItem.getText().equals(ThemeManager.getString(R.string.wfir_tab_light))) {
            // tab透明和控制面板一致
            setTabBackgroundColor(0x66000000);
        } else {
            setTabBackground(new MixColorDrawable(mMainColor, 0x66000000));
        }
        // 取消tab线
        setTabLineColor(Color.TRANSPARENT);
    }
}
