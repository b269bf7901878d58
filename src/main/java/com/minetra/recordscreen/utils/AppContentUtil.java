/*
 * Sends ad-related GET requests to the ad-switch server: init reports one event and drops the
 * answer, and getOderList fetches the switch and hands the raw body to an OnApiResult. Both build
 * the same eight identity parameters through baseParams, add their own, and go through the one
 * private get, which appends the path to ApiUtils.URL_AD_SWITCH. No state is kept between calls.
 */
package com.minetra.recordscreen.utils;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Ad switch and ad event reports on ApiUtils.URL_AD_SWITCH.
 */
public class AppContentUtil {

    /**
     * Reports one ad event. adType 1 SM / 2 GDT / 3 CSJ, adPosition 1 splash / 2 exit, adAction
     * 0 request, 1 found, 2 error, 3 timeout, 5 shown, 7 skip, 8 end, 9 click, 10-12 download. The
     * answer is ignored.
     */
    public static void init(Context context, String skey, long ts, String appName, String versionName,
                            String deviceId, String androidId, String channel, String pkgName,
                            int adType, int adPosition, int adAction) {
        // The shared identity fields come first, and the three event fields are added on top as
        // decimal strings, e.g. adAction 5 is sent as "5".
        HashMap<String, String> params = baseParams(skey, ts, deviceId, androidId, channel, versionName, pkgName, appName);
        params.put("adType", String.valueOf(adType));
        params.put("adPosition", String.valueOf(adPosition));
        params.put("adAction", String.valueOf(adAction));
        get("api/ad/report", params, null);
    }

    /**
     * Fetches the ad switch and network order; the body (HttpResultBean JSON) goes to onResponse,
     * a failed request to onFailure.
     */
    public static void getOderList(String skey, long ts, String deviceId, String androidId, String channel,
                                   String version, String pkgName, String appName, OnApiResult onApiResult) {
        get("api/ad/getoderlist", baseParams(skey, ts, deviceId, androidId, channel, version, pkgName, appName), onApiResult);
    }

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidID();
    }

    /**
     * A fresh map is built on each call, so callers can add keys without touching other requests;
     * ts is sent as its decimal text and the other values are put as given.
     */
    private static HashMap<String, String> baseParams(String skey, long ts, String deviceId, String androidId,
                                                      String channel, String version, String pkgName, String appName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("skey", skey);
        params.put("ts", String.valueOf(ts));
        params.put("deviceId", deviceId);
        params.put("androidId", androidId);
        params.put("channel", channel);
        params.put("version", version);
        params.put("pkgName", pkgName);
        params.put("appName", appName);
        return params;
    }

    /**
     * The path is concatenated straight onto the base URL and params become the query string; a
     * null onApiResult makes the request fire-and-forget, which is how init uses it.
     */
    private static void get(String path, HashMap<String, String> params, final OnApiResult onApiResult) {
        OkHttpUtils.get()
                .url(ApiUtils.URL_AD_SWITCH + path)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (onApiResult != null) {
                            // The exception message is passed on as it is and can be null.
                            onApiResult.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (onApiResult != null) {
                            onApiResult.onResponse(response);
                        }
                    }
                });
    }

    public interface OnApiResult {
        void onResponse(String body);

        void onFailure(String msg);
    }
}
