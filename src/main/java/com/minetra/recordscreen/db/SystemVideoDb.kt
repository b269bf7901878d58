/*
 * Reads and edits the system MediaStore video index through the app-wide content resolver from
 * Utils.getApp. select maps every indexed video to a VideoBean, newest first. insert, rename and
 * delete change index rows keyed by absolute file path. A path is matched exactly, so it must be
 * spelled the way it was stored to be found.
 */
package com.minetra.recordscreen.db

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import com.blankj.utilcode.util.ArrayUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.minetra.recordscreen.bean.VideoBean
import com.minetra.recordscreen.utils.UtilsHelp
import com.minetra.recordscreen.utils.VideoUtil
import java.io.File

object SystemVideoDb{

    fun select(): MutableList<VideoBean> {
        val list= mutableListOf<VideoBean>()
        val projection = mutableListOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED)
        // Sorting on DATE_ADDED descending puts the most recently added video at index 0 of the
        // returned list.
        val cursor= Utils.getApp().contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                , projection.toTypedArray(), null, null, "${MediaStore.Video.Media.DATE_ADDED} DESC")
        while (cursor.moveToNext()){
             val path=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
             val id=cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
             val name=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
             val duration=cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
             val size=cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))
             val date=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))

            var bean= VideoBean()
            // createTime gets DATE_ADDED as a raw string of epoch seconds, the same unit insert
            // writes by dividing milliseconds by 1000.
            bean.createTime=date
            bean.name=name
            bean.size=UtilsHelp.getSize(size)
            bean.location=path
            // header reuses the file path, the same value as location.
            bean.header=path
            bean.id= id
            // With precision 4, millis2FitTimeSpan renders the millisecond duration as a span of
            // at most four units.
            bean.timeLengh= ConvertUtils.millis2FitTimeSpan(duration,4)
            list.add(bean)
        }
        cursor.close()
        return list
    }

    /**
     * Registers an existing file as an mp4 video row and returns the new row's Uri. Size and
     * duration are read from the file at call time, so the file should be fully written first.
     */
    fun insert( file: File): Uri {
        val contentResolver = Utils.getApp().contentResolver

        val values = ContentValues()
        values.put(MediaStore.Video.Media.DATA, file.absolutePath)
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Video.Media.DATE_ADDED, (System.currentTimeMillis() / 1000).toString())
        values.put(MediaStore.Video.Media.SIZE, file.length())
        values.put(MediaStore.Video.Media.DURATION, VideoUtil.obtainDuration(file))

        return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * Points every row whose DATA equals from's path at to's path and name. Only the index
     * changes; the file on disk is not moved here. Returns true when at least one row matched,
     * even if an update changed nothing.
     */
    fun rename(from: File, to: File): Boolean {
        val contentResolver = Utils.getApp().contentResolver
        val cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                ArrayUtils.newArray(MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID),
                String.format("%s = ?", MediaStore.Video.Media.DATA),
                ArrayUtils.newArray(from.absolutePath),
                MediaStore.Video.Media.TITLE)

        val results=ArrayList<Int>()

        while (cursor.moveToNext()){
            // Each row is updated by its _ID rather than by path, so one update touches just that
            // row.
            val id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID))

            val values = ContentValues()
            values.put(MediaStore.Video.Media.DATA, to.absolutePath)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, to.name)
            val change = contentResolver.update(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values,
                    String.format("%s = ?", MediaStore.Video.Media._ID),
                    ArrayUtils.newArray(id.toString())
            )
            results.add(change)
        }
        cursor.close()
        return results.isNotEmpty()
    }

    /**
     * Removes index rows whose DATA equals the file's path. Returns true only when exactly one row
     * was deleted, so zero matches and duplicate rows both give false.
     */
    fun delete(file: File): Boolean {
        val contentResolver = Utils.getApp().contentResolver
        val delete = contentResolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                String.format("%s = ?", MediaStore.Video.Media.DATA),
                ArrayUtils.newArray(file.absolutePath))
        LogUtils.w(delete)
        return 1 == delete
    }
}
