package com.pelterel.callguard.comm;

import android.widget.RemoteViews;

public class CommonUtilSdk7Up {
	/**
	 * The margin argument is the view id that child is added into; it is not a size.
	 */
	public static void addWidgetMargin(RemoteViews views, int margin, RemoteViews child) {
		views.addView(margin, child);
	}
	
	public static void removeAllViews(RemoteViews views, int id){
		views.removeAllViews(id);
	}
}
