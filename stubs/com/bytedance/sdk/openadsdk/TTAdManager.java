// Stand-in for Pangle's TTAdManager: its TTAdNative has no ad, so loadSplashAd answers onError on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return (slot, listener, timeout) ->
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(20001, "no ad"));
    }
}
