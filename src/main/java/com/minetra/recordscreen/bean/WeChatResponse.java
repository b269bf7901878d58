package com.minetra.recordscreen.bean;

import java.io.Serializable;

/**
 * Answer of pay/wxvippay: Detail is a JSON string holding a WeChatBean, TradeNo the order number.
 */
public class WeChatResponse implements Serializable {
    private String Detail;
    private String TradeNo;

    public String getDetail() {
        return Detail;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    /**
     * The fields of a WeChat PayReq.
     */
    public static class WeChatBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
