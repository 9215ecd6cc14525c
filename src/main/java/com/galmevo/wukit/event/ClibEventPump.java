package com.galmevo.wukit.event;

import com.galmevo.wukit.ShareData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the native library's events enter the app. The native side reports each event by calling
 * the static {@link #onClibEvent(int, int, int)} (from any thread). The chain is then:
 * <ol>
 * <li>{@link ClibEventDispatcher#procEvent}: holding and merging of repeats, on its Handler
 * thread;</li>
 * <li>the first {@link BaseClibEventProc} that cares about the event. The kit's own proc,
 * {@link #UE_PROC_NAME}, is made and registered here and takes every event block,
 * [UE_BEGIN, CUS_END]; it runs the hooks that modules add to it;</li>
 * <li>{@link #pumpToKit}: the registered {@link BaseClibEventMapper}s turn the library event into
 * app events, handed to {@link ShareData#sKitEventDispatcher}.</li>
 * </ol>
 */
public class ClibEventPump {
    public static final String UE_PROC_NAME = "wukit_ue_proc_thread";

    private List<BaseClibEventMapper> mMappers = new CopyOnWriteArrayList<BaseClibEventMapper>();

    public ClibEventPump() {
        ClibEventDispatcher.getInstance().addProc(new BaseClibEventProc(UE_PROC_NAME,
                BaseClibEventMapper.UE_BEGIN, BaseClibEventMapper.CUS_END + 1) {
            @Override
            protected void doProcEvent(int event, int handle, int errno) {
                pumpToKit(event, handle, errno);
            }
        });
    }

    /**
     * Called by the native library for each event it reports.
     */
    public static void onClibEvent(int event, int handle, int errno) {
        ShareData.sClibEventDispatcher.procEvent(event, handle, errno);
    }

    /**
     * Adding does not replace a mapper of the same name: remove it first.
     */
    public void addEventMapper(BaseClibEventMapper mapper) {
        mMappers.add(mapper);
    }

    public void removeEventMapper(String name) {
        for (BaseClibEventMapper mapper : mMappers) {
            if (mapper.name().equals(name)) {
                mMappers.remove(mapper);
            }
        }
    }

    /**
     * Each mapper that cares about the event and maps it (to anything but -2) gives one app event,
     * with the mapper's error. An event that a mapper cares about but none maps is dropped; an
     * event that no mapper cares about goes on unchanged.
     */
    void pumpToKit(int event, int handle, int errno) {
        boolean cared = false;
        for (BaseClibEventMapper mapper : mMappers) {
            if (!mapper.isCareEvent(event)) {
                continue;
            }
            cared = true;
            int kitEvent = mapper.mapEvent(event, errno);
            if (kitEvent != -2) {
                ShareData.sKitEventDispatcher.dispatchEvent(kitEvent, handle, mapper.mapError(event, errno));
            }
        }
        if (!cared) {
            ShareData.sKitEventDispatcher.dispatchEvent(event, handle, errno);
        }
    }
}
