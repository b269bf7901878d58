package com.minetra.recordscreen.utils

import android.util.Log

object CodeUtil {
    fun line() {
        var step = 3
        val core: Thread = Thread.currentThread()
        var LOG_TAG = StringBuffer()
        LOG_TAG.append("ThreadName:" + core.getName() + " priority:" + core.getPriority() + "\n")
        // skip the first three stack frames
        for (i in core.stackTrace) {
            // step reaches -1 on the fourth frame, so frames 0 to 2 are dropped.
            if (--step < 0) {
                LOG_TAG.append(i)
                LOG_TAG.append("\n")
            }
        }
        Log.w("", LOG_TAG.toString())
    }
}
