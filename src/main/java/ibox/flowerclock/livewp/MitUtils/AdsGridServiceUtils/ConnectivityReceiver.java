/*
 * Reports whether the device has an active network that is connected or connecting, through the
 * application context MyApplication stores, so MyApplication.onCreate must have run first.
 */
package ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ibox.flowerclock.livewp.MyApplication;

public class ConnectivityReceiver {

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
}
