/*
 * Persists app settings, login data, membership flags and usage counters as private
 * SharedPreferences entries, nearly all in the single file named by APP_INFOR. Each setter opens
 * that file, writes one key through an editor and calls commit(), which writes synchronously
 * before returning. Each getter reads the same key with a fixed default (0, false, "" or -1) when
 * nothing was stored. Getter and setter pairs only match when they use the same key string, and
 * several keys differ from their method names, such as "imie", "imguri", "appIsLoad" and
 * "wayWaterisLogin". putString, getString, putInt and getInt instead keep each key in a file of
 * its own.
 */
package com.minetra.recordscreen.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.minetra.recordscreen.app.MyApplication;
import com.minetra.recordscreen.bean.UserBean;

public class SharedPUtils {

    /**
     * Name of the preferences file shared by nearly every method here; changing it leaves
     * previously stored values unreachable.
     */
    public static final String APP_INFOR = "appinfo_record";

    /**
     * Stored under "appwight", the key getAppWight reads, which yields 0 while unset.
     */
    public static void setAppWight(Context context, int sp) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putInt("appwight", sp);
        eidtor.commit();
    }

    public static int getAppWight(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            return sp.getInt("appwight", 0);
        } else {
            return 0;
        }
    }

    public static void setAppHeight(Context context, int sp) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putInt("appHeight", sp);
        eidtor.commit();
    }

    public static int getAppHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            return sp.getInt("appHeight", 0);
        } else {
            return 0;
        }
    }

    public static void setAppDensity(Context context, int sp) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putInt("appDensity", sp);
        eidtor.commit();
    }

    public static int getAppDensity(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            return sp.getInt("appDensity", 0);
        } else {
            return 0;
        }
    }

    /**
     * The flag lives under key "appIsLoad", not a key named after the method; getAppGuide reads
     * the same key and returns false until this stores true.
     */
    public static void setAppGuide(Context context, boolean sp) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putBoolean("appIsLoad", sp);
        eidtor.commit();
    }

    public static boolean getAppGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            return sp.getBoolean("appIsLoad", false);
        } else {
            return false;
        }
    }

    /**
     * The key doubles as the preferences file name, so each key gets its own file apart from
     * APP_INFOR; a value written here is not seen by the APP_INFOR getters even under the same key
     * name.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences shared = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns "" when the key was never written.
     */
    public static String getString(Context context, String key) {
        SharedPreferences shared = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return shared.getString(key, "");
    }

    public static void putInt(Context context, String key, Integer value) {
        SharedPreferences shared = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * A missing key gives -1 here, unlike the 0 default used by the APP_INFOR int getters.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences shared = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return shared.getInt(key, -1);
    }

    /**
     * Reads key "imie", the same key setAppIMEI writes; an unset value comes back as "".
     */
    public static String getAppIMEI(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            return sp.getString("imie", "");
        } else {
            return null;
        }
    }

    public static void setAppIMEI(Context context, String sp) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putString("imie", sp);
        eidtor.commit();
    }

    /**
     * Overload that reads through MyApplication.mContext, which must already be set when this
     * runs.
     */
    public static UserBean.User getUserLogin() {
        return getUserLogin(MyApplication.mContext);
    }

    /**
     * Rebuilds the user from the three keys that setUserLogin writes.
     */
    public static UserBean.User getUserLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, Context.MODE_PRIVATE);
        if (sp != null) {
            String nickname = sp.getString("name", "");
            String token = sp.getString("token", "");
            String headimgurl = sp.getString("imguri", "");
            // Null is returned only when both name and token are empty; a stored token with no
            // name still yields a User whose nickname is "".
            if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(token)) {
                return null;
            }
            UserBean.User user = new UserBean.User();
            user.setNickname(nickname);
            user.setToken(token);
            user.setHeadimgurl(headimgurl);
            return user;
        } else {
            return null;
        }
    }

    //退出登录修改SharedP
    public static void clearUserLogin(Context context) {
        // Blanks the three login keys instead of removing them; getUserLogin then sees empty name
        // and token and returns null.
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putString("token", "");
        eidtor.putString("name", "");
        eidtor.putString("imguri", "");
        // setVipExpire and setIsVip open their own editors and commit before this editor does, so
        // the membership keys are written first and the blanked login keys only at the final
        // commit.
        setVipExpire(context, "");//退出登录修改SharedP，让会员数据为空
        setIsVip(context, false);//将会员设置为非会员
        eidtor.commit();
    }

    /**
     * userBean and its getDetail() result must be non-null; token, nickname and head image URL go
     * under "token", "name" and "imguri", the keys getUserLogin reads.
     */
    public static void setUserLogin(Context context, UserBean userBean) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putString("token", userBean.getDetail().getToken());
        eidtor.putString("name", userBean.getDetail().getNickname());
        eidtor.putString("imguri", userBean.getDetail().getHeadimgurl());
        eidtor.commit();
    }

    /**
     * Reads "wayWaterisLogin", a flag kept apart from the stored token and name; clearUserLogin
     * does not touch it.
     */
    public static boolean getUserSuccess(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            boolean appIsLogin = sp.getBoolean("wayWaterisLogin", false);
            return appIsLogin;
        } else {
            return false;
        }
    }

    public static void setUserSuccess(Context context, boolean isSuccess) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putBoolean("wayWaterisLogin", isSuccess);
        eidtor.commit();
    }

    /**
     * Returns false until setIsVip stores true; clearUserLogin sets it back to false.
     */
    public static boolean getIsVip(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            boolean isVip = sp.getBoolean("isVip", false);
            return isVip;
        } else {
            return false;
        }
    }

    /**
     * Stored under "syNumber"; getSyNumber returns 0 while unset.
     */
    public static void setSyNumber(Context context, int syNumber) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putInt("syNumber", syNumber);
        eidtor.commit();
    }

    public static int getSyNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            int syNumber = sp.getInt("syNumber", 0);
            return syNumber;
        }
        return 0;
    }


    public static void setIsVip(Context context, boolean sp) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putBoolean("isVip", sp);
        eidtor.commit();
    }

    /**
     * An unset expiry reads as "", and clearUserLogin also writes "", so "" means no expiry is
     * stored.
     */
    public static String getVipExpire(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            String vipExpire = sp.getString("expireTime", "");
            return vipExpire;
        } else {
            return null;
        }
    }

    public static void setVipExpire(Context context, String sp) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putString("expireTime", sp);
        eidtor.commit();
    }

    /**
     * Stored under "firstRecorder"; getFirstRecorder returns false until this stores true.
     */
    public static void setFirstRecorder(Context context, boolean sp) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putBoolean("firstRecorder", sp);
        eidtor.commit();
    }

    public static boolean getFirstRecorder(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        if (sp != null) {
            boolean sharedFirstLimit = sp.getBoolean("firstRecorder", false);
            return sharedFirstLimit;
        } else {
            return false;
        }
    }

    /**
     * In-memory counter used by shareLimit; it is not persisted, so each new process starts it at
     * 2 again.
     */
    private static int ShareLimit = 2;
    private static int ImportLitmit = 1;

    public static int shareLimit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp.edit();
        String date = nowDay(context);
        String currentDateStr = DateUtil.getCurrentDateStr("yyyy-MM-dd");
        if (date.equals(currentDateStr)) {
            ShareLimit = 2;
            shareLimit(context);
        } else if (SharedPUtils.getIsVip(context)) {
            eidtor.putInt("ShareLimit", 999);
        } else {
            // Post-decrement stores the counter before lowering it: with ShareLimit at 2 this
            // writes 2 and leaves the field at 1.
            eidtor.putInt("ShareLimit", ShareLimit--);
        }
        eidtor.commit();
        // Reads back the committed value, or -1 if "ShareLimit" was never written.
        return sp.getInt("ShareLimit", -1);
    }

    /**
     * Resets only the stored "ShareLimit" to 2; the in-memory ShareLimit field keeps its value.
     */
    public static void resetLitmit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp.edit();
        eidtor.putInt("ShareLimit", 2);
        eidtor.commit();
    }

    /**
     * Writes today's date as yyyy-MM-dd under "nowDay", then reads that key back, so the result is
     * the date just written.
     */
    public static String nowDay(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp.edit();
        String currentDateStr = DateUtil.getCurrentDateStr("yyyy-MM-dd");
        eidtor.putString("nowDay", currentDateStr);
        eidtor.commit();
        return sp.getString("nowDay", "");
    }

    /**
     * 数据为true，则可以享受所有vip功能,false则不可享受
     *
     * @param context
     * @param sp
     */
    public static void setAllVip(Context context, boolean sp) {
        // "isAllVip" is separate from "isVip"; clearUserLogin resets isVip but leaves this flag as
        // it is.
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putBoolean("isAllVip", sp);
        eidtor.commit();
    }

    /**
     * @param context
     * @return true为可以享受vip功能，false为不可享受vip功能
     */
    public static boolean isAllVip(Context context) {
        return context.getSharedPreferences(APP_INFOR, MODE_PRIVATE).getBoolean("isAllVip", false);

    }

    /**
     * 返回是否是首次，数据为0则首次 ，不为0则不属于首次
     *
     * @param context
     */
    public static int isFirstVideo(Context context) {
        return context.getSharedPreferences(APP_INFOR, MODE_PRIVATE).getInt("isFirstVideo", 0);
    }

    public static void setFirstVideo(Context context, int sp) {
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putInt("isFirstVideo", sp);
        eidtor.commit();
    }

    //分享次数限制
    public static void setShareLimit(Context context, int shareLimit) {
        // Writes the same "ShareLimit" key that shareLimit and resetLitmit write.
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putInt("ShareLimit", shareLimit);
        eidtor.commit();
    }

    public static int getShareLimit(Context context) {
        // When FreeEncryUtils.isShowVip() is false the stored value is ignored and 1 is returned;
        // otherwise the stored limit, or -1 if none was written.
        if (FreeEncryUtils.isShowVip()) {
            return context.getSharedPreferences(APP_INFOR, MODE_PRIVATE).getInt("ShareLimit", -1);
        } else {
            return 1;
        }
    }
    //导入次数限制
    public static void setImportLimit(Context context, int ImportLitmit){

        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putInt("ImportLimit", ImportLitmit);
        eidtor.commit();
    }


    public static int getImportLitmit(Context context){
        // Same gating as getShareLimit: 1 when isShowVip() is false, else the stored
        // "ImportLimit", or -1 if it was never set.
        if (FreeEncryUtils.isShowVip()) {
            return context.getSharedPreferences(APP_INFOR, MODE_PRIVATE).getInt("ImportLimit", -1);
        }else{
            return 1;
        }
    }

    //匿名时使用的名字
    public static String getAppsetAnonyMityName(Context context){
        // Reads "anonymity", the key setAppsetAnonyMityName writes; "" while unset.
        SharedPreferences sp=context.getSharedPreferences(APP_INFOR,MODE_PRIVATE);
        if(sp!=null){
            return sp.getString("anonymity","");
        }else{
            return null;
        }

    }

    public static void setAppsetAnonyMityName(Context context,String sp){
        SharedPreferences sp_device = context.getSharedPreferences(APP_INFOR, MODE_PRIVATE);
        SharedPreferences.Editor eidtor = sp_device.edit();
        eidtor.putString("anonymity", sp);
        eidtor.commit();
    }
}
