/*
 * Lays out a grid and starts an AdsManager fetch in onCreate. The grid is filled once onAdsLoaded
 * delivers the list on the UI thread.
 */
package ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import ibox.flowerclock.livewp.MitUtils.AdsLauncher;
import ibox.flowerclock.livewp.R;

import java.util.ArrayList;

/**
 * A grid of the promoted apps; a tap registers the click and opens the app's store page.
 */
public class TrendingAppActivity extends Activity implements AdsManager.AdsListener {

	GridView gridView;
	AdsManager adsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trendingappactivity);
		gridView = (GridView) findViewById(R.id.trending_gridview);
		adsManager = new AdsManager(this);
	}

	@Override
	public void onAdsLoaded(final ArrayList<AdsItem> ads) {
		// A null list means the fetch failed, and the grid then stays empty with no adapter and no
		// click listener.
		if (ads != null) {
			gridView.setAdapter(new AdsGridAdapter(this, R.layout.ads_griditem, ads));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes the same list the adapter shows, so a tapped cell maps
					// to its package. The click report runs in the background while the store page
					// opens at once.
					String packageName = ads.get(position).getPackageName();
					adsManager.registerClick(packageName);
					AdsLauncher.launch(TrendingAppActivity.this, packageName);
				}
			});
		}
	}
}
