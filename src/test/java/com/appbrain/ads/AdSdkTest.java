/*
 * Robolectric tests for the ad library's event queue, install tracking, session timer, comeback
 * condition and report message. Each test drives one class directly and checks its effect. Saved
 * events are read back through a new PrefsList, package states come from the shadow package
 * manager, and time spans come from Robolectric's clock, which SystemClock.sleep advances.
 */
package com.appbrain.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.appbrain.comeback.ComebackParams;
import com.appbrain.comeback.InstallEvent;
import com.appbrain.comeback.Report;
import com.appbrain.comeback.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @Test
    public void createdEventIsInAFreshListAfterSave() {
        AppEventSender sender = new AppEventSender();
        sender.createEvent("session", InstallEvent.CLICK, "com.example.app", "msg", false);

        // A new PrefsList over the same "SendAppEvents" key reads back what createEvent persisted,
        // so the event must have been saved, not only held in memory.
        PrefsProtoStore.PrefsList fresh = new PrefsProtoStore.PrefsList("SendAppEvents", Settings.parser());
        assertEquals(1, fresh.size());
        assertEquals(sender.pendingEvents.get(0), fresh.get(0));
    }

    @Test
    public void aFullEventListDropsOnlyItsOldestEntry() {
        AppEventSender sender = new AppEventSender();
        // Creates 33 events, app0 to app32. The assertions show the saved list holds 32: app0 is
        // dropped and app1 to app32 keep their order.
        for (int i = 0; i <= 32; i++) {
            sender.createEvent("session", InstallEvent.CLICK, "app" + i, "msg", false);
        }

        PrefsProtoStore.PrefsList fresh = new PrefsProtoStore.PrefsList("SendAppEvents", Settings.parser());
        assertEquals(32, fresh.size());
        assertEquals("app1", ((Settings) fresh.get(0)).label_);
        assertEquals("app32", ((Settings) fresh.get(31)).label_);
    }

    @Test
    public void installTrackerReportsInstallThenUninstallOfAClickedPackage() {
        final List<String> events = new ArrayList<>();
        InstallTracker tracker = new InstallTracker() {
            @Override
            public void sendEvent(String pkg, InstallEvent status, String source, String extra,
                                  boolean installed) {
                events.add(status + " " + pkg);
            }
        };
        ShadowPackageManager packages =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The first check follows the click while the package is absent, the second follows its
        // install and the third its removal. The expected events are CLICK, INSTALL and UNINSTALL,
        // in that order.
        tracker.registerClick("com.example.app", "banner", "");
        tracker.checkInstalls();

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        packages.installPackage(info);
        tracker.checkInstalls();
        packages.deletePackage("com.example.app");
        tracker.checkInstalls();

        assertEquals(List.of("CLICK com.example.app", "INSTALL com.example.app",
                "UNINSTALL com.example.app"), events);
    }

    @Test
    public void sessionTimerAddsForegroundTimeBetweenResumeAndPause() {
        SessionTimer timer = new SessionTimer();
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        timer.onActivityResumed(first);
        // Robolectric's SystemClock.sleep moves the emulated clock without real waiting, so 60000
        // plus 10000 gives exactly 70000 ms.
        SystemClock.sleep(60000);
        // A second activity joining and leaving neither restarts nor ends the span.
        timer.onActivityResumed(second);
        timer.onActivityPaused(second);
        SystemClock.sleep(10000);
        timer.onActivityPaused(first);

        assertEquals(70000L, timer.foregroundTime);
    }

    @Test
    public void comebackNeedsAtLeastFiveSecondsInTheBackground() {
        ComebackParams params = ComebackParams.getDefaultInstance();
        // 4999 fails and 5000 passes, so the five-second bound is inclusive.
        assertFalse(new MinBackgroundTimeCondition(null, 4999).isSatisfied(params));
        assertTrue(new MinBackgroundTimeCondition(null, 5000).isSatisfied(params));
    }

    @Test
    public void reportWithNamesAndTagsParsesBackEqual() throws Exception {
        Report report = (Report) Report.newBuilder()
                .addNames("first").addNames("second").addTags("tag").build();

        // The bytes are parsed back, and the result must equal the original, with both names in
        // order and the tag.
        Report parsed = (Report) Report.defaultInstance.l().parseFrom(report.toByteArray());

        assertEquals(report, parsed);
        assertEquals(List.of("first", "second"), parsed.names_);
        assertEquals(List.of("tag"), parsed.tags_);
    }
}
