/*
 * A dialog fragment with a title, a message and three buttons. Callers create it with
 * buildItemDialog and then set the title, message, button labels and click listener. These values
 * are only stored in fields until getContentView inflates the layout and copies them into the
 * views. Each button click goes through onClick, which maps the button's view ID to an index from
 * 0 to 2 and hands it, with the dialog, to the listener. The widgets only get their text inside
 * getContentView, so the setters should run before the view is created.
 */
package com.galmevo.mnwk.ui.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mnwk.R;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;

/**
 * <p>
 * 通用的对话框，三个按钮
 * </p>
 *
 */
public class TripleItemDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Index values passed to TripleItemClickListener, one per button in layout order btn0, btn1,
     * btn2.
     */
    public final static int SF_ITEM_IDX0 = 0;
    public final static int SF_ITEM_IDX1 = 1;
    public final static int SF_ITEM_IDX2 = 2;

    public static TripleItemDialog buildItemDialog() {
        return new TripleItemDialog();
    }

    /**
     * Receives the dialog and the index of the tapped button. onClick does not dismiss the dialog,
     * so the listener decides what happens next.
     */
    public interface TripleItemClickListener {
        void itemClickListener(TripleItemDialog dialog, int index);
    }

    private String mTitle = "";
    private String mMsg = "";
    private TextView mTvTitle;
    private TextView mTvMsg;

    private Button mBtnItem0;
    private Button mBtnItem1;
    private Button mBtnItem2;

    private TripleItemClickListener mItemClickListener;
    /**
     * String resource IDs for the three buttons, set only through setItemText. While this is null,
     * the buttons keep the text from the layout.
     */
    private int[] mBtnItemStrs;

    @Override
    protected boolean initArguments(@NonNull Bundle args) {
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.mnwk_dialog_simple_triple_action, container, false);
        mTvTitle = view.findViewById(R.id.dialog_tv_title);
        mTvMsg = view.findViewById(R.id.dialog_tv_msg);

        mBtnItem0 = view.findViewById(R.id.dialog_item_btn0);
        mBtnItem1 = view.findViewById(R.id.dialog_item_btn1);
        mBtnItem2 = view.findViewById(R.id.dialog_item_btn2);

        mBtnItem0.setOnClickListener(this);
        mBtnItem1.setOnClickListener(this);
        mBtnItem2.setOnClickListener(this);
        // 设置按钮文字
        if (mBtnItemStrs != null) {
            // setItemText rejects any other length, so the array holds exactly three IDs and
            // indexes 0 to 2 are in range. setText(int) treats each value as a string resource ID.
            mBtnItem0.setText(mBtnItemStrs[0]);
            mBtnItem1.setText(mBtnItemStrs[1]);
            mBtnItem2.setText(mBtnItemStrs[2]);
        }
        mTvTitle.setText(mTitle);
        mTvMsg.setText(mMsg);

        // 设置背景
        int dialogBgColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dialog_background, -1);
        // The same theme dialog color is passed for both color arguments of the stroke shape. The
        // resulting drawable replaces the layout root's background.
        Drawable strokeDrawable = UiUtils.View.buildShapeStrokeDrawable(dialogBgColor, dialogBgColor,
                0, ThemeManager.getDimens(R.dimen.fmwk_dimen_8));
        view.setBackgroundDrawable(strokeDrawable);

        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Without a listener, clicks are ignored. IDs other than the three buttons fall through
        // all branches and nothing is called.
        if (mItemClickListener == null) {
            return;
        }

        if (id == R.id.dialog_item_btn0) {
            mItemClickListener.itemClickListener(this, SF_ITEM_IDX0);
        } else if (id == R.id.dialog_item_btn1) {
            mItemClickListener.itemClickListener(this, SF_ITEM_IDX1);
        } else if (id == R.id.dialog_item_btn2) {
            mItemClickListener.itemClickListener(this, SF_ITEM_IDX2);
        }
    }

    public void setItemClickListener(TripleItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Accepts exactly three IDs and nothing else. Null or any other count leaves the previous
     * labels in place; for example, setItemText(a, b) is ignored.
     */
    public void setItemText(int... strRids) {
        if (strRids != null && strRids.length == 3) {
            mBtnItemStrs = strRids;
        }
    }

    /**
     * 设置标题
     *
     * @param titleResId 标题的资源ID
     */
    @Override
    public void setTitle(@StringRes int titleResId) {
        // The resource is resolved to text at call time and stored as a string, which
        // getContentView later shows.
        mTitle = ThemeManager.getString(titleResId);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    @Override
    public void setTitle(@NonNull String title) {
        mTitle = title;
    }

    /**
     * 设置消息内容
     *
     * @param msgId 消息内容
     */
    public void setMsg(@StringRes int msgId) {
        // Like the title, the message is resolved at call time and kept as a plain string until
        // the view is built.
        mMsg = ThemeManager.getString(msgId);
    }

    /**
     * 设置消息的内容
     *
     * @param msg 消息内容
     */
    public void setMsg(@NonNull String msg) {
        mMsg = msg;
    }
}
