package com.galmevo.base.cmpg.config;

import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigApFragment;

/**
 * The AP (hotspot) config page under its base name; the style-60 pages open
 * {@link CmpgStyle60ConfigApFragment} itself.
 */
public class CmpgSmartConfigApFragment extends CmpgStyle60ConfigApFragment {
}
