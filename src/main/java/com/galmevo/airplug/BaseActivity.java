package com.galmevo.airplug;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.wukit.tools.system.SysUtils;
import com.ixnezo.clib.DevInfo;

/**
 * Base of the older version's screens, on the program's
 * {@link com.galmevo.base.ui.BaseActivity}. {@link #setContentView(int)} puts the layout under a
 * title bar (the activity's title and its buttons) and then calls {@link #initSubView()}. Views
 * given {@link #getBaseOnClickListener()} or {@link #getBaseOnTouchListener()} report to
 * {@link #baseViewOnClickListerCallBack(View)} and {@link #baseOnTouchListenerCallBack}.
 */
public class BaseActivity extends com.galmevo.base.ui.BaseActivity {
    /**
     * Whether handles name devices (a phone user's) rather than users; this program's accounts
     * are phone users.
     */
    protected boolean isPhoneUser = true;

    private LinearLayout mTitleBar;
    private TextView mTitleText;

    private final View.OnClickListener mBaseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            baseViewOnClickListerCallBack(v);
        }
    };

    private final View.OnTouchListener mBaseOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            baseOnTouchListenerCallBack(v, event);
            // The view still handles the touch itself (a toggle still toggles).
            return false;
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = SysUtils.Dimen.dp2px(this, 8);
        mTitleBar = new LinearLayout(this);
        mTitleBar.setGravity(Gravity.CENTER_VERTICAL);
        mTitleBar.setPadding(pad * 2, pad, pad, pad);
        mTitleText = new TextView(this);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setTextColor(Color.BLACK);
        mTitleText.setText(getTitle());
        mTitleBar.addView(mTitleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        getLayoutInflater().inflate(layoutResID, content, true);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        initSubView();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    /** Finds the layout's views; called once the layout is set. */
    protected void initSubView() {
    }

    public void setTitleVisibility(boolean visible) {
        mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Adds a button to the right of the title. */
    public void addTitleButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        mTitleBar.addView(button);
    }

    public View.OnClickListener getBaseOnClickListener() {
        return mBaseOnClickListener;
    }

    public View.OnTouchListener getBaseOnTouchListener() {
        return mBaseOnTouchListener;
    }

    /** A view given {@link #getBaseOnClickListener()} was clicked. */
    protected void baseViewOnClickListerCallBack(View v) {
    }

    /** A view given {@link #getBaseOnTouchListener()} was touched. */
    protected void baseOnTouchListenerCallBack(View v, MotionEvent event) {
    }

    /**
     * An event of the older version's library for the object obj_handle. That library's events
     * have no feed in this program; screens override this to react.
     */
    public void CallbackHandler(int event, int obj_handle, int callback_handle) {
    }

    /** After an event: a device that is gone closes the screen. */
    protected void checkStatus(int event, int obj_handle, DevInfo dev) {
        if (dev == null) {
            finish();
        }
    }
}
