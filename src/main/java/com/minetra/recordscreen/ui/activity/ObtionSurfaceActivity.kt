/*
 * Asks the user for screen-capture consent as soon as it is created. It then hands the granted
 * MediaProjection to the running RecordService and starts recording, either at once or after a
 * countdown dialog. Whatever the outcome, it leaves the screen and sends its task to the back.
 */
package com.minetra.recordscreen.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.minetra.recordscreen.app.MyApplication
import com.minetra.recordscreen.base.BaseSMActivity
import com.minetra.recordscreen.service.RecordService
import com.minetra.recordscreen.ui.view.RecordTimeDialog

open class ObtionSurfaceActivity : BaseSMActivity(){
    /**
     * Matched in onActivityResult to pick out the consent screen's reply.
     */
    private val RECORD_REQUEST_CODE = 101
    private var projectionManager: MediaProjectionManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preRecord()

    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    fun preRecord(){
        try {
            projectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            val captureIntent =
                    projectionManager?.createScreenCaptureIntent()
            startActivityForResult(captureIntent, RECORD_REQUEST_CODE)
        }catch (e:Exception){
            // Without a consent screen no result comes back, so this blank screen closes.
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RECORD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                projectionManager =
                        getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                val windowManager =
                        getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                windowManager?.let {

                    val mediaProjection =projectionManager?.getMediaProjection(
                            resultCode, data)
                    // If RecordService.service is null, the projection is dropped and no recording
                    // starts.
                    RecordService.service?.setMediaProject(mediaProjection)
                    // A countdown setting of 0 skips the dialog. Any other value, including the
                    // default of 4 when none is stored, shows RecordTimeDialog first.
                    if(MyApplication.appData.getInt("录屏倒计时",4)==0){
                        RecordService.service?.startRecord()
                    }else{
                        RecordTimeDialog().apply {
                            setOnDismissListener {
                                // Recording starts 60 ms after the dialog is dismissed, posted on
                                // this thread's looper.
                                Handler().postDelayed({
                                    RecordService.service?.startRecord()
                                },60)

                            }
                        }.show()
                    }
                }
            }
        }
        // Runs for every request code and result, denial included, so the activity always closes
        // and its task goes to the back.
        onBackPressed()
        moveTaskToBack(true)
    }
}
