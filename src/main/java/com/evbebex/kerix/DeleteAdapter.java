/*
 * Shows each saved item as a list row with its name, address and city, an optional note, and
 * delete and edit-note buttons. Each button carries its row index as a tag, so its click handler
 * looks the row's map up in data again and acts on the favorites store by that row's "name" value.
 * After a successful delete or note change, a fresh FavorisFragment is swapped into the container,
 * so the list is rebuilt from the store rather than patched in place.
 */
package com.evbebex.kerix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evbebex.kerix.data.FavorisModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DeleteAdapter extends BaseAdapter {

	/**
	 * Rows to show; getCount and every tag lookup index into this list, so a tag pointing past the
	 * end of a shrunk list would throw.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Overwritten with each row's map in getView, so it holds only the row drawn last; the click
	 * handlers fetch their own map from the tag for that reason.
	 */
	HashMap<String, String> BO = new HashMap<String, String>();
	private LayoutInflater inflater = null;
	private FragmentActivity activity;
	private FavorisModel db;
	/**
	 * Likewise holds only the last position drawn; the handlers rely on the button tag instead.
	 */
	int position;
	Boolean delete;
	
	
	public DeleteAdapter(FragmentActivity context,
			ArrayList<HashMap<String, String>> items) 
	{
		this.activity = context;
		this.data = items;
		// One FavorisModel serves both buttons; each click opens it and closes it in finally, so
		// it stays closed between clicks.
		db = new FavorisModel(context);
		inflater = (LayoutInflater) activity
   				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not the row's map.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a new row is inflated; a recycled convertView keeps its views, and every value
		// below is reset for the new position.
		if (convertView == null)
			vi = inflater.inflate(R.layout.delete_item, null);
		
		BO = data.get(position);
		this.position = position;
		ImageButton DeleteButton = (ImageButton) vi.findViewById(R.id.imageButton1);
		ImageButton EditButton = (ImageButton) vi.findViewById(R.id.imageButton2);
		TextView name = (TextView) vi.findViewById(R.id.textView1);
		TextView address = (TextView) vi.findViewById(R.id.textView2);
		TextView NoteText = (TextView) vi.findViewById(R.id.textView3);
		
		// Buttons inside a list row are made non-focusable so the row itself can still take item
		// clicks.
		DeleteButton.setFocusable(false);
		EditButton.setFocusable(false);
		
		// The tag ties each button to its row's index; a recycled row gets the new index here, so
		// a click acts on the row now shown.
		DeleteButton.setTag(position);
		EditButton.setTag(position);
		
		name.setText(BO.get("name") + " ");
		address.setText(BO.get("adresse") + "\n" + BO.get("city"));

		// An empty note clears the text a recycled row kept from the row it last showed.
		if (!TextUtils.isEmpty(BO.get("note")))
			NoteText.setText("(" + BO.get("note") + ")");
		else
			NoteText.setText("");
		
		DeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try
				{
					db.open();
				
					// Reads the row by the clicked button's tag, not the shared field BO, which
					// may belong to another row.
					HashMap<String, String> BO = data.get((Integer) v.getTag());
					// Deletion is keyed on the row's "name" value; a false result only shows a
					// toast and leaves the list as it is.
					if(db.deleteItem(BO.get("name")) == true)
					{
						Toast.makeText(activity, "L'article est supprimé", Toast.LENGTH_LONG).show();
						FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
						// Replaces the screen with a new FavorisFragment built with true and puts
						// it on the back stack, so the list is reloaded from the store after the
						// change.
						Fragment newFragment = new FavorisFragment().newInstance(true);
				        ft.replace(R.id.container, newFragment).addToBackStack(null).commit();
					}
					else
						Toast.makeText(activity, "L'article n'est pas supprimé", Toast.LENGTH_LONG).show();
				}			
				catch (Exception e) {
					// A failure is only printed; finally still closes the store.
					e.printStackTrace();
				}
				finally
				{
					db.close();
				}
			}
		});
		
		EditButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> BO = data.get((Integer) v.getTag());
							
				AlertDialog.Builder   alert=new AlertDialog.Builder (activity);
		        alert.setTitle("");
		        alert.setMessage("Changer la note");
		        final EditText input = new EditText(activity);
		        InputFilter[] filters = new InputFilter[1];
		        // Caps the note at 100 characters as it is typed.
		        filters[0] = new InputFilter.LengthFilter(100);
		        input.setFilters(filters);
		        alert.setView(input);
		        // Prefills the dialog with the row's current note.
		        input.setText(BO.get("note"));
		        
		        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		            	// Read when Ok is pressed, so the stored note is whatever the field holds
		            	// then, possibly empty.
		            	String note = input.getText().toString();
		            	try{
		    				db.open();
		    				// The update is keyed on the row's "name"; on success the list is
		    				// rebuilt the same way as after a delete.
		    				if(db.UpdateItem(note, BO.get("name")) == true)
		    				{
		    					Toast.makeText(activity, "La note est modifiée", Toast.LENGTH_LONG).show();
		    					FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		    					Fragment newFragment = new FavorisFragment().newInstance(true);
		    			        ft.replace(R.id.container, newFragment).addToBackStack(null).commit();
		    				}
		    				else
		    					Toast.makeText(activity, "La note n'est pas modifiée", Toast.LENGTH_LONG).show();
		    			}			
		    			catch (Exception e) {
		    				e.printStackTrace();
		    			}
		    			finally
		    			{
		    				db.close();
		    			}
		            }
		        });     
		        	
		        alert.setNegativeButton("Annuler", new DialogInterface.OnClickListener() 
        		{	
        		   	public void onClick(DialogInterface dialog, int whichButton) {
        			// Canceled.
        		    	dialog.dismiss();
        		   }
        		});
		        alert.show();
			}
		});
    	
		return vi;
	}
}
