package com.melnonor.flexidice;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Random;

/**
 * Fair dice: the 36 pairs of two six-sided dice are each drawn once per round, in random order.
 * The state lives in Globals, so it outlives the screen.
 */
public class ActFairDice extends WrapperActivity {

	private Globals g;
	private TileAdapter taTiles;
	private TextView tvLastRolled;
	private final Random randomGenerator = new Random();

	/**
	 * Row is the first die and column the second, so the value is their sum, 2 to 12.
	 */
	static int getValueFromPosition(int position) {
		return (position / 6 + 1) + (position % 6 + 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fair_dice);
		g = Globals.get(this);

		tvLastRolled = (TextView) findViewById(R.id.tvLastRolled);
		tvLastRolled.setText(g.fairDice_lastRolled);
		tvLastRolled.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roll();
			}
		});

		taTiles = new TileAdapter(this, g.fairDice_resultsRolled, g.getScreenWidth() / 6);
		((GridView) findViewById(R.id.gvTiles)).setAdapter(taTiles);

		new HelpBox(g, this, HelpBox.FAIR_DICE, false);
	}

	/**
	 * Draws one of the pairs not drawn yet in this round. Once all 36 are drawn, the next roll
	 * clears the tiles and starts a new round.
	 */
	void roll() {
		if (g.fairDice_noRolled >= 36) {
			for (int i = 0; i < 36; i++) {
				g.fairDice_resultsRolled.set(i, false);
				taTiles.setRolled(i, false);
			}
			g.fairDice_noRolled = 0;
		}

		int iLeft = randomGenerator.nextInt(36 - g.fairDice_noRolled);
		int iPosition = 0;
		while (g.fairDice_resultsRolled.get(iPosition) || iLeft-- > 0) iPosition++;

		g.fairDice_resultsRolled.set(iPosition, true);
		taTiles.setRolled(iPosition, true);
		g.fairDice_noRolled++;
		g.fairDice_lastRolled = (iPosition / 6 + 1) + " + " + (iPosition % 6 + 1) + " = " + getValueFromPosition(iPosition);
		tvLastRolled.setText(g.fairDice_lastRolled);
		g.addSave(Globals.iSAVE_FAIR_DICE);
	}

	@Override
	void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {}
}
