// Stand-in for GDT's SplashAD: there is no ad, so fetchAndShowIn answers onNoAD on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import com.qq.e.comm.util.AdError;
import java.util.HashMap;
import java.util.Map;

public class SplashAD {
    private final SplashADListener listener;
    private final Map<String, Object> ext = new HashMap<>();

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "no ad")));
    }

    public Map<String, Object> getExt() { return ext; }
}
