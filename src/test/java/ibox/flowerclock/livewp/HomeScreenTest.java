/*
 * Robolectric tests that open MainActivity through the package's launch intent, as a launcher
 * would. They check the home buttons: their images, the set-wallpaper intent and its fallback,
 * rate-us online and offline, the exit dialog, and sharing. launchHome and tap are shared with the
 * other test classes. tap clicks a view, runs pending main-looper work, and returns the next
 * activity started, or null.
 */
package ibox.flowerclock.livewp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, opened as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/** Opens the activity that the manifest's launcher entry names. */
	static MainActivity launchHome() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the resolved launch intent rather than from MainActivity.class, so
		// the test fails if the manifest's launcher entry names another activity. The cast then
		// checks that the activity is MainActivity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	static Intent tap(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// Idling the main looper runs anything the click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensHomeWithItsSixButtons() throws Exception {
		MainActivity home = launchHome();
		for (int id : new int[] {R.id.img_setWallPaper, R.id.img_trendingApps, R.id.img_setting,
				R.id.img_rateus, R.id.img_exit, R.id.img_shareApp}) {
			assertNotNull(((ImageView) home.findViewById(id)).getDrawable());
		}
	}

	@Test
	public void setWallpaperPreselectsTheServiceElseOpensTheFallback() throws Exception {
		MainActivity home = launchHome();
		// Activity checks are off by default, so the first tap records the live-wallpaper preview
		// intent that names MyWallpaperService.
		Intent preview = tap(home, R.id.img_setWallPaper);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(home, MyWallpaperService.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		// With checkActivities on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, so the same tap must fall back to SetWallpaperActivity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent fallback = tap(home, R.id.img_setWallPaper);
		assertEquals(SetWallpaperActivity.class.getName(), fallback.getComponent().getClassName());
		// Checks are turned off again so that SetWallpaperActivity's chooser intent is recorded
		// even though nothing resolves it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		SetWallpaperActivity setWallpaper = Robolectric.buildActivity(SetWallpaperActivity.class, fallback).setup().get();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(setWallpaper).getNextStartedActivity().getAction());
		assertTrue(setWallpaper.isFinishing());
	}

	@Test
	public void rateUsOpensTheStorePageOnlineAndToastsOffline() throws Exception {
		MainActivity home = launchHome();
		// With the default network connected and no checks, the market: intent is started.
		assertEquals("market://details?id=ibox.flowerclock.livewp", tap(home, R.id.img_rateus).getDataString());

		// No store app, but a browser: the https page.
		String web = "https://play.google.com/store/apps/details?id=ibox.flowerclock.livewp";
		// A browser is registered for the https page and checks are turned on, which leaves the
		// market: intent unresolved, so the https fallback must be used.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(web, tap(home, R.id.img_rateus).getDataString());

		// With no active network, the tap starts nothing and a toast is shown instead.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(tap(home, R.id.img_rateus));
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitButtonAndBackAskFirstThenExitOrStay() throws Exception {
		MainActivity home = launchHome();
		tap(home, R.id.img_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel closes the dialog but leaves the activity running. The back key then shows a new
		// dialog, whose Exit button finishes the activity.
		tap(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		tap(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	/**
	 * Dialog buttons are plain views. Idling runs the messages the click posts, including the
	 * dismiss.
	 */
	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareOffersTheShareTextInAChooser() throws Exception {
		// Share must wrap a plain-text ACTION_SEND carrying AppConfig.shareText in a chooser.
		Intent chooser = tap(launchHome(), R.id.img_shareApp);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(AppConfig.shareText, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
