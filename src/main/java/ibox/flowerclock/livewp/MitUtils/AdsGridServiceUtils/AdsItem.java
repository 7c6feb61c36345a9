package ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils;

/**
 * One promoted app. toString gives the name that AdsGridAdapter shows.
 */
public class AdsItem {

	private final String packageName;
	private final String appName;

	public AdsItem(String packageName, String appName) {
		this.packageName = packageName;
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public String toString() {
		// ArrayAdapter displays toString, so this is the grid label.
		return appName;
	}
}
