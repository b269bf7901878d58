/*
 * Plain data holder for a user reply: detail and message text, a token, an int code and a
 * UserAnony object, each with a getter and setter. UserAnony declares no members and is
 * non-static, so each instance is tied to an enclosing bean.
 */
package com.minetra.recordscreen.bean;

import java.io.Serializable;

public class UserAnonyMousBean implements Serializable {


    private String Detail;

    private String Msg;

    private String Token;

    private int Code;

    private UserAnony User;

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public UserAnony getUser() {
        return User;
    }

    public void setUser(UserAnony user) {
        User = user;
    }

    public class UserAnony {

    }

}
