/*
 * Describes a tea-kettle device type for the device list and its control screens. The instance
 * methods build the list entry's status: getDevDescTextAndColor combines the text from
 * getDevDescText with the color from getDevDescColor, unless the base class already supplies a
 * styled string. The navigation methods start the kettle's tab activity or its module-info page.
 * The static helpers find a device's QianpaTeaInfo from a handle and turn scene and error ids into
 * grid items, names, details, images and messages. These helpers rely on resource arrays whose
 * order matches scene ids 1 to 7 and error codes 1 to 5.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.QianPaTeaSceneparam;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.teapot.qianpa.GridItem;
import com.galmevo.teapot.qianpa.TeapotTabActivity;

import java.util.ArrayList;

public class TeapotQpDev extends WuDev {
    /**
     * Built-in scene images in scene-id order: index i is scene id i+1. getGridImgIds pairs each
     * entry with the string at the same index of tea_scene_defualts, so that array needs at least
     * seven entries. getSceneimgIdById maps the same ids to the same drawables.
     */
    public static final int[] SCENES_DEFUALT_IMG_RES = { R.drawable.tea_scene_water, R.drawable.tea_scene_egg,
        R.drawable.tea_scene_milk, R.drawable.tea_scene_tea_olong, R.drawable.tea_scene_tea_green,
        R.drawable.tea_scene_tea_flower, R.drawable.tea_scene_tea_red };

    /**
     * getSceneNameById declares a local array with this same name, so inside that method the local
     * array hides this static field.
     */
    public static String[] SCENES_DEFUALT_IMG_DESPS = null;

    /* constructors */
    public TeapotQpDev(int[] type, ArrayList<String> strVers) {
        super(type, strVers);
    }

    public TeapotQpDev(int[] type, int[][] subType, ArrayList<String> strVers) {
        super(type, subType, strVers);
    }

    @Override
    public int getGroupTitleRid() {
        return R.string.slave_tea_qianpa;
    }

    @Override
    public int getDevIconRid() {
        return R.drawable.dev_teapot;
    }

    @Override
    public int getUpgradeTipRid() {
        return R.string.v3_dev_upgrate_desc;
    }

    /**
     * Copies the caller's bundle into the intent, so the tab activity gets the same extras.
     */
    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, TeapotTabActivity.class);
        curActivity.startActivity(intent);
    }

    /**
     * Writes two keys into the caller's bundle before copying it, so the caller's Bundle object
     * also ends up holding class_name and slave_dev_name. class_name names TeapotTabActivity as a
     * class name string for the module-info page.
     */
    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
        b.putString("class_name", TeapotTabActivity.class.getName());
        b.putString("slave_dev_name", curActivity.getString(R.string.slave_chiffo));
        Intent intent = new Intent(curActivity, EplugModInfoActivity.class);
        intent.putExtras(b);
        curActivity.startActivity(intent);
    }

    /**
     * Data counts as present only when the base class's getSubDevInfo finds something for this
     * device.
     */
    @Override
    public boolean checkData(DevInfo dev) {
        return getSubDevInfo(dev) != null;
    }

    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
        // A non-null result from the base class wins. Otherwise a single foreground color span
        // covers the whole description text, from 0 to its length.
        SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
        if (buffer == null) {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(getDevDescText(ctx, dev));
            int end = sBuffer.length();
            buffer = new SpannableStringBuilder(sBuffer);
            buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return buffer;
    }

    /**
     * Checks run in priority order. No network (netState -1) or a null device gives red. Any
     * nonzero last_err up to 14 also gives red, and that includes negative values. After that,
     * green needs both is_login and is_online, and anything else is gray. Example: last_err 20 on
     * a logged-in online device gives green, because 20 falls outside the error range.
     */
    @Override
    public int getDevDescColor(Context ctx, DevInfo dev) {
        int grayColor = ctx.getResources().getColor(R.color.read_gray);
        int redColor = ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
        int greenColor = ctx.getResources().getColor(R.color.green);
        int color = redColor;

        if (SystemInfo.getInstance().netState == -1 || dev == null) {
            return redColor;
        } else {
            if (dev.last_err != 0 && dev.last_err <= 14) {
                return redColor;
            } else {
                if(dev.is_login && dev.is_online) {
                    color = greenColor;
                } else {
                    color = grayColor;
                }
            }
        }

        return color;
    }

    /**
     * Power control is not offered for this type: the call does nothing and reports false.
     */
    @Override
    public boolean setPower(DevInfo dev, boolean onoff) {
        return false;
    }

    @Override
    public boolean getPowerStat(DevInfo dev) {
        return false;
    }

    /**
     * Any non-null DevInfo counts as valid, whatever its contents.
     */
    @Override
    public boolean isSubDevInfoValid(DevInfo devInfo) {
        return devInfo != null;
    }

    /**
     * Builds a space-separated list of the kettle's active modes for the list entry.
     */
    @Override
    public String getDevDescText(Context ctx, DevInfo dev) {
        String desp;
        QianpaTeaInfo teaInfo = null;
        if (dev != null && dev.com_udp_info != null) {
            // The cast assumes the device's UDP info holds a QianpaTeaInfo.
            teaInfo = (QianpaTeaInfo) dev.com_udp_info.device_info;
        }
        StringBuffer sb = new StringBuffer();
        if (dev != null && dev.is_online && teaInfo != null) {
            if ( dev.is_online) {
                // Refreshes the mode flags from the current device state before they are read
                // below.
                teaInfo.setCurStates();
                // The two add-water messages are exclusive, and boil wins over disinfect. The heat
                // and keep-warm messages are each appended with a leading space.
                if (teaInfo.mode_is_boil_add_water) {
                    sb.append(ctx.getResources().getString(R.string.tea_img_tap_addwater_shuihu));
                } else if (teaInfo.mode_is_disinfect_add_water) {
                    sb.append(ctx.getResources().getString(R.string.tea_img_tap_addwater_xiaodu));
                }
                if (teaInfo.mode_is_boil_heat_water) {
                    sb.append(" ").append(ctx.getResources().getString(R.string.tea_img_zhushui_heat));
                }
                if (teaInfo.mode_is_disinfect_heat_water) {
                    sb.append(" ").append(ctx.getResources().getString(R.string.tea_img_xiaodu_heat));
                }
                if (teaInfo.mode_is_boil_thermal_water) {
                    sb.append(" ").append(ctx.getResources().getString(R.string.tea_img_zhushui_save));
                }
                if (teaInfo.mode_is_disinfect_thermal_water) {
                    sb.append(" ").append(ctx.getResources().getString(R.string.tea_img_xiaodu_save));
                }
                desp = sb.toString();
                // This is empty only when no mode flag is set. For example, a kettle that is only
                // heating for boiling gives " " plus the heat text, not the online text.
                if (desp.equals("")) {
                    desp = ctx.getString(R.string.sys_dev_state_online);
                }
            } else {
                desp = ctx.getString(R.string.v3_board_power_down);
            }
        } else {
            // 设备不在线或没有茶壶信息时, 调用基类的处理
            desp = super.getDevDescText(ctx, dev);
        }
        return desp;
    }

    @Override
    public int getDevListTabColorRid() {
        return R.color.tab_color_tmc_yl;
    }

    /**
     * For a phone user the handle is looked up directly with CLib.DevLookup. Otherwise the handle
     * identifies a user, and that user's master device is returned. The result is null when no
     * user matches.
     */
    public static DevInfo getTeaDevInfo(boolean is_phone_user, int handle) {
        DevInfo dev = null;
        if (is_phone_user) {
            dev = CLib.DevLookup(handle);
        } else {
            UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
            if (null != user) {
                dev = user.getMasterDeviceInfo();
            }
        }
        return dev;
    }

    /**
     * Returns null when no device is found or it has no com_udp_info. Otherwise its device_info is
     * cast to QianpaTeaInfo.
     */
    public static QianpaTeaInfo getTeaInfo(boolean is_phone_user, int handle) {
        QianpaTeaInfo teaInfo = null;
        DevInfo dev = getTeaDevInfo(is_phone_user, handle);

        if (dev != null && dev.com_udp_info != null) {
            teaInfo = (QianpaTeaInfo) dev.com_udp_info.device_info;
        }

        return teaInfo;

    }

    /**
     * Result order: first the seven built-in scenes with ids 1 to 7, then the device's custom
     * scenes. Example: with scene.num 3 and stored ids 2, 5001 and 5002, the result has 9 items,
     * because stored id 2 is below 5000 and is skipped.
     */
    public static GridItem[] getGridImgIds(QianpaTeaInfo tea) {

        int[] scenes_img = SCENES_DEFUALT_IMG_RES;
        String[] desps = CLibApplication.getAppContext().getResources().getStringArray(R.array.tea_scene_defualts);
        ArrayList<GridItem> gridItemsArray = new ArrayList<GridItem>();

        for (int i = 0; i < scenes_img.length; i++) {
            GridItem gridItem = new GridItem();
            gridItem.id = i + 1;
            gridItem.img_name = desps[i];
            gridItem.img_res = scenes_img[i];
            // Each built-in item gets its own new default parameter object, so editing one item's
            // parameters leaves the others untouched.
            gridItem.obj_res = setSceneDefualtParams();
            gridItemsArray.add(gridItem);
        }

        if (tea != null && tea.scene != null && tea.scene.num != 0) {
            // Reads the first scene.num slots of the scene array, so that array must hold at least
            // num entries.
            for (int i = 0; i < tea.scene.num; i++) {
                QianpaTeaSenceItem sence_item = tea.scene.scene[i];
                if (sence_item != null && sence_item.scene_id >= 5000) {
                    GridItem gridItem = new GridItem();
                    gridItem.id = sence_item.scene_id;
                    gridItem.img_name = sence_item.name;
                    gridItem.img_res = R.drawable.tea_scene_diy;
                    // Custom items share the device's own parameter object rather than holding a
                    // copy.
                    gridItem.obj_res = sence_item.com_param;
                    gridItemsArray.add(gridItem);
                }
            }

        }

        GridItem[] gridItems = new GridItem[gridItemsArray.size()];
        for (int i = 0; i < gridItemsArray.size(); i++) {
            gridItems[i] = gridItemsArray.get(i);
        }

        return gridItems;

    }

    /**
     * Scans the whole scene array, not just the first num slots, and returns the first non-null
     * entry whose id matches. It returns null when there is no tea info, num is zero, the array is
     * null or no entry matches.
     */
    public static QianpaTeaSenceItem getSceneById(int scene_id, boolean is_phone_user, int handle) {
        QianpaTeaSenceItem item = null;
        QianpaTeaInfo teaInfo = getTeaInfo(is_phone_user, handle);

        if (teaInfo == null || teaInfo.scene == null || teaInfo.scene.num == 0 || teaInfo.scene.scene == null) {
            return item;
        } else {

            for (int i = 0; i < teaInfo.scene.scene.length; i++) {
                QianpaTeaSenceItem scene = teaInfo.scene.scene[i];
                if (scene != null) {
                    if (scene.scene_id == scene_id) {
                        item = scene;
                        break;
                    }
                }
            }
        }
        return item;
    }

    /**
     * Each call returns a new object. Action 1 is shown as the boiling action, because
     * getSceneActionDesp treats every value except 2 that way. getSceneDesp shows temp and time as
     * 100℃ and 30分钟.
     */
    public static QianPaTeaSceneparam setSceneDefualtParams() {
        QianPaTeaSceneparam sceneParam = new QianPaTeaSceneparam();
        sceneParam.action = 1;
        sceneParam.water_time = 15;
        sceneParam.temp = 100;
        sceneParam.time = 30;
        sceneParam.thermal_temp = 90;
        sceneParam.thermal_time = 8;
        sceneParam.power = 5;
        return sceneParam;
    }

    /**
     * Uses the default parameters when the item or its com_param is null. The format is the action
     * text, two spaces, the temperature with ℃, five spaces, then time followed by 分钟. Example
     * with defaults: "<boil text>  100℃     30分钟".
     */
    public static String getSceneDesp(QianpaTeaSenceItem senceItem) {
        QianPaTeaSceneparam teaSceneparam;
        String desp;
        if (senceItem == null || senceItem.com_param == null) {
            teaSceneparam = setSceneDefualtParams();
        } else {
            teaSceneparam = senceItem.com_param;
        }
        desp = getSceneActionDesp(teaSceneparam.action) + "  " + String.valueOf(teaSceneparam.temp) + "℃" + "     "
                + String.valueOf(teaSceneparam.time) + "分钟";

        return desp;
    }

    /**
     * Ids 1 to 7 read index id-1 of tea_scene_defualts. Any other id takes the item's own name, or
     * the generic custom-scene string when the item is null.
     */
    public static String getSceneNameById(int scene_id, QianpaTeaSenceItem senceItem) {
        String[] SCENES_DEFUALT_IMG_DESPS = CLibApplication.getAppContext().getResources()
                .getStringArray(R.array.tea_scene_defualts);

        String sname = CLibApplication.getAppContext().getResources().getString(R.string.tea_scene_diy);

        switch (scene_id) {
            case 1:
                sname = SCENES_DEFUALT_IMG_DESPS[0];
                break;
            case 2:
                sname = SCENES_DEFUALT_IMG_DESPS[1];
                break;
            case 3:
                sname = SCENES_DEFUALT_IMG_DESPS[2];
                break;
            case 4:
                sname = SCENES_DEFUALT_IMG_DESPS[3];
                break;
            case 5:
                sname = SCENES_DEFUALT_IMG_DESPS[4];
                break;
            case 6:
                sname = SCENES_DEFUALT_IMG_DESPS[5];
                break;
            case 7:
                sname = SCENES_DEFUALT_IMG_DESPS[6];
                break;

            default:
                if (senceItem != null) {
                    sname = senceItem.name;
                }
                break;

        }
        return sname;

    }

    /**
     * Ids 1 to 7 read index id-1 of the details array. Any other id, including custom scenes,
     * falls back to index 0, the same text as scene 1.
     */
    public static String getSceneDetailById(int scene_id) {
        String[] SCENES_DEFUALT_DETAILDESPS = CLibApplication.getAppContext().getResources()
                .getStringArray(R.array.tea_scene_details_defualts);

        String sname = SCENES_DEFUALT_DETAILDESPS[0];

        switch (scene_id) {
            case 1:
                sname = SCENES_DEFUALT_DETAILDESPS[0];
                break;
            case 2:
                sname = SCENES_DEFUALT_DETAILDESPS[1];
                break;
            case 3:
                sname = SCENES_DEFUALT_DETAILDESPS[2];
                break;
            case 4:
                sname = SCENES_DEFUALT_DETAILDESPS[3];
                break;
            case 5:
                sname = SCENES_DEFUALT_DETAILDESPS[4];
                break;
            case 6:
                sname = SCENES_DEFUALT_DETAILDESPS[5];
                break;
            case 7:
                sname = SCENES_DEFUALT_DETAILDESPS[6];
                break;

            default:
                break;

        }
        return sname;

    }

    /**
     * Uses the same id-to-drawable order as SCENES_DEFUALT_IMG_RES. Every other id gets the
     * custom-scene image that getGridImgIds also uses.
     */
    public static int getSceneimgIdById(int scene_id) {
        int rid = R.drawable.tea_scene_diy;
        switch (scene_id) {
            case 1:
                rid = R.drawable.tea_scene_water;
                break;
            case 2:
                rid = R.drawable.tea_scene_egg;
                break;
            case 3:
                rid = R.drawable.tea_scene_milk;
                break;
            case 4:
                rid = R.drawable.tea_scene_tea_olong;
                break;
            case 5:
                rid = R.drawable.tea_scene_tea_green;
                break;
            case 6:
                rid = R.drawable.tea_scene_tea_flower;
                break;
            case 7:
                rid = R.drawable.tea_scene_tea_red;
                break;

            default:
                break;

        }
        return rid;

    }

    /**
     * Only action 2 gives the disinfect text. Every other value, including 0 and unknown codes,
     * gives the boiling text.
     */
    public static String getSceneActionDesp(int action) {
        Resources res = CLibApplication.getAppContext().getResources();
        String action_desp;
        if (action == 2) {
            action_desp = res.getString(R.string.tea_action_xiaodu);
        } else {
            action_desp = res.getString(R.string.tea_action_shaoshui);
        }

        return action_desp;
    }

    /**
     * Codes 1 to 5 read indexes 0 to 4 of tea_errs. Any other code, including 0, returns an empty
     * string, so callers should check for empty text before showing it.
     */
    public static String getErrDespByErrNo(int err_no) {

        String err_desp = "";
        Resources res = CLibApplication.getAppContext().getResources();
        String[] err_desps = res.getStringArray(R.array.tea_errs);
        switch (err_no) {
            case 1:
                err_desp = err_desps[0];
                break;
            case 2:
                err_desp = err_desps[1];
                break;
            case 3:
                err_desp = err_desps[2];
                break;
            case 4:
                err_desp = err_desps[3];
                break;
            case 5:
                err_desp = err_desps[4];
                break;

            default:

                break;

        }

        return err_desp;

    }

}
