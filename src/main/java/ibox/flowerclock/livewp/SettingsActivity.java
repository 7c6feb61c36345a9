package ibox.flowerclock.livewp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings; util.WallpaperSettings reads what these preferences store.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys in settings.xml must match the ones WallpaperSettings reads.
		addPreferencesFromResource(R.xml.settings);
	}
}
