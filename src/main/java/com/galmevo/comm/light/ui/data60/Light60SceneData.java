/*
 * Holds the state for one scene tile in a list (selection, title, a color array and a mode id) and
 * binds it to the tile's background, icon and label. The holder draws the colors with
 * SceneItemDrawable, placing it on the background layout when selected and on the icon when not.
 */
package com.galmevo.comm.light.ui.data60;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.comm.light.R;
import com.galmevo.comm.light.ui.data.SceneItemDrawable;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class Light60SceneData extends BaseHolderData {

    public boolean isSelect;

    public String title;

    public int[] bottomColors;

    public byte mModeId;

    @Override
    public int getLayoutId() {
        return R.layout.cmlt_list_scene_item_60;
    }

    /**
     * Titles that fail the non-empty check are ignored, so the previous title stays.
     */
    public void setTitle(String title){
        if (SysUtils.Text.isNotEmpty(title)){
            this.title = title;
        }
    }


    public static class Light60SceneHolder extends BaseHolder<Light60SceneData> {

        private RelativeLayout mRelbg;
        private ImageView mIvIc;
        private TextView mTvTxt;

        public Light60SceneHolder(View itemView) {
            super(itemView);
            mRelbg = (RelativeLayout) findViewById(R.id.scene_bg);
            mIvIc = (ImageView) findViewById(R.id.scene_ic);
            mTvTxt = (TextView) findViewById(R.id.scene_txt_desc);
        }

        @Override
        public void onBindView(Light60SceneData data, int postion) {
            super.onBindView(data, postion);
            // With no colors nothing is drawn or reset, so the background and icon keep whatever
            // an earlier bind left on this holder.
            if (data.bottomColors != null && data.bottomColors.length > 0) {
                SceneItemDrawable sidPic = new SceneItemDrawable(data.bottomColors);
                sidPic.setmIsbg(false);// 控制图标大小，
                if (data.isSelect) {
                    sidPic.attachView(mRelbg);// 图标显示在背景图所在图层
                    mIvIc.setVisibility(View.GONE);
                } else {
                    // Clears the background layout before the drawable goes to the icon, so an
                    // unselected tile shows the colors only on the icon.
                    mRelbg.setBackgroundResource(R.color.transparent);
                    sidPic.attachView(mIvIc);
                    mIvIc.setVisibility(View.VISIBLE);
                }
            }

            if (data.title != null) {
                mTvTxt.setVisibility(View.VISIBLE);
                mTvTxt.setText(data.title);
            } else {
                mTvTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

}
