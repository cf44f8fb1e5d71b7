/*
 * Generic screen whose layout resource id arrives in the intent extra "EXTRA_SET_VIEW". After
 * binding, if the layout has a back button, the back button and title images are switched to
 * English, Japanese or Chinese artwork based on current_lang. Pressing back closes the screen.
 */
package com.pelterel.callguard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelterel.callguard.comm.CustomActivity;

public class GeneralDisplayActivity extends CustomActivity {
	@BindView(R.id.btnBack) ImageView backBtn;
	@BindView(R.id.TextView01) ImageView titleView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras, no layout is set and no binding runs, so backBtn stays null and the
        // block below is skipped.
        if (extras != null) {
            setContentView(extras.getInt("EXTRA_SET_VIEW"));
            ButterKnife.bind(this);
        }

        if(backBtn!=null) {
	        if(getStringByApp(R.array.current_lang).equals("en")){
	        	backBtn.setImageResource(R.drawable.btn_text_back_eng);
	        	// titleView is used without its own null check, so any layout that has btnBack
	        	// must also have TextView01.
	        	titleView.setImageResource(R.drawable.image_app_name_eng);
	        }else if(getStringByApp(R.array.current_lang).equals("jp")){
	        	backBtn.setImageResource(R.drawable.btn_text_back_jp);
	        	titleView.setImageResource(R.drawable.image_app_name_jp);
	        }else{
	        	backBtn.setImageResource(R.drawable.btn_text_back_chi);
	        	titleView.setImageResource(R.drawable.image_app_name_chi);
	        }
	        backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					skipNextLanguageCheck();
					finish();
				}
			});
        }

    }

}
