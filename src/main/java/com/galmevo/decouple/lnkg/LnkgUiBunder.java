package com.galmevo.decouple.lnkg;

/**
 * A linkage UI item that asks the {@link LnkgUiMediator} for device data. Its ui type picks the
 * generator that answers.
 */
public interface LnkgUiBunder {

    /**
     * @return the ui type of this item, the key its generator is registered under
     */
    int getUiType();
}
