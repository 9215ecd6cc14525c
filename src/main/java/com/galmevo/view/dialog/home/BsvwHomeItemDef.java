package com.galmevo.view.dialog.home;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source-only markers for the values the home dialogs take.
 */
public final class BsvwHomeItemDef {

    private BsvwHomeItemDef() {
    }

    /**
     * Marks an int that is the drawable resource id of a home dialog item's icon.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface HomeItemViewRid {
    }
}
