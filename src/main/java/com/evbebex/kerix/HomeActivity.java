/*
 * Builds the home screen: a title bar, shortcut buttons that each log an analytics event and open
 * another activity, and a search field. Pressing Enter in the field or tapping the search button
 * runs ExecuteSEARCH. onCreate puts a PubFragment in the container, and each search adds a
 * SocietyFragment on top of it through the back stack. Showing the back icon at that point lets
 * the title bar's Back button restart this activity. The SocietyFragment.OnSelectedItemListener
 * callback onItemSelected opens SocietyActivity for the chosen position, and onStop ends the
 * analytics session.
 */
package com.evbebex.kerix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;

public class HomeActivity extends FragmentActivity implements SocietyFragment.OnSelectedItemListener {

	protected TitleBar mTitleBar;
	

	/** UI ELEMENTS */
	private ImageButton PositionButton;
	private ImageButton FavorisButton;
	private ImageButton HistoriqueButton;
	private ImageButton ClearButton;
	private ImageButton SearchButton;
	InputMethodManager imm;
	private EditText mEditText;

	/** FRAGMENT **/
	private Fragment mCompanyFragment = null;


	/** Action bar buttons */
	private OnClickListener mOnActionBarButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Back and Home behave the same way: they finish this instance and start a fresh
			// HomeActivity. Any search fragments and their back-stack entries are dropped, and the
			// screen returns to its PubFragment state. imgBtn03 opens InfoActivity instead.
			switch (view.getId()) {
			case R.id.Back:
				finish();
				final Intent intent1 = new Intent();
				intent1.setClass(HomeActivity.this, HomeActivity.class);
				startActivity(intent1);
				break;

			case R.id.Home:
				finish();
				final Intent intent2 = new Intent();
				intent2.setClass(HomeActivity.this, HomeActivity.class);
				startActivity(intent2);
				break;
			case R.id.imgBtn03:
				FlurryAgent.logEvent("Show Infos Activity");
				final Intent intent = new Intent();
				intent.setClass(HomeActivity.this, InfoActivity.class);
				startActivity(intent);
				break;
				

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accueil);
		
		/** Init action bar */
		mTitleBar = new TitleBar(this);
		mTitleBar.showTitleBar(true);
		mTitleBar.showBackIcon(false);
		mTitleBar.setImgBtn(TitleBar.IMGBTN03, true, R.drawable.infobutton);
		// Back gets no listener here because the back icon is hidden at start; ExecuteSEARCH shows
		// the icon and attaches the listener once a search has run.
		mTitleBar.mBtn03.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnHome.setOnClickListener(mOnActionBarButtonClickListener);

		/** Init Button Actions */
		PositionButton = (ImageButton) findViewById(R.id.PositionButton);
		FavorisButton = (ImageButton) findViewById(R.id.FavorisButton);
		HistoriqueButton = (ImageButton) findViewById(R.id.HistoriqueButton);
		SearchButton = (ImageButton) findViewById(R.id.imageButton1);
		ClearButton = (ImageButton) findViewById(R.id.clearButton2);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mEditText = (EditText) findViewById(R.id.imageView);

		PositionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				FlurryAgent.logEvent("Show MaPosition Activity");
				final Intent intent = new Intent();
				intent.setClass(HomeActivity.this, MaPositionActivity.class);
				startActivity(intent);
			}
		});

		ClearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEditText.setText("");
				// After the text is cleared, the keyboard is requested again so a new query can be
				// typed straight away.
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		mEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Enter starts a search, so the matching ACTION_UP does
				// not run it a second time. Returning true consumes that key event; every other
				// key returns false and is handled by the EditText as usual.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					FlurryAgent.logEvent("Company Search");
					ExecuteSEARCH();
					return true;

				}
				return false;
			}
		});

		FavorisButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				FlurryAgent.logEvent("Show Favoris");
				final Intent intent = new Intent();
				intent.setClass(HomeActivity.this, FavorisActivity.class);
				startActivity(intent);
			}
		});
		

		HistoriqueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				FlurryAgent.logEvent("Show Historique");
				Intent intent = new Intent(HomeActivity.this,
				HistoriqueActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		});

		SearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Company Search");
				ExecuteSEARCH();
			}
		});
		FlurryAgent.onPageView();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment mPubFragment = new PubFragment();
		// This transaction is committed without addToBackStack, so the PubFragment is the base
		// that popped search fragments fall back to.
		ft.replace(R.id.container, mPubFragment).commit();

	}

	public void onItemSelected(int position) {
		FlurryAgent.logEvent("Show details");
		Intent intent = new Intent(this, SocietyActivity.class);
		// The list position itself is passed as the id extra, and SocietyActivity reads it with a
		// default of 0.
		intent.putExtra("id", position);
		startActivity(intent);
	}

	/** Execute the Search Fragment */
	public void ExecuteSEARCH() {
		// The keyboard is hidden before the results fragment appears so it does not cover them.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

		/** Binding With the BackButton */
		mTitleBar.showBackIcon(true);
		mTitleBar.mBtnBack.setOnClickListener(mOnActionBarButtonClickListener);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The query is read from the field at call time; an empty field still produces a fragment,
		// with an empty string as the query.
		mCompanyFragment = new SocietyFragment().newInstance(mEditText.getText()
				.toString());
		// add (not replace) stacks each new search over the PubFragment and any earlier results.
		// addToBackStack lets the system back key pop them one at a time, for example two searches
		// need two presses to return to the PubFragment.
		ft.add(R.id.container, mCompanyFragment).addToBackStack(null)
		.commit();

	}
	
	 /**
     * Stop the Flurry session when the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
}
