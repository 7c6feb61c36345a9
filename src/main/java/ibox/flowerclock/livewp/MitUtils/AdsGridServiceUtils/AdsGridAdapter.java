package ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.widget.ArrayAdapter;

import ibox.flowerclock.livewp.R;

import java.util.ArrayList;

/**
 * Shows each promoted app's name in the item layout's txt_appName.
 */
public class AdsGridAdapter extends ArrayAdapter<AdsItem> {

	public AdsGridAdapter(Activity activity, int layoutId, ArrayList<AdsItem> items) {
		// Each item view's txt_appName shows the item's toString, which is the app name.
		super(activity, layoutId, R.id.txt_appName, items);
	}
}
