/*
 * Hosts the app's main screen: four tab fragments sit in one container and are switched by hiding
 * all of them and showing one, driven by a bottom radio group. onCreate raises the overlay and
 * runtime permission prompts and the privacy dialog, reads ad flags from preferences, then init
 * builds the fragments, selects tab 0, wires the tab listener, registers for EventBus string
 * events and fetches user info with the stored token. The user-info reply writes VIP state to
 * preferences and pushes it into the setting and VIP fragments, and login results in
 * onActivityResult repeat that refresh. A main-thread Handler, poked on every resume, may show a
 * one-time VIP offer dialog, and leaving with back needs two presses within 900 ms.
 */
package com.minetra.recordscreen.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.gson.Gson
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.snmi.baselibrary.utils.CommonUtils
import com.snmi.lib.ad.InteractionExpressUtils
import com.snmi.oaid.DevicesUtil
import com.snmi.sdk_3.Hs
import com.minetra.recordscreen.R
import com.minetra.recordscreen.base.BaseSMActivity
import com.minetra.recordscreen.bean.UserBean
import com.minetra.recordscreen.ui.fragment.RecordFragment
import com.minetra.recordscreen.ui.fragment.SettingFragment
import com.minetra.recordscreen.ui.fragment.VideoAllListFragment
import com.minetra.recordscreen.ui.fragment.VipFragment
import com.minetra.recordscreen.ui.view.FirstShowDialog
import com.minetra.recordscreen.ui.view.VedioStateDialog
import com.minetra.recordscreen.utils.AppContentUtil
import com.minetra.recordscreen.utils.FreeEncryUtils
import com.minetra.recordscreen.utils.NetWorkUtils
import com.minetra.recordscreen.utils.SPUtils
import com.minetra.recordscreen.utils.SharedPUtils
import com.minetra.recordscreen.utils.TagUtils
import com.minetra.recordscreen.utils.UtilsHelp
import com.minetra.recordscreen.wxapi.WXPayEntryActivity
import com.tencent.bugly.Bugly
import com.umeng.analytics.AnalyticsConfig
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Stack
import java.util.concurrent.TimeUnit


import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.calvibex.floatView.FloatActivity
import org.calvibex.floatView.utils.PermissionUtil
import org.calvibex.floatView.utils.Util

/**
 * Every fragment, flag and ad handle lives on this activity and is reached from the handler, the
 * EventBus subscriber, the radio listener and the network callback, all of which run on the main
 * thread.
 */
class MainSMActivity : BaseSMActivity() {

    /**
     * Each fragment is created once on first access, so the stack, the transactions and later
     * callbacks all refer to the same instance.
     */
    private val recordFragment by lazy { RecordFragment() }
    private val videoListFragment by lazy { VideoAllListFragment() }
    private val vipFragment by lazy { VipFragment() }
    private val settingFragment by lazy { SettingFragment() }

    /**
     * Insertion order defines tab positions (0 record, 1 video list, 2 VIP, 3 settings on a first
     * launch); checkFragment and the radio listener index into it, so the order in initFragment
     * and those indices must change together.
     */
    private val mFragmentStack = Stack<Fragment>()


    /**
     * Permission prompts and the privacy dialog are raised before init, and the ad flags are read
     * from preferences before initAD and init run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The crash reporter gets its channel from the analytics channel before it is initialized,
        // so its reports carry the build's channel.
        Bugly.setAppChannel(this, AnalyticsConfig.getChannel(this))
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
        initOverPermission()
        initPermission()
        SPUtils.putBoolean("loadAd", true)
        showPrivacyDialog()
        //判断是否开启应用广告
        isopen = SPUtils.getBoolean("is_open_ad")
        //广告顺序
        isOrder = SPUtils.getInt("is_ad_order")
        Log.e("mrs", isopen.toString())
        // initAD sets isopen to true, replacing the value just read, so from here on the handler's
        // message-2 branch stays inactive.
        initAD()
        init()
        // The VIP tab is made visible only when FreeEncryUtils allows it; otherwise it keeps the
        // visibility set in the layout.
        if (FreeEncryUtils.isShowVip()) {
            findViewById<View>(R.id.rb_vip).visibility = View.VISIBLE
        }
        InteractionExpressUtils.showExpressAdByDay(this,true)
    }

    /**
     * 用户隐私弹窗
     */
    private fun showPrivacyDialog() {
        // Both buttons of the privacy dialog check the voice switch; the safe call makes this a
        // no-op when the current layout has no view with that id.
        CommonUtils.startPrivacyDialog(this, object : CommonUtils.OnClick {
            override fun onLeftClick() {
                findViewById<SwitchCompat>(R.id.switch_voice)?.isChecked = true
            }

            override fun onRight() {
                findViewById<SwitchCompat>(R.id.switch_voice)?.isChecked = true
            }

        })
    }

    /**
     * Collects every permission not yet granted and, if any is missing, requests the whole
     * permissions array, granted ones included, under request code 100.
     */
    private fun initPermission() {
        mPermissionList.clear()//清空没有通过的权限
        val checkPermissionIndexs = permissions.indices.filter {
            ContextCompat.checkSelfPermission(this, permissions[it]) != PackageManager.PERMISSION_GRANTED
        }
        checkPermissionIndexs.forEach { mPermissionList.add(permissions[it]) }
        if (mPermissionList.size > 0) {
            ActivityCompat.requestPermissions(this, permissions, mRequestCode)
        }
    }

    /**
     * Each fragment is pushed onto the stack and added to one transaction only if it is not yet
     * attached; on a first launch that gives four entries, all placed in mContentFrame at once,
     * with visibility left to checkFragment.
     */
    private fun initFragment() {
        if (!recordFragment.isAdded) {
            mFragmentStack.add(recordFragment)
        }
        if (!videoListFragment.isAdded) {
            mFragmentStack.add(videoListFragment)
        }
        if (!vipFragment.isAdded) {
            mFragmentStack.add(vipFragment)
        }
        if (!settingFragment.isAdded) {
            mFragmentStack.add(settingFragment)
        }

        // This transaction uses commit(), so it must run while state can still be saved, which
        // holds inside onCreate.
        val transaction = supportFragmentManager.beginTransaction()
        if (!recordFragment.isAdded) {
            transaction.add(R.id.mContentFrame, recordFragment)
        }

        if (!videoListFragment.isAdded) {
            transaction.add(R.id.mContentFrame, videoListFragment)
        }

        if (!vipFragment.isAdded) {
            transaction.add(R.id.mContentFrame, vipFragment)
        }

        if (!settingFragment.isAdded) {
            transaction.add(R.id.mContentFrame, settingFragment)
        }

        // commit() is asynchronous; the hide/show transaction from checkFragment(0) is queued
        // after it, so it finds the fragments already added.
        transaction.commit()
    }

    /**
     * Hides every stacked fragment and shows the one at position; for example position 2 hides all
     * four and shows the VIP fragment. commitAllowingStateLoss lets switches from dialogs or
     * results go through after state was saved. Position must be below the stack size or the
     * lookup throws. Checking the radio button from code fires the group listener, which calls
     * back here for the tab mapped to that button.
     */
    private fun checkFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (fragment in mFragmentStack) {
            transaction.hide(fragment)
        }
        transaction.show(mFragmentStack[position])
        transaction.commitAllowingStateLoss()

        // Logs a label for positions 0 to 2; position 3, the settings tab, falls through to the
        // else label.
        TagUtils.tryUp("选择功能：" +  when (position) {
                        0 -> "录制"
                        1 -> "视频"
                        2 -> "本机视频"
                        else -> "未定义"
                    }
        )

        (findViewById<RadioGroup>(R.id.rgMainContainer).getChildAt(position) as RadioButton).isChecked = true
    }


    /**
     * Gates the exit-time ad in onBackPressed; it starts null and only an explicit true enables
     * that branch.
     */
    private var isOpen: Boolean? = null
    /**
     * Read from 'is_open_ad' in onCreate and then set true by initAD; only while it is false does
     * the handler act on message 2.
     */
    private var isopen = false
    /**
     * Ad order read from 'is_ad_order'; 2 picks the UnifiedInterstitialAD path in onBackPressed,
     * any other value the TTNativeExpressAd path.
     */
    private var isOrder: Int = 0
    /**
     * Position of the last tab chosen by the user, put back onto the radio group when a
     * REQUEST_MODULE_LAST result arrives; selecting the VIP tab does not update it.
     */
    private var lastindex = 0
    /**
     * For a VIP user, writes 'is_open_ad' as false; that write reaches isopen only on a later
     * onCreate, since this run has already read it.
     */
    private fun initAD() {
        isopen = true
        if (SharedPUtils.getIsVip(this)) {
            SPUtils.putBoolean("is_open_ad", false)

        } else {
            SPStaticUtils.getBoolean("Close_App_isOpen_ad", false)
        }
    }


    /**
     * Maps a policy code to a play mode: 1 stays 1, 2 stays 2, 0 becomes 1 on a connected Wi-Fi
     * network and 2 otherwise, and any other code gives 0. For example 0 on mobile data returns 2.
     */
    fun getVideoPlayPolicy(autoPlayPolicy: Int, context: Context): Int {
        if (autoPlayPolicy == 1) {
            return 1
        } else {
            if (autoPlayPolicy == 0) {
                // 仅在WiFi连接时返回1，否则返回2
                val service = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // getNetworkInfo can return null on a device without Wi-Fi, which the null check
                // treats as not on Wi-Fi.
                val info = service.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val isWiFi = info != null && info.isConnected()
                return if (isWiFi) 1 else 2
            } else {
                if (autoPlayPolicy == 2) {
                    return 2
                }
                return 0
            }
        }

    }

    /**
     * Time of the last back press that did not exit; starting at 0 makes the first press always
     * show the toast.
     */
    private var mExitTime: Long = 0
    /**
     * appOnForeground reads this with !!, so it must be assigned before that runs; AppStatus
     * catches the exception thrown otherwise.
     */
    private var activityManager: ActivityManager? = null

    /**
     * True when any running process with this package's name is at foreground importance; an empty
     * process list gives false.
     */
    private fun appOnForeground(): Boolean {
        val appTask = activityManager!!.runningAppProcesses
        for (app in appTask) {
            if (app.processName == packageName
                && app.importance ==
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                return true
            }
        }
        return false
    }

    @SuppressLint("StringFormatInvalid")
    override fun onBackPressed() {
        // A second press within 900 ms of the last toast sends the task to the back and then runs
        // the normal back handling; presses at 0 and 500 ms exit, presses at 0 and 1000 ms show
        // the toast twice.
        if (System.currentTimeMillis() - mExitTime < 900) {
            moveTaskToBack(true)
            super.onBackPressed()
        } else {
            Toast.makeText(
                this,
                this.resources.getString(R.string.exit_app),
                Toast.LENGTH_SHORT
            ).show()
            // Each slow press restarts the 900 ms window from this moment.
            mExitTime = System.currentTimeMillis()
            if (isOpen == true) {
                if (isOrder == 2) {
                    // Reports SDK type 2, ad type 2 and report type 0 before loading the
                    // interstitial; the safe call does nothing when no ad object exists.
                    AdTracker(2, 2, 0)
                    iad?.loadAD()
                    MobclickAgent.onEvent(this, "GDTCAOLSEUnifiedAD")
                } else {
                    // Reports SDK type 3 with the same ad and report types, then renders the
                    // express ad if one is held.
                    AdTracker(3, 2, 0)
                    mTTAd?.render()
                    MobclickAgent.onEvent(this, "CSJCAOLSEUnifiedAD")
                }
            }
        }

    }

    @SuppressLint("SdCardPath")
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        MobclickAgent.onEvent(this, "VIP_page_num")
        // After a successful payment, asks the VIP fragment to query the transaction and clears
        // the shared flag so the query runs once per payment.
        if (WXPayEntryActivity.paySuccess) {
            vipFragment?.QueryTran()
            Log.e("mrs", "state " + WXPayEntryActivity.paySuccess.toString())
            WXPayEntryActivity.paySuccess = false
        }
        Log.e("mrs", "onResume()---------------------------------")

        // Message 3 makes the handler call showDialog on every resume; showDialog itself decides
        // whether anything appears.
        handlerSplash.sendEmptyMessage(3)
    }

    /**
     * The state dialog is created before the handler can receive message 1, and tab 0 is selected
     * before the listener is wired so that the initial selection fires no analytics. The EventBus
     * registration here is undone in onDestroy, and the user-info fetch sends a null token when no
     * login is stored.
     */
    fun init() {
        vedioStateDialog = VedioStateDialog(this)
        initFragment()
        checkFragment(0)
        initRBClickListener()


        EventBus.getDefault().register(this)
        val userLogin = SharedPUtils.getUserLogin(this)
        if (userLogin != null) {
            userToken = userLogin.token
        }
        getUserinfo(userToken)
        SPUtils.putString("SCREEN_MODE", "SCREEN_MODE_V")


    }

    /**
     * Maps each radio button to a stack position; rb_device goes to 3 and rb_vip to 2, so the
     * stack order and this mapping must move together.
     */
    private fun initRBClickListener() {
        findViewById<RadioGroup>(R.id.rgMainContainer).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_main -> {
                    lastindex = 0
                    MobclickAgent.onEvent(this, "rb_luzhi_bottom_click")
                    MobclickAgent.onEvent(this, "module_home")
                    TagUtils.tryUp("主页")
                    checkFragment(0)
                }

                R.id.rb_time -> {
                    lastindex = 1
                    MobclickAgent.onEvent(this, "rb_shiping_bottom_click")
                    MobclickAgent.onEvent(this, "module_video")
                    TagUtils.tryUp("时间")
                    checkFragment(1)
                }

                R.id.rb_device -> {
                    // lastindex is later used as a radio group child index, not a stack position,
                    // when a REQUEST_MODULE_LAST result comes back.
                    lastindex = 3
                    MobclickAgent.onEvent(this, "rb__shezhi_bottom_click")
                    MobclickAgent.onEvent(this, "module_setting")
                    TagUtils.tryUp("本地记录")
                    checkFragment(3)
                }

                R.id.rb_vip -> {
                    MobclickAgent.onEvent(this, "rb__vip_bottom_click")
                    MobclickAgent.onEvent(this, "module_vip")
                    TagUtils.tryUp("VIP")
                    checkFragment(2)
                }
            }
        }
    }


    /**
     * Receives plain string events on the main thread: 'updateInfo', which getUserinfo posts after
     * storing VIP data, reloads the settings fragment's user data; 'loginOut' resets the record
     * fragment; 'finish' moves the first-video marker from 0 to 1, which arms the offer in
     * showDialog. Other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(msg: String) {

        when (msg) {
            "updateInfo" -> {
                if (settingFragment != null) {
                    settingFragment?.setLoginUserData()
                }
            }

            "loginOut" -> {
                if (recordFragment != null) {
                    recordFragment?.setInit()
                }
            }
            "finish" -> {
                // Only a marker of 0 advances; 1 and 2 are left as they are, so the offer cannot
                // be armed again once it has been shown.
                if (SharedPUtils.isFirstVideo(this) == 0) {
                    SharedPUtils.setFirstVideo(this, 1)
                }
            }

        }
    }

    /**
     * Assigned in init; message 1 reads it, so that message must not arrive before onCreate
     * reaches init.
     */
    lateinit var vedioStateDialog: VedioStateDialog
    /**
     * Built with the no-argument constructor during activity construction on the main thread, so
     * messages are handled on the main looper.
     */
    internal var handlerSplash: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {

            // Message 2 opens SplashActivity, clears isStartSplash and finishes this activity, but
            // only while isopen is false; messages 1 and 3 are handled either way.
            if (!isopen) {
                super.handleMessage(msg)
                when (msg.what) {
                    2 -> {
                        // Locks on the handler itself and drops any queued copies of message 2, so
                        // one batch of requests launches the splash only once.
                        synchronized(this) {
                            removeMessages(2)
                            startActivity(Intent(this@MainSMActivity, SplashActivity::class.java))
                            isStartSplash = false
                            finish()
                        }
                    }

                }
            }
            when (msg.what) {
                // Message 1 closes the state dialog only if it is showing.
                1 -> {
                    if (vedioStateDialog.isShowing) {
                        vedioStateDialog.dismiss()
                    }
                }
                3 -> {
                    showDialog()
                }
            }
        }

    }

    /**
     * Loop flag for AppStatus; run resets it to false on start, so setting it true ends the loop
     * after the current one-second pass.
     */
    private var stop = false
    /**
     * Set by AppStatus when the app leaves the foreground and cleared when message 2 launches the
     * splash.
     */
    internal var isStartSplash = false

    /**
     * The offer appears only for a non-VIP user, when FreeEncryUtils allows VIP and the
     * first-video marker equals 1. The marker becomes 2 as soon as the dialog shows and again on
     * either button, so it appears at most once although every resume calls here. Example: marker
     * 0 gives no dialog; a 'finish' event sets 1; the next resume shows it and sets 2.
     */
    private fun showDialog() {
        if (!SharedPUtils.getIsVip(this) && FreeEncryUtils.isShowVip() && SharedPUtils.isFirstVideo(
                this
            ) == 1
        ) {
            MobclickAgent.onEvent(this, "halfprice_page_num")
            Log.d("mrs", "showSplash")
            val firstDialog = FirstShowDialog(this)
            firstDialog.setOnConfirmListenerr { v ->
                when (v.id) {
                    R.id.btn -> {
                        SharedPUtils.setFirstVideo(this, 2)
                        MobclickAgent.onEvent(this, "halfprice_page_VIP")
                        Log.d("firstdialog", "btn")
                        // The confirm button jumps to the VIP tab at stack position 2.
                        checkFragment(2)
                        firstDialog.dismiss()
                    }
                    R.id.close -> {
                        SharedPUtils.setFirstVideo(this, 2)
                        MobclickAgent.onEvent(this, "halfprice_page_close")
                        Log.d("firstdialog", "close")
                        firstDialog.dismiss()
                    }
                }
            }
            // While the activity is finishing nothing is shown and the marker stays 1, so the
            // offer can still appear on a later resume.
            if (!isFinishing) {
                firstDialog.show()
                SharedPUtils.setFirstVideo(this, 2)
            }

        }
    }

    /**
     * Polls foreground state once a second on whatever thread runs it: a background pass sets
     * isStartSplash and the next foreground pass calls showSplash. An exception in a pass is
     * printed and the loop goes on.
     */
    private inner class AppStatus : Runnable {

        override fun run() {
            stop = false
            while (!stop) {
                try {
                    if (!appOnForeground()) {
                        isStartSplash = true
                    } else {
                        if (isStartSplash) {
                            showSplash()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    TimeUnit.SECONDS.sleep(1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    fun showSplash() {
    }

    /**
     * Request code 2, handled in onActivityResult by reloading the stored token into the VIP and
     * settings fragments.
     */
    private val RESQUEST_LOGIN_CODE = 0x02

    /**
     * Dispatches on request code: 1 with RESULT_OK refreshes user info and the settings and VIP
     * fragments; 101 saves each selected video path; 0x66 re-checks the tab at lastindex whatever
     * the result code; 2 with RESULT_OK passes the stored token to the fragments without a network
     * call.
     */
    @SuppressWarnings("deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_USER_LOGIN && resultCode == Activity.RESULT_OK) {
            if (settingFragment != null) {
                // Without a network only a toast is shown, and the VIP fragment still receives the
                // token held so far.
                if (NetWorkUtils.isNetWorkAvailable(this)) {
                    val userLogin = SharedPUtils.getUserLogin(this)
                    if (userLogin != null) {
                        userToken = userLogin.token
                    }
                    getUserinfo(userToken)
                    settingFragment?.getUserinfo(userToken)
                } else {
                    ToastUtils.showShort("请检查网络")
                }
            }
            if (vipFragment != null) {
                vipFragment?.tologin(userToken)
            }

        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Code 101 expects a 'selectItems' string list, and !! throws if data is null. Each
            // path is saved in its own posted runnable, so saving happens after this method
            // returns, in list order.
            val imagePaths = data!!.getStringArrayListExtra("selectItems")
            for (index in imagePaths.indices) {
                Handler().post {
                    UtilsHelp.saveVideoInfo(this, File(imagePaths[index]), false)
                }
                Log.d("pathssss", imagePaths[index].toString())

            }

        } else if (requestCode == REQUEST_MODULE_LAST) {
            (findViewById<RadioGroup>(R.id.rgMainContainer).getChildAt(lastindex) as RadioButton).isChecked = true
        } else if (requestCode == RESQUEST_LOGIN_CODE && resultCode == Activity.RESULT_OK) {
            val userLogin = SharedPUtils.getUserLogin(this)
            if (userLogin != null) {
                userToken = userLogin.token
            }
            if (vipFragment != null) {
                vipFragment?.tologin(userToken)
            }
            if (settingFragment != null) {
                Log.d("vipState", SharedPUtils.getIsVip(this).toString())
                settingFragment?.setLoginUserData()
            }
        } else if (requestCode == REQUEST_USER_LOGIN && resultCode == Activity.RESULT_OK) {
            val userLogin = SharedPUtils.getUserLogin(this)
            if (userLogin != null) {
                getUserinfo(userLogin.token)
            }
        }
    }

    private var REQUEST_USER_LOGIN = 0x01
    private val REQUEST_MODULE_LAST = 0x66//module_last

    /**
     * Sends the token as a query parameter and handles the reply in the OkHttpUtils callback; a
     * failure only logs and records an analytics event.
     */
    fun getUserinfo(userToken: String?) {
        OkHttpUtils
            .get()
            .url("https://api.recorder.example/user/getuserinfo")
            .addParams("token", userToken)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    Log.d("mrs", "============onError===========")
                    MobclickAgent.onEvent(this@MainSMActivity, "login_cancel")
                }

                override fun onResponse(response: String, id: Int) {
                    // This is a substring test over the whole reply, so any occurrence of 201 ends
                    // processing before parsing; an empty reply is also skipped below.
                    if (response.indexOf("201") != -1)
                    {
                        return
                    }

                    if (!TextUtils.isEmpty(response)) {
                        MobclickAgent.onEvent(this@MainSMActivity, "login_complete")
                        try {
                            // Gson maps the body to UserBean; a malformed body or missing detail
                            // throws into the outer catch, leaving the stored VIP state untouched.
                            var it: UserBean = Gson().fromJson(response, UserBean::class.java)

                            // Stores the text of vipExpired before its first space as the expiry
                            // and marks the user as VIP.
                            if (!TextUtils.isEmpty(it.detail.vipExpired)) {
                                SharedPUtils.setVipExpire(
                                    this@MainSMActivity,
                                    it.detail.vipExpired.split(
                                        " "
                                    ).toTypedArray()[0]
                                )
                                SharedPUtils.setIsVip(this@MainSMActivity, true)
                            }
                            // Stores the same prefix again with slashes turned into dashes,
                            // overwriting the previous write, then posts 'updateInfo' so Event
                            // refreshes the settings fragment.
                            if (!TextUtils.isEmpty(it.detail.vipExpired)) {
                                val VIPExpired = it.detail.vipExpired.toString()
                                SharedPUtils.setVipExpire(
                                    this@MainSMActivity,
                                    VIPExpired.split(" ".toRegex()).toTypedArray()[0].replace("/", "-")
                                )
                                SharedPUtils.setIsVip(this@MainSMActivity, true)
                                EventBus.getDefault().post("updateInfo")
                            }
                            // Parses the dashed prefix as yyyy-MM-dd and gets whole days left by
                            // integer division of the millisecond gap by 86,400,000; 2000 or more
                            // days marks permanent VIP, e.g. 2000.6 days truncates to 2000 and
                            // qualifies. A null or unparseable value is caught here without
                            // undoing the writes above.
                            val format = SimpleDateFormat("yyyy-MM-dd")
                            try {
                                val date = format.parse(it.detail.vipExpired.toString().split(" ")[0]
                                    .replace("/", "-"))
                                val date2 = Date()
                                var day = (date.time - date2.time)/(24 * 60 * 60 * 1000)
                                if (day >= 2000) {
                                    SharedPUtils.setAllVip(this@MainSMActivity, true)
                                }
                            }catch (e:Exception)
                            {
                                e.printStackTrace()
                            }

                            if (settingFragment != null) {

                                Log.d(
                                    "vipState",
                                    SharedPUtils.getIsVip(this@MainSMActivity).toString()
                                )
                                settingFragment?.setLoginUserData()
                            }
                            // Pushes the refreshed login data into the VIP fragment last, after
                            // preferences already hold the new VIP state.
                            refreshVipFragment()

                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.d("mrsError", e.localizedMessage + " " + e.cause)
                        }
                    }
                }

            })
    }

    fun refreshVipFragment() {
        if (vipFragment != null) {
            vipFragment?.setLoginData()
        }
    }

    /**
     * Entry point for other components to switch tabs by stack position.
     */
    fun checkTab(i: Int) {
        checkFragment(i)
    }

    /**
     * Runtime permissions checked at launch by initPermission.
     */
    private var permissions =
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
    private var mPermissionList = mutableListOf<String>()

    private val mRequestCode = 100

    /**
     * When the overlay permission check fails, shows a dialog whose confirm button calls
     * PermissionUtil.activityRequest if Util.RomUtil.isVivo() is true and opens FloatActivity
     * otherwise; the cancel button only dismisses.
     */
    fun initOverPermission() {
        if (!PermissionUtil.hasPermission2(this)) {
            val dialog = AppCompatDialog(this, R.style.DialogT)
            dialog.setContentView(R.layout.dialog_permission_over_show)
            dialog.findViewById<View>(R.id.dialog_clean)?.setOnClickListener { dialog.dismiss() }
            dialog.findViewById<View>(R.id.dialog_ok)?.setOnClickListener {
                if (Util.RomUtil.isVivo()) PermissionUtil.activityRequest(this) else startActivity(
                    Intent(this, FloatActivity::class.java)
                )
                dialog.dismiss()
            }
            dialog.show()
        }
    }


    /**
     * Reports an ad event through AppContentUtil.init with the current millisecond timestamp, app
     * name, version and package, the device OAID and Android ID, the UMENG_CHANNEL manifest value
     * and the three codes passed in.
     */
    fun AdTracker(sdktype: Int, adtype: Int, reporttype: Int) {
        AppContentUtil.init(
            this,
            "YOUR_APP_CONTENT_KEY",
            System.currentTimeMillis(), //传递当前时间戳，毫秒
            AppUtils.getAppName(),
            AppUtils.getAppVersionName(),
            DevicesUtil.getOaid(),
            AppContentUtil.getAndroidId(this),
            MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"),
            AppUtils.getAppPackageName(),
            sdktype,
            adtype,
            reporttype
        )
    }


    //******************************************广告***********************************************//
    private var mTTAdNative: TTAdNative? = null
    /**
     * Only ever used through safe calls, so it may stay null; onBackPressed renders it and
     * onDestroy releases it.
     */
    private var mTTAd: TTNativeExpressAd? = null
    private var mHasShowDownloadActive = false
    /**
     * Same pattern as mTTAd: loaded on the order-2 back path and destroyed in onDestroy, with null
     * meaning nothing happens.
     */
    private var iad: UnifiedInterstitialAD? = null
    private var startTime: Long = 0

    private val mCodeId = "YOUR_AD_CODE_ID"
    private var packageNames: String? = null
    /**
     * Filled from the stored login by init and by login results, then passed to getUserinfo and
     * the fragments; stays null when no login is stored.
     */
    private var userToken: String? = null
    override fun onStop() {
        super.onStop()
    }

    /**
     * Unregisters the EventBus subscriber added in init, clears Hs state for this activity, logs a
     * close tag and destroys whichever ad objects exist.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        Hs.clear(this)
        TagUtils.tryUp("关闭主页面")
        mTTAd?.destroy()
        iad?.destroy()
    }





}
