/*
 * Reuses the company map screen's setup but draws something else: the device's last known
 * location, taken from GPS first and then from the network, gets a "Ma position" marker and a
 * zoom-15 camera. When neither provider has a location, a toast is shown instead.
 */
package com.evbebex.kerix;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map screen showing the user's last known position (GPS, else network).
 */
public class MaPositionActivity extends MapActivity {

	@Override
	protected void showOnMap(GoogleMap mMap) {
		LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation returns null when a provider has no fix, so the network provider is
		// asked only in that case.
		Location mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (mLocation == null)
			mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (mLocation != null) {
			LatLng mPosition = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
			mMap.addMarker(new MarkerOptions().position(mPosition).title("Ma position"));
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition, 15));
		} else {
			Toast.makeText(this, "Position non disponible", Toast.LENGTH_LONG).show();
		}
	}
}
