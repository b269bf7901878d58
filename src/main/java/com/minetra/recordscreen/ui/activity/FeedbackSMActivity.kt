/*
 * Feedback screen. Typing in the text box changes how the submit button looks, and submit sends
 * the text plus the contact field through ApiUtils.feedBack. The header gets a back control that
 * finishes the activity and a right-hand label that calls CommonUtils. Success thanks the user and
 * closes the screen; failure shows the returned message and keeps the screen open for another try.
 */
package com.minetra.recordscreen.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.snmi.baselibrary.utils.CommonUtils
import com.minetra.recordscreen.R
import com.minetra.recordscreen.base.BaseSMActivity
import com.minetra.recordscreen.utils.ApiUtils

class FeedbackSMActivity : BaseSMActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    private fun initView() {


        findViewById<TextView>(R.id.tv_top_center).setText(R.string.str_person_feedback)

        findViewById<RelativeLayout>(R.id.rl_top_left).setVisibility(View.VISIBLE)
        findViewById<RelativeLayout>(R.id.rl_top_left).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_top_right).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_top_right).setText("客服")
        findViewById<ImageView>(R.id.iv_top_right).setImageDrawable(getResources().getDrawable(R.mipmap.qq))
        findViewById<TextView>(R.id.tv_top_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               CommonUtils.startQQCustomerService(this@FeedbackSMActivity)
            }
        })

        // Only the button background reacts to typing. The button stays enabled, so the click
        // handler repeats the emptiness check.
        findViewById<EditText>(R.id.et_feedback_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Blue while any character is present, gray once the box is cleared back to empty.
                if(s.length > 0){
                    findViewById<Button>(R.id.bt_submit).setBackgroundResource(R.drawable.rect_bg_blue)
                }else{
                    findViewById<Button>(R.id.bt_submit).setBackgroundResource(R.drawable.rect_bg_gray)
                }
            }
        })

        findViewById<Button>(R.id.bt_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only a zero-length string is rejected; text made only of spaces passes and is
                // sent.
                if(findViewById<EditText>(R.id.et_feedback_content).getText().toString().length == 0){
                    Toast.makeText(this@FeedbackSMActivity,"反馈内容不能为空！",Toast.LENGTH_SHORT).show()
                }else{
                    // The contact field is sent as typed, whether empty or not.
                    ApiUtils.feedBack(this@FeedbackSMActivity,findViewById<EditText>(R.id.et_feedback_content).getText().toString(),
                        findViewById<EditText>(R.id.et_feedback_contact).getText().toString(),object : ApiUtils.OnApiResult{
                        // finish runs after the toast is queued, so the thanks message still shows
                        // after this screen closes.
                        override fun onSuccess(obj: Any) {
                            Toast.makeText(this@FeedbackSMActivity,"谢谢您的反馈！",Toast.LENGTH_SHORT).show()
                            finish()
                        }

                        // The activity stays open, so the entered text is kept for another submit.
                        override fun onFailure(msg: String) {
                            Toast.makeText(this@FeedbackSMActivity,msg,Toast.LENGTH_SHORT).show()
                        }

                    })

                }

            }

        })
    }

}
