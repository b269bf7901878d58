package com.minetra.recordscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.minetra.recordscreen.bean.VideoBean;
import com.minetra.recordscreen.db.DBRepository;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class UtilsHelp {
    private static final String FILE_PROVIDER_AUTHORITY = "com.minetra.recordscreen.fileprovider";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * A byte count as text, e.g. "1.5MB".
     */
    public static String getSize(long size) {
        return ConvertUtils.byte2FitMemorySize(size, 2);
    }

    /**
     * Offers the video at path to other apps through a chooser, granting read access by a
     * MyFileProvider content Uri.
     */
    public static void share(Activity activity, String path) {
        Uri uri = MyFileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享视频"));
    }

    /**
     * Stores the video file as a list entry and posts "update". An entry that is not a recording
     * (isRecord false) is named "导入视频…", so deleting it from the list keeps its file. The file is
     * its own cover.
     */
    public static void saveVideoInfo(Context context, File file, Boolean isRecord) {
        String time = DateUtil.getCurrentDateStr(DateUtil.FORMAT_TYPE_DATE3);
        VideoBean videoBean = new VideoBean();
        videoBean.setCreateTime(time);
        videoBean.setName(isRecord ? time : "导入视频" + time);
        videoBean.setSize(getSize(file.length()));
        videoBean.setLocation(file.getAbsolutePath());
        videoBean.setHeader(file.getAbsolutePath());
        videoBean.setTimeLengh(ConvertUtils.millis2FitTimeSpan(VideoUtil.obtainDuration(file), 4));
        DBRepository.getDaoSession().getVideoBeanDao().insert(videoBean);
        EventBus.getDefault().post("update");
    }
}
