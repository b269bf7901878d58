/*
 * Tests WeChat's callback activities by starting them with intents shaped like the SDK's own
 * messages. deliver packs a response into extras and builds the entry activity. loginAnswered
 * pauses a login screen, hands WXEntryActivity a SendAuth response, and resumes the screen. The
 * tests cover a successful login, a cancelled login, an intent with no response, and pay results
 * written to the static flags that both VIP screens read.
 */
package com.minetra.recordscreen.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.ui.fragment.VipFragment;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.minetra.recordscreen.wxapi.WXEntryActivity;
import com.minetra.recordscreen.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WxCallbackTest extends AppTestSupport {
    /** What WeChat starts: the response's own bundle plus the SDK's token and checksum. */
    private Activity deliver(Class<? extends Activity> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The CHECK_SUM extra gets b.a of the same empty content, zero version and
        // "com.tencent.mm" package that are put in the other extras.
        Intent i = new Intent(app, entry).putExtras(extras).putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, "").putExtra(ConstantsAPI.SDK_VERSION, 0).putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, b.a("", 0, "com.tencent.mm"));
        return Robolectric.buildActivity(entry, i).setup().get();
    }

    private ActivityController<UserLoginActivity> loginAnswered(int err, String code) {
        // The login screen is paused while the entry activity runs and is resumed afterwards. The
        // resume is when this test expects the screen to act on the delivered answer.
        ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class).setup().pause();
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        r.code = code;
        // The entry activity closes itself straight after receiving the answer.
        assertTrue(deliver(WXEntryActivity.class, r).isFinishing());
        return login.resume();
    }

    @Test
    public void loginResponseReachesTheLoginScreenWhichLogsIn() {
        ActivityController<UserLoginActivity> login = loginAnswered(BaseResp.ErrCode.ERR_OK, "wx-code");
        // WXEntryActivity.resp is null after the resume, so the response is not left behind for a
        // later screen.
        assertNull(WXEntryActivity.resp);
        waitUntil("login", 20000, () -> login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertTrue(SharedPUtils.getUserSuccess(app));
        assertEquals("微信用户", SharedPUtils.getUserLogin(app).getNickname());
        // The WeChat code reaches /User/WXLogin over TLS. The user stored from that answer has the
        // nickname checked above and is not VIP.
        assertTrue(hits("/User/WXLogin").get(0).getAsJsonObject().get("tls").getAsBoolean());
        assertFalse(SharedPUtils.getIsVip(app));
    }

    @Test
    public void cancelledLoginAndForeignIntentsLeaveTheUserLoggedOut() {
        // Started without any WeChat extras, the entry activity still finishes and leaves no
        // response behind.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertNull(WXEntryActivity.resp);
        ActivityController<UserLoginActivity> login = loginAnswered(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // After a cancel, the idle gives the login screen time to react. It must neither finish
        // nor mark the user as logged in.
        idle(1500);
        assertNull(WXEntryActivity.resp);
        assertFalse(login.get().isFinishing() || SharedPUtils.getUserSuccess(app));
    }

    @Test
    public void payResponseSetsThePayFlags() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(deliver(WXPayEntryActivity.class, resp).isFinishing());
        // A cancel stores errCode -2 as the string "-2" in both payResult fields, and ERR_OK below
        // gives "0".
        assertFalse(WXPayEntryActivity.paySuccess);
        assertEquals("-2", VipFragment.payResult);
        assertEquals("-2", VIPActivity.payResult);
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        deliver(WXPayEntryActivity.class, resp);
        assertTrue(WXPayEntryActivity.paySuccess);
        assertEquals("0", VIPActivity.payResult);
        // These fields are static and outlive this test, so they are put back to false and empty
        // strings for later tests.
        WXPayEntryActivity.paySuccess = false;
        VipFragment.payResult = VIPActivity.payResult = "";
    }
}
