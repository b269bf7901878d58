/*
 * Settings screen that ties switches and rows to stored preferences and other screens. The
 * floating-menu switch writes its flag through SPUtils and posts the strings "float0" or "float1"
 * on the default EventBus for whichever subscriber drives the floating view. Listeners are
 * attached before the switches are set from stored values, so restoring a true value fires its
 * listener again at startup. Video quality is read from MyApplication.appData by enum name and
 * displayed through the enum's show text.
 */
package com.minetra.recordscreen.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.snmi.baselibrary.activity.CommonWebViewActivity
import com.minetra.recordscreen.R
import com.minetra.recordscreen.app.MyApplication
import com.minetra.recordscreen.constant.SmConstent
import com.minetra.recordscreen.ui.view.SetClarityDialog
import com.minetra.recordscreen.utils.SPUtils
import kotlinx.android.synthetic.main.activity_seting.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.calvibex.floatView.permission.PermissionUtils

class SetingActivity : AppCompatActivity() {
    /**
     * Assigned only when the clarity row is tapped, so reading it before then throws.
     */
    lateinit var setClarityDialog: SetClarityDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seting)
        rl_top_left.visibility = View.VISIBLE
        rl_top_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SetingActivity.finish()
            }
        })
        tv_top_center.text = "设置"
        switch_float_menu.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Turning on goes through the permission check, and the flag is stored true only
                // once overlay permission is granted.
                if (isChecked) {
                    checkFloatPermission()
                } else {
                    EventBus.getDefault().post("float0")
                    SPUtils.putBoolean("SP_IS_OPEN_FLOAT", false)
                }
            }

        })
        switch_scan.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SPUtils.putBoolean("SP_IS_OPEN_SCAN", true)
                // Enabling scan resets the in-memory counter on CaptureActivity, while disabling
                // resets the persisted count instead.
                CaptureActivity.countScan = 0
            } else {
                SPUtils.putBoolean("SP_IS_OPEN_SCAN", false)
                SPUtils.putInt("SP_COUNT_SCAN", 0)
            }
        }
        rl_clarity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // All three callbacks are empty, so this screen takes no action on a choice;
                // tv_clarity is set only in onCreate.
                setClarityDialog = SetClarityDialog(this@SetingActivity, object : SetClarityDialog.OnClick {
                    override fun onClick1() {
                    }

                    override fun onClick2() {
                    }

                    override fun onClick3() {
                    }

                })
                setClarityDialog.show()
            }

        })
        // A stored true flips the default unchecked state, which reruns the listener (for the
        // float switch, the permission check).
        switch_float_menu.isChecked = SPUtils.getBoolean("SP_IS_OPEN_FLOAT")
        switch_scan.isChecked = SPUtils.getBoolean("SP_IS_OPEN_SCAN")
        val qualityName = MyApplication.appData.getString("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_STADARD.name)
        // The let block runs only when getString returns non-null.
        qualityName?.let { name ->
            // Unknown stored values fall back to the standard quality
            val quality = try {
                // valueOf throws for any name outside the enum, so a stored name that matches no
                // constant displays QUALITY_STADARD.show.
                SmConstent.VIDEO_QUALITY.valueOf(name)
            } catch (e: Exception) {
                SmConstent.VIDEO_QUALITY.QUALITY_STADARD
            }
            tv_clarity.text=quality.show
        }

        rl_feedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SetingActivity.startActivity<FeedbackSMActivity>()
            }
        })
        rl_private.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                intent.setClass(this@SetingActivity, CommonWebViewActivity::class.java)
                // The web view activity reads the page address from the "url" extra.
                intent.putExtra("url", "http://privacy.example/content/agreement/privacy_agreement.html")
                this@SetingActivity.startActivity(intent)
            }
        })
    }

    private fun checkFloatPermission() {

        // When permission is missing, the dialog only opens the system setting or closes, so the
        // flag is not written on that path.
        if (PermissionUtils.checkPermission(this)) {
            EventBus.getDefault().post("float1")
            SPUtils.putBoolean("SP_IS_OPEN_FLOAT", true)

        } else {
            AlertDialog.Builder(this@SetingActivity).setMessage("使用浮窗功能，需要您授权悬浮窗权限。")
                .setPositiveButton("去开启") { dialog, which ->
                    PermissionUtils.toPermissionSetting(this)
                }
                .setNegativeButton("取消") { dialog, which -> }.show()
        }
    }

}
