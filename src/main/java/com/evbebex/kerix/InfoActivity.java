/*
 * Shows the publisher's legal notice in a text view and offers two image buttons that open web
 * pages. Each button logs an analytics event and then sends an ACTION_VIEW intent for its URL,
 * which the system hands to a browser. The title bar shows Back, which finishes this screen, and
 * Home, which navigates up within the same task.
 */
package com.evbebex.kerix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class InfoActivity extends Activity  {

	/** UI ELEMENTS */
	ImageButton mInfoButton;
	ImageButton mServicosBtton;
	TextView mTextView;
	/** Init action bar */
	protected TitleBar mTitleBar ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		/** Init Titlebar */
		mTitleBar = new TitleBar(this);
		mTitleBar.showTitleBar(true);
		mTitleBar.showBackIcon(true);
		// false is passed for the third title-bar button, and unlike the other screens no listener
		// is attached to mBtn03 here.
		mTitleBar.setImgBtn(TitleBar.IMGBTN03, false, -1);
		mTitleBar.mBtnBack.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnHome.setOnClickListener(mOnActionBarButtonClickListener);
		
		/** Init Buttons - Text */
		mTextView = (TextView) findViewById(R.id.textView2);
		mInfoButton = (ImageButton) findViewById(R.id.imageButton1);
		mServicosBtton  = (ImageButton) findViewById(R.id.imageView2);
		// The notice text is built in code, with \n for line breaks and \n\n for paragraph breaks,
		// so changing it means editing this concatenation.
		mTextView.setText("Editeur : ALDERCO S.A.R.L "+
				"\nSiège social : 12, rue des Exemples, 00 000 Casablanca "+
				"\nRegistre du commerce : 000000 Casablanca "+
				"\nGérant : M. Jean Exemple  "+
				"\nPropriété intellectuelle "+
				"\n\nALDERCO, ainsi que les différentes représentations graphiques afférentes, est une marque déposée, propriété exclusive de ALDERCO S.A.R.L "+
				"\n\nTous droits de reproduction, de représentation, de rediffusion de ceux-ci sont réservés pour tout pays ou tout support, présent ou future. "+
				"En outre, les logos et marques relatifs aux partenaires de ALDERCO S.A.R.L, présents sur les différents services "+
				"proposés sont la propriété de leurs auteurs. "+
				"Toutes tentative d'extraction frauduleuse est susceptible de constituer un acte de contrefaçon de répréhensible pénalement. "+
				"A cet effet des informations-piéges ont été insérées sur le site à toutes fins utiles.");
		
		mInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Go to Kerix website");
				// ACTION_VIEW with an http URI lets the system pick a browser. If no installed app
				// can handle it, startActivity throws ActivityNotFoundException.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example"));
				startActivity(browserIntent);
			}
		});
		mServicosBtton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Go to Servicos website");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.partner.example"));
				startActivity(browserIntent);
			}
		});
		
		}
		
	/** Action bar buttons */
	private OnClickListener mOnActionBarButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.Back:
				// Back just finishes and returns to whichever activity started this one. Home uses
				// NavUtils, which relies on a parent activity declared in the manifest.
				finish();
				break;

			case R.id.Home:
				NavUtils.navigateUpFromSameTask(InfoActivity.this);
				break;
			}
		}
	};
	
}
