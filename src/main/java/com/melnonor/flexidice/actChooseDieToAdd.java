/*
 * Lists every die from Globals by name as a tappable row and returns the tapped die's ID to the
 * caller as the "DIE_TO_ADD" extra with RESULT_OK.
 */
package com.melnonor.flexidice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class actChooseDieToAdd extends Activity
{
	Globals g;
	/**
	 * tvDiceNames and iDiceIDs are parallel lists filled together in the loop, so a view's index
	 * in the first gives its die's ID in the second.
	 */
	private ArrayList<TextView> tvDiceNames = new ArrayList<TextView>();
	private ArrayList<Integer> iDiceIDs = new ArrayList<Integer>();
	private ArrayList<DiceClass> Dice = new ArrayList<DiceClass>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_die_to_add);
        
        g = Globals.get(this);
        // The empty list created with the field is replaced by whatever GetDice returns.
        Dice = g.GetDice();
        
        View.OnClickListener oclDie = new View.OnClickListener()
        {
        	@Override
        	public void onClick(View v)
        	{
        		Intent intent = new Intent();
        		int iDieID = iDiceIDs.get(tvDiceNames.indexOf(v));
        		intent.putExtra("DIE_TO_ADD", iDieID);
        		setResult(RESULT_OK, intent);
        		finish();
        	}
        };
        
       // With no dice no rows are added, and the user can only leave with back, which returns
       // RESULT_CANCELED.
       for (DiceClass die : Dice)
       {
        	TextView tvDieName = new TextView(this);
        	tvDieName.setGravity(Gravity.CENTER);
        	tvDieName.setHeight(g.getPixels(50));
        	tvDieName.setWidth(g.getPixels(200));
        	
        	LinearLayout llDiceNames = (LinearLayout)findViewById(R.id.llDiceNames);
         	llDiceNames.addView(tvDieName);
        	
        	tvDieName.setOnClickListener(oclDie);
        	tvDieName.setText(die.getName());
        	tvDieName.setFocusable(true);
        	tvDiceNames.add(tvDieName);
        	iDiceIDs.add(die.getID());
        }
    }
}
