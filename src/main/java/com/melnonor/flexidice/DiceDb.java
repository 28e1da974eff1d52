/*
 * Keeps dice with their sides, and games with the dice they use, in a local SQLite database
 * reached through one shared helper instance. Each load reads the parent table sorted by name,
 * then runs one query per parent row for its child rows in _id order and rebuilds the in-memory
 * lists. Saves work by id: the old row or rows are deleted, then the current state is inserted
 * again. Whole-list saves empty both tables first and then save each item in turn. Any version
 * change drops all four tables and recreates them empty.
 */
package com.melnonor.flexidice;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

public class DiceDb extends SQLiteOpenHelper
{
	/**
	 * Shared by all callers; it is created from the context passed to the first getDiceDb call and
	 * then kept for the life of the process.
	 */
	private static DiceDb Singleton;
	
	/**
	 * Later calls return the existing helper and ignore their ctx argument. The check-then-create
	 * is not synchronized.
	 */
	public static DiceDb getDiceDb(Context ctx)
	{
		if (Singleton == null) Singleton = new DiceDb(ctx);
		return Singleton;
	}
	
	/**
	 * Requires getDiceDb to have run first, since it works through Singleton.
	 */
	public static void CloseDb()
	{
		Singleton.getWritableDatabase().close();
	}
	
	static final String strDB_NAME = "DICEMANAGER.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which discards all
	 * stored dice and games.
	 */
	static final int iDB_VERSION = 10;
	
	static final String strDB_TABLES_DICE = "DICE";
	static final String strDB_TABLES_DICE_ID = "_id";						//	integer primary autoincrement
	static final String strDB_TABLES_DICE_NAME = "DICENAME";				//	text
	
	static final String strDB_TABLES_SIDES = "SIDES";
	static final String strDB_TABLES_SIDES_ID = "_id"; //INTEGER PRIMARY KEY AUTOINCREMENT
	/**
	 * Holds the _id of a DICE row. No foreign key constraint is declared in CreateTableSides, so
	 * only the save and delete methods keep the link consistent.
	 */
	static final String strDB_TABLES_SIDES_DIE_ID = "DICEID";	//integer - fk to DICE
	static final String strDB_TABLES_SIDES_SIDETEXT = "SIDETEXT";			//text
	static final String strDB_TABLES_SIDES_TEXTCOLOR = "TEXTCOLOR";			//integer
	static final String strDB_TABLES_SIDES_BACKGROUNDCOLOR = "BACKGROUNDCOLOR";			//integer

	static final String strDB_TABLES_GAMES = "GAMES";
	static final String strDB_TABLES_GAMES_ID = "_id";			//	int primary autoincrement
	static final String strDB_TABLES_GAMES_NAME = "GAMENAME";	//	text
	
	static final String strDB_TABLES_DICE_IN_GAMES = "DICE_IN_GAMES";
	static final String strDB_TABLES_DICE_IN_GAMES_ID = "_id";					//	int primary autoincrement
	/**
	 * Holds the _id of a GAMES row; DIE_id holds a DICE _id. Neither is enforced by the schema.
	 */
	static final String strDB_TABLES_DICE_IN_GAMES_GAME_ID = "GAME_id";			//	int - fk to GAMES
	static final String strDB_TABLES_DICE_IN_GAMES_DIE_ID = "DIE_id";			//	int - fk to DICE
	static final String strDB_TABLES_DICE_IN_GAMES_NO_OF_DICE = "NOOFDICE";		//	int
	
	/**
	 * Returns dice sorted by name, each carrying its sides in insertion order. A SIDES row whose
	 * DICEID matches no die is never read, and an empty DICE table gives an empty list.
	 */
	public ArrayList<DiceClass> LoadDiceFromDB()
	{
		ArrayList<DiceClass> Dice= new ArrayList<DiceClass>();
		
		//Get Dice
		String sqlDice;
		Cursor cDice;
		sqlDice = "SELECT * FROM " + strDB_TABLES_DICE + " ORDER BY " + strDB_TABLES_DICE_NAME + ";";
		cDice = getReadableDatabase().rawQuery(sqlDice, null);
		for (int iDiceRow=0; iDiceRow < cDice.getCount(); iDiceRow++)
		{
			cDice.moveToPosition(iDiceRow);
			Integer iDieID = cDice.getInt(cDice.getColumnIndexOrThrow(strDB_TABLES_DICE_ID));
			DiceClass Die = DiceClass.addDie(Dice, cDice.getString(cDice.getColumnIndexOrThrow(strDB_TABLES_DICE_NAME)), iDieID);
			
			//Get Sides for this Die
			String sqlSides;
			Cursor cSides;
			// Sides get autoincremented _id values on insert, so ordering by _id restores the
			// order in which SaveSidesIntoDb wrote them.
			sqlSides = "SELECT * FROM " + strDB_TABLES_SIDES + 
					" WHERE " + strDB_TABLES_SIDES_DIE_ID + "=" + iDieID.toString() +
					" ORDER BY " + strDB_TABLES_SIDES_ID + ";";
			cSides = getReadableDatabase().rawQuery(sqlSides, null);
			for (int iSidesRow=0; iSidesRow < cSides.getCount(); iSidesRow++)
			{
				cSides.moveToPosition(iSidesRow);
				String strSideText = cSides.getString(cSides.getColumnIndexOrThrow(strDB_TABLES_SIDES_SIDETEXT));
				int iTextColor = cSides.getInt(cSides.getColumnIndexOrThrow(strDB_TABLES_SIDES_TEXTCOLOR));
				int iBackgroundColor = cSides.getInt(cSides.getColumnIndexOrThrow(strDB_TABLES_SIDES_BACKGROUNDCOLOR));
				Die.addSide(strSideText, iTextColor, iBackgroundColor);
			}
			cSides.close();
		}
		cDice.close();
		return Dice;
	}
	
	/**
	 * Both tables are emptied first, so the per-die deletes inside SaveDieAndSidesIntoDb find
	 * nothing to remove. An empty list leaves both tables empty. Nothing here runs in a
	 * transaction, so a failure partway through leaves only the rows written up to that point.
	 */
	public void SaveDiceIntoDb(ArrayList<DiceClass> Dice)
	{
		//Truncate the tables first
		getWritableDatabase().delete(strDB_TABLES_DICE, null, null);
		getWritableDatabase().delete(strDB_TABLES_SIDES, null, null);		
		for (int iDie=0; iDie<Dice.size(); iDie++) SaveDieAndSidesIntoDb(Dice, Dice.get(iDie).getID());
	}
	
	/**
	 * Two separate deletes; rows in DICE_IN_GAMES that refer to this die are not touched.
	 */
	public void DeleteDieAndSidesFromDb(int iDieID)
	{
		DeleteDieFromDb(iDieID);
		DeleteSidesFromDb(iDieID);
	}
	
	public void DeleteDieFromDb(int iDieID)
	{
		getWritableDatabase().delete(strDB_TABLES_DICE, strDB_TABLES_DICE_ID +"=" + iDieID, null );
	}
	
	public void DeleteSidesFromDb(int iDieID)
	{
		//Delete all sides for a die and then write them in again
		getWritableDatabase().delete(strDB_TABLES_SIDES, strDB_TABLES_SIDES_DIE_ID + "=" + iDieID, null);
	}
	
	/**
	 * Replaces every side of one die. The die object is taken from Dice by getDieByID, so iDieID
	 * must be in that list. Side _id is left out so SQLite assigns increasing ids, which keeps the
	 * order for LoadDiceFromDB.
	 */
	public void SaveSidesIntoDb(ArrayList<DiceClass> Dice, int iDieID)
	{
		DeleteSidesFromDb(iDieID);
		
		//Write all sides for this die
		DiceClass Die = DiceClass.getDieByID(Dice, iDieID);
		for (DiceClass.Side Side : Die.getSides())
		{	
			ContentValues mapSides = new ContentValues();		
			mapSides.put(strDB_TABLES_SIDES_DIE_ID, Die.getID());
			mapSides.put(strDB_TABLES_SIDES_SIDETEXT, Side.getText());
			mapSides.put(strDB_TABLES_SIDES_TEXTCOLOR, Side.getTextColor());
			mapSides.put(strDB_TABLES_SIDES_BACKGROUNDCOLOR, Side.getBackgroundColor());
			// An insert failure is logged and the loop goes on with the next side, so a die can be
			// saved with fewer sides than it has in memory.
			try
			{
				getWritableDatabase().insert(strDB_TABLES_SIDES, null, mapSides);
			}
			catch(SQLException er)
			{
				Log.e("Error writing sides", er.toString()); 
			}					
		}
	}
	
	/**
	 * The _id is written explicitly, so the stored row keeps the in-memory id, and the SIDES and
	 * DICE_IN_GAMES rows that point at it stay valid. Deleting first avoids a primary key clash
	 * when the die already exists.
	 */
	public void SaveDieIntoDb(ArrayList<DiceClass> Dice, int iDieID)
	{
		DeleteDieFromDb(iDieID);
		
		DiceClass Die = DiceClass.getDieByID(Dice, iDieID);
		
		ContentValues mapDice = new ContentValues();		
		mapDice.put(strDB_TABLES_DICE_ID, iDieID);
		mapDice.put(strDB_TABLES_DICE_NAME, Die.getName());
		try
		{
			getWritableDatabase().insert(strDB_TABLES_DICE, null, mapDice);
		}
		catch(SQLException er)
		{
			Log.e("Error writing dice", er.toString());
		}		
	}
	
	public void SaveDieAndSidesIntoDb(ArrayList<DiceClass> Dice, int iDieID)
	{
		SaveDieIntoDb(Dice, iDieID);
		SaveSidesIntoDb(Dice, iDieID);
	}
	
	/**
	 * Same two-level pattern as LoadDiceFromDB: games are sorted by name, and each game gets its
	 * (die id, count) pairs in _id order. Die ids are not checked against the DICE table here.
	 */
	public ArrayList<GameClass> LoadGamesFromDB()
	{
		ArrayList<GameClass> Games = new ArrayList<GameClass>();
		
		//Get Games
		String sqlGames;
		Cursor cGames;
		sqlGames = "SELECT * FROM " + strDB_TABLES_GAMES + " ORDER BY " + strDB_TABLES_GAMES_NAME + ";";
		cGames = getReadableDatabase().rawQuery(sqlGames, null);
		for (int iGamesRow=0; iGamesRow < cGames.getCount(); iGamesRow++)
		{
			cGames.moveToPosition(iGamesRow);
			Integer iGameID = cGames.getInt(cGames.getColumnIndexOrThrow(strDB_TABLES_GAMES_ID));
			GameClass Game = GameClass.addGame(Games, cGames.getString(cGames.getColumnIndexOrThrow(strDB_TABLES_GAMES_NAME)), iGameID);
			
			//Get Dice for this Game
			String sqlDice;
			Cursor cDice;
			sqlDice = "SELECT * FROM " + strDB_TABLES_DICE_IN_GAMES + 
					" WHERE " + strDB_TABLES_DICE_IN_GAMES_GAME_ID + "=" + iGameID.toString() +
					" ORDER BY " + strDB_TABLES_DICE_IN_GAMES_ID + ";";
			cDice = getReadableDatabase().rawQuery(sqlDice, null);
			for (int iDiceRow=0; iDiceRow < cDice.getCount(); iDiceRow++)
			{
				cDice.moveToPosition(iDiceRow);
				int iDieID = cDice.getInt(cDice.getColumnIndexOrThrow(strDB_TABLES_DICE_IN_GAMES_DIE_ID));
				int iDiceToRoll = cDice.getInt(cDice.getColumnIndexOrThrow(strDB_TABLES_DICE_IN_GAMES_NO_OF_DICE));
				Game.addDie(iDieID, iDiceToRoll);
			}
			cDice.close();
		}
		cGames.close();
		return Games;
	}
	
	/**
	 * Empties GAMES and DICE_IN_GAMES, then writes every game in list order. An empty list clears
	 * all games.
	 */
	public void SaveGamesIntoDb(ArrayList<GameClass> Games)
	{
		//Truncate the tables first
		getWritableDatabase().delete(strDB_TABLES_GAMES, null, null);
		getWritableDatabase().delete(strDB_TABLES_DICE_IN_GAMES, null, null);
		for (int iGame=0; iGame<Games.size(); iGame++) SaveGameAndDiceIntoDb(Games, Games.get(iGame).getID());
	}
	
	/**
	 * Link rows go first, then the game row; the two deletes are independent statements.
	 */
	public void DeleteGameAndDiceFromDb(int iGameID)
	{
		DeleteDiceInGameFromDb(iGameID);
		DeleteGameFromDb(iGameID);
	}
	
	public void DeleteGameFromDb(int iGameID)
	{
		getWritableDatabase().delete(strDB_TABLES_GAMES, strDB_TABLES_GAMES_ID +"=" + iGameID, null );
	}
	
	public void DeleteDiceInGameFromDb(int iGameID)
	{
		//Delete all dice in a game and then write them in again
		getWritableDatabase().delete(strDB_TABLES_DICE_IN_GAMES, strDB_TABLES_DICE_IN_GAMES_GAME_ID + "=" + iGameID, null);
	}
	
	/**
	 * Rewrites all dice of one game. Each GameClass.Die becomes one row storing the game id, the
	 * die id and the number to roll.
	 */
	public void SaveDiceInGameIntoDb(ArrayList<GameClass> Games, int iGameID)
	{
		DeleteDiceInGameFromDb(iGameID);
		
		//Write all dice for this game
		GameClass Game = GameClass.getGameByID(Games, iGameID);
		for (GameClass.Die Die : Game.getDice())
		{	
			ContentValues mapDice = new ContentValues();		
			mapDice.put(strDB_TABLES_DICE_IN_GAMES_GAME_ID, Game.getID());
			mapDice.put(strDB_TABLES_DICE_IN_GAMES_DIE_ID, Die.getID());
			mapDice.put(strDB_TABLES_DICE_IN_GAMES_NO_OF_DICE, Die.getNoOfDiceToRoll());
			try
			{
				getWritableDatabase().insert(strDB_TABLES_DICE_IN_GAMES, null, mapDice);
			}
			catch(SQLException er)
			{
				Log.e("Error writing dice in game", er.toString());
			}
		}
	}
	
	/**
	 * Like SaveDieIntoDb, this inserts the explicit id, so DICE_IN_GAMES rows keep pointing at the
	 * same game.
	 */
	public void SaveGameIntoDb(ArrayList<GameClass> Games, int iGameID)
	{
		DeleteGameFromDb(iGameID);
		
		GameClass Game = GameClass.getGameByID(Games, iGameID);
		
		ContentValues mapGames = new ContentValues();		
		mapGames.put(strDB_TABLES_GAMES_ID, iGameID);
		mapGames.put(strDB_TABLES_GAMES_NAME, Game.getName());
		try
		{
			getWritableDatabase().insert(strDB_TABLES_GAMES, null, mapGames);
		}
		catch(SQLException er)
		{
			Log.e("Error writing game", er.toString());
		}		
	}
	
	public void SaveGameAndDiceIntoDb(ArrayList<GameClass> Games, int iGameID)
	{
		SaveGameIntoDb(Games, iGameID);
		SaveDiceInGameIntoDb(Games, iGameID);
	}
	
	public DiceDb(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(ctx, name, factory, version);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DiceDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * Used by getDiceDb; it fixes the file name and schema version, so SQLiteOpenHelper decides
	 * between onCreate and onUpgrade from iDB_VERSION.
	 */
	public DiceDb(Context ctx)
	{
		super(ctx, strDB_NAME, null, iDB_VERSION);
	}

	/**
	 * Runs only when the database file has no schema yet, and creates all four tables empty.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) 
	{
		CreateTableDice(sqLiteDatabase);
		CreateTableSides(sqLiteDatabase);
		CreateTableGames(sqLiteDatabase);
		CreateTableDiceInGames(sqLiteDatabase);
	}
	
	private void CreateTableDice(SQLiteDatabase sqLiteDatabase)
	{
		String strQuery = "CREATE TABLE " + strDB_TABLES_DICE + "(" +
				strDB_TABLES_DICE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				strDB_TABLES_DICE_NAME + " TEXT);";
		sqLiteDatabase.execSQL(strQuery);
	}
	
	private void CreateTableSides(SQLiteDatabase sqLiteDatabase)
	{
		String strQuery = "CREATE TABLE " + strDB_TABLES_SIDES + "(" +
				strDB_TABLES_SIDES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				strDB_TABLES_SIDES_DIE_ID + " INTEGER," +
				strDB_TABLES_SIDES_SIDETEXT + " TEXT, " +
				strDB_TABLES_SIDES_TEXTCOLOR + " INTEGER," +
				strDB_TABLES_SIDES_BACKGROUNDCOLOR + " INTEGER);";
		sqLiteDatabase.execSQL(strQuery);
	}
	
	private void CreateTableGames(SQLiteDatabase sqLiteDatabase)
	{
		String strQuery = "CREATE TABLE " + strDB_TABLES_GAMES + "(" +
				strDB_TABLES_GAMES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				strDB_TABLES_GAMES_NAME + " TEXT);";
		sqLiteDatabase.execSQL(strQuery);
	}
	
	private void CreateTableDiceInGames(SQLiteDatabase sqLiteDatabase)
	{
		String strQuery = "CREATE TABLE " + strDB_TABLES_DICE_IN_GAMES + "(" +
				strDB_TABLES_DICE_IN_GAMES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				strDB_TABLES_DICE_IN_GAMES_GAME_ID + " INTEGER, " +
				strDB_TABLES_DICE_IN_GAMES_DIE_ID + " INTEGER, " +
				strDB_TABLES_DICE_IN_GAMES_NO_OF_DICE + " INTEGER); ";
		sqLiteDatabase.execSQL(strQuery);
	}

	/**
	 * Ignores oldVersion and newVersion. Every table is dropped and recreated, so any stored data
	 * is lost on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) 
	{
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + strDB_TABLES_DICE +";");
		CreateTableDice(sqLiteDatabase);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + strDB_TABLES_SIDES +";");
		CreateTableSides(sqLiteDatabase);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + strDB_TABLES_GAMES +";");
		CreateTableGames(sqLiteDatabase);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + strDB_TABLES_DICE_IN_GAMES +";");
		CreateTableDiceInGames(sqLiteDatabase);
	}
}
