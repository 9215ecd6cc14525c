/*
 * Reply row in the speech conversation list. The holder shows the reply text, a count line when
 * mCtrlNum is positive, and a nested list of CtrlDevData rows. The count line reads mCtrlNum, not
 * the size of mCtrlListData.
 */
package com.galmevo.speech.ui.data;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.speech.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话列表中给用户的反馈, 及这次控制了的设备
 */
public class RobotSpeechData extends BaseHolderData {
    /** 反馈语句 */
    public String mContent;
    /** 控制了的设备数 */
    public int mCtrlNum;
    /** 控制了的设备列表 */
    public List<CtrlDevData> mCtrlListData = new ArrayList<>();
    /** 前面是否有用户说的话 */
    public boolean hasUserContent;

    @Override
    public int getLayoutId() {
        return R.layout.spch_item_robot_speech;
    }

    public static final class RobotSpeechHolder extends BaseHolder<RobotSpeechData> {
        private TextView mTvContent = (TextView) findViewById(R.id.spch_tv_robot_content);
        private TextView mTvCtrlNum = (TextView) findViewById(R.id.spch_tv_ctrl_num);
        private RecyclerView mRvCtrlDevs = (RecyclerView) findViewById(R.id.spch_rv_ctrl_devs);
        /**
         * Each holder creates its own adapter for the nested device list.
         */
        private BaseRecyclerAdapter mAdapter = SimpleAdapterHelper.recyclerAdapter();

        public RobotSpeechHolder(View itemView) {
            super(itemView);
            // The nested list's layout manager and adapter are set once here; binding only swaps
            // the data.
            mRvCtrlDevs.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            mRvCtrlDevs.setAdapter(mAdapter);
        }

        @Override
        public void onBindView(RobotSpeechData data, int position) {
            super.onBindView(data, position);
            mTvContent.setText(data.mContent);
            // Both branches set visibility, so a recycled holder never keeps the count line of a
            // row it showed before.
            if (data.mCtrlNum > 0) {
                mTvCtrlNum.setVisibility(View.VISIBLE);
                mTvCtrlNum.setText(ThemeManager.getString(R.string.spch_ctrl_dev_num, data.mCtrlNum));
            } else {
                mTvCtrlNum.setVisibility(View.GONE);
            }
            // Runs even when the list is empty, which clears devices left over from a recycled
            // row.
            mAdapter.updateAndNotifyData(data.mCtrlListData);
        }
    }
}
