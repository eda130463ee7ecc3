/*
 * Starts the application and its launcher screen under Robolectric, and passes if the first screen
 * shows any visible text. The collected text is printed to the test output, so the start screen
 * can be read there whether the test passes or fails.
 */
package com.talmera.Talmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmera.stub.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the launcher activity of the manifest, with the backend replacement up (README). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void launcherStartsAndShowsItsFirstScreen() {
		Talmera app = (Talmera) RuntimeEnvironment.getApplication();
		// These three checks pass only if the application's startup has already set up the image
		// loader, the ActiveAndroid database and its own instance before any activity is built.
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(ActiveAndroid.getDatabase());
		assertNotNull(app.getInstance());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher entry resolves to any activity other than
		// StartActivity.
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, so the views are laid out as
		// a user would first see them.
		Activity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		StringBuilder screen = new StringBuilder();
		texts(activity.getWindow().getDecorView(), screen);
		System.out.println("First screen of " + activity.getClass().getSimpleName() + ":" + screen);
		assertTrue(screen.toString(), screen.length() > 0);
	}

	private static void texts(View view, StringBuilder out) {
		// An invisible or gone view hides its whole subtree, so the walk returns here without
		// visiting its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextView subclasses, so their non-empty text is collected
		// too, each entry on its own line and tagged with the view's class name.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
