// Stand-in for the weilu pay fork's RxWxLogin: there is nothing to set up here, so init does nothing.
package com.weilu.pay.api;

import android.app.Application;

public class RxWxLogin {

    public static void init(Application app, String name, String ver, String pkg) {
    }
}
