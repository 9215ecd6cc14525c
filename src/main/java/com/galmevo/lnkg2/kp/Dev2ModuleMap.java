/*
 * Maps a device type to module names, parsed from a JSON asset by DevTipsManager.
 */
package com.galmevo.lnkg2.kp;

import java.io.Serializable;
import java.util.ArrayList;

public class Dev2ModuleMap implements Serializable {
    public String type;
    public ArrayList<String> module_names;
}
