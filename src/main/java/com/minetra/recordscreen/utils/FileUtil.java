package com.minetra.recordscreen.utils;

import com.blankj.utilcode.util.FileUtils;

public class FileUtil {

    /**
     * Deletes the file or folder at path; true when it is gone.
     */
    public static boolean deleteFile(String path) {
        return FileUtils.delete(path);
    }
}
