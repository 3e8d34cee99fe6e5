/*
 * Shows a paged list of companies matching a search text, fetched as JSON from a web service, with
 * a banner image above it. onCreate reads the search text from the arguments, and onCreateView
 * builds the list, the "load more" footer and the banner, then starts a Task for page 1. Each
 * footer tap starts another Task for the next page. A Task builds one map per company on a worker
 * thread, and its onPostExecute appends them to the static mArrayList behind the adapter, restores
 * the scroll position and hides the footer after the last page. Item taps go to the hosting
 * activity, which onAttach requires to implement OnSelectedItemListener.
 */
package com.evbebex.kerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evbebex.kerix.data.FavorisModel;
import com.evbebex.kerix.utils.ConnectivityUtils;
import com.evbebex.kerix.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocietyFragment extends Fragment {
	/**
	 * Search text from the "responce" argument; it is URL-encoded into every page request.
	 */
	private String Query;
	/**
	 * One-based number of the page last requested; the footer handler increments it before each
	 * request.
	 */
	private int PageNumber =1;
	/**
	 * Set by doInBackground and read by onPostExecute to choose between the list, the empty-result
	 * text and the error dialog; both stay null until a response parses.
	 */
	JSONObject mResponseObject=null;
	JSONArray mResponseArray;
    public OnSelectedItemListener onItemSelected;
    /**
     * Static, so it is shared by every instance of this class; onCreateView recreates it and
     * onPostExecute appends each page to it.
     */
    public static ArrayList<HashMap<String, String>> mArrayList;
	private ResultsAdapter mResultsAdapter;
	private ProgressBar mProgressBar;
	private Button mButton;
	private View footerView;
	/**
	 * Row being built for the current JSON element; a new map is assigned for each element.
	 */
	private HashMap<String, String> map;
	SharedPreferences mPrefs;
	private ImageView PubImage;
	private String ImageUrl;
	private String PubUrl;
	private TextView mTextView;
	private ProgressBar mProgress;
	private Cursor mCursor;
	private ListView mListView;
	private FavorisModel Favorisdb;
	/**
	 * Index passed to setSelectionFromTop after a page loads; -1 means no position is restored.
	 */
	private int mListViewStatePosition;
	private int mListViewStateTop;
	/**
	 * Total page count from the response's "nbPages", compared with PageNumber to decide when to
	 * hide the footer.
	 */
	int itemNumber;
	
	
	/**
	 * onCreate reads the "responce" argument set here, and getArguments() is null for a fragment
	 * created without arguments, so create the fragment through this method.
	 */
	public SocietyFragment newInstance(String Query){
		SocietyFragment f=new SocietyFragment();
		
		Bundle args=new Bundle();
		args.putString("responce", Query);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Query=getArguments().getString("responce");
		mListViewStatePosition = -1;
		mListViewStateTop = 0;
		// The favourites database is opened and closed for each row inside Task, not kept open
		// here.
		Favorisdb=new FavorisModel(getActivity());
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Relies on onCreateView, which runs before onResume, having created mResultsAdapter.
		mResultsAdapter.notifyDataSetChanged();
	
	}
    /*
     * Listener to be triggered when an item is selected on the main Screen  
     */
    public interface OnSelectedItemListener{
    	public void onItemSelected(int position);
    }
    
    /*
     * Attach the listener when calling the fragment  
     */
    @Override
    public void onAttach(Activity a){
    	super.onAttach(a);
    	
    	// Fails at attach time when the hosting activity lacks the interface, rather than later on
    	// the first item tap.
    	try{
    		onItemSelected=(OnSelectedItemListener)a;
    	}catch(ClassCastException e){
    		throw new ClassCastException(a.toString()+ " must implement OnItemSelected");
    	}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh list each time the view is built, so rows from an earlier view are not shown
		// again.
		mArrayList=new ArrayList<HashMap<String,String>>();
		
	
		ViewGroup root=(ViewGroup)inflater.inflate(R.layout.fragment_result, null);
		mListView=(ListView)root.findViewById(android.R.id.list);
		// Progress bar shown while the first page is loading
		mProgress=(ProgressBar)root.findViewById(R.id.progressBar1);
		mResultsAdapter=new ResultsAdapter(getActivity(), mArrayList,true);
		// TextView to be displayed in case of no results
		mTextView=(TextView)root.findViewById(R.id.textView1);
		PubImage=(ImageView)root.findViewById(R.id.pubimage);
		//Preferences to access the shared resources between activities 
		mPrefs = getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		
		LayoutInflater inflater2=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The footer holds the "load more" button and the spinner that replaces it while a page
		// loads.
		footerView=inflater2.inflate(R.layout.footer,null,false);
		
	
		mListView.setCacheColorHint(Color.WHITE);
		mButton=(Button)footerView.findViewById(R.id.button1);
		mProgressBar=(ProgressBar)footerView.findViewById(R.id.progress);
		// The footer is added here, before onPostExecute first calls setAdapter.
		mListView.addFooterView(footerView);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getCount includes the footer, so count minus 2 is the last company row. For
				// example, 20 rows plus the footer give 21, and the list returns to row 19 after
				// setAdapter resets it.
				mListViewStatePosition=mListView.getCount()-2;
				
				PageNumber=PageNumber+1;
				
					// The query is percent-encoded (UTF-8) before it is appended to the service URL.
					new Task().execute(Constants.KERIX_WEBSERVICES_URL+Uri.encode(Query)+"&page="+PageNumber); 
				
				
			}
		});
		
		
		AQuery aq=new AQuery(root);

		try {
			// The "Pub" preference holds a JSON banner description saved by the splash screen. If
			// it is missing or unparsable, JSONException is caught and ImageUrl and PubUrl stay
			// null.
			JSONObject mObject=new JSONObject(mPrefs.getString("Pub",""));
			if(mObject!=null){
				ImageUrl=mObject.getString("640x160");
				PubUrl=mObject.getString("URL640x160");
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		aq.id(R.id.pubimage).image(ImageUrl,true,true);
		// A banner without a link URL gets no click handler.
		if(!TextUtils.isEmpty(PubUrl)){
			PubImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Asks for confirmation before leaving the app for the advertiser link in a
					// browser.
					AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(getActivity()); 
		        	// set dialog title
		        	alertDialogBuilder.setTitle("");
		             
		
							// set dialog message
							alertDialogBuilder
								.setMessage("Allez au lien annonceur?")
								.setCancelable(false)
								.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// if this button is clicked, open the advertiser link
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PubUrl));
										startActivity(browserIntent);
									}
								  })
								.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
										dialog.dismiss();
									}
								});
							 
								
								AlertDialog alertDialog=alertDialogBuilder.create();
								
								alertDialog.show();
				}
			});
		}
		
		// The first page request, with PageNumber still 1.
		new Task().execute(Constants.KERIX_WEBSERVICES_URL+Uri.encode(Query)+"&page="+PageNumber); 
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The raw list position is passed on; the listener maps it to a row.
				onItemSelected.onItemSelected(position);
				
				
			}
		});
		return root;
	}

	/**
	 * Runs one page request. doInBackground downloads and parses the page into mRows, and
	 * onPostExecute shows the result on the UI thread.
	 */
	private class Task extends AsyncTask<String, Void, Void>{
		// The rows of this page, built on the worker thread and added to the shown list in
		// onPostExecute.
		private ArrayList<HashMap<String, String>> mRows=new ArrayList<HashMap<String,String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With the button hidden, a second tap cannot start an overlapping request while this
			// page loads.
			mProgressBar.setVisibility(View.VISIBLE);
			mButton.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(String... params) {
			final String ServerResponce=ConnectivityUtils.readFromUrl(params[0],null);
			Log.v("Data", ServerResponce);
			try {
				mResponseObject=new JSONObject(ServerResponce);
				itemNumber=mResponseObject.getInt("nbPages");
				mResponseArray=mResponseObject.getJSONArray("data");
				
				if((mResponseObject!=null)&&(mResponseArray.length()>0))
				{
					
					// A missing key in any element throws JSONException, which ends this loop;
					// rows already in mRows are still shown.
					for(int i=0;i<mResponseArray.length();i++)
					{
						final JSONObject element=mResponseArray.getJSONObject(i);
						
						JSONArray PhoneArray=element.getJSONArray("phone");
						JSONArray dirigeantArray=element.getJSONArray("dirigeant");
						String dirigeant="";
						for(int j=0;j<dirigeantArray.length();j++)
						{
							// Each leader adds one line, e.g. civ "M", Nom "A", Fonction "B" gives
							// "M A (B)\n".
							dirigeant=dirigeant+dirigeantArray.getJSONObject(j).getString("civ")+" "+dirigeantArray.getJSONObject(j).getString("Nom")+" "+"("+dirigeantArray.getJSONObject(j).getString("Fonction")+")"+"\n";
						}
						
						map=new HashMap<String, String>();
						map.put("name", element.getString("rs"));
						map.put("city", element.getString("ville"));
						// The leading character of the number is dropped and +212 is put in its
						// place, so "0522..." becomes "+212522..."; an empty first phone stays
						// empty.
						map.put("phone", PhoneArray.getString(0).length()>0 ? "+212"+PhoneArray.getString(0).substring(1) : "");
						// Get the note of the society if exists
						try {
							
							// Looks up the company by its "ID" in the favourites database to find
							// a saved note.
							Favorisdb.open();
							mCursor = Favorisdb.getFavoryItem(element.getString("ID"));

							if (mCursor.getCount() > 0) {
								// A non-empty note in column 11 is shown in parentheses, e.g. "4"
								// becomes "(4)"; otherwise the note is empty.
								if (!TextUtils.isEmpty(mCursor.getString(mCursor
										.getColumnIndex(mCursor.getColumnName(11))))) {
									map.put("note",
											"("
													+ mCursor
															.getString(
																	mCursor.getColumnIndex(mCursor
																			.getColumnName(11))) + ")");

								} else {
									map.put("note", "");
								}
							} else {
								map.put("note", "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// Cursor and database are closed for each element, whether or not the
							// lookup failed.
							if(mCursor!=null) mCursor.close();
							Favorisdb.close();
						}
						
						// The second phone uses the same +212 rule as the first; a response with
						// fewer than two phones throws JSONException here.
						if(PhoneArray.getString(1).length()>0){
							map.put("phone2", "+212"+PhoneArray.getString(1).substring(1));
						}else{
							map.put("phone2", PhoneArray.getString(1));
						}	
						map.put("email", element.getString("email"));
						map.put("adresse", element.getString("adresse"));
						map.put("coordonate",element.getString("coordonate"));
						map.put("ID", element.getString("ID"));
						map.put("dirigeant",dirigeant);
						map.put("activity", element.getString("activ"));
						// Rows are kept aside here; onPostExecute appends them, on the UI thread,
						// to the list the adapter shows.
						mRows.add(map);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Hides both the initial full-screen spinner and the footer spinner, whichever was
			// showing.
			mProgress.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mButton.setVisibility(View.VISIBLE);
			// The shared list is changed only here, on the UI thread, where the adapter reads it.
			mArrayList.addAll(mRows);
			
				if(mResponseObject!=null&&mResponseArray!=null){
					if(mResponseArray.length()>0){
				      mListView.setVisibility(View.VISIBLE);
				      // Setting the adapter again scrolls to the top, so the saved position is
				      // restored just after.
				      mListView.setAdapter(mResultsAdapter);
				      if(mListViewStatePosition!=-1){
							mListView.setSelectionFromTop(mListViewStatePosition, mListViewStateTop);
						}
				      // E.g. nbPages 3 and PageNumber 3: the page just shown is the last, so the
				      // footer is hidden.
				      if(itemNumber<=PageNumber){
				    	  footerView.setVisibility(View.GONE);
				      }
					}else {
						// A page with no rows shows the "no results" text instead of the list.
						mTextView.setVisibility(View.VISIBLE);
					}
				}else{
					// The error dialog is skipped once the fragment has left its activity or while
					// the activity is finishing, since it cannot be shown there.
					if(getActivity()!=null&&!getActivity().isFinishing()){
						AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(getActivity()); 
			        	// set dialog title
			        	alertDialogBuilder.setTitle("Kerix.net");
			             
			        	// set dialog message
							alertDialogBuilder
								.setMessage("Problème de connexion au serveur, Veuillez vérifier votre connexion s'il vous plaît")
								.setCancelable(false)
								.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// if this button is clicked, close the dialog
										dialog.dismiss();
									}
								  });
							 
								// create alert dialog
								AlertDialog alertDialog=alertDialogBuilder.create();
								
								// show it
								alertDialog.show();
			        }
					
				}
				
			}
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
	}

}
