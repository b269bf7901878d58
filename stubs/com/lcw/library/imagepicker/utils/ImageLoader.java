// Stand-in for the lcw image picker's ImageLoader: the thumbnail loader the app supplies.
package com.lcw.library.imagepicker.utils;

import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, Uri imageUri);

    void loadImage(ImageView imageView, String url);

    void loadPreImage(ImageView imageView, String url);

    void clearMemoryCache();
}
