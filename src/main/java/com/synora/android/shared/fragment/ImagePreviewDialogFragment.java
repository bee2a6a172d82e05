/*
 * Full-screen pager dialog that previews a list of images followed by a list of videos, both read
 * from the fragment arguments together with a start position. The pager treats them as one
 * sequence: the first pages show images, and the pages after those show video thumbnails with a
 * play button that opens the video preview screen. A page-change listener keeps an "n of total"
 * counter in step with the visible page. The close button removes the fragment through the
 * activity's fragment manager.
 */
package com.synora.android.shared.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synora.android.R;
import com.synora.android.shared.activity.VideoPreviewActivity;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewDialogFragment extends DialogFragment {

    public final String TAG = ImagePreviewDialogFragment.class.getSimpleName();
    /**
     * Either list may be null; every size check in this class treats null as zero items.
     */
    public ArrayList<TakeOffTimeLineImagesVo> images;
    public ArrayList<VideoVo> videos;
    public ViewPager viewPager;
    public MyViewPagerAdapter myViewPagerAdapter;
    public TextView lblCount;
    /**
     * Page index across the combined sequence, images first, then videos.
     */
    public int selectedPosition = 0;

    public static ImagePreviewDialogFragment newInstance() {
        ImagePreviewDialogFragment f = new ImagePreviewDialogFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_container, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.vp_preview_container);
        lblCount = (TextView) view.findViewById(R.id.tv_preview_count);

        // getArguments() must be set before the view is created, since these reads and the
        // position read below do not check it for null.
        images = (ArrayList<TakeOffTimeLineImagesVo>) getArguments().getSerializable("images");
        videos = (ArrayList<VideoVo>) getArguments().getSerializable("videos");

        int imageCount = images != null ? images.size():0;
        int videoCount = videos != null ? videos.size():0;

        // With no images and no videos the fragment removes itself, but the view is still built
        // and returned with an adapter of zero pages.
        if((imageCount + videoCount) == 0){
            getActivity().getSupportFragmentManager().beginTransaction().remove(ImagePreviewDialogFragment.this).commit();
        }

        selectedPosition = getArguments().getInt("position");

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        // Registered before setCurrentItem so later swipes update the counter; the first value is
        // set directly by setCurrentItem.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        view.findViewById(R.id.iv_preview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(ImagePreviewDialogFragment.this).commit();
            }
        });

        // setCurrentItem jumps without animation and then writes the counter for selectedPosition.
        setCurrentItem(selectedPosition);

        return view;
    }

    public final void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(selectedPosition);
    }

    /**
     * The counter is one-based over both lists; with 3 images and 2 videos, position 4 shows "5 of
     * 5".
     */
    public final void displayMetaInfo(int position) {
        lblCount.setText((position + 1) + " of " + String.valueOf((images != null ? images.size() : 0) + (videos != null ? videos.size() : 0)));
    }

    /*
	 *	viewpager change listener
	 */
    public ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Adapter for viewpager
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        public LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.fragment_image_preview, container, false);

            final TouchImageView imageViewPreview = (TouchImageView) view
                    .findViewById(R.id.iv_preview);

            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_preview_loading);

            final TextViewPlus playVideoButton = (TextViewPlus) view.findViewById(R.id.pb_play_video);
            playVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Converts the page index to a video index by subtracting the image count,
                    // then opens the preview screen with a one-item list starting at index 0.
                    if (!videos.isEmpty()) {
                        VideoVo videoVo = videos.get(position - (images != null ? images.size():0));
                        List<VideoVo> videoVoList = new ArrayList<>();
                        videoVoList.add(videoVo);
                        Intent intent = VideoPreviewActivity.getCallingIntent(getContext(), videoVoList, 0);
                        getContext().startActivity(intent);
                    }
                }
            });

            // Image page: the position falls inside the image list, so the play button is hidden.
            if(images != null && images.size() > position) {
                TakeOffTimeLineImagesVo image = images.get(position);
                CustomTarget target = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.GONE);
                        imageViewPreview.setImageBitmap(bitmap);
                        // Zoom is reset to 1 each time a bitmap arrives, so a reused view does not
                        // keep an earlier zoom.
                        imageViewPreview.setZoom(1);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
                // thumbnail(0.5f) first loads the same image at half size, and
                // DiskCacheStrategy.ALL caches both the source and the decoded result.
                Glide.with(ImagePreviewDialogFragment.this.getActivity()).asBitmap()
                        .load(image.getHigh())
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(target);
                container.addView(view);
                playVideoButton.setVisibility(View.GONE);
            }else if(videos != null && ( images != null ? images.size():0 ) + videos.size() > position){
                VideoVo video = videos.get(position - (images != null ? images.size():0));
                CustomTarget target = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.GONE);
                        imageViewPreview.setImageBitmap(bitmap);
                        imageViewPreview.setZoom(1);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
                Glide.with(ImagePreviewDialogFragment.this.getActivity()).asBitmap()
                        .load(video.getThumbnailImage().getHigh())
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(target);
                container.addView(view);
                playVideoButton.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public int getCount() {
            // Total pages are the image count plus the video count, with a null list counted as
            // zero.
            return (images != null ? images.size(): 0) + (videos != null ? videos.size(): 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == ((View) obj);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog uses a normal style with a theme that has a transparent status bar.
        setStyle(STYLE_NORMAL, R.style.AppTheme_TransparentStatusBar);
    }

}
