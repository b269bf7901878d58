/*
 * Robolectric tests of SplashActivity, which saves display metrics, reads the ad switch from the
 * stub server, tries the ad networks the switch names, reports their outcome and then opens
 * MainSMActivity. Each test grants some permissions, shapes the switch through server() and checks
 * both the started intent and the sorted reports from adReports(). The cases cover VIP users, a
 * denied permission, an unreachable or empty switch, and a splash that is left and re-entered.
 */
package com.minetra.recordscreen.ui;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.SplashActivity;
import com.minetra.recordscreen.utils.SharedPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StartJobTest extends AppTestSupport {
    /**
     * The three permissions the splash needs; tests grant all of them unless they check the
     * permission prompt.
     */
    private static final String[] ALL = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};

    @Test
    public void splashOpensTheMainScreen() throws Exception {
        shadowOf(app).grantPermissions(ALL);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(nextStarted(MainSMActivity.class, 20000));
        Point real = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(real);
        // Width is stored from the display metrics, height from the real display size, and density
        // as densityDpi.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, SharedPUtils.getAppWight(app));
        assertEquals(real.y, SharedPUtils.getAppHeight(app));
        assertEquals(app.getResources().getDisplayMetrics().densityDpi, SharedPUtils.getAppDensity(app));
        assertEquals(List.of(), adReports());   // the default switch has ads off
    }

    @Test
    public void eachAdNetworkWithoutAnAdFallsThroughToMain() throws Exception {
        shadowOf(app).grantPermissions(ALL);
        // sdktype -> reports "adType,adPosition,adAction": 1 SM, 2 CSJ, anything else GDT; CSJ and GDT fall back to SM
        String[][] cases = {{"1", "1,1,0 1,1,0"}, {"2", "1,1,0 3,1,0 3,1,2"}, {"3", "1,1,0 2,1,0 2,1,2"}};
        for (String[] c : cases) {
            // Resets the stub before each case, so each ad switch and each list of hits starts
            // fresh.
            server("POST", "/_stub/reset", "");
            server("POST", "/_stub/adswitch", adsOn(c[0]));
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertNotNull(nextStarted(MainSMActivity.class, 20000));
            List<String> want = Arrays.asList(c[1].split(" "));
            // Waits for at least as many reports as expected, then compares sorted lists so
            // arrival order does not matter; for example, sdktype 2 must give 1,1,0 then 3,1,0
            // then 3,1,2.
            waitUntil("ad reports", 20000, () -> adReports().size() >= want.size());
            assertEquals("sdktype " + c[0], want, adReports());
        }
        // closeAppAdResult true in the switch ends up stored under Close_App_isOpen_ad.
        assertTrue(SPStaticUtils.getBoolean("Close_App_isOpen_ad"));
    }

    @Test
    public void vipUserSkipsTheAdsAndWaits600ms() throws Exception {
        shadowOf(app).grantPermissions(ALL);
        // A VIP user skips the ads even though sdktype 2 is switched on.
        SharedPUtils.setIsVip(app, true);
        server("POST", "/_stub/adswitch", adsOn("2"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // There is no start within 500 ms but there is one within the next 5 s, so the splash
        // holds for a while before opening main.
        idle(500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(nextStarted(MainSMActivity.class, 5000));
        idle(1000);
        assertEquals(List.of(), adReports());
    }

    @Test
    public void missingPermissionsAreAskedAndADenialStaysOnTheSplash() {
        // Only phone state is granted, so the splash asks for storage and audio.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        SplashActivity denied = splash.pause().resume().get();   // the permission dialog pauses it
        idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        // Request code 1 covers just the two missing permissions.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, asked.requestedPermissions);
        // A single denial gives a toast, and no main start follows even after 3 s.
        denied.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals("必须同意所有权限才能使用本程序", ShadowToast.getTextOfLatestToast());
        shadowOf(app).clearNextStartedActivities();
        idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A fresh splash that gets an all-granted result opens main.
        SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(app).grantPermissions(ALL);
        granted.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertNotNull(nextStarted(MainSMActivity.class, 20000));
    }

    @Test
    public void unreachableOrEmptyAdSwitchStillOpensMain() throws Exception {
        shadowOf(app).grantPermissions(ALL);
        // offline() runs the launch with the server unreachable, and the splash still opens main.
        offline(() -> {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertNotNull(nextStarted(MainSMActivity.class, 20000));
        });
        // A code 0 reply with no data is handled as no ads.
        server("POST", "/_stub/adswitch", "{\"code\":0,\"Msg\":\"无数据\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(nextStarted(MainSMActivity.class, 20000));
    }

    @Test
    public void leavingTheSplashDropsItsJumpAndComingBackOpensMain() {
        shadowOf(app).grantPermissions(ALL);
        SharedPUtils.setIsVip(app, true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Once stopped, the splash does not jump even after 2 s; restarting and resuming it starts
        // main within 5 s.
        splash.pause().stop();
        idle(2000);
        assertNull(shadowOf(app).getNextStartedActivity());
        splash.restart().resume();
        assertNotNull(nextStarted(MainSMActivity.class, 5000));
    }

    /**
     * Builds a switch reply with ads and close-app ads on and one network entry of the given
     * sdktype.
     */
    private static String adsOn(String sdktype) {
        return "{\"code\":1,\"data\":{\"closeAppAdResult\":true,\"isopenad\":true,\"isOreder\":[{\"sdktype\":" + sdktype + "}]}}";
    }

    /**
     * Fetches the recorded /api/ad/report hits, joins adType, adPosition and adAction with commas
     * and sorts the results; any fetch or parse error fails the test as an AssertionError, so
     * callers declare no exception.
     */
    private static List<String> adReports() {
        List<String> out = new ArrayList<>();
        try {
            for (JsonElement hit : JsonParser.parseString(server("GET", "/_stub/hits?path=/api/ad/report", "")).getAsJsonArray()) {
                JsonObject p = hit.getAsJsonObject().getAsJsonObject("params");
                out.add(p.get("adType").getAsString() + "," + p.get("adPosition").getAsString() + "," + p.get("adAction").getAsString());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Collections.sort(out);
        return out;
    }
}
