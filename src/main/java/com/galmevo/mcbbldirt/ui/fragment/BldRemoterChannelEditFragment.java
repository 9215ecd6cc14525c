/*
 * Lets the user name a channel and enter its numeric value in three digit boxes, then writes the
 * channel list of one bound remote to the device. showThisPage packs the arguments into a bundle,
 * getExtras reads them back during initField, initDatas resolves the McbBldIrtSlave and its info
 * from the handle, and initView wires up the boxes. The text watchers, the touch callback and
 * onKeyDown share the mHasInputValue3 flag to move focus forward while typing and backward while
 * deleting. onClickOK merges the entry into the channel data that findChannelByDevId returns and
 * sends it through JNI, putting the old item array back if the device rejects it.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultTextWatcher;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibIrtChannelItem;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 频道标签页
 */

public class BldRemoterChannelEditFragment extends BaseFragment implements KitEventHandler {

    /**
     * Longest name the name box accepts; initView passes it to setMaxLength.
     */
    public static final int NAME_LEN_MAX = 32;

    /**
     * Action codes passed through showThisPage and stored in mAction by getExtras.
     */
    public static final byte ACTION_ADD = 0x00;
    public static final byte ACTION_EDIT = 0x01;

    /**
     * widget
     */
    private Button mBtnOk;
    private EditText mEditValue1;
    private EditText mEditValue2;
    private EditText mEditValue3;
    private ClearableLinedEditText mEditName;

    /**
     * data
     */
    private int mHandle;
    private byte mAction;
    private byte mCategory;
    /**
     * Id of the remote whose channel list is edited; findChannelByDevId matches it against
     * getBindRemoteId, and onClickOK writes it into mBindRemoteId.
     */
    private byte mDevId;
    /**
     * Id of the channel item to update when editing; onClickOK looks for items whose mId equals
     * it.
     */
    private byte mChannelId;
    private String mChannelName;
    private String mChannelValue;
    private McbBldIrtSlave mBldIrtSlave;
    private McbBldIrtInfo mBldIrtInfo;
    private String strEditName;

    /**
     * True once the third box holds text, so onKeyDown clears that box first on delete; it is
     * reset to false whenever text lands in the first or second box.
     */
    private boolean mHasInputValue3 = false;

    /**
     * 打开频道标签编辑页
     *
     * @param context, 上下文
     * @param handler, 用来查找设备对象
     */
    public static void showThisPage(Context context, int handler, byte action, byte category,
                                    byte label, byte id, @NonNull String name, String value) {
        // These keys must match the ones read in getExtras; a key that is missing falls back to
        // the default given there.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handler);
        bundle.putByte("action", action);
        bundle.putByte("type", category);
        bundle.putByte("dev_id", label);
        bundle.putByte("type", category);
        bundle.putByte("channel_id", id);
        bundle.putString("channel_name", name);
        bundle.putString("channel_value", value);
        SimpleActivity.startFragment(context, BldRemoterChannelEditFragment.class, bundle);
    }

    /**
     * @see BaseFragment#setContent()
     */
    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_menu_edit);
    }

    /**
     * @see BaseFragment#initField()
     */
    @Override
    protected void initField() {
        // Runs before the views are built, so mChannelName is already set when initView fills the
        // name box.
        getExtras();
        setTitle(ThemeManager.getString(R.string.bldirt_remoter_name_title));
        // Resizing keeps the boxes and the button visible above the soft keyboard, which starts
        // hidden until a box is tapped.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    /**
     * @see BaseFragment#initView()
     */
    @Override
    protected void initView() {
        mEditName = (ClearableLinedEditText) findViewById(R.id.clear_edit_name);
        mEditName.setInputTextSize(18);
        mEditName.setMaxLength(NAME_LEN_MAX);
        mEditName.setColorLenText(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_desc,
                ThemeManager.getColor(R.color.comm_black_60)));
        mEditName.setColorLine(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_desc,
                ThemeManager.getColor(R.color.comm_black_60)));

        mEditValue1 = (EditText) findViewById(R.id.edit_num1); //获取频道值的第1个数值
        mEditValue2 = (EditText) findViewById(R.id.edit_num2); //获取频道值的第2个数值
        mEditValue3 = (EditText) findViewById(R.id.edit_num3); //获取频道值的第3个数值

        mBtnOk = (Button) findViewById(R.id.btn_edit_ok);
        mEditName.setInputText(SysUtils.Text.stringNotNull(mChannelName)); //显示频道标签名
        setOnClickListener(mBtnOk);

        // 3个数字输入框的触摸统一处理，把焦点放到下一个待输入的框上
        setOnTouchListener(mEditValue1, mEditValue2, mEditValue3);

        // Once the first box gets text, focus jumps to the second, so digits can be typed without
        // tapping each box.
        mEditValue1.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEditValue1.clearFocus();
                    mEditValue2.requestFocus();
                    mHasInputValue3 = false;
                }
            }
        });

        // Text in the second box moves focus to the third; emptying it sends focus back to the
        // first.
        mEditValue2.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEditValue2.clearFocus();
                    mEditValue3.requestFocus();
                    mHasInputValue3 = false;
                } else {
                    mEditValue1.requestFocus();
                }
            }
        });

        // The third box is the last one, so text there only sets the flag; emptying it sends focus
        // back to the second.
        mEditValue3.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mHasInputValue3 = true;
                } else {
                    mEditValue2.requestFocus();
                }
            }
        });
    }

    /**
     * @see BaseFragment#initDatas()
     */
    @Override
    protected boolean initDatas() {
        // Returns true only when the handle maps to a McbBldIrtSlave whose slave info is non-null,
        // and false otherwise.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev != null && baseDev instanceof McbBldIrtSlave) {
            mBldIrtSlave = (McbBldIrtSlave) baseDev;
            mBldIrtInfo = mBldIrtSlave.getBldSlaveInfo();
            if (mBldIrtInfo != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see BaseFragment#baseViewOnClickListerCallBack(View)
     */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.btn_edit_ok) { // 点击完成
            onClickOK();
        }
    }

    /**
     * @see BaseFragment#baseViewOnTouchListenerCallBack(View, MotionEvent)
     */
    @Override
    protected boolean baseViewOnTouchListenerCallBack(View view, MotionEvent event) {
        // A press on any of the three boxes moves focus to the first empty one, or to the third
        // once the first two hold text, so no box can be skipped. Returning true consumes the
        // touch; other views and other events go to the base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == mEditValue1 || view == mEditValue2 || view == mEditValue3) {
                if (mEditValue1.getText().length() <= 0) {
                    mEditValue1.requestFocus();
                    mEditValue2.clearFocus();
                    mEditValue3.clearFocus();
                    return true;
                }

                if (mEditValue2.getText().length() <= 0) {
                    mEditValue1.clearFocus();
                    mEditValue2.requestFocus();
                    mEditValue3.clearFocus();
                    return true;
                }

                mEditValue1.clearFocus();
                mEditValue2.clearFocus();
                mEditValue3.requestFocus();
                return true;
            }
        }
        return super.baseViewOnTouchListenerCallBack(view, event);
    }

    /**
     * @see KitEventHandler#onKitEventReceived(int, int, int)
     */
    @Override
    public void onKitEventReceived(int eventType, int eventId, int ercd) {
        // Events are only logged here; this page does not refresh when the device reports events.
        UiUtils.Dev.logKitEvent(this, eventType, eventId, ercd);
    }

    /**
     * 获取传参
     */
    private void getExtras() {
        mHandle = mExtra.getInt("bf.k.handle", 0);
        mAction = mExtra.getByte("action", ACTION_ADD);
        mCategory = mExtra.getByte("type", (byte) 2);
        mDevId = mExtra.getByte("dev_id", (byte) 0);
        mChannelId = mExtra.getByte("channel_id", (byte) 0);
        mChannelName = mExtra.getString("channel_name", "");
        mChannelValue = mExtra.getString("channel_value", "");
    }

    /**
     * 点击完成的时候触发
     */
    private void onClickOK() {
        strEditName = mEditName.getInputText();

        if (SysUtils.Text.isEmpty(strEditName)) {
            AlertToast.showAlert(getString(R.string.bldirt_remoter_name_alert));
            return;
        }

        // Joins the three boxes in order and skips empty ones: 1, 2 and 5 give "125", while 1, an
        // empty box and 5 give "15".
        StringBuilder builderValue = new StringBuilder();
        String strValue = mEditValue1.getText().toString();
        if (!strValue.isEmpty()) {
            builderValue.append(strValue);
        }

        strValue = mEditValue2.getText().toString();
        if (!strValue.isEmpty()) {
            builderValue.append(strValue);
        }

        strValue = mEditValue3.getText().toString();
        if (!strValue.isEmpty()) {
            builderValue.append(strValue);
        }

        // When all three boxes are empty there is no value, so an alert is shown and nothing is
        // sent.
        if (builderValue.length() <= 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bldirt_remote_channel_empty));
            return;
        }

        // The parsed number is narrowed to short when it is stored in mValue.
        int num = SysUtils.Format.formatInt(builderValue.toString());
        // This may be a new, empty object when no matching channel data exists; the remote id is
        // written into it in either case.
        ClibIrtChannelData irtChannelInfo = findChannelByDevId();
        irtChannelInfo.mBindRemoteId = mDevId;
        // Kept so the cached array can be put back if the device rejects the new list.
        ClibIrtChannelItem[] oldItems = irtChannelInfo.mItems;
        ClibIrtChannelItem[] clibIrtChannelItems = null;
        if (mChannelId == ACTION_ADD) {
            ClibIrtChannelItem irtChannelItem = new ClibIrtChannelItem();
            irtChannelItem.mName = strEditName;
            irtChannelItem.mValue = (short) num;
            if (irtChannelInfo.mItems == null) {
                clibIrtChannelItems = new ClibIrtChannelItem[]{irtChannelItem};
            } else {
                // Grows the array by one, copies the existing items and appends the new one at the
                // end; with 3 items, the new array has length 4 and the new item sits at index 3.
                clibIrtChannelItems = new ClibIrtChannelItem[irtChannelInfo.mItems.length + 1];
                for (int i = 0; i < irtChannelInfo.mItems.length; i ++) {
                    clibIrtChannelItems[i] = irtChannelInfo.mItems[i];
                }
                clibIrtChannelItems[irtChannelInfo.mItems.length] = irtChannelItem;

            }
            irtChannelInfo.mItems = clibIrtChannelItems;

        } else {
            if (irtChannelInfo.getItems() != null) {
                // Updates in place every item whose mId equals mChannelId; if none match, the list
                // is sent unchanged.
                for (ClibIrtChannelItem tItem : irtChannelInfo.getItems()) {
                    if (tItem.mId == mChannelId) {
                        tItem.mName = strEditName;
                        tItem.mValue = (short) num;
                    }
                }
            } else {
                // When no item array exists, the edited entry becomes the only item.
                ClibIrtChannelItem irtChannelItem = new ClibIrtChannelItem();
                irtChannelItem.mName = strEditName;
                irtChannelItem.mValue = (short) num;
                irtChannelInfo.mItems = new ClibIrtChannelItem[1];
                irtChannelInfo.mItems[0] = irtChannelItem;
            }

        }

        // Sends the whole channel data object, not just the changed item.
        int ret = ClibIrtChannelInfo.jniConfigChannelList2Dev(mHandle,
                JniUtil.toJniClassName(ClibIrtChannelData.class), irtChannelInfo);
        // A mapped result of 0 closes the page; any other result restores the old items and shows
        // an alert.
        int rsRet = KitRs.clibRsMap(ret);
        if (rsRet == 0) {
            finish();
        } else {
            irtChannelInfo.mItems = oldItems;
            AlertToast.showAlert(ThemeManager.getString(R.string.bldirt_space_out));
        }
    }

    /**
     * 通过DevId号从列表中找频道
     * @return
     */
    private ClibIrtChannelData findChannelByDevId() {
        // Returns the first non-null, valid entry bound to mDevId that has a non-null item array;
        // otherwise it returns a new ClibIrtChannelData that is not part of mBldIrtInfo.
        ClibIrtChannelData[] infoAllChannels = mBldIrtInfo.getChannels();
        if (!SysUtils.Arrays.isEmpty(infoAllChannels)) {
            for (ClibIrtChannelData item : infoAllChannels) {
                if (item != null && item.isValid() && item.getBindRemoteId() == mDevId) {
                    if (item.getItems() != null) {
                        return item;
                    }
                }
            }
        }
        return new ClibIrtChannelData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete steps backward through the boxes: it clears the third box if the flag says it
        // holds text, otherwise the second if it is non-empty, otherwise the first, and puts focus
        // on the box it cleared. Each press clears one box and consumes the key; other keys go to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mHasInputValue3) {
                mEditValue3.setText("");
                mEditValue3.requestFocus();
                mHasInputValue3 = false;
                return true;
            }

            mEditValue3.clearFocus();
            if (mEditValue2.getText().length() > 0) {
                mEditValue2.setText("");
                mEditValue2.requestFocus();
                return true;
            }

            mEditValue2.clearFocus();
            mEditValue1.setText("");
            mEditValue1.requestFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
