/*
 * Plain data holder for a payment result: a numeric code, message, detail text, trade number and
 * back type, each read and written through its own getter and setter. Being Serializable, it can
 * be written and read whole with Java serialization.
 */
package com.minetra.recordscreen.bean;

import java.io.Serializable;

public class AilPayResultBean implements Serializable {
    private String Msg;
    private int Code;

    private String Detail;

    private String TradeNo;

    private String backType;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String tradeNo) {
        TradeNo = tradeNo;
    }

    public String getBackType() {
        return backType;
    }

    public void setBackType(String backType) {
        this.backType = backType;
    }
}
