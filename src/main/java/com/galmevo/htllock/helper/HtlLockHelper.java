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
 * Common methods of the HTL lock: create ids, user names, alarm texts and the admin password dialog before the control page.
 * <p>Create id: the high 8 bits are the unlock type ({@link #LOCK_TYPE_FINGER}, {@link #LOCK_TYPE_PWD},
 * {@link #LOCK_TYPE_CARD}), the low 8 bits the number within that type.</p>
 */
public class HtlLockHelper {
    /** Unlock type: fingerprint */
    public static final int LOCK_TYPE_FINGER = 1;
    /** Unlock type: password */
    public static final int LOCK_TYPE_PWD = 2;
    /** Unlock type: card */
    public static final int LOCK_TYPE_CARD = 3;

    /** Lock alarm types that are notified, as the history record types */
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
     * The create id the lock knows this record by; 0 for an invalid record.
     */
    public static short getRealCreateId(ClibUserManage userManage) {
        return (userManage == null || !userManage.isDataValid()) ? 0 : userManage.getCreateId();
    }

    /**
     * Unlock type: 1 fingerprint, 2 password, 3 card, other values unknown.
     */
    public static int getLockType(short createId) {
        return (createId >> 8) & 0xFF;
    }

    /**
     * Unlock type and number, e.g. "Password 3".
     */
    public static String parseLockTypeID(short createId) {
        return getLockTypeName(getLockType(createId)) + " " + (createId & 0xFF);
    }

    /**
     * Name of the unlock type.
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
     * Icon of the user's role: admin or ordinary user.
     */
    @DrawableRes
    public static int getIdTypeIcon(int idType) {
        return idType == 1 ? R.drawable.hlck_user_admin : R.drawable.hlck_user_normal;
    }

    /**
     * Create id of a history record's unlock data (high 8 bits unlock type, low 8 bits number).
     * The lock reports unlock records in the create id format; this only converts the type.
     */
    public static short getHtlLockCreateId(@Nullable HtlLockSlave slave, short data) {
        return data;
    }

    /**
     * Name of a create id: the user's name when the key is bound to a user, the unlock type and number when no record is found.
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
     * Alarm types the lock can notify.
     */
    public static int[] getSupportAlarmType() {
        return SUPPORT_ALARM_TYPES.clone();
    }

    /**
     * Text of an alarm type, null for a type not supported.
     */
    @Nullable
    public static String parseAlarmType(int alarmType) {
        int rid = getAlarmRid(alarmType);
        return rid == 0 ? null : ThemeManager.getString(rid);
    }

    /**
     * Alarm text for notices: "device name: alarm", an unlock alarm names the user; null without an alarm or for a type not supported.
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
     * Asks the admin password (6 digits) before the lock's control page; it opens once the lock takes the login.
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
