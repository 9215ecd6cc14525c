/*
 * Lists probed devices that can be added directly, and lets the user open one device's control
 * page or start smart config instead. refreshPageUi rebuilds the list only when isHintAnim is
 * true. At that point it closes the config-type page, keeps the ShareData probe entries that
 * CmpgProbListFragment.isProbAddDirectDev accepts, wraps each in a ProbeDev and adds one row per
 * device. Clicking a row opens that stored device's control page, and the search button opens the
 * smart config page. Both actions finish this page.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.ProbeDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.config.CmpgConfigTypeFragment;
import com.galmevo.base.cmpg.config.CmpgProbListFragment;
import com.galmevo.base.cmpg.config.CmpgSmartConfigFragment;
import com.galmevo.base.cmpg.data.ProbListStyle60Data;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ProbeDevInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Probed device list
 */
public class CmpgStyle60ProbListFragment extends BaseListFragment implements IItemClickListener {

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        // The search button skips the config-type choice, opens smart config directly and closes
        // this list.
        if (view.getId() == R.id.mbtn_search) {
            CmpgSmartConfigFragment.showThisPageDirect(this);
            finish();
        }
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        setTitle(R.string.bsvw_comm_new_dev);
        setOnClickListener(findViewById(R.id.mbtn_search));
    }

    /**
     * The cast relies on refreshPageUi storing a ProbeDev in mOriData for every row it builds.
     */
    @Override
    public void onItemClick(View v, BaseHolderData holder) {
        //Enter the control page
        ((ProbeDev) holder.mOriData).gotoControlPage(this, true);
        finish();
    }

    @Override
    protected void refreshPageUi(boolean isHintAnim) {
        super.refreshPageUi(isHintAnim);

        // When isHintAnim is false, the list keeps whatever rows it already had.
        if (isHintAnim) {
            ActivityManager.getInstance().finishSingleFragmentActivity(CmpgConfigTypeFragment.class);

            List<ProbeDevInfo> probeInfoList = ShareData.sDataManager.getProbeInfo();
            List<SimpleVerticalListData> dataList = new ArrayList<>();
            // Entries that cannot be added directly are skipped, so the list may end up empty.
            for (ProbeDevInfo info : probeInfoList) {
                if (!CmpgProbListFragment.isProbAddDirectDev(info)) {
                    continue;
                }

                ProbListStyle60Data childData = new ProbListStyle60Data();
                ProbeDev dev = new ProbeDev(info);
                childData.mIconRes = dev.getSmallIconRid();
                String devName = UiUtils.Dev.getDevShowName(dev);
                SpannableStringBuilder style = new SpannableStringBuilder(devName);
                // The check needs start > 0, so a name that begins with "[" or has no bracket
                // keeps the plain style. For example, "Lamp [A1]" gives start 5, and "[A1]" is
                // drawn in the description colour at 10 dp.
                int start = devName.indexOf("[");
                if (start > 0) {
                    //Color the name from the bracket to the end
                    style.setSpan(new ForegroundColorSpan(UiShareData.sThemeManager.getColor(
                            R.styleable.CustomTheme_color_theme_desc,
                            ThemeManager.getColor(R.color.comm_black_60))),
                            start, devName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //Smaller font for the same part
                    style.setSpan(new AbsoluteSizeSpan(10, true),
                            start, devName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The right-side description of each row reports its clicks to this fragment.
                childData.mRightDescClick = this;
                childData.mTitle = style;

                childData.mOriData = dev;
                SimpleVerticalListData data = new SimpleVerticalListData();
                data.mBackgroundColor = UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_text_set, Color.WHITE);
                data.addChildData(childData);
                dataList.add(data);
            }
            // Replaces the whole list with the filtered rows.
            updateListDatas(dataList);
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_prob_list);
    }

}
