/*
 * Drives the login screen through its visible actions. Opening it registers the device with the
 * stub server over TLS and stores an offline token. The WeChat button shows a download prompt, and
 * the two agreement links open the web view on their pages. Back closes the screen.
 */
package com.minetra.recordscreen.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.snmi.baselibrary.activity.CommonWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestSupport {
    @Test
    public void loginScreenRegistersTheDeviceAndOffersWechatDownload() throws Exception {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Registration finishes after setup returns. An empty "userOfflinetoken" means it has not
        // completed yet.
        waitUntil("device registration", 20000, () -> !SharedPUtils.getString(app, "userOfflinetoken").isEmpty());
        // The "tls" flag on the first recorded registration request shows it went over TLS.
        assertTrue(hits("/user/DeviceRegist").get(0).getAsJsonObject().get("tls").getAsBoolean());
        a.findViewById(R.id.wechat_login).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("未安装微信,是否马上下载", ((TextView) d.findViewById(R.id.ms_message)).getText().toString());
        // Confirming the prompt starts a view intent for the download page and dismisses the
        // dialog, as the next two assertions check.
        d.findViewById(R.id.ms_positive).performClick();
        assertEquals("http://weixin.qq.com", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(d.isShowing());
        a.findViewById(R.id.agreement).performClick();
        assertTrue(nextStarted(CommonWebViewActivity.class, 5000).getStringExtra("url").endsWith("user_agreement.html"));
        a.findViewById(R.id.privacy).performClick();
        assertTrue(nextStarted(CommonWebViewActivity.class, 5000).getStringExtra("url").endsWith("privacy_agreement.html"));
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
