package com.galmevo.base.api;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Something that can be put on the launcher (home screen) as a shortcut.
 */
public interface LauncherInterface {
    /**
     * Creates the launcher shortcut.
     *
     * @param name the shortcut's name
     */
    void createLauncher(@NonNull String name);

    /**
     * Runs what the shortcut stands for, when it is opened.
     */
    void loadLauncher(Context context);
}
