package com.minetra.recordscreen.utils;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;

public class VideoUtil {

    /**
     * Writes the bitmap as a JPEG to dir/fileName (creating dir) and returns the file's path; ""
     * when there is no bitmap or the write fails.
     */
    public static String saveImageToSDForEdit(Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir, fileName);
        return ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG) ? file.getAbsolutePath() : "";
    }

    /**
     * The video's duration in ms as MediaPlayer reports it; 0 when the file cannot be prepared.
     */
    public static long obtainDuration(File file) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            player.release();
        }
    }
}
