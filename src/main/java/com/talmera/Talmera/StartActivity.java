/*
 * Runs the app's start screen: a five-page ViewPager of intro fragments, plus buttons to log in,
 * read the terms or step to the next page. SectionsPagerAdapter builds a DummySectionFragment for
 * each page and passes the page number as an argument, which onCreateView uses to pick what to
 * show. onPageSelected is called by the pager and by the adapter's first-page check; it tracks the
 * current page in tabInt and grows, relabels or shrinks the fast-to-know button.
 * checkNetworkStatus runs at creation and again from a receiver that is registered in onResume and
 * removed in onPause, updating isInternetWorking and the isUrlWrong preference.
 */
package com.talmera.Talmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Acts as the click listener for its three buttons and as the pager's page-change listener, so
 * onClick and onPageSelected read and change the activity's views directly.
 */
public class StartActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	
	// Attribute
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Created in onCreate; onClick and onFirstShot move it, and onPageSelected responds to its
	 * page changes.
	 */
	private ViewPager mViewPager;
	/**
	 * Index of the page last passed to onPageSelected, starting at 0; the fast-to-know button
	 * moves the pager to tabInt + 1.
	 */
	private int tabInt = 0;
	
	// Variables
	public boolean isInternetWorking = true;
	// 偵測網路連線中斷
	private internetStateMonitorReceiver internetStateReceiver;
	// 記錄狀態用
	public String isUrlWrong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 無標題模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, since Android refuses window
		// features once content has been added.
		setContentView(R.layout.activity_start);
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOffscreenPageLimit(0);
		
		// 按開始者登入
		Button startbutton = (Button) findViewById(R.id.startbutton);
		startbutton.setOnClickListener(this);
		startbutton.setText(getString(R.string.Button_Check));
		// 按開始者登入後要顯示在旁邊的Loading image，初始為不顯示
		ImageView startLoadingView = (ImageView) findViewById(R.id.startLoadingView);
		startLoadingView.setVisibility(View.INVISIBLE);
		// 快速了解按鈕
		Button fastToKnowButton = (Button) findViewById(R.id.fastToKnowButton);
		fastToKnowButton.setOnClickListener(this);
		//服務條款
		Button starttermsofusersbutton = (Button) findViewById(R.id.starttermsofusersbutton);
		starttermsofusersbutton.setOnClickListener(this);

		// Runs the network check synchronously so isInternetWorking is current for the toast
		// decision below; the toast appears only here, not when the receiver checks again later.
		checkNetworkStatus();
		if (!isInternetWorking) {
			Toast toast = Toast.makeText(this,
					getString(R.string.Notice_Application_needs_a_network_connection), Toast.LENGTH_LONG);
			toast.show();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}
	
	@Override
	protected void onResume() {
		
		// Listens for Wi-Fi state and connectivity changes only while the activity is in front;
		// onPause unregisters this same instance, so every resume makes and registers a new one.
		IntentFilter filters = new IntentFilter();
		filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filters.addAction("android.net.wifi.STATE_CHANGE");
		filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		internetStateReceiver = new internetStateMonitorReceiver();
		registerReceiver(internetStateReceiver, filters);

		// 記錄目前頁面
		Talmera globalVariable = (Talmera) getApplicationContext();
		// The cast requires the application object to be a Talmera; the id "0" is the same one
		// TermsOfUsersActivity passes, and only the name tells the two screens apart.
		globalVariable.setControllerId("0");
		globalVariable.setControllerName("startView");

		// Button Back to Start
		Button startbutton = (Button) findViewById(R.id.startbutton);
		// Restores the button after onClick blanked it and showed the loading image before opening
		// LoginActivity, so returning here shows a usable button; this also replaces the text set
		// in onCreate.
		startbutton.setText(getString(R.string.Button_Start));
		startbutton.setEnabled(true);
		// Loading image string
		ImageView startLoadingView = (ImageView) findViewById(R.id.startLoadingView);
		startLoadingView.setVisibility(View.INVISIBLE);
		
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
			
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(internetStateReceiver);
		
		super.onPause();
	}

	/*
	 * 當點按鈕後要做的事，目前為以下狀況 (1)startbutton：轉去Login Page (2)fastToKnowButton：轉換到下一個
	 * Fragment (3)starttermsofusersbutton：轉去服務條款頁
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// START button
		case R.id.startbutton:
			// The button text is cleared and the loading image shown before LoginActivity starts;
			// onResume undoes both when this screen comes back.
			Button startbutton = (Button) findViewById(R.id.startbutton);
			startbutton.setText("");
			
			ImageView startLoadingView = (ImageView) findViewById(R.id.startLoadingView);
			startLoadingView.setVisibility(View.VISIBLE);
			goToLoginPage();
			break;
		// Fast to know button
		case R.id.fastToKnowButton:
			// From the last page tabInt + 1 is 5, which ViewPager clamps to the last index, 4.
			mViewPager.setCurrentItem(tabInt + 1);
			break;
		case R.id.starttermsofusersbutton:
			goToTOUPage();
			break;
		}
	}

	public void goToLoginPageAfterFewSeconds() {
		
		// A no-argument Handler is bound to the calling thread's Looper, so the login page opens
		// on that thread 200 ms after this call returns.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				goToLoginPage();
			}
		}, 200);
	}

	public void goToLoginPage() {
		//使用intent來跳轉頁面
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	
	public void goToTOUPage() {
		//使用intent來跳轉頁面
		Intent intent = new Intent(this, TermsOfUsersActivity.class);
		startActivity(intent);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class DummySectionFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Fragments need a public no-argument constructor so the framework can recreate them; the
		 * section number arrives through the arguments Bundle instead.
		 */
		public DummySectionFragment() {
		}
		
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			setHasOptionsMenu(true);

			// Inflate the layout for this fragment
			View rootView;
			TextView startTextView;
			ImageView startImageView;
			// The section number is position + 1, as set by SectionsPagerAdapter.getItem, so pages
			// 0 to 4 map to cases 1 to 5; this line relies on getItem having set the arguments.
			int argsId = getArguments().getInt(ARG_SECTION_NUMBER);
			switch (argsId) {
			// Section 1 keeps the layout's own visibility settings, the same as the default
			// branch.
			case 1:
				rootView = inflater.inflate(
						R.layout.fragment_start_dummy, container,
						false);
				break;
			case 2:
				// Sections 2 to 4 share this pattern: welcome text, logo and background hidden,
				// notice text and image shown, with only the string resource differing.
				rootView = inflater.inflate(R.layout.fragment_start_dummy,
						container, false);
				TextView welcomeTextView = (TextView) rootView.findViewById(R.id.welcomeTextView);
				welcomeTextView.setVisibility(View.INVISIBLE);
				TextView logoTextView = (TextView) rootView.findViewById(R.id.logoTextView);
				logoTextView.setVisibility(View.INVISIBLE);
				ImageView startBackgroundImageView = (ImageView) rootView.findViewById(R.id.startBackgroundImageView);
				startBackgroundImageView.setVisibility(View.INVISIBLE);
				
				startTextView = (TextView) rootView.findViewById(R.id.startTextView);
				startTextView.setText(R.string.Notice_Only_invite_best_guy);
				startTextView.setVisibility(View.VISIBLE);
				startImageView = (ImageView) rootView.findViewById(R.id.startImageView);
				startImageView.setVisibility(View.VISIBLE);
			
				break;
			case 3:
				rootView = inflater.inflate(R.layout.fragment_start_dummy,
						container, false);
				welcomeTextView = (TextView) rootView.findViewById(R.id.welcomeTextView);
				welcomeTextView.setVisibility(View.INVISIBLE);
				logoTextView = (TextView) rootView.findViewById(R.id.logoTextView);
				logoTextView.setVisibility(View.INVISIBLE);
				startBackgroundImageView = (ImageView) rootView.findViewById(R.id.startBackgroundImageView);
				startBackgroundImageView.setVisibility(View.INVISIBLE);
				
				startTextView = (TextView) rootView.findViewById(R.id.startTextView);
				startTextView.setText(R.string.Notice_Custom_message_time);
				startTextView.setVisibility(View.VISIBLE);
				startImageView = (ImageView) rootView.findViewById(R.id.startImageView);
				startImageView.setVisibility(View.VISIBLE);
			
				break;
			case 4:
				rootView = inflater.inflate(R.layout.fragment_start_dummy,
						container, false);
				welcomeTextView = (TextView) rootView.findViewById(R.id.welcomeTextView);
				welcomeTextView.setVisibility(View.INVISIBLE);
				logoTextView = (TextView) rootView.findViewById(R.id.logoTextView);
				logoTextView.setVisibility(View.INVISIBLE);
				startBackgroundImageView = (ImageView) rootView.findViewById(R.id.startBackgroundImageView);
				startBackgroundImageView.setVisibility(View.INVISIBLE);
				
				startTextView = (TextView) rootView.findViewById(R.id.startTextView);
				startTextView.setText(R.string.Notice_Expire__automatically_deleted);
				startTextView.setVisibility(View.VISIBLE);
				startImageView = (ImageView) rootView.findViewById(R.id.startImageView);
				startImageView.setVisibility(View.VISIBLE);
			
				break;
			// Talmera Starting Page View
			case 5:
				// The last section reverses that pattern: welcome text and logo shown, notice text
				// and image hidden, and the background hidden as well.
				rootView = inflater.inflate(R.layout.fragment_start_dummy,
						container, false);
				rootView.findViewById(R.id.welcomeTextView).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.logoTextView).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.startBackgroundImageView).setVisibility(
						View.INVISIBLE);
				startTextView = (TextView) rootView.findViewById(R.id.startTextView);
				startTextView.setVisibility(View.INVISIBLE);
				startImageView = (ImageView) rootView.findViewById(R.id.startImageView);
				startImageView.setVisibility(View.INVISIBLE);
				break;
			default:
				rootView = inflater.inflate(R.layout.fragment_start_dummy,
						container, false);
				break;
			}
			
			return rootView;
		}
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		  /** Moves to the first page and notifies the selection if it was already current. */
		  public void onFirstShot()
		  {
		    // Posting defers the jump until after the current message, so it does not run from
		    // inside the pager's own call to getItem.
		    mViewPager.post(new Runnable(){
		      public void run()
		      {
		        boolean needNotify = false;
		        // setCurrentItem to the page already showing does not call onPageSelected, so the
		        // current index is checked first to know whether to call it by hand.
		        if (mViewPager.getCurrentItem() == 0) {
		          needNotify = true;
		        }

		        mViewPager.setCurrentItem(0, false);

		        if (needNotify) {
		        	// Resolves to StartActivity.onPageSelected because this adapter is an inner
		        	// class; for index 0 it hides the fast-to-know button.
		        	onPageSelected(0);
		        }
		      }
		    });
		  }


		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Return a DummySectionFragment with the page number as its lone argument.
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position + 1);
			fragment.setArguments(args);
			// FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
			// for that position, so this runs when page 0 is first created, not on every return to
			// it.
			if (position == 0) onFirstShot();
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 5 total pages.
			return 5;
		}
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/*
	 * 當滑到第二頁後，按鈕會有辨別效果
	 */
	public void onPageSelected(int arg0) {
		// Sets the fast-to-know button's label and width from the selected index; the label shows
		// index + 1 out of 5, as in " - 2/5" for index 1.
		Button fastToKnowButton = (Button) findViewById(R.id.fastToKnowButton);
		tabInt = arg0;
		switch (arg0) {
		case 0:
			// Hidden on the first page; onFirstShot calls in here, so the button is hidden on
			// first display too.
			fastToKnowButton.setVisibility(View.INVISIBLE);
			break;
		case 1:
			fastToKnowButton.setVisibility(View.VISIBLE);
			fastToKnowButton.setText(getString(R.string.Button_Click_to_know) + " - 2/5");
			break;
		case 2:
			fastToKnowButton.setVisibility(View.VISIBLE);
			fastToKnowButton.setText(getString(R.string.Button_Click_to_know) + " - 3/5");
			break;
		case 3:
			// 按鈕長大
			if (fastToKnowButton.getVisibility() == View.INVISIBLE) {
								
				// Reached only while the button is hidden, as after page 4's shrink has ended or
				// when arriving from page 0; it is made visible first so the animation can be
				// seen.
				fastToKnowButton.setVisibility(View.VISIBLE);
				//動畫
				AnimationSet animationSet = new AnimationSet(true);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int animationWidth = dm.widthPixels;
				// Scale that stretches the button from the width page 4 leaves it at to the full
				// screen: if dipToPx returns 240 on a 1080-pixel-wide screen, scaleXWidth is 4.5.
				// This ScaleAnimation constructor pivots on the left edge, so the button grows to
				// the right.
				float scaleXWidth = (float) animationWidth / TalmeraHelper.dipToPx(this, 80); 
				Animation scaleAnimation = new ScaleAnimation((float) 1, scaleXWidth, (float) 1, (float) 1);
				animationSet.addAnimation(scaleAnimation);
				
				//持續時間
				animationSet.setDuration(500);
				//是否重複執行
				animationSet.setRepeatCount(0);
				animationSet.setAnimationListener(new Animation.AnimationListener(){
					Button fastToKnowButton = (Button)findViewById(R.id.fastToKnowButton);
					public void onAnimationEnd(Animation animation) {
						DisplayMetrics dm = getResources().getDisplayMetrics();
						int animationWidth = dm.widthPixels;
						ViewGroup.LayoutParams layout = fastToKnowButton.getLayoutParams();
						// View animations change only drawing, so the layout width is set to the
						// screen width at the end to keep the button wide after the animation
						// stops.
						layout.width = animationWidth;
						fastToKnowButton.setLayoutParams(layout);
						
						//動畫結束後要做

						Handler handler = new Handler();
						// The label returns 100 ms after the animation ends; onAnimationStart
						// blanked it, which keeps stretched text off the screen while the button
						// scales.
						handler.postDelayed(new Runnable() {
							public void run() {
								fastToKnowButton.setText(getString(R.string.Button_Click_to_know) + " - 4/5");
							}
						}, 100);

					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
						fastToKnowButton.setText("");
					}
					
				});
				fastToKnowButton.startAnimation(animationSet);
			}
			else {
				// Arriving from index 2 the button is already visible, so only the label changes.
				fastToKnowButton.setVisibility(View.VISIBLE);
				fastToKnowButton.setText(getString(R.string.Button_Click_to_know) + " - 4/5");
			}
			break;
		case 4:
			// 按鈕縮小
			if (fastToKnowButton.getVisibility() == View.VISIBLE) {
				//計算要縮成多少
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int animationWidth = dm.widthPixels;
				// Inverse of the grow factor: with dipToPx returning 240 and a 1080-pixel screen
				// this is about 0.222 of the current width, which matches the 80 value when the
				// button is full-screen.
				float scaleXWidth = (float) TalmeraHelper.dipToPx(this, 80) / (float) animationWidth; 
				//動畫
				AnimationSet animationSet = new AnimationSet(true);
				Animation scaleAnimation = new ScaleAnimation((float) 1, scaleXWidth, (float) 1, (float) 1);
				animationSet.addAnimation(scaleAnimation);
				
				//持續時間
				animationSet.setDuration(500);
				//是否重複執行
				animationSet.setRepeatCount(0);
				animationSet.setAnimationListener(new Animation.AnimationListener(){
					Button fastToKnowButton = (Button)findViewById(R.id.fastToKnowButton);
					public void onAnimationEnd(Animation animation) {
						//動畫結束後恢復原寬度並隱藏
						ViewGroup.LayoutParams layout = fastToKnowButton.getLayoutParams();
						// Resetting the width and hiding the button leaves it in the state that
						// case 3's grow branch checks for.
						layout.width = TalmeraHelper.dipToPx(StartActivity.this, 80);
						fastToKnowButton.setLayoutParams(layout);
						fastToKnowButton.setVisibility(View.INVISIBLE);
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
						fastToKnowButton.setText("");
					}
				});
				fastToKnowButton.startAnimation(animationSet);
			}
			break;
		}
	}
	
	// For internet connection detection
		/**
		 * checkNetworkStatus <br>
		 * 說明：<br>
		 * 檢查目前網路狀態
		 * 
		 * @param 無
		 * @return 無
		 */
		private void checkNetworkStatus() {
			// Either NetworkInfo can be null on a device without that network type, so each is
			// null-checked in the connected test below.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			boolean haveConnectedMobile, haveConnectedWifi;
			if ((mobNetInfo != null && mobNetInfo.isConnected())
					|| (wifiNetInfo != null && wifiNetInfo.isConnected())) {
				// Reaching here with mobNetInfo null means the Wi-Fi clause of the test above was
				// true, so wifiNetInfo is non-null.
				if (mobNetInfo == null) {
					if (wifiNetInfo.isAvailable()) {
						haveConnectedMobile = false;
						haveConnectedWifi = true;
					} else {
						haveConnectedMobile = false;
						haveConnectedWifi = false;
					}
				} else {
					// With mobile info present both flags are set together; only the branch above
					// gives Wi-Fi without mobile. Example: mobile present but disconnected, Wi-Fi
					// connected and available, gives both true.
					if (mobNetInfo.isAvailable()
							|| wifiNetInfo.isAvailable()) {
						haveConnectedMobile = true;
						haveConnectedWifi = true;
					} else {
						haveConnectedMobile = false;
						haveConnectedWifi = false;
					}
				}
			} else {
				haveConnectedMobile = false;
				haveConnectedWifi = false;
			}

			// Mode 0 is MODE_PRIVATE. A missing isUrlWrong key reads as "true", so removing the
			// key when online and writing "false" when offline leaves the field at "true" with a
			// network and "false" without one; each write happens only when the stored value
			// differs.
			SharedPreferences settings = getSharedPreferences("UserDefaultGet", 0);
			isUrlWrong = settings.getString("isUrlWrong", "true");
			if (haveConnectedMobile || haveConnectedWifi) {
				if (!isUrlWrong.equals("true")) {
					SharedPreferences.Editor PE = settings.edit();
					PE.remove("isUrlWrong");
					// commit applies the change before returning, so the read on the next line
					// sees the updated preference.
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
			} else {
				if (!isUrlWrong.equals("false")) {
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("isUrlWrong", "false");
					PE.commit();
					isUrlWrong = settings.getString("isUrlWrong", "true");
				}
			}
			
			// A network counts as working when either flag is set; callers read this field, since
			// the method returns nothing.
			isInternetWorking = (haveConnectedMobile || haveConnectedWifi);
			if (isInternetWorking)
				Log.e("checkNetworkStatus", "連線");
			else
				Log.e("checkNetworkStatus", "網路連線錯誤");
		}

		/**
		 * Inner class, so onReceive calls this activity's checkNetworkStatus, which refreshes the
		 * field and the preference but shows no toast.
		 */
		class internetStateMonitorReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				Log.e("internetStateMonitorReceiver", "is internetStateMonitorReceiver");
				checkNetworkStatus();
			}

		}

		
		
}
