/*
 * Lists every entry in a "FlexiDice" folder on external storage, creating the folder if it is
 * missing, and shows each one as a tappable panel. Tapping a panel asks whether to import it. If
 * the user confirms, loadDice parses the file into a DiceClass, stores it in g.dieImported and
 * closes the activity. onCreate clears g.dieImported first, so the caller finds a die there only
 * after a successful import. A bad file keeps the list open and shows an error instead.
 */
package com.melnonor.flexidice;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class actChooseFile extends WrapperActivity {

    /**
     * Every panel created by showFiles, one per directory entry in listing order; it is only ever
     * appended to.
     */
    final private ArrayList<BorderedLayout> blFiles = new ArrayList<BorderedLayout>();
    private Globals g;
    /**
     * Name of the file last tapped, kept from the tap until the dialog answer so
     * HandleResponseFromAlertBox knows which file to load.
     */
    private String fileSelected;
    
    /**
     * These codes go to AlertBoxes and come back as iDialogReturn, where they choose the branch in
     * HandleResponseFromAlertBox.
     */
    private final int iDIALOG_RETURN_CHOOSE_FILE = 1;
    private final int iDIALOG_RETURN_NO_FILES = 2;
    
    LinearLayout llFiles;
    
    /**
     * Reads back the file name that showFiles put on the tapped panel's label.
     */
    String getSelectedFile(View v) {
        return (String)((BorderedLayout)v).getTextView().getText();
    }
    
    public void showFiles() {
        View.OnClickListener oclFile = new View.OnClickListener() {
            public void onClick(View v) {
                fileSelected = getSelectedFile(v);
                String strMsg = "Do you want to import \"" + fileSelected + "\"?";
                AlertBoxes.ShowMessageBox(actChooseFile.this, "Import?", strMsg, iDIALOG_RETURN_CHOOSE_FILE, true);
            }
        };
        
        // A newly created folder is empty, so on first use the no-files message appears, giving
        // the user a known place to copy dice files to.
        File path = new File(Environment.getExternalStorageDirectory(), "FlexiDice");
        if (!path.exists()){ 
            path.mkdirs(); 
        }
        
        File[] files = path.listFiles();
        // listFiles gives null when the folder cannot be read.
        if (files == null || files.length == 0) {
            AlertBoxes.ShowMessageBox(actChooseFile.this, "No dice to import", "Directory \"FlexiDice\" is empty!", iDIALOG_RETURN_NO_FILES, false);
        } else {
            // listFiles does not filter, so subfolders get panels too; choosing one fails in
            // loadDice and shows the structure error.
            for (int i = 0; i < files.length; i++) {
                BorderedLayout blFile = new BorderedLayout(actChooseFile.this, g, new TextView(actChooseFile.this), false, 1); 
                blFile.setOnClickListener(oclFile);
                blFile.setText(files[i].getName());
                blFiles.add(blFile);
                llFiles.addView(blFile);
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_file);
        
        g = Globals.get(getBaseContext());
        
        llFiles = (LinearLayout) findViewById(R.id.llFiles); 
        // Cleared before anything can be chosen, so backing out or failing every import leaves
        // null for the caller.
        g.dieImported = null;        
        showFiles();
    }

    /**
     * Expected layout: a name line, a side-count line, then three lines for each side (label, text
     * colour, background colour). For example, 2 sides need 2 + 2×3 = 8 lines. Returns true only
     * when exactly that many complete side blocks are read.
     */
    private boolean loadDice(String fileName) {
        final int LOAD_EXPECT_NAME = 1;
        final int LOAD_EXPECT_SIDES = 2;
        final int LOAD_EXPECT_SIDE = 3;
        final int LOAD_EXPECT_SIDECOLOR = 4;
        final int LOAD_EXPECT_SIDEBACKGROUND = 5;
        
        BufferedReader	br = null;
        DiceClass die = new DiceClass();
        
        try {
            //Get the text file
            File file = new File(Environment.getExternalStorageDirectory(), "FlexiDice/" + fileName);
     
            //Read text from file
            br = new BufferedReader(new FileReader(file));
            String line;
            DiceClass.Side side = null;
            int state = LOAD_EXPECT_NAME;
            Boolean canFinish = false;
            int noOfSides = 0;
            int sideNo = 0;
            while ((line = br.readLine()) != null) {
                // "{ENTER}" markers become real newlines before trimming, so a single stored line
                // can hold a multi-line name or label.
                line = line.replace("{ENTER}", "\n");
                line = line.trim();
                switch (state) {
                case LOAD_EXPECT_NAME: {
                    die.setName(line);
                    state = LOAD_EXPECT_SIDES;
                    break;
                }
                case LOAD_EXPECT_SIDES: {
                    // A non-numeric count throws NumberFormatException, which the catch turns into
                    // a false result.
                    noOfSides = Integer.valueOf(line);
                    state = LOAD_EXPECT_SIDE;
                    break;
                }
                case LOAD_EXPECT_SIDE: {
                    sideNo++;
                    // A block beyond the declared count is rejected. Any line after the last
                    // background, even a blank one, counts as an extra block.
                    if (sideNo <= noOfSides) {
                        side = die.addSide(line);
                        state = LOAD_EXPECT_SIDECOLOR;
                        // Stays false until this side's background line is read, so a file that
                        // stops part way through a side is refused.
                        canFinish = false;
                    } else {
                        br.close();
                        return false;
                    }
                    break;                        
                }
                case LOAD_EXPECT_SIDECOLOR: {
                    // Colours must be plain decimal integers; negative values parse, anything else
                    // throws NumberFormatException.
                    side.setTextColor(Integer.valueOf(line));
                    state = LOAD_EXPECT_SIDEBACKGROUND;
                    break;
                }
                case LOAD_EXPECT_SIDEBACKGROUND: {
                    side.setBackgroundColor(Integer.valueOf(line));
                    state = LOAD_EXPECT_SIDE;
                    canFinish = true;
                    break;
                }
                }
            }
            br.close();
            // For count 2, a file that ends after one full side has sideNo 1, which is not 2, so
            // it fails. A count of 0 also fails, because canFinish is never set.
            if (!canFinish) {
                return false;
            } else if (noOfSides != sideNo) {
                return false;
            } 
            // The die is published only after every check passes, so a failed load never leaves a
            // partial die behind.
            g.dieImported = die;
            return true;
        }
        catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            // br is still null when the file could not be opened, so there is nothing to close.
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return false;
        }        
    }

    @Override
    void HandleResponseFromAlertBox(int iDialogReturn, Boolean bOK, String strText) {
        switch (iDialogReturn) {
        case iDIALOG_RETURN_NO_FILES: {
            // Any answer to the empty-folder message closes the chooser, because there is nothing
            // to pick.
            finish();
            break;
        }
        case iDIALOG_RETURN_CHOOSE_FILE: {
            if (bOK) {
                // On failure the error box uses code 0, which matches no case here, so the list
                // stays open for another choice.
                if (loadDice(fileSelected)) {
                    finish();
                } else {
                    AlertBoxes.ShowMessageBox(actChooseFile.this, "Importing failed", "Incorrect file structure!", 0, false);
                }
            }
            break;
        }
        }
        
    }
}
