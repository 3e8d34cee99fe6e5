/*
 * A single Robolectric test that starts the splash screen for real and waits up to 15 seconds for
 * it to start the next activity by itself. It builds the home screen from that intent and prints
 * the visible texts and the loaded ad, so it reports what it sees rather than asserting.
 */
package com.evbebex.kerix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: opens the app at Splash against the web service stand-in, lets the
 * splash hand over to the home screen after its wait, and prints what the home screen shows.
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		System.out.println("Splash: ad settings from " + com.evbebex.kerix.utils.Constants.KERIX_PUB_URL);
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent it polled, since
		// getNextStartedActivity takes the intent off the queue.
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 15000);
		System.out.println("Splash hands over to " + next[0].getComponent().getShortClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
		ImageView ad = home.findViewById(R.id.pubimage);
		waitForImage(ad);
		System.out.println("Home screen:");
		print(home.findViewById(android.R.id.content), "  ");
		System.out.println("  ad image loaded: " + ad.getDrawable().getIntrinsicWidth() + " x "
				+ ad.getDrawable().getIntrinsicHeight() + ", tap opens "
				+ app.getSharedPreferences("MyPrefsFile", 0).getString("Pub", "").replaceAll(".*\"URL640x660\":\"([^\"]*)\".*", "$1"));
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped together with its whole subtree. An EditText prints its
		// hint, other TextViews their text, and other views their content description.
		if (view.getVisibility() != View.VISIBLE)
			return;
		CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : view.getContentDescription();
		if (view instanceof android.widget.TextView && !(view instanceof EditText))
			text = ((android.widget.TextView) view).getText();
		if (text != null)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
