/*
 * Base activity that adds each instance to AppManager when created and passes it to
 * AppManager.finishActivity when destroyed. AppManager can therefore track every live subclass
 * activity.
 */
package com.minetra.recordscreen.base

import android.os.Bundle
import com.minetra.recordscreen.utils.AppManager
import com.trello.rxlifecycle.components.support.RxAppCompatActivity

open class BaseSMActivity : RxAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.instance.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.instance.finishActivity(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
