/*
 * Shows one button per entry in Colors and returns the tapped button's colour int to the caller as
 * the "COLOR" extra with RESULT_OK. Leaving with back gives the default RESULT_CANCELED and no
 * extra.
 */
package com.melnonor.flexidice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class actChooseColor extends Activity
{
	private final int iBUTTON_WIDTH = 300, iBUTTON_HEIGHT = 80;
	private final int[] Colors = new int[]{Color.WHITE, Color.RED, 0xffffa500, 0xffff0080, Color.GREEN, Color.BLUE, Color.YELLOW, Color.GRAY, Color.BLACK};
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_color);

        LinearLayout llColors = (LinearLayout) findViewById(R.id.llColors);
        
        View.OnClickListener onColorClickListener = new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
		 		Intent intent = new Intent();				
		 		// The tag holds the colour boxed as an Integer by setTag in the loop below, so
		 		// this cast recovers it.
		 		intent.putExtra("COLOR", (Integer) v.getTag());
				setResult(RESULT_OK, intent);
		        finish();
			}
		};
        
        for (int iColor : Colors)
        {
        	Button btn = new Button(this);
        	btn.setBackgroundColor(iColor);
        	// Sizes are in pixels, so the buttons' physical size changes with screen density.
        	btn.setWidth(iBUTTON_WIDTH);
        	btn.setHeight(iBUTTON_HEIGHT);
        	btn.setTag(iColor);
        	btn.setOnClickListener(onColorClickListener);
        	llColors.addView(btn);
        }
        
    }
}
