/*
 * Hosts two tabs, a remote-key page and QswJpLightControlFragment. It initialises only when
 * mHandle is nonzero and hides its own title, leaving titles to the child pages. Every tab
 * selection sets the same background, the main colour mixed with 0x66000000.
 */
package com.galmevo.qswhirt.ui.ctrl.jplight;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.view.drawable.MixColorDrawable;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class QswJpLightTabFragment extends BaseTabFragment {
    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> datas = new ArrayList<>();
        datas.add(new TabItemData(QswIrControlFragment.class, R.drawable.wfir_ic_edit_key, R.string.wfir_tab_rmt));
        datas.add(new TabItemData(QswJpLightControlFragment.class, R.drawable.wfir_ic_tab_light,R.string.wfir_tab_light));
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
        // This ignores which tab was picked, unlike the sibling light tab host.
        setTabBackground(new MixColorDrawable(mMainColor, 0x66000000));
    }
}
