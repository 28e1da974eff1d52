/*
 * Plays one full round of the fair-dice screen: it clicks the last-rolled text 36 times and checks
 * each shown roll against its grid tile, the drawn flags in Globals and the count of black tiles.
 * One more click must start a fresh round with only one draw marked. After pause and reload, both
 * the flag count and the shown text must come back. The helpers read tile colours straight from
 * the adapter, so no layout pass is needed.
 */
package com.melnonor.flexidice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 11, fair dice: each round draws all 36 pairs of two six-sided dice once.
 */
public class FairDiceTest extends AppTestBase {

	/**
	 * Asks the adapter for a new view with no recycled view and no parent, and reads its
	 * background colour; the cast fails if a tile's background is not a ColorDrawable.
	 */
	static int colour(TileAdapter t, int pos) {
		return ((ColorDrawable) t.getView(pos, null, null).getBackground()).getColor();
	}

	/** Tiles shown as drawn (black). */
	static int marked(TileAdapter t) {
		int n = 0;
		for (int i = 0; i < 36; i++) if (colour(t, i) == Color.BLACK) n++;
		return n;
	}

	@Test
	public void roundDrawsEveryPairOnceAndIsSaved() throws Exception {
		ActivityController<ActFairDice> c = start(ActFairDice.class);
		TextView last = c.get().findViewById(R.id.tvLastRolled);
		TileAdapter tiles = (TileAdapter) ((GridView) c.get().findViewById(R.id.gvTiles)).getAdapter();
		// Position 5 is the first row's last column, so a = 1 and b = 6.
		assertEquals(0xff990000, colour(tiles, 5)); // 1 + 6 = 7
		assertEquals(0xffcce5ff, colour(tiles, 35)); // 6 + 6 = 12
		Globals g = Globals.get(c.get());

		for (int n = 1; n <= 36; n++) {
			last.performClick();
			String shown = last.getText().toString();
			assertTrue(shown, shown.matches("[1-6] \\+ [1-6] = \\d+"));
			// The text has the form "a + b = s", so the dice sit at characters 0 and 4 and the sum
			// starts at 8. For example, "3 + 5 = 8" gives pos = 2 * 6 + 4 = 16.
			int a = shown.charAt(0) - '0', b = shown.charAt(4) - '0', pos = (a - 1) * 6 + b - 1;
			assertEquals(a + b, Integer.parseInt(shown.substring(8)));
			assertEquals(a + b, ActFairDice.getValueFromPosition(pos));
			assertTrue(g.fairDice_resultsRolled.get(pos));
			assertEquals(Color.BLACK, colour(tiles, pos));
			// After the n-th click, exactly n tiles are black and n flags are set, so no pair was
			// drawn twice in the round.
			assertEquals(n, marked(tiles));
			assertEquals(n, count(g));
		}

		// The 37th click comes after all 36 pairs are drawn, so the round clears and this draw is
		// the only one marked.
		last.performClick();
		assertEquals(1, count(g));
		assertEquals(1, marked(tiles));

		String shown = last.getText().toString();
		// The assertions after reload() expect the pause to have stored the flags, so the pause
		// must come first.
		c.pause();
		reload();
		assertEquals(1, count(Globals.get(c.get())));
		ActFairDice again = start(ActFairDice.class).get();
		assertEquals(shown, ((TextView) again.findViewById(R.id.tvLastRolled)).getText().toString());
		assertEquals(1, marked((TileAdapter) ((GridView) again.findViewById(R.id.gvTiles)).getAdapter()));
	}

	/**
	 * Counts the set flags in Globals; the test expects this to match the number of black tiles.
	 */
	static int count(Globals g) {
		int n = 0;
		for (boolean b : g.fairDice_resultsRolled) if (b) n++;
		return n;
	}
}
