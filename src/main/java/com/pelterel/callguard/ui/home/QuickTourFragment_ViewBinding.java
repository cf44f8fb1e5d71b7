/*
 * Connects a QuickTourFragment's layout to the fragment's fields and sends two clicks to its
 * methods. The constructor does all the lookups, and unbind() undoes them. Each required lookup
 * fails at bind time if its id is missing from the source view or has the wrong type.
 */
package com.pelterel.callguard.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;

public class QuickTourFragment_ViewBinding implements Unbinder {
	private QuickTourFragment target;

	/**
	 * Kept only so unbind() can detach this view's click listener. The fragment's own tourSkip
	 * field is nulled before that happens.
	 */
	private View tourSkipView;

	/**
	 * The done button has no field on the fragment, so this reference is the only way unbind() can
	 * reach it to clear the listener.
	 */
	private View tourDoneBtnView;

	public QuickTourFragment_ViewBinding(final QuickTourFragment target, View source) {
		this.target = target;

		View view;
		target.tourText = Utils.findRequiredViewAsType(source, R.id.tourText, "field 'tourText'", TextView.class);
		target.tourText2 = Utils.findRequiredViewAsType(source, R.id.tourText2, "field 'tourText2'", TextView.class);
		target.tourSkipText = Utils.findRequiredViewAsType(source, R.id.tourSkipText, "field 'tourSkipText'", TextView.class);
		target.tourDoneBtnText = Utils.findRequiredViewAsType(source, R.id.tourDoneBtnText, "field 'tourDoneBtnText'", TextView.class);
		// tourSkip is both a bound field and a click target, so it is found once as a plain View.
		// That single lookup feeds the typed field and the listener.
		view = Utils.findRequiredView(source, R.id.tourSkip, "field 'tourSkip' and method 'tourSkip'");
		target.tourSkip = Utils.castView(view, R.id.tourSkip, "field 'tourSkip'", ImageView.class);
		tourSkipView = view;
		// ButterKnife's debouncing listener drops further clicks that arrive before the current
		// one has been posted through. A quick double tap therefore calls tourSkip() once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.tourSkip();
			}
		});
		target.tourDoneBtnLayout = Utils.findRequiredViewAsType(source, R.id.tourDoneBtnLayout, "field 'tourDoneBtnLayout'", RelativeLayout.class);
		target.tourIcon = Utils.findRequiredViewAsType(source, R.id.tourIcon, "field 'tourIcon'", ImageView.class);
		target.tourIcon2 = Utils.findRequiredViewAsType(source, R.id.tourIcon2, "field 'tourIcon2'", ImageView.class);
		target.bubbleIcon = Utils.findRequiredViewAsType(source, R.id.bubbleIcon, "field 'bubbleIcon'", ImageView.class);
		target.tourBg = Utils.findRequiredViewAsType(source, R.id.tourBg, "field 'tourBg'", ImageView.class);
		// Only a listener is attached here. The fragment keeps tourDoneBtnLayout and
		// tourDoneBtnText as fields, but not the button view itself.
		view = Utils.findRequiredView(source, R.id.tourDoneBtn, "method 'tourDoneBtnOnClick'");
		tourDoneBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.tourDoneBtnOnClick();
			}
		});
	}

	@Override
	public void unbind() {
		QuickTourFragment target = this.target;
		// A second unbind() throws instead of quietly doing nothing, because target was nulled by
		// the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The fields and listeners are cleared after this, so the fragment and its views can be
		// collected once the binding is dropped.
		this.target = null;

		target.tourText = null;
		target.tourText2 = null;
		target.tourSkipText = null;
		target.tourDoneBtnText = null;
		target.tourSkip = null;
		target.tourDoneBtnLayout = null;
		target.tourIcon = null;
		target.tourIcon2 = null;
		target.bubbleIcon = null;
		target.tourBg = null;

		tourSkipView.setOnClickListener(null);
		tourSkipView = null;
		tourDoneBtnView.setOnClickListener(null);
		tourDoneBtnView = null;
	}
}
