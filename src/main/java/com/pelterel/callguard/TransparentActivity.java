/*
 * Shows a full-screen translucent dialog over the transparent_view layout, with the
 * network_3g_reopen message and a single OK button. Pressing OK dismisses the dialog, starts
 * SplashActivity and finishes this activity. The lifecycle overrides only call through to the
 * superclass.
 */
package com.pelterel.callguard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CustomActivity;

public class TransparentActivity extends CustomActivity {
	/**
	 * The dialog is kept in a field so the click listener can dismiss it.
	 */
	Dialog adDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_view);
		adDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        adDialog.setContentView(R.layout.message_prompt);
		((TextView) adDialog.findViewById(R.id.message))
		.setText(getStringByApp(R.array.network_3g_reopen));
		((Button) adDialog.findViewById(R.id.Button01)).setText(getStringByApp(R.array.ok_btn));
		// The message_prompt layout has a second button; hiding it leaves OK as the only choice.
		adDialog.findViewById(R.id.Button02).setVisibility(View.GONE);
		adDialog.findViewById(R.id.Button01).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adDialog.dismiss();
				Intent mainIntent = new Intent(getApplicationContext(),
						SplashActivity.class);
				// CLEAR_TOP finishes any activities above an existing SplashActivity in the task,
				// so the app restarts from the splash screen rather than on top of older screens.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				TransparentActivity.this.startActivity(mainIntent);
				TransparentActivity.this.finish();
			}
		});
		if(!adDialog.isShowing()){
			adDialog.show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
