/*
 * Fills each row of the focus screen's list from a List of FeedList, choosing a layout by the
 * item's kind. The layouts are status rows (load more, nothing new, loading, connection error),
 * the focus header (cover photo, participants, connection lines), a beta-count button, or a full
 * post. A post carries a timer, location, link preview, message, photo, reply composer and reply
 * previews. The context must be a FocusActivity, whose list view, caches and reply-draft fields
 * getView reads and writes. Image callbacks store a measured light or dark colour on the item or
 * link map, then call notifyDataSetChanged so the row renders again with it.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.widget.HorizontalScrollView;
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
 * Adapter over a caller-supplied List of FeedList that is held by reference, not copied, so edits
 * to that list, including those made by the click handlers below, show up the next time a row is
 * rendered.
 */
@SuppressLint("DefaultLocale")
public class FocusFeedListAdapter extends BaseAdapter {
	/**
	 * Backing list; row count, kinds and all per-row data come from here, and handlers index it
	 * again by captured position when clicked.
	 */
	private List<FeedList> feedlists = null;
	/**
	 * Built once from the context and reused for every row layout and for the feed "more" overlay.
	 */
	private LayoutInflater inflater;
	/**
	 * Cast to FocusActivity all through getView and its listeners, so rows only work when the
	 * adapter was constructed with that activity.
	 */
	private Context context;
	
	/**
	 * Keeps the inflater, list and context; nothing is rendered until the list view asks for rows
	 * through getView.
	 */
	public FocusFeedListAdapter(Context context, List<FeedList> feedlists) {
		inflater = LayoutInflater.from(context);
		this.feedlists = feedlists;
		this.context = context;
	}

	/**
	 * Status rows (loading, empty, error, load-more) are ordinary items in the list, so they count
	 * toward the rows the list view shows.
	 */
	public int getCount() {
		return feedlists.size();
	}

	/**
	 * Returns the boxed position rather than the FeedList, so callers of getItem receive an
	 * Integer.
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * The row id is the position itself, so ids shift whenever items are inserted or removed
	 * before a row.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Span used for @, # and $ tags in post messages; the anonymous subclasses in getView supply
	 * the real onClick.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan {
		/**
		 * Paints the tag in the paint's link colour with no underline; the colour spans set
		 * alongside it in getView then override the colour.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		/**
		 * Does nothing here; every use in getView overrides it to start the matching activity.
		 */
		@Override
		public void onClick(View widget) {
		}
	}

	/**
	 * Dispatches on kind: 99, 9, 8, 7, 1 and 2 each get their own layout, and every other kind is
	 * rendered as a post. Listeners capture position and read feedlists.get(position) when fired,
	 * so they act on whatever item sits at that index at click time.
	 */
	@SuppressLint("DefaultLocale")
	public View getView(final int position, View convertView, ViewGroup parentViewGroup) {
		// The holder lives only for this call; it is never stored as a tag, and it is shared only
		// with the listeners created below.
		final ViewHolder viewHolder = new ViewHolder();
		// Discarding the recycled view forces a fresh inflate for every row, so nothing set on an
		// earlier row can leak into this one.
		convertView = null;

		if (feedlists.get(position).kind == 99) {
			/* Download More Button */
			convertView = inflater.inflate(R.layout.listviewitem_feed_down,
					null);
			
			// Label for the load-more row; it is filled from one of two string resources below
			// depending on the item's name.
			String DownloadString = "";
			
			TextView statusTextView = ((TextView) convertView
					.findViewById(R.id.statusTextView));
			
			// The load-more row is recognised by its feedname equalling the
			// Notice_Download_more_feeds string. On a match it shows the "earlier" label with a
			// spinning status image. Any other name shows the end label without animation.
			if (feedlists.get(position).feedname
					.equals(context.getString(R.string.Notice_Download_more_feeds))) {
				DownloadString = context.getString(R.string.Notice__earlier_);
				statusTextView.setText(DownloadString);
				
				ImageView statusImageView = ((ImageView) convertView
						.findViewById(R.id.statusImageView));
				statusImageView.setVisibility(View.VISIBLE);
				
				// The rotate animation runs on the status image only while this row's view exists;
				// a new inflate starts it again.
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.rotate_feed_status_loading);
				statusImageView.startAnimation(animation);
			} else {
				DownloadString = context.getString(R.string.Notice__end_);
				statusTextView.setText(DownloadString);
			}
		} else if (feedlists.get(position).kind == 9) {
			/* No New */
			convertView = inflater.inflate(R.layout.listviewitem_no_new, null);
			// For kind 9 the item's feedname supplies the message text itself, shown in gray.
			viewHolder.titleTextView = ((TextView) convertView
					.findViewById(R.id.noNewTextView));
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources()
					.getColor(R.color.grayColor));

			// The row is stretched to the list view's current height so the message fills the
			// screen; before the list has been laid out that height reads as 0.
			ListView feedListView = ((FocusActivity) context).feedListView;
			int feedListViewHeight = feedListView.getHeight();

			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout
					.getLayoutParams().height = feedListViewHeight;
		} else if (feedlists.get(position).kind == 8) {
			/* Loading */
			convertView = inflater.inflate(R.layout.listviewitem_eye_loading,
					null);
			// The loading row shows the item's feedname in white above a rotating guide tip.
			viewHolder.titleTextView = ((TextView) convertView
					.findViewById(R.id.loadingTextView));
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources()
					.getColor(R.color.white));

			// Guide tips rotate through 1..8 across loading rows, with the index persisted under
			// "LoadingGuideIndex" in the "UserDefaultGet" preferences.
			SharedPreferences settings = context.getSharedPreferences(
					"UserDefaultGet", 0);
			// Defaults to tip 1 whenever the stored index is missing (0), 1, or outside 2..8.
			int LoadingGuideIndex = 1;
			// Worked case: stored 5 shows tip 5 and writes 6; stored 8 shows tip 8 and writes 9;
			// stored 9 fails this check, shows tip 1 and writes 2. The result is a repeating 1..8
			// cycle.
			if (settings.getInt("LoadingGuideIndex", 0) > 1
					&& settings.getInt("LoadingGuideIndex", 0) <= 8) {
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			}

			// Tip 1 is pre-built as the default; the switch below only replaces it for indexes
			// 2..8. A missing UserName inserts an empty string.
			String loadingGuideString = context.getString(
					R.string.Notice_Loading_guide_1,
					settings.getString("UserName", ""),
					context.getString(R.string.Title_Plus_Friend));

			// Tips 2..8 differ in the extra strings passed as format arguments: 2 adds the
			// find-contacts title, 3..5 add the share titles, and 6..8 add the settings title.
			switch (LoadingGuideIndex) {
			case 2:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_2,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Friend),
						context.getString(R.string.Title_Plus_Find_contacts_friend));
				break;
			case 3:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_3,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share),
						context.getString(R.string.Title_Plus_Share_list));
				break;
			case 4:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_4,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share),
						context.getString(R.string.Title_Plus_Share_list));
				break;
			case 5:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_5,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share),
						context.getString(R.string.Title_Plus_Share_list));
				break;
			case 6:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_6,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set));
				break;
			case 7:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_7,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set));
				break;
			case 8:
				loadingGuideString = context.getString(
						R.string.Notice_Loading_guide_8,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set));
				break;
			}

			TextView loadingGuideTextView = ((TextView) convertView
					.findViewById(R.id.loadingGuideTextView));
			loadingGuideTextView.setText(loadingGuideString);

			// Advances past the tip just shown; commit writes synchronously, so the next loading
			// row reads the new value.
			LoadingGuideIndex++;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			PE.commit();

			// Same full-height stretch as the empty row, so the loading message fills the list
			// area.
			ListView feedListView = ((FocusActivity) context).feedListView;
			int feedListViewHeight = feedListView.getHeight();

			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.loadingRelativeLayout);
			viewHolder.feedContentRelativeLayout
					.getLayoutParams().height = feedListViewHeight;
		} else if (feedlists.get(position).kind == 7) {
			/* Connection Error */
			convertView = inflater.inflate(
					R.layout.listviewitem_connection_error, null);
			// The connection-error row reuses the noNewTextView id within its own layout for the
			// message text.
			viewHolder.titleTextView = ((TextView) convertView
					.findViewById(R.id.noNewTextView));
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources()
					.getColor(R.color.white));

			// Retry is forwarded to the activity, which owns the network request; the adapter only
			// exposes the button.
			viewHolder.connectionTryAgainButton = ((Button) convertView
					.findViewById(R.id.connectionTryAgainButton));
			viewHolder.connectionTryAgainButton
					.setVisibility(View.VISIBLE);
			viewHolder.connectionTryAgainButton
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							((FocusActivity) context).tryAgainNetButton();
						}
					});

			// Full-height stretch, so the error and retry button fill the list area.
			ListView feedListView = ((FocusActivity) context).feedListView;
			int feedListViewHeight = feedListView.getHeight();

			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout
					.getLayoutParams().height = feedListViewHeight;
		} else if (feedlists.get(position).kind == 1) {
			/* Focus */
			convertView = inflater.inflate(R.layout.listviewitem_focus, null);

			// The screen width drives the square header height and the scale used when sampling
			// cover brightness, so it is read once and captured as final by the callbacks.
			Display display = ((FocusActivity) context).getWindowManager()
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			final int screenWidth = size.x;

			viewHolder.focusRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.focusRelativeLayout);

			viewHolder.focusTextView = ((TextView) convertView
					.findViewById(R.id.focusTextView));
			viewHolder.focusTextView.setText(feedlists.get(position).feedname);

			viewHolder.feedCountTextView = (TextView) convertView
					.findViewById(R.id.feedCountTextView);

			viewHolder.focusMoreImageView = (ImageView) convertView
					.findViewById(R.id.focusMoreImageView);

			viewHolder.focusCoverImageView = ((ImageView) convertView
					.findViewById(R.id.focusCoverImageView));
			
			// Empty coverphotosrc leaves the header without an image. A known coverphotocolor
			// styles the text now, then loads the cover. An empty colour loads the cover, measures
			// its brightness, stores it and re-renders.
			if (feedlists.get(position).coverphotosrc.length() > 0){
				if (feedlists.get(position).coverphotocolor.length() > 0){
					// "white" marks a light cover, so the title turns black and the count dark;
					// any other stored value, such as "black", gives white text and the white more
					// icon.
					if (feedlists.get(position).coverphotocolor.equals("white")){
						viewHolder.focusTextView.setTextColor(context.getResources()
								.getColor(R.color.black));
						viewHolder.feedCountTextView.setTextColor(context
								.getResources().getColor(R.color.lightBlackColor));
						viewHolder.focusMoreImageView
								.setImageDrawable(context.getResources().getDrawable(
										R.drawable.button_more));
					}else{
						viewHolder.focusTextView.setTextColor(context.getResources()
								.getColor(R.color.white));
						viewHolder.feedCountTextView.setTextColor(context
								.getResources().getColor(R.color.darkWhiteColor));
						viewHolder.focusMoreImageView
								.setImageDrawable(context.getResources().getDrawable(
										R.drawable.button_white_more));
					}
					// The cover URL is a fixed prefix plus coverphotosrc; styling already happened
					// above, so the callback only sizes, blurs and caches.
					ImageLoader.getInstance().displayImage(
							"https://api.feedapp.example/photo_medium/square"
									+ feedlists.get(position).coverphotosrc,
							viewHolder.focusCoverImageView,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// Once an image exists the header becomes a square as tall as
									// the screen is wide.
									LinearLayout.LayoutParams paramsfocusRelativeLayout = (LinearLayout.LayoutParams) viewHolder.focusRelativeLayout
											.getLayoutParams();
									paramsfocusRelativeLayout.height = screenWidth;

									// The activity's memory cache is keyed by coverphotosrc and
									// holds the blurred bitmap, so later renders of the same cover
									// skip the blur.
									String imageKey = feedlists.get(position).coverphotosrc;
									Bitmap memCacheBitmap = ((FocusActivity) context)
											.getBitmapFromMemCache(imageKey);

									if (memCacheBitmap != null) {
										viewHolder.focusCoverImageView
												.setImageBitmap(memCacheBitmap);
										viewHolder.focusCoverImageView
												.setVisibility(View.VISIBLE);
									} else {
										// Only a cache miss blurs the freshly loaded bitmap; the
										// blurred result is shown and cached under the same key.
										StackBlurManager _stackBlurManager = new StackBlurManager(
												loadedImage);
										_stackBlurManager.process(25);
										viewHolder.focusCoverImageView
												.setImageBitmap(_stackBlurManager
														.returnBlurredImage());
										viewHolder.focusCoverImageView
												.setVisibility(View.VISIBLE);
										((FocusActivity) context).addBitmapToMemoryCache(
												imageKey,
												_stackBlurManager
														.returnBlurredImage());
									}
								}
							});
				}else{
					// No colour is known yet, so this load also measures how light the top-left
					// text area of the cover is.
					ImageLoader.getInstance().displayImage(
							"https://api.feedapp.example/photo_medium/square"
									+ feedlists.get(position).coverphotosrc,
							viewHolder.focusCoverImageView,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									LinearLayout.LayoutParams paramsfocusRelativeLayout = (LinearLayout.LayoutParams) viewHolder.focusRelativeLayout
											.getLayoutParams();
									paramsfocusRelativeLayout.height = screenWidth;

									String imageKey = feedlists.get(position).coverphotosrc;
									Bitmap memCacheBitmap = ((FocusActivity) context)
											.getBitmapFromMemCache(imageKey);

									if (memCacheBitmap != null) {
										viewHolder.focusCoverImageView
												.setImageBitmap(memCacheBitmap);
										viewHolder.focusCoverImageView
												.setVisibility(View.VISIBLE);
									} else {
										StackBlurManager _stackBlurManager = new StackBlurManager(
												loadedImage);
										_stackBlurManager.process(25);
										viewHolder.focusCoverImageView
												.setImageBitmap(_stackBlurManager
														.returnBlurredImage());
										viewHolder.focusCoverImageView
												.setVisibility(View.VISIBLE);
										((FocusActivity) context).addBitmapToMemoryCache(
												imageKey,
												_stackBlurManager
														.returnBlurredImage());
									}
									
									// Counts sampled pixels as dark or light; the majority becomes
									// the stored cover colour that picks text colours on the next
									// render.
									int whiteCount = 0;
									int blackCount = 0;

									int cPixel;// 当前像素
									int cRed;
									int cGreen;
									int cBlue;
									int cAlpha;
									// Example: a pixel of (200, 210, 220) at alpha 255 counts as
									// dark, while (240, 100, 100) counts as light because red
									// exceeds 230.
									int threshold = 230;// dark only when no rgb value exceeds threshold and the pixel is mostly opaque

									// Reads the drawable just set on the view, so it samples the
									// blurred or cached bitmap, not loadedImage; this depends on
									// the view holding a BitmapDrawable.
									BitmapDrawable originalBitmapDrawable = (BitmapDrawable) viewHolder.focusCoverImageView.getDrawable();
									Bitmap originalBitmap = originalBitmapDrawable.getBitmap();
									
									DisplayMetrics displayMetrics = new DisplayMetrics();
									((FocusActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
									// The bitmap's width scaled to the display density is compared
									// with the screen width to map screen positions into bitmap
									// pixels; the scaled height is computed but not kept.
									int xppi = originalBitmap.getScaledWidth(displayMetrics);
									originalBitmap.getScaledHeight(displayMetrics);
									
									// Worked case: a scaled width of 540 on a 1080-wide screen
									// gives k = 0.5, and bConstant = ceil(1.5) = 2, so every
									// second pixel in each direction is read.
									float k = (float) xppi/screenWidth;
									
									// 整数类型转换
									int bConstant = (int) Math.ceil(k*3.0);
									// The sampled box starts 25dp in and 50dp down, spans the
									// width minus 25dp on each side and is 50dp tall, all
									// multiplied by k into bitmap coordinates.
									int mLeft = (int) (TalmeraHelper.dipToPx(context, 25.0F)*k);
									int mTop = (int) (TalmeraHelper.dipToPx(context, 50.0F)*k);
									int bWidth = (int) ((screenWidth - TalmeraHelper.dipToPx(context, 25.0F) - TalmeraHelper.dipToPx(context, 25.0F))*k);
									int bHeight = (int) (TalmeraHelper.dipToPx(context, 50.0F)*k);

									// 循环取样素，3像素取1像素
									for (int i = mLeft; i < mLeft + bWidth; i = i + bConstant) {
										for (int j = mTop; j < mTop + bHeight; j = j + bConstant) {

											// Samples that fall outside the bitmap are skipped
											// rather than read, so small bitmaps yield fewer
											// samples.
											if (i < originalBitmap.getWidth()
													&& j < originalBitmap.getHeight()) {
												cPixel = originalBitmap.getPixel(i, j);
												cRed = Color.red(cPixel);
												cBlue = Color.blue(cPixel);
												cGreen = Color.green(cPixel);
												cAlpha = Color.alpha(cPixel);
												

												// A pixel counts as dark only when every channel is
												// at most the threshold and alpha is at least 128;
												// transparent pixels always count as light.
												if (cRed <= threshold
														&& cGreen <= threshold
														&& cBlue <= threshold
														&& cAlpha >= 128) {

													blackCount++;
												} else {

													whiteCount++;
												}
											}
										}
									}

									// Ties, including the case where no pixel was sampled, store
									// "black". The following notifyDataSetChanged re-renders the
									// header through the styled branch, because coverphotocolor is
									// no longer empty.
									if (whiteCount > blackCount) {
										feedlists.get(position).setCoverphotoColor("white");
									} else {
										feedlists.get(position).setCoverphotoColor("black");
									}

									((FocusActivity) context).focusFeedListAdapter.notifyDataSetChanged();
								}
							});
				}
			}
			
			// Worked case: a count of 3 uses the plural string, 1 the singular, 0 the "none"
			// string, and a negative count leaves the layout's default text.
			if (Integer.valueOf(feedlists.get(position).feedresponsecount) >= 0) {
				viewHolder.feedCountTextView = (TextView) convertView
						.findViewById(R.id.feedCountTextView);
				if (Integer.valueOf(feedlists.get(position).feedresponsecount) > 1) {
					viewHolder.feedCountTextView
							.setText(context
									.getString(
											R.string.Notice__feeds_can_join,
											Integer.valueOf(feedlists
													.get(position).feedresponsecount)));
				} else if (Integer
						.valueOf(feedlists.get(position).feedresponsecount) > 0) {
					viewHolder.feedCountTextView
							.setText(context
									.getString(
											R.string.Notice__feed_can_join,
											Integer.valueOf(feedlists
													.get(position).feedresponsecount)));
				} else {
					viewHolder.feedCountTextView
							.setText(context
									.getString(R.string.Notice_No_feed_can_join));
				}
			}

			// feedusercontrol -1 hides the more icon; every other value shows it.
			if (feedlists.get(position).feedusercontrol == -1) {
				viewHolder.focusMoreImageView.setVisibility(View.GONE);
			} else {
				viewHolder.focusMoreImageView.setVisibility(View.VISIBLE);
			}

			viewHolder.addFocusButton = (Button) convertView
					.findViewById(R.id.addFocusButton);
			viewHolder.addFocusLinearLayout = ((LinearLayout) convertView
					.findViewById(R.id.addFocusLinearLayout));

			// feedusercontrol -1 and 0 hide the add block. 2 shows a disabled "already focused"
			// button. Any other value shows an enabled add button that calls addFocus.
			if (feedlists.get(position).feedusercontrol == -1) {
				viewHolder.addFocusLinearLayout.setVisibility(View.GONE);
			} else if (feedlists.get(position).feedusercontrol == 0) {
				viewHolder.addFocusLinearLayout.setVisibility(View.GONE);
			} else if (feedlists.get(position).feedusercontrol == 2) {
				viewHolder.addFocusLinearLayout.setVisibility(View.VISIBLE);
				viewHolder.addFocusButton.setText(context
						.getString(R.string.Button_Already_focus));
				viewHolder.addFocusButton.setEnabled(false);
			} else {
				viewHolder.addFocusLinearLayout.setVisibility(View.VISIBLE);
				viewHolder.addFocusButton.setText(context
						.getString(R.string.Button_Add_and_began_to_focus_it));
				viewHolder.addFocusButton.setEnabled(true);

				// Marks the item as 2 first, so a re-render shows the disabled state, then updates
				// this button and asks the activity to add.
				viewHolder.addFocusButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								// The bounds check guards against the list having shrunk between
								// render and click; the button text and addFocus still run either
								// way.
								if (feedlists.size() > position){
									feedlists.get(position).setFeedUserControl(2);
								}
								viewHolder.addFocusButton.setText(context.getString(
										R.string.Button_Already_focus));
								viewHolder.addFocusButton.setEnabled(false);

								((FocusActivity) context).addFocus();
							}
						});
			}

			// Opens an overlay menu inside the activity's focusBackgroundRelativeLayout; each
			// action removes the overlay again through its parent.
			viewHolder.focusMoreImageView
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// f1 is the activity's background container; the overlay and its
							// buttons are added and looked up through it.
							RelativeLayout f1 = (RelativeLayout) ((FocusActivity) context)
									.findViewById(R.id.focusBackgroundRelativeLayout);

							LayoutInflater inflaterNowActivity = (LayoutInflater) context
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							ViewGroup parent = f1;
							View focusMoreControlLinearLayout = inflaterNowActivity
									.inflate(R.layout.dialog_focus_more_control, parent,
											false);
							f1.addView(focusMoreControlLinearLayout);

							// Looked up by id through f1, so the buttons below are found within
							// the newly added overlay.
							final LinearLayout focusMoreControlLinearLayout1 = (LinearLayout) f1
									.findViewById(R.id.focusMoreControlLinearLayout);

							// Tapping the overlay backdrop removes it, the same way every button
							// in it does.
							focusMoreControlLinearLayout1
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											ViewGroup parent = (ViewGroup) focusMoreControlLinearLayout1.getParent();
											parent.removeView(focusMoreControlLinearLayout1);
										}
									});

							Button focusMoreControlEndButton = (Button) f1
									.findViewById(R.id.focusMoreControlEndButton);
							// End asks for confirmation in a custom dialog; the overlay is removed
							// right after the dialog is shown, so the dialog outlives it.
							focusMoreControlEndButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											final Dialog dialog = new Dialog(context);
											dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											dialog.setContentView(R.layout.dialog_custom);
											TextView titleTextView = (TextView) dialog
													.findViewById(R.id.titleTextView);
											titleTextView
													.setText(context
															.getString(R.string.Title_Tip));
											TextView messageTextView = (TextView) dialog
													.findViewById(R.id.messageTextView);
											messageTextView
													.setText(context
															.getString(R.string.Notice_Are_you_sure_to_end_it));
											Button positiveButton = (Button) dialog
													.findViewById(R.id.positiveButton);
											positiveButton.setText(context.getString(
													R.string.Button_End));
											positiveButton
													.setOnClickListener(new View.OnClickListener() {
														// Confirming dismisses the dialog, marks the item
														// with feedusercontrol 1 when the index is still
														// valid, then calls endFocus.
														public void onClick(View v) {
															dialog.dismiss();

															if (feedlists.size() > position){
																feedlists.get(position).setFeedUserControl(1);
															}

															((FocusActivity) context)
																	.endFocus();
														}
													});
											Button negativeButton = (Button) dialog
													.findViewById(R.id.negativeButton);
											negativeButton.setText(context
													.getString(R.string.Button_Cancel));
											negativeButton
													.setOnClickListener(new View.OnClickListener() {
														public void onClick(View v) {
															dialog.cancel();
														}
													});
											negativeButton.setVisibility(View.VISIBLE);

											dialog.show();
											
											ViewGroup parent = (ViewGroup) focusMoreControlLinearLayout1.getParent();
											parent.removeView(focusMoreControlLinearLayout1);
										}
									});

							// End is revealed only for feedusercontrol 0; for other values it
							// keeps the layout's visibility.
							if (feedlists.get(position).feedusercontrol == 0) {
								focusMoreControlEndButton
										.setVisibility(View.VISIBLE);
							}

							Button focusMoreControlReportButton = (Button) f1
									.findViewById(R.id.focusMoreControlReportButton);
							// Report opens ReportActivity with class "focus" and the focus name as
							// its text, then closes the overlay.
							focusMoreControlReportButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent(context,
													ReportActivity.class);
											intent.putExtra("ReportClass", "focus");
											intent.putExtra("ReportClassText",
													feedlists.get(position).feedname);
											context.startActivity(intent);
											
											ViewGroup parent = (ViewGroup) focusMoreControlLinearLayout1.getParent();
											parent.removeView(focusMoreControlLinearLayout1);
										}
									});

							focusMoreControlReportButton.setVisibility(View.VISIBLE);

							Button focusMoreControlCancelButton = (Button) f1
									.findViewById(R.id.focusMoreControlCancelButton);
							focusMoreControlCancelButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											ViewGroup parent = (ViewGroup) focusMoreControlLinearLayout1.getParent();
											parent.removeView(focusMoreControlLinearLayout1);
										}
									});
						}
					});

			// When the activity has top data, the header is forced square whether or not a cover
			// is loaded, so the participant and connection sections have room.
			if (((FocusActivity) context).topJsonArrayList.size() > 0) {
				android.widget.LinearLayout.LayoutParams paramsfocusRelativeLayout = (LinearLayout.LayoutParams) viewHolder.focusRelativeLayout
						.getLayoutParams();
				paramsfocusRelativeLayout.height = screenWidth;
			}

			/* Participant User */
			if (((FocusActivity) context).topJsonArrayList.size() > 0) {
				// The first element of the activity's topJsonArrayList is converted to a map; a
				// JSONException is swallowed and leaves the map empty.
				Map<String, Object> topJsonArrayMapItem = new HashMap<String, Object>();

				try {
					topJsonArrayMapItem = JsonHelper
							.toMap((JSONObject) ((FocusActivity) context).topJsonArrayList
									.get(0));
				} catch (JSONException e) {
				}

				ArrayList<Map<String, Object>> userJsonArrayList = (ArrayList<Map<String, Object>>) topJsonArrayMapItem
						.get("user_array");

				ArrayList<String> crossContentJsonArray = (ArrayList<String>) topJsonArrayMapItem
						.get("cross_user_array");

				// Worked case: 7 users show "+7", while 100 or more collapse to "+N".
				if (userJsonArrayList.size() > 0) {
					Button participantUserButton = (Button) convertView
							.findViewById(R.id.participantUserButton);
					HorizontalScrollView participantUserScrollView = (HorizontalScrollView) convertView
							.findViewById(R.id.participantUserScrollView);
					RelativeLayout participantUserScrollViewContentRelativeLayout = (RelativeLayout) convertView
							.findViewById(R.id.participantUserScrollViewContentRelativeLayout);

					if (userJsonArrayList.size() > 99) {
						participantUserButton.setText("+N");
					} else {
						participantUserButton.setText("+"
								+ userJsonArrayList.size());
					}

					// The button copies the count text's colour, which the cover brightness chose
					// above, so it stays readable on the cover.
					participantUserButton
							.setTextColor(viewHolder.feedCountTextView
									.getCurrentTextColor());

					participantUserButton.setVisibility(View.VISIBLE);
					participantUserButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(context,
											ParticipantUserActivity.class);
									// CategoryId comes from the first item's feedname rather than
									// this row's.
									intent.putExtra("CategoryId",
											(String.valueOf(feedlists.get(0).feedname)));
									intent.putExtra("Category", "focus");
									context.startActivity(intent);
								}
							});

					participantUserScrollView.setVisibility(View.VISIBLE);
					participantUserScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);

					// The quotient counts the 50dp avatar slots that fit after a 50dp allowance.
					// For example, a width of 360 units gives (360 − 50) / 50 = 6 by integer
					// division, so 7 or more users show the left border.
					if (userJsonArrayList.size() > (screenWidth - TalmeraHelper
							.dipToPx(context, 50.0F))
							/ TalmeraHelper.dipToPx(context, 50.0F)) {
						View participantUserLeftBorderView = (View) convertView
								.findViewById(R.id.participantUserLeftBorderView);
						participantUserLeftBorderView
								.setBackgroundColor(viewHolder.feedCountTextView
										.getCurrentTextColor());
						participantUserLeftBorderView.setVisibility(View.VISIBLE);
					}

					for (int i = 0; i < userJsonArrayList.size(); i++) {

						Map<String, Object> singleUserJsonArrayItem = userJsonArrayList
								.get(i);

						String checkUserIdString = singleUserJsonArrayItem
								.get("user_id").toString();

						// Only users whose id appears in cross_user_array get an avatar; others
						// are skipped without shifting the rest.
						if (crossContentJsonArray.contains(checkUserIdString)) {

							String headphotoSrcString = singleUserJsonArrayItem
									.get("headphoto_src").toString();

							LayoutInflater inflaterNowActivity = (LayoutInflater) context
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							ViewGroup parent = participantUserScrollViewContentRelativeLayout;
							View objectitemHeadphotoLinearLayout = inflaterNowActivity
									.inflate(R.layout.objectitem_headphoto, parent,
											false);
							participantUserScrollViewContentRelativeLayout
									.addView(objectitemHeadphotoLinearLayout);

							RelativeLayout.LayoutParams 
									params = (RelativeLayout.LayoutParams) objectitemHeadphotoLinearLayout
											.getLayoutParams();
							params.width = TalmeraHelper.dipToPx(context, 50.0F);
							params.height = TalmeraHelper.dipToPx(context, 50.0F);
							// Avatars are placed by their index in user_array: i = 0 sits 5dp from
							// the left and i = 2 at 105dp, so a skipped user leaves its slot
							// empty.
							params.leftMargin = TalmeraHelper.dipToPx(context, 50.0F) * i
									+ TalmeraHelper.dipToPx(context, 5.0F);
							params.topMargin = 0;
							objectitemHeadphotoLinearLayout.setLayoutParams(params);

							final String userIdString = checkUserIdString;
							final String userNameString = TalmeraHelper.checkName(
									context, singleUserJsonArrayItem
											.get("name_last").toString(),
									singleUserJsonArrayItem.get("name_first")
											.toString());
							final String userHeadphotoSrcString = headphotoSrcString;

							CircularImageView headphotoCircularImageView = (CircularImageView) objectitemHeadphotoLinearLayout
									.findViewById(R.id.headphotoCircularImageView);
							// The tag records the user's index; the click handler itself uses the
							// id, name and photo captured below.
							headphotoCircularImageView.setTag(i);
							headphotoCircularImageView
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											// The disable and re-enable run in the same
											// synchronous handler around startActivity.
											v.setEnabled(false);

											Intent intent = new Intent(context,
													UserActivity.class);
											intent.putExtra("UserText",
													userNameString);
											intent.putExtra("UserId", userIdString);
											intent.putExtra(
													"UserHeadphoto",
													userHeadphotoSrcString);
											context.startActivity(intent);

											v.setEnabled(true);
										}
									});

							RelativeLayout.LayoutParams headphotoCircularImageViewParams = (RelativeLayout.LayoutParams) headphotoCircularImageView
									.getLayoutParams();
							headphotoCircularImageViewParams.width = TalmeraHelper
									.dipToPx(context, 50.0F);
							headphotoCircularImageViewParams.height = TalmeraHelper
									.dipToPx(context, 50.0F);
							headphotoCircularImageView
									.setLayoutParams(headphotoCircularImageViewParams);

							// Each avatar loads the small photo size for its headphoto_src.
							ImageLoader.getInstance().displayImage(
									"https://api.feedapp.example/photo_small/"
											+ headphotoSrcString,
									headphotoCircularImageView);
						}
					}
				}
			}

			/* Connect */
			if (((FocusActivity) context).topJsonArrayList.size() > 0) {
				// The connection section parses the first top-data element again, on its own, with
				// the same swallowed exception.
				Map<String, Object> topJsonArrayMapItem = new HashMap<String, Object>();

				try {
					topJsonArrayMapItem = JsonHelper
							.toMap((JSONObject) ((FocusActivity) context).topJsonArrayList
									.get(0));
				} catch (JSONException e) {
				}

				ArrayList<Map<String, Object>> connectJsonArrayList = (ArrayList<Map<String, Object>>) topJsonArrayMapItem
						.get("connect_array");

				// Entry 0 fills the top line; entries 1 and beyond become rows inside the scroll
				// view below it.
				if (connectJsonArrayList.size() > 0) {
					Map<String, Object> singleConnectJsonArrayItem = connectJsonArrayList
							.get(0);

					String objectTypeString = singleConnectJsonArrayItem
							.get("object_type").toString();
					String objectContentStringFirstString = singleConnectJsonArrayItem
							.get("object_content_string_first").toString();
					String objectContentStringLastString = singleConnectJsonArrayItem
							.get("object_content_string_last").toString();
					String objectContentCountString = singleConnectJsonArrayItem
							.get("object_content_count").toString();

					// Top line text is built by getConnectTypeString, which prefixes the bullet.
					TextView connectTopTextView = (TextView) convertView
							.findViewById(R.id.connectTopTextView);

					connectTopTextView.setText(getConnectTypeString(
							objectTypeString, objectContentStringFirstString,
							objectContentStringLastString,
							objectContentCountString));
					connectTopTextView
							.setTextColor(viewHolder.feedCountTextView
									.getCurrentTextColor());
					
					ScrollView connectScrollView = ((ScrollView) convertView
							.findViewById(R.id.connectScrollView));
					RelativeLayout connectScrollViewContentRelativeLayout = (RelativeLayout) convertView
							.findViewById(R.id.connectScrollViewContentRelativeLayout);
					connectScrollView.setVisibility(View.VISIBLE);
					connectScrollViewContentRelativeLayout
							.setVisibility(View.VISIBLE);

					// When there are more entries than 30dp rows fit in 120dp, a separator line is
					// shown and the list auto-scrolls.
					if (connectJsonArrayList.size() > (TalmeraHelper
							.dipToPx(context, 120) / TalmeraHelper.dipToPx(
							context, 30.0F))) {
						View connectTopBottomBorderView = (View) convertView
								.findViewById(R.id.connectTopBottomBorderView);
						connectTopBottomBorderView
								.setBackgroundColor(viewHolder.feedCountTextView
										.getCurrentTextColor());
						connectTopBottomBorderView.setVisibility(View.VISIBLE);
					}

					// Scroll target equals the stacked rows' height. Worked case: 6 entries give
					// dipToPx(5 × 30 + 5) = dipToPx(155).
					int connectScrollViewHeight = TalmeraHelper.dipToPx(context,
							(connectJsonArrayList.size() - 1) * 30 + 5);
					
					for (int i = 0; i < connectJsonArrayList.size(); i++) {
						// Index 0 was already shown on the top line, so the loop only inflates
						// later entries.
						if (i > 0) {

							Map<String, Object> singleJsonArrayItem = connectJsonArrayList
									.get(i);

							objectTypeString = singleJsonArrayItem.get(
									"object_type").toString();
							objectContentStringFirstString = singleJsonArrayItem
									.get("object_content_string_first")
									.toString();
							objectContentStringLastString = singleJsonArrayItem
									.get("object_content_string_last")
									.toString();
							objectContentCountString = singleJsonArrayItem
									.get("object_content_count").toString();

							LayoutInflater inflaterNowActivity = (LayoutInflater) context
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							ViewGroup parent = connectScrollViewContentRelativeLayout;
							View objectitemHeadphotoLinearLayout = inflaterNowActivity
									.inflate(R.layout.objectitem_connect_view,
											parent, false);
							connectScrollViewContentRelativeLayout
									.addView(objectitemHeadphotoLinearLayout);

							RelativeLayout.LayoutParams 
									params = (RelativeLayout.LayoutParams) objectitemHeadphotoLinearLayout
											.getLayoutParams();
							params.height = TalmeraHelper.dipToPx(context, 30.0F);
							// Rows stack 30dp apart from a 5dp offset: entry 1 sits at 5dp, entry
							// 2 at 35dp, entry 3 at 65dp.
							params.topMargin = TalmeraHelper.dipToPx(context, 30.0F)
									* (i - 1)
									+ TalmeraHelper.dipToPx(context, 5.0F);
							params.leftMargin = 0;
							objectitemHeadphotoLinearLayout.setLayoutParams(params);

							TextView connectTextView = (TextView) objectitemHeadphotoLinearLayout
									.findViewById(R.id.connectTextView);

							connectTextView
									.setText(getConnectTypeString(
											objectTypeString,
											objectContentStringFirstString,
											objectContentStringLastString,
											objectContentCountString));
							connectTextView
									.setTextColor(viewHolder.feedCountTextView
											.getCurrentTextColor());
						}
					}

					// Same overflow test as the separator above; only overflowing lists scroll and
					// claim touch events.
					if(connectJsonArrayList.size() > (TalmeraHelper.dipToPx(context, 120) / TalmeraHelper.dipToPx(context, 30.0F))){
						
						final ScrollView finalConnectScrollView = connectScrollView;
						final int finalConnectScrollViewHeight = connectScrollViewHeight;
						
						// The scroll runs from the view's queue rather than immediately, so the
						// rows just added have been laid out and there is content to scroll to.
						connectScrollView.post(new Runnable() {
					        @Override
					        public void run() {
					        	finalConnectScrollView.smoothScrollTo(0, finalConnectScrollViewHeight);
					        }
					    });
						
						
						((FocusActivity) context).feedListView.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Any touch on the list lets the list intercept again. This
								// listener is set on the shared list view and is replaced each
								// time an overflowing header renders.
								finalConnectScrollView.getParent()
										.requestDisallowInterceptTouchEvent(false);

								return false;
							}
						});

						connectScrollView.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Touching the connection list stops the list view from stealing
								// the gesture, so the inner list can scroll; returning false keeps
								// normal handling.
								v.getParent().requestDisallowInterceptTouchEvent(true);

								return false;
							}
						});
					}
				}
			}
		} else if (feedlists.get(position).kind == 2) {
			/* Beta Button */
			convertView = inflater
					.inflate(R.layout.listviewitem_focus_button, null);

			// The beta row only fills its button when the count is positive; otherwise the
			// inflated layout is returned as-is.
			if (feedlists.get(position).feedparticipantbetacount > 0) {
				viewHolder.focusBetaLinearLayout = ((LinearLayout) convertView
						.findViewById(R.id.focusBetaLinearLayout));
				viewHolder.focusBetaLinearLayout.setVisibility(View.VISIBLE);
				viewHolder.focusBetaButton = (Button) convertView
						.findViewById(R.id.focusBetaButton);

				// The label is the beta count followed by the Notice__beta_focused string.
				viewHolder.focusBetaButton.setText(String
						.valueOf(feedlists.get(position).feedparticipantbetacount)
						+ context.getString(R.string.Notice__beta_focused));

				viewHolder.focusBetaButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								Intent intent = new Intent(context,
										ParticipantBetaActivity.class);
								// As with participants, CategoryId is taken from the first item's
								// feedname.
								intent.putExtra("CategoryId",
										(String.valueOf(feedlists.get(0).feedname)));
								intent.putExtra("Category", "focus");
								context.startActivity(intent);
							}
						});
			}
		} else {
			/* Feed */
			convertView = inflater.inflate(R.layout.listviewitem_feed, null);

			// Anonymous posts show initials from feedname in place of the head photo, which is
			// hidden.
			if (feedlists.get(position).getFeedAnonymousId() > 0) {
				final TextView feedHeadTextView = (TextView) convertView
						.findViewById(R.id.feedHeadTextView);

				// A code point with at most four hex digits fits in one char; larger ones span a
				// surrogate pair. For example 'A' (hex 41) takes 1 char, while a code point such
				// as 0x1F600 (hex 1f600) takes 2, keeping the pair intact.
				if (Integer.toHexString(
						feedlists.get(position).feedname.codePointAt(0))
						.length() < 5) {
					feedHeadTextView.setText(feedlists.get(position).feedname
							.substring(0, 1));
				} else {
					feedHeadTextView.setText(feedlists.get(position).feedname
							.substring(0, 2));
				}
				feedHeadTextView.setVisibility(View.VISIBLE);

				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) convertView
						.findViewById(R.id.feedHeadphotoCircularImageView);
				viewHolder.feedHeadphotoCircularImageView
						.setVisibility(View.GONE);
			} else {
				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) convertView
						.findViewById(R.id.feedHeadphotoCircularImageView);

				if (feedlists.get(position).getFeedAnonymousId() > 0) {
					viewHolder.feedHeadphotoCircularImageView
							.setImageResource(R.drawable.background_headphoto);
				} else {
					// A tap on a non-anonymous head photo opens UserActivity with the poster's
					// name, id and photo.
					viewHolder.feedHeadphotoCircularImageView
							.setOnClickListener(
									new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent(context,
													UserActivity.class);
											intent.putExtra("UserText",
													(String.valueOf(feedlists.get(position).feedname)));
											intent.putExtra(
													"UserId",
													(String.valueOf(feedlists.get(position).feeduserid)));
											intent.putExtra(
													"UserHeadphoto",
													(String.valueOf(feedlists.get(position).feedheadphotosrc)));
											context.startActivity(intent);
										}
									});

					// An empty feedheadphotosrc leaves the layout's default image in place.
					if (feedlists.get(position).feedheadphotosrc.length() > 0) {
						ImageLoader.getInstance().displayImage(
								"https://api.feedapp.example/photo_small/"
										+ feedlists.get(position).feedheadphotosrc,
								viewHolder.feedHeadphotoCircularImageView);
					}
				}
			}

			viewHolder.feedNameTextView = (TextView) convertView
					.findViewById(R.id.feedNameTextView);

			// The name only becomes a link to the user page for non-anonymous posts.
			if (feedlists.get(position).getFeedAnonymousId() <= 0) {
				viewHolder.feedNameTextView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(context,
										UserActivity.class);
								intent.putExtra(
										"UserText",
										(String.valueOf(feedlists.get(position).feedname)));
								intent.putExtra(
										"UserId",
										(String.valueOf(feedlists.get(position).feeduserid)));
								intent.putExtra(
										"UserHeadphoto",
										(String.valueOf(feedlists.get(position).feedheadphotosrc)));
								context.startActivity(intent);
							}
						});
			}

			viewHolder.feedNameTextView.setText(feedlists.get(position).feedname);

			// The introduce line is shown only when it has text.
			if (feedlists.get(position).feedintroduce.length() > 0) {
				viewHolder.feedIntroduceTextView = (TextView) convertView
						.findViewById(R.id.feedIntroduceTextView);
				viewHolder.feedIntroduceTextView
						.setText(feedlists.get(position).feedintroduce);
				viewHolder.feedIntroduceTextView.setVisibility(View.VISIBLE);
			}

			viewHolder.feedLifetimeTextView = (TextView) convertView
					.findViewById(R.id.feedLifetimeTextView);

			viewHolder.feedMoreImageButton = (ImageButton) convertView
					.findViewById(R.id.feedMoreImageButton);

			// The feed "more" overlay is built the same way as the focus one, using the adapter's
			// own inflater, and every action removes it afterwards.
			viewHolder.feedMoreImageButton
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							RelativeLayout f1 = (RelativeLayout) ((FocusActivity) context)
									.findViewById(R.id.focusBackgroundRelativeLayout);
							
							ViewGroup parent = f1;
							View feedMoreControlLinearLayout = inflater
									.inflate(R.layout.dialog_feed_more_control, parent,
											false);
							f1.addView(feedMoreControlLinearLayout);

							final LinearLayout feedMoreControlLinearLayout1 = (LinearLayout) f1
									.findViewById(R.id.feedMoreControlLinearLayout);

							feedMoreControlLinearLayout1
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout1.getParent();
											parent.removeView(feedMoreControlLinearLayout1);
										}
									});

							Button feedMoreControlDeleteButton = (Button) f1
									.findViewById(R.id.feedMoreControlDeleteButton);
							feedMoreControlDeleteButton
									.setOnClickListener(new View.OnClickListener() {
										// The activity's nowMoreControllRow is set before
										// deleteFeedList is called, since that field is how the
										// row index reaches the call.
										public void onClick(View v) {
											Log.d("?\ufffd\ufffd?", "?\ufffd\ufffd?");
											((FocusActivity) context).nowMoreControllRow = position;
											((FocusActivity) context)
													.deleteFeedList();
											
											ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout1.getParent();
											parent.removeView(feedMoreControlLinearLayout1);
										}
									});

							// Delete appears only for feedusercontrol 0 and report only for any
							// other value, so exactly one of the two is switched to visible.
							if (feedlists.get(position).feedusercontrol == 0) {
								feedMoreControlDeleteButton
										.setVisibility(View.VISIBLE);
								feedMoreControlDeleteButton
										.setBackgroundResource(R.drawable.selector_more_control_report_background);
								Log.d("feedusercontrol", "feedusercontrol 0");
							}

							Button feedMoreControlReportButton = (Button) f1
									.findViewById(R.id.feedMoreControlReportButton);
							feedMoreControlReportButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											Intent intent = new Intent(context,
													ReportActivity.class);
											intent.putExtra("ReportClass", "feed");
											intent.putExtra(
													"ReportClassId",
													(String.valueOf(feedlists.get(position).feedid)));
											context.startActivity(intent);

											ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout1.getParent();
											parent.removeView(feedMoreControlLinearLayout1);
										}
									});

							if (feedlists.get(position).feedusercontrol != 0) {
								feedMoreControlReportButton
										.setVisibility(View.VISIBLE);
								Log.d("feedusercontrol", "feedusercontrol "
										+ feedlists.get(position).feedusercontrol);
							}

							Button feedMoreControlCancelButton = (Button) f1
									.findViewById(R.id.feedMoreControlCancelButton);
							feedMoreControlCancelButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout1.getParent();
											parent.removeView(feedMoreControlLinearLayout1);
										}
									});

							// Debug trace of the poster id each time the menu opens.
							Log.d("click",
									"userid = "
											+ feedlists.get(position).feeduserid);
						}
					});

			StringBuffer sb = new StringBuffer();
			java.util.Date date = new java.util.Date();
			
			// Lifetime and open time are epoch seconds stored as strings; a non-numeric value
			// throws NumberFormatException out of getView.
			long lifetime = Long.parseLong(feedlists.get(position).feedlifetime);
			long opentime = Long.parseLong(feedlists.get(position).feedopentime);
			
			int feedStatusInt = 0;
			// Seconds since the epoch truncated to int, compared below with the parsed open and
			// lifetime strings.
			int nowUnixTime = (int) (System.currentTimeMillis() / 1000);
			// feedStatusInt 1 means the post is waiting to open: now is before the open time, and
			// that open time differs from the creation time.
			if (nowUnixTime < Integer
					.valueOf(feedlists.get(position).getFeedOpentime())
					&& !feedlists.get(position).getFeedOpentime()
							.equals(feedlists.get(position).getFeedCreate())) {
				feedStatusInt = 1;
			}

			long time = 0;
			// A waiting post counts down to its open time; any other post counts down to its
			// lifetime end.
			if (feedStatusInt == 1) {
				time = (opentime * 1000) - date.getTime();
			} else {
				time = (lifetime * 1000) - date.getTime();
			}

			// The divisions are integer until the final float step. Worked case: 90,000,000 ms (25
			// h) gives hour = 25 and day = floor(1041 / 1000f) = 1, with month and year 0, so the
			// label reads 1 day.
			long mill = (long) Math.floor(time / 1000);
			long minute = (long) Math.floor(time / 60 / 1000.0f);
			long hour = (long) Math.floor(time / 60 / 60 / 1000.0f);
			long day = (long) Math.floor(time / 24 / 60 / 60 / 1000.0f);
			long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000.0f);
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);

			// The largest non-zero unit wins. Between 1 and 2 units the singular string is used,
			// and a few clamps roll a count up to one of the next unit.
			if (year > 0) {
				if (year > 1) {
					sb.append(year + context.getString(R.string.Notice_years));
				} else {
					sb.append(year + context.getString(R.string.Notice_year));
				}
			} else if (month > 0) {
				if (month >= 12) {
					sb.append("1" + context.getString(R.string.Notice_year));
				} else if (month > 1) {
					sb.append(month + context.getString(R.string.Notice_months));
				} else {
					sb.append(month + context.getString(R.string.Notice_month));
				}
			} else if (day > 0) {
				if (day >= 31) {
					sb.append("1" + context.getString(R.string.Notice_month));
				} else if (day > 1) {
					sb.append(day + context.getString(R.string.Notice_days));
				} else {
					sb.append(day + context.getString(R.string.Notice_day));
				}
			} else if (hour > 0) {
				if (hour >= 24) {
					sb.append("1" + context.getString(R.string.Notice_day));
				} else if (hour > 1) {
					sb.append(hour + context.getString(R.string.Notice_hours));
				} else {
					sb.append(hour + context.getString(R.string.Notice_hour));
				}
			} else if (minute > 0) {
				if (minute >= 60) {
					sb.append("1" + context.getString(R.string.Notice_hour));
				} else if (minute > 1) {
					sb.append(minute + context.getString(R.string.Notice_minutes));
				} else {
					sb.append(minute + context.getString(R.string.Notice_minute));
				}
			} else if (mill > 0) {
				if (mill >= 60) {
					sb.append("1" + context.getString(R.string.Notice_minute));
				} else if (mill > 1) {
					sb.append(mill + context.getString(R.string.Notice_seconds));
				} else {
					sb.append(mill + context.getString(R.string.Notice_seconds));
				}
			} else {
				// Reached when less than one second remains or the time has passed: the label is
				// the publish text for a waiting post, and the delete text otherwise.
				if (feedStatusInt == 1) {
					sb.append(context.getString(R.string.Notice_Publish));
				} else {
					sb.append(context.getString(R.string.Notice_Delete));
				}
			}
			viewHolder.feedLifetimeTextView.setText(sb.toString());

			// Each tap rotates the label through detailed forms, chosen by which keyword the
			// current text already contains.
			viewHolder.feedLifetimeTextView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							String nowString = viewHolder.feedLifetimeTextView
									.getText().toString();
							
							StringBuffer sb = new StringBuffer();
							
							// The tap handler recomputes against the lifetime only; once that has
							// passed, the label turns to the delete text.
							long lifetime = Long.parseLong(feedlists.get(position).feedlifetime);
							
							int nowUnixTime = (int) (System.currentTimeMillis() / 1000);
							int feedStatusInt = 0;

							java.util.Date date = new java.util.Date();
							long time = (lifetime * 1000) - date.getTime();
							
							long mill = (long) Math.floor(time / 1000);

							if (mill > 0) {

								// Waiting status is rechecked at tap time, so the rotation follows
								// the clock rather than the render.
								if (nowUnixTime < Integer
										.valueOf(feedlists.get(position).getFeedOpentime())
										&& !feedlists.get(position).getFeedOpentime()
												.equals(feedlists.get(position)
														.getFeedCreate())) {
									feedStatusInt = 1;
								}

								// First match wins: a "publish" label becomes a countdown to
								// deletion, a "delete" label becomes the time since creation plus
								// "ago put", a "put" label becomes a bare countdown, and anything
								// else becomes a countdown with "to publish" or "to delete".
								if (nowString.indexOf(context
										.getString(R.string.Notice_publish)) > -1) {
									sb.append(countTimeAt(
											feedlists.get(position).getFeedLifetime(),
											false));
									sb.append(context.getString(R.string.Notice__to_));
									sb.append(context.getString(R.string.Notice_delete));
								} else if (nowString.indexOf(context
										.getString(R.string.Notice_delete)) > -1) {
									sb.append(countTimeAt(
											feedlists.get(position).getFeedCreate(),
											true));
									sb.append(context.getString(R.string.Notice__ago_));
									sb.append(context.getString(R.string.Notice_put));
								} else if (nowString.indexOf(context
										.getString(R.string.Notice_put)) > -1) {
									if (feedStatusInt == 1) {
										sb.append(countTimeAt(feedlists
												.get(position).getFeedOpentime(), false));
									} else {
										sb.append(countTimeAt(feedlists
												.get(position).getFeedLifetime(), false));
									}
								} else {
									if (feedStatusInt == 1) {
										sb.append(countTimeAt(feedlists
												.get(position).getFeedOpentime(), false));
										sb.append(context
												.getString(R.string.Notice__to_));
										sb.append(context
												.getString(R.string.Notice_publish));
									} else {
										sb.append(countTimeAt(feedlists
												.get(position).getFeedLifetime(), false));
										sb.append(context
												.getString(R.string.Notice__to_));
										sb.append(context
												.getString(R.string.Notice_delete));
									}
								}
								viewHolder.feedLifetimeTextView.setText(sb.toString());
							} else {
								// The lifetime has passed: show the delete text and stop further
								// taps.
								sb.append(context.getString(R.string.Notice_Delete));
								viewHolder.feedLifetimeTextView.setText(sb.toString());
								viewHolder.feedLifetimeTextView.setClickable(false);
							}
						}
					});
			
			// Status 0 hides the button. Non-zero shows one symbol, and 2 shows the other; both
			// are supplementary code points built with Character.toChars.
			if (feedlists.get(position).getFeedStatus() != 0) {
				viewHolder.feedStatusButton = (Button) convertView
						.findViewById(R.id.feedStatusButton);
				viewHolder.feedStatusButton.setVisibility(View.VISIBLE);
				
				String responseStatusButtonString = new String(Character.toChars(0x1F44D));
				viewHolder.feedStatusButton.setText(responseStatusButtonString);
				
				if (feedlists.get(position).getFeedStatus() == 2) {
					String responseStatusButtonString1 = new String(Character.toChars(0x1F44E));
					viewHolder.feedStatusButton.setText(responseStatusButtonString1);
				}
			}

			// The lock icon appears once now is past an open time that differs from the creation
			// time.
			if (nowUnixTime > Integer
					.valueOf(feedlists.get(position).getFeedOpentime())
					&& !feedlists.get(position).getFeedOpentime()
							.equals(feedlists.get(position).getFeedCreate())) {
				viewHolder.feedLockImageView = (ImageView) convertView.findViewById(R.id.feedLockImageView);
				viewHolder.feedLockImageView.setVisibility(View.VISIBLE);
			}

			viewHolder.feedResponsebutton = (Button) convertView
					.findViewById(R.id.feedResponsebutton);
			// With replies, the button shows the count and the message icon; with none, it keeps
			// the layout's defaults.
			if (feedlists.get(position).feedresponsecount > 0) {
				viewHolder.feedResponsebutton.setText(""+feedlists.get(position).feedresponsecount);
				Drawable img = context.getResources().getDrawable(
						R.drawable.button_is_message);
				viewHolder.feedResponsebutton.setCompoundDrawablesWithIntrinsicBounds(img,
						null, null, null);
			}
			viewHolder.feedResponsebutton
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// Opens ResponseActivity with the post fields; each goes through
							// String.valueOf, so a null field arrives as the text "null".
							Intent intent = new Intent(context,
									ResponseActivity.class);
							intent.putExtra(
									"FeedId",
									(String.valueOf(feedlists.get(position).feedid)));

							// Anonymous posts pass an empty head photo so the reply screen does
							// not show the poster's image.
							if (feedlists.get(position).feedanonymousid > 0) {
								intent.putExtra("FeedUserHeadphoto", "");
							} else {
								intent.putExtra(
										"FeedUserHeadphoto",
										(String.valueOf(feedlists.get(position).feedheadphotosrc)));
							}
							intent.putExtra(
									"FeedUserName",
									(String.valueOf(feedlists.get(position).feedname)));
							intent.putExtra(
									"FeedUserMessage",
									(String.valueOf(feedlists.get(position).feedmessagetext)));
							intent.putExtra(
									"FeedUserPhotoSrc",
									(String.valueOf(feedlists.get(position).feedphotosrc)));
							intent.putExtra(
									"FeedUserLocation",
									(String.valueOf(feedlists.get(position).feedlocationname)));
							intent.putExtra(
									"FeedUserLocationX",
									(String.valueOf(feedlists.get(position).feedlocationx)));
							intent.putExtra(
									"FeedUserLocationY",
									(String.valueOf(feedlists.get(position).feedlocationy)));
							intent.putExtra(
									"FeedLocationDescription",
									(String.valueOf(feedlists.get(position).feedlocationdescription)));
							intent.putExtra(
									"FeedLocationTemp",
									(String.valueOf(feedlists.get(position).feedlocationtemp)));
							intent.putExtra(
									"FeedLocationIsNight",
									(String.valueOf(feedlists.get(position).feedlocationisnight)));
							intent.putExtra(
									"FeedUserLink",
									(String.valueOf(feedlists.get(position).feedlinktext)));
							intent.putExtra(
									"FeedLifetime",
									(String.valueOf(feedlists.get(position).feedlifetime)));
							intent.putExtra(
									"FeedOpentime",
									(String.valueOf(feedlists.get(position).feedopentime)));
							context.startActivity(intent);
						}
					});

			// Read permission is derived from four counts plus the pier flag; the first matching
			// rule sets both the icon and the tag.
			boolean isBottle = false;
			boolean isTag = false;
			boolean isFriend = false;
			boolean isContact = false;

			if (feedlists.get(position).feedbottle > 0) {
				isBottle = true;
			}
			if (feedlists.get(position).feedparticipantfocuscount > 0) {
				isTag = true;
			}
			if (feedlists.get(position).feedparticipantbetacount > 0) {
				isFriend = true;
			}
			if (feedlists.get(position).feedparticipantcontactcount > 0) {
				isContact = true;
			}
			boolean isPier = feedlists.get(position).getFeedIsPier();

			ImageButton feedParticipantPermissionImageButton = (ImageButton) convertView
					.findViewById(R.id.feedParticipantPermissionImageButton);

			// Priority runs 5 bottle, 4 tag, 3 friend-without-pier or contact, 2 friend-with-pier,
			// 1 pier only, 0 none. For example, friends plus pier plus one contact gives 3,
			// because contact is tested first.
			if (isBottle){
				feedParticipantPermissionImageButton.setTag(5);
				feedParticipantPermissionImageButton
				.setImageResource(R.drawable.button_read_permission_bottle);
			}else if (isTag){
				feedParticipantPermissionImageButton.setTag(4);
				feedParticipantPermissionImageButton
				.setImageResource(R.drawable.button_read_permission_public);
			}else if((isFriend && !isPier) || isContact){
				feedParticipantPermissionImageButton.setTag(3);
				feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_private);
			}else if(isFriend && isPier){
				feedParticipantPermissionImageButton.setTag(2);
				feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_secret);
			}else if(isPier){
				feedParticipantPermissionImageButton.setTag(1);
				feedParticipantPermissionImageButton
				.setImageResource(R.drawable.button_read_permission_self_secret);
			}else{
				feedParticipantPermissionImageButton.setTag(0);
				feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_self);
			}
			
			// The click hands the activity the button, whose tag holds the permission level, and
			// the row position.
			feedParticipantPermissionImageButton
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							((FocusActivity) context)
									.feedReadPermissionButton(
											v, position);
						}
					});

			// Height is built up in pixels: expired posts and not-yet-open posts show only a
			// placeholder square, and live posts add each section in turn.
			int feedHeightInt;
			// An expired post (now past lifetime) gets the shredder placeholder.
			if (nowUnixTime > Integer.valueOf(feedlists.get(position)
					.getFeedLifetime())) {
				// Base 110dp plus a square image (screen width minus 20dp) plus a 20dp gap,
				// matching the image's top margin of 50dp plus 20dp.
				feedHeightInt = TalmeraHelper.dipToPx(context, 110.0F);

				int feedMarginTop;
				feedMarginTop = TalmeraHelper.dipToPx(context, 50.0F);

				Resources currentResources = context.getResources();
				DisplayMetrics dm = currentResources.getDisplayMetrics();
				int width = dm.widthPixels;

				int justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);

				if (feedlists.get(position).feedmessagetext.length() <= 0) {
					justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);
				}

				viewHolder.feedPhotoImageView = (ImageView) convertView
						.findViewById(R.id.feedPhotoImageView);
				viewHolder.feedPhotoImageView
						.getLayoutParams().height = width
						- TalmeraHelper.dipToPx(context, 20.0F);
				viewHolder.feedPhotoImageView
						.getLayoutParams().width = width
						- TalmeraHelper.dipToPx(context, 20.0F);
				RelativeLayout.LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView
						.getLayoutParams();
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop
						+ justPhotoHeight, 0, 0);
				viewHolder.feedPhotoImageView
						.setLayoutParams(paramsFeedPhotoImageView);

				feedHeightInt = feedHeightInt
						+ (width - TalmeraHelper.dipToPx(context, 20.0F));
				feedHeightInt += justPhotoHeight;

				// The placeholder still opens the reply screen when tapped, with the same extras
				// as the live photo.
				viewHolder.feedPhotoImageView.setImageDrawable(context
						.getResources().getDrawable(
								R.drawable.background_shredder));

				viewHolder.feedPhotoImageView
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								Intent intent = new Intent(context,
										ResponseActivity.class);
								intent.putExtra(
										"FeedId",
										(String.valueOf(feedlists.get(position).feedid)));

								if (feedlists.get(position).feedanonymousid > 0) {
									intent.putExtra("FeedUserHeadphoto", "");
								} else {
									intent.putExtra(
											"FeedUserHeadphoto",
											(String.valueOf(feedlists.get(position).feedheadphotosrc)));
								}
								intent.putExtra(
										"FeedUserName",
										(String.valueOf(feedlists.get(position).feedname)));
								intent.putExtra(
										"FeedUserMessage",
										(String.valueOf(feedlists.get(position).feedmessagetext)));
								intent.putExtra(
										"FeedUserPhotoSrc",
										(String.valueOf(feedlists.get(position).feedphotosrc)));
								intent.putExtra(
										"FeedUserLocation",
										(String.valueOf(feedlists.get(position).feedlocationname)));
								intent.putExtra(
										"FeedUserLocationX",
										(String.valueOf(feedlists.get(position).feedlocationx)));
								intent.putExtra(
										"FeedUserLocationY",
										(String.valueOf(feedlists.get(position).feedlocationy)));
								intent.putExtra(
										"FeedLocationDescription",
										(String.valueOf(feedlists.get(position).feedlocationdescription)));
								intent.putExtra(
										"FeedLocationTemp",
										(String.valueOf(feedlists.get(position).feedlocationtemp)));
								intent.putExtra(
										"FeedLocationIsNight",
										(String.valueOf(feedlists.get(position).feedlocationisnight)));
								intent.putExtra(
										"FeedUserLink",
										(String.valueOf(feedlists.get(position).feedlinktext)));
								intent.putExtra(
										"FeedLifetime",
										(String.valueOf(feedlists.get(position).feedlifetime)));
								intent.putExtra(
										"FeedOpentime",
										(String.valueOf(feedlists.get(position).feedopentime)));
								context.startActivity(intent);
							}
						});

				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);

				viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.feedContentRelativeLayout);
				viewHolder.feedContentRelativeLayout
						.getLayoutParams().height = feedHeightInt;
			} else if (nowUnixTime < Integer.valueOf(feedlists.get(position)
					.getFeedOpentime())
					&& !feedlists.get(position).getFeedOpentime()
							.equals(feedlists.get(position).getFeedCreate())) {
				feedHeightInt = TalmeraHelper.dipToPx(context, 110.0F);

				int feedMarginTop;
				feedMarginTop = TalmeraHelper.dipToPx(context, 50.0F);

				Resources currentResources = context.getResources();
				DisplayMetrics dm = currentResources.getDisplayMetrics();
				int width = dm.widthPixels;

				int justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);

				if (feedlists.get(position).feedmessagetext.length() <= 0) {
					justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);
				}

				viewHolder.feedPhotoImageView = (ImageView) convertView
						.findViewById(R.id.feedPhotoImageView);
				viewHolder.feedPhotoImageView
						.getLayoutParams().height = width
						- TalmeraHelper.dipToPx(context, 20.0F);
				viewHolder.feedPhotoImageView
						.getLayoutParams().width = width
						- TalmeraHelper.dipToPx(context, 20.0F);
				RelativeLayout.LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView
						.getLayoutParams();
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop
						+ justPhotoHeight, 0, 0);
				viewHolder.feedPhotoImageView
						.setLayoutParams(paramsFeedPhotoImageView);

				feedHeightInt = feedHeightInt
						+ (width - TalmeraHelper.dipToPx(context, 20.0F));
				feedHeightInt += justPhotoHeight;

				viewHolder.feedPhotoImageView.setImageDrawable(context
						.getResources().getDrawable(
								R.drawable.background_shield));

				viewHolder.feedPhotoImageView
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ResponseActivity.class);
								intent.putExtra(
										"FeedId",
										(String.valueOf(feedlists.get(position).feedid)));

								if (feedlists.get(position).feedanonymousid > 0) {
									intent.putExtra("FeedUserHeadphoto", "");
								} else {
									intent.putExtra(
											"FeedUserHeadphoto",
											(String.valueOf(feedlists.get(position).feedheadphotosrc)));
								}
								intent.putExtra(
										"FeedUserName",
										(String.valueOf(feedlists.get(position).feedname)));
								intent.putExtra(
										"FeedUserMessage",
										(String.valueOf(feedlists.get(position).feedmessagetext)));
								intent.putExtra(
										"FeedUserPhotoSrc",
										(String.valueOf(feedlists.get(position).feedphotosrc)));
								intent.putExtra(
										"FeedUserLocation",
										(String.valueOf(feedlists.get(position).feedlocationname)));
								intent.putExtra(
										"FeedUserLocationX",
										(String.valueOf(feedlists.get(position).feedlocationx)));
								intent.putExtra(
										"FeedUserLocationY",
										(String.valueOf(feedlists.get(position).feedlocationy)));
								intent.putExtra(
										"FeedLocationDescription",
										(String.valueOf(feedlists.get(position).feedlocationdescription)));
								intent.putExtra(
										"FeedLocationTemp",
										(String.valueOf(feedlists.get(position).feedlocationtemp)));
								intent.putExtra(
										"FeedLocationIsNight",
										(String.valueOf(feedlists.get(position).feedlocationisnight)));
								intent.putExtra(
										"FeedUserLink",
										(String.valueOf(feedlists.get(position).feedlinktext)));
								intent.putExtra(
										"FeedLifetime",
										(String.valueOf(feedlists.get(position).feedlifetime)));
								intent.putExtra(
										"FeedOpentime",
										(String.valueOf(feedlists.get(position).feedopentime)));
								context.startActivity(intent);
							}
						});

				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);

				viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.feedContentRelativeLayout);
				viewHolder.feedContentRelativeLayout
						.getLayoutParams().height = feedHeightInt;
			} else {

				// Live post: feedMarginTop tracks where the next section starts, and feedHeightInt
				// tracks the total. Each section below must add to both, or later sections
				// overlap.
				feedHeightInt = TalmeraHelper.dipToPx(context, 110.0F);

				int feedMarginTop;
				feedMarginTop = TalmeraHelper.dipToPx(context, 50.0F);

				Resources currentResources = context.getResources();
				DisplayMetrics dm = currentResources.getDisplayMetrics();
				int width = dm.widthPixels;

				// The location block only appears when the post has a location name.
				if (feedlists.get(position).feedlocationname.length() > 0) {
					viewHolder.feedLocationRelativeLayout = (RelativeLayout) convertView
							.findViewById(R.id.feedLocationRelativeLayout);
					viewHolder.feedLinearLayout = (LinearLayout) convertView
							.findViewById(R.id.feedLinearLayout);
					viewHolder.feedLocationTextView = (TextView) convertView
							.findViewById(R.id.feedLocationTextView);

					viewHolder.feedNearByLocationTextView = (TextView) convertView
							.findViewById(R.id.feedNearByLocationTextView);
					
					viewHolder.feedLocationStatebutton = (Button) convertView
							.findViewById(R.id.feedLocationStatebutton);
					viewHolder.feedLocationRadarImageView = (ImageView) convertView
							.findViewById(R.id.feedLocationRadarImageView);
					
					viewHolder.feedLocationMapImageView = (ImageView) convertView
							.findViewById(R.id.feedLocationMapImageView);
					viewHolder.feedLocationBottomView = (View) convertView
							.findViewById(R.id.feedLocationBottomView);

					// 10dp gap before the location block.
					feedHeightInt += TalmeraHelper.dipToPx(context, 10.0F);
					feedMarginTop += TalmeraHelper.dipToPx(context, 10.0F);

					boolean isHaveLocationMapImage = false;
					// The static map replaces the location footer only when the post has no photo
					// of its own.
					if (feedlists.get(position).feedphotosrc.length() == 0) {
						Log.e("singleLinkContentItem", "image");
						isHaveLocationMapImage = true;

						// pick the map zoom level from the distance to the current location
						Location location = getLocation();
						
				        float mapWidth = width - TalmeraHelper.dipToPx(context, 60.0F);
				        float mapHeight = TalmeraHelper.dipToPx(context, 200.0F);
				        
						// mSize is the shorter side of the map, used to scale the zoom thresholds.
						float mSize = mapHeight;
						if (mSize > mapWidth) {
							mSize = mapWidth;
						}
						
						float zoomlevel = 13;
						
						if (location != null) {
							double rlat1 = Math.toRadians(Double
									.valueOf(feedlists.get(position).feedlocationx));
							double rlong1 = Math.toRadians(Double
									.valueOf(feedlists.get(position).feedlocationy));

							double rlat2 = Math.toRadians(location.getLatitude());
							double rlong2 = Math.toRadians(location.getLongitude());
							double dlon = rlong2 - rlong1;

							// Great-circle distance in km by the spherical law of cosines, from
							// the post's x/y as latitude/longitude to the device.
							double theta = Math.cos(rlat1) * Math.cos(rlat2)
									* Math.cos(dlon) + Math.sin(rlat1) * Math.sin(rlat2);
							double r1 = 6371;// mean radius of the earth (km)
							double d = r1 * Math.acos(theta);

							// Each zoom step compares distance against a multiple of mSize × 0.004
							// / 3. Worked case: mSize 600 gives factor 0.8, so a distance of 2 km
							// fails 1.0 × 0.8 but passes 3.5 × 0.8 = 2.8, giving zoom 13.
							if (d < 0.014 * mSize * 0.004 / 3.0) {
								zoomlevel = 21;
							} else if (d < 0.025000000000000005 * mSize * 0.004 / 3.0) {
								zoomlevel = 20;
							} else if (d < 0.05000000000000001 * mSize * 0.004 / 3.0) {
								zoomlevel = 19;
							} else if (d < 0.10000000000000002 * mSize * 0.004 / 3.0) {
								zoomlevel = 18;
							} else if (d < 0.20000000000000004 * mSize * 0.004 / 3.0) {
								zoomlevel = 17;
							} else if (d < 0.25 * mSize * 0.004 / 3.0) {
								zoomlevel = 16;
							} else if (d < 0.5 * mSize * 0.004 / 3.0) {
								zoomlevel = 15;
							} else if (d < 1.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 14;
							} else if (d < 3.5 * mSize * 0.004 / 3.0) {
								zoomlevel = 13;
							} else if (d < 7.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 12;
							} else if (d < 14.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 11;
							} else if (d < 25.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 10;
							} else if (d < 50.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 9;
							} else if (d < 100.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 8;
							} else if (d < 200.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 7;
							} else if (d < 350.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 6;
							} else if (d < 700.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 5;
							} else if (d < 1400.0 * mSize * 0.004 / 3.0) {
								zoomlevel = 4;
							} else {
								// Beyond 1400 × factor, the whole-world zoom 0 is used.
								zoomlevel = 0;
							}
							
							if (zoomlevel < 0) {
								zoomlevel = 0;
							}
						}
						
						// Request for a static map image centered on the post, sized to the map
						// box, with a marker tinted by mainColor. The mask drops alpha so exactly
						// six hex digits are emitted.
						String mapsURL = "http://maps.google.com/maps/api/staticmap?center="
								+ feedlists.get(position).feedlocationx
								+ ","
								+ feedlists.get(position).feedlocationy
								+ "&zoom="
								+ (int)zoomlevel
								+ "&size="
								+ (int)mapWidth
								+ "x"
								+ (int)mapHeight
								+ "&sensor=false&markers="
								+ "icon:http://www.feedapp.example/susy/img/button_feed_located2x.png%7C"
								+ "size:mid%7C"
								+ "color:0x"
								+ String.format("%06X", 0xFFFFFF & context.getResources().getColor(
										R.color.mainColor)) + "%7C"
								+ feedlists.get(position).feedlocationx + ","
								+ feedlists.get(position).feedlocationy;

						ImageLoader.getInstance().displayImage(mapsURL,
								viewHolder.feedLocationMapImageView);

						viewHolder.feedLocationMapImageView
								.setVisibility(View.VISIBLE);
						viewHolder.feedLocationMapImageView
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(context,
												LocationActivity.class);
										intent.putExtra("FeedLocationString",
												(String.valueOf(feedlists.get(position).feedlocationname)));
										intent.putExtra("FeedLocationX",
												(String.valueOf(feedlists.get(position).feedlocationx)));
										intent.putExtra("FeedLocationY",
												(String.valueOf(feedlists.get(position).feedlocationy)));
										intent.putExtra(
												"FeedLocationDescription",
												feedlists.get(position).feedlocationdescription);
										intent.putExtra(
												"FeedLocationTemp",
												feedlists.get(position).feedlocationtemp);
										intent.putExtra(
												"FeedLocationIsNight",
												feedlists.get(position).feedlocationisnight);
										context.startActivity(intent);
									}
								});

						// A map grows the location box to 200dp and adds 150dp to both running
						// heights, beyond the 50dp added for the location line below.
						viewHolder.feedLocationRelativeLayout
								.getLayoutParams().height = TalmeraHelper
								.dipToPx(context, 200.0F);

						feedHeightInt += TalmeraHelper.dipToPx(context, 150.0F);
						feedMarginTop += TalmeraHelper.dipToPx(context, 150.0F);
					}

					// Plain name first; a weather description replaces it with name and
					// temperature, and the description chooses the weather icon.
					viewHolder.feedLocationTextView.setText(feedlists.get(position).getFeedLocationName());
					if (feedlists.get(position).feedlocationdescription.length() > 0) {
						viewHolder.feedLocationTextView
								.setText(context
										.getString(
												R.string.Notice_Locationname_temp,
												feedlists.get(position).feedlocationname,
												Integer.valueOf(feedlists
														.get(position).feedlocationtemp)));

						String checkLocationDescription = feedlists.get(position).feedlocationdescription
								.toLowerCase();

						// Order matters: combined thunder-and-rain must be tested before plain
						// thunder or rain, and "few clouds" before "clouds", because the later
						// substrings also match.
						if (checkLocationDescription.indexOf("snow") >= 0) {
							viewHolder.feedLocationStatebutton
									.setBackgroundResource(R.drawable.button_cloud_snow);
						} else if (checkLocationDescription
								.indexOf("thunderstorm") >= 0
								&& (checkLocationDescription.indexOf("drizzle") >= 0 || checkLocationDescription
										.indexOf("rain") >= 0)) {
							viewHolder.feedLocationStatebutton
									.setBackgroundResource(R.drawable.button_cloud_rain_thunder);
						} else if (checkLocationDescription
								.indexOf("thunderstorm") >= 0) {
							viewHolder.feedLocationStatebutton
									.setBackgroundResource(R.drawable.button_cloud_thunder);
						} else if (checkLocationDescription.indexOf("drizzle") >= 0) {
							viewHolder.feedLocationStatebutton
									.setBackgroundResource(R.drawable.button_cloud_dizzle);
						} else if (checkLocationDescription.indexOf("rain") >= 0) {
							viewHolder.feedLocationStatebutton
									.setBackgroundResource(R.drawable.button_cloud_rain);
						} else if (checkLocationDescription.indexOf("few clouds") >= 0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_moon_cloud);
							} else {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_sun_cloud);
							}
						} else if (checkLocationDescription.indexOf("clouds") >= 0) {
							viewHolder.feedLocationStatebutton
									.setBackgroundResource(R.drawable.button_cloud);
						} else if (checkLocationDescription.indexOf("clear") >= 0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_moon);
							} else {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_sun);
							}
						} else if (checkLocationDescription.indexOf("haze") >= 0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_moon_haze);
							} else {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_sun_haze);
							}
						} else if (checkLocationDescription.indexOf("mist") >= 0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_moon_mist);
							} else {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_sun_mist);
							}
						} else if (checkLocationDescription.indexOf("fog") >= 0) {
							if (feedlists.get(position).feedlocationisnight) {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_moon_fog);
							} else {
								viewHolder.feedLocationStatebutton
										.setBackgroundResource(R.drawable.button_sun_fog);
							}
						} else {
							// An unrecognised description gets no icon, so the description text
							// itself is added to the label.
							viewHolder.feedLocationTextView
									.setText(context
											.getString(
													R.string.Notice_Locationname_temp_weather,
													feedlists.get(position).feedlocationname,
													Integer.valueOf(feedlists
															.get(position).feedlocationtemp),
													feedlists.get(position).feedlocationdescription));
						}
					}
					
					// The distance line is shown only for nearby items and only when a device
					// location is available.
					if (feedlists.get(position).nearbyLocation) {
						
						Location location = getLocation();
						if (location != null) {
							double rlat1 = Math.toRadians(Double
									.valueOf(feedlists.get(position).feedlocationx));
							double rlong1 = Math.toRadians(Double
									.valueOf(feedlists.get(position).feedlocationy));

							double rlat2 = Math.toRadians(location.getLatitude());
							double rlong2 = Math.toRadians(location.getLongitude());
							double dlon = rlong2 - rlong1;

							double theta = Math.cos(rlat1) * Math.cos(rlat2)
									* Math.cos(dlon) + Math.sin(rlat1) * Math.sin(rlat2);
							double r1 = 6371;// mean radius of the earth (km)
							double d = r1 * Math.acos(theta);
							String nearbyString = "";
							// At 1 km or more the distance is rounded up in km, otherwise in
							// metres: 3.2 km shows 4 km, and 0.2345 km shows 235 m.
							if (d >= 1.0){
								int DisLabel;
								DisLabel = (int) Math.ceil(d);
								nearbyString = context.getString(R.string.Notice_Nearby___, DisLabel, context.getString(R.string.Notice_kilometer));
							}else{
								int DisLabel;
								DisLabel = (int) Math.ceil(d*1000);
								nearbyString = context.getString(R.string.Notice_Nearby___, DisLabel, context.getString(R.string.Notice_meter));
							}
							
							viewHolder.feedNearByLocationTextView.setText(nearbyString);
							viewHolder.feedNearByLocationTextView.setVisibility(View.VISIBLE);
						}
					}

					// Pressing the location row mirrors the pressed state onto its text and icon;
					// returning false lets the click below still fire.
					viewHolder.feedLinearLayout.setOnTouchListener(new View.OnTouchListener() {
								@SuppressWarnings("deprecation")
								public boolean onTouch(View v, MotionEvent event) {
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										viewHolder.feedLocationTextView.setPressed(true);
										viewHolder.feedLocationStatebutton.setPressed(true);
										break;
									case MotionEvent.ACTION_UP:
										viewHolder.feedLocationTextView.setPressed(false);
										viewHolder.feedLocationStatebutton.setPressed(false);
										break;
									}
									return false;
								}
							});

					viewHolder.feedLinearLayout
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(context,
											LocationActivity.class);
									intent.putExtra("FeedLocationString",
											(String.valueOf(feedlists.get(position).feedlocationname)));
									intent.putExtra("FeedLocationX",
											(String.valueOf(feedlists.get(position).feedlocationx)));
									intent.putExtra("FeedLocationY",
											(String.valueOf(feedlists.get(position).feedlocationy)));
									intent.putExtra(
											"FeedLocationDescription",
											feedlists.get(position).feedlocationdescription);
									intent.putExtra("FeedLocationTemp",
											feedlists.get(position).feedlocationtemp);
									intent.putExtra("FeedLocationIsNight",
											feedlists.get(position).feedlocationisnight);
									context.startActivity(intent);
								}
							});

					// The location line itself adds 50dp.
					feedHeightInt += TalmeraHelper.dipToPx(context, 50.0F);
					feedMarginTop += TalmeraHelper.dipToPx(context, 50.0F);

					viewHolder.feedLocationRelativeLayout
							.setVisibility(View.VISIBLE);

					if (feedlists.get(position).feedradar > 0) {
						viewHolder.feedLocationRadarImageView
								.setVisibility(View.VISIBLE);
					}

					// Without a map, a bottom rule closes the location block.
					if (!isHaveLocationMapImage) {
						viewHolder.feedLocationBottomView
								.setVisibility(View.VISIBLE);
					}
				}

				// The link block is placed after location, using the same running offsets.
				if (feedlists.get(position).feedlinktext.length() > 0) {

					viewHolder.feedLinkRelativeLayout = (RelativeLayout) convertView
							.findViewById(R.id.feedLinkRelativeLayout);
					viewHolder.feedLinkLinearLayout = (LinearLayout) convertView
							.findViewById(R.id.feedLinkLinearLayout);
					viewHolder.feedLinkbutton = (Button) convertView
							.findViewById(R.id.feedLinkbutton);
					viewHolder.feedLinkStatebutton = (Button) convertView
							.findViewById(R.id.feedLinkStatebutton);
					
					viewHolder.feedLinkImageView = (ImageView) convertView
							.findViewById(R.id.feedLinkImageView);
					viewHolder.feedLinkBottomView = (View) convertView
							.findViewById(R.id.feedLinkBottomView);

					viewHolder.feedLinkTitlebutton = (Button) convertView
							.findViewById(R.id.feedLinkTitlebutton);

					feedHeightInt += TalmeraHelper.dipToPx(context, 10.0F);
					feedMarginTop += TalmeraHelper.dipToPx(context, 10.0F);
					int linkContentHeight = 0;

					String LinkString = feedlists.get(position).feedlinktext;
					String imageColorString = "";
					
					boolean isHaveLinkContentImage = false;

					// A preview is used only when the activity has an entry for this link and the
					// post has no photo.
					if (((FocusActivity) context).linkContentItem.containsKey(LinkString) && feedlists.get(position).feedphotosrc.length() == 0) {
						HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
						singleLinkContentItem = ((FocusActivity) context).linkContentItem.get(LinkString);

						if (singleLinkContentItem.containsKey("image_color")) {
							imageColorString = singleLinkContentItem.get("image_color").toString();
						}

						if (singleLinkContentItem.containsKey("image")) {
							Log.e("singleLinkContentItem", "image");
							isHaveLinkContentImage = true;

							// With a known image colour the preview loads plainly; without one, it
							// loads and measures brightness in the same way as the cover.
							if (imageColorString.length() > 0) {
								Log.e("singleLinkContentItem", "image_color have");

								ImageLoader.getInstance()
										.displayImage(
												singleLinkContentItem.get("image").toString(),
												viewHolder.feedLinkImageView);
							} else {
								Log.e("singleLinkContentItem", "image_color not have");
								final String LinkStringFinal = LinkString;
								ImageLoader.getInstance()
										.displayImage(
												singleLinkContentItem.get("image")
														.toString(),
												viewHolder.feedLinkImageView,
												new SimpleImageLoadingListener() {
													@Override
													public void onLoadingComplete(
															String imageUri,
															View view, Bitmap loadedImage) {
														// The outer screenWidth belongs to the header branch
														// and is not in scope here, so it is read again.
														Display display = ((FocusActivity) context).getWindowManager().getDefaultDisplay();
														Point size = new Point();
														display.getSize(size);
														int screenWidth = size.x;

														int whiteCount = 0;
														int blackCount = 0;

														int cPixel;// 当前像素
														int cRed;
														int cGreen;
														int cBlue;
														int cAlpha;
														int threshold = 230;// dark only when no rgb value exceeds threshold and the pixel is mostly opaque

														BitmapDrawable originalBitmapDrawable = (BitmapDrawable) viewHolder.feedLinkImageView.getDrawable();
														Bitmap originalBitmap = originalBitmapDrawable.getBitmap();

														DisplayMetrics displayMetrics = new DisplayMetrics();
														((FocusActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
														int xppi = originalBitmap.getScaledWidth(displayMetrics);
														originalBitmap.getScaledHeight(displayMetrics);
														
														float k = (float) xppi/screenWidth;
														
														// 整数类型转换
														int bConstant = (int)Math.ceil(k*3.0);
														int mLeft = (int) (TalmeraHelper.dipToPx(context, 25.0F)*k);
														int mTop = (int) (TalmeraHelper.dipToPx(context, 50.0F)*k);
														int bWidth = (int) ((screenWidth - TalmeraHelper.dipToPx(context, 25.0F) - TalmeraHelper.dipToPx(context, 25.0F))*k);
														int bHeight = (int) (TalmeraHelper.dipToPx(context, 50.0F)*k);

														// 循环取样素，3像素取1像素
														for (int i = mLeft; i < mLeft + bWidth; i = i + bConstant) {
															for (int j = mTop; j < mTop + bHeight; j = j + bConstant) {

																if (i < originalBitmap.getWidth()
																		&& j < originalBitmap
																				.getHeight()) {
																	cPixel = originalBitmap
																			.getPixel(i, j);
																	cRed = Color
																			.red(cPixel);
																	cBlue = Color
																			.blue(cPixel);
																	cGreen = Color
																			.green(cPixel);
																	cAlpha = Color
																			.alpha(cPixel);

																	if (cRed <= threshold
																			&& cGreen <= threshold
																			&& cBlue <= threshold
																			&& cAlpha >= 128) {

																		blackCount++;
																	} else {

																		whiteCount++;
																	}
																}
															}
														}
														
														// The measured colour is written into this link's
														// map entry on the activity, and the list re-renders
														// to restyle the title, link and via text.
														HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
														singleLinkContentItem = ((FocusActivity) context).linkContentItem.get(LinkStringFinal);

														if (whiteCount > blackCount) {
															singleLinkContentItem.put("image_color", "white");
															((FocusActivity) context).linkContentItem.put(LinkStringFinal, singleLinkContentItem);
														} else {
															singleLinkContentItem.put("image_color", "black");
															((FocusActivity) context).linkContentItem.put(LinkStringFinal, singleLinkContentItem);
														}

														((FocusActivity) context).focusFeedListAdapter.notifyDataSetChanged();
													}
												});
							}

							viewHolder.feedLinkImageView.setVisibility(View.VISIBLE);

							viewHolder.feedLinkImageView
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											((FocusActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
										}
									});

							// An image preview makes the box 200dp, adds 150dp to both running
							// heights, and records 150dp for the margin adjustment below.
							viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 200.0F);

							feedHeightInt += TalmeraHelper.dipToPx(context, 150.0F);
							feedMarginTop += TalmeraHelper.dipToPx(context, 150.0F);
							
							TalmeraHelper.dipToPx(context, 150.0F);
							linkContentHeight = TalmeraHelper.dipToPx(context, 150.0F);
						}
						
						if (singleLinkContentItem.containsKey("title")) {
							viewHolder.feedLinkTitlebutton.setText(singleLinkContentItem.get("title").toString());
							
							if (imageColorString.length() > 0) {
								// "black" means a dark image, so the title switches to the white
								// touch colours; light images keep the defaults.
								if(imageColorString.equals("black")){
									viewHolder.feedLinkTitlebutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
								}
							}
							
							viewHolder.feedLinkTitlebutton.setVisibility(View.VISIBLE);
							viewHolder.feedLinkTitlebutton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											((FocusActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
										}
									});

							// A title without an image gives a 100dp box and adds 50dp.
							if (!singleLinkContentItem.containsKey("image")) {
								viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 100.0F);

								feedHeightInt += TalmeraHelper.dipToPx(context, 50.0F);
								feedMarginTop += TalmeraHelper.dipToPx(context, 50.0F);
								
								linkContentHeight = TalmeraHelper.dipToPx(context, 50.0F);
							}
						}
					} else {
						// The link is unknown, so an empty entry is stored before parserHTML runs.
						// Later renders then find the key and do not request the parse again.
						if(feedlists.get(position).feedphotosrc.length() == 0){
							HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
							((FocusActivity) context).linkContentItem.put(LinkString,
									singleLinkContentItem);

							((FocusActivity) context).parserHTML(LinkString);
						}
					}

					// The label shows only the link's host, via shortenUrl.
					viewHolder.feedLinkbutton.setText(shortenUrl(feedlists
							.get(position).feedlinktext));

					if (imageColorString.length() > 0) {
						if(imageColorString.equals("black")){
							viewHolder.feedLinkbutton.setTextColor(context
									.getResources().getColorStateList(R.color.selector_button_white_touch));
							viewHolder.feedLinkStatebutton
									.setBackgroundResource(R.drawable.selector_button_link_white_touch);
						}
					}

					RelativeLayout.LayoutParams paramsFeedLinkRelativeLayout = (RelativeLayout.LayoutParams) viewHolder.feedLinkRelativeLayout
							.getLayoutParams();
					// The extra content height is subtracted so the box top sits where the block
					// began. Worked case: offset X + 10dp + 150dp − 150dp puts it at X + 10dp, and
					// the 200dp box then covers the image and the link line.
					paramsFeedLinkRelativeLayout.setMargins(TalmeraHelper.dipToPx(context, 10.0F), feedMarginTop - linkContentHeight, TalmeraHelper.dipToPx(context, 10.0F), 0);
					viewHolder.feedLinkRelativeLayout.setLayoutParams(paramsFeedLinkRelativeLayout);

					// Pressing the link row mirrors the pressed state onto the link text and icon;
					// returning false keeps the click.
					viewHolder.feedLinkLinearLayout.setOnTouchListener(new View.OnTouchListener() {
								@SuppressWarnings("deprecation")
								public boolean onTouch(View v, MotionEvent event) {
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										viewHolder.feedLinkbutton.setPressed(true);
										viewHolder.feedLinkStatebutton.setPressed(true);
										break;
									case MotionEvent.ACTION_UP:
										viewHolder.feedLinkbutton.setPressed(false);
										viewHolder.feedLinkStatebutton.setPressed(false);
										break;
									}
									return false;
								}
							});

					viewHolder.feedLinkLinearLayout
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									((FocusActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
								}
							});

					feedHeightInt += TalmeraHelper.dipToPx(context, 50.0F);
					feedMarginTop += TalmeraHelper.dipToPx(context, 50.0F);

					viewHolder.feedLinkRelativeLayout
							.setVisibility(View.VISIBLE);

					// A non-zero app shows a "via" line, and only app 1 has a name and an action.
					if (feedlists.get(position).app != 0) {
						String viaObjectString = "";
						if (feedlists.get(position).app == 1) {
							viaObjectString = "Track";
						}

						viewHolder.feedViaTextView = (TextView) convertView
								.findViewById(R.id.feedViaTextView);
						viewHolder.feedViaTextView
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if (feedlists.get(position).app == 1) {

											// The custom scheme is tried first; if no activity can
											// handle it, the web page is opened instead.
											String postUrl = "com.talmera.Track://";
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(postUrl));

											if (!((FocusActivity) context)
													.isIntentAvailable(context,
															browserIntent)) {
												postUrl = "https://www.feedapp.example/track";
												browserIntent = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(postUrl));
											}

											context.startActivity(browserIntent);
										}

									}
								});

						viewHolder.feedViaTextView.setText(context.getString(
								R.string.Notice_via__, viaObjectString));
						
						// The via text also follows the dark-image colour so it stays readable
						// over the preview.
						if (imageColorString.length() > 0) {
							if(imageColorString.equals("black")){
								viewHolder.feedViaTextView.setTextColor(context
										.getResources().getColorStateList(R.color.selector_button_dark_white_touch));
							}
						}
						
						viewHolder.feedViaTextView.setVisibility(View.VISIBLE);
					}

					// Without a preview image, a bottom rule closes the link block.
					if (!isHaveLinkContentImage) {
						viewHolder.feedLinkBottomView.setVisibility(View.VISIBLE);
					}
				}

				String messageTextString = feedlists.get(position).feedmessagetext;

				// Participant statuses and tags arrive as comma-separated strings; an empty string
				// yields an empty array.
				String ParicipantStatusString = feedlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String[] {};
				if (ParicipantStatusString.length() > 0) {
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}

				String ParicipantTagString = feedlists.get(position).participantTagItem;
				String[] ParicipantTagArray = new String[] {};
				if (ParicipantTagString.length() > 0) {
					ParicipantTagArray = ParicipantTagString.split(",");
				}

				String ParicipantOceanMessageString = "";
				// Unless this row is the one the activity marked with messageOceanIndexRow, a
				// non-empty ocean text replaces the message and gets the ocean notice appended.
				if (((FocusActivity) context).messageOceanIndexRow != position
						&& feedlists.get(position).feedmessageocean.length() > 0) {
					messageTextString = feedlists.get(position).feedmessageocean;
					if (messageTextString.length() > 0) {
						// Texts longer than 30 characters put the notice on a new line; shorter
						// ones append it inline.
						if (messageTextString.length() > 30) {
							ParicipantOceanMessageString = "\r\n"
									+ context
											.getString(R.string.Notice___about_ocean_message_);

						} else {
							ParicipantOceanMessageString = context
									.getString(R.string.Notice___about_ocean_message_);

						}
					} else {
						ParicipantOceanMessageString = context
								.getString(R.string.Notice___about_ocean_message_);

					}

					messageTextString = messageTextString
							+ ParicipantOceanMessageString;
				} else if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					for (int i = 0; i < ParicipantStatusArray.length; i++) {
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];

						if (i == 0) {
							ParicipantStatusString = context.getString(
									R.string.Notice__status_,
									singleParicipantStatusArrayString);
						} else if (i == ParicipantStatusArray.length - 1) {
							ParicipantStatusString = ParicipantStatusString
									+ context.getString(R.string.Notice__and_)
									+ context.getString(
											R.string.Notice__status_,
											singleParicipantStatusArrayString);
						} else {
							ParicipantStatusString = ParicipantStatusString
									+ context.getString(R.string.Symbol_and_comma)
									+ context.getString(
											R.string.Notice__status_,
											singleParicipantStatusArrayString);
						}
					}

					// The same 30-character rule applies; an empty message uses the "post is
					// about" opening instead.
					if (messageTextString.length() > 0) {
						if (messageTextString.length() > 30) {
							ParicipantStatusString = "\r\n"
									+ context
											.getString(R.string.Notice___about_status_)
									+ ParicipantStatusString
									+ context
											.getString(R.string.Symbol_full_stop);

						} else {
							ParicipantStatusString = context
									.getString(R.string.Notice___about_status_)
									+ ParicipantStatusString
									+ context
											.getString(R.string.Symbol_full_stop);

						}
					} else {
						ParicipantStatusString = context
								.getString(R.string.Notice_Post_is_about_status_)
								+ ParicipantStatusString
								+ context.getString(R.string.Symbol_full_stop);

					}

					messageTextString = messageTextString
							+ ParicipantStatusString;
				} else if (ParicipantTagArray.length > 0) {
					ParicipantTagString = "";
					for (int i = 0; i < ParicipantTagArray.length; i++) {
						String singleParicipantTagArrayString = ParicipantTagArray[i];

						if (i == 0) {
							ParicipantTagString = context.getString(
									R.string.Notice__tag_,
									singleParicipantTagArrayString);
						} else if (i == ParicipantTagArray.length - 1) {
							ParicipantTagString = ParicipantTagString
									+ context.getString(R.string.Notice__and_)
									+ context
											.getString(R.string.Notice__tag_,
													singleParicipantTagArrayString);
						} else {
							ParicipantTagString = ParicipantTagString
									+ context
											.getString(R.string.Symbol_and_comma)
									+ context
											.getString(R.string.Notice__tag_,
													singleParicipantTagArrayString);
						}
					}

					if (messageTextString.length() > 0) {
						if (messageTextString.length() > 30) {
							ParicipantTagString = "\r\n"
									+ context
											.getString(R.string.Notice___about_tag_)
									+ ParicipantTagString
									+ context
											.getString(R.string.Symbol_full_stop);

						} else {
							ParicipantTagString = context
									.getString(R.string.Notice___about_tag_)
									+ ParicipantTagString
									+ context
											.getString(R.string.Symbol_full_stop);

						}
					} else {
						ParicipantTagString = context
								.getString(R.string.Notice_Post_is_about_tag_)
								+ ParicipantTagString
								+ context.getString(R.string.Symbol_full_stop);

					}

					messageTextString = messageTextString + ParicipantTagString;
				}

				if (messageTextString.length() > 0) {
					
					// 10dp gap before the message block.
					feedMarginTop += TalmeraHelper.dipToPx(context, 10.0F);
					
					// Pier posts with their own text get a button that toggles between the ocean
					// text and the message; the activity handles the toggle.
					if (feedlists.get(position).getFeedIsPier()
						&& feedlists.get(position).feedmessagetext.length() > 0) {
						
						Button messageOceanButton = (Button) convertView
								.findViewById(R.id.messageOceanButton);
						
						if (((FocusActivity) context).messageOceanIndexRow == position) {
							messageOceanButton.setText(context.getString(R.string.Button_Return_message));
						} else {
							messageOceanButton.setText(context.getString(R.string.Button_Check_message));
						}
						
						// The tag carries the row position for the activity's messageOceanButton
						// handler.
						messageOceanButton.setTag(position);
						messageOceanButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								((FocusActivity) context).messageOceanButton((Button) v);
							}
						});

						messageOceanButton.setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams paramsMessageOceanButton = (RelativeLayout.LayoutParams) messageOceanButton
								.getLayoutParams();
						paramsMessageOceanButton.setMargins(TalmeraHelper.dipToPx(context, 15.0F), feedMarginTop, TalmeraHelper.dipToPx(context, 15.0F), 0);
						messageOceanButton.setLayoutParams(paramsMessageOceanButton);

						// The toggle button takes 15dp, added to both running heights.
						feedMarginTop += TalmeraHelper.dipToPx(context, 15.0F);
						feedHeightInt += TalmeraHelper.dipToPx(context, 15.0F);
					}
					
					viewHolder.feedMessageTextView = (TextView) convertView
							.findViewById(R.id.feedMessageTextView);

					// Text height is measured at 16sp across the screen width minus 95dp of
					// padding, and becomes the view's fixed height.
					int messageTextHeight = TalmeraHelper.getHeight(context, messageTextString, (int) TalmeraHelper.spToPx(context, 16.0F), width
									- TalmeraHelper.dipToPx(context, 30.0F)
									- TalmeraHelper.dipToPx(context, 25.0F)
									- TalmeraHelper.dipToPx(context, 20.0F)
									- TalmeraHelper.dipToPx(context, 20.0F));
					// Every message except a pier post with its own text gets 30dp of extra room.
					if (!feedlists.get(position).getFeedIsPier()
							|| feedlists.get(position).feedmessagetext.length() <= 0) {
						messageTextHeight += TalmeraHelper.dipToPx(context, 30.0F);
					}
					viewHolder.feedMessageTextView.getLayoutParams().height = messageTextHeight;
					RelativeLayout.LayoutParams paramsFeedMessageTextView = (RelativeLayout.LayoutParams) viewHolder.feedMessageTextView.getLayoutParams();
					paramsFeedMessageTextView.setMargins(TalmeraHelper.dipToPx(context, 15.0F), feedMarginTop, TalmeraHelper.dipToPx(context, 15.0F), 0);
					viewHolder.feedMessageTextView.setLayoutParams(paramsFeedMessageTextView);

					feedHeightInt = feedHeightInt + messageTextHeight + TalmeraHelper.dipToPx(context, 5.0F);
					feedMarginTop = feedMarginTop + messageTextHeight + TalmeraHelper.dipToPx(context, 5.0F);
					
					viewHolder.feedMessageTextView.setText(messageTextString);
					
					// A post with neither location nor photo gets 30dp more at the bottom.
					if (feedlists.get(position).feedlocationname.length() == 0
							&& feedlists.get(position).feedphotosrc.length() == 0) {
						feedMarginTop += TalmeraHelper.dipToPx(context, 30.0F);
						feedHeightInt += TalmeraHelper.dipToPx(context, 30.0F);
					}
					
					// Tags are found in the text as rendered, which includes any appended status,
					// tag or ocean notice.
					String originalMessageString = viewHolder.feedMessageTextView.getText().toString();
					
					// hashTagValue and hashTagText are parallel comma lists, matched by index.
					// Empty strings split to one empty entry, which carries no marker, so nothing
					// is styled.
					String[] hashTagValueArray = feedlists.get(position).hashTagValue.split(",");
					String[] hashTagTextArray = feedlists.get(position).hashTagText.split(",");
					
					final SpannableStringBuilder sbs  =  new SpannableStringBuilder(originalMessageString); 
					
					for (int i = 0; i < hashTagTextArray.length; i++) {
						if (originalMessageString.indexOf(hashTagTextArray[i]) >= 0){
							// The first character of the value picks the kind: @ for a user, # for
							// a focus, $ for a beta. The remainder after it is the id.
							if (hashTagValueArray[i].indexOf("@") > -1) {
								if (originalMessageString.indexOf("@" + hashTagTextArray[i]) >= 0) {
									int color = context.getResources().getColor(R.color.mainColor);
									
									final String hashTagUserTextString = hashTagTextArray[i];
									final String hashTagUserIdString = hashTagValueArray[i].substring(1);
									
									final String hashTagUserTextFinalString = hashTagUserTextString;
									final String hashTagUserIdFinalString = hashTagUserIdString;
									
									ForegroundColorSpan  mainFCS  =  new  ForegroundColorSpan(color);  
									// Only the first occurrence is linked. Worked case: "hi @Ann"
									// with value "@42" finds index 3, deletes the @, and spans
									// "Ann" at 3..6 linked to user 42.
									int searchLoc = originalMessageString.indexOf("@"+hashTagUserTextString);
									sbs.delete(searchLoc,searchLoc + 1); 
									
									// tapping a mentioned user opens the user page
									sbs.setSpan(new NonUnderlinedClickableSpan() {
									public void onClick(View widget) {
										Intent intent = new Intent(context,
												UserActivity.class);
										intent.putExtra("UserText", hashTagUserTextFinalString);
										intent.putExtra("UserId", hashTagUserIdFinalString);
										context.startActivity(intent);
									}
									}, searchLoc,searchLoc + hashTagUserTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
									
									sbs.setSpan(mainFCS, searchLoc, searchLoc + hashTagUserTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
									// The plain string is refreshed after each deletion so later
									// indexOf positions match the shortened builder.
									originalMessageString = sbs.toString();  
								}
							} else if (hashTagValueArray[i].indexOf("#") > -1) {
								if (originalMessageString.indexOf("#" + hashTagTextArray[i]) >= 0) {
									int color = context.getResources().getColor(R.color.linkColor);
									
									final String hashTagFocusString = hashTagTextArray[i];
									
									final String hashTagFocusFinalString = hashTagFocusString;
									
									ForegroundColorSpan  mainFCS  =  new  ForegroundColorSpan(color);  
									int searchLoc = originalMessageString.indexOf("#"+hashTagFocusString);
									sbs.delete(searchLoc,searchLoc + 1); 
									
									sbs.setSpan(new NonUnderlinedClickableSpan() {
									public void onClick(View widget) {
										Intent intent = new Intent(context,
												FocusActivity.class);
										intent.putExtra("FocusText", hashTagFocusFinalString);
										context.startActivity(intent);
									}
									}, searchLoc, searchLoc + hashTagFocusString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
									
									sbs.setSpan(mainFCS, searchLoc, searchLoc + hashTagFocusString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
									originalMessageString = sbs.toString(); 
								}
							} else if (hashTagValueArray[i].indexOf("$") > -1) {
								if (originalMessageString.indexOf("$" + hashTagTextArray[i]) >= 0) {
									int color = context.getResources().getColor(R.color.betaColor);
									
									final String hashTagBetaTextString = hashTagTextArray[i];
									final String hashTagBetaIdString = hashTagValueArray[i].substring(1);
									
									final String hashTagBetaTextFinalString = hashTagBetaTextString;
									final String hashTagBetaIdFinalString = hashTagBetaIdString;
									
									ForegroundColorSpan  mainFCS  =  new  ForegroundColorSpan(color);  
									int searchLoc = originalMessageString.indexOf("$"+hashTagBetaTextString);
									sbs.delete(searchLoc,searchLoc + 1); 
									
									sbs.setSpan(new NonUnderlinedClickableSpan() {
									public void onClick(View widget) {
										Intent intent = new Intent(context,
												BetaActivity.class);
										intent.putExtra("BetaText", hashTagBetaTextFinalString);
										intent.putExtra("BetaId", hashTagBetaIdFinalString);
										context.startActivity(intent);
									}
									}, searchLoc, searchLoc + hashTagBetaTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
									
									sbs.setSpan(mainFCS, searchLoc, searchLoc + hashTagBetaTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
									originalMessageString = sbs.toString(); 
								}
							}
						}
					}

					// The appended notice is grayed using the same conditions that chose it,
					// located in the text after tag symbols were removed.
					if (ParicipantOceanMessageString.length() > 0
							&& ((FocusActivity) context).messageOceanIndexRow != position
							&& feedlists.get(position).feedmessageocean.length() > 0) {
						int color = context.getResources().getColor(R.color.grayColor);  
					       
					    ForegroundColorSpan statusFCS  =  new  ForegroundColorSpan(color);   
					    int searchLoc = originalMessageString.indexOf(ParicipantOceanMessageString);  
					    sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantOceanMessageString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
					} else if (ParicipantStatusString.length() > 0 
							&& (((FocusActivity) context).messageOceanIndexRow == position
							|| feedlists.get(position).feedmessageocean.length() <= 0)) {
						int color = context.getResources().getColor(R.color.grayColor);  
					       
					    ForegroundColorSpan statusFCS  =  new  ForegroundColorSpan(color);   
					    int searchLoc = originalMessageString.indexOf(ParicipantStatusString);  
					    sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantStatusString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
					} else if (ParicipantTagString.length() > 0 
							&& (((FocusActivity) context).messageOceanIndexRow == position
							|| feedlists.get(position).feedmessageocean.length() <= 0)) {
						int color = context.getResources().getColor(R.color.grayColor);  
					       
					    ForegroundColorSpan statusFCS  =  new  ForegroundColorSpan(color);   
					    int searchLoc = originalMessageString.indexOf(ParicipantTagString);  
					    sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantTagString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
					}
					
					viewHolder.feedMessageTextView.setText(sbs);
					// LinkMovementMethod is what lets taps reach the ClickableSpans in the
					// message.
					viewHolder.feedMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
					viewHolder.feedMessageTextView.setVisibility(View.VISIBLE);
					
				}

				// The photo is placed after the message, square at the screen width minus 20dp.
				if (feedlists.get(position).feedphotosrc.length() > 0) {

					int justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);

					if (feedlists.get(position).feedmessagetext.length() <= 0) {
						justPhotoHeight = TalmeraHelper.dipToPx(context, 20.0F);
					}

					viewHolder.feedPhotoImageView = (ImageView) convertView
							.findViewById(R.id.feedPhotoImageView);
					viewHolder.feedPhotoImageView
							.getLayoutParams().height = width
							- TalmeraHelper.dipToPx(context, 20.0F);
					viewHolder.feedPhotoImageView
							.getLayoutParams().width = width
							- TalmeraHelper.dipToPx(context, 20.0F);

					RelativeLayout.LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView
							.getLayoutParams();
					
					// Without a message, 10dp more is added so the photo does not sit tight under
					// the header.
					if (feedlists.get(position).feedmessagetext.length() == 0) {
						feedMarginTop += TalmeraHelper
								.dipToPx(context, 10.0F);
					}
					paramsFeedPhotoImageView.setMargins(0, feedMarginTop
							+ justPhotoHeight, 0, 0);
					viewHolder.feedPhotoImageView
							.setLayoutParams(paramsFeedPhotoImageView);

					feedHeightInt = feedHeightInt
							+ (width - TalmeraHelper.dipToPx(context, 20.0F));
					feedHeightInt += justPhotoHeight;

					// Loaded from the medium square size; taps open the reply screen like the
					// placeholders do.
					ImageLoader.getInstance().displayImage(
							"https://api.feedapp.example/photo_medium/square"
									+ feedlists.get(position).feedphotosrc,
							viewHolder.feedPhotoImageView);

					viewHolder.feedPhotoImageView
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(context,
											ResponseActivity.class);
									intent.putExtra(
											"FeedId",
											(String.valueOf(feedlists.get(position).feedid)));
									if (feedlists.get(position).feedanonymousid > 0) {
										intent.putExtra("FeedUserHeadphoto", "");
									} else {
										intent.putExtra(
												"FeedUserHeadphoto",
												(String.valueOf(feedlists.get(position).feedheadphotosrc)));
									}
									intent.putExtra(
											"FeedUserName",
											(String.valueOf(feedlists.get(position).feedname)));
									intent.putExtra(
											"FeedUserMessage",
											(String.valueOf(feedlists.get(position).feedmessagetext)));
									intent.putExtra(
											"FeedUserPhotoSrc",
											(String.valueOf(feedlists.get(position).feedphotosrc)));
									intent.putExtra(
											"FeedUserLocation",
											(String.valueOf(feedlists.get(position).feedlocationname)));
									intent.putExtra(
											"FeedUserLocationX",
											(String.valueOf(feedlists.get(position).feedlocationx)));
									intent.putExtra(
											"FeedUserLocationY",
											(String.valueOf(feedlists.get(position).feedlocationy)));
									intent.putExtra(
											"FeedLocationDescription",
											(String.valueOf(feedlists.get(position).feedlocationdescription)));
									intent.putExtra(
											"FeedLocationTemp",
											(String.valueOf(feedlists.get(position).feedlocationtemp)));
									intent.putExtra(
											"FeedLocationIsNight",
											(String.valueOf(feedlists.get(position).feedlocationisnight)));
									intent.putExtra(
											"FeedUserLink",
											(String.valueOf(feedlists.get(position).feedlinktext)));
									intent.putExtra(
											"FeedLifetime",
											(String.valueOf(feedlists.get(position).feedlifetime)));
									intent.putExtra(
											"FeedOpentime",
											(String.valueOf(feedlists.get(position).feedopentime)));
									context.startActivity(intent);
								}
							});

					viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				}

				// The accumulated height is applied last, after every section has added its share.
				viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.feedContentRelativeLayout);
				viewHolder.feedContentRelativeLayout
						.getLayoutParams().height = feedHeightInt;

				Button responseControlStatusButton = (Button) convertView
						.findViewById(R.id.responseControlStatusButton);
				ImageButton responseControlMaskImageButton = (ImageButton) convertView
						.findViewById(R.id.responseControlMaskImageButton);
				ImageButton responseControlPhotoImageButton = (ImageButton) convertView
						.findViewById(R.id.responseControlPhotoImageButton);
				ImageButton responseControlLocationImageButton = (ImageButton) convertView
						.findViewById(R.id.responseControlLocationImageButton);
				ImageView responseControlPhotoContentImageView = (ImageView) convertView
						.findViewById(R.id.responseControlPhotoContentImageView);
				Button responseControlLocationContentButton = (Button) convertView
						.findViewById(R.id.responseControlLocationContentButton);
				viewHolder.responseControlMessageEditText = (EditText) convertView
						.findViewById(R.id.responseControlMessageEditText);

				ImageButton responseControlCancelImageButton = (ImageButton) convertView
						.findViewById(R.id.responseControlCancelImageButton);
				viewHolder.responseControlPutImageButton = (ImageButton) convertView
						.findViewById(R.id.responseControlPutImageButton);

				View responseControlBottomBorder = (View) convertView
				.findViewById(R.id.responseControlBottomBorder);
				
				// The reply composer's draft lives on the activity, keyed by feed id; only the row
				// whose id matches shows the draft state.
				final String feedIdString = String
						.valueOf(feedlists.get(position).feedid);

				// Captured for the scroll offset used while typing.
				final int contentHeightIntFinal = feedHeightInt;

				// Hints default to status "1" and mask "0", and become "2" or "1" only when
				// restoring this row's draft.
				String responseControlAccessibilityValue = feedIdString;
				String responseControlStatusButtonAccessibilityHint = "1";
				String responseControlMaskImageButtonAccessibilityHint = "0";
				
				responseControlStatusButton.setTag(position);
				
				String responseStatusButtonString = new String(Character.toChars(0x1F44D));
				responseControlStatusButton.setText(responseStatusButtonString);
				
				responseControlMaskImageButton.setTag(position);
				// The mask button is shown only when the viewer has an anonymous identity on this
				// post.
				if (feedlists.get(position).feedMeAnonymousId > 0) {
					responseControlMaskImageButton.setVisibility(View.VISIBLE);
				}
				responseControlPhotoImageButton.setTag(position);
				responseControlLocationImageButton.setTag(position);
				
				responseControlPhotoContentImageView.setTag(position);
				// The activity's draft photo and location are applied to every row's composer, and
				// the visibility block below shows them only for the matching row.
				if(((FocusActivity) context).responseControlPhotoBitmap != null){
					responseControlPhotoContentImageView.setImageBitmap(((FocusActivity) context).responseControlPhotoBitmap);
				}
				responseControlLocationContentButton.setTag(position);
				if(((FocusActivity) context).responseControlLocationString.length() > 0){
					responseControlLocationContentButton.setText(((FocusActivity) context).responseControlLocationString);
				}
				
				viewHolder.responseControlMessageEditText.setTag(position);
				
				// The hint uses the stored UserName when there is one; with the mask on, it uses
				// the anonymous name instead.
				String responseHintString = context.getString(R.string.Notice_Say_something);
				SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
				if (settings.getString("UserName", "").length() > 0) {
					responseHintString = context.getString(R.string.Notice__say_something_, settings.getString("UserName", ""));
				}
				viewHolder.responseControlMessageEditText.setHint(responseHintString);
				
				viewHolder.responseControlPutImageButton.setTag(position);
				
				if(feedlists.get(position).feedresponsecount > 0){
					responseControlBottomBorder.setVisibility(View.VISIBLE);
				}
				
				if(feedIdString.equals(((FocusActivity) context).responseControlFeedIdString)){
					
					// Draft status 1 shows the first symbol with the red send button; any other
					// value shows the second with blue.
					if(((FocusActivity) context).responseControlStatus == 1){
						String responseStatusButtonString1 = new String(Character.toChars(0x1F44D));
						responseControlStatusButtonAccessibilityHint = "1";
						
						responseControlStatusButton.setText(responseStatusButtonString1);
						
						viewHolder.responseControlPutImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_red_send_enabled));
					}else{
						String responseStatusButtonString1 = new String(Character.toChars(0x1F44E));
						responseControlStatusButtonAccessibilityHint = "2";
						
						responseControlStatusButton.setText(responseStatusButtonString1);
						
						viewHolder.responseControlPutImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_blue_send_enabled));
					}
					
					if(((FocusActivity) context).responseControlMaskBool){
						responseControlMaskImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.button_is_mask));
						responseControlMaskImageButtonAccessibilityHint = "1";
						
						if (feedlists.get(position).feedMeAnonymousId > 0) {
							responseHintString = context.getString(R.string.Notice__say_something_, feedlists.get(position).feedMeAnonymousName);
							viewHolder.responseControlMessageEditText.setHint(responseHintString);
						}
					}else{
						responseControlMaskImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.button_mask));
						responseControlMaskImageButtonAccessibilityHint = "0";
					}
					
					viewHolder.responseControlMessageEditText.setText(((FocusActivity) context).responseControlMessageString);
					
					// While the activity is posting a reply, send stays disabled so the reply is
					// not sent twice.
					if(((FocusActivity) context).isOnFeedResponsePut){
						viewHolder.responseControlPutImageButton.setEnabled(false);
					}else{
						viewHolder.responseControlPutImageButton.setEnabled(true);
					}

					// Only one draft part is shown, chosen in the order photo, then location, then
					// text; the cancel button appears whenever any part exists.
					if(((FocusActivity) context).responseControlPhotoBitmap != null
							|| ((FocusActivity) context).responseControlLocationString.length() > 0
							|| ((FocusActivity) context).responseControlMessageString.length() > 0){
						
						if(((FocusActivity) context).responseControlPhotoBitmap != null){
							responseControlPhotoContentImageView.setVisibility(View.VISIBLE);
							responseControlLocationContentButton.setVisibility(View.GONE);
							viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
						}else if(((FocusActivity) context).responseControlLocationString.length() > 0){
							responseControlPhotoContentImageView.setVisibility(View.GONE);
							responseControlLocationContentButton.setVisibility(View.VISIBLE);
							viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
						}else if(((FocusActivity) context).responseControlMessageString.length() > 0){
							responseControlPhotoContentImageView.setVisibility(View.GONE);
							responseControlLocationContentButton.setVisibility(View.GONE);
							viewHolder.responseControlMessageEditText.setVisibility(View.VISIBLE);
						}
						
						responseControlCancelImageButton.setTag(position);
						responseControlCancelImageButton.setVisibility(View.VISIBLE);
					}
					
					// Focus returns to the text field only if it was the field last used for this
					// feed.
					if(((FocusActivity) context).responseControlFeedIdString.equals(((FocusActivity) context).responseControlMessageOnFeedIdString)){
						viewHolder.responseControlMessageEditText.requestFocus();
					}
				}

				// Final copies carry the hints computed for this render into the handlers, which
				// pass them to the activity along with the feed id.
				final String responseControlAccessibilityValueFinal = responseControlAccessibilityValue;
				final String responseControlStatusButtonAccessibilityHintFinal = responseControlStatusButtonAccessibilityHint;
				final String responseControlMaskImageButtonAccessibilityHintFinal = responseControlMaskImageButtonAccessibilityHint;

				responseControlStatusButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((FocusActivity) context).responseControlStatusButton((Button) v, responseControlAccessibilityValueFinal, responseControlStatusButtonAccessibilityHintFinal);
					}
				});

				responseControlMaskImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((FocusActivity) context).responseControlMaskImageButton((ImageButton) v, responseControlAccessibilityValueFinal, responseControlMaskImageButtonAccessibilityHintFinal);
					}
				});

				responseControlPhotoImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((FocusActivity) context).responseControlPhotoImageButton((ImageButton) v, responseControlAccessibilityValueFinal, "");
					}
				});

				responseControlLocationImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((FocusActivity) context).responseControlLocationImageButton((ImageButton) v, responseControlAccessibilityValueFinal, "");
					}
				});
				
				// Touching a composer claims the draft: a draft for another feed is cleared first,
				// and the row index is recorded from the tag.
				viewHolder.responseControlMessageEditText.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						EditText actionEditText = (EditText) v;
						((FocusActivity) context).responseControlMessageOnFeedIdString = feedIdString;
						if(!((FocusActivity) context).responseControlFeedIdString.equals(feedIdString)){
							((FocusActivity) context).clearResponseControl();
							((FocusActivity) context).responseControlFeedIdString = feedIdString;
						}
						((FocusActivity) context).responseControlRow = (Integer) actionEditText.getTag();

						// With text already present, the list scrolls toward the row.
						if(actionEditText.getText().toString().length() > 0){
							((FocusActivity) context).feedListView.smoothScrollToPosition(position+1);
						}
						
						return false;
					}
				});

				viewHolder.responseControlMessageEditText.addTextChangedListener(new TextWatcher() {        
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
					
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						((FocusActivity) context).responseControlMessageOnFeedIdString = feedIdString;
						// Typing also claims the draft and stores the trimmed text, so the draft
						// survives the row being rebuilt.
						if(!((FocusActivity) context).responseControlFeedIdString.equals(feedIdString)){
							((FocusActivity) context).clearResponseControl();
							((FocusActivity) context).responseControlFeedIdString = feedIdString;
						}
						
						((FocusActivity) context).responseControlMessageString = viewHolder.responseControlMessageEditText.getText().toString().trim();
						
						// The scroll is queued on the list view. It puts the row's top at the list
						// height minus the content height minus 60dp, so the content ends 60dp
						// above the list bottom.
						if(viewHolder.responseControlMessageEditText.getText().toString().length() > 0){
							((FocusActivity) context).responseControlRow = (Integer) viewHolder.responseControlMessageEditText.getTag();
							((FocusActivity) context).feedListView.post(new Runnable() {
				                @Override
				                public void run() {
				                    	((FocusActivity) context).feedListView.smoothScrollToPositionFromTop(position+1, ((FocusActivity) context).feedListView.getHeight() - contentHeightIntFinal - TalmeraHelper.dipToPx(context, 60.0F));
				               }
				            });
						}
					}
				});

				responseControlCancelImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((FocusActivity) context).responseControlCancelImageButton((ImageButton) v, responseControlAccessibilityValueFinal, "");
					}
				});

				viewHolder.responseControlPutImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((FocusActivity) context).responseControlPutImageButton(viewHolder.responseControlPutImageButton, responseControlAccessibilityValueFinal, "");
					}
				});

				/* RelativeLayout to Response */

				if (feedlists.get(position).feedresponsecount > 0) {
					// Up to three slots are filled, with slot 2 becoming a "show more" link when
					// there are more than 3 replies. For example, 5 replies show two previews and
					// "other 3"; 3 replies show three previews.
					for (int i = 0; i < feedlists.get(position).feedresponsecount; i++) {

						if(i == 2 && feedlists.get(position).feedresponsecount > 3){
							RelativeLayout responseShowMoreRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.responseShowMoreRelativeLayout);
							responseShowMoreRelativeLayout.setVisibility(View.VISIBLE);

							TextView responseShowMoreTextView = (TextView) convertView.findViewById(R.id.responseShowMoreTextView);
							responseShowMoreTextView.setText(context.getString(R.string.Notice_Other___message ,feedlists.get(position).feedresponsecount - 2));

							responseShowMoreRelativeLayout.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(context,
											ResponseActivity.class);
									intent.putExtra("FeedId", (String.valueOf(feedlists.get(position).feedid)));
									if (feedlists.get(position).feedanonymousid > 0) {
										intent.putExtra("FeedUserHeadphoto", "");
									} else {
										intent.putExtra("FeedUserHeadphoto", (String.valueOf(feedlists.get(position).feedheadphotosrc)));
									}
									intent.putExtra("FeedUserName", (String.valueOf(feedlists.get(position).feedname)));
									intent.putExtra("FeedUserMessage", (String.valueOf(feedlists.get(position).feedmessagetext)));
									intent.putExtra("FeedUserPhotoSrc", (String.valueOf(feedlists.get(position).feedphotosrc)));
									intent.putExtra("FeedUserLocation", (String.valueOf(feedlists.get(position).feedlocationname)));
									intent.putExtra("FeedUserLocationX", (String.valueOf(feedlists.get(position).feedlocationx)));
									intent.putExtra("FeedUserLocationY", (String.valueOf(feedlists.get(position).feedlocationy)));
									intent.putExtra("FeedLocationDescription", (String.valueOf(feedlists.get(position).feedlocationdescription)));
									intent.putExtra("FeedLocationTemp", (String.valueOf(feedlists.get(position).feedlocationtemp)));
									intent.putExtra("FeedLocationIsNight", (String.valueOf(feedlists.get(position).feedlocationisnight)));
									intent.putExtra("FeedUserLink", (String.valueOf(feedlists.get(position).feedlinktext)));
									intent.putExtra("FeedLifetime", (String.valueOf(feedlists.get(position).feedlifetime)));
									intent.putExtra("FeedOpentime", (String.valueOf(feedlists.get(position).feedopentime)));
									context.startActivity(intent);
								}
							});
						}else{
							
							String responseShowString = "";
							int responseShowStatus = 0;
							
							// Missing entries become an empty JSONObject. Its first getString
							// throws, so the slot keeps an empty text and status 0.
							JSONObject responseShowJsonObject = (JSONObject) feedlists.get(position).feedResponseShowArray.opt(i);
							if (responseShowJsonObject == null) {
								responseShowJsonObject = new JSONObject();
							}
							
							// A JSONException leaves whatever text and status were set before it
							// was thrown.
							try {
								String responseShowNameString = TalmeraHelper
										.checkName(context,
												responseShowJsonObject.getString("r_show_last_name"),
												responseShowJsonObject.getString("r_show_first_name"));
								responseShowStatus = responseShowJsonObject.getInt("r_show_status");
								String responseShowMessageString = responseShowJsonObject.getString("r_show_message_text");
								String responseShowLocationString = responseShowJsonObject.getString("r_show_location");
								String responseShowPhotoString = responseShowJsonObject.getString("r_show_photo");
								
								if(responseShowMessageString.length() > 0){
									String responseShowMessagePierString = responseShowJsonObject.getString("r_show_message_pier");
									String responseShowMessageIdString = responseShowJsonObject.getString("r_show_message_id");
									
									// A pier of "0" shows the message as-is; otherwise
									// OceanMessage derives the shown text. Line breaks become
									// spaces either way so the preview stays one line.
									if(responseShowMessagePierString.equals("0")){
										responseShowMessageString = responseShowMessageString.replace("\n", " ").replace("\r", " ");
										responseShowString = context.getString(R.string.Notice___say__, responseShowNameString, responseShowMessageString);
									}else{
										OceanMessage oceanMessage = new OceanMessage(context);
										String messageOceanString = oceanMessage.GetOceanMessage(responseShowMessageString, responseShowMessagePierString, responseShowMessageIdString);
										messageOceanString = messageOceanString.replace("\n", " ").replace("\r", " ");
										responseShowString = context.getString(R.string.Notice___say__, responseShowNameString, messageOceanString);
									}
								}else if(responseShowLocationString.length() > 0){
									responseShowString = context.getString(R.string.Notice___locate__, responseShowNameString, responseShowLocationString);
								}else if(responseShowPhotoString.length() > 0){
									responseShowString = context.getString(R.string.Notice___share_photo, responseShowNameString);
								}
							} catch (JSONException e) {
							}
							
							if(i ==0){
								RelativeLayout responseShowFirstRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.responseShowFirstRelativeLayout);
								responseShowFirstRelativeLayout.setVisibility(View.VISIBLE);
								
								TextView responseShowFirstTextView = (TextView) convertView.findViewById(R.id.responseShowFirstTextView);
								responseShowFirstTextView.setText(responseShowString);
								
								// Status 1 and 2 add a coloured bar from the approve and reject
								// colours; other values show none.
								if(responseShowStatus == 1){
									View responseShowFirstStatusView = convertView.findViewById(R.id.responseShowFirstStatusView);
									responseShowFirstStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
									responseShowFirstStatusView.setVisibility(View.VISIBLE);
								}else if(responseShowStatus == 2){
									View responseShowFirstStatusView = convertView.findViewById(R.id.responseShowFirstStatusView);
									responseShowFirstStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
									responseShowFirstStatusView.setVisibility(View.VISIBLE);
								}
								
								responseShowFirstRelativeLayout.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(context,
												ResponseActivity.class);
										intent.putExtra(
												"FeedId",
												(String.valueOf(feedlists.get(position).feedid)));

										if (feedlists.get(position).feedanonymousid > 0) {
											intent.putExtra("FeedUserHeadphoto", "");
										} else {
											intent.putExtra(
													"FeedUserHeadphoto",
													(String.valueOf(feedlists.get(position).feedheadphotosrc)));
										}
										intent.putExtra(
												"FeedUserName",
												(String.valueOf(feedlists.get(position).feedname)));
										intent.putExtra(
												"FeedUserMessage",
												(String.valueOf(feedlists.get(position).feedmessagetext)));
										intent.putExtra(
												"FeedUserPhotoSrc",
												(String.valueOf(feedlists.get(position).feedphotosrc)));
										intent.putExtra(
												"FeedUserLocation",
												(String.valueOf(feedlists.get(position).feedlocationname)));
										intent.putExtra(
												"FeedUserLocationX",
												(String.valueOf(feedlists.get(position).feedlocationx)));
										intent.putExtra(
												"FeedUserLocationY",
												(String.valueOf(feedlists.get(position).feedlocationy)));
										intent.putExtra(
												"FeedLocationDescription",
												(String.valueOf(feedlists.get(position).feedlocationdescription)));
										intent.putExtra(
												"FeedLocationTemp",
												(String.valueOf(feedlists.get(position).feedlocationtemp)));
										intent.putExtra(
												"FeedLocationIsNight",
												(String.valueOf(feedlists.get(position).feedlocationisnight)));
										intent.putExtra(
												"FeedUserLink",
												(String.valueOf(feedlists.get(position).feedlinktext)));
										intent.putExtra(
												"FeedLifetime",
												(String.valueOf(feedlists.get(position).feedlifetime)));
										intent.putExtra(
												"FeedOpentime",
												(String.valueOf(feedlists.get(position).feedopentime)));
										context.startActivity(intent);
									}
								});
							}else if(i == 1){
								RelativeLayout responseShowSecondRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.responseShowSecondRelativeLayout);
								responseShowSecondRelativeLayout.setVisibility(View.VISIBLE);
								
								TextView responseShowSecondTextView = (TextView) convertView.findViewById(R.id.responseShowSecondTextView);
								responseShowSecondTextView.setText(responseShowString);
								
								if(responseShowStatus == 1){
									View responseShowSecondStatusView = convertView.findViewById(R.id.responseShowSecondStatusView);
									responseShowSecondStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
									responseShowSecondStatusView.setVisibility(View.VISIBLE);
								}else if(responseShowStatus == 2){
									View responseShowSecondStatusView = convertView.findViewById(R.id.responseShowSecondStatusView);
									responseShowSecondStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
									responseShowSecondStatusView.setVisibility(View.VISIBLE);
								}
								
								responseShowSecondRelativeLayout.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(context,
												ResponseActivity.class);
										intent.putExtra(
												"FeedId",
												(String.valueOf(feedlists.get(position).feedid)));

										if (feedlists.get(position).feedanonymousid > 0) {
											intent.putExtra("FeedUserHeadphoto", "");
										} else {
											intent.putExtra(
													"FeedUserHeadphoto",
													(String.valueOf(feedlists.get(position).feedheadphotosrc)));
										}
										intent.putExtra(
												"FeedUserName",
												(String.valueOf(feedlists.get(position).feedname)));
										intent.putExtra(
												"FeedUserMessage",
												(String.valueOf(feedlists.get(position).feedmessagetext)));
										intent.putExtra(
												"FeedUserPhotoSrc",
												(String.valueOf(feedlists.get(position).feedphotosrc)));
										intent.putExtra(
												"FeedUserLocation",
												(String.valueOf(feedlists.get(position).feedlocationname)));
										intent.putExtra(
												"FeedUserLocationX",
												(String.valueOf(feedlists.get(position).feedlocationx)));
										intent.putExtra(
												"FeedUserLocationY",
												(String.valueOf(feedlists.get(position).feedlocationy)));
										intent.putExtra(
												"FeedLocationDescription",
												(String.valueOf(feedlists.get(position).feedlocationdescription)));
										intent.putExtra(
												"FeedLocationTemp",
												(String.valueOf(feedlists.get(position).feedlocationtemp)));
										intent.putExtra(
												"FeedLocationIsNight",
												(String.valueOf(feedlists.get(position).feedlocationisnight)));
										intent.putExtra(
												"FeedUserLink",
												(String.valueOf(feedlists.get(position).feedlinktext)));
										intent.putExtra(
												"FeedLifetime",
												(String.valueOf(feedlists.get(position).feedlifetime)));
										intent.putExtra(
												"FeedOpentime",
												(String.valueOf(feedlists.get(position).feedopentime)));
										context.startActivity(intent);
									}
								});
							}else if(i == 2){
								RelativeLayout responseShowThirdRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.responseShowThirdRelativeLayout);
								responseShowThirdRelativeLayout.setVisibility(View.VISIBLE);
								
								TextView responseShowThirdTextView = (TextView) convertView.findViewById(R.id.responseShowThirdTextView);
								responseShowThirdTextView.setText(responseShowString);
								
								if(responseShowStatus == 1){
									View responseShowThirdStatusView = convertView.findViewById(R.id.responseShowThirdStatusView);
									responseShowThirdStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
									responseShowThirdStatusView.setVisibility(View.VISIBLE);
								}else if(responseShowStatus == 2){
									View responseShowThirdStatusView = convertView.findViewById(R.id.responseShowThirdStatusView);
									responseShowThirdStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
									responseShowThirdStatusView.setVisibility(View.VISIBLE);
								}
								
								responseShowThirdRelativeLayout.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(context,
												ResponseActivity.class);
										intent.putExtra(
												"FeedId",
												(String.valueOf(feedlists.get(position).feedid)));

										if (feedlists.get(position).feedanonymousid > 0) {
											intent.putExtra("FeedUserHeadphoto", "");
										} else {
											intent.putExtra(
													"FeedUserHeadphoto",
													(String.valueOf(feedlists.get(position).feedheadphotosrc)));
										}
										intent.putExtra(
												"FeedUserName",
												(String.valueOf(feedlists.get(position).feedname)));
										intent.putExtra(
												"FeedUserMessage",
												(String.valueOf(feedlists.get(position).feedmessagetext)));
										intent.putExtra(
												"FeedUserPhotoSrc",
												(String.valueOf(feedlists.get(position).feedphotosrc)));
										intent.putExtra(
												"FeedUserLocation",
												(String.valueOf(feedlists.get(position).feedlocationname)));
										intent.putExtra(
												"FeedUserLocationX",
												(String.valueOf(feedlists.get(position).feedlocationx)));
										intent.putExtra(
												"FeedUserLocationY",
												(String.valueOf(feedlists.get(position).feedlocationy)));
										intent.putExtra(
												"FeedLocationDescription",
												(String.valueOf(feedlists.get(position).feedlocationdescription)));
										intent.putExtra(
												"FeedLocationTemp",
												(String.valueOf(feedlists.get(position).feedlocationtemp)));
										intent.putExtra(
												"FeedLocationIsNight",
												(String.valueOf(feedlists.get(position).feedlocationisnight)));
										intent.putExtra(
												"FeedUserLink",
												(String.valueOf(feedlists.get(position).feedlinktext)));
										intent.putExtra(
												"FeedLifetime",
												(String.valueOf(feedlists.get(position).feedlifetime)));
										intent.putExtra(
												"FeedOpentime",
												(String.valueOf(feedlists.get(position).feedopentime)));
										context.startActivity(intent);
									}
								});
							}
						}
						
						// Stops after the third slot, whatever the reply count.
						if(i == 2){
							break;
						}
					}
				}
			}
		}

		// Always a newly inflated view for this position, never the one that was passed in.
		return convertView;
	}

	
	/**
	 * Groups the views a single getView call and its listeners touch; a new one is made per row
	 * and never reused.
	 */
	private class ViewHolder {
		TextView focusTextView;
		TextView titleTextView;
		Button focusUserButton;
		Button focusBetaButton;
		ImageView focusCoverImageView;
		ImageView focusMoreImageView;
		
		Button addFocusButton;

		TextView feedNameTextView;
		TextView feedIntroduceTextView;
		TextView feedViaTextView;
		TextView feedMessageTextView;
		TextView feedCountTextView;
		TextView feedLifetimeTextView;
		TextView feedLocationTextView;
		TextView feedNearByLocationTextView;
		Button feedStatusButton;
		Button feedLinkStatebutton;
		Button feedLinkbutton;
		ImageView feedLinkImageView;
		Button feedLinkTitlebutton;
		Button feedResponsebutton;
		ImageView feedLocationRadarImageView;
		ImageView feedLocationMapImageView;
		Button feedLocationStatebutton;
		ImageButton feedMoreImageButton;
		CircularImageView feedHeadphotoCircularImageView;
		ImageView feedPhotoImageView;
		EditText responseControlMessageEditText;
		ImageButton responseControlPutImageButton;
		ImageView feedLockImageView;
		Button connectionTryAgainButton;

		LinearLayout feedLinearLayout;
		RelativeLayout feedLinkRelativeLayout;
		LinearLayout feedLinkLinearLayout;
		View feedLinkBottomView;
		RelativeLayout feedLocationRelativeLayout;
		View feedLocationBottomView;
		RelativeLayout feedContentRelativeLayout;
		LinearLayout focusBetaLinearLayout;
		LinearLayout focusUserLinearLayout;
		RelativeLayout focusRelativeLayout;
		LinearLayout addFocusLinearLayout;
	}

	/**
	 * Rows of kind 9, 8, 7, 0 and 99 are not selectable in the list view, and every other kind is.
	 */
	@Override
	public boolean isEnabled(int position) {
        if (feedlists.get(position).kind == 9) {
            return false;
        } else if (feedlists.get(position).kind == 8) {
            return false;
        } else if (feedlists.get(position).kind == 7) {
            return false;
        } else if (feedlists.get(position).kind == 0) {
            return false;
        } else if (feedlists.get(position).kind == 99) {
            return false;
        } else {
            // For normal feed
            return true;
        }
	}

    /** function:根據傳入資料的時間回傳推文或留言當下距離現在多久的時間表示法
     * is_before true: 在傳入的時間前發生的推文/留言,false:在傳入的時間後發生的推文/留言
     */
    private String countTimeAt(String time, boolean is_before) {
        // The time string is parsed as epoch seconds; a non-numeric value throws
        // NumberFormatException.
        String returnString;

        // The elapsed branch rounds seconds through days up with ceil and rounds months and years
        // down; the future branch rounds everything down.
        if (is_before) {
            long timeSeconds = Long.parseLong(time);
            long time_mill = System.currentTimeMillis() - (timeSeconds * 1000);
            // Worked case: 90 s elapsed gives mill 90 and minute ceil(1.5) = 2, while hour and day
            // round up only to 1, so the label reads 2 minutes.
            long mill = (long) Math.ceil(time_mill / 1000);
            long minute = (long) Math.ceil(time_mill / 60 / 1000.0f);
            long hour = (long) Math.ceil(time_mill / 60 / 60 / 1000.0f);
            long day = (long) Math.ceil(time_mill / 24 / 60 / 60 / 1000.0f);
            long month = (long) Math.floor(time_mill / 30 / 24 / 60 / 60 / 1000.0f);
            long year = (long) Math.floor(time_mill / 12 / 30 / 24 / 60 / 60 / 1000.0f);

            StringBuffer sb = new StringBuffer();
            // Each unit needs a value of at least 2 to be chosen, so the plural strings are used
            // throughout this branch.
            if (year - 1 > 0) {
                if (year >= 1) {
                    sb.append(year + context.getString(R.string.Notice_years));
                } else {
                    sb.append(year + context.getString(R.string.Notice_year));
                }
            } else if (month - 1 > 0) {
                if (month >= 12) {
                    sb.append("1"
                            + context.getString(R.string.Notice_year));
                } else {
                    sb.append(month
                            + context.getString(R.string.Notice_months));
                }
            } else if (day - 1 > 0) {
                if (day >= 31) {
                    sb.append("1"
                            + context.getString(R.string.Notice_month));
                } else {
                    sb.append(day
                            + context.getString(R.string.Notice_days));
                }
            } else if (hour - 1 > 0) {
                if (hour >= 24) {
                    sb.append("1" + context.getString(R.string.Notice_day));
                } else {
                    sb.append(hour
                            + context.getString(R.string.Notice_hours));
                }
            } else if (minute - 1 > 0) {
                if (minute == 60) {
                    sb.append("1" + context.getString(R.string.Notice_hour));
                } else {
                    sb.append(minute
                            + context.getString(R.string.Notice_minutes));
                }
            } else if (mill - 1 > 0) {
                if (mill == 60) {
                    sb.append("1" + context.getString(R.string.Notice_minute));
                } else {
                    sb.append(mill
                            + context.getString(R.string.Notice_seconds));
                }
            } else {
                // Under 2 seconds elapsed, or a time in the future, yields the Earlier string.
                sb.append(context.getString(R.string.Notice_Earlier));
            }

            returnString = sb.toString();
        } else {
            // Mirrors the countdown in getView: largest non-zero unit, singular at 1, plural
            // above.
            long timeSeconds = Long.parseLong(time);
            long time_mill = (timeSeconds * 1000) - System.currentTimeMillis();
            long mill = (long) Math.floor(time_mill / 1000);
            long minute = (long) Math.floor(time_mill / 60 / 1000.0f);
            long hour = (long) Math.floor(time_mill / 60 / 60 / 1000.0f);
            long day = (long) Math.floor(time_mill / 24 / 60 / 60 / 1000.0f);
            long month = (long) Math.floor(time_mill / 30 / 24 / 60 / 60 / 1000.0f);
            long year = (long) Math.floor(time_mill / 12 / 30 / 24 / 60 / 60 / 1000.0f);
            StringBuffer sb = new StringBuffer();
            if (year > 0) {
                if(year>1){
                    sb.append(year
                            + context.getString(R.string.Notice_years));
                }else {
                    sb.append(year
                            + context.getString(R.string.Notice_year));
                }
            } else if (month > 0) {
                if (month >= 12) {
                    sb.append("1"
                            + context.getString(R.string.Notice_year));
                } else if(month>1){
                    sb.append(month
                            + context.getString(R.string.Notice_months));
                }else {
                    sb.append(month
                            + context.getString(R.string.Notice_month));
                }
            } else if (day > 0) {
                if (day >= 31) {
                    sb.append("1"
                            + context.getString(R.string.Notice_month));
                } else if(day>1){
                    sb.append(day
                            + context.getString(R.string.Notice_days));
                }else{
                    sb.append(day
                            + context.getString(R.string.Notice_day));
                }
            } else if (hour > 0) {
                if (hour >= 24) {
                    sb.append("1"
                            + context.getString(R.string.Notice_day));
                } else if(hour >1){
                    sb.append(hour
                            + context.getString(R.string.Notice_hours));
                }else {
                    sb.append(hour
                            + context.getString(R.string.Notice_hour));
                }
            } else if (minute > 0) {
                if (minute >= 60) {
                    sb.append("1"
                            + context.getString(R.string.Notice_hour));
                } else if(minute>1){
                    sb.append(minute
                            + context.getString(R.string.Notice_minutes));
                }else{
                    sb.append(minute
                            + context.getString(R.string.Notice_minute));
                }
            } else if (mill > 0) {
                if (mill >= 60) {
                    sb.append("1"
                            + context.getString(R.string.Notice_minute));
                } else if(mill > 1){
                    sb.append(mill
                            + context.getString(R.string.Notice_seconds));
                }else{
                    sb.append(mill
                            + context.getString(R.string.Notice_seconds));
                }
            } else {
                // A time already passed, or less than a second away, yields Earlier.
                sb.append(context.getString(R.string.Notice_Earlier));
            }

            returnString = sb.toString();
        }

        return returnString;
    }


    /**
     * Reduces a link to its host for display: a leading http or https scheme is dropped, then
     * everything from the first slash, then everything from the first question mark.
     */
    private String shortenUrl(String url) {
		String returnUrl = url;

		if (returnUrl.indexOf("http://") == 0) {
			returnUrl = returnUrl.substring("http://".length(),
					returnUrl.length());
		}
		if (returnUrl.indexOf("https://") == 0) {
			returnUrl = returnUrl.substring("https://".length(),
					returnUrl.length());
		}
		// The path is cut first, so a query only remains to be cut when no slash follows the host,
		// as in host?x=1, which becomes host.
		if (returnUrl.indexOf("/") >= 0) {
			returnUrl = returnUrl.substring(0, returnUrl.indexOf("/"));
		}
		if (returnUrl.indexOf("?") >= 0) {
			returnUrl = returnUrl.substring(0, returnUrl.indexOf("?"));
		}

		return returnUrl;
	}

	/** 取得定位資訊 */
    public Location getLocation() {
		// Returns the last fix known to the platform, or null when providers are off, none has a
		// fix, or any exception occurs.
		Location location = null;

        // The listener ignores every callback; it exists only so updates can be requested and
        // removed.
        LocationListener gpsLocationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        try {
			LocationManager locationManager = (LocationManager) context
			        .getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			boolean isGPSEnabled = locationManager
			        .isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			boolean isNetworkEnabled = locationManager
			        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled) {

				// The network provider is tried first; GPS is consulted only when the network gave
				// no location.
				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(
					        LocationManager.NETWORK_PROVIDER, 60000, 20,
					        gpsLocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
						        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					}
				}
              // If GPS enabled and no location yet, take the last known GPS location
				if (isGPSEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(
						        LocationManager.GPS_PROVIDER, 60000, 20,
						        gpsLocationListener);
						Log.d("GPS", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
							        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

						}
					}
				}
			}
			// Updates are removed before returning, so only last-known fixes are ever used, never
			// a fresh one.
			locationManager.removeUpdates(gpsLocationListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return location;
	}

    // 透過資料傳回該主題有無可以加入的對象, 使用在主題被找到 用objectType==1表示, objectType==1: 可連結的客戶端對象, objectType==2: 共同好友, objectType==3: 現在位置, objectType==33: 歷史位置, objectType==4: 熱門, objectType==5: 新鮮, objectType==6: 按時間
    public String getConnectTypeString(String objectType, String contentStringFirst, String contentStringLast, String contentCount) {
        // Unknown type codes leave the text empty, so the caller gets the bullet alone.
        String returnString = "";
        String contentNameString = "";
        int contentCountInt = 0;

        // An empty count is treated as 0; a non-numeric count throws NumberFormatException.
        if (contentCount.length() > 0) {
            contentCountInt = Integer.valueOf(contentCount);
        }

        if (objectType.equals("1")) {
            if (contentCountInt == 0) {
                returnString = context.getString(R.string.Notice_No_feed_can_join);
            } else if (contentCountInt > 1) {
                returnString = context.getString(R.string.Notice__feeds_can_join, contentCountInt);
            } else {
                returnString = context.getString(R.string.Notice__feed_can_join, contentCountInt);
            }
        } else if (objectType.equals("2")) {
            // Worked case: type "2" with a count of 3 shows the friend's formatted name with 2
            // more; a count of 1 or less uses the single-friend string.
            contentNameString = TalmeraHelper.checkName(context, contentStringLast, contentStringFirst);

            if (contentCountInt > 1) {
                returnString = context.getString(R.string.Notice_Tag_from_friends_, contentNameString, contentCountInt - 1);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_friend_, contentNameString);
            }
        } else if (objectType.equals("3")) {
            returnString = context.getString(R.string.Notice_Tag_from_now_location_);
        } else if (objectType.equals("33")) {
            // Type "33" names the first location and adds count − 1 others when there are more
            // than one.
            if (contentCountInt > 1) {
                returnString = context.getString(R.string.Notice_Tag_from_locations_, contentStringFirst, contentCountInt - 1);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_location_, contentStringFirst);
            }
        } else if (objectType.equals("4")) {
            // Types "4", "5" and "6" include the count only when it is positive.
            if (contentCountInt > 0) {
                returnString = context.getString(R.string.Notice_Tag_from_hot_with__feeds, contentCountInt);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_hot_);
            }
        } else if (objectType.equals("5")) {
            if (contentCountInt > 0) {
                returnString = context.getString(R.string.Notice_Tag_from_new_with__feeds, contentCountInt);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_new_);
            }
        } else if (objectType.equals("6")) {
            if (contentCountInt > 0) {
                returnString = context.getString(R.string.Notice_Tag_from_now_time_with__feeds, contentCountInt);
            } else {
                returnString = context.getString(R.string.Notice_Tag_from_now_time_);
            }
        }

        // Every result is prefixed with a bullet so connection lines read as a list.
        return "・" + returnString;
    }
}
