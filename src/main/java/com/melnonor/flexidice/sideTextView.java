/*
 * Draws a centered white text row with its own border: a thin light gray bottom line normally, and
 * thick black lines on all four sides when selected. The selected flag is toggled by taps when the
 * view is selectable, or set through setSelected, and each change redraws the view. Sizes are in
 * dp and converted to pixels through Globals.getPixels.
 */
package com.melnonor.flexidice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class sideTextView extends TextView {
	/**
	 * Read by onDraw to choose the border.
	 */
	private boolean bSelected;
	private Paint paint = new Paint();
	
	Globals g;
	
	/**
	 * Border widths and height are in dp. TEXT_SIZE goes to setTextSize, which reads it as sp.
	 */
	private final int NORMAL_BORDER_DP = 1;
	private final int SELECTED_HORIZONTAL_BORDER_DP = 6;
	private final int SELECTED_VERTICAL_BORDER_DP = 12;
	private final int HEIGHT_DP = 60;
	private final int TEXT_SIZE = 20;
	private final int TEXT_VIEW_PADDING = 10;

	/**
	 * Views inflated from XML are always selectable.
	 */
	public sideTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
        g = Globals.get(context);
        init(true);
    }
	
	public sideTextView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        g = Globals.get(context);
        init(true);        
	}	
	
	/**
	 * Views built in code choose whether taps toggle the selection.
	 */
	public sideTextView(Context context, boolean selectable) {
        super(context);
        g = Globals.get(context);
        init(selectable);
    }	
	
	private void init(boolean selectable) {
        paint.setStyle(Paint.Style.STROKE);      		
		if (selectable) {
			View.OnClickListener ocl = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bSelected =	!bSelected;
					v.invalidate();
				}
			};				
			setOnClickListener(ocl);
		}
				
		int padding = g.getPixels(TEXT_VIEW_PADDING);

		setPadding(padding, padding, padding, padding);
        setMinimumHeight(g.getPixels(HEIGHT_DP));
		// The row fills the parent's width and wraps its height, with the 60 dp minimum set above.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		setTextSize(TEXT_SIZE);
		setBackgroundColor(Color.WHITE);				
    }	
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);			
        if (bSelected) {							
        	paint.setColor(Color.BLACK);	        	
        	paint.setStrokeWidth(g.getPixels(SELECTED_VERTICAL_BORDER_DP));        	
    		// Each stroke is centered on its line, so at the edges about half of it falls outside
    		// the view. The sides show roughly 6 dp and the top and bottom roughly 3 dp.
    		canvas.drawLine(0, 0, 0, getHeight(), paint);
    		canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);        		        
        	paint.setStrokeWidth(g.getPixels(SELECTED_HORIZONTAL_BORDER_DP));        	
    		canvas.drawLine(0, 0, getWidth(), 0, paint);
    		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);        		        		
        } else {
        	paint.setColor(Color.LTGRAY);
        	paint.setStrokeWidth(g.getPixels(NORMAL_BORDER_DP));
    		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
        } 	
	}
	
	@Override
	public void setSelected(boolean bSelected) {
		// Stores the flag in bSelected, which onDraw reads, and redraws.
		this.bSelected = bSelected;
        invalidate();		
	}

	public boolean getSelected() {
		return bSelected;
	}	
}
