/*
 * Stores favourite records in the Favoris table of the SQLite database KerixDB, one text column
 * per field plus an autoincrement _id. A private SQLiteOpenHelper creates the table on first use
 * and rebuilds it on a version change. Callers construct the model, call open() to set db, then
 * insert, list, look up, update or delete rows by their rs value, and call close() when done.
 * Every data method dereferences db, so none can run before open().
 */
package com.evbebex.kerix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavorisModel {

	public static final String KEY_ROWID = "_id";
	public static final String NAME ="rs";
	public static final String ADRESSE="adresse";
	public static final String TEL1="tel1";
	public static final String TEL2="tel2";
	public static final String ACTIVITY="activ";
	public static final String EMAIL="email";
	public static final String CITY="ville";
	public static final String COORDONATES="coordonates";
	public static final String IDCOMP="ID";
	public static final String DIRIGEANT="dirigeant";
	public static final String NOTE="note";

	private static final String TAG = "FavorisModel";
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "KerixDB";
	private static final String DATABASE_TABLE = "Favoris";
	/**
	 * Raising this number makes the helper run onUpgrade on existing installs, which drops the
	 * table and deletes all stored favourites.
	 */
	private static final int DATABASE_VERSION = 2;
	private final Context context;

	/**
	 * Every column except _id is declared not null, so an insert with any null argument is
	 * rejected.
	 */
	private static final String DATABASE_CREATE =
			"create table "+DATABASE_TABLE+" (_id integer primary key autoincrement, "
					+ "rs text not null, adresse text not null, "
					+ "tel1 text not null, tel2 text not null, activ text not null, email text not null,"
					+ " ville text not null, coordonates text not null, ID text not null, dirigeant text not null, note text not null);";





	private static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}   

	}    

	public FavorisModel(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}	

	public FavorisModel open() throws SQLException 
	{
		// On the first call this triggers onCreate or onUpgrade as needed; later calls reuse the
		// helper's cached connection.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		// Closing the helper also closes db, so open() must be called again before further use.
		DBHelper.close();
	}





	/**
	 * Returns the new _id, or -1 when the insert fails, for example on a null argument. The rs
	 * value is not checked, so the same name can be stored twice.
	 */
	public long insertItem(String name, String Adresse, String tel1, String tel2, String activ, String email,
			String city, String coordonates, String Idcomp, String dirigeant, String Note) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(NAME, name);
		initialValues.put(ADRESSE, Adresse);
		initialValues.put(TEL1, tel1);
		initialValues.put(TEL2, tel2);
		initialValues.put(ACTIVITY, activ);
		initialValues.put(EMAIL, email);
		initialValues.put(CITY, city);
		initialValues.put(COORDONATES, coordonates);
		initialValues.put(IDCOMP, Idcomp);
		initialValues.put(DIRIGEANT, dirigeant);
		initialValues.put(NOTE, Note);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}



	public Cursor getAllItems()
	{
		// Grouping by rs returns each name once even if it was inserted twice; rows are sorted by
		// name A to Z and capped at 50, so 60 distinct names yield only the first 50
		// alphabetically.
		Cursor mCursor= db.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, NAME,
				ADRESSE, TEL1, TEL2, ACTIVITY, EMAIL, CITY, COORDONATES, IDCOMP, DIRIGEANT, NOTE}, 
				null, 
				null, 
				NAME, 
				null, 
				NAME + " ASC",
				"50");
		// Positions the cursor on its first row; with no rows moveToFirst returns false, so
		// callers must check the count before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Matches on the rs column, not on ID.
	 */
	public Cursor getSpecificItem(String name) 
	{
		Cursor mCursor =
				db.query(DATABASE_TABLE, new String[] {KEY_ROWID, NAME,
						ADRESSE, TEL1, TEL2, ACTIVITY, EMAIL, CITY, COORDONATES, IDCOMP, DIRIGEANT, NOTE}, 
						NAME+"=?", 
						new String[] {String.valueOf(name)},
						null, 
						null, 
						null, 
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getFavoryItem(String society_id) 
	{
		// Matches the ID column, not _id; String.valueOf turns a null argument into the text
		// "null".
		Cursor mCursor =
				db.query(DATABASE_TABLE, new String[] {KEY_ROWID, NAME,
						ADRESSE, TEL1, TEL2, ACTIVITY, EMAIL, CITY, COORDONATES, IDCOMP, DIRIGEANT, NOTE}, 
						IDCOMP+"=?", 
						new String[] {String.valueOf(society_id)},
						null, 
						null, 
						null, 
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Replaces only the note column, on every row whose rs equals name; returns true when at least
	 * one row changed.
	 */
	public boolean UpdateItem(String note,String name)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(NOTE, note);
		return db.update(DATABASE_TABLE, initialValues, NAME+"=?", new String[] {String.valueOf(name)}) > 0;
	}

	/**
	 * Removes every row with this rs, duplicates included; returns whether any row was deleted.
	 */
	public boolean deleteItem(String name) {
		return db.delete(DATABASE_TABLE, NAME+"=?", new String[] {String.valueOf(name)})>0;

	}


}
