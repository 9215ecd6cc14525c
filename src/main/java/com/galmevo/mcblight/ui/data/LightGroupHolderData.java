package com.galmevo.mcblight.ui.data;

/**
 * One light tile of the old group page: the same tile as {@link HomeGroupLightHolderData}.
 */
public class LightGroupHolderData extends HomeGroupLightHolderData {
}
