package com.minetra.recordscreen.bean;

/**
 * JSON body of api/User/Feedback, serialized by Gson with these field names.
 */
public class FeedBackRequest {
    private String content;
    private String contact;
    private String appName;
    private String appVersion;

    public FeedBackRequest(String content, String contact, String appName, String appVersion) {
        this.content = content;
        this.contact = contact;
        this.appName = appName;
        this.appVersion = appVersion;
    }
}
