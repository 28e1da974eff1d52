/*
 * Pairs a die type with a count to roll and lazily builds one row view for it. The view is kept
 * and refreshed when the count or name changes. Parcelling carries only the die name and count; on
 * unparcelling the die is found again by name in the dice list held by Globals, so that list must
 * already be loaded.
 */
package com.melnonor.flexidice;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class DieToRoll implements Parcelable {

	public static final Parcelable.Creator<DieToRoll> CREATOR = new Parcelable.Creator<DieToRoll>() {
		public DieToRoll createFromParcel(Parcel in) {
			return new DieToRoll(in);
		}
	
		public DieToRoll[] newArray(int size) {
			return new DieToRoll[size];
		}
	};	
	
	/**
	 * Null until getView is first called; RefreshView and SetNoOfDiceToRoll skip the view while it
	 * is null.
	 */
	private DieToRollView dtrvView;
	private DiceClass dcDie;
	private int iNoOfDiceToRoll;
	
	public int GetNoOfDiceToRoll()
	{
		return iNoOfDiceToRoll;
	}
	
	/**
	 * Refreshes the row view too, once getView has made it.
	 */
	public void SetNoOfDiceToRoll(int iSetNoOfDiceToRoll)
	{
		iNoOfDiceToRoll = iSetNoOfDiceToRoll;
		if (dtrvView != null) dtrvView.RefreshNumbers();
	}
	
	public String getDieName()
	{
		return dcDie.getName();
	}
	
	public DiceClass GetDie()
	{
		return dcDie;
	}
	
	public void RefreshView()
	{
		if (dtrvView != null)
		{
			dtrvView.RefreshNumbers();
			dtrvView.SetDieName(dcDie.getName());
		}
	}
	
	public DieToRoll(DiceClass dcSetDie, int iSetNoOfDiceToRoll)
	{
		dcDie = dcSetDie;
		iNoOfDiceToRoll = iSetNoOfDiceToRoll;
	}
	
	public DieToRoll(Parcel in)
	{
		readFromParcel(in);
	}	

	/**
	 * The view is built once; later calls return the same instance and ignore their arguments.
	 */
	public DieToRollView getView(Context context, Activity activity, boolean FromSelectDiceInGame)
	{
		if (dtrvView == null) dtrvView = new DieToRollView(context, this, activity, FromSelectDiceInGame);		
		return dtrvView;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Needs getView to have run first, because it reads the cached view directly.
	 */
	public View getDieNameView() {
		return dtrvView.getDieNameView();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Only the name is written, so two dice with the same name are indistinguishable once
		// unparcelled.
		dest.writeString(dcDie.getName());
		dest.writeInt(iNoOfDiceToRoll);
	}
	
	public void readFromParcel(Parcel in)
	{
		Globals g = Globals.get();
		dcDie = DiceClass.GetDie(g.GetDice(), in.readString());
		iNoOfDiceToRoll = in.readInt();
	}
}
