/*
 * Pairs one die type with a text view that shows its current face, rolls it at random or sets a
 * given face, and records the text of that face. compareTo orders rolled dice by a leading integer
 * in that text when both have one, and by plain text otherwise.
 */
package com.melnonor.flexidice;

import android.content.Context;
import android.view.View;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DieRolled implements Comparable<DieRolled>
{
	private DiceClass dcDieRolled;
	private sideTextView tvSide;
	/**
	 * One-based number of the face chosen by Roll; 0 until the first roll with sides.
	 */
	private int iSideRolled;
	private String strSideRolled = "";
	
	public DieRolled(Context ctx, DiceClass dcDieType, boolean selectable)
	{
		dcDieRolled = dcDieType;
		tvSide = new sideTextView(ctx, selectable);
		iSideRolled = 0;
	}
	
	public int getDieID()
	{
		return dcDieRolled.getID();
	}
		
	public String getDieName()
	{
		return dcDieRolled.getName();
	}
	
	public View GetRolledDieView()
	{
		return tvSide;
	}
	
	public boolean IsSelected()
	{
		return tvSide.getSelected();
	}
	
	public void SetRolling()
	{
		dcDieRolled.viewSetRolling(tvSide);
	}
	
	public void SetSelected(boolean bSelected)
	{
		tvSide.setSelected(bSelected);
	}
	
	public void Roll(Random randomGenerator)
	{
		if (dcDieRolled.getSides().size() > 0)
		{
			// nextInt(n) gives 0..n-1 and the +1 makes it 1..n. For a six-sided die, a draw of 2
			// stores 3 and shows list entry 2.
			iSideRolled = randomGenerator.nextInt(dcDieRolled.getSides().size()) + 1;
			dcDieRolled.getSides().get(iSideRolled -1).selectSideInSideView(tvSide);			
			strSideRolled = dcDieRolled.getSides().get(iSideRolled -1).getText();
		}
		else
		{
			// With no sides, the view is set to the die type's no-sides state and the text becomes
			// empty, which compareTo then sorts as text.
			dcDieRolled.viewSetNoSides(tvSide);
			strSideRolled = "";
		}
	}
	
	/**
	 * The argument is a zero-based list index. It hides the field of the same name, so
	 * GetSideRolled keeps returning the last value set by Roll.
	 */
	public void RollSelectedSide(int iSideRolled)
	{
		if (dcDieRolled.getSides().size() > iSideRolled)
		{
			dcDieRolled.getSides().get(iSideRolled).selectSideInSideView(tvSide);
			strSideRolled = dcDieRolled.getSides().get(iSideRolled).getText();
		}
		else
		{
			dcDieRolled.viewSetNoSides(tvSide);
			strSideRolled = "";
		}		
	}
	
	public int GetSideRolled()
	{
		return iSideRolled;
	}
	
	public String getSideRolledText()
	{
		return strSideRolled;
	}
	
	public void setSideRolledText(String text)
	{
		tvSide.setText(text);
		strSideRolled = text;
	}
	
	
	/**
	 * Trims the string and takes an optional minus sign plus a run of digits from its start: " 12
	 * gold" gives "12", "-3" gives "-3", and "gold 12" gives "".
	 */
	String returnFirstNumber(String str) {
	    Pattern pattern = Pattern.compile("^((|-)[0-9]+)");
	    Matcher matcher = pattern.matcher(str.trim());
	    if (matcher.find())
	    {
	        return matcher.group(1);
	    }
	    else
	    {
	    	return "";
	    }
	}

	@Override
	public int compareTo(DieRolled another) {
		String strNo1 = returnFirstNumber(strSideRolled);
		String strNo2 = returnFirstNumber(another.strSideRolled);
		
		// If either face lacks a leading number, the full texts are compared as strings. Otherwise
		// the numbers are compared, so "10" sorts after "9". A digit run too long for an int makes
		// parseInt throw NumberFormatException.
		if (strNo1.isEmpty() || strNo2.isEmpty())
			return strSideRolled.compareTo(another.strSideRolled);
		else
			return Integer.compare(Integer.parseInt(strNo1), Integer.parseInt(strNo2));	
	}
}
