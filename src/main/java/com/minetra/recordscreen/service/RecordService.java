/*
 * Runs screen recording as a service: a MediaProjection supplied through setMediaProject feeds a
 * VirtualDisplay that draws into a MediaRecorder surface, and each finished MP4 is recorded in the
 * database. The public start, stop, pause and resume calls post the real work to a background
 * HandlerThread and block the caller, polling until a result arrives, while the isUnLock flag
 * turns away any second call made during that wait. Broadcasts sent through sendBrocard,
 * screen-off events and a shake listener lead to stopRecord or open screens of the app. After a
 * successful stop, upDB picks the newest file in the recording folder, reads its thumbnail and
 * duration, stores a VideoBean and shows a brief overlay with the outcome. Elapsed time is kept in
 * two counters so getTime stays correct across pauses.
 */
package com.minetra.recordscreen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;
import com.minetra.recordscreen.bean.VideoBean;
import com.minetra.recordscreen.constant.AppConstant;
import com.minetra.recordscreen.constant.SmConstent;
import com.minetra.recordscreen.db.DBRepository;
import com.minetra.recordscreen.db.SystemVideoDb;
import com.minetra.recordscreen.floatview.FloatView;
import com.minetra.recordscreen.helper.SensorManagerHelper;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.ui.activity.ObtionSurfaceHActivity;
import com.minetra.recordscreen.ui.activity.ObtionSurfaceVActivity;
import com.minetra.recordscreen.utils.AppUtil;
import com.minetra.recordscreen.utils.DensityUtils;
import com.minetra.recordscreen.utils.FreeEncryUtils;
import com.minetra.recordscreen.utils.SPUtils;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.minetra.recordscreen.utils.SmToast;
import com.minetra.recordscreen.utils.ToastUtils;
import com.minetra.recordscreen.utils.UtilsHelp;
import com.minetra.recordscreen.utils.VideoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class RecordService extends Service {
    private static String TAG = RecordService.class.getName();
    /**
     * Wall-clock millis when the current running stretch began. Zero means no stretch is being
     * counted, which is the state while paused or stopped.
     */
    private AtomicLong recorderStartTime = new AtomicLong(0);
    /**
     * Milliseconds already recorded in finished stretches. Pause and stop add the current stretch
     * here and reset recorderStartTime to zero.
     */
    private AtomicLong recorderTime = new AtomicLong(0);
    private int mScreenDensity;
    private int appWight;
    private int appHeight;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private SensorManagerHelper sensorManagerHelper = null;
    /**
     * Holds the prepared recorder while a session is active and null otherwise. isRunning reads
     * it, so a non-null value is the only sign that recording is live.
     */
    private AtomicReference<MediaRecorder> mRecorder = new AtomicReference<>();
    private int dpi;
    /**
     * Three states: false after prepare or resume, true after pause, and null after stop. The
     * public isPause() maps null to false.
     */
    private AtomicReference<Boolean> isPause = new AtomicReference<>(false);
    /**
     * Gate for the blocking public calls. It is cleared while one call waits for the handler
     * thread and set again afterwards. A call that finds it false returns false at once and queues
     * no work.
     */
    private AtomicReference<Boolean> isUnLock = new AtomicReference<>(true);
    private AtomicReference<Boolean> isRecorIng=new AtomicReference<>(true);
    private int width = 1080;
    private int height = 720;
    /**
     * Handler on serviceThread. Every recorder and display operation is posted here, so they run
     * one at a time on that single thread.
     */
    Handler mHandler;
    HandlerThread serviceThread = new HandlerThread("service_thread", Process.THREAD_PRIORITY_BACKGROUND);
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy. The receiver
     * reaches isRunning through it.
     */
    public static RecordService service;

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        // The thread must be started before getLooper can return its looper, so this line has to
        // come before the Handler is built.
        serviceThread.start();
        mHandler = new Handler(serviceThread.getLooper());
        // Recording size and density come from stored values, not from setConfig. initRecorder and
        // createVirtualDisplay read these three fields.
        appWight = SharedPUtils.getAppWight(this);
        appHeight = SharedPUtils.getAppHeight(this);
        mScreenDensity = SharedPUtils.getAppDensity(this);
        // From Android O a started service must call startForeground with a notification on a
        // channel. IMPORTANCE_MIN keeps that notification as quiet as the platform allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ONE_ID = RecordService.class.getName();
            String CHANNEL_ONE_NAME = "录屏浮窗";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            Notification notification = new Notification.Builder(RecordService.this, CHANNEL_ONE_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.logo_large)
                    .build();
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            startForeground(10001, notification);
        }
        // One receiver handles two actions: the system screen-off event and the app's own action.
        // sendBrocard builds that action from the same package-name prefix.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(AppUtil.getPackageName(MyApplication.mContext) + ".recordService");
        registerReceiver(receiver, filter);
        sensorManagerHelper = new SensorManagerHelper(getBaseContext());
        // The shake listener stops recording only while the stored appData flag is true. It calls
        // the blocking stopRecord.
        sensorManagerHelper.setOnShakeListener(() -> {
            if (MyApplication.appData.getBoolean("摇一摇停止", false)) stopRecord();
        });

    }

    /**
     * Sends the app-private action with an int extra. The receiver reads 0 as stop, 1 as open the
     * orientation screen and 2 as switch the main tab. setPackage limits delivery to this app.
     */
    public static void sendBrocard(int type) {
        Intent intent = new Intent(AppUtil.getPackageName(MyApplication.mContext) + ".recordService");
        intent.setPackage(AppUtil.getPackageName(MyApplication.mContext));
        intent.putExtra("type", type);
        MyApplication.mContext.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registerReceiver in onCreate. quitSafely lets tasks already
        // due, such as a pending stop, finish before the looper ends.
        unregisterReceiver(receiver);
        serviceThread.quitSafely();
        service = null;
    }
    public void setMediaProject(MediaProjection project) {
        // Must be called with a valid projection before startRecord. With a null projection,
        // startRecordService returns false.
        mediaProjection = project;
    }


    /**
     * Runs on the main thread, because no handler was given at registration. Its stop paths
     * therefore block the main thread until the handler thread replies.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On screen-off, recording stops when the appData flag is true. The flag defaults to
            // true when it was never set.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

                //如果息屏录制可用
                if (MyApplication.appData.getBoolean("息屏录制", true)) {
                    if (RecordService.service.isRunning()) stopRecord();
                }

            } else if (intent.hasExtra("type")) {
                // A missing extra is skipped by hasExtra above. An unknown value such as -1
                // matches no branch and does nothing.
                int type = intent.getIntExtra("type", -1);
                if (type == 0) {
                    //如果正在录屏 停止
                    if (RecordService.service.isRunning()) {
                        stopRecord();
                    }
                } else if (type == 1) {
                    //跳转选择页面
                    Intent orientationIntent = null;
                    // SCREEN_MODE chooses the capture screen: "SCREEN_MODE_V" opens the portrait
                    // one and "SCREEN_MODE_H" the landscape one. An empty or unset value falls
                    // back to portrait.
                    if (!TextUtils.isEmpty(SPUtils.getString("SCREEN_MODE"))) {
                        if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_V")) {
                            //选择竖屏
                            orientationIntent = new Intent(MyApplication.mContext, ObtionSurfaceVActivity.class);
                        } else if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_H")) {
                            //选择横屏
                            orientationIntent = new Intent(MyApplication.mContext, ObtionSurfaceHActivity.class);
                        }
                    } else {
                        //默认竖屏
                        orientationIntent = new Intent(MyApplication.mContext, ObtionSurfaceVActivity.class);
                    }
                    // NEW_TASK is required to start an activity from a non-activity context.
                    // CLEAR_TASK is added only when the app is not in front, so the chooser opens
                    // on a fresh task.
                    orientationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!DensityUtils.isTopActivity(AppUtil.getPackageName(getBaseContext()))) {
                        orientationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    MyApplication.mContext.startActivity(orientationIntent);

                } else if (type == 2) {
                    // The receiver's context is the service, so the tab is switched on the main
                    // screen when it is the activity on top.
                    if (FloatView.getTopActivity() instanceof MainSMActivity) {
                        ((MainSMActivity) FloatView.getTopActivity()).checkTab(2);
                    }
                }
            }
        }
    };

    public void setConfig(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    /**
     * Blocks the caller until the handler thread has stopped the recorder. For example, if the
     * thread sets true after about 30 ms, the loop sleeps three times in 10 ms steps. On success,
     * upDB then runs on the calling thread. An exception inside the stop becomes false, so the
     * wait always ends.
     */
    public boolean stopRecord() throws RuntimeException {
        if(!isUnLock.get())return false;
        isUnLock.set(false);
        Log.w("ServiceThread", Looper.myLooper().toString());
        AtomicReference<Boolean> atomicReference = new AtomicReference<>();
        mHandler.post(() -> {
            // The lock on isUnLock is held while the recorder is torn down. stopRecordService is
            // also called from inside startRecordService on the same thread.
            synchronized (isUnLock) {
                try {
                    atomicReference.set(stopRecordService());
                } catch (Exception e) {
                    e.printStackTrace();
                    atomicReference.set(false);
                }

            }
        });
        while (atomicReference.get() == null) {
            SystemClock.sleep(10);
        }
        // The file is catalogued only after a successful stop. stopRecordService also returns true
        // when nothing was recording, and upDB's duplicate-location check then skips re-inserting
        // the newest file.
        if(atomicReference.get()){
            upDB();
        }
        isUnLock.set(true);
        return atomicReference.get();


    }

    /**
     * Returns the frame that MediaMetadataRetriever picks when no time is given, or null if the
     * source cannot be read. The retriever is released in every path. If release itself throws,
     * the frame already taken is still returned.
     */
    private Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }

        }
        return bitmap;
    }

    /**
     * Catalogues the newest recording. It runs only when external storage is mounted and the
     * folder has at least one entry, and it returns early for a too-short clip or a location
     * already in the database.
     */
    private void upDB() {
        //将录制文件保存到数据库中
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File videoDir = new File(AppConstant.rootDir);
            File[] videofiles = videoDir.listFiles();
            if (videofiles != null && videofiles.length > 0) {
                File video = null;
                VideoBean videoBean = new VideoBean();
                if (videofiles.length > 0) {
                    List<File> videolist = Arrays.asList(videofiles);
                    // Names are compared as strings. The recorder names files by millisecond
                    // timestamp plus ".mp4", and timestamps with the same number of digits compare
                    // digit by digit. So "1700000000500.mp4" sorts after "1700000000100.mp4" and
                    // the newest such file ends up last.
                    Collections.sort(videolist, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });
                    if (videolist != null && videolist.size() > 0) {
                        video = videolist.get(videolist.size() - 1);
                    } else {
                        video = videofiles[videofiles.length - 1];
                    }
                }
                // The file's last-modified time becomes both the creation time and the display
                // name, e.g. 14-digit "yyyyMMddHHmmss" text. The thumbnail file is named from the
                // same value.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String time=format.format(video.lastModified());
                videoBean.setCreateTime(time);
                videoBean.setName(time);
                //设置文件大小
                videoBean.setSize(UtilsHelp.getSize(video.length()));
                //设置视频地址
                videoBean.setLocation(AppConstant.rootDir + video.getName());
                // Orientation 1 marks a landscape recording. Otherwise the bean keeps its default
                // value.
                if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_H")) {
                    videoBean.setOri(1);
                }
                //设置封面
                Bitmap bitmap=getVideoThumbnail(videoBean.getLocation());
                // The thumbnail is written to rootHeaderDir as "<createTime>.jpeg". The bitmap is
                // recycled only after saving, since saving still needs its pixels.
                videoBean.setHeader(VideoUtil.saveImageToSDForEdit(
                        bitmap, AppConstant.rootHeaderDir, videoBean.getCreateTime() + ".jpeg"));
                if(bitmap!=null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
                //设置时长
                MediaPlayer mPlayer = new MediaPlayer();
                // If setDataSource or prepare fails, the exception is only logged. getDuration is
                // then read from the unprepared player, and the length is left unset whenever that
                // value is not positive.
                try {
                    mPlayer.setDataSource(AppConstant.rootDir + video.getName());
                    mPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Duration buckets, in ms. At 60000 and above the text is minutes plus seconds, so
                // 125000 gives 2 and 5. From 3001 to 59999 it is whole seconds, so 42500 gives 42.
                // A clip of 3000 or less shows the failure overlay and returns before any insert.
                if (mPlayer.getDuration() > 0) {
                    if (mPlayer.getDuration() >= 1000 * 60) {
                        videoBean.setTimeLengh(mPlayer.getDuration() / (1000 * 60) + "分" + mPlayer.getDuration() % (1000 * 60) / 1000 + "秒");
                    } else if(mPlayer.getDuration()<=3000 || mPlayer.getDuration() > 16995567){
                        Log.d("mrsss",""+mPlayer.getDuration());
                        mPlayer.release();
                        showFloatingWindow(false);
                        return;
                    } else {
                        videoBean.setTimeLengh(mPlayer.getDuration() / 1000 + "秒");
                    }
                }
                Log.d("timelength",""+mPlayer.getDuration());
                mPlayer.release();
                // Duplicate guard: a bean whose location matches a stored one ends the method with
                // no insert, no overlay and no events.
                for (VideoBean v : DBRepository.getDaoSession().getVideoBeanDao().loadAll()) {
                    if (videoBean.getLocation().equals(v.getLocation())) {
                        return;
                    }
                }
                //存入数据库
                try {
                    // The app DAO and SystemVideoDb are written in one try. An exception from
                    // either is logged, and the success overlay and events still follow.
                    DBRepository.getDaoSession().getVideoBeanDao().insert(videoBean);
                    SystemVideoDb.INSTANCE.insert(new File(videoBean.getLocation()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showFloatingWindow(true);
                //发送录制完成广播
                EventBus.getDefault().post("finish");
                //发送录制列表更新广播
                EventBus.getDefault().post("update");

            }
        }
    }


    /**
     * Same blocking hand-off as stopRecord: the caller polls every 10 ms until startRecordService
     * returns, then reopens the gate.
     */
    public boolean startRecord() {
        if(!isUnLock.get())return false;
        isUnLock.set(false);
        Log.w("ServiceThread", Looper.myLooper().toString());
        AtomicReference<Boolean> atomicReference = new AtomicReference<>();
        mHandler.post(() -> {
            synchronized (isUnLock){
                atomicReference.set(startRecordService());
            }
        });
        while (atomicReference.get() == null) {
            SystemClock.sleep(10);
        }
        isUnLock.set(true);
        return atomicReference.get();
    }

    /**
     * Pauses on the handler thread and blocks until the result arrives. The result is false below
     * Android N, with no recorder, or when pause throws.
     */
    public boolean pauseRecord() {
        if(!isUnLock.get())return false;
        isUnLock.set(false);
        AtomicReference<Boolean> atomicReference = new AtomicReference<>();
        mHandler.post(() -> {
            synchronized (isUnLock){
                atomicReference.set(pauseRecordService());
            }
        });
        while (atomicReference.get() == null) {
            SystemClock.sleep(10);
        }
        isUnLock.set(true);
        return atomicReference.get();
    }

    /**
     * Resumes on the handler thread. The result is false below Android N or with no active
     * recorder.
     */
    public boolean resumeRecord() {
        if(!isUnLock.get())return false;
        isUnLock.set(false);
        AtomicReference<Boolean> atomicReference = new AtomicReference<>();
        mHandler.post(() -> {
            synchronized (isUnLock){
                atomicReference.set(resumeService());
            }
        });
        while (atomicReference.get() == null) {
            SystemClock.sleep(10);
        }
        isUnLock.set( true);
        return atomicReference.get();
    }

    /**
     * 开始录制视频
     */
    private boolean startRecordService() {
        Log.w("ServiceThread", Looper.myLooper().toString());
        // Without a projection there is no source for the virtual display, so the start fails
        // before any recorder is built.
        if (mediaProjection == null) {
            return false;
        }
        try {
            // Tears down any earlier session first. A second start then releases the old recorder
            // and display instead of leaking them.
            stopRecordService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The recorder must be prepared before the virtual display is created, because the display
        // draws into mediaRecorder.getSurface(). That surface exists only after prepare(). If
        // prepare failed, mRecorder is null, the display is skipped and the start fails.
        initRecorder();
        createVirtualDisplay();
        try {
            // Null here means prepare failed in initRecorder.
            if (mRecorder.get() == null) {
                return false;
            }
            // A successful start posts "recordType1" and restarts the clock: the stretch begins
            // now and the total is zero.
            mRecorder.get().start();
            EventBus.getDefault().post("recordType1");
            recorderStartTime.set(System.currentTimeMillis());
            recorderTime.set(0);
            sensorManagerHelper.start();
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // If start throws IllegalStateException, the recorder and display are released and the
            // field is cleared, so isRunning reports false again.
            mRecorder.get().release();
            virtualDisplay.release();
            mRecorder.set(null);
            return false;
        }
    }

    /**
     * 停止录制视频
     */
    private boolean stopRecordService() {
        // With no active recorder this counts as already stopped and returns true without touching
        // the display or the clock.
        if (mRecorder.get() == null) {
            return true;
        }
        // Adds the running stretch to the total, e.g. started at 10000, stopped at 16500 with 4000
        // stored, giving 10500 ms. A paused session has start 0 and adds nothing.
        if (recorderStartTime.get() != 0) recorderTime.addAndGet(System.currentTimeMillis() - recorderStartTime.get());
        recorderStartTime.set(0);
        MediaRecorder mediaRecorder = mRecorder.get();
        if (mediaRecorder != null) {
            try {
                // Exceptions from stop and reset are logged so release and the display teardown
                // below still run.
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            try {
                mediaRecorder.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
        }
        virtualDisplay.release();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EventBus.getDefault().post("recordType0");
        }
        mRecorder.set(null);
        // After a stop the pause state is null rather than false. isPause() reports that as not
        // paused.
        isPause.set(null);
        sensorManagerHelper.stop();
        return true;
    }


    /**
     * 暂停录制视频
     */
    private boolean pauseRecordService() {
        // MediaRecorder.pause exists only from API 24 (N). On older devices pausing always returns
        // false.
        MediaRecorder mediaRecorder = mRecorder.get();
        if (mediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                mediaRecorder.pause();
                isPause.set(true);
                // Folds the running stretch into the total, e.g. start 20000, now 23000, total
                // 5000 gives 8000. Zeroing the start freezes getTime while paused.
                recorderTime.set(System.currentTimeMillis() - recorderStartTime.get() + recorderTime.get());
                recorderStartTime.set(0);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 恢复录制视频
     */
    private boolean resumeService() {
        MediaRecorder mediaRecorder = mRecorder.get();
        if (mediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Unlike pause, this call has no try, so an exception from resume reaches the posted
            // runnable. The clock restarts from now while the stored total is kept.
            mediaRecorder.resume();
            isPause.set(false);
            recorderStartTime.set(System.currentTimeMillis());
            return true;
        }
        return false;

    }

    /**
     * Builds the display that mirrors the screen into the recorder's input surface. It is skipped
     * when there is no prepared recorder. In landscape mode the stored width and height are
     * swapped, so 1080 by 2340 becomes 2340 by 1080, matching setVideoSize in initRecorder.
     */
    private void createVirtualDisplay() {
        MediaRecorder mediaRecorder = mRecorder.get();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaRecorder != null) {
            if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_H")) {
                virtualDisplay = mediaProjection.createVirtualDisplay(
                        "MediaRecorder",
                        appHeight, appWight, mScreenDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mediaRecorder.getSurface(), null, null);
            }else {
                virtualDisplay = mediaProjection.createVirtualDisplay(
                        "MediaRecorder",
                        appWight, appHeight, mScreenDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mediaRecorder.getSurface(), null, null);
            }

        }


    }
    /**
     * 初始化录屏时需要用到的配置信息
     */
    private void initRecorder() {
        // MediaRecorder needs its setters in state order: sources, then output format, then output
        // file and encoders, then prepare.
        MediaRecorder mediaRecorder = new MediaRecorder();
        if (SPUtils.getBoolean("SP_IS_OPEN_AUDIO")) {
           // If the mic source cannot be set, a fresh recorder replaces this one (which is
           // released) and audio is switched off in the stored setting. That keeps
           // setAudioEncoder below from running without an audio source.
           try {
               mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
           }catch (Exception e){
               mediaRecorder.release();
               mediaRecorder=new MediaRecorder();
               SPUtils.putBoolean("SP_IS_OPEN_AUDIO",false);
           }
        }
        // SURFACE video source means frames arrive through getSurface, which the virtual display
        // draws into.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //保存录制文件
        mediaRecorder.setOutputFile(getsaveDirectory() + System.currentTimeMillis() + ".mp4");
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_H")) {
            mediaRecorder.setVideoSize(appHeight, appWight);
        }else {
            mediaRecorder.setVideoSize(appWight, appHeight);
        }

        // Read again after the fallback above. A mic failure has already stored false, so the AAC
        // encoder is skipped.
        if (SPUtils.getBoolean("SP_IS_OPEN_AUDIO")) {
            Log.i("erictest", "设置声音2" + (SPUtils.getBoolean("SP_IS_OPEN_AUDIO")));
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_H")) {
            //横屏
            mediaRecorder.setOrientationHint(90);
        }
        //设置竖屏
        mediaRecorder.setOrientationHint(0);
        //视频帧率
        mediaRecorder.setVideoFrameRate(30);
        //设置视频的清晰度
        mediaRecorder.setVideoEncodingBitRate(appWight*5 * appHeight);

        // A stored name that is not a constant makes valueOf throw IllegalArgumentException. The
        // caught exception leaves the standard default in place.
        SmConstent.VIDEO_QUALITY quality = SmConstent.VIDEO_QUALITY.QUALITY_STADARD;
        try {
            quality = SmConstent.VIDEO_QUALITY.valueOf(MyApplication.appData.getString("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_STADARD.name()));
        } catch (IllegalArgumentException e) {

        }
        // Standard uses 1 bit per pixel at 30 fps, e.g. 1080 × 2340 gives 2,527,200 bps. SHD uses
        // 10 bits per pixel at 90 fps. Any other constant keeps the 5 bits per pixel and 30 fps
        // set above.
        switch (quality) {

            case QUALITY_STADARD:
                mediaRecorder.setVideoEncodingBitRate(appWight * appHeight);
                mediaRecorder.setVideoFrameRate(30);
                break;

            case QUALITY_SHD:
                mediaRecorder.setVideoEncodingBitRate(appWight*10 * appHeight);
                mediaRecorder.setVideoFrameRate(90);
                break;

        }
        Log.i("erictest", "设置声音开关" + (SPUtils.getBoolean("SP_IS_OPEN_AUDIO")));
        // On failure the new recorder is released and mRecorder keeps its previous value, which is
        // null after stopRecordService, so isRunning() stays false.
        try {
            // mRecorder is published only after a successful prepare. This keeps getSurface valid
            // for createVirtualDisplay.
            mediaRecorder.prepare();
            mRecorder.set(mediaRecorder);
            isPause.set(false);
        } catch (FileNotFoundException e) {
            mediaRecorder.release();
            SmToast.toast("请设置保存文件的权限");
        } catch (IOException e) {
            mediaRecorder.release();
            e.printStackTrace();
        }
    }


    /**
     * 创建视频录制的文件目录
     */
    private String getsaveDirectory() {
        // Returns the recording folder path, creating it when missing. The result is null when
        // storage is not mounted or the folder cannot be created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File rootDir = new File(AppConstant.rootDir);
            if (!rootDir.exists()) {
                if (!rootDir.mkdirs()) {
                    return null;
                }
            }
            return AppConstant.rootDir;
        } else {
            return null;
        }
    }
    /**
     * 是否正在录制
     */
    public boolean isRunning() {
        // True from a successful prepare until stopRecordService or a failed start clears the
        // field.
        return mRecorder.get() != null;
    }

    /**
     * 获取已录制时长（秒）
     */
    public long getTime() {
        // While paused or stopped only the stored total counts. While running, the current stretch
        // is added, e.g. start 10000, now 17500, total 5000 gives 12 seconds after integer
        // division.
        if (recorderStartTime.get() == 0) {
            return recorderTime.get() / 1000;
        } else {
            return (System.currentTimeMillis() - recorderStartTime.get() + recorderTime.get()) / 1000;
        }
    }
    public boolean isPause() {
        if(isPause.get()==null)return false;
        return isPause.get();
    }


    /**
     * Shows a two-second result overlay. The view is removed by a task posted to the service
     * thread. Any exception, for example from addView, is swallowed so the method never throws.
     */
    private void showFloatingWindow(boolean success) {
        try {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            int type;
            View view = LinearLayout.inflate(getApplicationContext(), R.layout.video_state, null);


            if (!success) {
                setViewData(view, R.drawable.error_sign, "保存失败");
            } else {
                setViewData(view, R.drawable.right, "保存成功");
                // The extra toast appears only after a successful save, when the user is not VIP
                // and FreeEncryUtils.isShowVip allows it.
                if (!SharedPUtils.getIsVip(this)){
                    if(FreeEncryUtils.isShowVip()) {
                        ToastUtils.showToast(this, "非会员最长录制3分钟，请购买会员录制更长");
                    }
                }
            }

            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
            //设置type
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            wmParams.type = type;
            //不获取焦点，不拦截窗口外的触摸
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.gravity = Gravity.CENTER;
            wmParams.x = screenWidth;
            wmParams.y = screenHeight / 5;
            windowManager.addView(view, wmParams);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(view);
                }
            }, 2000);
        } catch (Exception e) {

        }
    }
    /**
     * Needs a layout with an ImageView id img and a TextView id state. Both are filled with the
     * given icon and text.
     */
    private void setViewData(View view, int iconRes, String text) {
        ImageView img = view.findViewById(R.id.img);
        Bitmap bitmap = BitmapFactory.decodeResource(RecordService.this.getResources(), iconRes);
        img.setImageBitmap(bitmap);
        TextView state = view.findViewById(R.id.state);
        state.setText(text);
    }
}
