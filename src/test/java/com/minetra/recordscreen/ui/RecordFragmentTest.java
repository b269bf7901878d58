/*
 * Robolectric tests of the recording settings on the main screen: the audio, edit and float
 * switches, the screen-mode buttons and the quality dialog. It also covers how these behave while
 * RecordService is recording and before it exists. open() prepares the device and service with the
 * shared helpers, builds MainSMActivity and waits for the VIP switch; tap() and on() act on views
 * of that activity. Settings are checked through SPUtils and MyApplication.appData. Recording
 * steps reuse the helpers imported from RecordServiceTest.
 */
package com.minetra.recordscreen.ui;

import static com.minetra.recordscreen.service.RecordServiceTest.*;
import static com.minetra.recordscreen.ui.fragment.VideoRig.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;
import com.minetra.recordscreen.service.RecordService;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.ObtionSurfaceHActivity;
import com.minetra.recordscreen.utils.FreeEncryUtils;
import com.minetra.recordscreen.utils.SPUtils;
import com.minetra.recordscreen.utils.SharedPUtils;

import org.calvibex.floatView.FloatWindow;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** Job 4: the record settings of RecordFragment. */
public class RecordFragmentTest extends AppTestSupport {
    MainSMActivity main;

    /**
     * With asLaunched true, the activity is built from the intent the app itself started;
     * otherwise it gets no intent.
     */
    MainSMActivity open(boolean asLaunched) {
        device();
        createService();
        main = Robolectric.buildActivity(MainSMActivity.class,
                asLaunched ? nextStarted(MainSMActivity.class, 20000) : null).setup().get();
        waitUntil("the VIP surface", 10000, FreeEncryUtils::isShowVip);
        return main;
    }

    void tap(int id) { main.findViewById(id).performClick(); }

    boolean on(int id) { return ((CompoundButton) main.findViewById(id)).isChecked(); }

    /**
     * The stored quality value, or an empty string when none is set.
     */
    static String quality() { return MyApplication.appData.getString("视频质量", ""); }

    @Test
    public void settingsAreStored() {
        open(true);
        // The first tap turns audio off and stores false.
        tap(R.id.switch_voice);
        assertFalse(SPUtils.getBoolean("SP_IS_OPEN_AUDIO"));
        // With the permission denied, turning audio on is refused: the switch stays off, nothing
        // is stored and a toast asks for the recording permission.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        tap(R.id.switch_voice);
        assertFalse(on(R.id.switch_voice) || SPUtils.getBoolean("SP_IS_OPEN_AUDIO"));
        assertEquals("请开启录音权限", toast());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(R.id.switch_voice);
        assertTrue(on(R.id.switch_voice) && SPUtils.getBoolean("SP_IS_OPEN_AUDIO"));
        // The edit switch toggles SP_IS_OPEN_SCAN off and back on, with no permission check.
        tap(R.id.switch_edit);
        assertFalse(SPUtils.getBoolean("SP_IS_OPEN_SCAN"));
        tap(R.id.switch_edit);
        assertTrue(SPUtils.getBoolean("SP_IS_OPEN_SCAN"));
        // The float switch follows the audio pattern with overlay access: it is refused with a
        // toast until canDrawOverlays is true, and then the floating window named sm is shown.
        tap(R.id.switch_float);
        assertFalse(SPUtils.getBoolean("SP_IS_OPEN_FLOAT"));
        tap(R.id.switch_float);
        assertFalse(on(R.id.switch_float));
        assertEquals("请开启悬浮窗权限", toast());
        ShadowSettings.setCanDrawOverlays(true);
        tap(R.id.switch_float);
        assertTrue(on(R.id.switch_float) && SPUtils.getBoolean("SP_IS_OPEN_FLOAT"));
        assertTrue(FloatWindow.get("sm").getView().isShown());
        tap(R.id.landscape_btn);
        assertEquals("SCREEN_MODE_H", SPUtils.getString("SCREEN_MODE"));
        tap(R.id.portrait_screen_btn);
        assertEquals("SCREEN_MODE_V", SPUtils.getString("SCREEN_MODE"));
        // The quality row opens a dialog whose standard button stores QUALITY_STADARD and updates
        // the label.
        tap(R.id.rl_quality);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_clarity_standard).performClick();
        assertEquals("QUALITY_STADARD", quality());
        assertEquals("标清", ((TextView) main.findViewById(R.id.rl_quality_mode)).getText().toString());
    }

    @Test
    public void orientationIsLockedWhileRecordingAndLandscapeRecordsSideways() throws Exception {
        open(false);
        RecordService s = RecordService.service;
        record(s);
        // The screen mode is locked during recording: the tap is refused with a toast, and
        // SCREEN_MODE keeps SCREEN_MODE_V.
        tap(R.id.landscape_btn);
        assertEquals("SCREEN_MODE_V", SPUtils.getString("SCREEN_MODE"));
        assertEquals("录制过程中不能更改该设置", toast());
        // The audio switch is not refused in the same way; after the tap it reads on and true is
        // stored.
        tap(R.id.switch_voice);
        assertTrue(on(R.id.switch_voice) && SPUtils.getBoolean("SP_IS_OPEN_AUDIO"));
        idle(1100);
        // SDK_INT is forced to 22 around the stop tap and set back to 35 in finally, so later code
        // sees that level even if the tap throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);   // a device below API 23 stops too
        try {
            tap(R.id.tv_start);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Tapping tv_start while running stops the recording.
        assertFalse(s.isRunning());
        idle(1100);
        // With recording stopped, the landscape choice is accepted.
        tap(R.id.landscape_btn);
        assertEquals("SCREEN_MODE_H", SPUtils.getString("SCREEN_MODE"));
        tap(R.id.tv_start);
        idle(200);
        // Starting again opens the landscape consent activity, and granting consent lets the
        // recorder run.
        grantConsent(nextStarted(ObtionSurfaceHActivity.class, 5000));
        waitUntil("recording", 6000, s::isRunning);
        ShadowMediaRecorder r = shadowOf(recorder(s));
        // In landscape, the recorder's video is wider than it is tall, and the saved row records
        // orientation 1.
        assertTrue(r.getVideoWidth() > r.getVideoHeight());
        writeClip(s, 5000);
        s.stopRecord();
        assertEquals(1, rows().get(0).getOri());
    }

    @Test
    public void settingsChangeBeforeTheServiceExists() {
        device();
        // Audio is stored off before launch and no service is created, so the switch shows the
        // stored value and the mode can still change.
        SPUtils.putBoolean("SP_IS_OPEN_AUDIO", false);
        main = Robolectric.buildActivity(MainSMActivity.class).setup().get();
        assertNull(RecordService.service);
        assertFalse(on(R.id.switch_voice));
        tap(R.id.landscape_btn);
        assertEquals("SCREEN_MODE_H", SPUtils.getString("SCREEN_MODE"));
        SPUtils.putBoolean("SP_IS_OPEN_AUDIO", true);   // SPUtils keeps its preferences for the next test
    }

    @Test
    public void superHighQualityIsForVipOnly() {
        open(false);
        tap(R.id.rl_quality);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.lock).getVisibility());
        d.findViewById(R.id.bt_clarity_top_high).performClick();
        assertNotEquals("QUALITY_SHD", quality());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_vip)).isChecked());
        // Once the user is VIP, the lock is gone and the choice is stored and shown as the label.
        SharedPUtils.setIsVip(app, true);
        tap(R.id.rl_quality);
        d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.lock).getVisibility());
        d.findViewById(R.id.bt_clarity_top_high).performClick();
        assertEquals("QUALITY_SHD", quality());
        assertEquals("超清", ((TextView) main.findViewById(R.id.rl_quality_mode)).getText().toString());
    }
}
