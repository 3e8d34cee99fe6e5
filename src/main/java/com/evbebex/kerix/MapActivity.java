/*
 * Builds the map screen: a title bar with back, home and info buttons, then a map fragment placed
 * in the container, whose map is handed to showOnMap. Subclasses such as the position screen
 * override showOnMap to change what is drawn while keeping the title bar and fragment setup.
 */
package com.evbebex.kerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one company on the map: a marker at the "coordonates" extra ("lat,long"), titled with
 * "data" and with "Adresse" as its snippet.
 */
public class MapActivity extends FragmentActivity {

	protected TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoris);

		mTitleBar = new TitleBar(this);
		mTitleBar.showTitleBar(true);
		mTitleBar.showBackIcon(true);
		mTitleBar.setImgBtn(TitleBar.IMGBTN03, true, R.drawable.infobutton);
		mTitleBar.mBtn03.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnBack.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnHome.setOnClickListener(mOnActionBarButtonClickListener);

		SupportMapFragment mMapFragment = new SupportMapFragment();
		// showOnMap is called once, here at the end of onCreate, with the map fetched right after
		// the fragment transaction is committed.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, mMapFragment).commit();
		showOnMap(mMapFragment.getMap());
	}

	/** Puts the company of the intent on the map. */
	protected void showOnMap(GoogleMap mMap) {
		Intent DataIntent = getIntent();
		// The extra must hold two comma-separated numbers, and spaces around them are trimmed, so
		// "35.78470, -5.81280" gives latitude 35.7847 and longitude -5.8128.
		String[] GeoCordonates = DataIntent.getStringExtra("coordonates").split(",");
		LatLng mPosition = new LatLng(Double.parseDouble(GeoCordonates[0].trim()),
				Double.parseDouble(GeoCordonates[1].trim()));
		mMap.addMarker(new MarkerOptions().position(mPosition)
				.title(DataIntent.getStringExtra("data"))
				.snippet(DataIntent.getStringExtra("Adresse")));
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition, 15));
	}

	/** Action bar buttons */
	private OnClickListener mOnActionBarButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// All three title bar buttons share this listener, so the view id picks the action.
			// Back closes only this screen, and Home goes up within the task. The info button logs
			// an analytics event and opens the info screen.
			switch (view.getId()) {
			case R.id.Back:
				finish();
				break;
			case R.id.Home:
				NavUtils.navigateUpFromSameTask(MapActivity.this);
				break;
			case R.id.imgBtn03:
				FlurryAgent.logEvent("Show Infos Activity");
				final Intent intent = new Intent();
				intent.setClass(MapActivity.this, InfoActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
