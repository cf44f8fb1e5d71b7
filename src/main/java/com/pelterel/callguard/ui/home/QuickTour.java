/*
 * Runs the first-use tour: a ViewPager of QuickTourFragment slides, three in the lite edition and
 * four otherwise, over a background chosen by screen resolution. A Handler posts a runnable every
 * five seconds that moves the pager one page on, and any touch on the pager restarts that delay.
 * mPosition, kept current by the page listener, is the page the runnable advances from. Each slide
 * is built with the resolved language, the lite flag, its position and the resolution key; when a
 * slide's done or skip control calls onDoneQuickTour, the activity finishes and opens Home.
 */
package com.pelterel.callguard.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.ui.QuickTourListener;
import com.priretec.vakalibrary.LogManager;

import java.util.ArrayList;

public class QuickTour extends CustomActivity implements QuickTourListener
{

    /**
     * In this class only the lengths of this array and of TOUR_IMAGE_RES_IDS_Lite are read, as the
     * page counts (four and three).
     */
    public static final int TOUR_IMAGE_RES_IDS[] = new int[]{
            R.drawable.callguard_slides_1,
            R.drawable.callguard_slides_2,
            R.drawable.callguard_slides_3,
            R.drawable.callguard_slides_4,
    };
    public static final int TOUR_IMAGE_RES_IDS_TC[] = new int[]{
            R.drawable.callguard_slides_1_tc,
            R.drawable.callguard_slides_2_tc,
            R.drawable.callguard_slides_3_tc,
            R.drawable.callguard_slides_4_tc,
    };
    public static final int TOUR_IMAGE_RES_IDS_Lite[] = new int[]{
            R.drawable.call_guard_slides_1_lite_en,
            R.drawable.call_guard_slides_2_lite_en,
            R.drawable.call_guard_slides_3_lite_en,
    };
    public static final int TOUR_IMAGE_RES_IDS_Lite_TC[] = new int[]{
            R.drawable.call_guard_slides_1_lite_zh,
            R.drawable.call_guard_slides_2_lite_zh,
            R.drawable.call_guard_slides_3_lite_zh,
    };

    private ArrayList<View> mViewList;
    private QuickTourPagerAdapter mAdapter;
    private ViewPager mViewPager;

    /**
     * The Handler is created with the activity on the main thread, so it posts to the main looper
     * and the runnable may touch the pager.
     */
    private Handler handler = new Handler();
    private int mPosition=0;

    // Advances the pager every 5 seconds until position 4 is reached
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(mPosition!=4){
                mViewPager.setCurrentItem(mPosition +1, true);
                // Removing before reposting keeps at most one pending copy, even if a touch has
                // already queued another.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 5000);
            }else{
                handler.removeCallbacks(runnable);
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_tour);

        configureEdgeToEdge(R.id.root_layout);
        String resolutionKey = getResolutionKey();
        if (resolutionKey.equals("540")) {
            ((ImageView)findViewById(R.id.tourBg)).setImageResource(R.drawable.tour_bg_540);
        }
        else {
            ((ImageView)findViewById(R.id.tourBg)).setImageResource(R.drawable.tour_bg_1440);
        }
        // init of view
        mViewList = new ArrayList<View>();

        //set vp adapter
        if (sApplication.isLiteVersion()) {
            mAdapter = new QuickTourPagerAdapter(getSupportFragmentManager(), TOUR_IMAGE_RES_IDS_Lite.length);
        }
        else {
            mAdapter = new QuickTourPagerAdapter(getSupportFragmentManager(), TOUR_IMAGE_RES_IDS.length);
        }
        mViewPager = (ViewPager) findViewById(R.id.quick_tour_viewpager);
        mViewPager.setAdapter(mAdapter);
        // mPosition follows both swipes and the runnable's own page changes, so the next tick
        // starts from the page on screen.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position) {
                mPosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // restart the auto-advance timer on user touch
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 5000);

                // Returning false leaves the touch to the pager, so swiping still works.
                return false;
            }
        });
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        handler.postDelayed(runnable, 5000);
    }


    @Override
    protected void onDestroy()
    {
        // The auto-advance stops with the screen, or it keeps reposting itself.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Returns "1440" for screens at least 1440 px wide, or at least 1080 px wide with density 3 or
     * more, and "540" otherwise. For example 1080 px at density 2.625 gives "540", at density 3
     * gives "1440". If reading the metrics throws, the default "540" is returned.
     */
    private String getResolutionKey() {
        String resolutionKey = "540";
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            float density = displaymetrics.density;
            float ratio = width / (height * 1.0f);
            LogManager.d("quick tour", width + "x" + height + ", ratio = " + ratio + ", density: " + density);

            if (width < 1440 && !(width >= 1080 && density >= 3)) {
                resolutionKey = "540";
            }
            else {
                resolutionKey = "1440";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return resolutionKey;
    }

    private void gotoFirstActivity()
    {
        LogManager.d( "PERSIST", "     2.1-2 go Home" );
        Intent intent = new Intent(getApplicationContext(), Home.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing Home in the task instead
        // of stacking a second Home on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivityForResult(intent, 34324);
    }

    @Override
    public void onDoneQuickTour()
    {
        // finish() only schedules the close, so Home can still be started from this activity.
        finish();
        gotoFirstActivity();
    }


    /**
     * Back is consumed without finishing, so the back key cannot close the tour; other keys return
     * false rather than reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // swallow the back key only
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    /**
     * Builds a fresh QuickTourFragment for each requested position; the state adapter may drop
     * off-screen fragments and call getItem again later.
     */
    public class QuickTourPagerAdapter extends FragmentStatePagerAdapter
    {
        private int mSize;

        public QuickTourPagerAdapter(FragmentManager fm, int size)
        {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override public Fragment getItem(int position)
        {
            // The language falls back in turn from the current setting to the stored one to the
            // device's, moving on whenever the value is -1 or 2; the last value is used even if it
            // is still -1 or 2. The fragment reads 1 as Chinese and any other value as English.
            int lang = getLanguage();
            if (lang == -1 || lang == 2) {
                lang = getStoredLanguage();
            }
            if (lang == -1 || lang == 2){
                lang = getDeviceLanguage();
            }

            return QuickTourFragment.getInstance(lang, sApplication.isLiteVersion(), position, getResolutionKey());
        }
    }
}
