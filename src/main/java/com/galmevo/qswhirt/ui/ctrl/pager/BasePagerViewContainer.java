/*
 * Abstract base for one IR remote page: subclasses supply the layout, category id, key names and
 * button-to-key bindings, and this class inflates the layout lazily, keeps the mode (normal, match
 * or learn) and device parameters, and turns button events into native IR calls. updateIrtDev
 * supplies the handle, and setActionNormal, setActionMatch or setActionLearnKey set the mode.
 * attachTo inflates the layout and applies the stored mode's view state, and a mode set after
 * inflation is applied at once. Button events carry long-press flags in the index bits, and sends
 * are throttled by DEF_MIN_SEND_SPACE.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.holder.ExtraButtonData;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.qswhirt.ui.view.OvalButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.qswhirt.ui.view.drawable.MarkAnimDrawable;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.smartconfig.TimeCounter;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * 遥控界面的抽象容器类
 */
public abstract class BasePagerViewContainer implements IndexButtonListener {

    /**
     * Returning true consumes the click, so no IR command is sent for it.
     */
    public interface KeyClickListener {
        boolean onKeyClick(BasePagerViewContainer viewContainer, byte kid);
    }

    /**
     * Long-press tick period in milliseconds; each tick also passes this value as the duration to
     * extend.
     */
    private static final int DEF_LONG_DURATION = 1000;
    static final int DEF_MIN_SEND_SPACE = 200; // 默认最小发送码时间间隔

    /**
     * Created on the first long press and reused for every later one.
     */
    private TimeCounter mTimeCounter = null;

    // 0: 普通模式, 1: 匹配模式, 2: 学习模式
    private int mAction = 0;

    protected View itemRoot;
    protected MarkAnimDrawable mMarkAnimDrawable;
    protected byte mLearnKey;
    protected byte mChannelDelay;
    protected int mHandle;
    protected byte mDid;
    protected int mIrd;
    protected KeyClickListener mClickListener;


    BasePagerViewContainer() {

    }

    /**
     * While a key is held, each tick of the timer asks the native layer to extend the ongoing send
     * by DEF_LONG_DURATION, so the code keeps repeating until the cancel event stops it.
     */
    private void initLongPressTimer(){
        if(mTimeCounter!=null)
            return;
        // 初始化时间
        mTimeCounter = new TimeCounter();
        mTimeCounter.setTimeInterval(DEF_LONG_DURATION);
        mTimeCounter.setTimeCallBack(new TimeCounter.ITimeCallBack() {
            @Override
            public void timeCallBack(int count) {
                int ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrDuration(mHandle, DEF_LONG_DURATION));
                Log.Fragment.d("do send cmd duration, ret=%d", ret);
            }
        });
    }

    /**
     * 以指定父容器的方式绑定需要展示的对象，只应该绑定到同一个容器
     *
     * @return 返回当前pager的view对象
     */
    public View attachTo(ViewGroup root) {
        // Inflation, initView and the initial mode state happen only on the first call; later
        // calls reuse the same view, so mode changes after that go through the setAction methods.
        if (itemRoot == null) {
            itemRoot = LayoutInflater.from(root.getContext()).inflate(getLayoutId(), root, false);
            initView();
            if (mAction == 1) {
                setViewToMatchStat();
            } else if (mAction == 2) {
                setViewToLearnStat();
            }
        }

        // Adding a view that already has a parent throws in Android, so the view is added only
        // when it is detached; if it is still attached elsewhere it is returned without being
        // added to root.
        if (itemRoot.getParent() == null) {
            root.addView(itemRoot);
        }
        return itemRoot;
    }

    public void buildExtHoldDatas(@NonNull  List<ExtraButtonData> holdDatas, @NonNull ClibQswIrt clibQswIrt){
    }

    public void detachFrom(ViewGroup root) {
        if (itemRoot != null && itemRoot.getParent() != null)
            root.removeView(itemRoot);
    }

    /**
     * Returns null before attachTo has inflated the layout, which is why subclasses call it only
     * from initView.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        if (itemRoot != null) {
            return itemRoot.findViewById(id);
        }
        return null;
    }

    /**
     * 获取当前红外类型的cid
     */
    public abstract byte getCategoryId();

    /**
     * 获取当前红外类型的名称
     */
    public abstract String getCategoryName();

    /**
     * 获取本地上下文环境
     *
     * @return 如果指定了容器参考view，则返回view的上下文，否则返回一个应用程序上下文
     */
    final Context getContext() {
        // Before inflation there is no view context, so the application context is used.
        return itemRoot != null ? itemRoot.getContext() : ShareData.sAppContext;
    }

    public byte getDid() {
        return mDid;
    }

    /**
     * 获取需要展示的布局id
     */
    abstract int getLayoutId();

    /**
     * 获取学习界面当前设备类型下某一个按钮的描述
     *
     * @param keyId 按钮id
     */
    public abstract String getLearnKeyName(byte keyId);

    /**
     * 是否支持扩展按键
     *
     * @return 是否支持扩展按键
     */
    public boolean isSupportExtKey() {
        return true;
    }

    /**
     * 是否支持自定义键值
     *
     * @return 是否支持自定义键值
     */
    public boolean isSupportLearnKey() {
        return true;
    }

    /**
     * 是否支持替换功能
     *
     * @return 是否支持替换功能
     */
    public boolean isSupportReplace() {
        return true;
    }

    public final String getString(int resId) {
        return ThemeManager.getString(resId);
    }

    public boolean hasExtKey() {
        return false;
    }

    /**
     * 初始化界面
     */
    abstract void initView();

    final boolean isActionLearn() {
        return mAction == 2;
    }

    final boolean isActionMatch() {
        return mAction == 1;
    }

    public final void onExtKeyClick(@NonNull BaseHolderData baseHolderData) {
        onLocalExtKeyClick(baseHolderData);
    }

    /**
     * 按钮点击回调
     */
    @Override
    public final void onIndexClick(IndexButton view, int index) {
        // 先判断是否为长按，再判断是否是其它按钮
        if ((index & 0x100) == 0x100){// 处理长按
            // Bit 0x100 marks a long-press event, bit 0x200 together with it marks the release,
            // and the low 8 bits are the button index. For example, 0x102 starts a long press on
            // index 2, 0x302 ends it, and 0x002 is a plain click.
            onLocalIndexLongPressed(view, index & 0xFF, (index & 0x300)==0x300);
        }
        else{// 处理其它按钮
            CommSoundHelper.getInstance().playVibrator();
            onLocalIndexClick(view, index);
        }
    }

    protected void onLocalExtKeyClick(@NonNull BaseHolderData baseHolderData){
        // Extension-key clicks that come too soon are dropped silently, unlike index clicks, which
        // show a toast.
        if(BsLogicUtils.IntervalTime.clickInTime(BasePagerViewContainer.DEF_MIN_SEND_SPACE)){
            return ;
        }
        // Only extension-key data is sent, flagged true, where index clicks pass false; other
        // holder data is ignored.
        if (baseHolderData.mOriData instanceof ClibQswIrtExtKey) {
            ClibQswIrtExtKey key = (ClibQswIrtExtKey) baseHolderData.mOriData;
            int ret = KitRs.clibRsMap(QswIrtInfo.jniQswSendCommIr(
                    mHandle, mDid, key.getKeyId(), true, 0));
            Log.Fragment.d("do send cmd, did=%d, keyid=%d, ret=%d",
                    mDid, key.getKeyId(), ret);
            // After KitRs mapping, 0 means success and any other value shows the failure tip.
            showCommCtrlTips(ret);
        }
    }

    /**
     * 本地按键点击
     */
    protected void onLocalIndexClick(IndexButton view, int index) {
        if(BsLogicUtils.IntervalTime.clickInTime(BasePagerViewContainer.DEF_MIN_SEND_SPACE)){
            AlertToast.showAlertCenter(ThemeManager.getString(R.string.wfir_click_fast));
            return;
        }
        // The button translates its own index into the key id bound by the subclass.
        int keyId = view.getBindValue(index);
        Log.Fragment.d("handle=%d, cid=%d, view:%s, idx=%d, kid=%d",
                mHandle, getCategoryId(), view.toString(), index, keyId);
        // Learn and match hosts get the key first and can stop the send.
        if(mClickListener != null) {
            if(mClickListener.onKeyClick(this, (byte) keyId)) {
                return;
            }
        }
        int ret;
        // Match mode tries the key against candidate code set mIrd for this category, and any
        // other mode sends it to device mDid. Either way the result is only logged.
        if (isActionMatch()) {
            ret = KitRs.clibRsMap(QswIrtInfo.jniQswTryCommIr(
                    mHandle, getCategoryId(), mIrd, (byte) keyId));
            Log.Fragment.d("doSendTryId rId=%d, ret=%d", mIrd, ret);
        }
        else {
            ret = KitRs.clibRsMap(QswIrtInfo.jniQswSendCommIr(
                    mHandle, mDid, (byte) keyId, false, 0));
            Log.Fragment.d("doSendCommIr did=%d, ret=%d", mDid, ret);
        }
    }

    /**
     * 本地按键长按
     * @param isCancel 是否为长按结束
     */
    protected void onLocalIndexLongPressed(IndexButton view, int index, boolean isCancel){
        // The timer must exist before either branch, because a release can only stop what a start
        // began.
        initLongPressTimer();
        if(isCancel){
            mTimeCounter.stop();
            int ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrStopDuration(mHandle));
            Log.Fragment.d("doSendCommIr stop duration, ret=%d", ret);
        }
        else{
            int keyId = view.getBindValue(index);
            int ret = KitRs.clibRsMap(QswIrtInfo.jniQswSendCommIr(
                    mHandle, mDid, (byte) keyId, false, mChannelDelay));
            Log.Fragment.d("doSendCommIr start duration Delay = %d, did=%d, ret=%d",
                    mChannelDelay, mDid, ret);

            mTimeCounter.start();
            CommSoundHelper.getInstance().playVibrator();
        }
    }

    public void onRestorePageStatus() {
    }

    public void onSavePageStatus() {
    }

    /**
     * 刷新扩展键的UI
     * @param baseHolderData    扩展键数据
     */
    public void refreshExtKeyUiData(@NonNull BaseHolderData baseHolderData){
    }

    /**
     * 设置当前处于 [学习模式]
     */
    public void setActionLearnKey(KeyClickListener listener, byte did) {
        // Stores the device and listener; if the view is already inflated the learn state is
        // applied now, otherwise attachTo applies it.
        mAction = 2;
        mDid = did;
        mClickListener = listener;
        if (itemRoot != null)
            setViewToLearnStat();
    }

    /**
     * 设置当前处于 [匹配模式]
     */
    public void setActionMatch(KeyClickListener listener, MarkAnimDrawable md, int irId,
                                        byte keyId) {
        // md must be non-null when the learn key is bound to an icon, oval or panel button,
        // because setIndexButton animates through it.
        mAction = 1;
        mClickListener = listener;
        mMarkAnimDrawable = md;
        mIrd = irId;
        mLearnKey = keyId;
        if (itemRoot != null)
            setViewToMatchStat();
    }

    /**
     * 设置当前处于 普通模式,无法使用学习匹配等特殊功能
     */
    public void setActionNormal(byte did, byte delayTime) {
        // Only the mode, device id and delay change here; the listener and any view state from an
        // earlier mode are left as they are.
        mAction = 0;
        mDid = did;
        mChannelDelay = delayTime;
    }

    final void setIndexButton(IndexButton ...btns) {
        // Disables every index (-1) of every button, then re-enables only the first index, in
        // argument order, whose binding equals mLearnKey. For example, learn key 7 on the box page
        // matches the volume group at index 1.
        int targetPos = -1;
        IndexButton targetBtn = null;
        for (IndexButton btn : btns) {
            btn.setEnable(-1, false);
            if (targetBtn == null) {
                int index = btn.getBindValueIndex(mLearnKey);
                if (index != -1) {
                    targetBtn = btn;
                    targetPos = index;
                }
            }
        }

        if (targetBtn != null) {
            targetBtn.setEnable(targetPos, true);
        }

        // The mark animation is anchored by button type: the icon of a helper, the inner view of
        // an oval group, or a point inside a panel.
        if (targetBtn instanceof IcTxvViewGroupHelper) {
            mMarkAnimDrawable.startAnim(((IcTxvViewGroupHelper) targetBtn).getIv());
        }
        else if (targetBtn instanceof OvalButtonGroupView) {
            mMarkAnimDrawable.startAnim(((OvalButtonGroupView) targetBtn).getRealView(targetPos));
        }
        else if (targetBtn instanceof RemotePanelView) {
            Point point = new Point();
            ((RemotePanelView) targetBtn).getClickCenterPoint(targetPos, point);
            mMarkAnimDrawable.startAnimInViewPosition(((RemotePanelView) targetBtn),
                    point.x, point.y);
        }
        else {
            // Also reached when no button is bound to mLearnKey, since targetBtn is then null.
            startMatchAnim(mLearnKey);
        }
    }

    /**
     * 属性数字View显示
     */
    public void setNumViewVisible(boolean show){
    }

    /**
     * 将view设置为 [学习状态]
     */
    protected void setViewToLearnStat() {

    }

    abstract void setViewToMatchStat();

    final void showCommCtrlTips(int ret){
        String tips = ThemeManager.getString(ret == 0 ?
                R.string.bsvw_comm_ctrl_success_tips : R.string.bsvw_comm_ctrl_failure_tips);
        AlertToast.showAlert(tips);
    }

    protected void startMatchAnim(byte key) {

    }

    public void updateIrtDev(QswIrtDev dev) {
        // A null device leaves the previous handle in place.
        if (dev != null) {
            mHandle = dev.getHandle();
        }
    }

}
