package com.minetra.recordscreen.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state from the active network of ConnectivityManager; a null context reads as offline.
 */
object NetWorkUtils {

    fun isNetWorkAvailable(context: Context?): Boolean = isNetworkConnected(context)

    fun isNetworkConnected(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
