package com.galmevo.teapot.qianpa;

/**
 * A scene tile of the teapot's page (a {@link com.ixnezo.view.GridItem}): its id is the scene
 * id and obj_res the scene's parameters.
 */
public class GridItem extends com.ixnezo.view.GridItem {
}
