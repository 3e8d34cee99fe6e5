/*
 * Shows the favorites list by placing a FavorisFragment built with false in the container. As the
 * FavorisFragment.OnFavorisItemListener, it opens an item's details when a selection is reported.
 * The title bar's back button closes this activity, and its home button goes to the parent
 * activity.
 */
package com.evbebex.kerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;

public class FavorisActivity extends FragmentActivity implements FavorisFragment.OnFavorisItemListener{

	
	protected TitleBar mTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoris);
		
		mTitleBar = new TitleBar(this);
		mTitleBar.showTitleBar(true);
		mTitleBar.showBackIcon(true);
		
		mTitleBar.mBtnBack.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnHome.setOnClickListener(mOnActionBarButtonClickListener);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment newFragment = new FavorisFragment().newInstance(false);
        ft.replace(R.id.container, newFragment)
        	.commit();
	}

	private View.OnClickListener mOnActionBarButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {

			case R.id.Back:
				finish();
				break;
			case R.id.Home:
				NavUtils.navigateUpFromSameTask(FavorisActivity.this);
				break;
				
			}
		}
	};

	/**
	 * Receives the chosen item's name and passes it as the "name" extra, which FDetailsActivity
	 * reads to build its details fragment.
	 */
	@Override
	public void onFavorisItemSelected(String name) {
		
		FlurryAgent.logEvent("Show favoris details");
		Intent intent = new Intent(this, FDetailsActivity.class);
		intent.putExtra("name", name);
		startActivity(intent);
		
	}
	
	/**
	 * Only logs the click.
	 */
	public void doPositiveClick() {
        Log.i("FragmentAlertDialog", "Positive click!");
    }
   
}
