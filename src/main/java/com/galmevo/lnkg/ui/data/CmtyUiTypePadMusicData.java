/*
 * Builds one pad-music entry: it keeps a music type, id, first id and mode, and gets its
 * description text from the shared `LnkgUiMediator`. It also needs a list of device serial
 * numbers, which it reads from the bundle given to `setExtraBundle`. That list goes both into the
 * description lookup and into the page opened on click, so `setExtraBundle` must succeed before
 * either step has real serials to pass. A click first shows a strip dialog with song and album
 * choices, then opens the music page with the chosen type, the current fields and `requestCode`.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiBunder;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeMusicFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class CmtyUiTypePadMusicData extends CmtyUiTypeTextData implements LnkgUiBunder {
    private static final int    MUSIC_TYPE_SONG = 1;
    private static final int    MUSIC_TYPE_ALBUM = 2;

    public int musicType;
    public int mode;
    public int musicId;
    public int firstMusicId;
    public int requestCode;

    /**
     * Device serial numbers. They are set only by a successful `setExtraBundle` and stay null
     * before that.
     */
    private List<Long> mDevSn;

    CmtyUiTypePadMusicData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.PAD_MUSIC.ordinal();
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // The mediator builds the text from the serials, this item's UI type ordinal and the four
        // music fields. Any change to those fields shows up only after this method runs again.
        desc = LnkgUiMediator.getInstance()
                .uiDataParse(mDevSn, getUiType(),
                        musicType, musicId, firstMusicId, mode);
    }

    @Override
    protected boolean checkDataValid() {
        // Only type 1 (song) and type 2 (album) pass. A fresh item has `musicType` 0, so it fails
        // until a type is assigned.
        if (musicType != MUSIC_TYPE_ALBUM && musicType != MUSIC_TYPE_SONG) return false;
        // The id must be positive, so the default 0 is rejected.
        if (musicId <= 0) return false;
        return true;
    }

    @Override
    public void onClickItem(View view) {
        showChoseTypeDialog();
    }

    private void showChoseTypeDialog() {
        // The dialog has an empty title. The two labels come from theme strings, and the click
        // listener compares the chosen item against these same strings, so they act as the branch
        // keys.
        StripDialogFragment dialog = DialogFactory.buildStripDialog("", new String[]{
                ThemeManager.getString(R.string.lnkg_pad_music_song),
                ThemeManager.getString(R.string.lnkg_pad_music_album)}, null);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                BaseFragment musicFrag;
                String configName;
                int configIndex;
                int musicType;
                if (ThemeManager.getString(R.string.lnkg_pad_music_song).equals(item)) {
                    musicFrag = mFragment;
                    configName = CmtyUiTypePadMusicData.this.configName;
                    configIndex = CmtyUiTypePadMusicData.this.configIndex;
                    musicType = 1;
                } else if (ThemeManager.getString(R.string.lnkg_pad_music_album).equals(item)){
                    musicFrag = mFragment;
                    configName = CmtyUiTypePadMusicData.this.configName;
                    configIndex = CmtyUiTypePadMusicData.this.configIndex;
                    musicType = 3;
                } else {
                    // Any item that matches neither label returns without opening a page.
                    return;
                }
                // The local `musicType` hides the field here, so the page gets the type picked in
                // the dialog. `musicId`, `firstMusicId` and `mode` still come from the fields, and
                // the serial list is converted to a `long[]`.
                CmtyLnkgUiTypeMusicFragment.showThisPage(
                        musicFrag, configName, configIndex, musicType,
                        musicId, firstMusicId, mode, SysUtils.Arrays.toLongArray(mDevSn), requestCode);
            }
        });
        dialog.show(mFragment);
    }

    @Override
    public boolean setExtraBundle(Bundle bundle) {
        // The base class handles the bundle first, even when this method then rejects it.
        super.setExtraBundle(bundle);
        if (bundle == null || bundle.isEmpty()) return false;
        // A missing or zero-length array returns false and leaves any serials stored earlier in
        // place.
        long[] devSn = bundle.getLongArray("k.ui_type.dev_sn");
        if (devSn == null || devSn.length <= 0) {
            return false;
        }
        mDevSn = SysUtils.Arrays.asList(devSn);
        // The converted list is checked again, and true is returned only when it holds at least
        // one serial.
        if (mDevSn.isEmpty()) {
            return false;
        }
        return true;
    }

}
