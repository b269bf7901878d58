/*
 * Loads images into ImageView through Glide, cropped either to a circle or to the view with
 * rounded corners, from a URL string, File, drawable resource id or Bitmap. It can also read a
 * local file into a Base64 string. Each loader builds a fresh RequestOptions and binds the request
 * to the application context, so the load follows the application's lifecycle rather than a
 * screen's. All loaders but the rounded one taking a placeholder also request bitmaps, ARGB_8888
 * decoding and DiskCacheStrategy.ALL, which caches both the source data and the transformed
 * result.
 */
package com.minetra.recordscreen.utils

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object ImageUtils {
    fun setCircleImage(context: Context, url: String, placeholderId: Int, imageView: ImageView) {
        // Calls on a fresh RequestOptions change it in place, so their return values can be
        // ignored. The settings take effect when apply(options) runs.
        val options = RequestOptions()
        options.circleCrop()
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        // A placeholderId of 0 means no placeholder; only this overload also shows it when
        // loading fails.
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
            options.error(placeholderId)
        }
        Glide.with(context.applicationContext)
                .asBitmap()
                .apply(options)
                .load(url)
                .into(imageView)
    }

    fun setCircleImage(context: Context, fileUrl: File, placeholderId: Int, imageView: ImageView) {
        val options = RequestOptions()
        options.circleCrop()
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }
        Glide.with(context.applicationContext)
                .asBitmap()
                .apply(options)
                .load(fileUrl)
                .into(imageView)
    }

    fun setCircleImage(context: Context, drawableId: Int, placeholderId: Int, imageView: ImageView) {
        val options = RequestOptions()
        options.circleCrop()
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }
        Glide.with(context.applicationContext)
                .asBitmap()
                .apply(options)
                .load(drawableId)
                .into(imageView)
    }

    fun setCircleImage(context: Context, bitmap: Bitmap, placeholderId: Int, imageView: ImageView) {//加载bitmap图片
        val options = RequestOptions()
        options.circleCrop()
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }
        Glide.with(context.applicationContext).asBitmap().apply(options).load(bitmap).into(imageView)
    }

    fun setImageRoundCorner(
            context: Context,
            url: String,
            imageView: ImageView,
            placeholderId: Int,
            corner: Int
    ) {
        val options = RequestOptions()
        // transforms runs CenterCrop first and RoundedCorners second, so corners are rounded on
        // the image already cropped to fill the view. corner is a radius in pixels.
        options.transforms(CenterCrop(), RoundedCorners(corner))
        // There is no zero check here, unlike in the circle loaders, and the same drawable shows
        // while loading and on failure.
        options.placeholder(placeholderId)
        options.error(placeholderId)
        // Trimming chars up to ' ' removes leading and trailing spaces and control characters,
        // such as a trailing newline, before the string becomes Glide's model and cache key.
        Glide.with(context.applicationContext).load(url.trim { it <= ' ' }).apply(options).into(imageView)
    }

    fun setImageRoundCorner(context: Context, url: String, imageView: ImageView, corner: Int) {
        val options = RequestOptions()
        options.transforms(CenterCrop(), RoundedCorners(corner))
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        Glide.with(context.applicationContext)
                .asBitmap()
                .load(url.trim { it <= ' ' })
                .apply(options)
                .into(imageView)
    }

    fun setImageRoundCorner(context: Context, url: File, imageView: ImageView, corner: Int) {
        val options = RequestOptions()
        options.transforms(CenterCrop(), RoundedCorners(corner))
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        Glide.with(context.applicationContext).asBitmap().load(url).apply(options).into(imageView)
    }

    fun setImageRoundCorner(context: Context, bitmap: Bitmap, imageView: ImageView, corner: Int) {
        val options = RequestOptions()
        options.transforms(CenterCrop(), RoundedCorners(corner))
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.format(DecodeFormat.PREFER_ARGB_8888)
        Glide.with(context.applicationContext).asBitmap().load(bitmap).apply(options).into(imageView)
    }

    //将本地图片转成base64编码字符串
    fun imageToBase64(path: String): String? {
        // An empty path returns null before any file is opened. Later failures to open or read
        // also leave result null.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var input: InputStream? = null
        var data: ByteArray? = null
        var result: String? = null
        try {
            // The array is sized from available(), and Base64.DEFAULT inserts line breaks into
            // long output, so callers that need one unbroken string must remove them.
            input = FileInputStream(path)
            //创建一个字符流大小的数组。
            data = ByteArray(input.available())
            //读入数组
            input.read(data)
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the stream on success and on failure. A close error is
            // only printed and does not change the returned value.
            try {
                if (null != input) {
                    input.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return result
    }
}
