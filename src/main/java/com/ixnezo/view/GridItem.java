package com.ixnezo.view;

/**
 * A tile of a {@link CustomGridView}: an image with a name, and the object it stands for.
 */
public class GridItem {
    public int id;
    public String img_name;
    public int img_res;
    public Object obj_res;
}
