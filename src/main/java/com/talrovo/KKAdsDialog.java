/*
 * Puts an AdsMogo banner and interstitial over the current activity when asked to. Beyond storing
 * the key or the activity, the public methods only log or post a message, and the static handler
 * then runs start, show or hide. start needs both the key from initAds and the activity from init,
 * and init posts it only when the key is already set. show and hide act only on the ad objects
 * that start stored in the shared static fields.
 */
package com.talrovo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoInterstitial;

public class KKAdsDialog {

	private static final int HANDLER_START_ADS = 1;
	private static final int HANDLER_SHOW_ADS  = 2;
	private static final int HANDLER_HIDE_ADS  = 3;
	
	private static Activity m_instance = null;
	private static KKAdsListener adsListener = new KKAdsListener();
	private static AdsMogoInterstitial adsmogoFull;
	private static AdsMogoLayout adsMogoLayoutCode;
	private static String adsmogoKey;
	private static RelativeLayout parentLayout;
	
	/**
	 * Created when the class loads, so its messages run on that thread's looper, and every ad view
	 * change below goes through it.
	 */
	private static Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_START_ADS:
				start();
				break;
			case HANDLER_SHOW_ADS:
		    	show();
		    	break;
			case HANDLER_HIDE_ADS:
				hide();
				break;

			default:
				break;
			}
		}
	};
	
	public static void init(Activity inst) {
		m_instance = inst;
		// If there is no key yet nothing starts here, and a later showAds call posts the start
		// instead.
		if (adsmogoKey != null) {
			m_handler.sendEmptyMessage(HANDLER_START_ADS);
		}
	}
	
	public static void initAds(String adsKey) {
		Log.i("kaka2dx", "set ads key with " + adsKey);
		adsmogoKey = adsKey;
	}
	
	public static void showAds() {
		Log.i("kaka2dx", "KKAdsDialog showAds");
	    // If nothing has been created or posted for creation yet, this call creates the ads instead
	    // of showing them. The interstitial is shown only by a later call.
	    if (!m_handler.hasMessages(HANDLER_START_ADS) && adsmogoFull == null && adsMogoLayoutCode == null) {
	    	m_handler.sendEmptyMessage(HANDLER_START_ADS);
	    } else {
	    	m_handler.sendEmptyMessage(HANDLER_SHOW_ADS);
	    }
	}
	
	public static void hideAds() {
		Log.i("kaka2dx", "KKAdsDialog hideAds");
		m_handler.sendEmptyMessage(HANDLER_HIDE_ADS);
	}
	public static void showAdsOffer() {
		Log.i("kaka2dx", "KKAdsDialog showAdsOffer");
	}
	public static void hideAdsOffer() {
		Log.i("kaka2dx", "KKAdsDialog hideAdsOffer");
	}
	private static void start() {
		Log.i("kaka2dx", "ads start with " + adsmogoKey 
				+ " in context " + m_instance);
		// Both ads share the same key and listener. The banner is wrapped in a full-size
		// RelativeLayout that is added on top of the activity's existing content.
		adsmogoFull = new AdsMogoInterstitial(m_instance,adsmogoKey, true);
		adsmogoFull.setAdsMogoInterstitialListener(adsListener);
    	adsMogoLayoutCode = new AdsMogoLayout(m_instance, adsmogoKey);
    	adsMogoLayoutCode.setAdsMogoListener(adsListener);
    	RelativeLayout adsParentLayout = new RelativeLayout(m_instance);
		RelativeLayout.LayoutParams adsParentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);//显示在底部对齐
		adsParentLayout.addView(adsMogoLayoutCode,layoutParams);
		m_instance.addContentView(adsParentLayout, adsParentLayoutParams);  
	}
	
	private static void show() {
    	Log.i("kaka2dx", "KKAdsDialog show");
    	if (adsmogoFull == null && adsMogoLayoutCode == null) {
    		Log.w("kaka2dx", "ads not init");
    	} else {
    		if (adsmogoFull != null) {
	    		// The interstitial is shown only once it reports that its ad has started;
	    		// otherwise this show request is logged and dropped, not retried.
	    		if(adsmogoFull.getInterstitialAdStart()) {
	    			Log.i("kaka2dx", "ads show");
					adsmogoFull.showInterstitialAD();
				} else {
					Log.w("kaka2dx", "ads not ready");
				}
    		}
    		if (adsMogoLayoutCode != null) {
    			adsMogoLayoutCode.setADEnable(true);
    		}
		}
    }
	private static void hide() {
		Log.i("kaka2dx", "KKAdsDialog hide");
		// Hiding only disables the banner; the interstitial is never touched here.
		if (adsMogoLayoutCode != null) {
			Log.i("kaka2dx", "KKAdsDialog hide setADEnable false");
			adsMogoLayoutCode.setADEnable(false);
		}
	}
}
