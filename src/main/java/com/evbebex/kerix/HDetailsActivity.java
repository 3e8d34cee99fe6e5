/*
 * Shows the details of one history entry, whose id comes from the "id" intent extra, by placing a
 * HistoriqueDetails fragment in the container. It shares a title bar with back, home and info
 * buttons. A single listener dispatches on the view id: back finishes the activity, home goes up
 * to its parent, and info logs an event and opens InfoActivity.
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

public class HDetailsActivity extends FragmentActivity {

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
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The id is the extra that HistoriqueActivity puts in its intent; if the extra is absent,
		// null is passed through.
		Fragment newFragment = new HistoriqueDetails().newInstance(getIntent().getStringExtra("id"));
		ft.replace(R.id.container, newFragment).commit();
	}
	private View.OnClickListener mOnActionBarButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Back:
				finish();
				break;
			case R.id.Home:
				// Goes up to the parent activity declared for this activity, rather than simply
				// finishing.
				NavUtils.navigateUpFromSameTask(HDetailsActivity.this);
				break;
			case R.id.imgBtn03:
                FlurryAgent.logEvent("Show Infos Activity");
            	Intent intent = new Intent();
            	intent.setClass(HDetailsActivity.this, InfoActivity.class);
                startActivity(intent);
               break;
			}
		}
	};

}
