/*
 * A song list row model and its view holder; the row is built either from a ClibPadMusicItem or
 * from a title and description pair. The public `type` field selects one of three row shapes in
 * onBindView. A group row shows an arrow and a description. A play row shows time and album, plus
 * a tinted play icon when mIsPlaying. A chose row shows a check image whose level follows the
 * CheckState. The check state lives on the data object. The holder becomes the click handler only
 * when the data has a check listener and no item click listener, and its onClick toggles that
 * state before calling the listener.
 */
package com.galmevo.padmusic.ui.data;

import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 歌曲项数据类
 */
public class MusicItemData extends BaseHolderData implements ICheckStateSet {
    /**
     * Starts unchecked and changes only through setChecked or the holder's onClick; only
     * TYPE_ITEM_CHOSE rows display it.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    private ICheckListener mCheckListener;

    /**
     * Every constructor leaves this as TYPE_ITEM_GROUP, so callers must set TYPE_ITEM_PLAY or
     * TYPE_ITEM_CHOSE themselves for song rows.
     */
    public int type = TYPE_ITEM_GROUP;
    public String mName;
    public String mAlbum;
    /**
     * Passed to SysUtils.Time.formatSeconds when bound, so it is read as a count of seconds.
     */
    public int mTime;
    public int mId;
    /**
     * Read only by the TYPE_ITEM_PLAY branch of onBindView.
     */
    public boolean mIsPlaying;

    public static final int TYPE_ITEM_GROUP = 0;
    public static final int TYPE_ITEM_PLAY = 1;
    public static final int TYPE_ITEM_CHOSE = 2;


    /**
     * Copies id, name, total time and album; type stays TYPE_ITEM_GROUP and mIsPlaying stays false
     * until the caller changes them.
     */
    public MusicItemData(ClibPadMusicItem item){
        mId = item.getId();
        mName = item.getName();
        mTime = item.getTotalTime();
        mAlbum = item.getAlbum();
    }

    /**
     * data becomes the row title and desc is shown as the group description; mId and mTime stay 0.
     */
    public MusicItemData(String data, String desc){
        mName = data;
        mAlbum = desc;
        type = TYPE_ITEM_GROUP;
    }


    @Override
    public int getLayoutId() {
        return R.layout.pdmc_item_music_item;
    }

    @NonNull
    @Override
    public CheckState getChecked() {
        return mCheckState;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener listener) {
        mCheckListener = listener;
    }

    @Override
    public void setChecked(@NonNull CheckState checkState) {
        mCheckState = checkState;
    }



    public static final class MusicItemHolder
            extends BaseSwipeHolder<MusicItemData>
            implements View.OnClickListener {
        private TextView mTxtName;
        private TextView mTxtGroup;
        private TextView mTxtTime;
        private ImageView mImgVPlay;
        private ImageView mImgVChose;
        private View mViewLine;
        private TextView mTxtDesc;
        private LinearLayout mLlArrow;

        public MusicItemHolder(View itemView) {
            super(itemView);
            mTxtName = (TextView) findViewById(R.id.txt_item_name);
            mTxtGroup = (TextView) findViewById(R.id.txt_item_group);
            mTxtTime = (TextView) findViewById(R.id.txt_item_time);
            mImgVPlay = (ImageView) findViewById(R.id.imgv_item_play);
            mImgVChose = (ImageView) findViewById(R.id.imgv_item_chose);
            mViewLine = findViewById(R.id.view_item_line);
            mTxtDesc = (TextView) findViewById(R.id.txt_item_desc);
            mLlArrow = (LinearLayout) findViewById(R.id.ll_item_arrow);
        }

        /**
         * An item click listener wins. Failing that, a check listener makes this holder handle
         * taps so they toggle the check. With neither set, the base listener is used.
         */
        @Override // 设置默认的点击触发器
        protected View.OnClickListener getItemClickListener() {
            MusicItemData data = getBindData();
            if (data != null && data.mItemClickListener != null) { // 已设置点击监听
                return super.getItemClickListener();
            } else if (data != null && data.mCheckListener != null) { // 已设置选中监听
                return this;
            } else {
                return super.getItemClickListener();
            }
        }

        @Override
        public void onBindView(MusicItemData data, int pos) {
            super.onBindView(data, pos);

            mTxtName.setText(SysUtils.Text.stringNotNull(data.mName));
            // The title color is reset on every bind before the branches below, because only the
            // playing branch switches it to mMainColor and a reused view would otherwise keep that
            // color.
            mTxtName.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_title, 0xd9000000));
            mTxtGroup.setText(SysUtils.Text.stringNotNull(data.mAlbum));
            mTxtTime.setText(SysUtils.Time.formatSeconds(data.mTime, false));

            if (data.type == TYPE_ITEM_GROUP) {
                mImgVPlay.setVisibility(View.GONE);
                mImgVChose.setVisibility(View.GONE);
                // INVISIBLE keeps the divider's space in the layout, while GONE on the other views
                // removes theirs.
                mViewLine.setVisibility(View.INVISIBLE);
                mTxtTime.setVisibility(View.GONE);
                mTxtGroup.setVisibility(View.GONE);
                mLlArrow.setVisibility(View.VISIBLE);
                mTxtDesc.setText(SysUtils.Text.stringNotNull(data.mAlbum));
            } else if (data.type == TYPE_ITEM_PLAY) {
                mLlArrow.setVisibility(View.GONE);
                mTxtTime.setVisibility(View.VISIBLE);
                mTxtGroup.setVisibility(View.VISIBLE);
                if (data.mIsPlaying){
                    mImgVPlay.setVisibility(View.VISIBLE);
                    // SRC_IN with 0x33000000 keeps the icon's shape but paints its visible pixels
                    // a translucent black.
                    mImgVPlay.setColorFilter(0x33000000, PorterDuff.Mode.SRC_IN);
                    mViewLine.setVisibility(View.VISIBLE);
                    mTxtName.setTextColor(mMainColor);
                } else {
                    mImgVPlay.setVisibility(View.GONE);
                    mViewLine.setVisibility(View.INVISIBLE);
                }
                mImgVChose.setVisibility(View.GONE);
            } else if (data.type == TYPE_ITEM_CHOSE) {
                mLlArrow.setVisibility(View.GONE);
                mTxtTime.setVisibility(View.VISIBLE);
                mTxtGroup.setVisibility(View.VISIBLE);
                mImgVChose.setVisibility(View.VISIBLE);
                // The check image shows the state through its drawable level, taken from
                // CheckState.getLevel.
                mImgVChose.setImageLevel(data.getChecked().getLevel());
                mImgVPlay.setVisibility(View.GONE);
                mViewLine.setVisibility(View.INVISIBLE);
            } else {
                mImgVPlay.setVisibility(View.GONE);
                mImgVChose.setVisibility(View.GONE);
                mViewLine.setVisibility(View.INVISIBLE);
                mLlArrow.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            MusicItemData data = getBindData();
            if (data != null && data.mCheckListener != null) {
                // 先切换数据源的选中状态，再通知监听者
                data.setChecked(data.getChecked() == CheckState.ALL_CHECKED ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
                data.mCheckListener.onChecked(data);
            }
        }
    }
}
