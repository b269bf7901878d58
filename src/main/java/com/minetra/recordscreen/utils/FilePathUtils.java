/*
 * Chooses where a new .mp4 recording goes: a named folder under the shared Pictures directory when
 * external storage is mounted, otherwise the app's internal files directory. The file name is the
 * current time, and getNewFile only builds a File object without creating the file on disk.
 */
package com.minetra.recordscreen.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FilePathUtils {
    private static final String TAG = "FileUtil";

    /**
     * Creates the folder on demand and returns its absolute path, or an empty string if mkdirs
     * fails.
     */
    public static String getFolderName(String foldName) {
        File fileDir= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), foldName);
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                return "";
            }
        }

        return fileDir.getAbsolutePath();
    }

    private static boolean isSDAvailable() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static File getNewFile(Context context, String fileDirName) {
        String path = getNewFilePath(context, fileDirName);
        return path == null ? null : new File(path);
    }

    public static String getNewFilePath(Context context, String fileDirName) {
        // Names follow yyyyMMdd_HHmmss, so two calls within the same second return the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA);
        String fileName = dateFormat.format(new java.util.Date());
        String path="";
        if (isSDAvailable()) {
             path=getFolderName(fileDirName);
             if(!TextUtils.isEmpty(path)) path=path + File.separator + fileName + ".mp4";
        } else {
             path=context.getFilesDir().getPath()+ File.separator +fileName+".mp4";
        }
        // Null comes back only when the external folder could not be created; the internal-storage
        // branch always yields a path.
        if(TextUtils.isEmpty(path)){
            return null;
        }
        return path;
    }
}
