package com.galmevo.mcbbldirt.ui.holder;

/**
 * A channel row of a remote: the same row as the WiFi IR remote's.
 */
public class ChannelItemHolderData extends com.galmevo.qswhirt.ui.holder.ChannelItemHolderData {
}
