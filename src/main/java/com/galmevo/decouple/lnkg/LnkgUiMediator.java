package com.galmevo.decouple.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.galmevo.base.ui.BaseFragment;

import java.util.List;

/**
 * Registry where device packages register the generators of their linkage UI pieces, keyed by
 * ui type. Linkage pages reach device data only through it; with no generator for a type the
 * requests answer null and the texts are empty.
 */
public final class LnkgUiMediator {

    private static final LnkgUiMediator sInstance = new LnkgUiMediator();

    private final SparseArray<LnkgUiDataGenerator> mGenerators = new SparseArray<>();

    private LnkgUiMediator() {
    }

    public static LnkgUiMediator getInstance() {
        return sInstance;
    }

    /**
     * Registers the generator of a ui type; a later one for the same type replaces it.
     */
    public synchronized void registerDataGenerator(int uiType, @NonNull LnkgUiDataGenerator generator) {
        mGenerators.put(uiType, generator);
    }

    @Nullable
    private synchronized LnkgUiDataGenerator getGenerator(int uiType) {
        return mGenerators.get(uiType);
    }

    /**
     * Asks the generator of the item's ui type for the devices' data.
     */
    @Nullable
    public LnkgUiDataBase uiDataRequest(List<Long> devSns, @NonNull LnkgUiBunder bunder, Object... extras) {
        return uiDataRequest(devSns, bunder.getUiType(), extras);
    }

    /**
     * Asks the generator of a ui type for the devices' data.
     */
    @Nullable
    public LnkgUiDataBase uiDataRequest(List<Long> devSns, int uiType, Object... extras) {
        LnkgUiDataGenerator generator = getGenerator(uiType);
        return generator == null ? null : generator.generatUiData(devSns, extras);
    }

    /**
     * @return the text of the stored values of a ui type, empty when no generator reads them
     */
    @NonNull
    public String uiDataParse(List<Long> devSns, int uiType, Integer... values) {
        LnkgUiDataGenerator generator = getGenerator(uiType);
        String text = generator == null ? null : generator.parseUiValue(devSns, values);
        return text == null ? "" : text;
    }

    /**
     * Lets the generator of the item's ui type open its config page.
     *
     * @return whether a generator handled the click
     */
    public boolean onItemClick(@NonNull LnkgUiBunder bunder, @NonNull BaseFragment fragment,
                               Bundle bundle, int requestCode) {
        LnkgUiDataGenerator generator = getGenerator(bunder.getUiType());
        return generator != null && generator.onClickUiItem(fragment, bundle, requestCode);
    }
}
