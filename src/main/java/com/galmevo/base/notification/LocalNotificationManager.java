/*
 * Posts local notifications for device messages and groups them by serial number, so repeated
 * messages from one device replace a single notification that shows a running count. pushNotify
 * first runs the registered decorators on the message. It then finds or creates the group for the
 * message's serial number, increments the group's count, builds the custom layout and posts it on
 * a channel chosen from the device's ring setting. Tapping a posted notification sends a broadcast
 * that carries the serialized message, which is handled through the receiver added by register().
 * The singleton lasts until unregister() drops it.
 */
package com.galmevo.base.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.entity.RingItem;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.protocol.notify.NotifyChannelManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 客户端通知栏消息管理类
 */
public final class LocalNotificationManager extends NotifyChannelManager {
    /** 通知消息修饰 */
    public interface DecorateMessage {
        /**
         * 修饰通知消息
         *
         * @param msg 原始消息
         */
        void onDecorate(NotificationMessage msg);
    }

    /**
     * One serial number's notification state: an id drawn once when the group is created, and the
     * number of messages pushed since the last clear. Groups are equal when their mSn values
     * match.
     */
    private static class NotificationGroup {
        long mSn;
        int mNotifyId;
        int mCount;

        NotificationGroup(long sn) {
            this.mSn = sn;
            // Each new group draws the next id, so distinct serial numbers post separate
            // notifications, and every message for one serial number reuses this id.
            this.mNotifyId = generateNotificationId();
        }

        void nextCount() {
            mCount++;
        }

        /**
         * Resets only the count; the group and its id stay in the list, so the next push shows 1
         * again under the same id.
         */
        void clear() {
            mCount = 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NotificationGroup) {
                return ((NotificationGroup) obj).mSn == this.mSn;
            }
            return false;
        }
    }

    /**
     * Volatile so the double-checked lock in getInstance never exposes a partly built instance.
     */
    private static volatile LocalNotificationManager sInstance;
    private static final int DEF_DEC_SIZE = 3;
    private List<NotificationGroup> mNotifyList = new LinkedList<>();
    private List<DecorateMessage> mDecorationList;
    private NotificationBroadcastReceiver mReceiver;
    private String mPackageName;
    /**
     * Last id handed out; shared by all groups and kept when the singleton is dropped, so a
     * rebuilt manager keeps counting from here.
     */
    private static int sNotificationId;

    private LocalNotificationManager(Context cxt) {
        super(cxt);
        mReceiver = new NotificationBroadcastReceiver();
        mPackageName = mContext.getPackageName();
        mDecorationList = new ArrayList<>(DEF_DEC_SIZE);

        createOrUpdateChannelId("gwcd.channel_id.alarm",
                mContext.getString(R.string.bsvw_comm_dev_alarm),
                IMPORTANCE_HIGH);
        createOrUpdateChannelId("gwcd.channel_id.scene",
                mContext.getString(R.string.bsvw_comm_scene),
                IMPORTANCE_DEFAULT);
        clearInvalidChannelId(CommRingHelper.getInstance().getAllRingUri());
    }

    public static LocalNotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (LocalNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new LocalNotificationManager(ShareData.sAppContext);
                }
            }
        }
        return sInstance;
    }

    @Override
    @NonNull
    public Notification createEmptyNotify(@Nullable Bundle bundle) {
        Notification ret;
        // On Android O and later a notification needs a channel, so this builds one on the default
        // channel whose tap broadcasts the bundle; older versions get a bare Notification. Request
        // code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the previous
        // pending intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent("gwcd.channel_id.default");
            if (bundle != null) { intent.putExtras(bundle); }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(mContext, "gwcd.channel_id.default");
            builder.setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.bsvw_notification_com_ic);
            builder.setContentTitle(ThemeManager.getString(R.string.bsvw_comm_notify_desc,
                    ThemeManager.getString(R.string.app_name)));
            ret = builder.build();
        } else {
            ret = new Notification();
        }
        return ret;
    }

    @Override
    public void clickEmptyNotify(@NonNull Context cxt, @Nullable Bundle bundle) {
        // Brings the app's existing top page forward; only if that fails does it open the start
        // page, passing the bundle along.
        if (!ActivityManager.getInstance().startTopSelfPage(cxt)) {
            Log.Activity.i("start top activity failed, prepare to start app.");
            UiShareData.sCmpgManager.gotoStartPage(cxt, bundle);
        }
    }

    private static int generateNotificationId() {
        // Pre-increments, so the first id is 1; on overflow the counter restarts at 0, e.g.
        // Integer.MAX_VALUE + 1 wraps negative and yields 0.
        return ++sNotificationId < 0 ? (sNotificationId = 0) : sNotificationId;
    }

    @NonNull
    private NotificationGroup getGroupBySn(long sn) {
        // Linear search that creates a group on a miss, so the list gains one entry per distinct
        // serial number and never shrinks, even through clearNotificationBySn.
        for (NotificationGroup group : mNotifyList) {
            if (group.mSn == sn) {
                return group;
            }
        }

        NotificationGroup group = new NotificationGroup(sn);
        mNotifyList.add(group);
        return group;
    }

    private Uri getRingUri(long sn) {
        Uri uri = null;
        // A serial number of 0 skips the ring lookup and returns null, which selects the default
        // sound below.
        if (sn != 0L) {
            RingItem ring = CommRingHelper.getInstance().getRingItemBySn(sn);
            if (ring != null && ring.uri != null) {
                uri = Uri.parse(ring.uri);
            }
        }
        return uri;
    }

    private void showCustomNotification(int notifyId, RemoteViews remoteViews,
                                        Bundle bundleExtras, String title, int iconId, String msg, long sn) {
        Uri uri = getRingUri(sn);
        NotificationCompat.Builder builder = compatBuilder(sn);
        builder.setContent(remoteViews);
        builder.setSmallIcon(iconId);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        Intent intent = new Intent(NotificationBroadcastReceiver.ACTION_LOCAL_NOTIFY);
        intent.putExtras(bundleExtras);
        // The request code is the group's id, so each group keeps its own pending intent, and
        // FLAG_UPDATE_CURRENT swaps in the newest extras; a tap therefore delivers the latest
        // message of that group.
        builder.setContentIntent(PendingIntent.getBroadcast(mContext,
                notifyId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);

        // setDefaults replaces the earlier value: with no ring URI the defaults become
        // DEFAULT_ALL; with a ring they stay vibrate-only and the ring's sound is set.
        if (uri == null) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder.setSound(uri, -1);
        }

        // Posting under the group id replaces the group's previous notification instead of adding
        // another.
        mNotifyManager.notify(notifyId, builder.build());
    }

    public void pushNotify(@NonNull NotificationMessage msg) {
        // Decorators run before the message is serialized into the extras, so their edits reach
        // both the shown text and the tap broadcast.
        if (mDecorationList.size() > 0) {
            for (DecorateMessage decoration : mDecorationList) {
                decoration.onDecorate(msg);
            }
        }
        Bundle extras = new Bundle();
        extras.putSerializable("data.local.message", msg);
        NotificationGroup group = getGroupBySn(msg.mSn);
        // Incremented before the view is built, so the first message of a group shows 1.
        group.nextCount();

        RemoteViews view = buildCustomView(group.mCount, msg.mIconRes, msg.mTitle, msg.mMsg);
        showCustomNotification(group.mNotifyId, view, extras, msg.mTitle, msg.mIconRes, msg.mMsg, msg.mSn);
    }

    private NotificationCompat.Builder compatBuilder(long sn) {
        NotificationCompat.Builder builder = null;
        // With no ring, or an empty ring URI, the alarm channel is used; otherwise the channel id
        // is the ring URI itself. That channel is built with the ring's sound, lights and the
        // user's vibration setting only when it does not exist yet, and is reused as is
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RingItem ringItem = CommRingHelper.getInstance().getRingItemBySn(sn);
            if (ringItem == null || SysUtils.Text.isEmpty(ringItem.uri)) {
                builder = new NotificationCompat.Builder(mContext, "gwcd.channel_id.alarm");
            } else {
                if (getNotifyChannel(ringItem.uri) == null) {
                    NotificationChannel channel = new NotificationChannel(ringItem.uri,
                            ringItem.name, IMPORTANCE_HIGH);
                    channel.setSound(Uri.parse(ringItem.uri), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    channel.enableLights(true);
                    channel.setVibrationPattern(new long[]{20L, 20L, 50, 50L});
                    channel.enableVibration(ShareData.sUserConfigHelper.getVibrateEnable());
                    createOrUpdateChannelId(channel);
                }
                builder = new NotificationCompat.Builder(mContext, ringItem.uri);
            }
        } else {
            builder = new NotificationCompat.Builder(mContext);
        }
        return builder;
    }

    private RemoteViews buildCustomView(int count, int iconId, String title, String msg) {
        RemoteViews remoteViews = new RemoteViews(mPackageName, R.layout.bsvw_notification_layout_item);
        String dateString = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        // Counts up to 99 show as is; 100 or more show "99".
        if (count < 100) {
            remoteViews.setTextViewText(R.id.bsvw_text_list_defualt_num, String.valueOf(count));
        } else {
            remoteViews.setTextViewText(R.id.bsvw_text_list_defualt_num, "99");
        }
        Bitmap bmp = null;
        // The app launcher icon is preferred; the message's icon is used only when no launcher
        // bitmap can be made.
        Drawable drawable = BsLogicUtils.Apk.getAppLauncherIcon();
        if (drawable != null) {
            bmp = SysUtils.BitmapTrs.drawableToBitmap(drawable);
        }
        if (bmp != null) {
            remoteViews.setImageViewBitmap(R.id.bsvw_img_list_defualt, bmp);
        } else {
            remoteViews.setImageViewResource(R.id.bsvw_img_list_defualt, iconId);
        }
        remoteViews.setTextViewText(R.id.bsvw_txt_list_defualt_desp1, title);
        remoteViews.setTextViewText(R.id.bsvw_txt_list_defualt_desp2, msg);
        remoteViews.setTextViewText(R.id.bsvw_txt_list_defualt_state, dateString);
        return remoteViews;
    }

    public void addMessageDecoration(DecorateMessage decorateMessage) {
        // Null and repeated decorators are ignored; decorators run in the order they were added.
        if (decorateMessage != null && !mDecorationList.contains(decorateMessage)) {
            mDecorationList.add(decorateMessage);
        }
    }

    public void removeMessageDecoration(DecorateMessage decorateMessage) {
        mDecorationList.remove(decorateMessage);
    }

    /**
     * Resets the counter but leaves the posted notification in place; the next push for this
     * serial number shows 1.
     */
    public void clearNotificationBySn(long sn) {
        NotificationGroup group = getGroupBySn(sn);
        group.clear();
    }

    /** 注册广播接收器 */
    public void register() {
        // Taps on posted notifications reach the receiver only after this has been called.
        mContext.registerReceiver(mReceiver,
                new IntentFilter(NotificationBroadcastReceiver.ACTION_LOCAL_NOTIFY));
    }

    /** 反注册广播接收器 */
    public void unregister() {
        // The null check makes a second call do nothing. Clearing sInstance means the next
        // getInstance builds a new manager with an empty group list and sets up the channels
        // again.
        if (mReceiver != null) {
            ShareData.sAppContext.unregisterReceiver(mReceiver);
            mReceiver = null;
            sInstance = null;
        }
    }
}
