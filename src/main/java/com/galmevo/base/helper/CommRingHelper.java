package com.galmevo.base.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.galmevo.base.entity.RingItem;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The alarm rings of the devices and the phone's volumes: keeps the ring each device (by serial)
 * alarms with, lists and previews the phone's rings, and opens the system ring picker.
 */
public final class CommRingHelper {
    private static final String RING_CONFIG_FILE = "comm_ring.wukit";
    private static final String KEY_NAME_PREFIX = "ring_name_";
    private static final String KEY_URI_PREFIX = "ring_uri_";
    private static final int REQUEST_PICK_RING = 0x5201;

    private static volatile CommRingHelper sInstance;

    private final ISharedPrf mRingPrf;
    private MediaPlayer mMediaPlayer;

    private CommRingHelper() {
        mRingPrf = StoreManager.getInstance().getCustomSharedPrfInterface(RING_CONFIG_FILE);
    }

    public static CommRingHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommRingHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommRingHelper();
                }
            }
        }
        return sInstance;
    }

    private static AudioManager getAudioManager() {
        return (AudioManager) ShareData.sAppContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Current volume of an audio stream ({@link AudioManager} STREAM_*). */
    public int getVolume(int streamType) {
        return getAudioManager().getStreamVolume(streamType);
    }

    public int getMaxVolume(int streamType) {
        return getAudioManager().getStreamMaxVolume(streamType);
    }

    /** Sets a stream's volume, held within 0..its maximum. */
    public void setVolume(int streamType, int volume) {
        int value = Math.max(0, Math.min(volume, getMaxVolume(streamType)));
        getAudioManager().setStreamVolume(streamType, value, 0);
    }

    public void addVolume(int streamType, int step) {
        setVolume(streamType, getVolume(streamType) + step);
    }

    public void subVolume(int streamType, int step) {
        setVolume(streamType, getVolume(streamType) - step);
    }

    /** The ring chosen for a device, null while it alarms with the system default. */
    @Nullable
    public RingItem getRingItemBySn(long sn) {
        String uri = mRingPrf.take(KEY_URI_PREFIX + sn, "");
        if (uri.isEmpty()) {
            return null;
        }
        return new RingItem(mRingPrf.take(KEY_NAME_PREFIX + sn, ""), uri);
    }

    /** Keeps the ring of a device; null or an empty uri goes back to the system default. */
    private void setRingItem(long sn, @Nullable RingItem ring) {
        if (ring == null || ring.uri == null || ring.uri.isEmpty()) {
            mRingPrf.remove(KEY_NAME_PREFIX + sn);
            mRingPrf.remove(KEY_URI_PREFIX + sn);
        } else {
            mRingPrf.save(KEY_NAME_PREFIX + sn, ring.name);
            mRingPrf.save(KEY_URI_PREFIX + sn, ring.uri);
        }
    }

    /** The uris of all rings that devices use. */
    public List<String> getAllRingUri() {
        List<String> uris = new ArrayList<>();
        for (String key : mRingPrf.takeAllKeys()) {
            if (key.startsWith(KEY_URI_PREFIX)) {
                String uri = mRingPrf.take(key, "");
                if (!uri.isEmpty() && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        return uris;
    }

    /** The rings on the phone. */
    public List<RingItem> getSystemRings() {
        List<RingItem> rings = new ArrayList<>();
        RingtoneManager manager = new RingtoneManager(ShareData.sAppContext);
        manager.setType(RingtoneManager.TYPE_ALL);
        Cursor cursor = manager.getCursor();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                rings.add(new RingItem(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                        manager.getRingtoneUri(cursor.getPosition()).toString()));
            }
        }
        return rings;
    }

    /** Previews the system default notification sound. */
    public void playDefaultRings(@Nullable MediaPlayer.OnCompletionListener listener) {
        playRing(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), listener);
    }

    /** Previews a ring by its uri. */
    public void playNormalRings(@NonNull String uri, @Nullable MediaPlayer.OnCompletionListener listener) {
        playRing(Uri.parse(uri), listener);
    }

    /** Stops a preview and frees its player. */
    public synchronized void releaseMediaPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private synchronized void playRing(Uri uri, MediaPlayer.OnCompletionListener listener) {
        releaseMediaPlay();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA).build());
        mMediaPlayer.setOnCompletionListener(listener);
        try {
            mMediaPlayer.setDataSource(ShareData.sAppContext, uri);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.Tools.w("play ring %s failed: %s", uri, e);
            releaseMediaPlay();
        }
    }

    /**
     * Opens the system ring picker for a device; the ring picked is kept for it and the page
     * gets the result in onActivityResult.
     *
     * @param mode 1 the default (notification) rings, with "default" to choose; 2 all the phone's rings
     */
    public void gotoRingChosePage(@NonNull BaseFragment fragment, int mode, long sn) {
        if (!fragment.isAdded() || fragment.getChildFragmentManager().isStateSaved()) {
            return;
        }
        RingPickFragment picker = new RingPickFragment();
        Bundle args = new Bundle();
        args.putInt(RingPickFragment.KEY_MODE, mode);
        args.putLong(RingPickFragment.KEY_SN, sn);
        picker.setArguments(args);
        fragment.getChildFragmentManager().beginTransaction().add(picker, null).commitNow();
        picker.pick();
    }

    /**
     * Headless child of the page: starts the system picker, keeps the ring picked and hands the
     * result on to the page.
     */
    public static class RingPickFragment extends Fragment {
        static final String KEY_MODE = "crh.k.mode";
        static final String KEY_SN = "crh.k.sn";

        void pick() {
            int mode = getArguments().getInt(KEY_MODE);
            long sn = getArguments().getLong(KEY_SN);
            RingItem ring = getInstance().getRingItemBySn(sn);
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    mode == 1 ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_ALL);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, mode == 1);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    ring != null ? Uri.parse(ring.uri) : null);
            startActivityForResult(intent, REQUEST_PICK_RING);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK && data != null) {
                long sn = getArguments().getLong(KEY_SN);
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri == null || RingtoneManager.isDefault(uri)) {
                    getInstance().setRingItem(sn, null);
                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(getContext(), uri);
                    String name = ringtone != null ? ringtone.getTitle(getContext()) : uri.getLastPathSegment();
                    getInstance().setRingItem(sn, new RingItem(name, uri.toString()));
                }
            }
            Fragment page = getParentFragment();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (page != null) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
