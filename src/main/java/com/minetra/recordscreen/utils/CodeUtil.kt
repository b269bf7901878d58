/*
 * Logs the current thread's name and priority, then its stack trace without the first three
 * frames, one frame per line, as one warning with an empty tag.
 */
package com.minetra.recordscreen.utils

import android.util.Log

object CodeUtil {
    fun line() {
        var step = 3
        val thread: Thread = Thread.currentThread()
        val trace = StringBuffer()
        trace.append("ThreadName:" + thread.getName() + " priority:" + thread.getPriority() + "\n")
        // skip the first three stack frames
        for (frame in thread.stackTrace) {
            if (--step < 0) {
                trace.append(frame)
                trace.append("\n")
            }
        }
        Log.w("", trace.toString())
    }
}
