/*
 * Provides an editing screen for one die: shows each side as an editable bordered view and lets
 * the user add, delete, recolour, rename, roll and export. The die is found by ID among the shared
 * dice list from Globals. showSides keeps blSides matched one-to-one with the die's sides, and
 * selection follows input focus through the listeners it attaches. Destructive actions open
 * confirmation or input boxes whose answers come back through HandleResponseFromAlertBox, keyed by
 * the dialog constants. After each change that is kept, g.addSave is called with the dice flag.
 */
package com.melnonor.flexidice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class actEditSides extends WrapperActivity {
	
	/**
	 * Parallel to dcCurrent.getSides(): the view at index i shows side i + 1, and showSides keeps
	 * the two lists the same length.
	 */
	private ArrayList<BorderedLayout> blSides = new ArrayList<BorderedLayout>();
	/**
	 * One-based number of the selected side, where 0 means no side is selected, so every lookup
	 * subtracts one.
	 */
	private int iSelectedSide = 0;
	/**
	 * Holds the requested smaller side count while the delete confirmation is open, because the
	 * dialog answer arrives later without that value.
	 */
	private int iTargetNumber;
	
	private Globals g;
	private ArrayList<DiceClass> Dice;
	private ArrayList<GameClass> Games;
	private int iSelectedDieID;
	private DiceClass dcCurrent;
	
	/**
	 * Request codes for AlertBoxes; each must be distinct because HandleResponseFromAlertBox
	 * routes the answer by this number alone.
	 */
	private final int iDIALOG_DELETE_SIDES = 1;
	private final int iDIALOG_DELETE_SELECTED_SIDE = 2;
	private final int iDIALOG_DELETE_DIE = 3;
	private final int iRENAME_DIE = 4;
	private final int iCHANGE_NUMBER_OF_SIDES = 5;
	private final int iDIALOG_CHOOSE_FILENAME_TO_EXPORT = 6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_sides);

		g = Globals.get(this);
		Dice = g.GetDice();
		Games = g.GetGames();
		
	  	// A missing extra yields ID 0, which is then looked up like any other ID.
	  	iSelectedDieID = getIntent().getIntExtra(Globals.SELECTED_DIE_ID, 0);
	  	
	  	dcCurrent = DiceClass.getDieByID(Dice, iSelectedDieID);
	  	
		setTitle(dcCurrent.getName());
	  	
	  	showSides();
	  	
	  	// Two help boxes are created here; how they display is decided inside HelpBox.
	  	new HelpBox(g, this, HelpBox.EDIT_SIDES_EXPORT, false);
	  	new HelpBox(g, this, HelpBox.EDIT_SIDES, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.activity_edit_sides_actionbar, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		Intent intentBK;
		
		String strMsg;
		String strInGames = "";
		
		switch (item.getItemId()) {
   			case R.id.action_change_text_color:
   				
   				// Side colour results are applied to the side at iSelectedSide - 1,
   				// so a side must be selected before the chooser opens.
   				if (iSelectedSide > 0) {
   				
   					intent = new Intent(this, actChooseColor.class);
   					startActivityForResult(intent, Globals.iCHOOSE_SIDE_TEXT_COLOR);
   			
   				} else {
					AlertBoxes.ShowMessageBox(this, "Error", "No side selected!", 0, false);
				}
   				
	    		return true;
	    	
	    		
   			case R.id.action_change_background_color:
   				
   				if (iSelectedSide > 0) {
   				
	   				intentBK = new Intent(this, actChooseColor.class);
	   				startActivityForResult(intentBK, Globals.iCHOOSE_SIDE_BACKGROUND_COLOR);
				
	   			} else {
					AlertBoxes.ShowMessageBox(this, "Error", "No side selected!", 0, false);
				}
	   			
	    		return true;
	    		
	 	   case R.id.action_add_side:
	 		   
	 		   addSide();
	 		   g.addSave(Globals.iSAVE_DICE);
	 		   
   	    		return true;
     	    
   	       case R.id.action_choose_number_of_sides:
   	    	   
   	    	   	AlertBoxes.ShowInputBox(this, "Number of sides", "Enter new number of sides", iCHANGE_NUMBER_OF_SIDES, Integer.toString(blSides.size()), false);
   	    	   
   	    		return true;
     	    
	 	   case R.id.action_roll_dice:
	 		   
	 		   Roll();
	 		   
	 		  return true;
	 		   
	 	   case R.id.action_rename_die:
	 		   
	 		   AlertBoxes.ShowInputBox(this, "New die name", "Enter new die name", iRENAME_DIE, dcCurrent.getName(), false);
	 		   
 	    		return true;
	    	
	 	   case R.id.action_delete_die:
	 		   
		    		strMsg = "Do you want to delete the die?";
		    		
		    		// Collects the name of each set that holds this die; the break stops at the
		    		// first match, so a set appears once even if it holds the die several times.
		    		for (GameClass Game : Games) {
		    			for (GameClass.Die d : Game.getDice()) {
		    				if (d.getID() == iSelectedDieID) {
		    					strInGames += " - " + Game.getName() + "\n";
		    					break;
		    				}
		    			}
		    		}
		    		
		    		if (strInGames != "") {
		    			strMsg = "This die is part of sets:\n" + strInGames + strMsg; 
		    		}
		    		
		    		AlertBoxes.ShowMessageBox(this, "Delete?", strMsg , iDIALOG_DELETE_DIE, true);

	    	    return true;
	    	    
	 	   case R.id.action_export_die:
	 		   
	 		   if (dcCurrent.getSides().size() > 0) {
	 			   // Offers the die name plus ".txt" as the default file name, for example
	 			   // "d6.txt" for a die named "d6".
	 			   AlertBoxes.ShowInputBox(this, "Enter filename", "Enter filename to export die to", iDIALOG_CHOOSE_FILENAME_TO_EXPORT, dcCurrent.getName() + ".txt", true);
	 		   } else {
	 			   AlertBoxes.ShowMessageBox(this, "No sides!", "You cannot export a die that has no sides.", 0, false);
	 		   }
	    	    
	    	    return true;    	    
	 	   
	 	   case R.id.action_change_die_textcolor:
				
				intent = new Intent(this, actChooseColor.class);
				startActivityForResult(intent, Globals.iCHOOSE_DIE_TEXT_COLOR);

	    		return true;
	    	   
	 	   case R.id.action_change_die_backgroundcolor:
				
				intentBK = new Intent(this, actChooseColor.class);
				startActivityForResult(intentBK, Globals.iCHOOSE_DIE_BACKGROUND_COLOR);
	    	
	    		return true;
	    	   
	 	   default:
	 		   
	 		   return super.onOptionsItemSelected(item);
	 	}
   }
	
	private void Roll() {
		
		if (dcCurrent.getSides().size() == 0) {
			 
			AlertBoxes.ShowMessageBox(this, "Error", "No sides!", 0, false);
		 
		} else {
			// Focusing side 1 moves focus off any side being edited, so the focus listener updates
			// the selection before the roll screen opens.
			focusOnSide(1);
			
			ArrayList<DieToRoll> dtrDiceToRoll = new ArrayList<DieToRoll>();
			// Wraps the current die in a one-element list because actRollDice takes a list of
			// dice.
			DieToRoll dtr = new DieToRoll(dcCurrent, 1);
			dtrDiceToRoll.add(dtr);
			
		 	Intent intentRD = new Intent(this, actRollDice.class);
		 	intentRD.putParcelableArrayListExtra("DICE", dtrDiceToRoll);
		    intentRD.putExtra("TITLE", getTitle());
		    startActivity(intentRD);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

         switch(requestCode) {
         case Globals.iCHOOSE_NUMBER_OF_SIDES:
              if(resultCode == RESULT_OK) {

                  setNumberOfSides(data.getIntExtra("NUMBER_OF_SIDES", blSides.size()));
                  
              }
              
              break;
              
         // text color of all sides of the die
         case Globals.iCHOOSE_DIE_TEXT_COLOR:
             if(resultCode == RESULT_OK) {

                 for (DiceClass.Side s : dcCurrent.getSides()) {
                	 // The chosen colour is applied to every side; if the result carries no
                	 // colour, black is used.
                	 s.setTextColor(data.getIntExtra("COLOR", Color.BLACK)); 
                 }
                 
                 showSides();
                 
                 g.addSave(Globals.iSAVE_DICE);
             }
             
             break;
             
         // background color of all sides of the die
         case Globals.iCHOOSE_DIE_BACKGROUND_COLOR:
             if(resultCode == RESULT_OK) {

                 for (DiceClass.Side s : dcCurrent.getSides()) {
                	 s.setBackgroundColor(data.getIntExtra("COLOR", Color.TRANSPARENT)); 
                 }
                 
                 showSides();
                 
                 g.addSave(Globals.iSAVE_DICE);
             }
             
             break;
             
         // text color of the selected side
         case Globals.iCHOOSE_SIDE_TEXT_COLOR:
             if(resultCode == RESULT_OK) {

                 // Relies on a side having been selected when the chooser was opened, which the
                 // menu handler checks.
                 dcCurrent.getSides().get(iSelectedSide - 1).setTextColor(data.getIntExtra("COLOR", Color.BLACK)); 
                 
                 showSides();
                 
                 g.addSave(Globals.iSAVE_DICE);
             }
             
             break;
             
         // background color of the selected side
         case Globals.iCHOOSE_SIDE_BACKGROUND_COLOR:
             if(resultCode == RESULT_OK) {

                 dcCurrent.getSides().get(iSelectedSide - 1).setBackgroundColor(data.getIntExtra("COLOR", Color.TRANSPARENT)); 
                 
                 showSides();
                 
                 g.addSave(Globals.iSAVE_DICE);
             }
             
             break;
         }
    }

	/**
	 * Growing adds sides at the end; shrinking only asks for confirmation, and the removal is done
	 * later in setNumberOfSides_DialogReturn. An equal count does nothing.
	 */
	void setNumberOfSides(int iNumberOfSides) {
		
		int iSideNo;
		Integer textColor = 0;
		Integer backgroundColor = 0;

  	   	if (iNumberOfSides > dcCurrent.getSides().size()) {
  	   		
  	   		
  	   		// New sides copy the colours of side 1, or use black text on white when the die has no
  	   		// sides yet.
  	   		if (dcCurrent.getSides().size() > 0) {
  	   			
  	   			textColor = dcCurrent.getSides().get(0).getTextColor(); 
  	   			backgroundColor = dcCurrent.getSides().get(0).getBackgroundColor();
  	   			
  	   		} else {
  	   			
  	   			textColor = Color.BLACK;
  	   			backgroundColor = Color.WHITE;
  	   		
  	   		}
				
  	   		// Numbers new sides after the existing ones: with 4 sides and a request for 6, sides
  	   		// "5" and "6" are added.
  	   		for (iSideNo = dcCurrent.getSides().size() + 1; iSideNo <= iNumberOfSides; iSideNo++) {     	    			
	    		
  	   			dcCurrent.addSide(Integer.toString(iSideNo), textColor, backgroundColor);
  	   			
  	   		}

  	   		showSides();
	    	g.addSave(Globals.iSAVE_DICE);
  	   				
  	   	} else if (iNumberOfSides < dcCurrent.getSides().size()) {
  	   		
  	   		iTargetNumber = iNumberOfSides;
 	   		AlertBoxes.ShowMessageBox(this, "Delete?", "Do you want to delete excess sides?" , iDIALOG_DELETE_SIDES, true);

  	   	}
  	   		
	}
	
	void setNumberOfSides_DialogReturn() {
		
		// Removes from the last side down to iTargetNumber + 1, so lower numbers stay valid during
		// the loop: 6 sides with a target of 4 removes side 6, then side 5.
		for (int iSideNo = dcCurrent.getSides().size(); iSideNo >= iTargetNumber + 1; iSideNo--) {
			dcCurrent.removeSide(iSideNo);
		}

		showSides();
    	g.addSave(Globals.iSAVE_DICE);
    	
	}
	
	void addSide() {

		int iPosition;
	
		// Inserts at the selected position, or at the front when nothing is selected.
		if (iSelectedSide > 0) {
			iPosition = iSelectedSide;
			
		} else {
			iPosition = 1;
		}

		Integer textColor;
		Integer backgroundColor;
  	   		
  	   	if (dcCurrent.getSides().size() > 0) {
  	   			
  	   		textColor = dcCurrent.getSides().get(0).getTextColor(); 
  	   		backgroundColor = dcCurrent.getSides().get(0).getBackgroundColor();
  	   			
  	   	} else {
  	   			
  	   		textColor = Color.BLACK;
  	   		backgroundColor = Color.WHITE;
  	   		
  	   	}
  	   	
  	   	// The label is computed before insertion: with 3 sides and side 2 selected, a side
  	   	// labelled "4" is inserted at position 2. Saving is left to the caller.
  	   	dcCurrent.addSide(iPosition, Integer.toString(dcCurrent.getSides().size() + 1), textColor, backgroundColor);

  	   	showSides();
  	   			
	}

	void focusOnSide(int iSideNo) {
		
		// Takes a one-based side number; a number outside 1 to blSides.size() throws.
		BorderedLayout blSide = blSides.get(iSideNo - 1);
		
		blSide.requestFocus();

	}
	
	void delSide() {

		if (iSelectedSide > 0) {
			
			dcCurrent.removeSide(iSelectedSide);
			
			// Clears the selection before showSides, because the removed side's number may now be
			// past the end of blSides.
			selectSide(0);
			showSides();
			
			if (blSides.size() > 0) {
				
				focusOnSide(1);
				
			}

			g.addSave(Globals.iSAVE_DICE);
	   		
  	   	} else {
  	   		AlertBoxes.ShowMessageBox(this, "Error", "No side selected!", 0, false);
  	   	}
	   			
	}

	int getSelectedSide(View v) {
		
		// indexOf gives -1 for a view not in the list, which becomes 0, the "no selection" value.
		return blSides.indexOf(v) + 1;
		
	}

	void selectSide(int iSideNo) {

		// Unmarks the old view before recording the new number, so at most one view shows as
		// selected.
		if (iSelectedSide > 0) {
			blSides.get(iSelectedSide -1 ).setSelected(false);
		}
		
		iSelectedSide = iSideNo;
		
		if (iSelectedSide > 0) {
			blSides.get(iSelectedSide - 1).setSelected(true);
		}
			
	}

	void showSides() {

		BorderedLayout blSide;
		
		LinearLayout ll;
		
		// Listeners are attached to each side's EditText, whose parent is its BorderedLayout;
		// gaining focus selects that side and losing it clears the selection.
		View.OnFocusChangeListener ofclSide = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				BorderedLayout bl = (BorderedLayout) v.getParent();
				
				if (hasFocus) {
					selectSide(getSelectedSide(bl));
				} else {
					selectSide(0);
				}
			}
		};
		
		// A long press focuses the side and records it as selected, so the later confirmation can
		// delete it through delSide.
		View.OnLongClickListener olclSide = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				BorderedLayout bl = (BorderedLayout) v.getParent();
				
				focusOnSide(getSelectedSide(bl));
				iSelectedSide = getSelectedSide(bl);
			
		   		String strMsg = "Do you want to delete: " + dcCurrent.getSides().get(iSelectedSide - 1).getText() + "?";
		   		
		   		AlertBoxes.ShowMessageBox(actEditSides.this, "Delete", strMsg , iDIALOG_DELETE_SELECTED_SIDE, true);
		   		
		   		return true;
				
			}
		};

   		ll = (LinearLayout) findViewById(R.id.llSides); 
		
	   	for (int iSideNo = 1; iSideNo <= dcCurrent.getSides().size(); iSideNo++) {

			// Builds views only for sides that have none yet; existing views are reused and just
			// refreshed below.
			if (iSideNo > blSides.size()) {
				
				blSide = dcCurrent.getSides().get(iSideNo - 1).NewEditableView(this, g);
				
				if (iSideNo == iSelectedSide) {
					blSide.setSelected(true);
				}
				
				blSides.add(blSide);

				ll.addView(blSide);

				blSide.getEditText().setOnFocusChangeListener(ofclSide);
				blSide.getEditText().setOnLongClickListener(olclSide);

				
			} else {

				blSide = blSides.get(iSideNo - 1);
				
			}

			// Turns off EditText event handling while the view is filled from code, so the refresh
			// is not handled as a user edit.
			Globals.EditTextEventEnabled = false;
			dcCurrent.getSides().get(iSideNo - 1).prepareEditableView(blSide);
			Globals.EditTextEventEnabled = true;

		}
	   	
		// Drops views left over after sides were removed, working from the end so lower indexes
		// stay valid.
		for (int iET = blSides.size(); iET >= dcCurrent.getSides().size() + 1; iET--) {
			
			((LinearLayout) blSides.get(iET - 1).getParent()).removeView(blSides.get(iET - 1));

			blSides.remove(iET - 1);
			
		}

	}

	void delDie () {
		
		// Removes the die from the dice list and from the sets, flags the previous screen to
		// refresh, then closes this screen.
		DiceClass.removeDieByID(Dice, Games, iSelectedDieID);
		
		g.addActivityResult(Globals.iREFRESH_ACTIVITY);

		finish();
		
	}
	
	@Override
	void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {
		
		if (bOK) {

			switch (iDialogReturn) {
			
				case iDIALOG_DELETE_SIDES:
					
					setNumberOfSides_DialogReturn();
			    	g.addSave(Globals.iSAVE_DICE);
					return;
	   		 		   
				case iDIALOG_DELETE_SELECTED_SIDE:
	
					delSide();
			    	g.addSave(Globals.iSAVE_DICE);
					return;
			
				case iDIALOG_DELETE_DIE: 
					
					delDie();
					g.addSave(Globals.iSAVE_DICE | Globals.iSAVE_GAMES);
					return;
					
				case iRENAME_DIE: 
					
					dcCurrent.setName(strText);
					setTitle(dcCurrent.getName());
					g.addActivityResult(Globals.iREFRESH_ACTIVITY);
					g.addSave(Globals.iSAVE_DICE);
					return;
					
				case iCHANGE_NUMBER_OF_SIDES: 
					
					// isDigitsOnly accepts an empty string, so the emptiness check is needed.
					// Since a minus sign is rejected, only values of 0 or more reach
					// setNumberOfSides, and fewer than 10 digits always fit an int.
					strText = strText.trim();
					
					if (!strText.isEmpty() && TextUtils.isDigitsOnly(strText) && strText.length() < 10) {
						
						setNumberOfSides(Integer.parseInt(strText));
						return;
						
					} else {
						
						AlertBoxes.ShowMessageBox(this, "Error", "Incorrect entry. Please enter a number.", 0, false);
						return;
						
					}
					
				case iDIALOG_CHOOSE_FILENAME_TO_EXPORT:
					
					// Line breaks are stripped from the typed file name before exporting.
					SharingDice.export(this, strText.replace("\n",  ""), dcCurrent);
					return;

			}
			
		} else {
			
			switch (iDialogReturn) {
			
				case iDIALOG_DELETE_SIDES:
					
					// On a declined shrink nothing is removed; the views are refreshed from the
					// unchanged sides.
					showSides();
					
					return;
			}

		}

	}

}
