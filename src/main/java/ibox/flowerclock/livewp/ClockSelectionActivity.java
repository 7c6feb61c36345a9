/*
 * Lets the user pick one of eight clock dials: a horizontal Gallery shows every dial, and the
 * chosen one is shown large above it. The saved dial index from WallpaperSettings sets the
 * starting preview and gallery item. Each selection writes the new index back at once, and the
 * wallpaper service reads it on its next frame. A banner ad loads only when a network is up.
 * Leaving by the back button or the back key first shows a loaded interstitial, and closing that
 * ad finishes the activity.
 */
package ibox.flowerclock.livewp;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ibox.flowerclock.livewp.util.FontUtils;
import ibox.flowerclock.livewp.util.WallpaperSettings;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class ClockSelectionActivity extends Activity implements View.OnClickListener
{
	private Context activityContext;
	AdView adView;
	private InterstitialAd interstitialAd;

	/**
	 * Asset names in dial order, so index n here is the stored dial index n; the wallpaper
	 * service's dial list uses the same order, so one index gives the same dial on both screens.
	 */
	String dialNames[] = {"dial_1.png", "dial_2.png", "dial_3.png", "dial_4.png", "dial_5.png", "dial_6.png", "dial_7.png", "dial_8.png"};
	ImageView backButton;
	ImageView clockImage;

	/**
	 * Requests a fresh interstitial; it is called once at setup and again from onAdClosed.
	 */
	private void loadInterstitialAd() {

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.clockselectionactivity);
		activityContext = ClockSelectionActivity.this;
		bindViews();

		/**
		 * Code for adMob
		 */
		if (isNetworkConnected()) {
			// The banner is made visible and requested only with a network; offline it keeps the
			// visibility the layout gives it.
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		// The interstitial object is always created so that onClick and onBackPressed can call
		// isLoaded; it gets an ad unit, a listener and a load request only when isAdVisible is
		// true, and otherwise back just finishes.
		interstitialAd = new InterstitialAd(this);
		if (getResources().getBoolean(R.bool.isAdVisible)) {
			interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdClosed() {
					// Closing the ad is what ends the screen, because the back press only showed
					// the ad and did not finish.
					finish();
					loadInterstitialAd();
				}
			});
			loadInterstitialAd();
		}
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null active network, as with no connection at all, counts as offline; a network that
		// is still connecting counts as online.
		if (ni != null && ni.isConnectedOrConnecting())
		{
			return true;
		} else
			return false;
	}

	private void bindViews()
	{
		adView = (AdView) findViewById(R.id.adView);
		backButton = (ImageView) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		Typeface typeFace = FontUtils.getTypeface(activityContext);
		((TextView) findViewById(R.id.txtActionBarTitle)).setTypeface(typeFace);
		clockImage = (ImageView) findViewById(R.id.imgClock);
		try {
			// The stored index picks the preview; if loadBitmap throws any of its four declared
			// exceptions, the trace is printed and the image stays as the layout set it.
			clockImage.setImageBitmap(AssetBitmapLoader.instance.loadBitmap(dialNames[WallpaperSettings.getDialIndex(activityContext)]));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gallery gallery = (Gallery) findViewById(R.id.galleryClock);

		gallery.setAdapter(new GalleryAdapter(ClockSelectionActivity.this));
		// Starts the gallery on the saved dial so the strip and the preview agree.
		gallery.setSelection(WallpaperSettings.getDialIndex(activityContext));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id)
			{
				// The index is saved before the bitmap loads, so the choice is kept even when the
				// preview fails to load.
				WallpaperSettings.setDialIndex(activityContext, pos);
				try {
					clockImage.setImageBitmap(AssetBitmapLoader.instance.loadBitmap(dialNames[pos]));
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					finish();
				}

				break;
		}
	}

	/**
	 * Supplies one ImageView per dial name; getItem and getItemId just return the position.
	 */
	public class GalleryAdapter extends BaseAdapter
	{
		private Context context;
		private int backgroundResId;

		public GalleryAdapter(Context c)
		{
			context = c;
			// Takes the first attribute of the MyGallery styleable as the item background; if it
			// is unset, 0 is used, and setBackgroundResource(0) gives the items no background.
			TypedArray attr = obtainStyledAttributes(AppResources.styleable.MyGallery);
			backgroundResId = attr.getResourceId(0, 0);
			attr.recycle();
		}

		public int getCount() {
			return dialNames.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view and a new bitmap are made on every call instead of reusing convertView;
			// each item is a fixed 200 by 200 pixels.
			ImageView i = new ImageView(this.context);
			try {
				i.setImageBitmap(AssetBitmapLoader.instance.loadBitmap(dialNames[position]));
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			i.setLayoutParams(new Gallery.LayoutParams(200, 200));
			i.setBackgroundResource(backgroundResId);
			return i;
		}

	}

	@Override
	public void onBackPressed() {
		// Takes the same path as the on-screen back button.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			finish();
		}
	}

}
