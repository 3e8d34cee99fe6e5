/*
 * Stand-in for the Google Maps Android API v2, which no registry serves. Its view is a plain
 * placeholder that shows what the map holds as text.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap mMap = new GoogleMap();

	/**
	 * Never null here, unlike the Maps API's getMap.
	 */
	public GoogleMap getMap() {
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setPadding(16, 16, 16, 16);
		view.setBackgroundColor(0xffdcedc8);
		view.setTextColor(0xff212121);
		mMap.setView(view);
		return view;
	}
}
