/*
 * Runs a lambda on a background thread, then passes its result on through the main thread and,
 * optionally, to an io thread. Each chain starts from a zero-delay timer. An error in any step is
 * printed, and the remaining steps are skipped.
 */
package com.minetra.recordscreen.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

object ThreadUtils {
    /**
     * 异步回主线程
     */
    fun <T> backToMain(back: () -> T, main: (obj: T) -> Unit) {

        // The zero-delay timer emits on RxJava's computation scheduler, so back runs there. RxJava
        // 2 rejects a null result with a NullPointerException.
        Observable.timer(0L, TimeUnit.SECONDS)
            .map { back() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ main(it) }, { it.printStackTrace() })
    }

    /**
     * 异步 主线程 异步
     */
    fun <A, B> backToMainToBack(back: () -> A, main: (obj: A) -> B, back2: (obj: B) -> Unit) {
        // The result of main is passed to back2 on an io thread.
        Observable.timer(0L, TimeUnit.SECONDS)
            .map { back() }
            .observeOn(AndroidSchedulers.mainThread())
            .map { main(it) }
            .observeOn(Schedulers.io())
            .subscribe({ back2(it) }, { it.printStackTrace() })
    }
}
