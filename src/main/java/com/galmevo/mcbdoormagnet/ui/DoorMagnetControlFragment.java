package com.galmevo.mcbdoormagnet.ui;

/**
 * Door magnet control page (white and black themes): the 6.0 panel, showing the guard and door state.
 */
public class DoorMagnetControlFragment extends DoorMagnetNewControlFragment {
}
