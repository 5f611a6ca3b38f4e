/*
 * Drives ActivityMain through AppStart.launch and the Screens helpers, and checks what the drawer,
 * the action bar and the first screen show. The expected titles and counts assume the bundled
 * database: seven recipes, four categories and no favourites at first. Each test starts a fresh
 * activity. The update test writes an older database file before the launch, and the offline test
 * turns the network off before it touches the rows that need one.
 */
package nt.hindi.recipes;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import nt.hindi.recipes.database.DatabaseHelper;

import static nt.hindi.recipes.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	private static String drawerRow(ActivityMain activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
		ListAdapter rows = drawer.getAdapter();
		// The row is built fresh from the adapter, so it reflects the data as of this call and not
		// the row drawn on screen.
		View row = rows.getView(position, null, drawer);
		TextView counter = (TextView) row.findViewById(R.id.counter);
		// Title and count are joined by a space, for example "Index 7", or the title stands alone
		// when the count is hidden, as in "Contact Us".
		return ((TextView) row.findViewById(R.id.title)).getText()
				+ (counter.getVisibility() == View.VISIBLE ? " " + counter.getText() : "");
	}

	@Test
	public void firstStartCopiesTheDatabaseAndShowsTheIndex() {
		ActivityMain activity = AppStart.launch().get();

		// The database file lives in the databases folder next to the files folder, so its
		// presence shows it was copied on the first start.
		assertTrue(new File(activity.getFilesDir().getParent(), "databases/hindi_recipes_v2").exists());
		assertEquals("Hindi Recipes", activity.getSupportActionBar().getTitle().toString());
		assertEquals("Index", activity.getSupportActionBar().getSubtitle().toString());
		// Rows 0 to 3 carry a count; the other rows show only their titles.
		String[] rows = { "Index 7", "Random 7", "Favourites 0", "Categories 4", "Contact Us",
				"Rate Us", "About Us", "More Apps" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], drawerRow(activity, i));
		}
		assertTrue(screen(activity) instanceof FragmentDescription);
		assertEquals("नींबू पानी", text(activity, R.id.tvTitle));
		assertEquals("1", text(activity, R.id.tvPosition));
		// The leading space is part of the total's text, so "1" and " of 7" together read "1 of
		// 7".
		assertEquals(" of 7", text(activity, R.id.tvTotalPosition));
	}

	@Test
	public void aStartAfterAnUpdateReplacesTheOlderDatabase() {
		// Builds an older database at the same path, stamped with version 9 and holding one row
		// marked as a favourite, to show that a start replaces it.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("hindi_recipes_v2");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE hindi_recipes (id INTEGER PRIMARY KEY, category TEXT, name TEXT,"
				+ " ingridient TEXT, method TEXT, favourite INTEGER, status INTEGER, recipeindex INTEGER)");
		old.execSQL("INSERT INTO hindi_recipes VALUES (1, 'old', 'old', 'old', 'old', 1, 0, 0)");
		old.setVersion(9);
		old.close();

		ActivityMain activity = AppStart.launch().get();
		assertEquals("Index 7", drawerRow(activity, 0));
		// "Favourites 0" shows that the old row's favourite flag did not carry over: the file was
		// replaced, not merged.
		assertEquals("Favourites 0", drawerRow(activity, 2));
		assertEquals("नींबू पानी", text(activity, R.id.tvTitle));
		click(activity, R.id.btnFavourite);
		// One favourite after one click also shows that the new table can be written to.
		assertEquals(1, new DatabaseHelper(activity).getAllFavouriteID().size());
	}

	@Test
	public void drawerCountsFollowAFavouriteWhenItOpensAgain() {
		ActivityMain activity = AppStart.launch().get();
		click(activity, R.id.btnFavourite);

		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Opening without animation lets the drawer's open handling run at once, before the row is
		// read.
		drawer.openDrawer(GravityCompat.START, false);
		idle();

		assertEquals("Favourites 1", drawerRow(activity, 2));
	}

	@Test
	public void eachDrawerRowDoesWhatDisplayViewSays() {
		ActivityMain activity = AppStart.launch().get();
		// Indexed by drawer position. A null marks a row that opens no fragment: Favourites, which
		// has nothing saved yet, and Rate Us. Both are checked below, along with row 7, which lies
		// beyond the array.
		Class<?>[] screens = { FragmentDescription.class, FragmentRandomDescription.class, null,
				FragmentCategoryList.class, FragmentContactUs.class, null, FragmentAboutUs.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				row(activity, i);
				assertTrue(screens[i].isInstance(screen(activity)));
				// The subtitle must equal the row's title with the count cut off; splitting "Index
				// 7" on a space followed by a digit leaves "Index".
				assertEquals(drawerRow(activity, i).split(" [0-9]")[0],
						activity.getSupportActionBar().getSubtitle().toString());
			}
		}

		row(activity, 2);
		// With no favourites saved, row 2 shows a dialog and leaves the last screen in place,
		// which is About Us from the loop's last step.
		assertEquals(string(R.string.msg_no_favourite), dialog());
		assertTrue(screen(activity) instanceof FragmentAboutUs);

		row(activity, 5);
		// Rate Us and More Apps each start a market intent and leave the screen as it was.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=nt.hindi.recipes", rate.getDataString());
		row(activity, 7);
		assertEquals("market://search?q=pub:SampleDeveloper",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(screen(activity) instanceof FragmentAboutUs);
	}

	@Test
	public void offlineTheOnlineRowsOnlyToast() {
		ActivityMain activity = AppStart.launch().get();
		offline();
		// Contact Us, Rate Us and More Apps need a network; offline, each one only shows a toast
		// and the index screen stays.
		for (int position : new int[] { 4, 5, 7 }) {
			row(activity, position);
			assertEquals(string(R.string.msg_no_internet), toast());
			assertTrue(screen(activity) instanceof FragmentDescription);
		}
		// None of the three rows started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutUsShowsNameVersionAndText() {
		ActivityMain activity = AppStart.launch().get();
		row(activity, 6);

		assertEquals("About Us", activity.getSupportActionBar().getSubtitle().toString());
		assertEquals("Hindi Recipes", text(activity, R.id.tvAppName));
		assertEquals("Version 1.0", text(activity, R.id.tvVersion));
		// The about text is read as the layout's third child, so this check depends on the order
		// of views in the layout.
		TextView about = (TextView) ((android.view.ViewGroup) screen(activity).getView()).getChildAt(2);
		assertEquals(string(R.string.about_text), about.getText().toString());
	}
}
