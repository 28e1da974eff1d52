/*
 * Lets the user browse, add, delete and import dice. The dice list comes from Globals and is shown
 * as one panel per die, with panel i always showing Dice[i]. Tapping a panel opens actEditSides
 * for that die's ID. A long tap asks to confirm deletion and names any sets that use the die.
 * Adding and importing both save the list, rebuild the panels, select the new die and go straight
 * to editing its sides. Changes are saved through g.addSave flags.
 */
package com.melnonor.flexidice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class actEditDice extends WrapperActivity {

    /**
     * Panels kept parallel to Dice: the panel at index i shows Dice.get(i). getSelectedDieID
     * depends on this alignment.
     */
    private ArrayList<BorderedLayout> blDice = new ArrayList<BorderedLayout>();
    private Globals g;
    private ArrayList<DiceClass> Dice;
    private ArrayList<GameClass> Games;
    /**
     * ID of the die to open in editSides; IDs of 0 or below are treated as no selection.
     */
    private int iSelectedDieID;
    
    private final int iDIALOG_RETURN_DELETE_DIE = 1;
    private final int iDIALOG_RETURN_ADD_DIE = 3;
    
    LinearLayout llDice;
    /**
     * Set by the long-tap handler and read when the delete confirmation comes back, because the
     * dialog answer arrives in a separate callback.
     */
    DiceClass dieToDelete;
    BorderedLayout blDieToDelete;
    
    int getSelectedDieID(View v) {
        // Maps a panel to its die by position, so it is only correct while blDice and Dice have
        // the same order.
        return Dice.get(blDice.indexOf(v)).getID();
    }
    
    int getSelectedDieID() {
        return iSelectedDieID;
    }
    
    void setSelectedDieID(int iDieID) {
        iSelectedDieID = iDieID;
    }

    /**
     * Syncs panels to Dice by position without recreating existing ones. It relabels reused
     * panels, adds panels when Dice has grown and removes surplus panels from the end. With 3
     * panels and 5 dice, two panels are added; with 5 panels and 3 dice, panels 5 and 4 are
     * removed.
     */
    public void ShowDice() {
        // Create listener for the individual dice
        View.OnClickListener oclDie = new View.OnClickListener() {
            public void onClick(View v) {
                iSelectedDieID = getSelectedDieID(v);
                editSides();
            }
        };
        View.OnLongClickListener olclDie = new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                dieToDelete = DiceClass.getDieByID(Dice, getSelectedDieID(v));
                String strMsg = "Do you want to delete the die \"" + dieToDelete.getName() + "\"?";
                String strInGames = "";
                // The break stops after the first match, so each set is listed once even if it
                // holds the die more than once.
                for (GameClass Game: Games) {
                    for (GameClass.Die Die: Game.getDice()) {
                        if (Die.getID().intValue() == dieToDelete.getID()) {
                            strInGames += " - " + Game.getName() + "\n";
                            break;
                        }
                    }
                }
                if (strInGames != "") {
                    strMsg = "This die is part of sets:\n" + strInGames + strMsg;
                }
                blDieToDelete = (BorderedLayout)v;
                AlertBoxes.ShowMessageBox(actEditDice.this, "Delete?", strMsg, iDIALOG_RETURN_DELETE_DIE, true);
                return true;
            }
        };
        
        // Create the panels for the dice and put them into the layout
        for (int iDieNo = 1; iDieNo <= Dice.size(); iDieNo++) {
            BorderedLayout blDie;
            if (iDieNo > blDice.size()) {
                blDie = new BorderedLayout(actEditDice.this, g, new TextView(actEditDice.this), false, 1); 
                blDice.add(blDie);
                blDie.setOnClickListener(oclDie);
                blDie.setOnLongClickListener(olclDie);
                // Inserting at the panel's own index keeps die panels first and in Dice order,
                // ahead of any other children of llDice.
                llDice.addView(blDie, blDice.size() - 1);
            } else {
                blDie = blDice.get(iDieNo - 1);
            }
            blDie.setText(Dice.get(iDieNo - 1).getName());
        }
        // Counts down so that each removal takes the current last panel, and the indexes still to
        // visit stay valid.
        for (int iPanelNo = blDice.size(); iPanelNo > Dice.size(); iPanelNo--) {
            ((LinearLayout)blDice.get(iPanelNo - 1).getParent()).removeView(blDice.get(iPanelNo - 1)); 
            blDice.remove(iPanelNo - 1);
        }
    }

    /**
     * Exact, case-sensitive match on the die name.
     */
    Boolean DiceExists(String strDiceName) {
        for (int iDice = 0; iDice < Dice.size(); iDice++) {
            if (strDiceName.equals(Dice.get(iDice).getName())) {
                return true;
            }
        }
        return false;
    }
    
    void editSides() {
        int iSelectedDieID = getSelectedDieID();
        // Show the side definition page
        if (iSelectedDieID > 0) {
            Intent intent = new Intent(this, actEditSides.class);
            intent.putExtra(Globals.SELECTED_DIE_ID, iSelectedDieID);
            // The request code 0 sends the return through the else branch of onActivityResult,
            // which reads the refresh flag.
            startActivityForResult(intent, 0);
        } else {                            
            AlertBoxes.ShowMessageBox(actEditDice.this, "Error", "No dice selected", 0, false);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If a dice is imported, go straight to editing its sides
        if (requestCode == Globals.iCHOOSE_FILE) {
            // actChooseFile clears dieImported when it starts, so null here means the user
            // cancelled or the import failed.
            if (g.dieImported != null) {
                DiceClass.addDice(Dice, g.dieImported);
                g.addSave(Globals.iSAVE_DICE);
                // The panels are rebuilt before the new die is selected, so its panel exists when
                // the user returns from editing its sides.
                ShowDice();
                setSelectedDieID(g.dieImported.getID());
                editSides();
                Toast.makeText(this, "Die imported!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Rebuild the list if the called activity asked for it
            if ((g.getActivityResult() & Globals.iREFRESH_ACTIVITY) > 0) {
                ShowDice();
            }
            // The flag is reset so a later return from another activity does not trigger another
            // rebuild.
            g.setActivityResult(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_dice);
        
        // Make sure Globals are loaded
        g = Globals.get(getBaseContext());
        Dice = g.GetDice();
        Games = g.GetGames();
        
        // Get the base layout and add the panel with the dice buttons 
        llDice = (LinearLayout) findViewById(R.id.llDice); 
        ShowDice();   
        
        // Show the help hints for this page
        new HelpBox(g, actEditDice.this, HelpBox.EDIT_DICE_IMPORT, false);
        new HelpBox(g, actEditDice.this, HelpBox.EDIT_DICE, false);
    }

    void addDie() {
        AlertBoxes.ShowInputBox(actEditDice.this, "New name", "Enter new name for the die", iDIALOG_RETURN_ADD_DIE, "", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the ActionBar action items
        getMenuInflater().inflate(R.menu.activity_edit_dice_actionbar, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_add_die: {
            addDie();
            return true;
        }
        case R.id.action_import_die: {
            SharingDice.getFilename(this);
            return true;
        }
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {
        switch (iDialogReturn) {
        case iDIALOG_RETURN_ADD_DIE: {
            if (bOK) {
                // An empty name is ignored without a message; a name made only of spaces is not
                // empty and is accepted.
                if (!(strText.isEmpty())) {
                    DiceClass Die = DiceClass.addDie(Dice, strText);
                    g.addSave(Globals.iSAVE_DICE);
                    ShowDice();
                    setSelectedDieID(Die.getID());
                    editSides();
                }
            }
            break;
            }
        case iDIALOG_RETURN_DELETE_DIE: {
            if (bOK) {
                // Games is passed too, and both save flags are combined with a bitwise OR, because
                // deleting a die can change sets as well.
                DiceClass.removeDie(Dice, Games, dieToDelete);
                // The deleted die's panel itself is removed rather than rebuilding the list, so
                // the other panels keep their objects and listeners.
                llDice.removeView(blDieToDelete);
                blDice.remove(blDieToDelete);
                g.addSave(Globals.iSAVE_DICE | Globals.iSAVE_GAMES);
            }
            break;
            }
        }
    }
}
