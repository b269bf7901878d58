package com.minetra.recordscreen.bean;

import java.io.Serializable;

/**
 * User answer of /user/getuserinfo and /User/WXLogin: {"Code":200,"Msg":"...","Detail":{...}}.
 * Code 200 means OK; an empty VIPExpired means not VIP.
 */
public class UserBean implements Serializable {
    private int Code;

    private User Detail;

    public int getCode() {
        return Code;
    }

    public User getDetail() {
        return Detail;
    }

    public static class User implements Serializable {
        private String token;
        private String nickname;
        private String headimgurl;
        private String VIPExpired;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getVIPExpired() {
            return VIPExpired;
        }
    }
}
