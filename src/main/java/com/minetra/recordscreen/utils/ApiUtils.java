/*
 * Sends two kinds of network request: feedBack posts a JSON feedback body through Retrofit and
 * reports the outcome through an OnApiResult callback, while report sends a GET with device and
 * app details and ignores the reply. Both methods are static and build their clients on each call.
 * The only state they touch across calls is the device id that report reads from and writes to
 * shared preferences.
 */
package com.minetra.recordscreen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.minetra.recordscreen.api.APIService;
import com.minetra.recordscreen.bean.CommonResponseBean;
import com.minetra.recordscreen.bean.FeedBackRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {
    public final static String URL_API = "http://203.0.113.10:96/";
    public final static String URL_AD_SWITCH = "http://203.0.113.10:95/";
    static final String URL_API_REPORT = "http://203.0.113.20/";
    private static final String TAG = ApiUtils.class.getSimpleName();

    /**
     * Builds a new Retrofit instance on each call; its callback executor posts to the main looper,
     * so both OnApiResult methods run on the UI thread.
     */
    public static void feedBack(Context mContext, String content, String contact, final OnApiResult onApiResult) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL_API)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        APIService apiService = retrofit.create(APIService.class);
        // The request carries the user's text and contact plus the app name and version name,
        // which come from two different helpers.
        FeedBackRequest request = new FeedBackRequest(content, contact, AppUtils.getAppName(), AppUtil.getVersionName(mContext));

        Gson gson = new Gson();
        String json = gson.toJson(request);
        Log.i(TAG, "feedBack Request:" + json);
        // The body is serialized by hand with Gson and sent as application/json, so the converter
        // factory is only used to parse the CommonResponseBean reply.
        RequestBody body_json = RequestBody.create(MediaType.parse("application/json"), json);
        apiService.feedBack(body_json).enqueue(new Callback<CommonResponseBean>() {
            @Override
            public void onResponse(Call<CommonResponseBean> call,
                                   Response<CommonResponseBean> response) {
                if (response != null && response.body() != null){
                    CommonResponseBean bean = response.body();
                    Log.e("feedBack", "onSuccess:" + bean.toString());
                    if (response != null && response.body() != null){
                        // Only a code of 1 counts as success; any other code, such as 0, goes to
                        // onFailure with the server's msg.
                        if (response.body().getCode() == 1){
                            onApiResult.onSuccess(bean.getMsg());
                        }else {
                            onApiResult.onFailure(bean.getMsg());
                        }
                    }
                } else {
                    onApiResult.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<CommonResponseBean> call, Throwable t) {
                Log.e("feedBack", "onFailure:" + t.getMessage());
                // String.valueOf passes the text "null" instead of a null reference when the
                // exception has no message.
                onApiResult.onFailure(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Both callbacks are empty, so errors and replies from the click report are dropped.
     */
    public static void report(Context mContext, String clickName) {
        HashMap<String, String> param = new HashMap<>();
        String IMEI = AppUtil.getIMEI(mContext);
        // When no IMEI is available, a random word is generated once and stored, so later reports
        // from the same install reuse the same deviceId.
        if (TextUtils.isEmpty(IMEI)){
            if (TextUtils.isEmpty(SharedPUtils.getAppIMEI(mContext))||SharedPUtils.getAppIMEI(mContext).length()<=0){
                IMEI = AppUtil.randomWord();
                SharedPUtils.setAppIMEI(mContext, IMEI);
            }else {
                IMEI = SharedPUtils.getAppIMEI(mContext);
            }
        }
        param.put("deviceId", IMEI);
        param.put("appVersion", AppUtil.getVersionName(mContext));
        param.put("pkgName", AppUtil.getPackageName(mContext));
        param.put("clickName", clickName);

        OkHttpUtils
                .get()
                .url(URL_API_REPORT)
                .params(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
    }

    /**
     * onSuccess receives the server msg; onFailure receives the server msg, the HTTP status
     * message or the exception message.
     */
    public interface OnApiResult {
        void onSuccess(Object obj);

        void onFailure(String message);
    }
}
