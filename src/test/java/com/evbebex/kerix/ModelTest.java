/*
 * Tests of the two SQLite models on their own. Favourites are looked up by name or by company id
 * and are changed and deleted by name. Older database files are rebuilt on upgrade, and the
 * history keeps one row per name.
 */
package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbebex.kerix.data.FavorisModel;
import com.evbebex.kerix.data.HistoriqueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	@Test
	public void favouritesAreFoundByNameOrByCompanyIdAndChangedByName() {
		FavorisModel db = new FavorisModel(RuntimeEnvironment.getApplication()).open();
		db.insertItem("Beta", "a", "t1", "", "act", "e", "c", "1,2", "1002", "d", "n1");
		db.insertItem("Alpha", "a", "t1", "", "act", "e", "c", "1,2", "1001", "d", "n2");
		// Column 9 holds the company id and column 1 the name. getFavoryItem searches by id only,
		// so a name finds nothing.
		assertEquals("1001", db.getSpecificItem("Alpha").getString(9));
		assertEquals("Alpha", db.getFavoryItem("1001").getString(1));
		assertEquals(0, db.getFavoryItem("Alpha").getCount());
		Cursor all = db.getAllItems();
		// getAllItems returns a cursor already on its first row and ordered by name, so Alpha
		// comes first even though it was inserted second.
		assertEquals("Alpha", all.getString(1));
		assertEquals(2, all.getCount());
		assertTrue(db.UpdateItem("n3", "Beta"));
		assertEquals("n3", db.getFavoryItem("1002").getString(11));
		assertTrue(db.deleteItem("Beta"));
		assertEquals(1, db.getAllItems().getCount());
		// a null field is refused by the table
		assertEquals(-1, db.insertItem("Gamma", null, "t", "", "a", "e", "c", "1,2", "1003", "d", "n"));
		db.close();
	}

	@Test
	public void olderDatabaseFilesAreRebuiltOnUpgrade() {
		Application app = RuntimeEnvironment.getApplication();
		// Each file gets a version-1 table with a single text column, so inserting a full row only
		// succeeds if the model drops and recreates the table.
		for (String[] file : new String[][] { { "KerixDB", "Favoris" }, { "KerixHisoriqueDB", "Historique" } }) {
			SQLiteDatabase old = app.openOrCreateDatabase(file[0], 0, null);
			old.execSQL("create table " + file[1] + " (_id integer primary key autoincrement, rs text not null)");
			old.setVersion(1);
			old.close();
		}
		assertTrue(new FavorisModel(app).open().insertItem("Alpha", "a", "t1", "", "act", "e", "c", "1,2", "1001", "d", "n") != -1);
		assertTrue(new HistoriqueModel(app).open().insertItem("Alpha", "a", "t1", "", "act", "e", "c", "1,2", "1001", "d") != -1);
	}

	@Test
	public void historyKeepsOneRowPerNameNewestFirst() {
		HistoriqueModel db = new HistoriqueModel(RuntimeEnvironment.getApplication()).open();
		db.insertItem("Alpha", "a", "t1", "", "act", "e", "c", "1,2", "1001", "d");
		db.insertItem("Beta", "a", "t2", "", "act", "e", "c", "1,2", "1002", "d");
		// The second Beta insert replaces the first instead of adding a row, so the count stays at
		// 2 and Beta, the newest, comes first.
		db.insertItem("Beta", "a", "t2", "", "act", "e", "c", "1,2", "1002", "d");
		Cursor all = db.getAllItems();
		assertEquals(2, all.getCount());
		assertEquals("Beta", all.getString(1));
		assertEquals("t2", db.getSpecificItem("Beta").getString(3));
		db.close();
	}
}
