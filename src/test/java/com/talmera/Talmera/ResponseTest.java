/*
 * Exercises ResponseActivity and PhotoActivity against StubServer: before each test the owner has
 * a feed that the signed-in reader can see. Helpers insert responses straight into the store, open
 * the screen with only the feed id as a notification would, and find rows by their message text.
 * Because the screen loads asynchronously, open waits until the first row is the feed itself (kind
 * 0) before tests read feedlists, and row indexes are counted from that feed row.
 */
package com.talmera.Talmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.stub.Png;
import com.talmera.stub.Store;
import com.talmera.stub.StubServer;
import com.talmera.stub.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The response screen and the photo viewer, opened as their callers open them, through stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

	@Rule public StubServerRule server = new StubServerRule();

	/**
	 * Fresh for every test: feedOfAnnToBob rebuilds them after resetting the store.
	 */
	private Store.User owner;
	private Store.User reader;
	private Store.Feed feed;

	@Before
	public void feedOfAnnToBob() {
		StubServer.reset();
		owner = TestUtil.newUser("Ann", "Lee");
		reader = TestUtil.signedIn("Bob", "Wu");
		// The reader is passed to the feed so that the feed is visible to the signed-in user.
		feed = TestUtil.feed(owner, 3, "Lunch at noon", reader);
	}

	private Store.Response response(Store.User user, String text, String photoSrc) {
		Store s = server.store();
		// The store lock is held while the id is drawn and the response is stored, so a concurrent
		// server request cannot take the same id.
		synchronized (s) {
			Store.Response response = new Store.Response();
			response.id = s.nextId("response");
			response.feedId = feed.id;
			response.userId = user.id;
			response.status = 1;
			response.text = text;
			response.photoSrc = photoSrc;
			// The creation time is set a little before Store.now, so the response counts as
			// already written when the screen loads.
			response.created = Store.now() - 50;
			s.responses.put(response.id, response);
			return response;
		}
	}

	/** As GCMIntentService opens it: only FeedId, CLEAR_TOP|SINGLE_TOP. */
	private ResponseActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResponseActivity.class);
		intent.putExtra("FeedId", String.valueOf(feed.id));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class, intent).setup().get();
		// Row 0 becomes the feed (kind 0) only when loading is done; reading feedlists earlier
		// could find an empty or partial list.
		TestUtil.waitFor(() -> activity.feedlists.size() > 0 && activity.feedlists.get(0).kind == 0);
		return activity;
	}

	private static int rowOf(ResponseActivity activity, String text) {
		// Starts at 1 to skip the feed row; returns -1 when no response row has that text.
		for (int i = 1; i < activity.feedlists.size(); i++) {
			if (text.equals(activity.feedlists.get(i).feedmessagetext)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void feedOpenedByIdShowsResponses() {
		response(owner, "Fine by me", "");
		ResponseActivity activity = open();

		assertEquals("Lunch at noon", activity.feedlists.get(0).feedmessagetext);
		// Bob's read: the read row, then the response
		assertEquals(2, activity.feedlists.get(1).kind);
		assertEquals(1, activity.readNeedSubPath);
		assertEquals(2, rowOf(activity, "Fine by me"));
		TextView message = (TextView) TestUtil.row(activity.feedListView, 2).findViewById(R.id.feedMessageTextView);
		assertEquals("Fine by me", message.getText().toString());
		assertEquals("Ann Lee", ((TextView) TestUtil.row(activity.feedListView, 2).findViewById(R.id.nameTextView)).getText().toString());
		assertTrue(feed.reads.containsKey(reader.id));
		// Opening the screen records it in the application as the current controller, with the
		// feed id, which push handling can compare against.
		assertEquals("responseView", ((Talmera) activity.getApplicationContext()).getControllerName());
		assertEquals(String.valueOf(feed.id), ((Talmera) activity.getApplicationContext()).getControllerId());
	}

	@Test
	public void responsePostedFromComposerShows() {
		ResponseActivity activity = open();
		((EditText) activity.findViewById(R.id.responseControlMessageEditText)).setText("See you there");
		// The put button sends the typed text; the new row appears only after the server answers,
		// hence the wait.
		activity.findViewById(R.id.responseControlPutImageButton).performClick();
		TestUtil.waitFor(() -> rowOf(activity, "See you there") > 0);

		// The store held no responses before, so the first value is the one just posted.
		Store.Response stored = server.store().responses.values().iterator().next();
		assertEquals("See you there", stored.text);
		assertEquals(reader.id, stored.userId);
		assertEquals(feed.id, stored.feedId);
		// The feed row's response count is updated in place, from 0 to 1.
		assertEquals(1, activity.feedlists.get(0).feedresponsecount);
		// the composer is empty again
		assertEquals("", ((EditText) activity.findViewById(R.id.responseControlMessageEditText)).getText().toString());
	}

	@Test
	public void ownResponseDeleted() {
		Store.Response mine = response(reader, "Oops, wrong feed", "");
		ResponseActivity activity = open();
		int position = rowOf(activity, "Oops, wrong feed");
		// The row's more button opens the control bar whose Delete asks for confirmation first.
		TestUtil.row(activity.feedListView, position).findViewById(R.id.feedMoreImageButton).performClick();
		activity.findViewById(R.id.feedMoreControlDeleteButton).performClick();
		assertEquals(activity.getString(R.string.Notice_Are_you_sure_to_delete_it), TestUtil.dialogMessage());
		TestUtil.clickDialog();
		// The row leaves the list only after the server deletes it, so the store check follows the
		// wait.
		TestUtil.waitFor(() -> rowOf(activity, "Oops, wrong feed") < 0);
		assertFalse(server.store().responses.containsKey(mine.id));
	}

	@Test
	public void photoViewerOpensThePhoto() {
		// A response with only a photo, which is the last row once loaded.
		response(owner, "", "response9.jpg");
		// Registering the 40x40 image under the response's file name lets the width check below
		// tell it apart from any other image.
		server.store().photos.put("response9.jpg", Png.plain(40, 40, 0x3366CC));
		ResponseActivity activity = open();
		int position = activity.feedlists.size() - 1;
		TestUtil.row(activity.feedListView, position).findViewById(R.id.feedPhotoImageView).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("response9.jpg", intent.getStringExtra("PhotoSrc"));

		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		ImageView photoImageView = (ImageView) photo.findViewById(R.id.photoImageView);
		// the stored photo (40 px), not the server's placeholder for an unknown name
		TestUtil.waitFor(() -> photoImageView.getDrawable() instanceof BitmapDrawable);
		assertEquals(40, ((BitmapDrawable) photoImageView.getDrawable()).getBitmap().getWidth());
		// The progress bar is hidden only after the image has loaded.
		TestUtil.waitFor(() -> photo.findViewById(R.id.photoProgressBar).getVisibility() == View.GONE);
	}

	@Test
	public void deletingAnotherUsersFeedIsRefused() {
		ResponseActivity activity = open();
		// what the feed row's Delete does
		activity.nowMoreControllRow = 0;
		activity.deleteFeedList();
		TestUtil.clickDialog();
		// The server refuses the delete and the screen shows its generic error dialog.
		TestUtil.waitFor(() -> activity.getString(R.string.Notice_Something_is_wrong).equals(TestUtil.dialogMessage()));
		assertTrue(server.store().feeds.containsKey(feed.id));
		// On refusal the screen stays open instead of closing as it would after a real delete.
		assertFalse(activity.isFinishing());
	}
}
