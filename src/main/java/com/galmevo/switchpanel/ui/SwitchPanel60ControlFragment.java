/*
 * Builds a control page for a multi-line switch panel: a grid of keys, one per line, followed by
 * "all open" and "all close" keys when there is more than one line, plus a ring view tinted with
 * the colors of the lines that are on. initDatas resolves the controller and panel state, from the
 * device found by mHandle or, if mBranchId is set, from the branch. initField creates the command
 * handler and theme colors, and initView builds the key list from that panel state. Key clicks
 * become commands in cmdHandler, which call the controller and then refresh the page. Kit events
 * received between resume and pause trigger a reload through doRefresh.
 */
package com.galmevo.switchpanel.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.ClibSwitchPanel;
import com.galmevo.switchpanel.dev.ISwitchPanelCtrl;
import com.galmevo.switchpanel.dev.SwitchPanelBranchSlave;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.theme.SwitchPanelThemeProvider;
import com.galmevo.switchpanel.ui.data.Swpn60KeyData;
import com.galmevo.switchpanel.ui.helper.Swpn60Helper;
import com.galmevo.view.custom.CustomDrawRingView;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.decoration.GridItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * J60控制页
 *
 */

public class SwitchPanel60ControlFragment extends BaseFragment implements IItemClickListener<Swpn60KeyData>, KitEventHandler {

    //region protected字段
    protected CustomDrawRingView mRingTopShow;
    protected RecyclerView mRecyclerView;
    protected BaseRecyclerAdapter mBaseRecyclerAdapter;
    /**
     * Holds the line keys in index order 0..n-1, then the open and close keys appended after them
     * only when there are two or more lines.
     */
    protected List<Swpn60KeyData> mHolderDataList = new LinkedList<>();
    /**
     * Stays 0 until initView reads the line count, so the first initLocRecyclerView call in
     * initView sees 0.
     */
    protected int mRealKeyCount;
    //endregion

    //region private字段
    /** J60面板对象 */
    private ClibSwitchPanel mSwitchInfo;
    /** 面板控制对象 */
    private ISwitchPanelCtrl mSwitchSlave;
    /** 命令处理句柄 */
    private CommCmdHandler cmdHandler;
    /** 按键图标布局 */
    private GridItemDecoration mGridItemDecoration;
    /** 控制页”全开“按钮 */
    private Swpn60KeyData mOpenData;
    /** 控制页”全关“按钮 */
    private Swpn60KeyData mCloseData;

    // 主题色 START
    private SwitchPanelThemeProvider mProvider;
    /** 按钮开关描述文字颜色 */
    private int mDescColor;
    /** 关闭状态颜色 */
    private int mOffback;
    /** 打开状态颜色 */
    private int mOnback;
    /** 关闭状态文字颜色 */
    private int mTextOffColor;
    /** 打开状态文字颜色 */
    private int mTextColor;
    // 主题色 END

    // bf.k字段 START
    /** branch名字 */
    private String mBranchTitle;
    // bf.k字段 END

    /** 命令类型，控制单个按键开关 */
    private static final int CMD_ONOFF     = 0x01;
    /** 命令类型，一键控制 */
    private static final int CMD_ALL_ONOFF = 0x02;
    /** 一键按键ID，打开 */
    private static final byte KEY_ID_ALL_OPEN = 18;
    /** 一键按键ID，关闭 */
    private static final byte KEY_ID_ALL_CLOSE = 19;

    /** 只有一条回路时圆弧上方区域Weight */
    private static final float BTN_LOC_LINE_ONE = 0.4f;
    /** 有两条及以上回路时圆弧上方区域Weight */
    private static final float BTN_LOC_LINE_TWO = 0.7f;
    //endregion


//------------------------------------- override method --------------------------------------------
    //region override method
    @Override
    protected void setContent() {
        setContentView(R.layout.swpn_ctrl_60_fragment);
    }

    @Override
    protected boolean initDatas() {
        // The device for mHandle is cast to SwitchPanelSlave, and its panel becomes the state
        // source when found.
        SwitchPanelSlave switchPanelSlave = (SwitchPanelSlave) UiShareData.sApiFactory.getDev(mHandle);
        if (switchPanelSlave != null) {
            mSwitchSlave = switchPanelSlave;
            mSwitchInfo = switchPanelSlave.getWitchPanel();
        }
        // A branch id, when present and resolving to a SwitchPanelBranchSlave, replaces the device
        // controller and panel chosen above.
        if (!SysUtils.Text.isEmpty(mBranchId)) {
            BranchDev branchDevs = UiShareData.sApiFactory.getBranchDevs(mBranchId);
            if (branchDevs instanceof SwitchPanelBranchSlave) {
                SwitchPanelBranchSlave switchPanelBranchSlave = (SwitchPanelBranchSlave) branchDevs;
                mSwitchSlave = switchPanelBranchSlave;
                mSwitchInfo = switchPanelBranchSlave.getWitchPanel();
            }
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(mBranchTitle);
            }
        }
        // Succeeds only when a device or branch controller was found; doRefresh re-reads the page
        // only on true.
        return mSwitchSlave != null;
    }

    @Override
    protected void initField() {
        // Commands are dispatched by type: single-line toggles carry a CmdParam and bulk commands
        // carry a Boolean, as built in onItemClick.
        cmdHandler = new CommCmdHandler() {
            @Override
            public void doAction(int cmdType, boolean isFirstCmd, Object cmd) {
                switch (cmdType) {
                    case CMD_ONOFF:
                        if (cmd instanceof CmdParam) {
                            CmdParam param = (CmdParam) cmd;
                            // The page is refreshed only when the controller returns 0; any other
                            // result leaves the keys as they were.
                            int ret = mSwitchSlave.controlSwitchPanel(param.index, param.onoff);
                            if (ret == 0) {
                                refreshPageUi(false);
                            }
                        }
                        break;
                    case CMD_ALL_ONOFF:
                        if (cmd != null && cmd instanceof Boolean) {
                            sendSwitchCmd(((boolean) cmd));
                        }
                        // Unlike the single-line case, the bulk case refreshes whether or not a
                        // command was sent.
                        refreshPageUi(false);
                        break;
                }
            }

            @Override
            public void doRefresh() {
                if (initDatas()) {
                    refreshPageUi(false);
                }
            }
        };

        if (mShowTitle) {
            // The branch title comes from the "bf.k.title" extra and is only read when a title bar
            // is shown.
            mBranchTitle = mExtra.getString("bf.k.title");
        }

        // 初始化主题颜色
        mProvider = SwitchPanelThemeProvider.getProvider();
        mDescColor = ThemeManager.getColor(mProvider.get60BtnDisableDescColor());
        mOffback = mProvider.get60BtnDisableColor();
        mTextColor = ThemeManager.getColor(R.color.comm_white);
        mTextOffColor = ThemeManager.getColor(mProvider.getShortOffTextColor());
        // The on background is a drawable resource id, while the off background comes from the
        // theme provider; both are passed as the first argument of setKeyStyle.
        mOnback = R.drawable.swpn_dev_short_back;
    }

    @Override
    protected void initView() {
        mRingTopShow = (CustomDrawRingView) findViewById(R.id.swpn_ctrl_cus_draw_ring);
        mRecyclerView = (RecyclerView) findViewById(R.id.swpn_ctrl_recycler);

        mBaseRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerView.setAdapter(mBaseRecyclerAdapter);

        // mRealKeyCount is still 0 here, so this first layout pass uses the 0.4 weight; it is
        // redone below with the real count.
        initLocRecyclerView(mRealKeyCount);

        // The bulk keys use ids 18 and 19, outside the line indices, so onItemClick can tell them
        // apart; both are sized for lineNum + 2 keys.
        mOpenData = new Swpn60KeyData(KEY_ID_ALL_OPEN, mSwitchInfo.mLineNum + 2, mRecyclerView);
        mOpenData.mRoadId = getStringSafely(R.string.swpn_dhx_all_open);
        mOpenData.isShowDot = false;
        mOpenData.mItemClickListener = this;
        mCloseData = new Swpn60KeyData(KEY_ID_ALL_CLOSE, mSwitchInfo.mLineNum + 2, mRecyclerView);
        mCloseData.mRoadId = getStringSafely(R.string.swpn_dhx_all_close);
        mCloseData.isShowDot = false;
        mCloseData.setKeyStyle(mOffback, mTextOffColor, mDescColor);
        mCloseData.mItemClickListener = this;

        mRealKeyCount = mSwitchInfo.mLineNum;
        // Two bulk keys are added only for multi-line panels, e.g. 3 lines give 5 keys and 1 line
        // gives 1 key.
        int keyCount = mRealKeyCount > 1 ? mRealKeyCount + 2 : mRealKeyCount;

        initLocRecyclerView(keyCount);

        mHolderDataList.clear();
        Swpn60KeyData switchInfo;
        for (byte index = 0; index < mRealKeyCount; index++) {
            switchInfo = new Swpn60KeyData(index, keyCount, mRecyclerView);
            switchInfo.mKeyId = index;
            switchInfo.mRoadId = String.valueOf(index + 1);
            // The road name fills both the fixed real name and the description, which
            // refreshBtnColor later re-reads.
            switchInfo.mRealKeyName = mSwitchSlave.getRoadName(index);
            switchInfo.mDesc = mSwitchSlave.getRoadName(index);
            switchInfo.mItemClickListener = this;
            mHolderDataList.add(switchInfo);
        }
        // 只有一个按键的时候，显示电源键
        if (mRealKeyCount == 1) {
            mHolderDataList.get(0).mKeyIcon = R.drawable.swpn_power_60_one_icon;
            mHolderDataList.get(0).mKeyColor = ThemeManager.getColor(R.color.comm_white);
            mHolderDataList.get(0).isShowDot = false;
        } else {
            mHolderDataList.add(mOpenData);
            mHolderDataList.add(mCloseData);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregistering on pause, paired with registering on resume, limits kit events to the time
        // the page is in the foreground.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onItemClick(View v, Swpn60KeyData item) {
        // The bulk key ids are checked first so that isLineOpen is only asked about real line
        // indices.
        if (item.mKeyId == KEY_ID_ALL_CLOSE) {
            cmdHandler.onHappened(CMD_ALL_ONOFF, false);
        } else if (item.mKeyId == KEY_ID_ALL_OPEN) {
            cmdHandler.onHappened(CMD_ALL_ONOFF, true);
        } else {
            // The requested state is the opposite of the line's current state, so each click
            // toggles the line.
            boolean isOnOff = !mSwitchInfo.isLineOpen(item.mKeyId);
            cmdHandler.onHappened(CMD_ONOFF, new CmdParam(item.mKeyId, isOnOff));
        }
    }

    @Override
    public void onKitEventReceived(int category, int eventId, int handler) {
        // Only category 4 events reload the page; all other categories are ignored.
        if (category == 4) {
            cmdHandler.doCmdRefresh();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Only line keys are restyled here; the open and close keys keep the styles given in
        // initView.
        for (byte index = 0; index < mRealKeyCount; index++) {
            refreshBtnColor(index);
        }
        // Pushes the restyled list to the adapter so the grid redraws.
        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);
        refreshLightNum();
    }
    //endregion


//-------------------------------------- private method --------------------------------------------

    //region private method
    private void refreshBtnColor(byte keyId) {
        // Only called with line ids 0..n-1, which always exist in the list, so the lookup does not
        // return null here.
        Swpn60KeyData switchInfo = getKeyDataByKeyId(keyId);
        if (mSwitchInfo.isLineOpen(keyId)) {
            switchInfo.setKeyStyle(mOnback, mTextColor, mDescColor);
        } else {
            switchInfo.setKeyStyle(mOffback, mTextOffColor, mDescColor);
        }
        switchInfo.mDesc = mSwitchSlave.getRoadName(keyId);
    }

    /**
     * Linear search that returns the first key with a matching id, or null when none matches.
     */
    private Swpn60KeyData getKeyDataByKeyId(byte lineId) {
        for (Swpn60KeyData switchInfo : mHolderDataList) {
            if (switchInfo.mKeyId == lineId) {
                return switchInfo;
            }
        }
        return null;
    }

    private void refreshLightNum() {
        List<Integer> list = new ArrayList<>(4);
        for (byte index = 0; index < mRealKeyCount; index ++) {
            if (mSwitchInfo.isLineOpen(index)) {
                list.add(ThemeManager.getColor(Swpn60Helper.getKeyColor(index)));
            }
        }
        int[] lightNum = new int[list.size()];
        for (int i = 0; i < lightNum.length; i++) {
            lightNum[i] = list.get(i);
        }
        mRingTopShow.setRingColor(lightNum);
        // With no line on, the ring's center text reads "close" for a single-line panel or "all
        // close" otherwise, at 48dp; the text is not changed when any line is on.
        if (lightNum.length == 0) {
            mRingTopShow.setCenterText(ThemeManager.getString(
                    mSwitchInfo.isSignleLine() ? R.string.swpn_dhx_close : R.string.swpn_dhx_all_close));
            mRingTopShow.setCenterTextColor(ThemeManager.getColor(mProvider.get60CenterTextColor()));
            mRingTopShow.setmCenterTextSize(SysUtils.Dimen.dp2px(48f));
        }
    }
    //endregion


//-------------------------------------- protected method ------------------------------------------

    //region protected method
    /**
     * 按键总数不大于1时圆弧上方的空间比例设置为0.4，其他设置为0.7
     * @param keyCount 按键个数
     */
    protected void setTopShowWeight(int keyCount) {
        // A count of 0 or 1 gives 0.4 and anything larger gives 0.7, e.g. 5 keys give 0.7.
        float weight = keyCount <= 1 ? BTN_LOC_LINE_ONE : BTN_LOC_LINE_TWO;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
        // Overrides the 3.0 weight passed to the constructor.
        layoutParams.weight = weight;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * 根据回路个数布局按钮位置
     * @param keyCount 按钮个数
     */
    protected void initLocRecyclerView(int keyCount) {
        // A 12-column vertical grid whose per-item span sizes are decided by SimpleGridSpan from
        // the adapter.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 12);
        ((GridLayoutManager)layoutManager).setOrientation(GridLayoutManager.VERTICAL);
        ((GridLayoutManager)layoutManager).setSpanSizeLookup(new SimpleGridSpan(mBaseRecyclerAdapter, 12));
        mRecyclerView.setLayoutManager(layoutManager);
        // The previous decoration is removed before a new one is added, so repeated calls from
        // initView do not stack spacing.
        mRecyclerView.removeItemDecoration(mGridItemDecoration);
        mGridItemDecoration = new GridItemDecoration();
        mRecyclerView.addItemDecoration(mGridItemDecoration);

        setTopShowWeight(keyCount);
        // initTitleMore is empty in this class; it runs after every layout setup.
        initTitleMore();
    }

    protected void initTitleMore() {

    }
    //endregion


//-------------------------------------- inner class ------------------------------------------

    /**
     * 控制参数
     */
    private class CmdParam {
        /**
         * The line index and target state for one single-line toggle, built in onItemClick and
         * read back in doAction.
         */
        byte index;
        boolean onoff;

        private CmdParam(byte index, boolean onoff) {
            this.index = index;
            this.onoff = onoff;
        }
    }

    private void sendSwitchCmd(boolean onoff) {
        // 设备或者支线控制接口为空
        if (mSwitchSlave == null) {
            return;
        }
        // Sends one whole-panel command whose value depends only on whether all lines are to be
        // opened or closed; its return value is not checked.
        mSwitchSlave.controlSwitchPanel(onoff ? (byte) 0x0F : 0x00);
    }
}
