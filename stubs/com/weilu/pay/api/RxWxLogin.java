// Stand-in for the weilu pay fork's RxWxLogin: init only keeps its arguments.
package com.weilu.pay.api;

import android.app.Application;

public class RxWxLogin {
    private static Application application;
    private static String appName, version, packageName;

    public static void init(Application app, String name, String ver, String pkg) {
        application = app;
        appName = name;
        version = ver;
        packageName = pkg;
    }
}
