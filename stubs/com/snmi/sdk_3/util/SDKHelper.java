// Stand-in for the snmi sdk_3 SDKHelper: register only reports success.
package com.snmi.sdk_3.util;

import android.content.Context;

public class SDKHelper {
    public interface SDKHelperListener {
        void success();
    }

    public static SDKHelper newInstance() { return new SDKHelper(); }

    public void register(Context context, String appId, String appKey, SDKHelperListener listener) { listener.success(); }

    public void unRegister() {}
}
