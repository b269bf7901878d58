package com.minetra.recordscreen.bean;

import java.io.Serializable;

/**
 * Answer of api/User/Feedback: {"code":1,"msg":"..."}; code 1 means success.
 */
public class CommonResponseBean implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "CommonResponseBean{code=" + code + ", msg='" + msg + "'}";
    }
}
