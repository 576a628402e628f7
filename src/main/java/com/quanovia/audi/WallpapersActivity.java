/*
 * Lists every image name returned by FileUtils.getFilesFromAssets in a grid and opens
 * ViewFotoActivity for the tapped cell. onCreate styles the action bar, builds the full-screen
 * interstitial, and passes it to ImageAdapter along with the screen width used for cell sizes,
 * then starts the banner and its interstitial. initFullScreen has to run before the adapter is
 * built, because the adapter keeps the ad it is given in a final field. initBanner must run before
 * the lifecycle methods use adView.
 */
package com.quanovia.audi;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quanovia.audi.adapters.ImageAdapter;
import com.quanovia.audi.utils.FileUtils;
import com.quanovia.audi.utils.ImageLoaderSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WallpapersActivity extends Activity implements AdapterView.OnItemClickListener {

	private AdView adView;

	private ImageLoader imageLoader;

	/**
	 * Set only from Honeycomb on and null before that.
	 */
	ActionBar bar;

	private InterstitialAd interstitial;
	private InterstitialAd interstitialAdFullScreen;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wallpapers);

		GridView gridview = (GridView) findViewById(R.id.gv_image);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			bar = getActionBar();

			bar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			bar.setDisplayUseLogoEnabled(true);
			bar.setDisplayShowHomeEnabled(true);
			bar.setHomeButtonEnabled(true);

		}
		imageLoader = ImageLoaderSettings.getImageLoader(this);

		Display display = getWindowManager().getDefaultDisplay();
		// Full display width in pixels; the adapter divides it by the column count to size each
		// cell.
		int width = display.getWidth();

		// Must come before the adapter is created, or the adapter would receive a null ad.
		initFullScreen();

		List<String> files = FileUtils.getFilesFromAssets(this);
		gridview.setAdapter(new ImageAdapter(this, files, imageLoader, width, interstitialAdFullScreen));
		gridview.setOnItemClickListener(this);

		initBanner();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Intent detailsIntent;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Home opens this package's store page; a missing handler is only logged and still
			// reported as handled.
			detailsIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + getApplicationContext().getPackageName()));
			try {
				startActivity(detailsIntent);
			} catch (ActivityNotFoundException e) {
				Log.w("WallpapersActivity", "Android Market is not installed");
			}
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void initFullScreen()
	{
		interstitialAdFullScreen = new InterstitialAd(this);
		interstitialAdFullScreen.setAdUnitId(getString(R.string.unit_id_full_screen));
		requestNewInterstitial();
		interstitialAdFullScreen.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
			public void onAdLoaded() {
				// A newly loaded full-screen ad shows the banner-unit interstitial, not itself.
				displayInterstitial();
			}
		});
	}
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAdFullScreen.loadAd(adRequest);
	}

	private void initBanner()
	{

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.unit_id_banner));
		adView = (AdView) this.findViewById(R.id.adView);
		// One request loads both the banner and the interstitial.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

	}

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onPause() {
		// Forwards the lifecycle to the banner; this relies on initBanner having assigned adView.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		Intent intent = new Intent(this, ViewFotoActivity.class);
		// The name comes from the ImageHolder that getView stored as the cell's tag, so it matches
		// the image currently bound to that cell, even when the cell has been reused.
		intent.putExtra("fileName", ((ImageAdapter.ImageHolder) view.getTag()).fileName);
		startActivity(intent);

	}
}
