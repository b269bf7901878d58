// Stand-in for GDT's UnifiedInterstitialAD: shows nothing.
package com.qq.e.ads.interstitial2;

public class UnifiedInterstitialAD {
    public void loadAD() {}

    public void destroy() {}
}
