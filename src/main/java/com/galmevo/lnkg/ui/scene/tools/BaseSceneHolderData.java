package com.galmevo.lnkg.ui.scene.tools;

import com.galmevo.view.recyview.BaseHolderData;

/**
 * Base of the scene tiles: one slot of the home's scene list.
 */
public abstract class BaseSceneHolderData extends BaseHolderData {
    /** The scene's name */
    public String mTitle;
    /** The slot of the scene in the home's scene list; gives the default name of an empty slot */
    public int mRawIndex;
    /** A scene rule is bound to the slot */
    public boolean isBound;
    /** The tile that adds a scene */
    public boolean isAdd;
    /** The scene run last in this home */
    public boolean isLastExec;
}
