/*
 * Lists the shared dice as tappable panels; tapping one opens actRollDice for that die alone, with
 * the UNIQUE_ROLL flag set. Panels in blDice and dice in Dice are kept in matching order, so a
 * panel's position gives its die. ShowDice builds the panels in onCreate and can be called again
 * to reuse or add panels so they match the list.
 */
package com.melnonor.flexidice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class actUniqueRoll extends WrapperActivity {

	private Globals g;
	private ArrayList<DiceClass> Dice;
	/**
	 * Panel i shows die i.
	 */
	private ArrayList<BorderedLayout> blDice = new ArrayList<BorderedLayout>();
    DiceClass dieToDelete;
    BorderedLayout blDieToDelete;
    LinearLayout llDice;
    private int iSelectedDieID;
	
	int getSelectedDieID(View v) {
		// Returns the ID of the die at the same position as v in blDice, so v must be one of those
		// panels.
		return Dice.get(blDice.indexOf(v)).getID();
	}
	
	int getSelectedDieID() {
		return iSelectedDieID;
	}

	void setSelectedDieID(int iDieID) {
		iSelectedDieID = iDieID;
	}	

    /**
     * Reuses the existing panels in order and renames each after its die. New panels are created
     * only for positions past the end of blDice.
     */
    public void ShowDice() {
		View.OnClickListener oclDie = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iSelectedDieID = getSelectedDieID(v);
				uniqueRoll();			
			}
		};
		
		BorderedLayout blDie;
		for (int iDieNo =  1; iDieNo <= Dice.size(); iDieNo++){
			if (iDieNo > blDice.size()) {
				blDie = new BorderedLayout(this, g, new TextView(this), false, 1);
		   		blDice.add(blDie);
		   		blDie.setOnClickListener(oclDie);
		    	// Index blDice.size() - 1 places each new panel right after the previous ones, so
		    	// the first three panels go to 0, 1 and 2.
		    	llDice.addView(blDie, blDice.size() - 1);
			}
			else
				blDie = blDice.get(iDieNo - 1);
	    	blDie.setText(Dice.get(iDieNo - 1).getName());
		}
	    
	    for (int iPanelNo =  Dice.size() + 1; iPanelNo <= blDice.size(); iPanelNo++) {
	    	((LinearLayout) blDice.get(iPanelNo - 1).getParent()).removeView( blDice.get(iPanelNo - 1));
	    	blDice.remove(iPanelNo - 1);
	    }		
	}
	
	/**
	 * An ID of 0 or less, as before any tap, shows an error instead of rolling.
	 */
	void uniqueRoll() {
		int iSelectedDieID = getSelectedDieID();
		if ( iSelectedDieID > 0) {
       		Intent intent = new Intent(this, actRollDice.class);
       		intent.putExtra(Globals.SELECTED_DIE_ID, iSelectedDieID);
       		intent.putExtra("UNIQUE_ROLL", true);
   			startActivityForResult(intent, 0);
		} else
       		AlertBoxes.ShowMessageBox(this, "Error", "No die selected", 0, false);		
	}

	@Override
	void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_dice);
		g = Globals.get(getBaseContext());
		Dice = g.GetDice();
        llDice = (LinearLayout) findViewById(R.id.llDice);
        ShowDice();
        new HelpBox(g, this, HelpBox.UNIQUE_ROLL, false);
	}
}
