/*
 * Runs the floating record menu shown over other apps and keeps it in step with RecordService. The
 * constructor builds the window tagged "sm" once, wires its buttons to onClick and records the
 * last resumed activity. onLoop is registered with setLoop as the polling callback; it starts the
 * service if absent and sets each button's visibility from the recording state. Taps on the logo
 * or time toggle a full-screen dimmed overlay through setWindowBg, and the action buttons stay
 * hidden unless that overlay is present. setWindowBg ends by calling onLoop, so the menu updates
 * at once.
 */
package com.minetra.recordscreen.floatview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;
import com.minetra.recordscreen.bean.SPKey;
import com.minetra.recordscreen.service.RecordService;
import com.minetra.recordscreen.ui.activity.MainSMActivity;
import com.minetra.recordscreen.utils.AppUtil;
import com.minetra.recordscreen.utils.DateUtil;
import com.minetra.recordscreen.utils.DensityUtils;
import com.minetra.recordscreen.utils.SPUtils;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;

import org.calvibex.floatView.FloatWindow;
import org.calvibex.floatView.IFloatWindow;
import org.calvibex.floatView.ViewStateListenerAdapter;
import org.calvibex.floatView.api.ViewLoopListener;
import org.calvibex.floatView.utils.Util;

public class FloatView implements ViewLoopListener, View.OnClickListener {
    /**
     * Set to true when the start button is tapped.
     */
    public static boolean isclick;

    /**
     * Static and soft, so it is shared by every instance and does not hold the activity strongly;
     * the lifecycle callback below replaces it on each resume.
     */
    private static SoftReference<Activity> mSoftActivity;

    public FloatView() {
        // If a window with the "sm" tag already exists, the constructor returns before building
        // it, wiring clicks or registering lifecycle callbacks, so only the first instance does
        // that setup.
        if (null != FloatWindow.get("sm")){
            return;
        }

        FloatWindow.with(MyApplication.mContext)
                .setTag("sm")
                .setView(R.layout.layout_float_menu)
                .setX(0, 0.0f)
                .setY(1, 0.3f)
                .setMoveType(3,0,0)
                .setMoveStyle(500, new BounceInterpolator())

                .setViewStateListener(new ViewStateListenerAdapter())//生命周期监听
                .setDesktopShow(true)//当系统中，显示在桌面
                .setLoop(this)// 定时检测轮询
                .build();
        if (FloatWindow.get("sm") != null) {
            View floatView = FloatWindow.get("sm").getView();
            floatView.findViewById(R.id.iv_record_logo).setOnClickListener(this);
            floatView.findViewById(R.id.tv_time).setOnClickListener(this);
            floatView.findViewById(R.id.iv_record_start).setOnClickListener(this);
            floatView.findViewById(R.id.iv_record_home).setOnClickListener(this);
            floatView.findViewById(R.id.iv_record_pause).setOnClickListener(this);
            floatView.findViewById(R.id.iv_record_resume).setOnClickListener(this);
            floatView.findViewById(R.id.iv_record_stop).setOnClickListener(this);
            // The logo starts hidden; onLoop decides its visibility from then on.
            floatView.findViewById(R.id.iv_record_logo).setVisibility(View.GONE);
        }

        ((MyApplication)MyApplication.mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on resume and never cleared on pause, so it names the last resumed activity,
                // which may no longer be in front.
                mSoftActivity = new SoftReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }
    /**
     * ARGB with alpha 0x88: a half-transparent dark grey used to tint the collapsed logo and time.
     */
    int tintColor = 0x88333333;
    @Override
    public void onLoop() {
        try {
            // Without the service there is no state to show, so the service is started, as a
            // foreground service from Android O on, and this tick ends; a later tick finds it set.
            if (RecordService.service == null) {
                Intent intent = new Intent(MyApplication.mContext, RecordService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MyApplication.mContext.startForegroundService(intent);
                } else {
                    MyApplication.mContext.startService(intent);
                }
                return;
            }
            if (FloatWindow.get("sm") == null) {
                return;
            }
        } catch (Exception e) {
            // The start was refused (for example in the background); the next tick tries again.
            return;
        }
        View floatView = FloatWindow.get("sm").getView();

        TextView tv_time = floatView.findViewById(R.id.tv_time);
        View iv_logo = floatView.findViewById(R.id.iv_record_logo);

        View iv_start = floatView.findViewById(R.id.iv_record_start);
        View iv_home = floatView.findViewById(R.id.iv_record_home);
        View iv_pause = floatView.findViewById(R.id.iv_record_pause);
        View iv_resume = floatView.findViewById(R.id.iv_record_resume);
        View iv_stop = floatView.findViewById(R.id.iv_record_stop);
        // Stop is hidden first and shown again only in the recording branch.
        iv_stop.setVisibility(View.GONE);


        if(null!=RecordService.service&&RecordService.service.isRunning()){
            iv_start.setVisibility(View.GONE);
            iv_logo.setVisibility(View.GONE);
            iv_home.setVisibility(View.GONE);
            // The time shown is the service's getTime passed through
            // DateUtil.convertSecondsToTime.
            tv_time.setText(DateUtil.convertSecondsToTime(RecordService.service.getTime()));
            iv_stop.setVisibility(View.VISIBLE);


            //非会员录制超时，自动结束录制
            if (!SharedPUtils.getIsVip(MyApplication.mContext)
                    &&tv_time.getText().equals("03:00")){
                // For a non-VIP user this runs only on a tick where the formatted text equals
                // 03:00 exactly; it logs the finish event and stops the recording.
                MobclickAgent.onEvent(MyApplication.mContext,"floating_rec_finish");
                RecordService.service.stopRecord();
            }

            // Pause and resume swap places, so exactly one of them is visible while recording.
            if (null!=RecordService.service&&RecordService.service.isPause()){
                iv_resume.setVisibility(View.VISIBLE);
                iv_pause.setVisibility(View.GONE);

            } else {
                iv_resume.setVisibility(View.GONE);
                iv_pause.setVisibility(View.VISIBLE);

            }
            //悬浮窗录制时显示时间
            if (SPUtils.getBoolean("SP_IS_OPEN_FLOAT")){
                // The time shows only when the float setting is on and the hide-window setting is
                // off; either one alone hides it.
                if (MyApplication.appData.getBoolean(SPKey.B_HINT_WINDOW,false)){
                    tv_time.setVisibility(View.GONE);
                }else {
                    tv_time.setVisibility(View.VISIBLE);
                }
            }else {
                tv_time.setVisibility(View.GONE);
            }


        } else {

            // Idle: time, pause and resume are hidden, while start and home are offered.
            tv_time.setVisibility(View.GONE);
            iv_pause.setVisibility(View.GONE);
            iv_resume.setVisibility(View.GONE);
            //显示录制按钮
            iv_start.setVisibility(View.VISIBLE);

            iv_home.setVisibility(View.VISIBLE);
            //显示悬浮按钮
            if (SPUtils.getBoolean("SP_IS_OPEN_FLOAT")){
                iv_logo.setVisibility(View.VISIBLE);
            }else {
                iv_logo.setVisibility(View.GONE);
            }
            //应用在前台时 隐藏主页按钮
            if (null!=getTopActivity()){
                // Home is hidden only when a live top activity exists and
                // DensityUtils.isTopActivity reports this package; otherwise it stays visible.
                if(DensityUtils.isTopActivity(AppUtil.getPackageName(MyApplication.mContext))){
                    iv_home.setVisibility(View.GONE);
                }
            }

        }
        // bgView is non-null while the overlay is attached, which marks the menu as expanded; the
        // tint is cleared because color 0 under SRC_ATOP leaves the background unchanged.
        if(bgView != null){
            tintView(tv_time,0);
            tintView(iv_logo,0);
            // When idle with the logo hidden, the overlay is removed here. setWindowBg then calls
            // onLoop again, which now sees bgView null and takes the else branch, so this does not
            // recurse further.
            if(!RecordService.service.isRunning() && iv_logo.getVisibility() == View.GONE)
            setWindowBg();
        }
        else {
            // Collapsed: logo and time get the grey tint and every action button is hidden,
            // overriding what the state branch above set, so this block must stay after it.
            tintView(tv_time,tintColor);
            tintView(iv_logo,tintColor);
            iv_start.setVisibility(View.GONE);
            iv_pause.setVisibility(View.GONE);
            iv_resume.setVisibility(View.GONE);
            iv_home.setVisibility(View.GONE);
            iv_stop.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the view's background through ViewCompat; passing 0, a fully transparent color, under
     * SRC_ATOP gives the untinted background.
     */
    private void tintView(View view,int color){
        ViewCompat.setBackgroundTintList(view,ColorStateList.valueOf(color));
        ViewCompat.setBackgroundTintMode(view, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing until RecordService.service is set.
        if (null==RecordService.service){
            return;
        }
        switch (view.getId()) {
            case R.id.iv_record_logo:
            case R.id.tv_time:
                //点击悬浮窗 全屏透明
                MobclickAgent.onEvent(MyApplication.mContext,"luzhi_left_logo_click");

                // Toggles the overlay: opens it when collapsed and closes it when open.
                setWindowBg();
                break;
            case R.id.iv_record_start:
                //开始录制
                MobclickAgent.onEvent(MyApplication.mContext,"floating_rec_start");
                isclick = true;
                MobclickAgent.onEvent(MyApplication.mContext,"luzhi_left_record_startclick");
                RecordService.sendBrocard(1);
                // Start is only visible while the overlay is up, so this call closes it.
                setWindowBg();
                break;
            // Pause, resume and stop call the service directly; the buttons change on the next
            // onLoop tick, and the overlay stays open.
            case R.id.iv_record_pause:
                //暂停录制
                RecordService.service.pauseRecord();
                break;
            case R.id.iv_record_resume:
                //继续录制
                RecordService.service.resumeRecord();
                break;
            case R.id.iv_record_stop:
                //停止录制
                MobclickAgent.onEvent(MyApplication.mContext,"floating_rec_finish");
                RecordService.service.stopRecord();
                break;
            case R.id.iv_record_home:
                //返回app首页
                Intent home = new Intent(MyApplication.mContext, MainSMActivity.class);

                // With an activity on top, home is started from it. Otherwise it is started from the
                // app context, which needs NEW_TASK.
                if (null!=getTopActivity()){
                    getTopActivity().startActivity(home);
                } else {
                    home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.mContext.startActivity(home);
                }
                break;
        }
    }

    /**
     * Returns the last resumed activity, or null when none was recorded, it has been collected or
     * it is destroyed.
     */
    public static Activity getTopActivity(){
        if(mSoftActivity == null)return null;
        if(mSoftActivity.get() == null)return null;
        if(mSoftActivity.get().isDestroyed())return null;

        return mSoftActivity.get();
    }

    /**
     * Time in milliseconds of the last accepted toggle, used by the 300 ms guard in setWindowBg.
     */
    long setBgTime;
    /**
     * Non-null from the overlay's add until its removal; onLoop reads this as expanded versus
     * collapsed.
     */
    View bgView = null;
    private void setWindowBg(){
        // Calls within 300 ms of the last accepted one are ignored: if the overlay is added at
        // 1000 ms, a call at 1200 ms returns and one at 1400 ms removes it.
        if(System.currentTimeMillis() - setBgTime < 300) return;
        setBgTime = System.currentTimeMillis();
        if(FloatWindow.get("sm") == null) return;
        IFloatWindow iFloatWindow = FloatWindow.get("sm");
        WindowManager windowManager = (WindowManager) MyApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
        if(bgView == null){
            bgView = new View(MyApplication.mContext);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // A square with the longer screen side, so a 1080 by 2340 screen gives 2340 by 2340,
            // which still covers the screen after rotation.
            layoutParams.width = layoutParams.height = Math.max(Util.getScreenHeight(MyApplication.mContext),Util.getScreenWidth(MyApplication.mContext));
            // From Android O overlay windows use TYPE_APPLICATION_OVERLAY; earlier versions use
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION|WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // No window dimming; the half-transparent black comes from the view's own 0x88000000
            // background.
            layoutParams.dimAmount = 0;
            bgView.setBackgroundColor(0x88000000);
            // A finger lift or cancel on the overlay toggles it again, which removes it; returning
            // false leaves the event unconsumed.
            bgView.setOnTouchListener((v, event) -> {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        setWindowBg();
                       
                }
                return false;
            });
            try {
                windowManager.addView(bgView,layoutParams);
            } catch (Exception e) {
                // If the first add fails, it is retried once as TYPE_TOAST; a failure there
                // propagates out of setWindowBg.
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                windowManager.addView(bgView,layoutParams);
                e.printStackTrace();
            }
            iFloatWindow.reShow();
        }
        else {
            try {
                windowManager.removeView(bgView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if removeView threw, so the next call adds a fresh overlay.
            bgView = null;
        }

        // Refreshes the buttons immediately instead of waiting for the next polling tick.
        onLoop();

    }

}
