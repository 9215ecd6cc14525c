package com.galmevo.lnkg.ui.helper;

import android.support.annotation.NonNull;

import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestDevV2;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the configs of a rule device into a short text, e.g. "Power on, Brightness 80%", from the
 * titles and value names of the linkage manifest.
 */
public final class LnkgActionParser {
    private static final LnkgActionParser sParser = new LnkgActionParser();

    private LnkgActionParser() {
    }

    public static LnkgActionParser getParser() {
        return sParser;
    }

    /**
     * @return the text of the device's configs, empty when it has none or the manifest is not
     * loaded
     */
    @NonNull
    public String parseSceneItem(LnkgRuleDev ruleDev) {
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        if (ruleDev == null || manifest == null || SysUtils.Arrays.isEmpty(ruleDev.getDevConfigs())) {
            return "";
        }
        LnkgManifestDevV2 manifestDev = manifest.findDev(ruleDev.getDevId());
        StringBuilder builder = new StringBuilder();
        for (LnkgCfgItemBase cfg : ruleDev.getDevConfigs()) {
            LnkgCfgItemBase item = manifestDev == null ? null : manifestDev.findCfg(cfg.getName());
            if (item == null) {
                item = manifest.findCfgInComm(cfg.getName());
            }
            if (!(item instanceof LnkgManifestCfgItemV2)) {
                continue;
            }
            String text = parseCfgItem((LnkgManifestCfgItemV2) item, cfg, ruleDev.getSeltDevSn());
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * "title value": the value's name from the manifest when it lists one, else what the device
     * package reads from it, else the number with its unit.
     */
    private String parseCfgItem(LnkgManifestCfgItemV2 item, LnkgCfgItemBase cfg, List<Long> devSns) {
        String title = SysUtils.Text.stringNotNull(item.getTitle());
        List<Integer> values = cfg.getArrValue();
        if (values == null || values.isEmpty()) {
            values = new ArrayList<>();
            values.add(cfg.getIntValue());
        }
        String desc = findDesc(item.getRangeValue(), item.getRangeDesc(), values.get(0));
        if (desc == null) {
            desc = findDesc(item.getValueMap(), item.getValueDesc(), values.get(0));
        }
        if (desc == null) {
            desc = LnkgUiMediator.getInstance().uiDataParse(devSns, item.getUiType(),
                    values.toArray(new Integer[values.size()]));
        }
        if (SysUtils.Text.isEmpty(desc)) {
            StringBuilder builder = new StringBuilder();
            for (Integer value : values) {
                if (builder.length() > 0) {
                    builder.append('-');
                }
                builder.append(value);
            }
            desc = builder.append(SysUtils.Text.stringNotNull(item.getUnit())).toString();
        }
        return title.isEmpty() ? desc : title + " " + desc;
    }

    private static String findDesc(List<Integer> values, List<String> descs, int value) {
        if (values == null || descs == null) {
            return null;
        }
        int index = values.indexOf(value);
        return index >= 0 && index < descs.size() ? descs.get(index) : null;
    }
}
