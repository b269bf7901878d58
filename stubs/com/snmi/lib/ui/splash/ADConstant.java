// Stand-in for the snmi lib's ADConstant: ad ids the app sets at start, plus the splash-shown flag.
package com.snmi.lib.ui.splash;

public class ADConstant {
    public static String CSJ_APPID, CSJ_CODEID, GDT_APPID, GDT_POSID, CSJ_INTERACTIONEXPRESS_ID,
            GDT_INTERACTION_ID, CONFIG_ID, SM_APPID, LOCK_START_SCREEN, START_SCREEN;
    public static boolean IS_SCREEN;
}
