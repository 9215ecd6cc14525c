/*
 * Drives a shortcut panel for a pad music device: the center button toggles play and pause, and
 * the left and right buttons step to the previous or next song within the current play group.
 * updateDev caches the device and its play status, which every handler reads, so it must succeed
 * before any click or refresh. Play mode decides how stepping moves and how refreshDevPageUi
 * styles the side buttons, while play object decides which songs form the group through
 * findCurrentPlayGroup. Each successful device call updates the cached status locally, and then a
 * short tip reports the outcome.
 */
package com.galmevo.padmusic.ui;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortcutPlayFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.padmusic.data.ClibPadMusicStat;
import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.padmusic.theme.PadMusicThemeProvider;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 平板音响设备快捷操作Fragment。
 *
 */
public class PadMusicDevShortFragment extends DevShortcutPlayFragment {

	/**
	 * Set together by updateDev; both stay null until a PadMusicDev is passed in.
	 */
	private PadMusicDev 		mPadMusicDev;
	private ClibPadMusicStat mMusicStat;

	@ColorInt
	private int mShadowColor;
	@ColorInt
	private int mIconColor;

	/**
	 * Drawable shape that gives a side button its unavailable look; 0 is passed instead for the
	 * normal look.
	 */
	private int mShapeRid;

	@Override
	protected void initField() {
		super.initField();

		// Resolved once so that refreshDevPageUi can switch between the enabled look (white icon
		// with shadow) and the disabled look (themed icon color, disable shape, transparent
		// shadow).
		mShadowColor = ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
		mIconColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE);
		mShapeRid = PadMusicThemeProvider.getProvider().getDisableShapeRid();
	}

	@Override
	protected boolean onClickCenter() {
		String tips;
		// The cached status and icon change only after the device returns 0, so a failed command
		// leaves both as they were.
		if (mMusicStat.isPlaying()) {
			int ret = mPadMusicDev.playMusic(false);
			if (ret == 0) {
				// Updates the cached play status to match the pause command just sent to the
				// device.
				mMusicStat.mPlayStat = 2;
				setCenterRid(R.drawable.pdmc_icon_play, 0, Color.WHITE);
				tips = ThemeManager.getString(R.string.pdmc_state_pause);
			} else {
				tips = ThemeManager.getString(R.string.bsvw_comm_fail);
			}
		} else {
			int ret = mPadMusicDev.playMusic(true);
			if (ret == 0) {
				mMusicStat.setPlayStat((byte) 1);
				setCenterRid(R.drawable.pdmc_icon_pause, 0, Color.WHITE);
				tips = ThemeManager.getString(R.string.pdmc_state_play);
			} else {
				tips = ThemeManager.getString(R.string.bsvw_comm_fail);
			}
		}
		showShortMsgTips(tips);
		return super.onClickCenter();
	}

	@Override
	protected boolean onClickLeft() {
		String tips;
		// Modes 1 and 2 cannot step, and modes 3 to 5 pick a neighbour through changeToLastMusic.
		// Any other mode returns true without showing a tip.
		switch (mMusicStat.getPlayMode()) {
			case 1:
			case 2:
				tips = ThemeManager.getString(R.string.pdmc_mode_not_support_control);
				break;

			case 3:
			case 4:
			case 5:
				ClibPadMusicItem prevMusic = changeToLastMusic();
				if (prevMusic != null) {
					String objName = getObjName();
					// Sends the current play object, the chosen song id, the playing group id and
					// the singer or album name from getObjName. The cached item is replaced and
					// the UI redrawn only when ret is 0.
					int ret = mPadMusicDev.setPlayObj(mMusicStat.getPlayObj(), prevMusic.getId(),
							mMusicStat.getPlayingGroupId(), objName);
					if (ret == 0) {
						mMusicStat.setPlayMusicItem(prevMusic);
						refreshDevPageUi();
						tips = ThemeManager.getString(R.string.pdmc_playing_format, prevMusic.getName());
					} else {
						tips = ThemeManager.getString(R.string.bsvw_comm_fail);
					}
				} else {
					// A null neighbour covers an empty group and, in mode 3, the case where no
					// song comes before the current one.
					tips = ThemeManager.getString(R.string.pdmc_state_not_support_control);
				}
				break;

			default:
				return true;
		}
		showShortMsgTips(tips);
		return true;
	}

	@Override
	protected boolean onClickRight() {
		String tips;
		// Mirrors onClickLeft but moves forward through changeToNextMusic.
		switch (mMusicStat.getPlayMode()) {
			case 1:
			case 2:
			tips = ThemeManager.getString(R.string.pdmc_mode_not_support_control);
			break;

			case 3:
			case 4:
			case 5:
				ClibPadMusicItem nextMusic = changeToNextMusic();
				if (nextMusic != null) {
					String objName = getObjName();
					int ret = mPadMusicDev.setPlayObj(mMusicStat.getPlayObj(), nextMusic.getId(),
							mMusicStat.getPlayingGroupId(), objName);
					if (ret == 0) {
						mMusicStat.setPlayMusicItem(nextMusic);
						refreshDevPageUi();
						tips = ThemeManager.getString(R.string.pdmc_playing_format, nextMusic.getName());
					} else {
						tips = ThemeManager.getString(R.string.bsvw_comm_fail);
					}
				} else {
					// In mode 3 this also covers being on the final song, because that mode does
					// not wrap.
					tips = ThemeManager.getString(R.string.pdmc_state_not_support_control);
				}
				break;

			default:
				return true;
		}
		showShortMsgTips(tips);
		return true;
	}

	@Override
	protected void refreshDevPageUi() {
		setTitleName(mMusicStat.getPlayingMusic());

		// Side buttons get the disabled look where stepping cannot go further: always in modes 1
		// and 2, at the ends of the group in mode 3, and never in modes 4 and 5, which wrap or
		// shuffle.
		int playMode = mMusicStat.getPlayMode();
		int centerRid = mMusicStat.isPlaying() ? R.drawable.pdmc_icon_pause : R.drawable.pdmc_icon_play;
		setCenterRid(centerRid, 0, Color.WHITE);
		switch (playMode) {
			case 1:
			case 2:
				setLeftRid(R.drawable.pdmc_icon_last, mShapeRid, mIconColor);
				setLeftShadowColor(Color.TRANSPARENT);

				setRightRid(R.drawable.pdmc_icon_next, mShapeRid, mIconColor);
				setRightShadowColor(Color.TRANSPARENT);
				return;

			case 3:
				List<ClibPadMusicItem> groupItems = findCurrentPlayGroup();
				if (SysUtils.Arrays.isEmpty(groupItems)) {
					setLeftRid(R.drawable.pdmc_icon_last, mShapeRid, mIconColor);
					setLeftShadowColor(Color.TRANSPARENT);

					setRightRid(R.drawable.pdmc_icon_next, mShapeRid, mIconColor);
					setRightShadowColor(Color.TRANSPARENT);
					return;
				}

				// Example: with group ids [7, 9, 12], playing 7 dims only the left button, playing
				// 12 dims only the right, and playing 9 leaves both live.
				int curId = mMusicStat.getPlayingMusicId();
				if (groupItems.get(0).getId() == curId) {
					setLeftRid(R.drawable.pdmc_icon_last, mShapeRid, mIconColor);
					setLeftShadowColor(Color.TRANSPARENT);
				} else {
					setLeftRid(R.drawable.pdmc_icon_last, 0, Color.WHITE);
					setLeftShadowColor(mShadowColor);
				}

				if (groupItems.get(groupItems.size() - 1).getId() == curId) {
					setRightRid(R.drawable.pdmc_icon_next, mShapeRid, mIconColor);
					setRightShadowColor(Color.TRANSPARENT);
				} else {
					setRightRid(R.drawable.pdmc_icon_next, 0, Color.WHITE);
					setRightShadowColor(mShadowColor);
				}
				return;

			case 4:
			case 5:
				setLeftRid(R.drawable.pdmc_icon_last, 0, Color.WHITE);
				setLeftShadowColor(mShadowColor);

				setRightRid(R.drawable.pdmc_icon_next, 0, Color.WHITE);
				setRightShadowColor(mShadowColor);
				break;

			// Unknown modes leave the side buttons as they were last drawn.
			default:
				return;
		}
	}

	private String getObjName() {
		String objName = null;
		// Play object 4 names the album and 3 names the singer; any other object gives null before
		// stringNotNull is applied.
		switch (mMusicStat.getPlayObj()) {
			case 4:
				objName = mMusicStat.getPlayingAlbum();
				break;

			case 3:
				objName = mMusicStat.getPlayingSinger();
				break;
		}
		return SysUtils.Text.stringNotNull(objName);
	}

	@Nullable
	private ClibPadMusicItem changeToNextMusic() {
		List<ClibPadMusicItem> list = findCurrentPlayGroup();
		if (SysUtils.Arrays.isEmpty(list)) {
			return null;
		}
		int len = list.size();
		// A one-song group returns that song even if it is the one already playing.
		if (len <= 1) {
			return list.get(0);
		}

		int curId = mMusicStat.getPlayingMusicId();
		switch (mMusicStat.getPlayMode()) {
			case 5:
				// pick the n-th song other than the playing one, n in [1, len - 1]
				int next = (int) (Math.random() * 10000 % (len - 1)) + 1;
				// Only songs other than the current one count down, so the current song is
				// skipped. Example: ids [5, 8, 3, 6] with 8 playing and next 2: id 5 brings next
				// to 1, id 8 is skipped, and id 3 reaches 0 and is returned.
				for (ClibPadMusicItem item : list) {
					if (item.getId() != curId) {
						next--;
					}
					if (next == 0) {
						return item;
					}
				}
				break;

			case 4:
				// Mode 4 wraps, so the last song steps to the first. If the current id is not in
				// the group, the loop ends and null is returned.
				for (int i = 0; i < len; i++) {
					if (list.get(i).getId() == curId) {
						if (i < len - 1) {
							return list.get(i + 1);
						} else {
							return list.get(0);
						}
					}
				}
				break;

			case 3:
				// Mode 3 returns the song after the current one, or null when the current song is
				// last or not in the group.
				Iterator<ClibPadMusicItem> iterator = list.iterator();
				while (iterator.hasNext()) {
					ClibPadMusicItem next1 = iterator.next();
					if (next1.getId() == curId && iterator.hasNext()) {
						return iterator.next();
					}
				}
				break;
		}
		return null;
	}

	@Nullable
	private ClibPadMusicItem changeToLastMusic() {
		List<ClibPadMusicItem> list = findCurrentPlayGroup();
		if (SysUtils.Arrays.isEmpty(list)) {
			return null;
		}
		int len = list.size();
		if (len <= 1) {
			return list.get(0);
		}

		int curId = mMusicStat.getPlayingMusicId();
		switch (mMusicStat.getPlayMode()) {
			case 5:
				// pick the n-th song other than the playing one, n in [1, len - 1]
				int next = (int) (Math.random() * 10000 % (len - 1)) + 1;
				for (ClibPadMusicItem item : list) {
					if (item.getId() != curId) {
						next--;
					}
					if (next == 0) {
						return item;
					}
				}
				break;

			case 4:
				// Wraps backwards, so the first song steps to the last.
				for (int i = 0; i < len; i++) {
					if (list.get(i).getId() == curId) {
						if (i > 0) {
							return list.get(i - 1);
						} else {
							return list.get(len - 1);
						}
					}
				}
				break;

			case 3:
				Iterator<ClibPadMusicItem> iterator = list.iterator();
				// Holds the song seen just before each one checked. The result is null when the
				// current song is first, and if the current id is not in the group the loop runs
				// out and returns the group's final song.
				ClibPadMusicItem last = null;
				while (iterator.hasNext()) {
					ClibPadMusicItem now = iterator.next();
					if (now.getId() == curId) {
						break;
					}
					last = now;
				}
				return last;
		}
		return null;
	}

	@NonNull
	private List<ClibPadMusicItem> findCurrentPlayGroup() {
		ClibPadMusicItem[] itemArray = null;
		List<ClibPadMusicItem> list = new ArrayList<>();
		// Play object 2 takes the device's songs for the playing group id and 1 takes every song.
		// Objects 3 and 4 keep only songs whose singer or album equals the playing one, and an
		// empty name gives an empty list. Any other object yields an empty list.
		switch (mMusicStat.getPlayObj()) {
			case 2:
				int groupId = mMusicStat.getPlayingGroupId();
				list.addAll(mPadMusicDev.findAllMusicItems(groupId));
				return list;

			case 1:
				itemArray = mPadMusicDev.findAllMusicItems();
				break;

			case 3:
				String singer = mMusicStat.getPlayingSinger();
				itemArray = mPadMusicDev.findAllMusicItems();
				if (!SysUtils.Text.isEmpty(singer) && !SysUtils.Arrays.isEmpty(itemArray)) {
					for (ClibPadMusicItem item : itemArray) {
						if (SysUtils.Text.equals(item.getSinger(), singer)) {
							list.add(item);
						}
					}
				}
				return list;

			case 4:
				String album = mMusicStat.getPlayingAlbum();
				itemArray = mPadMusicDev.findAllMusicItems();
				if (!SysUtils.Text.isEmpty(album) && !SysUtils.Arrays.isEmpty(itemArray)) {
					for (ClibPadMusicItem item : itemArray) {
						if (SysUtils.Text.equals(item.getAlbum(), album)) {
							list.add(item);
						}
					}
				}
				return list;
		}

		// Reached only for play object 1 and for unknown objects; for unknown objects itemArray is
		// still null here.
		if (!SysUtils.Arrays.isEmpty(itemArray)) {
			list.addAll(SysUtils.Arrays.asList(itemArray));
		}
		return list;
	}

	@Override
	protected boolean updateDev(@NonNull BaseDev dev) {
		// A device of another type leaves the cached fields unchanged, so the result then depends
		// on what an earlier call stored.
		if (dev instanceof PadMusicDev) {
			mPadMusicDev = (PadMusicDev) dev;
			mMusicStat = mPadMusicDev.getMusicStat();
		}
		return mPadMusicDev != null && mMusicStat != null;
	}
}
