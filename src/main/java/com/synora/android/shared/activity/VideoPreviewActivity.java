/*
 * Shows a list of videos as swipeable pages, starting at a chosen index. onCreate reads the list
 * and index from the intent, sets the adapter and jumps to that index. Each page plays a local
 * copy of its video if one exists and otherwise streams from the URL. setPrimaryItem pauses the
 * previously shown page and starts the new one, so the page on screen is the one that plays.
 */
package com.synora.android.shared.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synora.android.R;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.takeoff.vo.VideoVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoPreviewActivity extends AppCompatActivity {
    public final String TAG = VideoPreviewActivity.class.getSimpleName();

    public ViewPager viewPager;
    public MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Starting page, read from the position extra; getInt returns 0 when the key is absent.
     */
    public int selectedPosition = 0;
    public ArrayList<VideoVo> videos;

    /**
     * onCreate casts the extra back to ArrayList<VideoVo>, so the list passed must come back as an
     * ArrayList.
     */
    public static Intent getCallingIntent(Context context, List<VideoVo> videos, int selectedIndex) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("videos", (Serializable) videos);
        intent.putExtra("position", selectedIndex);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_preview_container);

        viewPager = findViewById(R.id.vp_preview_container);
        (findViewById(R.id.tv_preview_count)).setVisibility(View.GONE);

        // getExtras is dereferenced directly, so the activity expects an intent built by
        // getCallingIntent.
        videos = (ArrayList<VideoVo>) getIntent().getExtras().getSerializable("videos");

        // getCount returns 0 for a null list, so the adapter shows no pages in that case.
        if(videos == null || videos.size() == 0){
            finish();
        }

        selectedPosition = getIntent().getExtras().getInt("position");

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);

        findViewById(R.id.iv_preview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // false jumps without a scroll animation; an index of 2, for example, opens straight onto
        // the third video.
        setCurrentItem(selectedPosition);
    }

    public final void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public class MyViewPagerAdapter extends PagerAdapter {

        public LayoutInflater layoutInflater;

        /**
         * The page object last made primary, kept so it can be paused when another page becomes
         * primary; null before the first call.
         */
        public Object currentPage;

        /**
         * Playback starts on creation only for the current page; others start when they become current.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.fragment_video_preview, container, false);

            final VideoView videoView = view.findViewById(R.id.vv_video_preview);
            final ProgressBar progressBar = view.findViewById(R.id.pb_video_preview_loading);

            // Only an in-range position sets up the video and adds the page to the container.
            if(videos != null && videos.size() > position){
                VideoVo vo = videos.get(position);
                // The local file at pathOnDevice is used when it exists; otherwise the original
                // URL is streamed.
                if (MediaHandler.doesVideoLocallyExist(vo.getVideoMeta().getPathOnDevice())) {
                    videoView.setVideoPath(vo.getVideoMeta().getPathOnDevice());
                } else {
                    videoView.setVideoURI(Uri.parse(vo.getOriginalUrl()));
                }

                MediaController mc = new MediaController(VideoPreviewActivity.this);

                videoView.setMediaController(mc);
                container.addView(view);
                // Starts pages that are current when created, such as the first page shown; other
                // pages start through setPrimaryItem.
                if (position == viewPager.getCurrentItem()) {
                    videoView.start();
                }

                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Hides the loading bar once the first video frame renders; returning
                        // false reports the info event as not handled.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
            }

            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager can call this repeatedly for the same page, and this identity check keeps
            // the video from restarting each time.
            if (object == currentPage) {
                return;
            }
            // Pauses the page that was playing before.
            if (currentPage != null) {
                ((VideoView) ((View) currentPage).findViewById(R.id.vv_video_preview)).pause();
            }
            currentPage = object;
            ((VideoView) ((View) object).findViewById(R.id.vv_video_preview)).start();
        }

        @Override
        public int getCount() {
            return (videos != null)? videos.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
