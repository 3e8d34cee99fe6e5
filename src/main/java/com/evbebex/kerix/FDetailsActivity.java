/*
 * Hosts one saved item's details by placing a FavorisDetails fragment, built from the "name"
 * extra, in the container. The title bar's back, home and info buttons all go to one listener,
 * which tells them apart by view ID.
 */
package com.evbebex.kerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.flurry.android.FlurryAgent;

public class FDetailsActivity extends FragmentActivity{
	
	protected TitleBar mTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoris);
		
		mTitleBar = new TitleBar(this);
		mTitleBar.showTitleBar(true);
		mTitleBar.showBackIcon(true);
		// The third title-bar button shows the info icon, and its clicks go to the shared
		// listener.
		mTitleBar.setImgBtn(TitleBar.IMGBTN03,true,R.drawable.infobutton);
		
		// The listener field is set by its initializer when the activity is constructed, so it is
		// ready before onCreate runs.
		mTitleBar.mBtn03.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnBack.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnHome.setOnClickListener(mOnActionBarButtonClickListener);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment newFragment = new FavorisDetails().newInstance(getIntent().getStringExtra("name"));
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
				// Home goes to the parent activity, unlike Back, which only closes this one.
				NavUtils.navigateUpFromSameTask(FDetailsActivity.this);
				break;
			case R.id.imgBtn03:
				FlurryAgent.logEvent("Show Infos Activity");
				Intent intent = new Intent();
				intent.setClass(FDetailsActivity.this,InfoActivity.class);
				startActivity(intent);
				break;
			
			}
		}
	};
	
}
