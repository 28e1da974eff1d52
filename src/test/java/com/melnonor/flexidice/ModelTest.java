/*
 * Works on the model with no screens: it builds dice, sides and sets in Globals, saves them,
 * reloads, and compares the result. Save writes only the parts named by the flags given to it,
 * either gathered with addSave and read back with getSave, or given as iSAVE_ALL. Other checks
 * cover removing a die from its sets and inserting or removing sides at one-based positions. Each
 * test reads a fresh Globals after reload() instead of reusing the old reference.
 */
package com.melnonor.flexidice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The data model as Globals keeps it and DiceDb stores it: what a save writes comes back on reload.
 */
public class ModelTest extends AppTestBase {

	/**
	 * The application context that Globals.get and DiceDb.getDiceDb both take.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	static void assertSides(DiceClass die, String... texts) {
		List<DiceClass.Side> sides = die.getSides();
		assertEquals(texts.length, sides.size());
		for (int i = 0; i < texts.length; i++) assertEquals(texts[i], sides.get(i).getText());
	}

	@Test
	public void saveAndReloadKeepDiceSidesAndSets() throws Exception {
		Globals g = Globals.get(ctx);
		// Starts with no sides; the two addSide calls give it two sides in call order.
		DiceClass die = DiceClass.addDie(g.GetDice(), "Aaa");
		die.addSide("b", Color.RED, Color.BLUE);
		die.addSide("a", Color.WHITE, Color.BLACK);
		GameClass set = GameClass.addGame(g.GetGames(), "New set");
		set.addDie(die.getID(), 3);
		// A second entry uses the die with ID 1 and a count of 2, so the set holds two dice with
		// different counts.
		set.addDie(1, 2);
		// Both flags are needed here, since the die and the set both changed.
		g.addSave(Globals.iSAVE_DICE);
		g.addSave(Globals.iSAVE_GAMES);
		g.Save(ctx, g.getSave());

		reload();
		g = Globals.get(ctx);
		// Dice come back sorted by name, sides in their order with their colours.
		assertEquals(15, g.GetDice().size());
		DiceClass back = g.GetDice().get(6);
		assertEquals("Aaa", back.getName());
		assertEquals(die.getID(), back.getID());
		assertSides(back, "b", "a");
		assertEquals(Color.RED, back.getSides().get(0).getTextColor());
		assertEquals(Color.BLUE, back.getSides().get(0).getBackgroundColor());
		assertEquals(Color.WHITE, back.getSides().get(1).getTextColor());
		assertEquals(Color.BLACK, back.getSides().get(1).getBackgroundColor());

		GameClass setBack = GameClass.getGameByID(g.GetGames(), set.getID());
		assertEquals("New set", setBack.getName());
		assertEquals(2, setBack.getDice().size());
		assertEquals(die.getID(), (int) setBack.getDice().get(0).getID());
		assertEquals(3, setBack.getDice().get(0).getNoOfDiceToRoll());
		assertEquals(1, (int) setBack.getDice().get(1).getID());
		assertEquals(2, setBack.getDice().get(1).getNoOfDiceToRoll());
	}

	@Test
	public void removingADieDropsItFromItsSets() throws Exception {
		Globals g = Globals.get(ctx);
		// The name has a leading space, and the lookup is by exact name.
		DiceClass d6 = DiceClass.GetDie(g.GetDice(), " 6-sided");
		// The sets list is passed too, so sets that hold the die lose it.
		DiceClass.removeDie(g.GetDice(), g.GetGames(), d6);
		g.Save(ctx, Globals.iSAVE_ALL);

		reload();
		g = Globals.get(ctx);
		assertEquals(13, g.GetDice().size());
		assertNull(DiceClass.getDieByID(g.GetDice(), d6.getID()));
		// Set 1 held only this die, so it is now empty; set 2 keeps its two dice.
		assertEquals(0, GameClass.getGameByID(g.GetGames(), 1).getDice().size());
		assertEquals(2, GameClass.getGameByID(g.GetGames(), 2).getDice().size());
	}

	@Test
	public void sidesInsertAndRemoveAtOneBasedPositionsAndSaveOnlyWhenFlagged() throws Exception {
		Globals g = Globals.get(ctx);
		DiceClass coin = DiceClass.GetDie(g.GetDice(), "Coin");
		// Positions are one-based. Starting from Heads, Tails, inserting at 1 gives Edge, Heads,
		// Tails. Adding at 4 appends Last. Removing 2 drops Heads, which leaves Edge, Tails, Last.
		coin.addSide(1, "Edge", Color.RED, Color.WHITE);
		coin.addSide(4, "Last", Color.BLACK, Color.WHITE);
		coin.removeSide(2);
		assertSides(coin, "Edge", "Tails", "Last");

		// A save flagged for sets only leaves the dice as stored.
		g.addSave(Globals.iSAVE_GAMES);
		g.Save(ctx, g.getSave());
		// This reads straight from the database, skipping Globals, to show that the sets-only save
		// left the stored dice as they were.
		assertSides(DiceClass.GetDie(DiceDb.getDiceDb(ctx).LoadDiceFromDB(), "Coin"), "Heads", "Tails");

		// The dice flag is added only now, so this save writes the changed sides.
		g.addSave(Globals.iSAVE_DICE);
		g.Save(ctx, g.getSave());
		reload();
		DiceClass back = DiceClass.GetDie(Globals.get(ctx).GetDice(), "Coin");
		assertSides(back, "Edge", "Tails", "Last");
		assertEquals(Color.RED, back.getSides().get(0).getTextColor());
	}
}
