/*
 * Drives the VIP tab: its price list, the buy dialog, the Alipay and wechat orders, and a paid
 * wechat answer picked up on resume. vipTab waits for the VIP surface flag, installs an
 * interceptor that logs each request's path and form into sent, builds the activity, opens the tab
 * and keeps its view in vip, which buyBy and the assertions read. Orders are checked by what the
 * app sent, not by any payment.
 */
package com.minetra.recordscreen.ui.fragment;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.UserLoginActivity;
import com.minetra.recordscreen.ui.view.BuyVipDialog;
import com.minetra.recordscreen.ui.view.VipCompletDialog;
import com.minetra.recordscreen.utils.FreeEncryUtils;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.minetra.recordscreen.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Buffer;

public class VipFragmentTest extends AppTestSupport {
    /**
     * A copy-on-write list because the interceptor appends from OkHttp threads while the test
     * thread reads.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private View vip;

    /**
     * reduce keeps the last match, so the latest request to the path is returned, or null if none.
     */
    private String sentTo(String path) { return sent.stream().filter(s -> s.startsWith(path)).reduce((a, b) -> b).orElse(null); }

    private String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private ActivityController<MainSMActivity> vipTab() {
        waitUntil("the VIP surface switch", 20000, FreeEncryUtils::isShowVip);
        // records the path and form of what the app sends through OkHttpUtils
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            // GET requests have no body; otherwise the form is copied into the buffer, giving
            // entries such as "path?key=value".
            if (chain.request().body() != null) chain.request().body().writeTo(body);
            sent.add(chain.request().url().encodedPath() + "?" + body.readUtf8());
            return chain.proceed(chain.request());
        }).build());
        ActivityController<MainSMActivity> main = Robolectric.buildActivity(MainSMActivity.class).setup();
        idle(1500);
        View tab = main.get().findViewById(R.id.rb_vip);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        idle(300);
        vip = main.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VipFragment).findFirst().get().getView();
        return main;
    }

    private void buyBy(int way) {
        vip.findViewById(R.id.buy).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        // The buy button opens BuyVipDialog, and picking a payment way closes it.
        assertTrue(buy instanceof BuyVipDialog);
        buy.findViewById(way).performClick();
        assertFalse(buy.isShowing());
    }

    @Test
    public void vipTabListsPricesAndBuyingEndsUnpaid() throws Exception {
        vipTab();
        RecyclerView list = vip.findViewById(R.id.vip_list);
        // Four plans are listed; position 1 is the quarterly plan at 19.0.
        assertEquals(4, list.getAdapter().getItemCount());
        View quarter = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("季度VIP", text(quarter, R.id.type));
        assertEquals("¥19.0", text(quarter, R.id.newPrice));
        // A guest user is named 用户 followed by six digits.
        assertTrue(text(vip, R.id.user_name).matches("用户\\d{6}"));
        // Selecting the quarterly plan makes both orders carry its goods id and price.
        quarter.performClick();

        buyBy(R.id.zhifu_pay);
        // The server stub's hit list records the Alipay failure answer; exceptions are rethrown as
        // AssertionError because the condition cannot throw checked ones.
        waitUntil("the alipay answer", 30000, () -> {
            try { return server("GET", "/_stub/hits", "").contains("zhifubao_pay_fail"); } catch (Exception e) { throw new AssertionError(e); }
        });
        assertTrue(sentTo("/pay/AliVIPPay").contains("goodsId=dfcc79d8-5c9f-423e-8afb-63da9bc2beac"));
        buyBy(R.id.weixin_pay);
        waitUntil("the wechat order", 20000, () -> sentTo("/pay/wxvippay") != null);
        // After the wechat order settles, no completion dialog shows and the user is not VIP.
        idle(1000);
        assertTrue(sentTo("/pay/wxvippay").contains("money=19.0"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof VipCompletDialog);
        assertFalse(SharedPUtils.getIsVip(app));

        assertEquals(View.VISIBLE, vip.findViewById(R.id.login).getVisibility());
        vip.findViewById(R.id.login).performClick();
        assertNotNull(nextStarted(UserLoginActivity.class, 5000));
    }

    @Test
    public void paidWechatAnswerShowsTheCompletionDialog() {
        ActivityController<MainSMActivity> main = vipTab();
        buyBy(R.id.weixin_pay);
        waitUntil("the wechat order", 20000, () -> sentTo("/pay/wxvippay") != null);
        idle(500);
        // The static pay flags are set while paused, so the fragment sees them on resume, shows
        // the completion dialog and resets payResult to an empty string.
        main.pause();
        WXPayEntryActivity.paySuccess = true;  // the paid answer WXPayEntryActivity would record
        VipFragment.payResult = "0";
        main.resume();
        waitUntil("the completion dialog", 20000, () -> ShadowDialog.getLatestDialog() instanceof VipCompletDialog);
        assertEquals("", VipFragment.payResult);
    }
}
