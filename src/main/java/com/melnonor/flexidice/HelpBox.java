/*
 * Shows a one-time hint dialog for a screen or feature, chosen by an integer ID. The constructor
 * does all the work. Unless showAlways is set, it first asks Globals whether that ID was already
 * shown. It then picks a title and message, displays them through AlertBoxes, records the ID as
 * shown and queues a preferences save.
 */
package com.melnonor.flexidice;

import android.app.Activity;

public class HelpBox
{
	/**
	 * Each ID is a distinct power of two, so several IDs can sit together in one int as bit flags
	 * without overlapping; a new ID would take the next unused power, 64*1024.
	 */
	static final int MAIN = 1;
	static final int SELECT_DICE_IN_GAME = 2;
	static final int SELECT_DICE_TO_ROLL = 4;
	static final int EDIT_DICE = 8;
	static final int ROLL_DICE = 16;
	static final int EDIT_SIDES = 32;
	static final int ROLL_DICE_COUNTERS = 64;
	static final int RANDOM_NUMBERS = 128;
	static final int SELECT_DICE_TO_ROLL_TAP_AND_HOLD = 256;
	static final int EDIT_DICE_IMPORT = 512;
	static final int EDIT_SIDES_EXPORT = 1024;
	static final int SHARE_DICE_RESULTS = 2048;
	static final int FAIR_DICE = 4096;
	static final int SHOW_DICE_NAMES = 8192;
	static final int UNIQUE_ROLL = 16*1024;
	
	static final int REMOVE_ADS_FOR_FREE = 32*1024;
	
	public HelpBox(Globals g, Activity activity, int iActivityID, boolean showAlways)
	{
		// With showAlways true the box appears even if it was shown before, and the ID is recorded
		// as displayed again.
		if (showAlways || !g.helpBoxesDisplayed(iActivityID))
		{
			// An ID matching no case below leaves both strings at these initial values, and the
			// box is still shown.
			String strTitle = "", strMsg = "";
			switch (iActivityID)
			{
			case MAIN:
				strTitle = "Welcome to FlexiDice!";
				strMsg = "Hint: Click Menu button on each of the pages to check other options.";
				break;
			case SELECT_DICE_IN_GAME:
				strTitle = "Hint!";
				strMsg = "Press save icon in order to store the selected dice!";
				break;
			case SELECT_DICE_TO_ROLL:
				strTitle = "Hint!";
				strMsg = "Instead of pressing the button you can shake your device to roll! \n \nIt can be disabled by clicking Menu button.";
				break;
			case EDIT_DICE:
				strTitle = "Hint!"; strMsg = "Tap and hold to delete die, side or set.";
				break;
			case ROLL_DICE:
				strTitle = "Hint!";
				strMsg = "Select dice by tapping to reroll those ones only.\n\nIf no dice have been selected, all dice will be rerolled (click Menu button to disable).";
				break;
			case EDIT_SIDES:
				strTitle = "Hint!";
				strMsg = "Click Menu button while editting a dice or set to rename it.";
				break;
			case ROLL_DICE_COUNTERS:
				strTitle = "Hint!";
				strMsg = "Tap the counters at the bottom of the screen to learn their meanings.";
				break;
			case RANDOM_NUMBERS:
				strTitle = "Hint!";
				strMsg = "Both ''To'' and ''From'' can be negative numbers. Tap and hold the generated numbers to copy to clipboard.";
				break;
			case SELECT_DICE_TO_ROLL_TAP_AND_HOLD:
				strTitle = "Hint!";
				strMsg = "Use the arrows to choose how many dice to roll or tap and hold the number to enter it.";
				break;
			case EDIT_DICE_IMPORT:
				strTitle = "Hint!";
				strMsg = "Press \"Import\" to load a die from a text file save in \"FlexiDice\" subfolder!";
				break;
			case EDIT_SIDES_EXPORT:
				strTitle = "Hint!";
				strMsg = "Click Menu button to export your die to a textfile in \"FlexiDice\" subfolder!";
				break;
			// SHARE_DICE_RESULTS and FAIR_DICE fall through to the SHOW_DICE_NAMES case and get
			// its title and message.
			case SHARE_DICE_RESULTS:
			case FAIR_DICE:
			case SHOW_DICE_NAMES:
				strTitle = "Hint!";
				strMsg = "Click Menu button to show/hide dice names.";
				break;
			case UNIQUE_ROLL:
				strTitle = "Unique roll";
				strMsg = "Show the sides of a die in random order. Each side may appear only once. Great for selecting an order of play.";
				break;
			case REMOVE_ADS_FOR_FREE:
				strTitle = "Remove ads for free!";
				strMsg = "Now you can remove ads for free - just press the button on the navigation page and follow the instructions.";
				break;
			}
			
			AlertBoxes.ShowMessageBox(activity, strTitle,strMsg, 0, false);
			
			// The queued iSAVE_PREFERENCES flag is handed to Globals.Save when a WrapperActivity
			// pauses, so the record reaches storage then rather than here.
			g.addHelpBoxDisplayed(iActivityID);
			g.addSave(Globals.iSAVE_PREFERENCES);
		}
	}
}
