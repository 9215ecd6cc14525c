/*
 * Shows one measurement record, the inherited mCurStatHisItem, as a RecyclerView list of eleven
 * LightEnvResultItemData rows under a timestamp. initView prepares the empty-list row and the
 * adapter, and on resume refreshPageUi runs only when initDatas returns true. showDiffentView
 * writes the time and, through showDetail, rebuilds the whole row list from the current record and
 * hands it to the adapter. The first four rows carry click listeners that open a message dialog
 * through showMsgDialog when their value is out of range. The flicker, temperature, humidity and
 * noise rows have no listener.
 */
package com.galmevo.mcblightenv.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.data.LightEnvResultItemData;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbLightEnvResultListFragment extends McbLightEnvBaseFragment{

    private RecyclerView mRecycleResult;
    private TextView mTxtTime;
    private ImageView mImgResult;
    private BaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Owned by this fragment and reused: showDetail clears and refills it, then passes it to the
     * adapter again.
     */
    private List<BaseHolderData> mStatesList = new ArrayList<>();

    /**
     * Row to show when mStatesList ends up empty. It is built in initView with the no-data text in
     * white.
     */
    private ListEmptyData mEmptyData = null;

    private void initStateList(){
        // The adapter starts with the still-empty list and is attached before any record is shown.
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
        mRecycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, the full-list update in showDetail redraws rows without change
        // animations.
        mRecycleResult.setItemAnimator(null);
        mRecycleResult.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void initView() {

        mEmptyData = new ListEmptyData();
        mEmptyData.desc = ThemeManager.getString(R.string.lightenv_stat_no_data);
        mEmptyData.color = ThemeManager.getColor(R.color.comm_white);

        mTxtTime = (TextView)findViewById(R.id.txt_result_time);
        mImgResult = (ImageView)findViewById(R.id.img_result);
        mRecycleResult = (RecyclerView)findViewById(R.id.rv_lightenv_result);
        initStateList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(initDatas()){
            refreshPageUi();
        }
    }

    @Override
    protected void showDiffentView() {
        super.showDiffentView();
        // Without a record nothing is drawn, and the time and rows keep whatever they last showed.
        if(mCurStatHisItem == null){
            return;
        }

        showTime();
        showResult();
        showDetail();
    }

    private void showTime(){
        mTxtTime.setText(SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", mCurStatHisItem.getTime()));
    }

    private void showResult(){

    }

    private void showDetail(){
        // Cleared first, so repeated calls do not append a second set of rows.
        mStatesList.clear();
        LightEnvResultItemData illuData = new LightEnvResultItemData();
        // mStatIndex is also the index passed to getStatTitle, so the rows keep this order: 0
        // illuminance, 1 colour temperature, 2 colour rendering index, 3 UV, 4 to 7 flicker, 8
        // temperature, 9 humidity, 10 noise.
        illuData.mStatIndex = 0;
        illuData.mResult = mCurStatHisItem.getIlluminance();
        // The listener reads mCurStatHisItem when clicked, not when built, so it tests the record
        // current at click time. The dialog opens only outside 300 to 500: 299 or 501 open it,
        // while 300 and 500 do not.
        illuData.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View view, BaseHolderData itemData) {
                if(mCurStatHisItem.getIlluminance() < 300 || mCurStatHisItem.getIlluminance() > 500){
                    McbLightEnvResultListFragment.this.showMsgDialog(LightEnvDataHelper.getStatTitle(0),
                            ThemeManager.getString(R.string.lightenv_stat_illu_desc_over));
                }
            }
        };
        // Same test and dialog as mItemClickListener, attached through the row type's own
        // OnClickItemListener.
        illuData.mItemListener = new LightEnvResultItemData.OnClickItemListener() {
            @Override
            public void onClick(View view, Object o, int i) {
                if(mCurStatHisItem.getIlluminance() < 300 || mCurStatHisItem.getIlluminance() > 500){
                    McbLightEnvResultListFragment.this.showMsgDialog(LightEnvDataHelper.getStatTitle(0),
                            ThemeManager.getString(R.string.lightenv_stat_illu_desc_over));
                }
            }
        };
        mStatesList.add(illuData);

        LightEnvResultItemData colorTempData = new LightEnvResultItemData();
        colorTempData.mStatIndex = 1;
        colorTempData.mResult = mCurStatHisItem.getColorTemp();
        colorTempData.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View view, BaseHolderData itemData) {
                // The colour temperature dialog opens only outside 3300 to 5500, for example at
                // 3000 or 6000.
                if(mCurStatHisItem.getColorTemp() < 3300 || mCurStatHisItem.getColorTemp() > 5500){
                    McbLightEnvResultListFragment.this.showMsgDialog(LightEnvDataHelper.getStatTitle(1),
                            ThemeManager.getString(R.string.lightenv_stat_colortemp_desc_over));
                }
            }
        };
        mStatesList.add(colorTempData);

        LightEnvResultItemData criData = new LightEnvResultItemData();
        criData.mStatIndex = 2;
        criData.mResult = mCurStatHisItem.getCri();
        criData.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View view, BaseHolderData itemData) {
                // Only a low colour rendering index, below 80, opens the dialog; this listener has
                // no upper check.
                if(mCurStatHisItem.getCri() < 80){
                    McbLightEnvResultListFragment.this.showMsgDialog(LightEnvDataHelper.getStatTitle(2),
                            ThemeManager.getString(R.string.lightenv_stat_renderindex_desc_over));
                }
            }
        };
        mStatesList.add(criData);

        LightEnvResultItemData uviData = new LightEnvResultItemData();
        uviData.mStatIndex = 3;
        uviData.mResult = mCurStatHisItem.getUv();
        uviData.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View view, BaseHolderData itemData) {
                // Only UV above 2 opens the dialog: 3 does, 2 does not.
                if (mCurStatHisItem.getUv() > 2) {
                    McbLightEnvResultListFragment.this.showMsgDialog(LightEnvDataHelper.getStatTitle(3),
                            ThemeManager.getString(R.string.lightenv_stat_uv_desc_over));
                }
            }
        };
        mStatesList.add(uviData);


        LightEnvResultItemData flickerGradeData = new LightEnvResultItemData();
        flickerGradeData.mStatIndex = 4;
        // Unlike the other rows, this row holds the grade text from getFlickerGradeDesc rather
        // than a raw number.
        flickerGradeData.mResult = LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade());
        mStatesList.add(flickerGradeData);

        LightEnvResultItemData flickerDeepData = new LightEnvResultItemData();
        flickerDeepData.mStatIndex = 5;
        flickerDeepData.mResult = mCurStatHisItem.getFlickerDeep();
        mStatesList.add(flickerDeepData);

        LightEnvResultItemData flickerRateData = new LightEnvResultItemData();
        flickerRateData.mStatIndex = 6;
        flickerRateData.mResult = mCurStatHisItem.getFlickerRate();
        mStatesList.add(flickerRateData);

        LightEnvResultItemData flickerIndexData = new LightEnvResultItemData();
        flickerIndexData.mStatIndex = 7;
        flickerIndexData.mResult = mCurStatHisItem.getFlickerIndex();
        mStatesList.add(flickerIndexData);


        LightEnvResultItemData tempData = new LightEnvResultItemData();
        tempData.mStatIndex = 8;
        tempData.mResult = mCurStatHisItem.getTemp();
        mStatesList.add(tempData);

        LightEnvResultItemData humiData = new LightEnvResultItemData();
        humiData.mStatIndex = 9;
        humiData.mResult = mCurStatHisItem.getHumi();
        mStatesList.add(humiData);

        LightEnvResultItemData noiseData = new LightEnvResultItemData();
        noiseData.mStatIndex = 10;
        noiseData.mResult = mCurStatHisItem.getNoise();
        mStatesList.add(noiseData);

        if(mStatesList.size() <= 0){
            mStatesList.add(mEmptyData);
        }

        // The adapter receives the whole list again, rebuilt on each call.
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
    }

    public void showMsgDialog(String title, String content) {
        // A new dialog is built on every call with the content text. Title and button are set
        // before show, and the button handler dismisses this same final instance.
        final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(content, 0);

        dialog.setTitle(title);
        dialog.setPositiveMsg(R.string.bsvw_comm_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown with this fragment as host.
        dialog.show(this);
    }
}
