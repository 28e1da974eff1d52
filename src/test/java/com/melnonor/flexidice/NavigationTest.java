/*
 * Starts the main screen and expects the welcome dialog, a database filled with 14 dice and 6 sets
 * that survives a reload, and five buttons that each start their own screen. A second start after
 * a reload must show no dialog at all.
 */
package com.melnonor.flexidice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 1, the start, and job 13, hints shown once.
 */
public class NavigationTest extends AppTestBase {

	@Test
	public void startFillsDatabaseAndButtonsStartScreens() throws Exception {
		ActivityController<actMain> main = start(actMain.class);
		assertEquals("Welcome to FlexiDice!", shadowOf(latestDialog()).getTitle().toString());

		reload();
		Globals g = Globals.get(main.get());
		assertEquals(14, g.GetDice().size());
		assertEquals(6, g.GetGames().size());

		int[] buttons = {R.id.btnRollDice, R.id.btnSets, R.id.btnUniqueRoll, R.id.btnFairDice, R.id.btnEditDice};
		Class<?>[] screens = {actSelectDiceToRoll.class, actEditGames.class, actUniqueRoll.class, ActFairDice.class, actEditDice.class};
		// Each button is paired with the screen at the same index. getNextStartedActivity takes
		// each intent off the queue, so every pass sees only the intent from its own click.
		for (int i = 0; i < buttons.length; i++) {
			main.get().findViewById(buttons[i]).performClick();
			Intent started = shadowOf(main.get()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void welcomeHintShowsOnFirstStartOnly() throws Exception {
		start(actMain.class).pause().stop();
		// Clears the dialog recorded by the first start, so latestDialog() can only return a
		// dialog shown after the reload.
		ShadowAlertDialog.reset();
		reload();
		start(actMain.class);
		assertNull(latestDialog());
	}
}
