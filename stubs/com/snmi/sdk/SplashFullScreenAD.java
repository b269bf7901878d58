// Stand-in for the snmi ad SDK's SplashFullScreenAD: there is never a splash ad (getSplashAD returns null).
package com.snmi.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashFullScreenAD {
    public SplashFullScreenAD(Activity activity) {}

    public SplashADInfo getSplashAD(String posId) { return null; }

    public void sendSplashADShowLog(SplashADInfo info, ViewGroup container) {}

    public void clickSplashAD(SplashADInfo info, String[] clickPosition) {}
}
