/*
 * Shows and switches the three relay lines of a control-box device, plus "all open" and "all
 * close" keys, in a 12-span grid under a ring view. initField resolves theme colours and initDatas
 * binds the device and its ClibCtrlBoxStat. initView needs both: it builds the key list from the
 * colours and from the device's road names. Taps on single lines go through cmdHandler as
 * CMD_ONOFF. The two all-keys call sendSwitchCmd directly. After a command succeeds, or a kit
 * event arrives, refreshPageUi restyles the line keys from mStat and repaints the ring with one
 * colour per open line.
 */
package com.galmevo.mcbctrlbox.ui.ui60;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbctrlbox.theme.McbCtrlBoxThemeProvider;
import com.galmevo.view.custom.CustomDrawRingView;
import com.galmevo.view.custom.CustomSwitch60KeyData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.decoration.GridItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class McbCtrlBoxControlRelay60Fragment extends BaseFragment implements IItemClickListener<CustomSwitch60KeyData>, KitEventHandler {

    /**
     * The extra keys appended after the three line keys. They always keep the "on" background and
     * an accent colour of 0.
     */
    private CustomSwitch60KeyData mOpenData;
    private CustomSwitch60KeyData mCloseData;

    /**
     * mDescColor and mTextColor hold resolved colour values. mOffback holds the provider value as
     * returned, and mOnback is a drawable resource id. All four are passed to setKeyStyle.
     */
    private int mDescColor;
    private int mTextColor;
    private int mOnback;
    private int mOffback;

    private GridItemDecoration mGridItemDecoration;
    private String mBranchTitle;

    private ClibCtrlBoxStat mStat;
    private McbCtrlBoxThemeProvider mProvider;

    /**
     * Indexed directly by line key 0..2, so key 1 uses cbox_60_key_color2. Only the three line
     * keys may index it.
     */
    private static final int[] SWPN_KEY_COLORS = {
            R.color.cbox_60_key_color1,
            R.color.cbox_60_key_color2,
            R.color.cbox_60_key_color3,
    };

    /**
     * The two possible layout weights for the recycler. setTopShowWeight picks one from the road
     * count.
     */
    private static final float BTN_LOC_LINE_ONE  = 0.4f;
    private static final float BTN_LOC_LINE_TWO  = 0.7f;

    protected RecyclerView          mRecyclerView;
    protected CustomDrawRingView    mRingTopShow;
    protected BaseRecyclerAdapter   mBaseRecyclerAdapter;
    /**
     * Ordered as line keys 0, 1 and 2, then the open-all key, then the close-all key: five items
     * in all.
     */
    protected List<CustomSwitch60KeyData> mHolderDataList = new LinkedList<>();


    private McbCtrlBoxSlave mcbCtrlBoxSlave;
    private static final int CMD_ONOFF = 1;
    private static final int CMD_ALL_ONOFF = 2;

    /**
     * These ids lie outside the 0..2 line range, so onItemClick can tell the all-keys apart from
     * the line keys.
     */
    private static final byte KEY_ID_ALL_OPEN = (byte) 18;
    private static final byte KEY_ID_ALL_CLOSE = (byte) 19;

    /**
     * Carries the line key and its requested state from onItemClick to the CMD_ONOFF branch of
     * doAction.
     */
    private class CmdParam{
        private byte index;
        private boolean onoff;

        private CmdParam(byte index, boolean onoff) {
            this.index = index;
            this.onoff = onoff;
        }
    }

    private CommCmdHandler cmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int what, boolean isSync, Object arg) {
            switch (what) {
                case CMD_ONOFF:
                    if (arg instanceof CmdParam){
                        CmdParam cmdParam = (CmdParam) arg;
                        // The page is redrawn only when controlOnOff returns 0. On any other
                        // return value the old key styles stay on screen.
                        if (mcbCtrlBoxSlave.controlOnOff(cmdParam.index, cmdParam.onoff) == 0){
                            refreshPageUi(false);
                        }
                    }
                    break;
                case CMD_ALL_ONOFF:
                    if (arg != null && arg instanceof Boolean) {
                        sendSwitchCmd((Boolean) arg);
                    }
                    // The refresh runs even when arg is not a Boolean. sendSwitchCmd also
                    // refreshes when it does send.
                    refreshPageUi(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void doRefresh() {
            // Rebinds device and stat first, and redraws only if both are present.
            boolean isInit = initDatas();
            if (isInit){
                refreshPageUi(false);
            }
        }
    };

    protected void initTitleMore() {

    }

    private static final int RLY_60_AREA_NUM = 3;

    /**
     * Linear scan of mHolderDataList that returns the first item with a matching mKeyId, or null
     * if no item matches.
     */
    private CustomSwitch60KeyData getKeyDataByKeyId(byte keyId) {
        CustomSwitch60KeyData data = null;
        for (CustomSwitch60KeyData temp : mHolderDataList) {
            if (temp.mKeyId == keyId) {
                data = temp;
                break;
            }
        }
        return data;
    }

    /**
     * Chooses the on or off background from mStat.isLineOpen(key) and keeps the line's own accent
     * colour in both cases. It then copies the device's current road name into mRealKeyName.
     */
    private void refreshBtnColor(byte key) {
        CustomSwitch60KeyData data = getKeyDataByKeyId(key);
        if (mStat.isLineOpen(key)) {
            data.setKeyStyle(mOnback, mTextColor, mDescColor, ThemeManager.getColor(SWPN_KEY_COLORS[key]));
        } else{
            data.setKeyStyle(mOffback, mTextColor, mDescColor, ThemeManager.getColor(SWPN_KEY_COLORS[key]));
        }
        data.mRealKeyName = mcbCtrlBoxSlave.getRoadName(key);
    }


    private void refreshLightNum(){
        ArrayList<Integer> tempArray = new ArrayList<>(3);

        for (byte key = 0; key < RLY_60_AREA_NUM; key++) {
            if (mStat.isLineOpen(key)) {
                tempArray.add(ThemeManager.getColor(SWPN_KEY_COLORS[key]));
            }
        }

        int[] colors = new int[tempArray.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = tempArray.get(i);
        }
        mRingTopShow.setRingColor(colors);
    }


    /**
     * Falls back to the "no name" string when name is null or empty.
     */
    private void refreshLineName(TextView showTv, String name) {
        showTv.setText(TextUtils.isEmpty(name) ? getStringSafely(R.string.cbox_line_not_name) : name);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cbox_layout_type_relay_60);
    }

    /**
     * Sets the title to the device's display name. When mShowTitle is set, mBranchTitle replaces
     * it. Returns true only when both the device and its stat are available.
     */
    @Override
    protected boolean initDatas() {

        BaseDev baseDev = getBaseDev();
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));

        mcbCtrlBoxSlave = (McbCtrlBoxSlave)baseDev;
        if (mcbCtrlBoxSlave != null){
            mStat = mcbCtrlBoxSlave.getClibCtrlBoxStat();
        }
        if(mShowTitle){
            mCtrlBarHelper.setTitle(mBranchTitle);
        }
        return mcbCtrlBoxSlave != null && mStat != null;
    }

    /**
     * mBranchTitle is read from the extras only when mShowTitle is set. Otherwise it stays null.
     */
    @Override
    protected void initField() {
        if(mShowTitle){
            mBranchTitle = mExtra.getString("bf.k.title");
        }

        mProvider = McbCtrlBoxThemeProvider.getProvider();
        mDescColor = ThemeManager.getColor(mProvider.get60BtnDisableDescColor());
        mOffback = mProvider.get60BtnDisableColor();
        mTextColor = ThemeManager.getColor(R.color.comm_white);
        mOnback = R.drawable.cbox_dev_short_back;
    }

    /**
     * Uses 12 spans, with SimpleGridSpan deciding how many spans each adapter item takes.
     */
    protected void initLocRecyclerView(int roadSize) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),12);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new SimpleGridSpan(mBaseRecyclerAdapter,12));

        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Drops the previous decoration before adding a fresh one, so repeated calls do not stack
        // spacing.
        mRecyclerView.removeItemDecoration(mGridItemDecoration);
        mGridItemDecoration = new GridItemDecoration();
        mRecyclerView.addItemDecoration(mGridItemDecoration);

        setTopShowWeight(roadSize);
        initTitleMore();
    }

    /**
     * Depends on initField having set mProvider and the colours, and on initDatas having set
     * mcbCtrlBoxSlave, whose road names fill mDesc.
     */
    @Override
    protected void initView() {
        mRingTopShow = (CustomDrawRingView) findViewById(R.id.swpn_ctrl_cus_draw_ring);
        mRecyclerView = (RecyclerView) findViewById(R.id.swpn_ctrl_recycler);
        mBaseRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerView.setAdapter(mBaseRecyclerAdapter);

        mOpenData = new CustomSwitch60KeyData(KEY_ID_ALL_OPEN, 4, mRecyclerView);
        mOpenData.mRoadId = getStringSafely(R.string.cbox_relay_all_open);
        mOpenData.isShowDot = false;
        mOpenData.setKeyStyle(mOnback, mTextColor, mDescColor, 0);
        mOpenData.mItemClickListener = this;

        mCloseData = new CustomSwitch60KeyData(KEY_ID_ALL_CLOSE, 5, mRecyclerView);
        mCloseData.mRoadId = getStringSafely(R.string.cbox_relay_all_close);
        mCloseData.isShowDot = false;
        mCloseData.setKeyStyle(mOnback, mTextColor, mDescColor, 0);
        mCloseData.mItemClickListener = this;

        mRingTopShow.setCenterTextColor(mProvider.get60CenterTextColor());
        mRingTopShow.setCenterText(getStringSafely(R.string.cbox_relay_all_close));

        // Called with 5, so setTopShowWeight takes the BTN_LOC_LINE_TWO branch.
        initLocRecyclerView(5);


        // Cleared first so a second initView does not duplicate the keys. Each line key shows its
        // one-based number as mRoadId, so key 0 shows "1".
        mHolderDataList.clear();
        for (byte key = 0; key < RLY_60_AREA_NUM; key++) {
            CustomSwitch60KeyData holder = new CustomSwitch60KeyData(key, 5, mRecyclerView);
            holder.mKeyId = key;
            holder.mRoadId = String.valueOf(key + 1);
            holder.mDesc = mcbCtrlBoxSlave.getRoadName(key);
            holder.mItemClickListener = this;
            mHolderDataList.add(holder);
        }

        mHolderDataList.add(mOpenData);
        mHolderDataList.add(mCloseData);
    }

    /**
     * A roadSize of 0 or 1 gives 0.4. Anything larger, such as the 5 passed from initView, gives
     * 0.7.
     */
    protected void setTopShowWeight(int roadSize) {
        float weight = roadSize <= 1 ? BTN_LOC_LINE_ONE : BTN_LOC_LINE_TWO;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,3.0f);
        // Overwrites the 3.0f weight passed to the constructor, so the final weight is 0.4 or 0.7.
        layoutParams.weight = weight;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        mRecyclerView.setLayoutParams(layoutParams);
    }


    /**
     * Unregistering here, and registering again in onCompatResume, limits kit event delivery to
     * the resumed period.
     */
    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        cmdHandler.releaseAll();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    /**
     * Event types 1 to 4 rebind the device and stat, then go through the handler's refresh path.
     * All other types are ignored.
     */
    @Override
    public void onKitEventReceived(int eventType, int handle, int extra) {
        UiUtils.Dev.logKitEvent(this, eventType, handle, extra);
        switch (eventType) {
            case 1:
            case 2:
            case 3:
            case 4:{
                // 刷新相关的数据
                initDatas();
                cmdHandler.doCmdRefresh();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing beyond the base refresh until both the device and stat are bound. It then
     * restyles the three line keys, pushes the full list to the adapter and repaints the ring.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        if (mcbCtrlBoxSlave == null || mStat == null){
            return;
        }

        for (byte b = 0;b < RLY_60_AREA_NUM;b++){
            refreshBtnColor(b);
        }

        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);
        refreshLightNum();
    }

    /**
     * The all-keys switch straight away without the handler. A line key requests the inverse of
     * its current state, so a line that is open is sent false.
     */
    @Override
    public void onItemClick(View view, CustomSwitch60KeyData viewHolder) {
        if (viewHolder.mKeyId == KEY_ID_ALL_CLOSE) {
            // 全关
            sendSwitchCmd(false);
        } else if (viewHolder.mKeyId == KEY_ID_ALL_OPEN) {
            // 全开
            sendSwitchCmd(true);
        }else{
            boolean newState = !mStat.isLineOpen(viewHolder.mKeyId);
            cmdHandler.onHappened(CMD_ONOFF,new CmdParam(viewHolder.mKeyId,newState));
        }
    }

    /**
     * Passes 0b0111 for open-all and 0b0000 for close-all to the single-argument controlOnOff. The
     * page is redrawn whatever that call returns.
     */
    private void sendSwitchCmd(boolean onOff) {
        if (mcbCtrlBoxSlave == null) {
            return;
        }
        if (onOff) {
            mcbCtrlBoxSlave.controlOnOff((byte)0b0111);
        } else {
            mcbCtrlBoxSlave.controlOnOff((byte)0b0000);
        }

        refreshPageUi(false);
    }

}
