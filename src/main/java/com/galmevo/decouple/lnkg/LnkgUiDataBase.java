package com.galmevo.decouple.lnkg;

/**
 * Base of the data a {@link LnkgUiDataGenerator} hands back to a linkage UI item.
 */
public abstract class LnkgUiDataBase {
}
