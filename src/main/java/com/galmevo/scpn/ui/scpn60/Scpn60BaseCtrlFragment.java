/*
 * Base screen for a panel's key grid. It loads the device and the linkage interface, builds a
 * GridLayoutManager sized from the key count, and turns key clicks and rule-run commands into
 * linkage calls that end in a toast. initField reads theme colours and drawables, and initView
 * creates the adapter and lays out the grid for mKeyCount. initDatas fetches the device and then
 * calls the getScpnDev hook so a subclass can set mKeyCount. While resumed, it listens for kit
 * events on the device and linkage handles and passes selected ones to mCommCmdHandler for a
 * refresh. Subclasses fill mHolderDataList and override onClickKey, getScpnDev and initTitleMore.
 */
package com.galmevo.scpn.ui.scpn60;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.scpn.R;
import com.galmevo.scpn.theme.ScenePanelThemeProvider;
import com.galmevo.scpn.ui.scpn60.data.Scpn60KeyData;
import com.galmevo.view.custom.CustomDrawRingView;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.decoration.GridItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedList;
import java.util.List;

public class Scpn60BaseCtrlFragment extends BaseFragment implements KitEventHandler{

    //按钮的文字颜色和背景
    protected int mColorKeyNameDefault;
    protected int mColorKeyDesc;
    protected int mColorKeyNameMain;
    protected Drawable mDrawableKeyDefault;
    protected Drawable mDrawableKeyDefaultLine;
    protected Drawable mDrawableKeyMain;

    /**
     * mKeyCount is the device's key count. mLayoutKeyCount is the count the grid layout was last
     * built for, so a subclass can rebuild only when the two differ.
     */
    protected int mKeyCount;
    protected int mLayoutKeyCount;
    protected BaseDev mSlave;
    protected LnkgCmntyInterface mLnkgCmntyInterface;
    //顶部环形显示
    protected CustomDrawRingView mRingTopShow;
    //列表，显示底板按钮
    protected RecyclerView mRecyclerView;
    protected BaseRecyclerAdapter mBaseRecyclerAdapter;

    //已经建立联动的数量
    protected int mBindRuleCount;

    /**
     * 列表数据
     */
    protected List<Scpn60KeyData> mHolderDataList = new LinkedList<>();
    private CommSoundHelper mCommSoundHelper;
    //执行联动规则的命令
    protected static final int KEY_EXE_RULE = 1;

    /**
     * 通用命令处理
     */
    protected CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        // Commands raised on mCommCmdHandler arrive here and go to sendCmd, which acts only on
        // KEY_EXE_RULE.
        @Override
        public void doAction(int cmd, boolean successful, Object extra) {
            sendCmd(cmd, extra);
        }

        @Override
        public void doRefresh() {
            // Repaints only when the device and linkage interface are available and the page is
            // active.
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    /**
     * 按钮点击
     */
    protected IItemClickListener<Scpn60KeyData> mItemClickListener = new IItemClickListener<Scpn60KeyData>() {
        // Clicks are forwarded to the onClickKey hook, which does nothing in this class.
        @Override
        public void onItemClick(View v, Scpn60KeyData data) {
            onClickKey(data);
        }
    };
    private GridItemDecoration mGridItemDecoration;
    protected int getGridSpanSize(int keyCount){
        // 1 to 3 keys use one span per key. 4-6 keys use 6 spans, 7-8 use 12, and 9 uses 3. Zero
        // or negative counts also get 6, and more than 9 get 1. For example, 5 keys give 6 spans
        // and 8 keys give 12.
        int spanSize;
        if(keyCount <= 0 || keyCount > 3) {
            if (keyCount <= 6) {
                spanSize = 6;
            } else if (keyCount <= 8) {
                spanSize = 12;
            } else if (keyCount == 9) {
                spanSize = 3;
            }else {
                spanSize = 1;
            }
        }else {
            spanSize = keyCount;
        }
        return spanSize;

    }

    /**
     * Hook run by initDatas right after mSlave is fetched and before the title is set; subclasses
     * cast the device and set mKeyCount here.
     */
    protected void getScpnDev() {

    }

    @Override
    protected boolean initDatas() {
        mSlave = UiShareData.sApiFactory.getDev(mHandle);
        getScpnDev();
        refreshTitle();
        // If the factory returns null, any interface found on an earlier call is kept.
        LnkgCmntyInterface cmntyInterface = LnkgShareData.sLnkgApiFactory
                .getCmntyInterface();
        if (cmntyInterface != null) {
            mLnkgCmntyInterface = cmntyInterface;
        }
        // True only when the device exists, reports valid data and a linkage interface is held;
        // doRefresh uses this to decide whether to repaint.
        return null != mSlave && mSlave.checkDataValid() && null != mLnkgCmntyInterface;
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        ScenePanelThemeProvider themeProvider = ScenePanelThemeProvider.getProvider();
        // Colours and drawables for main-styled and default-styled keys are read once here. The
        // two theme getColor calls fall back to a fixed resource colour.
        mDrawableKeyMain = ThemeManager.getDrawable(R.color.comm_main);
        mColorKeyNameMain = ThemeManager.getColor(R.color.comm_white);
        mColorKeyDesc = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_2,
                ThemeManager.getColor(R.color.comm_black_30));
        mDrawableKeyDefault = UiShareData.sThemeManager.getDrawable(R.styleable.CustomTheme_color_ui_other_8);
        mDrawableKeyDefaultLine = ThemeManager.getDrawable(themeProvider.get60CtrlLineBgRid());
        mColorKeyNameDefault = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5,
                ThemeManager.getColor(R.color.comm_black_30));
    }

    //子类可扩展，按按钮数量设置recycle view的layout manager
    protected void initLocRecyclerView(int keyCount){
        // Records the count this layout was built for. The same span count goes to the manager and
        // to SimpleGridSpan, so item spans are measured against the same grid width.
        mLayoutKeyCount = keyCount;
        //列表数据使用GridLayoutManager
        GridLayoutManager manager = new GridLayoutManager(getContext(), getGridSpanSize(keyCount));
        manager.setOrientation(GridLayoutManager.VERTICAL);
        //填写对recycleview item的span设置
        manager.setSpanSizeLookup(new SimpleGridSpan(mBaseRecyclerAdapter, getGridSpanSize(keyCount)));
        mRecyclerView.setLayoutManager(manager);
        // The previous grid decoration is removed before a new one is added, so repeated rebuilds
        // do not stack decorations.
        mRecyclerView.removeItemDecoration(mGridItemDecoration);
        mGridItemDecoration = new GridItemDecoration();
        mRecyclerView.addItemDecoration(mGridItemDecoration);
        // The list height is reset for the new count, then the initTitleMore hook runs.
        setRecyclerHeight(keyCount);
        initTitleMore();

    }

    protected void initTitleMore() {


    }

    @Override
    protected void initView() {
        //组件ring boarder 样式
        mRingTopShow = (CustomDrawRingView) findViewById(R.id.scpn_ctrl_cus_draw_ring);
        mRecyclerView = (RecyclerView) findViewById(R.id.scpn_ctrl_recycler);
        // The adapter must exist before initLocRecyclerView runs, because SimpleGridSpan is built
        // with it.
        mBaseRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerView.setAdapter(mBaseRecyclerAdapter);
        //分割线
        SimpleItemDecoration divider = new SimpleItemDecoration(getContext(), 0f);
        divider.setLineColor(getColor(R.color.transparent));
        mRecyclerView.addItemDecoration(divider);
        initLocRecyclerView(this.mKeyCount);
    }

    protected void onClickKey(Scpn60KeyData data) {
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregistering on pause pairs with the registrations made on resume.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens to device events 0-99 and to linkage events 500-699 and 700-799. It needs
        // mLnkgCmntyInterface to have been set by initDatas before resume.
        ShareData.sKitEventDispatcher.registerEvent(this, this.mHandle, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, this.mLnkgCmntyInterface.getHandle(),
                500, 699);
        ShareData.sKitEventDispatcher.registerEvent(this, this.mLnkgCmntyInterface.getHandle(),
                700, 799);
    }

    @Override
    public void onKitEventReceived(int kitEvent, int handle, int ercd) {
        UiUtils.Dev.logKitEvent(this, kitEvent, handle, ercd);
        // Only the listed device and linkage events request a refresh; all others are only logged.
        switch (kitEvent) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 501:
            case 502:
            case 707:
            case 708:
                mCommCmdHandler.doCmdRefresh();
                break;
        }


    }

    @Override
    protected void setContent(){
        setContentView(R.layout.scpn_60_ctrl_fragment);
    }

    private void sendCmd(int cmd, Object extra) {
        // extra must be the List<Integer> of rule ids sent with KEY_EXE_RULE; other commands are
        // ignored.
        if (cmd == KEY_EXE_RULE) {
            mCommSoundHelper.playSound(6);
            onExeRuleCmd((List<Integer>)extra);
        }
    }

    private void onExeRuleCmd(@NonNull List<Integer> ruleIds) {
        // A return code of 0 shows the success text; any other value shows the failure text.
        int rc = LnkgRuleBindInfo.exeRule(ruleIds);
        String msg;
        if (rc == 0) {
            msg = getStringSafely(R.string.lnkg_exe_success);
        } else {
            msg = getStringSafely(R.string.lnkg_exe_failed);
        }

        AlertToast.showShortAlert(this, msg);
    }

    private void refreshTitle() {
        String slaveName = UiUtils.Dev.getDevShowName(mSlave);
        // Falls back to the generic panel name when the device has no display name.
        if (SysUtils.Text.isEmpty(slaveName)) {
            slaveName = ThemeManager.getString(R.string.scpn_cp_dev_name);
        }
        mCtrlBarHelper.setTitle(slaveName);

    }

    //底板高度适配
    protected void setRecyclerHeight(int keyCount){
        // Height buckets: 0 keys give a zero-height list, up to 3 keys get 120dp, 9 keys get
        // 360dp, and every other count gets 240dp. For example, 5 keys give 240dp. The cast
        // requires the list's parent to supply RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        int height;
        if(keyCount == 0){
            height = 0;
        }else if(keyCount <= 3){
            height = SysUtils.Dimen.dp2px(120f);
        }else if(keyCount == 9){
            height = SysUtils.Dimen.dp2px(360f);
        }else{
            height = SysUtils.Dimen.dp2px(240f);
        }
        params.height = height;
        mRecyclerView.setLayoutParams(params);
    }

    /**
     * 适配TopShow占比控件
     * @param keyCount 按钮数量
     */
    protected void setTopShowWeight(int keyCount){
        // Weight rises with key count: up to 3 keys gives 0.2, up to 8 keys gives 0.4, and more
        // gives 0.8. For example, 6 keys give 0.4.
        float topShowWeight;
        if(keyCount <= 3){
            topShowWeight = 0.2f;
        }else if(keyCount <= 8){
            topShowWeight = 0.4f;
        }else {
            topShowWeight = 0.8f;
        }
        // The 3.0f weight passed here is overwritten on the next line. The new params replace the
        // list's whole layout params, including any height set by setRecyclerHeight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
        params.weight = topShowWeight;
        params.gravity = Gravity.CENTER_VERTICAL;
        mRecyclerView.setLayoutParams(params);
    }

}
