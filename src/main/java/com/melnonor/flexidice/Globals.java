/*
 * Holds the app's shared state in one lazily built instance: the dice and game lists loaded
 * through DiceDb, user settings and the RNG range and count read from SharedPreferences, saved
 * fair-dice progress, and the screen size and density. The constructor loads all of this, seeds
 * default dice and games on first run, and sets a static ad-free flag by comparing a stored file
 * line with a hash built from device properties. Callers change the lists or settings, mark what
 * changed with bit flags through setSave or addSave, and pass those flags to Save, which writes
 * only the marked parts. Static helpers parse leading integers, check numeric strings and build
 * SHA-256 hex digests.
 */
package com.melnonor.flexidice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reached through get(ctx), which builds the single instance on first use; get() without a context
 * returns null until that has happened.
 */
public class Globals
{	public static final String ADMOB_DEVICE_ID = "ADMOB_DEVICE_ID_PLACEHOLDER";
	public static final String ADMOB_MAIN = "ADMOB_MAIN_AD_UNIT_PLACEHOLDER";
	public static final String ADMOB_FAIRDICE = "ADMOB_FAIRDICE_AD_UNIT_PLACEHOLDER";
	public static final String ADMOB_ROLLDICE = "ADMOB_ROLLDICE_AD_UNIT_PLACEHOLDER";
	
    /* Globals */
    public static final String PREFERENCES = "Dice";
    private static final String PREFERENCES_SOUND = "Sound";
    private static final String PREFERENCES_INITIAL_DATA_POPULATED = "InitialDataPopulated";
    private static final String PREFERENCES_HELP_BOXES_DISPLAYED = "HelpBoxesDisplayed";
    private static final String PREFERENCES_AD_FREE_MSG_DISPLAYED = "AD_FREE_MSG_DISPLAYED";
	private static final String PREFERENCES_SHAKE_TO_ROLL = "ShakeToRoll";
	private static final String PREFERENCES_SHOW_DICE_NAMES = "ShowDiceNames";
    private static final String PREFERENCES_REROLL_ALL_BY_DEFAULT = "RerollAllByDefault";
	private static final String PREFERENCES_RNG_FROM = "RNGFrom";
	private static final String PREFERENCES_RNG_TO = "RNGTo";
	private static final String PREFERENCES_RNG_COUNT = "RNGCount";
	static final String CURRENT_NUMBER_OF_SIDES = "CURRENT_NUMBER_OF_SIDES";
	private static final String PREFERENCES_CURRENT_GAME = "CURRENT_GAME";
	static final String SELECTED_GAME_ID = "SELECTED_GAME_ID";
	static final String SELECTED_DIE_ID = "SELECTED_DIE_ID";
	
	
    /**
     * Each save flag uses its own bit, so flags can be ORed and Save tests them one at a time.
     */
    static final int iSAVE_DICE = 0x1;
    static final int iSAVE_GAMES = 0x2;
    static final int iSAVE_PREFERENCES = 0x4;
    static final int iSAVE_FAIR_DICE = 0x8;
    /**
     * Because the bits do not overlap, the sum equals their OR: 1+2+4+8 = 15, every save bit set.
     */
    static final int iSAVE_ALL = iSAVE_DICE + iSAVE_GAMES + iSAVE_PREFERENCES + iSAVE_FAIR_DICE;

	
	
    /**
     * These choice codes run from 1 to 6 and share bits (0x3 is 0x1|0x2), so they are single
     * values to compare, not flags to combine.
     */
    static final int iCHOOSE_SIDE_BACKGROUND_COLOR = 0x1;
	static final int iCHOOSE_SIDE_TEXT_COLOR = 0x2;
	static final int iCHOOSE_NUMBER_OF_SIDES = 0x3;
	static final int iCHOOSE_DIE_TO_ADD = 0x4;
	static final int iCHOOSE_DIE_TEXT_COLOR = 0x5;
	static final int iCHOOSE_DIE_BACKGROUND_COLOR = 0x6;
	
	static final int iCHOOSE_FILE = 1002;

	/**
	 * Meant to be ORed into iActivityResult through addActivityResult.
	 */
	static final int iREFRESH_ACTIVITY = 0x1;	
	public static final int RATE_ACTIONS_UNTIL_PROMPT = 30;
    public static final String RATE_APP_TITLE = "FlexiDice";
    public static final String RATE_APP_PACKAGE_NAME = "com.melnonor.flexidice";
	
	



    /**
     * Static, so it outlives the instance; the constructor sets it to false and then true only
     * when the config file check passes.
     */
    public static boolean AdFree = false;
   
    
    
    
	/**
	 * The single instance, created by get(ctx).
	 */
	private static Globals me;
    private ArrayList<DiceClass> Dice;
    private ArrayList<GameClass> Games;

    
    public static boolean EditTextEventEnabled = true;
    public static DieToRoll dtrChanged;		//the die whose count is being entered
    public DiceClass dieImported;			//set by actChooseFile after a successful import


    /**
     * These boxed flags are unboxed when Save passes them to putBoolean, so a null here would
     * throw; the constructor fills each one from preferences.
     */
    private Boolean bSound;
	private Boolean bShakeToRoll;
	private Boolean bShowDiceNames;
	private Boolean bRerollAllByDefault;
	public Boolean bAdFreeMsgDisplayed;
	
    private int currentGame;		//1-based
	/**
	 * Save and the constructor also use 0x4 (preferences) and 0x8 (fair dice); the constructor
	 * clears this to 0 once loading is done.
	 */
	private int iSave;							//0x0 - Do not save anything
												//0x1 - Save Dice
                                                //0x2 - Save Games
	private int iActivityResult;				//0x0 - Refresh nothing
												//0x1 - Refresh
	
	
    private Boolean bInitialDataPopulated;
    /**
     * A bitmask of help boxes already shown, grown by addHelpBoxDisplayed and persisted with the
     * preferences.
     */
    private int iHelpBoxesDisplayed;
	
	//adjusters
	 int width;
	 int height;
	 float density;
	
	 /**
	  * Loaded with defaults -50, 50 and 10 when no saved value exists.
	  */
	 public int RNGFrom;
	 public int RNGTo;
	 public int RNGCount;

	 /**
	  * Always holds exactly 36 entries after construction, which Save relies on when it reads
	  * indexes 0 to 35.
	  */
	 public ArrayList<Boolean> fairDice_resultsRolled = new ArrayList<Boolean>();
	 public int fairDice_noRolled;
	 public String fairDice_lastRolled;
	 
	 
	 /**
	  * The order of steps matters: the lists must be loaded before createInitialDiceAndGames
	  * appends to them, and preferences must be read before the first-run check uses
	  * bInitialDataPopulated.
	  */
	 @SuppressLint("NewApi")
	public Globals(Context ctx)
	 {
	//create dice, games and other global values
		Dice = DiceDb.getDiceDb(ctx).LoadDiceFromDB();
		Games = DiceDb.getDiceDb(ctx).LoadGamesFromDB();
       
        SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        setSound(settings.getBoolean(PREFERENCES_SOUND, true));
        setShakeToRoll(settings.getBoolean(PREFERENCES_SHAKE_TO_ROLL, true));
        setRerollAllByDefault(settings.getBoolean(PREFERENCES_REROLL_ALL_BY_DEFAULT, true));
        setShowDiceNames(settings.getBoolean(PREFERENCES_SHOW_DICE_NAMES, false));
        bAdFreeMsgDisplayed = settings.getBoolean(PREFERENCES_AD_FREE_MSG_DISPLAYED, false);
        bInitialDataPopulated = settings.getBoolean(PREFERENCES_INITIAL_DATA_POPULATED, false);
        iHelpBoxesDisplayed = settings.getInt(PREFERENCES_HELP_BOXES_DISPLAYED, 0);
        RNGFrom = settings.getInt(PREFERENCES_RNG_FROM, -50);
        RNGTo = settings.getInt(PREFERENCES_RNG_TO, 50);
        RNGCount = settings.getInt(PREFERENCES_RNG_COUNT, 10);
		currentGame = settings.getInt(PREFERENCES_CURRENT_GAME, 1);

		// The saved roll count is the marker that fair-dice state was ever stored; without it, all
		// 36 positions start false and the count at 0.
		if (settings.contains("FAIR_DICE_NO_ROLLED"))
		{	fairDice_noRolled = settings.getInt("FAIR_DICE_NO_ROLLED", 0);
			for (int i=0;i<36;i++)
			{	fairDice_resultsRolled.add(settings.getBoolean("FAIR_DICE_POSITION" + i, false));
			}
			fairDice_lastRolled = settings.getString("FAIR_DICE_LAST_ROLLED", "Press to roll");
		}
		else
		{	fairDice_noRolled = 0;
			for (int i=0;i<36;i++)
			{	fairDice_resultsRolled.add(false);
			}
			fairDice_lastRolled = "Press to roll";
		}

        

        // createInitialDiceAndGames already saves preferences, but it does so while this flag is
        // still false, so the flag is set afterwards and preferences are saved a second time to
        // store true.
        if (!bInitialDataPopulated)
        {    	createInitialDiceAndGames(ctx);
        		bInitialDataPopulated = true;

                setSave(iSAVE_PREFERENCES);
                Save(ctx, getSave());
        }
        
	
		// Clears any save flags set during seeding so callers start with nothing pending.
		iSave = 0x0;
		iActivityResult = 0x0;
		
		
		
		
		// Density converts dp to pixels in getPixels, for example 2.0 × 16 dp = 32 px.
		density = ctx.getResources().getDisplayMetrics().density;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Display.getSize needs API 13; older devices fall back to the separate getHeight and
		// getWidth calls.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) 	//13
		{ 	final Point size = new Point();
		  	display.getSize(size);
		  	height = size.y;
		  	width = size.x;
		}
		else
		{	height = display.getHeight();
			width =  display.getWidth();
		}

		
		


		AdFree = false;
	// Ad-free status needs both a directory and its config.txt under external storage; any missing
	// file or read error leaves AdFree false.
	File CheckPath = new File(Environment.getExternalStorageDirectory(), "com.melnonor.squares");
	if (CheckPath.exists())
	{ 	File CheckFile = new File(Environment.getExternalStorageDirectory(), "com.melnonor.squares/config.txt");
       	if (CheckFile.exists())
		{  	BufferedReader br = null;
			try
			{	br = new BufferedReader(new FileReader(CheckFile)); // open the file for reading
								
				String sLine = br.readLine(); 						// read the first line
				// Only the first line is compared, and it must equal getID() exactly; an empty
				// file gives a null line and is rejected.
				if ((sLine != null) && (sLine.equals(getID())))		//content of the file is OK
				{	AdFree = true;
				}
			}
			catch(IOException e) { e.printStackTrace(); }
			finally { if (br != null) try { br.close(); } catch (IOException e){ e.printStackTrace(); } } // close the reader
		}
	}
	}
	/**
	 * Returns the live list, so changes made by callers change this object's state and are written
	 * by a later Save with iSAVE_DICE.
	 */
	public ArrayList<DiceClass> GetDice()			//Function that returns pointer to all the dice
	{	return Dice;
	}

    public void SetDice(ArrayList<DiceClass> NewDice)
    {	Dice = NewDice;
    }
	public ArrayList<GameClass> GetGames()
    {	return Games;
    }

    public void SetGames(ArrayList<GameClass> NewGames)
    {	Games = NewGames;
    }

    public Boolean getSound()
	{	return bSound;
	}
	
	public void setSound(Boolean bSetSound)
    {	bSound = bSetSound;
    }

	public Boolean getShakeToRoll()
	{	return bShakeToRoll;
	}
	
	public void setShakeToRoll(Boolean bSetShakeToRoll)
    {	bShakeToRoll = bSetShakeToRoll;
    }	

	public Boolean getRerollAllByDefault()
    {	return bRerollAllByDefault;
    }

    public void setRerollAllByDefault(Boolean bSetRerollAllByDefault)
    {	bRerollAllByDefault = bSetRerollAllByDefault;
    }

	public Boolean getShowDiceNames()
    {	return bShowDiceNames;
    }

    public void setShowDiceNames(Boolean bShowDiceNames)
    {	this.bShowDiceNames = bShowDiceNames;
    }

	/**
	 * No range check is done; the value is stored as given and persisted by a preferences save.
	 */
	public void setCurrentGame(int currentGame)			//1-based
	{	this.currentGame = currentGame;
	}
	
	public int getCurrentGame()			//1-based
	{	return currentGame;
	}

	
	
	public int getScreenWidth()
	{	return width;		//in pixels
	}
	
	public int getScreenHeight()
	{	return height;		//in pixels
	}
	
	
	/**
	 * The cast truncates toward zero, so density 1.5 and 15 dp give 22.5, returned as 22.
	 */
	public int getPixels(float dp)
	{		return (int) (density * dp);		//in dp, returns the equivalent pixels
	}
	
	
	
	
	/**
	 * Only the first call's context is used; later calls return the same instance and ignore ctx.
	 */
	public static Globals get(Context ctx)				//Singleton
    {	if (me == null)
    	{	me = new Globals(ctx);
    	}
    	return me;
    }

	public static Globals get()
    {
    	return me;
    }	

	
	/**
	 * Each bit is tested on its own, so 0x5 writes the dice and the preferences but not the games
	 * or the fair-dice state.
	 */
	public void Save(Context ctx, int iSaveWhat)
	{	if ((iSaveWhat & iSAVE_DICE) > 0)
	  	{	DiceDb.getDiceDb(ctx).SaveDiceIntoDb(Dice);  	
	  	}
		if ((iSaveWhat & iSAVE_GAMES) > 0)
	  	{	DiceDb.getDiceDb(ctx).SaveGamesIntoDb(Games);  	
	  	}

	  	// Writes every setting the constructor reads, so a value changed in memory is lost on
	  	// restart unless this bit is saved.
	  	if ((iSaveWhat & iSAVE_PREFERENCES) > 0)
	  	{	SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(PREFERENCES_SOUND, getSound());
			editor.putBoolean(PREFERENCES_SHAKE_TO_ROLL, getShakeToRoll());
            editor.putBoolean(PREFERENCES_REROLL_ALL_BY_DEFAULT, getRerollAllByDefault());
			editor.putBoolean(PREFERENCES_SHOW_DICE_NAMES, getShowDiceNames());
            editor.putBoolean(PREFERENCES_INITIAL_DATA_POPULATED, bInitialDataPopulated);
            editor.putInt(PREFERENCES_HELP_BOXES_DISPLAYED, iHelpBoxesDisplayed);
            editor.putInt(PREFERENCES_RNG_FROM, RNGFrom);
            editor.putInt(PREFERENCES_RNG_TO, RNGTo);
            editor.putInt(PREFERENCES_RNG_COUNT, RNGCount);
            editor.putBoolean(PREFERENCES_AD_FREE_MSG_DISPLAYED, bAdFreeMsgDisplayed);
            editor.putInt(PREFERENCES_CURRENT_GAME, currentGame);
			// commit writes synchronously before returning, so the values are on disk when Save
			// ends.
			editor.commit();
	  	}
		// Fair-dice state shares the preference file with the settings but has its own flag, so it
		// can be saved without the settings.
		if ((iSaveWhat & iSAVE_FAIR_DICE) > 0)
	  	{	SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("FAIR_DICE_NO_ROLLED", fairDice_noRolled);
			for (int i=0;i<36;i++)
			{	editor.putBoolean("FAIR_DICE_POSITION" + i, fairDice_resultsRolled.get(i));
			}
			editor.putString("FAIR_DICE_LAST_ROLLED", fairDice_lastRolled);
			editor.commit();
	  	}
	}
    
	/**
	 * These per-die helpers pass the whole list and the die ID to DiceDb, which does the actual
	 * write or delete.
	 */
	public void SaveDie(Context ctx, int iDieID)
	{	DiceDb.getDiceDb(ctx).SaveDieIntoDb(Dice, iDieID);
	}

	public void SaveSides(Context ctx, int iDieID)
	{	DiceDb.getDiceDb(ctx).SaveSidesIntoDb(Dice, iDieID);
	}
	
	public void SaveDieAndSides(Context ctx, int iDieID)
	{	DiceDb.getDiceDb(ctx).SaveDieAndSidesIntoDb(Dice, iDieID);
	}
	
	public void DeleteDie(Context ctx, int iDieID)
	{	DiceDb.getDiceDb(ctx).DeleteDieAndSidesFromDb(iDieID);
	}
	
	public void setSave(int iSave)
	{	this.iSave = iSave;
	}
	
	public int getSave()
	{	return iSave;
	}	
	
	/**
	 * ORs into the pending flags instead of replacing them: 0x1 followed by addSave(0x4) leaves
	 * 0x5.
	 */
	public void addSave(int iSave)
	{	this.iSave = this.iSave | iSave;
	}
	
    public void addHelpBoxDisplayed(int helpBoxDisplayed)
    {	iHelpBoxesDisplayed = iHelpBoxesDisplayed | helpBoxDisplayed;
    }
        
    /**
     * True when any bit of the mask is already recorded, so a mask of 0x3 is true if only 0x1 was
     * shown.
     */
    public boolean helpBoxesDisplayed(int helpBoxDisplayed)
    {	return ((iHelpBoxesDisplayed & helpBoxDisplayed) > 0);
    }
           	
	public void setActivityResult(int iActivityResult)
	{	this.iActivityResult = iActivityResult;
	}
	
	public int getActivityResult()
	{	return iActivityResult;
	}
	
	/**
	 * ORs into the pending refresh flags like addSave does for save flags.
	 */
	public void addActivityResult(int iActivityResult)
	{	this.iActivityResult = this.iActivityResult | iActivityResult;
	}
	

	/**
	 * Trims the input and matches an optional minus and one or more digits at the start: "
	 * -12abc" gives "-12", "+5" and "abc" give "".
	 */
	public static String returnFirstNumber(String s)	//returns the leading (optionally negative) integer, or "" if none
	{	Pattern p = Pattern.compile("^((|-)[\\d]+)");
		Matcher m = p.matcher(s.trim());
		return m.find() ? m.group(1) : "";
	}

	/**
	 * The whole string must match: with bSigned true "-7" passes, with false it fails, and ""
	 * always fails because at least one digit is needed.
	 */
	public static boolean isNumber(String s, Boolean bSigned)
	{	String sPattern;
		if (bSigned) sPattern = "^(|-)[\\d]+$";
		else sPattern = "^[\\d]+$";
		return s.matches(sPattern);
	}
	/**
	 * Appends 14 default dice with IDs 1 to 14 in the order below and 6 games that refer to those
	 * IDs, then saves everything.
	 */
	public void createInitialDiceAndGames(Context ctx)
	{	int i, iDieID = 0;
		
		DiceClass TempDie = new DiceClass();
		TempDie.setName(" 4-sided");
		// IDs come from a local counter that starts at 0, so the first die gets 1 and the 6-sided
		// die gets 2.
		TempDie.setID(++iDieID);
		for(i=1; i<=4; i++)									//Add 4-sides die (Regular 4-sided dice)
		{	TempDie.addSide(Integer.toString(i)).setBackgroundColor(Color.GREEN);
		}
		Dice.add(TempDie);
		
		TempDie = new DiceClass();							//Add 6-sides die (Regular 6-sided dice)
		TempDie.setName(" 6-sided");
		TempDie.setID(++iDieID);
		for(i=1; i<=6; i++)
		{	TempDie.addSide(Integer.toString(i));
		}
		Dice.add(TempDie);
		final int D6_Id = TempDie.getID();					//this value will be used below for creating the 5-dice game
		
		TempDie = new DiceClass();
		TempDie.setName(" 8-sided");
		TempDie.setID(++iDieID);
		for(i=1; i<=8; i++)									//Add 8-sides die (Regular 8-sided dice)
		{	TempDie.addSide(Integer.toString(i)).setBackgroundColor(Color.RED);
		}
		Dice.add(TempDie);
		
		TempDie = new DiceClass();
		TempDie.setName("10-sided");
		TempDie.setID(++iDieID);
		for(i=1; i<=10; i++)								//Add 10-sides die (Regular 10-sided dice)
		{	TempDie.addSide(Integer.toString(i)).setBackgroundColor(Color.YELLOW);
		}
		Dice.add(TempDie);
		
		TempDie = new DiceClass();
		TempDie.setName("12-sided");
		TempDie.setID(++iDieID);
		for(i=1; i<=12; i++)								//Add 12-sides die (Regular 12-sided dice)
		{	TempDie.addSide(Integer.toString(i)).setBackgroundColor(Color.GRAY);
		}
		Dice.add(TempDie);
		
		TempDie = new DiceClass();
		TempDie.setName("20-sided");
		TempDie.setID(++iDieID);
		for(i=1; i<=20; i++)								//Add 20-sides die (Regular 20-sided dice)
		{	TempDie.addSide(Integer.toString(i)).setBackgroundColor(Color.BLUE).setTextColor(Color.WHITE);
		}
		Dice.add(TempDie);

        
		TempDie = new DiceClass();
		TempDie.setName("Card ranks");
		TempDie.setID(++iDieID);
		// Thirteen sides: Ace, the nine numbers 2 to 10, then Jack, Queen and King.
		TempDie.addSide("Ace");								//Add card ranks wheel
		for(i=2; i<=10; i++)
		{	TempDie.addSide(Integer.toString(i));
		}
		TempDie.addSide("Jack");
		TempDie.addSide("Queen");
		TempDie.addSide("King");
		Dice.add(TempDie);
		// Each ID is kept in a final local so the games below can refer to the die after TempDie
		// is reused.
		final int iCardRankID = TempDie.getID();
        
		TempDie = new DiceClass();
		TempDie.setName("Card suits");						//Add card suits wheel
		TempDie.setID(++iDieID);
		TempDie.addSide("of Spades");
		TempDie.addSide("of Hearts").setTextColor(Color.RED);
		TempDie.addSide("of Diamonds").setTextColor(Color.RED);
		TempDie.addSide("of Clubs");
		Dice.add(TempDie);
		final int iCardSuitID = TempDie.getID();
		
		TempDie = new DiceClass();
		TempDie.setName("Pasta types");
		TempDie.setID(++iDieID);
		TempDie.addSide("Cannelloni");
		TempDie.addSide("Conchiglioni");
		TempDie.addSide("Farfalle");
		TempDie.addSide("Fettuccine");
		TempDie.addSide("Fusilli");
		TempDie.addSide("Lasagne");
		TempDie.addSide("Linguine");
		TempDie.addSide("Macaroni");
		TempDie.addSide("Orecchiette");
		TempDie.addSide("Pappardelle");
		TempDie.addSide("Penne");
		TempDie.addSide("Rigatoni");
		TempDie.addSide("Spaghetti");
		TempDie.addSide("Strozzapreti");
		TempDie.addSide("Tagliatelle");
		TempDie.addSide("Vermicelli");
		Dice.add(TempDie);
		final int iPastaTypeID = TempDie.getID();

		
		TempDie = new DiceClass();
		TempDie.setName("Pasta sauces");
		TempDie.setID(++iDieID);
		TempDie.addSide("Aglio e olio");
		TempDie.addSide("Alfredo");
		TempDie.addSide("All'arrabiata");
		TempDie.addSide("Bolognese");
		TempDie.addSide("Carbonara");
		TempDie.addSide("Marinara");
		TempDie.addSide("Pesto");
		TempDie.addSide("Puttanesca");
		TempDie.addSide("Romana");
		Dice.add(TempDie);
		final int iPastaSauceID = TempDie.getID();
		
	
		TempDie = new DiceClass();
		TempDie.setName("Coin");
		TempDie.setID(++iDieID);
		TempDie.addSide("Heads");
		TempDie.addSide("Tails");
		Dice.add(TempDie);
		final int iCoinID = TempDie.getID();

		TempDie = new DiceClass();
		TempDie.setName("Coffee shop");
		TempDie.setID(++iDieID);
		TempDie.addSide("Caribou Coffee");
		TempDie.addSide("Coffee Beanery");
		TempDie.addSide("Costa coffee");
		TempDie.addSide("Dunkin\u2019 Donuts");
		TempDie.addSide("Gloria Jean\u2019s");
		TempDie.addSide("Peet\u2019s Coffee and Tea");
		TempDie.addSide("Starbucks");
		TempDie.addSide("The Coffee Bean");
		TempDie.addSide("The one round the corner");
		TempDie.addSide("Tim Hortons");
		TempDie.addSide("Tully\u2019s Coffee");
		Dice.add(TempDie);
		final int iCoffeeShopID = TempDie.getID();

		TempDie = new DiceClass();
		TempDie.setName("Baby names - boy");
		TempDie.setID(++iDieID);
		TempDie.addSide("Aiden");
		TempDie.addSide("Alexander");
		TempDie.addSide("Charlie");
		TempDie.addSide("Ethan");
		TempDie.addSide("Gabriel");
		TempDie.addSide("Liam");
		TempDie.addSide("Lucas");
		TempDie.addSide("Jack");
		TempDie.addSide("Jayden");
		TempDie.addSide("William");
		Dice.add(TempDie);
		final int iBabyNameBoyID = TempDie.getID();

		TempDie = new DiceClass();
		TempDie.setName("Baby names - girl");
		TempDie.setID(++iDieID);
		TempDie.addSide("Ava");
		TempDie.addSide("Grace");
		TempDie.addSide("Emma");
		TempDie.addSide("Evelyn");
		TempDie.addSide("Isabella");
		TempDie.addSide("Lillian");
		TempDie.addSide("Mia");
		TempDie.addSide("Olivia");
		TempDie.addSide("Sophie");
		TempDie.addSide("Zoe");
		Dice.add(TempDie);
		final int iBabyNameGirlID = TempDie.getID();

		//-----------------------------------------------
		
		GameClass TempGame;
		// Game IDs come from their own counter and run from 1 to 6.
		int iGameID = 0;
		

		TempGame = new GameClass();
		TempGame.setName("5-dice game");
		// The second argument is 5 here, matching the game's name, and 1 in every other game
		// below.
		TempGame.addDie(D6_Id,5);
		TempGame.setID(++iGameID);
		Games.add(TempGame);

		TempGame = new GameClass();
		TempGame.setName("Draw a card");
		TempGame.addDie(iCardRankID,1);
		TempGame.addDie(iCardSuitID,1);
		TempGame.setID(++iGameID);
		Games.add(TempGame);

		TempGame = new GameClass();
		TempGame.setName("Which pasta should I eat?");
		TempGame.addDie(iPastaTypeID, 1);
		TempGame.addDie(iPastaSauceID, 1);
		TempGame.setID(++iGameID);
		Games.add(TempGame);
		
		TempGame = new GameClass();
		TempGame.setName("Let's flip a coin");
		TempGame.addDie(iCoinID,1);
		TempGame.setID(++iGameID);
		Games.add(TempGame);

		TempGame = new GameClass();
		TempGame.setName("Where shall we go for a coffee?");
		TempGame.addDie(iCoffeeShopID,1);
		TempGame.setID(++iGameID);
		Games.add(TempGame);

		TempGame = new GameClass();
		TempGame.setName("What shall we name our baby?");
		TempGame.addDie(iBabyNameBoyID,1);
		TempGame.addDie(iBabyNameGirlID,1);
		TempGame.setID(++iGameID);
		Games.add(TempGame);
		
		
		// Sound and shake-to-roll are set again before the full save, which also writes the dice,
		// games, preferences and fair-dice state.
		setSound(true);
		setShakeToRoll(true);		
		setSave(iSAVE_ALL);
		Save(ctx, getSave());
	}	
	

	/**
	 * Returns an empty string when SHA-256 is unavailable, so callers comparing hashes see no
	 * match.
	 */
	public static String getHash(String s)  // SHA-256 hash as lowercase hex
	{	MessageDigest md;
		try
		{	md = MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e)
    		{
			e.printStackTrace();
			return "";
		}
		// getBytes uses the platform default charset, so the same string can hash differently on
		// platforms with another default.
		md.update(s.getBytes());
		byte byteData[] = md.digest();
		StringBuffer sb = new StringBuffer();
		// Adding 0x100 forces three hex digits, and substring(1) keeps the last two: byte 0x0A
		// gives "10a", kept as "0a"; byte -1 masks to 255, giving "1ff", kept as "ff". Thirty-two
		// bytes give 64 characters.
		for (int i = 0; i < byteData.length; i++) 
   	 	{	sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
    		}
    		return sb.toString();
	}
    
	/**
	 * Builds a device-bound string and hashes it, so the result is always 64 hex characters unless
	 * SHA-256 is missing.
	 */
	String getID()	//device-derived identifier used to validate the ad-free config file
	{
        	// "11" followed by six single digits, each the last digit of a build property's
        	// length; a board name 12 characters long adds "2".
        	String m_szDevIDShort = 	"11" + 
                		Build.BOARD.length()%10 +
                		Build.BRAND.length()%10 + 
                		Build.DEVICE.length()%10 + 
                		Build.MANUFACTURER.length()%10 + 
                		Build.MODEL.length()%10 + 
                		Build.PRODUCT.length()%10;

        	String serial = null; 
        	try 
		{	serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        	}
       		catch (Exception exception)
		{	serial = "null";
		}
		// The constant is appended before hashing, so the config file must hold the hash of this
		// exact combined string.
		return getHash(m_szDevIDShort + serial + "SALT_PLACEHOLDER");
	}
}
