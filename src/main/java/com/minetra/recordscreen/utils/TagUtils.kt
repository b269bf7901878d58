/*
 * Turns a colon-separated event string into a Umeng MobclickAgent event and also reports it to a
 * web endpoint through Retrofit. The String overload splits the text and passes the parts to the
 * vararg overload. That overload treats the first part as the event label and each later part as a
 * key=value tag or a positional value. It sends either a plain event or an attribute event, then
 * hands a text form of the event to tagMyServer. Each report builds its own Retrofit client and
 * sends an asynchronous GET whose result is ignored. The device, version and package fields come
 * from the API interface's default arguments.
 */
package com.minetra.recordscreen.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent

import java.util.LinkedHashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

//统计工具类
object TagUtils {
    /**
     * Base URL that the relative path "AppHttpReported" resolves against. Retrofit's baseUrl
     * rejects a URL without the trailing slash.
     */
    private var URL_API = "https://l.report.example/te/tk/"

    /**
     * split[0] is the event label and every later element is a tag.
     */
    fun tryUp(vararg split: String) {
        // With no label there is nothing to name the event, so nothing is sent.
        if (split.isEmpty()) {
            return
        }
        val map = HashMap<String, String>()
        // Starts at 1 so the label is never parsed as a tag. If two tags share a key, the later
        // one overwrites the earlier.
        for (i in 1 until split.size) {
            // Trailing empty parts are dropped. "mode=hd" gives two parts, but "a=b=c"
            // gives three and "a=" gives one, so both fall to the positional key.
            val parts = "=".toRegex().split(split[i], 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size == 2) {
                map[parts[0]] = parts[1]
            } else {
                // The key uses the argument's index, so "a=b=c" passed as the first tag is stored
                // as p1 = "a=b=c".
                val key = "p%d".format(i)
                map[key] = split[i]
            }
        }
        val msg: String
        // A label alone becomes a plain event, and the server message is just the label.
        if (map.isEmpty()) {
            MobclickAgent.onEvent(Utils.getApp(), split[0])
            msg = split[0]
        } else {
            // The copy keeps the HashMap's iteration order, not the order in which the tags were
            // passed.
            val orderedMap = LinkedHashMap<String, String>()
            for ((key, value) in map) {
                orderedMap[key] = value
            }
            // The cast fits the map to the Map<String, Any> parameter of onEventObject.
            MobclickAgent.onEventObject(Utils.getApp(), split[0], orderedMap as Map<String, Any>)
            // For "share:mode=hd:x" the map holds mode=hd and p2=x, so msg is "share=" followed by
            // that map as JSON.
            msg = split[0] + "=" + GsonUtils.toJson(orderedMap)
        }
        tagMyServer(msg)

    }

    //示例:tryUp("label":tag1:tag2=tag2:tag3=tag3)
    //发送统计数据,格式是label:tag1:tag2=value2:tag3=vlaue3...,也可以只传一个label
    fun tryUp(clickName: String) {
        // trim strips only the outer whitespace. A blank clickName still splits into one empty
        // part, which is sent as an empty label.
        val parts = clickName.trim().split(":")
        tryUp(*parts.toTypedArray())
    }

    //用于发送其他统计数据
    private fun tagMyServer(msg: String) {
        try {
            // A new Retrofit client and API proxy are built on every report.
            val retrofit = Retrofit.Builder().baseUrl(URL_API).addConverterFactory(GsonConverterFactory.create(Gson())).build()
            val api = retrofit.create(API::class.java)
            // report(msg) fills deviceId, appVersion ("name_code") and pkgName from its default
            // arguments at call time. enqueue runs the request off the calling thread.
            api.report(msg).enqueue(object : Callback<String> {
                // The response is not read.
                override fun onResponse(call: Call<String>, response: Response<String>) {

                }

                // Network failures end here without being logged or retried.
                override fun onFailure(call: Call<String>, t: Throwable) {

                }
            })
        } catch (e: Exception) {
            // Catches only errors thrown while building the client or enqueuing. Request failures
            // arrive in onFailure instead.
            e.printStackTrace()
        }
    }

    //Api
    interface API {
        //行为收集 clickName
        @GET("AppHttpReported")
        fun report(@Query("clickName") clickName: String,
                   @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
                   @Query("appVersion") appVersion: String = AppUtils.getAppVersionName() + "_" + AppUtils.getAppVersionCode(),
                   @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()): Call<String>

        //行为收集 clickName
        @GET("AppHttpReported")
        fun clickName(@Query("clickName") clickName: String,
                      @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
                      @Query("appVersion") appVersion: String = AppUtils.getAppVersionName() + "_" + AppUtils.getAppVersionCode(),
                      @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()): Call<String>

        //行为收集 currentTime
        @GET("AppHttpReported")
        fun currentTime(@Query("clickName") clickName: String,
                        @Query("currentTime") currentTime: String = System.currentTimeMillis().toString(),
                        @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
                        @Query("appVersion") appVersion: String = AppUtils.getAppVersionName() + "_" + AppUtils.getAppVersionCode(),
                        @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()): Call<String>

        //行为收集 fromTime
        @GET("AppHttpReported")
        fun fromTime(@Query("fromTime") fromTime: String = System.currentTimeMillis().toString(),
                     @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
                     @Query("appVersion") appVersion: String = AppUtils.getAppVersionName() + "_" + AppUtils.getAppVersionCode(),
                     @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()): Call<String>

        //行为收集 intoTime
        @GET("AppHttpReported")
        fun intoTime(@Query("intoTime") intoTime: String = System.currentTimeMillis().toString(),
                     @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
                     @Query("appVersion") appVersion: String = AppUtils.getAppVersionName() + "_" + AppUtils.getAppVersionCode(),
                     @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()): Call<String>

        //行为收集 StayTime
        @GET("AppHttpReported")
        fun StayTime(@Query("StayTime") StayTime: String,
                     @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
                     @Query("appVersion") appVersion: String = AppUtils.getAppVersionName() + "_" + AppUtils.getAppVersionCode(),
                     @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()): Call<String>

        //行为收集 eventSuccess
        @GET("AppHttpReported")
        fun eventSuccess(@Query("eventSuccess") eventSuccess: String,
                         @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
                         @Query("appVersion") appVersion: String = AppUtils.getAppVersionName() + "_" + AppUtils.getAppVersionCode(),
                         @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()): Call<String>

        //行为收集 pageIsShow
        @GET("AppHttpReported")
        fun pageIsShow(@Query("pageIsShow") pageIsShow: String,
                       @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
                       @Query("appVersion") appVersion: String = AppUtils.getAppVersionName() + "_" + AppUtils.getAppVersionCode(),
                       @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()): Call<String>

    }

    //获取设备id
    private fun deviceId(): String {
        // Returns the IMEI on Android O and later, or the older device ID below O.
        return try {
            val telephonyManager = Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephonyManager.imei else telephonyManager.deviceId
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                DeviceUtils.getMacAddress()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            DeviceUtils.getAndroidID()
        }

    }

    //初始化网络
    private fun initHttp(): API {
        // Builds the same client configuration that tagMyServer builds inline.
        val retrofit = Retrofit.Builder().baseUrl(URL_API).addConverterFactory(GsonConverterFactory.create(Gson())).build()
        return retrofit.create(API::class.java)
    }
}
