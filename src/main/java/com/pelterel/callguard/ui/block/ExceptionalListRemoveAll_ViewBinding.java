/*
 * Connects ExceptionalListRemoveAll to its layout. The constructor looks up each required view in
 * the source view, stores it in the matching activity field and wires the back arrow to
 * onBackButtonClick. unbind undoes this: it clears those fields and detaches the listener. The
 * base class binding runs before the fields here and is unbound after them.
 */
package com.pelterel.callguard.ui.block;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelterel.callguard.R;
import com.pelterel.callguard.ui.BaseActivity_ViewBinding;

public class ExceptionalListRemoveAll_ViewBinding
    extends BaseActivity_ViewBinding
{
    private ExceptionalListRemoveAll target;
    private View backBtnView;

    public ExceptionalListRemoveAll_ViewBinding(ExceptionalListRemoveAll target)
        {
        // Uses the window's decor view as the root for every view lookup.
        this(target, target.getWindow().getDecorView());
        }

    public ExceptionalListRemoveAll_ViewBinding(ExceptionalListRemoveAll target, View source)
        {
        super(target, source);

        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // One lookup serves as both the field and the click target; it is kept in backBtnView so
        // that unbind can remove the listener.
        View view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onBackButtonClick'");
        target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
        this.backBtnView = view;
        // ButterKnife's DebouncingOnClickListener ignores a second click that arrives in the same
        // burst, so a quick double tap calls onBackButtonClick only once.
        view.setOnClickListener(new DebouncingOnClickListener()
            {
            @Override
            public void doClick(View v)
                {
                target.onBackButtonClick();
                }
            });
        target.exceptionalListRecyclerView = Utils.findRequiredViewAsType(source, R.id.exceptionalListRecyclerView, "field 'exceptionalListRecyclerView'", RecyclerView.class);
        target.exceptionalListBtn = Utils.findRequiredViewAsType(source, R.id.exceptional_list_btn, "field 'exceptionalListBtn'", ImageButton.class);
        target.exDescText = Utils.findRequiredViewAsType(source, R.id.exDescText, "field 'exDescText'", TextView.class);
        target.exDesc = Utils.findRequiredViewAsType(source, R.id.exDesc, "field 'exDesc'", RelativeLayout.class);
        }


    @Override public void unbind()
        {
        final ExceptionalListRemoveAll target = this.target;
        // A second call to unbind fails here, because target was set to null by the first call.
        if(target==null) 
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.title = null;
        target.backBtn = null;
        target.exceptionalListRecyclerView = null;
        target.exceptionalListBtn = null;
        target.exDescText = null;
        target.exDesc = null;
        this.backBtnView.setOnClickListener(null);
        this.backBtnView = null;

        super.unbind();
        }
    }
