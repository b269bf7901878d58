/*
 * Tests RecordService and provides static helpers that FloatViewTest reuses. device() prepares
 * storage, clock, sensors, permissions and compat rules, and builds the splash. consent() forges a
 * capture grant, record() starts a recording without the UI, and writeClip acts as the encoder so
 * the save path has a real file. The tests cover the main screen's record button, elapsed-time
 * counting, saving by clip length, an unwritable folder, the tab broadcast, the countdown, and
 * shake and screen-off stops. Events the app posts as strings are collected through this
 * instance's EventBus subscription.
 */
package com.minetra.recordscreen.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IInterface;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;
import com.minetra.recordscreen.bean.VideoBean;
import com.minetra.recordscreen.constant.AppConstant;
import com.minetra.recordscreen.db.DBRepository;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.ObtionSurfaceVActivity;
import com.minetra.recordscreen.ui.activity.SplashActivity;
import com.minetra.recordscreen.utils.DateUtil;
import com.minetra.recordscreen.utils.UtilsHelp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Job 5. The service and float packages are instrumented, so their clock is Robolectric's. */
@Config(instrumentedPackages = {"com.minetra.recordscreen.service", "com.minetra.recordscreen.floatview"},
        shadows = RecordServiceTest.RealSleep.class)
public class RecordServiceTest extends AppTestSupport {
    /** SystemClock.sleep sleeps as on a device (Robolectric's moves the clock, so the service's 10 ms waits would run it ahead). */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * A real sleep keeps the virtual clock still, so it moves only when the test idles the
         * looper.
         */
        @Implementation
        protected static void sleep(long ms) {
            try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    // onEvent fills this list; it stays empty unless a test registers this instance with EventBus.
    final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String e) { events.add(e); }

    /** The device (wall clock, mounted storage with no recordings, accelerometer, permissions, the compat rules of a
     *  target-29 app: no projection callback needed), then the splash, which stores the screen size. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // The virtual clock is set to wall-clock time, so time-based values such as MediaStore's
        // DATE_ADDED can be checked against System.currentTimeMillis().
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File[] old = new File(AppConstant.rootDir).listFiles();
        // listFiles returns null when the folder does not exist, which ends the loop at once;
        // File.delete removes only files and empty folders.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        // Clearing can throw when no overrides are set yet, which is ignored.
        try { Compatibility.clearOverrides(); } catch (RuntimeException ignored) { }
        // ChangeConfig takes the enabled IDs and then the disabled IDs, so the single ID listed is
        // turned off.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(new HashSet<>(), new HashSet<>(List.of(269849258L))));
        // The added accelerometer lets getDefaultSensor return a sensor for the shake test.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** The system's capture consent: the data Intent carries an IMediaProjection binder. */
    public static Intent consent() throws Exception {
        // IMediaProjection is a hidden platform interface, so it is loaded by name.
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Binder binder = new Binder();
        // The proxy returns the binder from asBinder, false from boolean methods, 0 from int
        // methods and null from anything else.
        Object impl = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) ->
                m.getName().equals("asBinder") ? binder : m.getReturnType() == boolean.class ? false
                        : m.getReturnType() == int.class ? 0 : null);
        // attachInterface makes queryLocalInterface return the proxy, so code that converts the
        // binder back gets the proxy in-process.
        binder.attachInterface((IInterface) impl, type.getName());
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        return new Intent().putExtras(extras);
    }

    /** Answers the consent request of the ObtionSurface activity the service started. */
    public static void grantConsent(Intent started) throws Exception {
        // The activity class comes from the intent's component, so this works for whichever
        // activity the service started.
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, started).setup().get();
        // The first startActivityForResult of the built activity is the capture request, answered
        // with RESULT_OK and the forged consent.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, consent());
    }

    /** Starts a recording the short way (projection handed over, countdown skipped). */
    public static void record(RecordService s) throws Exception {
        // The projection is handed straight to the service, which skips both the consent activity
        // and the countdown.
        s.setMediaProject(RuntimeEnvironment.getApplication().getSystemService(MediaProjectionManager.class)
                .getMediaProjection(Activity.RESULT_OK, consent()));
        assertTrue(s.startRecord());
    }

    public static MediaRecorder recorder(RecordService s) {
        // mRecorder holds an AtomicReference, and this returns whatever recorder it holds at the
        // moment of the call.
        return ReflectionHelpers.<AtomicReference<MediaRecorder>>getField(s, "mRecorder").get();
    }

    /** Plays the encoder: writes the file the recorder was given, with its duration and a frame. */
    public static File writeClip(RecordService s, int millis) throws Exception {
        // The shadow records the path the service passed to setOutputFile.
        File f = new File(shadowOf(recorder(s)).getOutputPath());
        // The file gets 2048 zero bytes, the size the saved row is later compared with through
        // UtilsHelp.getSize(2048).
        Files.write(f.toPath(), new byte[2048]);
        // MediaInfo makes a MediaPlayer opened on the path report the given duration, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        // A frame at time 1 gives the metadata retriever an image to return for the thumbnail.
        ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return f;
    }

    /** Text of the newest save-result window. */
    public static String savedWindowText(Context c) {
        String text = null;
        // Every window-manager view is scanned, and the last one holding an R.id.state text wins,
        // so the newest window's text is returned; the result is null if there is none.
        for (View v : Shadow.<ShadowWindowManagerImpl>extract(c.getSystemService(Context.WINDOW_SERVICE)).getViews()) {
            TextView t = v.findViewById(R.id.state);
            if (t != null) text = t.getText().toString();
        }
        return text;
    }

    public static List<VideoBean> rows() { return DBRepository.getDaoSession().getVideoBeanDao().loadAll(); }

    @Test
    public void recordButtonRecordsAndSavesAVideo() throws Exception {
        device();
        RecordService s = createService();
        // The splash may take up to 20 s of looper time before it starts MainSMActivity.
        MainSMActivity main = Robolectric.buildActivity(MainSMActivity.class, nextStarted(MainSMActivity.class, 20000)).setup().get();
        EventBus.getDefault().register(this);
        idle(1000);
        main.findViewById(R.id.tv_start).performClick();
        idle(200);
        grantConsent(nextStarted(ObtionSurfaceVActivity.class, 5000));
        // The countdown dialog starts at "3" and counts down once per second of idling, and
        // recording has not begun while it shows.
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.record_time_show);
        assertEquals("3", count.getText().toString());
        idle(1000);
        assertEquals("2", count.getText().toString());
        assertFalse(s.isRunning());
        waitUntil("recording", 5000, s::isRunning);
        DisplayManager dm = app.getSystemService(DisplayManager.class);
        // A second display exists while recording, created by the service for the capture, and it
        // is gone again after the stop.
        assertEquals(2, dm.getDisplays().length);
        File clip = writeClip(s, 5000);
        assertTrue(clip.getPath().startsWith(AppConstant.rootDir));
        idle(1500);
        // A second tap on the same button stops the recording and saves the clip.
        main.findViewById(R.id.tv_start).performClick();
        assertFalse(s.isRunning());
        assertEquals(1, dm.getDisplays().length);
        List<VideoBean> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(clip.getPath(), rows.get(0).getLocation());
        // The 5000 ms clip is stored with its length in the app's own text format.
        assertEquals("5秒", rows.get(0).getTimeLengh());
        assertEquals(UtilsHelp.getSize(2048), rows.get(0).getSize());
        assertTrue(new File(rows.get(0).getHeader()).length() > 0);
        // The clip is also inserted into MediaStore with its path, and DATE_ADDED is in seconds
        // and no later than now.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().stream().anyMatch(i ->
                clip.getPath().equals(i.getContentValues().getAsString(MediaStore.Video.Media.DATA))
                        && i.getContentValues().getAsLong(MediaStore.Video.Media.DATE_ADDED) <= System.currentTimeMillis() / 1000));
        // The result window shows the text used for a saved clip, and "finish" and "update" were
        // posted.
        assertEquals("保存成功", savedWindowText(s));
        assertTrue(events.contains("finish") && events.contains("update"));
    }

    @Test
    public void elapsedTimeLeavesOutPausesAndReadsAsAClock() throws Exception {
        // Under an hour the format is MM:SS and above it HH:MM:SS, e.g. 3725 s gives 01:02:05;
        // 360000 s is capped at 99:59:59.
        assertEquals("00:00", DateUtil.convertSecondsToTime(0));
        assertEquals("02:05", DateUtil.convertSecondsToTime(125));
        assertEquals("01:02:05", DateUtil.convertSecondsToTime(3725));
        assertEquals("99:59:59", DateUtil.convertSecondsToTime(360000));
        device();
        RecordService s = createService();
        record(s);
        idle(10000);
        assertEquals(10, s.getTime());
        s.pauseRecord();
        // Five paused seconds leave the count at 10, and four resumed seconds bring it to 14.
        idle(5000);
        assertTrue(s.isPause());
        assertEquals(10, s.getTime());
        s.resumeRecord();
        idle(4000);
        assertFalse(s.isPause());
        assertEquals(14, s.getTime());
        // Stopping while paused keeps the count at 14.
        s.pauseRecord();
        idle(3000);
        s.stopRecord();
        assertEquals(14, s.getTime());
    }

    @Test
    public void clipLengthDecidesWhetherAndHowItIsSaved() throws Exception {
        device();
        RecordService s = createService();
        EventBus.getDefault().register(this);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener captures each MediaPlayer's shadow so the test can check that the
        // player read for the duration ends in END state.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
        record(s);
        // A 3000 ms clip shows the failure text in the result window and leaves no row and no
        // "finish" event.
        writeClip(s, 3000);
        s.stopRecord();
        assertEquals("保存失败", savedWindowText(s));
        assertTrue(rows().isEmpty());
        assertFalse(events.contains("finish"));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        idle(1000);
        record(s);
        // The second recording uses a 125000 ms clip, which is saved with a length of two minutes
        // and five seconds.
        writeClip(s, 125000);
        // The list is emptied so index 0 is the player created by the second stop.
        players.clear();
        s.stopRecord();
        // The create listener is static, so it is reset before any later test runs.
        ShadowMediaPlayer.setCreateListener(null);
        assertEquals("保存成功", savedWindowText(s));
        assertEquals("2分5秒", rows().get(0).getTimeLengh());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** A device's recorder: prepare() opens the output file, so a path that cannot be written fails there. */
    @Implements(MediaRecorder.class)
    public static class FileRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            try {
                // Opening the output path as a device recorder would means a folder that cannot be
                // written fails in prepare().
                new java.io.FileOutputStream(getOutputPath()).close();
            } catch (java.io.IOException e) {
                FileRecorder.<RuntimeException>rethrow(e);
            }
            super.prepare();
        }

        @SuppressWarnings("unchecked")
        static <E extends Throwable> void rethrow(Throwable e) throws E { throw (E) e; }
    }

    @Test
    @Config(shadows = FileRecorder.class)
    public void aRecordingThatCannotBeWrittenDoesNotStart() throws Exception {
        device();
        RecordService s = createService();
        EventBus.getDefault().register(this);
        File dir = new File(AppConstant.rootDir);
        // delete removes the folder only when it is empty, which device() has just ensured.
        dir.delete();
        Files.write(dir.toPath(), new byte[1]);   // a file where the save folder must be
        try {
            s.setMediaProject(app.getSystemService(MediaProjectionManager.class).getMediaProjection(Activity.RESULT_OK, consent()));
            // startRecord returns false, the service does not run, and no "recordType1" event is
            // posted.
            assertFalse(s.startRecord());
            assertFalse(s.isRunning());
            assertFalse(events.contains("recordType1"));
        } finally {
            // The plain file is removed and the folder recreated, so later tests find it in place.
            dir.delete();
            dir.mkdirs();
        }
    }

    @Test
    public void tabBroadcastSwitchesTheMainScreenToTheVipTab() {
        device();
        createService();
        MainSMActivity main = Robolectric.buildActivity(MainSMActivity.class).setup().get();
        // sendBrocard is static, and with 2 it switches the open main screen to its VIP tab.
        RecordService.sendBrocard(2);
        idle(100);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_vip)).isChecked());
    }

    @Test
    public void countdownSettingDecidesWhenRecordingStarts() throws Exception {
        device();
        RecordService s = createService();
        // Setting this appData key to 5 makes the countdown start at 5, and value 1 of the
        // broadcast starts the record flow through consent.
        MyApplication.appData.put("录屏倒计时", 5);
        RecordService.sendBrocard(1);
        idle(100);
        grantConsent(nextStarted(ObtionSurfaceVActivity.class, 5000));
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.record_time_show);
        // Each of the five numbers is shown for one second of idling, and recording starts only
        // after the dialog closes.
        for (int i = 5; i >= 1; i--) {
            assertEquals(String.valueOf(i), count.getText().toString());
            assertFalse(s.isRunning());
            idle(1000);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle(100);
        assertTrue(s.isRunning());
        s.stopRecord();
        // With the key set to 0 no countdown runs, and recording is already on when grantConsent
        // returns.
        MyApplication.appData.put("录屏倒计时", 0);
        RecordService.sendBrocard(1);
        idle(100);
        grantConsent(nextStarted(ObtionSurfaceVActivity.class, 5000));
        assertTrue(s.isRunning());
    }

    @Test
    public void shakeAndScreenOffStopOnlyWhenSwitchedOn() throws Exception {
        device();
        RecordService s = createService();
        SensorManager sm = app.getSystemService(SensorManager.class);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The shake reading adds 25 on the x axis to gravity, while the still reading has gravity
        // alone.
        SensorEvent shake = SensorEventBuilder.newBuilder(acc, new float[]{25, 0, 9.8f}).build();
        SensorEvent still = SensorEventBuilder.newBuilder(acc, new float[]{0, 0, 9.8f}).build();
        record(s);
        // With the shake key unset, a shake leaves the recording running.
        shadowOf(sm).sendSensorEventToListeners(shake);
        assertTrue(s.isRunning());
        MyApplication.appData.put("摇一摇停止", true);
        idle(1100);
        // With the key on, a still reading keeps recording and a shake stops it within the event
        // call.
        shadowOf(sm).sendSensorEventToListeners(still);
        assertTrue(s.isRunning());
        shadowOf(sm).sendSensorEventToListeners(shake);
        assertFalse(s.isRunning());
        // With this key false the screen-off broadcast leaves recording running, and with it true
        // the same broadcast stops it.
        MyApplication.appData.put("息屏录制", false);
        record(s);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        assertTrue(s.isRunning());
        MyApplication.appData.put("息屏录制", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        assertFalse(s.isRunning());
    }
}
