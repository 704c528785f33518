// Stand-in for the ad SDK's banner listener (an ad service can't be had here).
package com.adsmogo.adview;

public interface AdsMogoListener {
}
