/*
 * Holds a server reply made of an int code, a message and an AdResult payload. AdResult carries
 * two ad switches and a list of Isoreder entries, and each entry holds one int sdktype. These
 * classes only store values; nothing here checks them.
 */
package com.minetra.recordscreen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标准接口返回bean
 */

public class HttpResultBean implements Serializable {


    private int code;
    private String Msg;
    private AdResult data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public AdResult getData() {
        return data;
    }

    public void setData(AdResult data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing HttpResultBean.
     */
    public static class AdResult{
        private boolean closeAppAdResult;
        private boolean isopenad;

        private List<Isoreder> isOreder;



        public boolean isCloseAppAdResult() {
            return closeAppAdResult;
        }

        public void setCloseAppAdResult(boolean closeAppAdResult) {
            this.closeAppAdResult = closeAppAdResult;
        }

        public List<Isoreder> getIsOreder() {
            return isOreder;
        }

        public void setIsOreder(List<Isoreder> isOreder) {
            this.isOreder = isOreder;
        }

        public void setIsopenad(boolean isopenad) {
            this.isopenad = isopenad;
        }

        public boolean getIsopenad() {
            return isopenad;
        }



    }

    /**
     * Not static, so each Isoreder instance belongs to an enclosing HttpResultBean and must be
     * created through one.
     */
    public class Isoreder{
        private int  sdktype;

        public void setSdktype(int sdktype) {
            this.sdktype = sdktype;
        }

        public int getSdktype() {
            return sdktype;
        }
    }
}
