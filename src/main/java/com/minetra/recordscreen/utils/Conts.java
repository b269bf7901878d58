/*
 * Holds fixed endpoint addresses and an app id for login, user info, device registration, price
 * lookup, payment and payment queries, feedback, click reporting and agreement pages.
 */
package com.minetra.recordscreen.utils;

public class Conts {
    //用户登录
    public static final String WX_LOGIN = "http://api.vendor.example/User/WXLogin";
    //获取用户信息
    public static final String GETUSERINFO = "http://api.vendor.example/user/getuserinfo";
    //注册设备
    public static final String USERDEVICEREGIST = "http://api.vendor.example/user/DeviceRegist";
    //获取折扣信息
    public static final String GETPRICES = "http://api.vendor.example/pay/getprices";
    //呼起支付宝支付链接
    public static final String ALIVIPPAY = "http://api.vendor.example/pay/AliVIPPay";
    //支付宝支付查询
    public static final String ALIVIPPAYCONFIRM = "http://api.vendor.example/pay/AliPayTradeQuery";
    //微信支付
    public static final String WXVIPPAY = "http://api.vendor.example/pay/wxvippay";
    //查询微信交易
    public static final String QUERYTRAN = "http://api.vendor.example/pay/QueryTran";

    /**
     * Same value as ApiUtils.URL_API_REPORT, which is package-private there; the two must change
     * together if the report host changes.
     */
    public static final String URL_API_REPORT = "http://203.0.113.20/";

    public final static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public final static String HTTP_URI = "http://api.vendor.example/";

    /**
     * Host and port match ApiUtils.URL_API, but this constant is a full endpoint with a path
     * rather than a base URL.
     */
    public final static String BASTURL = "http://203.0.113.10:96/api/User/Feedback";


    /**
     * The four agreement pages share one folder and differ only by file name.
     */
    public final static String URL_API_PRIVACY_AGREEMENT = "http://docs.vendor.example/content/agreement/privacy_agreement.html";
    public final static String URL_API_AGREEMENT = "http://docs.vendor.example/content/agreement/user_agreement.html";
    public final static String URL_API_SFAGREEMENT = "http://docs.vendor.example/content/agreement/user_sfagreement.html";
    public final static String URL_API_BXAGREEMENT = "http://docs.vendor.example/content/agreement/user_bxagreement.html";
}
