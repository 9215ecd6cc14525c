/*
 * Keeps the music type, the music id, the first music id, the mode and the device serials in
 * fields loaded from the extras in initField. The music row's text comes from
 * LnkgUiMediator.uiDataParse, given the serials, this page's ui type and the current values.
 * Tapping that row hands the choice to LnkgUiMediator.onItemClick with this fragment as the
 * bunder, and the answer comes back through onActivityResult under REQUEST_CODE_CHOSE_MUSIC to
 * update both ids. Tapping the mode row opens a strip dialog, and save requires a positive music
 * id.
 */
package com.galmevo.lnkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiBunder;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Linkage action page of a music pad: the song (page type 1) or the album (page type 3) to play,
 * and the play mode (1 once, 2 repeat one, 3 in order, 4 repeat all, 5 shuffle). The songs and
 * albums are the device's: the generator its package registers for the pad music ui type opens
 * the list, gets "dev_sn", "music_type" and "music_id", and returns [music id, first music id]
 * under "k.ui_type.list". Saving returns [music type (1 song, 2 album), music id, first music id,
 * mode] under "k.ui_type.list", with the config name and index the page was opened with.
 */
public class CmtyLnkgUiTypeMusicFragment extends CmtyLnkgUiTypeBaseFragment implements LnkgUiBunder {
    private static final String KEY_MUSIC_TYPE = "k.music.type";
    private static final String KEY_MUSIC_ID = "k.music.id";
    private static final String KEY_FIRST_MUSIC_ID = "k.music.first_id";
    private static final String KEY_MODE = "k.music.mode";
    private static final String KEY_DEV_SN = "k.music.dev_sn";

    /**
     * These are the type values stored and returned; the page type passed in (1 or 3) is mapped
     * onto them in initField.
     */
    private static final int MUSIC_TYPE_SONG = 1;
    private static final int MUSIC_TYPE_ALBUM = 2;
    /**
     * The request code that onActivityResult checks for the list's answer.
     */
    private static final int REQUEST_CODE_CHOSE_MUSIC = 1;

    private int mMusicType;
    private int mMusicId;
    private int mFirstMusicId;
    private int mMode;
    /**
     * May be null. getDevSns then gives an empty list, and choseMusic passes the null through.
     */
    private long[] mDevSn;

    private final SimpleNextData mMusicData = new SimpleNextData();
    private final SimpleNextData mModeData = new SimpleNextData();

    /**
     * @param musicType 1 choose a song, 3 choose an album
     */
    public static void showThisPage(@NonNull BaseFragment from, String configName, int configIndex,
                                    int musicType, int musicId, int firstMusicId, int mode,
                                    long[] devSn, int requestCode) {
        Bundle bundle = putConfig(new Bundle(), configName, configIndex);
        bundle.putInt(KEY_MUSIC_TYPE, musicType);
        bundle.putInt(KEY_MUSIC_ID, musicId);
        bundle.putInt(KEY_FIRST_MUSIC_ID, firstMusicId);
        bundle.putInt(KEY_MODE, mode);
        bundle.putLongArray(KEY_DEV_SN, devSn);
        SimpleActivity.startFragmentForResult(from, CmtyLnkgUiTypeMusicFragment.class, bundle, requestCode);
    }

    @Override
    public int getUiType() {
        // The ordinal of PAD_MUSIC identifies this page to the mediator's parse, so reordering
        // that enum changes the number sent.
        return LnkgManifestCfgItemV2.UiType.PAD_MUSIC.ordinal();
    }

    @Override
    protected void initField() {
        super.initField();
        // Any page type other than 1 is taken as album; for example, 3 or 0 both become 2.
        mMusicType = mExtra.getInt(KEY_MUSIC_TYPE) == 1 ? MUSIC_TYPE_SONG : MUSIC_TYPE_ALBUM;
        mMusicId = mExtra.getInt(KEY_MUSIC_ID);
        mFirstMusicId = mExtra.getInt(KEY_FIRST_MUSIC_ID);
        mMode = mExtra.getInt(KEY_MODE);
        // A mode outside 1..5, such as 0 when none was stored, falls back to 1 (once) for a song
        // or 3 (in order) for an album. This keeps getModeTexts()[mMode - 1] in range.
        if (mMode < 1 || mMode > 5) {
            mMode = mMusicType == MUSIC_TYPE_SONG ? 1 : 3;
        }
        mDevSn = mExtra.getLongArray(KEY_DEV_SN);

        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_pad_music_title));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave();
            }
        });
        mMusicData.title = ThemeManager.getString(mMusicType == MUSIC_TYPE_SONG
                ? R.string.lnkg_pad_music_song : R.string.lnkg_pad_music_album);
        mModeData.title = ThemeManager.getString(R.string.lnkg_pad_music_mode);
        mMusicData.mItemClickListener = mItemClickListener;
        mModeData.mItemClickListener = mItemClickListener;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // An id of 0 or less means nothing is chosen yet, so parsing is skipped. Any empty
        // description shows the "click to config" text instead.
        String desc = mMusicId > 0 ? LnkgUiMediator.getInstance().uiDataParse(getDevSns(), getUiType(),
                mMusicType, mMusicId, mFirstMusicId, mMode) : "";
        mMusicData.rightDesc = SysUtils.Text.isEmpty(desc)
                ? ThemeManager.getString(R.string.lnkg_click_config) : desc;
        mModeData.rightDesc = getModeTexts()[mMode - 1];
        updateListDatas(Arrays.asList(mMusicData, mModeData));
    }

    private List<Long> getDevSns() {
        // Turns the serial array into a list for uiDataParse.
        return mDevSn == null ? new ArrayList<Long>() : SysUtils.Arrays.asList(mDevSn);
    }

    private String[] getModeTexts() {
        return new String[]{
                ThemeManager.getString(R.string.lnkg_pad_music_mode_once),
                ThemeManager.getString(R.string.lnkg_pad_music_mode_repeat_one),
                ThemeManager.getString(R.string.lnkg_pad_music_mode_order),
                ThemeManager.getString(R.string.lnkg_pad_music_mode_repeat_all),
                ThemeManager.getString(R.string.lnkg_pad_music_mode_shuffle),
        };
    }

    private final IItemClickListener<SimpleNextData> mItemClickListener = new IItemClickListener<SimpleNextData>() {
        @Override
        public void onItemClick(View v, SimpleNextData data) {
            // Both rows share this listener, so they are told apart by identity.
            if (data == mMusicData) {
                choseMusic();
            } else {
                showModeDialog();
            }
        }
    };

    /** Lets the pad's package open its song or album list. */
    private void choseMusic() {
        Bundle bundle = new Bundle();
        bundle.putLongArray("dev_sn", mDevSn);
        bundle.putInt("music_type", mMusicType);
        bundle.putInt("music_id", mMusicId);
        // A false return means no handler took the ui type, and the user is told there is no music
        // to choose.
        if (!LnkgUiMediator.getInstance().onItemClick(this, this, bundle, REQUEST_CODE_CHOSE_MUSIC)) {
            showAlert(ThemeManager.getString(R.string.lnkg_pad_music_none));
        }
    }

    private void showModeDialog() {
        final String[] modeTexts = getModeTexts();
        StripDialogFragment dialog = DialogFactory.buildStripDialog(mModeData.title.toString(), modeTexts, null);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // The mode is the text's position plus one. For example, the third text gives mode
                // 3, and a text not in the list leaves the mode as it was.
                int index = Arrays.asList(modeTexts).indexOf(text);
                if (index >= 0) {
                    mMode = index + 1;
                    refreshPageUi();
                }
            }
        });
        dialog.show(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled results and a missing intent.
        if (requestCode != REQUEST_CODE_CHOSE_MUSIC || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<Integer> values = data.getIntegerArrayListExtra("k.ui_type.list");
        // Needs at least two values, music id then first music id; any more are ignored.
        if (values != null && values.size() >= 2) {
            mMusicId = values.get(0);
            mFirstMusicId = values.get(1);
            refreshPageUi();
        }
    }

    private void onClickSave() {
        if (mMusicId <= 0) {
            showAlert(ThemeManager.getString(R.string.lnkg_pad_music_empty));
            return;
        }
        // The order is type, id, first id, mode. For example, song 12 starting at 12 repeated
        // gives [1, 12, 12, 2].
        ArrayList<Integer> values = new ArrayList<>(4);
        values.add(mMusicType);
        values.add(mMusicId);
        values.add(mFirstMusicId);
        values.add(mMode);
        Intent data = new Intent();
        data.putExtra("k.ui_type.list", values);
        finishWithResult(data);
    }
}
