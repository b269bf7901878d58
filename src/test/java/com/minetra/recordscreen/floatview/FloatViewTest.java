package com.minetra.recordscreen.floatview;

import static com.minetra.recordscreen.service.RecordServiceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** Job 6: the floating control window. */
@Config(instrumentedPackages = {"com.minetra.recordscreen.service", "com.minetra.recordscreen.floatview"},
        shadows = RecordServiceTest.RealSleep.class)
public class FloatViewTest extends AppTestSupport {
    static int shown(View root, int id) { return root.findViewById(id).getVisibility(); }

    /** The dim backdrop windows on screen. */
    long backdrops() {
        return Shadow.<ShadowWindowManagerImpl>extract(app.getSystemService(Context.WINDOW_SERVICE)).getViews().stream()
                .filter(w -> w.getBackground() instanceof ColorDrawable && ((ColorDrawable) w.getBackground()).getColor() == 0x88000000).count();
    }

    @Test
    public void floatWindowControlsTheRecording() throws Exception {
        device();
        RecordService s = createService();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(FloatActivity.class).setup();
        IFloatWindow w = FloatWindow.get("sm");
        new FloatView();
        assertSame(w, FloatWindow.get("sm"));
        View v = w.getView();
        assertTrue(v.isShown());
        idle(1000);
        assertEquals(View.VISIBLE, shown(v, R.id.iv_record_logo));
        assertEquals(View.GONE, shown(v, R.id.iv_record_start));
        assertEquals(0, backdrops());
        v.findViewById(R.id.iv_record_logo).performClick();
        assertEquals(1, backdrops());
        assertEquals(View.VISIBLE, shown(v, R.id.iv_record_start));
        idle(500);
        v.findViewById(R.id.iv_record_start).performClick();
        idle(200);
        grantConsent(nextStarted(ObtionSurfaceVActivity.class, 5000));
        waitUntil("recording", 6000, s::isRunning);
        assertEquals(0, backdrops());
        idle(2500);
        TextView time = v.findViewById(R.id.tv_time);
        assertEquals("00:02", time.getText().toString());
        assertEquals(View.GONE, shown(v, R.id.iv_record_stop));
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
        assertFalse(s.isRunning());
        idle(1000);
        assertEquals(View.VISIBLE, shown(v, R.id.iv_record_start));
        assertEquals(View.GONE, time.getVisibility());
        v.findViewById(R.id.iv_record_home).performClick();
        assertNotNull(nextStarted(MainSMActivity.class, 2000));
    }

    @Test
    public void freeRecordingStopsAtThreeMinutes() throws Exception {
        device();
        RecordService s = createService();
        SharedPUtils.setIsVip(app, true);
        record(s);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(185));
        assertTrue(s.isRunning());
        s.stopRecord();
        SharedPUtils.setIsVip(app, false);
        record(s);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertTrue(s.isRunning());
        idle(1500);
        assertFalse(s.isRunning());
        assertEquals(180, s.getTime());
    }
}
