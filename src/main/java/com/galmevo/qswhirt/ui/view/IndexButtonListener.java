package com.galmevo.qswhirt.ui.view;

/**
 * Told when a key of an IndexButton is pressed.
 */
public interface IndexButtonListener {
    /**
     * @param index the key's index; bit 0x100 marks a long press and 0x300 its end
     */
    void onIndexClick(IndexButton view, int index);
}
