/*
 * Holds one playlist's id and name for a grid cell that uses the playlist item layout.
 * MusicGroupHolder finds the name view once in its constructor and sets the name on each bind.
 */
package com.galmevo.padmusic.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.padmusic.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 歌单网格中的一个歌单。
 */
public class MusicGroupData extends BaseHolderData {
    public int groupId;
    public String groupName;

    @Override
    public int getLayoutId() {
        return R.layout.pdmc_item_music_group;
    }

    public static class MusicGroupHolder extends BaseHolder<MusicGroupData> {
        private TextView mTxtName;

        public MusicGroupHolder(View itemView) {
            super(itemView);
            mTxtName = findViewById(R.id.txt_group_name);
        }

        @Override
        public void onBindView(MusicGroupData data, int position) {
            super.onBindView(data, position);
            // Only the name is displayed; groupId is not used by the holder.
            mTxtName.setText(data.groupName);
        }
    }
}
