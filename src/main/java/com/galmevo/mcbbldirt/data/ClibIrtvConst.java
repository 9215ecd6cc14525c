/*
 * Enumerates the keys of four remote categories, where each constant's ordinal is the key id.
 * Inserting, removing or reordering constants therefore changes the ids sent to the device and the
 * indexes of key images and names. The same key can have different ids in different categories
 * because the lists differ.
 */
package com.galmevo.mcbbldirt.data;

/**
 * Key ids of the remote categories. A key's id is its ordinal, which the device takes as the key
 * code and which indexes the category's key images and names (BldHelper); ordinal 0 is no key.
 */
public class ClibIrtvConst {

    /** TV (category 2) */
    public enum TvKey {
        /**
         * Ordinal 0 means no key; POWER is 1 and NUM_n is 15 + n, so NUM_9 is 24.
         */
        IV_KEY_NONE,
        IV_KEY_POWER,
        IV_KEY_MUTE,
        IV_KEY_UP,
        IV_KEY_DOWN,
        IV_KEY_LEFT,
        IV_KEY_RIGHT,
        IV_KEY_OK,
        IV_KEY_VOL_UP,
        IV_KEY_VOL_DOWN,
        IV_KEY_BACK,
        IV_KEY_INPUT,
        IV_KEY_MENU,
        IV_KEY_HOME,
        /**
         * Holds ordinal 14 so the number keys start at 15, as in the set-top box and IPTV lists.
         */
        IV_KEY_RESERVED,
        IV_KEY_NUM_0,
        IV_KEY_NUM_1,
        IV_KEY_NUM_2,
        IV_KEY_NUM_3,
        IV_KEY_NUM_4,
        IV_KEY_NUM_5,
        IV_KEY_NUM_6,
        IV_KEY_NUM_7,
        IV_KEY_NUM_8,
        IV_KEY_NUM_9,
    }

    /** Set-top box (category 3) */
    public enum StbKey {
        STB_KEY_NONE,
        STB_KEY_POWER,
        STB_KEY_MUTE,
        STB_KEY_UP,
        STB_KEY_DOWN,
        STB_KEY_LEFT,
        STB_KEY_RIGHT,
        STB_KEY_OK,
        STB_KEY_VOL_UP,
        STB_KEY_VOL_DOWN,
        STB_KEY_BACK,
        STB_KEY_INPUT,
        STB_KEY_MENU,
        /**
         * The page keys take ordinals 13 and 14, where the TV list has HOME and RESERVED.
         */
        STB_KEY_DOWN_PAGE,
        STB_KEY_UP_PAGE,
        STB_KEY_NUM_0,
        STB_KEY_NUM_1,
        STB_KEY_NUM_2,
        STB_KEY_NUM_3,
        STB_KEY_NUM_4,
        STB_KEY_NUM_5,
        STB_KEY_NUM_6,
        STB_KEY_NUM_7,
        STB_KEY_NUM_8,
        STB_KEY_NUM_9,
    }

    /** IPTV (category 5) */
    public enum IptvKey {
        IPTV_KEY_NONE,
        IPTV_KEY_POWER,
        IPTV_KEY_MUTE,
        IPTV_KEY_UP,
        IPTV_KEY_DOWN,
        IPTV_KEY_LEFT,
        IPTV_KEY_RIGHT,
        IPTV_KEY_OK,
        IPTV_KEY_VOL_UP,
        IPTV_KEY_VOL_DOWN,
        IPTV_KEY_BACK,
        IPTV_KEY_INPUT,
        IPTV_KEY_MENU,
        IPTV_KEY_DOWN_PAGE,
        IPTV_KEY_UP_PAGE,
        IPTV_KEY_NUM_0,
        IPTV_KEY_NUM_1,
        IPTV_KEY_NUM_2,
        IPTV_KEY_NUM_3,
        IPTV_KEY_NUM_4,
        IPTV_KEY_NUM_5,
        IPTV_KEY_NUM_6,
        IPTV_KEY_NUM_7,
        IPTV_KEY_NUM_8,
        IPTV_KEY_NUM_9,
    }

    /** Box (category 4) */
    public enum BoxKey {
        /**
         * This list has no MUTE and no INPUT, so ids shift: UP is 2 instead of 3, and NUM_n is 12
         * + n, so NUM_9 is 21.
         */
        BOX_KEY_NONE,
        BOX_KEY_POWER,
        BOX_KEY_UP,
        BOX_KEY_DOWN,
        BOX_KEY_LEFT,
        BOX_KEY_RIGHT,
        BOX_KEY_OK,
        BOX_KEY_VOL_UP,
        BOX_KEY_VOL_DOWN,
        BOX_KEY_BACK,
        BOX_KEY_MENU,
        BOX_KEY_HOME,
        BOX_KEY_NUM_0,
        BOX_KEY_NUM_1,
        BOX_KEY_NUM_2,
        BOX_KEY_NUM_3,
        BOX_KEY_NUM_4,
        BOX_KEY_NUM_5,
        BOX_KEY_NUM_6,
        BOX_KEY_NUM_7,
        BOX_KEY_NUM_8,
        BOX_KEY_NUM_9,
    }
}
