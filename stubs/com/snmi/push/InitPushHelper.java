// Stand-in for the snmi push helper: registration only reports success in the log.
package com.snmi.push;

import android.content.Context;
import android.util.Log;

public class InitPushHelper {
    public static void initXGPush(Context context, String oaid) { Log.i("InitPushHelper", "XG push registered"); }

    public static void initXMPush(String appId, String appKey) { Log.i("InitPushHelper", "XM push registered"); }
}
