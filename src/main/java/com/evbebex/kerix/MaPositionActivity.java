package com.evbebex.kerix;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the user's last known position (GPS, else network) on the map.
 */
public class MaPositionActivity extends FragmentActivity {

	protected TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoris);

		mTitleBar = new TitleBar(this);
		mTitleBar.showTitleBar(true);
		mTitleBar.showBackIcon(true);
		mTitleBar.setImgBtn(2, true, R.drawable.infobutton);
		mTitleBar.mBtn03.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnBack.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnHome.setOnClickListener(mOnActionBarButtonClickListener);

		SupportMapFragment mMapFragment = new SupportMapFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, mMapFragment).commit();
		GoogleMap mMap = mMapFragment.getMap();

		LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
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

	/** Action bar buttons */
	private OnClickListener mOnActionBarButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.Back:
				finish();
				break;
			case R.id.Home:
				NavUtils.navigateUpFromSameTask(MaPositionActivity.this);
				break;
			case R.id.imgBtn03:
				FlurryAgent.logEvent("Show Infos Activity");
				final Intent intent = new Intent();
				intent.setClass(MaPositionActivity.this, InfoActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
