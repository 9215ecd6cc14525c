package com.galmevo.wukit.protocol.lnkg;

/**
 * A device that can be put into a linkage scene with its current state.
 */
public interface SceneDev {
    boolean isSupportScene();

    /**
     * The device's current state as a scene executing device; null when it cannot be built.
     */
    SceneDevJson getSceneData();
}
