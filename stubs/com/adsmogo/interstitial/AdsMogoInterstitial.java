// Stand-in for the ad SDK's interstitial (an ad service can't be had here): with no ad network,
// no interstitial is ever loaded.
package com.adsmogo.interstitial;

import android.app.Activity;

public class AdsMogoInterstitial {
    private AdsMogoInterstitialListener listener;

    public AdsMogoInterstitial(Activity activity, String key, boolean manualRefresh) {
    }

    public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
        this.listener = listener;
    }

    /** Whether an interstitial is loaded and can be shown. */
    public boolean getInterstitialAdStart() {
        return false;
    }

    public void showInterstitialAD() {
    }
}
