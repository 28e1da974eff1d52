/*
 * Lists every die that has at least one side, each with a count to roll, and rolls them. Rows are
 * built once in onCreate, stored in dtrDiceToRoll in the order of the shared dice list, and read
 * by Roll. Count edits arrive through HandleResponseFromAlertBox. The menu rolls and toggles the
 * sound and shake-to-roll settings, and a shake rolls while that setting is on.
 */
package com.melnonor.flexidice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class actSelectDiceToRoll extends WrapperActivity {

	private Globals g;	
	private ShakeListener shakelistener;	
	private ArrayList<DiceClass> Dice;
	
	/**
	 * One entry per listed die, in display order; the list is passed to actRollDice and kept
	 * across restarts.
	 */
	private ArrayList<DieToRoll> dtrDiceToRoll = new ArrayList<DieToRoll>();
		
	/**
	 * Launches actRollDice with all rows, zero counts included, and the title if any row has a
	 * count above zero; otherwise it shows an error.
	 */
	void Roll() {
		for (int iDieType = 1; iDieType <= dtrDiceToRoll.size(); iDieType++) {
			if (dtrDiceToRoll.get(iDieType - 1).GetNoOfDiceToRoll() > 0) {
				Intent intent = new Intent(this, actRollDice.class);
				intent.putParcelableArrayListExtra("DICE", dtrDiceToRoll);
				intent.putExtra("TITLE", getTitle() );
				startActivity(intent);
                return;
			}					
		}
		AlertBoxes.ShowMessageBox(this, "Error", "No dice selected!", 0, false);
	}
	
	@Override
	void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {
		if (bOK) {		
			switch (iDialogReturn) {
		    // The trimmed count text must be non-empty, digits only and under 10 digits, so it fits
		    // an int. Anything else shows an error and keeps the previous count.
		    case DieToRollView.iDTR_CHANGING_NUMBER_OF_DICE:
				String s = strText.trim();
		    	if (!s.isEmpty() && TextUtils.isDigitsOnly(s) && s.length() < 10)
					Globals.dtrChanged.SetNoOfDiceToRoll(Integer.parseInt(s));
		    	else		    	
					AlertBoxes.ShowMessageBox(this, "Error", "Incorrect entry. Please enter a number.", 0, false);	    			    
		    	break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_dice_to_roll);		
		g = Globals.get(this);
		Dice = g.GetDice();
		LinearLayout llDice = (LinearLayout) findViewById(R.id.llDice);
		// After a restart such as a rotation, the rows saved in onSaveInstanceState, in the same order.
		ArrayList<DieToRoll> dtrSaved = savedInstanceState == null ? null : savedInstanceState.<DieToRoll>getParcelableArrayList("DICE");
		
		for (int iDie = 1; iDie <= Dice.size(); iDie++) {
			// Dice with no sides are left out, and every listed die starts at count 0, or at its
			// saved count after a restart.
			if (Dice.get(iDie - 1).getSides().size() > 0) {
				// dtrDiceToRoll.size() is the index of the row being added, so saved counts are
				// matched by position. Example: dice A, B with no sides, and C give rows for A and
				// C, and C reads dtrSaved.get(1). This needs the dice list to be unchanged since
				// the state was saved.
				DieToRoll dtrNew = new DieToRoll(Dice.get(iDie - 1), dtrSaved == null ? 0 : dtrSaved.get(dtrDiceToRoll.size()).GetNoOfDiceToRoll());
				dtrDiceToRoll.add(dtrNew);
				View vDie = dtrNew.getView(this, this, false);
				llDice.addView(vDie);
				dtrNew.RefreshView();
			}
		}
		
		shakelistener = new ShakeListener(this);
		shakelistener.setOnShakeListener(new ShakeListener.OnShakeListener() {
		  @Override
		  public void onShake() {
			  if (g.getShakeToRoll()) Roll();
		  }
		});			
		
        new HelpBox(g, this, HelpBox.SELECT_DICE_TO_ROLL_TAP_AND_HOLD, false);
        new HelpBox(g, this, HelpBox.SELECT_DICE_TO_ROLL, false);
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// The counts are saved under DICE and read back by position in onCreate.
		outState.putParcelableArrayList("DICE", dtrDiceToRoll);
    	super.onSaveInstanceState(outState);
     }	    
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    getMenuInflater().inflate(R.menu.activity_select_dice_to_roll_actionbar, menu);

        MenuItem miSound = menu.findItem(R.id.menu_sound);
        // The checks mirror the stored sound and shake-to-roll settings.
        miSound.setChecked(g.getSound());
        MenuItem miShakeToRoll = menu.findItem(R.id.menu_shake_to_roll);
        miShakeToRoll.setChecked(g.getShakeToRoll());

	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.action_roll_dice:
	   			Roll();	   	
	   			return true;	   		   			
	        case R.id.menu_sound:
	            // Each toggle flips the check, stores the new value and queues a preferences save.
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
	  // Shake detection runs only while the screen is resumed.
	  shakelistener.onResume();
	  super.onResume();
	}
	
	@Override
	public void onPause() {
	  shakelistener.onPause();
	  super.onPause();
	}
}
