package com.galmevo.base.helper.upload;

import com.galmevo.wukit.tools.https.CallBack;

/**
 * Result of an upload, on the main thread: onStart, then onSuccess with the server's reply or
 * onError, then onFinish.
 */
public abstract class UploadCallBack extends CallBack<String> {
}
