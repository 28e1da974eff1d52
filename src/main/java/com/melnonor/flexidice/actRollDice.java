/*
 * Rolls a list of DieRolled entries and shows their results, the sum of the numbers rolled and a
 * roll count. onCreate expands the intent's dice into one entry per die instance, draws them and
 * starts a first roll at once. The menu, a shake and that first roll all go through rollDice,
 * which shows the dice as rolling and posts the result to the main-thread Handler after a short
 * delay, so results and counters update later. Menu toggles write their preference to Globals and
 * queue a preferences save.
 */
package com.melnonor.flexidice;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The roll screen. A normal roll gets the "DICE" list and shows one selectable die per die
 * counted. A unique roll gets "SELECTED_DIE_ID" and "UNIQUE_ROLL" and shows each side of that die
 * once, in random order.
 */
public class actRollDice extends WrapperActivity {

	/**
	 * Time between showing the dice as rolling and posting their results.
	 */
	private final int ROLL_DELAY_MS = 300;

	private Globals g;
	private ShakeListener shakelistener;
	/**
	 * Display order of the dice; sorting reorders this list and showDice redraws from it.
	 */
	private ArrayList<DieRolled> drDice = new ArrayList<DieRolled>();
	private final Random randomGenerator = new Random();
	private final Handler handler = new Handler();
	private boolean bUniqueRoll;
	/**
	 * Raised only when a delayed result lands, so the opening roll counts and a pending roll does
	 * not count yet.
	 */
	private int iNoOfRolls = 0;

	private LinearLayout llDice;
	private TextView tvSum;
	private TextView tvRolls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_roll_dice);
		g = Globals.get(this);
		llDice = (LinearLayout) findViewById(R.id.llDice);
		tvSum = (TextView) findViewById(R.id.tvSum);
		tvRolls = (TextView) findViewById(R.id.tvRolls);

		bUniqueRoll = getIntent().getBooleanExtra("UNIQUE_ROLL", false);
		if (bUniqueRoll) {
			// getDieByID returns null when no die has this ID, so the extra must name an existing
			// die.
			DiceClass die = DiceClass.getDieByID(g.GetDice(), getIntent().getIntExtra(Globals.SELECTED_DIE_ID, 0));
			setTitle(die.getName());
			// One entry per side, so the shuffle in rollDice can hand each entry a different side
			// index.
			for (int iSide = 0; iSide < die.getSides().size(); iSide++)
				drDice.add(new DieRolled(this, die, false));
		} else {
			setTitle(getIntent().getCharSequenceExtra("TITLE"));
			// Each DieToRoll expands into its count of entries; for example, 2 of one die and 3 of
			// another give five dice on screen.
			ArrayList<DieToRoll> dtrDiceToRoll = getIntent().getParcelableArrayListExtra("DICE");
			for (DieToRoll dtr : dtrDiceToRoll) {
				for (int iDie = 0; iDie < dtr.GetNoOfDiceToRoll(); iDie++)
					drDice.add(new DieRolled(this, dtr.GetDie(), true));
			}
		}
		showDice();

		tvSum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(actRollDice.this, "Sum of the numbers rolled", Toast.LENGTH_SHORT).show();
			}
		});
		tvRolls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(actRollDice.this, "Number of rolls", Toast.LENGTH_SHORT).show();
			}
		});

		shakelistener = new ShakeListener(this);
		shakelistener.setOnShakeListener(new ShakeListener.OnShakeListener() {
		  @Override
		  public void onShake() {
			  // The preference is read on every shake, so toggling it in the menu takes effect
			  // without re-registering the listener.
			  if (g.getShakeToRoll()) Roll();
		  }
		});

		// The screen opens with every die already rolled once.
		rollDice(drDice);

		if (!bUniqueRoll) {
			new HelpBox(g, this, HelpBox.ROLL_DICE, false);
			new HelpBox(g, this, HelpBox.ROLL_DICE_COUNTERS, false);
			new HelpBox(g, this, HelpBox.SHOW_DICE_NAMES, false);
		}
	}

	/**
	 * Rerolls the selected dice; with none selected, all of them while "Reroll all by default" is
	 * on. A unique roll always shuffles all its sides.
	 */
	void Roll() {
		ArrayList<DieRolled> drToRoll = new ArrayList<DieRolled>();
		for (DieRolled dr : drDice) {
			if (dr.IsSelected()) drToRoll.add(dr);
		}
		if (drToRoll.isEmpty()) {
			// A unique roll never shows the error, and its result step ignores drToRoll and
			// reassigns every entry anyway.
			if (!bUniqueRoll && !g.getRerollAllByDefault()) {
				AlertBoxes.ShowMessageBox(this, "Error", "No dice selected!", 0, false);
				return;
			}
			drToRoll = drDice;
		}
		rollDice(drToRoll);
	}

	/**
	 * Shows the dice as rolling, then rolls them a moment later. Each roll counts one action for
	 * the rate prompt.
	 */
	private void rollDice(final ArrayList<DieRolled> drToRoll) {
		// Clearing the selection here means the next Roll starts with nothing selected.
		for (DieRolled dr : drToRoll) {
			dr.SetSelected(false);
			dr.SetRolling();
		}
		if (g.getSound())
			((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (bUniqueRoll) {
					ArrayList<Integer> iSides = new ArrayList<Integer>();
					// Entry i gets the i-th value of a shuffled 0 to n-1 list; for 4 sides, a
					// shuffle of [2,0,3,1] gives entry 0 index 2, so no index repeats.
					for (int iSide = 0; iSide < drDice.size(); iSide++) iSides.add(iSide);
					Collections.shuffle(iSides, randomGenerator);
					for (int iDie = 0; iDie < drDice.size(); iDie++) drDice.get(iDie).RollSelectedSide(iSides.get(iDie));
				} else {
					for (DieRolled dr : drToRoll) dr.Roll(randomGenerator);
				}
				iNoOfRolls++;
				showCounters();
			}
		}, ROLL_DELAY_MS);

		RateMyApp.actionPerformed(this, true, 1);
	}

	void showDice() {
		// Rebuilt in full so that sorting and the name toggle both redraw from the current list
		// and setting.
		llDice.removeAllViews();
		for (DieRolled dr : drDice) {
			if (g.getShowDiceNames()) {
				TextView tvName = new TextView(this);
				tvName.setText(dr.getDieName());
				llDice.addView(tvName);
			}
			llDice.addView(dr.GetRolledDieView());
		}
	}

	/**
	 * Sides that do not start with a number add nothing to the sum.
	 */
	void showCounters() {
		// For the side texts "3", "5" and "Heads", the first two add up to 8 and "Heads" adds
		// nothing.
		int iSum = 0;
		for (DieRolled dr : drDice) {
			String strNumber = Globals.returnFirstNumber(dr.getSideRolledText());
			if (!strNumber.isEmpty()) iSum += Integer.parseInt(strNumber);
		}
		tvSum.setText(Integer.toString(iSum));
		tvRolls.setText(Integer.toString(iNoOfRolls));
	}

	@Override
	void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.activity_roll_dice_actionbar, menu);
	    menu.findItem(R.id.menu_show_dice_names).setChecked(g.getShowDiceNames());
	    menu.findItem(R.id.menu_reroll_all_by_default).setChecked(g.getRerollAllByDefault());
	    menu.findItem(R.id.menu_sound).setChecked(g.getSound());
	    menu.findItem(R.id.menu_shake_to_roll).setChecked(g.getShakeToRoll());
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.action_roll_dice:
	        	Roll();
	        	return true;
	        case R.id.action_sort:
	        	// Sorting uses DieRolled's own ordering and only moves the views; no die is rolled
	        	// again.
	        	Collections.sort(drDice);
	        	showDice();
	        	return true;
	        case R.id.menu_show_dice_names:
	            g.addSave(Globals.iSAVE_PREFERENCES);
	        	// Checkable menu items do not toggle on their own, so each case flips the check
	        	// mark and then stores the new state.
	        	item.setChecked(!item.isChecked());
	        	g.setShowDiceNames(item.isChecked());
	        	showDice();
	        	return true;
	        case R.id.menu_reroll_all_by_default:
	            g.addSave(Globals.iSAVE_PREFERENCES);
	        	item.setChecked(!item.isChecked());
	        	g.setRerollAllByDefault(item.isChecked());
	        	return true;
	        case R.id.menu_sound:
	            g.addSave(Globals.iSAVE_PREFERENCES);
	        	item.setChecked(!item.isChecked());
	        	g.setSound(item.isChecked());
	        	return true;
	        case R.id.menu_shake_to_roll:
	            g.addSave(Globals.iSAVE_PREFERENCES);
	        	item.setChecked(!item.isChecked());
	        	g.setShakeToRoll(item.isChecked());
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onResume() {
	  // The shake listener is resumed and paused with the screen, so shakes are handled only while
	  // it is in the foreground.
	  shakelistener.onResume();
	  super.onResume();
	}

	@Override
	public void onPause() {
	  shakelistener.onPause();
	  super.onPause();
	}
}
