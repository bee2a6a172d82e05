/*
 * Shows a popup with a seek bar that picks a post count from 1 upward, displays it in a label and
 * reports it to a listener. The constructor sets the popup_slider layout as content, then
 * setRootViewId wires the views and seeds the bar from frequency. show measures the content
 * against the anchor and the screen, puts it above or below, may limit the track height, picks an
 * animation and shows the window. Each progress change updates frequency, the label and the
 * listener.
 */
package com.synora.android.widget;

import android.content.Context;
import android.graphics.Rect;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.SeekBar;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;

public class SliderPopup extends PopupWindows implements SeekBar.OnSeekBarChangeListener {
  public static final int ANIM_GROW_FROM_LEFT = 1;
  public static final int ANIM_GROW_FROM_RIGHT = 2;
  public static final int ANIM_GROW_FROM_CENTER = 3;
  public static final int ANIM_REFLECT = 4;
  public static final int ANIM_AUTO = 5;

  private ViewGroup mTrack;
  private LayoutInflater mInflater;
  private FragmentActivity mActivity;
  private int rootWidth = 0;
  private int mAnimStyle;
  private SliderSelectionListerner sliderSelectionListerner;
  private int frequency;

  JuTextView tvMin, tvMax, tvTitle, tvPosts;

  public SliderPopup(FragmentActivity activity, int frequency) {
    super(activity);
    mActivity = activity;
    // Must be assigned before setRootViewId runs, because that method seeds the bar with frequency
    // - 1.
    this.frequency = frequency;
    mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mAnimStyle = ANIM_AUTO;
    setContentView(R.layout.popup_slider);
    setRootViewId(R.id.popup_slider_layout);
  }

  public void setRootViewId(int id) {
    mTrack = (ViewGroup) mRootView.findViewById(id);

    tvMin = (JuTextView) mTrack.findViewById(R.id.popup_slider_tv_min);
    tvMax = (JuTextView) mTrack.findViewById(R.id.popup_slider_tv_max);
    tvTitle = (JuTextView) mTrack.findViewById(R.id.popup_slider_tv_title);
    tvPosts = (JuTextView) mTrack.findViewById(R.id.popup_slider_tv_posts);

    SeekBar seekBar = (SeekBar) mTrack.findViewById(R.id.popup_slider_seekbar);
    seekBar.setOnSeekBarChangeListener(this);
    // The bar is zero-based while the count starts at 1, so frequency 3 sets progress 2. During
    // construction no listener is set yet, so any progress callback fired here changes nothing.
    seekBar.setProgress(frequency - 1);

    tvMin.setFontName("Meta-Caps.otf");
    tvMax.setFontName("Meta-Caps.otf");
    tvTitle.setFontName("Meta-Normal.otf");
    tvPosts.setFontName("Meta-BoldCaps.otf");

    // Reads the count back from the bar, so a frequency outside the bar's range shows the clamped
    // value.
    tvPosts.setText("" + (seekBar.getProgress() + 1));

    mTrack.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    setContentView(mRootView);
  }

  /**
   * Set progress callback
   *
   * @param listerner Callback
   */
  public void setSliderSelectionListerner(SliderSelectionListerner listerner) {
    this.sliderSelectionListerner = listerner;
  }

  /**
   * Show popup window. Popup is automatically positioned, on top or bottom of anchor view.
   */
  public void show(View anchor) {
    preShow();

    int xPos, yPos, centerOffset;
    int[] location = new int[2];

    anchor.getLocationOnScreen(location);

    Rect anchorRect =
        new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
            + anchor.getHeight());

    mRootView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    final int rootHeight = mRootView.getMeasuredHeight();
    // The width is measured once and cached, so later calls to show reuse the first measurement.
    if (rootWidth == 0) {
      rootWidth = mRootView.getMeasuredWidth();
    }

    final int screenWidth = Synora.display.getWidth();
    final int screenHeight = Synora.display.getHeight();

    // If the popup would run past the right edge, its right edge is aligned with the anchor's
    // right edge and clamped at 0. For example, with screen 1080, anchor left 900, anchor width
    // 100 and popup 400, xPos = 900 - 300 = 600.
    if ((anchorRect.left + rootWidth) > screenWidth) {
      xPos = anchorRect.left - (rootWidth - anchor.getWidth());
      xPos = (xPos < 0) ? 0 : xPos;

      centerOffset = anchorRect.centerX() - xPos;
    } else {
      // A wider anchor centres the popup on it; otherwise the popup starts at the anchor's left
      // edge.
      if (anchor.getWidth() > rootWidth) {
        xPos = anchorRect.centerX() - (rootWidth / 2);
      } else {
        xPos = anchorRect.left;
      }

      centerOffset = anchorRect.centerX() - xPos;
    }

    int dyTop = anchorRect.top;
    int dyBottom = screenHeight - anchorRect.bottom;

    // Goes above only when there is strictly more room above, so a tie places the popup below.
    boolean onTop = (dyTop > dyBottom) ? true : false;

    if (onTop) {
      // If the content is taller than the room above, it is placed at y 15 and the track height is
      // set to the room above minus the anchor height.
      if (rootHeight > dyTop) {
        yPos = 15;
        LayoutParams l = mTrack.getLayoutParams();
        l.height = dyTop - anchor.getHeight();
      } else {
        yPos = anchorRect.top - rootHeight;
      }
    } else {
      yPos = anchorRect.bottom;

      // Below the anchor, the track height is capped to the space left under the anchor.
      if (rootHeight > dyBottom) {
        LayoutParams l = mTrack.getLayoutParams();
        l.height = dyBottom;
      }
    }

    setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

    // Popup is centered horizontally on the screen
    int xloc = (screenWidth / 2) - (rootWidth / 2);
    // A popup wider than the screen gives a negative offset, which is flipped to positive: screen
    // 1080 and width 1200 give -60, then 60.
    if (xloc < 0) xloc = xloc * -1;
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
   *                    and vice versa
   */
  private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
    // Every style except ANIM_AUTO depends on onTop. ANIM_AUTO, the constructor default, uses the
    // expand style, and any other value leaves the window's animation unchanged.
    switch (mAnimStyle) {
    case ANIM_GROW_FROM_LEFT:
      mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
      break;

    case ANIM_GROW_FROM_RIGHT:
      mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
      break;

    case ANIM_GROW_FROM_CENTER:
      mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
      break;

    case ANIM_REFLECT:
      mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
      break;

    case ANIM_AUTO:
      mWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Expand);

      break;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Does nothing until a listener is set. Until then, frequency and the label keep their
    // previous values.
    if (seekBar != null && tvTitle != null && sliderSelectionListerner != null) {
      frequency = seekBar.getProgress() + 1;

      tvPosts.setText("" + frequency);

      sliderSelectionListerner.onProgressSelection(frequency);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // not required
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // not required
  }

  /**
   * Receives the chosen count, which is the bar progress plus 1.
   */
  public interface SliderSelectionListerner {
    void onProgressSelection(int posts);
  }
}
