/*
 * Hosts a HistoriqueFragment in the container and acts as its item listener. When an entry is
 * chosen, it logs a Flurry event and opens HDetailsActivity with the entry's id under the extra
 * "id", which that activity reads back. The title bar buttons work as in HDetailsActivity: back
 * finishes, home goes up to the parent activity, and info opens InfoActivity.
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

public class HistoriqueActivity extends FragmentActivity implements HistoriqueFragment.OnHistoriqueItemListener {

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
		// A plain instance with no arguments; selections come back through
		// OnHistoriqueItemSelected.
		Fragment newFragment = new HistoriqueFragment();
		ft.replace(R.id.container, newFragment).commit();
	}
	
	@Override
    public void OnHistoriqueItemSelected(String id) {
		
		 FlurryAgent.logEvent("Show Historique details");
		 
       	 Intent intent = new Intent(HistoriqueActivity.this, HDetailsActivity.class);
         intent.putExtra("id", id);
         startActivity(intent);
    }
	
	private View.OnClickListener mOnActionBarButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Back:
				finish();
				break;
			case R.id.Home:
				// Goes up to the parent activity declared for this activity.
				NavUtils.navigateUpFromSameTask(HistoriqueActivity.this);
				break;
			case R.id.imgBtn03:
                FlurryAgent.logEvent("Show Infos Activity");
            	Intent intent = new Intent();
            	intent.setClass(HistoriqueActivity.this, InfoActivity.class);
                startActivity(intent);
               break;
			}
		}
	};

}
