/*
 * Static string keys for ad settings; the values differ in form from the names, e.g.
 * ISOPENCLOSEAPPAD holds Close_App_isOpen_ad.
 */
package com.minetra.recordscreen.constant;

public class APIConstant {

    /**
     * 是否展示广告
     */
    public static final String ISOPENAD="is_open_ad";


    /**
     * 广告顺序
     */
    public static final String IS_AD_ORDER="is_ad_order";

    /**
     * 是否开启退出应用广告
     */
    public static final String ISOPENCLOSEAPPAD="Close_App_isOpen_ad";

}
