package com.galmevo.view.dialog.fragment;

import android.view.View;

import com.galmevo.base.R;

/**
 * Asks the user to rate the app. Its three buttons hand a type to the item click listener:
 * 1 later, 2 feedback, 3 rate now. The buttons do not close the dialog: the listener does.
 */
public class PraiseDialogFragment extends MsgDialogFragment {

    private static final int TYPE_LATER = 1;
    private static final int TYPE_FEEDBACK = 2;
    private static final int TYPE_PRAISE = 3;

    private OnItemClickListener mItemClickListener;

    /**
     * 点赞弹窗按钮的点击监听
     */
    public interface OnItemClickListener {

        /**
         * @param type 1 以后再说，2 意见反馈，3 去评价
         */
        void onItemClick(int type);
    }

    public static PraiseDialogFragment newInstance() {
        PraiseDialogFragment fragment = new PraiseDialogFragment();
        fragment.setTitle(R.string.bsvw_dlg_praise_title);
        fragment.setMsgContent(R.string.bsvw_dlg_praise_msg);
        fragment.setAutoDismiss(false);
        fragment.setNegativeMsg(R.string.bsvw_dlg_praise_later, fragment.buildTypeClick(TYPE_LATER));
        fragment.setNeutralMsg(R.string.bsvw_dlg_praise_feedback, fragment.buildTypeClick(TYPE_FEEDBACK));
        fragment.setPositiveMsg(R.string.bsvw_dlg_praise_go, fragment.buildTypeClick(TYPE_PRAISE));
        return fragment;
    }

    private View.OnClickListener buildTypeClick(final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(type);
                }
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
