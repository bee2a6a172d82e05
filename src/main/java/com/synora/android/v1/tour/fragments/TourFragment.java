/*
 * Renders one slide of the deck: a heading, a description and an image whose drawable is named in
 * the slide element. newInstance copies the element's fields into the argument bundle, so they
 * survive fragment recreation. onCreateView reads them back, resolves the image name to a resource
 * id and decodes a bitmap sized to a screen-width tier. If decoding runs out of memory, it
 * requests garbage collection and retries one tier smaller.
 */
package com.synora.android.v1.tour.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.v1.tour.vo.TourWhatsNewElementVo;

public class TourFragment extends Fragment {

    /**
     * Not read in this class; it holds direct references to the slide drawables, which
     * onCreateView otherwise reaches only by name through getIdentifier.
     */
    public static final int[] SAVE_THEM_FROM_PROGUARD__AMEN = {
            R.drawable.v1_tour_1,
            R.drawable.v1_tour_2,
            R.drawable.v1_tour_3,
            R.drawable.v1_tour_4,
            R.drawable.v1_tour_5,
            R.drawable.v1_takeoff_1,
            R.drawable.v1_takeoff_2,
            R.drawable.v1_takeoff_3,
            R.drawable.v1_takeoff_4,
            R.drawable.v1_takeoff_5,
            R.drawable.v1_whats_1,
            R.drawable.v1_whats_2
    };

    public static TourFragment newInstance(final TourWhatsNewElementVo eleVo) {
        TourFragment tourFragment = new TourFragment();
        Bundle bundle = new Bundle();
        bundle.putString("position", eleVo.getRank());
        bundle.putString("image", eleVo.getImage());
        bundle.putString("desc", eleVo.getDescription());
        bundle.putString("heading", eleVo.getHeading());
        tourFragment.setArguments(bundle);
        return tourFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v1_tour_fragment_layout, container, false);

        getArguments().getString("position");
        String image = getArguments().getString("image");
        String desc = getArguments().getString("desc");
        String heading = getArguments().getString("heading");

        TextView tvDetails = (TextView)view.findViewById(R.id.tour_fragment_tv_details);
        TextView tvHeading = (TextView)view.findViewById(R.id.tour_fragment_tv_header);
        ImageView ivTour = (ImageView)view.findViewById(R.id.tour_fragment_iv_slide);

        // Width tiers in pixels: above 1000 requests 527x570, above 480 requests 327x354, anything
        // else 200x217. Example: a 1080-pixel screen asks for 527x570, and 1000 exactly falls to
        // the middle tier.
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;

        try {
            if (width > 1000) {
                ivTour.setImageBitmap(
                        ImageUtils.decodeSampledBitmapFromResource(getResources(),
                                getDrawableResourceId(image), 527, 570)
                );
            } else if (width > 480) {
                ivTour.setImageBitmap(
                        ImageUtils.decodeSampledBitmapFromResource(getResources(),
                                getDrawableResourceId(image), 327, 354)
                );
            } else {
                ivTour.setImageBitmap(
                        ImageUtils.decodeSampledBitmapFromResource(getResources(),
                                getDrawableResourceId(image), 200, 217)
                );
            }
        } catch (OutOfMemoryError e) {
            // Retry with smaller bitmaps
            System.gc();
            // The retry drops one tier, so the 1080-pixel screen asks for 327x354 and the smallest
            // tier for 150x157; an Exception here is printed and the image view gets no new
            // bitmap.
            try {
                if (width > 1000) {
                    ivTour.setImageBitmap(
                            ImageUtils.decodeSampledBitmapFromResource(getResources(),
                                    getDrawableResourceId(image), 327, 354)
                    );
                } else if (width > 480) {
                    ivTour.setImageBitmap(
                            ImageUtils.decodeSampledBitmapFromResource(getResources(),
                                    getDrawableResourceId(image), 200, 217)
                    );
                } else {
                    ivTour.setImageBitmap(
                            ImageUtils.decodeSampledBitmapFromResource(getResources(),
                                    getDrawableResourceId(image), 150, 157)
                    );
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Text is set after the image attempts, so it still appears when the retry threw an
        // Exception.
        tvDetails.setText(desc);
        tvHeading.setText(heading);
        return view;
    }

    /**
     * Looks the name up among drawables of the app's package; Resources.getIdentifier returns 0
     * when no such resource exists.
     */
    public final int getDrawableResourceId(String name) {
        return getResources().getIdentifier(name, "drawable", Synora.getInstance().getPackageName());
    }
}
