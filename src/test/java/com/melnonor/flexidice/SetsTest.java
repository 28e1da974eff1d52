/*
 * Covers the sets list and a single set's screen. Sets are added through a name dialog and deleted
 * by long press with confirmation. Dice counts change on a set's screen, new dice are picked in
 * actChooseDieToAdd, and saving happens through a dialog. Results from screens started for a
 * result are passed back by hand with receiveResult. miSave is enabled only while the set has
 * unsaved changes. Each test ends with pause and reload to check what was stored.
 */
package com.melnonor.flexidice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Jobs 5 and 6: the sets list and one set's dice. Robolectric's setup builds the options menu, so
 * actSelectDiceInGame has its save item.
 */
public class SetsTest extends AppTestBase {

	static ViewGroup rows(Activity a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	/**
	 * A sets-list row is a BorderedLayout that holds its name in a TextView; a set's die row holds
	 * the name in tvDieToRoll.
	 */
	static String rowName(ViewGroup rows, int i) {
		View row = rows.getChildAt(i);
		TextView tv = row instanceof BorderedLayout ? ((BorderedLayout) row).getTextView() : (TextView) row.findViewById(R.id.tvDieToRoll);
		return tv.getText().toString();
	}

	/**
	 * The intent must carry SELECTED_GAME_ID, the ID of the set to show.
	 */
	static ActivityController<actSelectDiceInGame> openSet(Intent intent) {
		return Robolectric.buildActivity(actSelectDiceInGame.class, intent).setup();
	}

	@Test
	public void setsListAddsAndDeletesSets() throws Exception {
		ActivityController<actEditGames> c = start(actEditGames.class);
		actEditGames a = c.get();
		ViewGroup list = rows(a, R.id.llGames);
		assertEquals(6, list.getChildCount());
		assertEquals("5-dice game", rowName(list, 0));

		// An empty name adds nothing.
		shadowOf(a).clickMenuItem(R.id.action_add_game);
		// An empty name adds no row and opens no screen.
		answer(true, "");
		assertEquals(6, list.getChildCount());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		shadowOf(a).clickMenuItem(R.id.action_add_game);
		answer(true, "Aaa");
		// On screen, a new set goes to the end of the list, while after the reload below "Aaa"
		// comes first.
		assertEquals("Aaa", rowName(list, 6));
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(actSelectDiceInGame.class.getName(), opened.getComponent().getClassName());
		// The new set gets ID 7, after the six starting sets, and its screen opens at once.
		assertEquals(7, opened.getIntExtra(Globals.SELECTED_GAME_ID, 0));

		list.getChildAt(0).performLongClick();
		assertEquals("Do you want to delete the set \"5-dice game\"?", latestMessage());
		// A null text answers a yes-or-no dialog with yes.
		answer(true, null);
		assertEquals(6, list.getChildCount());
		assertEquals("Draw a card", rowName(list, 0));

		c.pause();
		reload();
		Globals g = Globals.get(a);
		assertEquals(6, g.GetGames().size());
		assertEquals("Aaa", g.GetGames().get(0).getName());
		assertEquals("Draw a card", g.GetGames().get(1).getName());
	}

	@Test
	public void setAddsRefusesRemovesAndSavesDice() throws Exception {
		// Set 2 is "Draw a card", holding "Card ranks" and "Card suits".
		ActivityController<actSelectDiceInGame> c = openSet(new Intent().putExtra(Globals.SELECTED_GAME_ID, 2));
		actSelectDiceInGame a = c.get();
		ViewGroup list = rows(a, R.id.llDice);
		assertEquals("Draw a card", a.getTitle().toString());
		assertEquals(2, list.getChildCount());
		assertEquals("Card ranks", rowName(list, 0));
		assertEquals("1", count(list.getChildAt(0)));
		assertFalse(a.miSave.isEnabled());

		list.getChildAt(0).findViewById(R.id.btnDiePlus).performClick();
		assertTrue(a.miSave.isEnabled());

		// A rotation keeps the unsaved count, and saving stays possible.
		a = c.recreate().get();
		list = rows(a, R.id.llDice);
		assertEquals("2", count(list.getChildAt(0)));
		assertTrue(a.miSave.isEnabled());

		// Add "Coin" through the chooser, then try "Card suits" again.
		for (String name : new String[] {"Coin", "Card suits"}) {
			shadowOf(a).clickMenuItem(R.id.action_add_die);
			IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
			// The chooser is started for a result with request code 4.
			assertEquals(4, asked.requestCode);
			actChooseDieToAdd chooser = Robolectric.buildActivity(actChooseDieToAdd.class, asked.intent).setup().get();
			ViewGroup names = rows(chooser, R.id.llDiceNames);
			for (int i = 0; i < names.getChildCount(); i++) {
				if (((TextView) names.getChildAt(i)).getText().toString().equals(name)) names.getChildAt(i).performClick();
			}
			assertTrue(chooser.isFinishing());
			// receiveResult hands the chooser's result code and intent to the set screen, which
			// adds the die or refuses it.
			shadowOf(a).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		}
		// "Card suits" is already in the set, so only "Coin" was added, as the third row.
		assertEquals("This die is already in the set!", latestMessage());
		assertEquals(3, list.getChildCount());
		assertEquals("Coin", rowName(list, 2));

		// Row 1 is "Card suits"; a long press on its name asks whether to delete it.
		list.getChildAt(1).findViewById(R.id.tvDieToRoll).performLongClick();
		assertEquals("Do you want to delete: Card suits?", latestMessage());
		answer(true, null);
		assertEquals(2, list.getChildCount());

		shadowOf(a).clickMenuItem(R.id.action_save_selected_dice);
		answer(true, null);
		assertFalse(a.miSave.isEnabled());

		// A count typed in after a long-press is an unsaved change too; one too large is refused.
		list.getChildAt(1).findViewById(R.id.tvNumberOfDiceToRoll).performLongClick();
		// The value is above the int maximum, so it is refused and save stays disabled.
		answer(true, "99999999999");
		assertEquals("Incorrect entry. Please enter a number.", latestMessage());
		assertFalse(a.miSave.isEnabled());
		list.getChildAt(1).findViewById(R.id.tvNumberOfDiceToRoll).performLongClick();
		answer(true, "4");
		assertTrue(a.miSave.isEnabled());
		shadowOf(a).clickMenuItem(R.id.action_save_selected_dice);
		answer(true, null);

		c.pause();
		reload();
		Globals g = Globals.get(a);
		GameClass set = GameClass.getGameByID(g.GetGames(), 2);
		assertEquals(2, set.getDice().size());
		// The stored counts are 2 for "Card ranks" from the plus press and 4 for "Coin" from the
		// typed value.
		assertEquals("Card ranks", DiceClass.getDieByID(g.GetDice(), set.getDice().get(0).getID()).getName());
		assertEquals(2, set.getDice().get(0).getNoOfDiceToRoll());
		assertEquals("Coin", DiceClass.getDieByID(g.GetDice(), set.getDice().get(1).getID()).getName());
		assertEquals(4, set.getDice().get(1).getNoOfDiceToRoll());
	}

	@Test
	public void setRollsRenamesAndDeletesThroughTheList() throws Exception {
		actEditGames list = start(actEditGames.class).get();
		ViewGroup rows = rows(list, R.id.llGames);

		// Row 0 is set 1, "5-dice game", and opening it starts the set screen for a result.
		rows.getChildAt(0).performClick();
		IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		actSelectDiceInGame set = openSet(opened.intent).get();
		shadowOf(set).clickMenuItem(R.id.action_roll_dice);
		assertEquals(actRollDice.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		shadowOf(set).clickMenuItem(R.id.action_rename_game);
		answer(true, "Yahtzee");
		assertEquals("Yahtzee", set.getTitle().toString());
		// Passing RESULT_OK back makes the list show the new name.
		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertEquals("Yahtzee", rowName(rows, 0));

		// Row 1 is set 2. Deleting it finishes its screen, and once the result comes back the list
		// drops to 5 rows.
		rows.getChildAt(1).performClick();
		opened = shadowOf(list).getNextStartedActivityForResult();
		ActivityController<actSelectDiceInGame> c = openSet(opened.intent);
		shadowOf(c.get()).clickMenuItem(R.id.action_delete_game);
		answer(true, null);
		assertTrue(c.get().isFinishing());
		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertEquals(5, rows.getChildCount());

		// The checks after reload show that the rename and the delete were both stored.
		c.pause();
		reload();
		Globals g = Globals.get(list);
		assertEquals(5, g.GetGames().size());
		assertEquals("Yahtzee", GameClass.getGameByID(g.GetGames(), 1).getName());
		assertEquals(null, GameClass.getGameByID(g.GetGames(), 2));
	}
}
