/*
 * Adapts Glide to the image picker library's ImageLoader interface. Thumbnails use mOptions, which
 * center-crops, decodes to RGB_565 (two bytes per pixel, no alpha) and shows a default
 * placeholder; previews use mPreOptions, which skips the memory cache. clearMemoryCache uses the
 * application context, so it can be called without a view.
 */
package com.minetra.recordscreen.utils;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;

public class GlideLoader implements ImageLoader {

    //图片加载参数
    private RequestOptions mOptions = new RequestOptions()
            .centerCrop()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.icon_image_default);

    //图片加载参数
    private RequestOptions mPreOptions = new RequestOptions().skipMemoryCache(true);

    /**
     * 本地或网络图片
     */
    @Override
    public void loadImage(ImageView imageView, Uri imageUri) {
        // The Uri and String overloads share the thumbnail options, and each load follows the
        // lifecycle of the view's context.
        Glide.with(imageView.getContext())
                .load(imageUri)
                .apply(mOptions)
                .into(imageView);
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .apply(mOptions)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String url) {
        // Preview images skip the memory cache, so they are not stored there and do not push
        // thumbnails out of it.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(mPreOptions)
                .into(imageView);
    }

    /**
     * 释放内存
     */
    @Override
    public void clearMemoryCache() {
        // Glide's clearMemory must be called on the main thread.
        Glide.get(MyApplication.mContext).clearMemory();
    }
}
