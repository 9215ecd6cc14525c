package com.galmevo.htllock.helper;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.impl.HtlLockHisRecdParser;
import com.galmevo.htllock.ui.HtlLockTabFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.PwdInputDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;

/**
 * 汇泰龙门锁的公共方法：创建 id 的解析、用户名称、告警文字和进入控制页前的管理员密码框。
 * <p>创建 id：高 8 位为开锁方式（{@link #LOCK_TYPE_FINGER}、{@link #LOCK_TYPE_PWD}、
 * {@link #LOCK_TYPE_CARD}），低 8 位为该方式下的编号。</p>
 */
public class HtlLockHelper {
    /** 开锁方式：指纹 */
    public static final int LOCK_TYPE_FINGER = 1;
    /** 开锁方式：密码 */
    public static final int LOCK_TYPE_PWD = 2;
    /** 开锁方式：门卡 */
    public static final int LOCK_TYPE_CARD = 3;

    /** 门锁告警中会通知的类型，与历史记录类型一致 */
    private static final int[] SUPPORT_ALARM_TYPES = new int[] {
            HtlLockHisRecdParser.TYPE_FORCE_LOCK,
            HtlLockHisRecdParser.TYPE_LOW_POWER,
            HtlLockHisRecdParser.TYPE_LOCK_ONOFF,
            HtlLockHisRecdParser.TYPE_DOOR_UNLOCK,
            HtlLockHisRecdParser.TYPE_PWD_ERROR,
            HtlLockHisRecdParser.TYPE_HIJACK,
            HtlLockHisRecdParser.TYPE_MECHANICAL,
            HtlLockHisRecdParser.TYPE_FINGER_ERROR,
            HtlLockHisRecdParser.TYPE_CARD_ERROR,
    };

    /**
     * 门锁认识这条记录所用的创建 id；无效记录为 0。
     */
    public static short getRealCreateId(ClibUserManage userManage) {
        return (userManage == null || !userManage.isDataValid()) ? 0 : userManage.getCreateId();
    }

    /**
     * 开锁方式：1 指纹，2 密码，3 门卡，其它值为未知方式。
     */
    public static int getLockType(short createId) {
        return (createId >> 8) & 0xFF;
    }

    /**
     * 开锁方式和编号，例如"密码 3"。
     */
    public static String parseLockTypeID(short createId) {
        return getLockTypeName(getLockType(createId)) + " " + (createId & 0xFF);
    }

    /**
     * 开锁方式的名称。
     */
    public static String getLockTypeName(int lockType) {
        int rid;
        switch (lockType) {
            case LOCK_TYPE_FINGER:
                rid = R.string.hlck_type_finger;
                break;
            case LOCK_TYPE_PWD:
                rid = R.string.hlck_type_pwd;
                break;
            case LOCK_TYPE_CARD:
                rid = R.string.hlck_type_card;
                break;
            default:
                rid = R.string.hlck_type_other;
                break;
        }
        return ThemeManager.getString(rid);
    }

    /**
     * 用户身份对应的图标：管理员或普通用户。
     */
    @DrawableRes
    public static int getIdTypeIcon(int idType) {
        return idType == 1 ? R.drawable.hlck_user_admin : R.drawable.hlck_user_normal;
    }

    /**
     * 历史记录里开锁的数据（高 8 位开锁方式，低 8 位编号）对应的创建 id。
     * 门锁的开锁记录就按创建 id 的格式上报，这里只做类型上的转换。
     */
    public static short getHtlLockCreateId(@Nullable HtlLockSlave slave, short data) {
        return data;
    }

    /**
     * 创建 id 对应的名称：钥匙绑定到某个用户时为该用户的名称，找不到记录时为开锁方式和编号。
     */
    public static String getNameByCreateId(@Nullable ClibUserManage[] userManages, short createId) {
        if (userManages != null) {
            for (ClibUserManage key : userManages) {
                if (!key.isDataValid() || key.getCreateId() != createId) {
                    continue;
                }
                for (ClibUserManage user : userManages) {
                    if (user.isUser() && user.getIndex() == key.getParentIndex()) {
                        return user.getShowName();
                    }
                }
                return key.getShowName();
            }
        }
        return parseLockTypeID(createId);
    }

    /**
     * 门锁支持通知的告警类型。
     */
    public static int[] getSupportAlarmType() {
        return SUPPORT_ALARM_TYPES.clone();
    }

    /**
     * 告警类型的文字，不支持的类型为 null。
     */
    @Nullable
    public static String parseAlarmType(int alarmType) {
        int rid = getAlarmRid(alarmType);
        return rid == 0 ? null : ThemeManager.getString(rid);
    }

    /**
     * 通知用的告警文字："设备名: 告警"，开锁告警带上开锁的用户；无告警或不支持的类型为 null。
     */
    @Nullable
    public static String parseAlarmMsg(@NonNull HtlLockSlave slave, @Nullable ClibMcbCommAlarmInfo alarmInfo) {
        if (alarmInfo == null) {
            return null;
        }
        String desc;
        if (alarmInfo.mType == HtlLockHisRecdParser.TYPE_LOCK_ONOFF) {
            short createId = getHtlLockCreateId(slave, (short) alarmInfo.mValue);
            desc = getNameByCreateId(slave.getUserManages(), createId)
                    + ThemeManager.getString(R.string.hlck_l12_unlock);
        } else {
            desc = parseAlarmType(alarmInfo.mType);
        }
        if (desc == null) {
            return null;
        }
        return ThemeManager.getString(R.string.hlck_alarm_msg_format,
                UiUtils.Dev.getDevShowName(slave), desc);
    }

    private static int getAlarmRid(int alarmType) {
        switch (alarmType) {
            case HtlLockHisRecdParser.TYPE_FORCE_LOCK:
                return R.string.hlck_pry_alarm;
            case HtlLockHisRecdParser.TYPE_LOW_POWER:
                return R.string.hlck_low_electric_alarm;
            case HtlLockHisRecdParser.TYPE_LOCK_ONOFF:
                return R.string.hlck_l12_unlock;
            case HtlLockHisRecdParser.TYPE_DOOR_UNLOCK:
                return R.string.hlck_not_lock_alarm;
            case HtlLockHisRecdParser.TYPE_PWD_ERROR:
                return R.string.hlck_error_pwd_alarm;
            case HtlLockHisRecdParser.TYPE_HIJACK:
                return R.string.hlck_rob_alarm;
            case HtlLockHisRecdParser.TYPE_MECHANICAL:
                return R.string.hlck_mechanical_lock_alarm;
            case HtlLockHisRecdParser.TYPE_FINGER_ERROR:
                return R.string.hlck_error_finger_alarm;
            case HtlLockHisRecdParser.TYPE_CARD_ERROR:
                return R.string.hlck_error_card_alarm;
            default:
                return 0;
        }
    }

    /**
     * 进入门锁控制页前输入管理员密码（6 位数字）；门锁接受登录命令后打开控制页。
     */
    public static void showInputPwdDialog(@NonNull final BaseFragment fragment, @NonNull final HtlLockSlave slave) {
        final PwdInputDialogFragment dialog = DialogFactory.buildInputPwdDialog(
                ThemeManager.getString(R.string.hlck_input_admin_pwd));
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dialog.isInputFinished()) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.hlck_l12_numb_pwd_no_length));
                    return;
                }
                String pwd = dialog.getCurrentValue();
                if (slave.ctrlLoginAdmin(pwd) == 0) {
                    HtlLockTabFragment.showThisPage(fragment.getContext(), slave.getHandle(), false);
                } else {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
        dialog.show(fragment);
    }

    private HtlLockHelper() {
    }
}
