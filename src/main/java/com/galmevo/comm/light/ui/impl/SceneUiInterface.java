/*
 * Lets each light type build its own scene list for the scene page from its scene interface.
 */
package com.galmevo.comm.light.ui.impl;

import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.ui.data.SceneData;

import java.util.List;

/**
 * 情景模式界面数据: 每种灯给出自己的情景列表
 */
public interface SceneUiInterface {
    List<SceneData> getSceneListData(LightSceneInterface sceneImpl);
}
