/*
 * Sets up process-wide state when the app starts. attachBaseContext runs first: it installs
 * MultiDex and fills the ADConstant IDs. onCreate then initialises preferences, storage,
 * analytics, crash reporting, the database and the ad SDK. Only the main process, found by
 * matching its pid through ActivityManager, registers push and starts RecordService. It then seeds
 * first-launch feature flags, resets daily share and import limits when the date changes, and
 * installs a shared HTTP client. The companion fields expose the context and preferences globally
 * once onCreate has run.
 */
package com.minetra.recordscreen.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.snmi.lib.ui.splash.ADConstant
import com.snmi.oaid.DevicesUtil
import com.snmi.push.InitPushHelper
import com.snmi.sdk_3.util.HsHelper
import com.snmi.sdk_3.util.SDKHelper
import com.minetra.recordscreen.constant.AppConstant
import com.minetra.recordscreen.db.DBRepository
import com.minetra.recordscreen.floatview.FloatView
import com.minetra.recordscreen.service.RecordService
import com.minetra.recordscreen.utils.AppUtil
import com.minetra.recordscreen.utils.DateUtil
import com.minetra.recordscreen.utils.FreeEncryUtils
import com.minetra.recordscreen.utils.SPUtils
import com.minetra.recordscreen.utils.SharedPUtils
import com.minetra.recordscreen.utils.UtilsHelp
import com.tencent.bugly.Bugly
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.xuexiang.xui.XUI
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.log.LoggerInterceptor
import net.grandcentrix.tray.AppPreferences
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class MyApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // Assigned first because appData below, and any code reading MyApplication.mContext, needs
        // it. Reading either companion field before this point throws
        // UninitializedPropertyAccessException.
        mContext = this
        appData = AppPreferences(mContext)
        MMKV.initialize(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
        //错误日志捕捉
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        UMConfigure.setEncryptEnabled(true);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true);
        //数据库连接文件初始化
        DBRepository.initDatabase(this)

        // Registers the ad SDK. The listener only logs on success and nothing waits for it, so
        // onCreate carries on at once.
        SDKHelper.newInstance().register(this, "YOUR_SM_SDK_APP_ID", "YOUR_SM_SDK_APP_ID", object  : SDKHelper.SDKHelperListener{
            override fun success() {
                UtilsHelp.log("广告初始化", "SDKHelper    register")
            }
        })

        // In a secondary process, for example one named "<package>:remote", this differs from the
        // package name, so push setup and the service start below are skipped.
        val processName = getProcessNameSm()

        if (processName == AppUtil.getPackageName(this)) {
            InitPushHelper.initXGPush(this, DevicesUtil.getOaid())
            //Xiaomi 推送
            InitPushHelper.initXMPush("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY")
            // From Android O, a background start needs startForegroundService, and the service
            // must then call startForeground within a few seconds. From Android 12 a process
            // started in the background may not start it at all; FloatView's loop starts it later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    startForegroundService(Intent(this, RecordService::class.java))
                } catch (e: IllegalStateException) {
                }
            } else {
                startService(Intent(this, RecordService::class.java))
            }
        }

        initSetData()

        XUI.init(this); //初始化UI框架
        FloatView()
        initSp()

        // Installed as the global client for OkHttpUtils: 10 second connect and read timeouts, and
        // every request passes through LoggerInterceptor.
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(LoggerInterceptor("TAG"))
                .build()
        OkHttpUtils.initClient(okHttpClient)
        FreeEncryUtils.loadIsFreeEncry()
    }

    private fun initSp() {
        val sp: SharedPreferences = getSharedPreferences("appinfo_record", Context.MODE_PRIVATE)
        val nowDay: String? = sp.getString("nowDay", "")
        // The reset runs when the stored day differs from today's date string, including when none
        // is stored yet. It puts the share limit back to 2 and the import limit to 1. Whether
        // later starts on the same day skip it depends on SharedPUtils.nowDay writing today under
        // this key.
        if (DateUtil.getCurrentDateStr(DateUtil.FORMAT_TYPE_DATE) != nowDay) {
            SharedPUtils.nowDay(this)
            SharedPUtils.setShareLimit(this, 2)
            SharedPUtils.setImportLimit(this, 1)
        }
    }

    private fun initSetData() {
        //是否为第一次打开应用，如果为第一次打开则开启截屏推荐和自动悬浮窗
        val isNotFirstOpen = SPUtils.getBoolean(AppConstant.SP_IS_NOT_FIRST_OPEN)
        // On first launch, scan, float and audio are switched on and the marker is written. Later
        // launches leave all four untouched, so user changes persist.
        if (!isNotFirstOpen) {
            SPUtils.putBoolean(AppConstant.SP_IS_OPEN_SCAN, true)
            SPUtils.putBoolean(AppConstant.SP_IS_OPEN_FLOAT, true)
            SPUtils.putBoolean(AppConstant.SP_IS_OPEN_AUDIO, true)
            SPUtils.putBoolean(AppConstant.SP_IS_NOT_FIRST_OPEN, true)
        }
    }

    companion object {
        lateinit var mContext: Context
        lateinit var appData: AppPreferences

    }

    /**
     * Returns the name of the running process whose pid equals this one. If several match, the
     * last one wins. If none match, the result stays empty and the main-process check in onCreate
     * fails.
     */
    private fun getProcessNameSm(): String {

        val pid = android.os.Process.myPid()
        val activityManager =
                applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        for (appProcess in activityManager.runningAppProcesses) {
            if (pid == appProcess.pid) {
                processName = appProcess.processName
            }
        }
        return processName
    }

    /**
     * Runs before onCreate, so secondary dex classes are loadable and the ADConstant IDs are set
     * before the ad SDK registers there.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)

        ADConstant.CSJ_APPID = "YOUR_CSJ_APP_ID"
        // 广告id
        ADConstant.CSJ_CODEID = "YOUR_CSJ_CODE_ID"
        ADConstant.GDT_APPID = "YOUR_GDT_APP_ID"
        ADConstant.GDT_POSID = "YOUR_GDT_POS_ID"
        ADConstant.CSJ_INTERACTIONEXPRESS_ID = "YOUR_CSJ_INTERACTION_EXPRESS_ID"
        ADConstant.GDT_INTERACTION_ID = "YOUR_GDT_INTERACTION_ID"
        // 广告管理后台 APP ID
        ADConstant.CONFIG_ID = "YOUR_AD_CONFIG_ID"
        // Sm管理后台 APP ID
        ADConstant.SM_APPID = "YOUR_SM_APP_ID"
        ADConstant.LOCK_START_SCREEN = "YOUR_LOCK_START_SCREEN_ID"
        ADConstant.START_SCREEN = "YOUR_START_SCREEN_ID"
    }

    override fun onTerminate() {
        super.onTerminate()
        // Unregisters SDKHelper, pairing the register call in onCreate, then HsHelper.
        SDKHelper.newInstance().unRegister()
        HsHelper.newInstance().unRegister()
    }
}
