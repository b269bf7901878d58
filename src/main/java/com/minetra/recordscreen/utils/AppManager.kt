/*
 * Holds one process-wide stack of Activity objects so any code can reach the newest screen or
 * close them all. The instance is built lazily on first use. finishApp runs finishAll before it
 * kills the package's background processes and exits.
 */
package com.minetra.recordscreen.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context

import java.util.Stack

class AppManager private constructor() {

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    val currentActivity: Activity
            get() {
                // lastElement throws NoSuchElementException on an empty stack, so read this only
                // after at least one addActivity call.
                return activityStack.lastElement()
            }

    private val activityStack: Stack<Activity> = Stack()

    companion object {
        val instance by lazy { AppManager() }
    }

    /**
     * 添加Activity到堆栈
     */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity) {
        activity.finish()
        activityStack.remove(activity)
    }

    /**
     * 移除全部的Activity
     */
    fun finishAll() {
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }

    /**
     * 移除全部Activity
     * 退出应用程序
     */
    fun finishApp(context: Context) {
        this.finishAll()
        val activityMgr = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityMgr.killBackgroundProcesses(context.packageName)
        System.exit(0)
    }
}
