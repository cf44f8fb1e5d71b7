/*
 * Connects ReportJunkCallActivity's back button, recycler view and title to its fields, and sends
 * clicks on the back area to onBackButtonClick(). Bindings shared with the base activity are
 * handled by the superclass constructor and by super.unbind().
 */
package com.pelterel.callguard.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class ReportJunkCallActivity_ViewBinding extends BaseActivity_ViewBinding {
	private ReportJunkCallActivity target;

	private View backDetectView;

	public ReportJunkCallActivity_ViewBinding(ReportJunkCallActivity target) {
		// The short form binds against the window's decor view, so the whole activity layout is
		// searched.
		this(target, target.getWindow().getDecorView());
	}

	public ReportJunkCallActivity_ViewBinding(final ReportJunkCallActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
		target.reportJunkRecyclerView = Utils.findRequiredViewAsType(source, R.id.reportJunkRecyclerView, "field 'reportJunkRecyclerView'", RecyclerView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		view = Utils.findRequiredView(source, R.id.backDetect, "method 'onBackButtonClick'");
		// Kept so unbind() can detach the listener. The backDetect view has no field on the
		// activity.
		backDetectView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBackButtonClick();
			}
		});
	}

	@Override
	public void unbind() {
		ReportJunkCallActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.backBtn = null;
		target.reportJunkRecyclerView = null;
		target.title = null;

		backDetectView.setOnClickListener(null);
		backDetectView = null;

		// This subclass clears its own fields and listener first, and only then lets the base
		// binding clear what it set up.
		super.unbind();
	}
}
