/*
 * Shows the terms of use as scrollable text under a custom action bar. The screen closes through
 * the agree button, the action-bar home item or the hidden back button, and finish returns to
 * whichever screen opened it. onResume passes a page id and name to the Talmera application object
 * each time the screen comes to the front.
 */
package com.talmera.Talmera;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TermsOfUsersActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Uri data = getIntent().getData();
		// When opened by StartActivity.goToTOUPage this logs null, since that intent names only
		// the target class and carries no data.
		Log.e("in term", "data = " + data);
		
		// 使用自訂的 ActionBar
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// With DISPLAY_SHOW_CUSTOM as the only option, the title and home icon are hidden and the
		// bar shows just this custom layout.
		getActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_terms_of_users);

		// Actionbar
		TextView actionbarTextView = (TextView) findViewById(R.id.actionbarTextView);
		// Activity.findViewById searches the whole window, so it reaches views inside the action
		// bar's custom layout as well as the content layout.
		actionbarTextView.setText(getString(R.string.Title_Terms_of_users));

		// 隱藏 ActionBar 的返回按鈕
		Button actionbarBackButton = (Button) findViewById(R.id.actionbarBackButton);
		actionbarBackButton.setVisibility(View.INVISIBLE);
		actionbarBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//按agree之後要離開此頁
		Button agreeButton = (Button) findViewById(R.id.agreeButton);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//讓TextView可以滑動
		TextView termsofuserstextview = (TextView) findViewById(R.id.termsofuserstextview);
		termsofuserstextview.setMovementMethod(new ScrollingMovementMethod());
		
	}
	
	@Override
	protected void onResume() {
		
		// 記錄目前頁面
		Talmera globalVariable = (Talmera) getApplicationContext();
		// The cast holds only if the application class is Talmera.
		globalVariable.setControllerId("0");
		// Uses the same id "0" as StartActivity; only the name differs between the two screens.
		globalVariable.setControllerName("termsOfUsersView");
		
		super.onResume();
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.none, menu);
		return true;
	}

	//對actionbar返回鍵的設定，讓它回去跟android系統上返回鍵行為一致
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnBoolean;
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the action bar.
			finish();
			// Returning true marks the home item as handled; any other item goes to the default
			// handling.
			returnBoolean = true;
			break;
		default:
			returnBoolean = super.onOptionsItemSelected(item);
		}
		return returnBoolean;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
