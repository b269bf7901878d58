/*
 * Drives the settings tab of the main activity under Robolectric and checks that each row stores
 * its choice in MyApplication.appData, updates its label, or opens the expected dialog, page or
 * activity. settingsTab builds the activity, switches to the tab and keeps the SettingFragment's
 * view in root, which text and find then read, so every test calls it first. Login and logout are
 * checked through the values SharedPUtils stores, and feedback through what the test server
 * received.
 */
package com.minetra.recordscreen.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;
import com.minetra.recordscreen.bean.UserAnonyMousBean;
import com.minetra.recordscreen.bean.UserBean;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.UserLoginActivity;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.snmi.baselibrary.activity.CommonWebViewActivity;
import com.snmi.snmi_sugg.SuggestionActivity;

import org.calvibex.floatView.FloatActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class SettingFragmentTest extends AppTestSupport {
    /**
     * Set by settingsTab; text and find throw NullPointerException if it has not run.
     */
    private View root;

    private MainSMActivity settingsTab() {
        // Permissions are granted before the activity is built, so any check it makes during
        // startup already finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainSMActivity main = Robolectric.buildActivity(MainSMActivity.class).setup().get();
        // Lets the main-looper work posted during startup run before the tab is clicked.
        idle(1000);
        main.findViewById(R.id.rb_device).performClick();
        idle(200);
        // Takes the first SettingFragment the fragment manager holds; get() throws
        // NoSuchElementException if the tab click added none.
        root = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SettingFragment).findFirst().get().getView();
        return main;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private String text(int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    private View find(int id) { return root.findViewById(id); }

    @Test
    public void settingsTabStoresChoicesAndOpensItsPages() throws Exception {
        settingsTab();
        find(R.id.setting_time).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        // Picking a radio button both closes the countdown dialog and stores its seconds, here 10,
        // which the row label then shows as "10S".
        countdown.findViewById(R.id.radio_10s).performClick();
        assertFalse(countdown.isShowing());
        assertEquals(10, MyApplication.appData.getInt("录屏倒计时", -1));
        assertEquals("10S", text(R.id.setting_time_text));
        find(R.id.setting_time).performClick();
        // Reopening the dialog must preselect the stored choice.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_10s)).isChecked());
        // Closes the reopened dialog so the row clicks that follow reach the fragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clean).performClick();
        // Each toggle is clicked once from its default: the two hide and shake flags become true,
        // while the screen-off recording flag, read with a default of true, must become false.
        find(R.id.setting_hint_float).performClick();
        find(R.id.setting_shake_stop).performClick();
        find(R.id.setting_screen_stop).performClick();
        assertTrue(MyApplication.appData.getBoolean("录制时隐藏悬浮窗", false) && MyApplication.appData.getBoolean("摇一摇停止", false));
        assertFalse(MyApplication.appData.getBoolean("息屏录制", true));
        find(R.id.setting_quality).performClick();
        // The top high-clarity button stores QUALITY_SHD and the quality label shows 超清.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_clarity_top_high).performClick();
        assertEquals("QUALITY_SHD", MyApplication.appData.getString("视频质量", ""));
        assertEquals("超清", text(R.id.setting_quality_text));

        find(R.id.setting_kefu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        // The copy button in the customer-service dialog puts the support id on the system
        // clipboard.
        assertEquals("example_support", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        find(R.id.setting_ys).performClick();
        // The privacy row opens CommonWebViewActivity with a url extra pointing at the privacy
        // page.
        assertTrue(nextStarted(CommonWebViewActivity.class, 5000).getStringExtra("url").endsWith("privacy_agreement.html"));

        find(R.id.setting_feedback).performClick();
        // Robolectric only records started activities, so the recorded intent is used to build and
        // run SuggestionActivity itself.
        Activity sugg = Robolectric.buildActivity(SuggestionActivity.class, nextStarted(SuggestionActivity.class, 5000)).setup().get();
        // The form is reached by position: the first child of the content view, whose child 1 is
        // the text field and child 2 the submit button; a change to that layout moves these
        // indices.
        ViewGroup form = (ViewGroup) ((ViewGroup) sugg.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("录屏没有声音");
        form.getChildAt(2).performClick();
        // Submitting ends by finishing the activity, which is awaited for up to 20 seconds.
        waitUntil("feedback to close", 20000, sugg::isFinishing);
        // The server stub's feedback record must contain the typed text.
        assertTrue(server("GET", "/_stub/feedback", "").contains("录屏没有声音"));
    }

    @Test
    public void loginHeaderOpensLoginAndLogoutClearsTheStoredUser() throws Exception {
        MainSMActivity main = settingsTab();
        // Logged out, the header invites login and the logout row is hidden.
        assertEquals("点击登录", text(R.id.user_name));
        assertEquals(View.GONE, find(R.id.setting_outlogin).getVisibility());
        find(R.id.user_title_menu).performClick();
        // The header starts UserLoginActivity for a result; the intent is kept so the result can
        // be delivered after the stored user is prepared.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // a logged-in lifetime VIP (faked by the test; the server knows the user but never makes one VIP)
        String token = new Gson().fromJson(server("POST", "/user/DeviceRegist", ""), UserAnonyMousBean.class).getToken();
        SharedPUtils.setUserLogin(app, new Gson().fromJson("{\"Detail\":{\"token\":\"" + token + "\",\"nickname\":\"游客\"}}", UserBean.class));
        SharedPUtils.setUserSuccess(app, true);
        SharedPUtils.setVipExpire(app, "2040-01-01");
        SharedPUtils.setIsVip(app, true);
        SharedPUtils.setAllVip(app, true);
        // Delivering RESULT_OK makes the fragment refresh its header, which is awaited through the
        // logout row turning visible.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitUntil("the logged-in header", 20000, () -> find(R.id.setting_outlogin).getVisibility() == View.VISIBLE);
        assertEquals("游客", text(R.id.user_name));
        assertEquals("终身VIP", text(R.id.vip_type));
        find(R.id.user_title_menu).performClick();
        // Once logged in, the header no longer starts login.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Logout must clear the stored user, every VIP flag and the expiry, and return the header
        // to its logged-out look.
        find(R.id.setting_outlogin).performClick();
        assertNull(SharedPUtils.getUserLogin(app));
        assertFalse(SharedPUtils.getUserSuccess(app) || SharedPUtils.getIsVip(app) || SharedPUtils.isAllVip(app));
        assertEquals("", SharedPUtils.getVipExpire(app));
        assertEquals("点击登录", text(R.id.user_name));
        assertEquals(View.GONE, find(R.id.vip_type).getVisibility());
        assertEquals(View.GONE, find(R.id.setting_outlogin).getVisibility());
    }

    @Test
    public void overlayPermissionRowAsksOnlyWithoutPermission() {
        // With overlay permission held, the row only shows a toast, whose text sits in the app's
        // own toast layout.
        ShadowSettings.setCanDrawOverlays(true);
        settingsTab();
        find(R.id.setting_float_permission).performClick();
        assertEquals("权限已经开启", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString());
        // Without the permission, a dialog asks first; its ok button closes it and starts
        // FloatActivity.
        ShadowSettings.setCanDrawOverlays(false);
        find(R.id.setting_float_permission).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_ok).performClick();
        assertFalse(ask.isShowing());
        assertNotNull(nextStarted(FloatActivity.class, 5000));
    }
}
