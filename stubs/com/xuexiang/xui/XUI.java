// Stand-in for the XUI framework's entry point: init only keeps the Application.
package com.xuexiang.xui;

import android.app.Application;

public class XUI {
    private static Application app;

    public static void init(Application application) { app = application; }
}
