package com.galmevo.lnkg;

import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.lnkg.api.LnkgPageGenerator;
import com.galmevo.lnkg.ui.scene.tools.SceneDataManager;

/**
 * The linkage layer's shared objects. LnkgModule sets the api factory and the page generator when
 * it starts.
 */
public class LnkgShareData {
    /** The api factory of the community layer, which gives the current home. */
    public static CmntyApiFactory sLnkgApiFactory;
    /** The manifests and rules the library last reported, parsed. */
    public static LnkgMemCache sLnkgMemCache = new LnkgMemCache();
    /** Builds the linkage tab. */
    public static LnkgPageGenerator sLnkgPageGenerator;
    /** The home's scenes. */
    public static SceneDataManager sSceneManager = SceneDataManager.getManager();
}
