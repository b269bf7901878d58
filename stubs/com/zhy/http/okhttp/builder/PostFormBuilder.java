// Stand-in for okhttputils' PostFormBuilder: a POST sending its params as a url-encoded form.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) { this.url = url; return this; }

    public PostFormBuilder addParams(String key, String val) { params.put(key, val); return this; }

    public PostFormBuilder params(Map<String, String> map) { params.putAll(map); return this; }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet())
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
    }
}
