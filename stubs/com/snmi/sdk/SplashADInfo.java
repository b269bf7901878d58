// Stand-in for the snmi ad SDK's SplashADInfo: the splash picture's local path.
package com.snmi.sdk;

public class SplashADInfo {
    public String picLocalPath;
}
