// Stand-in for the snmi sdk_3 HsHelper: nothing to unregister.
package com.snmi.sdk_3.util;

public class HsHelper {
    public static HsHelper newInstance() { return new HsHelper(); }

    public void unRegister() {}
}
