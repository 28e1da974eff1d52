/*
 * Robolectric tests that drive the dice list, sides editor, colour chooser and file chooser the
 * way a user would. Results of started activities are built and handed back by hand with
 * receiveResult. To check what persists, a test pauses the activity, drops the singletons with
 * reload and reads the reloaded Globals. External storage is marked mounted before each test so
 * that export and import have somewhere to work.
 */
package com.melnonor.flexidice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Jobs 7 to 10: edit dice, edit sides, export and import a die.
 */
public class EditDiceTest extends AppTestBase {

	/**
	 * The tests rely on the initial data: the list shows 14 dice, and a new die receives ID 15, so
	 * the highest starting ID is 14.
	 */
	static final int COIN = 11; // id of "Coin", two sides

	@Before
	public void mount() {
		// Export and import use external storage, so every test marks it mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * setup takes the sides screen through create, start and resume with the die ID in its intent.
	 */
	static ActivityController<actEditSides> sides(int dieId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), actEditSides.class).putExtra("SELECTED_DIE_ID", dieId);
		return Robolectric.buildActivity(actEditSides.class, i).setup();
	}

	/**
	 * Joins the side texts, each followed by a comma; the unedited coin gives "Heads,Tails," and a
	 * die with no sides gives "".
	 */
	static String texts(DiceClass d) {
		StringBuilder b = new StringBuilder();
		for (DiceClass.Side s : d.getSides()) b.append(s.getText()).append(',');
		return b.toString();
	}

	/**
	 * Child i of llSides is the bordered field for side i, counted from 0.
	 */
	static EditText side(Activity a, int i) {
		return ((BorderedLayout) ((LinearLayout) a.findViewById(R.id.llSides)).getChildAt(i)).getEditText();
	}

	/** Opens the colour chooser from the menu, clicks a colour and hands the result back. */
	static void pickColour(actEditSides s, int id, int button) {
		// The chooser is never started by Robolectric, so it is built from the captured intent and
		// its result is passed back by hand. Judging by the assertions below, buttons 1, 4, 5 and
		// 6 give red, green, blue and yellow.
		menu(s, id);
		Intent i = shadowOf(s).getNextStartedActivityForResult().intent;
		actChooseColor cc = Robolectric.buildActivity(actChooseColor.class, i).setup().get();
		((LinearLayout) cc.findViewById(R.id.llColors)).getChildAt(button).performClick();
		shadowOf(s).receiveResult(i, shadowOf(cc).getResultCode(), shadowOf(cc).getResultIntent());
	}

	static actChooseFile chooseFile(Intent i) {
		return Robolectric.buildActivity(actChooseFile.class, i).setup().get();
	}

	@Test
	public void addOpensSidesAndDeleteDropsDieFromSets() throws Exception {
		ActivityController<actEditDice> c = start(actEditDice.class);
		actEditDice ed = c.get();
		LinearLayout ll = ed.findViewById(R.id.llDice);
		menu(ed, R.id.action_add_die);
		answer(true, "My die");
		// The 14 starting dice plus the new one.
		assertEquals(15, ll.getChildCount());
		// Adding a die opens its sides screen for a result.
		Intent i = shadowOf(ed).getNextStartedActivityForResult().intent;
		actEditSides s = Robolectric.buildActivity(actEditSides.class, i).setup().get();
		assertEquals("My die", s.getTitle().toString());

		// Delete die on the sides screen; the list drops its row on return
		menu(s, R.id.action_delete_die);
		assertEquals("Do you want to delete the die?", latestMessage());
		answer(true, null);
		assertTrue(s.isFinishing());
		// Even a cancelled result makes the list rebuild and drop the deleted die.
		shadowOf(ed).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertEquals(14, ll.getChildCount());

		// The stored name has a leading space.
		BorderedLayout row = (BorderedLayout) ll.getChildAt(1);
		assertEquals(" 6-sided", row.getTextView().getText().toString());
		// Deleting from the list warns about the sets that use the die; after OK, the set keeps
		// its name and has no dice left.
		row.performLongClick();
		assertTrue(latestMessage().startsWith("This die is part of sets:\n - 5-dice game\n"));
		answer(true, null);
		assertEquals(13, ll.getChildCount());

		c.pause();
		reload();
		Globals g = Globals.get(ed);
		assertEquals(13, g.GetDice().size());
		assertNull(DiceClass.GetDie(g.GetDice(), " 6-sided"));
		assertEquals("5-dice game", g.GetGames().get(0).getName());
		assertTrue(g.GetGames().get(0).getDice().isEmpty());
	}

	@Test
	public void sideTextsColoursAndNameAreSaved() throws Exception {
		ActivityController<actEditSides> c = sides(COIN);
		actEditSides s = c.get();
		// Typed before any side has focus, so the per-side colour command that follows reports
		// that no side is selected.
		side(s, 0).setText("Kopf");
		menu(s, R.id.action_change_text_color);
		assertEquals("No side selected!", latestMessage());

		// The die-wide colours go to both sides; side 0 then gets its own colours, so only side 1
		// keeps blue on yellow.
		pickColour(s, R.id.action_change_die_textcolor, 5);
		pickColour(s, R.id.action_change_die_backgroundcolor, 6);
		side(s, 0).requestFocus();
		pickColour(s, R.id.action_change_text_color, 1);
		pickColour(s, R.id.action_change_background_color, 4);

		menu(s, R.id.action_rename_die);
		answer(true, "Coin 2");
		assertEquals("Coin 2", s.getTitle().toString());
		menu(s, R.id.action_roll_dice);
		assertEquals(actRollDice.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		c.pause();
		reload();
		DiceClass d = DiceClass.getDieByID(Globals.get(s).GetDice(), COIN);
		assertEquals("Coin 2", d.getName());
		assertEquals("Kopf,Tails,", texts(d));
		DiceClass.Side s1 = d.getSides().get(0), s2 = d.getSides().get(1);
		assertEquals(Color.RED, s1.getTextColor());
		assertEquals(Color.GREEN, s1.getBackgroundColor());
		assertEquals(Color.BLUE, s2.getTextColor());
		assertEquals(Color.YELLOW, s2.getBackgroundColor());
	}

	@Test
	public void numberOfSidesAddAndDeleteSides() throws Exception {
		ActivityController<actEditSides> c = sides(COIN);
		actEditSides s = c.get();
		DiceClass d = DiceClass.getDieByID(Globals.get(s).GetDice(), COIN);
		// The added side goes in front with the text "3"; raising the count to 5 later appends "4"
		// and "5".
		menu(s, R.id.action_add_side);
		// "99999999999" is above the int maximum of 2147483647, so it is rejected with the same
		// message as text.
		for (String bad : new String[] {"x", "99999999999"}) {
			menu(s, R.id.action_choose_number_of_sides);
			answer(true, bad);
			assertEquals("Incorrect entry. Please enter a number.", latestMessage());
		}
		menu(s, R.id.action_choose_number_of_sides);
		answer(true, "5");
		assertEquals("3,Heads,Tails,4,5,", texts(d));

		menu(s, R.id.action_choose_number_of_sides);
		// Lowering the count asks for confirmation; Cancel keeps all five sides.
		answer(true, "2");
		answer(false, null);
		assertEquals(5, ((LinearLayout) s.findViewById(R.id.llSides)).getChildCount());

		side(s, 1).performLongClick();
		assertEquals("Do you want to delete: Heads?", latestMessage());
		answer(true, null);
		assertEquals("3,Tails,4,5,", texts(d));
		// The field at position 1 is reused and now shows Tails.
		assertEquals("Tails", side(s, 1).getText().toString());

		menu(s, R.id.action_choose_number_of_sides);
		// The second OK confirms dropping all the sides.
		answer(true, "0");
		answer(true, null);
		menu(s, R.id.action_export_die);
		assertEquals("You cannot export a die that has no sides.", latestMessage());

		c.pause();
		reload();
		assertEquals("", texts(DiceClass.getDieByID(Globals.get(s).GetDice(), COIN)));
	}

	@Test
	public void exportedDieImportsAsNewDie() throws Exception {
		actEditSides s = sides(COIN).get();
		menu(s, R.id.action_export_die);
		answer(true, null);
		File f = new File(Environment.getExternalStorageDirectory(), "FlexiDice/Coin.txt");
		// Name, side count, then the text, text colour and background colour of each side as
		// signed ints, joined by CRLF with no trailing line break.
		assertEquals("Coin\r\n2\r\nHeads\r\n-16777216\r\n-1\r\nTails\r\n-16777216\r\n-1", new String(Files.readAllBytes(f.toPath())));

		ActivityController<actEditDice> c = start(actEditDice.class);
		actEditDice ed = c.get();
		menu(ed, R.id.action_import_die);
		Intent i = shadowOf(ed).getNextStartedActivityForResult().intent;
		actChooseFile ch = chooseFile(i);
		((LinearLayout) ch.findViewById(R.id.llFiles)).getChildAt(0).performClick();
		assertEquals("Do you want to import \"Coin.txt\"?", latestMessage());
		answer(true, null);
		assertTrue(ch.isFinishing());
		// The chooser's OK result is handed back by hand; the list then reports the import and
		// opens the new die's sides.
		shadowOf(ed).receiveResult(i, Activity.RESULT_OK, null);
		assertEquals("Die imported!", ShadowToast.getTextOfLatestToast());
		// The import gets the next free ID, not the coin's ID 11.
		assertEquals(15, shadowOf(ed).getNextStartedActivityForResult().intent.getIntExtra("SELECTED_DIE_ID", 0));

		c.pause();
		reload();
		DiceClass d = DiceClass.getDieByID(Globals.get(ed).GetDice(), 15);
		assertEquals("Coin", d.getName());
		assertEquals("Heads,Tails,", texts(d));
	}

	@Test
	public void importRefusesEmptyFolderAndBadFile() throws Exception {
		actEditDice ed = start(actEditDice.class).get();
		menu(ed, R.id.action_import_die);
		Intent i = shadowOf(ed).getNextStartedActivityForResult().intent;
		// The folder cannot be listed while a plain file holds its name.
		File dir = new File(Environment.getExternalStorageDirectory(), "FlexiDice");
		// A plain file with the folder's name cannot be listed and is reported as an empty folder.
		assertTrue(dir.createNewFile());
		actChooseFile ch = chooseFile(i);
		assertEquals("Directory \"FlexiDice\" is empty!", latestMessage());
		assertTrue(dir.delete());

		// With that file deleted, the chooser again reports the folder as empty, and OK closes it.
		ch = chooseFile(i);
		assertEquals("Directory \"FlexiDice\" is empty!", latestMessage());
		answer(true, null);
		assertTrue(ch.isFinishing());

		// A file that ends inside a side, and one whose count is not a number.
		for (String bad : new String[] {"Bad\r\n2\r\nonly one side", "Bad\r\ntwo\r\nside"}) {
			Files.write(new File(dir, "bad.txt").toPath(), bad.getBytes());
			ch = chooseFile(i);
			((LinearLayout) ch.findViewById(R.id.llFiles)).getChildAt(0).performClick();
			answer(true, null);
			// A malformed file is refused and the chooser stays open for another choice.
			assertEquals("Incorrect file structure!", latestMessage());
			assertFalse(ch.isFinishing());
		}
	}
}
