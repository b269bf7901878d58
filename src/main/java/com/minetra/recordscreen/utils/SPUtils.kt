/*
 * Keeps strings, ints and booleans in one private preferences file named "app_data", opened once
 * from the application context. Every put writes through one shared editor and commits before
 * returning, and every get falls back to a fixed default when the key is missing.
 */
package com.minetra.recordscreen.utils

import android.content.Context
import android.content.SharedPreferences

import com.minetra.recordscreen.app.MyApplication

import kotlin.jvm.JvmStatic

@Suppress("unused")
object SPUtils {

    /**
     * Opened when the object is first used, so MyApplication.mContext must already be set by then.
     */
    private val sp: SharedPreferences = MyApplication.mContext.getSharedPreferences("app_data", Context.MODE_PRIVATE)
    private val ed: SharedPreferences.Editor = sp.edit()

    //以下是存入和取出String类型的值的封装方法
    @JvmStatic
    fun putString(key: String, value: String) {
        ed.putString(key, value)
        // commit writes to disk on the calling thread before returning, and its success flag is
        // ignored.
        ed.commit()
    }

    @JvmStatic
    fun getString(key: String): String {
        return sp.getString(key, "") ?: ""
    }

    //以下是存入和取出int类型的值的封装方法
    @JvmStatic
    fun putInt(key: String, value: Int) {
        ed.putInt(key, value)
        ed.commit()
    }

    @JvmStatic
    fun getInt(key: String): Int {
        // A missing key reads as 0, the same as a stored 0.
        return sp.getInt(key, 0)
    }

    //以下是存入和取出boolean类型的值的封装方法
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        ed.putBoolean(key, value)
        ed.commit()
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return sp.getBoolean(key, false)
    }

    //清除当前key的值
    fun remove(key: String) {
        ed.remove(key)
        ed.commit()
    }

}
