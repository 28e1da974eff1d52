package com.melnonor.flexidice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The navigation page that the launcher starts: one button for each screen.
 */
public class actMain extends WrapperActivity {

	private Globals g;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		// The first start fills the database with the initial dice and sets.
		g = Globals.get(this);

		startOnClick(R.id.btnRollDice, actSelectDiceToRoll.class);
		startOnClick(R.id.btnSets, actEditGames.class);
		startOnClick(R.id.btnUniqueRoll, actUniqueRoll.class);
		startOnClick(R.id.btnFairDice, ActFairDice.class);
		startOnClick(R.id.btnEditDice, actEditDice.class);

		new HelpBox(g, this, HelpBox.MAIN, false);
	}

	private void startOnClick(int iButtonID, final Class<?> clsScreen) {
		findViewById(iButtonID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(actMain.this, clsScreen));
			}
		});
	}

	/**
	 * Only the welcome hint is shown here, with code 0, so there is no reply to handle.
	 */
	@Override
	void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {}
}
