package com.melnonor.flexidice;

import android.app.Activity;

public abstract class WrapperActivity extends Activity
{
	// called with the user's response to an alert box
	abstract void HandleResponseFromAlertBox(int iRequestCode, Boolean bOK, String strText);
	
	
	/**
	 * Passes the value held by Globals to Save, then resets it to 0 so the next pause starts from
	 * nothing.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	    Globals g = Globals.get(this);
		g.Save(this, g.getSave());
		g.setSave(0);
	}
	
}
