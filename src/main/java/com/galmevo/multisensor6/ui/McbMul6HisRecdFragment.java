package com.galmevo.multisensor6.ui;

import com.galmevo.history.ui.CommFilterableHisRecdFragment;

/**
 * Six-in-one sensor history tab: the history records filtered by reading type.
 */
public class McbMul6HisRecdFragment extends CommFilterableHisRecdFragment {
}
