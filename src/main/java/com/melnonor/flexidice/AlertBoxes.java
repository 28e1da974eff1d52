/*
 * Builds non-cancelable Android alert dialogs for plain messages and for text input. Both public
 * methods funnel into ShowBox, and only input boxes attach an EditText. Respond reads the text
 * from that view, or uses an empty string when there is none, and hands it to the activity.
 */
package com.melnonor.flexidice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Message and input boxes. Every answer, OK or Cancel, goes back to the activity's
 * HandleResponseFromAlertBox with the box's request code, so the activity must be a
 * WrapperActivity.
 */
public class AlertBoxes
{
	public static void ShowMessageBox(Activity activity, String strTitle, String strMessage, int iRequestCode, boolean bWithCancel)
	{
		ShowBox(activity, strTitle, strMessage, iRequestCode, bWithCancel, null);
	}

	/**
	 * The entered text is passed with both OK and Cancel.
	 */
	public static void ShowInputBox(Activity activity, String strTitle, String strMessage, int iRequestCode, String strDefaultText, boolean bSingleLine)
	{
		EditText etInput = new EditText(activity);
		etInput.setText(strDefaultText);
		if (bSingleLine) etInput.setSingleLine(true);
		ShowBox(activity, strTitle, strMessage, iRequestCode, true, etInput);
	}

	private static void ShowBox(final Activity activity, String strTitle, String strMessage, final int iRequestCode, boolean bWithCancel, final EditText etInput)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// With setCancelable(false), neither Back nor a touch outside dismisses the box, so a
		// button press is the only way out and each button reports through Respond; message boxes
		// pass a null view and show no field.
		builder.setTitle(strTitle).setMessage(strMessage).setCancelable(false).setView(etInput);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Respond(activity, iRequestCode, true, etInput);
			}
		});
		// Input boxes always pass true here, so only message boxes can end up with a lone OK
		// button.
		if (bWithCancel)
		{
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Respond(activity, iRequestCode, false, etInput);
				}
			});
		}
		builder.create().show();
	}

	private static void Respond(Activity activity, int iRequestCode, boolean bOK, EditText etInput)
	{
		// A null view marks a message box, which reports an empty string rather than reading a
		// field.
		String strText = etInput == null ? "" : etInput.getText().toString();
		((WrapperActivity) activity).HandleResponseFromAlertBox(iRequestCode, bOK, strText);
	}
}
