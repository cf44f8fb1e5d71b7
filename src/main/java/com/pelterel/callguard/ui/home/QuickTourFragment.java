/*
 * Shows one tour slide chosen by language, lite flag, slide index and resolution key, all passed
 * in through the arguments bundle from getInstance. In onAttach the fragment casts the host to
 * CustomActivity and QuickTourListener and registers as an observer of the host's lifecycle; the
 * observer's onCreate reads the arguments into fields and unregisters, and onCreateView then binds
 * the views and fills them through setupViews. Images are found by building drawable names at run
 * time, and the done button and skip icon both hand control back through onDoneQuickTour. A bitmap
 * helper computes a power-of-two sample size before the full decode.
 */
package com.pelterel.callguard.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelterel.callguard.CallGuardApplication;
import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CustomActivity;
import com.pelterel.callguard.ui.QuickTourListener;
import com.priretec.vakalibrary.LogManager;

import java.lang.ref.WeakReference;

public class QuickTourFragment extends Fragment implements DefaultLifecycleObserver
{

    @BindView(R.id.tourDoneBtnText) TextView tourDoneBtnText;
    @BindView(R.id.tourSkipText) TextView tourSkipText;
    @BindView(R.id.tourBg) ImageView tourBg;
    @BindView(R.id.tourIcon) ImageView tourIcon;
    @BindView(R.id.tourIcon2) ImageView tourIcon2;
    @BindView(R.id.bubbleIcon) ImageView bubbleIcon;
    @BindView(R.id.tourText) TextView tourText;
    @BindView(R.id.tourText2) TextView tourText2;
    @BindView(R.id.tourSkip) ImageView tourSkip;
    @BindView(R.id.tourDoneBtnLayout) RelativeLayout tourDoneBtnLayout;

    private QuickTourListener mListener;
    private CustomActivity mActivity;
    private int mLang = 0;
    private boolean mIsLite = false;
    private int mSlide = 0;
    private String mImageResolutionKey = "";

    /**
     * The fragment must be made through this factory, since the observer's onCreate reads
     * getArguments() without a null check. Bundled arguments are kept by the fragment manager and
     * survive re-creation, unlike constructor parameters.
     */
    public static QuickTourFragment getInstance(int lang, boolean isLite, int slide, String resKey)
    {
        QuickTourFragment f = new QuickTourFragment();

        Bundle args = new Bundle();
        args.putInt( "lang", lang );
        args.putBoolean( "isLite", isLite );
        args.putInt( "slide", slide );
        args.putString( "resolutionKey", resKey );
        f.setArguments( args );
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts must succeed; a host that is not both a CustomActivity and a
        // QuickTourListener ends the attach with a ClassCastException naming the host.
        if (getActivity() != null) {
            try {
                mActivity = (CustomActivity) getActivity();
                mListener = (QuickTourListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString() + " must implement QuickTourListener");
            }
            // Observe the activity lifecycle so the arguments are read in onCreate(owner)
            getActivity().getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // addObserver brings a new observer up to the host's current state, so this runs during
        // onAttach if the host is already created, and otherwise when it reaches that state.
        DefaultLifecycleObserver.super.onCreate(owner);
        // Stop observing after the first call
        if (getActivity() != null) {
            // Unregistering keeps the host's lifecycle from holding on to this fragment once its
            // arguments are read.
            getActivity().getLifecycle().removeObserver(this);
        }
        LogManager.d("QuickTourFragment", "1. onCreate (observer)");
        // Read arguments now (they were set in getInstance)
        mLang = getArguments().getInt("lang");
        mSlide = getArguments().getInt("slide");
        mIsLite = getArguments().getBoolean("isLite");
        // The resolution key is "540" or "1440" as produced by QuickTour.getResolutionKey; it
        // forms the suffix of every drawable name in setupViews.
        mImageResolutionKey = getArguments().getString("resolutionKey");
        LogManager.d("QuickTourFragment", "lang: " + mLang + ", isLite: " + mIsLite + ", slide:" + mSlide + ", resKey: " + mImageResolutionKey);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.component_quick_tour, container, false);
        // Binding must come before any use of the annotated fields; it also wires the two @OnClick
        // handlers to the done layout and the skip icon.
        ButterKnife.bind(this, rootView);
        LogManager.d("QuickTourFragment", "2. onCreateView");
        // Relies on mActivity from onAttach; the view is only built after attach.
        tourDoneBtnText.setText(mActivity.getStringByApp(R.array.quick_tour_try_btn));
        tourSkipText.setText(mActivity.getStringByApp(R.array.quick_tour_skip_btn));
        setupViews();

        return rootView;
    }

    /**
     * Fills the slide's views in place; it needs the bound views, mActivity and the argument
     * fields set earlier.
     */
    private void setupViews() {
        String lang = "en";
        // Only language code 1 maps to "zh"; every other value, including -1 or 2 passed on by the
        // activity, uses "en".
        if (mLang == 1) {
            lang = "zh";
        }

        int height = 0;
        float ratio = 0;
        float density = 0;

        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            density = displaymetrics.density;
            // The ratio is width over height, so a taller screen gives a smaller ratio.
            ratio = width / (height * 1.0f);
            LogManager.d("quick tour fragment", width + "x" + height + ", ratio = " + ratio + ", density: " + density + ". normal ratio = 0.5960265");
            LogManager.d("quick tour fragment", "longer ?  " + (ratio < 0.5960265F) + ", equal ? " + (ratio == 0.5960265F));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tourIcon.getLayoutParams();
        // The top margin of tourIcon is a share of the screen height chosen by comparing the ratio
        // with 0.5960265: exactly equal gives 12%, larger gives 10%, smaller gives 15%. For
        // example 1080x2340 gives a ratio near 0.4615, so the margin is 0.15 x 2340 = 351 px. If
        // the metrics could not be read, height and ratio stay 0 and the margin is 0.
        if (0.5960265F == ratio) {
            double margin = height * 0.12;
            LogManager.d("quick tour fragment", "normal ratio: " + margin);
            params.topMargin = (int)margin;
        }
        else if (0.5960265F < ratio) {
            double margin = height * 0.10;
            LogManager.d("quick tour fragment", "shorter ratio: " + margin);
            params.topMargin = (int)margin;
        }
        else {
            double margin = height * 0.15;
            LogManager.d("quick tour fragment", "longer ratio: " + margin);
            params.topMargin = (int)margin;
        }
        tourIcon.setLayoutParams(params);

        // The fragment's own background is always hidden; the activity draws the background behind
        // the pager.
        tourBg.setVisibility(View.GONE);
        // Lite builds three slides (0 to 2) with ss1_ bubbles and the full edition four (0 to 3)
        // with ss2_ bubbles; the last slide of each shows the done button and hides skip, and the
        // others do the reverse.
        if (mIsLite) {
            // Names are assembled at run time, for example slide 0 with key "1440" gives
            // ss1_01_1440; getIdentifier returns 0 when no drawable has that name, and
            // setImageResource(0) leaves the view with no image.
            int bubbleRes = getResources().getIdentifier("ss1_0" + (mSlide + 1) + "_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
            bubbleIcon.setImageResource(bubbleRes);
            if (mSlide == 0) {
                // Slide 0 shows two icons and both text lines; for lang "zh" and key "540" they
                // are tour_icon_lite_zh_540 and tour_1_zh_540.
                int slideIconRes = getResources().getIdentifier("tour_icon_lite_" + lang + "_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
                tourIcon.setImageResource(slideIconRes);
                int slideIcon2Res = getResources().getIdentifier("tour_1_" + lang + "_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
                tourIcon2.setImageResource(slideIcon2Res);
                tourDoneBtnLayout.setVisibility(View.INVISIBLE);
                tourSkip.setVisibility(View.VISIBLE);
                tourSkipText.setVisibility(View.VISIBLE);
                tourText2.setVisibility(View.VISIBLE);
                tourText.setText(mActivity.getStringByApp(R.array.quick_tour_slide1_text));
                tourText2.setText(mActivity.getStringByApp(R.array.quick_tour_slide1_text2));
            }
            else if (mSlide == 1) {
                int slideIconRes = getResources().getIdentifier("tour_2_" + lang + "_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
                tourIcon.setImageResource(slideIconRes);
                // Resource id 0 clears the second icon, which only the first slide uses.
                tourIcon2.setImageResource(0);
                LogManager.d("mSlide2", mActivity.getStringByApp(R.array.quick_tour_slide2_text));
                tourDoneBtnLayout.setVisibility(View.INVISIBLE);
                tourSkip.setVisibility(View.VISIBLE);
                tourSkipText.setVisibility(View.VISIBLE);
                tourText.setText(mActivity.getStringByApp(R.array.quick_tour_slide2_text));
                tourText2.setVisibility(View.INVISIBLE);
            }
            else if (mSlide == 2) {
                // The final image names carry no language part, only the resolution key.
                int slideIconRes = getResources().getIdentifier("tour_4_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
                tourIcon.setImageResource(slideIconRes);
                tourIcon2.setImageResource(0);
                LogManager.d("mSlide2", mActivity.getStringByApp(R.array.quick_tour_slide4_text));
                tourDoneBtnLayout.setVisibility(View.VISIBLE);
                tourSkip.setVisibility(View.INVISIBLE);
                tourSkipText.setVisibility(View.INVISIBLE);
                tourText.setText(mActivity.getStringByApp(R.array.quick_tour_slide4_text));
                tourText2.setVisibility(View.INVISIBLE);
            }
        }
        else {
            int bubbleRes = getResources().getIdentifier("ss2_0" + (mSlide + 1) + "_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
            bubbleIcon.setImageResource(bubbleRes);
            if (mSlide == 0) {
                // Same layout as the lite first slide, except that the icon name has no lite_
                // part.
                int slideIconRes = getResources().getIdentifier("tour_icon_" + lang + "_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
                tourIcon.setImageResource(slideIconRes);
                int slideIcon2Res = getResources().getIdentifier("tour_1_" + lang + "_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
                tourIcon2.setImageResource(slideIcon2Res);
                tourDoneBtnLayout.setVisibility(View.INVISIBLE);
                tourSkip.setVisibility(View.VISIBLE);
                tourSkipText.setVisibility(View.VISIBLE);
                tourText2.setVisibility(View.VISIBLE);
                tourText.setText(mActivity.getStringByApp(R.array.quick_tour_slide1_text));
                tourText2.setText(mActivity.getStringByApp(R.array.quick_tour_slide1_text2));
            }
            else if (mSlide == 1) {
                int slideIconRes = getResources().getIdentifier("tour_2_" + lang + "_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
                tourIcon.setImageResource(slideIconRes);
                tourIcon2.setImageResource(0);
                tourDoneBtnLayout.setVisibility(View.INVISIBLE);
                tourSkip.setVisibility(View.VISIBLE);
                tourSkipText.setVisibility(View.VISIBLE);
                tourText.setText(mActivity.getStringByApp(R.array.quick_tour_slide2_text));
                tourText2.setVisibility(View.INVISIBLE);
            }
            else if (mSlide == 2) {
                int slideIconRes = getResources().getIdentifier("tour_3_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
                tourIcon.setImageResource(slideIconRes);
                tourIcon2.setImageResource(0);
                tourDoneBtnLayout.setVisibility(View.INVISIBLE);
                tourSkip.setVisibility(View.VISIBLE);
                tourSkipText.setVisibility(View.VISIBLE);
                tourText.setText(mActivity.getStringByApp(R.array.quick_tour_slide3_text));
                tourText2.setVisibility(View.INVISIBLE);
            }
            else if (mSlide == 3) {
                int slideIconRes = getResources().getIdentifier("tour_4_" + mImageResolutionKey, "drawable", getActivity().getPackageName());
                tourIcon.setImageResource(slideIconRes);
                tourIcon2.setImageResource(0);
                tourDoneBtnLayout.setVisibility(View.VISIBLE);
                tourSkip.setVisibility(View.INVISIBLE);
                tourSkipText.setVisibility(View.INVISIBLE);
                tourText.setText(mActivity.getStringByApp(R.array.quick_tour_slide4_text));
                tourText2.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Done and skip take the same path: the host finishes the tour and opens Home.
     */
    @OnClick(R.id.tourDoneBtnLayout)
    public void tourDoneBtnOnClick() {
        mListener.onDoneQuickTour();
    }

    @OnClick(R.id.tourSkip)
    public void tourSkip() {
        mListener.onDoneQuickTour();
    }

    /**
     * Decodes a drawable off the UI thread and shows it in an ImageView held only weakly, so the
     * task does not keep the view alive; if the view is gone when decoding ends, it is not
     * updated.
     */
    private class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private int data = 0;

        private BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // The resource id is kept in a field so onPostExecute can hand it to makeViews.
            data = params[0];
            return decodeSampledBitmapFromResource(getResources(), data);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap from a failed decode skips both the image and makeViews.
            if (bitmap != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                makeViews(data);
            }
        }
    }


    public void makeViews(int slide) {
        if (getView() == null) return;

        CallGuardApplication myApplication = (CallGuardApplication) mActivity.getApplication();
    }

    /**
     * Decodes twice: the first pass, with inJustDecodeBounds, reads only the image size into
     * options and allocates no pixels. calculateInSampleSize turns that size into a sample factor,
     * and the second pass decodes the pixels at that factor, where 2 halves each side.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Works from the image's own size with no target size: for a 1000x600 image the loop sees
        // 500/1 >= 500 and 300/1 >= 300, doubles to 2, then 500/2 = 250 < 500 stops it, so 2 is
        // returned. When both dimensions are 0 the loop is skipped and 1 is kept.
        if (height > height / 2 || width > width / 2) {
            while ((height / 2) / inSampleSize >= height / 2
                    && (width / 2) / inSampleSize >= width / 2) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
