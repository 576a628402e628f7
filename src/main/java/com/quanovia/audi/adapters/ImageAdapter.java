package com.quanovia.audi.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quanovia.audi.R;
import com.quanovia.audi.ViewFotoActivity;
import com.quanovia.audi.utils.FileUtils;
import com.quanovia.audi.utils.ImageLoaderSettings;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	
	private final ImageLoader imageLoader;
	private final List<String> images;
	/**
	 * Used to inflate cells, read resources and start ViewFotoActivity; WallpapersActivity passes
	 * itself.
	 */
	private Context context;
	/**
	 * Screen width in pixels, the base for every cell's size.
	 */
	private final int width;
	private final InterstitialAd interstitialAdFullScreen;

	public ImageAdapter(Context context, List<String> images, ImageLoader imageLoader, int width, InterstitialAd interstitialAdFullScreen) {
		this.context = context;
		this.images = images;
		this.imageLoader = imageLoader;
		this.width = width;
		this.interstitialAdFullScreen = interstitialAdFullScreen;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		final ImageHolder holder;
		
		
		// A cell is inflated only when no recycled view is offered; its holder is cached as the
		// view's tag.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.cell_image, null);
			holder = new ImageHolder();
			holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.setWallpaper = (Button) view.findViewById(R.id.btn_set_wallpapers);
			holder.saveToDevice = (Button) view.findViewById(R.id.btn_save_to_device);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ImageHolder) view.getTag();
		}
		final String imString =  getItem(position);
		// Refreshed on every bind because WallpapersActivity.onItemClick reads it from the tag.
		holder.fileName = imString;
		final String imageUri = "assets://"+imString;
		int mNumCols = context.getResources().getInteger(R.integer.number_columns);
		// For example, width 1080 with 2 columns gives 540x270 cells (divisor 4), and with 3
		// columns gives 360x270 (divisor 4).
		int mAspectRatio = mNumCols + 1; 
		if (mNumCols == 2)
			mAspectRatio++;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / mNumCols, width / mAspectRatio);
		
		holder.ivImage.setLayoutParams(layoutParams);	

		// Each clickable view carries the name as its tag, so its listener reads the name from the
		// latest bind.
		holder.ivImage.setTag(imString);
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
			    String name = (String) view.getTag();
			    startFotoInfo(name);
			  }
			});
		
		holder.setWallpaper.setTag(imString);
		// This button does not set a wallpaper itself; it opens the crop screen, the same as
		// tapping the image.
		holder.setWallpaper.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
			    String name = (String) view.getTag();
			    startFotoInfo(name);
			  }
			});
		
		holder.saveToDevice.setTag(imString);
		holder.saveToDevice.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
			    String name = (String) view.getTag();
			    saveToDevice(name);
			  }
			});
		
		imageLoader.displayImage(imageUri, holder.ivImage,
				ImageLoaderSettings.getOptions());
		
		return view;
	}
	
	private void startFotoInfo(final String name) {
		Intent intent = new Intent(context, ViewFotoActivity.class);
		intent.putExtra("fileName", name);
		context.startActivity(intent);
	}
	
	private void saveToDevice(final String name) {
		

		// The ad is shown only if loaded; the save goes ahead regardless.
		if(interstitialAdFullScreen.isLoaded())
		{
			interstitialAdFullScreen.show();
		}
		// Unlike ViewFotoActivity, this saves the full asset without any crop.
		Bitmap image  = FileUtils.getImageFromAssets(context, name);
		File path = new File(Environment.getExternalStorageDirectory()+"/"+context.getString(R.string.folder_name)); 
		if (FileUtils.storeImage(image, path+"")) {
			Toast.makeText(context.getApplicationContext(),
					context.getString(R.string.save_text),
					Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Caches a cell's views and the asset name it currently shows; stored as the cell view's tag.
	 */
	public static class ImageHolder {
		public String fileName;
		ImageView ivImage;
		Button setWallpaper;
		Button saveToDevice;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public String getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order.
		return position;
	}

}
