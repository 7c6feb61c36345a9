/*
 * Serves as the home screen: six image buttons lead to the live wallpaper picker, a trending-apps
 * list, settings, the store listing, a share sheet and an exit dialog, all handled by one onClick
 * switch. onCreate binds the views first, then builds the shared bitmap loader, the exit dialog,
 * the ads manager and the preference helper. As an AdsManager.AdsListener it can receive a list of
 * promoted apps. It shows them in a grid, and a tap is registered with the ads manager before the
 * app is launched.
 */
package ibox.flowerclock.livewp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import ibox.flowerclock.livewp.MitUtils.AdsLauncher;
import ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils.AdsItem;
import ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils.AdsManager;
import ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils.ExitAdDialog;
import ibox.flowerclock.livewp.util.PreferenceHelper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdsManager.AdsListener {

    ImageView setWallpaperButton;
    ImageView trendingAppsButton;
    ImageView settingsButton;
    ImageView rateUsButton;
    ImageView exitButton;
    Activity activity;
    PreferenceHelper preferenceHelper;
    ImageView shareAppButton;
    AdsManager adsManager;
    GridView adsGridView;
    LinearLayout adsTextLayout;
    ExitAdDialog exitAdDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        // bindViews does not read the activity field, so binding before that field is assigned is
        // fine; the listeners it sets point at this instance.
        bindViews();
        activity = this;
        // Creates the shared loader anew (MyApplication makes the first); other screens and the
        // wallpaper service read it through AssetBitmapLoader.instance.
        new AssetBitmapLoader(activity);
        // Replaced two lines down, so only the second AdsManager is kept in the field.
        adsManager = new AdsManager(activity);
        // Both the back key and the exit button show this dialog, so it must exist before either
        // can be pressed.
        exitAdDialog = new ExitAdDialog(activity);
        adsManager = new AdsManager(activity);
        preferenceHelper = new PreferenceHelper(this);
    }

    /**
     * Looks up every view this activity uses and sends clicks on all six buttons to onClick.
     */
    private void bindViews() {
        /**
         * Ad grid view
         */
        adsTextLayout = (LinearLayout) findViewById(R.id.layout_adstext);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);
        setWallpaperButton = (ImageView) findViewById(R.id.img_setWallPaper);
        trendingAppsButton = (ImageView) findViewById(R.id.img_trendingApps);
        settingsButton = (ImageView) findViewById(R.id.img_setting);
        rateUsButton = (ImageView) findViewById(R.id.img_rateus);
        exitButton = (ImageView) findViewById(R.id.img_exit);
        shareAppButton = (ImageView) findViewById(R.id.img_shareApp);
        setWallpaperButton.setOnClickListener(this);
        trendingAppsButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        shareAppButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_setWallPaper:
                try {
                    // Asks the system picker to preview this app's MyWallpaperService directly; on
                    // a device with no handler for that action, the ActivityNotFoundException
                    // sends the user to SetWallpaperActivity instead.
                    Intent intent = new Intent(
                            WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(
                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(MainActivity.this, MyWallpaperService.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(this, SetWallpaperActivity.class));
                }
                break;
            case R.id.img_trendingApps:
                startActivity(new Intent(getApplicationContext(), TrendingAppActivity.class));
                break;

            case R.id.img_setting:

                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;

            case R.id.img_rateus:
                // The store opens only when ConnectivityReceiver reports a connection; otherwise a
                // short toast appears and nothing starts.
                if (ConnectivityReceiver.isConnected()) {
                    try {
                        // The store app's scheme is tried first; if no app handles it, the same
                        // listing opens as a web page.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=ibox.flowerclock.livewp"));
                       startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=ibox.flowerclock.livewp")));
                    }
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.img_exit:
                if (exitAdDialog != null) {
                    exitAdDialog.show();
                }
                break;

            case R.id.img_shareApp:
                try {
                    // Sends AppConfig.shareText as plain text through a chooser titled "Share";
                    // any failure is only printed.
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, AppConfig.shareText);
                    startActivity(Intent.createChooser(share, "Share"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key does not close the activity; leaving goes through
        // the exit dialog.
        if (exitAdDialog != null) {
            exitAdDialog.show();
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdsItem> ads) {
        // A null list leaves the grid and its heading as they are; any non-null list, even an
        // empty one, makes both visible.
        if (ads != null) {
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdsGridAdapter adapter = new AdsGridAdapter(activity,
                    R.layout.ads_griditem, ads);
            adsGridView.setAdapter(adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position indexes the captured list, which is the same list given to the
                    // adapter; the click is recorded with AdsManager before AdsLauncher opens the
                    // package.
                    String packageName = ads.get(position).getPackageName();
                    adsManager.registerClick(packageName);
                    AdsLauncher.launch(activity, packageName);                }
            });
        }
    }

}
