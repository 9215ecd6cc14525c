/*
 * Keeps a message token and its timestamp in a dedicated config store, reached through one lazily
 * created shared instance. setTokenResp writes both values from a server response, and the getters
 * read them back, falling back to 0 and "" when nothing is stored.
 */
package com.galmevo.aprivate.impl;

import com.galmevo.aprivate.net.TokenResp;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;

/**
 *
 * {@link MsgTokenManager} 消息标志管理
 *
 */
class MsgTokenManager extends AbsConfigHelper {

	private static final String CONFIG_FILE_NAME = "priv.token";

	private static volatile MsgTokenManager sManager;

	private static final String KEY_TIMESTAMP = "key.timestamp";
	private static final String KEY_TOKEN = "key.token";

	/**
	 * Double-checked locking: the volatile field stops another thread from seeing a half-built
	 * instance.
	 */
	static MsgTokenManager getManager() {
		if (sManager == null) {
			synchronized (MsgTokenManager.class) {
				if (sManager == null) {
					sManager = new MsgTokenManager();
				}
			}
		}
		return sManager;
	}

	private MsgTokenManager() {
		super(CONFIG_FILE_NAME);
	}

	int getTimestamp() {
		return mSharedPrfHelper.take(KEY_TIMESTAMP, 0);
	}

	String getToken() {
		return mSharedPrfHelper.take(KEY_TOKEN, "");
	}

	void setTokenResp(TokenResp resp) {
		mSharedPrfHelper.save(KEY_TOKEN, resp.token);
		mSharedPrfHelper.save(KEY_TIMESTAMP, resp.timestamp);
	}
}
