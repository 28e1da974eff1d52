package com.melnonor.flexidice;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One die: its name, an ID above 0 that is unique in the dice list, and its sides in order. Side
 * numbers passed in are 1-based.
 */
public class DiceClass
{
	private String strName = "";
	private int iID;
	private ArrayList<Side> Sides = new ArrayList<Side>();

	/**
	 * One side of a die: its text and colours.
	 */
	public static class Side
	{
		private String strText;
		private int iTextColor;
		private int iBackgroundColor;

		public Side(String strSetText, int iSetTextColor, int iSetBackgroundColor)
		{
			strText = strSetText;
			iTextColor = iSetTextColor;
			iBackgroundColor = iSetBackgroundColor;
		}

		public String getText()
		{
			return strText;
		}

		public void setText(String strSetText)
		{
			strText = strSetText;
		}

		public int getTextColor()
		{
			return iTextColor;
		}

		public Side setTextColor(int iSetTextColor)
		{
			iTextColor = iSetTextColor;
			return this;
		}

		public int getBackgroundColor()
		{
			return iBackgroundColor;
		}

		public Side setBackgroundColor(int iSetBackgroundColor)
		{
			iBackgroundColor = iSetBackgroundColor;
			return this;
		}

		public void selectSideInSideView(TextView tvSide)
		{
			tvSide.setText(strText);
			tvSide.setTextColor(iTextColor);
			tvSide.setBackgroundColor(iBackgroundColor);
		}

		/**
		 * The text watcher writes to the side that prepareEditableView bound last, because the
		 * views are reused by position when sides are inserted or removed.
		 */
		public BorderedLayout NewEditableView(Activity activity, final Globals g)
		{
			final BorderedLayout blSide = new BorderedLayout(activity, g, new EditText(activity), false, 1);
			blSide.getEditText().addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void afterTextChanged(Editable s)
				{
					if (Globals.EditTextEventEnabled)
					{
						((Side) blSide.getTag()).setText(s.toString());
						g.addSave(Globals.iSAVE_DICE);
					}
				}
			});
			return blSide;
		}

		public void prepareEditableView(BorderedLayout blSide)
		{
			blSide.setTag(this);
			selectSideInSideView(blSide.getEditText());
		}
	}

	public String getName()
	{
		return strName;
	}

	public void setName(String strSetName)
	{
		strName = strSetName;
	}

	public int getID()
	{
		return iID;
	}

	public void setID(int iSetID)
	{
		iID = iSetID;
	}

	public ArrayList<Side> getSides()
	{
		return Sides;
	}

	/**
	 * New sides are black text on white.
	 */
	public Side addSide(String strText)
	{
		return addSide(strText, Color.BLACK, Color.WHITE);
	}

	public Side addSide(String strText, int iTextColor, int iBackgroundColor)
	{
		return addSide(Sides.size() + 1, strText, iTextColor, iBackgroundColor);
	}

	public Side addSide(int iPosition, String strText, int iTextColor, int iBackgroundColor)
	{
		Side side = new Side(strText, iTextColor, iBackgroundColor);
		Sides.add(iPosition - 1, side);
		return side;
	}

	public void removeSide(int iSideNo)
	{
		Sides.remove(iSideNo - 1);
	}

	public void viewSetRolling(TextView tvSide)
	{
		tvSide.setText("...");
		tvSide.setTextColor(Color.BLACK);
		tvSide.setBackgroundColor(Color.LTGRAY);
	}

	public void viewSetNoSides(TextView tvSide)
	{
		tvSide.setText("No sides!");
		tvSide.setTextColor(Color.RED);
		tvSide.setBackgroundColor(Color.WHITE);
	}

	/**
	 * A new die gets the highest ID in the list plus one.
	 */
	public static DiceClass addDie(ArrayList<DiceClass> Dice, String strName)
	{
		return addDie(Dice, strName, getNextID(Dice));
	}

	public static DiceClass addDie(ArrayList<DiceClass> Dice, String strName, int iID)
	{
		DiceClass die = new DiceClass();
		die.setName(strName);
		die.setID(iID);
		Dice.add(die);
		return die;
	}

	/**
	 * Appends a die built elsewhere, such as an imported one, under a new ID.
	 */
	public static void addDice(ArrayList<DiceClass> Dice, DiceClass die)
	{
		die.setID(getNextID(Dice));
		Dice.add(die);
	}

	private static int getNextID(ArrayList<DiceClass> Dice)
	{
		int iMaxID = 0;
		for (DiceClass die : Dice)
		{
			if (die.getID() > iMaxID) iMaxID = die.getID();
		}
		return iMaxID + 1;
	}

	public static DiceClass getDieByID(ArrayList<DiceClass> Dice, int iID)
	{
		for (DiceClass die : Dice)
		{
			if (die.getID() == iID) return die;
		}
		return null;
	}

	public static DiceClass GetDie(ArrayList<DiceClass> Dice, String strName)
	{
		for (DiceClass die : Dice)
		{
			if (die.getName().equals(strName)) return die;
		}
		return null;
	}

	/**
	 * Removes the die and its entries in every set, so no set is left pointing at it.
	 */
	public static void removeDie(ArrayList<DiceClass> Dice, ArrayList<GameClass> Games, DiceClass die)
	{
		Dice.remove(die);
		for (GameClass game : Games)
		{
			for (int iDie = game.getDice().size() - 1; iDie >= 0; iDie--)
			{
				if (game.getDice().get(iDie).getID() == die.getID()) game.getDice().remove(iDie);
			}
		}
	}

	public static void removeDieByID(ArrayList<DiceClass> Dice, ArrayList<GameClass> Games, int iID)
	{
		removeDie(Dice, Games, getDieByID(Dice, iID));
	}
}
