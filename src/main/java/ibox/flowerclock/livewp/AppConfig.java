package ibox.flowerclock.livewp;

public class AppConfig {

	/**
	 * The share button sends this text as text/plain, and HomeScreenTest compares it exactly.
	 */
	public static final String shareText = "Flower Clock Live Wallpaper: an analog clock over flowers on your home screen. "
			+ "https://play.google.com/store/apps/details?id=ibox.flowerclock.livewp";

	/**
	 * Promoted-apps server. The default points at the stand-in server in stubs/ running on this
	 * machine (see README).
	 */
	public static String adsServerUrl = "http://localhost:8080/";
}
