/*
 * Shows a die-to-roll row from the same die_to_roll layout, with plus and minus buttons that
 * change the count of the linked DieToRoll and redraw the number. It has neither the long-press
 * edit nor the save-icon hook of DieToRollView.
 */
package com.melnonor.flexidice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DieView extends LinearLayout
{	
	private TextView tvDieNameToRoll;
	private TextView tvNoOfDiceToRoll;
	
	private DieToRoll dtrDie;

	public void RefreshNumbers()
	{
		tvNoOfDiceToRoll.setText(Integer.toString(dtrDie.GetNoOfDiceToRoll()));
	}
	
	public void SetDieName(String strSetDieName)
	{
		tvDieNameToRoll.setText(strSetDieName);
	}
	
	public DieView(Context context, DieToRoll dtrSetDie)
	{	
		super(context);
		LayoutInflater liLayout = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        liLayout.inflate(R.layout.die_to_roll, this, true);        
        tvDieNameToRoll = (TextView) findViewById(R.id.tvDieToRoll);
        tvNoOfDiceToRoll = (TextView) findViewById(R.id.tvNumberOfDiceToRoll);        
        dtrDie = dtrSetDie;
        
        Button btnDiePlus = (Button) findViewById(R.id.btnDiePlus);
        btnDiePlus.setOnClickListener(new OnClickListener() {
        
			@Override
			public void onClick(View v) {
				dtrDie.SetNoOfDiceToRoll(dtrDie.GetNoOfDiceToRoll() + 1);
				// SetNoOfDiceToRoll refreshes only the view cached in DieToRoll, so this view
				// redraws its own number separately.
				RefreshNumbers();
			}
        });
        
        Button btnDieMinus = (Button) findViewById(R.id.btnDieMinus);
        btnDieMinus.setOnClickListener(new OnClickListener() {
        
			@Override
			public void onClick(View v) {
				// Minus is ignored at zero, so the count never goes negative.
				if (dtrDie.GetNoOfDiceToRoll() > 0)
				{
					dtrDie.SetNoOfDiceToRoll(dtrDie.GetNoOfDiceToRoll() - 1);
					RefreshNumbers();
				}
			}
        });        
	}	
}
