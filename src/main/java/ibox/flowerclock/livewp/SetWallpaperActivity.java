package ibox.flowerclock.livewp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * For devices without the live-wallpaper preview: opens the system's live-wallpaper chooser.
 */
public class SetWallpaperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		// Finishes at once, so going back from the chooser skips this empty screen.
		finish();
	}
}
