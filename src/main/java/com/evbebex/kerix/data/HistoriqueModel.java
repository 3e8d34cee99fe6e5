/*
 * Stores entries in the Historique table of a separate SQLite database, KerixHisoriqueDB, using
 * the favourites columns without note. A private helper builds the table on first open and, when
 * the version changes, drops it along with its rows and rebuilds it. Callers construct the model,
 * call open() to set db, then insert, list, look up or delete by rs value, and call close()
 * afterwards.
 */
package com.evbebex.kerix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class HistoriqueModel {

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

	private static final String TAG = "HistoriqueModel";
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "KerixHisoriqueDB";
	private static final String DATABASE_TABLE = "Historique";
	/**
	 * This version is independent of the favourites version, since each helper tracks its own
	 * database file.
	 */
	private static final int DATABASE_VERSION = 2;
	private final Context context;

	private static final String DATABASE_CREATE =
			"create table "+DATABASE_TABLE+" (_id integer primary key autoincrement, "
					+ "rs text not null, adresse text not null, "
					+ "tel1 text not null, tel2 text not null, activ text not null, email text not null,"
					+ " ville text not null, coordonates text not null, ID text not null, dirigeant text not null);";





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

	public HistoriqueModel(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}	

	public HistoriqueModel open() throws SQLException 
	{
		// Must run before any data method, because each one uses db.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		DBHelper.close();
	}





	/**
	 * Returns the new _id, or -1 on failure; any null argument violates a not null column. A
	 * repeated name adds another row rather than replacing the old one.
	 */
	public long insertItem(String name, String Adresse, String tel1, String tel2, String activ, String email,
			String city, String coordonates, String Idcomp, String dirigeant) 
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
		return db.insert(DATABASE_TABLE, null, initialValues);
	}



	public Cursor getAllItems()
	{
		// Groups by rs so each name appears once, ordered by the _id each group returns, highest
		// first; unlike the favourites list there is no row limit.
		Cursor mCursor= db.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, NAME,
				ADRESSE, TEL1, TEL2, ACTIVITY, EMAIL, CITY, COORDONATES, IDCOMP, DIRIGEANT}, 
				null, 
				null, 
				NAME, 
				null, 
				KEY_ROWID + " DESC",
				null);
		// On an empty table moveToFirst returns false, leaving no row to read.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Matches on the rs column.
	 */
	public Cursor getSpecificItem(String name) 
	{
		// Exact match on rs under SQLite's default case-sensitive comparison; with no ORDER BY,
		// several matching rows come back in no guaranteed order.
		Cursor mCursor =
				db.query(DATABASE_TABLE, new String[] {KEY_ROWID, NAME,
						ADRESSE, TEL1, TEL2, ACTIVITY, EMAIL, CITY, COORDONATES, IDCOMP, DIRIGEANT}, 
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


	/**
	 * Removes all rows with that rs; returns true only if at least one was deleted.
	 */
	public boolean deleteItem(String name) {
		return db.delete(DATABASE_TABLE, NAME+"=?", new String[] {String.valueOf(name)})>0;

	}


}
