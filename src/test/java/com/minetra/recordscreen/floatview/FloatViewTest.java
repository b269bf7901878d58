/*
 * Drives the floating control window registered under "sm", using the device, consent and
 * recording helpers from RecordServiceTest. One test runs a whole recording from the window's
 * buttons: open the menu, start, consent, expand, pause, resume, stop, go home. It checks each
 * button's visibility and the dim backdrop along the way. Another makes every foreground-service
 * start throw and checks that the backdrop survives the service disappearing. The last shows that
 * the three-minute cap applies only when the VIP flag is off. The service and floatview packages
 * are instrumented, so their clock follows the main looper's idling.
 */
package com.minetra.recordscreen.floatview;

import static com.minetra.recordscreen.service.RecordServiceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.service.RecordService;
import com.minetra.recordscreen.service.RecordServiceTest;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.ObtionSurfaceVActivity;
import com.minetra.recordscreen.utils.SharedPUtils;

import org.calvibex.floatView.FloatActivity;
import org.calvibex.floatView.FloatWindow;
import org.calvibex.floatView.IFloatWindow;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** Job 6: the floating control window. */
@Config(instrumentedPackages = {"com.minetra.recordscreen.service", "com.minetra.recordscreen.floatview"},
        shadows = RecordServiceTest.RealSleep.class)
public class FloatViewTest extends AppTestSupport {
    // Returns the visibility of the child with the given id; a missing id makes findViewById
    // return null and the call throw.
    static int shown(View root, int id) { return root.findViewById(id).getVisibility(); }

    /** The dim backdrop windows on screen. */
    long backdrops() {
        // Counts every window-manager view whose background is a ColorDrawable of exactly the
        // backdrop colour, so 0 means the menu is closed and 1 means it is open.
        return Shadow.<ShadowWindowManagerImpl>extract(app.getSystemService(Context.WINDOW_SERVICE)).getViews().stream()
                .filter(w -> w.getBackground() instanceof ColorDrawable && ((ColorDrawable) w.getBackground()).getColor() == 0x88000000).count();
    }

    @Test
    public void floatWindowControlsTheRecording() throws Exception {
        device();
        RecordService s = createService();
        // Overlay permission is granted before FloatActivity is built, so the activity can show
        // the window instead of asking for it.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(FloatActivity.class).setup();
        IFloatWindow w = FloatWindow.get("sm");
        // A second FloatView leaves the window under "sm" unchanged, as the assertSame check
        // requires.
        new FloatView();
        assertSame(w, FloatWindow.get("sm"));
        View v = w.getView();
        assertTrue(v.isShown());
        idle(1000);
        assertEquals(View.VISIBLE, shown(v, R.id.iv_record_logo));
        assertEquals(View.GONE, shown(v, R.id.iv_record_start));
        assertEquals(0, backdrops());
        // Tapping the logo opens the menu, which adds the backdrop window and reveals the start
        // button.
        v.findViewById(R.id.iv_record_logo).performClick();
        assertEquals(1, backdrops());
        assertEquals(View.VISIBLE, shown(v, R.id.iv_record_start));
        idle(500);
        v.findViewById(R.id.iv_record_start).performClick();
        idle(200);
        // The start tap makes the service launch ObtionSurfaceVActivity, and grantConsent answers
        // its capture request with RESULT_OK.
        grantConsent(nextStarted(ObtionSurfaceVActivity.class, 5000));
        waitUntil("recording", 6000, s::isRunning);
        // Once recording runs, the backdrop window has been removed.
        assertEquals(0, backdrops());
        idle(2500);
        TextView time = v.findViewById(R.id.tv_time);
        // After 2.5 s of recording the timer reads "00:02", showing only whole elapsed seconds.
        assertEquals("00:02", time.getText().toString());
        assertEquals(View.GONE, shown(v, R.id.iv_record_stop));
        // Tapping the timer expands the controls: stop and pause become visible, while start and
        // resume stay hidden.
        time.performClick();
        assertEquals(View.VISIBLE, shown(v, R.id.iv_record_stop));
        assertEquals(View.GONE, shown(v, R.id.iv_record_start));
        assertEquals(View.GONE, shown(v, R.id.iv_record_resume));
        v.findViewById(R.id.iv_record_pause).performClick();
        idle(1000);
        assertTrue(s.isPause());
        assertEquals(View.VISIBLE, shown(v, R.id.iv_record_resume));
        assertEquals(View.GONE, shown(v, R.id.iv_record_pause));
        v.findViewById(R.id.iv_record_resume).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, shown(v, R.id.iv_record_pause));
        v.findViewById(R.id.iv_record_stop).performClick();
        // stopRecord takes effect within the click, so isRunning is false before any idling.
        assertFalse(s.isRunning());
        idle(1000);
        assertEquals(View.VISIBLE, shown(v, R.id.iv_record_start));
        assertEquals(View.GONE, time.getVisibility());
        // The queue is emptied so the only activity seen next is the one the home button starts.
        shadowOf(app).clearNextStartedActivities();
        v.findViewById(R.id.iv_record_home).performClick();
        assertNotNull(nextStarted(MainSMActivity.class, 2000));
        // A second null poll proves the home tap started MainSMActivity exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());   // started once
    }

    /** Android 12 and later, with the app in the background: a foreground-service start is refused. */
    @Implements(className = "android.app.ContextImpl")
    public static class RefusedStart extends ShadowContextImpl {
        /**
         * Every startForegroundService call throws, as Android 12 and later do for an app in the
         * background.
         */
        @Implementation
        protected ComponentName startForegroundService(Intent service) {
            throw new ForegroundServiceStartNotAllowedException("the app is in the background");
        }
    }

    @Test
    @Config(shadows = RefusedStart.class)
    public void refusedServiceStartsLeaveTheAppAndTheWindowRunning() {
        device();   // MyApplication started with its service start refused
        // The service is built without an intent because the application's own start attempt was
        // refused.
        Robolectric.buildService(RecordService.class).create();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(FloatActivity.class).setup();
        View v = FloatWindow.get("sm").getView();
        idle(1000);
        v.findViewById(R.id.iv_record_logo).performClick();
        assertEquals(1, backdrops());
        // Clearing the static instance makes the window see no running service, and any attempt to
        // start it again throws.
        RecordService.service = null;   // the service is gone, and starting it again is refused
        idle(1500);
        // The backdrop is still there after 1.5 s, so the window kept running and nothing closed
        // the menu.
        assertEquals(1, backdrops());
    }

    @Test
    public void freeRecordingStopsAtThreeMinutes() throws Exception {
        device();
        RecordService s = createService();
        // With the VIP flag on, idling 185 s in a single step passes three minutes and the
        // recording keeps going.
        SharedPUtils.setIsVip(app, true);
        record(s);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(185));
        assertTrue(s.isRunning());
        s.stopRecord();
        SharedPUtils.setIsVip(app, false);
        record(s);
        // With the flag off, 179 s leaves it running; the 1.5 s idle that follows crosses 180 s
        // and stops it with getTime at exactly 180.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertTrue(s.isRunning());
        idle(1500);
        assertFalse(s.isRunning());
        assertEquals(180, s.getTime());
    }
}
