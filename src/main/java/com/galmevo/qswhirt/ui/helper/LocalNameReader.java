/*
 * Maps a device category id to the name of an asset text file and reads that file line by line.
 * readLocalName parses comma-separated pairs into a map, while readLocalSupport and readNormalName
 * return each raw line in a list. Each reader picks its file through its own mapping method, and
 * the three mappings cover different category sets, so a cid can have a support file but no
 * name-list file. A cid that has no mapping makes a reader return null instead of an empty result.
 */
package com.galmevo.qswhirt.ui.helper;

import android.app.Activity;

import com.galmevo.qswhirt.data.QswIrtConst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalNameReader {
    /**
     * Covers only TV, AC, BOX and IPTV; any other cid gives null, which readNormalName passes on.
     */
    public static String getAssetsNormalByCid(byte cid) {
        if (cid == QswIrtConst.CID_TV) {
            return "lang_normal_tv.txt";
        } else if (cid == QswIrtConst.CID_AC) {
            return "lang_normal_ac.txt";
        } else if (cid == QswIrtConst.CID_BOX) {
            return "lang_normal_box.txt";
        } else if (cid == QswIrtConst.CID_IPTV) {
            return "lang_normal_iptv.txt";
        }

        return null;
    }

    /**
     * Covers ten categories, the widest of the three mappings.
     */
    public static String getAssetsSupportByCid(byte cid) {
        if (cid == QswIrtConst.CID_TV) {
            return "spt_tv.txt";
        } else if (cid == QswIrtConst.CID_AC) {
            return "spt_ac.txt";
        } else if (cid == QswIrtConst.CID_BOX) {
            return "spt_box.txt";
        } else if (cid == QswIrtConst.CID_IPTV) {
            return "spt_iptv.txt";
        } else if (cid == QswIrtConst.CID_DVD) {
            return "spt_dvd.txt";
        } else if (cid == QswIrtConst.CID_FAN) {
            return "spt_fan.txt";
        } else if (cid == QswIrtConst.CID_LIGHT) {
            return "spt_light.txt";
        } else if (cid == QswIrtConst.CID_AIR_CLEAN) {
            return "spt_aircleaner.txt";
        } else if (cid == QswIrtConst.CID_STB) {
            return "spt_stb.txt";
        } else if (cid == QswIrtConst.CID_PROJECTOR) {
            return "spt_projector.txt";
        }
        return null;
    }

    /**
     * Eight categories; LIGHT and STB have branches in the support mapping but none here.
     */
    public static String getAssetsByCid(byte cid) {
        if (cid == QswIrtConst.CID_AC) {
            return "lang_list_ac.txt";
        } else if (cid == QswIrtConst.CID_TV) {
            return "lang_list_tv.txt";
        } else if (cid == QswIrtConst.CID_BOX) {
            return "lang_list_box.txt";
        } else if (cid == QswIrtConst.CID_IPTV) {
            return "lang_list_iptv.txt";
        } else if (cid == QswIrtConst.CID_DVD) {
            return "lang_list_dvd.txt";
        } else if (cid == QswIrtConst.CID_AIR_CLEAN) {
            return "lang_list_airclean.txt";
        } else if (cid == QswIrtConst.CID_FAN) {
            return "lang_list_fan.txt";
        } else if (cid == QswIrtConst.CID_PROJECTOR) {
            return "lang_list_projector.txt";
        }

        return null;
    }

    public static Map<String, String> readLocalName(Activity activity, byte cid) {
        String assets = getAssetsByCid(cid);

        // A null map means the cid has no name-list asset. An empty map means the file gave no
        // usable pair or could not be opened.
        if (null == assets) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        try {
            InputStream inputStream = activity.getAssets().open(assets);
            //获取输入流
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            //一行一行的读取
            String line;
            while ((line = br.readLine()) != null) {
                // Example: "a, b" becomes key "a" with value "b". "a,b,c" and "a," (split drops
                // the trailing empty part) fail the length check, ",b" fails the empty check
                // below, and a later line with the same key overwrites the earlier value.
                String[] splits = line.split(",");
                if (splits.length != 2) {
                    continue;
                }

                if (splits[0].length() > 0 && splits[1].length() > 0) {
                    map.put(splits[0].trim(), splits[1].trim());
                }
            }
            inputStream.close();
        } catch (IOException e) {
        }

        // Holds whatever pairs were read before any IOException.
        return map;
    }

    public static List<String> readLocalSupport(Activity activity, byte cid) {
        String assets = getAssetsSupportByCid(cid);

        if (null == assets) {
            return null;
        }

        List<String> list = new ArrayList<>();
        try {
            InputStream inputStream = activity.getAssets().open(assets);
            //获取输入流
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            //一行一行的读取
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are kept as read, blank ones included, with no trimming or splitting.
                list.add(line);
            }
            inputStream.close();
        } catch (IOException e) {
        }

        // Holds whatever lines were read before any IOException.
        return list;
    }

    public static List<String> readNormalName(Activity activity, byte cid) {
        // Same reading loop as readLocalSupport, but over the normal-name asset, which exists for
        // fewer categories.
        String assets = getAssetsNormalByCid(cid);
        if (null == assets) {
            return null;
        }

        List<String> list = new ArrayList<>();
        try {
            InputStream inputStream = activity.getAssets().open(assets);
            //获取输入流
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            //一行一行的读取
            String line;
            while ((line = br.readLine()) != null) {
                list.add(line);
            }
            inputStream.close();
        } catch (IOException e) {
        }

        return list;
    }
}
