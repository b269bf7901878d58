/*
 * Tests how the float library gets and checks the overlay permission and when it shows the "sm"
 * window. The first test starts FloatActivity through PermissionUtil.req and feeds it a deny
 * result and then a grant result, each time from the settings page it opened. The activity
 * finishes, and the window shows only when the setting allows drawing overlays. The second test
 * checks that both permission helpers follow the setting and that both ways of opening the
 * settings page target this app.
 */
package com.minetra.recordscreen.floatview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.minetra.recordscreen.AppTestSupport;

import org.calvibex.floatView.FloatActivity;
import org.calvibex.floatView.FloatWindow;
import org.calvibex.floatView.IFloatWindow;
import org.calvibex.floatView.permission.PermissionUtils;
import org.calvibex.floatView.utils.PermissionUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** Job 17: the overlay permission. */
public class OverlayPermissionTest extends AppTestSupport {
    static void assertOverlaySettings(Intent i) {
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, i.getAction());
        // The package: data URI scopes the settings page to this app.
        assertEquals("package:com.minetra.recordscreen", i.getDataString());
    }

    @Test
    public void floatActivityAsksForTheOverlayAndThenShowsTheWindow() {
        IFloatWindow w = FloatWindow.get("sm");
        assertFalse(w.isShowing());
        // FloatActivity is started with FLAG_ACTIVITY_NEW_TASK, which Android requires when an
        // activity is started from the application context.
        PermissionUtil.req(app);
        Intent start = nextStarted(FloatActivity.class, 2000);
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Each round builds a fresh FloatActivity from the same start intent, first with overlays
        // denied and then with them allowed.
        for (boolean allow : new boolean[]{false, true}) {
            Activity a = Robolectric.buildActivity(FloatActivity.class, start).setup().get();
            ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
            assertOverlaySettings(ask.intent);
            ShadowSettings.setCanDrawOverlays(allow);
            // Both rounds answer RESULT_CANCELED, so only the overlay setting decides whether the
            // window shows afterwards.
            shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
            assertTrue(a.isFinishing());
            assertEquals(allow, w.isShowing());
        }
        idle(100);
        assertTrue(w.getView().isAttachedToWindow());
    }

    @Test
    public void permissionHelpersFollowTheSettingAndOpenItsPage() {
        assertFalse(PermissionUtil.hasPermission2(app) || PermissionUtils.checkPermission(app));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionUtil.hasPermission2(app) && PermissionUtils.checkPermission(app));
        // With the permission already granted, FloatActivity finishes immediately during setup.
        Activity a = Robolectric.buildActivity(FloatActivity.class).setup().get();
        assertTrue(a.isFinishing());
        PermissionUtil.activityRequest(a);
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertOverlaySettings(ask.intent);
        // activityRequest starts the settings page for a result, with request code 199.
        assertEquals(199, ask.requestCode);
        // toPermissionSetting starts from the application context, hence the NEW_TASK flag checked
        // below.
        PermissionUtils.toPermissionSetting(app);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertOverlaySettings(page);
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
