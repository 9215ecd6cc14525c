/*
 * Demo page that stacks four buttons vertically, each opening one of the IR pages: type selection,
 * brand search, button naming or control. setContent creates the LinearLayout first, then adds
 * each button to it through addToContent, and finally installs it as the content view. The
 * launched pages get fixed arguments, mostly zero, with brand search using category 1.
 */
package com.galmevo.qswhirt.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.qswhirt.ui.comm.BrandSearchFragment;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.TypeSelectFragment;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;

/**
 * 演示main.
 */
public class WifiIrtMainFragment extends BaseFragment {

    private LinearLayout ll;
    /**
     * Opens this page in a SimpleActivity and forwards the handle, although the buttons below pass
     * their own fixed values rather than this handle.
     */
    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, WifiIrtMainFragment.class, handle);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setContent() {
        // ll must exist before any addToContent call, because each call adds a button to it.
        ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);

        addToContent("类型选择列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypeSelectFragment.showThisPage(getContext(), 0);
            }
        });

        addToContent("搜索品牌列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandSearchFragment.showThisPage(getContext(), 0, (byte) 1);
            }
        });

        addToContent("创建按钮", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IrtNameFragment.showThisPage(getContext(), IrtNameFragment.buildBundle(0, 0, (byte)0, (byte)0));
            }
        });

        addToContent("控制页面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QswIrControlFragment.showThisPage(getContext(), 0);
            }
        });

        setContentView(ll);
    }

    /**
     * Each call appends one button below the earlier ones, so the order of calls in setContent is
     * the order on screen.
     */
    private void addToContent(String name, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(name);
        button.setOnClickListener(listener);
        ll.addView(button);
    }
}
