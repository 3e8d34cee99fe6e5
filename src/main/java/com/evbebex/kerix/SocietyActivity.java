/*
 * Hosts a DetailsFragment inside the activity_favoris layout, built from the id extra (default 0)
 * sent by HomeActivity.onItemSelected. The title bar offers Back, which finishes, Home, which
 * navigates up within the task, and the info button, which opens InfoActivity.
 */
package com.evbebex.kerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.flurry.android.FlurryAgent;

public class SocietyActivity extends FragmentActivity {

	/** Init action bar */
	protected TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoris);

		/** Init Titlebar */
		mTitleBar = new TitleBar(this);
		mTitleBar.showTitleBar(true);
		mTitleBar.showBackIcon(true);
		mTitleBar.setImgBtn(TitleBar.IMGBTN03, true, R.drawable.infobutton);
		mTitleBar.mBtn03.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnBack.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnHome.setOnClickListener(mOnActionBarButtonClickListener);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment newFragment = new DetailsFragment().newInstance(getIntent()
				.getIntExtra("id", 0));
		// replace is committed without a back-stack entry, so the back key leaves the activity
		// instead of emptying the container.
		ft.replace(R.id.container, newFragment).commit();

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
				NavUtils.navigateUpFromSameTask(SocietyActivity.this);
				break;
			case R.id.imgBtn03:
				FlurryAgent.logEvent("Show Infos Activity");
				final Intent intent = new Intent();
				intent.setClass(SocietyActivity.this, InfoActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
