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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
 * Most row kinds cast the Context to BetaActivity, so the adapter must be built with that
 * activity. Any other Context fails with ClassCastException as soon as such a row is bound. The
 * list passed in is kept by reference, so the caller's later changes to it appear after
 * notifyDataSetChanged.
 */
@SuppressLint("DefaultLocale")
public class BetaFeedListAdapter extends BaseAdapter {
	/**
	 * This list is shared with the caller. getCount, getView, isEnabled and the click handlers all
	 * index into it by position. A handler reads the record at its captured position when tapped,
	 * so if the list shifts in the meantime it reads whatever record now sits at that index.
	 */
	private List<FeedList> feedlists = null;
	/**
	 * Built once from the constructor's Context. Each row is inflated from it with a null root, so
	 * the row view is created detached and handed back to the ListView.
	 */
	private LayoutInflater inflater;
	/**
	 * Used for strings, colors, preferences, system services and intents. It is also cast to
	 * BetaActivity to reach that activity's fields and callback methods.
	 */
	private Context context;

	public BetaFeedListAdapter(Context context, List<FeedList> feeditems) {
		inflater = LayoutInflater.from(context);
		this.feedlists = feeditems;
		this.context = context;
	}

	@Override
	public int getCount() {
		// There is one row per FeedList, including the status and header rows. Those rows differ
		// from posts only by their kind field.
		return feedlists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as a boxed Integer, not the FeedList stored there, so a
		// caller of getItem gets back the index it passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an id follows the slot rather than the record when records are
		// inserted or removed.
		return position;
	}

	/**
	 * A clickable span that draws in the paint's link color with no underline. Its own onClick
	 * does nothing; the hashtag code in getView subclasses it anonymously to supply the real click
	 * action for each mention.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made for each call and never attached to the row with setTag. It gathers
		// this call's views, and the listeners created below capture it so they can reach those
		// same views later.
		final ViewHolder viewHolder = new ViewHolder();
		// Kind 99 is the list footer. Its text depends on whether the record's name equals the
		// download-more string.
		if (feedlists.get(position).kind == 99) {// 下载更多动态
			convertView = inflater.inflate(R.layout.listviewitem_feed_down, null);
			// The footer's status text is looked up in both cases. Only the download-more case
			// also makes the spinner image visible.
			TextView statusTextView = (TextView) convertView.findViewById(R.id.statusTextView);
			if (feedlists.get(position).feedname.equals(context.getString(R.string.Notice_Download_more_feeds))) {
				statusTextView.setText(context.getString(R.string.Notice__earlier_));
				ImageView statusImageView = (ImageView) convertView.findViewById(R.id.statusImageView);
				statusImageView.setVisibility(View.VISIBLE);
				// The rotation starts on a freshly inflated view each time the footer is bound, so
				// it restarts from the beginning whenever the row is rebuilt.
				Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_feed_status_loading);
				statusImageView.startAnimation(rotate);
			} else {
				statusTextView.setText(context.getString(R.string.Notice__end_));
			}
		} else if (feedlists.get(position).kind == 9) {// 无新帖
			// The no-new row shows the record's name in gray and is stretched to the height of the
			// list view.
			convertView = inflater.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			BetaActivity activity = (BetaActivity) context; 
			// Reading the list's current height makes this message fill the visible list. The
			// value is written into the inner layout's params, and the row is measured from them
			// when the ListView lays it out.
			int feedListViewHeight = activity.feedListView.getHeight();				
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;	
		} else if (feedlists.get(position).kind == 8) {// loading
			convertView = inflater.inflate(R.layout.listviewitem_eye_loading, null);			
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// The guide number is kept in the same private preferences file that holds UserName. A
			// stored value outside 2 to 8, including 0 and 1, falls back to guide 1.
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
			int LoadingGuideIndex = 1;
			if(settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8){
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			}
			// Guide 1 is built first as the default, and the switch replaces it only for 2 to 8.
			// Each guide fills its format with the stored user name plus one or two menu titles,
			// so the wording follows the current locale's strings.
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
			}
			TextView loadingGuideTextView = (TextView) convertView.findViewById(R.id.loadingGuideTextView);			
			loadingGuideTextView.setText(loadingGuideString);
			
			// 下次显示下一条引导
			LoadingGuideIndex++;
			// Every bind of a loading row advances the stored index, so the guides rotate. A
			// stored 0 shows guide 1 and stores 2, a stored 2 shows guide 2 and stores 3, and so
			// on until a stored 8 shows guide 8 and stores 9. A stored 9 falls back to guide 1 and
			// stores 2, which starts the cycle again. Rebinds of the same row also advance it.
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			// commit writes synchronously, so the next bind of a loading row reads the new index.
			PE.commit();
			
			BetaActivity activity = (BetaActivity) context; 
			int feedListViewHeight = activity.feedListView.getHeight();				
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.loadingRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;			
		} else if (feedlists.get(position).kind == 7) {// 连接错误
			// The connection error row reuses the no-new ids for its text and container and adds a
			// retry button. It is also stretched to the list view's height.
			convertView = inflater.inflate(R.layout.listviewitem_connection_error, null);			
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(feedlists.get(position).feedname);
			viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
			
			// The retry button only delegates to the activity's tryAgainNetButton. The row keeps
			// no retry state of its own.
			viewHolder.connectionTryAgainButton = (Button) convertView.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BetaActivity activity = (BetaActivity) context;
					activity.tryAgainNetButton();
				}
			});
			
			BetaActivity activity = (BetaActivity) context; 
			int feedListViewHeight = activity.feedListView.getHeight();				
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (feedlists.get(position).kind == 1) {
			convertView = inflater.inflate(R.layout.listviewitem_beta, null);
			
			// This stays 0 when the record has no cover photo and becomes the screen width when it
			// has one. The title sizing at the end of this branch compares against it to decide
			// whether the text area must grow to fit the title.
			int nowBetaTextRelativeLayout = 0;
			// The display size is read from the activity's window manager. In the image callbacks
			// this size becomes the side of a square cover.
			Display display = ((BetaActivity) context).getWindowManager().getDefaultDisplay();	
			Point size = new Point();
			display.getSize(size);
			// The screen width in pixels. It is final so the image callbacks below can use it as
			// the height of the text area behind the cover, which makes the cover square.
			final int screenWidth = size.x; 
			// The text area and its views are looked up before the cover load starts, because the
			// load callbacks resize and recolor them through the holder.
			viewHolder.betaTextRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.betaTextRelativeLayout);	
			viewHolder.betaTextView = (TextView) convertView.findViewById(R.id.betaTextView);
			// feedname is the header's title here. It is also measured for the title height at the
			// end of the branch.
			viewHolder.betaTextView.setText(feedlists.get(position).feedname);
			viewHolder.feedCountTextView = (TextView) convertView.findViewById(R.id.feedCountTextView);
			viewHolder.betaMoreImageView = (ImageView) convertView.findViewById(R.id.betaMoreImageView);
			
			viewHolder.betaCoverImageView = (ImageView) convertView.findViewById(R.id.betaCoverImageView);
			// A cover is handled in one of two ways. If coverphotocolor is already stored, the
			// text colors are set from it and the cover is only blurred. If no color is stored,
			// the second callback also measures the cover's brightness, then chooses and stores
			// that color.
			if(feedlists.get(position).coverphotosrc.length() > 0){				
				if(feedlists.get(position).coverphotocolor.length() > 0){
					// Only the exact value "white" gives dark text and the dark more icon. Any
					// other stored value gives the light-on-dark styling.
					if(feedlists.get(position).coverphotocolor.equals("white")){
						viewHolder.betaTextView.setTextColor(context.getResources().getColor(R.color.black));
						viewHolder.feedCountTextView.setTextColor(context.getResources().getColor(R.color.lightBlackColor));
						viewHolder.betaMoreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.button_more));
					} else {
						viewHolder.betaTextView.setTextColor(context.getResources().getColor(R.color.white));
						viewHolder.feedCountTextView.setTextColor(context.getResources().getColor(R.color.darkWhiteColor));
						viewHolder.betaMoreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.button_white_more));
					}
					// The load is asynchronous. When it completes, the callback sets the text
					// area's height to screenWidth and then shows either the cached blurred bitmap
					// or a new blur of the loaded one.
					ImageLoader.getInstance().displayImage("https://api.app.example/photo_medium/square" + feedlists.get(position).coverphotosrc, viewHolder.betaCoverImageView, new SimpleImageLoadingListener(){
					    @Override
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							LinearLayout.LayoutParams paramsbetaTextRelativeLayout = (LinearLayout.LayoutParams) viewHolder.betaTextRelativeLayout.getLayoutParams();
							paramsbetaTextRelativeLayout.height  = screenWidth;	
							
							// The cache key is the raw cover source, so both branches and later
							// binds share one blurred bitmap per cover and blur each cover only
							// once while it stays cached.
							String imageKey = feedlists.get(position).coverphotosrc;
							Bitmap memCacheBitmap = ((BetaActivity) context).getBitmapFromMemCache(imageKey);
							if(memCacheBitmap != null){
								viewHolder.betaCoverImageView.setImageBitmap(memCacheBitmap);
								viewHolder.betaCoverImageView.setVisibility(View.VISIBLE);
							} else {
								// The loaded bitmap is blurred with radius 25. returnBlurredImage
								// is called twice, once to display the result and once to put it
								// in the activity's cache.
								StackBlurManager _stackBlurManager = new StackBlurManager(loadedImage);
								_stackBlurManager.process(25);
								viewHolder.betaCoverImageView.setImageBitmap(_stackBlurManager.returnBlurredImage());	
								viewHolder.betaCoverImageView.setVisibility(View.VISIBLE);	
								
								((BetaActivity) context).addBitmapToMemoryCache(imageKey, _stackBlurManager.returnBlurredImage());
							}
					    }
					});
				} else {
					// No color is stored yet for this cover. After the blurred cover is shown,
					// this callback samples it to choose between white and black styling.
					ImageLoader.getInstance().displayImage("https://api.app.example/photo_medium/square" + feedlists.get(position).coverphotosrc, viewHolder.betaCoverImageView, new SimpleImageLoadingListener(){
					    @Override
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							LinearLayout.LayoutParams paramsbetaTextRelativeLayout = (LinearLayout.LayoutParams) viewHolder.betaTextRelativeLayout.getLayoutParams();
							paramsbetaTextRelativeLayout.height  = screenWidth;	
							
							String imageKey = feedlists.get(position).coverphotosrc;
							Bitmap memCacheBitmap = ((BetaActivity) context).getBitmapFromMemCache(imageKey);
							if(memCacheBitmap != null){
								viewHolder.betaCoverImageView.setImageBitmap(memCacheBitmap);	
								viewHolder.betaCoverImageView.setVisibility(View.VISIBLE);	
							} else {
								StackBlurManager _stackBlurManager = new StackBlurManager(loadedImage);
								_stackBlurManager.process(25);
								viewHolder.betaCoverImageView.setImageBitmap(_stackBlurManager.returnBlurredImage());	
								viewHolder.betaCoverImageView.setVisibility(View.VISIBLE);	
								
								((BetaActivity) context).addBitmapToMemoryCache(imageKey, _stackBlurManager.returnBlurredImage());
							}
					    	
							// A sampled pixel counts as light when its red, green or blue value is
							// above 230, or when its alpha is below 128. A single bright channel
							// is enough, so a fully saturated red pixel also counts as light.
							int whiteThreshold = 230;
							int whitePixel = 0;
							int otherPixel = 0;	
							// The pixels are read from the bitmap now shown in the ImageView. That
							// is the blurred bitmap, cached or new, not loadedImage.
							Bitmap bitmap = ((BitmapDrawable)viewHolder.betaCoverImageView.getDrawable()).getBitmap();
							DisplayMetrics metrics = new DisplayMetrics(); 
							((BetaActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);         
							int myImaheWidth = bitmap.getScaledWidth(metrics);
							int myImaheHeight = bitmap.getScaledHeight(metrics);
							// The ratio of the bitmap's density-scaled width to the screen width.
							// It maps offsets measured on screen into bitmap pixels.
							float imageWidthRate = (float)myImaheWidth/screenWidth;
							// 跳着判断
							int distanceCount = (int)Math.ceil(imageWidthRate*3);
							// 上　下　左　右　跳过多大距离
							int getX = (int)(TalmeraHelper.dipToPx(context, 25.f)*imageWidthRate);
							// The sampled rectangle starts 25dp from the left and 50dp from the
							// top, spans the screen width less 50dp, and is 50dp tall, all scaled
							// by the ratio. It is stepped every ceil(3 × ratio) pixels. Example:
							// on a 1080px screen at density 2 with ratio 1, it starts at (50, 100)
							// with w 980, h 100 and step 3, so x runs from 50 to 1028 and y from
							// 100 to 199.
							int getY = (int)(TalmeraHelper.dipToPx(context, 50.f)*imageWidthRate);
							int w = (int)((screenWidth - TalmeraHelper.dipToPx(context, 25.f) - TalmeraHelper.dipToPx(context, 25.f))*imageWidthRate);
							int h = (int)(TalmeraHelper.dipToPx(context, 50.f)*imageWidthRate);
							for (int _getX = getX; _getX < w + getX; _getX = _getX + distanceCount) {
								for (int _getY = getY; _getY < h + getY; _getY = _getY + distanceCount) {
									// Points outside the bitmap are skipped. A bitmap smaller than
									// the rectangle is sampled only where it has pixels, and
									// getPixel never gets an out-of-range coordinate.
									if (_getX < bitmap.getWidth() && _getY < bitmap.getHeight()) {
										int pixel = bitmap.getPixel(_getX, _getY);
										// color
										int R = Color.red(pixel);
										int B = Color.blue(pixel);
										int G = Color.green(pixel);
										// 透明
										int A = Color.alpha(pixel);
										// check near
										if (R > whiteThreshold || G > whiteThreshold || B > whiteThreshold || A < 128) {
											whitePixel = whitePixel + 1;
										} else {
											otherPixel = otherPixel + 1;
										}
									}
								}
							}	
							String _coverphotocolor = "black";
							// White needs a strict majority of light samples. A tie, or no samples
							// at all, gives black.
							if(whitePixel > otherPixel){
								_coverphotocolor = "white";
							}
							// The color is stored on the record and the adapter is refreshed. The
							// next bind then takes the stored-color branch, which sets the text
							// colors directly and skips this sampling.
							feedlists.get(position).setCoverphotoColor(_coverphotocolor);
							((BetaActivity) context).betaFeedListAdapter.notifyDataSetChanged();
					    }
					});
				}
				nowBetaTextRelativeLayout = screenWidth;
			}
			
			// When the activity's isDismiss flag is set, the text area gets a flat dark-white
			// background instead of the layout's default.
			if(((BetaActivity) context).isDismiss){
				viewHolder.betaTextRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.betaTextRelativeLayout);	
				viewHolder.betaTextRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.darkWhiteColor));
			}
			
			// The wording follows feedresponsecount. For example, 3 gives the plural string with
			// 3, 1 gives the singular string with 1, and 0 gives the none string. A negative count
			// leaves the layout's own text.
			if(Integer.valueOf(feedlists.get(position).feedresponsecount) >= 0){
				viewHolder.feedCountTextView = (TextView) convertView.findViewById(R.id.feedCountTextView);
				if(Integer.valueOf(feedlists.get(position).feedresponsecount) > 1){
					viewHolder.feedCountTextView.setText(context.getString(R.string.Notice__feeds_can_join, Integer.valueOf(feedlists.get(position).feedresponsecount)));
				} else if(Integer.valueOf(feedlists.get(position).feedresponsecount) > 0){
					viewHolder.feedCountTextView.setText(context.getString(R.string.Notice__feed_can_join, Integer.valueOf(feedlists.get(position).feedresponsecount)));
				} else {
					viewHolder.feedCountTextView.setText(context.getString(R.string.Notice_No_feed_can_join));
				}
			}
			
			// feedusercontrol drives both this more button and the action panel below. With -1
			// both are hidden, with 0 only the more button shows, and with any other value both
			// show.
			if(feedlists.get(position).feedusercontrol == -1){				
				viewHolder.betaMoreImageView.setVisibility(View.GONE);
			} else if(feedlists.get(position).feedusercontrol == 0){
				viewHolder.betaMoreImageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.betaMoreImageView.setVisibility(View.VISIBLE);
			}
			
			// The join button and its panel are looked up once here. The state checks below only
			// change the button's label, its listener and whether it is enabled.
			viewHolder.addBetaButton = (Button) convertView.findViewById(R.id.addBetaButton);
			viewHolder.addBetaLinearLayout = (LinearLayout) convertView.findViewById(R.id.addBetaLinearLayout);
			// On a header row, feedlocationname carries the viewer's membership state. "cobuild"
			// and "toinvite" offer an accept button, "invite" and "desire" show a disabled
			// already-applied button, and any other value offers a join request.
			if(feedlists.get(position).feedlocationname.equals("cobuild")){
				// 联合创建
				viewHolder.addBetaButton.setText(context.getString(R.string.Button_Accept_the_invitation));
	        	viewHolder.addBetaButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {	
			        	// The button is disabled before the activity is called, which blocks a
			        	// second tap. After the call its label changes to the joined wording.
			        	viewHolder.addBetaButton.setEnabled(false);
			        	((BetaActivity) context).betaAceptInvite();
			        	viewHolder.addBetaButton.setText(context.getString(R.string.Button_Already_join_beta));
			        }
				});
				// The button is enabled again here because the same layout can also be left
				// disabled by the "invite" and "desire" branches.
				viewHolder.addBetaButton.setEnabled(true);
			} else if(feedlists.get(position).feedlocationname.equals("toinvite")){
				// 已经被邀请
				viewHolder.addBetaButton.setText(context.getString(R.string.Button_Accept_the_recommended));
	        	viewHolder.addBetaButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {	
			        	// Recommendations follow the same pattern: disable the button, call
			        	// aceptRecommend on the activity, and show the applied wording.
			        	viewHolder.addBetaButton.setEnabled(false);
			        	((BetaActivity) context).aceptRecommend();
			        	viewHolder.addBetaButton.setText(context.getString(R.string.Button_Already_send_to_apply));
			        }
				});
				viewHolder.addBetaButton.setEnabled(true);
			} else if(feedlists.get(position).feedlocationname.equals("invite")){
				// 已经申请
				viewHolder.addBetaButton.setText(context.getString(R.string.Button_Already_send_to_apply));
				// The viewer has already applied, so there is nothing to tap. The button only
				// shows the applied wording.
				viewHolder.addBetaButton.setEnabled(false);
			} else if(feedlists.get(position).feedlocationname.equals("desire")){
				// 已经想加入这个division
				viewHolder.addBetaButton.setText(context.getString(R.string.Button_Already_send_to_apply));
				viewHolder.addBetaButton.setEnabled(false);
			} else {
				// 想加入这个division
	        	viewHolder.addBetaButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {			
			        	((BetaActivity) context).betaDesire();
			        	viewHolder.addBetaButton.setText(context.getString(R.string.Button_Already_send_to_apply));
			        	viewHolder.addBetaButton.setEnabled(false);
			        }
				});
				// In the default state the button keeps the layout's label. Once tapped, it calls
				// betaDesire and then locks itself with the applied wording.
				viewHolder.addBetaButton.setEnabled(true);
			}
			
			// Only feedusercontrol values other than -1 and 0 show the add panel when the row is
			// bound. Opening the more menu below can change this again.
			if(feedlists.get(position).feedusercontrol == -1){				
				viewHolder.addBetaLinearLayout.setVisibility(View.GONE);
			} else if(feedlists.get(position).feedusercontrol == 0){
				viewHolder.addBetaLinearLayout.setVisibility(View.GONE);
			} else {
				viewHolder.addBetaLinearLayout.setVisibility(View.VISIBLE);
			}
			
			// Opens an overlay menu. Each tap adds a new copy of the menu layout to the activity's
			// background container, and whichever action is chosen removes it again.
			viewHolder.betaMoreImageView.setOnClickListener(new View.OnClickListener() { 
				@Override 
				public void onClick(View v) {
					 RelativeLayout f1 = (RelativeLayout)((BetaActivity) context).findViewById(R.id.betaBackgroundRelativeLayout);											
					 LayoutInflater inflater2 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
					 // The menu is inflated with attachToRoot false and then added by hand, so the
					 // container's layout params are applied. Its controls are then found through
					 // the container rather than through the inflated view.
					 View _v = inflater2.inflate(R.layout.dialog_beta_more_control, f1, false);
					 f1.addView(_v);
					 
					 // The overlay root also acts as the dismiss target. Tapping anywhere outside
					 // its buttons removes it from its parent.
					 final LinearLayout betaMoreControlLinearLayout = (LinearLayout) f1.findViewById(R.id.betaMoreControlLinearLayout);		
					 betaMoreControlLinearLayout.setOnClickListener(new View.OnClickListener() {
				         @Override
				         public void onClick(View view) {
				        	 	ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
					     		parent.removeView(betaMoreControlLinearLayout);
				         }
					 });  
				
					 // Report is offered in every state. It sends the header name and id to
					 // ReportActivity as strings and then closes the overlay.
					 Button betaMoreControlReportButton = (Button) f1.findViewById(R.id.betaMoreControlReportButton);		
					 betaMoreControlReportButton.setOnClickListener(new View.OnClickListener() {
				         @Override
				         public void onClick(View view) {	
				        	     Intent i = new Intent(context, ReportActivity.class);
				        	     i.putExtra("ReportClass", "beta");
								 i.putExtra("ReportClassText", feedlists.get(position).feedname);
								 i.putExtra("ReportClassId", String.valueOf(feedlists.get(position).feedid));
								 context.startActivity(i);				     		
				         		 ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
				         		 parent.removeView(betaMoreControlLinearLayout);
				         }
					 });  
					 // Each action button is made visible only when it applies, so buttons the
					 // code leaves hidden stay as the menu layout defines them.
					 betaMoreControlReportButton.setVisibility(View.VISIBLE);
					
					 // Membership actions are offered only while the activity is not in its
					 // dismissed state. The state "have" unlocks the owner actions: introduction,
					 // focus, invite, fire, leave and dismiss. "invite" and "desire" only offer
					 // cancelling the application.
					 if(!((BetaActivity) context).isDismiss){					
					 if(feedlists.get(position).feedlocationname.equals("have")){
						 Button betaMoreControlIntroductionEditButton = (Button) f1.findViewById(R.id.betaMoreControlIntroductionEditButton);		
						 betaMoreControlIntroductionEditButton.setOnClickListener(new View.OnClickListener() {
					         @Override
					         public void onClick(View view) {			
					         		ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
					         		parent.removeView(betaMoreControlLinearLayout);	
					         		((BetaActivity) context).isNeedReNewTop = true;							
									// The introduction editor sets the activity's isNeedReNewTop
									// flag before it starts. The focus editor below sets it too,
									// while invite and fire leave it alone.
									Intent i = new Intent(context, BetaAddIntroductionActivity.class);
									i.putExtra("BetaId", String.valueOf(feedlists.get(position).feedid));
									i.putExtra("BetaIntroduction", feedlists.get(position).feedmessagetext);
									context.startActivity(i);	
					         }
						 });  
						 // The editor receives the record id and the current introduction text,
						 // taken from feedmessagetext.
						 betaMoreControlIntroductionEditButton.setVisibility(View.VISIBLE);
						
						 Button betaMoreControlFocusEditButton = (Button) f1.findViewById(R.id.betaMoreControlFocusEditButton);		
						 betaMoreControlFocusEditButton.setOnClickListener(new View.OnClickListener() {
					         @Override
					         public void onClick(View view) {			
					         		ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
					         		parent.removeView(betaMoreControlLinearLayout);									
					         		((BetaActivity) context).isNeedReNewTop = true;	
									Intent i = new Intent(context, BetaFocusActivity.class);
									i.putExtra("BetaId", String.valueOf(feedlists.get(position).feedid));
									context.startActivity(i);									
					         }
						 });  
						 // The focus, invite and fire screens each receive only the record id as
						 // BetaId.
						 betaMoreControlFocusEditButton.setVisibility(View.VISIBLE);
						
						 Button betaMoreControlToInviteEditButton = (Button) f1.findViewById(R.id.betaMoreControlToInviteEditButton);		
						 betaMoreControlToInviteEditButton.setOnClickListener(new View.OnClickListener() {
					         @Override
					         public void onClick(View view) {			
					         		ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
					         		parent.removeView(betaMoreControlLinearLayout);									
									Intent i = new Intent(context, BetaInviteActivity.class);
									i.putExtra("BetaId", String.valueOf(feedlists.get(position).feedid));
									context.startActivity(i);									
					         }
						 });  
						 // Each of these buttons closes the overlay before starting its screen.
						 betaMoreControlToInviteEditButton.setVisibility(View.VISIBLE);
						
						 Button betaMoreControlFireButton = (Button) f1.findViewById(R.id.betaMoreControlFireButton);		
						 betaMoreControlFireButton.setOnClickListener(new View.OnClickListener() {
					         @Override
					         public void onClick(View view) {			
					         		ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
					         		parent.removeView(betaMoreControlLinearLayout);									
									Intent i = new Intent(context, BetaFireActivity.class);
									i.putExtra("BetaId", String.valueOf(feedlists.get(position).feedid));
									context.startActivity(i);									
					         }
						 });  
						 // Fire follows the same close-then-start pattern as invite.
						 betaMoreControlFireButton.setVisibility(View.VISIBLE);
						
						 Button betaMoreControlLeaveButton = (Button) f1.findViewById(R.id.betaMoreControlLeaveButton);		
						 betaMoreControlLeaveButton.setOnClickListener(new View.OnClickListener() {
					         @Override
					         public void onClick(View view) {
								// Leaving is confirmed through a custom Dialog. Only the positive
								// button calls betaLeave and closes the overlay. Cancel closes
								// only the dialog and leaves the overlay open for another choice.
								final Dialog dialog = new Dialog(context);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog_custom);					
					
								TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
								titleTextView.setText(context.getString(R.string.Title_Tip));
								
								TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
								messageTextView.setText(context.getString(R.string.Notice_Are_you_sure_to_leave_it));		                              
								
								Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
								positiveButton.setText(context.getString(R.string.Button_Leave_beta));
								positiveButton.setOnClickListener(new View.OnClickListener() {						
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										((BetaActivity) context).betaLeave();	
										ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
						         		parent.removeView(betaMoreControlLinearLayout);	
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
					         }
						 });  
						 // The leave button is shown only after its confirm listener is attached.
						 betaMoreControlLeaveButton.setVisibility(View.VISIBLE);
						
						 Button betaMoreControlDismissButton = (Button) f1.findViewById(R.id.betaMoreControlDismissButton);		
						 betaMoreControlDismissButton.setOnClickListener(new View.OnClickListener() {
					         @Override
					         public void onClick(View view) {
								// Dismiss uses the same confirm dialog as leave, with betaDismiss
								// as the action and its own message and button text.
								final Dialog dialog = new Dialog(context);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog_custom);					
					
								TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
								titleTextView.setText(context.getString(R.string.Title_Tip));
								
								TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
								messageTextView.setText(context.getString(R.string.Notice_Are_you_sure_to_dismiss_it));		                              
								
								Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
								positiveButton.setText(context.getString(R.string.Button_Dismiss_beta));
								positiveButton.setOnClickListener(new View.OnClickListener() {						
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										((BetaActivity) context).betaDismiss();
										ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
						         		parent.removeView(betaMoreControlLinearLayout);											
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
					         }
						 });  
						 // Dismiss is the last of the owner actions shown for the "have" state.
						 betaMoreControlDismissButton.setVisibility(View.VISIBLE);
					 } else if(feedlists.get(position).feedlocationname.equals("invite")){
						 // Cancelling an application passes feedsecondid to betaaskend, not
						 // feedid. The "desire" branch below does the same with the same confirm
						 // dialog.
						 Button betaMoreControlCancelApplyButton = (Button) f1.findViewById(R.id.betaMoreControlCancelApplyButton);		
						 betaMoreControlCancelApplyButton.setOnClickListener(new View.OnClickListener() {
					         @Override
					         public void onClick(View view) {
								final Dialog dialog = new Dialog(context);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog_custom);					
					
								TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
								titleTextView.setText(context.getString(R.string.Title_Tip));
								
								TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
								messageTextView.setText(context.getString(R.string.Notice_Are_you_sure_to_cancel_it));		                              
								
								Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
								positiveButton.setText(context.getString(R.string.Button_Cancel_apply));
								positiveButton.setOnClickListener(new View.OnClickListener() {						
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										((BetaActivity) context).betaaskend(feedlists.get(position).feedsecondid);
										ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
						         		parent.removeView(betaMoreControlLinearLayout);										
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
					         }
						 });  
						 // The same cancel-apply button id serves both the "invite" and "desire"
						 // states, since only one of them can be true at a time.
						 betaMoreControlCancelApplyButton.setVisibility(View.VISIBLE);
					 } else if(feedlists.get(position).feedlocationname.equals("desire")){
						 Button betaMoreControlCancelApplyButton = (Button) f1.findViewById(R.id.betaMoreControlCancelApplyButton);		
						 betaMoreControlCancelApplyButton.setOnClickListener(new View.OnClickListener() {
					         @Override
					         public void onClick(View view) {
								final Dialog dialog = new Dialog(context);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog_custom);					
					
								TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
								titleTextView.setText(context.getString(R.string.Title_Tip));
								
								TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);
								messageTextView.setText(context.getString(R.string.Notice_Are_you_sure_to_cancel_it));		                              
								
								Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
								positiveButton.setText(context.getString(R.string.Button_Cancel_apply));
								positiveButton.setOnClickListener(new View.OnClickListener() {						
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										((BetaActivity) context).betaaskend(feedlists.get(position).feedsecondid);
										ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
						         		parent.removeView(betaMoreControlLinearLayout);	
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
					         }
						 });  
						 // As for "invite", the button becomes visible only after its listener is
						 // set.
						 betaMoreControlCancelApplyButton.setVisibility(View.VISIBLE);
					 }
					
					 // Opening the menu while not dismissed also resets the add panel. A value of
					 // 0 hides it, and every other value, -1 included, shows it.
					 if(feedlists.get(position).feedusercontrol == 0){
						 viewHolder.addBetaLinearLayout.setVisibility(View.GONE);
					 } else {
						 viewHolder.addBetaLinearLayout.setVisibility(View.VISIBLE);
					 }
					 }

					 // Cancel only removes the overlay. Every action above that completes also
					 // removes it through the overlay's parent.
					 Button betaMoreControlCancelButton = (Button) f1.findViewById(R.id.betaMoreControlCancelButton);		
					 betaMoreControlCancelButton.setOnClickListener(new View.OnClickListener() {
				         @Override
				         public void onClick(View view) {			
				         		ViewGroup parent = (ViewGroup) betaMoreControlLinearLayout.getParent();
				         		parent.removeView(betaMoreControlLinearLayout);
				         }
					 });  
				}
			});
			
			// Title sizing comes next. Both layouts are looked up again here because they are
			// needed whether or not a cover was set.
			viewHolder.betaTextLinearLayout = (LinearLayout) convertView.findViewById(R.id.betaTextLinearLayout);
			viewHolder.betaTextRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.betaTextRelativeLayout);
			 
			// The screen width from resource metrics. The title is measured at 24sp against this
			// width minus 50dp.
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			final int width = metrics.widthPixels;		 
			
			RelativeLayout.LayoutParams paramsTitleLinearlayout = (RelativeLayout.LayoutParams)viewHolder.betaTextLinearLayout.getLayoutParams();
			LinearLayout.LayoutParams paramsTitleRelativeLayout = (LinearLayout.LayoutParams)viewHolder.betaTextRelativeLayout.getLayoutParams();
			int titleHeightPx = 0;
			if(feedlists.get(position).feedname.length() > 0){
				// 计算名字内容字的高度
				titleHeightPx = TalmeraHelper.getHeight(context, feedlists.get(position).feedname, (int)(TalmeraHelper.spToPx(context, 24.f)), width - TalmeraHelper.dipToPx(context, 50.f));
			}
			// The title area never drops below 50dp, even for an empty or one-line name.
			if(titleHeightPx < TalmeraHelper.dipToPx(context, 50.f)){
				titleHeightPx = TalmeraHelper.dipToPx(context, 50.f);
			}
			// Example at density 2 with a title at the 50dp minimum: the title is 100px, so the
			// text block is 100 + 8 + 46 = 154px. The outer area needs 100 + 100 + 8 + 46 = 254px,
			// so it is enlarged only when nowBetaTextRelativeLayout is smaller than that, for
			// example 0 when there is no cover.
			paramsTitleLinearlayout.height  = titleHeightPx + TalmeraHelper.dipToPx(context, 4.f) + TalmeraHelper.dipToPx(context, 23.f);		
			// 如果 title 小于封面 , 重置封面	
			if(nowBetaTextRelativeLayout < titleHeightPx + TalmeraHelper.dipToPx(context, 50.f) + TalmeraHelper.dipToPx(context, 4.f) + TalmeraHelper.dipToPx(context, 23.f)){
				paramsTitleRelativeLayout.height  = titleHeightPx + TalmeraHelper.dipToPx(context, 50.f) + TalmeraHelper.dipToPx(context, 4.f) + TalmeraHelper.dipToPx(context, 23.f);
			}
			
		} else if (feedlists.get(position).kind == 4) {
			// The introduction row shows feedmessagetext. feedCountTextView is pointed at the same
			// view, so every line added below copies its current text color.
			convertView = inflater.inflate(R.layout.listviewitem_user_introduction, null);
			viewHolder.informationTextView = (TextView) convertView.findViewById(R.id.informationTextView);
			viewHolder.informationTextView.setText(feedlists.get(position).feedmessagetext);
			// the member and connect lines take the introduction's text colour
			viewHolder.feedCountTextView = viewHolder.informationTextView;
			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			final int width = metrics.widthPixels;			
			
			// The introduction height is the text measured at 22sp across the full screen width,
			// raised to at least 50dp, plus 20dp.
			RelativeLayout.LayoutParams paramsIntroductionTextView = (RelativeLayout.LayoutParams)viewHolder.informationTextView.getLayoutParams();
			int introductionHeightPx = 0;
			if(feedlists.get(position).feedmessagetext.length() > 0){
				// 计算介绍内容字的高度
				introductionHeightPx = TalmeraHelper.getHeight(context, feedlists.get(position).feedmessagetext, (int)(TalmeraHelper.spToPx(context, 22.f)), width);
			}
			if(introductionHeightPx < TalmeraHelper.dipToPx(context, 50.f)){
				introductionHeightPx = TalmeraHelper.dipToPx(context, 50.f);
			}
			// For example, at density 2 a text measured at 70px is raised to 100px, and the view
			// gets 140px.
			paramsIntroductionTextView.height  = introductionHeightPx + TalmeraHelper.dipToPx(context, 20.f);							
			
			// 参与用户列表------------------------------------------------------------------------------
			if(((BetaActivity) context).topJsonArrayList.size() > 0){
				// 读取数据
				Map<String, Object> firstTopJsonArrayList = new HashMap<String, Object>();
				try {
					// Both the participant block and the connection block read the first element
					// of the activity's topJsonArrayList, converted to a map. A JSONException is
					// swallowed and leaves the map empty.
					firstTopJsonArrayList = JsonHelper.toMap((JSONObject) ((BetaActivity) context).topJsonArrayList.get(0));
				} catch (JSONException e) {}
				// user_array lists all participants. cross_user_array holds the user ids, compared
				// as strings, that get an avatar.
				ArrayList<Map<String, Object>> userJsonArray = (ArrayList<Map<String, Object>>) firstTopJsonArrayList.get("user_array");
				ArrayList<String> crossUserJsonArray = (ArrayList<String>) firstTopJsonArrayList.get("cross_user_array");
				
				// The whole participant block, with count button, scroll view and avatars, appears
				// only when user_array is not empty.
				if(userJsonArray.size() > 0){
					final Button participantUserButton = (Button) convertView.findViewById(R.id.participantUserButton);
					final HorizontalScrollView participantUserScrollView = (HorizontalScrollView) convertView.findViewById(R.id.participantUserScrollView);
					final RelativeLayout participantUserScrollViewContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.participantUserScrollViewContentRelativeLayout);
					String participantUserCountString;
					// The count label is capped: 100 or more participants show "+N", and any
					// smaller count shows "+" and the size, for example "+42".
					if(userJsonArray.size() > 99){
						participantUserCountString = "+N";
					} else {
						participantUserCountString = "+" + userJsonArray.size();
					}
					participantUserButton.setText(participantUserCountString);
					// 按钮的颜色
					participantUserButton.setTextColor(viewHolder.feedCountTextView.getCurrentTextColor());
					participantUserButton.setVisibility(View.VISIBLE);
					
					participantUserButton.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {	
				        	Intent i = new Intent(context, ParticipantUserActivity.class);
			        		// The id sent here is read from the first record of the list, not from
			        		// this row's record.
			        		i.putExtra("CategoryId", String.valueOf(feedlists.get(0).feedid));
							i.putExtra("Category", "beta");
							context.startActivity(i);
				        }
					});

					// The scroll view and its content layout become visible only on this path, so
					// they show only when there are participants.
					participantUserScrollView.setVisibility(View.VISIBLE);
					participantUserScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);
					
					// A left border is shown once the avatars no longer fit across. The limit is
					// (width − 50dp) / 50dp in integer division; for example (1080 − 100) / 100 =
					// 9 at density 2, so the border appears from ten users on.
					if(userJsonArray.size() > (width - TalmeraHelper.dipToPx(context, 50.f))/TalmeraHelper.dipToPx(context, 50.f)){
						View participantUserLeftBorderView = convertView.findViewById(R.id.participantUserLeftBorderView);
						participantUserLeftBorderView.setBackgroundColor(viewHolder.feedCountTextView.getCurrentTextColor());
						participantUserLeftBorderView.setVisibility(View.VISIBLE);
					}

					// 加入用户头像
					for(int i = 0; i < userJsonArray.size(); i++){
						// Each entry must carry user_id, headphoto_src, name_last and name_first.
						// toString is called on them, so a missing key fails here.
						Map<String, Object> singleTopJsonArray = (Map<String, Object>)userJsonArray.get(i);
						// 读取用户信息				
						final String userIdString = singleTopJsonArray.get("user_id").toString();
						// Only users whose id appears in cross_user_array get an avatar. The left
						// offset uses the index in the full array, so each skipped user leaves an
						// empty 50dp slot.
						if(crossUserJsonArray.contains(userIdString)){	
							final String userHeadphotoSrcString = singleTopJsonArray.get("headphoto_src").toString();
							
							// 产生最新的一个headphoto
							LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
							// Each avatar is inflated into the content layout with attachToRoot
							// false and added by hand, so RelativeLayout params are available to
							// position it.
							View objectitemHeadphotoLinearLayout = inflater.inflate(R.layout.objectitem_headphoto, participantUserScrollViewContentRelativeLayout, false);
							participantUserScrollViewContentRelativeLayout.addView(objectitemHeadphotoLinearLayout);
							 
							final String userNameString = TalmeraHelper.checkName(context, singleTopJsonArray.get("name_last").toString(), singleTopJsonArray.get("name_first").toString());
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) objectitemHeadphotoLinearLayout.getLayoutParams();
							params.width = TalmeraHelper.dipToPx(context, 50.f);
							params.height = TalmeraHelper.dipToPx(context, 50.f);
							// Avatars are placed at fixed offsets inside a RelativeLayout. For
							// example, index 3 at density 2 sits at 3 × 100 + 10 = 310px.
							params.leftMargin = i * TalmeraHelper.dipToPx(context, 50.f) + TalmeraHelper.dipToPx(context, 5.f);
							params.topMargin = 0;
							objectitemHeadphotoLinearLayout.setLayoutParams(params);
							
							CircularImageView headphotoCircularImageView = (CircularImageView) objectitemHeadphotoLinearLayout.findViewById(R.id.headphotoCircularImageView); 
							headphotoCircularImageView.setTag(i);
							headphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View _v) {
									// The view is disabled before startActivity and enabled again
									// right after, within the same call, so the toggle never
									// outlasts the click.
									_v.setEnabled(false);
						        	Intent i = new Intent(context,  UserActivity.class);
						    		i.putExtra("UserText", userNameString);
									i.putExtra("UserId", userIdString);
									i.putExtra("UserHeadphoto", userHeadphotoSrcString);
						    		context.startActivity(i);							        	
							        _v.setEnabled(true);
								 }
					 		});	
							// The round image inside the avatar is forced to 50dp square as well,
							// to match its container.
							RelativeLayout.LayoutParams headphotoCircularImageViewParams = (RelativeLayout.LayoutParams)headphotoCircularImageView.getLayoutParams();
							headphotoCircularImageViewParams.width = TalmeraHelper.dipToPx(context, 50.f);
							headphotoCircularImageViewParams.height = TalmeraHelper.dipToPx(context, 50.f);
							headphotoCircularImageView.setLayoutParams(headphotoCircularImageViewParams);

							// 刷新列表中的头像logo
							ImageLoader.getInstance().displayImage("https://api.app.example/photo_small/" + userHeadphotoSrcString, headphotoCircularImageView);
						}
					}
				}
			}
			
			// 背包存货------------------------------------------------------------------------------
			if(((BetaActivity) context).topJsonArrayList.size() > 0){
				// 读取数据
				Map<String, Object> firstTopJsonArrayList = new HashMap<String, Object>();
				try {
					firstTopJsonArrayList = JsonHelper.toMap((JSONObject) ((BetaActivity) context).topJsonArrayList.get(0));
				} catch (JSONException e) {}
				// Each connect_array entry carries a type, two strings and a count, which
				// getConnectTypeString turns into one line of text.
				ArrayList<Map<String, Object>> connectJsonArray = (ArrayList<Map<String, Object>>) firstTopJsonArrayList.get("connect_array");
				// 如果长度大于0
				if(connectJsonArray.size() > 0){
					// 集体独立字段
					Map<String, Object> singleConnectJsonArray = (Map<String, Object>)connectJsonArray.get(0);
					// The first entry's fields are read into locals that the loop below then
					// reuses for the later entries.
					String objectTypeString = singleConnectJsonArray.get("object_type").toString();
					String objectContentStringFirstString = singleConnectJsonArray.get("object_content_string_first").toString();
					String objectContentStringLastString = singleConnectJsonArray.get("object_content_string_last").toString();
					String objectContentCountString = singleConnectJsonArray.get("object_content_count").toString();
					
					// 第一条信息
					TextView connectTopTextView = (TextView) convertView.findViewById(R.id.connectTopTextView);
					// The first entry goes to the fixed top line. The loop below skips index 0 and
					// stacks the remaining entries in the scroll view.
					connectTopTextView.setText(getConnectTypeString(objectTypeString, objectContentStringFirstString, objectContentStringLastString, objectContentCountString));
					// 相互链接的颜色
					connectTopTextView.setTextColor(viewHolder.feedCountTextView.getCurrentTextColor());	
					// 滚动试图的框架
					final ScrollView connectScrollView = (ScrollView) convertView.findViewById(R.id.connectScrollView);
					// 滚动试图的内容
					final RelativeLayout connectScrollViewContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.connectScrollViewContentRelativeLayout);
					// The scroll view is shown whenever there is at least one entry, even when
					// only the top line has content.
					connectScrollView.setVisibility(View.VISIBLE);
					connectScrollViewContentRelativeLayout.setVisibility(View.VISIBLE);

					// 如果父试图的尺寸不够
					if(connectJsonArray.size() > (TalmeraHelper.dipToPx(context, 120))/TalmeraHelper.dipToPx(context, 30.f)){
						// The threshold is 120dp over 30dp, divided as whole pixels; for example
						// 240 / 60 = 4 at density 2. A border and the auto-scroll therefore appear
						// from five entries on.
						View connectTopBottomBorderView = convertView.findViewById(R.id.connectTopBottomBorderView);
						connectTopBottomBorderView.setBackgroundColor(viewHolder.feedCountTextView.getCurrentTextColor());
						connectTopBottomBorderView.setVisibility(View.VISIBLE);
					}
					
					// 总高度
					final int connectScrollViewHeight = TalmeraHelper.dipToPx(context, (connectJsonArray.size() - 1)*30 + 5);
					
					// 加入所有
					for(int i = 0; i < connectJsonArray.size(); i++){
						// Index 0 was already written to the top line, so only later entries are
						// inflated here.
						if(i > 0){
							Map<String, Object> _singleConnectJsonArray = (Map<String, Object>)connectJsonArray.get(i);
							objectTypeString = _singleConnectJsonArray.get("object_type").toString();
							objectContentStringFirstString = _singleConnectJsonArray.get("object_content_string_first").toString();
							objectContentStringLastString = _singleConnectJsonArray.get("object_content_string_last").toString();
							objectContentCountString = _singleConnectJsonArray.get("object_content_count").toString();
							// 产生最新的一个connect
							LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
							// Each line is a separate inflated view added to the content layout
							// and positioned by its top margin.
							View objectitemHeadphotoLinearLayout = inflater.inflate(R.layout.objectitem_connect_view, connectScrollViewContentRelativeLayout, false);
							connectScrollViewContentRelativeLayout.addView(objectitemHeadphotoLinearLayout);
							 
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) objectitemHeadphotoLinearLayout.getLayoutParams();
							params.height = TalmeraHelper.dipToPx(context, 30.f);
							// Entry i is placed at (i − 1) × 30dp + 5dp, so entry 1 sits at 5dp
							// and entry 4 at 95dp. This matches the total content height of (n −
							// 1) × 30 + 5 dp used as the scroll target.
							params.topMargin = (i-1) * TalmeraHelper.dipToPx(context, 30.f) + TalmeraHelper.dipToPx(context, 5.f);
							params.leftMargin = 0;
							objectitemHeadphotoLinearLayout.setLayoutParams(params);
							
							TextView connectTextView = (TextView) objectitemHeadphotoLinearLayout.findViewById(R.id.connectTextView); 
							// The line text uses the same wording helper as the top line, and its
							// color is copied from the introduction text.
							connectTextView.setText(getConnectTypeString(objectTypeString, objectContentStringFirstString, objectContentStringLastString, objectContentCountString));
							// 相互链接的颜色
							connectTextView.setTextColor(viewHolder.feedCountTextView.getCurrentTextColor());	
						}
					}	
					
					// 如果父试图的尺寸不够
					if(connectJsonArray.size() > (TalmeraHelper.dipToPx(context, 120))/TalmeraHelper.dipToPx(context, 30.f)){
						// 滚动到底部
						connectScrollView.post(new Runnable() {
				            @Override
				            public void run() {
				            	 // The scroll is posted so it runs after the new children have
				            	 // been laid out. Scrolling to the computed content height brings
				            	 // the last entries into view; with six entries the target is
				            	 // 155dp.
				            	 connectScrollView.smoothScrollTo(0, connectScrollViewHeight);
				            }
						});
						// 手指在列表其他区域时，让 scrollView 放弃拦截触摸事件
						((BetaActivity) context).feedListView.setOnTouchListener(new View.OnTouchListener() {
					         @Override
					         public boolean onTouch(View v, MotionEvent event) {
					        	 // Any touch that reaches the list clears the disallow flag, so
					        	 // the list can intercept scroll gestures again. This replaces
					        	 // whatever touch listener the list view had before, because a
					        	 // view holds only one.
					        	 connectScrollView.getParent().requestDisallowInterceptTouchEvent(false);
					        	 return false;
					         }
					    });
						// 手指接触 scrollView 时，禁止父视图拦截触摸事件
						connectScrollView.setOnTouchListener(new View.OnTouchListener() {
					         @Override
					         public boolean onTouch(View v, MotionEvent event) { 
					        	 // A touch that starts on the inner scroll view stops the list
					        	 // from taking over the vertical drag. Returning false still lets
					        	 // the scroll view handle the event itself.
					        	 v.getParent().requestDisallowInterceptTouchEvent(true);
					        	 return false;
					         }
					    });
					}
				}
			}
		} else if (feedlists.get(position).kind == 2) {			
			convertView = inflater.inflate(R.layout.listviewitem_beta_button, null);		
			
			// Each button appears only when its count is positive. Both open a participant list
			// for this record with the category "beta".
			if(feedlists.get(position).feedparticipantfocuscount > 0){					
				// When a count is zero, the linear layout holding its button is left as the layout
				// defines it.
				viewHolder.betaFocusLinearLayout = (LinearLayout) convertView.findViewById(R.id.betaFocusLinearLayout);
				viewHolder.betaFocusLinearLayout.setVisibility(View.VISIBLE);
						
				viewHolder.betaFocusButton = (Button) convertView.findViewById(R.id.betaFocusButton);
				viewHolder.betaFocusButton.setText(String.valueOf(feedlists.get(position).feedparticipantfocuscount) + context.getString(R.string.Notice__focus));
				viewHolder.betaFocusButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {	
			        	Intent i = new Intent(context, ParticipantFocusActivity.class);
			        	i.putExtra("CategoryId", String.valueOf(feedlists.get(position).feedid));
						i.putExtra("Category", "beta");
						context.startActivity(i);
			        }
				});					
			}
			
			// The vote count reuses feedresponsecount, the same field that counts responses on a
			// post.
			if(feedlists.get(position).feedresponsecount > 0){
				viewHolder.betaVoteLinearLayout = (LinearLayout) convertView.findViewById(R.id.betaVoteLinearLayout);
				viewHolder.betaVoteLinearLayout.setVisibility(View.VISIBLE);
						
				viewHolder.betaVoteButton = (Button) convertView.findViewById(R.id.betaVoteButton);
				// Vote also sends the record name as CategoryText, in addition to the id.
				viewHolder.betaVoteButton.setText(String.valueOf(feedlists.get(position).feedresponsecount) + context.getString(R.string.Notice__vote));
				viewHolder.betaVoteButton.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {	
			        	Intent i = new Intent(context, ParticipantVoteActivity.class);
			        	i.putExtra("CategoryId", String.valueOf(feedlists.get(position).feedid));
						i.putExtra("Category", "beta");
						i.putExtra("CategoryText", String.valueOf(feedlists.get(position).feedname));
						context.startActivity(i);
			        }
				});					
			}	
		} else {
			convertView = inflater.inflate(R.layout.listviewitem_feed, null);
				
			// 用户数据
			// 匿名会员头像
			if(feedlists.get(position).getFeedAnonymousId() > 0){
				// Anonymous posters show initials instead of a photo. The name's first code point
				// is written in hex: fewer than five hex digits means it fits in one char, so one
				// char is taken. Five or more, meaning code points from 0x10000 up, means a
				// surrogate pair, so two chars are taken.
				final TextView feedHeadTextView = (TextView) convertView.findViewById(R.id.feedHeadTextView);
				// For example, a name starting with a plain Latin letter gives a two-digit hex
				// string, so only its first char is shown.
				String unicodeCode = Integer.toHexString(feedlists.get(position).feedname.codePointAt(0));
				if(unicodeCode.length() < 5){
					feedHeadTextView.setText(feedlists.get(position).feedname.substring(0, 1));
				} else {
					feedHeadTextView.setText(feedlists.get(position).feedname.substring(0, 2));
				}
				feedHeadTextView.setVisibility(View.VISIBLE);
				
				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.feedHeadphotoCircularImageView); 
				viewHolder.feedHeadphotoCircularImageView.setVisibility(View.GONE);
			} else {
				// 普通头像
				viewHolder.feedHeadphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.feedHeadphotoCircularImageView); 
				if(feedlists.get(position).getFeedAnonymousId() > 0){
					viewHolder.feedHeadphotoCircularImageView.setImageResource(R.drawable.background_headphoto);
				} else {
					// Tapping a named poster's photo opens their profile with the name, id and
					// photo source. The photo itself is loaded only when a source exists.
					viewHolder.feedHeadphotoCircularImageView.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {	
				        	Intent i = new Intent(context, UserActivity.class);
				    		i.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
							i.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
							i.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
				    		context.startActivity(i);
				        }
					});	
					// 刷新列表中的头像logo
					if(feedlists.get(position).feedheadphotosrc.length() > 0){
						ImageLoader.getInstance().displayImage("https://api.app.example/photo_small/" + feedlists.get(position).feedheadphotosrc, viewHolder.feedHeadphotoCircularImageView);
					}
				}
			}

			// 用户姓名
			viewHolder.feedNameTextView = (TextView) convertView.findViewById(R.id.feedNameTextView);
			// The name is clickable only for posters who are not anonymous. Anonymous names stay
			// plain text.
			if(feedlists.get(position).getFeedAnonymousId() <= 0){
				viewHolder.feedNameTextView.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {	
			        	Intent i = new Intent(context, UserActivity.class);
			    		i.putExtra("UserText", String.valueOf(feedlists.get(position).feedname));
						i.putExtra("UserId", String.valueOf(feedlists.get(position).feeduserid));
						i.putExtra("UserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
			    		context.startActivity(i);
			        }
				});	
			}
			// The name is set for both anonymous and named posters.
			viewHolder.feedNameTextView.setText(feedlists.get(position).feedname);
			// 专栏简介
			if(feedlists.get(position).feedintroduce.length() > 0){
				// The introduction line shows only when it has text. Otherwise the view keeps its
				// layout visibility.
				viewHolder.feedIntroduceTextView = (TextView) convertView.findViewById(R.id.feedIntroduceTextView);
				viewHolder.feedIntroduceTextView.setText(feedlists.get(position).feedintroduce);
				viewHolder.feedIntroduceTextView.setVisibility(View.VISIBLE);
			}
					
			// 剩余时间
			viewHolder.feedLifetimeTextView = (TextView) convertView.findViewById(R.id.feedLifetimeTextView);		
			
			// The more button builds a feed menu the same way as the header menu: each tap adds a
			// new overlay, and each action removes it.
			viewHolder.feedMoreImageButton = (ImageButton) convertView.findViewById(R.id.feedMoreImageButton);
			viewHolder.feedMoreImageButton.setOnClickListener(new View.OnClickListener() { 
				@Override 
				public void onClick(View v) {
					 RelativeLayout f1 = (RelativeLayout)((BetaActivity) context).findViewById(R.id.betaBackgroundRelativeLayout);											
					 LayoutInflater inflater2 = LayoutInflater.from(context);
					 View _v = inflater2.inflate(R.layout.dialog_feed_more_control, f1, false);
					 f1.addView(_v);
					 
					 final LinearLayout feedMoreControlLinearLayout = (LinearLayout) f1.findViewById(R.id.feedMoreControlLinearLayout);		
					 feedMoreControlLinearLayout.setOnClickListener(new View.OnClickListener() {
				         @Override
				         public void onClick(View view) {	     		
					        	 	ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
					     		parent.removeView(feedMoreControlLinearLayout);
				         }
					 });
					
					 // Delete stores this position on the activity as nowMoreControllRow before
					 // calling deleteFeedList, so the activity reads the row from that field
					 // rather than from an argument. The button is shown only when feedusercontrol
					 // is 0.
					 Button feedMoreControlDeleteButton = (Button) f1.findViewById(R.id.feedMoreControlDeleteButton);		
					 feedMoreControlDeleteButton.setOnClickListener(new View.OnClickListener() {
				         @Override
				         public void onClick(View v) {		
				        	 	((BetaActivity) context).nowMoreControllRow = position;
							((BetaActivity) context).deleteFeedList();	
				     		ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
				     		parent.removeView(feedMoreControlLinearLayout);
				         }
					 });
					if(feedlists.get(position).feedusercontrol == 0){
						feedMoreControlDeleteButton.setVisibility(View.VISIBLE);
						feedMoreControlDeleteButton.setBackgroundResource(R.drawable.selector_more_control_report_background);
					}
					
					 Button feedMoreControlReportButton = (Button) f1.findViewById(R.id.feedMoreControlReportButton);		
					 feedMoreControlReportButton.setOnClickListener(new View.OnClickListener() {
				         @Override
				         public void onClick(View v) {	
				        	     Intent i = new Intent(context, ReportActivity.class);
				        	     i.putExtra("ReportClass", "feed");
								 i.putExtra("ReportClassId", String.valueOf(feedlists.get(position).feedid));
								 context.startActivity(i);				     		
								 ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
								 parent.removeView(feedMoreControlLinearLayout);
				         }
					 });
					// Report is the opposite case to delete: it is shown for any feedusercontrol
					// value other than 0.
					if(feedlists.get(position).feedusercontrol != 0){
						feedMoreControlReportButton.setVisibility(View.VISIBLE);
						Log.d("feedusercontrol", "feedusercontrol " + feedlists.get(position).feedusercontrol);
					}

					 Button feedMoreControlCancelButton = (Button) f1.findViewById(R.id.feedMoreControlCancelButton);		
					 feedMoreControlCancelButton.setOnClickListener(new View.OnClickListener() {
				         @Override
				         public void onClick(View view) {
				     		ViewGroup parent = (ViewGroup) feedMoreControlLinearLayout.getParent();
				     		parent.removeView(feedMoreControlLinearLayout);
				         }
					 });			
					
					Log.d("click","userid = " + feedlists.get(position).feeduserid);
				}
			});
			
			// 计算到期时间，是发表时间还是取消时间
			StringBuffer sb = new StringBuffer();
			long lifetimeLong, opentimeLong;
			// Both times are Unix seconds stored as strings. parseLong throws
			// NumberFormatException on an empty or non-numeric value.
			lifetimeLong = Long.parseLong(feedlists.get(position).feedlifetime);
			opentimeLong = Long.parseLong(feedlists.get(position).feedopentime);
			
			// The current time in seconds, truncated to int. Throughout this branch it is compared
			// with the opentime and lifetime strings parsed by Integer.valueOf.
			int time1 = (int)(System.currentTimeMillis() / 1000);
			long time;
			// A post counts as not yet open when now is before its opentime and that opentime
			// differs from its create time; an opentime equal to the create time means it opened
			// when created. A post not yet open counts down to opening, and any other post counts
			// down to expiry.
			if(time1 < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){
				time = 1000*opentimeLong - System.currentTimeMillis();		
			} else {
				time = 1000*lifetimeLong - System.currentTimeMillis();		
			}
			
			// Every unit comes from the same millisecond span, and the chain below shows only the
			// largest positive one. Example: 90 minutes left is 5,400,000 ms, giving 5400 seconds,
			// 90 minutes, hour floor(1.5) = 1 and day 0, so the text is "1" with the singular hour
			// string.
			long mill = (long) Math.floor(time/1000);
			long minute = (long) Math.floor(time/60/1000.0f);
			long hour = (long) Math.floor(time/60/60/1000.0f);
			long day = (long) Math.floor(time/24/60/60/1000.0f);
			long month = (long) Math.floor(time/30/24/60/60/1000.0f);
			// A month counts as 30 days and a year as 12 such months, so a year here is 360 days.
			long year = (long) Math.floor(time/12/30/24/60/60/1000.0f);
			if(year > 0){
				if(year > 1){
					sb.append(year+context.getString(R.string.Notice_years));
				} else {
					sb.append(year+context.getString(R.string.Notice_year));
				}
			} else if(month > 0){
				if(month >= 12){
					sb.append(1+context.getString(R.string.Notice_year));
				} else if(month > 1){
					sb.append(month+context.getString(R.string.Notice_months));
				} else {
					sb.append(month+context.getString(R.string.Notice_month));
				}
			} else if(day > 0){
				if(day >= 31){
					sb.append(1+context.getString(R.string.Notice_month));
				} else if(day > 1){
					sb.append(day+context.getString(R.string.Notice_days));
				} else {
					sb.append(day+context.getString(R.string.Notice_day));
				}
			} else if(hour > 0){
				if(hour >= 24){
					sb.append(1+context.getString(R.string.Notice_day));
				} else if(hour > 1){
					sb.append(hour+context.getString(R.string.Notice_hours));
				} else {
					sb.append(hour+context.getString(R.string.Notice_hour));
				}
			} else if(minute > 0){
				if(minute >= 60){
					sb.append(1+context.getString(R.string.Notice_hour));
				} else if(minute > 1){
					sb.append(minute+context.getString(R.string.Notice_minutes));
				} else {
					sb.append(minute+context.getString(R.string.Notice_minute));
				}
			} else if(mill > 0){
				// At this point fewer than 60 seconds remain. The singular and plural cases both
				// use the seconds string.
				if(mill >= 60){
					sb.append(1+context.getString(R.string.Notice_minute));
				} else if(mill > 1){
					sb.append(mill+context.getString(R.string.Notice_seconds));
				} else {
					sb.append(mill+context.getString(R.string.Notice_seconds));
				}
			} else if(time1 < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){
				sb.append(context.getString(R.string.Notice_Publish));
			} else {
				sb.append(context.getString(R.string.Notice_Delete));
			}
			// This initial text is also what the tap handler below reads, to decide which label
			// comes next.
			viewHolder.feedLifetimeTextView.setText(sb.toString());				

			// Tapping the label cycles its wording. The current text is searched for the lowercase
			// publish, delete and put strings, in that order. A "to publish" label becomes "to
			// delete", a "to delete" label becomes "ago put" counted from creation, an "ago put"
			// label becomes the bare countdown, and a bare countdown gains "to publish" or "to
			// delete".
			viewHolder.feedLifetimeTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					String nowString = viewHolder.feedLifetimeTextView.getText().toString();
					StringBuffer sb = new StringBuffer();
					int feedStatusInt = 0;// 0:正在删除 1:没有开启
					long lifetimeLong;
					lifetimeLong = Long.parseLong(feedlists.get(position).feedlifetime);
					int time1 = (int)(System.currentTimeMillis() / 1000);
					// The branch depends only on the time left until expiry. Once that reaches
					// zero, the label becomes the delete string and the view stops responding to
					// taps.
					long i = 1000*lifetimeLong - System.currentTimeMillis(); 
					long _lifetimeCount = (long) Math.floor(i/1000);
					if(_lifetimeCount > 0){
						// feedStatusInt is 1 for a post that has not opened yet. The put case and
						// the bare-countdown case use it to count toward opening instead of
						// expiry.
						if(time1 < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){
							feedStatusInt = 1;
						} else {
							feedStatusInt = 0;
						}
						// 转换状态
						if(nowString.indexOf(context.getString(R.string.Notice_publish)) > -1){
							sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(), false));
							sb.append(context.getString(R.string.Notice__to_));
							sb.append(context.getString(R.string.Notice_delete));
						} else if(nowString.indexOf(context.getString(R.string.Notice_delete)) > -1){	
							// 是正在删除，要显示自创建日开始计时的日期	
							sb.append(countTimeAt(feedlists.get(position).getFeedCreate(), true));
							sb.append(context.getString(R.string.Notice__ago_));
							sb.append(context.getString(R.string.Notice_put));
						} else if(nowString.indexOf(context.getString(R.string.Notice_put)) > -1){	
							if(feedStatusInt == 1){
								sb.append(countTimeAt(feedlists.get(position).getFeedOpentime(), false));
							} else {
								sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(), false));
							}
						} else {
							// For an open post, one full round goes bare countdown, then "X to
							// delete", then "Y ago put", then back to bare. A post not yet open
							// goes through "X to publish" first, and its bare countdown counts
							// toward opentime.
							if(feedStatusInt == 1){
								// 还没开始,要显示自开始日开始计时的日期							
								sb.append(countTimeAt(feedlists.get(position).getFeedOpentime(), false));
								sb.append(context.getString(R.string.Notice__to_));
								sb.append(context.getString(R.string.Notice_publish));
							} else {
								sb.append(countTimeAt(feedlists.get(position).getFeedLifetime(), false));
								sb.append(context.getString(R.string.Notice__to_));
								sb.append(context.getString(R.string.Notice_delete));
							}
						}
						viewHolder.feedLifetimeTextView.setText(sb.toString());	
					} else {
						sb.append(context.getString(R.string.Notice_Delete));
						viewHolder.feedLifetimeTextView.setText(sb.toString());						
						// 取消 clickable
						viewHolder.feedLifetimeTextView.setClickable(false);
					}
				}
			});		
				
			// Status 0 shows nothing. Status 2 shows the second code point, and any other non-zero
			// status shows the first.
			if(feedlists.get(position).getFeedStatus() != 0){ 
				viewHolder.feedStatusButton = (Button) convertView.findViewById(R.id.feedStatusButton);
				viewHolder.feedStatusButton.setVisibility(View.VISIBLE);
				// The label is built from a Unicode code point with Character.toChars, so code
				// points above 0xFFFF come out as a surrogate pair.
				String responseStatusButtonString = new String(Character.toChars(0x1F44D));
				viewHolder.feedStatusButton.setText(responseStatusButtonString);
				if(feedlists.get(position).getFeedStatus() == 2){
					responseStatusButtonString = new String(Character.toChars(0x1F44E));
					viewHolder.feedStatusButton.setText(responseStatusButtonString);
				}
			}
				
			// 已过开启时间时显示锁
			if(time1 > Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){
				// The lock shows once now is past an opentime that differs from the create time,
				// that is, a scheduled post whose opening time has passed.
				viewHolder.feedLockImageView = (ImageView) convertView.findViewById(R.id.feedLockImageView);
				viewHolder.feedLockImageView.setVisibility(View.VISIBLE);
			}

			// 回复留言按钮
			viewHolder.feedResponsebutton = (Button) convertView.findViewById(R.id.feedResponsebutton);
			// With responses, the button shows their count and a message icon drawn at its start.
			// With none, it keeps the layout's defaults.
			if (feedlists.get(position).feedresponsecount > 0) {		
				viewHolder.feedResponsebutton.setText("" + feedlists.get(position).feedresponsecount);
				Drawable img = context.getResources().getDrawable(R.drawable.button_is_message);
				viewHolder.feedResponsebutton.setCompoundDrawablesWithIntrinsicBounds(img, null,null, null);
			}
			// Opens the response screen with the post's fields as string extras. For an anonymous
			// post an empty photo is sent instead of the poster's photo source. The photo,
			// placeholder and preview taps below send the same set of extras.
			viewHolder.feedResponsebutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(context, ResponseActivity.class);
					i.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
	 				if(feedlists.get(position).feedanonymousid > 0){
	 					i.putExtra("FeedUserHeadphoto", "");
	 				} else {
	 					i.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
	 				}
					i.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
					i.putExtra("FeedUserMessage",String.valueOf(feedlists.get(position).feedmessagetext));
					i.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
					i.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
					i.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
					i.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
					i.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
					i.putExtra("FeedLocationTemp",String.valueOf(feedlists.get(position).feedlocationtemp));
					i.putExtra("FeedLocationIsNight",String.valueOf(feedlists.get(position).feedlocationisnight));
					i.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
					i.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
					i.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
					context.startActivity(i);
				}
			});					

			// 发布者可读 , 更改权限按钮
			boolean isTag = false;
			boolean isFriend = false;
			boolean isContact = false;
			boolean isBottle = false;
			// Flags taken from the post's counts choose one permission icon, tagged from 5 down to
			// 0. The tag travels with the view to feedReadPermissionButton.
			if(feedlists.get(position).feedbottle > 0){
				isBottle = true;
			}
			if(feedlists.get(position).feedparticipantfocuscount > 0){
				isTag = true;
			}
			if(feedlists.get(position).feedparticipantbetacount > 0){
				isFriend = true;
			}
			if(feedlists.get(position).feedparticipantcontactcount > 0){
				isContact = true;	
			}
			boolean isPier = feedlists.get(position).getFeedIsPier();
			// The permission button is final because the click listener below passes the view
			// itself to the activity.
			final ImageButton feedParticipantPermissionImageButton = (ImageButton) convertView.findViewById(R.id.feedParticipantPermissionImageButton);
			if(isBottle){					
				feedParticipantPermissionImageButton.setTag(5);
				feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_bottle);
			} else if(isTag){
				feedParticipantPermissionImageButton.setTag(4);
				feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_public);
			} else if(isFriend && !isPier || isContact){
				feedParticipantPermissionImageButton.setTag(3);
				feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_private);
			} else if(isFriend && isPier){
				feedParticipantPermissionImageButton.setTag(2);
				feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_secret);
			} else if(isPier){
				feedParticipantPermissionImageButton.setTag(1);
				feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_self_secret);
			} else {
				feedParticipantPermissionImageButton.setTag(0);
				feedParticipantPermissionImageButton.setImageResource(R.drawable.button_read_permission_self);
			}
			feedParticipantPermissionImageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((BetaActivity) context).feedReadPermissionButton(v, position);
				}
			});	
			
			// 根据内容类型生成该列表的高度 feed block
			if(time1 > Integer.valueOf(feedlists.get(position).getFeedLifetime())){
				// 已经被销毁
				// 计算当前动态内容块的高度 , 因为要动态放置
				int feedHeightInt = TalmeraHelper.dipToPx(context, 110.f);
				// Expired posts replace their content with a square drawable. The row height
				// becomes 110dp + (width − 20dp) + 20dp, and the image's top margin 50dp + 20dp.
				// At density 2 on a 1080px screen that is 220 + 1040 + 40 = 1300px, with the image
				// top at 140px.
				int feedMarginTop = TalmeraHelper.dipToPx(context, 50.f);
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;				
				// 留言
				int justPhotoHeight = TalmeraHelper.dipToPx(context, 20.f);
				if(feedlists.get(position).feedmessagetext.length() <= 0){
					justPhotoHeight = TalmeraHelper.dipToPx(context, 20.f);
				} 			
				// 图片
				viewHolder.feedPhotoImageView = (ImageView) convertView.findViewById(R.id.feedPhotoImageView);
				// The image is square: both sides are the screen width less 20dp.
				viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx(context, 20.f);
				viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx(context, 20.f);
				RelativeLayout.LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams)viewHolder.feedPhotoImageView.getLayoutParams();
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);	
				viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
				// 重新设置整个动态块的高度
				feedHeightInt = feedHeightInt + width - TalmeraHelper.dipToPx(context, 20.f) + justPhotoHeight;

				// The shredder drawable is shown at photo size, and tapping it still opens the
				// response screen.
				viewHolder.feedPhotoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.background_shredder)); 

				viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) {	
						Intent i = new Intent(context, ResponseActivity.class);
						i.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
 						if(feedlists.get(position).feedanonymousid > 0){
 							i.putExtra("FeedUserHeadphoto", "");
						} else {
							i.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
						}
						i.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
						i.putExtra("FeedUserMessage",String.valueOf(feedlists.get(position).feedmessagetext));
						i.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
						i.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
						i.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
						i.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
						i.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
						i.putExtra("FeedLocationTemp",String.valueOf(feedlists.get(position).feedlocationtemp));
						i.putExtra("FeedLocationIsNight",String.valueOf(feedlists.get(position).feedlocationisnight));
						i.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
						i.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
						i.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
						context.startActivity(i);
					}
				});
				
				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				
				// 最终设置整个动态块的高度
				viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedContentRelativeLayout);
				// In this branch the children are placed with absolute top margins, so the block's
				// height has to be set from the running total.
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;									
			} else if(time1 < Integer.valueOf(feedlists.get(position).getFeedOpentime()) && !feedlists.get(position).getFeedOpentime().equals(feedlists.get(position).getFeedCreate())){ 
				// 计算当前动态内容块的高度 , 因为要动态放置
				int feedHeightInt = TalmeraHelper.dipToPx(context, 110.f);
				// A post that has not opened yet gets the same square layout with the shield
				// drawable, using the same height arithmetic as the expired case.
				int feedMarginTop = TalmeraHelper.dipToPx(context, 50.f);
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;				
				// 留言
				int justPhotoHeight = TalmeraHelper.dipToPx(context, 20.f);
				if(feedlists.get(position).feedmessagetext.length() <= 0){
					justPhotoHeight = TalmeraHelper.dipToPx(context, 20.f);
				} 			
				// 图片
				viewHolder.feedPhotoImageView = (ImageView) convertView.findViewById(R.id.feedPhotoImageView);
				viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx(context, 20.f);
				viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx(context, 20.f);
				RelativeLayout.LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams)viewHolder.feedPhotoImageView.getLayoutParams();
				paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);	
				viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
				// 重新设置整个动态块的高度
				feedHeightInt = feedHeightInt + width - TalmeraHelper.dipToPx(context, 20.f) + justPhotoHeight;

				// Apart from the drawable, this branch is the same as the expired one, including
				// the tap target.
				viewHolder.feedPhotoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.background_shield)); 

				viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) {	
						Intent i = new Intent(context, ResponseActivity.class);
						i.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
 						if(feedlists.get(position).feedanonymousid > 0){
 							i.putExtra("FeedUserHeadphoto", "");
						} else {
							i.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
						}
						i.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
						i.putExtra("FeedUserMessage",String.valueOf(feedlists.get(position).feedmessagetext));
						i.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
						i.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
						i.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
						i.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
						i.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
						i.putExtra("FeedLocationTemp",String.valueOf(feedlists.get(position).feedlocationtemp));
						i.putExtra("FeedLocationIsNight",String.valueOf(feedlists.get(position).feedlocationisnight));
						i.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
						i.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
						i.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
						context.startActivity(i);
					}
				});
				
				viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				
				// 最终设置整个动态块的高度
				viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedContentRelativeLayout);
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;									
			} else { 
				// 地点	
				// 计算当前动态内容块的高度 , 因为要动态放置
				int feedHeightInt = TalmeraHelper.dipToPx(context, 110.f);
				// For live posts, feedHeightInt starts at 110dp and feedMarginTop at 50dp. Both
				// grow as each optional block is added (location, link, message, photo), so every
				// block's top margin is the running total of the blocks above it.
				int feedMarginTop = TalmeraHelper.dipToPx(context, 50.f);
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				
				// The location block is built only when the post has a location name.
				if(feedlists.get(position).feedlocationname.length() > 0){
					viewHolder.feedLocationRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedLocationRelativeLayout);
					viewHolder.feedLinearLayout = (LinearLayout) convertView.findViewById(R.id.feedLinearLayout);
					viewHolder.feedLocationTextView = (TextView) convertView.findViewById(R.id.feedLocationTextView);
					viewHolder.feedNearByLocationTextView = (TextView) convertView.findViewById(R.id.feedNearByLocationTextView);
					viewHolder.feedLocationStatebutton = (Button) convertView.findViewById(R.id.feedLocationStatebutton);
					viewHolder.feedLocationRadarImageView = (ImageView) convertView.findViewById(R.id.feedLocationRadarImageView);
					viewHolder.feedLocationMapImageView = (ImageView) convertView.findViewById(R.id.feedLocationMapImageView);
					viewHolder.feedLocationBottomView = convertView.findViewById(R.id.feedLocationBottomView);
								
					// 计算地点内容的高度
					feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 10.f);
					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 10.f);

					// 地图图片
					boolean isHaveLocationMapImage = false;
					// 没有照片时显示地图
					if(feedlists.get(position).feedphotosrc.length() == 0){
						Log.e("singleLinkContentItem","image");
						// Only posts without a photo get a map. This flag later decides whether
						// the location block's bottom border is drawn.
						isHaveLocationMapImage = true;

						// getLocation may return null, in which case the zoom stays at 13.
						Location location = getLocation(); 
						float zoom = 21.f;
						float MAP_ZOOM_MAX = zoom;
						float MAP_ZOOM_MIN = 0.f;
						// The map is requested at (width − 60dp) by 200dp. MAP_SIZE is the smaller
						// of the two sides and scales every zoom threshold.
						float MAP_WIDTH = width - TalmeraHelper.dipToPx(context, 60.f);
						float MAP_HEIGHT = TalmeraHelper.dipToPx(context, 200.f);
						float MAP_SIZE = MAP_HEIGHT;
						// For example, at density 2 on a 1080px screen the sides are 960 and 400,
						// so MAP_SIZE is 400.
						if (MAP_SIZE > MAP_WIDTH) {
							MAP_SIZE = MAP_WIDTH;
						}

						zoom = 13.f;
						if (location != null) {						
							// This is the spherical law of cosines, with feedlocationx as latitude
							// and feedlocationy as longitude. Multiplied by 6371, it gives the
							// distance from the device in kilometres.
							double a = Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)));
							double b = Math.cos(Math.toRadians(location.getLatitude()));
							double c = Math.cos(Math.toRadians(location.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy)));
							double distanceCal = Math.acos(a * b * c + Math.sin(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx))) * Math.sin(Math.toRadians(location.getLatitude())));
							double distance = 6371 * distanceCal;
	
							// Each band ends at k × MAP_SIZE × 0.004 / 3 km, and the zoom drops by
							// one from 21 for each band passed. With MAP_SIZE 400 the factor is
							// about 0.533. A post 3 km away passes 1.0 × 0.533 and 3.5 × 0.533 but
							// is under 7.0 × 0.533 = 3.73, so the zoom is 21 − 9 = 12.
							if (distance < 0.014 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX;
							} else if (distance < 0.025000000000000005 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 1;
							} else if (distance < 0.05000000000000001 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 2;
							} else if (distance < 0.10000000000000002 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 3;
							} else if (distance < 0.20000000000000004 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 4;
							} else if (distance < 0.25 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 5;
							} else if (distance < 0.5 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 6;
							} else if (distance < 1.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 7;
							} else if (distance < 3.5 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 8;
							} else if (distance < 7.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 9;
							} else if (distance < 14.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 10;
							} else if (distance < 25.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 11;
							} else if (distance < 50.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 12;
							} else if (distance < 100.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 13;
							} else if (distance < 200.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 14;
							} else if (distance < 350.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 15;
							} else if (distance < 700.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 16;
							} else if (distance < 1400.0 * MAP_SIZE * 0.004 / 3) {
								zoom = MAP_ZOOM_MAX - 17;
							} else {
								zoom = MAP_ZOOM_MIN;
							}
								
							if (zoom < 0) {
								zoom = 0;
							}
						}
						// The URL centres on the post and carries the truncated zoom and the pixel
						// size. It adds one marker whose color is mainColor with the alpha byte
						// masked off, written as six uppercase hex digits.
						String url = "http://maps.google.com/maps/api/staticmap?center=" + feedlists.get(position).feedlocationx + "," + feedlists.get(position).feedlocationy + "&zoom=" + (int)(zoom)
								+ "&size=" + (int)(MAP_WIDTH) + "x" + (int)(MAP_HEIGHT) + "&sensor=false"
								+ "&markers=icon:http://www.app.example/susy/img/button_feed_located2x.png%7Csize:mid%7Ccolor:0x" + String.format("%06X", context.getResources().getColor(R.color.mainColor) & 0xFFFFFF) + "%7C" + feedlists.get(position).feedlocationx + "," + feedlists.get(position).feedlocationy;
													
						// The map arrives asynchronously through ImageLoader like any other remote
						// image.
						ImageLoader.getInstance().displayImage(url, viewHolder.feedLocationMapImageView);
						viewHolder.feedLocationMapImageView.setVisibility(View.VISIBLE);
							
						// Tapping the map opens LocationActivity with the name, coordinates and
						// weather fields. The description, temperature and night flag are passed
						// without String.valueOf.
						viewHolder.feedLocationMapImageView.setOnClickListener(new View.OnClickListener() { 
							@Override 
							public void onClick(View v) {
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
						
						// With a map, the location block is 200dp tall and both running totals
						// grow by 150dp.
						viewHolder.feedLocationRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 200.f);
						feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 150.f);
						feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 150.f);
					}	
					
					// The plain location name is shown first and replaced when a weather
					// description exists.
					viewHolder.feedLocationTextView.setText(feedlists.get(position).getFeedLocationName());	
					// With a description, the text is formatted with the name and the temperature.
					// Integer.valueOf throws if the stored temperature is not an integer string.
					if(feedlists.get(position).feedlocationdescription.length() > 0){
						viewHolder.feedLocationTextView.setText(context.getString(R.string.Notice_Locationname_temp, feedlists.get(position).feedlocationname, Integer.valueOf(feedlists.get(position).feedlocationtemp)));	
						String checkLocationDescription = feedlists.get(position).feedlocationdescription.toLowerCase();
						// Matching goes from the most specific word to the least, on the
						// lowercased text. Snow wins over everything, thunderstorm with "drizzle"
						// or rain before thunderstorm alone, and "few clouds" before "clouds".
						if(checkLocationDescription.indexOf("snow") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_snow);
						} else if (checkLocationDescription.indexOf("thunderstorm") >= 0 && (checkLocationDescription.indexOf("drizzle") >= 0 || checkLocationDescription.indexOf("rain") >= 0)) {
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain_thunder);
						} else if(checkLocationDescription.indexOf("thunderstorm") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_thunder);
						} else if (checkLocationDescription.indexOf("drizzle") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_dizzle);
						} else if (checkLocationDescription.indexOf("rain") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud_rain);
						} else if (checkLocationDescription.indexOf("few clouds") >= 0){
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_cloud);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_cloud);
							}
						} else if (checkLocationDescription.indexOf("clouds") >= 0){
							viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_cloud);
						} else if (checkLocationDescription.indexOf("clear") >= 0){
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun);
							}
						} else if (checkLocationDescription.indexOf("haze") >= 0){
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_haze);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_haze);
							}
						} else if (checkLocationDescription.indexOf("mist") >= 0){
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_mist);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_mist);
							}
						} else if (checkLocationDescription.indexOf("fog") >= 0){
							if(feedlists.get(position).feedlocationisnight){
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_moon_fog);
							} else {
								viewHolder.feedLocationStatebutton.setBackgroundResource(R.drawable.button_sun_fog);
							}
						} else {
							// No keyword matched, so instead of an icon the description itself is
							// added to the label.
							viewHolder.feedLocationTextView.setText(context.getString(R.string.Notice_Locationname_temp_weather, feedlists.get(position).feedlocationname, Integer.valueOf(feedlists.get(position).feedlocationtemp), feedlists.get(position).feedlocationdescription));
						}
					}
					
					// Posts marked nearbyLocation also show their distance from the device's last
					// known location, computed the same way as for the map zoom.
					if (feedlists.get(position).nearbyLocation) {						
						Location _location = getLocation();
						// Without a location fix, the nearby text stays hidden.
						if (_location != null) {
							double a = Math.cos(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx)));
							double b = Math.cos(Math.toRadians(_location.getLatitude()));
							double c = Math.cos(Math.toRadians(_location.getLongitude()) - Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationy)));
							double distanceCal = Math.acos(a * b * c + Math.sin(Math.toRadians(Double.valueOf(feedlists.get(position).feedlocationx))) * Math.sin(Math.toRadians(_location.getLatitude())));
							
							double distance = 6371 * distanceCal;
							int DisLabel = 0;
							String DisLabelString = "";
							// One kilometre or more is rounded up to whole kilometres, and less is
							// rounded up to whole metres. For example, 2.1 km shows 3 kilometres
							// and 0.2345 km shows 235 metres.
							if (distance >= 1) {
								DisLabel = (int) Math.ceil(distance);
								DisLabelString = context.getString(R.string.Notice_kilometer);
							} else {
								// meter
								DisLabel = (int) Math.ceil(1000 * distance);
								DisLabelString = context.getString(R.string.Notice_meter);
							}
							// The number and the unit string fill a single format, so the order of
							// the two follows the resource string.
							viewHolder.feedNearByLocationTextView.setText(context.getString(R.string.Notice_Nearby___, DisLabel, DisLabelString));
						    viewHolder.feedNearByLocationTextView.setVisibility(View.VISIBLE);
						}									
					}
					
					// Tapping the location row opens the same LocationActivity as tapping the map.
					viewHolder.feedLinearLayout.setOnClickListener(new View.OnClickListener() { 
						@Override 
						public void onClick(View v) {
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
					
					// The location row itself adds 50dp to both totals, whether or not a map was
					// added.
					feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 50.f);
					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 50.f);
					viewHolder.feedLocationRelativeLayout.setVisibility(View.VISIBLE);
				
					// The radar image appears only when feedradar is positive.
					if(feedlists.get(position).feedradar > 0){
						viewHolder.feedLocationRadarImageView.setVisibility(View.VISIBLE);
					}
					
					// The bottom border is drawn only when no map was added.
					if(!isHaveLocationMapImage){
						viewHolder.feedLocationBottomView.setVisibility(View.VISIBLE);
					}
				}
	
				// 链接
				if(feedlists.get(position).feedlinktext.length() > 0){
					// 锁定框架控件
					viewHolder.feedLinkRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedLinkRelativeLayout);
					viewHolder.feedLinkLinearLayout = (LinearLayout) convertView.findViewById(R.id.feedLinkLinearLayout);
					viewHolder.feedLinkbutton = (Button) convertView.findViewById(R.id.feedLinkbutton);	
					viewHolder.feedLinkStatebutton = (Button) convertView.findViewById(R.id.feedLinkStatebutton);
					viewHolder.feedLinkImageView = (ImageView) convertView.findViewById(R.id.feedLinkImageView);
					viewHolder.feedLinkBottomView = convertView.findViewById(R.id.feedLinkBottomView);	
					viewHolder.feedLinkTitlebutton = (Button) convertView.findViewById(R.id.feedLinkTitlebutton);	

					// 计算连接内容的高度
					feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 10.f);
					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 10.f);

					// Link metadata is kept in the activity's linkContentItem map, keyed by the
					// link text. It is used only when the post has no photo.
					String LinkString = feedlists.get(position).feedlinktext;
					String imageColorString = "";
					boolean isHaveLinkContentImage = false;
					int linkContentHeight = 0;
					// A known link renders its image, title and color from the cached entry. An
					// unknown link gets an empty entry and a parserHTML request; the empty entry
					// makes later binds take this branch instead of requesting again.
					if(((BetaActivity) context).linkContentItem.containsKey(LinkString) && feedlists.get(position).feedphotosrc.length() == 0){
						// 根据内容，生成线上内容	
						HashMap<String,String> singleLinkContentItem = new HashMap<String,String>();
						singleLinkContentItem = ((BetaActivity) context).linkContentItem.get(LinkString);
						// A color stored by an earlier sampling pass is read here, before the
						// image is loaded.
						if(singleLinkContentItem.containsKey("image_color")){
							imageColorString = singleLinkContentItem.get("image_color").toString();
						}
						// 图片
						if(singleLinkContentItem.containsKey("image")){
							Log.e("singleLinkContentItem","image");
							isHaveLinkContentImage = true;

							// When a color is already cached, the image is just loaded. Otherwise
							// the callback samples it the same way as the header cover and stores
							// "white" or "black" in the entry.
							if(imageColorString.length() > 0){
								// 已经有颜色属性存在
								Log.e("singleLinkContentItem","image_color have");
								ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView);
							} else {
								// 没有颜色值
								Log.e("singleLinkContentItem","image_color not have");
								final String LinkStringFinal = LinkString;
								ImageLoader.getInstance().displayImage(singleLinkContentItem.get("image").toString(), viewHolder.feedLinkImageView, new SimpleImageLoadingListener(){
								    @Override
								    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								    	int widthScreen;
										Display display = ((BetaActivity) context).getWindowManager().getDefaultDisplay();
										Point size = new Point();
								        display.getSize(size);
								        widthScreen = size.x;
								        
										int whiteThreshold = 230;
										int whitePixel = 0;
										int otherPixel = 0;	
										// Samples the bitmap shown in feedLinkImageView after
										// loading. The light test and rectangle are the same as
										// for the cover, scaled by this bitmap's width over the
										// screen width.
										Bitmap bitmap = ((BitmapDrawable)viewHolder.feedLinkImageView.getDrawable()).getBitmap();
										DisplayMetrics metrics = new DisplayMetrics(); 
										((BetaActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);         
										int myImaheWidth = bitmap.getScaledWidth(metrics);
										int myImaheHeight = bitmap.getScaledHeight(metrics);
										float imageWidthRate = (float)myImaheWidth/widthScreen;
										// 跳着判断
										int distanceCount = (int)Math.ceil(imageWidthRate*3);
										// 上　下　左　右　跳过多大距离
										int getX = (int)(TalmeraHelper.dipToPx(context, 25.f)*imageWidthRate);
										int getY = (int)(TalmeraHelper.dipToPx(context, 50.f)*imageWidthRate);
										int w = (int)((widthScreen - TalmeraHelper.dipToPx(context, 25.f) - TalmeraHelper.dipToPx(context, 25.f))*imageWidthRate);
										int h = (int)(TalmeraHelper.dipToPx(context, 50.f)*imageWidthRate);
										for (int _getX = getX; _getX < w + getX; _getX = _getX + distanceCount) {
											for (int _getY = getY; _getY < h + getY; _getY = _getY + distanceCount) {
												if (_getX < bitmap.getWidth() && _getY < bitmap.getHeight()) {
													int pixel = bitmap.getPixel(_getX, _getY);
													// color
													int R = Color.red(pixel);
													int B = Color.blue(pixel);
													int G = Color.green(pixel);
													// 透明
													int A = Color.alpha(pixel);
													// check near
													if (R > whiteThreshold || G > whiteThreshold || B > whiteThreshold || A < 128) {
														whitePixel++;
													} else {
														otherPixel++;
													}
												}
											}
										}	
										// The entry is fetched again by the final link key,
										// updated in place with image_color and put back.
										// notifyDataSetChanged then rebinds the rows, so the
										// title, link and via text pick up the color.
										HashMap<String,String> singleLinkContentItem = new HashMap<String,String>();
										singleLinkContentItem = ((BetaActivity) context).linkContentItem.get(LinkStringFinal);
										
										// 根据图片分底色
										if(whitePixel > otherPixel){
											// 底色白色
											singleLinkContentItem.put("image_color", "white");
											((BetaActivity) context).linkContentItem.put(LinkStringFinal, singleLinkContentItem);
										} else {
											// 底色黑色
											singleLinkContentItem.put("image_color", "black");
											((BetaActivity) context).linkContentItem.put(LinkStringFinal, singleLinkContentItem);
										}
										((BetaActivity) context).betaFeedListAdapter.notifyDataSetChanged();
								    }
								});
							}
	
							// The link image and the title each send the record id to the
							// activity's LinkButton.
							viewHolder.feedLinkImageView.setVisibility(View.VISIBLE);
								
							viewHolder.feedLinkImageView.setOnClickListener(new View.OnClickListener() { 
								@Override 
								public void onClick(View v) {
									((BetaActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
								}
							});
							
							// An image makes the link block 200dp tall and grows the totals by
							// 150dp. linkContentHeight records the same amount, so the frame's own
							// top margin can be brought back to where it stood before the image.
							viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 200.f);
							feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 150.f);
							feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 150.f);
							
							// 修正连接块框的加高正好和图片的高度值相反
							linkContentHeight = linkContentHeight + TalmeraHelper.dipToPx(context, 150.f);
						}
						// 标题
						if(singleLinkContentItem.containsKey("title")){
							// The title is set from the cached entry, and a cached "black" color
							// gives it the white selector.
							viewHolder.feedLinkTitlebutton.setText(singleLinkContentItem.get("title").toString());
							if(imageColorString.length() > 0){
								// 已经有颜色属性存在
								if(imageColorString.equals("black")){
									viewHolder.feedLinkTitlebutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
								}
							}
							viewHolder.feedLinkTitlebutton.setVisibility(View.VISIBLE);
							viewHolder.feedLinkTitlebutton.setOnClickListener(new View.OnClickListener() { 
								@Override 
								public void onClick(View v) {
									((BetaActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
								}
							});
							// 如果有标题，并且没有图片显示
							if(!singleLinkContentItem.containsKey("image")){
								// 重置连接框架的高度
								viewHolder.feedLinkRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 100.f);
								// 内容框架重新加高
								feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 50.f);
								// A title without an image makes the block 100dp tall and adds
								// 50dp to the totals and to linkContentHeight.
								feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 50.f);
								// 修正连接块框的加高正好和图片的高度值相反
								linkContentHeight = linkContentHeight + TalmeraHelper.dipToPx(context, 50.f);
							}
						}
					} else {
						if(feedlists.get(position).feedphotosrc.length() == 0){
							HashMap<String,String> singleLinkContentItem = new HashMap<String,String>();
							((BetaActivity) context).linkContentItem.put(LinkString, singleLinkContentItem);
							((BetaActivity) context).parserHTML(LinkString);
						}
					}

					// 内容
					viewHolder.feedLinkbutton.setText(shortenUrl(feedlists.get(position).feedlinktext));
					// A cached "black" color switches the link text and its state icon to the
					// white selectors. "white", or no color at all, keeps the layout's defaults.
					if(imageColorString.length() > 0){
						// 已经有颜色属性存在
						if(imageColorString.equals("black")){
							viewHolder.feedLinkbutton.setTextColor(context.getResources().getColorStateList(R.color.selector_button_white_touch));
							viewHolder.feedLinkStatebutton.setBackgroundResource(R.drawable.selector_button_link_white_touch);
						}
					}
    	    					    	
					RelativeLayout.LayoutParams feedLinkRelativeLayoutParams = (RelativeLayout.LayoutParams)viewHolder.feedLinkRelativeLayout.getLayoutParams();
					// The frame's top is the running margin minus linkContentHeight, because the
					// image or title height was already added to the running margin. Example with
					// an image and no location: the margin is 50 + 10 + 150 = 210dp, and minus 150
					// gives a frame top of 60dp.
					feedLinkRelativeLayoutParams.setMargins(TalmeraHelper.dipToPx(context, 10.f), feedMarginTop - linkContentHeight, TalmeraHelper.dipToPx(context, 10.f), 0);	
					viewHolder.feedLinkRelativeLayout.setLayoutParams(feedLinkRelativeLayoutParams);
					
					// Copies the pressed state onto the link text and its icon. Returning false
					// leaves the event to the layout's click listener.
					viewHolder.feedLinkLinearLayout.setOnTouchListener(new View.OnTouchListener() {  
				         public boolean onTouch(View v, MotionEvent event) {  					         
				        	 switch(event.getAction())  
				        	 {  
				        	 // 按下的时候发生  
				        	 case MotionEvent.ACTION_DOWN:
				        		 viewHolder.feedLinkbutton.setPressed(true);
				        		 viewHolder.feedLinkStatebutton.setPressed(true);
				        		 break;  
				        	 // 松开的时候发生
				        	 case MotionEvent.ACTION_UP: 
				        		 viewHolder.feedLinkbutton.setPressed(false);
				        		 viewHolder.feedLinkStatebutton.setPressed(false);
				        		 break; 
				        	 }  
				        	 return false;  
				        	}  
				       	 });  					
					
					// Tapping anywhere on the link row sends the record id to LinkButton, as the
					// image and title do.
					viewHolder.feedLinkLinearLayout.setOnClickListener(new View.OnClickListener() { 
						@Override 
						public void onClick(View v) {
							((BetaActivity) context).LinkButton(String.valueOf(feedlists.get(position).feedid));
						}
					});
		
					// The link row itself adds 50dp to both totals.
					feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 50.f);
					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 50.f);
					viewHolder.feedLinkRelativeLayout.setVisibility(View.VISIBLE);
					
					// app 1 gets a name and a tap target. Any other non-zero value shows the via
					// text with an empty name and no action.
					if(feedlists.get(position).app != 0){
						String viaObjectString = "";
						if(feedlists.get(position).app == 1){
							// Track
							viaObjectString = "Track";
						}
						// 来自 XXX
						viewHolder.feedViaTextView = (TextView) convertView.findViewById(R.id.feedViaTextView);
						viewHolder.feedViaTextView.setOnClickListener(new View.OnClickListener() { 
							@Override 
							public void onClick(View v) {
									if(feedlists.get(position).app == 1){
									// Track
									String postUrl = "com.talmera.Track://"; 
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
									// The custom scheme is used when an installed activity handles
									// it. Otherwise a web address is opened instead.
									boolean isAvailable = BetaActivity.isIntentAvailable(context, browserIntent);
									if (!isAvailable) {
										postUrl = "https://goo.gl/CD21jZ"; 
										browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
									}
									context.startActivity(browserIntent);
								}
							}
						});
						// The via text uses the dark-white selector when the cached color is
						// "black".
						viewHolder.feedViaTextView.setText(context.getString(R.string.Notice_via__, viaObjectString));
						if(imageColorString.length() > 0){
							// 已经有颜色属性存在
							if(imageColorString.equals("black")){
								viewHolder.feedViaTextView.setTextColor(context.getResources().getColorStateList(R.color.selector_button_dark_white_touch));
							}
						}
						viewHolder.feedViaTextView.setVisibility(View.VISIBLE);
					}
					
					// The link's bottom border is drawn only when no link image was shown.
					if(!isHaveLinkContentImage){
						viewHolder.feedLinkBottomView.setVisibility(View.VISIBLE);
					}
				}
	
				// 留言
				String messageTextString = feedlists.get(position).feedmessagetext;
				// 动态提及
				String ParicipantOceanMessageString = "";
				// Mentions are stored as comma-separated names. An empty string leaves the array
				// empty instead of splitting into one empty element.
				String ParicipantStatusString = feedlists.get(position).participantStatusItem;
				String [] ParicipantStatusArray = {};
				// After a split, an entry can still be an empty string if the stored list has
				// consecutive commas.
				if(ParicipantStatusString.length() > 0){
					ParicipantStatusArray = ParicipantStatusString.split(",");
				} 
				String ParicipantTagString = feedlists.get(position).participantTagItem;
				String [] ParicipantTagArray = {};
				if(ParicipantTagString.length() > 0){
					ParicipantTagArray = ParicipantTagString.split(",");
				} 
					
				// Only one suffix is appended. It is the ocean text when this row is not the
				// activity's messageOceanIndexRow and has ocean text, otherwise the status list,
				// otherwise the tag list.
				if(((BetaActivity) context).messageOceanIndexRow != position && feedlists.get(position).feedmessageocean.length() > 0){
					messageTextString = feedlists.get(position).feedmessageocean;
					if(messageTextString.length() > 0){
						// Messages longer than 30 characters start the suffix on a new line, and
						// shorter ones keep it inline.
						if(messageTextString.length() > 30){
							ParicipantOceanMessageString = "\r\n" + context.getString(R.string.Notice___about_ocean_message_);
						} else {
							ParicipantOceanMessageString = context.getString(R.string.Notice___about_ocean_message_);
						}
					} else {
						ParicipantOceanMessageString = context.getString(R.string.Notice___about_ocean_message_);
					}
					messageTextString += ParicipantOceanMessageString;
				} else if(ParicipantStatusArray.length > 0){
					// 指令来自哪个状态
					ParicipantStatusString = "";
					// Names are joined with the comma joiner between them and the "and" joiner
					// before the last one: three names become status(a), comma, status(b), and,
					// status(c). A single name is just status(a).
					for(int i = 0; i < ParicipantStatusArray.length; i++){
						String singleParicipantStatusArrayString = ParicipantStatusArray[i];
						
						if(i == 0){
							// 第一个元素
							ParicipantStatusString = context.getString(R.string.Notice__status_, singleParicipantStatusArrayString);
						} else  if(i == ParicipantStatusArray.length - 1){
							// 最后一个元素
							ParicipantStatusString = ParicipantStatusString + context.getString(R.string.Notice__and_) + context.getString(R.string.Notice__status_, singleParicipantStatusArrayString);
						} else {
							// 中间元素
							ParicipantStatusString = ParicipantStatusString + context.getString(R.string.Symbol_and_comma) + context.getString(R.string.Notice__status_, singleParicipantStatusArrayString);
						}
					}
					if(messageTextString.length() > 0){
						if(messageTextString.length() > 30){
							ParicipantStatusString = "\r\n" + context.getString(R.string.Notice___about_status_) + ParicipantStatusString + context.getString(R.string.Symbol_full_stop);
						} else {
							ParicipantStatusString = context.getString(R.string.Notice___about_status_) + ParicipantStatusString + context.getString(R.string.Symbol_full_stop);
						}
					} else {
						// With no message at all, the suffix uses the standalone "post is about"
						// wording instead of the continuation.
						ParicipantStatusString = context.getString(R.string.Notice_Post_is_about_status_) + ParicipantStatusString + context.getString(R.string.Symbol_full_stop);
					}
					messageTextString += ParicipantStatusString;
				} else if(ParicipantTagArray.length > 0){
					// 指令来自哪个标签
					ParicipantTagString = "";
					// Tags are joined the same way as statuses, using the tag format.
					for(int i = 0; i < ParicipantTagArray.length; i++){
						String singleParicipantTagArrayString = ParicipantTagArray[i];
						
						if(i == 0){
							// 第一个元素
							ParicipantTagString = context.getString(R.string.Notice__tag_, singleParicipantTagArrayString);
						} else  if(i == ParicipantTagArray.length - 1){
							// 最后一个元素
							ParicipantTagString = ParicipantTagString + context.getString(R.string.Notice__and_) + context.getString(R.string.Notice__tag_, singleParicipantTagArrayString);
						} else {
							// 中间元素
							ParicipantTagString = ParicipantTagString + context.getString(R.string.Symbol_and_comma) + context.getString(R.string.Notice__tag_, singleParicipantTagArrayString);
						}
					}
					if(messageTextString.length() > 0){
						if(messageTextString.length() > 30){
							ParicipantTagString = "\r\n" + context.getString(R.string.Notice___about_tag_) + ParicipantTagString + context.getString(R.string.Symbol_full_stop);
						} else {
							ParicipantTagString = context.getString(R.string.Notice___about_tag_) + ParicipantTagString + context.getString(R.string.Symbol_full_stop);
						}
					} else {
						ParicipantTagString = context.getString(R.string.Notice_Post_is_about_tag_) + ParicipantTagString + context.getString(R.string.Symbol_full_stop);
					}
					messageTextString += ParicipantTagString;
				}
				
				// The message block is built only when there is text or an appended suffix.
				if(messageTextString.length() > 0){		
					feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 10.f);
					
					// The ocean toggle appears only for pier posts with real message text. Its
					// label depends on whether this row is the activity's messageOceanIndexRow,
					// and its tag carries the position to messageOceanButton.
					if(feedlists.get(position).getFeedIsPier() && feedlists.get(position).feedmessagetext.length() > 0){				
						// 留言海洋化 button
						final Button messageOceanButton = (Button) convertView.findViewById(R.id.messageOceanButton);
						// Return wording means this row is currently showing its plain message.
						// Check wording means it is showing the ocean version.
						if(((BetaActivity) context).messageOceanIndexRow == position){
							messageOceanButton.setText(context.getString(R.string.Button_Return_message));
						} else {
							messageOceanButton.setText(context.getString(R.string.Button_Check_message));
						}
						messageOceanButton.setTag(position);
						messageOceanButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((BetaActivity) context).messageOceanButton((Button) v);
							}
						});
						messageOceanButton.setVisibility(View.VISIBLE);
						
						RelativeLayout.LayoutParams paramsMessageOceanButton = (RelativeLayout.LayoutParams)messageOceanButton.getLayoutParams();
						// The toggle sits at the running margin, and both totals grow by 15dp for
						// it.
						paramsMessageOceanButton.setMargins(TalmeraHelper.dipToPx(context, 15.f), feedMarginTop, TalmeraHelper.dipToPx(context, 15.f), 0);	
						messageOceanButton.setLayoutParams(paramsMessageOceanButton);
						
						// 重新设置整个动态块的高度
						feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 15.f);
						feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 15.f);
					}
	
					viewHolder.feedMessageTextView = (TextView) convertView.findViewById(R.id.feedMessageTextView);
						
					// 计算内容字的传统高度
					int messageTextHeight = TalmeraHelper.getHeight(context, messageTextString, (int)(TalmeraHelper.spToPx(context, 16.f)), width - TalmeraHelper.dipToPx(context, 30.f) - TalmeraHelper.dipToPx(context, 25.f) - TalmeraHelper.dipToPx(context, 20.f) - TalmeraHelper.dipToPx(context, 20.f));
				
					// The height is the text measured at 16sp over the screen width less 95dp.
					// Posts that show no ocean toggle get 30dp more.
					if(!feedlists.get(position).getFeedIsPier() || feedlists.get(position).feedmessagetext.length() <= 0){
						messageTextHeight = messageTextHeight + TalmeraHelper.dipToPx(context, 30.f);
					}
					// The measured height is set on the text view directly, so it does not wrap
					// its content.
					viewHolder.feedMessageTextView.getLayoutParams().height  = messageTextHeight;
					RelativeLayout.LayoutParams paramsFeedMessageTextView = (RelativeLayout.LayoutParams)viewHolder.feedMessageTextView.getLayoutParams();
					paramsFeedMessageTextView.setMargins(TalmeraHelper.dipToPx(context, 15.f), feedMarginTop, TalmeraHelper.dipToPx(context, 15.f), 0);	
					viewHolder.feedMessageTextView.setLayoutParams(paramsFeedMessageTextView);

					// 重新设置整个动态块的高度
					feedHeightInt = feedHeightInt + messageTextHeight + TalmeraHelper.dipToPx(context, 5.f);
					feedMarginTop = feedMarginTop + messageTextHeight + TalmeraHelper.dipToPx(context, 5.f);
					// 最终拿到内容的内容									
					viewHolder.feedMessageTextView.setText(messageTextString);  
					// A message with neither a location name nor a photo adds 30dp at the bottom.
					if(feedlists.get(position).feedlocationname.length() == 0 && feedlists.get(position).feedphotosrc.length() == 0){
						feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 30.f);
						feedHeightInt = feedHeightInt + TalmeraHelper.dipToPx(context, 30.f);
					}
				
					// 设置 标#签
					String originalMessageString = viewHolder.feedMessageTextView.getText().toString();
					
					// hashTagValue and hashTagText are parallel comma lists. Each value starts
					// with @ (a user id follows), # (a focus) or $ (a beta id follows). The text
					// at the same index is what appears after that sign in the message.
					String [] hashTagValueArray = feedlists.get(position).hashTagValue.split(",");
					String [] hashTagTextArray = feedlists.get(position).hashTagText.split(",");
					// All spans go onto this one builder. The plain string is kept alongside it
					// for searching.
					SpannableStringBuilder sbs = new SpannableStringBuilder(originalMessageString);
					for(int i = 0; i < hashTagTextArray.length; i++){
						if(originalMessageString.indexOf(hashTagTextArray[i]) >= 0){
							if(hashTagValueArray[i].indexOf("@") > -1){
								// Only the first occurrence of sign plus text is handled. The sign
								// is deleted from the builder and the span covers the text after
								// it, so "@name" becomes a clickable "name".
								if(originalMessageString.indexOf("@" + hashTagTextArray[i]) >= 0){	
									String hashTagUserTextString = hashTagTextArray[i];
									String hashTagUserIdString = hashTagValueArray[i].substring(1);
									
									final String hashTagUserTextFinalString = hashTagUserTextString;
									final String hashTagUserIdFinalString = hashTagUserIdString;
									int mainColorInt = context.getResources().getColor(R.color.mainColor);
									ForegroundColorSpan mainFCS = new ForegroundColorSpan(mainColorInt);
					        
									final int searchLoc = originalMessageString.indexOf("@" + hashTagUserTextString);
									// The deletion shortens the builder by one char, so the span
									// range starts at the sign's old index.
									sbs.delete(searchLoc, searchLoc+1);
									sbs.setSpan(new NonUnderlinedClickableSpan(){					        	
											@Override
											public void onClick(View widget) {
												Intent i = new Intent(context, UserActivity.class);
									    		i.putExtra("UserText", hashTagUserTextFinalString);
												i.putExtra("UserId", hashTagUserIdFinalString);
									    		context.startActivity(i);
											}
									}, searchLoc, searchLoc + hashTagUserTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
									sbs.setSpan(mainFCS, searchLoc, searchLoc + hashTagUserTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
									// The plain string is refreshed after each deletion, so the
									// next indexOf returns offsets that match the shortened
									// builder.
									originalMessageString = sbs.toString();
								}
							} else if(hashTagValueArray[i].indexOf("#") > -1){
								// A focus tag opens FocusActivity with its text. The value after #
								// is not read.
								if(originalMessageString.indexOf("#" + hashTagTextArray[i]) >= 0){	
									String hashTagFocusString = hashTagTextArray[i];
									final String hashTagFocusFinalString = hashTagFocusString;
									int linkColorInt = context.getResources().getColor(R.color.linkColor);
									ForegroundColorSpan linkFCS = new ForegroundColorSpan(linkColorInt);
					        
									final int searchLoc = originalMessageString.indexOf("#" + hashTagFocusString);
									sbs.delete(searchLoc, searchLoc+1);
									sbs.setSpan(new NonUnderlinedClickableSpan(){					        	
										@Override
										public void onClick(View widget) {
											Intent i = new Intent(context, FocusActivity.class);
											i.putExtra("FocusText", hashTagFocusFinalString);
								    		context.startActivity(i);
										}
									}, searchLoc, searchLoc + hashTagFocusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
									sbs.setSpan(linkFCS, searchLoc, searchLoc + hashTagFocusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
									originalMessageString = sbs.toString();
								}
							} else if(hashTagValueArray[i].indexOf("$") > -1){
								// A beta tag opens BetaActivity with its text and the id after the
								// $ sign.
								if(originalMessageString.indexOf("$" + hashTagTextArray[i]) >= 0){	
									String hashTagBetaTextString = hashTagTextArray[i];
									String hashTagBetaIdString = hashTagValueArray[i].substring(1);
									
									final String hashTagBetaTextFinalString = hashTagBetaTextString;
									final String hashTagBetaIdFinalString = hashTagBetaIdString;
									int betaColorInt = context.getResources().getColor(R.color.betaColor);
									ForegroundColorSpan betaFCS = new ForegroundColorSpan(betaColorInt);
					        
									final int searchLoc = originalMessageString.indexOf("$" + hashTagBetaTextString);
									sbs.delete(searchLoc, searchLoc+1);
									sbs.setSpan(new NonUnderlinedClickableSpan(){					        	
											@Override
											public void onClick(View widget) {
												Intent i = new Intent(context, BetaActivity.class);
												i.putExtra("BetaText", hashTagBetaTextFinalString);
												i.putExtra("BetaId", hashTagBetaIdFinalString);
									    		context.startActivity(i);
											}
									}, searchLoc, searchLoc + hashTagBetaTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
									sbs.setSpan(betaFCS, searchLoc, searchLoc + hashTagBetaTextString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
									originalMessageString = sbs.toString();
								}
							}
						}
					}	
					
					// The gray span covers the suffix found in the current text. These conditions
					// repeat the choice that was made when the suffix was appended.
					if(ParicipantOceanMessageString.length() > 0 && ((BetaActivity) context).messageOceanIndexRow != position && feedlists.get(position).feedmessageocean.length() > 0){
						int statusColorInt = context.getResources().getColor(R.color.grayColor);
						ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
		        
						// The search uses the string after the sign deletions, so the offset
						// matches the builder.
						int searchLoc = originalMessageString.indexOf(ParicipantOceanMessageString);
						sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantOceanMessageString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					} else if(ParicipantStatusString.length() > 0 && (((BetaActivity) context).messageOceanIndexRow == position || feedlists.get(position).feedmessageocean.length() <= 0)){
						int statusColorInt = context.getResources().getColor(R.color.grayColor);
						ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
		        
						int searchLoc = originalMessageString.indexOf(ParicipantStatusString);
						sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantStatusString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					} else if(ParicipantTagString.length() > 0 && (((BetaActivity) context).messageOceanIndexRow == position || feedlists.get(position).feedmessageocean.length() <= 0)){
						int statusColorInt = context.getResources().getColor(R.color.grayColor);
						ForegroundColorSpan statusFCS = new ForegroundColorSpan(statusColorInt);
		        
						int searchLoc = originalMessageString.indexOf(ParicipantTagString);
						sbs.setSpan(statusFCS, searchLoc, searchLoc + ParicipantTagString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
					
					// Setting the builder replaces the plain text set earlier.
					viewHolder.feedMessageTextView.setText(sbs);
					// LinkMovementMethod is what lets taps on the clickable spans reach their
					// onClick methods.
					viewHolder.feedMessageTextView.setMovementMethod(LinkMovementMethod.getInstance()); 
					viewHolder.feedMessageTextView.setVisibility(View.VISIBLE);
				}
					
				// 图片
				if(feedlists.get(position).feedphotosrc.length() > 0){
					// The photo block appears only when the post has a photo source.
					int justPhotoHeight = TalmeraHelper.dipToPx(context, 20.f);
					if(feedlists.get(position).feedmessagetext.length() <= 0){
						justPhotoHeight = TalmeraHelper.dipToPx(context, 20.f);
					} 			
					// 图片
					viewHolder.feedPhotoImageView = (ImageView) convertView.findViewById(R.id.feedPhotoImageView);
					viewHolder.feedPhotoImageView.getLayoutParams().height = width - TalmeraHelper.dipToPx(context, 20.f);
					viewHolder.feedPhotoImageView.getLayoutParams().width = width - TalmeraHelper.dipToPx(context, 20.f);
					RelativeLayout.LayoutParams paramsFeedPhotoImageView = (RelativeLayout.LayoutParams)viewHolder.feedPhotoImageView.getLayoutParams();
					// A post without message text puts 10dp between the block above and the photo.
					if(feedlists.get(position).feedmessagetext.length() == 0){
						// 加入留言与图片的垂直距离
						feedMarginTop = feedMarginTop + TalmeraHelper.dipToPx(context, 10.f);
					}
					// The photo is square with sides of width − 20dp and sits 20dp below the
					// running margin. The row height grows by the same side plus 20dp.
					paramsFeedPhotoImageView.setMargins(0, feedMarginTop + justPhotoHeight, 0, 0);	
					viewHolder.feedPhotoImageView.setLayoutParams(paramsFeedPhotoImageView);
					// 重新设置整个动态块的高度
					feedHeightInt = feedHeightInt + width - TalmeraHelper.dipToPx(context, 20.f) + justPhotoHeight;
					
					// 刷新列表中的图片
					ImageLoader.getInstance().displayImage("https://api.app.example/photo_medium/square" + feedlists.get(position).feedphotosrc, viewHolder.feedPhotoImageView);
					// Tapping the photo opens the response screen with the same extras as the
					// response button.
					viewHolder.feedPhotoImageView.setOnClickListener(new View.OnClickListener() { 
						@Override 
						public void onClick(View v) {	
							Intent i = new Intent(context, ResponseActivity.class);
							i.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
		 					if(feedlists.get(position).feedanonymousid > 0){
		 						i.putExtra("FeedUserHeadphoto", "");
							} else {
								i.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
							}
							i.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
							i.putExtra("FeedUserMessage",String.valueOf(feedlists.get(position).feedmessagetext));
							i.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
							i.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
							i.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
							i.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
							i.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
							i.putExtra("FeedLocationTemp",String.valueOf(feedlists.get(position).feedlocationtemp));
							i.putExtra("FeedLocationIsNight",String.valueOf(feedlists.get(position).feedlocationisnight));
							i.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
							i.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
							i.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
							context.startActivity(i);
						}
					});
					viewHolder.feedPhotoImageView.setVisibility(View.VISIBLE);
				}
					
				// 最终设置整个动态块的高度
				viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.feedContentRelativeLayout);
				// This is the content block's final height, after every optional block has been
				// added.
				viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedHeightInt;             
													
				// 留言内容	
				// 编辑框
				final Button responseControlStatusButton = (Button) convertView.findViewById(R.id.responseControlStatusButton);
				final ImageButton responseControlMaskImageButton = (ImageButton) convertView.findViewById(R.id.responseControlMaskImageButton);
				final ImageButton responseControlPhotoImageButton = (ImageButton) convertView.findViewById(R.id.responseControlPhotoImageButton);
				final ImageButton responseControlLocationImageButton = (ImageButton) convertView.findViewById(R.id.responseControlLocationImageButton);
				final ImageView responseControlPhotoContentImageView = (ImageView) convertView.findViewById(R.id.responseControlPhotoContentImageView);
				final Button responseControlLocationContentButton = (Button) convertView.findViewById(R.id.responseControlLocationContentButton);
				viewHolder.responseControlMessageEditText = (EditText) convertView.findViewById(R.id.responseControlMessageEditText);
				final ImageButton responseControlCancelImageButton = (ImageButton) convertView.findViewById(R.id.responseControlCancelImageButton);			
				viewHolder.responseControlPutImageButton = (ImageButton) convertView.findViewById(R.id.responseControlPutImageButton);					
				final View responseControlBottomBorder = convertView.findViewById(R.id.responseControlBottomBorder);
				// The feed id as a string is the key that ties this row's editor to the activity's
				// draft.
				final String feedIdString = String.valueOf(feedlists.get(position).feedid);
				
				// 给 response control 区域的按钮 accessibilityValue 赋值 default:1
				String responseControlStatusButtonAccessibilityHint = "1";			
				// These hints are passed to the activity handlers below. Status "1" and mask "0"
				// are the defaults used when this row does not own the draft.
				String responseControlMaskImageButtonAccessibilityHint = "0";			
				
				// Each control carries the row position as its tag, for the activity handlers to
				// read back.
				responseControlStatusButton.setTag(position);
				String responseStatusButtonString = new String(Character.toChars(0x1F44D));
				responseControlStatusButton.setText(responseStatusButtonString);
				
				responseControlMaskImageButton.setTag(position);
				// The mask button appears only when the viewer has an anonymous identity on this
				// post.
				if(feedlists.get(position).feedMeAnonymousId > 0){
					responseControlMaskImageButton.setVisibility(View.VISIBLE);
				}
					
				responseControlPhotoImageButton.setTag(position);
					
				responseControlLocationImageButton.setTag(position);
					
				// 照片部分	
				responseControlPhotoContentImageView.setTag(position);
				// The activity's draft photo is assigned to this row's image for any row.
				// Visibility is decided only in the owner block below.
				if(((BetaActivity) context).responseControlPhotoBitmap != null){
					responseControlPhotoContentImageView.setImageBitmap(((BetaActivity) context).responseControlPhotoBitmap);
				}
					
				// 地址部分
				responseControlLocationContentButton.setTag(position);
				// The draft location text is likewise set on every row's button, and shown only by
				// the owner block.
				if(((BetaActivity) context).responseControlLocationString.length() > 0){
					responseControlLocationContentButton.setText(((BetaActivity) context).responseControlLocationString);
				}
					
				// 文字部分
				viewHolder.responseControlMessageEditText.setTag(position);
				String responseHintString = context.getString(R.string.Notice_Say_something);
				// When a user name is stored, the hint names that user.
				SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
				if(settings.getString("UserName", "").length() > 0){
					responseHintString = context.getString(R.string.Notice__say_something_, settings.getString("UserName", ""));
				}
				viewHolder.responseControlMessageEditText.setHint(responseHintString);
					
				viewHolder.responseControlPutImageButton.setTag(position);
					
				// 如果有留言
				if(feedlists.get(position).feedresponsecount > 0){
					// The border under the editor appears only when the post already has
					// responses.
					responseControlBottomBorder.setVisibility(View.VISIBLE);
				}
					
				// 判断是否是这个被控制的留言编辑框
				if(feedIdString.equals(((BetaActivity) context).responseControlFeedIdString)){
					// A responseControlStatus of 1 restores the first code point and the red send
					// icon. Any other value restores the second code point and the blue icon, with
					// hints "1" and "2".
					if(((BetaActivity) context).responseControlStatus == 1){
						responseStatusButtonString = new String(Character.toChars(0x1F44D));
						responseControlStatusButtonAccessibilityHint = "1";
						responseControlStatusButton.setText(responseStatusButtonString);
						viewHolder.responseControlPutImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_red_send_enabled));
					} else {
						responseStatusButtonString = new String(Character.toChars(0x1F44E));
						responseControlStatusButtonAccessibilityHint = "2";
						responseControlStatusButton.setText(responseStatusButtonString);
						viewHolder.responseControlPutImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_button_blue_send_enabled));
					}
							
					// When masked, the hint switches to the viewer's anonymous name if they have
					// one on this post.
					if(((BetaActivity) context).responseControlMaskBool){
						responseControlMaskImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.button_is_mask));
						responseControlMaskImageButtonAccessibilityHint = "1";	
						
						if(feedlists.get(position).feedMeAnonymousId > 0){
							responseHintString = context.getString(R.string.Notice__say_something_, feedlists.get(position).feedMeAnonymousName);
							viewHolder.responseControlMessageEditText.setHint(responseHintString);
						}
					} else {
						responseControlMaskImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.button_mask));
						responseControlMaskImageButtonAccessibilityHint = "0";	
					}
					// The draft text is restored before the TextWatcher is added further down, so
					// this setText does not run the watcher's claim-and-scroll logic.
					viewHolder.responseControlMessageEditText.setText(((BetaActivity) context).responseControlMessageString);
					// The put button stays disabled while the activity's isOnFeedResponsePut flag
					// is set.
					if(((BetaActivity) context).isOnFeedResponsePut){
						viewHolder.responseControlPutImageButton.setEnabled(false);							
					} else {
						viewHolder.responseControlPutImageButton.setEnabled(true);
					}
					
					// Only one content view is shown: a photo takes priority over a location, and
					// a location over text. The cancel button appears whenever any part of the
					// draft is non-empty.
					if(((BetaActivity) context).responseControlPhotoBitmap != null || ((BetaActivity) context).responseControlLocationString.length() > 0 || ((BetaActivity) context).responseControlMessageString.length() > 0){	
						if(((BetaActivity) context).responseControlPhotoBitmap != null){						
							responseControlPhotoContentImageView.setVisibility(View.VISIBLE);
							responseControlLocationContentButton.setVisibility(View.GONE);
							viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
						} else {
							if(((BetaActivity) context).responseControlLocationString.length() > 0){						
								responseControlPhotoContentImageView.setVisibility(View.GONE);
								responseControlLocationContentButton.setVisibility(View.VISIBLE);
								viewHolder.responseControlMessageEditText.setVisibility(View.GONE);
							} else {
								if(((BetaActivity) context).responseControlMessageString.length() > 0){			
									responseControlPhotoContentImageView.setVisibility(View.GONE);
									responseControlLocationContentButton.setVisibility(View.GONE);
									viewHolder.responseControlMessageEditText.setVisibility(View.VISIBLE);
								}
							}
						}
						// The cancel button's tag is set only when it becomes visible.
						responseControlCancelImageButton.setTag(position);
						responseControlCancelImageButton.setVisibility(View.VISIBLE);
					}
							
					// Focus returns to the editor only if it was the one last typed in, which is
					// tracked by responseControlMessageOnFeedIdString.
					if(((BetaActivity) context).responseControlFeedIdString.equals(((BetaActivity) context).responseControlMessageOnFeedIdString)){
						viewHolder.responseControlMessageEditText.requestFocus();
					}
				}
					
				final String feedIdStringFinal = feedIdString;	
				// Both of these finals hold the feed id. This one is the value passed as the
				// accessibility value to every activity handler.
				final String responseControlAccessibilityValueFinal = feedIdString;	
				final String responseControlStatusButtonAccessibilityHintFinal = responseControlStatusButtonAccessibilityHint;	
				// The status hint passed here is the value captured at bind time, not read again
				// when tapped.
				responseControlStatusButton.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) {
						((BetaActivity) context).responseControlStatusButton((Button) v, responseControlAccessibilityValueFinal, responseControlStatusButtonAccessibilityHintFinal);
					}
				});
	               
				final String responseControlMaskImageButtonAccessibilityHintFinal = responseControlMaskImageButtonAccessibilityHint;	
				// The mask button hands the bind-time mask hint to the activity in the same way.
				responseControlMaskImageButton.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) {
						((BetaActivity) context).responseControlMaskImageButton((ImageButton) v, responseControlAccessibilityValueFinal, responseControlMaskImageButtonAccessibilityHintFinal);
					}
				});
	                
				// The photo and location buttons pass an empty hint.
				responseControlPhotoImageButton.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) {
						((BetaActivity) context).responseControlPhotoImageButton((ImageButton) v, responseControlAccessibilityValueFinal, "");
					}
				});
					
				responseControlLocationImageButton.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) {
						((BetaActivity) context).responseControlLocationImageButton((ImageButton) v, responseControlAccessibilityValueFinal, "");
					}
				});
				
				// The final content height is kept for the scroll offset computed when the text
				// changes.
				final int contentHeightIntFinal = feedHeightInt;
				// Touching the editor claims the draft for this feed: a different feed's draft is
				// cleared first, and then this feed's id is stored. The row index from the tag is
				// recorded, and if text is present the list scrolls to position + 1.
				viewHolder.responseControlMessageEditText.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent e) {
						EditText actionEditText = (EditText) v;
						((BetaActivity) context).responseControlMessageOnFeedIdString = feedIdStringFinal;
						// Clearing happens before the id is replaced, so clearResponseControl runs
						// while the previous owner is still recorded.
						if(!((BetaActivity) context).responseControlFeedIdString.equals(feedIdStringFinal)){
							((BetaActivity) context).clearResponseControl();
							((BetaActivity) context).responseControlFeedIdString = feedIdStringFinal;
						}
						
						((BetaActivity) context).responseControlRow = (Integer) actionEditText.getTag();
						// Returning false below lets the EditText handle the touch normally after
						// this bookkeeping.
						if(actionEditText.getText().toString().length() > 0){
							((BetaActivity) context).feedListView.smoothScrollToPosition(position + 1);
						}
						
						return false;
					}				                
				});  
					
				// Every edit repeats the claim and saves the trimmed text to the activity. For
				// non-empty text it posts a scroll that puts row position + 1 at listHeight −
				// contentHeight − 60dp from the list top. With a 1600px list and a 900px block at
				// density 2, that offset is 1600 − 900 − 120 = 580px.
				viewHolder.responseControlMessageEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) {
						((BetaActivity) context).responseControlMessageOnFeedIdString = feedIdStringFinal;
						if(!((BetaActivity) context).responseControlFeedIdString.equals(feedIdStringFinal)){
							((BetaActivity) context).clearResponseControl();
							((BetaActivity) context).responseControlFeedIdString = feedIdStringFinal;
						}
						((BetaActivity) context).responseControlMessageString = viewHolder.responseControlMessageEditText.getText().toString().trim();
							
						// The scroll is posted so it runs after the current text change has been
						// processed.
						if(viewHolder.responseControlMessageEditText.getText().toString().length() > 0){
							((BetaActivity) context).responseControlRow = (Integer) viewHolder.responseControlMessageEditText.getTag();
							((BetaActivity) context).feedListView.post(new Runnable() {
					            @Override
					            public void run() {
					            	((BetaActivity) context).feedListView.smoothScrollToPositionFromTop(position + 1, ((BetaActivity) context).feedListView.getHeight() - contentHeightIntFinal - TalmeraHelper.dipToPx(context, 60.f));
					            }
							});
						}
					}
				});
					
				// Cancel and put both hand the work to the activity. Put passes the holder's
				// button rather than the tapped view.
				responseControlCancelImageButton.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) {
						((BetaActivity) context).responseControlCancelImageButton((ImageButton) v, responseControlAccessibilityValueFinal, "");
					}
				});
					
				viewHolder.responseControlPutImageButton.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View v) {
						((BetaActivity) context).responseControlPutImageButton(viewHolder.responseControlPutImageButton, responseControlAccessibilityValueFinal, "");
					}
				});
					
				// 显示留言内容
				if(feedlists.get(position).feedresponsecount > 0){
					// Up to three previews are shown. Indices 0 and 1 always show a response;
					// index 2 shows the third response when there are exactly three, or a "more"
					// row counting count − 2 when there are more. For example, with five responses
					// there are two previews, then a more row saying 3.
					for(int i = 0; i < feedlists.get(position).feedresponsecount; i++){
						// 如果超过三条
						if(i == 2 && feedlists.get(position).feedresponsecount > 3){
							final RelativeLayout responseShowMoreRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.responseShowMoreRelativeLayout);
							responseShowMoreRelativeLayout.setVisibility(View.VISIBLE);
								
							final TextView responseShowMoreTextView = (TextView) convertView.findViewById(R.id.responseShowMoreTextView);
							// The count shown is the total minus the two previews already on
							// screen.
							responseShowMoreTextView.setText(context.getString(R.string.Notice_Other___message, feedlists.get(position).feedresponsecount - 2));
								
							responseShowMoreRelativeLayout.setOnClickListener(new View.OnClickListener() {
						        @Override
						        public void onClick(View v){	
						        	Intent i = new Intent(context, ResponseActivity.class);
									i.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
				 					if(feedlists.get(position).feedanonymousid > 0){
				 						i.putExtra("FeedUserHeadphoto", "");
									} else {
										i.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
									}
									i.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
									i.putExtra("FeedUserMessage",String.valueOf(feedlists.get(position).feedmessagetext));
									i.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
									i.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
									i.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
									i.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
									i.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
									i.putExtra("FeedLocationTemp",String.valueOf(feedlists.get(position).feedlocationtemp));
									i.putExtra("FeedLocationIsNight",String.valueOf(feedlists.get(position).feedlocationisnight));
									i.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
									i.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
									i.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
									context.startActivity(i);
						        }
							});
						} else {
							String responseShowString = "";
							int responseShowStatus = 0;
							
					    	// A missing element becomes an empty object, and its first getString
					    	// throws. The catch then leaves the preview text empty and the status
					    	// 0.
					    	JSONObject responseShowJsonObject = (JSONObject) feedlists.get(position).feedResponseShowArray.opt(i);
					    	if (responseShowJsonObject == null) {
					    		responseShowJsonObject = new JSONObject();
					    	}
					    	try {
					    		// The name comes from checkName with the last and first names, in
					    		// that order.
					    		String responseShowNameString = TalmeraHelper.checkName(context, responseShowJsonObject.getString("r_show_last_name"), responseShowJsonObject.getString("r_show_first_name"));
					    		responseShowStatus =  responseShowJsonObject.getInt("r_show_status");
					    		
					    		String responseShowMessageString = responseShowJsonObject.getString("r_show_message_text");
					    		String responseShowLocationString = responseShowJsonObject.getString("r_show_location");
					    		String responseShowPhotoString = responseShowJsonObject.getString("r_show_photo");
					    		// The preview wording uses the first non-empty part: message, then
					    		// location, then photo. Line breaks in messages are replaced by
					    		// spaces.
					    		if(responseShowMessageString.length() > 0){
					    			// share 文字
					    			String responseShowMessagePierString = responseShowJsonObject.getString("r_show_message_pier");
					    			
					    			String responseShowMessageIdString = responseShowJsonObject.getString("r_show_message_id");
					    			// A pier value of "0" shows the message as written. Any other
					    			// pier value runs it through OceanMessage together with the
					    			// message id.
					    			if(responseShowMessagePierString.equals("0")){
					    				responseShowMessageString = responseShowMessageString.replace("\n", " ").replace("\r", " ");
					    				responseShowString = context.getString(R.string.Notice___say__, responseShowNameString, responseShowMessageString);
					    			} else {
					    				// 变成ocean
					    				OceanMessage oceanMessage = new OceanMessage(context);
										String messageOceanString = oceanMessage.GetOceanMessage(responseShowMessageString, responseShowMessagePierString, responseShowMessageIdString);
										messageOceanString = messageOceanString.replace("\n", " ").replace("\r", " ");
					    				responseShowString = context.getString(R.string.Notice___say__, responseShowNameString, messageOceanString);
					    			}
					    		} else {
					    			// A response with no message, location or photo leaves the
					    			// preview text empty.
					    			if(responseShowLocationString.length() > 0){
							    		// share 地址
					    				responseShowString = context.getString(R.string.Notice___locate__, responseShowNameString, responseShowLocationString);
							    	} else {
							    		if(responseShowPhotoString.length() > 0){
								    		// share 照片
								    		responseShowString = context.getString(R.string.Notice___share_photo, responseShowNameString);
								    	}
					    			}
					    		}
					    	} catch (JSONException e) {}
					    	
					    	// show 第一条
							if(i == 0){
								// Each slot has its own fixed layout, text and status marker; only
								// their ids differ.
								final RelativeLayout responseShowFirstRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.responseShowFirstRelativeLayout);
								responseShowFirstRelativeLayout.setVisibility(View.VISIBLE);
									
								final TextView responseShowFirstTextView = (TextView) convertView.findViewById(R.id.responseShowFirstTextView);
								responseShowFirstTextView.setText(responseShowString);
								// Status 1 colors the side marker with the approve color and
								// status 2 with the reject color. Other values leave the marker
								// untouched.
								if(responseShowStatus == 1){
									final View responseShowFirstStatusView = convertView.findViewById(R.id.responseShowFirstStatusView);
									responseShowFirstStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
									responseShowFirstStatusView.setVisibility(View.VISIBLE);
								} else if(responseShowStatus == 2){
									final View responseShowFirstStatusView = convertView.findViewById(R.id.responseShowFirstStatusView);
									responseShowFirstStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
									responseShowFirstStatusView.setVisibility(View.VISIBLE);
								}
									
								responseShowFirstRelativeLayout.setOnClickListener(new View.OnClickListener() {
							        @Override
							        public void onClick(View v){	
							        	Intent i = new Intent(context, ResponseActivity.class);
										i.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
					 					if(feedlists.get(position).feedanonymousid > 0){
					 						i.putExtra("FeedUserHeadphoto", "");
										} else {
											i.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
										}
										i.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
										i.putExtra("FeedUserMessage",String.valueOf(feedlists.get(position).feedmessagetext));
										i.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
										i.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
										i.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
										i.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
										i.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
										i.putExtra("FeedLocationTemp",String.valueOf(feedlists.get(position).feedlocationtemp));
										i.putExtra("FeedLocationIsNight",String.valueOf(feedlists.get(position).feedlocationisnight));
										i.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
										i.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
										i.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
										context.startActivity(i);
							        }
								});
							} else if(i == 1){
								// The second slot is handled exactly like the first.
								final RelativeLayout responseShowSecondRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.responseShowSecondRelativeLayout);
								responseShowSecondRelativeLayout.setVisibility(View.VISIBLE);
									
								final TextView responseShowSecondTextView = (TextView) convertView.findViewById(R.id.responseShowSecondTextView);
								responseShowSecondTextView.setText(responseShowString);
								if(responseShowStatus == 1){
									final View responseShowSecondStatusView = convertView.findViewById(R.id.responseShowSecondStatusView);
									responseShowSecondStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
									responseShowSecondStatusView.setVisibility(View.VISIBLE);
								} else if(responseShowStatus == 2){
									final View responseShowSecondStatusView = convertView.findViewById(R.id.responseShowSecondStatusView);
									responseShowSecondStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
									responseShowSecondStatusView.setVisibility(View.VISIBLE);
								}
									
								responseShowSecondRelativeLayout.setOnClickListener(new View.OnClickListener() {
							        @Override
							        public void onClick(View v){	
							        	Intent i = new Intent(context, ResponseActivity.class);
										i.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
					 					if(feedlists.get(position).feedanonymousid > 0){
					 						i.putExtra("FeedUserHeadphoto", "");
										} else {
											i.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
										}
										i.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
										i.putExtra("FeedUserMessage",String.valueOf(feedlists.get(position).feedmessagetext));
										i.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
										i.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
										i.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
										i.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
										i.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
										i.putExtra("FeedLocationTemp",String.valueOf(feedlists.get(position).feedlocationtemp));
										i.putExtra("FeedLocationIsNight",String.valueOf(feedlists.get(position).feedlocationisnight));
										i.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
										i.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
										i.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
										context.startActivity(i);
							        }
								});
							} else if(i == 2){
								// The third slot is reached only when there are exactly three
								// responses, because with more the more row takes index 2.
								final RelativeLayout responseShowThirdRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.responseShowThirdRelativeLayout);
								responseShowThirdRelativeLayout.setVisibility(View.VISIBLE);
									
								final TextView responseShowThirdTextView = (TextView) convertView.findViewById(R.id.responseShowThirdTextView);
								responseShowThirdTextView.setText(responseShowString);
								if(responseShowStatus == 1){
									final View responseShowThirdStatusView = convertView.findViewById(R.id.responseShowThirdStatusView);
									responseShowThirdStatusView.setBackgroundColor(context.getResources().getColor(R.color.approveHelpColor));
									responseShowThirdStatusView.setVisibility(View.VISIBLE);
								} else if(responseShowStatus == 2){
									final View responseShowThirdStatusView = convertView.findViewById(R.id.responseShowThirdStatusView);
									responseShowThirdStatusView.setBackgroundColor(context.getResources().getColor(R.color.rejectHelpColor));
									responseShowThirdStatusView.setVisibility(View.VISIBLE);
								}
									
								responseShowThirdRelativeLayout.setOnClickListener(new View.OnClickListener() {
							        @Override
							        public void onClick(View v){	
							        	Intent i = new Intent(context, ResponseActivity.class);
										i.putExtra("FeedId", String.valueOf(feedlists.get(position).feedid));
					 					if(feedlists.get(position).feedanonymousid > 0){
					 						i.putExtra("FeedUserHeadphoto", "");
										} else {
											i.putExtra("FeedUserHeadphoto", String.valueOf(feedlists.get(position).feedheadphotosrc));
										}
										i.putExtra("FeedUserName", String.valueOf(feedlists.get(position).feedname));
										i.putExtra("FeedUserMessage",String.valueOf(feedlists.get(position).feedmessagetext));
										i.putExtra("FeedUserPhotoSrc", String.valueOf(feedlists.get(position).feedphotosrc));
										i.putExtra("FeedUserLocation", String.valueOf(feedlists.get(position).feedlocationname));
										i.putExtra("FeedUserLocationX", String.valueOf(feedlists.get(position).feedlocationx));
										i.putExtra("FeedUserLocationY", String.valueOf(feedlists.get(position).feedlocationy));
										i.putExtra("FeedLocationDescription", String.valueOf(feedlists.get(position).feedlocationdescription));
										i.putExtra("FeedLocationTemp",String.valueOf(feedlists.get(position).feedlocationtemp));
										i.putExtra("FeedLocationIsNight",String.valueOf(feedlists.get(position).feedlocationisnight));
										i.putExtra("FeedUserLink", String.valueOf(feedlists.get(position).feedlinktext));
										i.putExtra("FeedLifetime", String.valueOf(feedlists.get(position).feedlifetime));
										i.putExtra("FeedOpentime", String.valueOf(feedlists.get(position).feedopentime));
										context.startActivity(i);
							        }
								});
							}
						}
						
						// 最多显示三条
						if(i == 2){
							// The loop stops after index 2, so at most three slots are filled even
							// when feedresponsecount is larger.
							break;
						}
					}
				}
			}
		}

		// The freshly inflated row is always returned, since every branch assigns convertView.
		return convertView;
	}

	
	/**
	 * A set of view references for one bind. Fields that the branch taken does not assign stay
	 * null.
	 */
	private class ViewHolder{
		CircularImageView feedHeadphotoCircularImageView;
		TextView feedNameTextView;
		TextView feedLifetimeTextView;
		TextView feedViaTextView;
		Button feedStatusButton;
		ImageButton feedMoreImageButton;
		TextView feedMessageTextView;

		LinearLayout betaTextLinearLayout;
		TextView titleTextView;
		TextView betaTextView;
		ImageView betaCoverImageView;
		ImageView betaMoreImageView;
		
		LinearLayout feedLinkLinearLayout;
		RelativeLayout feedLinkRelativeLayout;
		Button feedLinkTitlebutton;
		ImageView feedLinkImageView;
		Button feedLinkStatebutton;
		ImageView feedLocationRadarImageView;
		
		RelativeLayout feedLocationRelativeLayout;
		RelativeLayout feedContentRelativeLayout;
		ImageView feedLockImageView;
		View feedLocationBottomView;
		ImageView feedLocationMapImageView;
		Button feedLocationStatebutton;
		TextView feedNearByLocationTextView;
		TextView feedLocationTextView;
		
		TextView feedIntroduceTextView;
		TextView informationTextView;
		LinearLayout feedLinearLayout;
		View feedLinkBottomView;
		LinearLayout addBetaLinearLayout;
		Button feedLinkbutton;
		TextView feedCountTextView;
		
		ImageView feedPhotoImageView;
		
		LinearLayout betaFocusLinearLayout;
		LinearLayout betaVoteLinearLayout;
		LinearLayout betaBetaerLinearLayout;
		Button betaFocusButton;
		Button betaVoteButton;
		Button betaBetaerButton;
		Button feedResponsebutton;
		Button addBetaButton;
		
		Button connectionTryAgainButton;
		
		RelativeLayout betaTextRelativeLayout;
		EditText responseControlMessageEditText;
		ImageButton responseControlPutImageButton;
	}

	@Override
	public boolean isEnabled(int arg0) {
		// The status rows (9, 8, 7 and 99) and kind 0 are disabled as list items. Every other kind
		// is enabled, although kind 0 still renders as a feed post in getView.
		return (
				feedlists.get(arg0).kind==9 ||
				feedlists.get(arg0).kind==8 ||
				feedlists.get(arg0).kind==7 ||
				feedlists.get(arg0).kind==0 ||
				feedlists.get(arg0).kind==99
				)?false:true;
	}
	/*
	 * 時間を処理するメソッド
	 * isBefore = true : 引数のLongより前の時間を計算  isBefore = false : 後の時間を計算
	 */
	private String countTimeAt(String timeString ,boolean isBefore){
		// timeString is in Unix seconds and is parsed with parseLong. When isBefore is true,
		// elapsed time is rounded up for seconds through days, and a unit is chosen only when it
		// is at least 2. When isBefore is false, the remaining time is rounded down, as in the
		// list label.
		String returnString;
		if(isBefore){
			Long t=Long.parseLong(timeString);
			long time=System.currentTimeMillis()-t*1000;

			// Worked elapsed case: 90 minutes ago gives 5400 seconds, 90 minutes, hour ceil(1.5) =
			// 2 and day ceil(0.0625) = 1. Since day − 1 is 0, days are skipped, and hours win with
			// "2" plus the plural hours string.
			long mill = (long)Math.ceil(time/1000);
			long minute = (long)Math.ceil(time/60/1000.0f);
			long hour = (long)Math.ceil(time/60/60/1000.0f);
			long day = (long)Math.ceil(time/24/60/60/1000.0f);
			long month =(long)Math.floor(time/30/24/60/60/1000.0f);
			long year =(long)Math.floor(time/12/30/24/60/60/1000.0f);
			StringBuffer sb = new StringBuffer();
			if((year-1)>0){
				if(year>=1){sb.append("1"+context.getString(R.string.Notice_years));}
				else{sb.append(year+context.getString(R.string.Notice_year));}
			}else if((month-1)>0){
				if(month>=12){sb.append("1"+context.getString(R.string.Notice_year));}
				else{sb.append(month+context.getString(R.string.Notice_months));}	
			}else if((day-1)>0){
				if(day>=31){sb.append("1"+context.getString(R.string.Notice_month));}
				else{sb.append(day+context.getString(R.string.Notice_days));}
			}else if((hour-1)>0){
				if(hour>=24){sb.append("1"+context.getString(R.string.Notice_day));}
				else{sb.append(hour+context.getString(R.string.Notice_hours));}
			}else if((minute-1)>0){
				if(minute==60){sb.append("1"+context.getString(R.string.Notice_hour));}
				else{sb.append(minute+context.getString(R.string.Notice_minutes));}
			}else if((mill-1)>0){
				if(mill==60){sb.append("1"+context.getString(R.string.Notice_minute));}
				else{sb.append(mill+context.getString(R.string.Notice_seconds));}
			}else{
				// Less than two seconds elapsed, or a time in the future, falls through to the
				// earlier string.
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnString=sb.toString();
		}else{
			Long t=Long.parseLong(timeString);
			long time=1000*t-System.currentTimeMillis();

			// The remaining-time case mirrors the feed label: 90 minutes left prints "1" with the
			// singular hour string. A time at or before now prints the earlier string.
			long mill = (long)Math.floor(time/1000);
			long minute = (long)Math.floor(time/60/1000.0f);
			long hour = (long)Math.floor(time/60/60/1000.0f);
			long day = (long)Math.floor(time/24/60/60/1000.0f);
			long month =(long)Math.floor(time/30/24/60/60/1000.0f);
			long year =(long)Math.floor(time/12/30/24/60/60/1000.0f);
			StringBuffer sb = new StringBuffer();
			if(year>0){
				if(year>1){sb.append(year+context.getString(R.string.Notice_years));}
				else{sb.append(year+context.getString(R.string.Notice_year));}
			}else if(month>0){
				if(month>=12){sb.append("1"+context.getString(R.string.Notice_year));}
				else if(month>1){sb.append(month+context.getString(R.string.Notice_months));}
				else{sb.append(month+context.getString(R.string.Notice_month));}	
			}else if(day>0){
				if(day>=31){sb.append("1"+context.getString(R.string.Notice_month));}
				else if(day>1){sb.append(day+context.getString(R.string.Notice_days));}
				else{sb.append(day+context.getString(R.string.Notice_day));}
			}else if(hour>0){
				if(hour>=24){sb.append("1"+context.getString(R.string.Notice_day));}
				else if(hour>1){sb.append(hour+context.getString(R.string.Notice_hours));}
				else{sb.append(hour+context.getString(R.string.Notice_hour));}
			}else if(minute>0){
				if(minute>=60){sb.append("1"+context.getString(R.string.Notice_hour));}
				else if(minute>1){sb.append(minute+context.getString(R.string.Notice_minutes));}
				else{sb.append(minute+context.getString(R.string.Notice_minute));}
			}else if(mill>0){
				if(mill>=60){sb.append("1"+context.getString(R.string.Notice_minute));}
				else if(mill>1){sb.append(mill+context.getString(R.string.Notice_seconds));}
				else{sb.append(mill+context.getString(R.string.Notice_seconds));}
			}else{
				sb.append(context.getString(R.string.Notice_Earlier));
			}
			returnString=sb.toString();
		}
		return returnString;
	}

	/**
	 * Trims a link to its host for display. The http or https prefix is dropped, then everything
	 * from the first "/", then everything from the first "?". A link with scheme https, host h and
	 * path /a?b=1 becomes h. A port stays attached to the host, and text with no scheme or
	 * separators is returned unchanged.
	 */
	private String shortenUrl(String urlString){
		if(urlString.indexOf("http://")==0){
			urlString = urlString.substring("http://".length(), urlString.length());
		}
		if(urlString.indexOf("https://")==0){
			urlString = urlString.substring("https://".length(), urlString.length());
		}
		if(urlString.indexOf("/")>=0){
			urlString = urlString.substring(0, urlString.indexOf("/"));
		}
		if(urlString.indexOf("?")>=0){
			urlString = urlString.substring(0, urlString.indexOf("?"));
		}
		return urlString;
	}
	public Location getLocation(){
		// Returns a cached fix only. A listener that ignores every callback is registered because
		// requestLocationUpdates needs one. The last known network location is read, GPS is
		// consulted only when that is null, and the listener is removed before returning.
		Location location = null;
		LocationListener gpsLocationListener = new LocationListener() {
			// LocationListenerの各メソッド
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
			public void onProviderEnabled(String provider) {
			}
			public void onProviderDisabled(String provider) {
			}
			public void onLocationChanged(Location location) {
			}
		};

		// Any exception, such as a SecurityException when location permission is missing, is
		// printed. The method then returns the location found so far, or null if none was found.
		try {
			LocationManager locationManager = (LocationManager) this.context
					.getSystemService(Context.LOCATION_SERVICE);

			// GPSの状態を取得
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// ネットワークの状態を取得
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled) {
				// ネットワーク経由で位置情報を取得
				if (isNetworkEnabled) {
					// The request asks for updates at most every 60 seconds or 20 metres. They are
					// never used, since the listener ignores them and is removed at the end of
					// this call.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000, 20,
							gpsLocationListener);
					Log.d("Network", "Network Enabled");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}

				// GPSから位置情報を取得
				if (isGPSEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 60000, 20,
								gpsLocationListener);
						Log.d("GPS", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
					}
				}
			}
			// Unregisters the listener so no updates continue after this call.
			locationManager.removeUpdates(gpsLocationListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}
	public String getConnectTypeString(String objectType, String contentStringFirst, String contentStringLast, String contentCountString){
		// Builds one connection line, prefixed with "・". Type "1" words a feed count, "2" shows
		// the first string as is, "3" names a code source, "4" names a friend via checkName plus
		// the extra count, and "5" to "7" name a tag, location or contact plus the extra count.
		// Unknown types return only the prefix.
		String returnString="";
		int contentCount = 0;
		// An empty count string means 0. A non-numeric one makes Integer.valueOf throw
		// NumberFormatException.
		if(contentCountString.length()>0){
			contentCount = Integer.valueOf(contentCountString);
		}
		if(objectType.equals("1")){
			if(contentCount==0){
				returnString = context.getString(R.string.Notice_No_feed_can_join);
			}else{
				if(contentCount>1){
					returnString = context.getString(R.string.Notice__feeds_can_join,contentCount);
					
				}else{
					returnString = context.getString(R.string.Notice__feed_can_join,contentCount);
				}
			}
		}else if(objectType.equals("2")){
			returnString = contentStringFirst;
		}else if(objectType.equals("3")){
			returnString = context.getString(R.string.Notice_Friend_from_code,contentStringFirst);
		}else if(objectType.equals("4")){
			String contentNameString = TalmeraHelper.checkName(context,contentStringLast, contentStringFirst);
			// The format receives count − 1, the number of others besides the one named. For
			// example, type "4" with count 3 names one friend plus 2 more.
			if(contentCount>1){
				returnString = context.getString(R.string.Notice_Friend_from_friends_,contentNameString,contentCount-1);
			}else{
				returnString = context.getString(R.string.Notice_Friend_from_friend_,contentNameString);
			}
		}else if(objectType.equals("5")){
			if(contentCount>1){
				returnString = context.getString(R.string.Notice_Friend_from_tags_,contentStringFirst,contentCount-1);
			}else{
				returnString = context.getString(R.string.Notice_Friend_from_tag_,contentStringFirst);
			}
		}else if(objectType.equals("6")){
			if(contentCount>1){
				returnString = context.getString(R.string.Notice_Friend_from_locations_,contentStringFirst,contentCount-1);
			}else{
				returnString = context.getString(R.string.Notice_Friend_from_location_,contentStringFirst);
			}
		}else if(objectType.equals("7")){
			if(contentCount>1){
				returnString = context.getString(R.string.Notice_Friend_from_contacts_,contentStringFirst,contentCount-1);
			}else{
				returnString = context.getString(R.string.Notice_Friend_from_contact_,contentStringFirst);
			}
			Log.e("Test",returnString);
		}
		return "・"+returnString;
	};
}
