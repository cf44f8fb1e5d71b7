/*
 * A TextView that, in each constructor, swaps its typeface for the bundled fonts/arial.ttf asset.
 * It keeps whatever bold or italic style the parent constructor had already applied from
 * attributes.
 */
package com.pelterel.callguard.comm;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        setArial(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setArial(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setArial(context);
    }

    private void setArial(Context context) {

    	Typeface current = this.getTypeface();
    	
    	int style = Typeface.NORMAL;
    	// A view with no typeface falls back to NORMAL; bold and italic together map to
    	// BOLD_ITALIC.
    	if(current != null){
	    	if(current.isBold() && current.isItalic())
	    		style = Typeface.BOLD_ITALIC;
	    	else if(current.isBold())
	    		style = Typeface.BOLD;
	    	else if(current.isItalic())
	    		style = Typeface.ITALIC;
    	}
    	// A new Typeface is loaded from assets for every view created.
    	Typeface arialFont = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
    	this.setTypeface(arialFont, style);
    }
    
    @SuppressWarnings("unused")
	private void setVerdana(Context context) {
        Typeface verdanaFont = Typeface.createFromAsset(context.getAssets(), "fonts/verdana.ttf");
        this.setTypeface(verdanaFont);
    }  

}
