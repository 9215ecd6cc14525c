/*
 * Fans screen-on, screen-off and user-present broadcasts out to registered
 * ScreenHelper.ScreenListener objects, calling the matching callback on each one in registration
 * order; listeners are added without duplicates and removed one at a time.
 */
package com.galmevo.wukit.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.galmevo.wukit.tools.Log;

import java.util.LinkedList;
import java.util.List;

public class ScreenReceiver extends BaseBroadcastReceiver {
	/**
	 * LinkedList keeps insertion order, and the contains check in addScreenListener keeps entries
	 * unique by equals.
	 */
	private List<ScreenHelper.ScreenListener> mScreenListeners;

	public ScreenReceiver() {
		mScreenListeners = new LinkedList<>();
	}

	@NonNull
	@Override
	protected String[] takeActions() {
		return new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT};
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action;
		action = intent.getAction();
		Log.Tools.i("Receive Action : %s, listener : %s.", action, mScreenListeners);
		// Null entries are skipped, and listeners should not add or remove listeners from inside a
		// callback, since the list is iterated directly here.
		for (ScreenHelper.ScreenListener listener : mScreenListeners) {
			if (listener != null) {
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					listener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					listener.onScreenOff();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					listener.onUserPresent();
				}
			}
		}
	}

	/**
	 * Adding a listener that is already present is ignored, so each listener is called once per
	 * broadcast.
	 */
	public void addScreenListener(@NonNull ScreenHelper.ScreenListener screenListener) {
		if (!mScreenListeners.contains(screenListener)) {
			mScreenListeners.add(screenListener);
		}
	}

	public void removeScreenListener(@NonNull ScreenHelper.ScreenListener screenListener) {
		mScreenListeners.remove(screenListener);
	}
}
