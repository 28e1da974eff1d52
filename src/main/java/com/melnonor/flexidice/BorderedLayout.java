package com.melnonor.flexidice;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A panel around one TextView or EditText. The border is the panel's black background showing
 * around the view, thicker while the panel is selected. The panel itself takes clicks and long
 * clicks; a side's EditText takes its own.
 */
public class BorderedLayout extends LinearLayout
{
	private final int SELECTED_BORDER_DP = 6;
	private final int HEIGHT_DP = 50;
	private final int TEXT_SIZE = 20;

	private Globals g;
	private TextView tvView;
	private int iBorderDp;

	public BorderedLayout(Context context, Globals g, TextView view, boolean selected, int borderDp)
	{
		super(context);
		this.g = g;
		tvView = view;
		iBorderDp = borderDp;

		setBackgroundColor(Color.BLACK);
		tvView.setBackgroundColor(Color.WHITE);
		tvView.setTextColor(Color.BLACK);
		tvView.setTextSize(TEXT_SIZE);
		tvView.setGravity(Gravity.CENTER);
		tvView.setMinHeight(g.getPixels(HEIGHT_DP));
		addView(tvView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setSelected(selected);
	}

	public void setText(String strText)
	{
		tvView.setText(strText);
	}

	public TextView getTextView()
	{
		return tvView;
	}

	public EditText getEditText()
	{
		return (EditText) tvView;
	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		int iBorder = g.getPixels(selected ? SELECTED_BORDER_DP : iBorderDp);
		setPadding(iBorder, iBorder, iBorder, iBorder);
	}
}
