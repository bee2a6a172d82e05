/*
 * Shows a swipeable slide deck read from the tour.json asset, picking the tour, what's new or
 * takeoff list by the intent's int "type" extra. onCreate parses the JSON with Gson into
 * tourWhatsNewVo before the adapter is attached, because SampleAdapter sizes and builds its pages
 * from that object and the current type. PageListener records currentPosition and restyles the two
 * buttons for each page. The buttons read currentPosition to move the pager through the indicator,
 * or to close the activity at either end.
 */
package com.synora.android.v1.tour.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v1.tour.fragments.TourFragment;
import com.synora.android.v1.tour.vo.TourWhatsNewVo;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;

public class TourActivity extends FragmentActivity {

    public ViewPager mPager;
    public CirclePageIndicator mIndicator;
    public Button mBtnRight;
    public Button mBtnLeft;
    // 1 = tour, 2 = what's new, 3 = takeoff
    public int type = 1;
    public int currentPosition;

    public SampleAdapter mSampleAdapter;

    public TourWhatsNewVo tourWhatsNewVo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_tour_layout);

        // A missing extra keeps the default of 1, the tour.
        Intent callingIntent = getIntent();
        if (callingIntent.hasExtra("type")) {
            type = callingIntent.getIntExtra("type", 1);
        }

        mBtnLeft = (Button) findViewById(R.id.tour_layout_btn_left);
        mBtnRight = (Button) findViewById(R.id.tour_layout_btn_right);

        // Example with 5 pages: at position 4 the activity finishes and nextPos 5 fails the bound
        // check, so nothing moves; at position 2 it moves to 3.
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int nextPos = currentPosition;
                if (currentPosition == mSampleAdapter.getCount() - 1) {
                    finish();
                }
                nextPos++;
                if (nextPos <= mSampleAdapter.getCount() - 1)
                    mIndicator.setCurrentItem(nextPos);
            }
        });

        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On the first page nextPos is -1, so nothing moves and the activity closes
                // instead.
                int nextPos = currentPosition - 1;
                if (nextPos >= 0)
                    mIndicator.setCurrentItem(nextPos);
                if (currentPosition == 0) {
                    finish();
                }
            }
        });

        // Any parse failure leaves tourWhatsNewVo null, which makes getCount return 0 and shows an
        // empty pager.
        try {
            String jsonText = loadJSONFromAsset();
            tourWhatsNewVo = Synora.getInstance().getGsonInstance().fromJson(jsonText, TourWhatsNewVo.class);

            // Close what's new when it should not be shown
            if(tourWhatsNewVo != null && type == 2 && !tourWhatsNewVo.shouldShow())
                finish();

        } catch (Exception ex) {
            tourWhatsNewVo = null;
            ex.printStackTrace();
        }

        mPager = (ViewPager) findViewById(R.id.tour_layout_pager);
        mSampleAdapter = new SampleAdapter(TourActivity.this, getSupportFragmentManager());
        mPager.setAdapter(mSampleAdapter);

        mIndicator = (CirclePageIndicator) findViewById(R.id.tour_layout_circlepageindicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(new PageListener());
    }

    /**
     * Returns the asset text decoded as UTF-8, or null on an IOException. The buffer is sized from
     * the byte count available() reports and filled by one read call.
     */
    public final String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("tour.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Example with a single page: position 0 matches the first branch, so the right button reads
     * Start tour, not Done. On the last page only the right button is changed, so the left keeps
     * whatever text and background the previous page gave it.
     */
    public class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            currentPosition = position;

            if (position == 0) {
                mBtnRight.setText("Start tour");
                mBtnLeft.setText("Close");
                mBtnRight.setBackgroundResource(R.drawable.v1_bg_rounded_blue);
                mBtnLeft.setBackgroundResource(R.drawable.shared_bg_rounded_white);
            } else if (position == mSampleAdapter.getCount() - 1) {
                mBtnRight.setText("Done");
                mBtnRight.setBackgroundResource(R.drawable.v1_bg_rounded_blue);
            } else {
                // Middle pages show arrows instead of text; in a right-to-left layout the next and
                // previous backgrounds are swapped between the two buttons.
                if (DeviceUtil.isLTRLayout(mBtnRight)) {
                    mBtnRight.setBackgroundResource(R.drawable.v1_selectable_next);
                    mBtnLeft.setBackgroundResource(R.drawable.v1_selectable_previous);
                } else {
                    mBtnRight.setBackgroundResource(R.drawable.v1_selectable_previous);
                    mBtnLeft.setBackgroundResource(R.drawable.v1_selectable_next);
                }

                mBtnRight.setText("");
                mBtnLeft.setText("");
            }
        }
    }

    public class SampleAdapter extends FragmentPagerAdapter {
        public Context ctxt;

        public SampleAdapter(Context ctxt, FragmentManager mgr) {
            super(mgr);
            this.ctxt = ctxt;
        }

        /**
         * A type outside 1 to 3, or no parsed data, gives 0 pages.
         */
        @Override
        public int getCount() {
            if (tourWhatsNewVo != null) {
                if (type == 1)
                    return tourWhatsNewVo.getTour().size();
                else if (type == 2)
                    return tourWhatsNewVo.getWhatsnew().size();
                else if (type == 3)
                    return tourWhatsNewVo.getTakeoff().size();
            }
            return 0;
        }

        @Override
        public String getPageTitle(int position) {
                return "";
        }

        /**
         * position is below getCount, so it indexes the same list getCount measured; any other
         * type yields null.
         */
        @Override
        public Fragment getItem(int position) {

            if (type == 1)
                return (TourFragment.newInstance(tourWhatsNewVo.getTour().get(position)));
            else if (type == 2)
                return (TourFragment.newInstance(tourWhatsNewVo.getWhatsnew().get(position)));
            else if (type == 3){
                return (TourFragment.newInstance(tourWhatsNewVo.getTakeoff().get(position)));
            }
            return null;
        }
    }
}
