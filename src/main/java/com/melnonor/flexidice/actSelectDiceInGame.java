/*
 * Shows the dice of one stored set as editable rows, rolls them, and lets the user add, delete and
 * save rows or rename and delete the set. Rows live in dtrDiceToRoll and in llDice in the same
 * order, and every add or remove changes both. Menu actions and long clicks open dialogs whose
 * codes come back through HandleResponseFromAlertBox, which applies the change and usually turns
 * on the save icon. Only saveDiceSelection writes the rows back to the set. Changes to shared data
 * are queued through g.addSave, and rename or delete also queue a refresh result for the calling
 * screen.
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

public class actSelectDiceInGame extends WrapperActivity {

	private Globals g;	
	private ShakeListener shakelistener;	
	/**
	 * The set being edited, found in the shared game list by the ID passed in the intent; rename
	 * and save change this object in place.
	 */
	private GameClass gCurrent;
	private int iSelectedGameID;
	/**
	 * Null until onCreateOptionsMenu runs, and setSaveIconEnabled needs it set.
	 */
	MenuItem miSave;
	private ArrayList<GameClass> Games;
	private ArrayList<DiceClass> Dice;
	private LinearLayout llDice;
	
	/**
	 * One entry per displayed row, in display order; the list is passed to actRollDice and kept
	 * across restarts.
	 */
	private ArrayList<DieToRoll> dtrDiceToRoll = new ArrayList<DieToRoll>();
	/**
	 * Whether saving was enabled when the state was saved, so a rotation keeps unsaved rows savable.
	 */
	private boolean bSaveEnabled;
	/**
	 * The row picked by a long click, held until the delete dialog answers.
	 */
	private DieToRoll dieToRollToDelete;
		
	/**
	 * Opens the roll screen if at least one row has a count above zero, and otherwise shows an
	 * error. It passes every row, zero counts included, plus the screen title. Example: with
	 * counts 0 and 2, the check passes on the second row.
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
	
	/**
	 * Removes the set from the shared list, queues the games save and a refresh result for the
	 * caller, then closes this screen.
	 */
	void delGame() {
		GameClass.removeGame(Games, gCurrent);
		g.addSave(Globals.iSAVE_GAMES);		
		g.addActivityResult(Globals.iREFRESH_ACTIVITY);
		finish();
	}

    /**
     * Dialog codes for this screen. They must stay distinct from each other and from
     * DieToRollView.iDTR_CHANGING_NUMBER_OF_DICE, which is handled separately below. Plain message
     * boxes use 0, which matches no case.
     */
    private final int iDIALOG_DELETE_GAME = 1;
    private final int iDIALOG_RENAME_GAME = 2;
    private final int iDIALOG_SAVE_DICE_SELECTION = 3;
    private final int iDIALOG_DELETE_SELECTED_DIE = 4;
	
	@Override
	void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {
		// Cancelled dialogs change nothing.
		if (bOK) {		
			switch (iDialogReturn) {
			case iDIALOG_DELETE_GAME:
				delGame();	
				break;
			case iDIALOG_RENAME_GAME:
				// The name is taken as typed, with no check on its content.
				gCurrent.setName(strText);
				setTitle(gCurrent.getName());
				g.addActivityResult(Globals.iREFRESH_ACTIVITY);
				g.addSave(Globals.iSAVE_GAMES);				
				break;
		    // The trimmed text must be non-empty, digits only and under 10 digits. Signs, inner
		    // spaces, decimals and numbers too large for an int show an error and leave the previous
		    // count unchanged.
		    case DieToRollView.iDTR_CHANGING_NUMBER_OF_DICE:
				String s = strText.trim();
		    	if (!s.isEmpty() && TextUtils.isDigitsOnly(s) && s.length() < 10) {
					// Sets the count on the row held in Globals.dtrChanged and marks the selection
					// as unsaved.
					Globals.dtrChanged.SetNoOfDiceToRoll(Integer.parseInt(s));
					setSaveIconEnabled(true);
		    	} else		    	
					AlertBoxes.ShowMessageBox(this, "Error", "Incorrect entry. Please enter a number.", 0, false);	    			    
		    	break;
			case iDIALOG_SAVE_DICE_SELECTION: 
				saveDiceSelection();
				break;
			case iDIALOG_DELETE_SELECTED_DIE:
				// Removes the row's view and its list entry together, so both lists stay in step;
				// the set itself changes only on save.
				llDice.removeView(dieToRollToDelete.getView(this, this, true));
				dtrDiceToRoll.remove(dieToRollToDelete);
				setSaveIconEnabled(true);				
				break;
			}
		}
	}
	
	/**
	 * Looks up the die by ID in the shared dice list and appends a row for it at the end of both
	 * lists. The row is built at count 0, and the given count is applied after its view is added;
	 * RefreshView then shows it. A long click on the die name asks whether to delete that row.
	 */
	public void addDieToRoll(int iDieID, int iNoOfDiceToRoll) {
		DiceClass die = DiceClass.getDieByID(Dice, iDieID);
		DieToRoll dtrNew = new DieToRoll(die, 0);
		dtrDiceToRoll.add(dtrNew);
		View vDie = dtrNew.getView(this, this, true);
		llDice.addView(vDie);
		dtrNew.SetNoOfDiceToRoll(iNoOfDiceToRoll);
		dtrNew.RefreshView();		
		View.OnLongClickListener olclDie = new View.OnLongClickListener() {
			 
			@Override
			public boolean onLongClick(View v) {
				// v is the die name view; its parent's parent is the DieToRollView
				DieToRollView dtrvDie = (DieToRollView) v.getParent().getParent();
				dieToRollToDelete = dtrvDie.getDieToRoll();
			    String strMsg = "Do you want to delete: " + dieToRollToDelete.getDieName() + "?";
			    AlertBoxes.ShowMessageBox(actSelectDiceInGame.this, "Delete", strMsg, iDIALOG_DELETE_SELECTED_DIE, true);
				return true;
			}
		};

		dtrNew.getDieNameView().setOnLongClickListener(olclDie);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_dice_to_roll);		
		g = Globals.get(this);
		Dice = g.GetDice();
		Games = g.GetGames();
		// A missing extra gives 0.
		iSelectedGameID = getIntent().getIntExtra(Globals.SELECTED_GAME_ID, 0);		
		gCurrent = GameClass.getGameByID(Games, iSelectedGameID);
		setTitle(gCurrent.getName());
		llDice = (LinearLayout) findViewById(R.id.llDice);
		
		// Rows are built from the set's stored dice, in stored order, or after a restart such as a
		// rotation from the rows saved in onSaveInstanceState, unsaved changes included.
		ArrayList<DieToRoll> dtrSaved = savedInstanceState == null ? null : savedInstanceState.<DieToRoll>getParcelableArrayList("DICE");
		if (dtrSaved == null)
			for (GameClass.Die dieInGame: gCurrent.getDice())
				addDieToRoll(dieInGame.getID(), dieInGame.getNoOfDiceToRoll());
		else
			for (DieToRoll dtrSavedDie: dtrSaved)
				addDieToRoll(dtrSavedDie.GetDie().getID(), dtrSavedDie.GetNoOfDiceToRoll());
		// A fresh start leaves saving off.
		bSaveEnabled = savedInstanceState != null && savedInstanceState.getBoolean("SAVE_ENABLED");

		// A shake rolls only while the shake-to-roll setting is on.
		shakelistener = new ShakeListener(this);
		shakelistener.setOnShakeListener(new ShakeListener.OnShakeListener() {
		  @Override
		  public void onShake() {
			  if (g.getShakeToRoll()) Roll();
		  }
		});			
		
        new HelpBox(g, this, HelpBox.SELECT_DICE_IN_GAME, false);
	}
	
	/**
	 * Replaces the set's stored dice with the current rows, in row order and with their counts,
	 * queues the games save and turns the save icon off. Example: rows for a d6 with count 2 and a
	 * d20 with count 1 leave the set holding just those two entries.
	 */
	void saveDiceSelection() {
		gCurrent.getDice().clear();
		for (DieToRoll dtrCurrent: dtrDiceToRoll) 
			gCurrent.addDie(dtrCurrent.GetDie().getID(), dtrCurrent.GetNoOfDiceToRoll());
		g.addSave(Globals.iSAVE_GAMES);
		setSaveIconEnabled(false);		 
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// The rows are saved under DICE and read back in onCreate.
		outState.putParcelableArrayList("DICE", dtrDiceToRoll);
		// miSave is null if the menu was never built, and then saving is recorded as off.
		outState.putBoolean("SAVE_ENABLED", miSave != null && miSave.isEnabled());
    	super.onSaveInstanceState(outState);
     }	    

	/**
	 * Needs miSave set by onCreateOptionsMenu. It enables or disables the save item and swaps its
	 * icon to match; a call with the current state does nothing.
	 */
	public void setSaveIconEnabled(boolean enabled) {
		if (miSave.isEnabled() != enabled) {
		    miSave.setEnabled(enabled);  
		    if (enabled) 
		    	miSave.setIcon(R.drawable.ic_action_save);
		    else
		    	miSave.setIcon(R.drawable.ic_action_save_disabled);
		}
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    getMenuInflater().inflate(R.menu.activity_select_dice_in_game_actionbar, menu);

        MenuItem miSound = menu.findItem(R.id.menu_sound);
        // The checks mirror the stored sound and shake-to-roll settings.
        miSound.setChecked(g.getSound());
        MenuItem miShakeToRoll = menu.findItem(R.id.menu_shake_to_roll);
        miShakeToRoll.setChecked(g.getShakeToRoll());
	    
	    miSave = menu.findItem(R.id.action_save_selected_dice);
	    // Freshly loaded rows match the stored set, so the menu starts with saving disabled, unless
	    // the rows came back from a restart with unsaved changes.
	    setSaveIconEnabled(bSaveEnabled);
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.action_add_die:
	            // The chosen die comes back in onActivityResult under this request code.
	            Intent intentNS = new Intent(this, actChooseDieToAdd.class);
	            startActivityForResult(intentNS, Globals.iCHOOSE_DIE_TO_ADD);   	            
	            return true;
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
	        case R.id.action_save_selected_dice:
	        	AlertBoxes.ShowMessageBox(this, "Save?", "Save selection of dice?", iDIALOG_SAVE_DICE_SELECTION, true);
	        	return true;  			    
	        case R.id.action_rename_game:
	            AlertBoxes.ShowInputBox(this, "New set name", "Enter new set name", iDIALOG_RENAME_GAME, gCurrent.getName(), false);
	        	return true;	   					        
	        case R.id.action_delete_game:
			    String strMsg = "Do you want to delete the set?";
	            AlertBoxes.ShowMessageBox(this, "Delete?", strMsg, iDIALOG_DELETE_GAME, true);
	        	return true;	        
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
				case Globals.iCHOOSE_DIE_TO_ADD:
			    	if (resultCode == RESULT_OK) {
			    		// A missing extra gives 0, which is ignored like any ID at or below 0.
			    		int iAddDieID = data.getIntExtra("DIE_TO_ADD", 0);
			    		if (iAddDieID > 0) {
			    			// A die that already has a row is refused with an error.
			    			for( int iDieType =  1; iDieType <= dtrDiceToRoll.size(); iDieType++){
								if (dtrDiceToRoll.get(iDieType - 1).GetDie().getID() == iAddDieID) {
									AlertBoxes.ShowMessageBox(this, "Error", "This die is already in the set!", 0, false);
									return;
								}					
							}
			    			// The new row starts at count 0 and marks the selection as unsaved.
			    			addDieToRoll(iAddDieID, 0);
			   				setSaveIconEnabled(true);
			    		}	
			    	}	    	
		}		
	}
		
	@Override
	public void onResume() {
	  // The shake listener runs only while the screen is resumed.
	  shakelistener.onResume();
	  super.onResume();
	}
	
	@Override
	public void onPause() {
	  shakelistener.onPause();
	  super.onPause();
	}
}
