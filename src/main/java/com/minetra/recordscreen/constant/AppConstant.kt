/*
 * Holds app-wide constants: the preference file name, analytics event labels, storage directories
 * under the public DCIM folder, transfer-rate unit labels, feature-flag keys and screen-mode keys.
 */
package com.minetra.recordscreen.constant

import android.os.Environment

class AppConstant {
    companion object {
        const val SHARED_PRE = "app_data"
        const val UM_HOME_TARGET = "主页"
        const val UM_HOME_TIME = "时间"
        const val UM_HOME_DEVICE = "本地记录"
        const val UM_HOME_VIP = "VIP"
        @JvmField
        val rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .absolutePath + "/SMScreenRecord/"
        @JvmField
        val rootPicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .absolutePath + "/SMScreenRecordPic"
        @JvmField
        val rootHeaderDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .absolutePath + "/SMScreenRecordHeader"
        const val UMENG_KEY = "YOUR_UMENG_APP_KEY"
        const val BUGLY_KEY = "YOUR_BUGLY_KEY"
        const val  SIZE_MBPS = "Mbps"
        const val  SIZE_MB = "MB/s"
        const val  SIZE_KB = "KB/s"

        /**
         * These are read and seeded by MyApplication.initSetData. SP_IS_NOT_FIRST_OPEN records
         * that the three defaults have already been written.
         */
        const val SP_IS_OPEN_SCAN = "SP_IS_OPEN_SCAN"
        const val SP_IS_OPEN_FLOAT = "SP_IS_OPEN_FLOAT"
        const val SP_IS_OPEN_AUDIO = "SP_IS_OPEN_AUDIO"
        const val SP_IS_NOT_FIRST_OPEN = "SP_IS_NOT_FIRST_OPEN"

        const val SCREEN_MODE = "SCREEN_MODE"
        const val SCREEN_MODE_AUTO = "SCREEN_MODE_AUTO"
        const val SCREEN_MODE_V = "SCREEN_MODE_V"
        const val SCREEN_MODE_H = "SCREEN_MODE_H"
    }
}
