/*
 * Walks the sign-up path screen by screen: StartActivity's pager and terms, LoginActivity's phone
 * entry and SMS request, CheckCodeActivity's code check, then AddNameActivity and
 * AddHeadphotoActivity ending on the first-run address book, plus SetDataActivity and
 * ReportActivity. Each test builds a screen with the intent its caller would send, drives it with
 * clicks and typed text, then checks the dialog shown, the next started intent and what the server
 * store or the app prefs now hold. Server failures are produced by adding a path to the store's
 * failingPaths, and a rejected session by setting TokenCode to a value the user does not hold.
 * Network results arrive asynchronously, so those checks wait with waitFor before reading dialogs.
 */
package com.talmera.Talmera;

import static com.talmera.Talmera.TestUtil.clickDialog;
import static com.talmera.Talmera.TestUtil.dialogMessage;
import static com.talmera.Talmera.TestUtil.prefs;
import static com.talmera.Talmera.TestUtil.signedIn;
import static com.talmera.Talmera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.stub.Png;
import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start and sign-up jobs, each from its screen with its callers' intent, through stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Rule public StubServerRule server = new StubServerRule();

	@Before
	public void emptyServer() {
		StubServer.reset();
	}

	@Test
	public void startPagerStartAndTerms() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Runs UI work the activity posted while starting, so the pager and its adapter are ready.
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) start.findViewById(R.id.pager);
		// The pager has five pages; the button's counter below is one-based, so page index 1 shows
		// "2/5".
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		Button fastToKnowButton = (Button) start.findViewById(R.id.fastToKnowButton);
		assertEquals(View.VISIBLE, fastToKnowButton.getVisibility());
		assertTrue(fastToKnowButton.getText().toString().endsWith("2/5"));
		fastToKnowButton.performClick();
		// The button moves exactly one page forward, from index 1 to 2.
		assertEquals(2, pager.getCurrentItem());

		start.findViewById(R.id.startbutton).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees the terms
		// intent.
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.starttermsofusersbutton).performClick();
		Intent terms = shadowOf(start).getNextStartedActivity();
		assertEquals(TermsOfUsersActivity.class.getName(), terms.getComponent().getClassName());
		TermsOfUsersActivity termsActivity = Robolectric.buildActivity(TermsOfUsersActivity.class, terms).setup().get();
		assertEquals(termsActivity.getString(R.string.Notice_Terms_of_users_text),
				((TextView) termsActivity.findViewById(R.id.termsofuserstextview)).getText().toString());
		termsActivity.findViewById(R.id.agreeButton).performClick();
		// Agreeing only closes the terms screen.
		assertTrue(termsActivity.isFinishing());
	}

	@Test
	public void loginCreatesCheckCode() throws Exception {
		// A SIM in the US whose number has a '1' in the middle but not in front: only a leading code is stripped.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony).setSimCountryIso("us");
		shadowOf(telephony).setLine1Number("5551234567");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText code = (EditText) login.findViewById(R.id.countrycodeedittext);
		EditText phone = (EditText) login.findViewById(R.id.phoneedittext);
		// The country code comes from the SIM country, and the number is shown whole because it
		// does not start with that code.
		assertEquals("1", code.getText().toString());
		assertEquals("5551234567", phone.getText().toString());

		// the country list opens from the code field; Taiwan is picked
		code.performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.chooseCountryCodelinearLayout).getVisibility());
		// The test parses the same resource the list is built from, so the index found here is the
		// list position of code "886"; if the code were missing the loop would run past the end
		// and throw.
		List<CountryCode> codes = CountryCodeSAXParseXML.readXML(LoginActivity.class.getResourceAsStream("country_code.xml"));
		int taiwan = 0;
		while (!codes.get(taiwan).getCode().equals("886")) {
			taiwan++;
		}
		ListView list = (ListView) login.findViewById(R.id.countryCodeListView);
		list.performItemClick(null, taiwan, taiwan);
		assertEquals("886", code.getText().toString());

		Button checkbutton = (Button) login.findViewById(R.id.checkbutton);
		// An empty phone field is refused before any request is made.
		phone.setText("");
		checkbutton.performClick();
		assertEquals(login.getString(R.string.Notice_Should_enter_all_fields), dialogMessage());
		clickDialog();
		// The dash makes the number non-numeric, which gets a different message than an empty
		// field.
		phone.setText("0912-345");
		checkbutton.performClick();
		assertEquals(login.getString(R.string.Notice_Country_code_and_phone_must_be_digits), dialogMessage());
		clickDialog();

		// a refused request shows the connection error and gives the button back
		synchronized (server.store()) {
			// Any request to this path now fails on the server, while the lock keeps the change
			// from racing a request in progress.
			server.store().failingPaths.add("/user/insert");
		}
		phone.setText("0912345678");
		checkbutton.performClick();
		// The first dialog is the phone confirmation; accepting it sends the request that fails.
		clickDialog();
		waitFor(() -> login.getString(R.string.Notice_Has_a_connection_error__please_try_again).equals(dialogMessage()));
		clickDialog();
		// After the error the check button is usable again, so the user can retry.
		assertTrue(checkbutton.isEnabled());
		synchronized (server.store()) {
			server.store().failingPaths.clear();
		}

		checkbutton.performClick();
		// The confirmation shows the full number with the leading 0 dropped: code 886 and
		// "0912345678" become "+886912345678".
		assertTrue(dialogMessage().contains("+886912345678"));
		clickDialog();
		waitFor(() -> login.getString(R.string.Notice_Please_enter_the_text_message_code).equals(dialogMessage()));
		Store.Sms sms = server.store().lastSms();
		// The server receives the same digits without the plus sign.
		assertEquals("886912345678", sms.phone);
		// The check code id returned by the server is kept in prefs for CheckCodeActivity to send
		// with the code.
		assertEquals(sms.checkCodeId, prefs().getString("CheckCodeId", ""));
		clickDialog();
		// Dismissing the "enter the code" dialog opens CheckCodeActivity.
		assertEquals(CheckCodeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneConfirmClosedByBackGivesTheCheckButtonBack() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.countrycodeedittext)).setText("886");
		((EditText) login.findViewById(R.id.phoneedittext)).setText("0912345678");
		Button checkbutton = (Button) login.findViewById(R.id.checkbutton);
		checkbutton.performClick();
		assertTrue(dialogMessage().contains("+886912345678"));
		// Back closes the confirmation without accepting, which must undo the button's sending
		// state.
		ShadowDialog.getLatestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		// No dialog is left showing once the looper has run the dismissal.
		assertEquals(null, dialogMessage());
		assertTrue(checkbutton.isEnabled());
		assertEquals(login.getString(R.string.Button_Send_check), checkbutton.getText().toString());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.checkLoadingView).getVisibility());
	}

	@Test
	public void checkCodeSignsInNewUser() throws Exception {
		// The request is sent directly to the server, as LoginActivity would send it; its body is
		// the check code id.
		String body = get("https://api.service.example/user/insert?phone_country_code=886&phone_number=912000111&a_v=1.0&t=0");
		Store.Sms sms = server.store().lastSms();
		assertEquals(body, sms.checkCodeId);
		// Puts the id in prefs as LoginActivity would, since CheckCodeActivity reads it from
		// there.
		prefs().edit().putString("CheckCodeId", body).commit();
		CheckCodeActivity check = Robolectric.buildActivity(CheckCodeActivity.class).setup().get();
		EditText checkCodeEditText = (EditText) check.findViewById(R.id.checkCodeEditText);
		Button loginButton = (Button) check.findViewById(R.id.loginButton);

		loginButton.performClick();
		assertEquals(check.getString(R.string.Notice_Should_enter_all_fields), dialogMessage());
		clickDialog();
		checkCodeEditText.setText("12345");
		loginButton.performClick();
		assertEquals(check.getString(R.string.Notice_Code_must_be_six_digits), dialogMessage());
		clickDialog();
		// Chooses a six-digit code that is sure to differ from the one sent, so the wrong-code
		// path is hit.
		checkCodeEditText.setText(sms.code.equals("000000") ? "111111" : "000000");
		loginButton.performClick();
		waitFor(() -> check.getString(R.string.Notice_check_code_is_wrong).equals(dialogMessage()));
		clickDialog();

		checkCodeEditText.setText(sms.code);
		loginButton.performClick();
		Intent next = waitForStarted(check);
		assertEquals(AddNameActivity.class.getName(), next.getComponent().getClassName());
		// The new screen starts in a new, cleared task, so back cannot return to the sign-in
		// screens.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		Store.User user = server.store().users.get(Integer.valueOf(prefs().getString("UserId", "")));
		assertEquals("912000111", user.phoneNumber);
		assertTrue(user.tokens.contains(prefs().getString("TokenCode", "")));
		// A successful check clears CheckCodeId from prefs.
		assertEquals("", prefs().getString("CheckCodeId", ""));

		// the user comes back before setting a name: the name step again
		prefs().edit().putString("CheckCodeId", get("https://api.service.example/user/insert?phone_country_code=886&phone_number=912000111&a_v=1.0&t=0")).commit();
		CheckCodeActivity again = Robolectric.buildActivity(CheckCodeActivity.class).setup().get();
		((EditText) again.findViewById(R.id.checkCodeEditText)).setText(server.store().lastSms().code);
		again.findViewById(R.id.loginButton).performClick();
		assertEquals(AddNameActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
	}

	@Test
	public void addNameSendsName() {
		// A signed-in user with empty names, as left after the code check.
		Store.User user = signedIn("", "");
		AddNameActivity addName = Robolectric.buildActivity(AddNameActivity.class).setup().get();
		addName.findViewById(R.id.putButton).performClick();
		assertEquals(addName.getString(R.string.Notice_Should_enter_first_name), dialogMessage());
		clickDialog();
		((EditText) addName.findViewById(R.id.addNameFirstEditText)).setText("Ann");
		((EditText) addName.findViewById(R.id.addNameLastEditText)).setText("Lee");
		addName.findViewById(R.id.putButton).performClick();
		Intent next = waitForStarted(addName);
		assertEquals(AddHeadphotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Ann", user.nameFirst);
		assertEquals("Lee", user.nameLast);
		// UserName in prefs is first and last name joined by one space.
		assertEquals("Ann Lee", prefs().getString("UserName", ""));
	}

	@Test
	public void addNameRefusedWithUnknownToken() {
		signedIn("", "");
		// The server does not hold this token for the user, so it rejects the request as illegal.
		prefs().edit().putString("TokenCode", "unknown").commit();
		AddNameActivity addName = Robolectric.buildActivity(AddNameActivity.class).setup().get();
		((EditText) addName.findViewById(R.id.addNameFirstEditText)).setText("Ann");
		addName.findViewById(R.id.putButton).performClick();
		waitFor(() -> addName.getString(R.string.Notice_Find_a_illegal_request__please_login_again).equals(dialogMessage()));
		clickDialog();
		// After an illegal request the user is sent back to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(addName).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addHeadphotoUploadsPickedPhoto() throws Exception {
		Store.User user = signedIn("Ann", "Lee");
		AddHeadphotoActivity addHeadphoto = Robolectric.buildActivity(AddHeadphotoActivity.class).setup().get();
		// Put stays disabled until a photo has been chosen.
		assertFalse(addHeadphoto.findViewById(R.id.putButton).isEnabled());
		addHeadphoto.findViewById(R.id.choosePhotoButton).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(addHeadphoto).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// the picker answers with a content Uri of the chosen image
		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
		// The content resolver returns these 64x64 PNG bytes for the picked Uri, as the picker's
		// provider would.
		shadowOf(addHeadphoto.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Png.plain(64, 64, 0x3366CC)));
		// Hands the pick result back to the activity, which loads the image and enables Put.
		shadowOf(addHeadphoto).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotNull(((ImageView) addHeadphoto.findViewById(R.id.addHeadphotoImageView)).getDrawable());
		assertTrue(addHeadphoto.findViewById(R.id.putButton).isEnabled());

		addHeadphoto.findViewById(R.id.putButton).performClick();
		waitFor(() -> addHeadphoto.getString(R.string.Notice_Congratulations__personal_data_has_been_completed).equals(dialogMessage()));
		String src = prefs().getString("UserHeadphotoSrc", "");
		// The file name the server assigned is saved in prefs and on the user.
		assertEquals(user.headphotoSrc, src);
		byte[] stored = server.store().photos.get(src);
		assertTrue(stored.length > 0);
		// The small-photo URL serves the same bytes the server stored.
		assertTrue(Arrays.equals(stored, getBytes("https://api.service.example/photo_small/" + src)));
		clickDialog();
		Intent next = shadowOf(addHeadphoto).getNextStartedActivity();
		assertEquals(AddAddressBookActivity.class.getName(), next.getComponent().getClassName());
		// isStart tells the address book it is the last step of sign-up, not opened from the app's
		// menu.
		assertTrue(next.getBooleanExtra("isStart", false));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
	}

	@Test
	public void addHeadphotoSkip() {
		signedIn("Ann", "Lee");
		AddHeadphotoActivity addHeadphoto = Robolectric.buildActivity(AddHeadphotoActivity.class).setup().get();
		addHeadphoto.findViewById(R.id.skipButton).performClick();
		// Skipping leaves no headphoto name in prefs.
		assertEquals("", prefs().getString("UserHeadphotoSrc", ""));
		// sign-up ends on the address book in its first-run mode: no back, Completed welcomes and opens the hub
		Intent next = shadowOf(addHeadphoto).getNextStartedActivity();
		assertEquals(AddAddressBookActivity.class.getName(), next.getComponent().getClassName());
		// Registers FriendTest's contacts provider so the address book can query contacts; the
		// title shows it found no friends to suggest.
		Robolectric.setupContentProvider(FriendTest.ContactsProvider.class, ContactsContract.AUTHORITY);
		AddAddressBookActivity book = Robolectric.buildActivity(AddAddressBookActivity.class, next).setup().get();
		TextView title = (TextView) book.findViewById(R.id.addAddressBookTitleTextView);
		waitFor(() -> book.getString(R.string.Notice_Oops__No_suggestion_friend_now).equals(title.getText().toString()));
		// In first-run mode the back button is hidden.
		assertFalse(book.findViewById(R.id.actionbarBackButton).isShown());
		book.findViewById(R.id.actionbarButton).performClick();
		assertEquals(book.getString(R.string.Notice_Welcome_to_talmera), dialogMessage());
		clickDialog();
		Intent hub = shadowOf(book).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), hub.getComponent().getClassName());
		// The hub starts in a new, cleared task, ending the sign-up path.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, hub.getFlags());
	}

	@Test
	public void setDataEditsName() {
		Store.User user = signedIn("Ann", "Lee");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetDataActivity.class)
				.putExtra("NameLast", "Lee").putExtra("NameFirst", "Ann").putExtra("Introduction", "");
		SetDataActivity setData = Robolectric.buildActivity(SetDataActivity.class, intent).setup().get();
		EditText nameFirstEditText = (EditText) setData.findViewById(R.id.nameFirstEditText);
		Button actionbarButton = (Button) setData.findViewById(R.id.actionbarButton);
		nameFirstEditText.setText("");
		// An empty first name disables saving.
		assertFalse(actionbarButton.isEnabled());
		nameFirstEditText.setText("Anna");
		((EditText) setData.findViewById(R.id.introductionTextView)).setText(" Hiking ");
		actionbarButton.performClick();
		waitFor(() -> setData.getString(R.string.Notice_Would_like_to_introduce_the_word_let_more_people_know_about_you).equals(dialogMessage()));
		assertEquals("Anna", user.nameFirst);
		assertEquals("Hiking", user.introduction);
		assertEquals("Anna Lee", prefs().getString("UserName", ""));
		clickDialog();
		// After the dialog is dismissed the edit screen closes.
		assertTrue(setData.isFinishing());
	}

	@Test
	public void reportSendsReport() {
		Store.User user = signedIn("Ann", "Lee");
		// as BetaFeedListAdapter starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
				.putExtra("ReportClass", "beta").putExtra("ReportClassText", "Hikers").putExtra("ReportClassId", String.valueOf(7));
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
		Button actionbarButton = (Button) report.findViewById(R.id.actionbarButton);
		// Report stays disabled while the text is empty.
		assertFalse(actionbarButton.isEnabled());
		// typed: the first letter enables Report (invalidateOptionsMenu rebuilds the menu on the next frame)
		EditText reportTextView = (EditText) report.findViewById(R.id.reportTextView);
		reportTextView.setText("s");
		// Typing in two edits gives the full text "spam & ads".
		reportTextView.append("pam & ads");
		// The options menu is rebuilt on a later frame, so the looper is run for 100 ms before the
		// button is checked.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(actionbarButton.isEnabled());
		actionbarButton.performClick();
		waitFor(() -> report.getString(R.string.Notice_We_have_received__thanks_for_your_comments).equals(dialogMessage()));
		// The newest report is last in the store's list.
		Store.Report stored = server.store().reports.get(server.store().reports.size() - 1);
		assertEquals(user.id, stored.userId);
		assertEquals("beta", stored.category);
		assertEquals("7", stored.categoryId);
		assertEquals("spam & ads", stored.text);
		assertEquals("Hikers", stored.categoryText);
		clickDialog();
		assertTrue(report.isFinishing());
	}

	@Test
	public void reportRefusedWithUnknownToken() {
		signedIn("Ann", "Lee");
		prefs().edit().putString("TokenCode", "unknown").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
				.putExtra("ReportClass", "feed").putExtra("ReportClassId", "3");
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
		((EditText) report.findViewById(R.id.reportTextView)).setText("s");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		report.findViewById(R.id.actionbarButton).performClick();
		waitFor(() -> report.getString(R.string.Notice_Find_a_illegal_request__please_login_again).equals(dialogMessage()));
		// A rejected request stores no report.
		assertTrue(server.store().reports.isEmpty());
		clickDialog();
		assertEquals(LoginActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
	}

	private static Intent waitForStarted(Activity activity) {
		// peek does not remove the intent, so the get that follows returns the same one.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static byte[] getBytes(String url) throws Exception {
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static String get(String url) throws Exception {
		// The body is decoded as UTF-8 text.
		return new String(getBytes(url), "UTF-8");
	}
}
