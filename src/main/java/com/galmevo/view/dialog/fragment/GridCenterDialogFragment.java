package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;

/**
 * Text-only grid shown in the middle of the screen, with a given number of columns.
 */
public class GridCenterDialogFragment extends GridDialogFragment {

    private static final String KEY_COLUMNS = "key.gcdf.columns";

    public GridCenterDialogFragment() {
        setContentGravity(Gravity.CENTER);
    }

    /**
     * @param rowCount 显示的列数
     * @param texts    文本数组
     */
    public static GridCenterDialogFragment newInstance(int rowCount, String[] texts) {
        GridCenterDialogFragment fragment = new GridCenterDialogFragment();
        Bundle args = buildArguments(null, null, texts);
        args.putInt(KEY_COLUMNS, rowCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        mColumnCount = arguments.getInt(KEY_COLUMNS, mColumnCount);
        return super.initArguments(arguments);
    }
}
