/*
 * Lets the user browse, add and delete dice sets (games) held in Globals, with one panel per set
 * in list order. Tapping a panel opens actSelectDiceInGame for that set's ID. A long tap asks to
 * confirm deletion. Adding asks for a name, creates and saves the set, rebuilds the panels and
 * opens the dice selection for the new set. Returning from the selection page rebuilds the list
 * when that page set the refresh flag in Globals.
 */
package com.melnonor.flexidice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class actEditGames extends WrapperActivity {

    /**
     * Panels kept parallel to Games: the panel at index i shows Games.get(i). getSelectedGameID
     * relies on this.
     */
    private ArrayList<BorderedLayout> blGames = new ArrayList<BorderedLayout>();
    private Globals g;
    private ArrayList<GameClass> Games;
    /**
     * ID of the set to open in editDiceInGame; values of 0 or below make it show an error instead.
     */
    private int iSelectedGameID;
    
    private final int iDIALOG_RETURN_DELETE_GAME = 1;
    private final int iDIALOG_RETURN_ADD_GAME = 3;
    
    private LinearLayout llGames;
    /**
     * These hold the long-tapped set and its panel until the delete confirmation arrives in
     * HandleResponseFromAlertBox.
     */
    GameClass gameToDelete;
    BorderedLayout blGameToDelete;
    
    int getSelectedGameID(View v) {
        // Finds the set by the panel's position, so it depends on blGames and Games keeping the
        // same order.
        return Games.get(blGames.indexOf(v)).getID();
    }
    
    int getSelectedGameID() {
        return iSelectedGameID;
    }
    
    void setSelectedGameID(int iGameID) {
        iSelectedGameID = iGameID;
    }
    
    /**
     * Relabels existing panels in place, creates panels for new sets and removes surplus panels
     * from the end. This keeps panel count and order equal to Games.
     */
    public void ShowGames() {
        // Create listener for the individual games
        View.OnClickListener oclGame = new View.OnClickListener() {
            public void onClick(View v) {
                iSelectedGameID = getSelectedGameID(v);
                editDiceInGame();
            }
        };
        View.OnLongClickListener olclGame = new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                gameToDelete = GameClass.getGameByID(Games, getSelectedGameID(v));
                String strMsg = "Do you want to delete the set \"" + gameToDelete.getName() + "\"?";
                AlertBoxes.ShowMessageBox(actEditGames.this, "Delete?", strMsg, iDIALOG_RETURN_DELETE_GAME, true);
                blGameToDelete = (BorderedLayout)v;
                return true;
            }
        };
        
        // Create the panels for the games and put them into the layout
        for (int iGameNo = 1; iGameNo <= Games.size(); iGameNo++) {
            BorderedLayout blGame;
            if (iGameNo > blGames.size()) {
                blGame = new BorderedLayout(actEditGames.this, g, new TextView(actEditGames.this), false, 1); 
                blGames.add(blGame);
                blGame.setOnClickListener(oclGame);
                blGame.setOnLongClickListener(olclGame);
                // Inserting at the panel's own index keeps the set panels first and in Games order
                // within llGames.
                llGames.addView(blGame, blGames.size() - 1);
            } else {
                blGame = blGames.get(iGameNo - 1);
            }
            blGame.setText(Games.get(iGameNo - 1).getName());
        }
        // Walks down from the last panel so each removal takes the current last one and the
        // remaining indexes stay valid.
        for (int iPanelNo = blGames.size(); iPanelNo > Games.size(); iPanelNo--) {
            ((LinearLayout)blGames.get(iPanelNo - 1).getParent()).removeView(blGames.get(iPanelNo - 1)); 
            blGames.remove(iPanelNo - 1);
        }
    }

    /**
     * Exact, case-sensitive comparison against each set name.
     */
    Boolean gameExists(String strGameName) {
        for (int iGame = 0; iGame < Games.size(); iGame++) {
            if (strGameName.equals(Games.get(iGame).getName())) {
                return true;
            }
        }
        return false;
    }
        
    void editDiceInGame() {
        int iSelectedGameID = getSelectedGameID();
        // Show the page for choosing the dice of the set
        if (iSelectedGameID > 0) {
            Intent intent = new Intent(actEditGames.this, actSelectDiceInGame.class);
            intent.putExtra(Globals.SELECTED_GAME_ID, iSelectedGameID);
            startActivityForResult(intent, 0);
        } else {                            
            AlertBoxes.ShowMessageBox(actEditGames.this, "Error", "No set selected", 0, false);
        }
    }
        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuild the list if the called activity asked for it
        if ((g.getActivityResult() & Globals.iREFRESH_ACTIVITY) > 0) {
            ShowGames(); 
        } 
        // The flag is reset so the next return does not rebuild the list again unless it is set
        // anew.
        g.setActivityResult(0);
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_games);
        // Make sure Globals are loaded
        g = Globals.get(getBaseContext());
        Games = g.GetGames();
        
        // Get the base layout and add the panel with the games buttons 
        llGames = (LinearLayout) findViewById(R.id.llGames); 
        ShowGames();     
    }

    void addGame() {
        AlertBoxes.ShowInputBox(actEditGames.this, "New name", "Enter new name for the set", iDIALOG_RETURN_ADD_GAME, "", false);
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the ActionBar action items
        getMenuInflater().inflate(R.menu.activity_edit_games_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_add_game: {
            addGame();
            return true;
        }
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {
        switch (iDialogReturn) {
        case iDIALOG_RETURN_ADD_GAME: {
            if (bOK) {
                // An empty name does nothing; whitespace-only names pass this check.
                if (!(strText.isEmpty())) {
                    GameClass game = GameClass.addGame(Games, strText);
                    g.addSave(Globals.iSAVE_GAMES);
                    ShowGames();
                    // The panels are rebuilt before the new set is selected, so it is listed when
                    // the user comes back from choosing its dice.
                    setSelectedGameID(game.getID());
                    editDiceInGame();
                }
            }
            break;
            }
        case iDIALOG_RETURN_DELETE_GAME: {
            if (bOK) {
                // Only the games save flag is set, since deleting a set does not touch the dice
                // list. The panel is removed directly instead of calling ShowGames.
                GameClass.removeGame(Games, gameToDelete);
                llGames.removeView(blGameToDelete);
                blGames.remove(blGameToDelete);
                g.addSave(Globals.iSAVE_GAMES);
            }
            break;
            }
        }
    }
}
