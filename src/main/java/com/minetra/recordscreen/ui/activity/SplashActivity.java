/*
 * Runs the launch screen. It records screen metrics, asks for phone-state, storage and audio
 * permissions, then either skips ads for VIP users or asks a server whether to show a splash ad
 * and which one. The server answer is stored in preferences as is_open_ad and is_ad_order, and
 * initSplash and initAD read it back to choose one of three ad sources. Failures of the SplashAD
 * and TTAdNative sources fall back to the SplashFullScreenAD source, which moves on to
 * MainSMActivity when it has nothing to show. The paths end in gotoMain, reached by a delayed
 * runnable on handler, a skip tap, an ad callback, or onResume after the user leaves and comes
 * back.
 */
package com.minetra.recordscreen.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.snmi.baselibrary.activity.CommonWebViewActivity;
import com.snmi.sdk.Ad;
import com.snmi.sdk.SplashADInfo;
import com.snmi.sdk.SplashFullScreenAD;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.bean.HttpResultBean;
import com.snmi.lib.ui.splash.ADConstant;
import com.minetra.recordscreen.utils.AppContentUtil;
import com.minetra.recordscreen.utils.DensitiesUtil;
import com.minetra.recordscreen.utils.SPUtils;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.minetra.recordscreen.utils.TTAdManagerHolder;
import com.minetra.recordscreen.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the SplashADListener passed to fetchSplashAD, so the onAD* and onNoAD
 * methods below are that SDK's callbacks.
 */
public class SplashActivity extends AppCompatActivity implements SplashADListener {
    /**
     * Format for the skip label in onADTick; %d takes the rounded number of seconds left.
     */
    private static final String SKIP_TEXT = "click jump %d";
    TextView mTvSkip;
    ImageView imgSplash;

    private RelativeLayout container, adsRl;
    private TextView appname_text;
    /**
     * Counts onStop calls, so that a return to the splash is recognised.
     */
    private int resumeCount = 0;
    private SplashAD splashADScreen;

    /**
     * Set on the first qualifying tap of the SplashFullScreenAD image, so that click is reported
     * only once.
     */
    boolean isClickedAD = false;
    /**
     * Slots 0 and 1 hold the raw down coordinates and slots 2 and 3 the raw up coordinates of a
     * tap on the SplashFullScreenAD image; all four are passed to clickSplashAD as strings.
     */
    private final String[] clickPosition = new String[4];
    /**
     * Timeout in milliseconds passed to loadSplashAd.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Runs the delayed callbacks runnable; onStop removes pending posts of it from here.
     */
    private final SmHandler handler = new SmHandler(this);

    /**
     * Set when the TTAdNative ad is clicked; onAdTimeOver then leaves navigation to onResume.
     */
    private boolean isClickAd;
    private boolean isOpen;
    /**
     * Static, so a nonzero value short-circuits getScreenInch in later instances too.
     */
    private static double mInch = 0;
    /**
     * Raw coordinates of the last ACTION_DOWN, used to measure how far the finger moved before
     * ACTION_UP.
     */
    private float ClickX, ClickY;

    private MyCountDownTimer mCountDownTimer;
    private TTAdNative mTTAdNative;
    //穿山甲开屏是否使用模板渲染
    private boolean mIsExpress = true;
    /**
     * Ad slot code for TTAdNative; getExtraInfo replaces it with the splash_rit extra when that
     * extra is present.
     */
    private String mCodeId = "YOUR_CSJ_CODE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because a window feature can't be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Called for its side effect of saving width, real height and density into SharedPUtils;
        // the return value is ignored.
        getScreenInch();
        initView();

    }

    private void initView() {
        container = this.findViewById(R.id.web_menu);
        mTvSkip = this.findViewById(R.id.skipButton);
        adsRl = findViewById(R.id.adsRl);
        imgSplash = findViewById(R.id.start_img);
        appname_text = findViewById(R.id.appname_text);
        appname_text.setText(AppUtils.getAppName());
        mTvSkip.setOnClickListener(mTvSkipOnClickListener);
        requestPermissions();


    }

    /**
     * Collects only the permissions that are not yet granted. If any are missing, the flow
     * continues in onRequestPermissionsResult. Otherwise it continues here with the same VIP check
     * used there.
     */
    private void requestPermissions() {

        List<String> featureList = new ArrayList<String>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            featureList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            featureList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            featureList.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!featureList.isEmpty()) {
            // Request code 1 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, featureList.toArray(new String[featureList.size()]), 1);
        } else {
            // VIP users get no ad and no server request: the skip button is hidden and callbacks
            // opens the main screen after 600 ms.
            if (!SharedPUtils.getIsVip(this)) {
                initHttp();
            } else {
                mTvSkip.setVisibility(View.GONE);
                handler.postDelayed(callbacks, 600);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // A single denial shows a toast and returns, so the splash stays open. An empty
                // result array, which a cancelled request gives, skips the loop and proceeds as if
                // everything were granted.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "必须同意所有权限才能使用本程序", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                if (!SharedPUtils.getIsVip(this)) {
                    initHttp();

                } else {
                    mTvSkip.setVisibility(View.GONE);
                    handler.postDelayed(callbacks, 600);
                }

                break;
            default:
        }
    }

    /**
     * The VIP branch only clears is_open_ad. Otherwise the stored is_ad_order picks the source: 1
     * for SplashFullScreenAD, 2 for TTAdNative, and any other value for SplashAD. AdTracker's
     * first argument names the source the same way in every call: 1 for SplashFullScreenAD, 2 for
     * SplashAD, 3 for TTAdNative.
     */
    private void initAD() {
        if (SharedPUtils.getIsVip(this)) {
            SPUtils.putBoolean("is_open_ad", false);
        } else {

            isOpen = SPUtils.getBoolean("is_open_ad");
            Log.d("messsss initAD", Boolean.toString(isOpen));
            int adOrder = SPUtils.getInt("is_ad_order");
            if (adOrder == 1) {
                AdTracker(1, 1, 0);

                initSMad();

                MobclickAgent.onEvent(this, "SMADHTTP");
            } else if (adOrder == 2) {
                AdTracker(3, 1, 0);
                csjAD();

                MobclickAgent.onEvent(this, "CSJADHTTP");
            } else {
                AdTracker(2, 1, 0);
                AdGdtSdk();
                //开启gdt
            }
        }

    }

    /**
     * Starts the SplashAD source; the outcome arrives through this activity's listener methods.
     */
    public void AdGdtSdk() {


        fetchSplashAD(this, adsRl, mTvSkip, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this, 1);

        MobclickAgent.onEvent(this, "GDTADHTTP");
    }

    /**
     * Shows a locally stored image ad. With no ad, it reports a tracker event and goes straight to
     * the main screen. With an ad, it shows a four-second countdown label, schedules callbacks for
     * 4000 ms, logs the impression against container and listens for taps on the image.
     * prepareSplashAd runs after either branch, and any exception is printed and swallowed.
     */
    public void initSMad() {

        SplashFullScreenAD splash = new SplashFullScreenAD(this);
        try {
            SplashADInfo splashAD = splash.getSplashAD(ADConstant.START_SCREEN);

            if (splashAD == null) {
                Log.e("mrs", "---------splash--------没有开屏GG-1--------------");

                AdTracker(1, 1, 0);
                MobclickAgent.onEvent(this, "SMNOAD");

                gotoMain();
            } else {
                AdTracker(1, 1, 1);


                Log.e("mrs", "---------splash--------有开屏--------------");
                MobclickAgent.onEvent(this, "SMADISSHOW");

                mTvSkip.setText("4s 跳过");
                mTvSkip.setVisibility(View.VISIBLE);
                // Ticks every 1000 ms for 4000 ms to refresh the label; navigation comes from the
                // 4000 ms post of callbacks, not from the timer.
                mCountDownTimer = new MyCountDownTimer(4 * 1000, 1000);
                mCountDownTimer.start();
                handler.postDelayed(callbacks, 4000);
                // Global flag raised while the image ad is on screen; this class only sets it.
                ADConstant.IS_SCREEN = true;
                // BitmapFactory.decodeFile returns null when the file can't be decoded, which
                // leaves the image view empty.
                imgSplash.setImageBitmap(BitmapFactory.decodeFile(splashAD.picLocalPath));
                //设置控件可点击
                imgSplash.setClickable(true);
                splash.sendSplashADShowLog(splashAD, container);
                // Example: a down at (100,200) and an up at (110,215) give offsets of 10 and 15,
                // both below 20, so that counts as a tap; an up at (130,200) counts as a swipe and
                // is ignored. Returning true consumes every event, which is what makes ACTION_UP
                // arrive after ACTION_DOWN.
                imgSplash.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ClickX = event.getRawX();
                                ClickY = event.getRawY();
                                clickPosition[0] = ClickX + "";
                                clickPosition[1] = ClickY + "";
                                Log.e("TAG", "实时位置ACTION_DOWN：" + "(" + event.getRawX()
                                        + "," + event.getRawY());
                                break;
                            case MotionEvent.ACTION_UP:
                                float offsetX = event.getRawX() - ClickX;
                                float offsetY = event.getRawY() - ClickY;

                                // Counts as a tap when offsetX and offsetY are each below 20
                                // pixels in either direction.
                                if(Math.abs(offsetX) < 20 && Math.abs(offsetY) < 20) {
                                    clickPosition[2] = event.getRawX() + "";
                                    clickPosition[3] = event.getRawY() + "";
                                    if(!isClickedAD) {
                                        isClickedAD = true;
                                        AdTracker(1, 1, 9);
                                        splash.clickSplashAD(splashAD, clickPosition);
                                        MobclickAgent.onEvent(SplashActivity.this, "SMADCLICK");
                                    }
                                    Log.e("TAG", "实时位置ACTION_DOWN：" + "(" + event.getRawX()
                                            + "," + event.getRawY());
                                }
                                break;
                        }

                        return true;
                    }

                });


            }
            Ad.prepareSplashAd(this, "YOUR_SM_APP_ID", "YOUR_SM_APP_KEY");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * fetchAndShowIn both loads the ad and displays it inside adContainer; fetchDelay goes
     * straight to the SplashAD constructor and is 1 when called from AdGdtSdk.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener
            adListener, int fetchDelay) {
        MobclickAgent.onEvent(this, "GDTADHTTP");
        Log.e("AD_DEMO--", "SPLASH_REQUEST");
        splashADScreen = new SplashAD(activity, appId, posId, adListener, fetchDelay);
        splashADScreen.fetchAndShowIn(adContainer);
    }

    /**
     * Builds an AdSlot and loads a TTAdNative splash with a 3000 ms timeout. getExtraInfo runs
     * first and sets mIsExpress from the is_express extra, defaulting to false, so the express
     * branch runs only when the launching intent sets that extra to true.
     */
    private void csjAD() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        getExtraInfo();
        //开发者自行传入高宽，或者使用我们建议的宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // Express slots ask for an image of full width and height minus 80 dp. For example, a
        // 1080x2340 px screen where dip2px turns 80 dp into 240 px gives 1080x2100. They also ask
        // for an express view size taken from DensitiesUtil.
        AdSlot adSlot;
        if (mIsExpress) {
            float expressViewWidth = DensitiesUtil.getScreenWidthDp(this);
            float expressViewHeight = DensitiesUtil.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height - DensitiesUtil.dip2px(this, 80))
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            // Non-express slots request a fixed 1080x1920 image whatever the screen size.
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("1mrs", " CSJ" + message);
                AdTracker(3, 1, 2);
                MobclickAgent.onEvent(SplashActivity.this, "CSJADERROR");
                initSMad();
            }

            @Override
            public void onTimeout() {
                MobclickAgent.onEvent(SplashActivity.this, "CSJADTIMEOUT");
                AdTracker(3, 1, 3);
                initSMad();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("1mrs", "开屏请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View splashView = ad.getSplashView();
                //把SplashView 添加到ViewGroup中，无法添加时直接进入主页
                if (splashView != null && adsRl != null && !isFinishing()) {
                    adsRl.removeAllViews();
                    adsRl.addView(splashView);
                } else {
                    gotoMain();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("1mrs", "onAdClicked");
                        AdTracker(3, 1, 9);
                        MobclickAgent.onEvent(SplashActivity.this, "CSJADLOADCLICK");
                        isClickAd = true;

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("1mrs", "onAdShow");
                        AdTracker(3, 1, 5);
                        MobclickAgent.onEvent(SplashActivity.this, "CSJADLOADSUCCESS");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("mrs", "onAdSkip");
                        AdTracker(3, 1, 7);
                        MobclickAgent.onEvent(SplashActivity.this, "CSJADLOADSKIP");
                        gotoMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("mrs", "onAdTimeOver");
                        AdTracker(3, 1, 8);
                        MobclickAgent.onEvent(SplashActivity.this, "CSJADLOADTIMEOVER");
                        // After a click the user is in another screen, and onResume navigates once
                        // they return, so navigating here is skipped.
                        if (isClickAd) {
                            return;
                        }
                        gotoMain();
                    }
                });
                // Download tracking is attached only to ads whose interaction type is an app
                // download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Limits the downloading toast and its tracker event to the first progress
                        // callback of this listener; pause and failure report on every call.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                AdTracker(3, 1, 10);
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                            AdTracker(3, 1, 11);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                            AdTracker(3, 1, 12);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Created with no Looper while the activity is built on the main thread, so runnables posted
     * to it run on the UI thread. Here it is used only through postDelayed and removeCallbacks,
     * and it holds the activity only weakly.
     */
    static class SmHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public SmHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

    }

    /**
     * A null intent leaves both fields untouched. An empty or missing splash_rit keeps the current
     * mCodeId, but mIsExpress is overwritten whenever an intent exists.
     */
    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String codeId = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    /**
     * Asks the server for the ad configuration, sending a key, the current time, the device and
     * Android IDs, the UMENG_CHANNEL meta-data, the version name, the package and the app name.
     * Either callback ends by sending a message to handlerInitSplash, which runs initSplash.
     */
    private void initHttp() {
        AppContentUtil.getOderList("YOUR_SKEY", System.currentTimeMillis(), com.snmi.baselibrary.utils.AppUtils.getDevicedId(this),
                AppContentUtil.getAndroidId(this), MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"),
                com.snmi.baselibrary.utils.AppUtils.getVersionName(this), com.snmi.baselibrary.utils.AppUtils.getPackageName(this),
                com.snmi.baselibrary.utils.AppUtils.getAppName(this), new AppContentUtil.OnApiResult() {
                    @Override
                    public void onResponse(String body) {
                        Log.d("mrs", "=================s===========" + body);
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                HttpResultBean httpResultBean = new Gson().fromJson(body, HttpResultBean.class);
                                if (httpResultBean != null) {
                                    HttpResultBean.AdResult data = httpResultBean.getData();
                                    if (data != null) {
                                        // is_open_ad is read by initSplash; Close_App_isOpen_ad is
                                        // written here but not read in this class.
                                        SPUtils.putBoolean("is_open_ad", data.getIsopenad());
                                        SPStaticUtils.put("Close_App_isOpen_ad", data.isCloseAppAdResult());
                                        List<HttpResultBean.Isoreder> isoredersBeans = data.getIsOreder();
                                        // Only the first order entry counts: its sdktype becomes
                                        // is_ad_order for initAD. An empty or missing list leaves
                                        // any earlier is_ad_order in place.
                                        if (isoredersBeans != null && isoredersBeans.size() > 0) {
                                            SPUtils.putInt("is_ad_order", isoredersBeans.get(0).getSdktype());
                                            // Both branches send what = 1, and the handler treats
                                            // 1 and 2 alike.
                                            Message msg = new Message();
                                            msg.what = 1;
                                            handlerInitSplash.sendMessage(msg);
                                        } else {
                                            handlerInitSplash.sendEmptyMessage(1);
                                        }
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty, malformed or data-less answer is handled like a failed request.
                        onFailure(body);
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.d("mrs", "=================error===========");
                        SPUtils.putBoolean("is_open_ad", false);
                        SPStaticUtils.put("Close_App_isOpen_ad", false);
                        Message msg = new Message();
                        msg.what = 2;
                        handlerInitSplash.sendMessage(msg);
                    }
                });

    }

    /**
     * Moves the request result onto the main thread before any view is touched, whichever thread
     * delivered the callback.
     */
    private Handler handlerInitSplash = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    initSplash();
                    break;
            }
        }
    };

    /**
     * Reads the flag the request just stored. A false value, for example after a failed request,
     * hides the skip button and opens the main screen after 600 ms.
     */
    private void initSplash() {

        isOpen = SPUtils.getBoolean("is_open_ad");
        if (isOpen) {
            initAD();
        } else {
            mTvSkip.setVisibility(View.GONE);

            handler.postDelayed(callbacks, 600);
        }

    }

    /**
     * Shared delayed navigation. onStop removes pending posts of this runnable, so a hidden splash
     * doesn't jump to the main screen.
     */
    private Runnable callbacks = new Runnable() {

        @Override
        public void run() {

            gotoMain();
        }
    };

    private View.OnClickListener mTvSkipOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoMain();
        }
    };

    /**
     * finish removes the splash from the back stack, so Back from MainSMActivity doesn't return
     * here.
     */
    void gotoMain() {

        Intent intent = new Intent(this, MainSMActivity.class);
        startActivity(intent);
        finish();


    }

    /**
     * Saves the window width in pixels, the real height from UIUtils and densityDpi into
     * SharedPUtils, printing any exception. It returns mInch, and a nonzero mInch skips both the
     * lookups and the saves.
     */
    public double getScreenInch() {
        if (mInch != 0.0d) {
            return mInch;
        }
        try {
            int realWidth = 0, realHeight = 0;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            realWidth = metrics.widthPixels;
            realHeight = UIUtils.getRealHeight(this);
            int densityDPI = metrics.densityDpi;

            SharedPUtils.setAppWight(this, realWidth);
            SharedPUtils.setAppHeight(this, realHeight);
            SharedPUtils.setAppDensity(this, densityDPI);



        } catch (Exception e) {
            e.printStackTrace();
        }
        return SplashActivity.mInch;
    }

    /**
     * Rounds half up to scale decimal places, e.g. formatDouble(5.456, 2) gives 5.46.
     */
    private static double formatDouble(double value, int scale) {
        BigDecimal bd = new BigDecimal(value);

        return bd.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Any activity that returns RESULT_OK to this one moves the app on to the main screen; other
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            gotoMain();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume after a stop means the user came back from another screen, such as one
        // opened by an ad click. In that case go straight to main instead of waiting for the
        // splash timers. The permission dialog only pauses the splash, so it does not count.
        if (resumeCount > 0) {
            // Posted with zero delay so that gotoMain runs after onResume returns rather than
            // inside it.
            handler.postDelayed(new Runnable() {
                public void run() {
                    gotoMain();
                }
            }, 0);
        }
    }

    @Override
    protected void onStop() {
        // Removing callbacks stops a delayed gotoMain from firing while the splash is hidden;
        // onResume handles navigation after the return.
        handler.removeCallbacks(callbacks);
        resumeCount++;

        Log.d("splash", "onStop");
        super.onStop();
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // When SplashAD reports dismissal, the app moves on to the main screen.
        AdTracker(2, 1, 8);
        gotoMain();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(
                "AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                        adError.getErrorMsg()));
        MobclickAgent.onEvent(this, "GDTNOAD");
        // A failed SplashAD load falls back to SplashFullScreenAD, as the TTAdNative failures do.
        AdTracker(2, 1, 2);
        initSMad();
        Log.e("mrs", "---------splash--------没有开屏广告-2-------------");
    }

    @Override
    public void onADPresent() {
        Log.e("AD_DEMO", "SplashADPresent");
        AdTracker(2, 1, 5);
        MobclickAgent.onEvent(this, "GDTADSHOWSUCCESS");
        // Hides the splash image once the ad is on screen.
        imgSplash.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        MobclickAgent.onEvent(this, "GDTADCLICK");
        AdTracker(2, 1, 9);
        // Opens the clickUrl from the ad's extra data in CommonWebViewActivity, under the url
        // extra, when that value is present and non-empty; without it nothing is launched here.
        String url = "";
        if (splashADScreen.getExt() != null && splashADScreen.getExt()
                .containsKey("clickUrl")) {
            url = (String) splashADScreen.getExt()
                    .get("clickUrl");
        }
        Log.i("AD_DEMO", "SplashADClicked clickUrl: " + url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(this, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
        Log.e("AD_DEMO--", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to whole seconds before filling SKIP_TEXT, so 2600 ms gives 3 and 2400 ms gives
        // 2.
        mTvSkip.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    /**
     * Only updates the skip label and never navigates.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTvSkip.setText("0s 跳过");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3999 ms shows as 3s.
            mTvSkip.setText(millisUntilFinished / 1000 + "s 跳过");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the label after the activity is
        // gone. mCountDownTimer is set only in initSMad, hence the null check.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends one ad event, with the app identity fields, through AppContentUtil.init. AdType is the
     * source (1, 2 or 3, as in initAD), and AdPosition is 1 in every call here. AdAction is the
     * stage, for example 2 and 3 from the TTAdNative error and timeout callbacks, and 9 from each
     * click handler.
     */
    public void AdTracker(int AdType, int AdPosition, int AdAction) {
        AppContentUtil.init(this, "YOUR_SKEY", System.currentTimeMillis(), com.snmi.baselibrary.utils.AppUtils.getAppName(this),
                com.snmi.baselibrary.utils.AppUtils.getVersionName(this),
                com.snmi.baselibrary.utils.AppUtils.getDevicedId(this), AppContentUtil.getAndroidId(this), MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"),
                com.snmi.baselibrary.utils.AppUtils.getPackageName(this), AdType, AdPosition, AdAction);
    }

}
