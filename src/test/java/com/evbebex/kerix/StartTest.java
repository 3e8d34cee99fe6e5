/*
 * Checks the start of the app, from the splash screen to the home screen. The splash saves the ad
 * settings it fetched under "Pub" in the "MyPrefsFile" preferences, and the home screen builds its
 * tappable ad from them. The tests also cover leaving the splash while it waits, and the offline
 * dialog shown when the network is missing or the ad settings cannot be read.
 */
package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

	@Test
	public void splashSavesTheAdSettingsAndOpensHome() {
		HomeActivity home = startApp();
		String pub = app.getSharedPreferences("MyPrefsFile", 0).getString("Pub", "");
		assertTrue(pub, pub.contains("pub640x660.png"));
		// The Back button on the home screen shows only after a search, so it is not visible on
		// first opening.
		assertTrue(home.findViewById(R.id.Back).getVisibility() != android.view.View.VISIBLE);
	}

	@Test
	public void homeAdShowsAndItsTapAsksThenOpensTheLink() {
		HomeActivity home = startApp();
		ImageView ad = home.findViewById(R.id.pubimage);
		waitForImage(ad);
		// The height tells which image was loaded: 660 belongs to the 640x660 ad, not the 640x160
		// banner.
		assertEquals(660, ad.getDrawable().getIntrinsicHeight());
		click(ad);
		assertEquals("Allez au lien annonceur", shadowOf(dialog()).getMessage().toString());
		answer(OK);
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://annonceur.example/offre", link.getDataString());
	}

	@Test
	public void homeOpensWithoutAdWhenNoneWasSaved() {
		// Built directly, without the splash, so nothing was saved under "Pub"; this relies on
		// Robolectric clearing preferences between tests.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		ImageView ad = home.findViewById(R.id.pubimage);
		assertNull(ad.getDrawable());
		assertFalse(ad.hasOnClickListeners());
	}

	@Test
	public void backDuringTheWaitOpensNothing() throws InterruptedException {
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		Splash splash = controller.get();
		// The wait is shortened to 200 ms, so the 600 ms sleep below lets the splash timer run out
		// well after Back and destroy.
		splash.SplashTime = 200;
		waitFor(() -> splash.findViewById(R.id.progressText).getVisibility() != android.view.View.VISIBLE);
		splash.onBackPressed();
		controller.pause().stop().destroy();
		Thread.sleep(600);
		idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/**
	 * Builds a new splash each time and returns it once the offline dialog is showing with its
	 * message, so it can be called more than once in one test.
	 */
	Splash offlineDialog() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("La connexion au réseau n'est pas disponible", shadowOf(dialog()).getMessage().toString());
		return splash;
	}

	@Test
	public void withoutNetworkTheDialogGoesHomeOrToTheWifiSettings() {
		// With no active network, both splashes built below show the offline dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Splash splash = offlineDialog();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		splash = offlineDialog();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		// Only the Wi-Fi branch is checked for finishing the splash.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aReplyThatIsNotJsonShowsTheSameDialog() {
		// With the server stopped, the ad settings cannot be read, and the splash must fall back
		// to the same offline dialog.
		server.stop();
		offlineDialog();
	}
}
