/*
 * Robolectric tests of the two analytics facades, read back through log lines written under the
 * analytics manager's tag. They check the settings the launcher applies at start. They check that
 * a returned log level switches debug logging and that an error reply leaves it alone. They check
 * that each lifecycle call of either facade logs its event. They also check how context travels:
 * JSON text for one facade and a map for the other.
 */
package com.evtetec.DMO;

import static com.evtetec.host.HostLog.after;
import static com.evtetec.host.HostLog.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.disneymobile.analytics.DMOAnalytics;
import com.evtetec.chukong.WMP.WMWActivity;
import com.evtetec.common.BaseActivity;
import com.evtetec.host.MainLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The events that the analytics manager logged, in order. */
    private static List<String> events() {
        // Each entry is an event name followed by any context, in the form the assertions below
        // compare.
        return after("DMOAnalytics", "event: ");
    }

    @Test
    public void appStartsAnalyticsAndTheLogLevelErrorKeepsItsSettings() throws Exception {
        Robolectric.buildActivity(WMWActivity.class).setup();
        assertTrue(logged("DMOAnalytics", "canUseNetwork: false"));
        assertTrue(logged("DMOAnalytics", "restrictedTracking: true"));
        assertTrue(logged("DMOAnalytics", "debugLogging: true"));
        // The log-level reply here is an error, so the callback must report the level as
        // unchanged; the event logged afterwards proves that debug logging stayed on.
        assertTrue(MainLooper.runUntil(() -> logged("BaseActivity", "_analyticsCallBack: log level unchanged"), 20000));
        DMOAnalyticsEngine.logEvent("after_reply", "");
        assertTrue(events().contains("after_reply"));
    }

    @Test
    public void returnedLogLevelSwitchesDebugLogging() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).get();
        new DMOAnalytics("key", "secret", activity);
        // Level 0 turns debug logging off, so the "quiet" event below must not appear among the
        // logged events.
        activity._analyticsCallBack(new JSONObject().put("log_level", 0));
        DMOAnalyticsEngine.logEvent("quiet", "");
        activity._analyticsCallBack(new JSONObject().put("log_level", 2));
        DMOAnalyticsEngine.logEvent("loud", "");
        // An object without log_level keeps the setting that level 2 left, so "still_loud" is
        // logged as well.
        activity._analyticsCallBack(new JSONObject());
        DMOAnalyticsEngine.logEvent("still_loud", "");
        assertEquals(List.of("loud", "still_loud"), events());
    }

    @Test
    public void lifecycleOfBothFacadesRecordsItsEvents() {
        ActivityController<WMWActivity> app = Robolectric.buildActivity(WMWActivity.class).setup();
        app.pause().stop().destroy();
        assertEquals(List.of("app_start DMOAnalytics App Start", "app_foreground DMOAnalytics App Resume",
                "app_background DMOAnalytics App Pause", "app_quit DMOAnalytics App Quit"), events());

        // Clears the log so that the second facade's events are compared without the first
        // facade's.
        ShadowLog.reset();
        com.velvilix.referralstore.utils.DMOAnalyticsEngine.initialize(Robolectric.buildActivity(Activity.class).get());
        com.velvilix.referralstore.utils.DMOAnalyticsEngine.logApplicationOnStart();
        com.velvilix.referralstore.utils.DMOAnalyticsEngine.logApplicationOnResume();
        com.velvilix.referralstore.utils.DMOAnalyticsEngine.logApplicationOnPause();
        com.velvilix.referralstore.utils.DMOAnalyticsEngine.logApplicationOnFinish();
        assertEquals(List.of("app_start ReferralStore Start", "app_foreground ReferralStore Resume",
                "app_background ReferralStore Pause", "app_quit ReferralStore Quit"), events());
    }

    @Test
    public void gameEventsCarryTheirJsonContext() {
        // Debug logging is switched on because events only reach the log while it is enabled.
        new DMOAnalytics("key", "secret", Robolectric.buildActivity(Activity.class).get()).setDebugLogging(true);
        DMOAnalyticsEngine.logEvent("bare", "");
        DMOAnalyticsEngine.logEvent("level_won", "{\"level\":3,\"mode\":\"hard\"}");
        // Context that does not parse as JSON drops the whole event, not just its context.
        DMOAnalyticsEngine.logEvent("broken", "{level:");
        assertEquals(List.of("bare", "level_won {level=3, mode=hard}"), events());
    }

    @Test
    public void referralStoreEventsCarryTheirMapContext() {
        new DMOAnalytics("key", "secret", Robolectric.buildActivity(Activity.class).get()).setDebugLogging(true);
        Map<String, String> data = new HashMap<>();
        // A null map and an empty map both log the bare event name.
        com.velvilix.referralstore.utils.DMOAnalyticsEngine.logEvent("no_map", null);
        com.velvilix.referralstore.utils.DMOAnalyticsEngine.logEvent("empty_map", data);
        data.put("offer", "doof");
        com.velvilix.referralstore.utils.DMOAnalyticsEngine.logEvent("offer_shown", data);
        assertEquals(List.of("no_map", "empty_map", "offer_shown {offer=doof}"), events());
    }
}
