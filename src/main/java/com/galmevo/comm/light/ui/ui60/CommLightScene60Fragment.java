/*
 * Shows a horizontal list of light scenes, a ring tinted with the active scene's colors and, on
 * devices that report new-scene support, a brightness bar. initField reads the control helper from
 * the fragment extras. initDatas then picks a scene implementation, either the native scene
 * interface or an RGB-backed compat wrapper, and loads the scene list data. refreshPageUi rebuilds
 * the list from the device's current mode id and updates the bar. Taps and bar drags go through
 * mCmdHandler. Kit event 4 triggers a re-run of initDatas and a redraw; it is registered only
 * while the fragment is resumed and has a nonzero handle.
 */
package com.galmevo.comm.light.ui.ui60;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.ui.data.SceneData;
import com.galmevo.comm.light.ui.data60.Light60SceneData;
import com.galmevo.comm.light.ui.impl.LightSceneCompatImpl;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;
import com.galmevo.view.custom.light.LightDrawRingView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯场景模式
 */
public class CommLightScene60Fragment extends BaseListFragment implements
        IItemClickListener<BaseHolderData>, KitEventHandler {
    private TextView mTxtScene;
    private LightDrawRingView mRing;
    private ShadowLayout mSlayout;
    private ColorfulProgressView mProgress;

    private List<Light60SceneData> mScenelist;
    private List<SceneData> mDataSource;

    private LightSceneInterface mSceneImpl;
    private LightControlHelper mCtrlHelper;

    /**
     * Set by refreshSceneList when some scene's mode id matches the device's current one; it
     * decides whether the ring or the text label is shown.
     */
    private boolean isSceneExct = false;

    private CommCmdHandler mCmdHandler = new CommCmdHandler() {

        @Override
        public void doAction(int cmdFlag, boolean isDly, Object object) {
            // 场景状态
            if (object != null) {
                // A non-null object is treated as the tapped Light60SceneData, whose mode id is
                // sent to the device.
                Light60SceneData ld = (Light60SceneData) object;
                int ret = mSceneImpl.setModeId(ld.mModeId);
                // Only a zero result re-marks the list selection; the sound plays whatever the
                // result.
                if (ret == 0) {
                    refreshSceneList();
                }
                Log.Tools.d("control scene ret=" + ret);
                CommSoundHelper.getInstance().playSound(7);
            }
        }

        @Override
        public void doRefresh() {
            // Re-resolving through initDatas picks up implementations the helper may have created
            // since; the page redraws only when both the scene implementation and the data source
            // exist.
            if (initDatas()) {
                refreshPageUi();
            }
        }
    };

    @Override
    protected boolean initDatas() {
        if (mCtrlHelper == null) {
            return false;
        }

        // createData runs before the interface lookups below.
        mCtrlHelper.createData();
        LightSceneInterface tmpImpl = mCtrlHelper.getLightImpl(LightSceneInterface.class);
        // The native scene interface is preferred; otherwise an RGB interface is wrapped. If
        // neither exists, mSceneImpl keeps its previous value, which is null on the first call.
        if (tmpImpl != null) {
            mSceneImpl = tmpImpl;
        } else {
            LightRgbInterface rgbImpl = mCtrlHelper.getLightImpl(LightRgbInterface.class);
            if (rgbImpl != null) {
                mSceneImpl = new LightSceneCompatImpl(rgbImpl);
            }
        }

        // The scene list is loaded once; later calls keep the first list even if mSceneImpl is
        // replaced.
        if (mSceneImpl != null && mDataSource == null) {
            SceneUiInterface sceneUiImpl =
                    mCtrlHelper.getLightImpl(SceneUiInterface.class);
            if (sceneUiImpl != null) {
                mDataSource = sceneUiImpl.getSceneListData(mSceneImpl);
            }
        }

        return mDataSource != null && mSceneImpl != null ;
    }

    @Override
    protected void initField() {
        mScenelist = new ArrayList<>();
        // Uses the same bundle key that LightCentralCtrl60Fragment.showThisPage writes. If the key
        // is absent, initDatas returns false.
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected void initView() {
        super.initView();

        mTxtScene = (TextView) findViewById(R.id.cmlt_txt_scene);
        mRing = (LightDrawRingView)findViewById(R.id.cmlt_ring_scene);
        mSlayout = (ShadowLayout) findViewById(R.id.cmlt_shadow_scene_progress);
        mProgress = (ColorfulProgressView) findViewById(R.id.cpv_progress);

        mRing.startAnim();
        mProgress.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low, R.drawable.bsvw_colorful_short_light_high);
        mProgress.setIconTintColor(ThemeManager.getColor(R.color.short_progress_icon_tint_blue), ThemeManager.getColor(R.color.short_progress_icon_tint_white));
        mProgress.setNormalBackgroundColor((UiShareData.sThemeManager).getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE));
        // Lower limit 1 matches refreshSeekBar, which raises a stored brightness of 0 to 1.
        mProgress.setLimit(1, 100);
        mProgress.setOnProgressListener(mProgressListener);
        mProgress.setShaderColors(BsvwThemeProvider.getProvider().getMainProgressColors());
        mProgress.setUnableColor(BsvwThemeProvider.getProvider().getDisableProgressColors());

        // mSceneImpl must already be set here. The bar's container is hidden when new scenes
        // aren't supported, matching refreshSeekBar's early return.
        mSlayout.setVisibility(mSceneImpl.isSupportNewScene() ? View.VISIBLE : View.GONE);

        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (mHandle != 0) {
            // Listens for event code 4, the code onKitEventReceived reacts to. Registration is
            // skipped while the handle is 0.
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        }
    }

    private void refreshSceneList() {
        if(mDataSource == null) return;
        // Builds fresh item objects on every call. Example: source mode ids 3, 5, 7 with device
        // mode 5 gives the second item selected, the ring takes its bottomColors, and the ring
        // shows while the text hides; with device mode 9 nothing matches and the text shows
        // instead.
        mScenelist.clear();
        isSceneExct = false;
        byte modeId = mSceneImpl.getModeId();
        Light60SceneData ld;
        for (int i = 0; i < mDataSource.size(); i++) {
            ld = new Light60SceneData();
            ld.mModeId = mDataSource.get(i).mModeId;
            ld.bottomColors = mDataSource.get(i).bottomColors;
            ld.title = mDataSource.get(i).title;
            ld.mItemClickListener = this;
            ld.isSelect = mDataSource.get(i).mModeId == modeId;
            if (ld.isSelect) {
                mRing.setRingColor(ld.bottomColors);
                isSceneExct = true;
            }
            // The first item gets a left margin and the last a right margin; a one-item list gets
            // both.
            if (i == 0) {
                ld.mMarginLeft = ThemeManager.getDimens(R.dimen.dp_10);
            }
            if (i == mDataSource.size() -1) {
                ld.mMarginRight = ThemeManager.getDimens(R.dimen.dp_10);
            }
            mScenelist.add(ld);
        }

        updateListDatas(mScenelist);

        if (isSceneExct) {
            mRing.setVisibility(View.VISIBLE);
            mTxtScene.setVisibility(View.GONE);
        } else {
            mRing.setVisibility(View.GONE);
            mTxtScene.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, BaseHolderData baseHolderData) {
        Light60SceneData sceneData = (Light60SceneData) baseHolderData;
        // The scene's mode id is passed as the command flag, and the item itself as the object
        // doAction reads.
        mCmdHandler.onHappened(sceneData.mModeId, baseHolderData);
    }

    @Override
    public void onKitEventReceived(int event, int deviceHandle, int param1) {
        UiUtils.Dev.logKitEvent(this, event, deviceHandle, param1);
        if (event == 4) {
            mCmdHandler.doCmdRefresh();
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmlt_fragment_scene_60);
    }

    private void refreshSeekBar() {
        if (!mSceneImpl.isSupportNewScene()) {
            return;
        }
        byte light = mSceneImpl.getSceneLight();
        // A stored brightness of 0 is shown as 1 to stay inside the bar's 1–100 limit.
        if (light == 0) {
            light = 1;
        }
        mProgress.setProgress(light);
    }

    ColorfulProgressView.OnProgressListener mProgressListener = new ColorfulProgressView.OnProgressListener() {

        @Override
        public void onProgress(ColorfulProgressView colorfulProgress, int progress, boolean isTouchProgress) {
            // Only touch-flagged changes are written to the device; the value fits in a byte
            // because the bar is limited to 1–100.
            if(isTouchProgress) {
                if (mSceneImpl != null) {
                    mSceneImpl.setSceneLight((byte) progress);
                    mCmdHandler.onHappened(0, null);
                }
            }
        }
    };

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The brightness bar is refreshed before the scene list.
        refreshSeekBar();
        refreshSceneList();
    }
}
