/*
 * Shows small PopupWindows anchored to a view. They are either action menus (unblock, report, or
 * remove and remove all) whose buttons run the caller's click listeners, or info bubbles that
 * carry text or artwork chosen by language. Every show call builds the content in setUpPopupView,
 * wraps it in a focusable, wrap-content PopupWindow stored in popWindow, and places it with
 * showAsDropDown. The x offset is worked out per Type in each show method, and the y offset comes
 * from getViewHeightByType. dismiss() acts on the window last stored, so an earlier popup cannot
 * be reached from here once a newer one is shown.
 */
package com.pelterel.callguard.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CustomActivity;

public class PopUp {

	private static PopupWindow popWindow;

	public enum Type {
		UnBlockJunk, ReportJunk, OtherList, infoHome, infoSetting, infoVoiceMail
	}

	/**
	 * Action-menu shorthand for types with one button: the remove-all listener is passed as null.
	 */
	public static void show(CustomActivity context, View view, Type type, View.OnClickListener removeListener) {
		show(context, view, type, removeListener, null);
	}

	/**
	 * Info variant: stringId supplies the text for infoSetting and infoVoiceMail, and no click
	 * listeners are wired.
	 */
	public static void show(CustomActivity context, View view, Type type, int stringId) {

		View popupView = setUpPopupView(context, type, null, null, stringId);

		// The final true makes the window focusable; together with the background set next, an
		// outside touch or the back key closes it.
		popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popWindow.setTouchable(true);
		// The interceptor returns false, so every touch goes on to the popup's normal handling.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Types not matched below keep 0. For infoSetting with an anchor 90 wide, offsetX =
		// -(90/3) = -30.
		int offsetX = 0;
		if (type == Type.infoSetting)
			offsetX = -(view.getWidth()/3);
		else if(type == Type.infoHome) {
			int infoImageSize = (int)context.getResources().getDimension(R.dimen.component_info_popup_image_size2);
			int infoImageLeft = (int)context.getResources().getDimension(R.dimen.component_info_popup_image_left);
			offsetX = infoImageSize + infoImageLeft;
		}
		else if(type == Type.infoVoiceMail){
			int popUpWidth = (int)context.getResources().getDimension(R.dimen.component_popup_info_voice_mail_width);
			// Multiplying before dividing keeps integer precision: with popUpWidth 300 and an
			// anchor 54 wide, 54*34/27 = 68, so offsetX = -300 + 68 = -232.
			offsetX = (-1) * popUpWidth + view.getWidth() * 34 / 27;
		}

		int offsetY = getViewHeightByType(context, type, view);

		popWindow.showAsDropDown(view, offsetX, offsetY);
	}

	public static void show(final CustomActivity context, View view, Type type, View.OnClickListener removeListener, View.OnClickListener removeAllListener) {

		View popupView = setUpPopupView(context, type, removeListener, removeAllListener, -1);

		popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popWindow.setTouchable(true);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Shifts the menu right by a fifth of the anchor width, for example 100 gives 20.
		int offsetX = view.getWidth() * 2 / 10;

		int offsetY = getViewHeightByType(context, type, view);

		popWindow.showAsDropDown(view, offsetX, offsetY);
	}

	/**
	 * Returns the inflated content: listener goes on the first action button, listener2 is used
	 * only by OtherList's remove-all, and stringId is read only by the two text info types.
	 */
	private static View setUpPopupView(CustomActivity context, Type type, View.OnClickListener listener, View.OnClickListener listener2, int stringId) {


		if (type == Type.UnBlockJunk) {
			// Inflated with no parent, so the popup's size comes from the WRAP_CONTENT given to
			// the PopupWindow.
			View popupView = LayoutInflater.from(context).inflate(R.layout.component_popup_window_unblock, null, false);
			TextView unblock = (TextView)popupView.findViewById(R.id.unblock);
			unblock.setText(context.getStringByApp(R.array.blocked_record_unblock));
			unblock.setOnClickListener(listener);
			return popupView;
		}

		if (type == Type.ReportJunk) {
			View popupView = LayoutInflater.from(context).inflate(R.layout.component_popup_window_report, null, false);
			TextView reportBtn = (TextView)popupView.findViewById(R.id.report);
			reportBtn.setText(context.getStringByApp(R.array.report));
			reportBtn.setOnClickListener(listener);
			return popupView;
		}

		if (type == Type.OtherList) {
			View popupView = LayoutInflater.from(context).inflate(R.layout.component_popup_window_remove, null, false);
			TextView removeBtn1 = (TextView)popupView.findViewById(R.id.remove1);
			TextView removeBtn2 = (TextView)popupView.findViewById(R.id.remove2);
			removeBtn1.setText(context.getStringByApp(R.array.component_remove));
			removeBtn2.setText(context.getStringByApp(R.array.component_remove_all));
			removeBtn1.setOnClickListener(listener);
			removeBtn2.setOnClickListener(listener2);
			return popupView;
		}

		// The home bubble shows an image only, with no text; its size is set from dimensions that
		// match the chosen artwork.
		if(type == Type.infoHome) {
			View popupView = LayoutInflater.from(context).inflate(R.layout.component_popup_window_info_home2, null, false);
			ImageView popupImage = (ImageView)popupView.findViewById(R.id.bg);

			// language 1 uses the Chinese bubble artwork
			if (context.getLanguage() == CustomActivity.CHINESE) {
				popupImage.setImageResource(R.drawable.popup_bubble_tc);
				ViewGroup.LayoutParams params = popupImage.getLayoutParams();
				params.width = (int)context.getResources().getDimension(R.dimen.component_info_popup_image_width_zh);
				params.height = (int)context.getResources().getDimension(R.dimen.component_info_popup_image_height_zh);
			} else {
				popupImage.setImageResource(R.drawable.popup_bubble_eng);
				ViewGroup.LayoutParams params = popupImage.getLayoutParams();
				params.width = (int)context.getResources().getDimension(R.dimen.component_info_popup_image_width_en);
				params.height = (int)context.getResources().getDimension(R.dimen.component_info_popup_image_height_en);
			}
			return popupView;
		}

		// Both text info types load their text through getStringByApp using the caller's stringId.
		if(type == Type.infoSetting) {
			View popupView = LayoutInflater.from(context).inflate(R.layout.component_popup_window_info_setting, null, false);
			TextView popupTextView = (TextView)popupView.findViewById(R.id.info);
			popupTextView.setText(context.getStringByApp(stringId));
			return popupView;
		}

		if(type == Type.infoVoiceMail) {
			View popupView = LayoutInflater.from(context).inflate(R.layout.component_popup_window_info_voicemail, null, false);
			TextView popupTextView = (TextView)popupView.findViewById(R.id.info);
			popupTextView.setText(context.getStringByApp(stringId));
			return popupView;
		}

		return null;
	}

	/**
	 * Returns the y offset for showAsDropDown, which is measured from the anchor's bottom edge.
	 * For the menus it is the negative of the popup height plus 60% of the anchor height: a popup
	 * 120 high over an anchor 50 high gives -(120 + 30) = -150, which lifts the popup over the
	 * anchor.
	 */
	private static int getViewHeightByType(CustomActivity context, Type type, View v) {
		switch (type) {
			case UnBlockJunk:
				return (-1) * ((int)context.getResources().getDimension(R.dimen.component_popup_unblock_height) + v.getHeight() * 6 / 10);
			case ReportJunk:
				return (-1) * ((int)context.getResources().getDimension(R.dimen.component_popup_report_height) + v.getHeight() * 6 / 10);
			case OtherList:
				return (-1) * ((int)context.getResources().getDimension(R.dimen.component_popup_remove_height) + v.getHeight() * 6 / 10);
			case infoHome:
				// The base lift is four thirds of the image size, for example 60 gives -80, and a
				// language-specific top dimension is then added to it.
				int height = (int)context.getResources().getDimension(R.dimen.component_info_popup_image_size2);
				int heightOffset = (-1) * (4 * height / 3);

				if (context.getLanguage() != CustomActivity.CHINESE)
					heightOffset = heightOffset + (int)context.getResources().getDimension(R.dimen.component_info_popup_image_top_en);
				else
					heightOffset = heightOffset + (int)context.getResources().getDimension(R.dimen.component_info_popup_image_top_zh);
				return heightOffset;
			case infoSetting:
			case infoVoiceMail:
				// The text info popups sit a fixed 5 pixels below the anchor.
				return 5;
			default:
				// Every current Type is handled above, so this default is not reached.
				return 0;
		}
	}

	/**
	 * Closes only the popup most recently stored in popWindow.
	 */
	public static void dismiss() {
		popWindow.dismiss();
	}
}
