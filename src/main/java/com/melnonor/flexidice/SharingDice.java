/*
 * Checks whether external storage is available and writes a die out as a text file in a FlexiDice
 * folder there. It also starts the file chooser activity used to pick a file. Both readiness
 * checks show their own toast when storage is unusable, so callers only need the boolean result.
 */
package com.melnonor.flexidice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SharingDice
{
	static public boolean isReadyForWriting(Context context)
	{
		String state = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(state))
		{
			Toast.makeText(context, "Card is not ready!",Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}

	static public boolean isReadyForReading(Context context)
	{
		String state = Environment.getExternalStorageState();

		// Reading also accepts storage mounted read-only, while writing needs a full mount.
		if (!Environment.MEDIA_MOUNTED.equals(state) &&
        	 !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			Toast.makeText(context, "Card is not ready!",Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}

	static public void export(Context context, String sFileName, DiceClass die)
	{
		FileWriter writer = null;
		File sdroot;
		File textfile;
		boolean isReady;
		
		isReady = isReadyForWriting(context);
		
		try 
		{
			// When storage is not writable nothing is written and no second toast appears, since
			// isReadyForWriting already showed one.
			if (isReady)
			{
				sdroot = new File(Environment.getExternalStorageDirectory(), "FlexiDice");
				if (!sdroot.exists()) sdroot.mkdirs();
			    textfile = new File(sdroot, sFileName);
			    // FileWriter replaces any existing file of that name; a name it cannot open makes
			    // it throw the IOException caught below.
			    writer = new FileWriter(textfile);
			    
				
				// The text is the name, the side count, then text, text colour and background
				// colour for each side, joined by CRLF with no trailing break; colours are written
				// as decimal ints.
				String sBodyText = "";
				
				// Newlines in names and side texts become {ENTER} so each field stays on one line.
				sBodyText += die.getName().replace("\n", "{ENTER}") + "\r\n";
				sBodyText += die.getSides().size();
				for (DiceClass.Side side : die.getSides())
				{
					sBodyText += "\r\n";
					sBodyText += side.getText().replace("\n", "{ENTER}") + "\r\n";
					sBodyText += side.getTextColor() + "\r\n";
					sBodyText += side.getBackgroundColor();
				}
			    
			    writer.append(sBodyText);
			    writer.flush(); 
			    writer.close();
			    
			    Toast.makeText(context, "Die exported - FlexiDice\\" + sFileName, Toast.LENGTH_LONG).show();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (writer != null) try { writer.close(); } catch (IOException ex) { ex.printStackTrace(); }
			Toast.makeText(context, "Exporting failed - incorrect filename?", Toast.LENGTH_LONG).show();
		}
	}

	static public void getFilename(Activity activity)
	{
		Intent intent = new Intent(activity, actChooseFile.class);
	    // The chosen file comes back to the activity's onActivityResult under iCHOOSE_FILE.
	    activity.startActivityForResult(intent, Globals.iCHOOSE_FILE);
	}
}
