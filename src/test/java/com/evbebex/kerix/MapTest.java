/*
 * Tests of both map screens, read through the text that the map fragment's view shows in this test
 * environment. They cover a result's marker, the device position from the last known location, and
 * the toast shown when there is no location.
 */
package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTestCase {

	static String shownMap(FragmentActivity activity) {
		// The first child of the map fragment's view is a TextView describing the centre, the zoom
		// and the markers.
		ViewGroup frame = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		return ((TextView) frame.getChildAt(0)).getText().toString();
	}

	@Test
	public void resultMapButtonShowsTheCompanyMarker() {
		HomeActivity home = search("Détroit");
		click(row(home.findViewById(android.R.id.list), 0).findViewById(R.id.imageButton1));
		MapActivity map = next(home, MapActivity.class);
		assertEquals("Carte (aperçu sans fond de carte)\n"
				+ "Centre : 35.78470, -5.81280 (zoom 15)\n"
				+ "Marqueur : Détroit Transit (Tanger) - 17, port de Tanger Ville (35.78470, -5.81280)", shownMap(map));
	}

	MaPositionActivity openPosition() {
		HomeActivity home = startApp();
		click(home.findViewById(R.id.PositionButton));
		return next(home, MaPositionActivity.class);
	}

	@Test
	public void myPositionShowsTheLastKnownLocation() {
		// A network fix is enough, since the position screen falls back to the network provider
		// when GPS has none.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(33.5731);
		here.setLongitude(-7.5898);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		assertEquals("Carte (aperçu sans fond de carte)\n"
				+ "Centre : 33.57310, -7.58980 (zoom 15)\n"
				+ "Marqueur : Ma position (33.57310, -7.58980)", shownMap(openPosition()));
	}

	@Test
	public void myPositionWithoutLocationSaysSoAndShowsNoMarker() {
		// Only the heading line shows, because no marker was added and the camera was not moved.
		assertEquals("Carte (aperçu sans fond de carte)", shownMap(openPosition()));
		assertEquals("Position non disponible", ShadowToast.getTextOfLatestToast());
	}
}
