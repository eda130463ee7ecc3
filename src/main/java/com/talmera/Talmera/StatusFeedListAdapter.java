/*
 * Turns a list of FeedList items into the rows of the status screen's ListView. getView reads each
 * item's kind and inflates one of several layouts: a footer (99), a no-news placeholder (9), a
 * loading screen with rotating guide text (8), a connection-error panel (7), the status cover (1),
 * a beta-participant button (2), or, for any other kind, a full post with countdown, location,
 * link preview, message spans, photo, reply composer and up to three reply previews. The context
 * must be the StatusActivity, whose public fields (list view, link-content map, bitmap cache,
 * reply-draft state) the adapter reads and writes and whose methods its listeners call back.
 * Image-load callbacks store a computed light/dark tone in the item or in the activity's link map
 * and then call notifyDataSetChanged, so the next getView pass reads the stored tone instead of
 * sampling again. Private helpers format relative times, shorten URLs, read a last known location
 * and phrase the "connect" lines shown on the cover.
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

// Builds the rows of the status feed list.
public class StatusFeedListAdapter extends BaseAdapter {

	// Clickable span drawn in the link color without an underline
	public class NonUnderlinedClickableSpan extends ClickableSpan {
		/**
		 * Paints the span text in the paint's own link color and turns underlining off, so
		 * hashtag, mention and beta links in a message keep their ForegroundColorSpan look without
		 * a line under them.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		/**
		 * Empty default; each anonymous subclass created in getView overrides it to open the user,
		 * focus or beta screen for its span.
		 */
		@Override
		public void onClick(View widget) {}
	}

	/**
	 * Held by reference from the constructor, so the setters the listeners call
	 * (setFeedUserControl, setCoverphotoColor) change the same items the activity holds, and a
	 * list change must be followed by notifyDataSetChanged.
	 */
	private List<FeedList> feedlists = null;
	/**
	 * Created once from the constructor's context; the menu listeners for feed rows reuse it to
	 * inflate their overlay.
	 */
	private LayoutInflater inflater;
	/**
	 * Cast to StatusActivity in most branches and listeners, so passing any other Context fails
	 * with a ClassCastException once a row of kind 9, 8, 7, 1 or a post is bound.
	 */
	private Context context;

	/**
	 * Stores the list and context and builds the inflater; nothing is copied or precomputed here.
	 */
	public StatusFeedListAdapter(Context context, List<FeedList> feedlists) {
		this.inflater = LayoutInflater.from(context);
		this.feedlists = feedlists;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Row count follows the list size directly, so positions passed to getView and isEnabled
		// index straight into feedlists.
		return this.feedlists.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position as a boxed Integer rather than the FeedList at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * Builds a new row on every call from inflation and ignores convertView; the ViewHolder is a
	 * fresh local that exists only so the anonymous listeners can reach this row's views. The kind
	 * of the item at position selects the layout, and most branches size their containers in
	 * pixels from the screen width or the list height taken at bind time.
	 */
	@Override
	@SuppressWarnings({ "deprecation", "unchecked" })
	@SuppressLint({ "InflateParams", "DefaultLocale", "ShowToast",
			"NewApi", "ResourceAsColor" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView;

		// Declared final so the listeners and image callbacks below can capture it; it is never
		// attached to the row as a tag.
		final ViewHolder viewHolder = new ViewHolder();

		// Kind 99 is the list footer; its text depends on whether the item's name equals the
		// localized "download more" notice.
		if (this.feedlists.get(position).kind == 99) {
			itemView = this.inflater.inflate(R.layout.listviewitem_feed_down, null);
			final TextView statusTextView = (TextView) itemView
						.findViewById(R.id.statusTextView);
			// Compared against the localized resource string, so the item that requests more feeds
			// must be built with that same string in feedname.
			if (this.feedlists.get(position).feedname.equals(context.getString(R.string.Notice_Download_more_feeds))) {
				statusTextView.setText(context.getString(R.string.Notice__earlier_));

				final ImageView statusImageView = (ImageView) itemView
						.findViewById(R.id.statusImageView);
				// The loading spinner is shown and rotated only for the "earlier" footer; the
				// "end" footer keeps the layout's default image visibility.
				statusImageView.setVisibility(View.VISIBLE);
				final Animation animation = AnimationUtils
						.loadAnimation(context, R.anim.rotate_feed_status_loading);
				statusImageView.startAnimation(animation);
			}
			else {
				statusTextView.setText(context.getString(R.string.Notice__end_));
			}
		} else if (this.feedlists.get(position).kind == 9) {
			//沒有訊息
			itemView = this.inflater.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(this.feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

			// Kind 9 fills the list: the placeholder is given the list view's current height so
			// the message sits in a full-screen panel.
			final ListView feedListView = ((StatusActivity) context).feedListView;
			// Read when the row is bound; before the list has been laid out Android reports 0
			// here, which would give the placeholder no height.
			final int feedListViewHeight = feedListView.getHeight();
			viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (this.feedlists.get(position).kind == 8) {
			//載入訊息
			itemView = this.inflater.inflate(R.layout.listviewitem_eye_loading, null);
			viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(this.feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.white));

			// The guide index lives in the "UserDefaultGet" preferences and advances each time a
			// kind 8 row is bound.
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
			int LoadingGuideIndex = 1;
			// Only stored values 2 to 8 are used; 0 (unset), 1 and anything past 8 fall back to
			// guide 1. Example: a stored 8 shows guide 8 and saves 9; the next bind finds 9 out of
			// range, shows guide 1 and saves 2.
			if (settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8 ) {
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			}

			// Guide 1 is the default text; the switch below replaces it for indexes 2 to 8, each
			// format filled with the saved user name and the menu titles that guide refers to.
			String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, settings.getString (
					"UserName",""), context.getString(R.string.Title_Plus_Friend));
			switch (LoadingGuideIndex) {
			case 2:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_2, settings.getString(
						"UserName", ""), context.getString(R.string.Title_Plus_Friend), context.getString(R.string.Title_Plus_Find_contacts_friend));
				break;
			case 3:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_3, settings.getString(
						"UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
				break;
			case 4:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_4, settings.getString(
						"UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
				break;
			case 5:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_5, settings.getString(
						"UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
				break;
			case 6:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_6, settings.getString(
						"UserName", ""), context.getString(R.string.Title_Set));
				break;
			case 7:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_7, settings.getString(
						"UserName", ""), context.getString(R.string.Title_Set));
				break;
			case 8:
				loadingGuideString = context.getString(R.string.Notice_Loading_guide_8, settings.getString(
						"UserName", ""), context.getString(R.string.Title_Set));
				break;
			default:
				break;
			}

			final TextView loadingGuideTextView = (TextView) itemView.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString);

			// The index is advanced after the text is chosen, so the next bind of a loading row
			// shows the following guide; a rebind from notifyDataSetChanged also counts as a bind
			// and advances it.
			LoadingGuideIndex++;

			//儲存到本機
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			// commit writes synchronously on the UI thread, so the new index is stored before this
			// method returns.
			PE.commit();

			// Same full-height sizing as the no-news row, using the list height at bind time.
			final ListView feedListView = ((StatusActivity) context).feedListView;
			final int feedListViewHeight = feedListView.getHeight();
			viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.loadingRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (this.feedlists.get(position).kind == 7) {
			//連線異常
			itemView = this.inflater.inflate(R.layout.listviewitem_connection_error, null);

			viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(this.feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.white));

			// The retry button is made visible and hands the retry to the activity; the adapter
			// itself reloads nothing.
			viewHolder.connectionTryAgainButton = (Button) itemView.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					((StatusActivity) context).tryAgainNetButton();
				}
			});


			// The error panel is also stretched to the list height so it fills the screen.
			final ListView feedListView = ((StatusActivity) context).feedListView;
			final int feedListViewHeight = feedListView.getHeight();
			viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (this.feedlists.get(position).kind == 1) {
			//一般文章封面
			itemView = this.inflater.inflate(R.layout.listviewitem_status, null);

			//取得螢幕寬度
			Display display = ((StatusActivity) context).getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			final int screenWidth = size.x;

			// Kind 1 is the status cover: title, feed count, more-menu icon, add button,
			// participant avatars and connect lines are all laid over one cover image.
			viewHolder.statusRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.statusRelativeLayout);
			viewHolder.statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
			viewHolder.statusTextView.setText(this.feedlists.get(position).feedname);
			viewHolder.feedCountTextView = (TextView) itemView.findViewById(R.id.feedCountTextView);
			viewHolder.statusMoreImageView = (ImageView) itemView.findViewById(R.id.statusMoreImageView);
			viewHolder.statusCoverImageView = (ImageView) itemView.findViewById(R.id.statusCoverImageView);
			// A cover image is requested only when coverphotosrc is non-empty; otherwise the
			// layout's default background stays.
			if (this.feedlists.get(position).coverphotosrc.length() > 0) {
				//封面有照片

				if (this.feedlists.get(position).coverphotocolor.length() > 0) {
					//有色調了
					if (this.feedlists.get(position).coverphotocolor.equals("white")) {
						//白色調
						viewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.black));
						viewHolder.feedCountTextView.setTextColor(context.getResources().getColor(R.color.lightBlackColor));
						viewHolder.statusMoreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.button_more));
					}
					else {
						//預設黑色調
						viewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.white));
						viewHolder.feedCountTextView.setTextColor(context.getResources().getColor(R.color.darkWhiteColor));
						viewHolder.statusMoreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.button_white_more));
					}

					// The image URL is a fixed prefix plus coverphotosrc; the listener runs once
					// the bitmap is loaded and replaces it with a blurred version.
					ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_medium/square" + this.feedlists
							.get(position).coverphotosrc, viewHolder.statusCoverImageView, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// The cover is made square again here because the layout may
									// have been bound before topJsonArrayList was filled.
									LinearLayout.LayoutParams statusRelativeLayoutParams = (LinearLayout.LayoutParams) viewHolder.statusRelativeLayout.getLayoutParams();
									statusRelativeLayoutParams.height = screenWidth;

									// coverphotosrc is the cache key, so two rows with the same
									// cover share one blurred bitmap in the activity's memory
									// cache.
									final String imageKey = feedlists.get(position).coverphotosrc;

									//檢查有沒有記憶體中
									final Bitmap memCacheBitmap = ((StatusActivity) context).getBitmapFromMemCache(imageKey);

									// A cache hit skips the blur; on a miss the loaded bitmap is
									// blurred with radius 25, shown, and stored under the same key
									// for later binds.
									if (memCacheBitmap != null) {
										viewHolder.statusCoverImageView.setImageBitmap(memCacheBitmap);
										viewHolder.statusCoverImageView.setVisibility(View.VISIBLE);
									}
									else {
									StackBlurManager _stackBlurManager = new StackBlurManager(loadedImage);
									_stackBlurManager.process(25);
									viewHolder.statusCoverImageView.setImageBitmap(_stackBlurManager.returnBlurredImage());

									viewHolder.statusCoverImageView.setVisibility(View.VISIBLE);

									((StatusActivity) context).addBitmapToMemoryCache(imageKey, _stackBlurManager.returnBlurredImage());
									}
								}
					});
				}
				else {
					//還沒判斷色調

					ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_medium/square" + this.feedlists
							.get(position).coverphotosrc, viewHolder.statusCoverImageView, new SimpleImageLoadingListener() {
									// Same load, square sizing and blur-or-cache as the branch
									// above, followed by a one-time sampling of the shown image to
									// decide whether the cover is light or dark.
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										LinearLayout.LayoutParams statusRelativeLayoutParams = (LinearLayout.LayoutParams) viewHolder.statusRelativeLayout.getLayoutParams();
										statusRelativeLayoutParams.height = screenWidth;

										final String imageKey = feedlists.get(position).coverphotosrc;

										//檢查有沒有記憶體中
										final Bitmap memCacheBitmap = ((StatusActivity) context).getBitmapFromMemCache(imageKey);

										if (memCacheBitmap != null) {
											viewHolder.statusCoverImageView.setImageBitmap(memCacheBitmap);
											viewHolder.statusCoverImageView.setVisibility(View.VISIBLE);
										}
										else {
										StackBlurManager _stackBlurManager = new StackBlurManager(loadedImage);
										_stackBlurManager.process(25);
										viewHolder.statusCoverImageView.setImageBitmap(_stackBlurManager.returnBlurredImage());
										viewHolder.statusCoverImageView.setVisibility(View.VISIBLE);

										((StatusActivity) context).addBitmapToMemoryCache(imageKey, _stackBlurManager.returnBlurredImage());
										}

										//判斷圖案顏色
										int whiteThreshold = 230;
										// colorUp counts light sample pixels and colorDown dark
										// ones; whiteThreshold 230 is the channel level above
										// which a pixel counts as light.
										int colorUp = 0;
										int colorDown = 0;

										// The bitmap sampled is the one now in the image view, the
										// blurred or cached copy just set, not loadedImage; the
										// cast requires that drawable to be a BitmapDrawable.
										Bitmap bitmap = ((BitmapDrawable) viewHolder.statusCoverImageView
												.getDrawable()).getBitmap();
										DisplayMetrics displayMetrics = new DisplayMetrics();
										((StatusActivity) context).getWindowManager().getDefaultDisplay()
												.getMetrics(displayMetrics);
										// getScaledWidth gives the bitmap width at the display's
										// density; dividing by the screen width yields how many
										// bitmap pixels fall on one screen pixel.
										float originalWidth = bitmap.getScaledWidth(displayMetrics);

										float scaledWidth = screenWidth;

										float widthScale = originalWidth / scaledWidth;

										// The sampling step is about three screen pixels in bitmap
										// units, rounded up. Example: a bitmap 540 wide on a
										// 1080-pixel screen gives widthScale 0.5 and a step of
										// ceil(1.5) = 2.
										int scale = (int) Math.ceil( 3.0 * widthScale);

										// sample the area behind the title text
										int startX = (int) (TalmeraHelper.dipToPx(context,  25) * widthScale);
										// The sampled band starts 25dp from the left and 50dp from
										// the top and spans the screen width minus 25dp on each
										// side by 50dp tall, all converted into bitmap pixels by
										// widthScale. Example: if dipToPx gives 50 for 25dp and
										// 100 for 50dp with widthScale 0.5, sampling starts at
										// (25, 50).
										int startY = (int) (TalmeraHelper.dipToPx(context,  50) * widthScale);

										int width = (int) ((screenWidth - TalmeraHelper.dipToPx(context,  25)  - TalmeraHelper.dipToPx(context,  25) ) * widthScale);
										int height = (int) ( TalmeraHelper.dipToPx(context,  50) * widthScale);
										// The inner condition also bounds x and y to the bitmap,
										// so parts of the band beyond a small bitmap are skipped
										// instead of reaching getPixel out of range.
										for(int x = startX; x < (startX + width) ;x+=scale){
											for(int y = startY ;y < (startY + height) && x < bitmap.getWidth() && y < bitmap.getHeight(); y+= scale){
												  int p = bitmap.getPixel(x, y);
												  // A pixel counts as dark only if all three color
												  // channels are at most 230 and it is at least half
												  // opaque; a bright channel or a mostly transparent
												  // pixel counts as light.
												  if(Color.red(p)<=whiteThreshold&&Color.green(p)<=whiteThreshold&&Color.blue(p)<=whiteThreshold&&Color.alpha(p)>=128){
													  colorDown++;
												  }else{
												   colorUp++;
												  }
											}
										}

										// More light samples than dark marks the cover "white"; a
										// tie or a dark majority marks it "black".
										if(colorUp>colorDown){
											feedlists.get(position).setCoverphotoColor("white");
										}
										else{
											// After the tone is stored, the notifyDataSetChanged
											// that follows rebinds the row, which now takes the
											// branch above with known colors and does not sample
											// again.
											feedlists.get(position).setCoverphotoColor("black");
										}

										((StatusActivity) context).statusFeedListAdapter.notifyDataSetChanged();
									}
						});
				}
			}

			// Negative counts leave the layout's default text; 0, 1 and more than 1 select the
			// "none", singular and plural notices, e.g. 3 gives the plural format filled with 3.
			if (Integer.valueOf(this.feedlists.get(position).feedresponsecount) >= 0 ) {
				viewHolder.feedCountTextView = (TextView) itemView.findViewById(R.id.feedCountTextView);
				if (Integer.valueOf(this.feedlists.get(position).feedresponsecount) > 1) {
					viewHolder.feedCountTextView.setText(context.getString(R.string.Notice__feeds_can_join, Integer.valueOf(this.feedlists.get(position).feedresponsecount)));
				} else if (Integer.valueOf(this.feedlists.get(position).feedresponsecount) > 0) {
					viewHolder.feedCountTextView.setText(context.getString(R.string.Notice__feed_can_join, Integer.valueOf(this.feedlists.get(position).feedresponsecount)));
				} else {
					viewHolder.feedCountTextView.setText(context.getString(R.string.Notice_No_feed_can_join));
				}
			}

			// feedusercontrol -1 hides the more menu icon; any other value shows it.
			if (this.feedlists.get(position).feedusercontrol == -1) {
				//無法管理文章
				viewHolder.statusMoreImageView.setVisibility(View.GONE);
			}
			else {
				viewHolder.statusMoreImageView.setVisibility(View.VISIBLE);
			}

			viewHolder.addStatusButton = (Button) itemView.findViewById(R.id.addStatusButton);
			viewHolder.addStatusLinearLayout = (LinearLayout) itemView.findViewById(R.id.addStatusLinearLayout);
			// Control values: -1 and 0 hide the add area, 2 shows a disabled "already added"
			// button, and any other value shows an enabled add button.
			if (this.feedlists.get(position).feedusercontrol == -1) {
				//無法管理文章
				viewHolder.addStatusLinearLayout.setVisibility(View.GONE);
			}
			else if (this.feedlists.get(position).feedusercontrol == 0) {
				//可以管理文章
				viewHolder.addStatusLinearLayout.setVisibility(View.GONE);
			}
			else if (this.feedlists.get(position).feedusercontrol == 2) {
				//已追蹤文章
				viewHolder.addStatusLinearLayout.setVisibility(View.VISIBLE);
				viewHolder.addStatusButton.setText(context.getString(R.string.Button_Already_status));
				viewHolder.addStatusButton.setEnabled(false);
			}
			else {
				viewHolder.addStatusLinearLayout.setVisibility(View.VISIBLE);
				viewHolder.addStatusButton.setText(context.getString(R.string.Button_Add_and_began_to_status_it));
				viewHolder.addStatusButton.setEnabled(true);
				// The tap updates the item and the button at once and then asks the activity to
				// perform the add; the size check guards against the list having shrunk since this
				// row was bound.
				viewHolder.addStatusButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (feedlists.size() > position) {
							feedlists.get(position).setFeedUserControl(2);
						}
						viewHolder.addStatusButton.setText(context.getString(R.string.Button_Already_status));
						viewHolder.addStatusButton.setEnabled(false);

						((StatusActivity) context).addStatus();
					}
				});
			}

			// more menu
			viewHolder.statusMoreImageView.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) {
					// The menu overlay is inflated into the activity's background layout on each
					// tap and stays there until one of the handlers below removes
					// statusMoreControlLinearLayout from its parent.
					final RelativeLayout f1 = (RelativeLayout) ((StatusActivity) context)
							.findViewById(R.id.statusBackgroundRelativeLayout);
					f1.addView(((LayoutInflater) context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE)).inflate(
									R.layout.dialog_status_more_control, f1, false));

					final LinearLayout statusMoreControlLinearLayout
						= (LinearLayout) f1.findViewById(R.id.statusMoreControlLinearLayout);

					// Tapping the overlay's own background closes it.
					statusMoreControlLinearLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							ViewGroup parent = (ViewGroup) statusMoreControlLinearLayout.getParent();
							parent.removeView(statusMoreControlLinearLayout);
						}
					});

					final Button statusMoreControlEndButton
						= (Button) f1.findViewById(R.id.statusMoreControlEndButton);
					// The end button opens a confirmation dialog and removes the overlay right
					// after showing it; only the positive button marks the item with control 1 and
					// calls endStatus.
					statusMoreControlEndButton.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v)
					    {
					    	final Dialog dialog = new Dialog(context);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_custom);
							TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
							titleTextView.setText(context.getString(R.string.Title_Tip));
							TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
							messageTextView.setText(context.getString(R.string.Notice_Are_you_sure_to_end_it));
							Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
							positiveButton.setText(context.getString(R.string.Button_End));
							positiveButton.setOnClickListener(new View.OnClickListener() {
							    public void onClick(View v)
							    {
							        dialog.dismiss();

							        // Same bounds guard as the add button, since the dialog can be
							        // confirmed after the list has changed.
							        if (feedlists.size() > position) {
										feedlists.get(position).setFeedUserControl(1);
									}

									((StatusActivity) context).endStatus();
							    }
							});
							Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
							negativeButton.setText(context.getString(R.string.Button_Cancel));
							negativeButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v)
								{
							        dialog.cancel();
								}
							});
							negativeButton.setVisibility(View.VISIBLE);
							dialog.show();

							ViewGroup parent = (ViewGroup) statusMoreControlLinearLayout.getParent();
							parent.removeView(statusMoreControlLinearLayout);
					    }
					});

					// Ending a status is offered only when the user's control value is 0.
					if (feedlists.get(position).feedusercontrol == 0) {
						statusMoreControlEndButton.setVisibility(View.VISIBLE);
					}

					final Button statusMoreControlReportButton
						= (Button) f1.findViewById(R.id.statusMoreControlReportButton);
					// Report passes the class "status" and the feed name as the text to report;
					// report is shown for every value of feedusercontrol.
					statusMoreControlReportButton.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v)
					    {
					    	Intent intent = new Intent(context, ReportActivity.class);
							intent.putExtra("ReportClass", "status");
							intent.putExtra("ReportClassText", feedlists.get(position).feedname);
							context.startActivity(intent);

							ViewGroup parent = (ViewGroup) statusMoreControlLinearLayout.getParent();
							parent.removeView(statusMoreControlLinearLayout);
					    }
					});
					statusMoreControlReportButton.setVisibility(View.VISIBLE);

					final Button statusMoreControlCancelButton
						= (Button) f1.findViewById(R.id.statusMoreControlCancelButton);
					statusMoreControlCancelButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							ViewGroup parent = (ViewGroup) statusMoreControlLinearLayout.getParent();
							parent.removeView(statusMoreControlLinearLayout);
						}
					});
				}
			});

			//設定封面高度
			if (((StatusActivity) context).topJsonArrayList.size() > 0) {
				// When the activity already has top data, the cover is sized square at bind time
				// instead of waiting for the image callback.
				LinearLayout.LayoutParams paramsStatusRelativeLayout = (LinearLayout.LayoutParams) viewHolder.statusRelativeLayout.getLayoutParams();
				paramsStatusRelativeLayout.height = screenWidth;
			}

			if (((StatusActivity) context).topJsonArrayList.size() > 0) {
				LinearLayout.LayoutParams paramsStatusRelativeLayout = (LinearLayout.LayoutParams) viewHolder.statusRelativeLayout.getLayoutParams();
				paramsStatusRelativeLayout.height = screenWidth;
			}

			if (((StatusActivity) context).topJsonArrayList.size() > 0) {
				// The first entry of the activity's topJsonArrayList is converted to a map; its
				// "user_array" holds participant users and "cross_user_array" the user ids that
				// get avatars shown.
				Map<String, Object> firstJsonArrayItem = new HashMap<String, Object>();
				try {
					//建立jsonArrayList
					firstJsonArrayItem = JsonHelper.toMap((JSONObject) ((StatusActivity) context).topJsonArrayList.get(0));
				} catch (JSONException e) {
				}

				// Both are cast without checks to the types JsonHelper.toMap is expected to
				// produce for JSON arrays.
				ArrayList<Map<String, Object>> userArray = (ArrayList<Map<String, Object>>) firstJsonArrayItem
					.get("user_array");

				ArrayList<String> crossContentArray = (ArrayList<String>) firstJsonArrayItem
					.get("cross_user_array");

				if (userArray.size() > 0) {
					final Button participantUserButton = (Button) itemView.findViewById(R.id.participantUserButton);
					final HorizontalScrollView participantUserScrollView = (HorizontalScrollView) itemView.findViewById(R.id.participantUserScrollView);
					final RelativeLayout participantUserScrollViewContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.participantUserScrollViewContentRelativeLayout);

					String participantUserCountString;
					// The count label caps at "+N": 7 users give "+7", 120 users give "+N".
					if (userArray.size() > 99) {
						participantUserCountString = "+N";
					}
					else {
						participantUserCountString = "+" + userArray.size();
					}
					participantUserButton.setText(participantUserCountString);
					// Borrowing the feed count's current text color keeps the button readable on
					// light and dark covers alike.
					participantUserButton.setTextColor(viewHolder.feedCountTextView.getCurrentTextColor());
					participantUserButton.setVisibility(View.VISIBLE);
					participantUserButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The participant screen receives the name of the first item in the
							// list as CategoryId and "status" as the category.
							Intent intent = new Intent(context,
									ParticipantUserActivity.class);
							intent.putExtra("CategoryId",
									String.valueOf(feedlists.get(0).feedname));
							intent.putExtra("Category", "status");
							context.startActivity(intent);
						}
					});

					participantUserScrollView.setVisibility(View.VISIBLE);
					participantUserScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);

					// The left border appears when the users exceed the number of 50dp slots that
					// fit in the screen width minus 50dp. Example: a 1080-pixel screen with 150
					// pixels per slot fits (1080 - 150) / 150 = 6 by integer division, so 7 users
					// show the border.
					if (userArray.size() > ((screenWidth - TalmeraHelper.dipToPx(context,  50)) / TalmeraHelper.dipToPx(context,  50))) {
						View participantUserLeftBorderView = itemView.findViewById(R.id.participantUserLeftBorderView);
						participantUserLeftBorderView.setBackgroundColor(viewHolder.feedCountTextView.getCurrentTextColor());
						participantUserLeftBorderView.setVisibility(View.VISIBLE);
					}

					// Only users whose user_id is in cross_user_array get an avatar, and each
					// avatar's left margin is taken from i, its index in the full user array, so
					// skipped users leave empty slots.
					for (int i=0; i < userArray.size(); i ++) {
						Map<String, Object> singleJsonArrayItem = userArray.get(i);

						String checkUserIdString = singleJsonArrayItem.get("user_id").toString();
						if (crossContentArray.contains(checkUserIdString)) {
							//其他文章頭像
							final String userHeadphotoSrcString = singleJsonArrayItem.get("headphoto_src").toString();

							final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
							// Inflated with the content layout as parent but not attached, so the
							// view gets RelativeLayout parameters that the cast below can rely on
							// before addView places it.
							View objectitemHeadphotoLinearLayout = inflater.inflate(
								 R.layout.objectitem_headphoto, participantUserScrollViewContentRelativeLayout, false);

							participantUserScrollViewContentRelativeLayout.addView(objectitemHeadphotoLinearLayout);
							RelativeLayout.LayoutParams params
								= (RelativeLayout.LayoutParams) objectitemHeadphotoLinearLayout.getLayoutParams();

							params.width = TalmeraHelper.dipToPx(context,  50);
							params.height = TalmeraHelper.dipToPx(context,  50);
							// Slot i sits at i slot widths plus 5dp; e.g. with 150 pixels per slot
							// and 15 pixels for 5dp, index 3 starts at 465 pixels.
							params.leftMargin = i * TalmeraHelper.dipToPx(context,  50) + TalmeraHelper.dipToPx(context,  5);
							params.topMargin = 0;

							objectitemHeadphotoLinearLayout.setLayoutParams(params);

							final String userIdString = checkUserIdString;
							// The display name comes from TalmeraHelper.checkName with the last
							// name first, the order used for every name built in this file.
							final String userNameString = TalmeraHelper.checkName(context,
									singleJsonArrayItem.get("name_last").toString(),
									singleJsonArrayItem.get("name_first").toString());

							CircularImageView headphotoCircularImageView = (CircularImageView) objectitemHeadphotoLinearLayout
									.findViewById(R.id.headphotoCircularImageView);
							headphotoCircularImageView.setTag(i);
							headphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									// The avatar is disabled while startActivity is called and
									// re-enabled right after in the same click handler.
									view.setEnabled(false);
									Intent intent = new Intent(context, UserActivity.class);
									intent.putExtra("UserText", userNameString);
									intent.putExtra("UserId", userIdString);
									intent.putExtra("UserHeadphoto", userHeadphotoSrcString);
									context.startActivity(intent);
									view.setEnabled(true);
								}
							});
							RelativeLayout.LayoutParams headphotoCircularImageViewParams
									= (RelativeLayout.LayoutParams) headphotoCircularImageView.getLayoutParams();

							headphotoCircularImageViewParams.width = TalmeraHelper.dipToPx(context,  50);
							headphotoCircularImageViewParams.height = TalmeraHelper.dipToPx(context,  50);
							headphotoCircularImageView.setLayoutParams(headphotoCircularImageViewParams);

							// Avatars load from the small-photo prefix plus headphoto_src into the
							// circular view.
							ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_small/" + userHeadphotoSrcString, headphotoCircularImageView);
						}
					}
				}
			}

			if (((StatusActivity) context).topJsonArrayList.size() > 0) {
				// The first top entry is converted again here to read "connect_array", the lines
				// explaining where this status came from.
				Map<String, Object> firstJsonArrayItem = new HashMap<String, Object>();
				try {
					//建立jsonArrayList
					firstJsonArrayItem = JsonHelper.toMap((JSONObject) ((StatusActivity) context).topJsonArrayList.get(0));
				} catch (JSONException e) {
				}


				ArrayList<Map<String, Object>> connectArray = (ArrayList<Map<String, Object>>) firstJsonArrayItem
					.get("connect_array");

				if (connectArray.size() > 0) {

					// Entry 0 becomes the top line; entries from index 1 on are stacked inside the
					// scroll view below it.
					Map<String, Object> singleTopJsonArrayItem = connectArray.get(0);
					String objectTypeString = singleTopJsonArrayItem.get("object_type").toString();
					String objectContentStringFirstString = singleTopJsonArrayItem.get("object_content_string_first").toString();
					String objectContentStringLastString = singleTopJsonArrayItem.get("object_content_string_last").toString();
					String objectContentCountString = singleTopJsonArrayItem.get("object_content_count").toString();
					final TextView connectTopTextView = (TextView) itemView.findViewById(R.id.connectTopTextView);
					// Each line's text comes from getConnectTypeString with that entry's type,
					// names and count.
					connectTopTextView.setText( getConnectTypeString(objectTypeString, objectContentStringFirstString, objectContentStringLastString,
						objectContentCountString));
					connectTopTextView.setTextColor(viewHolder.feedCountTextView.getCurrentTextColor());

					final ScrollView connectScrollView = (ScrollView) itemView.findViewById(R.id.connectScrollView);
					final RelativeLayout connectScrollViewContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.connectScrollViewContentRelativeLayout);

					connectScrollView.setVisibility(View.VISIBLE);
					connectScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);

					// The border and auto-scroll apply when there are more entries than 30dp rows
					// fitting in 120dp; e.g. 360 / 90 pixels gives 4, so 5 or more entries trigger
					// them.
					if (connectArray.size() > (TalmeraHelper.dipToPx(context,  120) / TalmeraHelper.dipToPx(context,  30))) {
						View connectTopBottomBorderView = itemView.findViewById(R.id.connectTopBottomBorderView);
						connectTopBottomBorderView.setBackgroundColor(viewHolder.feedCountTextView.getCurrentTextColor());
						connectTopBottomBorderView.setVisibility(View.VISIBLE);
					}

					// Target scroll offset equals the stacked content height: entries 1..n-1 at
					// 30dp each plus the 5dp top gap; e.g. 6 entries give dipToPx(155).
					int connectScrollViewHeight = TalmeraHelper.dipToPx(context,  (connectArray.size() - 1) * 30 + 5);
					for (int i=0; i < connectArray.size(); i ++) {
						if (i > 0) {
							Map<String, Object> singleJsonArrayItem = connectArray.get(i);

							objectTypeString = singleJsonArrayItem.get("object_type").toString();
							objectContentStringFirstString = singleJsonArrayItem.get("object_content_string_first").toString();
							objectContentStringLastString = singleJsonArrayItem.get("object_content_string_last").toString();
							objectContentCountString = singleJsonArrayItem.get("object_content_count").toString();

							final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
							View objectitemHeadphotoLinearLayout = inflater.inflate(
								 R.layout.objectitem_connect_view, connectScrollViewContentRelativeLayout, false);

							connectScrollViewContentRelativeLayout.addView(objectitemHeadphotoLinearLayout);
							RelativeLayout.LayoutParams params
								= (RelativeLayout.LayoutParams) objectitemHeadphotoLinearLayout.getLayoutParams();

							params.height = TalmeraHelper.dipToPx(context,  30);
							// Entry i is placed (i - 1) rows down plus 5dp, so entry 1 sits at 5dp
							// and entry 2 one row lower.
							params.topMargin = (i - 1) * TalmeraHelper.dipToPx(context,  30) + TalmeraHelper.dipToPx(context,  5);
							params.leftMargin = 0;
							objectitemHeadphotoLinearLayout.setLayoutParams(params);

							TextView connectTextView = (TextView) objectitemHeadphotoLinearLayout
									.findViewById(R.id.connectTextView);
							connectTextView.setText( getConnectTypeString(objectTypeString, objectContentStringFirstString, objectContentStringLastString,
									objectContentCountString));
							connectTextView.setTextColor(viewHolder.feedCountTextView.getCurrentTextColor());
						}
					}

					if (connectArray.size() > (TalmeraHelper.dipToPx(context,  120) / TalmeraHelper.dipToPx(context,  30))) {
						final ScrollView finalConnectScrollView = connectScrollView;
						final int finalConnectScrollViewHeight = connectScrollViewHeight;
						// Posted so the scroll runs after the scroll view has been laid out and
						// knows its content height; it scrolls to the bottom of the list of lines.
						connectScrollView.post(new Runnable() {
						    public void run() {
						    	finalConnectScrollView.smoothScrollTo(0, finalConnectScrollViewHeight);
						    }
						});

						((StatusActivity) context).feedListView.setOnTouchListener(new View.OnTouchListener() {
								// Installed on the activity's list view, replacing any touch
								// listener it had; it lets the list intercept touches again and
								// returns false so scrolling still works.
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									finalConnectScrollView.getParent().requestDisallowInterceptTouchEvent(false);
									return false;
								}
							});

						connectScrollView.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Touching the inner scroll view asks its parent not to
									// intercept, so a drag scrolls the connect lines instead of
									// the outer list.
									v.getParent().requestDisallowInterceptTouchEvent(true);
									return false;
								}
							});
					}
				}
			}
		} else if (this.feedlists.get(position).kind == 2) {
			//beta
			itemView = this.inflater.inflate(R.layout.listviewitem_status_button, null);
			// Kind 2 shows the beta button only when the participant beta count is positive; the
			// button text is the count followed by a localized notice.
			if (this.feedlists.get(position).feedparticipantbetacount > 0) {
				viewHolder.statusBetaLinearLayout = (LinearLayout) itemView.findViewById(R.id.statusBetaLinearLayout);
				viewHolder.statusBetaLinearLayout.setVisibility(View.VISIBLE);

				viewHolder.statusBetaButton = (Button) itemView.findViewById(R.id.statusBetaButton);
				viewHolder.statusBetaButton.setText(String.valueOf(this.feedlists.get(position).feedparticipantbetacount) + context.getString(R.string.Notice__beta_focused));
				viewHolder.statusBetaButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// As with the participant button, the first list item's name is sent as
						// CategoryId.
						Intent intent = new Intent(context,
								ParticipantBetaActivity.class);
						intent.putExtra("CategoryId",
								String.valueOf(feedlists.get(0).feedname));
						intent.putExtra("Category", "status");
						context.startActivity(intent);
					}
				});
			}
		}
		else {
			// Every kind not matched above is drawn as a post. nowUnixTime stays 0 until it is set
			// from the clock further down, and the lock icon and expiry checks later in this
			// branch depend on that assignment.
			int nowUnixTime = 0;

			itemView = this.inflater.inflate(R.layout.listviewitem_feed, null);

			// A positive anonymous id hides the avatar and shows the start of the name in a text
			// badge instead.
			if (this.feedlists.get(position).getFeedAnonymousId() > 0) {
				//有匿名
				TextView feedHeadTextView = (TextView) itemView.findViewById(R.id.feedHeadTextView);

				// The hex length of the first code point tells whether it fits one char. Example:
				// "A" is 0x41, two hex digits, so one char is taken; a code point such as 0x1F600
				// has five hex digits and is stored as a surrogate pair, so two chars are taken.
				if (Integer.toHexString( this.feedlists.get(position).feedname.codePointAt(0) ).length() < 5) {
					feedHeadTextView.setText(this.feedlists.get(position).feedname.substring(0, 1));
				} else {
					feedHeadTextView.setText(this.feedlists.get(position).feedname.substring(0, 2));
				}
				feedHeadTextView.setVisibility(View.VISIBLE);

				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) itemView.findViewById(R.id.feedHeadphotoCircularImageView);
				viewHolder.feedHeadphotoCircularImageView.setVisibility(View.GONE);
			}
			else {
				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) itemView.findViewById(R.id.feedHeadphotoCircularImageView);

				if (this.feedlists.get(position).getFeedAnonymousId() > 0) {
					viewHolder.feedHeadphotoCircularImageView.setImageResource(R.drawable.background_headphoto);
				}
				else {
					// Non-anonymous posts open the author's profile from the avatar, passing name,
					// user id and avatar source.
					viewHolder.feedHeadphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(context, UserActivity.class);
							intent.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
							intent.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
							intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
							context.startActivity(intent);
						}
					});

					// The avatar image loads only when the source is non-empty; otherwise the
					// layout's default image remains.
					if (this.feedlists.get(position).feedheadphotosrc.length() > 0) {
						//有頭像
						ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_small/" + this.feedlists
								.get(position).feedheadphotosrc, viewHolder.feedHeadphotoCircularImageView);
					}
				}
			}

			viewHolder.feedNameTextView = (TextView) itemView.findViewById(R.id.feedNameTextView);
			// The name is clickable only for non-anonymous posts, matching the avatar.
			if (this.feedlists.get(position).getFeedAnonymousId() > 0) {
			}
			else {
				viewHolder.feedNameTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context, UserActivity.class);
						intent.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
						intent.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
						intent.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
						context.startActivity(intent);
					}
				});
			}

			viewHolder.feedNameTextView.setText(this.feedlists.get(position).feedname);

			// The introduction line is shown only when the post has one.
			if (this.feedlists.get(position).feedintroduce.length() > 0) {
				viewHolder.feedIntroduceTextView = (TextView) itemView.findViewById(R.id.feedIntroduceTextView);
				viewHolder.feedIntroduceTextView.setText(this.feedlists.get(position).feedintroduce);
				viewHolder.feedIntroduceTextView.setVisibility(View.VISIBLE);
			}

			viewHolder.feedLifetimeTextView = (TextView) itemView.findViewById(R.id.feedLifetimeTextView);

			viewHolder.feedMoreImageButton = (ImageButton) itemView.findViewById(R.id.feedMoreImageButton);
			// Builds the post's overlay menu in the activity's background layout, like the cover
			// menu; every button removes the overlay after acting.
			viewHolder.feedMoreImageButton.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) {
					final RelativeLayout f1 = (RelativeLayout) ((StatusActivity) context)
							.findViewById(R.id.statusBackgroundRelativeLayout);
					f1.addView(inflater.inflate(
									R.layout.dialog_feed_more_control, f1, false));
					final LinearLayout feedMoreControlLinearLayout
						= (LinearLayout) f1.findViewById(R.id.feedMoreControlLinearLayout);
					feedMoreControlLinearLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});

					final Button feedMoreControlDeleteButton
						= (Button) f1.findViewById(R.id.feedMoreControlDeleteButton);
					// The activity reads nowMoreControllRow to know which row to delete, so it is
					// set before deleteFeedList is called.
					feedMoreControlDeleteButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
						{
							Log.d("?\ufffd\ufffd?", "?\ufffd\ufffd?");
							((StatusActivity) context).nowMoreControllRow = position;
							((StatusActivity) context).deleteFeedList();

							ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
					// Delete is offered when the user's control value is 0, report when it is any
					// other value, so the two are shown for opposite cases.
					if (feedlists.get(position).feedusercontrol == 0) {
						feedMoreControlDeleteButton.setVisibility(View.VISIBLE);
						feedMoreControlDeleteButton.setBackgroundResource(R.drawable.selector_more_control_report_background);
						Log.d("feedusercontrol", "feedusercontrol 0");
					}

					final Button feedMoreControlReportButton
						= (Button) f1.findViewById(R.id.feedMoreControlReportButton);
					// Report sends the class "feed" and this post's id.
					feedMoreControlReportButton.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v)
					    {
					    	Intent intent = new Intent(context, ReportActivity.class);
							intent.putExtra("ReportClass", "feed");
							intent.putExtra("ReportClassId", String.valueOf(feedlists.get(position).feedid));
							context.startActivity(intent);

							ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
					    }
					});
					if (feedlists.get(position).feedusercontrol != 0) {
						feedMoreControlReportButton.setVisibility(View.VISIBLE);
						Log.d("feedusercontrol", "feedusercontrol " + feedlists.get(position).feedusercontrol);
					}

					final Button feedMoreControlCancelButton
						= (Button) f1.findViewById(R.id.feedMoreControlCancelButton);
					feedMoreControlCancelButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
							parent.removeView(feedMoreControlLinearLayout);
						}
					});
					Log.d("click" , "userid = " + feedlists.get(position).feeduserid);
				}
			});

			StringBuffer sb = new StringBuffer();

			// Both times are Unix seconds stored as strings; a non-numeric value makes parseLong
			// throw.
			long lifetimeLong = Long.parseLong(this.feedlists.get(position).feedlifetime);
			long opentimeLong = Long.parseLong(this.feedlists.get(position).feedopentime);

			// Truncated to int seconds and compared below with the post's opentime and lifetime as
			// Integers.
			nowUnixTime = (int) (System.currentTimeMillis() / 1000);

			long time;

			// A post counts as not yet open when its open time is still ahead and differs from its
			// creation time; then the countdown runs to opening, otherwise to deletion.
			if (nowUnixTime < Integer.valueOf(this.feedlists.get(position)
					.getFeedOpentime())
					&& ! this.feedlists.get(position).getFeedOpentime()
					.equals(this.feedlists.get(position).getFeedCreate())) {
				//未開啟
				time = opentimeLong * 1000 - System.currentTimeMillis();
			}
			else {
				//已開啟
				time = lifetimeLong * 1000 - System.currentTimeMillis();
			}

			// Each unit is the remaining time divided down, with 30-day months and 360-day years.
			// Example: 90,000,000 ms left gives 90000 seconds, 1500 minutes, 25 hours, 1 day, 0
			// months, 0 years.
			long mill = (long) Math.floor(time / 1000); // seconds
			long minute = (long) Math.floor(time / 60 / 1000.0F);
			long hour = (long) Math.floor(time / 60 / 60 / 1000.0F);
			long day = (long) Math.floor(time / 24 / 60 / 60 / 1000.0F);
			long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000.0F);
			long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0F);

			// The largest unit above zero is shown, with singular or plural wording. Continuing
			// the example, year and month are 0 and day is 1, so the label is 1 plus the singular
			// day notice. The ">=" guards cap a unit at one of the next larger unit.
			if (year > 0) {
				if (year > 1) {
					sb.append(year
							+ context
							.getString(R.string.Notice_years));
				} else {
					sb.append(year
							+ context
							.getString(R.string.Notice_year));
				}
			} else if (month > 0) {
				if (month >= 12) {
					sb.append(
							"1" + context.getString(R.string.Notice_year));
				} else {
					if (month > 1) {
						sb.append(month
								+ context
								.getString(R.string.Notice_months));
					} else {
						sb.append(month
								+ context
								.getString(R.string.Notice_month));
					}
				}
			} else if (day > 0) {
				if (day >= 31) {
					sb.append(
							"1" + context.getString(R.string.Notice_month));
				} else {
					if (day > 1) {
						sb.append(day + context
										.getString(R.string.Notice_days));
					} else {
						sb.append(day
								+ context
								.getString(R.string.Notice_day));
					}
				}
			} else if (hour > 0) {
				if (hour >= 24) {
					sb.append("1" + context.getString(R.string.Notice_day));
				} else {
					if (hour > 1) {
						sb.append(hour
										+ context
										.getString(R.string.Notice_hours));
					} else {
						sb.append(hour
								+ context
								.getString(R.string.Notice_hour));
					}
				}
			} else if (minute > 0) {
				if (minute >= 60) {
					sb.append("1" + context
									.getString(R.string.Notice_hour));
				} else {
					if (minute > 1) {
						sb.append(minute
										+ context
										.getString(R.string.Notice_minutes));
					} else {
						sb.append(minute
								+ context
								.getString(R.string.Notice_minute));
					}
				}
			} else if (mill > 0) {
				// Below a minute the count is shown with the seconds notice for both one and more
				// seconds.
				if (mill >= 60) {
					sb.append("1" + context
									.getString(R.string.Notice_minute));
				} else {
					if (mill > 1) {
						sb.append(mill
								+ context
								.getString(R.string.Notice_seconds));
					} else {
						sb.append(mill
								+ context
								.getString(R.string.Notice_seconds));
					}
				}
			} else {
				// When less than one second is left, the label is the "Publish" notice for a post
				// not yet open and the "Delete" notice otherwise.
				if (nowUnixTime < Integer.valueOf(this.feedlists.get(position)
						.getFeedOpentime())
						&& ! this.feedlists.get(position).getFeedOpentime()
						.equals(this.feedlists.get(position).getFeedCreate())) {
					//未開啟
					sb.append(context
							.getString(R.string.Notice_Publish));
				}
				else {
					//已開啟
					sb.append(context
							.getString(R.string.Notice_Delete));
				}
			}

			viewHolder.feedLifetimeTextView.setText(sb.toString());
			// Each tap rewrites the label by checking which keyword the current text contains.
			// Example: "3 days" has none and becomes "3 days to delete"; that contains delete and
			// becomes the time since creation plus "ago put"; that contains put and returns to the
			// bare countdown.
			viewHolder.feedLifetimeTextView.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ShowToast")
				public void onClick(View v) {
					String nowString = viewHolder.feedLifetimeTextView.getText().toString();
					int nowUnixTime = 0;
					int feedStatusInt = 0; //0-即將刪除,1-即將開啟

					StringBuffer sb = new StringBuffer();

					long lifetimeLong = Long.parseLong(feedlists.get(position).feedlifetime);

					nowUnixTime = (int) (System.currentTimeMillis() / 1000);

					// The tap handler measures only the time left to the lifetime; the open time
					// is used just to choose which phrase to show.
					long time = lifetimeLong * 1000 - System.currentTimeMillis();

					long mill = (long) Math.floor(time / 1000); // seconds

					// Once the lifetime has passed, the label becomes the "Delete" notice and
					// stops responding to taps.
					if (mill > 0) {
						if (nowUnixTime < Integer.valueOf(feedlists.get(position)
								.getFeedOpentime())
								&& ! feedlists.get(position).getFeedOpentime()
								.equals(feedlists.get(position).getFeedCreate())) {
							//未開啟
							feedStatusInt = 1;
						}

						// The publish test runs before the delete test, so a label containing both
						// keywords is treated as a publish label.
						if (nowString.indexOf(context.getString(R.string.Notice_publish)) > -1) {
							//發佈
							sb.append(countTimeAt(feedlists
									.get(position).getFeedLifetime(), false));
							sb.append(
									context.getString(R.string.Notice__to_));
							sb.append(context
									.getString(R.string.Notice_delete));
						}
						else if (nowString.indexOf(context.getString(R.string.Notice_delete)) > -1) {
							//刪除
							sb.append(countTimeAt(feedlists
									.get(position).getFeedCreate(), true));
							sb.append(context.getString(R.string.Notice__ago_));
							sb.append(context.getString(R.string.Notice_put));
						}
						else if (nowString.indexOf(context.getString(R.string.Notice_put)) > -1) {
							//刊登
							if (feedStatusInt == 1) {
								//未開啟
								sb.append(countTimeAt(feedlists
										.get(position).getFeedOpentime(), false));
							}
							else {
								sb.append(countTimeAt(feedlists
										.get(position).getFeedLifetime(), false));
							}
						}
						else {
							// The first tap on the plain countdown adds the target: "to publish"
							// for a post not yet open, "to delete" otherwise.
							if (feedStatusInt == 1) {
								//未開啟
								sb.append(countTimeAt(feedlists
										.get(position).getFeedOpentime(), false));
								sb.append(
										context.getString(R.string.Notice__to_));
								sb.append(context
										.getString(R.string.Notice_publish));
							}
							else {
								sb.append(countTimeAt(feedlists
										.get(position).getFeedLifetime(), false));
								sb.append(
										context.getString(R.string.Notice__to_));
								sb.append(context
										.getString(R.string.Notice_delete));
							}
						}

						viewHolder.feedLifetimeTextView.setText(sb.toString());
					}
					else {
							sb.append(context.getString(R.string.Notice_Delete));

							viewHolder.feedLifetimeTextView.setText(sb.toString());
							viewHolder.feedLifetimeTextView.setClickable(false);
					}
				}
			});

			// Any non-zero feed status shows the status button with one emoji code point; status 2
			// replaces it with a second one.
			if(this.feedlists.get(position).getFeedStatus() != 0){
				viewHolder.feedStatusButton = (Button) itemView.findViewById(R.id.feedStatusButton);
				viewHolder.feedStatusButton.setVisibility(View.VISIBLE);
				String responseStatusButtonString = new String(Character.toChars(0x1F44D));
				viewHolder.feedStatusButton.setText(responseStatusButtonString);
				if(this.feedlists.get(position).getFeedStatus()==2){
					String responseStatusButtonString1 = new String(Character.toChars(0x1F44E));
					viewHolder.feedStatusButton.setText(responseStatusButtonString1);
					}
				}



			// Uses nowUnixTime set above; a post past its open time, whose open time differs from
			// its creation time, shows the lock icon.
			if (nowUnixTime
					> Integer.valueOf(this.feedlists.get(position).getFeedOpentime())
					&& ! this.feedlists.get(position).getFeedOpentime()
					.equals(this.feedlists.get(position).getFeedCreate())) {
				//已開啟
				viewHolder.feedLockImageView = (ImageView) itemView.findViewById(R.id.feedLockImageView);
				viewHolder.feedLockImageView.setVisibility(View.VISIBLE);
			}
			viewHolder.feedResponsebutton = (Button) itemView.findViewById(R.id.feedResponsebutton);
			// With replies the button shows their count and swaps its left drawable; without
			// replies it keeps the layout's text and image.
			if (this.feedlists.get(position).feedresponsecount > 0) {
				viewHolder.feedResponsebutton.setText("" + this.feedlists.get(position).feedresponsecount);
				//改圖
				Drawable img = context.getResources().getDrawable(R.drawable.button_is_message);

				viewHolder.feedResponsebutton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
			}
			// Opens the reply screen with the post's fields passed as strings; anonymous posts
			// send an empty avatar so the reply screen does not show the author's photo. The photo
			// and preview taps below send the same extras.
			viewHolder.feedResponsebutton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Intent intent = new Intent(context,
							ResponseActivity.class);
					intent.putExtra("FeedId",
							String.valueOf(feedlists.get(position).feedid)); //feed id
					if (feedlists.get(position).feedanonymousid > 0) {
						intent.putExtra("FeedUserHeadphoto",
								"");
					}
					else {
						intent.putExtra("FeedUserHeadphoto",
								String.valueOf(feedlists.get(position).feedheadphotosrc)); //headphoto
					}
					intent.putExtra("FeedUserName",
							String.valueOf(feedlists.get(position).feedname)); //owner name
					intent.putExtra("FeedUserMessage",
							String.valueOf(feedlists.get(position).feedmessagetext)); //message
					intent.putExtra("FeedUserPhotoSrc",
							String.valueOf(feedlists.get(position).feedphotosrc)); //photo
					intent.putExtra("FeedUserLocation",
							String.valueOf(feedlists.get(position).feedlocationname)); //location
					intent.putExtra("FeedUserLocationX",
							String.valueOf(feedlists.get(position).feedlocationx)); //location x
					intent.putExtra("FeedUserLocationY",
							String.valueOf(feedlists.get(position).feedlocationy)); //location y
					intent.putExtra("FeedLocationDescription",
							String.valueOf(feedlists.get(position).feedlocationdescription)); //location weather
					intent.putExtra("FeedLocationTemp",
							String.valueOf(feedlists.get(position).feedlocationtemp)); //location temp
					intent.putExtra("FeedLocationIsNight",
							String.valueOf(feedlists.get(position).feedlocationisnight)); //location night
					intent.putExtra("FeedUserLink",
							String.valueOf(feedlists.get(position).feedlinktext)); //link
					intent.putExtra("FeedLifetime",
							String.valueOf(feedlists.get(position).feedlifetime)); //lifetime
					intent.putExtra("FeedOpentime",
							String.valueOf(feedlists.get(position).feedopentime)); //opentime

					context.startActivity(intent);
				}
			});

			boolean isTag = false;
			boolean isFriend = false;
			boolean isContact = false;
			boolean isBottle = false;

			// Each audience flag is true when its field or count is positive; together with the
			// pier flag they choose one read-permission icon.
			if (this.feedlists.get(position).feedbottle > 0) {
				isBottle = true;
			}
			if (this.feedlists.get(position).feedparticipantfocuscount > 0) {
				isTag = true;
			}
			if (this.feedlists.get(position).feedparticipantbetacount > 0) {
				isFriend = true;
			}
			if (this.feedlists.get(position).feedparticipantcontactcount > 0) {
				isContact = true;
			}

			boolean isPier = this.feedlists.get(position).getFeedIsPier();

			final ImageButton feedParticipantPermissionImageButton
				= (ImageButton) itemView.findViewById(R.id.feedParticipantPermissionImageButton);
			// Icon precedence: bottle (tag 5), then focus tags (4), then friends without pier or
			// any contacts (3), then friends with pier (2), then pier alone (1), else private to
			// self (0).
			if (isBottle) {
				feedParticipantPermissionImageButton
					.setTag(5);
				feedParticipantPermissionImageButton
					.setImageResource(R.drawable.button_read_permission_bottle);
			}
			else if (isTag) {
				feedParticipantPermissionImageButton
					.setTag(4);
				feedParticipantPermissionImageButton
					.setImageResource(R.drawable.button_read_permission_public);
			}
			else if (isFriend && ! isPier || isContact) {
				feedParticipantPermissionImageButton
					.setTag(3);
				feedParticipantPermissionImageButton
					.setImageResource(R.drawable.button_read_permission_private);
			}
			else if (isFriend && isPier) {
				feedParticipantPermissionImageButton
					.setTag(2);
				feedParticipantPermissionImageButton
					.setImageResource(R.drawable.button_read_permission_secret);
			}
			else if (isPier) {
				feedParticipantPermissionImageButton
					.setTag(1);
				feedParticipantPermissionImageButton
					.setImageResource(R.drawable.button_read_permission_self_secret);
			}
			else {
				feedParticipantPermissionImageButton
					.setTag(0);
				feedParticipantPermissionImageButton
					.setImageResource(R.drawable.button_read_permission_self);
			}
			// The activity's handler receives the button, whose tag holds the level chosen above,
			// together with the row position.
			feedParticipantPermissionImageButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					((StatusActivity) context).feedReadPermissionButton(v, position);
				}
			});

			// An expired post replaces its content with a square shredder image; its height is
			// 110dp for the header and footer plus the square plus a 20dp gap. Example: on a
			// 1080-pixel screen with 330 pixels for 110dp and 60 for 20dp, the content is 330 +
			// 1020 + 60 = 1410 pixels.
			if (nowUnixTime
					> Integer.valueOf(this.feedlists.get(position).getFeedLifetime())
					) {
				//刪除
				int feedHeightInt = TalmeraHelper.dipToPx(context,  110);
				int feedMarginTop = TalmeraHelper.dipToPx(context,  50);

				//取得螢幕寬度
				final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				final int width = metrics.widthPixels;

				// The gap above the placeholder is 20dp whether or not the post has message text.
				int justPhotoHeight = TalmeraHelper.dipToPx(context,  20);
				if (this.feedlists.get(position).feedmessagetext.length() <= 0) {
					justPhotoHeight = TalmeraHelper.dipToPx(context,  20);
				}

				viewHolder.feedPhotoImageView = (ImageView) itemView.findViewById(R.id.feedPhotoImageView);
				// The square spans the screen width minus 20dp, and its top margin is the 50dp
				// header plus the gap.
				viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx(context,  20);
				viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx(context,  20);
				RelativeLayout.LayoutParams paramsFeedPhotoImageView
						= (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);
				viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
				feedHeightInt += width - TalmeraHelper.dipToPx(context,  20) + justPhotoHeight;

				viewHolder.feedPhotoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.background_shredder));
				// Tapping the placeholder still opens the reply screen with the full post data.
				viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ResponseActivity.class);
						intent.putExtra("FeedId",
								String.valueOf(feedlists.get(position).feedid)); //feed id
						if (feedlists.get(position).feedanonymousid > 0) {
							intent.putExtra("FeedUserHeadphoto",
									"");
						}
						else {
							intent.putExtra("FeedUserHeadphoto",
									String.valueOf(feedlists.get(position).feedheadphotosrc)); //headphoto
						}
						intent.putExtra("FeedUserName",
								String.valueOf(feedlists.get(position).feedname)); //owner name
						intent.putExtra("FeedUserMessage",
								String.valueOf(feedlists.get(position).feedmessagetext)); //message
						intent.putExtra("FeedUserPhotoSrc",
								String.valueOf(feedlists.get(position).feedphotosrc)); //photo
						intent.putExtra("FeedUserLocation",
								String.valueOf(feedlists.get(position).feedlocationname)); //location
						intent.putExtra("FeedUserLocationX",
								String.valueOf(feedlists.get(position).feedlocationx)); //location x
						intent.putExtra("FeedUserLocationY",
								String.valueOf(feedlists.get(position).feedlocationy)); //location y
						intent.putExtra("FeedLocationDescription",
								String.valueOf(feedlists.get(position).feedlocationdescription)); //location weather
						intent.putExtra("FeedLocationTemp",
								String.valueOf(feedlists.get(position).feedlocationtemp)); //location temp
						intent.putExtra("FeedLocationIsNight",
								String.valueOf(feedlists.get(position).feedlocationisnight)); //location night
						intent.putExtra("FeedUserLink",
								String.valueOf(feedlists.get(position).feedlinktext)); //link
						intent.putExtra("FeedLifetime",
								String.valueOf(feedlists.get(position).feedlifetime)); //lifetime
						intent.putExtra("FeedOpentime",
								String.valueOf(feedlists.get(position).feedopentime)); //opentime

						context.startActivity(intent);
					}
				});

				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);

				//內容設定
				viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedContentRelativeLayout);
				// The content container gets the computed height so the rows below it start in the
				// right place.
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
			}
			else if (nowUnixTime < Integer.valueOf(this.feedlists.get(position)
					.getFeedOpentime())
					&& ! this.feedlists.get(position).getFeedOpentime()
					.equals(this.feedlists.get(position).getFeedCreate())) {
				//未開啟
				int feedHeightInt = TalmeraHelper.dipToPx(context,  110);
				int feedMarginTop = TalmeraHelper.dipToPx(context,  50);

				//取得螢幕寬度
				final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				final int width = metrics.widthPixels;

				int justPhotoHeight = TalmeraHelper.dipToPx(context,  20);
				if (this.feedlists.get(position).feedmessagetext.length() <= 0) {
					justPhotoHeight = TalmeraHelper.dipToPx(context,  20);
				}

				viewHolder.feedPhotoImageView = (ImageView) itemView.findViewById(R.id.feedPhotoImageView);
				viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx(context,  20);
				viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx(context,  20);
				RelativeLayout.LayoutParams paramsFeedPhotoImageView
						= (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);
				viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
				feedHeightInt += width - TalmeraHelper.dipToPx(context,  20) + justPhotoHeight;

				viewHolder.feedPhotoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.background_shield));
				viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ResponseActivity.class);
						intent.putExtra("FeedId",
								String.valueOf(feedlists.get(position).feedid)); //feed id
						if (feedlists.get(position).feedanonymousid > 0) {
							intent.putExtra("FeedUserHeadphoto",
									"");
						}
						else {
							intent.putExtra("FeedUserHeadphoto",
									String.valueOf(feedlists.get(position).feedheadphotosrc)); //headphoto
						}
						intent.putExtra("FeedUserName",
								String.valueOf(feedlists.get(position).feedname)); //owner name
						intent.putExtra("FeedUserMessage",
								String.valueOf(feedlists.get(position).feedmessagetext)); //message
						intent.putExtra("FeedUserPhotoSrc",
								String.valueOf(feedlists.get(position).feedphotosrc)); //photo
						intent.putExtra("FeedUserLocation",
								String.valueOf(feedlists.get(position).feedlocationname)); //location
						intent.putExtra("FeedUserLocationX",
								String.valueOf(feedlists.get(position).feedlocationx)); //location x
						intent.putExtra("FeedUserLocationY",
								String.valueOf(feedlists.get(position).feedlocationy)); //location y
						intent.putExtra("FeedLocationDescription",
								String.valueOf(feedlists.get(position).feedlocationdescription)); //location weather
						intent.putExtra("FeedLocationTemp",
								String.valueOf(feedlists.get(position).feedlocationtemp)); //location temp
						intent.putExtra("FeedLocationIsNight",
								String.valueOf(feedlists.get(position).feedlocationisnight)); //location night
						intent.putExtra("FeedUserLink",
								String.valueOf(feedlists.get(position).feedlinktext)); //link
						intent.putExtra("FeedLifetime",
								String.valueOf(feedlists.get(position).feedlifetime)); //lifetime
						intent.putExtra("FeedOpentime",
								String.valueOf(feedlists.get(position).feedopentime)); //opentime

						context.startActivity(intent);
					}
				});

				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);

				//內容設定
				viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedContentRelativeLayout);
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;
			} else {
				//已開啟
				int feedHeightInt = TalmeraHelper.dipToPx(context,  110);
				int feedMarginTop = TalmeraHelper.dipToPx(context,  50);

				//取得螢幕寬度
				final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				final int width = metrics.widthPixels;

				// The location section appears only when the post has a location name and first
				// adds a 10dp gap.
				if (this.feedlists.get(position).feedlocationname.length() > 0) {
					//有定位訊息
					viewHolder.feedLocationRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedLocationRelativeLayout);
					viewHolder.feedLinearLayout = (LinearLayout) itemView.findViewById(R.id.feedLinearLayout);
					viewHolder.feedLocationTextView = (TextView) itemView.findViewById(R.id.feedLocationTextView);
					viewHolder.feedNearByLocationTextView = (TextView) itemView.findViewById(R.id.feedNearByLocationTextView);
					viewHolder.feedLocationStatebutton = (Button) itemView.findViewById(R.id.feedLocationStatebutton);
					viewHolder.feedLocationRadarImageView = (ImageView) itemView.findViewById(R.id.feedLocationRadarImageView);
					viewHolder.feedLocationMapImageView = (ImageView) itemView.findViewById(R.id.feedLocationMapImageView);
					viewHolder.feedLocationBottomView = itemView.findViewById(R.id.feedLocationBottomView);

					feedHeightInt += TalmeraHelper.dipToPx(context,  10);
					feedMarginTop += TalmeraHelper.dipToPx(context,  10);

					boolean isHaveLocationMapImage = false;
					// The map preview is shown only for posts without a photo.
					if (this.feedlists.get(position).feedphotosrc.length() == 0) {
						//只有定位訊息才顯示圖片
						Log.e("singleLinkContentItem", "image");
						isHaveLocationMapImage = true;

						// The device position is fetched on the UI thread during binding; when it
						// is null the zoom stays at its default of 13.
						Location getLocation = getLocation();
						float MAP_ZOOM_MAX = 21;
						float MAP_ZOOM_MIN = 0;

						float MAP_WIDTH = width - TalmeraHelper.dipToPx(context,  60);
						float MAP_HEIGHT = TalmeraHelper.dipToPx(context,  200);
						float MAP_SIZE = MAP_HEIGHT;
						float defaultZoomLevel = 13;
						// The map's square size is the smaller of 200dp and the screen width minus
						// 60dp.
						if (MAP_SIZE > MAP_WIDTH) {
							MAP_SIZE = MAP_WIDTH;
						}

						if (getLocation != null) {
							// great-circle distance in km
							double regularR = 6371.000F;
							// Great-circle distance in km by the spherical law of cosines, reading
							// feedlocationx as latitude and feedlocationy as longitude.
							double cLat = Math.cos(Math.toRadians(Double.valueOf(
									this.feedlists.get(position).feedlocationx)));
							double cLng = Math.cos(Math.toRadians(getLocation.getLatitude())) * cLat
									* Math.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(
											this.feedlists.get(position).feedlocationy)));

							double sLat = Math.sin(Math.toRadians(Double.valueOf(
									this.feedlists.get(position).feedlocationx))) * Math.sin(Math.toRadians(getLocation.getLatitude()));
							double distance = regularR * Math.acos(cLng + sLat);

							// Each step compares the distance with a multiple of MAP_SIZE * 0.004
							// / 3 km, and a nearer post gets a closer zoom, from 21 down to 4,
							// with 0 beyond the last step. Example: MAP_SIZE 600 makes the unit
							// 0.8 km; a 2 km distance first passes the 3.5 step (2.8 km), giving
							// zoom 21 - 8 = 13.
							if (distance < 0.014 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 0;
							}
							else if (distance < 0.025000000000000005 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 1;
							}
							else if (distance < 0.05000000000000001 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 2;
							}
							else if (distance < 0.10000000000000002 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 3;
							}
							else if (distance < 0.20000000000000004 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 4;
							}
							else if (distance < 0.25 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 5;
							}
							else if (distance < 0.5 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 6;
							}
							else if (distance < 1 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 7;
							}
							else if (distance < 3.5 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 8;
							}
							else if (distance < 7 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 9;
							}
							else if (distance < 14 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 10;
							}
							else if (distance < 25 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 11;
							}
							else if (distance < 50 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 12;
							}
							else if (distance < 100 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 13;
							}
							else if (distance < 200 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 14;
							}
							else if (distance < 350 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 15;
							}
							else if (distance < 700 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 16;
							}
							else if (distance < 1400 * MAP_SIZE * 0.004 / 3) {
								defaultZoomLevel = MAP_ZOOM_MAX - 17;
							}
							else {
								defaultZoomLevel = MAP_ZOOM_MIN;
							}

							if (defaultZoomLevel < 0) {
								defaultZoomLevel = 0;
							}
						}
						// A static-map request centered on the post, with integer zoom, the map's
						// pixel size and a marker whose color is mainColor as six hex digits;
						// masking with 0xFFFFFF drops alpha, so 0xFF3399CC becomes "3399CC".
						String url = "http://maps.google.com/maps/api/staticmap?center="
								+ this.feedlists.get(position).feedlocationx + "," + this.feedlists.get(position).feedlocationy
								+ "&zoom=" + (int) (defaultZoomLevel) + "&size=" + (int) (MAP_WIDTH) + "x" + (int) (MAP_HEIGHT)
								+ "&sensor=false&markers=" + "icon:http://www.photoapp.example/susy/img/button_feed_located2x.png%7C" + "size:mid%7Ccolor:0x"
								+ String.format("%06X", 0xFFFFFF & context.getResources().getColor(R.color.mainColor)) + "%7C"
								+ this.feedlists.get(position).feedlocationx
								+ "," + this.feedlists.get(position).feedlocationy;

						ImageLoader.getInstance().displayImage(url, viewHolder.feedLocationMapImageView);

						viewHolder.feedLocationMapImageView.setVisibility(View.VISIBLE);
						// Tapping the map opens the location screen with name, coordinates and
						// weather fields.
						viewHolder.feedLocationMapImageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(context,
										LocationActivity.class);
								intent.putExtra("FeedLocationString",
										String.valueOf(feedlists.get(position).feedlocationname));
								intent.putExtra("FeedLocationX",
										String.valueOf(feedlists.get(position).feedlocationx));
								intent.putExtra("FeedLocationY",
										String.valueOf(feedlists.get(position).feedlocationy));
								intent.putExtra("FeedLocationDescription",
										feedlists.get(position).feedlocationdescription); //location weather
								intent.putExtra("FeedLocationTemp",
										feedlists.get(position).feedlocationtemp); //location temp
								intent.putExtra("FeedLocationIsNight",
										feedlists.get(position).feedlocationisnight); //location night

								context.startActivity(intent);
							}
						});

						// With a map the location area is 200dp tall and adds 150dp to both
						// running values.
						viewHolder.feedLocationRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context,  200);
						feedHeightInt += TalmeraHelper.dipToPx(context,  150);
						feedMarginTop += TalmeraHelper.dipToPx(context,  150);
					}

					// Without a weather description the label is just the location name.
					viewHolder.feedLocationTextView.setText(this.feedlists.get(position).getFeedLocationName());
					// With a description the label adds the temperature; Integer.valueOf needs
					// feedlocationtemp to be an integer string or it throws NumberFormatException.
					if (this.feedlists.get(position).feedlocationdescription.length() > 0) {
						//有天氣資訊
						viewHolder.feedLocationTextView.setText(
								context.getString(R.string.Notice_Locationname_temp,
										this.feedlists.get(position).feedlocationname,
										Integer.valueOf(this.feedlists.get(position).feedlocationtemp)));

						// The description is matched case-insensitively by substring, and the
						// order of the tests settles overlaps. Snow wins over everything. A
						// thunderstorm with "drizzle" or rain gets the combined icon before plain
						// thunderstorm. "few clouds" must stay ahead of "clouds", which it also
						// contains. Only few clouds, clear, haze, mist and fog have night
						// variants.
						String checkLocationDescription = this.feedlists.get(position).feedlocationdescription.toLowerCase();

						if ( checkLocationDescription.indexOf("snow") >= 0 ){
							//下雪

							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_snow);
						}
						else if ( checkLocationDescription.indexOf("thunderstorm") >= 0 && (checkLocationDescription.indexOf("drizzle") >= 0 || checkLocationDescription.indexOf("rain") >= 0) ) {
							//下雨(雷陣雨)

							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain_thunder);
						}
						else if ( checkLocationDescription.indexOf("thunderstorm") >= 0 ) {
							//下雨(雷陣雨)

							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_thunder);
						}
						else if ( checkLocationDescription.indexOf("drizzle") >= 0 ) {
							//下雨(毛毛雨)
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_dizzle);
						}
						else if ( checkLocationDescription.indexOf("rain") >= 0 ) {
							//下雨

							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain);
						}
						else if ( checkLocationDescription.indexOf("few clouds") >= 0 ) {
							//少雲
							if (this.feedlists.get(position).feedlocationisnight) {
								//夜晚
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_cloud);
							}
							else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_cloud);
							}
						}
						else if ( checkLocationDescription.indexOf("clouds") >= 0 ) {
							//多雲
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud);
						}
						else if ( checkLocationDescription.indexOf("clear") >= 0 ) {
							//晴天
							if (this.feedlists.get(position).feedlocationisnight) {
								//夜晚
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon);
							}
							else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun);
							}
						}
						else if ( checkLocationDescription.indexOf("haze") >= 0 ) {
							//灰霾
							if (this.feedlists.get(position).feedlocationisnight) {
								//夜晚
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_haze);
							}
							else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_haze);
							}
						}
						else if ( checkLocationDescription.indexOf("mist") >= 0 ) {
							//薄霧
							if (this.feedlists.get(position).feedlocationisnight) {
								//夜晚
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_mist);
							}
							else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_mist);
							}
						}
						else if ( checkLocationDescription.indexOf("fog") >= 0 ){
							//霧氣
							if (this.feedlists.get(position).feedlocationisnight) {
								//夜晚
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_fog);
							}
							else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_fog);
							}
						}
						else {
							// unknown weather: show the description as text
							viewHolder.feedLocationTextView.setText(
									context.getString(R.string.Notice_Locationname_temp_weather,
											this.feedlists.get(position).feedlocationname,
											Integer.valueOf(this.feedlists.get(position).feedlocationtemp),
											this.feedlists.get(position).feedlocationdescription));
						}
					}

					// Nearby posts show the distance from the device, rounded up: 3.2 km reads as
					// 4 kilometers, 0.2304 km as 231 meters.
					if (this.feedlists.get(position).nearbyLocation) {
						Location getLocation = getLocation();
						if (getLocation != null) {
							double regularR = 6371.000F;
							double cLat = Math.cos(Math.toRadians(Double.valueOf(
									this.feedlists.get(position).feedlocationx)));
							double cLng = Math.cos(Math.toRadians(getLocation.getLatitude())) * cLat
									* Math.cos(Math.toRadians(getLocation.getLongitude()) - Math.toRadians(Double.valueOf(
											this.feedlists.get(position).feedlocationy)));

							double sLat = Math.sin(Math.toRadians(Double.valueOf(
									this.feedlists.get(position).feedlocationx))) * Math.sin(Math.toRadians(getLocation.getLatitude()));
							double distance = regularR * Math.acos(cLng + sLat);

							String nearByLocationString;
							if (distance >= 1) {
								int DisLabel = (int) Math.ceil(distance);
								nearByLocationString = context.getString(R.string.Notice_Nearby___,
										DisLabel, context.getString(R.string.Notice_kilometer));
							}
							else {
								int DisLabel = (int) Math.ceil(distance * 1000);
								nearByLocationString = context.getString(R.string.Notice_Nearby___,
										DisLabel, context.getString(R.string.Notice_meter));
							}

							viewHolder.feedNearByLocationTextView.setText(nearByLocationString);
							viewHolder.feedNearByLocationTextView.setVisibility(View.VISIBLE);
						}
					}

					// Pressing anywhere on the location bar mirrors the pressed state onto its
					// text and icon; returning false leaves the click for the listener below.
					viewHolder.feedLinearLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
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
						    default:
						    	break;
							}

							return false;
						}
					});

					viewHolder.feedLinearLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(context,
									LocationActivity.class);
							intent.putExtra("FeedLocationString",
									String.valueOf(feedlists.get(position).feedlocationname));
							intent.putExtra("FeedLocationX",
									String.valueOf(feedlists.get(position).feedlocationx));
							intent.putExtra("FeedLocationY",
									String.valueOf(feedlists.get(position).feedlocationy));
							intent.putExtra("FeedLocationDescription",
									feedlists.get(position).feedlocationdescription); //location weather
							intent.putExtra("FeedLocationTemp",
									feedlists.get(position).feedlocationtemp); //location temp
							intent.putExtra("FeedLocationIsNight",
									feedlists.get(position).feedlocationisnight); //location night

							context.startActivity(intent);
						}
					});

					// The location bar itself adds 50dp to both running values.
					feedHeightInt += TalmeraHelper.dipToPx(context,  50);
					feedMarginTop += TalmeraHelper.dipToPx(context,  50);

					viewHolder.feedLocationRelativeLayout.setVisibility(View.VISIBLE);

					// The radar icon appears when feedradar is positive, and the bottom border
					// only when there is no map image.
					if (this.feedlists.get(position).feedradar > 0) {
						viewHolder.feedLocationRadarImageView.setVisibility(View.VISIBLE);
					}

					if (! isHaveLocationMapImage) {
						viewHolder.feedLocationBottomView.setVisibility(View.VISIBLE);
					}
				}

				// The link section uses the activity's linkContentItem map, keyed by link text, as
				// a cache of preview data with optional "image", "title" and "image_color"
				// entries.
				if (this.feedlists.get(position).feedlinktext.length() > 0) {
					//連結
					viewHolder.feedLinkRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedLinkRelativeLayout);
					viewHolder.feedLinkLinearLayout = (LinearLayout) itemView.findViewById(R.id.feedLinkLinearLayout);
					viewHolder.feedLinkbutton = (Button) itemView.findViewById(R.id.feedLinkbutton);
					viewHolder.feedLinkStatebutton = (Button) itemView.findViewById(R.id.feedLinkStatebutton);
					viewHolder.feedLinkImageView = (ImageView) itemView.findViewById(R.id.feedLinkImageView);
					viewHolder.feedLinkBottomView = itemView.findViewById(R.id.feedLinkBottomView);
					viewHolder.feedLinkTitlebutton = (Button) itemView.findViewById(R.id.feedLinkTitlebutton);

					feedHeightInt += TalmeraHelper.dipToPx(context,  10);
					feedMarginTop += TalmeraHelper.dipToPx(context,  10);

					String LinkString = this.feedlists.get(position).feedlinktext;

					String imageColorString = "";

					boolean isHaveLinkContentImage = false;

					int linkContentHeight = 0;

					// A cached preview is drawn only for posts without a photo; posts with a photo
					// show just the link bar.
					if (((StatusActivity) context).linkContentItem.containsKey(LinkString)) {
						if (this.feedlists.get(position).feedphotosrc.length() == 0) {
							//沒照片來顯示

							HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
							singleLinkContentItem = ((StatusActivity) context).linkContentItem
									.get(LinkString);

							if (singleLinkContentItem.containsKey("image_color")) {
								imageColorString = singleLinkContentItem.get("image_color").toString();
							}

							if (singleLinkContentItem.containsKey("image")) {
								Log.e("singleLinkContentItem", "image");
								isHaveLinkContentImage = true;

								// A known tone loads the preview plainly; an unknown tone loads it
								// with a callback that samples the image to find the tone.
								if (imageColorString.length() > 0) {
									Log.e("singleLinkContentItem", "image_color have");
									ImageLoader.getInstance().displayImage(singleLinkContentItem.get
									("image").toString(), viewHolder.feedLinkImageView);
								}
								else {
									Log.e("singleLinkContentItem", "image_color not have");
									final String LinkStringFinal = LinkString;
									ImageLoader.getInstance().displayImage(singleLinkContentItem.get
											("image").toString(),
											viewHolder.feedLinkImageView, new SimpleImageLoadingListener() {
								    			@SuppressLint("DefaultLocale")
												@Override
												public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								    				//判斷圖案顏色

													//取得螢幕寬度
													Display display = ((StatusActivity) context).getWindowManager().getDefaultDisplay();
									    			android.graphics.Point size = new android.graphics.Point();
									    			display.getSize(size);
									    			// The sampling below uses the same band, step and
									    			// threshold as the cover sampling.
									    			int screenWidth = size.x;

								    				int whiteThreshold = 230;
													int colorUp = 0;
													int colorDown = 0;

													Bitmap bitmap = ((BitmapDrawable) viewHolder.feedLinkImageView
															.getDrawable()).getBitmap();
													DisplayMetrics displayMetrics = new DisplayMetrics();
													((StatusActivity) context).getWindowManager().getDefaultDisplay()
															.getMetrics(displayMetrics);
													float originalWidth = bitmap.getScaledWidth(displayMetrics);

													float scaledWidth = screenWidth;

													float widthScale = originalWidth / scaledWidth;

													int scale = (int) Math.ceil(3.0 * widthScale);

													// sample the area behind the title text
													int startX = (int) (TalmeraHelper.dipToPx(context,  25) * widthScale);
													int startY = (int) (TalmeraHelper.dipToPx(context,  50) * widthScale);

													int width = (int) ((screenWidth - TalmeraHelper.dipToPx(context,  25)  - TalmeraHelper
															.dipToPx(context,  25) ) * widthScale);
													int height = (int) ( TalmeraHelper.dipToPx(context,  50) * widthScale);

													for(int x = startX; x < (startX + width) ;x+=scale){
														for(int y = startY ;y < (startY + height) && x < bitmap.getWidth() && y < bitmap
																.getHeight(); y+= scale){
															  int p = bitmap.getPixel(x, y);
															  if (Color.red(p) <= whiteThreshold && Color.green(p) <= whiteThreshold
																		&& Color.blue(p) <= whiteThreshold && Color.alpha(p) >= 128) {
																	colorDown++;
																}else{
																 colorUp++;
																}
														}
													}

								    				// The entry is fetched again from the activity's map
								    				// by link key and the tone written into it, so every
								    				// row showing this link reads it on the next bind.
								    				HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();
				    								singleLinkContentItem = ((StatusActivity) context).linkContentItem
				    										.get(LinkStringFinal);

													if(colorUp>colorDown){
														singleLinkContentItem.put("image_color", "white");
														((StatusActivity) context).linkContentItem
														.put(LinkStringFinal, singleLinkContentItem);

													}
													else{
														singleLinkContentItem.put("image_color", "black");
														((StatusActivity) context).linkContentItem
														.put(LinkStringFinal, singleLinkContentItem);

													}

													((StatusActivity) context).statusFeedListAdapter.notifyDataSetChanged();
												}
									    });
								}

								viewHolder.feedLinkImageView.setVisibility(View.VISIBLE);
								viewHolder.feedLinkImageView.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										((StatusActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
									}
								});

								// A preview image makes the link area 200dp and adds 150dp;
								// linkContentHeight remembers that part for the margin below.
								viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context,  200);

								feedHeightInt += TalmeraHelper.dipToPx(context,  150);
								feedMarginTop += TalmeraHelper.dipToPx(context,  150);
								linkContentHeight = TalmeraHelper.dipToPx(context,  150);
							}

							if (singleLinkContentItem.containsKey("title")) {
								viewHolder.feedLinkTitlebutton.setText(
										singleLinkContentItem.get("title").toString());

								// Over a dark ("black") image the title uses the white touch color
								// selector.
								if (imageColorString.length() > 0) {
									if (imageColorString.equals("black")) {
										viewHolder.feedLinkTitlebutton.setTextColor(
												context.getResources().getColorStateList(R.color.selector_button_white_touch));
									}
								}

								viewHolder.feedLinkTitlebutton.setVisibility(View.VISIBLE);
								viewHolder.feedLinkTitlebutton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										((StatusActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
									}
								});

								// A title without an image makes the link area 100dp and adds 50dp
								// instead.
								if (! singleLinkContentItem.containsKey("image")) {
									viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context,  100);

									feedHeightInt += TalmeraHelper.dipToPx(context,  50);
									feedMarginTop += TalmeraHelper.dipToPx(context,  50);
									linkContentHeight = TalmeraHelper.dipToPx(context,  50);
								}
							}
						}
					}
					else {
						// An empty entry is stored before parserHTML starts, so later binds find
						// the key and do not start the fetch again; posts with a photo never
						// trigger it.
						if (this.feedlists.get(position).feedphotosrc.length() == 0) {
							//沒照片來抓連線內容

							HashMap<String, String> singleLinkContentItem = new HashMap<String, String>();

							((StatusActivity) context).linkContentItem.put(LinkString, singleLinkContentItem);

							((StatusActivity) context).parserHTML(LinkString);
						}
					}

					// The bar shows only the host part of the link, as produced by shortenUrl.
					viewHolder.feedLinkbutton.setText(shortenUrl(this.feedlists
							.get(position).feedlinktext));

					if (imageColorString.length() > 0) {
						if (imageColorString.equals("black")) {
							viewHolder.feedLinkbutton.setTextColor(
									context.getResources().getColorStateList(R.color.selector_button_white_touch));
							viewHolder.feedLinkStatebutton.setBackgroundResource(R.drawable.selector_button_link_white_touch);
						}
					}

					RelativeLayout.LayoutParams feedLinkRelativeLayoutParams
							= (RelativeLayout.LayoutParams) viewHolder.feedLinkRelativeLayout.getLayoutParams();
					// The link box's top margin subtracts linkContentHeight because the preview
					// height is already in feedMarginTop. Example: 50dp, plus 10dp gap, plus 150dp
					// preview gives 210dp, and the box starts at 210 - 150 = 60dp.
					feedLinkRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx(context,  10),
							feedMarginTop - linkContentHeight, TalmeraHelper.dipToPx(context,  10), 0);
					viewHolder.feedLinkRelativeLayout.setLayoutParams(feedLinkRelativeLayoutParams);

					// Pressing the link bar mirrors the pressed state onto the link text and icon
					// and returns false so the click listener still fires.
					viewHolder.feedLinkLinearLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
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
						    default:
						    	break;
							}

							return false;
						}
					});

					viewHolder.feedLinkLinearLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							((StatusActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
						}
					});

					// The link bar adds 50dp to both running values.
					feedHeightInt += TalmeraHelper.dipToPx(context,  50);
					feedMarginTop += TalmeraHelper.dipToPx(context,  50);

					viewHolder.feedLinkRelativeLayout.setVisibility(View.VISIBLE);

					// A non-zero app field adds a "via" label; for app 1 a tap opens that app's
					// custom URL scheme, or a web page when the activity reports that no installed
					// app handles it.
					if (this.feedlists.get(position).app != 0) {
						String viaObjectString = "";
						if(this.feedlists.get(position).app == 1){
							viaObjectString = "Track";
						}

						viewHolder.feedViaTextView = (TextView) itemView.findViewById(R.id.feedViaTextView);
						viewHolder.feedViaTextView.setOnClickListener(new View.OnClickListener() {
							 public void onClick(View v) {
								 if(feedlists.get(position).app == 1){
									 String postUrl = "com.talmera.Track://";
									 Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(postUrl));

									 StatusActivity activity = (StatusActivity) context;
									 boolean isIntentAvailable = activity.isIntentAvailable(context, browserIntent);
									 if(!isIntentAvailable){
										 // app not installed: open its download page instead
										 postUrl = "https://link.example/track-app";
										 browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(postUrl));
									 }
									 context.startActivity(browserIntent);
								 }
                      	   }
						});

						viewHolder.feedViaTextView.setText(context.getString(R.string.Notice_via__, viaObjectString));

						if (imageColorString.length() > 0) {
							if (imageColorString.equals("black")) {
								viewHolder.feedViaTextView.setTextColor(
										context.getResources().getColorStateList(R.color.selector_button_dark_white_touch));
							}
						}

						viewHolder.feedViaTextView.setVisibility(View.VISIBLE);
					}

					if (! isHaveLinkContentImage) {
						viewHolder.feedLinkBottomView.setVisibility(View.VISIBLE);
					}
				}

				// The message shown is the post's text plus at most one suffix, chosen in order:
				// an ocean-message note, then the status list, then the tag list.
				String messageTextString = this.feedlists.get(position).feedmessagetext;
				String ParicipantOceanMessageString = "";
				String ParicipantStatusString = this.feedlists.get(position).participantStatusItem;
				String[] ParicipantStatusArray = new String [0];
				if (ParicipantStatusString.length() > 0) {
					ParicipantStatusArray = ParicipantStatusString.split(",");
				}

				String ParicipantTagString = this.feedlists.get(position).participantTagItem;
				String[] ParicipantTagArray = new String [0];
				if (ParicipantTagString.length() > 0) {
					ParicipantTagArray = ParicipantTagString.split(",");
				}

				// When this row is not the one the activity is showing the original of, and an
				// ocean text exists, the ocean text replaces the message and gets the ocean note.
				if (((StatusActivity) context).messageOceanIndexRow != position
						&& this.feedlists.get(position).feedmessageocean.length() > 0) {
					messageTextString = this.feedlists.get(position).feedmessageocean;
					if (messageTextString.length() > 0) {
						// Texts over 30 characters put the note on a new line via "\r\n"; shorter
						// ones append it directly.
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

					messageTextString += ParicipantOceanMessageString;
				}
				else if (ParicipantStatusArray.length > 0) {
					ParicipantStatusString = "";
					// Names are joined with the comma symbol between them and "and" before the
					// last. Example: A, B, C gives S(A), comma, S(B), "and", S(C); a single name
					// gives S(A) alone.
					for (int i=0; i < ParicipantStatusArray.length; i ++) {
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						if (i == 0) {
							ParicipantStatusString = context
									.getString(R.string.Notice__status_,
											singleParicipantStatusArrayString);
						} else if (i == (ParicipantStatusArray.length - 1)) {
							ParicipantStatusString += context
									.getString(R.string.Notice__and_)
									+ context
											.getString(R.string.Notice__status_,
													singleParicipantStatusArrayString);
						} else {
							ParicipantStatusString += context
									.getString(R.string.Symbol_and_comma)
									+ context
											.getString(R.string.Notice__status_,
													singleParicipantStatusArrayString);
						}
					}

					// A message with text gets the "about status" prefix and a full stop, on a new
					// line when over 30 characters; an empty message gets the standalone "Post is
					// about status" sentence instead.
					if (messageTextString.length() > 0) {
						if (messageTextString.length() > 30) {
							ParicipantStatusString = "\r\n"
									+ context
									.getString(R.string.Notice___about_status_)
									+ ParicipantStatusString
									+ context.getString(R.string.Symbol_full_stop);
						} else {
							ParicipantStatusString = context
									.getString(R.string.Notice___about_status_)
									+ ParicipantStatusString
									+ context.getString(R.string.Symbol_full_stop);
						}
					} else {
						ParicipantStatusString = context
								.getString(R.string.Notice_Post_is_about_status_)
								+ ParicipantStatusString
								+ context.getString(R.string.Symbol_full_stop);
					}

					messageTextString += ParicipantStatusString;
				}
				else if (ParicipantTagArray.length > 0) {
					// Tags are joined with the same comma and "and" rules as the status list
					// above.
					ParicipantTagString = "";
					for (int i=0; i < ParicipantTagArray.length; i ++) {
						String singleParicipantTagArrayString = ParicipantTagArray[i];
						if (i == 0) {
							ParicipantTagString = context
									.getString(R.string.Notice__tag_,
											singleParicipantTagArrayString);
						} else if (i == (ParicipantTagArray.length - 1)) {
							ParicipantTagString += context
									.getString(R.string.Notice__and_)
									+ context
											.getString(R.string.Notice__tag_,
													singleParicipantTagArrayString);
						} else {
							ParicipantTagString += context
									.getString(R.string.Symbol_and_comma)
									+ context
											.getString(R.string.Notice__tag_,
													singleParicipantTagArrayString);
						}
					}

					// The tag suffix follows the same three cases as the status suffix: long text,
					// short text or no text.
					if (messageTextString.length() > 0) {
						if (messageTextString.length() > 30) {
							ParicipantTagString = "\r\n"
									+ context
									.getString(R.string.Notice___about_tag_)
									+ ParicipantTagString
									+ context.getString(R.string.Symbol_full_stop);
						} else {
							ParicipantTagString = context
									.getString(R.string.Notice___about_tag_)
									+ ParicipantTagString
									+ context.getString(R.string.Symbol_full_stop);
						}
					} else {
						ParicipantTagString = context
								.getString(R.string.Notice_Post_is_about_tag_)
								+ ParicipantTagString
								+ context.getString(R.string.Symbol_full_stop);
					}

					messageTextString += ParicipantTagString;
				}

				if (messageTextString.length() > 0) {
					//有訊息

					feedMarginTop += TalmeraHelper.dipToPx(context,  10);

					// Pier posts with original text get a toggle between the ocean and original
					// text; the button's tag carries the position for the activity's handler, and
					// it adds 15dp to both running values.
					if (this.feedlists.get(position).getFeedIsPier() && this.feedlists.get(position).feedmessagetext.length() > 0) {
						Button messageOceanButton = (Button) itemView.findViewById(R.id.messageOceanButton);

						if (((StatusActivity) context).messageOceanIndexRow == position) {
							messageOceanButton.setText(context.getString(R.string.Button_Return_message));
						}
						else {
							messageOceanButton.setText(context.getString(R.string.Button_Check_message));
						}

						messageOceanButton.setTag(position);
						messageOceanButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								((StatusActivity) context).messageOceanButton((Button) v);
							}
						});
						messageOceanButton.setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams paramsMessageOceanButton
								= (RelativeLayout.LayoutParams) messageOceanButton.getLayoutParams();
						paramsMessageOceanButton.setMargins(TalmeraHelper.dipToPx(context,  15), feedMarginTop, TalmeraHelper
								.dipToPx(context,  15), 0);
						messageOceanButton.setLayoutParams(paramsMessageOceanButton);

						feedMarginTop += TalmeraHelper.dipToPx(context,  15);

						feedHeightInt += TalmeraHelper.dipToPx(context,  15);
					}

					viewHolder.feedMessageTextView = (TextView) itemView.findViewById(R.id.feedMessageTextView);

					// The message height is measured at 16sp for the screen width minus 95dp of
					// margins.
					int messageTextHeight
							= TalmeraHelper.getHeight(context, messageTextString,
									(int) TalmeraHelper.spToPx(context,  16), width - TalmeraHelper.dipToPx(context,  30)
									- TalmeraHelper.dipToPx(context,  25) - TalmeraHelper.dipToPx(context,  20)
									- TalmeraHelper.dipToPx(context,  20));

					// Posts without the ocean toggle add 30dp to the measured text height.
					if (! this.feedlists.get(position).getFeedIsPier()
							|| this.feedlists.get(position).feedmessagetext.length() <= 0) {
						messageTextHeight += TalmeraHelper.dipToPx(context,  30);
					}

					viewHolder.feedMessageTextView.getLayoutParams().height = messageTextHeight;

					RelativeLayout.LayoutParams paramsFeedMessageTextView
							= (RelativeLayout.LayoutParams) viewHolder.feedMessageTextView.getLayoutParams();
					paramsFeedMessageTextView.setMargins(TalmeraHelper.dipToPx(context,  15), feedMarginTop, TalmeraHelper
							.dipToPx(context,  15), 0);
					viewHolder.feedMessageTextView.setLayoutParams(paramsFeedMessageTextView);
					feedHeightInt += messageTextHeight + TalmeraHelper.dipToPx(context,  5);

					feedMarginTop += messageTextHeight + TalmeraHelper.dipToPx(context,  5);

					viewHolder.feedMessageTextView.setText(messageTextString);

					// A message with neither location nor photo below it adds a 30dp bottom gap.
					if (this.feedlists.get(position).feedlocationname.length() == 0
							&& this.feedlists.get(position).feedphotosrc.length() == 0) {
						feedMarginTop += TalmeraHelper.dipToPx(context,  30);
						feedHeightInt += TalmeraHelper.dipToPx(context,  30);
					}

					//連結
					String originalMessageString = viewHolder.feedMessageTextView.getText().toString();

					// hashTagValue and hashTagText are parallel comma lists; the first char of a
					// value marks the kind (@ user, # focus, $ beta), and for users and betas the
					// rest of the value is the id.
					String[] hashTagValueArray = this.feedlists.get(position).hashTagValue.split(",");
					String[] hashTagTextArray = this.feedlists.get(position).hashTagText.split(",");

					SpannableStringBuilder sbs = new SpannableStringBuilder(originalMessageString);

					for(int i = 0; i < hashTagTextArray.length; i++){
						if(originalMessageString.indexOf(hashTagTextArray[i]) >= 0){
							if(hashTagValueArray[i].indexOf("@") > -1){ //@
								if(originalMessageString.indexOf("@" + hashTagTextArray[i]) >= 0){
									final String hashTagUserTextString = hashTagTextArray[i];
									final String hashTagUserIdString = hashTagValueArray[i].substring(1);

									ForegroundColorSpan mainFCS = null;
									int mainColorInt = context.getResources().getColor(R.color.mainColor);
									mainFCS = new ForegroundColorSpan(mainColorInt);

									// Only the first occurrence of the marked text is linked.
									// Example: "hi @Ann" with value "@12" has searchLoc 3;
									// deleting "@" leaves "hi Ann", and chars 3 to 6 open the
									// profile for id "12".
									int searchLoc = originalMessageString.indexOf("@" + hashTagUserTextString);
									// drop the "@" marker
									sbs.delete(searchLoc, searchLoc + 1);

									sbs.setSpan(new NonUnderlinedClickableSpan() {
									    @Override
									    public void onClick(View widget) {
											Intent intent = new Intent(context, UserActivity.class);
											intent.putExtra("UserText", hashTagUserTextString);
											intent.putExtra("UserId", hashTagUserIdString);
											context.startActivity(intent);
									    }
									  }, searchLoc, searchLoc + hashTagUserTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

									sbs.setSpan(mainFCS, searchLoc, searchLoc + hashTagUserTextString
											.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

									// Refreshed after each deletion because removing the marker
									// shifts every later index by one, and the next search must
									// run on the edited text.
									originalMessageString = sbs.toString();
								}
							}
							else if(hashTagValueArray[i].indexOf("#") > -1){ //#
								if(originalMessageString.indexOf("#" + hashTagTextArray[i]) >= 0){
									final String hashTagFocusString = hashTagTextArray[i];
									final String hashTagFocusFinalString = hashTagFocusString;

									ForegroundColorSpan linkFCS = null;
									int linkColorInt = context.getResources().getColor(R.color.linkColor);
									linkFCS = new ForegroundColorSpan(linkColorInt);

									int searchLoc = originalMessageString.indexOf("#" + hashTagFocusString);
									// drop the "#" marker
									sbs.delete(searchLoc, searchLoc + 1);

									sbs.setSpan(new NonUnderlinedClickableSpan () {
									    @Override
									    public void onClick(View widget) {
											Intent intent = new Intent(context, FocusActivity.class);
											intent.putExtra("FocusText", hashTagFocusFinalString);
											context.startActivity(intent);
									    }
									  }, searchLoc, searchLoc + hashTagFocusString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

									sbs.setSpan(linkFCS, searchLoc, searchLoc + hashTagFocusString.length(),
											Spanned.SPAN_INCLUSIVE_INCLUSIVE);

									originalMessageString = sbs.toString();
								}
							}
							else if(hashTagValueArray[i].indexOf("$") > -1){ //$
								if(originalMessageString.indexOf("$" + hashTagTextArray[i]) >= 0){
									final String hashTagBetaTextString = hashTagTextArray[i];
									final String hashTagBetaIdString = hashTagValueArray[i].substring(1);
									final String hashTagBetaTextFinalString = hashTagBetaTextString;
									final String hashTagBetaIdFinalString = hashTagBetaIdString;

									ForegroundColorSpan betaFCS = null;
									int betaColorInt = context.getResources().getColor(R.color.betaColor);
									betaFCS = new ForegroundColorSpan(betaColorInt);

									int searchLoc = originalMessageString.indexOf("$" + hashTagBetaTextString);
									// drop the "$" marker
									sbs.delete(searchLoc, searchLoc + 1);

									sbs.setSpan(new NonUnderlinedClickableSpan() {
									    @Override
									    public void onClick(View widget) {
											Intent intent = new Intent(context, BetaActivity.class);
											intent.putExtra("BetaText", hashTagBetaTextFinalString);
											intent.putExtra("BetaId", hashTagBetaIdFinalString);
											context.startActivity(intent);
									    }
									  }, searchLoc, searchLoc + hashTagBetaTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

									sbs.setSpan(betaFCS, searchLoc, searchLoc + hashTagBetaTextString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

									originalMessageString = sbs.toString();
								}
							}
						}
					}

					// The appended suffix is grayed using the same conditions that chose it, found
					// by searching for it in the edited text.
					if (ParicipantOceanMessageString.length() > 0
							&& ((StatusActivity) context).messageOceanIndexRow != position
							&& this.feedlists.get(position).feedmessageocean.length() > 0) {
						ForegroundColorSpan statusFCS = null;
						int statusColorInt = context.getResources().getColor(R.color.grayColor);
						statusFCS = new ForegroundColorSpan(statusColorInt);

						int searchLoc = originalMessageString.indexOf(ParicipantOceanMessageString);
						sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantOceanMessageString.length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}
					else if (ParicipantStatusString.length() > 0
							&& (((StatusActivity) context).messageOceanIndexRow == position
							|| this.feedlists.get(position).feedmessageocean.length() <= 0)) {
						ForegroundColorSpan statusFCS = null;
						int statusColorInt = context.getResources().getColor(R.color.grayColor);
						statusFCS = new ForegroundColorSpan(statusColorInt);

						int searchLoc = originalMessageString.indexOf(ParicipantStatusString);
						sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantStatusString.length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}
					else if (ParicipantTagString.length() > 0
							&& (((StatusActivity) context).messageOceanIndexRow == position
							|| this.feedlists.get(position).feedmessageocean.length() <= 0)) {
						ForegroundColorSpan statusFCS = null;
						int statusColorInt = context.getResources().getColor(R.color.grayColor);
						statusFCS = new ForegroundColorSpan(statusColorInt);

						int searchLoc = originalMessageString.indexOf(ParicipantTagString);
						sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantTagString.length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}

					// The styled text replaces the plain text set earlier; LinkMovementMethod is
					// what makes the clickable spans react to taps.
					viewHolder.feedMessageTextView.setText(sbs);
					viewHolder.feedMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
					viewHolder.feedMessageTextView.setVisibility(View.VISIBLE);
				}

				//圖片
				if (this.feedlists.get(position).feedphotosrc.length() > 0) {
					// An open post's photo gets the same square geometry as the placeholders, plus
					// an extra 10dp when there is no message text.
					int justPhotoHeight = TalmeraHelper.dipToPx(context,  20);
					if (this.feedlists.get(position).feedmessagetext.length() <= 0) {
						justPhotoHeight = TalmeraHelper.dipToPx(context,  20);
					}

					viewHolder.feedPhotoImageView = (ImageView) itemView.findViewById(R.id.feedPhotoImageView);
					viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx(context,  20);
					viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx(context,  20);
					RelativeLayout.LayoutParams paramsFeedPhotoImageView
							= (RelativeLayout.LayoutParams) viewHolder.feedPhotoImageView.getLayoutParams();
					if (this.feedlists.get(position).feedmessagetext.length() == 0) {
						feedMarginTop += TalmeraHelper.dipToPx(context,  10);
					}
					paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);
					viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
					feedHeightInt += width - TalmeraHelper.dipToPx(context,  20) + justPhotoHeight;

					// The photo loads from the medium-square prefix plus feedphotosrc into the
					// resized view.
					ImageLoader.getInstance().displayImage("https://api.photoapp.example/photo_medium/square" + this.feedlists.get(position).feedphotosrc
							, viewHolder.feedPhotoImageView);
					viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ResponseActivity.class);
							intent.putExtra("FeedId",
									String.valueOf(feedlists.get(position).feedid)); //feed id
							if (feedlists.get(position).feedanonymousid > 0) {
								intent.putExtra("FeedUserHeadphoto",
										"");
							}
							else {
								intent.putExtra("FeedUserHeadphoto",
										String.valueOf(feedlists.get(position).feedheadphotosrc)); //headphoto
							}
							intent.putExtra("FeedUserName",
									String.valueOf(feedlists.get(position).feedname)); //owner name
							intent.putExtra("FeedUserMessage",
									String.valueOf(feedlists.get(position).feedmessagetext)); //message
							intent.putExtra("FeedUserPhotoSrc",
									String.valueOf(feedlists.get(position).feedphotosrc)); //photo
							intent.putExtra("FeedUserLocation",
									String.valueOf(feedlists.get(position).feedlocationname)); //location
							intent.putExtra("FeedUserLocationX",
									String.valueOf(feedlists.get(position).feedlocationx)); //location x
							intent.putExtra("FeedUserLocationY",
									String.valueOf(feedlists.get(position).feedlocationy)); //location y
							intent.putExtra("FeedLocationDescription",
									String.valueOf(feedlists.get(position).feedlocationdescription)); //location weather
							intent.putExtra("FeedLocationTemp",
									String.valueOf(feedlists.get(position).feedlocationtemp)); //location temp
							intent.putExtra("FeedLocationIsNight",
									String.valueOf(feedlists.get(position).feedlocationisnight)); //location night
							intent.putExtra("FeedUserLink",
									String.valueOf(feedlists.get(position).feedlinktext)); //link
							intent.putExtra("FeedLifetime",
									String.valueOf(feedlists.get(position).feedlifetime)); //lifetime
							intent.putExtra("FeedOpentime",
									String.valueOf(feedlists.get(position).feedopentime)); //opentime

							context.startActivity(intent);
						}
					});

					viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				}

				//內容設定
				viewHolder.feedContentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.feedContentRelativeLayout);
				// The container height now totals every section added above.
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;

				//feed control
				Button responseControlStatusButton = (Button) itemView.findViewById(R.id.responseControlStatusButton);
				// The reply draft lives on the activity, and responseControlFeedIdString names the
				// post that owns it; only that row restores the draft's status, mask, text and
				// send state.
				ImageButton responseControlMaskImageButton = (ImageButton) itemView.findViewById(R.id.responseControlMaskImageButton);
				ImageButton responseControlPhotoImageButton = (ImageButton) itemView.findViewById(R.id.responseControlPhotoImageButton);
				ImageButton responseControlLocationImageButton = (ImageButton) itemView.findViewById(R.id.responseControlLocationImageButton);
				ImageView responseControlPhotoContentImageView = (ImageView) itemView.findViewById(R.id.responseControlPhotoContentImageView);
				Button responseControlLocationContentButton = (Button) itemView.findViewById(R.id.responseControlLocationContentButton);
				viewHolder.responseControlMessageEditText = (EditText) itemView.findViewById(R.id.responseControlMessageEditText);
				ImageButton responseControlCancelImageButton = (ImageButton) itemView.findViewById(R.id.responseControlCancelImageButton);
				viewHolder.responseControlPutImageButton = (ImageButton) itemView.findViewById(R.id.responseControlPutImageButton);
				final View responseControlBottomBorder = itemView.findViewById(R.id.responseControlBottomBorder);

				final String feedIdString = String.valueOf(feedlists.get(position).feedid);
				final int contentHeightIntFinal = feedHeightInt;
				final String responseControlAccessibilityValueFinal = feedIdString;
				// The hints "1" or "2" for status and "0" or "1" for mask are passed to the
				// activity handlers; they are fixed when the row is bound.
				String responseControlStatusButtonAccessibilityHint = "1";
				String responseControlMaskImageButtonAccessibilityHint = "0";

				responseControlStatusButton.setTag(position);
				String responseStatusButtonString = new String(Character.toChars(0x1F44D));
				responseControlStatusButton.setText(responseStatusButtonString);
				responseControlMaskImageButton.setTag(position);

				// The mask button appears only when the user has an anonymous identity for this
				// post.
				if(feedlists.get(position).feedMeAnonymousId > 0){
					responseControlMaskImageButton.setVisibility(View.VISIBLE);
				}


				responseControlPhotoImageButton.setTag(position);
				responseControlLocationImageButton.setTag(position);
				responseControlPhotoContentImageView.setTag(position);

				// Any draft photo or location is put into this row's hidden views; the visibility
				// switches for the owning row below decide whether it shows.
				if (((StatusActivity) context).responseControlPhotoBitmap != null) {
					responseControlPhotoContentImageView
							.setImageBitmap(((StatusActivity) context).responseControlPhotoBitmap);
				}

				responseControlLocationContentButton.setTag(position);
				if (((StatusActivity) context).responseControlLocationString.length() > 0) {
					responseControlLocationContentButton
							.setText(((StatusActivity) context).responseControlLocationString);
				}

				viewHolder.responseControlMessageEditText.setTag(position);

				String responseHintString = context.getString(R.string.Notice_Say_something);
				// The hint includes the stored user name when one is saved.
				SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
				if (settings.getString ( "UserName","").length() > 0) {
					responseHintString = context.getString(R.string.Notice__say_something_, settings.getString (
							"UserName",""));
				}
				viewHolder.responseControlMessageEditText.setHint(responseHintString);

				viewHolder.responseControlPutImageButton.setTag(position);

				// The border under the composer appears only when there are replies to separate.
				if (this.feedlists.get(position).feedresponsecount > 0) {
					responseControlBottomBorder.setVisibility(View.VISIBLE);
				}

				// Only the row whose post owns the draft restores it; other rows keep the defaults
				// set above.
				if(feedIdString.equals(((StatusActivity) context).responseControlFeedIdString)){
					if (((StatusActivity) context).responseControlStatus == 1) {
						responseStatusButtonString = new String(Character.toChars(0x1F44D));
						responseControlStatusButtonAccessibilityHint = "1";

						responseControlStatusButton.setText(responseStatusButtonString);
						viewHolder.responseControlPutImageButton.setImageDrawable(
								context.getResources().getDrawable( R.drawable.selector_button_red_send_enabled));
					}
					else {
						responseStatusButtonString = new String(Character.toChars(0x1F44E));
						responseControlStatusButtonAccessibilityHint = "2";

						responseControlStatusButton.setText(responseStatusButtonString);
						viewHolder.responseControlPutImageButton.setImageDrawable(
								context.getResources().getDrawable( R.drawable.selector_button_blue_send_enabled));
					}

					// With the mask on, the hint names the user's anonymous identity for this
					// post.
					if (((StatusActivity) context).responseControlMaskBool) {
						responseControlMaskImageButton.setImageDrawable(
								context.getResources().getDrawable( R.drawable.button_is_mask));
						responseControlMaskImageButtonAccessibilityHint = "1";

						if(feedlists.get(position).feedMeAnonymousId > 0){
							responseHintString = context.getString(R.string.Notice__say_something_,feedlists.get(position).feedMeAnonymousName);
							viewHolder.responseControlMessageEditText.setHint(responseHintString);
						}
					}
					else {
						responseControlMaskImageButton.setImageDrawable(
								context.getResources().getDrawable( R.drawable.button_mask));
						responseControlMaskImageButtonAccessibilityHint = "0";
					}

					// The draft text is restored before the TextWatcher is added below, so
					// restoring it does not fire onTextChanged or clear the draft.
					viewHolder.responseControlMessageEditText.setText(((StatusActivity) context).responseControlMessageString);

					// The send button stays disabled while the activity reports a send in
					// progress.
					if (((StatusActivity) context).isOnFeedResponsePut) {
						viewHolder.responseControlPutImageButton.setEnabled(false);
					} else {
						viewHolder.responseControlPutImageButton.setEnabled(true);
					}

					// Exactly one content view is shown, by precedence photo, then location, then
					// text; the cancel button appears whenever any draft content exists.
					if (((StatusActivity) context).responseControlPhotoBitmap != null
							|| ((StatusActivity) context).responseControlLocationString.length() > 0
							|| ((StatusActivity) context).responseControlMessageString.length() > 0) {
						if (((StatusActivity) context).responseControlPhotoBitmap != null) {
							responseControlPhotoContentImageView.setVisibility(View.VISIBLE);
							responseControlLocationContentButton.setVisibility(View.GONE);
							viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
						} else if (((StatusActivity) context).responseControlLocationString.length() > 0) {
							responseControlPhotoContentImageView.setVisibility(View.GONE);
							responseControlLocationContentButton.setVisibility(View.VISIBLE);
							viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
						} else if (((StatusActivity) context).responseControlMessageString.length() > 0) {
							responseControlPhotoContentImageView.setVisibility(View.GONE);
							responseControlLocationContentButton.setVisibility(View.GONE);
							viewHolder.responseControlMessageEditText.setVisibility(View.VISIBLE);
						}

						responseControlCancelImageButton.setTag(position);
						responseControlCancelImageButton.setVisibility(View.VISIBLE);
					}

					// Focus is restored only when the last field typed into belongs to the post
					// that owns the draft.
					if(((StatusActivity) context).responseControlFeedIdString.equals(((StatusActivity) context)
							.responseControlMessageOnFeedIdString)){
						viewHolder.responseControlMessageEditText.requestFocus();
					}

				}

				final String feedIdStringFinal = feedIdString;
				final String responseControlStatusButtonAccessibilityHintFinal = responseControlStatusButtonAccessibilityHint;
				responseControlStatusButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((StatusActivity) context).responseControlStatusButton((Button) v,
								responseControlAccessibilityValueFinal,
								responseControlStatusButtonAccessibilityHintFinal);
					}
				});

				final String responseControlMaskImageButtonAccessibilityHintFinal = responseControlMaskImageButtonAccessibilityHint;
				responseControlMaskImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((StatusActivity) context).responseControlMaskImageButton((ImageButton) v,
								responseControlAccessibilityValueFinal,
								responseControlMaskImageButtonAccessibilityHintFinal);
					}
				});

				responseControlPhotoImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((StatusActivity) context).responseControlPhotoImageButton((ImageButton) v,
								responseControlAccessibilityValueFinal, "");
					}
				});

				responseControlLocationImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((StatusActivity) context).responseControlLocationImageButton((ImageButton) v,
								responseControlAccessibilityValueFinal, "");
					}
				});

				// Touching another post's field clears the old draft and moves ownership to this
				// post before the row index is recorded; returning false lets the EditText take
				// the touch normally.
				viewHolder.responseControlMessageEditText.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						final EditText actionEditText  = (EditText) v;

						((StatusActivity) context).responseControlMessageOnFeedIdString = feedIdStringFinal;

						if(!((StatusActivity) context).responseControlFeedIdString.equals(feedIdStringFinal)){
							((StatusActivity) context).clearResponseControl();

							((StatusActivity) context).responseControlFeedIdString = feedIdStringFinal;
						}

						((StatusActivity) context).responseControlRow = (Integer) actionEditText.getTag();

						if (actionEditText.getText().toString().length() > 0) {
							((StatusActivity) context).feedListView.smoothScrollToPosition(position + 1);
						}
						return false;
					}
				});

				// Every keystroke claims the draft for this post, stores the trimmed text on the
				// activity and, if there is text, scrolls so this row sits above the input area.
				viewHolder.responseControlMessageEditText.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
						}
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						((StatusActivity) context).responseControlMessageOnFeedIdString = feedIdStringFinal;

						if(! ((StatusActivity) context).responseControlFeedIdString.equals(feedIdStringFinal)){
							((StatusActivity) context).clearResponseControl();

							((StatusActivity) context).responseControlFeedIdString = feedIdStringFinal;
						}

						((StatusActivity) context).responseControlMessageString =
								viewHolder.responseControlMessageEditText.getText().toString().trim();

						if (viewHolder.responseControlMessageEditText.getText().toString().length() > 0) {
							((StatusActivity) context).responseControlRow = (Integer) viewHolder.responseControlMessageEditText.getTag();

							((StatusActivity) context).feedListView.post(new Runnable() {
							    public void run() {
							    	// keep the row above the input area
									((StatusActivity) context).feedListView.smoothScrollToPositionFromTop(position + 1, ((StatusActivity)
											context).feedListView.getHeight() - contentHeightIntFinal - TalmeraHelper.dipToPx(context,  60));
							    }
							});
						}
					}
				});

				responseControlCancelImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((StatusActivity) context).responseControlCancelImageButton((ImageButton) v,
								responseControlAccessibilityValueFinal, "");
					}
				});

				viewHolder.responseControlPutImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((StatusActivity) context).responseControlPutImageButton(viewHolder
										.responseControlPutImageButton, responseControlAccessibilityValueFinal, "");
					}
				});

				// Up to three reply slots are filled; the loop stops after index 2.
				if (this.feedlists.get(position).feedresponsecount > 0) {
					for (int i=0; i < this.feedlists.get(position).feedresponsecount; i++) {
						String responseShowString = "";
						String responseShowNameString = "";
						String responseShowMessageString = "";
						String responseShowLocationString = "";
						String responseShowPhotoString = "";
						String responseShowMessagePierString = "";
						String responseShowMessageIdString = "";
						int responseShowStatus = 0;

						//reponse show more
						if (i == 2 && this.feedlists.get(position).feedresponsecount > 3) {
							// With more than three replies, the third slot becomes a "more" link
							// counting the rest. Example: 5 replies show two previews and "3 other
							// messages".
							final RelativeLayout responseShowMoreRelativeLayout
								= (RelativeLayout) itemView.findViewById(R.id.responseShowMoreRelativeLayout);
							responseShowMoreRelativeLayout.setVisibility(View.VISIBLE);

							final TextView responseShowMoreTextView
								= (TextView) itemView.findViewById(R.id.responseShowMoreTextView);
							responseShowMoreTextView.setText(context.getString(R.string.Notice_Other___message,
									this.feedlists.get(position).feedresponsecount - 2));
							responseShowMoreRelativeLayout.setOnClickListener(new View.OnClickListener() {
							    public void onClick(View v)
							    {
									Intent intent = new Intent(context,
											ResponseActivity.class);
									intent.putExtra("FeedId",
											String.valueOf(feedlists.get(position).feedid)); //feed id
									if (feedlists.get(position).feedanonymousid > 0) {
										intent.putExtra("FeedUserHeadphoto",
												"");
									}
									else {
										intent.putExtra("FeedUserHeadphoto",
												String.valueOf(feedlists.get(position).feedheadphotosrc)); //headphoto
									}
									intent.putExtra("FeedUserName",
											String.valueOf(feedlists.get(position).feedname)); //owner name
									intent.putExtra("FeedUserMessage",
											String.valueOf(feedlists.get(position).feedmessagetext)); //message
									intent.putExtra("FeedUserPhotoSrc",
											String.valueOf(feedlists.get(position).feedphotosrc)); //photo
									intent.putExtra("FeedUserLocation",
											String.valueOf(feedlists.get(position).feedlocationname)); //location
									intent.putExtra("FeedUserLocationX",
											String.valueOf(feedlists.get(position).feedlocationx)); //location x
									intent.putExtra("FeedUserLocationY",
											String.valueOf(feedlists.get(position).feedlocationy)); //location y
									intent.putExtra("FeedLocationDescription",
											String.valueOf(feedlists.get(position).feedlocationdescription)); //location weather
									intent.putExtra("FeedLocationTemp",
											String.valueOf(feedlists.get(position).feedlocationtemp)); //location temp
									intent.putExtra("FeedLocationIsNight",
											String.valueOf(feedlists.get(position).feedlocationisnight)); //location night
									intent.putExtra("FeedUserLink",
											String.valueOf(feedlists.get(position).feedlinktext)); //link
									intent.putExtra("FeedLifetime",
											String.valueOf(feedlists.get(position).feedlifetime)); //lifetime
									intent.putExtra("FeedOpentime",
											String.valueOf(feedlists.get(position).feedopentime)); //opentime

									context.startActivity(intent);
							    }
							});
						}
						else {
							// A missing array entry is replaced with an empty object, whose
							// getString throws JSONException; the catch leaves the preview text
							// empty.
							JSONObject responseShowJsonObject
								= (JSONObject) this.feedlists.get(position).feedResponseShowArray.opt(i);
							if (responseShowJsonObject == null) {
								responseShowJsonObject = new JSONObject();
							}
							try {
								responseShowNameString
									= TalmeraHelper.checkName(context,
											responseShowJsonObject.getString("r_show_last_name"),
											responseShowJsonObject.getString("r_show_first_name"));

								responseShowStatus = responseShowJsonObject.getInt("r_show_status");

								responseShowMessageString = responseShowJsonObject.getString("r_show_message_text");
								responseShowLocationString = responseShowJsonObject.getString("r_show_location");
								responseShowPhotoString = responseShowJsonObject.getString("r_show_photo");

								// Text replies with pier "0" are shown directly, other pier values
								// go through OceanMessage, and line breaks are turned into spaces
								// so each preview stays on one line. Location or photo replies use
								// their own phrases.
								if (responseShowMessageString.length() > 0) {
									responseShowMessagePierString = responseShowJsonObject.getString("r_show_message_pier");
									responseShowMessageIdString = responseShowJsonObject.getString("r_show_message_id");
									if(responseShowMessagePierString.equals("0")){
										responseShowMessageString = responseShowMessageString.replace("\n", " ").replace
												("\r", " ");
										responseShowString =
												context.getString(R.string.Notice___say__, responseShowNameString, responseShowMessageString);
									}
									else {
										OceanMessage oceanMessage = new OceanMessage(context);
										String messageOceanString =  oceanMessage.GetOceanMessage(responseShowMessageString,
											responseShowMessagePierString, responseShowMessageIdString);
										messageOceanString = messageOceanString.replace("\n", " ").replace("\r", " ");
										responseShowString = context.getString(R.string.Notice___say__, responseShowNameString,
												messageOceanString);
									}
								}
								else if (responseShowLocationString.length() > 0) {
									responseShowString =
											context.getString(R.string.Notice___locate__, responseShowNameString, responseShowLocationString);
								}
								else if (responseShowPhotoString.length() > 0) {
									responseShowString =
											context.getString(R.string.Notice___share_photo, responseShowNameString);
								}

							} catch (JSONException e) {
							}

							if (i == 0) {
								final RelativeLayout responseShowFirstRelativeLayout
								= (RelativeLayout) itemView.findViewById(R.id.responseShowFirstRelativeLayout);
								responseShowFirstRelativeLayout.setVisibility(View.VISIBLE);

								final TextView responseShowFirstTextView
									= (TextView) itemView.findViewById(R.id.responseShowFirstTextView);
								responseShowFirstTextView.setText(responseShowString);

								// Status 1 shows the approve color strip and status 2 the reject
								// color; other values show no strip.
								if (responseShowStatus == 1) {
									//approve show
									final View responseShowFirstStatusView
										= itemView.findViewById(R.id.responseShowFirstStatusView);
									responseShowFirstStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
									responseShowFirstStatusView.setVisibility(View.VISIBLE);
								}
								else if (responseShowStatus == 2) {
									//reject show
									final View responseShowFirstStatusView
										= itemView.findViewById(R.id.responseShowFirstStatusView);
									responseShowFirstStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
									responseShowFirstStatusView.setVisibility(View.VISIBLE);
								}

								responseShowFirstRelativeLayout.setOnClickListener(new View.OnClickListener() {
								    public void onClick(View v)
								    {
										Intent intent = new Intent(context,
												ResponseActivity.class);
										intent.putExtra("FeedId",
												String.valueOf(feedlists.get(position).feedid)); //feed id
										if (feedlists.get(position).feedanonymousid > 0) {
											intent.putExtra("FeedUserHeadphoto",
													"");
										}
										else {
											intent.putExtra("FeedUserHeadphoto",
													String.valueOf(feedlists.get(position).feedheadphotosrc)); //headphoto
										}
										intent.putExtra("FeedUserName",
												String.valueOf(feedlists.get(position).feedname)); //owner name
										intent.putExtra("FeedUserMessage",
												String.valueOf(feedlists.get(position).feedmessagetext)); //message
										intent.putExtra("FeedUserPhotoSrc",
												String.valueOf(feedlists.get(position).feedphotosrc)); //photo
										intent.putExtra("FeedUserLocation",
												String.valueOf(feedlists.get(position).feedlocationname)); //location
										intent.putExtra("FeedUserLocationX",
												String.valueOf(feedlists.get(position).feedlocationx)); //location x
										intent.putExtra("FeedUserLocationY",
												String.valueOf(feedlists.get(position).feedlocationy)); //location y
										intent.putExtra("FeedLocationDescription",
												String.valueOf(feedlists.get(position).feedlocationdescription)); //location weather
										intent.putExtra("FeedLocationTemp",
												String.valueOf(feedlists.get(position).feedlocationtemp)); //location temp
										intent.putExtra("FeedLocationIsNight",
												String.valueOf(feedlists.get(position).feedlocationisnight)); //location night
										intent.putExtra("FeedUserLink",
												String.valueOf(feedlists.get(position).feedlinktext)); //link
										intent.putExtra("FeedLifetime",
												String.valueOf(feedlists.get(position).feedlifetime)); //lifetime
										intent.putExtra("FeedOpentime",
												String.valueOf(feedlists.get(position).feedopentime)); //opentime

										context.startActivity(intent);
								    }
								});
							}
							else if (i == 1) {
								final RelativeLayout responseShowSecondRelativeLayout
								= (RelativeLayout) itemView.findViewById(R.id.responseShowSecondRelativeLayout);
								responseShowSecondRelativeLayout.setVisibility(View.VISIBLE);

								final TextView responseShowSecondTextView
									= (TextView) itemView.findViewById(R.id.responseShowSecondTextView);
								responseShowSecondTextView.setText(responseShowString);

								if (responseShowStatus == 1) {
									//approve show
									final View responseShowSecondStatusView
										= itemView.findViewById(R.id.responseShowSecondStatusView);
									responseShowSecondStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
									responseShowSecondStatusView.setVisibility(View.VISIBLE);
								}
								else if (responseShowStatus == 2) {
									//reject show
									final View responseShowSecondStatusView
										= itemView.findViewById(R.id.responseShowSecondStatusView);
									responseShowSecondStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
									responseShowSecondStatusView.setVisibility(View.VISIBLE);
								}

								responseShowSecondRelativeLayout.setOnClickListener(new View.OnClickListener() {
								    public void onClick(View v)
								    {
										Intent intent = new Intent(context,
												ResponseActivity.class);
										intent.putExtra("FeedId",
												String.valueOf(feedlists.get(position).feedid)); //feed id
										if (feedlists.get(position).feedanonymousid > 0) {
											intent.putExtra("FeedUserHeadphoto",
													"");
										}
										else {
											intent.putExtra("FeedUserHeadphoto",
													String.valueOf(feedlists.get(position).feedheadphotosrc)); //headphoto
										}
										intent.putExtra("FeedUserName",
												String.valueOf(feedlists.get(position).feedname)); //owner name
										intent.putExtra("FeedUserMessage",
												String.valueOf(feedlists.get(position).feedmessagetext)); //message
										intent.putExtra("FeedUserPhotoSrc",
												String.valueOf(feedlists.get(position).feedphotosrc)); //photo
										intent.putExtra("FeedUserLocation",
												String.valueOf(feedlists.get(position).feedlocationname)); //location
										intent.putExtra("FeedUserLocationX",
												String.valueOf(feedlists.get(position).feedlocationx)); //location x
										intent.putExtra("FeedUserLocationY",
												String.valueOf(feedlists.get(position).feedlocationy)); //location y
										intent.putExtra("FeedLocationDescription",
												String.valueOf(feedlists.get(position).feedlocationdescription)); //location weather
										intent.putExtra("FeedLocationTemp",
												String.valueOf(feedlists.get(position).feedlocationtemp)); //location temp
										intent.putExtra("FeedLocationIsNight",
												String.valueOf(feedlists.get(position).feedlocationisnight)); //location night
										intent.putExtra("FeedUserLink",
												String.valueOf(feedlists.get(position).feedlinktext)); //link
										intent.putExtra("FeedLifetime",
												String.valueOf(feedlists.get(position).feedlifetime)); //lifetime
										intent.putExtra("FeedOpentime",
												String.valueOf(feedlists.get(position).feedopentime)); //opentime

										context.startActivity(intent);
								    }
								});
							}
							else if (i == 2) {
								final RelativeLayout responseShowThirdRelativeLayout
								= (RelativeLayout) itemView.findViewById(R.id.responseShowThirdRelativeLayout);
								responseShowThirdRelativeLayout.setVisibility(View.VISIBLE);

								final TextView responseShowThirdTextView
									= (TextView) itemView.findViewById(R.id.responseShowThirdTextView);
								responseShowThirdTextView.setText(responseShowString);

								if (responseShowStatus == 1) {
									//approve show
									final View responseShowThirdStatusView
										= itemView.findViewById(R.id.responseShowThirdStatusView);
									responseShowThirdStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
									responseShowThirdStatusView.setVisibility(View.VISIBLE);
								}
								else if (responseShowStatus == 2) {
									//reject show
									final View responseShowThirdStatusView
										= itemView.findViewById(R.id.responseShowThirdStatusView);
									responseShowThirdStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
									responseShowThirdStatusView.setVisibility(View.VISIBLE);
								}

								responseShowThirdRelativeLayout.setOnClickListener(new View.OnClickListener() {
								    public void onClick(View v)
								    {
										Intent intent = new Intent(context,
												ResponseActivity.class);
										intent.putExtra("FeedId",
												String.valueOf(feedlists.get(position).feedid)); //feed id
										if (feedlists.get(position).feedanonymousid > 0) {
											intent.putExtra("FeedUserHeadphoto",
													"");
										}
										else {
											intent.putExtra("FeedUserHeadphoto",
													String.valueOf(feedlists.get(position).feedheadphotosrc)); //headphoto
										}
										intent.putExtra("FeedUserName",
												String.valueOf(feedlists.get(position).feedname)); //owner name
										intent.putExtra("FeedUserMessage",
												String.valueOf(feedlists.get(position).feedmessagetext)); //message
										intent.putExtra("FeedUserPhotoSrc",
												String.valueOf(feedlists.get(position).feedphotosrc)); //photo
										intent.putExtra("FeedUserLocation",
												String.valueOf(feedlists.get(position).feedlocationname)); //location
										intent.putExtra("FeedUserLocationX",
												String.valueOf(feedlists.get(position).feedlocationx)); //location x
										intent.putExtra("FeedUserLocationY",
												String.valueOf(feedlists.get(position).feedlocationy)); //location y
										intent.putExtra("FeedLocationDescription",
												String.valueOf(feedlists.get(position).feedlocationdescription)); //location weather
										intent.putExtra("FeedLocationTemp",
												String.valueOf(feedlists.get(position).feedlocationtemp)); //location temp
										intent.putExtra("FeedLocationIsNight",
												String.valueOf(feedlists.get(position).feedlocationisnight)); //location night
										intent.putExtra("FeedUserLink",
												String.valueOf(feedlists.get(position).feedlinktext)); //link
										intent.putExtra("FeedLifetime",
												String.valueOf(feedlists.get(position).feedlifetime)); //lifetime
										intent.putExtra("FeedOpentime",
												String.valueOf(feedlists.get(position).feedopentime)); //opentime

										context.startActivity(intent);
								    }
								});
							}
						}

						// Stops after the third slot, whether it was a preview or the "more" link.
						if (i == 2) {
							break;
						}
					}
				}
			}
		}

		return itemView;
	}


	/**
	 * Footer (99), loading (8), no-news (9), error (7) and kind 0 rows cannot be selected; all
	 * other kinds can.
	 */
	@Override
	public boolean isEnabled(int postion) {

		if (feedlists.get(postion).kind==9) {
			return false;
		} else if (feedlists.get(postion).kind==8) {
			return false;
		} else if (feedlists.get(postion).kind==7) {
			return false;
		} else if (feedlists.get(postion).kind==0) {
			return false;
		} else if (feedlists.get(postion).kind==99) {
			return false;
		}

		return true;

	}

	// Formats the distance between now and a timestamp in seconds; plus means the time lies in the past
	private String countTimeAt(String time, boolean plus) {
		// Returns the time since the stamp when plus is true and the time until it otherwise; the
		// stamp is Unix seconds as a string.
		String returnTime = "";
		if (plus) {
			long t1 = Long.parseLong(time);
			// The past branch rounds seconds through days up and months and years down, and picks
			// a unit only when it is at least 2. Example: 90 minutes ago gives hours ceil(1.5) = 2
			// and days 1, so the result is "2" plus the plural hours notice.
			long dd = System.currentTimeMillis() - t1*1000;
			
	        
			long mill = (long) Math.ceil(dd / 1000);
			// 按秒算毫秒数
			long minute = (long) Math.ceil(dd / 60 / 1000.0f);
			// 按分算毫秒数
			long hour = (long) Math.ceil(dd / 60 / 60 / 1000.0f);
			// 按小时算毫秒数
			long day = (long) Math.ceil(dd / 24 / 60 / 60 / 1000.0f);
			// 按天算毫秒数
			long month = (long) Math.floor(dd / 30 / 24 / 60 / 60 / 1000.0f);
			// 按月算毫秒数
			long year = (long) Math.floor(dd / 12 / 30 / 24 / 60 / 60 / 1000.0f);
			// 按年算毫秒数
			StringBuffer sb = new StringBuffer();
			
			if ((year - 1) > 0) {
				if (year >= 1) {
					sb.append(year + context.getString(R.string.Notice_years));
				} else {
					sb.append(year + context.getString(R.string.Notice_year));
				}
			} else if ((month - 1) > 0) {
				if (month >= 12) {
					sb.append("1"+context.getString(R.string.Notice_year));
				} else {
					sb.append(month + context.getString(R.string.Notice_months));
				}
			} 
			 else if ((day - 1) > 0) {
				if (day >= 31) {
					sb.append("1"+context.getString(R.string.Notice_month));
				} else {
					sb.append(day + context.getString(R.string.Notice_days));
				}
			} 
			 else if ((hour - 1) > 0) {
				if (hour >= 24) {
					sb.append("1"+context.getString(R.string.Notice_day));
				} else {
					sb.append(hour + context.getString(R.string.Notice_hours));
				}
			} 
			 else if ((minute - 1) > 0) {
				if (minute == 60) {
					sb.append("1"+context.getString(R.string.Notice_hour));
				} else {
					sb.append(minute + context.getString(R.string.Notice_minutes));
				}
			} 
			else if ((mill - 1) > 0) {
				if (mill == 60) {
					sb.append("1"+context.getString(R.string.Notice_minute));
				} else {
					sb.append(mill + context.getString(R.string.Notice_seconds));
				}
			} else {
				// Under two seconds ago the result is the "Earlier" notice.
				sb.append(context.getString(R.string.Notice_Earlier));
			}
	        	returnTime = sb.toString();
		} else {
			long t1 = Long.parseLong(time);
			// The future branch rounds every unit down and uses the same unit ladder as the
			// countdown in getView; when less than a second remains, the result is the "Earlier"
			// notice.
			long dd = t1*1000-System.currentTimeMillis();
			
			long mill = (long) Math.floor(dd / 1000);
			// 按秒算毫秒数
			long minute = (long) Math.floor(dd / 60 / 1000.0f);
			// 按分算毫秒数
			long hour = (long) Math.floor(dd / 60 / 60 / 1000.0f);
			// 按小时算毫秒数
			long day = (long) Math.floor(dd / 24 / 60 / 60 / 1000.0f);
			// 按天算毫秒数
			long month = (long) Math.floor(dd / 30 / 24 / 60 / 60 / 1000.0f);
			// 按月算毫秒数
			long year = (long) Math.floor(dd / 12 / 30 / 24 / 60 / 60 / 1000.0f);
			// 按年算毫秒数
			StringBuffer sb = new StringBuffer();
			if (year > 0) {
				if (year > 1) {
					sb.append(year + context.getString(R.string.Notice_years));
				} else {
					sb.append(year + context.getString(R.string.Notice_year));
				}
			} else if (month > 0) {
				if (month >= 12) {
					sb.append("1"+context.getString(R.string.Notice_year));
				} else if (month > 1) {
					sb.append(month + context.getString(R.string.Notice_months));
				} else {
					sb.append(month + context.getString(R.string.Notice_month));
				}
			} else if (day > 0) {
				if (day >= 31) {
					sb.append("1"+context.getString(R.string.Notice_month));
				} else if (day > 1) {
					sb.append(day + context.getString(R.string.Notice_days));
				} else {
					sb.append(day + context.getString(R.string.Notice_day));
				}
			} else if (hour > 0) {
				if (hour >= 24) {
					sb.append("1"+context.getString(R.string.Notice_day));
				} else if (hour > 1) {
					sb.append(hour + context.getString(R.string.Notice_hours));
				} else {
					sb.append(hour + context.getString(R.string.Notice_hour));
				}
			} else if (minute > 0) {
				if (minute >= 60) {
					sb.append("1"+context.getString(R.string.Notice_hour));
				} else if (minute > 1) {
					sb.append(minute + context.getString(R.string.Notice_minutes));
				} else {
					sb.append(minute + context.getString(R.string.Notice_minute));
				}
			} else if (mill > 0) {
				if (mill >= 60) {
					sb.append("1"+context.getString(R.string.Notice_minute));
				} else if (mill > 1) {
					sb.append(mill + context.getString(R.string.Notice_seconds));
				} else {
					sb.append(mill + context.getString(R.string.Notice_seconds));
				}
			} else {
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnTime = sb.toString();
		}

		return returnTime;
	}

	// Reduces a URL to its host part
	private String shortenUrl(String urlString) {
		if (urlString.indexOf("http://") == 0) {
			urlString = urlString.substring("http://".length(), urlString.length());
		}
		if (urlString.indexOf("https://") == 0) {
			urlString = urlString.substring("https://".length(), urlString.length());
		}
		if (urlString.indexOf("/") >= 0) {
			urlString = urlString.substring(0, urlString.indexOf("/"));
		}
		if (urlString.indexOf("?") >= 0) {
			urlString = urlString.substring(0, urlString.indexOf("?"));
		}
		return urlString;
	}

	/**
	 * Returns the last known fix, trying the network provider first and GPS only if network gave
	 * none; a no-op listener is registered so the provider is active and is removed before
	 * returning. Returns null when both providers are off or no fix is known, and any exception,
	 * such as a missing location permission, is printed and also yields null.
	 */
	public Location getLocation() {
		Location location = null;
		LocationListener gpsLocationListener = new LocationListener() {

			public void onLocationChanged(Location location) {
			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

		};
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!(isGPSEnabled || isNetworkEnabled)) {
			} else {
				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 1000 * 60, 20,
							gpsLocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}

				if (isGPSEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 1000 * 60,
								20, gpsLocationListener);
						Log.d("GPS", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
					}
				}
				locationManager.removeUpdates(gpsLocationListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * Turns a connect entry into a bullet line: type "1" is the feed-count phrase, "3" names a
	 * friend and counts the others (count 3 gives the name and 2), "2" and "4" are fixed phrases,
	 * and "5" to "7" add the count when positive. An empty count reads as 0, and an unknown type
	 * yields just the bullet "・".
	 */
	public String getConnectTypeString(String contentType,
			String contentStringFirst, String contentStringLast,
			String contentCountString) {
		String connectTypeString = "";
		int contentCount = 0;
		if (contentCountString.length() > 0) {
			contentCount = Integer.valueOf(contentCountString);
		}
		if (contentType.equals("1")) {
			if (contentCount==0){
				connectTypeString = context.getString(R.string.Notice_No_feed_can_join);
			}
			else if (contentCount > 1) {
				connectTypeString = context.getString(
						R.string.Notice__feeds_can_join, contentCount);
			} else {
				connectTypeString = context.getString(
						R.string.Notice__feed_can_join, contentCount);
			}
		}
		else if (contentType.equals("2")) {
			connectTypeString = context
					.getString(R.string.Notice_Status_from_expired_earlier_);
		} else if (contentType.equals("3")) {
			String contentNameString = TalmeraHelper.checkName(context,
					contentStringLast, contentStringFirst);
			if (contentCount > 1) {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_friends_, contentNameString,
						contentCount - 1);

			} else {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_friend_, contentNameString);
			}
		} else if (contentType.equals("4")) {
			connectTypeString = context
					.getString(R.string.Notice_Status_from_now_location_);
		} else if (contentType.equals("5")) {
			if (contentCount > 0) {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_hot_with__feeds,
						contentCount);
			} else {
				connectTypeString = context
						.getString(R.string.Notice_Status_from_hot_);
			}
		} else if (contentType.equals("6")) {
			if (contentCount > 0) {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_new_with__feeds,
						contentCount);
			} else {
				connectTypeString = context
						.getString(R.string.Notice_Status_from_new_);
			}
		} else if (contentType.equals("7")) {
			if (contentCount > 0) {
				connectTypeString = context.getString(
						R.string.Notice_Status_from_now_time_with__feeds,
						contentCount);
			} else {
				connectTypeString = context
						.getString(R.string.Notice_Status_from_now_time_);
			}
		}
		return "・" + connectTypeString;
	}

	/**
	 * A bag of view references filled by whichever branch of getView runs; fields that branch does
	 * not set stay null, and a holder is not reused between calls.
	 */
	private class ViewHolder {
		TextView feedMessageTextView;
		TextView feedLocationTextView;
		TextView feedViaTextView;
		Button connectionTryAgainButton;
		Button feedStatusButton;
		Button statusUserButton;
		Button statusBetaButton;
		Button feedLinkbutton;
		LinearLayout feedLinearLayout ;
		RelativeLayout feedLinkRelativeLayout;
		Button feedLinkStatebutton;
		Button feedLinkTitlebutton;
		ImageView feedLinkImageView ;
		Button feedResponsebutton;
		View feedLocationBottomView;
		View feedLinkBottomView;
		Button feedLocationStatebutton ;
		RelativeLayout feedLocationRelativeLayout;
		LinearLayout statusBetaLinearLayout;
		LinearLayout statusUserLinearLayout;
		LinearLayout feedLinkLinearLayout;
		RelativeLayout statusRelativeLayout;
		RelativeLayout feedContentRelativeLayout;
		ImageView statusCoverImageView;
		ImageView feedLocationMapImageView;
		ImageView feedPhotoImageView;
		ImageView feedLocationRadarImageView;
		ImageView statusMoreImageView;
		TextView statusTextView;
		TextView feedNearByLocationTextView;
		TextView titleTextView;
		TextView feedNameTextView;
		LinearLayout addStatusLinearLayout;
		
		EditText responseControlMessageEditText;
		ImageButton responseControlPutImageButton;
		ImageView feedLockImageView;
		CircularImageView feedHeadphotoCircularImageView;
		ImageButton feedMoreImageButton;
		Button addStatusButton;
		TextView feedIntroduceTextView;
		TextView feedCountTextView;
		TextView feedLifetimeTextView;
	}
}
