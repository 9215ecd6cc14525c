package com.galmevo.lnkg.data;

/**
 * One action of a scene kept on a device, as handed to the native library
 * ({@link LnkgInfo#jniEditDevScene}).
 */
public class ClibDeviceSceneRule {
}
