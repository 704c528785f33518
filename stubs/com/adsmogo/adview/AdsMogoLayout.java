// Stand-in for the ad SDK's banner (an ad service can't be had here): a plain grey strip.
package com.adsmogo.adview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdsMogoLayout extends View {
    private AdsMogoListener listener;

    public AdsMogoLayout(Activity activity, String key) {
        super(activity);
        setBackgroundColor(Color.GRAY);
        setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
    }

    public void setAdsMogoListener(AdsMogoListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the banner. */
    public void setADEnable(boolean enable) {
        setVisibility(enable ? VISIBLE : GONE);
    }
}
