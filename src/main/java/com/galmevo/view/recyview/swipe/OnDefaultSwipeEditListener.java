package com.galmevo.view.recyview.swipe;

/**
 * Default listener of the swipe menu's edit dialog; the device gives the dialog's edit items.
 */
public abstract class OnDefaultSwipeEditListener {
}
