/*
 * Stand-in for the Google Maps Android API v2, which no registry serves. It draws no map: it keeps
 * the camera and the markers and writes them, as text, into the placeholder view of its
 * SupportMapFragment.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {
	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
	private CameraUpdate mCamera;
	private TextView mView;

	/**
	 * Returns nothing here, unlike Google Maps, whose addMarker returns the added Marker.
	 */
	public void addMarker(MarkerOptions options) {
		mMarkers.add(options);
		show();
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update;
		show();
	}

	void setView(TextView view) {
		mView = view;
		show();
	}

	private void show() {
		if (mView == null)
			return;
		StringBuilder text = new StringBuilder("Carte (aperçu sans fond de carte)");
		if (mCamera != null)
			text.append("\nCentre : ").append(format(mCamera.mTarget))
					.append(" (zoom ").append((int) mCamera.mZoom).append(")");
		for (MarkerOptions marker : mMarkers) {
			text.append("\nMarqueur : ").append(marker.getTitle());
			if (marker.getSnippet() != null)
				text.append(" - ").append(marker.getSnippet());
			text.append(" (").append(format(marker.getPosition())).append(")");
		}
		mView.setText(text);
	}

	private static String format(LatLng position) {
		return String.format(Locale.US, "%.5f, %.5f", position.latitude, position.longitude);
	}
}
