/*
 * Keeps one greenDAO session for the database named by DB_NAME. initDatabase opens it writable
 * through the application context, and getDaoSession hands it out, so initDatabase must run first
 * or reading the lateinit session throws.
 */
package com.minetra.recordscreen.db

import android.content.Context
import com.minetra.recordscreen.greendao.gen.DaoMaster
import com.minetra.recordscreen.greendao.gen.DaoSession

object DBRepository {

    val DB_NAME = "db_record_screen"
    private lateinit var mDaoSession: DaoSession

    fun initDatabase(context: Context?) {

        if (context == null) {
            throw IllegalArgumentException("You cannot start a load on a null Context")
        }else{
            val helper = DaoMaster.DevOpenHelper(context.applicationContext, DB_NAME)
            val writableDb = helper.writableDb
            mDaoSession = DaoMaster(writableDb).newSession()
        }
    }

    @JvmStatic
    fun getDaoSession(): DaoSession =mDaoSession

}
