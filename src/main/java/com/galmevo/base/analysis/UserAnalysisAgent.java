/*
 * Forwards the app's statistics to the analysis manager in UiShareData.sAnalysisManager. The field
 * is read afresh on every call, so calls go to whatever manager a module has set and are dropped
 * while the field is null. Lifecycle and page calls pass straight through; page calls name a page
 * by its class's simple name and skip IPageNotAnalysis holders. The nested Click, Count and Dev
 * classes turn each named action into one fixed event id and go through the two private event
 * methods, which also drop events that come without a context.
 */
package com.galmevo.base.analysis;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.tools.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the app's statistics to {@link UiShareData#sAnalysisManager}; does nothing while no
 * analysis module has set one.
 */
public class UserAnalysisAgent {

    /**
     * Starts the analysis manager; the application calls this once.
     */
    public static void init(@NonNull Context context) {
        // Only a manager already set at this moment is started. One set after this call is not
        // started here, so the module has to set sAnalysisManager before the application calls
        // init for this call to start it.
        if (UiShareData.sAnalysisManager != null) {
            UiShareData.sAnalysisManager.init(context, new AnalysisManager.AnalysisInitCallBack() {
                // The result is only logged, so a failed start changes nothing here. Later calls
                // are still forwarded, because every method checks only that the manager is
                // non-null.
                @Override
                public void onInitResult(boolean success) {
                    Log.Tools.i("UserAnalysisAgent init result=%s", success);
                }
            });
        }
    }

    /**
     * An activity came to the front.
     */
    public static void onResume(@NonNull Context context) {
        if (UiShareData.sAnalysisManager != null) {
            UiShareData.sAnalysisManager.onResume(context);
        }
    }

    /**
     * An activity left the front.
     */
    public static void onPause(@NonNull Context context) {
        if (UiShareData.sAnalysisManager != null) {
            UiShareData.sAnalysisManager.onPause(context);
        }
    }

    /**
     * The app is about to end its process.
     */
    public static void onKillProcess(@NonNull Context context) {
        if (UiShareData.sAnalysisManager != null) {
            UiShareData.sAnalysisManager.onKillProcess(context);
        }
    }

    /**
     * A page became visible; pages marked {@link IPageNotAnalysis} are not recorded.
     */
    public static void onPageStart(@NonNull Object page) {
        // The recorded name is getSimpleName, so page classes with the same simple name in
        // different packages count as one page. The page object itself is not passed on.
        if (UiShareData.sAnalysisManager != null && !(page instanceof IPageNotAnalysis)) {
            UiShareData.sAnalysisManager.onPageStart(page.getClass().getSimpleName());
        }
    }

    /**
     * A page was hidden; pages marked {@link IPageNotAnalysis} are not recorded.
     */
    public static void onPageEnd(@NonNull Object page) {
        // Uses the same filter and the same name as onPageStart, so the manager gets matching
        // start and end names for each page.
        if (UiShareData.sAnalysisManager != null && !(page instanceof IPageNotAnalysis)) {
            UiShareData.sAnalysisManager.onPageEnd(page.getClass().getSimpleName());
        }
    }

    /**
     * Unlike the lifecycle methods, events also require a context: a null context drops the event
     * silently instead of passing it on.
     */
    private static void event(Context context, String eventId) {
        if (UiShareData.sAnalysisManager != null && context != null) {
            UiShareData.sAnalysisManager.onEvent(context, eventId);
        }
    }

    /**
     * The map goes to the manager as given; smartConfigOk builds a fresh one on each call.
     */
    private static void event(Context context, String eventId, Map<String, String> params) {
        if (UiShareData.sAnalysisManager != null && context != null) {
            UiShareData.sAnalysisManager.onEvent(context, eventId, params);
        }
    }

    /**
     * Clicks on the app's items.
     */
    public static class Click {
        /**
         * Each Click method records one event with no parameters. The manager sees only the id
         * string, so reports are searched by that id; for example, centiSetting records
         * click_centigrade_setting.
         */
        public static void about(Context context) {
            event(context, "click_about");
        }

        public static void help(Context context) {
            event(context, "click_help");
        }

        public static void diagnose(Context context) {
            event(context, "click_diagnose");
        }

        public static void centiSetting(Context context) {
            event(context, "click_centigrade_setting");
        }

        public static void fahSetting(Context context) {
            event(context, "click_fahrenheit_setting");
        }

        public static void vibrationFeedback(Context context) {
            event(context, "click_vibration_feedback");
        }

        public static void soundFeedback(Context context) {
            event(context, "click_sound_feedback");
        }

        public static void tagItem(Context context) {
            event(context, "click_tag_item");
        }

        public static void createHome(Context context) {
            event(context, "click_create_home");
        }

        public static void linkageTab(Context context) {
            event(context, "click_linkage_tab");
        }

        public static void linkageCreate(Context context) {
            event(context, "click_linkage_create");
        }

        public static void linkageExec(Context context) {
            event(context, "click_linkage_exec");
        }

        public static void sceneCreate(Context context) {
            event(context, "click_scene_create");
        }

        public static void sceneExec(Context context) {
            event(context, "click_scene_exec");
        }
    }

    /**
     * Counted results.
     */
    public static class Count {
        /**
         * A failure is recorded with no duration; only a success carries the time parameter.
         */
        public static void smartConfigFail(Context context) {
            event(context, "count_smart_config_fail");
        }

        /**
         * @param time seconds the config took
         */
        public static void smartConfigOk(Context context, int time) {
            // The seconds go as decimal text under the key time, so 42 gives {time=42}. Negative
            // values pass through unchanged.
            Map<String, String> params = new HashMap<>();
            params.put("time", String.valueOf(time));
            event(context, "count_smart_config_ok", params);
        }
    }

    /**
     * Control pages of the devices that were opened.
     */
    public static class Dev {
        /**
         * Each Dev method records that one device kind's control page was opened, as an event with
         * no parameters under a fixed id. The id, not the method name, is what the manager
         * records.
         */
        public static void camera(Context context) {
            event(context, "dev_camera");
        }

        public static void gateway(Context context) {
            event(context, "dev_gateway");
        }

        public static void wifi86wuneng(Context context) {
            event(context, "dev_wifi_86_wuneng");
        }

        public static void ymtThermost(Context context) {
            event(context, "dev_ymt_thermostat");
        }

        public static void mcbBodySensor(Context context) {
            event(context, "dev_mcb_body_sensor");
        }

        public static void mcbCh2o(Context context) {
            event(context, "dev_mcb_ch2o");
        }

        public static void mcbCo(Context context) {
            event(context, "dev_mcb_co");
        }

        public static void mcbCurtin(Context context) {
            event(context, "dev_mcb_curtain");
        }

        public static void mcbDoorLock(Context context) {
            event(context, "dev_mcb_door_lock");
        }

        public static void mcbDoorMagnet(Context context) {
            event(context, "dev_mcb_door_magnet");
        }

        public static void mcbGas(Context context) {
            event(context, "dev_mcb_gas");
        }

        public static void mcbHtlLock(Context context) {
            event(context, "dev_mcb_htl_lock");
        }

        public static void mcbIrrt(Context context) {
            event(context, "dev_mcb_irrt");
        }

        public static void mcbLightEnv(Context context) {
            event(context, "dev_mcb_light_env");
        }

        public static void mcbMul4in1(Context context) {
            event(context, "dev_mcb_mul_4in1");
        }

        public static void mcbSwitchPanel(Context context) {
            event(context, "dev_mcb_switch_panel");
        }

        public static void mcbT10Panel(Context context) {
            event(context, "dev_mcb_t10_panel");
        }

        public static void mcbXfC9(Context context) {
            event(context, "dev_mcb_xf_c9");
        }

        public static void mcbYtLock(Context context) {
            event(context, "dev_mcb_yt_lock");
        }
    }
}
