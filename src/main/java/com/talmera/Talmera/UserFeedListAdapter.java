/*
 * Turns a list of FeedList entries into ListView rows for UserActivity, picking a layout from each
 * entry's kind: status and placeholder rows, a user header with a blurred cover and connection
 * summary, an introduction block, or a full feed row. A feed row carries a countdown, location,
 * link preview, tagged message text, photo, an inline reply box and up to three response previews.
 * getView builds every row from scratch and reaches back into UserActivity for shared state
 * (bitmap cache, link previews, the reply draft, the list view itself) and for every action, so
 * the context given to the constructor must be a UserActivity. Image loads finish later; when one
 * works out a light or dark colour it stores it on the model or the link map and calls
 * notifyDataSetChanged, so the next bind uses it. Helper methods word relative times, shorten
 * links, read a last known location and word connection entries.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.enrique.stackblur.StackBlurManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Suppresses the lint warning about locale-sensitive case and format calls, such as the
 * toLowerCase() on the weather description and the String.format in the map request further down.
 */
@SuppressLint("DefaultLocale")
public class UserFeedListAdapter extends BaseAdapter {
	/**
	 * Base for every clickable span that getView puts on user, focus and beta tags; each use
	 * overrides onClick with its own Intent, so the empty onClick here only applies if a plain
	 * instance is ever used.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan {
		//ClickableSpan has the updateDrawState() method which allows us to style the text
		@Override
		//call setUnderlineText(false) in the updateDrawState() method.
		public void updateDrawState(TextPaint ds) {
			// Takes the link colour that the TextView has already put into the paint, so the text
			// keeps link colouring while the underline is turned off on the next line.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
		}
	}
	/**
	 * The caller's list, held by reference and read live on every call; getView also writes to its
	 * entries (cover colour, user control state), so changes show up on the next bind after
	 * notifyDataSetChanged.
	 */
	private List<FeedList> feedlists = null;
	private LayoutInflater inflater;
	/**
	 * Cast to UserActivity throughout the adapter, both for fields such as feedListView and
	 * topJsonArrayList and for every action method, so any other Context type fails with a
	 * ClassCastException on the first row that needs it.
	 */
	private Context context;

	/**
	 * Caches a LayoutInflater from the same context; inflater.inflate(..., null) in getView means
	 * rows get no parent layout params from the list at inflate time.
	 */
	public UserFeedListAdapter(Context context, List<FeedList> feedlists) {
		inflater = LayoutInflater.from(context);
		this.feedlists = feedlists;
		this.context = context;
	}
	@Override
	public int getCount() {
		// The row count is the list size, including the status and placeholder entries, so one
		// FeedList is one row.
		return feedlists.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the index boxed as an Integer rather than the FeedList, so callers that want the
		// entry must index feedlists themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id changes whenever entries are inserted or removed ahead of a
		// row.
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder per call that is never stored as the view's tag; it only gathers view
		// references for this bind so the anonymous listeners below can reach them, and
		// convertView is never reused, so every call inflates a fresh row.
		final ViewHolder viewHolder = new ViewHolder();
		View view1;
		// The kind field chooses the layout: 99, 9, 8, 7, 1 and 2 each get their own row type, and
		// any other value, 0 included, falls through to the full feed row at the end.
		if (feedlists.get(position).kind==99) {
			view1 = inflater.inflate(R.layout.listviewitem_feed_down, null);
			TextView statusTextView = (TextView) view1.findViewById(R.id.statusTextView);
			// The entry's name is compared with the localized load-more string to decide between a
			// spinning loading row and the end-of-list message, so the model must fill feedname
			// with exactly that resource text.
			if (feedlists.get(position).feedname.equals(context.getString(R.string.Notice_Download_more_feeds))) {
				statusTextView.setText(context.getString(R.string.Notice__earlier_));
				final ImageView statusImageView = (ImageView) view1.findViewById(R.id.statusImageView);
				statusImageView.setVisibility(View.VISIBLE);
				// The rotate animation runs on the freshly inflated status image and starts at
				// once; because the row is rebuilt on every bind, the animation restarts each time
				// the row comes back into view.
				Animation animation=AnimationUtils.loadAnimation(context, R.anim.rotate_feed_status_loading);
				statusImageView.startAnimation(animation);
			} else {
				statusTextView.setText(context.getString(R.string.Notice__end_));
			}
		} else if (feedlists.get(position).kind==9) {
			view1 = inflater.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) view1.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			// Reads the list's current height so this placeholder fills the whole visible area; if
			// the list has not been laid out yet getHeight() returns 0 and the row collapses until
			// the next bind.
			ListView feedListView = ((UserActivity) context).feedListView;
			final int feedListViewHeight = feedListView.getHeight();
			//find relativelayout to change height
			viewHolder.feedContentRelativeLayout = 
					(RelativeLayout) view1.findViewById(R.id.noNewRelativeLayout);
			//set feedContentRelativeLayout height first
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (feedlists.get(position).kind==8) {
			view1 = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			viewHolder.titleTextView = (TextView) view1.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.white));
			// Mode 0 is MODE_PRIVATE; the same preference file supplies the user's name and the
			// guide index that rotates through the loading hints.
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
			int LoadingGuideIndex = 1;
			// A stored index from 2 to 8 is used as is, anything else (0, 1, 9 and above) means
			// guide 1; for example stored 8 shows guide 8 and saves 9, and the next bind reads 9,
			// falls back to 1 and saves 2, so the hints cycle 1 to 8.
			if (settings.getInt("LoadingGuideIndex", 0)>1 && settings.getInt("LoadingGuideIndex", 0)<=8) {
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			}
			// Guide 1 is built first as the default and stays in place when the switch reaches its
			// default branch; every guide receives the stored user name, or an empty string when
			// none is saved, followed by one or two menu titles.
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend));
			switch (LoadingGuideIndex) {
		    case 2:
		    	loadingGuideString = context.getString(R.string.Notice_Loading_guide_2, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend), context.getString(R.string.Title_Plus_Find_contacts_friend));
		        break;
		    case 3:
		    	loadingGuideString = context.getString(R.string.Notice_Loading_guide_3, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
		        break;
		    case 4:
		    	loadingGuideString = context.getString(R.string.Notice_Loading_guide_4, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
		        break;
		    case 5:
		    	loadingGuideString = context.getString(R.string.Notice_Loading_guide_5, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
		        break;
		    case 6:
		    	loadingGuideString = context.getString(R.string.Notice_Loading_guide_6, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
		        break;
		    case 7:
		    	loadingGuideString = context.getString(R.string.Notice_Loading_guide_7, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
		        break;
		    case 8:
		    	loadingGuideString = context.getString(R.string.Notice_Loading_guide_8, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
		        break;
		     default:
		         break;
		    }
			TextView loadingGuideTextView = (TextView) view1.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);
			
			// The index moves forward on every bind of this row, not once per screen, so scrolling
			// the row out and back shows the next hint.
			LoadingGuideIndex = LoadingGuideIndex + 1;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			// commit() writes to disk synchronously on the UI thread, so the next bind reads the
			// advanced value even if it comes at once.
			PE.commit();
			ListView feedListView = ((UserActivity) context).feedListView;
			final int feedListViewHeight = feedListView.getHeight();
			//find relativelayout to change height
			viewHolder.feedContentRelativeLayout = 
					(RelativeLayout) view1.findViewById(R.id.loadingRelativeLayout);
			//set feedContentRelativeLayout height first
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (feedlists.get(position).kind==7) {
			// Connection-error row: reuses the no-new text view id, fills it with feedname and
			// wires the retry button to UserActivity.tryAgainNetButton().
			view1 = inflater.inflate(R.layout.listviewitem_connection_error, null);
			viewHolder.titleTextView = (TextView) view1.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.connectionTryAgainButton = (Button) view1.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	((UserActivity) context).tryAgainNetButton();
			    }
			});
			ListView feedListView = ((UserActivity) context).feedListView;
			final int feedListViewHeight = feedListView.getHeight();
			//find relativelayout to change height
			viewHolder.feedContentRelativeLayout = 
					(RelativeLayout) view1.findViewById(R.id.noNewRelativeLayout);
			//set feedContentRelativeLayout height first
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (feedlists.get(position).kind==1) {
			// User header row: a cover area whose height is set to the screen width, the head
			// photo, name, feed count, the add-friend button row, a more-options menu and an
			// optional list of connection reasons.
			view1 = inflater.inflate(R.layout.listviewitem_user, null);
			// Screen size in pixels; screenWidth is read inside the image callbacks below, which
			// run after getView returns, and there it sizes the cover square.
			Display display = ((UserActivity) context).getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screenWidth = size.x;
			int y = size.y;
			viewHolder.userRelativeLayout = (RelativeLayout) view1.findViewById(R.id.userRelativeLayout);
			viewHolder.userNameTextView = (TextView) view1.findViewById(R.id.userNameTextView);
			viewHolder.userTextLinearLayout = (LinearLayout) view1.findViewById(R.id.userTextLinearLayout);
			viewHolder.feedCountTextView = (TextView) view1.findViewById(R.id.feedCountTextView);
			viewHolder.userMoreImageView = 
					(ImageView) view1.findViewById(R.id.userMoreImageView);
			viewHolder.userCoverImageView = 
					(ImageView) view1.findViewById(R.id.userCoverImageView);
			// Cover source order: the dedicated cover photo, and when that is empty the big head
			// photo; with neither, no cover image is loaded.
			if (feedlists.get(position).coverphotosrc.length()>0) {
				// An empty coverphotocolor means the cover has not yet been classified as light or
				// dark; a set value picks dark text on a white cover and light text otherwise
				// before the image even loads.
				if (feedlists.get(position).coverphotocolor.length()>0) {
					//set color
					if (feedlists.get(position).coverphotocolor.equals("white")) {
						viewHolder.userNameTextView.setTextColor(context.getResources().getColor(R.color.black));
						viewHolder.feedCountTextView.setTextColor(context.getResources().getColor(R.color.lightBlackColor));
						viewHolder.userMoreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.button_more));
					} else {
						viewHolder.userNameTextView.setTextColor(context.getResources().getColor(R.color.white));
						viewHolder.feedCountTextView.setTextColor(context.getResources().getColor(R.color.darkWhiteColor));
						viewHolder.userMoreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.button_white_more));
					}
					// The medium square image is requested with a listener; when it arrives the
					// header is resized to a square of screen width and the image is swapped for a
					// blurred copy.
					ImageLoader.getInstance().displayImage("https://api.feedapp.example/photo_medium/square"+
							feedlists.get(position).coverphotosrc, viewHolder.userCoverImageView, new SimpleImageLoadingListener() {
						@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							LinearLayout.LayoutParams paramsUserRelativeLayout = (LinearLayout.LayoutParams)viewHolder.userRelativeLayout.getLayoutParams();
							paramsUserRelativeLayout.height = screenWidth;
							String imageKey = feedlists.get(position).coverphotosrc;
							// The blurred bitmap is cached in UserActivity under the photo source
							// string, so later binds of the same cover skip the blur and reuse the
							// cached copy.
							Bitmap memCacheBitmap = ((UserActivity) context).getBitmapFromMemCache(imageKey);
							if ( memCacheBitmap != null ) {
								viewHolder.userCoverImageView.setImageBitmap(memCacheBitmap);
								viewHolder.userCoverImageView.setVisibility(View.VISIBLE);
							} else {
								// StackBlurManager blurs the downloaded bitmap with radius 25; the
								// result is shown and then stored in the cache under the same key
								// that was looked up above.
								StackBlurManager _stackBlurManager = new StackBlurManager(loadedImage);
								_stackBlurManager.process(25);
								viewHolder.userCoverImageView.setImageBitmap(_stackBlurManager.returnBlurredImage());
								viewHolder.userCoverImageView.setVisibility(View.VISIBLE);
								((UserActivity) context).addBitmapToMemoryCache(imageKey, _stackBlurManager.returnBlurredImage());
							}
						}
					});
				} else {
					ImageLoader.getInstance().displayImage("https://api.feedapp.example/photo_medium/square"+
							feedlists.get(position).coverphotosrc, viewHolder.userCoverImageView, new SimpleImageLoadingListener() {
						@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							LinearLayout.LayoutParams paramsUserRelativeLayout = (LinearLayout.LayoutParams)viewHolder.userRelativeLayout.getLayoutParams();
							paramsUserRelativeLayout.height = screenWidth;
							String imageKey = feedlists.get(position).coverphotosrc;
							Bitmap memCacheBitmap = ((UserActivity) context).getBitmapFromMemCache(imageKey);
							if ( memCacheBitmap != null ) {
								viewHolder.userCoverImageView.setImageBitmap(memCacheBitmap);
								viewHolder.userCoverImageView.setVisibility(View.VISIBLE);
							} else {
								StackBlurManager _stackBlurManager = new StackBlurManager(loadedImage);
								_stackBlurManager.process(25);
								viewHolder.userCoverImageView.setImageBitmap(_stackBlurManager.returnBlurredImage());
								viewHolder.userCoverImageView.setVisibility(View.VISIBLE);
								((UserActivity) context).addBitmapToMemoryCache(imageKey, _stackBlurManager.returnBlurredImage());
							}
							//sample the area behind the name text to decide whether the cover is light or dark
							int whiteThreshold = 230;
							// Each sampled pixel counts as gray when red, green and blue are all
							// at most 230 and alpha is at least 128; anything brighter or mostly
							// transparent counts as white.
							int whiteCount = 0;
							int grayCount = 0;
							// Reads the bitmap back from the ImageView, which after the step above
							// holds the blurred or cached image, so the light or dark test runs on
							// what is actually shown.
							Bitmap bitmap = ((BitmapDrawable)viewHolder.userCoverImageView.getDrawable()).getBitmap();
							DisplayMetrics outMetrics = new DisplayMetrics();
							((UserActivity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
							// Bitmap width scaled to screen density; its ratio to the screen width
							// converts screen pixels to bitmap pixels, and the getScaledHeight
							// result on the next line is not kept.
							int widthpixels = bitmap.getScaledWidth(outMetrics);
							bitmap.getScaledHeight(outMetrics);
							// Example: a 1080 px screen and a 540 px scaled bitmap give
							// offsetPixels 0.5 and a step of ceil(1.5) = 2; the sampled box starts
							// 129 dp from the left and 50 dp from the top, spans the screen width
							// minus 133 dp and is 50 dp tall, all scaled by 0.5.
							float offsetPixels = (float) widthpixels / screenWidth;
							int offset = (int) Math.ceil(offsetPixels * 3.0);
							int vStartPixel = (int)(TalmeraHelper.dipToPx(context, 129.0F) * offsetPixels);
							int vEndPixel = (int)(TalmeraHelper.dipToPx(context, 50.0F) * offsetPixels);
							int vWidth = (int)((screenWidth - TalmeraHelper.dipToPx(context, 129.0F) - TalmeraHelper.dipToPx(context, 4.0F)) * offsetPixels);
							int vHeight = (int)(TalmeraHelper.dipToPx(context, 50.0F) * offsetPixels);
							// The inner loop also stops once x or y leaves the bitmap, so getPixel
							// is never called out of range even when the scaled box runs past the
							// image.
							for (int getX = vStartPixel;getX < vStartPixel+vWidth; getX +=offset) {
								for (int getY = vEndPixel;getY<vEndPixel+vHeight && getX < bitmap.getWidth() && getY<bitmap.getHeight(); getY +=offset) {
									int pixel = bitmap.getPixel(getX, getY);
									int redValue = Color.red(pixel);
									int blueValue = Color.blue(pixel);
									int greenValue = Color.green(pixel);
									int alphaValue = Color.alpha(pixel);
									if (redValue <= whiteThreshold && greenValue <= whiteThreshold && blueValue <= whiteThreshold && alphaValue >= 128) {
										grayCount++;
									} else {
										whiteCount++;
									}
								}
							}
							// A majority of light samples marks the cover "white" and a tie or
							// dark majority marks it "black"; notifying the adapter rebinds the
							// row, which then takes the coloured-text branch above.
							if (whiteCount > grayCount) {
								feedlists.get(position).setCoverphotoColor("white");
							} else {
								feedlists.get(position).setCoverphotoColor("black");
							}
							((UserActivity) context).userFeedListAdapter.notifyDataSetChanged();
						}
					});
				}
			} else if (feedlists.get(position).feedheadphotosrc.length()>0) {
				// Same flow as the cover branch, but the source is the big head photo, so the
				// blurred head photo becomes the background and is cached under the head photo
				// source.
				if (feedlists.get(position).coverphotocolor.length()>0) {
					//set color
					if (feedlists.get(position).coverphotocolor.equals("white")) {
						viewHolder.userNameTextView.setTextColor(context.getResources().getColor(R.color.black));
						viewHolder.feedCountTextView.setTextColor(context.getResources().getColor(R.color.lightBlackColor));
						viewHolder.userMoreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.button_more));
					} else {
						viewHolder.userNameTextView.setTextColor(context.getResources().getColor(R.color.white));
						viewHolder.feedCountTextView.setTextColor(context.getResources().getColor(R.color.darkWhiteColor));
						viewHolder.userMoreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.button_white_more));
					}
					// With a known colour only the load, blur and cache steps run; the text
					// colours were already set from the stored value just above.
					ImageLoader.getInstance().displayImage("https://api.feedapp.example/photo_big/"+
							feedlists.get(position).feedheadphotosrc, viewHolder.userCoverImageView, new SimpleImageLoadingListener() {
						@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							LinearLayout.LayoutParams paramsUserRelativeLayout = (LinearLayout.LayoutParams)viewHolder.userRelativeLayout.getLayoutParams();
							paramsUserRelativeLayout.height = screenWidth;
							String imageKey = feedlists.get(position).feedheadphotosrc;
							Bitmap memCacheBitmap = ((UserActivity) context).getBitmapFromMemCache(imageKey);
							if ( memCacheBitmap != null ) {
								viewHolder.userCoverImageView.setImageBitmap(memCacheBitmap);
								viewHolder.userCoverImageView.setVisibility(View.VISIBLE);
							} else {
								StackBlurManager _stackBlurManager = new StackBlurManager(loadedImage);
								_stackBlurManager.process(25);
								viewHolder.userCoverImageView.setImageBitmap(_stackBlurManager.returnBlurredImage());
								viewHolder.userCoverImageView.setVisibility(View.VISIBLE);
								((UserActivity) context).addBitmapToMemoryCache(imageKey, _stackBlurManager.returnBlurredImage());
							}
						}
					});
				} else {
					// First bind with no stored colour: after the blur the same pixel sampling as
					// the cover branch classifies the image, saves the colour on the model and
					// rebinds.
					ImageLoader.getInstance().displayImage("https://api.feedapp.example/photo_big/"+
							feedlists.get(position).feedheadphotosrc, viewHolder.userCoverImageView, new SimpleImageLoadingListener() {
						@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							LinearLayout.LayoutParams paramsUserRelativeLayout = (LinearLayout.LayoutParams)viewHolder.userRelativeLayout.getLayoutParams();
							paramsUserRelativeLayout.height = screenWidth;
							String imageKey = feedlists.get(position).feedheadphotosrc;
							Bitmap memCacheBitmap = ((UserActivity) context).getBitmapFromMemCache(imageKey);
							if ( memCacheBitmap != null ) {
								viewHolder.userCoverImageView.setImageBitmap(memCacheBitmap);
								viewHolder.userCoverImageView.setVisibility(View.VISIBLE);
							} else {
								StackBlurManager _stackBlurManager = new StackBlurManager(loadedImage);
								_stackBlurManager.process(25);
								viewHolder.userCoverImageView.setImageBitmap(_stackBlurManager.returnBlurredImage());
								viewHolder.userCoverImageView.setVisibility(View.VISIBLE);
								((UserActivity) context).addBitmapToMemoryCache(imageKey, _stackBlurManager.returnBlurredImage());
							}
							//sample the area behind the name text to decide whether the cover is light or dark
							int whiteThreshold = 230;
							int whiteCount = 0;
							int grayCount = 0;
							Bitmap bitmap = ((BitmapDrawable)viewHolder.userCoverImageView.getDrawable()).getBitmap();
							DisplayMetrics outMetrics = new DisplayMetrics();
							((UserActivity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
							int widthpixels = bitmap.getScaledWidth(outMetrics);
							bitmap.getScaledHeight(outMetrics);
							float offsetPixels = (float) widthpixels / screenWidth;
							int offset = (int) Math.ceil(offsetPixels * 3.0);
							int vStartPixel = (int)(TalmeraHelper.dipToPx(context, 129.0F) * offsetPixels);
							int vEndPixel = (int)(TalmeraHelper.dipToPx(context, 50.0F) * offsetPixels);
							int vWidth = (int)((screenWidth - TalmeraHelper.dipToPx(context, 129.0F) - TalmeraHelper.dipToPx(context, 4.0F)) * offsetPixels);
							int vHeight = (int)(TalmeraHelper.dipToPx(context, 50.0F) * offsetPixels);
							for (int getX = vStartPixel;getX < vStartPixel+vWidth; getX +=offset) {
								for (int getY = vEndPixel;getY<vEndPixel+vHeight && getX < bitmap.getWidth() && getY<bitmap.getHeight(); getY +=offset) {
									int pixel = bitmap.getPixel(getX, getY);
									int redValue = Color.red(pixel);
									int blueValue = Color.blue(pixel);
									int greenValue = Color.green(pixel);
									int alphaValue = Color.alpha(pixel);
									if (redValue <= whiteThreshold && greenValue <= whiteThreshold && blueValue <= whiteThreshold && alphaValue >= 128) {
										grayCount++;
									} else {
										whiteCount++;
									}
								}
							}
							if (whiteCount > grayCount) {
								feedlists.get(position).setCoverphotoColor("white");
							} else {
								feedlists.get(position).setCoverphotoColor("black");
							}
							((UserActivity) context).userFeedListAdapter.notifyDataSetChanged();
						}
					});
				}
			}
			// The round head photo is loaded separately from the cover, so a user without a cover
			// still shows a head photo when one is set.
			viewHolder.userHeadphotoCircularImageView = 
					(CircularImageView) view1.findViewById(R.id.userHeadphotoCircularImageView);
			if (feedlists.get(position).feedheadphotosrc.length()>0) {
				ImageLoader.getInstance().displayImage("https://api.feedapp.example/photo_big/"+
						feedlists.get(position).feedheadphotosrc, viewHolder.userHeadphotoCircularImageView);
			}
			viewHolder.userNameTextView.setText(feedlists.get(position).feedname);
			// feedresponsecount, an int, is boxed only to compare; 0 gives the no-feed text, 1 the
			// singular form and 2 or more the plural form with the number, and a negative count
			// leaves the view's default text.
			if (Integer.valueOf(feedlists.get(position).feedresponsecount)>=0) {
				if (Integer.valueOf(feedlists.get(position).feedresponsecount) > 1) {
					viewHolder.feedCountTextView.setText(context.getString(R.string.Notice__feeds_can_join, Integer.valueOf(feedlists.get(position).feedresponsecount)));
				} else if (Integer.valueOf(feedlists.get(position).feedresponsecount)>0) {
					viewHolder.feedCountTextView.setText(context.getString(R.string.Notice__feed_can_join, Integer.valueOf(feedlists.get(position).feedresponsecount)));
				} else {
					viewHolder.feedCountTextView.setText(context.getString(R.string.Notice_No_feed_can_join));
				}
			}
			viewHolder.addUserButton = (Button) view1.findViewById(R.id.addUserButton);
			viewHolder.addUserLinearLayout = (LinearLayout)view1.findViewById(R.id.addUserLinearLayout);
			// feedusercontrol decides the header controls: -1 and 0 hide both the more icon and
			// the add row, 1 shows only the more icon, 2 shows a disabled already-invited button,
			// 3 an accept button, and any other value a follow-and-invite button.
			if (feedlists.get(position).feedusercontrol == -1) {
				//me
				viewHolder.userMoreImageView.setVisibility(View.GONE);
				viewHolder.addUserLinearLayout.setVisibility(View.GONE);
			} else if (feedlists.get(position).feedusercontrol == 0) {
				//no control
				viewHolder.userMoreImageView.setVisibility(View.GONE);
				viewHolder.addUserLinearLayout.setVisibility(View.GONE);
			} else if (feedlists.get(position).feedusercontrol == 1) {
				//have control
				viewHolder.userMoreImageView.setVisibility(View.VISIBLE);
				viewHolder.addUserLinearLayout.setVisibility(View.GONE);
			} else if (feedlists.get(position).feedusercontrol == 2) {
				//have control
				viewHolder.userMoreImageView.setVisibility(View.VISIBLE);
				// Control 2 leaves the button visible but disabled with the already-sent label, so
				// the user sees the pending invite with nothing to press.
				viewHolder.addUserButton.setEnabled(false);
				viewHolder.addUserButton.setText(context.getString(R.string.Button_Already_sent_friend_invite));
				viewHolder.addUserLinearLayout.setVisibility(View.VISIBLE);
			} else if (feedlists.get(position).feedusercontrol == 3) {
				//have control
				viewHolder.userMoreImageView.setVisibility(View.VISIBLE);
				// Accepting sets the model to 1 and hides the add row at once, so the header looks
				// like a friend's without waiting for the server call UserActivity.agreeFriend()
				// makes.
				viewHolder.addUserButton.setText(context.getString(R.string.Button_Agree_with_friend_invite));
				viewHolder.addUserButton.setEnabled(true);
				viewHolder.addUserButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    	// The list may have shrunk since the row was built; the model is updated
				    	// only when the position still exists, while the button row hides
				    	// regardless, as it does for friends.
				    	if (feedlists.size()>position) {
							feedlists.get(position).setFeedUserControl(1);
				    	}
						viewHolder.addUserLinearLayout.setVisibility(View.GONE);
				    	viewHolder.addUserButton.setEnabled(false);
				    	((UserActivity) context).agreeFriend();
				    }
				});
				viewHolder.addUserLinearLayout.setVisibility(View.VISIBLE);
			} else {
				//want control
				viewHolder.userMoreImageView.setVisibility(View.VISIBLE);
				viewHolder.addUserButton.setText(context.getString(R.string.Button_Follow_and_invite_to_be_friend));
				viewHolder.addUserButton.setEnabled(true);
				// Inviting sets the model to 2 and relabels and disables the button in place;
				// UserActivity.inviteFriend() is called after the local change, so the row reads
				// as invited even if that call fails.
				viewHolder.addUserButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    	if (feedlists.size()>position) {
							feedlists.get(position).setFeedUserControl(2);
				    	}
						viewHolder.addUserButton.setText(context.getString(R.string.Button_Already_sent_friend_invite));
				    	viewHolder.addUserButton.setEnabled(false);
				    	((UserActivity) context).inviteFriend();
				    }
				});
				viewHolder.addUserLinearLayout.setVisibility(View.VISIBLE);
			}
			// The more icon adds a menu layout onto the activity's background layout each time it
			// is pressed; each button in it removes the menu's root layout to close it.
			viewHolder.userMoreImageView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					RelativeLayout f1 = (RelativeLayout)((UserActivity) context).findViewById(R.id.userBackgroundRelativeLayout);
				    //Inflate and add to parent view
					LayoutInflater inflater1 = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				    // Inflated with attachToRoot false so it takes the parent's layout params,
				    // then added by hand on the next line.
				    View popupView = inflater1.inflate(R.layout.dialog_user_more_control, f1, false);
				    f1.addView(popupView);
				    // The ids are looked up on the whole background layout, so the first view with
				    // each id is found; the background tap, report, delete and cancel handlers all
				    // close the menu by removing this layout from its parent.
				    final LinearLayout userMoreControlLinearLayout = (LinearLayout)f1.findViewById(R.id.userMoreControlLinearLayout);
				    userMoreControlLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							ViewGroup parent = (ViewGroup)userMoreControlLinearLayout.getParent();
							parent.removeView(userMoreControlLinearLayout);
						}
					});
				    final Button userMoreControlReportButton = (Button) f1.findViewById(R.id.userMoreControlReportButton);
				    userMoreControlReportButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							// The report screen receives "user" as the class and the row user's id
							// as a string.
							Intent intent = new Intent(context, ReportActivity.class);
							intent.putExtra("ReportClass", "user");
							intent.putExtra("ReportClassId", String.valueOf(feedlists.get(position).feeduserid));
							context.startActivity(intent);
							ViewGroup parent = (ViewGroup)userMoreControlLinearLayout.getParent();
							parent.removeView(userMoreControlLinearLayout);
						}
					});
				    final Button userMoreControlDeleteButton = (Button) f1.findViewById(R.id.userMoreControlDeleteButton);
				    // Ending a friendship (control 1) asks for confirmation and sets control 4;
				    // revoking an invite (control 2) sets control 4 at once. Other states set no
				    // delete action or label.
				    if ( feedlists.get(position).feedusercontrol == 1) {
				    	// Control 1 confirms in a dialog before ending the friendship; the menu
				    	// itself is closed as soon as the dialog opens, not after the user
				    	// answers.
				    	userMoreControlDeleteButton.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								// A title-less Dialog with a custom layout, its title, message and
								// both buttons filled from string resources.
								final Dialog dialog = new Dialog(context);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog_custom);
								//title
								TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
								titleTextView.setText(context.getString(R.string.Title_Tip));
								//message
								TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
								messageTextView.setText(context.getString(R.string.Notice_Are_you_sure_to_end_it));
								//ok button
								Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
								positiveButton.setText(context.getString(R.string.Button_Delete));
								positiveButton.setOnClickListener(new View.OnClickListener() {
								    @Override
								    public void onClick(View v) {
								    	// The dialog is dismissed first; the model change to 4 is
								    	// skipped if the row index no longer exists, but
								    	// deleteFriend() is still called.
								    	dialog.dismiss();
								    	if (feedlists.size()>position) {
								    		feedlists.get(position).setFeedUserControl(4);
								    	}
								    	((UserActivity) context).deleteFriend();
								    }
								});
								Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
								negativeButton.setText(context.getString(R.string.Button_Cancel));
								negativeButton.setOnClickListener(new View.OnClickListener() {
								    @Override
								    public void onClick(View v) {
								    	dialog.cancel();
								    }
								});
								negativeButton.setVisibility(View.VISIBLE); 
								dialog.show();
								ViewGroup parent = (ViewGroup)userMoreControlLinearLayout.getParent();
								parent.removeView(userMoreControlLinearLayout);
							}
						});
				    } else if ( feedlists.get(position).feedusercontrol == 2) {
				    	// Revoking a pending invite has no confirmation: the model becomes 4,
				    	// retakeFriend() is called and the menu closes.
				    	userMoreControlDeleteButton.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								if (feedlists.size()>position) {
						    		feedlists.get(position).setFeedUserControl(4);
						    	}
				    			((UserActivity) context).retakeFriend();
								ViewGroup parent = (ViewGroup)userMoreControlLinearLayout.getParent();
								parent.removeView(userMoreControlLinearLayout);
							}
				    	});
				    }
				    // The delete button's label and visibility follow the same two states as its
				    // listeners, so in any other state it keeps the layout's default visibility
				    // and has no click action.
				    if ( feedlists.get(position).feedusercontrol == 1) {
				    	userMoreControlDeleteButton.setText(context.getString(R.string.Button_End_friendship));
				    	userMoreControlDeleteButton.setVisibility(View.VISIBLE);
				    } else if ( feedlists.get(position).feedusercontrol == 2) {
				    	userMoreControlDeleteButton.setText(context.getString(R.string.Button_Revoke_friend_invite));
				    	userMoreControlDeleteButton.setVisibility(View.VISIBLE);
				    }
				    final Button userMoreControlCancelButton = (Button) f1.findViewById(R.id.userMoreControlCancelButton);
				    userMoreControlCancelButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							ViewGroup parent = (ViewGroup)userMoreControlLinearLayout.getParent();
							parent.removeView(userMoreControlLinearLayout);
						}
					});
				}
			});

			// When UserActivity holds top data the header is made square at screen width now, not
			// only after a cover image loads.
			if (((UserActivity) context).topJsonArrayList.size()>0) {
				LinearLayout.LayoutParams paramsUserRelativeLayout = (LinearLayout.LayoutParams)viewHolder.userRelativeLayout.getLayoutParams();
				paramsUserRelativeLayout.height = screenWidth;
			}
			// Only the first element of topJsonArrayList is read; its connect_array list supplies
			// the reasons shown under the name, turned into a Map by JsonHelper.toMap, and a
			// JSONException leaves an empty map.
			if (((UserActivity) context).topJsonArrayList.size()>0) {
				JSONObject singleJsonObject = (JSONObject) ((UserActivity) context).topJsonArrayList.get(0);
				Map<String, Object> firstJsonArrayItem = new HashMap<String, Object>();
				try {
					firstJsonArrayItem = JsonHelper.toMap(singleJsonObject);
				} catch (JSONException e2) {
				}
				// An unchecked cast of the parsed value; each element is expected to be a Map with
				// object_type and three content fields, all read with toString().
				ArrayList<Map<String, Object>> connectArray = (ArrayList<Map<String, Object>>) firstJsonArrayItem.get("connect_array");
			    if (connectArray.size()>0) {
					if (feedlists.get(position).coverphotosrc.length()<=0) {
						TalmeraHelper.dipToPx(context, 150.0F);
					}
			    	// The first connection is shown on the fixed top line; the entries after it
			    	// are stacked in the scroll view below.
			    	Map singleTopJsonArrayItem = connectArray.get(0);
					String objectTypeString = singleTopJsonArrayItem.get("object_type").toString();
					String objectContentStringFirstString = singleTopJsonArrayItem.get("object_content_string_first").toString();
					String objectContentStringLastString = singleTopJsonArrayItem.get("object_content_string_last").toString();
					String objectContentCountString = singleTopJsonArrayItem.get("object_content_count").toString();
					TextView connectTopTextView = (TextView) view1.findViewById(R.id.connectTopTextView);
					connectTopTextView.setText(getConnectTypeString(objectTypeString,objectContentStringFirstString,objectContentStringLastString,objectContentCountString));
					// Connection text takes the count line's current colour, so it follows the
					// white or black choice made from the cover colour.
					connectTopTextView.setTextColor(viewHolder.feedCountTextView.getCurrentTextColor());

					ScrollView connectScrollView  = (ScrollView) view1.findViewById(R.id.connectScrollView);
					RelativeLayout connectScrollViewContentRelativeLayout = (RelativeLayout) view1.findViewById(R.id.connectScrollViewContentRelativeLayout);
					connectScrollView.setVisibility(View.VISIBLE);
					connectScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);
					
					// Both sides are whole pixels, so the right side is 90 dp divided by 30 dp in
					// integer pixels, about 3; more entries than that show the bottom border and
					// turn on the auto-scroll set up further down.
					if ((connectArray.size()) > TalmeraHelper.dipToPx(context, 90)/TalmeraHelper.dipToPx(context, 30.0F)) {
						View connectTopBottomBorderView = view1.findViewById(R.id.connectTopBottomBorderView);
						connectTopBottomBorderView.setBackgroundColor(viewHolder.feedCountTextView.getCurrentTextColor());
						connectTopBottomBorderView.setVisibility(View.VISIBLE);
					}
					// Total content height: 30 dp per extra entry plus a 5 dp top gap; for 4
					// entries this is dipToPx(95), the scroll target used later.
					final int scrollViewHeight = TalmeraHelper.dipToPx(context, ((connectArray.size()-1) * 30)+5);
					for (int i=0;i<connectArray.size();i++) {
						//the first item is shown in connectTopTextView, the rest go into the scroll view
						if (i>0) {
							Map singleJsonArrayItem = connectArray.get(i);
							objectTypeString = singleJsonArrayItem.get("object_type").toString();
							objectContentStringFirstString = singleJsonArrayItem.get("object_content_string_first").toString();
							objectContentStringLastString = singleJsonArrayItem.get("object_content_string_last").toString();
							objectContentCountString = singleJsonArrayItem.get("object_content_count").toString();
					    	
					    	LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
					        // Each extra entry is inflated into the scroll content layout and
					        // placed by absolute top margin, not by a vertical LinearLayout.
					        View objectitemHeadphotoLinearLayout = inflater.inflate(R.layout.objectitem_connect_view, connectScrollViewContentRelativeLayout, false);
					        connectScrollViewContentRelativeLayout.addView(objectitemHeadphotoLinearLayout);
					        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)objectitemHeadphotoLinearLayout.getLayoutParams();
				        	params.height = TalmeraHelper.dipToPx(context, 30.0F);
				        	// Entry i sits 30 dp times (i - 1) plus 5 dp from the top, so entry 1
				        	// is at 5 dp, entry 2 at 35 dp, entry 3 at 65 dp.
				        	params.topMargin = ((TalmeraHelper.dipToPx(context, 30.0F)) * (i-1))+TalmeraHelper.dipToPx(context, 5.0F);
				        	params.leftMargin = 0;
				        	objectitemHeadphotoLinearLayout.setLayoutParams(params);
					        TextView connectTextView = (TextView) objectitemHeadphotoLinearLayout.findViewById(R.id.connectTextView);
					        connectTextView.setText(getConnectTypeString(objectTypeString,objectContentStringFirstString,objectContentStringLastString,objectContentCountString));
					        connectTextView.setTextColor(viewHolder.feedCountTextView.getCurrentTextColor());
		                }
					}
					// Posting the scroll waits until the scroll view has been laid out; the scroll
					// view then scrolls down toward its last entries.
					if ((connectArray.size()) > TalmeraHelper.dipToPx(context, 90)/TalmeraHelper.dipToPx(context, 30.0F)) {
						//execute later than other
						final ScrollView finalConnectScrollView = connectScrollView;
						final int finalConnectScrollViewHeight = scrollViewHeight;
						connectScrollView.post(new Runnable() {
						    @Override
						    public void run() {
						    	finalConnectScrollView.smoothScrollTo(0, finalConnectScrollViewHeight);
						    }
						});
				    	((UserActivity) context).feedListView.setOnTouchListener(new View.OnTouchListener() {
						    @Override
						    public boolean onTouch(View v, MotionEvent event) {   
						    	finalConnectScrollView.getParent().requestDisallowInterceptTouchEvent(false);
						        return false;
						    }
						});
				        connectScrollView.setOnTouchListener(new View.OnTouchListener() {
						    @Override
						    public boolean onTouch(View v, MotionEvent event) {   
						        v.getParent().requestDisallowInterceptTouchEvent(true);
						        return false;
						    }
						});
					}
			    }
			}
		} else if (feedlists.get(position).kind==2) {
			// Introduction row: the text view height is 25 dp plus the measured text height plus
			// 10 px, measured at 17 sp for the screen width minus 50 dp.
			view1 = inflater.inflate(R.layout.listviewitem_user_introduction, null);
			viewHolder.informationTextView = (TextView) view1.findViewById(R.id.informationTextView);
			viewHolder.informationTextView.setText(feedlists.get(position).feedmessagetext);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			RelativeLayout.LayoutParams paramsIntroductionTextView = 
					(RelativeLayout.LayoutParams) viewHolder.informationTextView.getLayoutParams();
			int introductionHeightPx = 0;
			if (feedlists.get(position).feedmessagetext.length()>0) {
				// TalmeraHelper.getHeight measures the text at the given size and width; with
				// empty text it is skipped and only the fixed 25 dp plus 10 px remain.
				introductionHeightPx = TalmeraHelper.getHeight(context, feedlists.get(position).feedmessagetext, (int) TalmeraHelper.spToPx(context, 17.0F), width-TalmeraHelper.dipToPx(context, 50.0F));
			}

			// The 10 is added in raw pixels, not dp, so the extra space is smaller on dense
			// screens.
			introductionHeightPx = introductionHeightPx + 10;
			paramsIntroductionTextView.height = TalmeraHelper.dipToPx(context, 25.0F) + introductionHeightPx;
		} else {
			// Full feed row: header, countdown, location, link, message, photo, reply box and
			// response previews; feedHeightInt and feedMarginTop add up section heights and top
			// offsets so the content layout can be sized by hand.
			view1 = inflater.inflate(R.layout.listviewitem_feed, null);
			// Anonymous feeds show the first character of the name in place of the head photo, and
			// the photo view is hidden.
			if (feedlists.get(position).getFeedAnonymousId()>0) {
				final TextView feedHeadTextView = ((TextView) view1.findViewById(R.id.feedHeadTextView));
				//a character outside the basic plane takes two chars
				if (Integer.toHexString(feedlists.get(position).feedname.codePointAt(0)).length()<5) {
					feedHeadTextView.setText(feedlists.get(position).feedname.substring(0, 1));
				} else {
					feedHeadTextView.setText(feedlists.get(position).feedname.substring(0, 2));
				}
				
				feedHeadTextView.setVisibility(View.VISIBLE);
				viewHolder.feedHeadphotoCircularImageView = 
						(CircularImageView) view1.findViewById(R.id.feedHeadphotoCircularImageView);
				viewHolder.feedHeadphotoCircularImageView.setVisibility(View.GONE);
			} else {
				viewHolder.feedHeadphotoCircularImageView = 
						(CircularImageView) view1.findViewById(R.id.feedHeadphotoCircularImageView);
				if (feedlists.get(position).getFeedAnonymousId()>0) {
					viewHolder.feedHeadphotoCircularImageView.setImageResource(R.drawable.background_headphoto);
				} else {
					// Tapping a named author's head photo opens that user's UserActivity with the
					// name, id and head photo source as string extras.
					viewHolder.feedHeadphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    	Intent intent = new Intent(context, UserActivity.class);
				    		intent.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
							intent.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
							intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
							context.startActivity(intent);
					    }
					});
					if (feedlists.get(position).feedheadphotosrc.length()>0) {
						ImageLoader.getInstance().displayImage("https://api.feedapp.example/photo_small/"+
								feedlists.get(position).feedheadphotosrc, viewHolder.feedHeadphotoCircularImageView);
					}
				}
			}
			viewHolder.feedNameTextView = (TextView) view1.findViewById(R.id.feedNameTextView);
			// Only non-anonymous authors get a clickable name; the name text itself is set in both
			// cases.
			if (feedlists.get(position).getFeedAnonymousId()<=0) {
				viewHolder.feedNameTextView.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    	Intent intent = new Intent(context, UserActivity.class);
			    		intent.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
						intent.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
						intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
						context.startActivity(intent);
				    }
				});
			}
			viewHolder.feedNameTextView.setText(feedlists.get(position).feedname);
			if (feedlists.get(position).feedintroduce.length() > 0) {
				viewHolder.feedIntroduceTextView = (TextView) view1.findViewById(R.id.feedIntroduceTextView);
				viewHolder.feedIntroduceTextView.setText(feedlists.get(position).feedintroduce);
				viewHolder.feedIntroduceTextView.setVisibility(View.VISIBLE);
			}
			viewHolder.feedLifetimeTextView = 
					(TextView) view1.findViewById(R.id.feedLifetimeTextView);
			viewHolder.feedMoreImageButton = 
							(ImageButton) view1.findViewById(R.id.feedMoreImageButton);
			// The per-feed more menu is added onto the activity's background layout, like the user
			// menu, and closed by removing its root layout.
			viewHolder.feedMoreImageButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					RelativeLayout f1 = (RelativeLayout)((UserActivity) context).findViewById(R.id.userBackgroundRelativeLayout);
				    //Inflate and add to parent view
				    View popupView = inflater.inflate(R.layout.dialog_feed_more_control, f1, false);
				    f1.addView(popupView);
				    final LinearLayout feedMoreControlLinearLayout = (LinearLayout)f1.findViewById(R.id.feedMoreControlLinearLayout);
				    feedMoreControlLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							ViewGroup parent = (ViewGroup)feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
				    final Button feedMoreControlDeleteButton = (Button) f1.findViewById(R.id.feedMoreControlDeleteButton);
				    // The row index is handed to UserActivity through nowMoreControllRow before
				    // deleteFeedList() runs, so that call knows which feed is meant.
				    feedMoreControlDeleteButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							((UserActivity) context).nowMoreControllRow = position;
							((UserActivity) context).deleteFeedList();
							ViewGroup parent = (ViewGroup)feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
				    // Control 0 shows the delete button with the report-style background, and any
				    // other value shows the report button, so exactly one of the two becomes
				    // visible.
				    if ( feedlists.get(position).feedusercontrol == 0) {
				    	feedMoreControlDeleteButton.setVisibility(View.VISIBLE);
				    	Log.d("feedusercontrol", "feedusercontrol 0");
				    	feedMoreControlDeleteButton.setBackgroundResource(R.drawable.selector_more_control_report_background);
				    }
				    final Button feedMoreControlReportButton = (Button) f1.findViewById(R.id.feedMoreControlReportButton);
				    feedMoreControlReportButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Intent intent = new Intent(context, ReportActivity.class);
							intent.putExtra("ReportClass", "feed");
							intent.putExtra("ReportClassId", String.valueOf(feedlists.get(position).feedid));
							context.startActivity(intent);
							ViewGroup parent = (ViewGroup)feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
				    if ( feedlists.get(position).feedusercontrol != 0) {
				    	feedMoreControlReportButton.setVisibility(View.VISIBLE);
				    	Log.d("feedusercontrol", "feedusercontrol " + feedlists.get(position).feedusercontrol);
				    }
				    final Button feedMoreControlCancelButton = (Button) f1.findViewById(R.id.feedMoreControlCancelButton);
				    feedMoreControlCancelButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							ViewGroup parent = (ViewGroup)feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
				    Log.d("click", "userid = " + feedlists.get(position).feeduserid);
				}
			});
			// Builds the short countdown label: to the publish time while the feed is locked,
			// otherwise to its lifetime end.
			final StringBuffer sb = new StringBuffer();
			// Times are epoch seconds held as strings; Long.parseLong and Integer.valueOf throw
			// NumberFormatException on non-numeric text, so the model must hold digits here.
			final long lifetimeLong = Long.parseLong(feedlists.get(position).feedlifetime);
			long opentimeLong =  Long.parseLong(feedlists.get(position).feedopentime);
			final long time;
			// Current epoch seconds as an int, reused below for the lock icon, the expired test
			// and the locked test.
			int nowUnixTime = (int) (System.currentTimeMillis() / 1000L);
			//count down to the publish time while the feed is not open yet, otherwise to its deletion
			if (nowUnixTime >= Integer.valueOf(feedlists.get(position).getFeedOpentime()) || feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())) {
				// An open time equal to the creation time means the feed was never scheduled, so
				// it counts to the lifetime even if now is before the open time.
				time =  lifetimeLong*1000 - System.currentTimeMillis();
			} else {
				time =  opentimeLong*1000 - System.currentTimeMillis();
			}
			
	        // Each unit is worked out from the whole remaining time, and the largest unit that is
	        // positive wins; for 90,000 ms, mill is 90, minute 1 and hour 0, so the label is 1
	        // plus the minute string.
	        final long mill = (long)Math.floor(time / 1000);
	        long minute = (long)Math.floor(time / 60 / 1000.0f);
	        long hour = (long)Math.floor(time / 60 / 60 / 1000.0f);
	        long day = (long)Math.floor(time / 24 / 60 / 60 / 1000.0f);
	        long month = (long)Math.floor(time / 30 / 24 / 60 / 60 / 1000.0f);
	        long year = (long)Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);
	        // The branch order is years, months, days, hours, minutes, seconds; with months worked
	        // out as 30 days and years as 360 days, a year label needs at least 360 days left.
	        if (year>0) {
	        	if (year>1) {
		        	sb.append(year+context.getString(R.string.Notice_years));
		        } else {
		        	sb.append(year+context.getString(R.string.Notice_year));
		        }
	        } else if ( month>0) {
	        	if ( month >=12) {
	        		sb.append("1" + context.getString(R.string.Notice_year));
	        	} else if (month>1) {
		        	sb.append(month+context.getString(R.string.Notice_months));
		        } else {
		        	sb.append(month+context.getString(R.string.Notice_month));
		        }
	        } else if ( day>0) {
	        	if ( day >=31) {
	        		sb.append("1" + context.getString(R.string.Notice_month));
	        	} else if (day>1) {
	        		sb.append(day +context.getString(R.string.Notice_days));
		        } else {
		        	sb.append(day +context.getString(R.string.Notice_day));
		        }
	        } else if ( hour > 0) {
	        	if ( hour >= 24) {
	        		sb.append("1" + context.getString(R.string.Notice_day));
	        	} else if (hour>1) {
		        	sb.append(hour+context.getString(R.string.Notice_hours));
		        } else {
		        	sb.append(hour+context.getString(R.string.Notice_hour));
		        }
	        } else if (minute> 0) {
	        	if ( minute >= 60) {
	        		sb.append("1" + context.getString(R.string.Notice_hour));
	        	} else if (minute>1) {
		        	sb.append(minute+context.getString(R.string.Notice_minutes));
		        } else {
		        	sb.append(minute+context.getString(R.string.Notice_minute));
		        }
		    } else if (mill>0) {
		    	if ( mill >= 60) {
	        		sb.append("1" + context.getString(R.string.Notice_minute));
	        	} else if (mill>1) {
		        	sb.append(mill+context.getString(R.string.Notice_seconds));
		        } else {
		            sb.append(mill+context.getString(R.string.Notice_seconds));
		        }
		    } else {
		    	// Zero or negative time left: the label reads Publish while the feed is still
		    	// locked and Delete otherwise.
		    	if (nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())) {
		    		sb.append(context.getString(R.string.Notice_Publish));
		    	} else {
		    		sb.append(context.getString(R.string.Notice_Delete));
		    	}
		    }
	        viewHolder.feedLifetimeTextView.setText(sb.toString());
	        
	        // Each tap moves the label through a cycle decided by the words already in it: one
	        // holding publish goes to the lifetime end plus "to delete"; delete goes to the
	        // creation time plus "ago put"; put goes to a bare countdown; anything else goes to a
	        // countdown plus "to publish" or "to delete".
	        viewHolder.feedLifetimeTextView.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	//each click switches to the next way of showing the feed's times
			    	String nowString = viewHolder.feedLifetimeTextView.getText().toString();
			    	int feedStatusInt = 0;
			    	StringBuffer sb = new StringBuffer();
		        	long lifetimeLong = Long.parseLong(feedlists.get(position).feedlifetime);
			   		int nowUnixTime = (int) (System.currentTimeMillis() / 1000L);
			    	// Only the lifetime end decides whether the cycle runs; once it has passed,
			    	// the label becomes Delete and stops taking clicks.
			    	final long time =  lifetimeLong*1000 - System.currentTimeMillis();
			        long mill = (long)Math.floor(time / 1000);
			        if (mill>0) {
				        // feedStatusInt 1 marks a locked, scheduled feed, so the bare and suffixed
				        // countdowns aim at the open time, not the lifetime end.
				        if (nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())) {
				    		feedStatusInt = 1;
				    	}
				        // The lowercase resources Notice_publish, Notice_delete and Notice_put are
				        // matched, not the capitalised ones the first label may use, so a first
				        // tap on a Publish or Delete label falls to the last branch.
				        if (nowString.indexOf(context.getString(R.string.Notice_publish))>-1) {
				        	sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(),false));
		        			sb.append(context.getString(R.string.Notice__to_));
		        			sb.append(context.getString(R.string.Notice_delete));
				        } else if (nowString.indexOf(context.getString(R.string.Notice_delete))>-1) {
				        	sb.append(countTimeAt(feedlists.get(position).getFeedCreate(),true));
		        			sb.append(context.getString(R.string.Notice__ago_));
		        			sb.append(context.getString(R.string.Notice_put));
				        } else if (nowString.indexOf(context.getString(R.string.Notice_put))>-1) {
				        	if (feedStatusInt==1) {
				        		sb.append(countTimeAt(feedlists.get(position).getFeedOpentime(),false));
					        } else {
				        		sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(),false));
					        }
				        } else {
				        	if (feedStatusInt==1) {
					        	sb.append(countTimeAt(feedlists.get(position).getFeedOpentime(),false));
				        		sb.append(context.getString(R.string.Notice__to_));
		        				sb.append(context.getString(R.string.Notice_publish));
					        } else {
					        	sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(),false));
					        	sb.append(context.getString(R.string.Notice__to_));
		        				sb.append(context.getString(R.string.Notice_delete));
					        }
				        }
			        	viewHolder.feedLifetimeTextView.setText(sb.toString());
			        } else {
			        	sb.append(context.getString(R.string.Notice_Delete));
		        	    viewHolder.feedLifetimeTextView.setText(sb.toString());
		        	    viewHolder.feedLifetimeTextView.setClickable(false);
			        }
			    }
	        });
			// A nonzero status shows the status button; status 2 gets a second fixed glyph and
			// every other nonzero status the first, each built with Character.toChars because the
			// code point is above the basic plane and needs two chars.
			if (feedlists.get(position).getFeedStatus()!=0) {
				viewHolder.feedStatusButton = 
				(Button) view1.findViewById(R.id.feedStatusButton);
				viewHolder.feedStatusButton.setVisibility(View.VISIBLE);
				String responseStatusButtonString = new String(Character.toChars(128077));
				viewHolder.feedStatusButton.setText(responseStatusButtonString);
				if (feedlists.get(position).getFeedStatus()==2) {
					String responseStatusButtonString1 = new String(Character.toChars(128078));
					viewHolder.feedStatusButton.setText(responseStatusButtonString1);
				}
	        }
			
			// The lock icon needs the current second to be strictly after the open time and the
			// open time to differ from the creation time.
			if (nowUnixTime>Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())) {
				Log.e("is show isShield", "open = " + feedlists.get(position).getFeedOpentime());
				Log.e("is show isShield", "create = " + feedlists.get(position).getFeedCreate());
				viewHolder.feedLockImageView = 
						(ImageView) view1.findViewById(R.id.feedLockImageView);
				viewHolder.feedLockImageView.setVisibility(View.VISIBLE);
			}
			viewHolder.feedResponsebutton = (Button) view1.findViewById(R.id.feedResponsebutton);
			// With responses, the button shows the count and the has-messages icon; with none it
			// keeps the layout's default look.
			if (feedlists.get(position).feedresponsecount>0) {
				viewHolder.feedResponsebutton.setText(""+feedlists.get(position).feedresponsecount);
            	Drawable img = context.getResources().getDrawable( R.drawable.button_is_message );
            	viewHolder.feedResponsebutton.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);
			}
			// Opens the response screen with the whole feed as string extras; anonymous feeds pass
			// an empty head photo so the author's photo is not shown there.
			viewHolder.feedResponsebutton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	Intent intent = new Intent(context, ResponseActivity.class);
					intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
					if (feedlists.get(position).feedanonymousid>0){
						intent.putExtra("FeedUserHeadphoto", "");
					} else {
						intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
					}
					intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
					intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
					intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
					intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
					intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
					intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
					intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
					intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
					intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
					intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
					intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
					intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
					context.startActivity(intent);
			    }
			});
			
			// Read-permission flags from participant counts: a bottle value, focus tags, more than
			// one user or any beta, contacts, and the pier flag.
			boolean isBottle = false,isTag = false,isFriend = false,isContact = false,isPier = false;
			if (feedlists.get(position).feedbottle>0) {
				isBottle = true;
			}
			if (feedlists.get(position).feedparticipantfocuscount>0) {
				isTag = true;
			}
			if (feedlists.get(position).feedparticipantusercount>1 || feedlists.get(position).feedparticipantbetacount>0) {
				isFriend = true;
			}
			if (feedlists.get(position).feedparticipantcontactcount>0) {
				isContact = true;
			}
			if (feedlists.get(position).getFeedIsPier()) {
				isPier = true;
			}
			final ImageButton feedParticipantPermissionImageButton = 
							(ImageButton) view1.findViewById(R.id.feedParticipantPermissionImageButton);
			// The first true case wins, and the tag 5 to 0 records the level on the button, which
			// is passed with the row position to UserActivity.feedReadPermissionButton(); for
			// example contacts present with no bottle or tag gives 3 even when pier is set.
			if (isBottle) {
				feedParticipantPermissionImageButton.setTag(5);
				feedParticipantPermissionImageButton.setImageResource(
						R.drawable.button_read_permission_bottle);
			} else if (isTag) {
				feedParticipantPermissionImageButton.setTag(4);
				feedParticipantPermissionImageButton.setImageResource(
						R.drawable.button_read_permission_public);
			} else if ((isFriend && !isPier)|| isContact) {
				feedParticipantPermissionImageButton.setTag(3);
				feedParticipantPermissionImageButton.setImageResource(
						R.drawable.button_read_permission_private);
			} else if (isFriend && isPier) {
				feedParticipantPermissionImageButton.setTag(2);
				feedParticipantPermissionImageButton.setImageResource(
						R.drawable.button_read_permission_secret);
			} else if (!isFriend && isPier) {
				feedParticipantPermissionImageButton.setTag(1);
				feedParticipantPermissionImageButton.setImageResource(
						R.drawable.button_read_permission_self_secret);
			} else {
				feedParticipantPermissionImageButton.setTag(0);
				feedParticipantPermissionImageButton.setImageResource(
						R.drawable.button_read_permission_self);
			}
			feedParticipantPermissionImageButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	((UserActivity) context).feedReadPermissionButton(v, position);
			    }
			});
			
			// Past its lifetime the feed shows only a placeholder image of screen width minus 20
			// dp, square, below the header; the location, link, message and reply sections are not
			// built in this branch.
			if (nowUnixTime>Integer.valueOf(feedlists.get(position).getFeedLifetime())) {
				int feedHeightInt = TalmeraHelper.dipToPx(context, 110.0F);
				int feedMarginTop = TalmeraHelper.dipToPx(context, 50.0F);
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				int justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);
				if (feedlists.get(position).feedmessagetext.length()<=0) {
					justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);
				}
				viewHolder.feedPhotoImageView = 
						(ImageView) view1.findViewById(R.id.feedPhotoImageView);
				viewHolder.feedPhotoImageView.getLayoutParams().height = 
						width-TalmeraHelper.dipToPx(context, 20.0F);
				viewHolder.feedPhotoImageView.getLayoutParams().width = 
						width-TalmeraHelper.dipToPx(context, 20.0F);
				RelativeLayout.LayoutParams paramsFeedPhotoImageView =
						(RelativeLayout.LayoutParams)viewHolder.feedPhotoImageView.getLayoutParams();
				// The placeholder sits 50 dp plus 20 dp from the top, inside the header's fixed
				// area.
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);
				viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
				// Example at density 3 on a 1080 px screen: 330 + 1080 - 60 + 60 = 1410 px for the
				// content layout.
				feedHeightInt = feedHeightInt + width - TalmeraHelper.dipToPx(context, 20.0F) + justPhotoHeight;
				//the feed is past its lifetime
				viewHolder.feedPhotoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.background_shredder));
				viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						Intent intent = new Intent(context, ResponseActivity.class);
						intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
						if (feedlists.get(position).feedanonymousid>0){
							intent.putExtra("FeedUserHeadphoto", "");
						} else {
							intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
						}
						intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
						intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
						intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
						intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
						intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
						intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
						intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
						intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
						intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
						intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
						intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
						intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
						context.startActivity(intent);
					}
				});
				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				viewHolder.feedContentRelativeLayout = 
						(RelativeLayout) view1.findViewById(R.id.feedContentRelativeLayout);
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
			} else if (nowUnixTime < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())) {
				// A scheduled feed before its open time gets the same layout as the expired case,
				// but with the shield image in place of the shredder one.
				int feedHeightInt = TalmeraHelper.dipToPx(context, 110.0F);
				int feedMarginTop = TalmeraHelper.dipToPx(context, 50.0F);
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				int justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);
				if (feedlists.get(position).feedmessagetext.length()<=0) {
					justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);
				}
				viewHolder.feedPhotoImageView = 
						(ImageView) view1.findViewById(R.id.feedPhotoImageView);
				viewHolder.feedPhotoImageView.getLayoutParams().height = 
						width-TalmeraHelper.dipToPx(context, 20.0F);
				viewHolder.feedPhotoImageView.getLayoutParams().width = 
						width-TalmeraHelper.dipToPx(context, 20.0F);
				RelativeLayout.LayoutParams paramsFeedPhotoImageView =
						(RelativeLayout.LayoutParams)viewHolder.feedPhotoImageView.getLayoutParams();
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);
				viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
				feedHeightInt = feedHeightInt + width - TalmeraHelper.dipToPx(context, 20.0F) + justPhotoHeight;
				//the feed is not published yet
				viewHolder.feedPhotoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.background_shield));
				viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						Intent intent = new Intent(context, ResponseActivity.class);
						intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
						if (feedlists.get(position).feedanonymousid>0){
							intent.putExtra("FeedUserHeadphoto", "");
						} else {
							intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
						}
						intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
						intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
						intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
						intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
						intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
						intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
						intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
						intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
						intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
						intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
						intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
						intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
						context.startActivity(intent);
					}
				});
				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				viewHolder.feedContentRelativeLayout = 
						(RelativeLayout) view1.findViewById(R.id.feedContentRelativeLayout);
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
			} else {
				// Open, unexpired feed: sections are added top to bottom, and each one that shows
				// adds to feedHeightInt and moves feedMarginTop down for the next.
				int feedHeightInt = TalmeraHelper.dipToPx(context, 110.0F);
				int feedMarginTop = TalmeraHelper.dipToPx(context, 50.0F);
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				// A location name turns on the location section; it adds 10 dp now, 150 dp more
				// with a map and 50 dp for the location line, to both the height and the running
				// top offset.
				if (feedlists.get(position).feedlocationname.length()>0) {
		    		viewHolder.feedLocationRelativeLayout = (RelativeLayout) view1.findViewById(R.id.feedLocationRelativeLayout);
			    	viewHolder.feedLinearLayout = (LinearLayout) view1.findViewById(R.id.feedLinearLayout);
					viewHolder.feedLocationTextView = 
							(TextView) view1.findViewById(R.id.feedLocationTextView);
					viewHolder.feedNearByLocationTextView = 
							(TextView) view1.findViewById(R.id.feedNearByLocationTextView);
					viewHolder.feedLocationStatebutton = 
							(Button) view1.findViewById(R.id.feedLocationStatebutton);
					viewHolder.feedLocationRadarImageView =  (ImageView) view1.findViewById(R.id.feedLocationRadarImageView);
					viewHolder.feedLocationMapImageView = 
							(ImageView) view1.findViewById(R.id.feedLocationMapImageView);
					viewHolder.feedLocationBottomView = 
							view1.findViewById(R.id.feedLocationBottomView);
					feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 10.0F);
					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 10.0F);
					boolean isHaveLocationMapImage = false;
					// The map image replaces a photo: it is only built when the feed has no photo
					// of its own.
					if (feedlists.get(position).feedphotosrc.length()==0) {
						Log.e("singleLinkContentItem", "image");
						isHaveLocationMapImage = true;
						final Location getLocation = getLocation();
						
	        			final float MAP_ZOOM_MAX = 21.0F;
	        			final float MAP_ZOOM_MIN = 0.0F;
	        			// The map request is the width minus 60 dp by 200 dp, and the shorter side
	        			// sets the scale of the zoom bands.
	        			final float MAP_WIDTH = (float)(width - TalmeraHelper.dipToPx(context, 60.0F));
	        			float MAP_HEIGHT = (float)TalmeraHelper.dipToPx(context, 200.0F);
	        			float MAP_SIZE;
	        			if (MAP_HEIGHT<MAP_WIDTH) {
	        				MAP_SIZE = MAP_HEIGHT;
	        			} else {
	        				MAP_SIZE = MAP_WIDTH;
	        			}
	        			float zoomLevel = 13.0F;
	        			// With no known device location the zoom stays at 13; otherwise the
	        			// distance between the device and the feed picks the zoom.
	        			if (getLocation!=null) {
	        				  //great-circle distance in kilometres between the feed and the current location
	        				  double cosAl = Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)));
	        				  double cosBl = Math.cos(Math.toRadians(getLocation.getLatitude()));
	        				  double cosLalb = cosAl * cosBl * Math.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy)));
	        				  double lRadLat1 = Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx));
	        				  double sinAl = Math.sin(lRadLat1);
	        				  double lRadLat2 = Math.toRadians(getLocation.getLatitude());
	        				  double sinBl = Math.sin(lRadLat2);
	        				  double sinLalb = sinAl * sinBl; 
	        				  final int r = 6371;
	        				  double disInt = r * Math.acos(cosLalb + sinLalb);  
	        				  // Every band edge is scaled by MAP_SIZE × 0.004 / 3; with MAP_SIZE
	        				  // 600 the factor is 0.8, so 0.5 km fails 0.5 × 0.8 = 0.4 but passes
	        				  // 1.0 × 0.8 = 0.8 and gets zoom 21 − 7 = 14.
	        				  if (disInt<0.014 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX;
	        				  } else if (disInt<0.025000000000000005 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-1.0F;
	        				  } else if (disInt<0.05000000000000001 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-2.0F;
	        				  } else if (disInt<0.10000000000000002 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-3.0F;
	        				  } else if (disInt<0.20000000000000004 * MAP_SIZE * 0.004 / 3.0) {
		        				  zoomLevel = MAP_ZOOM_MAX-4.0F;
		        			  } else if (disInt<0.25 * MAP_SIZE * 0.004 / 3.0) {
		        				  zoomLevel = MAP_ZOOM_MAX-5.0F;
		        			  } else if (disInt<0.5 * MAP_SIZE * 0.004 / 3.0) {
		        				  zoomLevel = MAP_ZOOM_MAX-6.0F;
		        			  } else if (disInt<1.0 * MAP_SIZE * 0.004 / 3.0) {
		        				  zoomLevel = MAP_ZOOM_MAX-7.0F;
		        			  } else if (disInt<3.5 * MAP_SIZE * 0.004 / 3.0) {
		        				  zoomLevel = MAP_ZOOM_MAX-8.0F;
		        			  } else if (disInt<7.0 * MAP_SIZE * 0.004 / 3.0) {
		        				  zoomLevel = MAP_ZOOM_MAX-9.0F;
		        			  } else if (disInt<14.0 * MAP_SIZE * 0.004 / 3.0) {
		        				  zoomLevel = MAP_ZOOM_MAX-10.0F;
		        			  } else if (disInt<25.0 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-11.0F;
	        				  } else if (disInt<50.0 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-12.0F;
	        				  } else if (disInt<100.0 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-13.0F;
	        				  } else if (disInt<200.0 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-14.0F;
	        				  } else if (disInt<350.0 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-15.0F;
	        				  } else if (disInt<700.0 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-16.0F;
	        				  } else if (disInt<1400.0 * MAP_SIZE * 0.004 / 3.0) {
	        					  zoomLevel = MAP_ZOOM_MAX-17.0F;
	        				  } else {
	        					  zoomLevel = MAP_ZOOM_MIN;
	        				  }
	        				  // The minimum is already the else value, so this clamp only guards
	        				  // against a negative zoom.
	        				  if (zoomLevel<MAP_ZOOM_MIN) {
		        				  zoomLevel = MAP_ZOOM_MIN;
		        			  }
	        			}
	        			// The map request centres on and marks the feed coordinates, uses the zoom
	        			// cast to int and the map size in pixels, and passes mainColor as six
	        			// uppercase hex digits with alpha masked off, so 0xFF12AB34 becomes
	        			// 12AB34.
	        			final String url = "http://maps.google.com/maps/api/staticmap?center=" 
	        				+ feedlists.get(position).feedlocationx +
	        				","+feedlists.get(position).feedlocationy+"&zoom="+(int)zoomLevel+"&size="+(int)MAP_WIDTH+"x"+(int)MAP_HEIGHT+"&sensor=false&markers=icon:http://www.feedapp.example/susy/img/button_feed_located2x.png%7Csize:mid%7Ccolor:0x"+
	        				String.format("%06X", context.getResources().getColor(R.color.mainColor) & 0xFFFFFF) +
                                "%7C"+feedlists.get(position).feedlocationx+","+feedlists.get(position).feedlocationy;
						ImageLoader.getInstance().displayImage(url, viewHolder.feedLocationMapImageView);
			    		viewHolder.feedLocationMapImageView.setVisibility(View.VISIBLE);
			    		// Tapping the map opens LocationActivity with the name and coordinates as
			    		// strings, and the weather description, temperature and night flag in
			    		// their own types.
			    		viewHolder.feedLocationMapImageView.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								Intent intent = new Intent(context, LocationActivity.class);
		        	    		intent.putExtra("FeedLocationString", String.valueOf(feedlists.get(position).feedlocationname));
		    					intent.putExtra("FeedLocationX", String.valueOf(feedlists.get(position).feedlocationx));
		    					intent.putExtra("FeedLocationY", String.valueOf(feedlists.get(position).feedlocationy));
		    					intent.putExtra("FeedLocationDescription", feedlists.get(position).feedlocationdescription);
		    					intent.putExtra("FeedLocationTemp", feedlists.get(position).feedlocationtemp);
		    					intent.putExtra("FeedLocationIsNight", feedlists.get(position).feedlocationisnight);
		    					context.startActivity(intent);
							}
						});
			    		// The location block grows to 200 dp to hold the map, and 150 dp is added
			    		// to both the row height and the running top offset.
			    		viewHolder.feedLocationRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 200.0F);
			    		feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 150.0F);
			    		feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 150.0F);
			    	}
					viewHolder.feedLocationTextView.setText(feedlists.get(position).getFeedLocationName());
					if (feedlists.get(position).feedlocationdescription.length()>0) {
						// With a weather description, the line shows the place and the
						// temperature, which Integer.valueOf parses from the model's string.
						viewHolder.feedLocationTextView.setText(context.getString(R.string.Notice_Locationname_temp, 
								feedlists.get(position).feedlocationname, Integer.valueOf(feedlists.get(position).feedlocationtemp)));
						String checkLocationDescription = 
								feedlists.get(position).feedlocationdescription.toLowerCase();
						// Icons are picked by substring on the lowercased description in a fixed
						// order: snow first, thunderstorm with rain or drizzle before plain
						// thunderstorm, and "few clouds" before "clouds"; clear, haze, mist and
						// fog have day and night versions.
						if (checkLocationDescription.indexOf("snow")>=0) {
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_snow);
						} else if (checkLocationDescription.indexOf("thunderstorm")>=0 && (checkLocationDescription.indexOf("drizzle")>=0 || checkLocationDescription.indexOf("rain")>=0)) {
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain_thunder);
						} else if (checkLocationDescription.indexOf("thunderstorm")>=0) {
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_thunder);
						} else if (checkLocationDescription.indexOf("drizzle")>=0) {
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_dizzle);
						} else if (checkLocationDescription.indexOf("rain")>=0) {
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain);
						} else if (checkLocationDescription.indexOf("few clouds")>=0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_cloud);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_cloud);
							}
						} else if (checkLocationDescription.indexOf("clouds")>=0) {
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud);
						} else if (checkLocationDescription.indexOf("clear")>=0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun);
							}
						} else if (checkLocationDescription.indexOf("haze")>=0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_haze);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_haze);
							}
						} else if (checkLocationDescription.indexOf("mist")>=0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_mist);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_mist);
							}
						} else if (checkLocationDescription.indexOf("fog")>=0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_fog);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_fog);
							}
						} else {
							// An unrecognised description keeps the default icon and puts the
							// description into the text instead.
							viewHolder.feedLocationTextView.setText(context.getString(R.string.Notice_Locationname_temp_weather, 
									feedlists.get(position).feedlocationname, Integer.valueOf(feedlists.get(position).feedlocationtemp),
									feedlists.get(position).feedlocationdescription));
						}
			    	} 
					// Nearby entries show a distance line from the last known device location,
					// using the same law-of-cosines formula as the zoom choice.
					if (feedlists.get(position).nearbyLocation) {
					    Location getLocation = getLocation();
					    if (getLocation!=null) {
					    	double cosAl = Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)));
				    		double cosBl = Math.cos(Math.toRadians(getLocation.getLatitude()));
				    		double cosLalb = cosAl * cosBl * Math
				    				.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy)));

				    		double lRadLat1 = Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx));
				    		double sinAl = Math.sin(lRadLat1);
				    		double lRadLat2 = Math.toRadians(getLocation.getLatitude());
				    		double sinBl = Math.sin(lRadLat2);
				    		double sinLalb = sinAl * sinBl;

				    		final int r = 6371;
				    		String nearByLocationString = "";
				    		double disInt = r * Math.acos(cosLalb + sinLalb);
				    		
				    		// One kilometre or more is rounded up to whole kilometres, less is
				    		// rounded up to whole metres; 2.1 gives 3 kilometres and 0.4321 gives
				    		// 433 metres.
				    		if (disInt >= 1) {
				    			int DisLabel = (int)Math.ceil(disInt);
				            	nearByLocationString = context.getString(R.string.Notice_Nearby___, DisLabel,context.getString(R.string.Notice_kilometer));
				            } else {
				            	int DisLabel = (int)Math.ceil(disInt*1000);
				            	nearByLocationString = context.getString(R.string.Notice_Nearby___, DisLabel,context.getString(R.string.Notice_meter));
				            }
				    		viewHolder.feedNearByLocationTextView.setText(nearByLocationString);
							viewHolder.feedNearByLocationTextView.setVisibility(View.VISIBLE);
					    }
	            	}
					// Forwards the row's touch state to the text and icon so they show as pressed;
					// returning false lets the click listener below still receive the tap.
					viewHolder.feedLinearLayout.setOnTouchListener(new View.OnTouchListener() {
				        @Override
				        public boolean onTouch(View v, MotionEvent event) {
				            switch (event.getAction()) {
			                case MotionEvent.ACTION_DOWN:
			                	viewHolder.feedLocationTextView.setPressed(true);
			                	viewHolder.feedLocationStatebutton.setPressed(true);
			                    break;
			                case MotionEvent.ACTION_UP:
			                	viewHolder.feedLocationTextView.setPressed(true);
			                	viewHolder.feedLocationStatebutton.setPressed(false);
			                    break;
			            }
				            return false;
				        }
					});
			    	// The whole location row opens the same LocationActivity as the map.
			    	viewHolder.feedLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Intent intent = new Intent(context, LocationActivity.class);
	        	    		intent.putExtra("FeedLocationString", String.valueOf(feedlists.get(position).feedlocationname));
	    					intent.putExtra("FeedLocationX", String.valueOf(feedlists.get(position).feedlocationx));
	    					intent.putExtra("FeedLocationY", String.valueOf(feedlists.get(position).feedlocationy));
	    					intent.putExtra("FeedLocationDescription", feedlists.get(position).feedlocationdescription);
	    					intent.putExtra("FeedLocationTemp", feedlists.get(position).feedlocationtemp);
	    					intent.putExtra("FeedLocationIsNight", feedlists.get(position).feedlocationisnight);
	    					context.startActivity(intent);
						}
					});
			    	
			    	feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 50.0F);
		        	feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 50.0F);
		        	viewHolder.feedLocationRelativeLayout.setVisibility(View.VISIBLE);
		        	if (feedlists.get(position).feedradar>0) {
		        		viewHolder.feedLocationRadarImageView.setVisibility(View.VISIBLE);
		        	}
					// The bottom spacer shows only when no map was added under the location line.
					if (!isHaveLocationMapImage) {
				    	viewHolder.feedLocationBottomView.setVisibility(View.VISIBLE);
					}
				}
				// A link turns on the link section; it adds 10 dp first, then 150 dp for a preview
				// image or 50 dp for a title only, and 50 dp for the link bar.
				if (feedlists.get(position).feedlinktext.length()>0) {
					viewHolder.feedLinkRelativeLayout = (RelativeLayout) view1.findViewById(R.id.feedLinkRelativeLayout);
					viewHolder.feedLinkLinearLayout = (LinearLayout) view1.findViewById(R.id.feedLinkLinearLayout);
					viewHolder.feedLinkbutton = 
							(Button) view1.findViewById(R.id.feedLinkbutton);
					viewHolder.feedLinkStatebutton = 
							(Button) view1.findViewById(R.id.feedLinkStatebutton);
					viewHolder.feedLinkImageView = 
							(ImageView) view1.findViewById(R.id.feedLinkImageView);
					viewHolder.feedLinkBottomView = 
							view1.findViewById(R.id.feedLinkBottomView);
					viewHolder.feedLinkTitlebutton = 
							(Button) view1.findViewById(R.id.feedLinkTitlebutton);
			    	
			    	feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 10.0F);
		        	feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 10.0F);
		        	String LinkString = feedlists.get(position).feedlinktext;
		        	String imageColorString = "";
		        	boolean isHaveLinkContentImage = false;
		        	int linkContentHeight = 0;
		        	// Preview data comes from UserActivity.linkContentItem keyed by the link text,
		        	// and is used only when the feed has no photo.
		        	if (((UserActivity) context).linkContentItem.containsKey(LinkString) && feedlists.get(position).feedphotosrc.length()==0) {
		    			HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
		    			singleLinkContentItem = ((UserActivity) context).linkContentItem.get(LinkString);
		    			if (singleLinkContentItem.containsKey("image_color")) {
		    				imageColorString = singleLinkContentItem.get("image_color").toString();
		    			}
		    			// A preview image shows in the link area; with a cached colour it loads
		    			// directly, otherwise a listener samples it once to find that colour.
		    			if (singleLinkContentItem.containsKey("image")) {
		    				Log.e("singleLinkContentItem", "image");
		    				isHaveLinkContentImage = true;
		    				if (imageColorString.length()>0) {
		    					Log.e("singleLinkContentItem", "image_color have");
		    					ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView);
			    			} else {
			    				Log.e("singleLinkContentItem", "image_color not have");
			    				final String LinkStringFinal = LinkString;
			    				ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView, new SimpleImageLoadingListener() {
									@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										Display display = ((UserActivity) context).getWindowManager().getDefaultDisplay();
										Point size = new Point();
										display.getSize(size);
										int screenWidth = size.x;
										//sample the area behind the link text to decide whether the image is light or dark
										int whiteThreshold = 230;
										int whiteCount = 0;
										int grayCount = 0;
										Bitmap bitmap = ((BitmapDrawable)viewHolder.feedLinkImageView.getDrawable()).getBitmap();
										DisplayMetrics outMetrics = new DisplayMetrics();
										((UserActivity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
										int widthpixels = bitmap.getScaledWidth(outMetrics);
										bitmap.getScaledHeight(outMetrics);
										float offsetPixels = (float) widthpixels / screenWidth;
										int offset = (int) Math.ceil(offsetPixels * 3.0);
										// The sampled box here starts 25 dp in and 50 dp down and
										// spans the width minus 50 dp, scaled the same way as in
										// the header, for example by 0.5 when the bitmap is half
										// the screen width.
										int vStartPixel = (int)(TalmeraHelper.dipToPx(context, 25.0F) * offsetPixels);
										int vEndPixel = (int)(TalmeraHelper.dipToPx(context, 50.0F) * offsetPixels);
										int vWidth = (int)((screenWidth - TalmeraHelper.dipToPx(context, 25.0F) - TalmeraHelper.dipToPx(context, 25.0F)) * offsetPixels);
										int vHeight = (int)(TalmeraHelper.dipToPx(context, 50.0F) * offsetPixels);
										for (int getX = vStartPixel;getX < vStartPixel+vWidth; getX +=offset) {
											for (int getY = vEndPixel;getY<vEndPixel+vHeight && getX < bitmap.getWidth() && getY<bitmap.getHeight(); getY +=offset) {
												int pixel = bitmap.getPixel(getX, getY);
												int redValue = Color.red(pixel);
												int blueValue = Color.blue(pixel);
												int greenValue = Color.green(pixel);
												int alphaValue = Color.alpha(pixel);
												if (redValue <= whiteThreshold && greenValue <= whiteThreshold && blueValue <= whiteThreshold && alphaValue >= 128) {
													grayCount++;
												} else {
													whiteCount++;
												}
											}
										}
										// The colour is written back into the shared map entry for
										// this link; the rebind that follows then takes the
										// cached-colour path and switches the link texts to white
										// when the image is dark.
										HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
										singleLinkContentItem = ((UserActivity) context).linkContentItem.get(LinkStringFinal);
										if (whiteCount > grayCount) {
											singleLinkContentItem.put("image_color", "white");
											((UserActivity) context).linkContentItem.put(LinkStringFinal, singleLinkContentItem);
										} else {
											singleLinkContentItem.put("image_color", "black");
											((UserActivity) context).linkContentItem.put(LinkStringFinal, singleLinkContentItem);
										}
										((UserActivity) context).userFeedListAdapter.notifyDataSetChanged();
									}
								});
			    			}
		    				viewHolder.feedLinkImageView.setVisibility(View.VISIBLE);
					    	viewHolder.feedLinkImageView.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {
									((UserActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
								}
							});
		    				// With an image the link area is 200 dp tall and linkContentHeight
		    				// keeps the 150 dp, so the link bar can later be placed above the
		    				// preview block.
		    				viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 200.0F);
				    		feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 150.0F);
				    		feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 150.0F);
				    		TalmeraHelper.dipToPx(context, 150.0F);
		    				linkContentHeight = TalmeraHelper.dipToPx(context, 150.0F);
		    			}
		    			// A title shows as its own button; on a dark preview it turns white, and
		    			// it opens the link through UserActivity.LinkButton() with the feed id
		    			// like the other link parts.
		    			if (singleLinkContentItem.containsKey("title")) {
				    		viewHolder.feedLinkTitlebutton.setText(singleLinkContentItem.get("title").toString());
				    		if (imageColorString.length()>0 && imageColorString.equals("black")) {
								viewHolder.feedLinkTitlebutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
							}
		    				viewHolder.feedLinkTitlebutton.setVisibility(View.VISIBLE);
					    	viewHolder.feedLinkTitlebutton.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {
									((UserActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
								}
							});
					    	// Title with no image: the area is 100 dp and 50 dp is added to height
					    	// and offset, the same 50 dp stored in linkContentHeight.
					    	if (!singleLinkContentItem.containsKey("image")) {
					    		viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 100.0F);
					    		feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 50.0F);
					    		feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 50.0F);
					    		linkContentHeight = TalmeraHelper.dipToPx(context, 50.0F);
						    }
			        	}
		    		} else if (feedlists.get(position).feedphotosrc.length()==0) {
		    			//register the link and fetch its preview
		    			HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
		    			((UserActivity) context).linkContentItem.put(LinkString, singleLinkContentItem);
		    			((UserActivity) context).parserHTML(LinkString);
		    		}
					// The bar shows only the host part of the link, see shortenUrl below; a first
					// sight of the link registers an empty entry and asks
					// UserActivity.parserHTML() to fill it, so a later bind can show the preview.
					viewHolder.feedLinkbutton.setText(shortenUrl(feedlists.get(position).feedlinktext));
					if (imageColorString.length()>0 && imageColorString.equals("black")) {
						viewHolder.feedLinkbutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
						viewHolder.feedLinkStatebutton.setBackgroundResource(R.drawable.selector_button_link_white_touch);
					}
					RelativeLayout.LayoutParams feedLinkRelativeLayoutParams = 
							(RelativeLayout.LayoutParams)viewHolder.feedLinkLinearLayout.getLayoutParams();
					// Subtracting linkContentHeight places the bar at the top offset from before
					// the preview block was added; for example with an image, the offset minus 150
					// dp.
					feedLinkRelativeLayoutParams.setMargins(
							TalmeraHelper.dipToPx(context, 10.0F), 
							feedMarginTop - linkContentHeight, 
							TalmeraHelper.dipToPx(context, 10.0F), 0);
					viewHolder.feedLinkLinearLayout.setLayoutParams(feedLinkRelativeLayoutParams);
					// Mirrors the touch into the link text and icon as pressed state; returning
					// false keeps the click listener on the same layout working.
					viewHolder.feedLinkLinearLayout.setOnTouchListener(new View.OnTouchListener() {
				        @Override
				        public boolean onTouch(View v, MotionEvent event) {
				            switch (event.getAction()) {
			                case MotionEvent.ACTION_DOWN:
			                	viewHolder.feedLinkbutton.setPressed(true);
			                	viewHolder.feedLinkStatebutton.setPressed(true);
			                    break;
			                case MotionEvent.ACTION_UP:
			                	viewHolder.feedLinkbutton.setPressed(true);
			                	viewHolder.feedLinkStatebutton.setPressed(false);
			                    break;
			            }
			            return false;
				        }
					});
					viewHolder.feedLinkLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							((UserActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
						}
					});
					
			    	feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 50.0F);
		        	feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 50.0F);
		        	viewHolder.feedLinkRelativeLayout.setVisibility(View.VISIBLE);
			
					// A nonzero app field adds a via line; only app 1 has a name and a click
					// action, so any other value shows the via text with an empty name.
					if (feedlists.get(position).app!=0) {
						String viaObjectString = "";
						if (feedlists.get(position).app==1) {
							viaObjectString = "Track";
						}
						viewHolder.feedViaTextView = 
								(TextView) view1.findViewById(R.id.feedViaTextView);
						viewHolder.feedViaTextView.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) {
								if (feedlists.get(position).app==1) {
									//open the Track app, or its download page when it isn't installed
									String postUrl = "com.talmera.Track://";
									// Tries a custom-scheme intent first and, when
									// UserActivity.isIntentAvailable() finds no app for it, opens
									// a web page instead.
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
									UserActivity activity = (UserActivity) context;
									if (!UserActivity.isIntentAvailable(context, browserIntent)) {
										postUrl = "https://links.example/track";
										browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
									}
									context.startActivity(browserIntent);
								}
							}
						});
						viewHolder.feedViaTextView.setText(context.getString(R.string.Notice_via__, viaObjectString));
			        	if (imageColorString.length()>0 && imageColorString.equals("black")) {
	     					viewHolder.feedViaTextView.setTextColor(context.getResources().getColorStateList(R.color.selector_button_dark_white_touch));
	     				}
			        	viewHolder.feedViaTextView.setVisibility(View.VISIBLE);
			        }
					if (!isHaveLinkContentImage) {
			        	viewHolder.feedLinkBottomView.setVisibility(View.VISIBLE);
			        }
				}
		        // The message text is built from the feed message plus at most one grayed note:
		        // ocean text with its note, a participant status list, or a participant tag list,
		        // in that order of precedence.
		        String messageTextString = feedlists.get(position).feedmessagetext;
		        
		        String ParicipantOceanMessageString = "";
		        String ParicipantStatusString = feedlists.get(position).participantStatusItem; 
		        String[] ParicipantStatusArray = new String[0];
		        // Status and tag items are comma-separated strings; an empty string leaves a
		        // zero-length array, so that note is skipped.
		        if (ParicipantStatusString.length()>0) {
		        	ParicipantStatusArray = ParicipantStatusString.split(",");
		        }
		        
		        String ParicipantTagString = feedlists.get(position).participantTagItem; 
		        String[] ParicipantTagArray = new String[0];
		        if (ParicipantTagString.length()>0) {
		        	ParicipantTagArray = ParicipantTagString.split(",");
		        }
		        Log.e("feedListAdapter", "ParicipantStatusArray.count = " + ParicipantStatusArray.length);
		        
		        // For every row except the one UserActivity marks in messageOceanIndexRow, ocean
		        // text replaces the message when present, so the marked row shows the plain
		        // message and the others show the ocean version.
		        if (((UserActivity) context).messageOceanIndexRow!=position && feedlists.get(position).feedmessageocean.length()>0) {
					messageTextString = feedlists.get(position).feedmessageocean;
		        	if (messageTextString.length()>0) {
		        		// Texts longer than 30 chars put the note on a new line with CR LF;
		        		// shorter ones append it on the same line.
		        		if (messageTextString.length()>30) {
		        			ParicipantOceanMessageString = "\r\n" + context.getString(R.string.Notice___about_ocean_message_);
		        		} else {
		        			ParicipantOceanMessageString = context.getString(R.string.Notice___about_ocean_message_);
		        		}
		        	} else {
		        		ParicipantOceanMessageString = context.getString(R.string.Notice___about_ocean_message_);
		        	}
	            	messageTextString = messageTextString + ParicipantOceanMessageString;
		        } else if (ParicipantStatusArray.length>0) {
		        	ParicipantStatusString = "";
		        	// Items join as first, then comma items, then "and" plus the last; for x, y
		        	// and z this gives status(x), comma, status(y), and, status(z), each wrapped
		        	// by Notice__status_.
		        	for (int i = 0; i < ParicipantStatusArray.length; i++) {
	                    String singleParicipantStatusArrayString = ParicipantStatusArray[i];
	                    if (i==0) {
	                    	ParicipantStatusString = context.getString(R.string.Notice__status_, singleParicipantStatusArrayString);
	                    } else if (i==ParicipantStatusArray.length-1) {
	                    	ParicipantStatusString = ParicipantStatusString + context.getString(R.string.Notice__and_) + context.getString(R.string.Notice__status_, singleParicipantStatusArrayString);
	                    } else {
	                    	ParicipantStatusString = ParicipantStatusString + context.getString(R.string.Symbol_and_comma) + context.getString(R.string.Notice__status_, singleParicipantStatusArrayString);
	                    }
	                }
		        	// With no message of its own the note gets a full-sentence opening, Post is
		        	// about, instead of the trailing about form.
		        	if (messageTextString.length()>0) {
		        		if (messageTextString.length()>30) {
		            		ParicipantStatusString = "\r\n" + context.getString(R.string.Notice___about_status_) + ParicipantStatusString + context.getString(R.string.Symbol_full_stop);
		        		} else {
		        			ParicipantStatusString = context.getString(R.string.Notice___about_status_) + ParicipantStatusString + context.getString(R.string.Symbol_full_stop);
		        		}
		        	} else {
	                	ParicipantStatusString = context.getString(R.string.Notice_Post_is_about_status_) + ParicipantStatusString + context.getString(R.string.Symbol_full_stop);
	                }
		        	Log.e("feedListAdapter", "ParicipantStatusString = " + ParicipantStatusString);
		        	messageTextString = messageTextString + ParicipantStatusString;
		        } else if (ParicipantTagArray.length>0) {
		        	ParicipantTagString = "";
		        	for (int i = 0; i < ParicipantTagArray.length; i++) {
	                    String singleParicipantTagArrayString = ParicipantTagArray[i];
	                    if (i==0) {
	                    	ParicipantTagString = context.getString(R.string.Notice__tag_, singleParicipantTagArrayString);
	                    } else if (i==ParicipantTagArray.length-1) {
	                    	ParicipantTagString = ParicipantTagString + context.getString(R.string.Notice__and_) + context.getString(R.string.Notice__tag_, singleParicipantTagArrayString);
	                    } else {
	                    	ParicipantTagString = ParicipantTagString + context.getString(R.string.Symbol_and_comma) + context.getString(R.string.Notice__tag_, singleParicipantTagArrayString);
	                    }
	                }
		        	if (messageTextString.length()>0) {
				    	if (messageTextString.length()>30) {
				    		ParicipantTagString = "\r\n" + context.getString(R.string.Notice___about_tag_) + ParicipantTagString + context.getString(R.string.Symbol_full_stop);
				    	} else {
				    		ParicipantTagString = context.getString(R.string.Notice___about_tag_) + ParicipantTagString + context.getString(R.string.Symbol_full_stop);
				    	}
	        		} else {
	        			ParicipantTagString = context.getString(R.string.Notice_Post_is_about_tag_) + ParicipantTagString + context.getString(R.string.Symbol_full_stop);
	                }
		        	messageTextString = messageTextString + ParicipantTagString;
		        }
		        // Any message text, own or note-only, adds a 10 dp gap and turns on the message
		        // view.
		        if (messageTextString.length()>0) {
		        	feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 10.0F);
		        	// Pier feeds with their own message get a toggle button tagged with the row
		        	// index; its label reads Return on the row in messageOceanIndexRow and Check
		        	// on the others, and UserActivity.messageOceanButton() reads that tag.
		        	if (feedlists.get(position).getFeedIsPier()) {
				    	if (feedlists.get(position).feedmessagetext.length()>0) {
		                	Button messageOceanButton = (Button) view1.findViewById(R.id.messageOceanButton);
		        	    	if (((UserActivity) context).messageOceanIndexRow==position) {
		        	    		messageOceanButton.setText(context.getString(R.string.Button_Return_message));
		        	    	} else {
		        	    		messageOceanButton.setText(context.getString(R.string.Button_Check_message));
		        	    	}
		    				messageOceanButton.setTag(position);
		        	    	messageOceanButton.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {
									((UserActivity) context).messageOceanButton((Button) v);
								}
							});
		        	    	messageOceanButton.setVisibility(View.VISIBLE);
		    		        RelativeLayout.LayoutParams paramsMessageOceanButton =
		        					(RelativeLayout.LayoutParams)messageOceanButton.getLayoutParams();
		    		    	paramsMessageOceanButton.setMargins(TalmeraHelper.dipToPx(context, 15.0F), feedMarginTop, TalmeraHelper.dipToPx(context, 15.0F), 0);
		    				messageOceanButton.setLayoutParams(paramsMessageOceanButton);
			    			feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 15.0F);
			    			feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 15.0F);
				    	}
		        	}
	            	viewHolder.feedMessageTextView = (TextView) view1.findViewById(R.id.feedMessageTextView);
	                // Text height is measured at 16 sp for the screen width minus 95 dp of side
	                // margins.
	                int messageTextHeight = TalmeraHelper.getHeight(context, messageTextString, (int) TalmeraHelper.spToPx(context, 16.0F), width-TalmeraHelper.dipToPx(context, 30.0F) - TalmeraHelper.dipToPx(context, 25.0F) - TalmeraHelper.dipToPx(context, 20.0F) - TalmeraHelper.dipToPx(context, 20.0F));
	                // 30 dp is added unless the feed is a pier with its own message, whose toggle
	                // button already took 15 dp above.
	                if (!feedlists.get(position).getFeedIsPier() || feedlists.get(position).feedmessagetext.length()<=0) {
	                	messageTextHeight = messageTextHeight + TalmeraHelper.dipToPx(context, 30.0F);
	                }
	                viewHolder.feedMessageTextView.getLayoutParams().height = messageTextHeight;
		            RelativeLayout.LayoutParams paramsFeedMessageTextView = 
		            		(RelativeLayout.LayoutParams)viewHolder.feedMessageTextView.getLayoutParams();
		            paramsFeedMessageTextView.setMargins(TalmeraHelper.dipToPx(context, 15.0F), feedMarginTop, TalmeraHelper.dipToPx(context, 15.0F), 0);
		            viewHolder.feedMessageTextView.setLayoutParams(paramsFeedMessageTextView);
	                feedHeightInt = feedHeightInt + messageTextHeight + TalmeraHelper.dipToPx(context, 5.0F);
		        	feedMarginTop = feedMarginTop + messageTextHeight + TalmeraHelper.dipToPx(context, 5.0F);
		        	viewHolder.feedMessageTextView.setText(messageTextString);
		        	// A row with text but no location and no photo gets another 30 dp at the
		        	// bottom.
		        	if (feedlists.get(position).feedlocationname.length()==0 && feedlists.get(position).feedphotosrc.length()==0) {
		        		feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 30.0F);
		                feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 30.0F);
		        	}
		        	String originalMessageString = viewHolder.feedMessageTextView.getText().toString();
		        	// hashTagValue and hashTagText are parallel comma lists: the text is the
		        	// visible word and the value's first char gives the kind, @ for user, # for
		        	// focus, $ for beta, with the rest of the value holding the id.
		        	String []hashTagValueArray = feedlists.get(position).hashTagValue.split(",");
		        	String []hashTagTextArray = feedlists.get(position).hashTagText.split(",");
		        	
		        	SpannableStringBuilder sbs = new SpannableStringBuilder(originalMessageString);
		        	for (int i = 0; i < hashTagTextArray.length; i++) {
		        		if (originalMessageString.indexOf(hashTagTextArray[i])>=0) {
		        			// Example: message "hi @Ann", text "Ann", value "@12": the marker is
		        			// found at 3 and deleted, giving "hi Ann"; a clickable span and the
		        			// main colour cover 3 to 6, and a tap opens that user with id "12".
		        			if (hashTagValueArray[i].indexOf("@")>-1) {
		        				if (originalMessageString.indexOf("@"+hashTagTextArray[i])>=0) {
		        					String hashTagUserTextString = hashTagTextArray[i];
		        					String hashTagUserIdString = hashTagValueArray[i].substring(1);
		        					final String hashTagUserTextFinalString = hashTagUserTextString;
		            				final String hashTagUserIdFinalString = hashTagUserIdString;
		        					int mainColorInt = context.getResources().getColor(R.color.mainColor);
		        					//do StringBuilder to set colors
			                		final ForegroundColorSpan mainFCS = new ForegroundColorSpan(mainColorInt);
			                		// Only the first occurrence of marker plus text is styled;
			                		// originalMessageString is refreshed after each deletion so
			                		// later positions match the shortened builder.
			                		int searchLoc = originalMessageString.indexOf("@"+hashTagUserTextString);
			                		//remove the leading marker
				                	sbs.delete(searchLoc,searchLoc+1);
				                	sbs.setSpan(new NonUnderlinedClickableSpan(){
				                		@Override
				                		public void onClick(View widget) {
				                			Intent intent = new Intent(context, UserActivity.class);
							            	intent.putExtra("UserText", hashTagUserTextFinalString);
						            		intent.putExtra("UserId", hashTagUserIdFinalString);
						            		context.startActivity(intent);
				                		}
				                	},searchLoc,hashTagUserTextString.length()+searchLoc,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				                	sbs.setSpan(mainFCS,searchLoc,hashTagUserTextString.length()+searchLoc,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		        					originalMessageString = sbs.toString();
		        				}
		        			} else if (hashTagValueArray[i].indexOf("#")>-1) {
		        				if (originalMessageString.indexOf("#"+hashTagTextArray[i])>=0) {
		        					String hashTagFocusString = hashTagTextArray[i];
		        					final String hashTagFocusFinalString = hashTagFocusString;
		        					int linkColorInt = context.getResources().getColor(R.color.linkColor);
		        					//do StringBuilder to set colors
			                		final ForegroundColorSpan linkFCS = new ForegroundColorSpan(linkColorInt);
			                		// Focus tags open FocusActivity with the tag text and use the
			                		// link colour; no id is passed.
			                		int searchLoc = originalMessageString.indexOf("#"+hashTagFocusString);
			                		//remove the leading marker
				                	sbs.delete(searchLoc,searchLoc+1);
				                	sbs.setSpan(new NonUnderlinedClickableSpan(){
				                		@Override
				                		public void onClick(View widget) {
				                			Intent intent = new Intent(context, FocusActivity.class);
							            	intent.putExtra("FocusText", hashTagFocusFinalString);
						            		context.startActivity(intent);
				                		}
				                	},searchLoc,hashTagFocusString.length()+searchLoc,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				                	sbs.setSpan(linkFCS,searchLoc,hashTagFocusString.length()+searchLoc,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				                	originalMessageString = sbs.toString();
		        				}
		        			} else if (hashTagValueArray[i].indexOf("$")>-1) {
		        				if (originalMessageString.indexOf("$"+hashTagTextArray[i])>=0) {
		        					String hashTagBetaTextString = hashTagTextArray[i];
		        					String hashTagBetaIdString = hashTagValueArray[i].substring(1);
		        					final String hashTagBetaTextFinalString = hashTagBetaTextString;
		            				final String hashTagBetaIdFinalString = hashTagBetaIdString;
		        					int betaColorInt = context.getResources().getColor(R.color.betaColor);
		        					//do StringBuilder to set colors
			                		final ForegroundColorSpan betaFCS = new ForegroundColorSpan(betaColorInt);
			                		// Beta tags open BetaActivity with the text and the id after
			                		// the marker, and use the beta colour.
			                		int searchLoc = originalMessageString.indexOf("$"+hashTagBetaTextString);
			                		//remove the leading marker
				                	sbs.delete(searchLoc,searchLoc+1);
				                	sbs.setSpan(new NonUnderlinedClickableSpan(){
				                		@Override
				                		public void onClick(View widget) {
				                			Intent intent = new Intent(context, BetaActivity.class);
							            	intent.putExtra("BetaText", hashTagBetaTextFinalString);
						            		intent.putExtra("BetaId", hashTagBetaIdFinalString);
						            		context.startActivity(intent);
				                		}
				                	},searchLoc,hashTagBetaTextString.length()+searchLoc,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				                	sbs.setSpan(betaFCS,searchLoc,hashTagBetaTextString.length()+searchLoc,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		        					originalMessageString = sbs.toString();
		        				}
		        			}
		        		}
		        	}
		        	// The same precedence as the text assembly picks which appended note is
		        	// grayed; its start is found in the current text with indexOf.
		        	if (ParicipantOceanMessageString.length()>0 && ((UserActivity) context).messageOceanIndexRow!=position && feedlists.get(position).feedmessageocean.length()>0) {
		        		int statusColorInt = context.getResources().getColor(R.color.grayColor);
						//do StringBuilder to set colors
						final ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
						int searchLoc = originalMessageString.indexOf(ParicipantOceanMessageString);
	                	sbs.setSpan(statusFCS,searchLoc,ParicipantOceanMessageString.length()+searchLoc,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		        	} else if (ParicipantStatusString.length()>0 && (((UserActivity) context).messageOceanIndexRow==position || feedlists.get(position).feedmessageocean.length()<=0)) {
		        		int statusColorInt = context.getResources().getColor(R.color.grayColor);
						//do StringBuilder to set colors
						final ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
						int searchLoc = originalMessageString.indexOf(ParicipantStatusString);
	                	sbs.setSpan(statusFCS,searchLoc,ParicipantStatusString.length()+searchLoc,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		        	} else if (ParicipantTagString.length()>0 && (((UserActivity) context).messageOceanIndexRow==position || feedlists.get(position).feedmessageocean.length()<=0)) {
		        		int statusColorInt = context.getResources().getColor(R.color.grayColor);
						//do StringBuilder to set colors
						final ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
						int searchLoc = originalMessageString.indexOf(ParicipantTagString);
	                	sbs.setSpan(statusFCS,searchLoc,ParicipantTagString.length()+searchLoc,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		        	}
		        	// LinkMovementMethod is what lets the clickable spans receive taps; without it
		        	// the tags show colour but do nothing.
		        	viewHolder.feedMessageTextView.setText(sbs);
		        	//click at link
	            	viewHolder.feedMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
		        	viewHolder.feedMessageTextView.setVisibility(View.VISIBLE);
		        }
				// The feed photo goes below everything above it, square at screen width minus 20
				// dp, with 10 dp more above when the feed has no message.
				if (feedlists.get(position).feedphotosrc.length()>0) {
			    	int justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);
					if (feedlists.get(position).feedmessagetext.length()<=0) {
						justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);
					}
			    	viewHolder.feedPhotoImageView = 
							(ImageView) view1.findViewById(R.id.feedPhotoImageView);
					viewHolder.feedPhotoImageView.getLayoutParams().height = 
							width-TalmeraHelper.dipToPx(context, 20.0F);
					viewHolder.feedPhotoImageView.getLayoutParams().width = 
							width-TalmeraHelper.dipToPx(context, 20.0F);
				    RelativeLayout.LayoutParams paramsFeedPhotoImageView =
							(RelativeLayout.LayoutParams)viewHolder.feedPhotoImageView.getLayoutParams();
				    if (feedlists.get(position).feedmessagetext.length()==0) {
				    	feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 10.0F);
				    }
				    paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);
					viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
					// Height grows by the width minus 28 dp plus 20 dp; at density 3 on 1080 px
					// that is 1080 − 84 + 60 = 1056 px.
					feedHeightInt = feedHeightInt + width-TalmeraHelper.dipToPx(context, 8.0F) - TalmeraHelper.dipToPx(context, 20.0F) + justPhotoHeight;
					
					ImageLoader.getInstance().displayImage("https://api.feedapp.example/photo_medium/square"+
							feedlists.get(position).feedphotosrc, viewHolder.feedPhotoImageView);
					
					viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							Intent intent = new Intent(context, ResponseActivity.class);
							intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
							if (feedlists.get(position).feedanonymousid>0){
								intent.putExtra("FeedUserHeadphoto", "");
							} else {
								intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
							}
							intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
							intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
							intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
							intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
							intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
							intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
							intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
							intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
							intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
							intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
							intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
							intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
							context.startActivity(intent);
						}
					});
					viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				}
				viewHolder.feedContentRelativeLayout = 
						(RelativeLayout) view1.findViewById(R.id.feedContentRelativeLayout);
				// All section heights are applied at once here, since the layout's children are
				// placed by margin and do not size their parent.
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
				// Inline reply box. The draft lives in UserActivity fields, not in the row, so it
				// survives rebinding, and only the row whose feed id matches
				// responseControlFeedIdString shows it.
				final Button responseControlStatusButton = (Button) view1.findViewById(R.id.responseControlStatusButton);
				final ImageButton responseControlMaskImageButton = (ImageButton) view1.findViewById(R.id.responseControlMaskImageButton);
				final ImageButton responseControlPhotoImageButton = (ImageButton) view1.findViewById(R.id.responseControlPhotoImageButton);
				final ImageButton responseControlLocationImageButton = (ImageButton) view1.findViewById(R.id.responseControlLocationImageButton);
				final ImageView responseControlPhotoContentImageView = (ImageView) view1.findViewById(R.id.responseControlPhotoContentImageView);
				final Button responseControlLocationContentButton = (Button) view1.findViewById(R.id.responseControlLocationContentButton);
				viewHolder.responseControlMessageEditText = (EditText) view1.findViewById(R.id.responseControlMessageEditText);
				final ImageButton responseControlCancelImageButton = (ImageButton) view1.findViewById(R.id.responseControlCancelImageButton);
				viewHolder.responseControlPutImageButton = (ImageButton) view1.findViewById(R.id.responseControlPutImageButton);
				final View responseControlBottomBorder = view1.findViewById(R.id.responseControlBottomBorder);
				final String feedIdString = String.valueOf(feedlists.get(position).feedid);
				// Kept for the scroll step in the text watcher, which aims to put the reply box
				// just above the keyboard.
				final int contentHeightIntFinal = feedHeightInt;
				String responseControlAccessibilityValue = feedIdString;
				String responseControlStatusButtonAccessibilityHint = "1";
				String responseControlMaskImageButtonAccessibilityHint = "0";
 				// Each reply control is tagged with the row index so the UserActivity handlers can
 				// find the row; the two hint strings begin at status 1 and unmasked.
 				responseControlStatusButton.setTag(position);
 				String responseStatusButtonString = new String(Character.toChars(128077));
				responseControlStatusButton.setText(responseStatusButtonString);
 				responseControlMaskImageButton.setTag(position);
 				// The mask button shows only when the viewer has an anonymous identity on this
 				// feed.
 				if (feedlists.get(position).feedMeAnonymousId>0) {
 					responseControlMaskImageButton.setVisibility(View.VISIBLE);
 				}
 				
 				responseControlPhotoImageButton.setTag(position);
 				responseControlLocationImageButton.setTag(position);
 				
 				responseControlPhotoContentImageView.setTag(position);
 				// The draft photo and location are loaded into every row's hidden views; only the
 				// owning row makes them visible below.
 				if (((UserActivity) context).responseControlPhotoBitmap != null) {
 					responseControlPhotoContentImageView.setImageBitmap(((UserActivity) context).responseControlPhotoBitmap);
 				}
 				responseControlLocationContentButton.setTag(position);
 				if (((UserActivity) context).responseControlLocationString.length()>0) {
 					responseControlLocationContentButton.setText(((UserActivity) context).responseControlLocationString);
 				}
 				viewHolder.responseControlMessageEditText.setTag(position);
				String responseHintString = context.getString(R.string.Notice_Say_something);
				SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
				// With a saved user name the hint names the user; otherwise the plain prompt
				// stays.
				if (settings.getString("UserName", "").length()>0) {
					responseHintString = context.getString(R.string.Notice__say_something_, settings.getString("UserName", ""));
				}
				viewHolder.responseControlMessageEditText.setHint(responseHintString);
 				viewHolder.responseControlPutImageButton.setTag(position);
 				
 				if (feedlists.get(position).feedresponsecount>0) {
 					responseControlBottomBorder.setVisibility(View.VISIBLE);
 				}
				// Restores the owning row's draft: status glyph and send-button colour, mask state
				// and hint, message text, send enabled unless a post is in flight, and focus.
				if (feedIdString.equals(((UserActivity) context).responseControlFeedIdString)) {
					//restore the response being written for this feed
					if (((UserActivity) context).responseControlStatus==1) {
						// Status 1 gives the first glyph, the red send icon and hint "1"; any
						// other status gives the second glyph, the blue icon and hint "2".
						String responseStatusButtonString1 = new String(Character.toChars(128077));
						responseControlStatusButtonAccessibilityHint = "1";
						responseControlStatusButton.setText(responseStatusButtonString1);
						viewHolder.responseControlPutImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_red_send_enabled));
					} else {
						String responseStatusButtonString1 = new String(Character.toChars(128078));
						responseControlStatusButtonAccessibilityHint = "2";
						responseControlStatusButton.setText(responseStatusButtonString1);
						viewHolder.responseControlPutImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_blue_send_enabled));
					}
					if (((UserActivity) context).responseControlMaskBool) {
						responseControlMaskImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.button_is_mask));
						responseControlMaskImageButtonAccessibilityHint = "1";
						// Masked, the hint uses the viewer's anonymous name for this feed instead
						// of the saved user name.
						if (feedlists.get(position).feedMeAnonymousId>0) {
							responseHintString = context.getString(R.string.Notice__say_something_, feedlists.get(position).feedMeAnonymousName);
							viewHolder.responseControlMessageEditText.setHint(responseHintString);
		 				}
					} else {
						responseControlMaskImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.button_mask));
						responseControlMaskImageButtonAccessibilityHint = "0";
					}
					viewHolder.responseControlMessageEditText.setText(((UserActivity) context).responseControlMessageString);
					
					// While UserActivity reports a post in progress the send button stays
					// disabled, so rebinding cannot re-enable it in the middle of a send.
					if (((UserActivity) context).isOnFeedResponsePut) {
						viewHolder.responseControlPutImageButton.setEnabled(false);
					} else {
						viewHolder.responseControlPutImageButton.setEnabled(true);
					}
					
					// Only one draft element is shown, in the order photo, location, text, and the
					// cancel button appears whenever any draft exists.
					if (((UserActivity) context).responseControlPhotoBitmap != null || ((UserActivity) context).responseControlLocationString.length()>0 || ((UserActivity) context).responseControlMessageString.length()>0) {
						if (((UserActivity) context).responseControlPhotoBitmap != null) {
		 					responseControlPhotoContentImageView.setVisibility(View.VISIBLE);
		 					responseControlLocationContentButton.setVisibility(View.GONE);
		 					viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
		 				} else if (((UserActivity) context).responseControlLocationString.length()>0) {
		 					responseControlPhotoContentImageView.setVisibility(View.GONE);
		 					responseControlLocationContentButton.setVisibility(View.VISIBLE);
		 					viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
		 				} else if (((UserActivity) context).responseControlMessageString.length()>0) {
		 					responseControlPhotoContentImageView.setVisibility(View.GONE);
		 					responseControlLocationContentButton.setVisibility(View.GONE);
		 					viewHolder.responseControlMessageEditText.setVisibility(View.VISIBLE);
		 				}
						responseControlCancelImageButton.setTag(position);
						responseControlCancelImageButton.setVisibility(View.VISIBLE);
					}
					// Focus returns to the text box only when the last typing happened in this
					// same feed, so rebinds do not pull focus to another row.
					if (((UserActivity) context).responseControlFeedIdString.equals(((UserActivity) context).responseControlMessageOnFeedIdString)) {
						viewHolder.responseControlMessageEditText.requestFocus();
					}
				}
				
				final String feedIdStringFinal = feedIdString;
 				final String responseControlAccessibilityValueFinal = responseControlAccessibilityValue;
 				// The hints are captured at bind time and handed to the UserActivity handlers,
 				// which change status or mask and usually rebind the row.
 				final String responseControlStatusButtonAccessibilityHintFinal = responseControlStatusButtonAccessibilityHint;
 				responseControlStatusButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						((UserActivity) context).responseControlStatusButton((Button)v,responseControlAccessibilityValueFinal,responseControlStatusButtonAccessibilityHintFinal);
				    }
				});
 				final String responseControlMaskImageButtonAccessibilityHintFinal = responseControlMaskImageButtonAccessibilityHint;
 				responseControlMaskImageButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						((UserActivity) context).responseControlMaskImageButton((ImageButton)v,responseControlAccessibilityValueFinal,responseControlMaskImageButtonAccessibilityHintFinal);
				    }
				});
 				responseControlPhotoImageButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						((UserActivity) context).responseControlPhotoImageButton((ImageButton)v,responseControlAccessibilityValueFinal,"");
				    }
				});
 				responseControlLocationImageButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						((UserActivity) context).responseControlLocationImageButton((ImageButton)v,responseControlAccessibilityValueFinal,"");
				    }
				});
				// Touching a reply box makes its feed the draft owner, clearing any draft from
				// another feed first; non-empty text scrolls the list to one past this position.
				viewHolder.responseControlMessageEditText.setOnTouchListener(new View.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {   
				    	EditText actionEditText = (EditText)v;
				    	((UserActivity) context).responseControlMessageOnFeedIdString = feedIdStringFinal;
				    	if (!((UserActivity) context).responseControlFeedIdString.equals(feedIdStringFinal)) {
				    		((UserActivity) context).clearResponseControl();
				    		((UserActivity) context).responseControlFeedIdString = feedIdStringFinal;
				    	}
				    	((UserActivity) context).responseControlRow = (Integer) actionEditText.getTag();
				    	if (actionEditText.getText().toString().length()>0) {
				    		((UserActivity) context).feedListView.smoothScrollToPosition(position + 1);
				    	}
				        return false;
				    }
				});
				
				// Every edit first moves ownership the same way as a touch, then saves the trimmed
				// text as the draft.
				viewHolder.responseControlMessageEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
				    	((UserActivity) context).responseControlMessageOnFeedIdString = feedIdStringFinal;
				    	if (!((UserActivity) context).responseControlFeedIdString.equals(feedIdStringFinal)) {
				    		((UserActivity) context).clearResponseControl();
				    		((UserActivity) context).responseControlFeedIdString = feedIdStringFinal;
				    	}
				    	((UserActivity) context).responseControlMessageString = viewHolder.responseControlMessageEditText.getText().toString().trim();
				    	if (viewHolder.responseControlMessageEditText.getText().toString().length()>0) {
				    		((UserActivity) context).responseControlRow = (Integer) viewHolder.responseControlMessageEditText.getTag();
				    		((UserActivity) context).feedListView.post(new Runnable() {
				    	          @Override
				    	          public void run() { 
				    	        	  //keep the row being typed in above the keyboard
				    	        	  ((UserActivity) context).feedListView.smoothScrollToPositionFromTop(position + 1,((UserActivity) context).feedListView.getHeight() - contentHeightIntFinal - TalmeraHelper.dipToPx(context, 60.0F));		  
				    	          }
				    	    });
				    	}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
					}});
				responseControlCancelImageButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						((UserActivity) context).responseControlCancelImageButton((ImageButton)v,responseControlAccessibilityValueFinal,"");
				    }
				});
				viewHolder.responseControlPutImageButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						((UserActivity) context).responseControlPutImageButton(viewHolder.responseControlPutImageButton,responseControlAccessibilityValueFinal,"");
				    }
				});
 				// At most three slots are filled: slots 0 and 1 always show responses, and slot 2
 				// shows a third response when there are exactly three, or a more link otherwise.
 				if (feedlists.get(position).feedresponsecount>0) {
 					//show at most three responses, the third slot becomes "more" when there are over three
 					for (int i = 0; i < feedlists.get(position).feedresponsecount; i++) {
 						if (i==2 && feedlists.get(position).feedresponsecount>3) {
 							Log.e("responseShowArray Index", "more index = " + i);
 							RelativeLayout responseShowMoreRelativeLayout = 
 									(RelativeLayout) view1.findViewById(R.id.responseShowMoreRelativeLayout);
 							responseShowMoreRelativeLayout.setVisibility(View.VISIBLE);
 							TextView responseShowMoreTextView = 
 									(TextView) view1.findViewById(R.id.responseShowMoreTextView);
 							// Example: 5 responses show the first two and then Other 3 messages, 5
 							// minus 2.
 							responseShowMoreTextView.setText(context.getString(R.string.Notice_Other___message,
 									feedlists.get(position).feedresponsecount - 2));
 							responseShowMoreRelativeLayout.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {
									Intent intent = new Intent(context, ResponseActivity.class);
									intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
									if (feedlists.get(position).feedanonymousid>0){
										intent.putExtra("FeedUserHeadphoto", "");
									} else {
										intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
									}
									intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
									intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
									intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
									intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
									intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
									intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
									intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
									intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
									intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
									intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
									intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
									intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
									context.startActivity(intent);
								}
 		    				});
 						} else {
 							int responseShowStatus = 0;
 							String responseShowNameString = "";
 							String responseShowMessageString = "";
 							String responseShowLocationString = "";
 							String responseShowPhotoString = "";
 							String responseShowMessagePierString = "";
 							String responseShowString = "";
 							String responseShowMessageIdString = "";
 							// A missing index gives an empty object, so the first getString
 							// throws, the catch leaves the empty defaults and the slot shows empty
 							// text.
 							JSONObject responseShowJsonObject = (JSONObject) feedlists.get(position).feedResponseShowArray.opt(i);
 							if (responseShowJsonObject == null) {
 								responseShowJsonObject = new JSONObject();
 							}
 							try {
								// checkName combines the stored last and first names; the shown
								// line then depends on which is set first: a message, a location
								// or a photo.
								responseShowNameString = TalmeraHelper.checkName(context, responseShowJsonObject.getString("r_show_last_name"), responseShowJsonObject.getString("r_show_first_name"));
								responseShowStatus = responseShowJsonObject.getInt("r_show_status");
								responseShowMessageString = responseShowJsonObject.getString("r_show_message_text");
								responseShowLocationString = responseShowJsonObject.getString("r_show_location");
								responseShowPhotoString = responseShowJsonObject.getString("r_show_photo");
								if (responseShowMessageString.length()>0) {
									responseShowMessagePierString = responseShowJsonObject.getString("r_show_message_pier");
									responseShowMessageIdString = responseShowJsonObject.getString("r_show_message_id");
									// Pier value "0" shows the message as sent; any other value
									// goes through OceanMessage with the pier and message id, and
									// line breaks become spaces in both cases.
									if (responseShowMessagePierString.equals("0")) {
										responseShowMessageString = responseShowMessageString.replace("\n"," ").replace("\r"," ");
										responseShowString=context.getString(R.string.Notice___say__,responseShowNameString,responseShowMessageString);
 									} else {
 										OceanMessage oceanMessage = new OceanMessage(context);
 										String messageOceanString = oceanMessage.GetOceanMessage(responseShowMessageString,responseShowMessagePierString, responseShowMessageIdString);
 										messageOceanString = messageOceanString.replace("\n"," ").replace("\r"," ");
 			    						responseShowString=context.getString(R.string.Notice___say__,responseShowNameString,messageOceanString);
 									}
 								} else if (responseShowLocationString.length()>0) {
 									responseShowString=context.getString(R.string.Notice___locate__,responseShowNameString, responseShowLocationString);
 								} else if (responseShowPhotoString.length()>0) {
 									responseShowString=context.getString(R.string.Notice___share_photo,responseShowNameString);
 								}
							} catch (JSONException e1) {
							}
 							
 							// Slots 0 to 2 use fixed views in the layout; status 1 colours the
 							// side bar with the approve colour and 2 with the reject colour.
 							if (i==0) {
 								Log.e("responseShowArray Index", "message index = " + i);
 								RelativeLayout responseShowFirstRelativeLayout = 
 										(RelativeLayout) view1.findViewById(R.id.responseShowFirstRelativeLayout);
 								responseShowFirstRelativeLayout.setVisibility(View.VISIBLE);
 								TextView responseShowFirstTextView = 
 										(TextView) view1.findViewById(R.id.responseShowFirstTextView);
 								responseShowFirstTextView.setText(responseShowString);
 			 					if (responseShowStatus==1) {
 			 						View responseShowFirstStatusView = 
 					       					view1.findViewById(R.id.responseShowFirstStatusView);
 									responseShowFirstStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
 									responseShowFirstStatusView.setVisibility(View.VISIBLE);
 			 					} else if (responseShowStatus==2) {
 				       				View responseShowFirstStatusView = 
 					       					view1.findViewById(R.id.responseShowFirstStatusView);
 									responseShowFirstStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
 									responseShowFirstStatusView.setVisibility(View.VISIBLE);
 			 					}
 			 					responseShowFirstRelativeLayout.setOnClickListener(new View.OnClickListener() {
									@Override public void onClick(View v) {
										Intent intent = new Intent(context, ResponseActivity.class);
										intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
										if (feedlists.get(position).feedanonymousid>0){
											intent.putExtra("FeedUserHeadphoto", "");
										} else {
											intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
										}
										intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
										intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
										intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
										intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
										intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
										intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
										intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
										intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
										intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
										intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
										intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
										intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
										context.startActivity(intent);
									}
 			    				});
 							} else if (i==1) {
 								Log.e("responseShowArray Index", "message index = " + i);
 								RelativeLayout responseShowSecondRelativeLayout = 
 										(RelativeLayout) view1.findViewById(R.id.responseShowSecondRelativeLayout);
 								responseShowSecondRelativeLayout.setVisibility(View.VISIBLE);
 								TextView responseShowSecondTextView = 
 										(TextView) view1.findViewById(R.id.responseShowSecondTextView);
 								responseShowSecondTextView.setText(responseShowString);
 			 					if (responseShowStatus==1) {
 			 						View responseShowSecondStatusView = 
 					       					view1.findViewById(R.id.responseShowSecondStatusView);
 									responseShowSecondStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
 									responseShowSecondStatusView.setVisibility(View.VISIBLE);
 			 					} else if (responseShowStatus==2) {
 			 						View responseShowSecondStatusView = 
 					       					view1.findViewById(R.id.responseShowSecondStatusView);
 									responseShowSecondStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
 									responseShowSecondStatusView.setVisibility(View.VISIBLE);
 			 					}
 			 					responseShowSecondRelativeLayout.setOnClickListener(new View.OnClickListener() {
									@Override public void onClick(View v) {
										Intent intent = new Intent(context, ResponseActivity.class);
										intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
										if (feedlists.get(position).feedanonymousid>0){
											intent.putExtra("FeedUserHeadphoto", "");
										} else {
											intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
										}
										intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
										intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
										intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
										intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
										intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
										intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
										intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
										intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
										intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
										intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
										intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
										intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
										context.startActivity(intent);
									}
 			    				});
 							} else if (i==2) {
 								Log.e("responseShowArray Index", "message index = " + i);
 								RelativeLayout responseShowThirdRelativeLayout = 
 										(RelativeLayout) view1.findViewById(R.id.responseShowThirdRelativeLayout);
 								responseShowThirdRelativeLayout.setVisibility(View.VISIBLE);
 								TextView responseShowThirdTextView = 
 										(TextView) view1.findViewById(R.id.responseShowThirdTextView);
 								responseShowThirdTextView.setText(responseShowString);
 			 					if (responseShowStatus==1) {
 			 						View responseShowThirdStatusView = 
 					       					view1.findViewById(R.id.responseShowThirdStatusView);
 									responseShowThirdStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
 									responseShowThirdStatusView.setVisibility(View.VISIBLE);
 			 					} else if (responseShowStatus==2) {
 			 						View responseShowThirdStatusView = 
 					       					view1.findViewById(R.id.responseShowThirdStatusView);
 									responseShowThirdStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
 									responseShowThirdStatusView.setVisibility(View.VISIBLE);
 			 					}
 			 					responseShowThirdRelativeLayout.setOnClickListener(new View.OnClickListener() {
									@Override public void onClick(View v) {
										Intent intent = new Intent(context, ResponseActivity.class);
										intent.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
										if (feedlists.get(position).feedanonymousid>0){
											intent.putExtra("FeedUserHeadphoto", "");
										} else {
											intent.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
										}
										intent.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
										intent.putExtra("FeedUserMessage", String.valueOf(feedlists.get(position).feedmessagetext));
										intent.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
										intent.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
										intent.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
										intent.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
										intent.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
										intent.putExtra("FeedLocationTemp", String.valueOf(feedlists.get(position).feedlocationtemp));
										intent.putExtra("FeedLocationIsNight", String.valueOf(feedlists.get(position).feedlocationisnight));
										intent.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
										intent.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
										intent.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
										context.startActivity(intent);
									}
 			    				});
 							}
 						}
 						// Leaves after slot 2, which is the third response or the more link, so no
 						// count above three makes the loop run past three slots.
 						if (i==2) {
 							return view1;
 						}
 					}
 				}
			}
		}
		return view1;
	}

	
	/**
	 * Rows that return false here cannot be selected or clicked as list items, though their own
	 * buttons, such as retry, still work.
	 */
	@Override
	public boolean isEnabled(int position) {
		// load-more and placeholder rows (kinds 9, 8, 7, 0 and 99) are not selectable
		return feedlists.get(position).kind == 9 ? false
				: feedlists.get(position).kind == 8 ? false
				: feedlists.get(position).kind == 7 ? false
				: feedlists.get(position).kind == 0 ? false
				: feedlists.get(position).kind == 99 ? false
				: true;
	}

	// Caches the views of one list row.
	private class ViewHolder {
		/**
		 * References filled while building one row; which ones are set depends on the row kind,
		 * and the rest stay null.
		 */
		ImageView userCoverImageView;
		CircularImageView userHeadphotoCircularImageView;
		TextView userNameTextView;
		ImageView userMoreImageView;
		RelativeLayout userRelativeLayout;

		ImageView feedPhotoImageView;
		Button feedStatusButton;
		RelativeLayout feedContentRelativeLayout;
		LinearLayout feedLinearLayout;

		RelativeLayout feedLocationRelativeLayout;
		TextView feedNearByLocationTextView;
		TextView feedLocationTextView;
		Button feedLocationStatebutton;
		ImageView feedLocationMapImageView;
		ImageView feedLocationRadarImageView;
		View feedLocationBottomView;

		LinearLayout feedLinkLinearLayout;
		Button feedLinkTitlebutton;
		RelativeLayout feedLinkRelativeLayout;
		ImageView feedLinkImageView;
		Button feedLinkbutton;
		Button feedLinkStatebutton;
		View feedLinkBottomView;

		Button addUserButton;

		TextView feedMessageTextView;
		LinearLayout addUserLinearLayout;
		LinearLayout userTextLinearLayout;

		ImageButton feedMoreImageButton;
		TextView feedCountTextView;

		TextView informationTextView;
		CircularImageView feedHeadphotoCircularImageView;
		TextView feedNameTextView;
		TextView feedViaTextView;
		TextView titleTextView;
		TextView feedLifetimeTextView;
		EditText responseControlMessageEditText;
		ImageButton responseControlPutImageButton;
		Button feedResponsebutton;
		Button connectionTryAgainButton;
		TextView feedIntroduceTextView;
		ImageView feedLockImageView;
	}

	/**
	 * Converts a pixel value to dip using the screen density.
	 */
	public static int px2dip(Context context, float pxValue) {
		// Divides by density and adds 0.5 to round; for example 45 px at density 2.0 gives 23 dip.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Words an epoch-seconds string as a relative time: with isBefore the time since it (creation
	 * time), without it the time left until it (open or lifetime end).
	 */
	private String countTimeAt(String time, boolean isBefore) {
		String returnString = "";
		if (isBefore) {// time elapsed since the given time (in seconds), e.g. "2 hours ago"
			long _time = Long.parseLong(time); // in seconds
			long _defaultTime = 1000;
			long _timediff = System.currentTimeMillis() - (_defaultTime * _time); // in milliseconds
			// Example: 3 h 20 min ago is 12,000,000 ms, giving 12,000 seconds, ceil 200 minutes,
			// ceil 4 hours, ceil 1 day and 0 months; the day and hour tests pass only above 1, so
			// the label is 4 plus the hours string.
			long _secondsago = (long) Math.ceil(_timediff / _defaultTime);
			long _minutesago = (long) Math.ceil((_timediff / 60 / (float) _defaultTime));
			long _hoursago = (long) Math.ceil((_timediff / 60 / 60 / (float) _defaultTime));
			long _daysago = (long) Math.ceil((_timediff / 24 / 60 / 60 / (float) _defaultTime));
			long _monthsago = (long) Math.floor((_timediff / 30 / 24 / 60 / 60 / (float) _defaultTime));
			long _yearsago = (long) Math.floor((_timediff / 12 / 30 / 24 / 60 / 60 / (float) _defaultTime));
			StringBuffer sb = new StringBuffer();
			// Each test subtracts one before comparing, so a unit is chosen only when it is 2 or
			// more, and when nothing qualifies the label is Notice_Earlier.
			if (_yearsago - 1 > 0) {
				if (_yearsago >= 1) {
					sb.append("1" + context.getString(R.string.Notice_years));
				} else {
					sb.append(_yearsago + context.getString(R.string.Notice_year));
				}
			} else if (_monthsago - 1 > 0) {
				if (_monthsago >= 12) {
					sb.append("1" + context.getString(R.string.Notice_year));
				} else {
					sb.append(_monthsago + context.getString(R.string.Notice_months));
				}
			} else if (_daysago - 1 > 0) {
				if (_daysago >= 31) {
					sb.append("1" + context.getString(R.string.Notice_month));
				} else {
					sb.append(_daysago + context.getString(R.string.Notice_days));
				}
			} else if (_hoursago - 1 > 0) {
				if (_hoursago >= 24) {
					sb.append("1" + context.getString(R.string.Notice_day));
				} else {
					sb.append(_hoursago + context.getString(R.string.Notice_hours));
				}
			} else if (_minutesago - 1 > 0) {
				if (_minutesago == 60) {
					sb.append("1" + context.getString(R.string.Notice_hour));
				} else {
					sb.append(_minutesago + context.getString(R.string.Notice_minutes));
				}
			} else if (_secondsago - 1 > 0) {
				if (_secondsago == 60) {
					sb.append("1" + context.getString(R.string.Notice_minute));
				} else {
					sb.append(_secondsago + context.getString(R.string.Notice_seconds));
				}
			} else {
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnString = sb.toString();
		} else {
			long _time = Long.parseLong(time); // in seconds
			long _defaultTime = 1000;
			// Time left in ms, floored per unit like the row label; 90 minutes gives 1 hour and
			// the singular hour string.
			long _timediff = (_time * _defaultTime) - System.currentTimeMillis(); // time left in milliseconds
			long _seconds = (long) Math.floor(_timediff / _defaultTime);
			long _minutes = (long) Math.floor((_timediff / 60 / (float) _defaultTime));
			long _hours = (long) Math.floor((_timediff / 60 / 60 / (float) _defaultTime));
			long _days = (long) Math.floor((_timediff / 24 / 60 / 60 / (float) _defaultTime));
			long _months = (long) Math.floor((_timediff / 30 / 24 / 60 / 60 / (float) _defaultTime));
			long _years = (long) Math.floor((_timediff / 12 / 30 / 24 / 60 / 60 / (float) _defaultTime));
			StringBuffer sb = new StringBuffer();
			// Units are chosen in the same order as the row's first label: years of 360 days,
			// months of 30 days, then days, hours, minutes and seconds.
			if (_years > 0) {
				if (_years > 1) {
					sb.append(_years + context.getString(R.string.Notice_years));
				} else {
					sb.append(_years + context.getString(R.string.Notice_year));
				}
			} else if (_months > 0) {
				if (_months >= 12) {
					sb.append("1" + context.getString(R.string.Notice_year));
				} else if (_months > 1) {
					sb.append(_months + context.getString(R.string.Notice_months));
				} else {
					sb.append(_months + context.getString(R.string.Notice_month));
				}
			} else if (_days > 0) {
				if (_days >= 31) {
					sb.append("1" + context.getString(R.string.Notice_month));
				} else if (_days > 1) {
					sb.append(_days + context.getString(R.string.Notice_days));
				} else {
					sb.append(_days + context.getString(R.string.Notice_day));
				}
			} else if (_hours > 0) {
				if (_hours >= 24) {
					sb.append("1" + context.getString(R.string.Notice_day));
				} else if (_hours > 1) {
					sb.append(_hours + context.getString(R.string.Notice_hours));
				} else {
					sb.append(_hours + context.getString(R.string.Notice_hour));
				}
			} else if (_minutes > 0) {
				if (_minutes >= 60) {
					sb.append("1" + context.getString(R.string.Notice_hour));
				} else if (_minutes > 1) {
					sb.append(_minutes + context.getString(R.string.Notice_minutes));
				} else {
					sb.append(_minutes + context.getString(R.string.Notice_minute));
				}
			} else if (_seconds > 0) {
				if (_seconds >= 60) {
					sb.append("1" + context.getString(R.string.Notice_minute));
				} else if (_seconds > 1) {
					sb.append(_seconds + context.getString(R.string.Notice_seconds));
				} else {
					sb.append(_seconds + context.getString(R.string.Notice_seconds));
				}
			} else {
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnString = sb.toString();
		}
		return returnString;
	}

	/**
	 * Keeps only the host: a leading http or https scheme is removed, then everything from the
	 * first slash, then from the first question mark; a link with no scheme keeps its text up to
	 * the first slash.
	 */
	private String shortenUrl(String urlString) {
		String tempString = "";
		Log.e("original", "urlString = " + urlString);
		tempString = urlString;
		if (tempString.indexOf("http://") == 0)
			tempString = tempString.substring("http://".length(),
					tempString.length());
		if (tempString.indexOf("https://") == 0)
			tempString = tempString.substring("https://".length(),
					tempString.length());
		if (tempString.indexOf("/") >= 0)
			tempString = tempString.substring(0, tempString.indexOf("/"));
		if (tempString.indexOf("?") >= 0)
			tempString = tempString.substring(0, tempString.indexOf("?"));
		Log.e("change", "urlString = " + tempString);
		return tempString;
	}

	/**
	 * Returns the last known network location, or the GPS one when the network gives none; a
	 * location listener is registered and removed within the call, and any exception is printed
	 * and yields null.
	 */
	public Location getLocation() {
		Location location = null;
		// flag for GPS Status
		boolean isGPSEnabled = false;
		// flag for network status
		boolean isNetworkEnabled = false;
		LocationListener gpslocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
			}

		};

		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers off no lookup is made and the location stays null.
			if (isGPSEnabled || isNetworkEnabled) {
				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000, 20,
							gpslocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					}
				}
				
				// Only reached when the network lookup gave nothing; the GPS last known location
				// is then read.
				if (isGPSEnabled && location == null) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000, 20,
							gpslocationListener);
					Log.d("GPS", "GPS Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);

					}
				}

			}
			// Removing the listener before returning means the updates requested above do not
			// outlast this call.
			locationManager.removeUpdates(gpslocationListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * Turns one connection entry into a line: type "1" is a feed count, "2" the first string as
	 * is, "3" a friend code, and "4" to "7" friend, tag, location and contact, where a count above
	 * 1 adds count minus 1 others.
	 */
	public String getConnectTypeString(String connection_object_type, String content_string_first, String content_string_last, String content_string_count) {
		int count = 0;
		String returnString = "";
		if(content_string_count.length() > 0){
			// An empty count string counts as 0; non-numeric text throws NumberFormatException.
			count = Integer.valueOf(content_string_count);
		}
		if(connection_object_type.equals("1")){
			if(count == 0)
				returnString = context.getString(R.string.Notice_No_feed_can_join);
			else if(count > 1)
				returnString = context.getString(R.string.Notice__feeds_can_join, count);
			else
				returnString = context.getString(R.string.Notice__feed_can_join, count);
		}
		else if(connection_object_type.equals("2")){
			returnString = content_string_first;
		}
		else if(connection_object_type.equals("3")){
			returnString = context.getString(R.string.Notice_Friend_from_code, content_string_first);
		}
		else if(connection_object_type.equals("4")){
			// For friend entries the name is built by checkName from last and first; for example
			// count 3 names one friend plus 2 others.
			String _name = TalmeraHelper.checkName(context, content_string_last, content_string_first);
			if(count > 1)
				returnString = context.getString(R.string.Notice_Friend_from_friends_, _name, count - 1);
			else
				returnString = context.getString(R.string.Notice_Friend_from_friend_, _name);
		}
		else if(connection_object_type.equals("5")){
			if(count > 1)
				returnString = context.getString(R.string.Notice_Friend_from_tags_, content_string_first, count - 1);
			else
				returnString = context.getString(R.string.Notice_Friend_from_tag_, content_string_first);
		}
		else if(connection_object_type.equals("6")){
			if(count > 1)
				returnString = context.getString(R.string.Notice_Friend_from_locations_, content_string_first, count-1);
			else
				returnString = context.getString(R.string.Notice_Friend_from_location_, content_string_first);
		}
		else if(connection_object_type.equals("7")){
			if(count > 1)
				returnString = context.getString(R.string.Notice_Friend_from_contacts_, content_string_first, count - 1);
			else
				returnString = context.getString(R.string.Notice_Friend_from_contact_, content_string_first);
			Log.e("Test", returnString);
		}
		// Every line starts with a middle-dot bullet; an unknown type code gives just the bullet.
		return "・" + returnString;
	}
}
