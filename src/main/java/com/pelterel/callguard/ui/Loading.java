package com.pelterel.callguard.ui;

import android.app.Dialog;
import android.content.Context;

import com.pelterel.callguard.R;

/**
 * A single shared busy dialog for the whole app.
 */
public class Loading {
	private static Context context;
	public static Dialog busy;

	public static void show(Context c) {

		// A new dialog is made only when the context changes, because a dialog stays tied to the
		// context it was created with; the one it replaces is closed first.
		if (busy == null || context!=c) {
			dismiss();
			busy = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
			busy.setContentView(R.layout.component_progress);
			busy.setCancelable(false);
		    context = c;
		}

		if (!busy.isShowing()) {
			busy.show();
		}
	}

	public static void dismiss() {
			if ((busy != null) && (busy.isShowing())) {
				busy.dismiss();
			}
	}
}
