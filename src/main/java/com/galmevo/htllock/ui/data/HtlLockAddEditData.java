package com.galmevo.htllock.ui.data;

import com.galmevo.view.recyview.data.SimpleNextData;

/**
 * Last row of each unlock type's list in the user detail: "Add" or "Edit", opening the key binding page.
 */
public class HtlLockAddEditData extends SimpleNextData {
}
