/*
 * Drives a rate-the-app prompt that steps through a fixed sequence of messages kept in shared
 * preferences. Callers report actions to actionPerformed, which adds them to a persistent counter.
 * Once the threshold is reached and a popup is allowed, it opens showRateDialog for the stored
 * message ID. The dialog's buttons decide whether the sequence moves on. getDialogParameters maps
 * each ID to a title, text, button label and link.
 */
package com.melnonor.flexidice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateMyApp
{
	private static final String PREFERENCES_RATE_DONT_SHOW_AGAIN = "PREFERENCES_RATE_DONT_SHOW_AGAIN";
	private static final String PREFERENCES_RATE_ACTION_COUNTER = "PREFERENCES_RATE_ACTION_COUNTER";
	private static final String PREFERENCES_RATE_NEXT_MESSAGE_ID = "PREFERENCES_RATE_NEXT_MESSAGE_ID";
	
	private static final int NO_OF_MESSAGES = 3;
	
	/**
	 * Adds actionsTaken to a stored counter and shows the next prompt once it reaches
	 * RATE_ACTIONS_UNTIL_PROMPT. Message IDs run 1..NO_OF_MESSAGES; past that, nothing is counted
	 * or shown again.
	 */
	public static void actionPerformed(final Context mContext, boolean bOkToShowPopup, int actionsTaken)
	{
		SharedPreferences settings = mContext.getSharedPreferences(Globals.PREFERENCES, Context.MODE_PRIVATE);
		long actionCounter = 0; 
        int nextMessageID = settings.getInt(PREFERENCES_RATE_NEXT_MESSAGE_ID, 0);
        // Zero is the getInt default and means no ID has been stored yet; it is replaced here, so
        // it never reaches the dialog.
        if (nextMessageID == 0)
        {
	        boolean bDontShowAgain = settings.getBoolean(PREFERENCES_RATE_DONT_SHOW_AGAIN, false);
	        // A stored don't-show-again flag skips the first message: with NO_OF_MESSAGES at 3 the
	        // sequence starts at 2, leaving only the second and third messages.
	        nextMessageID = bDontShowAgain ? NO_OF_MESSAGES - 1 : 1;
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(PREFERENCES_RATE_NEXT_MESSAGE_ID, nextMessageID);
			editor.commit();
        }
		
        if (nextMessageID <= NO_OF_MESSAGES)
        {
	        // This editor is also handed to the dialog, whose button handlers write and commit the
	        // next message ID later, after this method has committed the counter.
	        final SharedPreferences.Editor editor = settings.edit();
	        
	        actionCounter = settings.getLong(PREFERENCES_RATE_ACTION_COUNTER, 0);
			actionCounter += actionsTaken;
			
			// With bOkToShowPopup false, the counter keeps growing past the limit, and the prompt
			// appears on the first later call that allows it.
			if (bOkToShowPopup && actionCounter >= Globals.RATE_ACTIONS_UNTIL_PROMPT)
			{
				// show() returns without waiting for a button press, so the counter below is saved
				// before the user decides.
				showRateDialog(mContext, editor, nextMessageID);
				// Resetting here means "Later" brings the same message back after as many
				// actions again.
				actionCounter = 0;
			}
			editor.putLong(PREFERENCES_RATE_ACTION_COUNTER, actionCounter);
			editor.commit();
        }
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, final int nextMessageID)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
		
		final DialogParameters dialogParameters = getDialogParameters(nextMessageID);
		
		builder
			.setMessage(dialogParameters.message)
			.setTitle(dialogParameters.title)
			.setIcon(mContext.getApplicationInfo().icon)
			.setCancelable(false)
			.setPositiveButton(dialogParameters.okText,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Advancing past NO_OF_MESSAGES, e.g. from 3 to 4, turns the prompts off
						// for good, since actionPerformed then skips its counting block.
						editor.putInt(PREFERENCES_RATE_NEXT_MESSAGE_ID, nextMessageID + 1);
						editor.commit();
				
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dialogParameters.url)));
						dialog.dismiss();
					}
				})
			.setNeutralButton("Later", new DialogInterface.OnClickListener()
			{
				// "Later" only closes the dialog; the stored message ID stays as it was.
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			})
			.setNegativeButton("No, thanks", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Declining advances the sequence exactly like accepting, but opens no link.
					editor.putInt(PREFERENCES_RATE_NEXT_MESSAGE_ID, nextMessageID + 1);
					editor.commit();
					dialog.dismiss();
				}
			});

		AlertDialog alert = builder.create();
		alert.show();
	}

	static class DialogParameters
	{
		public String title, message, okText, url; 
		
		public DialogParameters(String title, String message, String okText, String url)
		{
			this.title = title;
			this.message = message;
			this.okText = okText;
			this.url = url;
		}
	}
	
	public static DialogParameters getDialogParameters(int iMessageID)
	{
		DialogParameters ret;
		
		// Any ID other than 1 and 2 gets the third message; in practice that is 3, since higher
		// IDs never reach the dialog.
		switch (iMessageID)
		{
		case 1:
			ret = new DialogParameters(
					"Rate " + Globals.RATE_APP_TITLE, 
					"If you like " + Globals.RATE_APP_TITLE + ", please take a moment to rate it or give it +1. Thank you very much for your support!", 
					"Rate now!",
					"https://play.google.com/store/apps/details?id=" + Globals.RATE_APP_PACKAGE_NAME);
			break;
		case 2:
			ret = new DialogParameters(
					"Other apps",
					"Thank you for using " + Globals.RATE_APP_TITLE + ".\nLet me show you my other apps - I hope you will find them interesting!",
					"Show me!",
					"http://www.dicemaker.example");
			break;
		default:
			ret = new DialogParameters(
					"Ready Steady Teddy", 
					"Could I show you my new puzzle game, Ready Steady Teddy? I bet you will like it!", 
					"Show me!",
					"https://play.google.com/store/apps/details?id=com.melnonor.readysteadyteddy");
			break;
		}
		
		return ret;
	}
}
