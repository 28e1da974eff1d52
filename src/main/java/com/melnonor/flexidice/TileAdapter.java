/*
 * Supplies a grid of 36 prebuilt TextView tiles. Each tile shows the value
 * ActFairDice.getValueFromPosition gives for its position. A rolled tile is black with white text;
 * any other tile is coloured by its value. getView returns the stored tile and ignores
 * convertView, so each position keeps the same view and later setTileValue or setRolled calls
 * change the grid directly.
 */
package com.melnonor.flexidice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TileAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<TextView> tiles;
	final private int MAX_TILE_COLOUR = 32*1024;
	private SparseIntArray backgroundColors;


	public TileAdapter(Context context, ArrayList<Boolean> resultsRolled, int iTileHeight)
	{
		mContext = context;
		// Must run before the loop, because setRolled reads backgroundColors.
		populateTileColours();
		
		tiles = new ArrayList<TextView>();
		
		for (int i = 0; i < 36; ++i)
		{
			TextView tvTile = new TextView(mContext);
			tvTile.setBackgroundColor(Color.WHITE);
			tvTile.setPadding(8, 8, 8, 8);
			tvTile.setGravity(Gravity.CENTER);
			tvTile.setHeight(iTileHeight);
			tvTile.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			tiles.add(tvTile);
			setTileValue(i, ActFairDice.getValueFromPosition(i));
			// resultsRolled needs at least 36 entries, one per position.
			setRolled(i, resultsRolled.get(i));
		}
	}

	@Override	public int getCount() { return 36;}
	@Override	public Object getItem(int position) { return null; }
	public void setTileValue(int position, int newValue) { tiles.get(position).setText(Integer.toString(newValue)); }
	
	public void setRolled(int position, boolean rolled)
	{
		if (rolled)
		{
			tiles.get(position).setTextColor(Color.WHITE);
			tiles.get(position).setBackgroundColor(Color.BLACK);
		}
		else
		{
			setTextColorByValue(tiles.get(position), getTileValue(position));
			setBackgroundByValue(tiles.get(position), getTileValue(position));
		}
	}

	public int getTileValue(int position)
	{
		String sValue = tiles.get(position).getText().toString();
		
		// The value lives only as the tile's text and is parsed back from it; empty text counts as
		// 0.
		return sValue.isEmpty() ? 0 : Integer.parseInt(sValue);
	}


	@Override	public long getItemId(int position) { return 0; }
	@Override	public View getView(int position, View convertView, ViewGroup parent) { return tiles.get(position); }

	public void setBackgroundByValue(TextView tile, int iValue)
	{
		// Values above MAX_TILE_COLOUR are clamped. Any value missing from the table, e.g. 0 or
		// 13, gets SparseIntArray's default 0, which is a fully transparent colour.
		int iNewValue = iValue > MAX_TILE_COLOUR ? MAX_TILE_COLOUR : iValue;
		tile.setBackgroundColor(backgroundColors.get(iNewValue));
	}

	public void setTextColorByValue(TextView tile, int iValue)
	{
		if (iValue >= 6 && iValue <= 8)
			tile.setTextColor(Color.WHITE);
		else
			tile.setTextColor(Color.BLACK);
	}
	
	public void populateTileColours()
	{
		backgroundColors = new SparseIntArray();
		// The table mirrors around 7: 2 and 12, 3 and 11, and so on down to 6 and 8 share a
		// colour, and 7 has its own.
		backgroundColors.put(2, 0xffcce5ff);
		backgroundColors.put(3, 0xff99ccff);
		backgroundColors.put(4, 0xff55b2ff);
		backgroundColors.put(5, 0xff0080ff);
		backgroundColors.put(6, 0xff0066cc);
		backgroundColors.put(7, 0xff990000);
		backgroundColors.put(8, 0xff0066cc);
		backgroundColors.put(9, 0xff0080ff);
		backgroundColors.put(10, 0xff55b2ff);
		backgroundColors.put(11, 0xff99ccff);
		backgroundColors.put(12, 0xffcce5ff);
	}
}
