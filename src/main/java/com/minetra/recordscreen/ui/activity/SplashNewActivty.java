/*
 * Plugs this app into the library splash screen: gotoMain opens MainSMActivity and finishes the
 * splash, and initSDK sets up RxWxPay and RxWxLogin with the application context and this app's
 * name, version name and package.
 */
package com.minetra.recordscreen.ui.activity;

import android.app.Application;
import android.content.Intent;

import com.snmi.baselibrary.utils.AppUtils;
import com.minetra.recordscreen.app.MyApplication;
import com.weilu.pay.api.RxWxLogin;
import com.weilu.pay.api.RxWxPay;

public class SplashNewActivty  extends com.snmi.lib.ui.splash.SplashActivity{
    @Override
    protected void gotoMain() {
        Intent intent = new Intent(this, MainSMActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initSDK() {
        RxWxPay.init((Application) MyApplication.mContext, AppUtils.getAppName(this),AppUtils.getVersionName(this), AppUtils.getPackageName(this));
        RxWxLogin.init((Application) MyApplication.mContext, AppUtils.getAppName(this),AppUtils.getVersionName(this), AppUtils.getPackageName(this));
    }
}
