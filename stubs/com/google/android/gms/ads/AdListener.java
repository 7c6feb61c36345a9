/*
 * Stand-in for the ad service's listener (an ad service is not rebuilt here): the callbacks the
 * app overrides, doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
