/*
 * Runs promoted-app HTTP calls on new background threads. The constructor fetches the list at
 * apps, parses it and posts the result to the activity's UI thread; the result is null after any
 * I/O or JSON error. registerClick reports a click and ignores the reply. Both go through request,
 * which appends the path to AppConfig.adsServerUrl, so that URL must end with a slash.
 */
package ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import ibox.flowerclock.livewp.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches the promoted apps from the server at AppConfig.adsServerUrl off the main thread and
 * hands them to the activity on its UI thread when it is an AdsListener (null when the fetch
 * fails); registerClick tells the server of a click.
 */
public class AdsManager {

	public interface AdsListener {
		void onAdsLoaded(ArrayList<AdsItem> ads);
	}

	/**
	 * Only an activity that implements AdsListener starts a fetch. Any other activity still gets a
	 * manager that can register clicks.
	 */
	public AdsManager(final Activity activity) {
		if (activity instanceof AdsListener) {
			new Thread(new Runnable() {
				public void run() {
					final ArrayList<AdsItem> ads = fetchAds();
					// The listener is called on the UI thread so it can touch views, and the list
					// it receives may be null.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							((AdsListener) activity).onAdsLoaded(ads);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Expects a JSON array of objects, each with package_name and app_name strings;
	 * [{"package_name":"a.b","app_name":"B"}] gives one AdsItem whose toString is B. One entry
	 * that fails to parse makes the whole result null rather than a partial list.
	 */
	private static ArrayList<AdsItem> fetchAds() {
		try {
			JSONArray apps = new JSONArray(request("apps"));
			ArrayList<AdsItem> ads = new ArrayList<AdsItem>();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				ads.add(new AdsItem(app.getString("package_name"), app.getString("app_name")));
			}
			return ads;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void registerClick(final String packageName) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The name is URL-encoded as UTF-8 so characters such as & or spaces can't
					// break the query. The reply body is read and dropped, and a failure is only
					// printed.
					request("click?package=" + URLEncoder.encode(packageName, "UTF-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns the body of a GET, decoded as UTF-8. Any status other than 200 becomes an
	 * IOException naming the status and path, and the connection is disconnected whether reading
	 * succeeds or fails.
	 */
	private static String request(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.adsServerUrl + path).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
