/*
 * Row in the speech conversation list holding a sentence the user said; the holder puts mContent
 * into the layout's text view.
 */
package com.galmevo.speech.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.speech.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 对话列表中用户说的话
 */
public class UserSpeechData extends BaseHolderData {
    /** 用户说的话 */
    public String mContent;

    @Override
    public int getLayoutId() {
        return R.layout.spch_item_user_speech;
    }

    public static final class UserSpeechHolder extends BaseHolder<UserSpeechData> {
        /**
         * Looked up once per holder, after super(itemView) has run.
         */
        private TextView mTvContent = (TextView) findViewById(R.id.spch_tv_user_content);

        public UserSpeechHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(UserSpeechData data, int position) {
            super.onBindView(data, position);
            // Set on every bind, so a recycled holder shows the new row's text.
            mTvContent.setText(data.mContent);
        }
    }
}
