// Stand-in for the weilu pay fork's RxWxPay: there is nothing to set up here, so init does nothing.
package com.weilu.pay.api;

import android.app.Application;

public class RxWxPay {

    public static void init(Application app, String name, String ver, String pkg) {
    }
}
