/*
 * Shows a row with a die name, a count and plus/minus buttons that change the count of the linked
 * DieToRoll. A long press on the count stores that die in Globals and opens a numeric input box
 * with a fixed request code. When built from the select-dice-in-game screen, every count change
 * also enables that activity's save icon.
 */
package com.melnonor.flexidice;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DieToRollView extends LinearLayout
{	
	private TextView tvDieNameToRoll;
	private TextView tvNoOfDiceToRoll;
	
	private DieToRoll dtrDie;
	
	/**
	 * Passed to AlertBoxes.ShowInputBox so the answer can be matched to this request;
	 * Globals.dtrChanged says which die it applies to.
	 */
	public static final int iDTR_CHANGING_NUMBER_OF_DICE = 1000;
	
	/**
	 * Leaves the text views and dtrDie unset, so RefreshNumbers and SetDieName work only on views
	 * built by the four-argument constructor.
	 */
	public DieToRollView(Context context) 
	{
		super(context);
	}
	
	public void RefreshNumbers()
	{
		tvNoOfDiceToRoll.setText(Integer.toString(dtrDie.GetNoOfDiceToRoll()));
	}
	
	public void SetDieName(String strSetDieName)
	{
		tvDieNameToRoll.setText(strSetDieName);
	}
	
	
	public DieToRollView(Context context, DieToRoll dtrSetDie, final Activity activity, final boolean calledBySelectDiceInGame)
	{	
		super(context);
		LayoutInflater liLayout = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        liLayout.inflate(R.layout.die_to_roll, this, true);        
        tvDieNameToRoll = (TextView) findViewById(R.id.tvDieToRoll);
        tvDieNameToRoll.setClickable(true);
             
        tvNoOfDiceToRoll = (TextView) findViewById(R.id.tvNumberOfDiceToRoll);        
        dtrDie = dtrSetDie;
        
        Button btnDiePlus = (Button) findViewById(R.id.btnDiePlus);
        btnDiePlus.setOnClickListener(new OnClickListener() {
        
			@Override
			public void onClick(View v) {
				dtrDie.SetNoOfDiceToRoll(dtrDie.GetNoOfDiceToRoll() + 1);
				RefreshNumbers();
				// The cast holds only when calledBySelectDiceInGame is true, so the flag must be
				// set only when activity is an actSelectDiceInGame.
				if (calledBySelectDiceInGame) ((actSelectDiceInGame)activity).setSaveIconEnabled(true);
			}
        });
        
        Button btnDieMinus = (Button) findViewById(R.id.btnDieMinus);
        btnDieMinus.setOnClickListener(new OnClickListener() {
        
			@Override
			public void onClick(View v) {
				// Keeps the count at zero or above; a press at zero changes nothing and does not
				// enable saving.
				if (dtrDie.GetNoOfDiceToRoll() > 0)
				{
					dtrDie.SetNoOfDiceToRoll(dtrDie.GetNoOfDiceToRoll() - 1);
					RefreshNumbers();
					if (calledBySelectDiceInGame) ((actSelectDiceInGame)activity).setSaveIconEnabled(true);
				}
			}
        });        
        
		tvNoOfDiceToRoll.setOnLongClickListener(new OnLongClickListener() 
		{			
			@Override
			public boolean onLongClick(View v) 
			{				
				// A static slot holding one die, so only one count edit can be pending at a time.
				Globals.dtrChanged = dtrDie;
				AlertBoxes.ShowInputBox(activity, "Number of dice", "Enter new number of dice:", iDTR_CHANGING_NUMBER_OF_DICE, Integer.toString(dtrDie.GetNoOfDiceToRoll()), false);
				// Returns false, so the long click is reported as not consumed.
				return false;
			}
		});
	}
	
	public View getDieNameView()
	{
		return tvDieNameToRoll;
	}
	
	public DieToRoll getDieToRoll()
	{
		return dtrDie;
	}
}
