/*
 * Maps a category id from QswIrtConst to its page class and binds the new page to the device
 * before returning it. The eleven cases are the same ids as QswIrtConst's supported list, so any
 * cid for which isSupportCategory is true gets a page here.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.dev.QswIrtDev;

/**
 * Builds the remote page of a category, bound to the device's handle.
 */
public class PagerViewContainerFactory {

    /**
     * @return the page, or null when the category has none
     */
    public static BasePagerViewContainer buildInstance(QswIrtDev dev, byte categoryId) {
        // Left unassigned so every case must set it; the default case returns before it is read.
        BasePagerViewContainer container;
        switch (categoryId) {
            case QswIrtConst.CID_AC:
                container = new AcPagerViewContainer();
                break;
            case QswIrtConst.CID_TV:
                container = new TvPagerViewContainer();
                break;
            case QswIrtConst.CID_STB:
                container = new StbPagerViewContainer();
                break;
            case QswIrtConst.CID_BOX:
                container = new BoxPagerViewContainer();
                break;
            case QswIrtConst.CID_IPTV:
                container = new IptvPagerViewContainer();
                break;
            case QswIrtConst.CID_DVD:
                container = new DvdPagerViewContainer();
                break;
            case QswIrtConst.CID_FAN:
                container = new FanPagerViewContainer();
                break;
            case QswIrtConst.CID_PROJECTOR:
                container = new PreojectorPagerViewContainer();
                break;
            case QswIrtConst.CID_AIR_CLEAN:
                container = new AirCleanPagerViewContainer();
                break;
            case QswIrtConst.CID_LIGHT:
                container = new LightPagerViewContainer();
                break;
            case QswIrtConst.CID_DIY:
                container = new CustomPagerViewContainer();
                break;
            // An id outside the list, such as 9, gives null and no page is bound, so callers must
            // check for null.
            default:
                return null;
        }
        // Binding is done once after the switch, so every page receives the device the same way.
        container.updateIrtDev(dev);
        return container;
    }
}
