/*
 * Drives the screen for picking dice, the roll screen, the unique roll and the rate prompt, by
 * clicking views, choosing menu items and answering dialogs. The helpers find rows in llDice by
 * die name, read each row's text, and build a roll screen from the intent that another screen
 * started. A roll first shows "..." on each die and gives results only after idle() runs the
 * queued work. Because of that, the tests idle before they read results or the roll count.
 */
package com.melnonor.flexidice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 2 (select dice to roll), 3 (roll screen), 4 (unique roll) and 12 (rate prompt).
 */
public class RollTest extends AppTestBase {

	/**
	 * Set when each test instance is built, so every test body works on the Globals for the
	 * application.
	 */
	private final Globals g = Globals.get(RuntimeEnvironment.getApplication());

	/**
	 * Returns the first row whose die name matches exactly, or null. Every child is cast to
	 * DieToRollView, so llDice must hold nothing else.
	 */
	static DieToRollView row(Activity a, String name) {
		LinearLayout ll = a.findViewById(R.id.llDice);
		for (int i = 0; i < ll.getChildCount(); i++) {
			DieToRollView v = (DieToRollView) ll.getChildAt(i);
			if (v.getDieToRoll().getDieName().equals(name)) return v;
		}
		return null;
	}

	/**
	 * On the roll screen each child of llDice is read as a TextView that shows one result.
	 */
	static List<String> shown(Activity a) {
		LinearLayout ll = a.findViewById(R.id.llDice);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < ll.getChildCount(); i++) texts.add(((TextView) ll.getChildAt(i)).getText().toString());
		return texts;
	}

	static List<String> sides(DiceClass die) {
		List<String> texts = new ArrayList<>();
		for (DiceClass.Side s : die.getSides()) texts.add(s.getText());
		return texts;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setup() takes the screen through create, start and resume, so its first roll has already
	 * been queued.
	 */
	static actRollDice rollScreen(Intent intent) {
		return Robolectric.buildActivity(actRollDice.class, intent).setup().get();
	}

	@Test
	public void selectScreenCountsDiceAndChecksEntries() {
		// Adds a die with no sides. The row count of 14 and the null lookup show that it is left
		// out of the list.
		DiceClass.addDie(g.GetDice(), "Empty");
		ActivityController<actSelectDiceToRoll> c = start(actSelectDiceToRoll.class);
		actSelectDiceToRoll a = c.get();
		LinearLayout ll = a.findViewById(R.id.llDice);
		assertEquals(14, ll.getChildCount());
		assertNull(row(a, "Empty"));

		menu(a, R.id.action_roll_dice);
		assertEquals("No dice selected!", latestMessage());
		assertNull(shadowOf(a).getNextStartedActivity());

		DieToRollView coin = row(a, "Coin");
		// One minus press leaves "0". Then plus, plus, minus goes 0 → 1 → 2 → 1.
		coin.findViewById(R.id.btnDieMinus).performClick();
		assertEquals("0", count(coin));
		coin.findViewById(R.id.btnDiePlus).performClick();
		coin.findViewById(R.id.btnDiePlus).performClick();
		coin.findViewById(R.id.btnDieMinus).performClick();
		assertEquals("1", count(coin));

		// A non-number, and a number too large for a count.
		for (String bad : new String[] {"x", "99999999999"}) {
			coin.findViewById(R.id.tvNumberOfDiceToRoll).performLongClick();
			answer(true, bad);
			assertEquals("Incorrect entry. Please enter a number.", latestMessage());
			assertEquals("1", count(coin));
		}
		coin.findViewById(R.id.tvNumberOfDiceToRoll).performLongClick();
		// The spaces around 3 are accepted, so the input is trimmed before it is read.
		answer(true, " 3 ");
		assertEquals("3", count(coin));

		// A DieView counts for a die whose row view was never made.
		DieToRoll loose = new DieToRoll(coin.getDieToRoll().GetDie(), 0);
		new DieView(a, loose).findViewById(R.id.btnDiePlus).performClick();
		assertEquals(1, loose.GetNoOfDiceToRoll());

		// The counts survive a rotation.
		a = c.recreate().get();
		assertEquals("3", count(row(a, "Coin")));

		menu(a, R.id.action_roll_dice);
		assertEquals(actRollDice.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shakeRollsOnlyWhileOnAndTogglesAreSaved() throws Exception {
		ActivityController<actSelectDiceToRoll> c = start(actSelectDiceToRoll.class);
		actSelectDiceToRoll a = c.get();
		row(a, "Coin").findViewById(R.id.btnDiePlus).performClick();
		// Reads the private shakelistener field, then its mShakeListener, through reflection, so a
		// shake can be fired without a sensor.
		ShakeListener.OnShakeListener shake = (ShakeListener.OnShakeListener) field(field(a, "shakelistener"), "mShakeListener");
		shake.onShake();
		assertEquals(actRollDice.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Each menu item flips its setting; after these two, the later checks expect both to be
		// off.
		menu(a, R.id.menu_shake_to_roll);
		menu(a, R.id.menu_sound);
		shake.onShake();
		// With shake-to-roll off, a shake starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		c.pause();
		reload();
		Globals saved = Globals.get(a);
		assertFalse(saved.getShakeToRoll());
		assertFalse(saved.getSound());
	}

	/**
	 * getDeclaredField looks only at the object's own class and not its superclasses, and it
	 * throws if the name is not there.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void rollScreenRerollsOnlySelectedDice() {
		actSelectDiceToRoll select = start(actSelectDiceToRoll.class).get();
		// Two 6-sided dice and one "Card suits" become three result rows in that order.
		for (int i = 0; i < 2; i++) row(select, " 6-sided").findViewById(R.id.btnDiePlus).performClick();
		row(select, "Card suits").findViewById(R.id.btnDiePlus).performClick();
		menu(select, R.id.action_roll_dice);
		actRollDice a = rollScreen(shadowOf(select).getNextStartedActivity());
		assertEquals(Arrays.asList("...", "...", "..."), shown(a));
		idle();
		List<String> d6 = sides(DiceClass.GetDie(g.GetDice(), " 6-sided"));
		List<String> suits = sides(DiceClass.GetDie(g.GetDice(), "Card suits"));
		List<String> first = shown(a);
		assertTrue(d6.contains(first.get(0)) && d6.contains(first.get(1)) && suits.contains(first.get(2)));
		assertEquals("1", text(a, R.id.tvRolls));

		LinearLayout ll = a.findViewById(R.id.llDice);
		// A click selects this row, so the next roll rerolls only it; the other two keep their
		// text.
		ll.getChildAt(0).performClick();
		menu(a, R.id.action_roll_dice);
		assertEquals(Arrays.asList("...", first.get(1), first.get(2)), shown(a));
		idle();
		assertTrue(d6.contains(shown(a).get(0)));
		assertEquals("2", text(a, R.id.tvRolls));

		// None selected and "Reroll all by default" off: nothing rolls.
		menu(a, R.id.menu_reroll_all_by_default);
		List<String> before = shown(a);
		menu(a, R.id.action_roll_dice);
		assertEquals("No dice selected!", latestMessage());
		assertEquals(before, shown(a));
		idle();
		assertEquals("2", text(a, R.id.tvRolls));
	}

	@Test
	public void sumCountsLeadingNumbersAndSortIsNumeric() {
		// One-sided dice, so every roll is known.
		ArrayList<DieToRoll> dice = new ArrayList<>();
		for (String side : new String[] {"10 gold", "9", "Ace", "-2"}) {
			DiceClass die = DiceClass.addDie(g.GetDice(), "Die " + side);
			die.addSide(side);
			dice.add(new DieToRoll(die, 1));
		}
		// The roll screen reads the dice from the "DICE" parcelable list extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), actRollDice.class).putParcelableArrayListExtra("DICE", dice);
		actRollDice a = rollScreen(intent);
		idle();
		// The sum is 10 + 9 + (-2) = 17. "10 gold" counts through its leading number, and "Ace",
		// having none, adds nothing.
		assertEquals("17", text(a, R.id.tvSum));

		menu(a, R.id.action_sort);
		// Results sort by number, -2 < 9 < 10, and "Ace", with no number, comes last.
		assertEquals(Arrays.asList("-2", "9", "10 gold", "Ace"), shown(a));
	}

	@Test
	public void uniqueRollShowsEachSideOnce() {
		actUniqueRoll u = start(actUniqueRoll.class).get();
		LinearLayout ll = u.findViewById(R.id.llDice);
		assertEquals(14, ll.getChildCount());
		for (int i = 0; i < ll.getChildCount(); i++) {
			BorderedLayout bl = (BorderedLayout) ll.getChildAt(i);
			// Clicking the "Card ranks" entry starts the roll screen for a result.
			if (bl.getTextView().getText().toString().equals("Card ranks")) bl.performClick();
		}
		actRollDice a = rollScreen(shadowOf(u).getNextStartedActivityForResult().intent);
		idle();
		List<String> expected = sides(DiceClass.GetDie(g.GetDice(), "Card ranks"));
		List<String> rolled = shown(a);
		// Both lists are sorted, so order does not matter; equal lists mean every side came up
		// exactly once.
		Collections.sort(expected);
		Collections.sort(rolled);
		assertEquals(expected, rolled);
	}

	@Test
	public void rateDialogAfterThirtyRolls() {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("Dice", 0);
		String counter = "PREFERENCES_RATE_ACTION_COUNTER", next = "PREFERENCES_RATE_NEXT_MESSAGE_ID";
		// Set to 28 so the roll made during setup raises it to 29.
		p.edit().putLong(counter, 28).commit();
		ArrayList<DieToRoll> dice = new ArrayList<>();
		dice.add(new DieToRoll(DiceClass.GetDie(g.GetDice(), "Coin"), 1));
		actRollDice a = rollScreen(new Intent().putParcelableArrayListExtra("DICE", dice));
		assertEquals(29, p.getLong(counter, 0)); // the first roll counted

		// "Later" keeps the message, "Rate now!" and "No, thanks" move on to the next one.
		String[] titles = {"Rate FlexiDice", "Rate FlexiDice", "Other apps"};
		int[] buttons = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
		String[] labels = {"Later", "Rate now!", "No, thanks"};
		int[] nextIds = {1, 2, 3};
		for (int i = 0; i < 3; i++) {
			// Each pass sets the counter to 29, so the next roll reaches thirty, shows the dialog
			// and resets the counter to 0.
			p.edit().putLong(counter, 29).commit();
			menu(a, R.id.action_roll_dice);
			assertEquals(titles[i], shadowOf(latestDialog()).getTitle().toString());
			assertEquals(0, p.getLong(counter, -1));
			assertEquals(labels[i], latestDialog().getButton(buttons[i]).getText().toString());
			latestDialog().getButton(buttons[i]).performClick();
			idle();
			// After each button, the stored next-message ID is checked against 1, 2 and 3 in turn.
			assertEquals(nextIds[i], p.getInt(next, 0));
		}
		// One of the button clicks started an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
	}
}
