/*
 * Checks the lifetime-VIP rule at the three places that take a user-info answer,
 * MainSMActivity.getUserinfo, SettingFragment.getUserinfo and VipFragment.tologin, and in
 * VipCompletDialog.setTime. An OkHttp interceptor answers the user-info path with the expiry held
 * in the volatile field, so each round sets the field, calls a site and waits for the stored
 * flags. An expiry 2002 days ahead must mean lifetime VIP and 1998 days must not.
 */
package com.minetra.recordscreen.ui.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.minetra.recordscreen.AppTestSupport;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.view.VipCompletDialog;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class VipExpiryTest extends AppTestSupport {
    /**
     * Volatile because the interceptor reads it on an OkHttp thread while the test thread writes
     * it.
     */
    private volatile String expiry;

    /** Test code stands in for a paid account: every user answer carries the expiry set here. */
    private void fakePaidUserAnswers() {
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // The path is compared ignoring case; every other request goes to the server
            // unchanged.
            if (!chain.request().url().encodedPath().equalsIgnoreCase("/user/getuserinfo")) return chain.proceed(chain.request());
            String body = "{\"Code\":200,\"Detail\":{\"token\":\"t\",\"nickname\":\"VIP\",\"headimgurl\":\"\",\"VIPExpired\":\"" + expiry + "\"}}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        }).build());
    }

    private static String daysAhead(int days, String pattern) {
        // The long literal keeps the product out of int range trouble: 2002 days are
        // 172,972,800,000 ms, far above the int maximum; formatting uses the default time zone.
        return new SimpleDateFormat(pattern).format(System.currentTimeMillis() + days * 86_400_000L);
    }

    private static <T> T frag(MainSMActivity main, Class<T> c) {
        // Returns the first fragment of the class; get() throws if none is held.
        return c.cast(main.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
    }

    @Test
    public void expiryAtLeast2000DaysAheadIsLifetimeVipAtEverySite() {
        SharedPUtils.setUserSuccess(app, true);
        MainSMActivity main = Robolectric.buildActivity(MainSMActivity.class).setup().get();
        idle(1500);
        fakePaidUserAnswers();
        SettingFragment setting = frag(main, SettingFragment.class);
        VipFragment vip = frag(main, VipFragment.class);
        View header = setting.getView();
        for (Consumer<String> site : List.<Consumer<String>>of(main::getUserinfo, setting::getUserinfo, vip::tologin)) {
            for (int days : new int[]{2002, 1998}) {
                // Flags are cleared each round, so the wait below passes only once this round's
                // answer is stored.
                SharedPUtils.setIsVip(app, false);
                SharedPUtils.setAllVip(app, false);
                expiry = daysAhead(days, "yyyy/MM/dd HH:mm:ss");
                site.accept("t");
                waitUntil("the user answer", 20000, () -> SharedPUtils.getIsVip(app));
                idle(200);
                String date = daysAhead(days, "yyyy-MM-dd");
                // The stored expiry keeps only the date, as yyyy-MM-dd.
                assertEquals(date, SharedPUtils.getVipExpire(app));
                assertEquals(expiry, days >= 2000, SharedPUtils.isAllVip(app));
                // The settings header shows 终身VIP with an empty time for a lifetime user,
                // otherwise the is_vip string and the date.
                assertEquals(days >= 2000 ? "终身VIP" : main.getString(R.string.is_vip), ((TextView) header.findViewById(R.id.vip_type)).getText().toString());
                assertEquals(days >= 2000 ? "" : date, ((TextView) header.findViewById(R.id.vip_time)).getText().toString());
            }
        }
        for (int days : new int[]{2002, 1998}) {
            // The flag is cleared each round so setTime alone must set it for the 2002-day date,
            // which the dialog shows as 终身有效.
            SharedPUtils.setAllVip(app, false);
            VipCompletDialog done = new VipCompletDialog(main);
            String date = daysAhead(days, "yyyy-MM-dd");
            done.setTime(date);
            assertEquals(days >= 2000 ? "终身有效" : date, ((TextView) done.findViewById(R.id.time)).getText().toString());
            assertEquals(days >= 2000, SharedPUtils.isAllVip(app));
        }
    }
}
