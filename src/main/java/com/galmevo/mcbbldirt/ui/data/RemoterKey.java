package com.galmevo.mcbbldirt.ui.data;

/**
 * A key of a remote as the pages show it (BldHelper.getRemoterKey): its category and id, image and
 * name, and the remote it belongs to.
 */
public class RemoterKey {
    /** Remote category: 2 TV, 3 set-top box, 4 box, 5 IPTV, -1 custom */
    public byte category_id;
    public byte key_id;
    /** Key image, 0 when the category has none for the key */
    public int ImgRid;
    /** Key name, null when the category has none for the key */
    public String name;
    /** Name and id of the remote */
    public String remoter_name;
    public byte remoter_id;
}
