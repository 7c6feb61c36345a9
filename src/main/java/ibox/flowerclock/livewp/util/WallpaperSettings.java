/*
 * Reads and writes the wallpaper's options in the default shared preferences. Each call fetches
 * them afresh, so a change is seen on the next read.
 */
package ibox.flowerclock.livewp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The wallpaper's settings, under the keys of SettingsActivity's preferences (res/xml/settings.xml);
 * the dial index is written by ClockSelectionActivity.
 */
public class WallpaperSettings {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getDialIndex(Context context) {
		return prefs(context).getInt("dial_index", 0);
	}

	public static void setDialIndex(Context context, int index) {
		prefs(context).edit().putInt("dial_index", index).apply();
	}

	/**
	 * A ListPreference stores its value as a string, so the value is parsed here, and a stored
	 * non-number throws NumberFormatException. A missing key gives index 0 and size 0.
	 */
	public static int getBackgroundIndex(Context context) {
		return Integer.parseInt(prefs(context).getString("background", "0"));
	}

	public static int getClockSize(Context context) {
		return Integer.parseInt(prefs(context).getString("clock_size", "0"));
	}

	/**
	 * Before any change, the second hand is visible and smooth motion is off.
	 */
	public static boolean isSecondHandVisible(Context context) {
		return prefs(context).getBoolean("second_hand_visible", true);
	}

	public static boolean isSmoothSecondHand(Context context) {
		return prefs(context).getBoolean("smooth_second_hand", false);
	}
}
