package com.ixnezo.clib;

/**
 * A teapot scene: ids 1 to 7 are built in, ids from 5000 are the user's own.
 */
public class QianpaTeaSenceItem {
    public int scene_id;
    public String name;
    public QianPaTeaSceneparam com_param;
}
