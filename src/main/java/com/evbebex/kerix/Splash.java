package com.evbebex.kerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.evbebex.kerix.utils.ConnectivityUtils;
import com.evbebex.kerix.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
	// Duration of wait
    protected int SplashTime=6000;
    private Thread SplashTread;
    private ProgressBar mProgressBar;
    ImageView image;
    AQuery aq;
    /**
     * Default reply with empty ad fields; it is passed on to the home screen when the user taps
     * before any server reply has replaced it.
     */
    private String ServerResponce="{\"640x660\":\"\",\"URL640x660\":\"\",\"640x160\":\"\",\"URL640x160\":\"\",\"splash\":\"\"}";
    private String ImageUrl;
    private SplashTask mSplashTask;
    SharedPreferences mPrefs;
    private TextView mTextProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		image=(ImageView)findViewById(R.id.imageView1);
		
		mProgressBar=(ProgressBar)findViewById(R.id.progressBar1);
		mTextProgress=(TextView)findViewById(R.id.progressText);
		// Preferences to access the shared resources between activities 
		mPrefs = getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		
		aq=new AQuery(this);
		
		
		mSplashTask=new SplashTask();
				
		//Ask the user what to do in case of no Network available 
		if(!ConnectivityUtils.isConnectedToNetwork(Splash.this)){
			
			showNoNetworkDialog("La connexion au réseau n'est pas disponible");
			mProgressBar.setVisibility(View.GONE);
			mTextProgress.setVisibility(View.GONE);
		} 
	 
		else if(ConnectivityUtils.isConnectedToNetwork(Splash.this))
		{	
			//Fetch the ad Image from the server
			
			mSplashTask.execute(Constants.KERIX_PUB_URL);
					
		} 
			
		
		
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// A tap only skips the wait once the task has finished, and only the first tap, before the
		// screen is finishing; SplashTread is only created when there was no error, so this lock
		// depends on the error branch not having been taken.
		if(evt.getAction() == MotionEvent.ACTION_DOWN && mSplashTask.getStatus().equals(AsyncTask.Status.FINISHED) && !isFinishing()){
			synchronized(SplashTread){
		    	// Interrupting the wait makes the timer thread return without starting the home
		    	// screen a second time.
		    	SplashTread.interrupt();
		    	finish();
				Intent intent=new Intent();
				intent.setClass(Splash.this, HomeActivity.class);
				intent.putExtra("data", ServerResponce);
				startActivity(intent);
		    }
		 }
		return true;
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this,Constants.FLURRY_API_KEY);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash screen, by Back for one, stops the fetch and the wait so no home
		// screen opens later.
		mSplashTask.cancel(false);
		if(SplashTread!=null)
			SplashTread.interrupt();
	}
	
	
	private class SplashTask extends AsyncTask<String,Void,Void>{
		Boolean mErreur=false;
		
		@Override
		protected Void doInBackground(String... params) {
			// The raw reply is saved under "Pub" before it is parsed, so SocietyFragment reads it
			// even when it is not valid JSON.
			ServerResponce=ConnectivityUtils.readFromUrl(params[0],null);
			
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("Pub",ServerResponce);
			editor.commit(); 
			try {
				JSONObject ResponceObject=new JSONObject(ServerResponce);
				ImageUrl=ResponceObject.getString("splash");
			} catch (JSONException e) {
				mErreur=true;
				e.printStackTrace();
				
			}
							
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mTextProgress.setVisibility(View.INVISIBLE);
			 
			if(!mErreur){
					// The image is loaded here, on the UI thread: AQuery sets the view at once.
					aq.id(R.id.imageView1).progress(R.id.progressBar1).image(ImageUrl,true,true);
					SplashTread=new Thread(){
						@Override
						public void run() {
							try{
								synchronized(this){
									// The wait lasts SplashTime ms (6000, so 6 seconds) unless a
									// tap interrupts it first.
									wait(SplashTime);
								}
							}catch(InterruptedException e){			
								// interrupted by a touch, which starts the next screen itself, or
								// by the screen's end
								return;
							}
							finish();
							Intent intent=new Intent();
							intent.setClass(Splash.this, HomeActivity.class);
							startActivity(intent);	
						}
					};
					SplashTread.start();
			} else if(mErreur&&!isFinishing()){
				showNoNetworkDialog("La connexion au réseau n'est pas disponible");
				mProgressBar.setVisibility(View.GONE);
				mTextProgress.setVisibility(View.GONE);
			}
			
			
		}
		
	}
	
	 void showNoNetworkDialog(String Message) {
		 
		 
		 
			AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this); 
	        	
	        	// set dialog title
	        	alertDialogBuilder.setTitle("Kerix.net");
	             
	        	// set dialog message
					alertDialogBuilder
						.setMessage(Message)
						.setCancelable(false)
						.setPositiveButton("Continuer",new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, close
								// current activity and go to the main screen
								Splash.this.finish();
								
								Intent intent=new Intent();
								intent.setClass(Splash.this, HomeActivity.class);
								startActivity(intent);
								
							}
						  })
						.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, close
								// current activity and open the Wi-Fi settings
								Splash.this.finish();
								// The Wi-Fi settings open, and the splash screen is closed without
								// going on to the home screen.
								startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
							}
						});
					 
						// create alert dialog
						AlertDialog alertDialog=alertDialogBuilder.create();
						
						// show it
						alertDialog.show();
	        }
}
