package com.minetra.recordscreen.api;

import com.minetra.recordscreen.bean.CommonResponseBean;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit calls on ApiUtils.URL_API.
 */
public interface APIService {
    @POST("api/User/Feedback")
    Call<CommonResponseBean> feedBack(@Body RequestBody body);
}
