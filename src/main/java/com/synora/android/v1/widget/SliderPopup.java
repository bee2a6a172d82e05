/*
 * Shows a popup with a seek bar for choosing a count that starts at 1, and reports each change
 * through SliderSelectionListerner. The constructor loads the layout, finds the title, min, max
 * and count views, and sets the bar from the starting frequency. show measures the content, picks
 * whether it goes above or below the anchor by which side has more room, and shrinks the track's
 * height when it does not fit. It then places the popup centred horizontally. As the bar moves,
 * onProgressChanged turns the 0-based progress into the 1-based frequency, updates the count label
 * and notifies the listener.
 */
package com.synora.android.v1.widget;

import android.graphics.Rect;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.utils.DeviceUtil;

public class SliderPopup extends PopupWindows implements SeekBar.OnSeekBarChangeListener {
    /**
     * Count on a 1-based scale. The seek bar holds it as frequency - 1.
     */
    private int frequency;

    public interface SliderSelectionListerner{
        public void onProgressSelection(int progress);
    }

    TextView tvTitle,tvPosts,tvMax,tvMin;

    private ViewGroup mTrack;
    private int mAnimStyle;
    private int rootWidth = 0;
    private FragmentActivity mFragmentActivity;

    private SliderSelectionListerner sliderSelectionListerner;

    public SliderPopup(FragmentActivity context, int frequency) {
        super(context);
        this.mFragmentActivity = context;
        this.frequency = frequency;

        // Style 5 picks the slider animation in setAnimationStyle, whatever side the popup opens
        // on.
        mAnimStyle = 5;

        // The layout is set first because setRootViewId looks its views up in mRootView.
        setContentView(R.layout.slider_popup);
        setRootViewId(R.id.slider_tracker);
    }

    /**
     * Set track view.
     *
     * @param id view id of the track container inside the root view
     */
    public void setRootViewId(int id) {
        mTrack      = (ViewGroup) mRootView.findViewById(id);
        tvMin       = (TextView) mTrack.findViewById(R.id.min);
        tvMax       = (TextView) mTrack.findViewById(R.id.max);
        tvTitle     = (TextView) mTrack.findViewById(R.id.title);
        tvPosts     = (TextView) mTrack.findViewById(R.id.posts);

        SeekBar simpleseekbar = (SeekBar) mTrack.findViewById(R.id.simpleseekbar);
        simpleseekbar.setOnSeekBarChangeListener(this);
        // A frequency of 3 sets progress 2, and the label shows 2 + 1 = 3. During the constructor
        // no listener is set yet, so onProgressChanged returns early and the label is set by the
        // next line instead.
        simpleseekbar.setProgress(frequency - 1);
        tvPosts.setText(String.valueOf(simpleseekbar.getProgress() + 1));

        mTrack.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(mRootView);
    }

    public void setSliderSelectionListerner(SliderSelectionListerner sliderSelectionListerner) {
        this.sliderSelectionListerner = sliderSelectionListerner;
    }

    public void show(View anchor, int width, int height) {
        preShow(width, height);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());
        mRootView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int rootHeight = mRootView.getMeasuredHeight();


        // The width is taken from the first measure only and reused by later calls to show.
        if (this.rootWidth == 0) {
            this.rootWidth = mRootView.getMeasuredWidth();
        }
        // 屏幕宽度
        int screenWidth = DeviceUtil.getScreenWidth();
        int screenHeight = DeviceUtil.getScreenHeight();

        int xPos = 0, yPos = 0;

        // Horizontal position relative to the anchor (not used for the final placement)
        if ((anchorRect.left + rootWidth) > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;
        } else {
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;
        // The popup goes on the side with more room. With screenHeight 1920 and the anchor
        // spanning 1200–1300, dyTop 1200 beats dyBottom 620, so it opens above.
        boolean onTop = (dyTop > dyBottom) ? (true):(false);

        if (onTop) {

            // When the content is taller than the space above, the popup is pinned at y 15 and the
            // track is cut to dyTop minus the anchor's height. Otherwise its bottom edge sits on
            // the anchor's top, for example 1200 - 400 = 800.
            if (rootHeight > dyTop) {
                yPos = 15;
                ViewGroup.LayoutParams l = mTrack.getLayoutParams();
                l.height = dyTop - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            yPos = anchorRect.bottom;

            // Below the anchor, the track height is capped to the space left under it.
            if (rootHeight > dyBottom) {
                ViewGroup.LayoutParams l = mTrack.getLayoutParams();
                l.height = dyBottom;
            }
        }

        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
        // Centres horizontally. A screen 1080 wide and a popup 600 wide give 540 - 300 = 240. A
        // negative result, when the popup is wider than the screen, is flipped to positive.
        int xloc = screenWidth / 2 - rootWidth / 2;
        if (xloc < 0) {
            xloc = -xloc;
        }
        mWindow.showAtLocation(anchor, Gravity.TOP, xloc, yPos);
    }


    public void setAnimStyle(int mAnimStyle) {
        this.mAnimStyle = mAnimStyle;
    }


    /**
     * Set animation style
     *
     * @param screenWidth screen width
     * @param requestedX  distance from left edge
     * @param onTop       flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
     *                      and vice versa
     */
    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {

        // Styles 1–4 pick a pop-down variant when the popup is on top and a pop-up variant
        // otherwise. Any value outside 1–5 leaves the window's animation unchanged.
        switch (mAnimStyle) {
            case 1:
                mWindow.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopUpMenu_Left);
                break;

            case 2:
                mWindow.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Right : R.style.Animations_PopUpMenu_Right);
                break;

            case 3:
                mWindow.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Center : R.style.Animations_PopUpMenu_Center);
                break;

            case 4:
                mWindow.setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Reflect : R.style.Animations_PopUpMenu_Reflect);
                break;
            case 5:
                mWindow.setAnimationStyle(R.style.Animations_Slider);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a listener, the label and frequency are not updated either.
        if(seekBar == null || tvTitle == null || sliderSelectionListerner == null){
            return;
        }
        // Progress 0 maps to frequency 1, so the reported value is never below 1.
        frequency = seekBar.getProgress() + 1;
        tvPosts.setText(String.valueOf(frequency));
        sliderSelectionListerner.onProgressSelection(frequency);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
