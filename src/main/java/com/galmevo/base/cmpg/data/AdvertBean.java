package com.galmevo.base.cmpg.data;

/**
 * One page of the start advert, as the advert server lists it.
 */
public class AdvertBean {
    /** The page the image shows on */
    public int mPageIndex;
    /** 1: the advert page shows its tip */
    public int mIsAddInfo;
    /** The animation of the image */
    public int mAnimation;
    /** The link the page opens when tapped */
    public String mPageUrl;
    /** The file name the image is saved under */
    public String mImgPath;
    /** The download url of the image */
    public String mAdLinkUrl;
    /** The saved image's full path, once it is downloaded */
    public String mLocalPath;
}
