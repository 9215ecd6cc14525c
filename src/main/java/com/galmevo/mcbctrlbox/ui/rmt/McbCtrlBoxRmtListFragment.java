/*
 * Lists the remote controls paired with a control-box slave device and lets the user add or delete
 * them. Each refreshPageUi reads the remotes from mcbCtrlBoxSlave.getCurtainRemotes() and turns
 * each one into a list row through buildRmtHolderData. Tapping a row opens a delete dialog that
 * sends a native delete command. The title-bar add button and the empty-view click both go through
 * doAddRemote, which opens the add page unless the device is already at its remote limit. While
 * resumed, the fragment listens for kit event 4 on its handle and refreshes on it; initDatas must
 * succeed before any refresh can use the slave field.
 */
package com.galmevo.mcbctrlbox.ui.rmt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbctrlbox.ui.data.McbCtrlBoxRmtHolderData;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能微断插座 遥控器管理界面。
 */
public class McbCtrlBoxRmtListFragment extends BaseListFragment implements IItemClickListener, KitEventHandler {
   /**
    * Set only in initDatas; refreshPageUi and doAddRemote dereference it without a null check.
    */
   private McbCtrlBoxSlave mcbCtrlBoxSlave;     // 设备对象

   /**
    * Row title data comes from remote id and key id; keeping the record in mOriData lets
    * onItemClick read both ids back, and the fragment itself handles the row click.
    */
   private McbCtrlBoxRmtHolderData buildRmtHolderData(ClibMcbCommRemote oriData) {
      McbCtrlBoxRmtHolderData holderData = new McbCtrlBoxRmtHolderData(oriData.getRemoteId(), oriData.getKeyId());
      holderData.mStyleBackgroundWhite = true;
      holderData.mOriData = oriData;
      holderData.mItemClickListener = this;
      return holderData;
   }

   // 添加遥控器
   private void doAddRemote() {
      ClibMcbCommRemote[] remotes = mcbCtrlBoxSlave.getCurtainRemotes();
      // Adding is blocked only when the count equals the maximum exactly, and a null array lets
      // the add page open; e.g. with a maximum of 4, four remotes show the alert while three
      // proceed.
      if (null != remotes && remotes.length == mcbCtrlBoxSlave.getCurtainMaxSupportRmt()) { // 如果遥控器已达最大遥控器数量，则提示
         showAlert(getStringSafely(R.string.cbox_rmt_over_max_support));
         return;
      }
      McbCtrlBoxRmtAddFragment.showThisPage(getContext(), mHandle);
   }

   // 删除遥控器弹窗
   private void showDelDialog(String title, final int rmtId, final byte keyId) {
      // One red delete entry plus cancel; rmtId and keyId are final so the anonymous listener can
      // capture them.
      StripDialogFragment dialog = DialogFactory.buildStripDialog(title, new String[] {
            getString(R.string.bsvw_comm_delete) },
            new int[] { getResources().getColor(R.color.comm_red) });
      dialog.setShowCancel(true);
      dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {

         @Override
         public void onItemClick(String item) {
            // 发命令，删除遥控器
            int ret = KitRs.clibRsMap(McbCtrlBoxInfo.jniDelBoxRemote(mHandle, rmtId, keyId));
            Log.Fragment.d("del rmtid=%d, keyId=%d, ret = %d", rmtId, keyId, ret);
            // The native result is mapped through KitRs.clibRsMap and 0 counts as success; the
            // list is not rebuilt here, only by a later refresh such as the one kit event 4
            // triggers.
            if (0 == ret) {
               showAlert(getStringSafely(R.string.bsvw_comm_apply_success_tips));
            } else {
               showAlert(getStringSafely(R.string.bsvw_comm_fail));
            }
         }
      });
      dialog.show(McbCtrlBoxRmtListFragment.this);
   }

   /**
    * 启动 智能微断插座 遥控器管理界面。
    *
    * @param context   上下文对象，例如 Activity 对象，通常情况传入 Activity 界面即可
    * @param handle    目标设备的句柄
    */
   public static void showThisPage(@NonNull Context context, int handle) {
      SimpleActivity.startFragment(context, McbCtrlBoxRmtListFragment.class, handle);
   }

   @Override
   protected boolean initDatas() {
      BaseDev dev = getBaseDev();
      // instanceof is false for null too, so a missing or foreign device makes initialization
      // fail.
      if(!(dev instanceof  McbCtrlBoxSlave)){
         return false;
      }
      mcbCtrlBoxSlave = (McbCtrlBoxSlave) dev;

      return true;
   }

   @Override
   protected void initField() {
      setTitle(R.string.cbox_rmt_config);
   }

   @Override
   protected void initView() {
      super.initView();
      // The empty-list text doubles as an add prompt, because onEmptyViewClick routes to
      // doAddRemote.
      setEmptyListText(getStringSafely(R.string.cbox_rmt_add));

      getBarHelper().addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            doAddRemote();
         }
      });
      SimpleItemDecoration itemDecoration = new SimpleItemDecoration(getContext());
      // Divider colour comes from the current theme attribute, with comm_grayer as the fallback.
      itemDecoration.setLineColor(UiShareData.sThemeManager.getColor(
            R.styleable.CustomTheme_color_theme_divide_line,
            ThemeManager.getColor(R.color.comm_grayer)));
      setItemDecoration(itemDecoration);
   }

   @Override
   public void onCompatPause() {
      super.onCompatPause();
      // Unregistering here and registering in onCompatResume means events are handled only while
      // the page is resumed.
      ShareData.sKitEventDispatcher.unRegisterEvent(this);
   }

   @Override
   public void onCompatResume() {
      super.onCompatResume();
      // Code 4 is the only case onKitEventReceived acts on.
      ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
   }

   @Override
   protected void onEmptyViewClick() {
      super.onEmptyViewClick();
      doAddRemote();
   }

   @Override
   public void onItemClick(View rootView, BaseHolderData holderData) {
      // Both casts assume every row was built by buildRmtHolderData, so mOriData holds a
      // ClibMcbCommRemote.
      ClibMcbCommRemote oriData = (ClibMcbCommRemote) holderData.mOriData;
      showDelDialog(((McbCtrlBoxRmtHolderData) holderData).mTitle,
            oriData.getRemoteId(),
            oriData.getKeyId());
   }

   @Override
   public void onKitEventReceived(int event, int handle, int serial) {
      switch (event) {
         case 4:
            onRefreshDataAndUiEvent();
            break;
         default:
            break;
      }
   }

   @Override
   public void refreshPageUi() {
      super.refreshPageUi();
      // Rebuilt from scratch each time so deleted remotes drop out; a null array yields an empty
      // list and thus the empty view.
      List uiDatas = new ArrayList<>();

      ClibMcbCommRemote[] remoteArray = mcbCtrlBoxSlave.getCurtainRemotes();
      if (null != remoteArray) {
         for (ClibMcbCommRemote itemRmt : remoteArray) {
            uiDatas.add(buildRmtHolderData(itemRmt));
         }
      }
      updateListDatas(uiDatas);
   }

}
