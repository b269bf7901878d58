/*
 * Carries six string fields describing the calling app and device: switch type, device id,
 * channel, app version, app name and package name. Values are set either through the ordinary
 * setters or through the nested Builder, which fills one instance and returns it from build.
 * toString lists every field with its value in quotes.
 */
package com.minetra.recordscreen.bean;

import java.io.Serializable;

public class WebRequest implements Serializable {
    private String SwitchType;
    private String DeviceId;
    private String Channel;
    private String AppVersion;
    private String AppName;
    private String PackageName;

    public String getSwitchType() {
        return SwitchType;
    }

    public void setSwitchType(String switchType) {
        SwitchType = switchType;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the word null inside the quotes, for example
        // DeviceId='null'.
        return "WebRequest{" +
                "SwitchType='" + SwitchType + '\'' +
                ", DeviceId='" + DeviceId + '\'' +
                ", Channel='" + Channel + '\'' +
                ", AppVersion='" + AppVersion + '\'' +
                ", AppName='" + AppName + '\'' +
                ", PackageName='" + PackageName + '\'' +
                '}';
    }

    /**
     * The WebRequest is created once along with the Builder, and each setter writes straight into
     * it and returns the builder for chaining. build returns that same object every time, so
     * setters called after build change the request already handed out.
     */
    public static class Builder {
        private WebRequest webRequest = new WebRequest();
        public Builder setSwitchType(String switchType) {
            webRequest.SwitchType= switchType;
            return this;
        }
        public Builder setDeviceId(String deviceId) {
            webRequest.DeviceId= deviceId;
            return this;
        }
        public Builder setChannel(String channel) {
            webRequest.Channel= channel;
            return this;
        }
        public Builder setAppVersion(String appVersion) {
            webRequest.AppVersion= appVersion;
            return this;
        }
        public Builder setAppName(String appName) {
            webRequest.AppName= appName;
            return this;
        }
        public Builder setPackageName(String packageName) {
            webRequest.PackageName= packageName;
            return this;
        }
        public WebRequest build() {
            return webRequest;
        }

    }
}
