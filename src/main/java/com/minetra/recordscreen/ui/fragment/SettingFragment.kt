/*
 * Settings screen that shows recording preferences and the user's login and VIP state, and saves
 * each change to the shared MyApplication.appData store. onViewCreated calls setData before
 * setListener, so the first switch values are set while no change listener is attached, and no
 * analytics event or store write happens. Every listener writes its choice to appData under the
 * same key that setData reads back. Login and VIP state live in SharedPUtils; logout and a
 * successful getUserinfo response both update it and then redraw the header through
 * setLoginUserData.
 */
package com.minetra.recordscreen.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.SwitchCompat

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.snmi.baselibrary.activity.CommonWebViewActivity
import com.snmi.snmi_sugg.SuggestionActivity
import com.minetra.recordscreen.R
import com.minetra.recordscreen.app.MyApplication
import com.minetra.recordscreen.base.BaseFragment
import com.minetra.recordscreen.bean.UserBean
import com.minetra.recordscreen.callback.SuggestionCallBack
import com.minetra.recordscreen.constant.SmConstent
import com.minetra.recordscreen.ui.activity.MainSMActivity
import com.minetra.recordscreen.ui.activity.UserLoginActivity
import com.minetra.recordscreen.ui.view.CustomerServiceDialog
import com.minetra.recordscreen.ui.view.SetClarityDialog
import com.minetra.recordscreen.utils.SharedPUtils
import com.minetra.recordscreen.utils.SmToast
import com.minetra.recordscreen.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.calvibex.floatView.FloatActivity
import org.calvibex.floatView.utils.PermissionUtil
import org.calvibex.floatView.utils.Util

/**
 * 设置
 */

class SettingFragment : BaseFragment() {

    /**
     * Inflates with attachToRoot false, because the fragment framework adds the returned view to
     * the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // requireView() is valid here because onCreateView returned a non-null view, and every
        // later method depends on the same guarantee.
        requireView().findViewById<TextView>(R.id.tv_top_center)?.text = "个人设置"

        // Must run before setListener, so that the initial isChecked assignments in setData do not
        // fire the switch listeners.
        setData()

        setListener()
    }

    private fun setListener() {
        // 未登录可以点击
        requireView().findViewById<LinearLayout>(R.id.user_title_menu).setOnClickListener {
            // Opens the login screen only when logged out; when logged in, tapping the header does
            // nothing.
            if (!SharedPUtils.getUserSuccess(activity)) {
                MobclickAgent.onEvent(activity, "module_setting_login")
                MobclickAgent.onEvent(activity, "setting_login_user")
                var intent = Intent(activity, UserLoginActivity::class.java)
                // Started from the host activity, so the result with request code
                // REQUEST_USER_LOGIN goes to the activity's onActivityResult, not this fragment's.
                activity!!.startActivityForResult(intent, REQUEST_USER_LOGIN)
            }
        }

        requireView().findViewById<SwitchCompat>(R.id.setting_hint_float).setOnCheckedChangeListener { button, isChecked ->
            MobclickAgent.onEvent(activity, "setting_login_hind_window_click")
            // Saved at once; setData reads this key with a default of false, while the screen-off
            // switch below defaults to true.
            MyApplication.appData.put("录制时隐藏悬浮窗", isChecked)
        }
        requireView().findViewById<SwitchCompat>(R.id.setting_shake_stop).setOnCheckedChangeListener { button, isChecked ->
            MobclickAgent.onEvent(activity, "setting_shake_stop_record_click")
            MyApplication.appData.put("摇一摇停止", isChecked)
        }

        requireView().findViewById<SwitchCompat>(R.id.setting_screen_stop).setOnCheckedChangeListener { button, isChecked ->
            MobclickAgent.onEvent(activity, "setting_turnoff_stop_record_click")
            MyApplication.appData.put("息屏录制", isChecked)
        }
        requireView().findViewById<RelativeLayout>(R.id.setting_time).setOnClickListener {

            // A new dialog and new listeners are built on each tap, so nothing from an earlier
            // dialog is reused.
            var dialog = AppCompatDialog(requireActivity(), R.style.DialogT).apply {
                setContentView(R.layout.dialog_record_time_setting)
            }

            dialog.findViewById<View>(R.id.radio_close)?.setOnClickListener {
                // Stores the countdown in seconds, one of 0, 3, 5 or 10; for example, choosing 5
                // stores 5 and setData then shows "5S".
                MyApplication.appData.put("录屏倒计时", 0)
                // setData reassigns the switches from the store, but they already hold those
                // values, so a CompoundButton gets no state change and their listeners stay
                // silent.
                setData()
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.radio_3s)?.setOnClickListener {
                MyApplication.appData.put("录屏倒计时", 3)
                setData()
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.radio_5s)?.setOnClickListener {
                MyApplication.appData.put("录屏倒计时", 5)
                setData()
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.radio_10s)?.setOnClickListener {
                MyApplication.appData.put("录屏倒计时", 10)
                setData()
                dialog.dismiss()
            }
            // Closes the dialog without writing anything, so the stored countdown stays as it was.
            dialog.findViewById<View>(R.id.dialog_clean)?.setOnClickListener {
                dialog.dismiss()
            }
            // Marks the current choice using the same default of 3 as setData; a stored value
            // outside 0, 3, 5 and 10 leaves no button checked.
            when (MyApplication.appData.getInt("录屏倒计时", 3)) {
                0 -> {
                    dialog.findViewById<RadioButton>(R.id.radio_close)?.isChecked = true
                }
                3 -> {
                    dialog.findViewById<RadioButton>(R.id.radio_3s)?.isChecked = true
                }
                5 -> {
                    dialog.findViewById<RadioButton>(R.id.radio_5s)?.isChecked = true
                }
                10 -> {
                    dialog.findViewById<RadioButton>(R.id.radio_10s)?.isChecked = true
                }
            }
            dialog.show()
        }

        requireView().findViewById<RelativeLayout>(R.id.setting_float_permission).setOnClickListener {
            MobclickAgent.onEvent(activity, "setting_start_floatingwindow_permission_click")
            initPermission()
        }
        requireView().findViewById<RelativeLayout>(R.id.setting_quality).setOnClickListener {
            // Stores the enum name rather than its display text, because setData turns it back
            // into an enum with valueOf.
            SetClarityDialog(requireActivity(), object : SetClarityDialog.OnClick {
                override fun onClick1() {
                    MyApplication.appData.put("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_STADARD.name)
                    // Updates the label directly instead of calling setData, so only this text
                    // changes.
                    requireView().findViewById<TextView>(R.id.setting_quality_text)?.text = SmConstent.VIDEO_QUALITY.QUALITY_STADARD.show
                }
                override fun onClick3() {
                    MyApplication.appData.put("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_SHD.name)
                    requireView().findViewById<TextView>(R.id.setting_quality_text)?.text = SmConstent.VIDEO_QUALITY.QUALITY_SHD.show
                }
                // Empty handler: this choice changes neither the store nor the label.
                override fun onClick2() {
                }

            }).show()
        }

        requireView().findViewById<RelativeLayout>(R.id.setting_kefu).setOnClickListener {
            CustomerServiceDialog(requireActivity()).show()
        }
        requireView().findViewById<RelativeLayout>(R.id.setting_ys).setOnClickListener {
            var intent = Intent()
            intent.setClass(activity, CommonWebViewActivity::class.java)
            // CommonWebViewActivity receives the page address through the "url" extra.
            intent.putExtra("url", "http://privacy.example/content/agreement/privacy_agreement.html")
            startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.setting_feedback).setOnClickListener {

            var intent = Intent()
            intent.setClass(activity, SuggestionActivity::class.java)
            intent.putExtra("kfNumber", "YOUR_KF_NUMBER")
            // The callback class is passed by name as a string extra, not as an instance.
            intent.putExtra("clzName", SuggestionCallBack::class.java.name)
            startActivity(intent)
        }

        // Expects the host activity to be MainSMActivity, because the last line casts to it.
        requireView().findViewById<RelativeLayout>(R.id.setting_outlogin).setOnClickListener {
            SharedPUtils.clearUserLogin(activity)
            // Sends the "loginOut" string event before the local flags are reset.
            EventBus.getDefault().post("loginOut")
            SharedPUtils.setUserSuccess(activity, false)
            SharedPUtils.setVipExpire(activity, "")
            SharedPUtils.setIsVip(activity, false)
            SharedPUtils.resetLitmit(activity)
            SharedPUtils.setAllVip(activity, false)
            // getUserSuccess now returns false, so this shows the logged-out header and hides the
            // logout row.
            setLoginUserData()
            ToastUtils.showToast(activity, "退出登录")
            (activity as MainSMActivity).refreshVipFragment()
        }
    }

    /**
     * Request code for the login screen; a plain var starting at 1.
     */
    private var REQUEST_USER_LOGIN = 1
    /**
     * 获取用户信息
     */
    fun getUserinfo(userToken: String?) {
        // GET request with the token as a query parameter; the response is handled in the
        // StringCallback below.
        OkHttpUtils
            .get()
            .url("https://api.example/user/getuserinfo")
            .addParams("token", userToken).build()
            .execute(object : StringCallback() {
                // On failure it only logs and records an analytics event; the saved login and VIP
                // state stay unchanged.
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.d("mrs", "============onError===========")
                    MobclickAgent.onEvent(activity, "login_cancel")

                }

                override fun onResponse(response: String?, id: Int) {
                    // A null or empty body is ignored entirely, and the header is not redrawn.
                    if (!TextUtils.isEmpty(response)) {
                        MobclickAgent.onEvent(activity, "login_complete")
                        try {
                            var gson = Gson()
                            var userBean = gson.fromJson<UserBean>(response, UserBean::class.java)

                            // Stores only the part before the first space, the date without its
                            // time.
                            if (!TextUtils.isEmpty(userBean.detail.vipExpired)) {
                                SharedPUtils.setVipExpire(activity, userBean.detail.vipExpired.split(" ")[0])
                                SharedPUtils.setIsVip(activity, true)
                            }
                            if (!TextUtils.isEmpty(userBean.detail.vipExpired)) {
                                // Writes the expiry again with "/" replaced by "-", so this value
                                // overwrites the one above; "yyyy/MM/dd HH:mm" becomes
                                // "yyyy-MM-dd".
                                var vipexpired = userBean.detail.vipExpired.toString().split(" ")[0].replace("/", "-")

                                SharedPUtils.setVipExpire(activity, vipexpired)
                                SharedPUtils.setIsVip(activity, true)
                                // "updateInfo" is posted only when an expiry is present.
                                EventBus.getDefault().post("updateInfo")
                            }

                            var sdf = SimpleDateFormat("yyyy-MM-dd")
                            // Has its own catch, so a date that cannot be parsed skips only the
                            // lifetime check and setLoginUserData still runs.
                            try {
                                var expiration = sdf.parse(userBean.detail.vipExpired.toString().split(" ")[0].replace("/", "-"))
                                var title = Date()

                                // The millisecond difference divided by 86,400,000 gives whole
                                // days, and Long division truncates. An expiry 2,100 days ahead
                                // gives 2100, which is at least 2000, so the user is flagged as
                                // lifetime VIP. This path only ever sets the flag to true; logout
                                // clears it.
                                if ((expiration.time - title.time) / (1000 * 60 * 60 * 24) >= 2000) {
                                    SharedPUtils.setAllVip(activity, true)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Redraws the header from the values just saved.
                            setLoginUserData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.d("mrsError", e.localizedMessage + " " + e.cause)
                        }
                    }
                }
            })
    }

    private fun initPermission() {
        // When the permission is already granted, only a toast is shown.
        if(PermissionUtil.hasPermission2(activity)){
            SmToast.toast("权限已经开启")
        }else{
            //请求悬浮窗权限
            var dialog = AppCompatDialog(requireActivity(), R.style.DialogT).apply {
                setContentView(R.layout.dialog_permission_over_show)
            }
            dialog.findViewById<View>(R.id.dialog_clean)?.setOnClickListener {
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.dialog_ok)?.setOnClickListener {
                // When Util.RomUtil.isVivo() is true, the permission is requested through
                // PermissionUtil.req; otherwise FloatActivity is opened.
                if(Util.RomUtil.isVivo())
                    PermissionUtil.req(activity)
                else
                    requireActivity().startActivity<FloatActivity>()
                dialog.dismiss()
            }
            dialog.show()

        }
    }

    internal fun setData() {

        // Formats whole seconds with an "S" suffix; for example, the default 3 shows "3S".
        requireView().findViewById<TextView>(R.id.setting_time_text)?.text = String.format("%dS", MyApplication.appData.getInt("录屏倒计时", 3))
        requireView().findViewById<SwitchCompat>(R.id.setting_hint_float)?.isChecked = MyApplication.appData.getBoolean("录制时隐藏悬浮窗", false)
        requireView().findViewById<SwitchCompat>(R.id.setting_shake_stop)?.isChecked = MyApplication.appData.getBoolean("摇一摇停止", false)
        requireView().findViewById<SwitchCompat>(R.id.setting_screen_stop)?.isChecked = MyApplication.appData.getBoolean("息屏录制", true)

        val quality = MyApplication.appData.getString("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_STADARD.name)
        try {
            // valueOf throws on a name that is not in VIDEO_QUALITY, and `!!` throws on null. Both
            // are caught by the empty catch, so the label keeps its text from the layout.
            val videoQuality = SmConstent.VIDEO_QUALITY.valueOf(quality!!)
            requireView().findViewById<TextView>(R.id.setting_quality_text)?.text = videoQuality.show
        } catch (e: Exception) {
        }
        // Ends every refresh with the login header, so settings and user state are redrawn
        // together.
        setLoginUserData()
    }

    fun setLoginUserData() {
        // Stores the login flag in the public isLogin field as well as using it here.
        isLogin = SharedPUtils.getUserSuccess(activity)
        if (isLogin) {
            val userLogin = SharedPUtils.getUserLogin(activity)
            // When no saved login object exists, the name and avatar keep whatever they showed
            // before.
            if (userLogin != null) {
                requireView().findViewById<TextView>(R.id.user_name)?.text = userLogin.nickname
                Glide.with(this).load(userLogin.headimgurl).circleCrop().into(requireView().findViewById<ImageView>(R.id.user_img))
            }
            requireView().findViewById<TextView>(R.id.vip_type)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.vip_time)?.visibility = View.VISIBLE
            if (SharedPUtils.getIsVip(activity) == false) {
                requireView().findViewById<TextView>(R.id.vip_type)?.text = resources.getString(R.string.non_vip)
                requireView().findViewById<TextView>(R.id.vip_time)?.text = ""
            } else {
                requireView().findViewById<ImageView>(R.id.vip_flag)?.visibility = View.VISIBLE

                // The lifetime flag takes precedence: the expiry date is shown only for a VIP who
                // is not flagged as lifetime.
                if(SharedPUtils.isAllVip(activity)){
                    requireView().findViewById<TextView>(R.id.vip_type)?.text = "终身VIP"
                    requireView().findViewById<TextView>(R.id.vip_time)?.text = ""
                }else{
                    requireView().findViewById<TextView>(R.id.vip_type)?.text = resources.getString(R.string.is_vip)
                    requireView().findViewById<TextView>(R.id.vip_time)?.text = SharedPUtils.getVipExpire(activity)
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.setting_outlogin)?.visibility = View.VISIBLE
        } else {

            // Logged out: hides and blanks the VIP views and shows the login prompt in place of
            // the name.
            requireView().findViewById<TextView>(R.id.vip_type)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.vip_time)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.user_name)?.text = "点击登录"
            requireView().findViewById<TextView>(R.id.vip_type)?.text = ""
            requireView().findViewById<TextView>(R.id.vip_time)?.text = ""
            requireView().findViewById<ImageView>(R.id.vip_flag)?.visibility = View.GONE

            requireView().findViewById<RelativeLayout>(R.id.setting_outlogin)?.visibility = View.GONE
            // Loads the bundled placeholder image with the same circle crop as the user's avatar.
            Glide.with(this).load(resources.getDrawable(R.drawable.person)).circleCrop().into(requireView().findViewById<ImageView>(R.id.user_img))
        }
    }

    /**
     * Holds the result of the last setLoginUserData call; it is false until that method first
     * runs.
     */
    var isLogin = false
}
