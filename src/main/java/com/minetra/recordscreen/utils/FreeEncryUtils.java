/*
 * Fetches two remote flags and caches them in shared preferences under keys tied to the app's
 * version code, so each version starts with fresh values. loadIsFreeEncry posts the app name,
 * version and package, and on reply stores data.isLogin as the show flag and data.isOpen as the
 * use flag. isShowVip and isUseVip only read those cached values, which default to false.
 */
package com.minetra.recordscreen.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FreeEncryUtils {

    /**
     * Version code 12, for example, gives the keys "12_freeEncryTag_isShowVip" and
     * "12_freeEncryTag_isUseVip", so after an upgrade the values stored by earlier versions are
     * ignored.
     */
    static String freeEncryTag=AppUtils.getAppVersionCode()+"_freeEncryTag";

    public static void loadIsFreeEncry(){
        // Once the show flag is true, no more requests are sent for this version; while it stays
        // false, every call sends the request again.
        if (isShowVip()){
            return;
        }
        OkHttpUtils.post().url("http://config.vendor.example/api/WifiTask/getAppUserIsFreeEncry").addParams("AppName",
                AppUtils.getAppName()).addParams("AppVersion", AppUtils.getAppVersionName()).addParams("PackageName",
                AppUtils.getAppPackageName()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error resets both flags to false.
                SPStaticUtils.put(freeEncryTag+"_isShowVip",false);
                SPStaticUtils.put(freeEncryTag+"_isUseVip",false);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // An empty body leaves the stored flags unchanged.
                    if (!TextUtils.isEmpty(response)){
                        UserIsFreeBean bean=GsonUtils.fromJson(response,UserIsFreeBean.class);
                        SPStaticUtils.put(freeEncryTag+"_isShowVip",bean.getData().isLogin());
                        SPStaticUtils.put(freeEncryTag+"_isUseVip",bean.getData().isOpen());
                    }
                }catch (Exception e){
                    SPStaticUtils.put(freeEncryTag+"_isShowVip",false);
                    SPStaticUtils.put(freeEncryTag+"_isUseVip",false);
                }

            }
        });
    }


    public static boolean isShowVip(){
        return SPStaticUtils.getBoolean(freeEncryTag+"_isShowVip",false);
    }
    public static boolean isUseVip(){
        return SPStaticUtils.getBoolean(freeEncryTag+"_isUseVip",false);
    }

    /**
     * Gson model of the reply; the field is named Msg with a capital M so it matches the key shown
     * in the sample above.
     */
    static class UserIsFreeBean{
        /**
         * code : 1
         * Msg : 成功
         * data : {"isLogin":false,"isOpen":false}
         */

        private int code;
        private String Msg;
        private UserIsFree data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String Msg) {
            this.Msg = Msg;
        }

        public UserIsFree getData() {
            return data;
        }

        public void setData(UserIsFree data) {
            this.data = data;
        }

        public class UserIsFree{
            /**
             * isLogin : false
             * isOpen : false
             */

            private boolean isOpen;
            private boolean isLogin;


            public boolean isOpen() {
                return isOpen;
            }

            public void setOpen(boolean open) {
                isOpen = open;
            }

            public boolean isLogin() {
                return isLogin;
            }

            public void setLogin(boolean login) {
                isLogin = login;
            }
        }
    }
}
