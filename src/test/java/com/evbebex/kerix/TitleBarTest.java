/*
 * Checks the title bar buttons shared by the app's screens and the ad banners shown below the
 * results and on the history screen. Home, on each listed screen, must start the home screen with
 * FLAG_ACTIVITY_CLEAR_TOP and finish the current one. The info button opens InfoActivity, and that
 * screen links to two sites. Banner taps ask for confirmation before opening the advertiser's link
 * saved with the ad settings.
 */
package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TitleBarTest extends AppTestCase {

	@Test
	public void backHomeAndInfoOnEveryScreenThatWiresThem() {
		HomeActivity home = search("Atlas");
		Activity details = details(home);
		// MapActivity reads its position from the "coordonates" extra, spelt as it is, so it is
		// built with a sample value.
		Intent map = new Intent().putExtra("coordonates", "33.5,-7.6");
		for (Activity screen : new Activity[] { details,
				Robolectric.buildActivity(FavorisActivity.class).setup().get(),
				Robolectric.buildActivity(HistoriqueActivity.class).setup().get(),
				Robolectric.buildActivity(InfoActivity.class).setup().get(),
				Robolectric.buildActivity(MailActivity.class).setup().get(),
				Robolectric.buildActivity(MapActivity.class, map).setup().get(),
				Robolectric.buildActivity(MaPositionActivity.class).setup().get() }) {
			// The same details screen is reused by the info loop below, so it only needs to have
			// been clicked, not still be running.
			click(screen.findViewById(R.id.Home));
			Intent up = shadowOf(screen).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
			// CLEAR_TOP brings back the running home screen and drops the screens above it,
			// instead of stacking a new copy.
			assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertTrue(screen.isFinishing());
		}
		// Only these two screens are checked for an info button; the home screen's own button is
		// covered by the next test.
		for (Activity screen : new Activity[] { details, Robolectric.buildActivity(MaPositionActivity.class).setup().get() }) {
			click(screen.findViewById(R.id.imgBtn03));
			assertEquals(InfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		Activity mail = Robolectric.buildActivity(MailActivity.class).setup().get();
		click(mail.findViewById(R.id.Back));
		assertTrue(mail.isFinishing());

		// on the home screen, Back appears after a search and starts the home screen afresh
		click(home.findViewById(R.id.Back));
		assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void infoShowsThePublisherAndOpensBothSites() {
		HomeActivity home = startApp();
		click(home.findViewById(R.id.imgBtn03));
		InfoActivity info = next(home, InfoActivity.class);
		assertTrue(text(info, R.id.textView2).startsWith("Editeur : ALDERCO S.A.R.L"));
		click(info.findViewById(R.id.imageButton1));
		assertEquals("http://www.publisher.example", shadowOf(info).getNextStartedActivity().getDataString());
		click(info.findViewById(R.id.imageView2));
		assertEquals("http://www.partner.example", shadowOf(info).getNextStartedActivity().getDataString());
	}

	@Test
	public void bannersShowTheAdAndAskBeforeOpeningItsLink() {
		HomeActivity home = search("Atlas");
		// The banner is looked up in the list's parent layout, since the home screen also has an
		// ad with the id pubimage.
		ImageView banner = ((android.view.View) home.findViewById(android.R.id.list).getParent()).findViewById(R.id.pubimage);
		waitForImage(banner);
		// A height of 160 shows that the 640x160 banner was loaded, not the 660 high home ad.
		assertEquals(160, banner.getDrawable().getIntrinsicHeight());
		click(banner);
		// Unlike the home ad's message, this one ends with a question mark.
		assertEquals("Allez au lien annonceur?", shadowOf(dialog()).getMessage().toString());
		answer(OK);
		assertEquals("http://annonceur.example/banniere", shadowOf(home).getNextStartedActivity().getDataString());

		click(home.findViewById(R.id.HistoriqueButton));
		HistoriqueActivity historique = next(home, HistoriqueActivity.class);
		ImageView historyBanner = historique.findViewById(R.id.pubimage);
		waitForImage(historyBanner);
		// The history banner must open the same link as the one on the results.
		click(historyBanner);
		answer(OK);
		assertEquals("http://annonceur.example/banniere", shadowOf(historique).getNextStartedActivity().getDataString());
	}
}
