// Stand-in for the snmi lib's interstitial express ad helper: there is no ad, so it shows nothing.
package com.snmi.lib.ad;

import android.app.Activity;

public class InteractionExpressUtils {
    public static void showExpressAdByDay(Activity activity, boolean byDay) {}
}
