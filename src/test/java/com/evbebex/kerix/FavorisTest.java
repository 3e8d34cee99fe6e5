/*
 * Tests of the favourites: adding one with a note from a company's details, seeing it in later
 * results and in the favourites list, and its details screen. They also cover editing and deleting
 * in the list, and the empty list. When a test needs favourites already present, the rows are
 * inserted straight into FavorisModel before the app starts.
 */
package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evbebex.kerix.data.FavorisModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavorisTest extends AppTestCase {

	void typeNoteAndValidate(String note) {
		((EditText) shadowOf(dialog()).getView()).setText(note);
		answer(OK);
	}

	@Test
	public void addToFavouritesWithANoteThenListAndOpenIt() {
		SocietyActivity details = details(search("Medina"));
		click(details.findViewById(R.id.imageButton4));
		assertEquals("Ajouter une note", shadowOf(dialog()).getMessage().toString());
		typeNoteAndValidate("client fidèle");
		// The note row becomes visible only after the save finishes, so the toast and the note are
		// checked after this wait.
		waitFor(() -> details.findViewById(R.id.note1).getVisibility() == View.VISIBLE);
		assertEquals("l'article est ajouté", ShadowToast.getTextOfLatestToast());
		assertEquals("client fidèle", text(details, R.id.note));

		// the note now shows in the results, and the favourite button leads to the favourites
		HomeActivity home = search("Medina");
		// In result rows and in favourite rows the note is shown in parentheses, and favourite
		// names end with a space, as the expected strings show.
		assertEquals("(client fidèle)", text(row(home.findViewById(android.R.id.list), 0), R.id.textView3));
		SocietyActivity again = details(home);
		assertEquals("client fidèle", text(again, R.id.note));
		// On an item that is already a favourite, the same button opens the favourites list
		// instead of the note dialog.
		click(again.findViewById(R.id.imageButton4));
		FavorisActivity favoris = next(again, FavorisActivity.class);
		ListView list = favoris.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Medina Textiles ", text(row, R.id.textView1));
		assertEquals("(client fidèle)", text(row, R.id.textView3));

		list.performItemClick(row, 0, 0);
		FDetailsActivity favori = next(favoris, FDetailsActivity.class);
		assertEquals("Medina Textiles", text(favori, R.id.textView1));
		assertEquals("Textile", text(favori, R.id.textView5));
		assertEquals("Tél : +212535641212", text(favori, R.id.button1));
		assertEquals("client fidèle", text(favori, R.id.note));
		// The favourite's details screen hides the add button, and its map button sends the stored
		// coordinates unchanged.
		assertEquals(View.GONE, favori.findViewById(R.id.imageButton4).getVisibility());
		click(favori.findViewById(R.id.button1));
		assertEquals("tel:+212535641212", shadowOf(favori).getNextStartedActivity().getDataString());
		click(favori.findViewById(R.id.imageButton2));
		Intent map = shadowOf(favori).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("34.03310,-5.00030", map.getStringExtra("coordonates"));
	}

	FavorisActivity openFavoris(String... names) {
		FavorisModel db = new FavorisModel(app);
		db.open();
		for (String name : names)
			db.insertItem(name, "1, rue", "+212522000000", "", "Conseil", "a@b.example", "Rabat", "34.0,-6.8", "ID-" + name, "M. X (Gérant)\n", "note " + name);
		db.close();
		HomeActivity home = startApp();
		click(home.findViewById(R.id.FavorisButton));
		FavorisActivity favoris = next(home, FavorisActivity.class);
		// With no names there is no list to wait for, so the condition is true at once.
		waitFor(() -> names.length == 0 || ((ListView) favoris.findViewById(android.R.id.list)).getAdapter() != null);
		return favoris;
	}

	@Test
	public void editDeletesOneChangesANoteAndValidates() {
		FavorisActivity favoris = openFavoris("Alpha", "Beta");
		click(favoris.findViewById(R.id.imgBtn02));
		ListView list = favoris.findViewById(android.R.id.list);
		assertEquals(DeleteAdapter.class, list.getAdapter().getClass());
		assertEquals(View.VISIBLE, favoris.findViewById(R.id.imgBtn01).getVisibility());

		// Rows come ordered by name, so row 0 is Alpha, and its delete button leaves only Beta.
		click(row(list, 0).findViewById(R.id.imageButton1));
		assertEquals("L'article est supprimé", ShadowToast.getTextOfLatestToast());
		ListView edited = favoris.findViewById(android.R.id.list);
		waitFor(() -> edited.getAdapter() != null);
		assertEquals(1, edited.getAdapter().getCount());
		assertEquals("Beta ", text(row(edited, 0), R.id.textView1));

		click(row(edited, 0).findViewById(R.id.imageButton2));
		// The edit dialog opens with the current note already filled in.
		assertEquals("note Beta", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		typeNoteAndValidate("rappeler lundi");
		assertEquals("La note est modifiée", ShadowToast.getTextOfLatestToast());
		ListView changed = favoris.findViewById(android.R.id.list);
		waitFor(() -> changed.getAdapter() != null);
		assertEquals("(rappeler lundi)", text(row(changed, 0), R.id.textView3));

		click(favoris.findViewById(R.id.imgBtn01));
		assertEquals(FavorisAdapter.class, changed.getAdapter().getClass());
		assertEquals(View.VISIBLE, favoris.findViewById(R.id.imgBtn02).getVisibility());

		// Back shows the list of the step before, read again once
		favoris.onBackPressed();
		ListView back = favoris.findViewById(android.R.id.list);
		waitFor(() -> back.getAdapter() != null);
		assertEquals(1, back.getAdapter().getCount());
	}

	@Test
	public void aFavouriteWithoutCoordinatesOrNoteShowsNoMapButtonNorAnotherRowsNote() {
		FavorisModel db = new FavorisModel(app);
		db.open();
		db.insertItem("Gamma", "2, rue", "+212522000001", "", "Conseil", "g@b.example", "Rabat", "", "ID-Gamma", "", "");
		db.close();
		FavorisActivity favoris = openFavoris("Alpha");
		ListView list = favoris.findViewById(android.R.id.list);
		// Gamma sorts after Alpha and has no coordinates, so its row's map button is invisible
		// rather than gone.
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.imageButton1).getVisibility());
		click(favoris.findViewById(R.id.imgBtn02));
		// the row of Alpha, which has a note, recycled for Gamma
		View recycled = list.getAdapter().getView(1, row(list, 0), list);
		// A recycled row must clear the note text and not keep Alpha's.
		assertEquals("", text(recycled, R.id.textView3));
	}

	@Test
	public void noFavouriteShowsTheEmptyMessage() {
		FavorisActivity favoris = openFavoris();
		// With no rows, the message view is shown in place of a list.
		assertEquals(View.VISIBLE, favoris.findViewById(R.id.textView1).getVisibility());
		assertEquals("Pas de favoris", text(favoris, R.id.textView1));
	}
}
