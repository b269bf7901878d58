package com.minetra.recordscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.minetra.recordscreen.service.RecordService;

import org.calvibex.floatView.FloatWindow;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared test plumbing: the app as Robolectric creates it, the host's part, and the server stand-in's admin calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected Application app;

    @Before
    public void resetServerAndApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server("POST", "/_stub/reset", "");
    }

    /** Each test gets a new Application from Robolectric; the app's static singletons are cleared so the next one starts clean. */
    @After
    public void clearAppStatics() throws Exception {
        RecordService.service = null;
        Field events = EventBus.class.getDeclaredField("defaultInstance");
        events.setAccessible(true);
        events.set(null, null);
        Field windows = FloatWindow.class.getDeclaredField("mFloatWindowMap");
        windows.setAccessible(true);
        ((Map<?, ?>) windows.get(null)).clear();
    }

    /** The host's part: creates the RecordService that MyApplication started. */
    protected RecordService createService() {
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(RecordService.class, started).create().get();
    }

    /** Runs the main looper for the given time in small steps, letting background threads post to it. */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Idles until the condition holds, failing after the timeout. */
    protected static void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(50);
        }
    }

    /** Waits for the next started activity of the given class and returns its intent. */
    protected Intent nextStarted(Class<?> activity, long timeoutMillis) {
        Intent[] found = new Intent[1];
        waitUntil(activity.getSimpleName() + " to start", timeoutMillis, () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the step with the network down for plain HTTP (the proxy port points nowhere), then restores it. */
    protected static void offline(Runnable step) {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The app's requests to a path as the server stand-in recorded them; "tls" tells one that came through an https tunnel. */
    protected static JsonArray hits(String path) {
        try {
            return JsonParser.parseString(server("GET", "/_stub/hits?path=" + path, "")).getAsJsonArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the server stand-in's admin endpoints directly (no proxy) on the port the JVM's proxy settings name. */
    protected static String server(String method, String path, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort", "18080") + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        if (!body.isEmpty() || method.equals("POST")) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
