// Stand-in for the snmi ad SDK's Ad: there is nothing to prepare.
package com.snmi.sdk;

import android.content.Context;

public class Ad {
    public static void prepareSplashAd(Context context, String appId, String appKey) {}
}
