package com.pelterel.callguard.comm;

import android.widget.RemoteViews;

public class CommonUtilSdk7Up {
	/**
	 * Adds child into the view whose id is viewId.
	 */
	public static void addWidgetMargin(RemoteViews views, int viewId, RemoteViews child) {
		views.addView(viewId, child);
	}
	
	public static void removeAllViews(RemoteViews views, int id){
		views.removeAllViews(id);
	}
}
