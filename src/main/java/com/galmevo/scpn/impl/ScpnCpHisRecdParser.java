/*
 * Turns a scene-panel device's history records into list rows and description text, keeping only
 * three record types: execute, edit and rename. Each kept type gets its own colour, title and
 * description. The description is a localized prefix joined to a key name taken from the record's
 * value. setHandle must be called before parsing so that list rows can use the device's real key
 * names; the plain description uses default key names only.
 */
package com.galmevo.scpn.impl;

import android.text.SpannableString;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;

public class ScpnCpHisRecdParser extends CommMcbHisRecdParser {

    /**
     * Record type codes compared with mType; no other codes are accepted by the check below.
     */
    private static final int TYPE_EXE       = 0;
    private static final int TYPE_EDIT      = 4;
    private static final int TYPE_RENAME    = 5;

    private ScpnCpSlave mSlave;

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        int type = item.mType;
        // Types other than the three known ones return null, which drops them before the parent's
        // check.
        switch (type) {
            case TYPE_EDIT :
            case TYPE_EXE :
            case TYPE_RENAME :
                return super.checkHisItem(item);
            default:
                break;
        }
        return null;
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        int type = item.mType;
        // Starts with the execute colour, so unknown types get it as well.
        int color = ThemeManager.getColor(R.color.scpn_cp_his_exe_color);
        switch (type) {
            case TYPE_EXE :
                color = ThemeManager.getColor(R.color.scpn_cp_his_exe_color);
                break;
            case TYPE_EDIT:
                color = ThemeManager.getColor(R.color.scpn_cp_his_edit_color);
                break;
            case TYPE_RENAME:
                color = ThemeManager.getColor(R.color.scpn_cp_his_rename_color);
                break;
            default:
                break;
        }
        return color;
    }

    @Override
    public void setHandle(int hDev) {
        super.setHandle(hDev);
        // Looked up after the parent stores mHandle. A device of another class makes this cast
        // throw ClassCastException.
        mSlave = (ScpnCpSlave) UiShareData.sApiFactory.getDev(mHandle);
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        int type = item.mType;
        int resId = R.string.scpn_cp_his_exe_desc;
        // Chinese text joins the prefix and the key name directly; other languages put one space
        // between them.
        boolean isSpace = ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH);
        String space = isSpace ? "" : " ";
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case TYPE_EXE :
                resId = R.string.scpn_cp_his_exe_desc;
                // mValue is narrowed to a byte, so values over 127 wrap; for example, 200 becomes
                // -56.
                sb.append(ThemeManager.getString(resId)).append(space).append(ScpnCpSlave.getDefaultKeyName((byte) item.mValue));
                break;
            case TYPE_EDIT:
                resId = R.string.scpn_cp_his_edit_desc;
                sb.append(ThemeManager.getString(resId)).append(space).append(ScpnCpSlave.getDefaultKeyName((byte) item.mValue));
                break;
            case TYPE_RENAME:
                resId = R.string.scpn_cp_his_rename_desc;
                sb.append(ThemeManager.getString(resId)).append(space).append(ScpnCpSlave.getDefaultKeyName((byte) item.mValue));
                break;
            // Unknown types yield an empty string.
            default:
                break;
        }

        return sb.toString();
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        HisRecordLvItemData data = null;
        boolean isSpace = ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH);
        String space = isSpace ? "" : " ";
        StringBuilder sb = new StringBuilder();
        switch (item.mType) {
            case TYPE_EXE:
                // Each known type gets a new row stamped with the record's time and its own
                // colour: deep blue for execute, green for edit, light red for rename.
                data = new HisRecordLvItemData(item.mTimeStamp);
                data.setColorType(HisRecordLvItemData.DrawableColor.DEEP_BLUE);
                data.itemTypeDesc = ThemeManager.getString(R.string.scpn_cp_his_exe_title);
                // Passes mSlave, so the device's own key name can appear here once setHandle has
                // run.
                sb.append(ThemeManager.getString(R.string.scpn_cp_his_exe_desc)).append(space).append(ScpnCpSlave.getRealOrDefaultKeyName(mSlave, (byte) item.mValue));
                data.itemDesc = new SpannableString(sb.toString());
                break;
            case TYPE_EDIT:
                data = new HisRecordLvItemData(item.mTimeStamp);
                data.setColorType(HisRecordLvItemData.DrawableColor.GREEN);
                data.itemTypeDesc = ThemeManager.getString(R.string.scpn_cp_his_edit_title);
                sb.append(ThemeManager.getString(R.string.scpn_cp_his_edit_desc)).append(space).append(ScpnCpSlave.getRealOrDefaultKeyName(mSlave, (byte) item.mValue));
                data.itemDesc = new SpannableString(sb.toString());
                break;
            case TYPE_RENAME:
                data = new HisRecordLvItemData(item.mTimeStamp);
                data.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);
                data.itemTypeDesc = ThemeManager.getString(R.string.scpn_cp_his_rename_title);
                sb.append(ThemeManager.getString(R.string.scpn_cp_his_rename_desc)).append(space).append(ScpnCpSlave.getRealOrDefaultKeyName(mSlave, (byte) item.mValue));
                data.itemDesc = new SpannableString(sb.toString());
                break;
            default:
                // Other types are left to the parent's default row.
                data = super.parseHisItemLv(item);
                break;
        }
        return data;
    }
}
