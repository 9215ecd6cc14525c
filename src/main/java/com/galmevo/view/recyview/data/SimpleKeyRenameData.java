/*
 * A rename row for a key. The data holds the id, the icon and the current name. The holder shows
 * the icon and an EditText, sends icon taps to mCenterClickListener and passes text edits on to
 * the data's TextWatcher. Each user edit is written back into mOutputText in afterTextChanged, so
 * the typed name survives view recycling and rebinding. The mBinding flag marks text set during
 * onBindView, so that text is neither stored nor passed on.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

/**
 * Key rename row: the key icon and a name field; the typed name is kept in {@link #mOutputText}.
 */
public class SimpleKeyRenameData extends BaseHolderData {

    /** Key id */
    public byte mId;
    /** Key icon drawable id */
    @DrawableRes
    private final int mIconRes;
    /** Name as currently typed */
    public String mOutputText;
    /** Hint for an empty field */
    public CharSequence mHintText = null;
    /** Icon click listener */
    public IItemClickListener<SimpleKeyRenameData> mCenterClickListener = null;

    private TextWatcher mTextWatcher = null;

    /**
     * mIconRes is final and is set only here. A value of 0 makes the holder show no image.
     */
    public SimpleKeyRenameData(byte id, @DrawableRes int iconRes, String text) {
        mId = id;
        mIconRes = iconRes;
        mOutputText = text;
    }

    /**
     * Sets the watcher told when the user edits the name
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        // The holder looks this up on every text event, so it can be replaced at any time, and
        // null stops the passing-on.
        mTextWatcher = textWatcher;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyparts_item_key_rename;
    }

    public static class SimpleKeyRenameHolder extends BaseHolder<SimpleKeyRenameData> implements TextWatcher {

        private ImageView mImgvIcon = null;
        private EditText mEdtName = null;
        /** Text filled in while binding is not user input */
        private boolean mBinding = false;

        private final View.OnClickListener mIconClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleKeyRenameData data = getBindData();
                if (data != null && data.mCenterClickListener != null) {
                    data.mCenterClickListener.onItemClick(v, data);
                }
            }
        };

        public SimpleKeyRenameHolder(View itemView) {
            super(itemView);
            mImgvIcon = findViewById(R.id.imgv_recyparts_item_icon);
            mEdtName = findViewById(R.id.edt_recyparts_item_name);
            // Both listeners are attached once per holder, not on each bind. They reach the
            // current row through getBindData.
            mImgvIcon.setOnClickListener(mIconClick);
            mEdtName.addTextChangedListener(this);
        }

        @Override
        public void onBindView(SimpleKeyRenameData data, int position) {
            super.onBindView(data, position);
            if (data.mIconRes != 0) {
                mImgvIcon.setImageResource(data.mIconRes);
            } else {
                mImgvIcon.setImageDrawable(null);
            }
            mEdtName.setHint(data.mHintText);
            // setText calls the TextWatcher callbacks at once, so the flag is raised around it.
            // Without the flag, the text filled in here would reach the row's watcher as if the
            // user had typed it.
            mBinding = true;
            mEdtName.setText(data.mOutputText);
            mBinding = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            SimpleKeyRenameData data = getBindData();
            if (!mBinding && data != null && data.mTextWatcher != null) {
                data.mTextWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            SimpleKeyRenameData data = getBindData();
            if (!mBinding && data != null && data.mTextWatcher != null) {
                data.mTextWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            SimpleKeyRenameData data = getBindData();
            if (!mBinding && data != null) {
                // The text is stored even when no watcher is set, so mOutputText follows the field
                // of the bound row.
                data.mOutputText = s.toString();
                if (data.mTextWatcher != null) {
                    data.mTextWatcher.afterTextChanged(s);
                }
            }
        }
    }
}
