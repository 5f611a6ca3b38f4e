/*
 * Exercises the recipe screens against the bundled database of seven recipes: paging through the
 * index, the random list, favourites, categories, text settings, and what survives a recreate.
 * Several tests check exact titles and positions, so they depend on the order of the recipes in
 * that database. Every action goes through Screens, which drains the main looper afterwards, so
 * each check sees the finished screen.
 */
package nt.hindi.recipes;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

import static nt.hindi.recipes.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {

	private static String position(ActivityMain activity) {
		// Joins the two views, for example "1" and " of 7" into "1 of 7", or the remaining-count
		// text on the random screen.
		return text(activity, R.id.tvPosition) + text(activity, R.id.tvTotalPosition);
	}

	private static void openCategory(ActivityMain activity, int position) {
		row(activity, 3);
		((ListView) activity.findViewById(R.id.listCategory)).performItemClick(null, position,
				position);
		idle();
	}

	@Test
	public void everyScreenIsMadeAgainWhenTheSystemRecreatesTheActivity() {
		ActivityController<ActivityMain> controller = AppStart.launch();
		click(controller.get(), R.id.btnFavourite);
		// Each drawer row that opens a fragment, then -1 for a category's recipes. The favourite
		// made first gives row 2 something to show. After every recreate the activity must show a
		// recipe description with a title.
		for (int row : new int[] { 0, 1, 2, 3, 4, 6, -1 }) {
			if (row < 0) {
				openCategory(controller.get(), 0);
			} else {
				row(controller.get(), row);
			}
			controller.recreate();
			idle();
			assertTrue(screen(controller.get()) instanceof FragmentDescription);
			assertFalse(text(controller.get(), R.id.tvTitle).isEmpty());
		}
	}

	@Test
	public void indexPagesWithToastsAtTheEndsAndKeepsItsPosition() {
		ActivityMain activity = AppStart.launch().get();
		click(activity, R.id.btnPrevious);
		// At the first recipe, Previous only shows a toast and the position stays put.
		assertEquals(string(R.string.msg_already_first), toast());
		assertEquals("1 of 7", position(activity));

		// Six steps from 1 reach 7, the last recipe.
		for (int i = 0; i < 6; i++) {
			click(activity, R.id.btnNext);
		}
		assertEquals("7 of 7", position(activity));
		assertEquals("आलू मटर", text(activity, R.id.tvTitle));
		click(activity, R.id.btnNext);
		assertEquals(string(R.string.msg_already_last), toast());
		click(activity, R.id.btnPrevious);
		assertEquals("6 of 7", position(activity));

		// The kept position is one further in the last direction moved.
		row(activity, 0);
		// Reopening from the drawer shows the kept position, not the first recipe.
		assertEquals("5 of 7", position(activity));
	}

	@Test
	public void randomShowsEachRecipeOnceThenItsDialogStartsAgain() {
		ActivityMain activity = AppStart.launch().get();
		row(activity, 1);
		Set<String> seen = new HashSet<String>();
		// Seven recipes: the counter reads 6 on the first and 0 on the last, and every title is
		// different.
		for (int left = 6; left >= 0; left--) {
			assertEquals("Remaining Recipes " + left, position(activity));
			seen.add(text(activity, R.id.tvTitle));
			click(activity, R.id.btnNext);
		}
		assertEquals(7, seen.size());
		// A Next past the last recipe shows a toast.
		assertEquals(string(R.string.msg_already_last), toast());

		row(activity, 1);
		// Once every recipe has been seen, opening the row shows the msg_no_Jokes dialog. Its
		// positive button starts the list over, so the next open reads 6 again.
		assertEquals(string(R.string.msg_no_Jokes), dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		row(activity, 1);
		assertTrue(screen(activity) instanceof FragmentRandomDescription);
		assertEquals("Remaining Recipes 6", position(activity));
	}

	@Test
	public void favouriteButtonTogglesAndTheFavouritesScreenPagesOnlyThem() {
		ActivityMain activity = AppStart.launch().get();
		View favourite = activity.findViewById(R.id.btnFavourite);
		// Clicking twice on the same recipe adds it and then removes it, and the button's selected
		// state follows each click.
		click(activity, R.id.btnFavourite);
		assertEquals(string(R.string.msg_favourite_added), toast());
		assertTrue(favourite.isSelected());
		click(activity, R.id.btnFavourite);
		assertEquals(string(R.string.msg_favourite_remove), toast());
		assertFalse(favourite.isSelected());

		// Marks the 2nd and 4th recipes; the favourites screen then pages through just those two,
		// the 2nd first.
		click(activity, R.id.btnNext);
		click(activity, R.id.btnFavourite);
		click(activity, R.id.btnNext);
		click(activity, R.id.btnNext);
		click(activity, R.id.btnFavourite);

		row(activity, 2);
		assertTrue(screen(activity) instanceof FragmentFavoriteDescription);
		assertEquals("1 of 2", position(activity));
		assertEquals("मसाला छाछ", text(activity, R.id.tvTitle));
		// The button is already selected here, since every recipe on this screen is a favourite.
		assertTrue(activity.findViewById(R.id.btnFavourite).isSelected());
		click(activity, R.id.btnNext);
		assertEquals("2 of 2", position(activity));
		assertEquals("सूजी उपमा", text(activity, R.id.tvTitle));
		click(activity, R.id.btnNext);
		assertEquals(string(R.string.msg_already_last), toast());
	}

	@Test
	public void categoriesListNumberedAndEachPagesItsOwnRecipes() {
		ActivityMain activity = AppStart.launch().get();
		row(activity, 3);
		ListView list = (ListView) activity.findViewById(R.id.listCategory);
		ListAdapter items = list.getAdapter();
		// The list numbers its items from 1, though positions start at 0.
		String[] categories = { "1. नाश्ता", "2. पेय", "3. मिठाई", "4. सब्ज़ी" };
		assertEquals(categories.length, items.getCount());
		for (int i = 0; i < categories.length; i++) {
			assertEquals(categories[i], ((TextView) items.getView(i, null, list)).getText().toString());
		}

		// Position 1 is the second category.
		openCategory(activity, 1);
		assertTrue(screen(activity) instanceof FragmentCategoryDescription);
		assertEquals("पेय", text(activity, R.id.tvCategoryTitle));
		assertEquals("1 of 2", position(activity));
		click(activity, R.id.btnNext);
		assertEquals("मसाला छाछ", text(activity, R.id.tvTitle));
		click(activity, R.id.btnNext);
		assertEquals(string(R.string.msg_already_last), toast());

		// Each category keeps its own position: category 1, left at its second recipe, reopens at
		// 2 of 2.
		openCategory(activity, 0);
		assertEquals("नाश्ता", text(activity, R.id.tvCategoryTitle));
		assertEquals("1 of 2", position(activity));
		openCategory(activity, 1);
		assertEquals("2 of 2", position(activity));
	}

	@Test
	public void textMenuChangesTheRecipeTextAndHoldsOnTheNextScreen() {
		ActivityMain activity = AppStart.launch().get();
		// Two steps up and one down leave one step up, followed by right alignment, double spacing
		// and bold italic; all of these must still hold on the next screen.
		menu(activity, R.id.menu_increment);
		menu(activity, R.id.menu_increment);
		menu(activity, R.id.menu_decrement);
		menu(activity, R.id.menu_right);
		menu(activity, R.id.menu_double);
		menu(activity, R.id.menu_bold_italic);

		row(activity, 1);
		// The settings must apply to all three text views on the random screen.
		for (int id : new int[] { R.id.tvTitle, R.id.tvIngredient, R.id.tvMethod }) {
			TextView view = (TextView) activity.findViewById(id);
			assertEquals(38f, view.getTextSize(), 0f);
			// The mask keeps only the horizontal part, since the gravity may also hold a vertical
			// setting.
			assertEquals(Gravity.RIGHT, view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
			assertEquals(2f, view.getLineSpacingMultiplier(), 0f);
			assertEquals(Typeface.BOLD_ITALIC, view.getTypeface().getStyle());
		}
	}
}
