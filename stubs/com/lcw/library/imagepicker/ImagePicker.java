// Stand-in for the lcw ImagePicker: keeps the picker settings and opens ImagePickerActivity.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.utils.ImageLoader;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();
    public String title;
    public boolean showCamera, showImage, showVideo, singleType;
    public int maxCount = 1;
    public ImageLoader imageLoader;

    public static ImagePicker getInstance() { return INSTANCE; }

    public ImagePicker setTitle(String title) { this.title = title; return this; }

    public ImagePicker showCamera(boolean b) { showCamera = b; return this; }

    public ImagePicker showImage(boolean b) { showImage = b; return this; }

    public ImagePicker showVideo(boolean b) { showVideo = b; return this; }

    public ImagePicker setSingleType(boolean b) { singleType = b; return this; }

    public ImagePicker setMaxCount(int count) { maxCount = count; return this; }

    public ImagePicker setImageLoader(ImageLoader loader) { imageLoader = loader; return this; }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
