/*
 * Builds full-screen, translucent, non-cancelable message dialogs from the single layout
 * component_message_dialog. Every variant creates a fresh Dialog, stores it in alertDialog, fills
 * the texts, wires the clicks and shows it. Two button arrangements exist in that layout: a
 * side-by-side pair (btn1 and btn2) and a single confirm button (btn3 inside confirmLayout).
 * Labels that are not passed in come from CustomActivity.getStringByApp. A button given a caller's
 * listener does not close the dialog by itself, so the dialog stays open until that listener or
 * other code calls dismiss().
 */
package com.pelterel.callguard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CustomActivity;

/**
 * Only the most recently shown dialog is kept, so dismiss() acts on that one alone; each dialog's
 * built-in close handlers close their own dialog.
 */
public class MessageDialog {

	private static Dialog alertDialog;

	/**
	 * Convenience form: the confirm label goes on btn1, which runs the given listener, and the
	 * cancel label goes on btn2, which only closes the dialog.
	 */
	public static void show(final CustomActivity context, String msg, View.OnClickListener listener) {
		show(context, msg, context.getStringByApp(R.array.component_confirm), context.getStringByApp(R.array.component_cancel), listener);
	}

	public static void show(final CustomActivity context, String msg, String button1Text, String buttonText2, View.OnClickListener listener) {
		// The final local is what the anonymous cancel listener captures, binding that button to
		// this dialog instance.
		final Dialog dialog = alertDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		alertDialog.setContentView(R.layout.component_message_dialog);
		// Non-cancelable, so the back key cannot close it; only a button path or dismiss() can.
		alertDialog.setCancelable(false);

		RelativeLayout messageDialogBg = (RelativeLayout) alertDialog.findViewById(R.id.messageDialogBg);
		RelativeLayout mainLayout = (RelativeLayout) alertDialog.findViewById(R.id.mainLayout);
		TextView tvBtn1 = (TextView)alertDialog.findViewById(R.id.tvBtn1);
		TextView tvBtn2 = (TextView)alertDialog.findViewById(R.id.tvBtn2);
		TextView message = (TextView)alertDialog.findViewById(R.id.message);
		ImageView btn1 = (ImageView) alertDialog.findViewById(R.id.btn1);
		ImageView btn2 = (ImageView) alertDialog.findViewById(R.id.btn2);

		// Both buttons get the same width from a dimension resource, overriding the width set in
		// the layout.
		ViewGroup.LayoutParams params1 = btn1.getLayoutParams();
		params1.width = (int) context.getResources().getDimension(R.dimen.component_message_dialog_button_width);
		btn1.setLayoutParams(params1);

		ViewGroup.LayoutParams params2 = btn2.getLayoutParams();
		params2.width = (int) context.getResources().getDimension(R.dimen.component_message_dialog_button_width);
		btn2.setLayoutParams(params2);
		// Only btn2 gets the cancel background; btn1 keeps whatever the layout gives it.
		btn2.setBackgroundResource(R.drawable.component_cancel_btn_bg);



		tvBtn1.setText(button1Text);
		tvBtn2.setText(buttonText2);
		message.setText(msg);

		// The caller's listener gets no built-in dismiss, so the dialog stays up unless that
		// listener closes it.
		btn1.setOnClickListener(listener);

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The empty listener makes the panel clickable, so taps on it are consumed there instead
		// of passing to the background layout underneath.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		alertDialog.show();
	}


	/**
	 * Single-button notice: the pair row is hidden and btn3, labelled confirm, just closes this
	 * dialog.
	 */
	public static void show(final CustomActivity context, String msg) {
		final Dialog dialog = alertDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		alertDialog.setContentView(R.layout.component_message_dialog);
		alertDialog.setCancelable(false);

		RelativeLayout messageDialogBg = (RelativeLayout) alertDialog.findViewById(R.id.messageDialogBg);
		RelativeLayout mainLayout = (RelativeLayout) alertDialog.findViewById(R.id.mainLayout);
		TextView tvBtn3 = (TextView)alertDialog.findViewById(R.id.tvBtn3);
		TextView message = (TextView)alertDialog.findViewById(R.id.message);
		ImageView btn3 = (ImageView) alertDialog.findViewById(R.id.btn3);
		RelativeLayout confirmLayout = (RelativeLayout) alertDialog.findViewById(R.id.confirmLayout);
		LinearLayout confirmAndCancelLayout = (LinearLayout) alertDialog.findViewById(R.id.confirmAndCancelLayout);

		confirmLayout.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE, so the hidden pair row still takes up its space in the
		// layout.
		confirmAndCancelLayout.setVisibility(View.INVISIBLE);
		tvBtn3.setText(context.getStringByApp(R.array.component_confirm));
		message.setText(msg);

		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		alertDialog.show();
	}

	/**
	 * Delegates with no btn1 listener and narrow widths, so btn1 simply closes the dialog and btn2
	 * runs button2Listener.
	 */
	public static void show2Buttons(Activity context, String msg, String buttonText, String buttonText1, boolean hideButton1, View.OnClickListener button2Listener) {
		show2Buttons(context, msg, buttonText, buttonText1, hideButton1, button2Listener, null, false);
	}

	/**
	 * Text mapping is crossed with the parameter names: buttonText goes on btn2 with
	 * button2Listener, and buttonText1 goes on btn1.
	 */
	public static void show2Buttons(Activity context, String msg, String buttonText, String buttonText1, boolean hideButton1, View.OnClickListener button2Listener, final View.OnClickListener button1Listener, boolean wider2Bt) {
		final Dialog dialog = alertDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		alertDialog.setContentView(R.layout.component_message_dialog);
		alertDialog.setCancelable(false);

		RelativeLayout messageDialogBg = (RelativeLayout) alertDialog.findViewById(R.id.messageDialogBg);
		RelativeLayout mainLayout = (RelativeLayout) alertDialog.findViewById(R.id.mainLayout);
		TextView tvBtn1 = (TextView)alertDialog.findViewById(R.id.tvBtn1);
		TextView tvBtn2 = (TextView)alertDialog.findViewById(R.id.tvBtn2);
		TextView message = (TextView)alertDialog.findViewById(R.id.message);
		ImageView btn1 = (ImageView) alertDialog.findViewById(R.id.btn1);
		ImageView btn2 = (ImageView) alertDialog.findViewById(R.id.btn2);

		// When wider2Bt is set, both buttons take width4; otherwise btn1 takes width2 and btn2
		// takes width3.
		if(wider2Bt) {
			ViewGroup.LayoutParams params1 = btn1.getLayoutParams();
			params1.width = (int) context.getResources().getDimension(R.dimen.component_message_dialog_button_width4);
			btn1.setLayoutParams(params1);

			ViewGroup.LayoutParams params2 = btn2.getLayoutParams();
			params2.width = (int) context.getResources().getDimension(R.dimen.component_message_dialog_button_width4);
			btn2.setLayoutParams(params2);
		}
		else{
			ViewGroup.LayoutParams params1 = btn1.getLayoutParams();
			params1.width = (int) context.getResources().getDimension(R.dimen.component_message_dialog_button_width2);
			btn1.setLayoutParams(params1);

			ViewGroup.LayoutParams params2 = btn2.getLayoutParams();
			params2.width = (int) context.getResources().getDimension(R.dimen.component_message_dialog_button_width3);
			btn2.setLayoutParams(params2);
		}
		// btn2 gets the add artwork in both branches; hideButton1 only decides whether btn1 also
		// gets the cancel artwork, and nothing here changes btn1's visibility.
		if(hideButton1) {
			btn2.setImageResource(R.drawable.component_add_btn_bg);
		}
		else{
			btn2.setImageResource(R.drawable.component_add_btn_bg);
			btn1.setImageResource(R.drawable.component_cancel_btn_bg);
		}


		tvBtn1.setText(buttonText1);
		tvBtn2.setText(buttonText);
		message.setText(msg);

		btn2.setOnClickListener(button2Listener);

		// With no btn1 listener, btn1 closes this dialog; a supplied listener replaces that
		// behavior entirely.
		if(button1Listener == null) {
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		else{
			btn1.setOnClickListener(button1Listener);
		}

		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		alertDialog.show();
	}

	public static void showWithoutCancel(final CustomActivity context, String msg, View.OnClickListener listener) {
		showWithoutCancel(context, msg, context.getStringByApp(R.array.component_confirm), listener);
	}
	/**
	 * Unlike show(context, msg), btn3 runs the caller's listener and does not close the dialog, so
	 * no final local copy is needed here.
	 */
	public static void showWithoutCancel(final CustomActivity context, String msg, String okBtnSting, View.OnClickListener listener) {
		alertDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		alertDialog.setContentView(R.layout.component_message_dialog);
		alertDialog.setCancelable(false);

		RelativeLayout messageDialogBg = (RelativeLayout) alertDialog.findViewById(R.id.messageDialogBg);
		RelativeLayout mainLayout = (RelativeLayout) alertDialog.findViewById(R.id.mainLayout);
		TextView tvBtn3 = (TextView)alertDialog.findViewById(R.id.tvBtn3);
		TextView message = (TextView)alertDialog.findViewById(R.id.message);
		ImageView btn3 = (ImageView) alertDialog.findViewById(R.id.btn3);
		RelativeLayout confirmLayout = (RelativeLayout) alertDialog.findViewById(R.id.confirmLayout);
		LinearLayout confirmAndCancelLayout = (LinearLayout) alertDialog.findViewById(R.id.confirmAndCancelLayout);

		confirmLayout.setVisibility(View.VISIBLE);
		// Same single-button arrangement as show(context, msg): the pair row stays invisible but
		// keeps its space.
		confirmAndCancelLayout.setVisibility(View.INVISIBLE);
		tvBtn3.setText(okBtnSting);
		message.setText(msg);

		btn3.setOnClickListener(listener);

		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		alertDialog.show();
	}
	/**
	 * A share and cancel pair: btn1 runs the listener and btn2 closes this dialog, while button
	 * widths and backgrounds stay as the layout defines them.
	 */
	public static void shareToFaceBook(final CustomActivity context, String msg, View.OnClickListener listener) {
		final Dialog dialog = alertDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		alertDialog.setContentView(R.layout.component_message_dialog);
		alertDialog.setCancelable(false);

		RelativeLayout messageDialogBg = (RelativeLayout) alertDialog.findViewById(R.id.messageDialogBg);
		RelativeLayout mainLayout = (RelativeLayout) alertDialog.findViewById(R.id.mainLayout);
		TextView tvBtn1 = (TextView)alertDialog.findViewById(R.id.tvBtn1);
		TextView tvBtn2 = (TextView)alertDialog.findViewById(R.id.tvBtn2);
		TextView message = (TextView)alertDialog.findViewById(R.id.message);
		ImageView btn1 = (ImageView) alertDialog.findViewById(R.id.btn1);
		ImageView btn2 = (ImageView) alertDialog.findViewById(R.id.btn2);
		tvBtn1.setText(context.getStringByApp(R.array.component_share));
		tvBtn2.setText(context.getStringByApp(R.array.component_cancel));
		message.setText(msg);

		btn1.setOnClickListener(listener);

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		alertDialog.show();
	}
	/**
	 * Matches show(context, msg) except that the caller supplies the label for btn3; the button
	 * only closes the dialog.
	 */
	public static void loginShow(final CustomActivity context, String msg, String okBtnSting) {
		final Dialog dialog = alertDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		alertDialog.setContentView(R.layout.component_message_dialog);
		alertDialog.setCancelable(false);

		RelativeLayout messageDialogBg = (RelativeLayout) alertDialog.findViewById(R.id.messageDialogBg);
		RelativeLayout mainLayout = (RelativeLayout) alertDialog.findViewById(R.id.mainLayout);
		TextView tvBtn3 = (TextView)alertDialog.findViewById(R.id.tvBtn3);
		TextView message = (TextView)alertDialog.findViewById(R.id.message);
		ImageView btn3 = (ImageView) alertDialog.findViewById(R.id.btn3);
		RelativeLayout confirmLayout = (RelativeLayout) alertDialog.findViewById(R.id.confirmLayout);
		LinearLayout confirmAndCancelLayout = (LinearLayout) alertDialog.findViewById(R.id.confirmAndCancelLayout);

		confirmLayout.setVisibility(View.VISIBLE);
		confirmAndCancelLayout.setVisibility(View.INVISIBLE);
		tvBtn3.setText(okBtnSting);
		message.setText(msg);

		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		alertDialog.show();
	}
	/**
	 * Closes only the dialog most recently stored in alertDialog, not earlier ones still on
	 * screen.
	 */
	public static void dismiss() {
		alertDialog.dismiss();
	}

}
