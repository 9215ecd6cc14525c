/*
 * Data and holder for a checkbox row. Its boolean checked field hides the parent's int state of
 * the same name, so inside this class checked means the box, while isChecked() still reads the
 * parent's state. A click reports checkValue or unCheckValue through invokeSetValue and redraws.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.R;
import com.galmevo.wukit.tools.system.PhoneInfo;

/**
 * checked用于是否选中.
 */
public class CmtyUiTypeCheckData extends CmtyUiTypeBaseChildData {

    /** 当前数据的选中/非选值 */
    public int checkValue;
    /** CheckBox是否选中, 与父类的联动值状态checked区分 */
    public boolean checked;
    public int unCheckValue;

    CmtyUiTypeCheckData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        return mFragment != null;
    }

    @Override
    public void onClickItem(View v) {
        // The box flips only if the parent state is CHECK_OK or the click came from the CheckBox
        // itself. Otherwise the current value is sent again unchanged, and invokeSetValue then
        // moves a non-disabled row to CHECK_OK.
        if (isChecked() || v instanceof CheckBox) {
            checked = !checked;
        }
        invokeSetValue(checked ? checkValue : unCheckValue);
        notifyDataChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_ui_type_child_check;
    }

    public static class CmtyUiTypeCheckHolder extends BaseUiTypeChildHolder<CmtyUiTypeCheckData> {
        /** CHECK */
        private CheckBox mChbBox = (CheckBox) findViewById(R.id.chb_recv_item_check);

        public CmtyUiTypeCheckHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(CmtyUiTypeCheckData data, int index) {
            super.onBindView(data, index);
            // 更新选中状态
            mChbBox.setChecked(data.checked);
            // 某些系统点击CheckBox时，好像状态没变，所以将父holder
            // 的监听设置到CheckBox上
            if (PhoneInfo.AndroidSDK <= 14 || !mChbBox.hasOnClickListeners()) {
                // On SDK 14 or lower the listener is reassigned on every bind; on newer versions
                // it is set only when none exists yet.
                mChbBox.setOnClickListener(getItemClickListener());
            }
        }
    }
}
