/*
 * Shows one photo full screen with a spinner until loading ends. onCreate hides the title and
 * status bar and reads the file name from the intent. It then hands the full URL to the shared
 * ImageLoader, whose listener hides the spinner on success or failure.
 */
package com.talmera.Talmera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 看大圖: the photo of a feed or a response (extra PhotoSrc, the photo's file name, from
 * ResponseListAdapter) full screen, from /photo_big/ on the photo host the rows use. A tap closes it.
 */
public class PhotoActivity extends Activity
{
	private ImageView photoImageView;
	private ProgressBar photoProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because a window feature cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo);

		// String.valueOf turns a missing extra into the text "null", which then ends the URL.
		String photoSrcString = String.valueOf(getIntent().getStringExtra("PhotoSrc"));

		photoImageView = (ImageView) findViewById(R.id.photoImageView);
		photoProgressBar = (ProgressBar) findViewById(R.id.photoProgressBar);
		photoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_big/" + photoSrcString, photoImageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The spinner is hidden on both outcomes, so it never stays over a loaded or
				// failed image.
				photoProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				photoProgressBar.setVisibility(View.GONE);
			}
		});
	}
}
