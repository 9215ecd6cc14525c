package com.galmevo.wukit.protocol.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the app's notification channels (Android O and later; on older systems the channel
 * calls do nothing). The default channel, {@link #DEFAULT_CHANNEL_ID}, is made here for the
 * subclass's empty notification.
 */
public abstract class NotifyChannelManager {
    public static final int IMPORTANCE_HIGH = NotificationManager.IMPORTANCE_HIGH;
    public static final int IMPORTANCE_DEFAULT = NotificationManager.IMPORTANCE_DEFAULT;

    protected static final String DEFAULT_CHANNEL_ID = "gwcd.channel_id.default";

    protected Context mContext;
    protected NotificationManager mNotifyManager;
    /** 以名称创建的固定渠道, 不会被clearInvalidChannelId删除 */
    private Set<String> mFixedChannelIds = new HashSet<>();

    protected NotifyChannelManager(@NonNull Context cxt) {
        mContext = cxt;
        mNotifyManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
        createOrUpdateChannelId(DEFAULT_CHANNEL_ID,
                cxt.getApplicationInfo().loadLabel(cxt.getPackageManager()),
                NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * A notification with no message of its own, e.g. for a service running in the foreground.
     */
    @NonNull
    public abstract Notification createEmptyNotify(@Nullable Bundle bundle);

    /**
     * Handles a tap on the empty notification.
     */
    public abstract void clickEmptyNotify(@NonNull Context cxt, @Nullable Bundle bundle);

    /**
     * Creates the channel, or renames it when it exists. The importance of an existing channel
     * stays as the user left it.
     */
    protected void createOrUpdateChannelId(@NonNull String channelId, CharSequence name, int importance) {
        mFixedChannelIds.add(channelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createOrUpdateChannelId(new NotificationChannel(channelId, name, importance));
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    protected void createOrUpdateChannelId(@NonNull NotificationChannel channel) {
        if (mNotifyManager != null) {
            mNotifyManager.createNotificationChannel(channel);
        }
    }

    @Nullable
    protected NotificationChannel getNotifyChannel(@NonNull String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || mNotifyManager == null) {
            return null;
        }
        return mNotifyManager.getNotificationChannel(channelId);
    }

    /**
     * Deletes every channel that is neither one of the fixed channels nor in validIds, e.g. the
     * channels of rings that no longer exist.
     */
    protected void clearInvalidChannelId(@Nullable Collection<String> validIds) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || mNotifyManager == null) {
            return;
        }
        for (NotificationChannel channel : mNotifyManager.getNotificationChannels()) {
            String id = channel.getId();
            if (!mFixedChannelIds.contains(id) && (validIds == null || !validIds.contains(id))) {
                mNotifyManager.deleteNotificationChannel(id);
            }
        }
    }
}
