package com.galmevo.decouple.lnkg.data;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;

import java.util.List;

/**
 * Camera angle of a linkage item, handed to the camera package to open its angle page.
 */
public class CameraAngle extends LnkgUiDataBase {
    /** 联动配置项名称 */
    public String configName;
    /** 联动配置项下标 */
    public int configIndex;
    public String title;
    /** 水平角度 */
    public int angleH;
    /** 垂直角度 */
    public int angleV;
    /** 水平角度范围 [min, max] */
    public List<Integer> horizonRanges;
    /** 垂直角度范围 [min, max] */
    public List<Integer> verticalRanges;
    public int requestCode;
}
