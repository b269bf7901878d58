/*
 * Boots the app inside Robolectric as a real launch would go and reports what its main screen ends
 * up showing. main starts a local HTTP server, runs the single test through JUnitCore, stops the
 * server and exits with a status that mirrors the result. The test grants permissions and builds
 * the splash from the package's launch intent. It then creates the service the application asked
 * for and polls the main looper until the splash starts MainSMActivity. Finally it builds that
 * activity, prints its tab, labels, switches and float window state, and renders its decor view to
 * a PNG.
 */
package com.minetra.recordscreen.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.service.RecordService;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.SplashActivity;

import org.calvibex.floatView.FloatWindow;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.BackendServer;

/**
 * Starts the program in its host: Robolectric creates MyApplication, this class does the host's part
 * (creates the service the app starts, grants the permissions, launches the launcher and the activity
 * the splash opens), then prints what the main screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart {

    public static void main(String[] args) {
        // The server listens on the port named by the http.proxyPort system property, or 18080
        // when it is unset, so it must be up before the test makes the app issue any request.
        BackendServer.start(Integer.getInteger("http.proxyPort", 18080));
        Result result = new JUnitCore().run(HostStart.class);
        // JUnitCore.run records failures in the Result instead of throwing, so the server is
        // stopped whether the test passed or failed.
        BackendServer.stop();
        result.getFailures().forEach(f -> System.err.println("host start failed: " + f.getTrace()));
        System.out.println("host: " + result.getRunCount() + " run, " + result.getFailureCount() + " failed");
        // Exit status is 0 only when every test passed; System.exit also ends the JVM even if app
        // threads are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the splash is built, so any permission check made during its setup
        // already sees them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The package manager resolves the launcher activity, and handing that intent to the
        // splash reproduces what the home screen would deliver.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // As on a cold start, the launch is handled before the service the application started is created.
        Intent service = shadowOf(app).getNextStartedService();
        // getNextStartedService returns null when the application requested no service, and then
        // this step is skipped; startCommand passes flags 0 and start id 1.
        if (service != null) {
            Robolectric.buildService(RecordService.class, service).create().startCommand(0, 1);
        }
        Intent next = null;
        // Up to 300 rounds, each advancing the looper by 100 ms of virtual time (30 s in total)
        // with a 20 ms real sleep so background threads can post.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // getNextStartedActivity removes each intent it returns, so activities other than
            // MainSMActivity are dropped while polling.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && MainSMActivity.class.getName().equals(started.getComponent().getClassName())) {
                next = started;
            }
        }
        if (next == null) throw new AssertionError("the splash never opened MainSMActivity");
        // setup() drives the activity through create, start and resume, so its views are laid out
        // before they are read.
        MainSMActivity main = Robolectric.buildActivity(MainSMActivity.class, next).setup().get();
        // Twenty more rounds give the screen 2 s of looper time to finish loading before it is
        // inspected.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        RadioGroup tabs = main.findViewById(R.id.rgMainContainer);
        System.out.println("screen: " + main.getClass().getSimpleName());
        System.out.println("checked tab: " + ((TextView) main.findViewById(tabs.getCheckedRadioButtonId())).getText());
        // getResourceEntryName prints each view id's resource name rather than its number.
        for (int id : new int[]{R.id.tv_record_time, R.id.rl_quality_mode, R.id.tv_screen_mode}) {
            System.out.println(app.getResources().getResourceEntryName(id) + ": " + ((TextView) main.findViewById(id)).getText());
        }
        for (int id : new int[]{R.id.switch_voice, R.id.switch_float, R.id.switch_edit}) {
            System.out.println(app.getResources().getResourceEntryName(id) + ": "
                    + (((CompoundButton) main.findViewById(id)).isChecked() ? "on" : "off"));
        }
        // The float window is reported as shown only when one is registered under "sm" and its
        // view is attached to a window.
        System.out.println("float window: " + (FloatWindow.get("sm") != null
                && FloatWindow.get("sm").getView().isAttachedToWindow() ? "shown" : "absent"));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and with GraphicsMode NATIVE the draw
        // call renders real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The host.png property overrides the output path; the default is relative to the working
        // directory and is made absolute so the printed path is complete.
        File png = new File(System.getProperty("host.png", "target/main-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
