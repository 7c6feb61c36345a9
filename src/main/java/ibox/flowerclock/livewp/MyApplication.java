package ibox.flowerclock.livewp;

import android.app.Application;

/**
 * Keeps the application context for code that has none handed to it (ConnectivityReceiver), and
 * creates the shared AssetBitmapLoader, since the system may start the wallpaper service in a
 * process where MainActivity never ran.
 */
public class MyApplication extends Application {

	public static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the loader is created, so both exist before any component starts.
		instance = this;
		new AssetBitmapLoader(this);
	}
}
