package com.galmevo.view.recyview.home;

import com.galmevo.view.recyview.data.SeekBarChoseData;

/**
 * SeekBar row in the grouped-list style
 */
public class SeekBarChoseEnhData extends SeekBarChoseData {

    /**
     * Copies every field of the SeekBar row
     */
    public SeekBarChoseEnhData(SeekBarChoseData another) {
        super(another);
    }
}
