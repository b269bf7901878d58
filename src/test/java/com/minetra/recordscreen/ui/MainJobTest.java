/*
 * Robolectric tests of MainSMActivity: its launch from the splash, the four bottom tabs and their
 * fragments, the startup requests for permissions and the overlay, pressing back twice to exit,
 * the half-price dialog after a first recording, EventBus-driven refreshes and the user-info
 * request. Most tests launch through start(). dialogWith() picks the latest showing dialog that
 * holds a given view id, which is how the overlay and half-price dialogs are told apart.
 * assertShown() checks that only the expected fragment in mContentFrame is visible.
 */
package com.minetra.recordscreen.ui;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;
import com.minetra.recordscreen.bean.UserBean;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.SplashActivity;
import com.minetra.recordscreen.ui.fragment.RecordFragment;
import com.minetra.recordscreen.ui.fragment.SettingFragment;
import com.minetra.recordscreen.ui.fragment.VideoAllListFragment;
import com.minetra.recordscreen.ui.fragment.VipFragment;
import com.minetra.recordscreen.utils.FreeEncryUtils;
import com.minetra.recordscreen.utils.SharedPUtils;

import org.calvibex.floatView.FloatActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class MainJobTest extends AppTestSupport {

    @Test
    public void mainScreenFromTheSplashHasFourTabsAndThePrivacyDialog() {
        createService();
        // All three permissions and overlay access are granted so that the main screen later opens
        // with no permission request and no overlay dialog.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash starts MainSMActivity itself, and that intent is reused to build the activity
        // under test.
        Intent intent = nextStarted(MainSMActivity.class, 20000);
        // The VIP tab is asserted visible below, so the test first waits for the switch to report
        // true.
        waitUntil("the VIP surface switch", 20000, FreeEncryUtils::isShowVip);
        MainSMActivity main = Robolectric.buildActivity(MainSMActivity.class, intent).setup().get();
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(overlayDialog());
        CompoundButton audio = main.findViewById(R.id.switch_voice);
        // Turning the audio switch off brings up a privacy alert; accepting its positive button
        // leaves audio on.
        audio.setChecked(false);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(audio.isChecked());
        assertShown(main, RecordFragment.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_vip).getVisibility());
        // Tab ids and fragment classes are paired by index; the list ends on rb_main, so the loop
        // also checks the switch back to RecordFragment.
        int[] tabs = {R.id.rb_time, R.id.rb_vip, R.id.rb_device, R.id.rb_main};
        Class<?>[] pages = {VideoAllListFragment.class, VipFragment.class, SettingFragment.class, RecordFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(100);
            assertShown(main, pages[i]);
        }
    }

    @Test
    public void vipTabStaysHiddenWhenTheVipSurfaceIsOff() {
        waitUntil("the VIP surface switch", 20000, FreeEncryUtils::isShowVip);
        // The flag key is the app version code followed by _freeEncryTag_isShowVip; writing false
        // after the switch has loaded hides the VIP tab in the next activity.
        SPStaticUtils.put(AppUtils.getAppVersionCode() + "_freeEncryTag_isShowVip", false);
        MainSMActivity main = start().get();
        assertEquals(View.GONE, main.findViewById(R.id.rb_vip).getVisibility());
    }

    @Test
    public void startupAsksForMissingPermissionsAndTheOverlay() {
        createService();
        // Storage and audio are not granted here and overlay access is refused, so startup makes
        // both requests.
        ShadowSettings.setCanDrawOverlays(false);
        MainSMActivity main = Robolectric.buildActivity(MainSMActivity.class).setup().get();
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        // Request code 100 asks for storage and audio only, not READ_PHONE_STATE.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, asked.requestedPermissions);
        Dialog overlay = overlayDialog();
        // Clears earlier starts so that the FloatActivity found next comes from the dialog's OK
        // button.
        shadowOf(app).clearNextStartedActivities();
        overlay.findViewById(R.id.dialog_ok).performClick();
        assertFalse(overlay.isShowing());
        assertNotNull(nextStarted(FloatActivity.class, 5000));
    }

    @Test
    public void backTwiceWithin900msLeaves() {
        ActivityController<MainSMActivity> c = start();
        c.get().onBackPressed();
        long first = System.currentTimeMillis();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // 950 ms leaves a margin over the 900 ms window.
        waitUntil("the 900 ms window to pass", 5000, () -> System.currentTimeMillis() - first > 950);   // the app reads the wall clock
        // Past the window, this press counts as a new first press and does not exit; the next
        // press falls inside the window and finishes the activity.
        c.get().onBackPressed();
        assertFalse(c.get().isFinishing());
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void halfPriceDialogFollowsTheFirstRecordingOnceForNonVip() {
        waitUntil("the VIP surface switch", 20000, FreeEncryUtils::isShowVip);
        ActivityController<MainSMActivity> c = start();
        // The "finish" event marks the first recording and sets isFirstVideo to 1 while the user
        // is VIP.
        SharedPUtils.setIsVip(app, true);
        EventBus.getDefault().post("finish");
        assertEquals(1, SharedPUtils.isFirstVideo(app));
        // On resume, a VIP user gets no half-price dialog.
        c.pause().resume();
        idle(100);
        assertNull(halfPriceDialog());
        SharedPUtils.setIsVip(app, false);
        // As non-VIP, the next resume shows the dialog and moves isFirstVideo from 1 to 2.
        c.pause().resume();
        idle(100);
        Dialog half = halfPriceDialog();
        assertEquals(2, SharedPUtils.isFirstVideo(app));
        // The dialog's button closes it and switches to the VIP tab and VipFragment.
        half.findViewById(R.id.btn).performClick();
        idle(100);
        assertFalse(half.isShowing());
        assertShown(c.get(), VipFragment.class);
        assertTrue(((RadioButton) c.get().findViewById(R.id.rb_vip)).isChecked());
        // A second finish event and resume show no dialog, so the offer appears only once.
        EventBus.getDefault().post("finish");
        c.pause().resume();
        idle(100);
        assertNull(halfPriceDialog());
    }

    @Test
    public void updateInfoAndLoginOutRefreshTheTabs() {
        MainSMActivity main = start().get();
        SharedPUtils.setUserSuccess(app, true);
        // The saved user is built from JSON whose Detail object holds the nickname and the token.
        SharedPUtils.setUserLogin(app, new Gson().fromJson("{\"Detail\":{\"nickname\":\"小明\",\"token\":\"t1\"}}", UserBean.class));
        assertEquals("小明", SharedPUtils.getUserLogin().getNickname());
        // updateInfo makes SettingFragment show the stored nickname in user_name.
        EventBus.getDefault().post("updateInfo");
        assertEquals("小明", ((TextView) fragment(main, SettingFragment.class).requireView().findViewById(R.id.user_name)).getText());
        // Logging out resets the stored quality from super-high to standard, and the record
        // screen's label follows.
        MyApplication.appData.put("视频质量", "QUALITY_SHD");
        EventBus.getDefault().post("loginOut");
        assertEquals("QUALITY_STADARD", MyApplication.appData.getString("视频质量", ""));
        assertEquals("标清", ((TextView) main.findViewById(R.id.rl_quality_mode)).getText());
    }

    @Test
    public void userInfoIsAskedForOverHttps() {
        start();
        JsonObject[] asked = new JsonObject[1];
        waitUntil("the user-info request", 20000, () -> {
            for (JsonElement h : hits("/user/getuserinfo"))
                if (h.getAsJsonObject().get("host").getAsString().startsWith("api.recorder.example")) asked[0] = h.getAsJsonObject();
            return asked[0] != null;
        });
        assertTrue(asked[0].get("tls").getAsBoolean());
    }

    /**
     * Creates the service, grants storage and audio and allows overlays, so the activity starts
     * with no permission request and no overlay dialog.
     */
    private ActivityController<MainSMActivity> start() {
        createService();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainSMActivity.class).setup();
    }

    /**
     * Scans every dialog shown so far and keeps the last one still showing that contains the view
     * id; it returns null when none does.
     */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    private static Dialog overlayDialog() { return dialogWith(R.id.dialog_ok); }

    private static Dialog halfPriceDialog() { return dialogWith(R.id.btn); }

    /**
     * Returns the first attached fragment of the given type and fails the test if there is none.
     */
    private static Fragment fragment(MainSMActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Every fragment placed in mContentFrame must be visible exactly when it is of the wanted
     * type; the failure message names that fragment.
     */
    private static void assertShown(MainSMActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.mContentFrame) assertEquals(f.getClass().getSimpleName(), type.isInstance(f), !f.isHidden());
    }
}
