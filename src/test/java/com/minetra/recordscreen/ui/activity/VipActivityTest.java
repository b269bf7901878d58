/*
 * Follows a purchase on the VIP screen. With nobody logged in, buy starts UserLoginActivity for a
 * result. The test then stores what a login would leave and returns RESULT_OK, after which the
 * screen shows the user's info. A second buy opens BuyVipDialog: the Alipay attempt ends in a
 * failure toast, the WeChat button closes the dialog, and the user is still not VIP.
 */
package com.minetra.recordscreen.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.bean.UserAnonyMousBean;
import com.minetra.recordscreen.bean.UserBean;
import com.minetra.recordscreen.ui.view.BuyVipDialog;
import com.minetra.recordscreen.utils.SharedPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VipActivityTest extends AppTestSupport {
    @Test
    public void vipScreenSendsLoggedOutBuyersToLoginThenBuysUnpaid() throws Exception {
        VIPActivity a = Robolectric.buildActivity(VIPActivity.class).setup().get();
        // The package list fills in after setup, so the test idles before counting its four
        // entries.
        idle(1000);
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.vip_list)).getAdapter().getItemCount());
        a.findViewById(R.id.buy).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // what a WeChat login leaves behind, with a user the server knows
        String token = new Gson().fromJson(server("POST", "/user/DeviceRegist", ""), UserAnonyMousBean.class).getToken();
        SharedPUtils.setUserLogin(app, new Gson().fromJson("{\"Detail\":{\"token\":\"" + token + "\",\"nickname\":\"游客\"}}", UserBean.class));
        SharedPUtils.setUserSuccess(app, true);
        // Delivering the login result is what this test relies on to refresh the screen. The login
        // button hides once the stored user's info has been loaded.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitUntil("the user's info", 20000, () -> a.findViewById(R.id.login).getVisibility() == View.GONE);
        assertEquals("游客", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        assertEquals(a.getString(R.string.non_vip), ((TextView) a.findViewById(R.id.vip_type)).getText().toString());

        a.findViewById(R.id.buy).performClick();
        android.app.Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof BuyVipDialog);
        buy.findViewById(R.id.zhifu_pay).performClick();
        waitUntil("the alipay answer", 30000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("支付失败"));
        buy.findViewById(R.id.weixin_pay).performClick();
        assertFalse(buy.isShowing());
        // The idle gives any payment handling time to run before the test checks that VIP was not
        // granted.
        idle(2000);
        assertFalse(SharedPUtils.getIsVip(app));
    }
}
