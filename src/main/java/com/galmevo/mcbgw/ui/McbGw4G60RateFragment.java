package com.galmevo.mcbgw.ui;

/**
 * The gateway's 4G page for the new themes (LIGHT, DARK): as {@link McbGw4GRateFragment}.
 */
public class McbGw4G60RateFragment extends McbGw4GRateFragment {
}
