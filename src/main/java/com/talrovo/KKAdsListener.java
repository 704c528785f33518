package com.talrovo;

import com.adsmogo.adview.AdsMogoListener;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;

/**
 * Listens to the banner and the interstitial for KKAdsDialog.
 */
public class KKAdsListener implements AdsMogoListener, AdsMogoInterstitialListener {
}
