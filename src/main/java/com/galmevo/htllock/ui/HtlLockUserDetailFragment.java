/*
 * Shows one lock user's detail page: its name, icon, door-reminder switch, and the password,
 * fingerprint and card unlock methods linked to that user, each in its own list. The page gets
 * only a device handle and the user's create id. initDatas looks the user up again in the lock's
 * current user array on each refresh, and refreshPageUi then redraws every widget from that
 * record. Name, icon, reminder and delete actions are sent to the lock with ctrl* calls, and their
 * outcomes come back as kit events. Those events go to onKitEventReceived only between
 * onCompatResume and onCompatPause, and that method shows a message and refreshes or closes the
 * page.
 */
package com.galmevo.htllock.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultTextWatcher;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibSetNameParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.dev.L12LockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.htllock.helper.HtlLockIconManager;
import com.galmevo.htllock.ui.data.HtlLockAddEditData;
import com.galmevo.htllock.ui.data.HtlLockTypeData;
import com.galmevo.view.custom.CustomCircleImageView;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HtlLockUserDetailFragment extends BaseFragment implements KitEventHandler
{
	public static final  int REQUEST_CODE_PHOTO_ZOOM = 9526;
	public static final  int REQUEST_CODE_CHOOSE_ICON = 9527;
	public static final  int REQUEST_CODE_CHOOSE_PHOTO = 9528;
	/**
	 * Bundle key for the user's create id; initField reads it back into mUserCreateId.
	 */
	private static final String KEY_USER_CREATE_ID = "hf.k.user.create.id";
	/**
	 * Limit counted in bytes by the text watcher, not in characters. With UTF-8, four CJK
	 * characters at 3 bytes each already reach 12.
	 */
	private static final int MAX_INPUT_NAME_LENGTH = 12;	//名称最大长度

	private HtlLockSlave mHtlLockSlave = null;
	private ClibUserManage mUserManage = null;
	/**
	 * Identifies the user across refreshes; mUserManage is replaced by a fresh lookup on this id
	 * each time initDatas runs.
	 */
	private short mUserCreateId = 0;
	/**
	 * Set to false after a local icon change so the next refreshPageUi skips reloading from the
	 * device. refreshPageUi sets it back to true at its end, so only one refresh is skipped.
	 */
	private boolean mNeedRefresh = true; //判断是否需要刷新页面

	private CheckBox mChbNotify;
	private CustomCircleImageView mCivIcon;
	private TextView mTxtName;
	private RecyclerView mRcvPwd, mRcvFinger, mRcvCard;
	private BaseRecyclerAdapter mPwdAdapter = null;
	private BaseRecyclerAdapter mFingerAdapter = null;
	private BaseRecyclerAdapter mCardAdapter = null;
	/**
	 * Last text seen within the byte limit; afterTextChanged compares against it to tell whether
	 * the edit changed anything.
	 */
	private String mBeforeName = null; //修改名称之前

	public static void showThisPage(BaseFragment fragment, int handle, ClibUserManage userManage)
	{
		// Only the handle and the user's create id go into the bundle, not the record itself; the
		// new page resolves the record from the device in initDatas.
		Bundle bundle = new Bundle();
		bundle.putBoolean("bf.k.st", true);
		bundle.putInt("bf.k.handle", handle);
		bundle.putShort(KEY_USER_CREATE_ID, userManage.getCreateId());
		SimpleActivity.startFragment(fragment.getContext(),
				HtlLockUserDetailFragment.class, bundle);
	}

	// 升序排序
	private void ascList(List<ClibUserManage> list) {
		// Orders by HtlLockHelper.getRealCreateId, smallest first, so real ids 5, 2, 9 list as 2,
		// 5, 9. Subtraction is used instead of a compare call.
		Collections.sort(list, new Comparator<ClibUserManage>() {

			@Override
			public int compare(ClibUserManage lhs, ClibUserManage rhs) {
				return HtlLockHelper.getRealCreateId(lhs) - HtlLockHelper.getRealCreateId(rhs);
			}
		});
	}

	private void filterLockType()
	{
		// Builds three lists from the user array and appends one add/edit row at the end of each.
		// If the device returns a null or empty array, nothing runs and the adapters keep their
		// previous rows.
		List<BaseHolderData> listPwd = new ArrayList<>();
		List<BaseHolderData> listFinger = new ArrayList<>();
		List<BaseHolderData> listCard = new ArrayList<>();
		ClibUserManage[] userManages = mHtlLockSlave.getUserManages();
		List<ClibUserManage> list = new ArrayList<>(5);
		// 找出所有关联到该用户的开锁方式
		if(userManages != null && userManages.length > 0){
			Collections.addAll(list, userManages);
			ascList(list);
			for(ClibUserManage userManage : list){
				// Keeps only valid records whose parent index equals this user's index, that is,
				// the unlock methods attached to this user. HtlLockHelper.getLockType on the
				// create id picks the list, and other types are dropped.
				if(userManage.isDataValid() && userManage.getParentIndex() == mUserManage.getIndex()){
					HtlLockTypeData htlLockTypeData = new HtlLockTypeData();
					htlLockTypeData.iconRid = HtlLockHelper.getIdTypeIcon(userManage.getIdType());
					final int type = HtlLockHelper.getLockType(userManage.getCreateId());
					switch (type){
						case HtlLockHelper.LOCK_TYPE_FINGER:
							htlLockTypeData.title = HtlLockHelper.parseLockTypeID(userManage.getCreateId());
							listFinger.add(htlLockTypeData);
							break;
						case HtlLockHelper.LOCK_TYPE_PWD:
							htlLockTypeData.title = HtlLockHelper.parseLockTypeID(userManage.getCreateId());
							listPwd.add(htlLockTypeData);
							break;
						case HtlLockHelper.LOCK_TYPE_CARD:
							htlLockTypeData.title = HtlLockHelper.parseLockTypeID(userManage.getCreateId());
							listCard.add(htlLockTypeData);
							break;
						default:
							break;
					}
				}
			}

			// The row title is the "add" string when no password is linked and the "edit" string
			// otherwise. gotoAddOrEditPage tells the two apart by comparing this title.
			HtlLockAddEditData pwdAdd = new HtlLockAddEditData();
			pwdAdd.title = ThemeManager.getString(listPwd.isEmpty() ? R.string.bsvw_comm_add : R.string.bsvw_comm_edit);
			pwdAdd.mItemClickListener = new IItemClickListener<BaseHolderData>() {
				@Override
				public void onItemClick(View v, BaseHolderData data) {
					if (!(data instanceof HtlLockAddEditData)) {
						return;
					}
					// The byte passed on is the unlock-method code for the relation page: 2 here
					// for password, 1 for fingerprint, 3 for card.
					gotoAddOrEditPage((HtlLockAddEditData) data, (byte) 2);
				}
			};
			listPwd.add(pwdAdd);
			
			HtlLockAddEditData fingerAdd = new HtlLockAddEditData();
			fingerAdd.title = ThemeManager.getString(listFinger.isEmpty() ? R.string.bsvw_comm_add : R.string.bsvw_comm_edit);
			fingerAdd.mItemClickListener = new IItemClickListener<BaseHolderData>() {
				@Override
				public void onItemClick(View v, BaseHolderData data) {
					if (!(data instanceof HtlLockAddEditData)) {
						return;
					}
					gotoAddOrEditPage((HtlLockAddEditData) data, (byte) 1);
				}
			};
			listFinger.add(fingerAdd);
			
			HtlLockAddEditData cardAdd = new HtlLockAddEditData();
			cardAdd.title = ThemeManager.getString(listCard.isEmpty() ? R.string.bsvw_comm_add : R.string.bsvw_comm_edit );
					cardAdd.mItemClickListener = new IItemClickListener<BaseHolderData>() {
				@Override
				public void onItemClick(View v, BaseHolderData data) {
					if (!(data instanceof HtlLockAddEditData)) {
						return;
					}
					gotoAddOrEditPage((HtlLockAddEditData) data, (byte) 3);
				}
			};
			listCard.add(cardAdd);
			
			// Each adapter gets its whole list at once, and the trailing add/edit row is always
			// last.
			mPwdAdapter.updateAndNotifyData(listPwd);
			mFingerAdapter.updateAndNotifyData(listFinger);
			mCardAdapter.updateAndNotifyData(listCard);
		}
		
	}

	/**
	 * Opens the relation-binding page for one unlock type, but only when the lock is online and
	 * the user has a name. Otherwise it shows a toast or an alert and stays here.
	 */
	private void gotoAddOrEditPage(HtlLockAddEditData data, byte lockType) {
		// 设备是否在线
		if(!mHtlLockSlave.isOnline()) {
			AlertToast.showAlert(
					ThemeManager.getString(R.string.bsvw_comm_device_offline));
			return;
		}

		// 判断用户昵称是否为空
		if(SysUtils.Text.isEmpty(mUserManage.getName())) {
			showAlert(ThemeManager.getString(R.string.hlck_user_edit_no_name));
			return;
		}
		
		short userIndex = mUserManage.getCreateId();
		int status = 0; //绑定状态
		// Status 1 means add and 2 means edit, chosen by string equality on the row title set in
		// filterLockType. Renaming one of those strings in only one place would send every click
		// down the edit path.
		if(ThemeManager.getString(R.string.bsvw_comm_add).equals(data.title)){
			//添加
			status = 1;
		}else{
			//编辑
			status = 2;
		}
		//进入关联绑定
		HtlLockUserRelationFragment.showThisPage(this, mHandle, userIndex, lockType, status);
	}
	
	private void initRecyclerView() {
		mPwdAdapter = SimpleAdapterHelper.recyclerAdapter();
		mRcvPwd.setAdapter(mPwdAdapter);
		mRcvPwd.setLayoutManager(new LinearLayoutManager(getContext()));
		DefaultItemAnimator pwdAnimator = new DefaultItemAnimator();
		// Change animations are off for all three lists. Every refresh replaces whole lists
		// through updateAndNotifyData, so rows would otherwise flash.
		pwdAnimator.setSupportsChangeAnimations(false);
		mRcvPwd.setItemAnimator(pwdAnimator);
		
		mFingerAdapter = SimpleAdapterHelper.recyclerAdapter();
		mRcvFinger.setAdapter(mFingerAdapter);
		mRcvFinger.setLayoutManager(new LinearLayoutManager(getContext()));
		DefaultItemAnimator fingeritemAnimator = new DefaultItemAnimator();
		fingeritemAnimator.setSupportsChangeAnimations(false);
		mRcvFinger.setItemAnimator(fingeritemAnimator);
		
		mCardAdapter = SimpleAdapterHelper.recyclerAdapter();
		mRcvCard.setAdapter(mCardAdapter);
		mRcvCard.setLayoutManager(new LinearLayoutManager(getContext()));
		DefaultItemAnimator cardAnimator = new DefaultItemAnimator();
		cardAnimator.setSupportsChangeAnimations(false);
		mRcvCard.setItemAnimator(cardAnimator);
	}
	
	@Override
    protected void initField() {
    	if(mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hlck_user_details));
        }
		// The id comes from showThisPage's bundle; initDatas cannot find the user until this field
		// is set.
		mUserCreateId = mExtra.getShort(KEY_USER_CREATE_ID);
		
    }

    @Override
	public void onKitEventReceived(int eventID, int handle, int err) {
		UiUtils.Dev.logKitEvent(this, eventID, handle, err);
		// Events 1–3 trigger an offline check and 4 triggers a refresh. Event 1120 closes the page
		// on err 0 and shows a failure toast otherwise.
		switch (eventID) {
			// 删除用户结果
			case 1120: {
				refreshPageUi();
				if (err == 0) {
					refreshPageUi();
					AlertToast.showAlert(getString(R.string.hlck_l12_del_user_success));
					finish();
				} else {
					AlertToast.showAlert(getString(R.string.hlck_l12_del_user_failed));
				}
				break;
			}
			case 1:
			case 2:
			case 3:
				checkDevOffline();
				break;
			case 4:
				refreshPageUi();
				break;
			default: {
				int rid;
				// In the 1103–1114 group, each success id shows its message and falls through to
				// refreshPageUi. Each failure id shows its message and returns without refreshing,
				// so the shown data stays as it was. Ids outside these cases are ignored.
				switch (eventID) {
					case 1103: {
						rid = R.string.hlck_name_change_ok;
						break;
					}
					case 1104: {
						rid = R.string.hlck_name_change_fail;
						showAlert(ThemeManager.getString(rid));
						return;
					}
					case 1105: {
						rid = R.string.hlck_icon_change_ok;
						break;
					}
					case 1106: {
						rid = R.string.hlck_icon_change_fail;
						showAlert(ThemeManager.getString(rid));
						return;
					}
					case 1109: {
						rid = R.string.hlck_tip_bind_success;
						break;
					}
					case 1110: {
						rid = R.string.hlck_tip_bind_fail;
						showAlert(ThemeManager.getString(rid));
						return;
					}
					case 1111: {
						rid = R.string.hlck_tip_unbind_success;
						break;
					}
					case 1112: {
						rid = R.string.hlck_tip_unbind_fail;
						showAlert(ThemeManager.getString(rid));
						return;
					}
					case 1113: {
						rid = R.string.hlck_door_remind_change_ok;
						break;
					}
					case 1114: {
						rid = R.string.hlck_door_remind_change_fail;
						showAlert(ThemeManager.getString(rid));
						return;
					}
					default:
						return;
				}
				showAlert(ThemeManager.getString(rid));
				refreshPageUi();
				break;
			}
		}
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.hlck_fragment_user_detail);
	}

	@Override
	protected boolean initDatas() {
		// Returns true only when the handle resolves to an HtlLockSlave and a user with
		// mUserCreateId is present. mUserManage is reset to null first so a deleted user leaves it
		// null, and refreshPageUi then closes the page.
		boolean result = false;
		BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
		if(baseDev != null && baseDev instanceof HtlLockSlave){
			mHtlLockSlave = (HtlLockSlave) baseDev;
			mUserManage = null;
			ClibUserManage[] userManages = mHtlLockSlave.getUserManages();
			if(userManages != null && userManages.length > 0){
				for(ClibUserManage userManage : userManages){
					if(mUserCreateId == userManage.getCreateId()){
						mUserManage = userManage;
						break;
					}
				}
			}

			// 只有l12锁有编辑和删除功能
			if(mHtlLockSlave instanceof L12LockSlave) {
				// Cleared before adding because this method runs on every refresh, and the menu
				// button would otherwise be added again each time.
				mCtrlBarHelper.clearRightAdded();
				mCtrlBarHelper.addRightButton(R.drawable.bsvw_ic_pop_menu, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断是否在线
						if(mHtlLockSlave.isOnline()) {
							showSelectDialog();
						} else {
							AlertToast.showAlert(
									ThemeManager.getString(R.string.bsvw_comm_device_offline));
						}
					}
				});
			}
			if(mUserManage != null){
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void initView() {
		mChbNotify = (CheckBox) findViewById(R.id.chb_door_notify);
		mCivIcon = (CustomCircleImageView) findViewById(R.id.civ_user_icon);
		mTxtName = (TextView) findViewById(R.id.txt_user_name);
		mRcvPwd = (RecyclerView) findViewById(R.id.rcv_lock_pwd);
		mRcvFinger = (RecyclerView) findViewById(R.id.rcv_lock_finger);
		mRcvCard = (RecyclerView) findViewById(R.id.rcv_lock_card);
		
		// All three views go through baseViewOnClickListerCallBack. The ADMIN tag on each asks the
		// base click handling to check the permission level before acting.
		setOnClickListener(mTxtName, mChbNotify, mCivIcon);

		// 提示用户不是管理员，不用也没必要设置所有都有权限，只设置主要的就行
		mTxtName.setTag(R.id.bsvw_id_intercept_permission, PermissionLevel.ADMIN);
		mChbNotify.setTag(R.id.bsvw_id_intercept_permission, PermissionLevel.ADMIN);
		mCivIcon.setTag(R.id.bsvw_id_intercept_permission, PermissionLevel.ADMIN);

		initRecyclerView();
	}

	@Override
	public void refreshPageUi() {
		super.refreshPageUi();
		// If mNeedRefresh is false, initDatas is skipped and the existing mUserManage is kept. The
		// else branch closes the page only when no user record is held.
		if (mNeedRefresh && initDatas()) {
			mChbNotify.setChecked(mUserManage.isStatReminder());
			mTxtName.setText(SysUtils.Text.isEmpty(mUserManage.getName()) ? ThemeManager.getString(R.string.hlck_unnamed) : mUserManage.getName());
			// 用户头像
			HtlLockIconManager.showUserIcon(mHtlLockSlave.getSn(), mUserManage, mCivIcon);
			filterLockType();
		} else if (mUserManage == null) {
			// the user has been removed from the lock
			finish();
		}
		mNeedRefresh = true;
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
	   super.baseViewOnClickListerCallBack(v);
	   int id = v.getId();
	   if (id == R.id.txt_user_name)
	   {
		   // 弹窗修改用户昵称
		   showModifyNameDialog();
	   }
	   else if (id == R.id.chb_door_notify)
	   {
		   // CheckBox has already toggled when the click arrives, so isChecked is the new wanted
		   // state. The call's return code is only logged; the device reports the outcome later
		   // through a kit event.
		   boolean isChecked = false;
		   if (v instanceof CheckBox) {
			   isChecked = ((CheckBox) v).isChecked();
		   }
		   int ret = mHtlLockSlave.ctrlSetUserRemind((short) mUserManage.getIndex(),
				   isChecked);
		   Log.Tools.i("control user notice : checked : %s,ret = %d.", isChecked, ret);
	   }
	   else if (id == R.id.civ_user_icon)
	   {
		   // 选择修改的图片
		   showModifyIconDialog();
	   }
	}
	
	/**
	 * 选择修改图片
	 */
	private void showModifyIconDialog() {
		StripDialogFragment iconDialog = DialogFactory.buildStripDialog("", new String[] {
				ThemeManager.getString(R.string.hlck_system_icon),
				ThemeManager.getString(R.string.hlck_album_icon) }, null);
		//不显示取消按钮
		iconDialog.setShowCancel(false);
		iconDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
			
			@Override
			public void onItemClick(String text) {
				// The chosen item is matched by comparing its text with the same string resources
				// used to build the dialog.
				if (ThemeManager.getString(R.string.hlck_system_icon).equals(text)) {
					//系统图库
					HtlLockChoseIconFragment.showThisPage(HtlLockUserDetailFragment.this,
							mHandle, mUserManage.getIndex(), REQUEST_CODE_CHOOSE_ICON);
				} else if (ThemeManager.getString(R.string.hlck_album_icon).equals(text)) {
					//本地相册
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					// The gallery result returns under REQUEST_CODE_PHOTO_ZOOM, and
					// onActivityResult then passes the chosen file to the crop page with
					// REQUEST_CODE_CHOOSE_PHOTO.
					i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					SimpleActivity.startActivityForResult(HtlLockUserDetailFragment.this,
							i, null, REQUEST_CODE_PHOTO_ZOOM);
				}
			}
		});
		iconDialog.show(this);
	}
	
	/**
	 * 修改用户昵称
	 */
	private void showModifyNameDialog() {
		// stringNotNull keeps mBeforeName non-null, which afterTextChanged needs because it calls
		// equals on it.
		mBeforeName = mUserManage.getName();
		mBeforeName = SysUtils.Text.stringNotNull(mBeforeName);
		final TextInputDialogFragment dialogFragment = DialogFactory.buildInputTextDialog(mBeforeName, null);
		dialogFragment.setTitle(ThemeManager.getString(R.string.hlck_alter_user_nickname));
		//设置最大长度
		dialogFragment.setTextMaxLength(MAX_INPUT_NAME_LENGTH);
		//输入字符监听
		dialogFragment.setTextWatcher(new DefaultTextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				super.beforeTextChanged(s, start, count, after);
				String curNameString = s.toString();
				// Uses the platform default charset, so multibyte characters count for more than
				// one toward the limit.
				int curNameLength = curNameString.getBytes().length;//按字节数判断长度
				if(curNameLength <= MAX_INPUT_NAME_LENGTH) {
					mBeforeName = s.toString();
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString();
				// New text equal to the stored text means no real change, so no alert is shown.
				if (mBeforeName.equals(name)) {
					return;
				}
				int nameLength = name.getBytes().length;//按字节数判断长度
				// The alert is only a warning: the long text stays in the field, and the OK
				// handler below does not check its byte length.
				if (nameLength > MAX_INPUT_NAME_LENGTH) {
					showAlert(ThemeManager.getString(R.string.hlck_user_name_too_long));
				}
			}
		});
		
		//更改昵称后立即刷新界面，不等待设备发来的事件
		dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String textValue = dialogFragment.getCurrentValue();
				if (!SysUtils.Text.isEmpty(textValue)) {
					//赋值，刷新界面
					mTxtName.setText(textValue);
					ClibSetNameParam param = new ClibSetNameParam();
					param.setIndex((short)mUserManage.getIndex());
					param.setUserName(textValue);
					// The record's index, not its create id, is sent to the lock, matching the
					// reminder call above.
					int ret = mHtlLockSlave.ctrlUserName(param);
					Log.Tools.i("control modify name : " + ret);
				} else {
					showAlert(ThemeManager.getString(R.string.hlck_user_name_empty));
				}
			}
		});
		dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
		dialogFragment.show(this);
	}

	/**
	 * 显示修改和删除用户的选择框
	 */
	private void showSelectDialog() {

		// Users with id type 1 can only be modified. Otherwise a password lock offers modify and
		// delete, and every other lock type offers delete only.
		int type = mUserManage.getIdType();
		int lockType = mUserManage.getLockType();
		String titleStr = mUserManage.getShowName();
		String[] texts;
		int[] iCols;
		if(type == 1) {
			// 该类型用户只显示修改按钮
			texts = new String[]{
					ThemeManager.getString(R.string.bsvw_comm_modify)
			};
			// Colours are matched to texts by position, so both arrays must keep the same length
			// and order.
			iCols = new int[]{
					ThemeManager.getColor(R.color.comm_black_85)
			};
		} else if(lockType == HtlLockHelper.LOCK_TYPE_PWD){
			// 锁类型为密码锁，显示修改和删除按钮
			texts = new String[] {
					ThemeManager.getString(R.string.bsvw_comm_modify),
					ThemeManager.getString(R.string.bsvw_comm_delete)
			};
			iCols = new int[] {
					ThemeManager.getColor(R.color.comm_black_85),
					ThemeManager.getColor(R.color.comm_red)
			};
		} else {
			// 其他类型只显示删除按钮
			texts = new String[] {
					ThemeManager.getString(R.string.bsvw_comm_delete)
			};
			iCols = new int[] {
					ThemeManager.getColor(R.color.comm_red)
			};
		}

		StripDialogFragment fragment = DialogFactory.buildStripDialog(titleStr, texts, iCols);
		fragment.setShowCancel(true);
		fragment.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String text) {
				if (ThemeManager.getString(R.string.bsvw_comm_delete).equals(text)) {
					showDelDialog(mUserManage);
				} else if (ThemeManager.getString(R.string.bsvw_comm_modify).equals(text)) {
					// Reopens the add-user page for this create id with mode 2.
					HtlLockAddUserFragment.showThisPage(HtlLockUserDetailFragment.this,
							getHandle(), mUserCreateId, 2);
				}
			}
		});
		fragment.show(this);
	}

	private void showDelDialog(final ClibUserManage userManage) {
		MsgDialogFragment dialogFragment = DialogFactory
				.buildMsgDialog(getString(R.string.hlck_l12_del_user_tips, userManage.getShowName()),
						0);
		dialogFragment.setNegativeMsg(R.string.common_cancel);
		dialogFragment.setPositiveMsg(R.string.bsvw_comm_delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击删除按钮，删除用户
				mHtlLockSlave.ctrlDeleteUser(HtlLockHelper.getRealCreateId(userManage));
			}
		});
		dialogFragment.show(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the icon picker, resultCode carries the chosen picture id cast to short. A result of
		// 0 is ignored, so an id of 0 cannot be applied here.
		if (requestCode == REQUEST_CODE_CHOOSE_ICON && resultCode != 0)
		{
			// Stops the next refreshPageUi from reloading the user, which would otherwise
			// overwrite the picture id set locally just below.
			mNeedRefresh = false;
			//更新icon到ui
			mUserManage.setPicId((short) resultCode);
			HtlLockIconManager.showUserIcon(mHtlLockSlave.getSn(), mUserManage, mCivIcon);

		} else if (requestCode == REQUEST_CODE_PHOTO_ZOOM) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			String photo_path = SysUtils.Album.getImageFilePath(getContext(), uri);
			// If the URI cannot be turned into a file path, nothing happens and the icon stays as
			// it was.
			if (!SysUtils.Text.isEmpty(photo_path)) {
				HtlLockCutIconFragment.showThisPage(HtlLockUserDetailFragment.this,
						mHandle, mUserCreateId, photo_path, REQUEST_CODE_CHOOSE_PHOTO);
			}
		}
	}
	
	@Override
	public void onCompatPause() {
		super.onCompatPause();
		// Listening stops while paused, so any event sent during that time is never seen by this
		// page.
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}
	
	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// 同时监听从设备和主设备的事件
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1100, 1199);
		ShareData.sKitEventDispatcher.registerEvent(this, mHtlLockSlave.getMasterHandle(), 1100, 1199);
		ShareData.sKitEventDispatcher.registerEvent(this,  mHandle, 0, 99);
		ShareData.sKitEventDispatcher.registerEvent(this,  mHtlLockSlave.getMasterHandle(), 0, 99);
	}
	
}
