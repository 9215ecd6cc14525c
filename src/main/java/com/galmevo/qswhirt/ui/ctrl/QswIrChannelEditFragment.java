/*
 * Edits one infrared remote channel. The user types a name and a channel number entered one digit
 * per box, and the OK handler adds or updates that entry in the channel list bound to the remote
 * id. It then pushes the whole list to the device through a native call. showThisPage packs the
 * arguments, getExtras unpacks them in initField, and initDatas resolves the device from the
 * handle and needs its channel info. initView wires the three digit boxes into a chain that moves
 * focus forward on typing and back on delete; a failed push puts the previous item array back and
 * keeps the page open, while success closes it.
 */
package com.galmevo.qswhirt.ui.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.view.PwdEditText;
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
 * @功能描述 红外遥控器频道–编辑名称与频道号
 */

public class QswIrChannelEditFragment extends BaseFragment implements KitEventHandler {
    /**
     * Action codes passed through BUNDLE_KEY_ACTION. getExtras falls back to ACTION_ADD when the
     * argument is absent, though onClickOK chooses add or edit from mChannelId, not from mAction.
     */
    public static final byte ACTION_ADD = 0;
    public static final byte ACTION_EDIT = 1;

    public static final String BUNDLE_KEY_ACTION = "action";
    public static final String BUNDLE_KEY_IS_LNK = "is_lnk";
    public static final String BUNDLE_KEY_DEV_NAME = "dev_name";
    public static final String BUNDLE_KEY_BRAND = "brand";
    public static final String BUNDLE_KEY_TYPE = "type";
    public static final String BUNDLE_KEY_DEV_ID = "dev_id";
    public static final String BUNDLE_KEY_KEY_NAME = "key_name";
    public static final String BUNDLE_KEY_KEY_ID = "key_id";


    public static final String BUNDLE_KEY_REMOTER_STATE = "is_edit";
    public final static String BUNDLE_KEY_CHANNEL_ID = "channel_id";
    public final static String BUNDLE_KEY_CHANNEL_NAME = "channel_name";
    public final static String BUNDLE_KEY_CHANNEL_VAULE = "channel_value";

    /**
     * Character limit handed to the name box through setMaxLength.
     */
    public static final int NAME_LEN_MAX = 32;

    /**
     * Device handle from the "bf.k.handle" argument, used both to look up the device and as the
     * target of the native channel-list call.
     */
    private int mHandle;
    private QswIrtDev mIrtDev;
    private byte mAction;
    private byte mCategory;
    private byte mDevId;
    /**
     * Zero means a new channel is being added; any other value is matched against each item's mId
     * to find the entry to edit.
     */
    private byte mChannelId;
    private String mChannelName;
    private String mChannelValue;
    private String strEditName;
    private ClearableLinedEditText mEditName;
    private EditText mEditValue1;
    private EditText mEditValue2;
    private EditText mEditValue3;
    private Button mBtnOk;
    private PwdEditText mPwdValue;
    private ClibIrtChannelInfo mChannelInfo;

    /**
     * Starts this page in a SimpleActivity. The keys written here must match the ones getExtras
     * reads, and channelName must not be null.
     */
    public static void showThisPage(Context context, int handle, byte action, byte category, byte devId,
                                    byte channelId, @NonNull String channelName, String channelValue) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        args.putByte(BUNDLE_KEY_ACTION, action);
        args.putByte(BUNDLE_KEY_TYPE, category);
        args.putByte(BUNDLE_KEY_DEV_ID, devId);
        args.putByte(BUNDLE_KEY_TYPE, category);
        args.putByte(BUNDLE_KEY_CHANNEL_ID, channelId);
        args.putString(BUNDLE_KEY_CHANNEL_NAME, channelName);
        args.putString(BUNDLE_KEY_CHANNEL_VAULE, channelValue);
        SimpleActivity.startFragment(context, QswIrChannelEditFragment.class, args);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_remoter_menu_edit);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        // Arguments are read here, before initDatas runs, because initDatas needs mHandle.
        getExtras();
        setTitle(ThemeManager.getString(R.string.wfir_remoter_name_title));
        // The keyboard starts hidden, and ADJUST_RESIZE shrinks the window when it opens so the
        // content is resized rather than covered.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void getExtras() {
        mHandle = getArguments().getInt("bf.k.handle", 0);
        mAction = getArguments().getByte(BUNDLE_KEY_ACTION, ACTION_ADD);
        // Category defaults to 1 when the caller passed none.
        mCategory = getArguments().getByte(BUNDLE_KEY_TYPE, (byte) 1);
        mDevId = getArguments().getByte(BUNDLE_KEY_DEV_ID, (byte) 0);
        mChannelId = getArguments().getByte(BUNDLE_KEY_CHANNEL_ID, (byte) 0);
        mChannelName = getArguments().getString(BUNDLE_KEY_CHANNEL_NAME, "");
        mChannelValue = getArguments().getString(BUNDLE_KEY_CHANNEL_VAULE, "");
    }

    @Override
    protected boolean initDatas() {
        // Fails when the handle maps to no device or to a device of another type; a QswIrtDev
        // without channel info also fails at the return below.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev == null || !(baseDev instanceof QswIrtDev)) {
            return false;
        }
        mIrtDev = (QswIrtDev) baseDev;
        mChannelInfo = mIrtDev.getChannelInfo();

        return mChannelInfo != null;
    }

    @Override
    protected void initView() {
        mEditName = (ClearableLinedEditText) findViewById(R.id.clear_edit_name);
        mEditName.setInputTextSize(18F);
        mEditName.setMaxLength(NAME_LEN_MAX);
        mEditName.setColorLenText(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_desc, ThemeManager.getColor(R.color.comm_black_60)));
        mEditName.setColorLine(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_desc, ThemeManager.getColor(R.color.comm_black_60)));
        mEditValue1 = (EditText) findViewById(R.id.edit_num1);
        mEditValue2 = (EditText) findViewById(R.id.edit_num2);
        mEditValue3 = (EditText) findViewById(R.id.edit_num3);
        mBtnOk = (Button) findViewById(R.id.btn_edit_ok);
        // Pre-fills the name for editing; getExtras turns a missing name into an empty string,
        // which leaves the box blank.
        if (null != mChannelName) {
            mEditName.setInputText("" + mChannelName);
        }
        setOnClickListener(mBtnOk);
        // Digit box chain: typing into a box enables the next box, moves focus there and then
        // disables the filled box, so digits are entered strictly left to right.
        mEditValue1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mEditValue2.setEnabled(true);
                    mEditValue1.clearFocus();
                    mEditValue2.requestFocus();
                }
            }

            // Emptying the first box re-enables it and disables the second, which keeps later
            // boxes locked until the earlier digit exists.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEditValue1.setEnabled(false);
                } else {
                    mEditValue1.setEnabled(true);
                    mEditValue2.setEnabled(false);
                }
            }
        });
        mEditValue2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mEditValue3.setEnabled(true);
                    mEditValue2.clearFocus();
                    mEditValue3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEditValue2.setEnabled(false);
                } else {
                    mEditValue2.setEnabled(true);
                    mEditValue3.setEnabled(false);
                }
            }
        });
        // Delete pressed on an already empty second box steps back: the first box is re-enabled,
        // focused and cleared, and clearing it fires the first watcher, which disables the second
        // box again. Returning false lets the key event continue to default handling.
        mEditValue2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mEditValue2.getText().length() <= 0) {
                        mEditValue1.setEnabled(true);
                        mEditValue1.requestFocus();
                        mEditValue2.clearFocus();
                        mEditValue1.setText("");
                    }
                    return false;
                }
                return false;
            }
        });
        // Same step-back rule for the third box; clearing the second box fires its watcher, which
        // disables the third.
        mEditValue3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mEditValue3.getText().length() <= 0) {
                        mEditValue2.setEnabled(true);
                        mEditValue2.requestFocus();
                        mEditValue3.clearFocus();
                        mEditValue2.setText("");
                    }
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        int viId = view.getId();
        if (viId == R.id.btn_edit_ok) {
            onClickOK();
        }
    }

    private void onClickOK() {
        // An empty name stops here with an alert, and nothing is sent.
        strEditName = mEditName.getInputText();
        if ("".equals(strEditName)) {
            AlertToast.showAlert(getString(R.string.wfir_remoter_name_alert));
            return;
        }
        if (!"".equals(strEditName)) {
            String strEditValue1 = mEditValue1.getText().toString();
            String strEditValue2 = mEditValue2.getText().toString();
            String strEditValue3 = mEditValue3.getText().toString();
            int value = 0;
            byte value1 = 0;
            byte value2 = 0;
            byte value3 = 0;
            // Each box is parsed with Byte.valueOf; an empty box counts as 0.
            if (!strEditValue1.isEmpty()) {
                value1 = Byte.valueOf(strEditValue1);
            }
            if (!strEditValue2.isEmpty()) {
                value2 = Byte.valueOf(strEditValue2);
            }
            if (!strEditValue3.isEmpty()) {
                value3 = Byte.valueOf(strEditValue3);
            }
            // 按已填写的位数拼出频道号
            if (strEditValue3.isEmpty()) {
                // Worked example: boxes 1, 2 and empty give 1*10+2 = 12; boxes 1, 2, 3 give
                // 1*100+2*10+3 = 123; only the first box filled with 7 gives 7.
                if (strEditValue2.isEmpty()) {
                    value = value1;
                } else {
                    value = value1 * 10 + value2;
                }
            } else {
                value = value1 * 100 + value2 * 10 + value3;
            }
            // findChannelByDevId returns the list already bound to this remote or a new empty one,
            // and setting mBindRemoteId makes a new one carry the remote id. The old array
            // reference is kept so a failed push can restore it.
            ClibIrtChannelData channelData = findChannelByDevId();
            channelData.mBindRemoteId = mDevId;
            ClibIrtChannelItem[] oldItems = channelData.mItems;

            // Add path: the array is rebuilt one slot longer with the new item last, since Java
            // arrays cannot grow. The new item gets only a name and the value narrowed to short.
            if (mChannelId == 0) {// 0新增按钮
                ClibIrtChannelItem irtChannelItem = new ClibIrtChannelItem();
                irtChannelItem.mName = strEditName;
                irtChannelItem.mValue = (short) value;
                ClibIrtChannelItem[] irtChannelItems;
                if (channelData.mItems == null) {
                    irtChannelItems = new ClibIrtChannelItem[]{irtChannelItem};
                } else {
                    irtChannelItems = new ClibIrtChannelItem[channelData.mItems.length + 1];
                    for (int i = 0; i < channelData.mItems.length; i++) {
                        irtChannelItems[i] = channelData.mItems[i];
                    }
                    irtChannelItems[channelData.mItems.length] = irtChannelItem;
                }
                channelData.mItems = irtChannelItems;

            } else {
                // Edit path: every item whose mId equals mChannelId is changed in place. If the
                // list has no items, a single new item is created instead.
                if (channelData.getItems() != null) {
                    for (ClibIrtChannelItem clibIrtChannelItem : channelData.getItems()) {
                        if (clibIrtChannelItem.mId == mChannelId) {
                            clibIrtChannelItem.mName = strEditName;
                            clibIrtChannelItem.mValue = (short) value;
                        }
                    }
                } else {
                    ClibIrtChannelItem irtChannelItem = new ClibIrtChannelItem();
                    irtChannelItem.mName = strEditName;
                    irtChannelItem.mValue = (short) value;
                    channelData.mItems = new ClibIrtChannelItem[]{irtChannelItem};
                }
            }
            // The native call receives the JNI class name of ClibIrtChannelData together with the
            // object, and KitRs.clibRsMap turns its return into a code where 0 is treated as
            // success.
            String jniClassName = JniUtil.toJniClassName(ClibIrtChannelData.class);
            int ret = KitRs.clibRsMap(ClibIrtChannelInfo.jniConfigChannelList2Dev(mHandle, jniClassName, channelData));
            if (ret != 0) {
                // On failure only the mItems reference is restored; the page stays open and shows
                // the toast.
                channelData.mItems = oldItems;
                AlertToast.showAlert(ThemeManager.getString(R.string.wfir_space_out));
            } else {
                finish();
            }
        }
    }

    @Override
    public void onKitEventReceived(int eventCode, int handle, int serial) {
        UiUtils.Dev.logKitEvent(this, eventCode, handle, serial);
    }

    /**
     * Scans the device's channel lists for the first one that is non-null, valid, bound to mDevId
     * and has items. If none matches, a fresh ClibIrtChannelData is returned, so the caller never
     * gets null.
     */
    private ClibIrtChannelData findChannelByDevId() {
        ClibIrtChannelData channelData = new ClibIrtChannelData();
        ClibIrtChannelData[] channels = mChannelInfo.getChannels();
        if (!SysUtils.Arrays.isEmpty(channels)) {
            for (ClibIrtChannelData item : channels) {
                if (item != null && item.isValid() && item.getBindRemoteId() == mDevId && item.getItems() != null) {
                    channelData = item;
                    break;
                }
            }
        }
        return channelData;
    }
}
