/*
 * Tests the settings screen, opened from the home settings button, and the dial picker,
 * ClockSelectionActivity. Native graphics are on so that bitmaps can be compared pixel by pixel.
 * The tests check that preference edits reach WallpaperSettings, that picking a dial stores it and
 * shows its image, that the back button and the back key both finish the picker, and that the
 * banner is hidden offline.
 */
package ibox.flowerclock.livewp;

import static ibox.flowerclock.livewp.HomeScreenTest.launchHome;
import static ibox.flowerclock.livewp.HomeScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import ibox.flowerclock.livewp.util.WallpaperSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The settings screen and the dial picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAndDialTest {

	@Test
	public void settingsStoreWhatTheWallpaperReadsAndOpenTheDialPicker() throws Exception {
		Intent open = tap(launchHome(), R.id.img_setting);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(WallpaperSettings.isSecondHandVisible(context));
		assertFalse(WallpaperSettings.isSmoothSecondHand(context));

		((ListPreference) settings.findPreference("background")).setValue("14");
		((ListPreference) settings.findPreference("clock_size")).setValue("20");
		((CheckBoxPreference) settings.findPreference("second_hand_visible")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("smooth_second_hand")).setChecked(true);
		// Setting a preference's value persists it, so the getters read the new values at once.
		// Background and size come back parsed from their strings, so "14" and "20" give 14 and
		// 20.
		assertEquals(14, WallpaperSettings.getBackgroundIndex(context));
		assertEquals(20, WallpaperSettings.getClockSize(context));
		assertFalse(WallpaperSettings.isSecondHandVisible(context));
		assertTrue(WallpaperSettings.isSmoothSecondHand(context));

		ListView list = settings.getListView();
		// Item 4 of the list must be the entry that opens the dial picker.
		list.performItemClick(null, 4, 4);
		assertEquals(ClockSelectionActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dialPickerStoresThePickedDialAndShowsIt() throws Exception {
		launchHome();
		ClockSelectionActivity picker = Robolectric.buildActivity(ClockSelectionActivity.class).setup().get();
		Gallery gallery = picker.findViewById(R.id.galleryClock);
		// Eight dials are expected, and the banner shows while the default network is connected.
		assertEquals(8, gallery.getAdapter().getCount());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.adView).getVisibility());

		// Selecting gallery position 3 must store index 3 and show dial_4.png, so the asset names
		// count from 1 while the stored index counts from 0.
		gallery.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, WallpaperSettings.getDialIndex(picker));
		ImageView preview = picker.findViewById(R.id.imgClock);
		assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap()
				.sameAs(AssetBitmapLoader.instance.loadBitmap("dial_4.png")));
	}

	@Test
	public void backShowsTheInterstitialWhichEndsThePicker() {
		ClockSelectionActivity picker = Robolectric.buildActivity(ClockSelectionActivity.class).setup().get();
		// Both paths go through the interstitial, which closes as soon as it is shown, and its
		// close handler must finish the picker.
		picker.findViewById(R.id.btnBack).performClick();
		assertTrue(picker.isFinishing());

		picker = Robolectric.buildActivity(ClockSelectionActivity.class).setup().get();
		picker.onBackPressed();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void bannerStaysHiddenOffline() {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network, the banner view must stay gone.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ClockSelectionActivity picker = Robolectric.buildActivity(ClockSelectionActivity.class).setup().get();
		assertEquals(View.GONE, picker.findViewById(R.id.adView).getVisibility());
	}
}
