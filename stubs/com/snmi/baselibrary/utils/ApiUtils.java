// Stand-in for the snmi base library's ApiUtils.report: a fire-and-forget analytics GET.
package com.snmi.baselibrary.utils;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void report(String event) {
        HttpUrl url = HttpUrl.get("http://l.report.example/snmi/report").newBuilder().addQueryParameter("event", event).build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {}

            @Override
            public void onResponse(Call call, Response response) { response.close(); }
        });
    }
}
