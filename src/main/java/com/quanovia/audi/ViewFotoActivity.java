/*
 * Shows one asset image, named by the "fileName" extra, in a crop view and lets the user set the
 * current crop as the wallpaper or save it to external storage. onCreate loads the bitmap through
 * FileUtils, wires the buttons and ratio radio buttons, and then creates a banner with its own
 * interstitial plus a separate full-screen interstitial. The full-screen ad is shown, if loaded,
 * before setting the wallpaper and on back, and each close requests a new one. Click handlers and
 * onBackPressed read interstitialAdFullScreen and the lifecycle methods read adView, so
 * initFullScreen and initBanner must both run during onCreate.
 */
package com.quanovia.audi;

import android.app.ActionBar;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.quanovia.audi.utils.FileUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class ViewFotoActivity extends FragmentActivity implements View.OnClickListener{


	private CropImageView ivImage;
	/**
	 * Holds the loaded asset at first, then is replaced by the latest crop each time either button
	 * is pressed.
	 */
	private Bitmap image;

	private Handler handler;

	private AdView adView;
	/**
	 * Created in initBanner with the banner unit id; only displayInterstitial shows it.
	 */
	private InterstitialAd interstitial;
	/**
	 * Created in initFullScreen and reloaded after every close.
	 */
	private InterstitialAd interstitialAdFullScreen;

	/**
	 * Both radio buttons route to this class's onClick, which tells them apart by reference.
	 */
	private RadioButton rbAspectRatio;

	private RadioButton rbFreeRatio;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_preview);

		ivImage = (CropImageView) findViewById(R.id.iv_crop_image);
		rbAspectRatio = (RadioButton) findViewById(R.id.radio_aspect_ratio);
		rbAspectRatio.setOnClickListener(this);
		rbFreeRatio = (RadioButton) findViewById(R.id.radio_free_ratio);
		rbFreeRatio.setOnClickListener(this);

		// Starts in the same fixed 10:12 mode that onClick applies for rbAspectRatio.
		ivImage.setAspectRatio(10, 12);
		ivImage.setFixedAspectRatio(true);


		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		// In landscape, limit the crop view's width to the screen height
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// For example, a 1920x1080 landscape display gives a crop view 1080 pixels wide.
			ivImage.getLayoutParams().width = height;
		}
		
		
		Button btnSetWallpapers = (Button) findViewById(R.id.btn_set_wallpapers);
		Button btnSaveToDevice = (Button) findViewById(R.id.btn_save_to_device);

		// The asset name is passed by WallpapersActivity and ImageAdapter and is used as the key
		// for FileUtils.getImageFromAssets.
		String fileName = getIntent().getStringExtra("fileName");


		// The action bar exists only from Honeycomb on; its home button is handled in
		// onOptionsItemSelected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			bar.setDisplayUseLogoEnabled(true);
			bar.setDisplayShowHomeEnabled(true);
			bar.setHomeButtonEnabled(true);
		}

		image    = FileUtils.getImageFromAssets(this, fileName);
		ivImage.setImageBitmap(image);

		btnSetWallpapers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The ad is shown only if ready, and the wallpaper is set either way, so a missing
				// ad never blocks the action.
				if(interstitialAdFullScreen.isLoaded())
				{
					interstitialAdFullScreen.show();
				}
				// The crop is taken at click time, so the wallpaper matches the selection on
				// screen.
				image = ivImage.getCroppedImage();
				setWallpapers(image);
			}
		});
		
		btnSaveToDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveToDevice();
			}
		});
		

		handler = new Handler();
		// The ad objects are created last; the listeners above touch interstitialAdFullScreen only
		// when clicked, which is after onCreate returns.
		initBanner();
		initFullScreen();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Intent detailsIntent;

		switch (item.getItemId()) {
		// Home opens the store page for this package; if nothing handles the market URI, the
		// failure is only logged and the item still counts as handled.
		case android.R.id.home:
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


	/**
	 * The toast is shown after setBitmap, so an IOException, which is only logged, shows none.
	 */
	private void setWallpapers(Bitmap image) {
		WallpaperManager myWallpaperManager
		= WallpaperManager.getInstance(getApplicationContext());
		try {
			myWallpaperManager.setBitmap(image);
			Toast.makeText(getApplicationContext(),
					getString(R.string.set_wallpapers_txt),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Log.e("Tag", e.getMessage(), e);
		}
	}

	/**
	 * This saves the current crop, not the full asset, into the folder_name directory under the
	 * external storage root. The toast is shown only when storeImage has written the file.
	 */
	private void saveToDevice() {
		image = ivImage.getCroppedImage();
		File path = new File(Environment.getExternalStorageDirectory()+"/"+getString(R.string.folder_name));
		if (FileUtils.storeImage(image, path+"")) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.save_text),
					Toast.LENGTH_LONG).show();
		}
	}

	private void initBanner()
	{

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.unit_id_banner));
		adView = (AdView) this.findViewById(R.id.adView);
		// One request object is reused to load both the banner and the interstitial.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
		// The interstitial is shown as soon as it finishes loading, without any user action.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

	}

	/**
	 * Called from the onAdLoaded listeners of both interstitials; does nothing if the banner-unit
	 * interstitial has not loaded yet.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onPause() {
		// The banner follows the activity lifecycle through pause, resume and destroy, which
		// requires initBanner to have set adView.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onBackPressed() {
		// Back shows the full-screen ad if ready, then finishes the activity as usual.
		if(interstitialAdFullScreen.isLoaded())
		{
			interstitialAdFullScreen.show();
		}
		super.onBackPressed();
	}


	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}


	Runnable showInfo = new Runnable() {
		public void run() {
			if(interstitialAdFullScreen.isLoaded())
			{
				interstitialAdFullScreen.show();
			}
		}
	};

	private void initFullScreen()
	{
		interstitialAdFullScreen = new InterstitialAd(this);
		interstitialAdFullScreen.setAdUnitId(getString(R.string.unit_id_full_screen));
		requestNewInterstitial();
		interstitialAdFullScreen.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// A fresh request after each close means a later click or back press can show an
				// ad again.
				requestNewInterstitial();
			}
			// When this ad loads, it triggers the banner-unit interstitial rather than showing
			// itself.
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
	}
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAdFullScreen.loadAd(adRequest);
	}

	@Override
	public void onClick(View view) {
		if (view == rbAspectRatio) {
			ivImage.setAspectRatio(10, 12);
			ivImage.setFixedAspectRatio(true);
		}
		else if (view == rbFreeRatio) {
			// Free mode stores a 20:10 ratio but turns fixed ratio off, so the crop window can be
			// resized freely.
			ivImage.setAspectRatio(20, 10);
			ivImage.setFixedAspectRatio(false);
		}
	}
}
