/*
 * Runs the promoted-apps flow against a local PromoServer on a free port, pointing
 * AppConfig.adsServerUrl at it before each test and stopping it after. The fetch and the click run
 * on background threads, so the tests poll with await, sleeping and idling the main looper so that
 * posted UI callbacks get to run.
 */
package ibox.flowerclock.livewp;

import static ibox.flowerclock.livewp.HomeScreenTest.launchHome;
import static ibox.flowerclock.livewp.HomeScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import promoserver.PromoServer;

/** Promoted apps from the stand-in server, on home and on the Trending Apps screen. */
@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {

	private PromoServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port. The file path is relative, so the tests must
		// run from the project root.
		server = new PromoServer(0, Paths.get("stubs/promoted_apps.json"));
		AppConfig.adsServerUrl = "http://localhost:" + server.port() + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the background fetch and click finish. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about five seconds, run before the final assert fails.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Taps the second app: its click reaches the server and its store page opens. */
	private void tapSecondApp(Activity activity, final GridView grid) throws InterruptedException {
		// The served file must hold three apps, with the second named Tulip Clock.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals("Tulip Clock", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
		// The click report is asynchronous, so the test waits until the server records it. It then
		// checks that exactly one click arrived and that the market: page started.
		grid.performItemClick(null, 1, 1);
		await(() -> server.clicks().contains("com.example.tulipclock"));
		assertEquals(1, server.clicks().size());
		assertEquals("market://details?id=com.example.tulipclock", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void homeShowsTheServedAppsAndATapCountsAndOpensTheStore() throws Exception {
		// On home, both the grid and the ads text layout must become visible once the apps arrive.
		MainActivity home = launchHome();
		GridView grid = home.findViewById(R.id.ads_gridview);
		tapSecondApp(home, grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_adstext).getVisibility());
	}

	@Test
	public void homeKeepsTheGridHiddenWhenTheServerIsDown() throws Exception {
		// The server is stopped before launch, so the fetch fails and the callback gets null. One
		// second of idling gives that failure time to arrive, and the grid and the ads text must
		// stay hidden.
		server.stop();
		MainActivity home = launchHome();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, home.findViewById(R.id.ads_gridview).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layout_adstext).getVisibility());
	}

	@Test
	public void trendingAppsListsTheServedAppsAndATapCountsAndOpensTheStore() throws Exception {
		Intent trending = tap(launchHome(), R.id.img_trendingApps);
		assertEquals(TrendingAppActivity.class.getName(), trending.getComponent().getClassName());
		TrendingAppActivity activity = Robolectric.buildActivity(TrendingAppActivity.class, trending).setup().get();
		tapSecondApp(activity, activity.findViewById(R.id.trending_gridview));
	}
}
