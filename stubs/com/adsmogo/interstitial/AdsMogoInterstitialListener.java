// Stand-in for the ad SDK's interstitial listener (an ad service can't be had here).
package com.adsmogo.interstitial;

public interface AdsMogoInterstitialListener {
}
