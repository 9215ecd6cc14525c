package com.galmevo.qswhirt.ui.view;

/**
 * A control made of one or more keys, each found by its index. Each key is bound to a value (the
 * key id it sends); a pressed key is reported through IndexButtonListener by its index.
 */
public interface IndexButton {
    /**
     * Enables or disables the key at index (-1 or an ignored index: the whole control).
     */
    void setEnable(int index, boolean enable);

    /**
     * Binds the key at index to value.
     */
    void bindValue(int index, int value);

    /**
     * The value bound to the key at index.
     */
    int getBindValue(int index);

    /**
     * The index of the key bound to value, or -1 when none is.
     */
    int getBindValueIndex(byte value);
}
