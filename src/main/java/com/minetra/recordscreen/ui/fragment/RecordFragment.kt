/*
 * Shows the screen-recording controls and keeps them in step with the shared RecordService
 * instance and with saved preferences. After the view exists, onViewCreated registers for EventBus
 * messages, wires every control in initView, and then starts a one-second repeating task on
 * mHandler that redraws the timer and the start/stop icon. onDestroyView undoes both the
 * registration and the task, so the two methods must stay paired. Switches and buttons save
 * choices through SPUtils keys and MyApplication.appData, and the audio and orientation controls
 * refuse changes while a recording runs. onResume and an "update" EventBus message both re-read
 * the audio switch and the orientation label through initData.
 */
package com.minetra.recordscreen.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.minetra.recordscreen.R
import com.minetra.recordscreen.app.MyApplication
import com.minetra.recordscreen.base.BaseFragment
import com.minetra.recordscreen.constant.SmConstent
import com.minetra.recordscreen.floatview.FloatView
import com.minetra.recordscreen.service.RecordService
import com.minetra.recordscreen.ui.activity.MainSMActivity
import com.minetra.recordscreen.ui.view.SetClarityDialog
import com.minetra.recordscreen.utils.DateUtil
import com.minetra.recordscreen.utils.FreeEncryUtils
import com.minetra.recordscreen.utils.SPUtils
import com.minetra.recordscreen.utils.SharedPUtils
import com.minetra.recordscreen.utils.SmToast
import com.minetra.recordscreen.utils.TagUtils
import com.minetra.recordscreen.utils.Utils
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.calvibex.floatView.FloatWindow

import pub.devrel.easypermissions.EasyPermissions

class RecordFragment : BaseFragment() {

    /**
     * Written on each accepted tap of the start button, but not read anywhere in this class.
     */
    private var lastClickTime: Long = 0

    @SuppressLint("PrivateResource")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_record, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Undone in onDestroyView; EventBus throws if the same subscriber registers twice, so a
        // register here needs a matching unregister there.
        EventBus.getDefault().register(this)
        initView()
        // The runnable posts itself again every 1000 ms, so the label refreshes about once a
        // second until onDestroyView clears the handler; requireView() would throw if a tick ran
        // after the view was gone.
        mHandler.postDelayed(object : Runnable{
            override fun run() {
                upVideoState()
                mHandler.postDelayed(this, 1000)
            }
        }, 1000)
    }

    @SuppressLint("SetTextI18n")
    private fun upVideoState(){
        // With no service instance, the safe call yields null and the else branch blanks the
        // label, and the apply block below is skipped.
        requireView().findViewById<TextView>(R.id.tv_record_time).text = when(RecordService.service?.isRunning){
            false -> "开始录屏"
            true -> "结束录屏"
            else -> ""
        }
        RecordService.service?.apply {
            if (isRunning){
                // While recording, the idle or running text set above is replaced by the service's
                // time value formatted through DateUtil.convertSecondsToTime.
                requireView().findViewById<TextView>(R.id.tv_record_time).text = DateUtil.convertSecondsToTime(time)
                requireView().findViewById<ImageView>(R.id.tv_start).setImageResource(R.mipmap.stop_button)
            }else{
                requireView().findViewById<ImageView>(R.id.tv_start).setImageResource(R.mipmap.record_button)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up preference changes made while the fragment was
        // paused.
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Passing null removes every pending runnable and message, which ends the self-posting
        // timer loop.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initView(){

        // The VIP icon is only ever made visible here; when it starts hidden depends on the
        // layout.
        if(FreeEncryUtils.isShowVip()){
            requireView().findViewById<ImageView>(R.id.user_vip_icon).visibility = View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.user_vip_icon).setOnClickListener {
            MobclickAgent.onEvent(activity, "btn_VIP")
            // The nullable cast lets a detached fragment skip the tab switch, since activity is
            // then null.
            val mainActivity = activity as MainSMActivity?
            if (mainActivity != null) {
                mainActivity.checkTab(2)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_top_left).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_top_right).visibility = View.GONE

        //开始按钮事件
        requireView().findViewById<ImageView>(R.id.tv_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The whole tap is ignored unless Utils.isFastClick() returns true.
                if (Utils.isFastClick()){
                    lastClickTime = System.currentTimeMillis()
                    MobclickAgent.onEvent(activity, "shiping_kaishiluping_click")
                    // Stopping needs MediaProjection, which every supported version (API 21 and
                    // above) has.
                    if (RecordService.service?.isRunning == true){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            stopRecord()
                        }
                        TagUtils.tryUp("结束录屏")
                    }else{
                        try {
                            MobclickAgent.onEvent(activity, "btn_home_start")
                            // Recording is started through RecordService.sendBrocard(1) rather
                            // than a direct service call; any exception is logged and swallowed,
                            // so the UI refresh below still runs.
                            RecordService.sendBrocard(1)
                            TagUtils.tryUp("开始录屏")
                        }catch (e:Exception){
                            Log.d("errrrr", e.localizedMessage)
                        }
                    }
                    // Refreshes at once so the icon changes without waiting up to a second for the
                    // next timer tick.
                    upVideoState()
                }

            }
        })
        requireView().findViewById<SwitchCompat>(R.id.switch_voice).setOnCheckedChangeListener { buttonView, isChecked ->
            MobclickAgent.onEvent(activity, "shiping_voice_switch_click")
            // During a recording the switch is put back to its previous state, so the audio
            // setting stays as it was when the recording began.
            if (RecordService.service?.isRunning == true) {
                SmToast.toast("录制过程中不能更改该设置")
                requireView().findViewById<SwitchCompat>(R.id.switch_voice).isChecked = !isChecked
            } else {

                when (isChecked) {
                    //判断录音权限
                    true ->
                        if (context?.let { EasyPermissions.hasPermissions(it, Manifest.permission.RECORD_AUDIO) }!!) {
                            SPUtils.putBoolean("SP_IS_OPEN_AUDIO", true)
                        } else {
                            requireView().findViewById<SwitchCompat>(R.id.switch_voice).isChecked = false
                            SmToast.toast("请开启录音权限")
                        }
                    false -> SPUtils.putBoolean("SP_IS_OPEN_AUDIO", false)
                }

            }
        }
        requireView().findViewById<SwitchCompat>(R.id.switch_float)?.setOnCheckedChangeListener { buttonView, isChecked ->
            MobclickAgent.onEvent(activity, "shiping_xuanfuchuang_switch_click")
            when (isChecked) {
                //启动悬浮窗
                true -> {
                    // Re-shows the float window registered under "sm" when it has a view that is
                    // currently hidden.
                    FloatWindow.get("sm")?.run {
                        if(view != null && !view.isShown){
                            FloatWindow.get("sm").reShow()
                        }
                    }
                    SPUtils.putBoolean("SP_IS_OPEN_FLOAT",true)
                    // SP_IS_OPEN_FLOAT is already saved as true at this point; if the view is
                    // still not showing, only the switch is moved to match what is actually
                    // visible.
                    if (FloatWindow.get("sm")?.view == null || !FloatWindow.get("sm").view.isShown) {
                        SmToast.toast("请开启悬浮窗权限")
                        buttonView.isChecked = FloatWindow.get("sm")?.view != null && FloatWindow.get("sm").view.isShown
                    }
                }
                false -> {
                    SPUtils.putBoolean("SP_IS_OPEN_FLOAT",false)
                }
            }
            // On API 23 and above, FloatView().onLoop() runs after each toggle, in either
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FloatView().onLoop()
            }

        }
        //点击跳转扫描
        requireView().findViewById<SwitchCompat>(R.id.switch_edit).setOnCheckedChangeListener { buttonView, isChecked ->
            MobclickAgent.onEvent(activity, "shiping_login_to_edit_switch_click")
            when (isChecked) {
                true -> SPUtils.putBoolean("SP_IS_OPEN_SCAN", true)
                false -> SPUtils.putBoolean("SP_IS_OPEN_SCAN", false)
            }
        }
        //设置清晰度
        requireView().findViewById<RelativeLayout>(R.id.rl_quality).setOnClickListener { view ->
            if (!FreeEncryUtils.isShowVip()) {
                MyApplication.appData.put("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_STADARD.name)
                requireView().findViewById<TextView>(R.id.rl_quality_mode).text = SmConstent.VIDEO_QUALITY.QUALITY_STADARD.show
                return@setOnClickListener
            }
            context?.let {
                SetClarityDialog(it, object: SetClarityDialog.OnClick{
                    override fun onClick1() {
                        MyApplication.appData.put("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_STADARD.name)
                        requireView().findViewById<TextView>(R.id.rl_quality_mode).text = SmConstent.VIDEO_QUALITY.QUALITY_STADARD.show
                    }
                    // Choosing this option leaves the stored quality unchanged.
                    override fun onClick2() {

                    }

                    override fun onClick3() {
                        // High definition is stored only when SharedPUtils.getIsVip reports a VIP
                        // user; anyone else is sent to tab 2 instead.
                        if (SharedPUtils.getIsVip(activity)) {
                            MyApplication.appData.put("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_SHD.name)
                            requireView().findViewById<TextView>(R.id.rl_quality_mode).text = SmConstent.VIDEO_QUALITY.QUALITY_SHD.show
                        } else {
                            val mainActivity = activity as MainSMActivity?
                            if (mainActivity != null) {
                                mainActivity.checkTab(2)
                            }
                        }
                    }
                }).show()
            }
            MobclickAgent.onEvent(activity, "sharpness_set")
        }

        // These run after the listeners are attached, so any saved value that differs from the
        // layout's default fires its listener. For example, a saved true for SP_IS_OPEN_FLOAT
        // re-runs the float-window branch and logs its analytics event.
        requireView().findViewById<SwitchCompat>(R.id.switch_edit)?.isChecked = SPUtils.getBoolean("SP_IS_OPEN_SCAN")
        requireView().findViewById<SwitchCompat>(R.id.switch_float)?.isChecked = SPUtils.getBoolean("SP_IS_OPEN_FLOAT")
        requireView().findViewById<SwitchCompat>(R.id.switch_voice)?.isChecked = SPUtils.getBoolean("SP_IS_OPEN_AUDIO")

        // The stored name is parsed with VIDEO_QUALITY.valueOf; an unknown name throws, the
        // exception is swallowed, and the label keeps its layout text.
        val videoQuality = MyApplication.appData.getString("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_STADARD.name)

        try {
            val quality = SmConstent.VIDEO_QUALITY.valueOf(videoQuality!!)
            requireView().findViewById<TextView>(R.id.rl_quality_mode).text = quality.show

        } catch (e: Exception) {
        }



        // The portrait and landscape handlers mirror each other. The chosen button gets the blue
        // background and white text, the other loses its background and turns black, and
        // SCREEN_MODE is saved as SCREEN_MODE_V or SCREEN_MODE_H. Both handlers refuse while
        // recording.
        requireView().findViewById<Button>(R.id.portrait_screen_btn).setOnClickListener({
            if (RecordService.service?.isRunning == true) {
                SmToast.toast("录制过程中不能更改该设置")
                return@setOnClickListener
            }
            requireView().findViewById<Button>(R.id.landscape_btn).background = null
            requireView().findViewById<Button>(R.id.portrait_screen_btn).background =
                resources.getDrawable(R.drawable.btn_blue_bg)
            requireView().findViewById<Button>(R.id.portrait_screen_btn).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<Button>(R.id.landscape_btn).setTextColor(resources.getColor(R.color.black))
            SPUtils.putString("SCREEN_MODE", "SCREEN_MODE_V")
            MobclickAgent.onEvent(activity, "rec_mod_upright")
            Log.d("screenMode", SPUtils.getString("SCREEN_MODE"))
        })

        requireView().findViewById<Button>(R.id.landscape_btn).setOnClickListener({
            if (RecordService.service?.isRunning == true) {
                SmToast.toast("录制过程中不能更改该设置")
                return@setOnClickListener
            }
            requireView().findViewById<Button>(R.id.portrait_screen_btn).background = null
            requireView().findViewById<Button>(R.id.landscape_btn).background =
                resources.getDrawable(R.drawable.btn_blue_bg)
            requireView().findViewById<Button>(R.id.landscape_btn).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<Button>(R.id.portrait_screen_btn).setTextColor(resources.getColor(R.color.black))
            SPUtils.putString("SCREEN_MODE", "SCREEN_MODE_H")
            MobclickAgent.onEvent(activity, "rec_mod_across")
            Log.d("screenMode", SPUtils.getString("SCREEN_MODE"))
        })


    }

    private fun initData(){
        // If the saved audio value differs from the current switch state, this fires the audio
        // listener installed in initView.
        requireView().findViewById<SwitchCompat>(R.id.switch_voice).isChecked = SPUtils.getBoolean("SP_IS_OPEN_AUDIO")
        // A missing or empty SCREEN_MODE shows the portrait label. A non-empty value that matches
        // none of the three known modes leaves the label as it was.
        if (!TextUtils.isEmpty(SPUtils.getString("SCREEN_MODE"))) {
           when{
               SPUtils.getString("SCREEN_MODE") == "SCREEN_MODE_AUTO" -> requireView().findViewById<TextView>(R.id.tv_screen_mode).text = "自动"
               SPUtils.getString("SCREEN_MODE") == "SCREEN_MODE_H" -> requireView().findViewById<TextView>(R.id.tv_screen_mode).text = "横屏"
               SPUtils.getString("SCREEN_MODE") == "SCREEN_MODE_V" -> requireView().findViewById<TextView>(R.id.tv_screen_mode).text = "竖屏"
           }
        }else{
            requireView().findViewById<TextView>(R.id.tv_screen_mode).text = "竖屏"
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    /**
     * Does nothing when no service instance exists.
     */
    fun stopRecord() {
        //停止录制逻辑
        RecordService.service?.stopRecord()
    }

    /**
     * Delivered on the main thread for every String posted to the default bus; only the exact text
     * "update" reloads the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(info: String) {
        if (info == "update") {
            initData()
        }
    }


    /**
     * Resets quality to standard in both appData and the label; it needs the view to exist, since
     * requireView() throws otherwise.
     */
    fun setInit() {
        MyApplication.appData.put("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_STADARD.name)
        requireView().findViewById<TextView>(R.id.rl_quality_mode).text =
            SmConstent.VIDEO_QUALITY.QUALITY_STADARD.show
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the timer runnable runs on that thread.
     */
    val mHandler = Handler()
}
