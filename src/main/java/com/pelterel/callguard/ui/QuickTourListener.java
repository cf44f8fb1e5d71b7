/*
 * Callback with one method that is called to report that the quick tour is done.
 */
package com.pelterel.callguard.ui;

public interface QuickTourListener{
	void onDoneQuickTour();
}
