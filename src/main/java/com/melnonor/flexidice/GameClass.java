package com.melnonor.flexidice;

import java.util.ArrayList;

/**
 * One set: its name, an ID above 0 that is unique in the sets list, and the dice it rolls with
 * their counts, in order.
 */
public class GameClass
{
	private String strName = "";
	private int iID;
	private ArrayList<Die> Dice = new ArrayList<Die>();

	/**
	 * One die of a set, by die ID, and how many of it the set rolls.
	 */
	public static class Die
	{
		private int iDieID;
		private int iNoOfDiceToRoll;

		public Die(int iSetDieID, int iSetNoOfDiceToRoll)
		{
			iDieID = iSetDieID;
			iNoOfDiceToRoll = iSetNoOfDiceToRoll;
		}

		public Integer getID()
		{
			return iDieID;
		}

		public int getNoOfDiceToRoll()
		{
			return iNoOfDiceToRoll;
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

	public ArrayList<Die> getDice()
	{
		return Dice;
	}

	public void addDie(int iDieID, int iNoOfDiceToRoll)
	{
		Dice.add(new Die(iDieID, iNoOfDiceToRoll));
	}

	/**
	 * A new set gets the highest ID in the list plus one.
	 */
	public static GameClass addGame(ArrayList<GameClass> Games, String strName)
	{
		int iMaxID = 0;
		for (GameClass game : Games)
		{
			if (game.getID() > iMaxID) iMaxID = game.getID();
		}
		return addGame(Games, strName, iMaxID + 1);
	}

	public static GameClass addGame(ArrayList<GameClass> Games, String strName, int iID)
	{
		GameClass game = new GameClass();
		game.setName(strName);
		game.setID(iID);
		Games.add(game);
		return game;
	}

	public static GameClass getGameByID(ArrayList<GameClass> Games, int iID)
	{
		for (GameClass game : Games)
		{
			if (game.getID() == iID) return game;
		}
		return null;
	}

	public static void removeGame(ArrayList<GameClass> Games, GameClass game)
	{
		Games.remove(game);
	}
}
