// Stand-in for the snmi sdk_3 Hs: nothing to clear.
package com.snmi.sdk_3;

import android.content.Context;

public class Hs {
    public static void clear(Context context) {}
}
