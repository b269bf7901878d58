/*
 * Exercises the settings screen. The floating-menu switch depends on the overlay permission, and
 * the scan switch clears its counter. The clarity, feedback and privacy rows open their dialog or
 * pages.
 */
package com.minetra.recordscreen.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.ui.view.SetClarityDialog;
import com.minetra.recordscreen.utils.SPUtils;
import com.snmi.baselibrary.activity.CommonWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class SetingActivityTest extends AppTestSupport {
    @Test
    public void oldSettingsScreenChecksOverlayPermissionAndOpensItsPages() {
        ShadowSettings.setCanDrawOverlays(false);
        SetingActivity a = Robolectric.buildActivity(SetingActivity.class).setup().get();
        a.findViewById(R.id.switch_float_menu).performClick();
        assertFalse(SPUtils.getBoolean("SP_IS_OPEN_FLOAT"));
        a.findViewById(R.id.switch_float_menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(SPUtils.getBoolean("SP_IS_OPEN_FLOAT"));
        ShadowSettings.setCanDrawOverlays(true);
        // With the permission granted, these two further clicks end with the flag stored as true.
        a.findViewById(R.id.switch_float_menu).performClick();
        a.findViewById(R.id.switch_float_menu).performClick();
        assertTrue(SPUtils.getBoolean("SP_IS_OPEN_FLOAT"));

        // A nonzero scan count is seeded so the test can see that switching scan off also resets
        // the count to 0.
        SPUtils.putInt("SP_COUNT_SCAN", 3);
        a.findViewById(R.id.switch_scan).performClick();
        assertFalse(SPUtils.getBoolean("SP_IS_OPEN_SCAN"));
        assertEquals(0, SPUtils.getInt("SP_COUNT_SCAN"));

        // "标清" is the label shown before any clarity is chosen on this screen.
        assertEquals("标清", ((TextView) a.findViewById(R.id.tv_clarity)).getText().toString());
        a.findViewById(R.id.rl_clarity).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetClarityDialog);
        a.findViewById(R.id.rl_feedback).performClick();
        assertNotNull(nextStarted(FeedbackSMActivity.class, 5000));
        a.findViewById(R.id.rl_private).performClick();
        assertTrue(nextStarted(CommonWebViewActivity.class, 5000).getStringExtra("url").endsWith("privacy_agreement.html"));
    }
}
