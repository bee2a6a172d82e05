package com.synora.android.shared.publish.reply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.publish.core.view.widget.HighlighterFrameLayout;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

/**
 * Tooltip-style popup menu that lists the reply options.
 */
public class MentionsReplyOptionsToolTipMenu extends MentionsReplyOptionsMenu {

  public int accentColor;
  /**
   * This field shadows the base class's context and is null until super() returns. Code run from
   * the super constructor must use the base field.
   */
  public Context context;

  public int tooltipArrowPositionX;
  public int tooltipArrowPositionY;

  @BindView(R.id.outer_content) public View outerContent;
  @BindView(R.id.inner_content) public View innerContent;

  // Reply layout specific views
  @BindView(R.id.content_container) public CardView tooltipContentContainer;
  @BindView(R.id.tooltip_background) public HighlighterFrameLayout toolTipBackground;
  @BindView(R.id.tool_tip_container) public LinearLayout toolTipContainer;
  @BindView(R.id.tooltip_arrow) public ImageView toolTipArrow;

  public Callback callback;
  public MentionsReplyOptionsAdapter outerAdapter;

  public MentionsReplyOptionsToolTipMenu(Context context, int accentColor) {
    super(context);
    this.context = context;
    // The color resource id is resolved to a color int here, so the adapter receives the resolved
    // color.
    this.accentColor = ContextCompat.getColor(context, accentColor);
    init();
  }

  public final void init() {
    // The bound views and bgDrawable already exist at this point because the super constructor
    // created them.
    toolTipBackground.setBackground(bgDrawable);

    setTooltipDismissListener(new OnDismissListener() {
      @Override public void onReplyOptionsMenuDismiss() {
        // callback is set only by showToolTip, so a dismiss before that is not forwarded.
        if (callback != null) {
          callback.onReplyOptionsToolTipDismiss();
        }
      }
    });

    toolTipContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
  }

  /**
   * Hides the Back button and Title that is there on top of the popup's Title text
   *
   * @param content the view in which the Title section is there
   */
  public final void hideTooltipTitle(View content) {
    // content must hold title_container as a RelativeLayout and schedule_options_rv as a
    // RecyclerView, or a cast or call here fails. Once the title row is hidden, the list gets
    // equal top and bottom padding of this dimension.
    int optionsMarginVertical = (int) context.getResources().getDimension(R.dimen.screen_dimen_eight);

    RelativeLayout titleContainer = (RelativeLayout) content.findViewById(R.id.title_container);

    TextViewPlus titleText = (TextViewPlus) content.findViewById(R.id.title);

    RecyclerView schedulePresetsRecyclerView = (RecyclerView) content.findViewById(R.id.schedule_options_rv);

    titleContainer.setVisibility(View.GONE);
    schedulePresetsRecyclerView.setPadding(0, optionsMarginVertical, 0, optionsMarginVertical);
  }

  /**
   * Entry point for showing the tool-tip with the required View positioning
   *
   * @param options list of reply options
   * @param parentView view where the tooltip is to be placed
   * @param positionChangingView view around which the tooltip is to be placed
   * @param gravity position location within the parentView
   * @param arrowPositionX x coordinate of the position of arrow
   * @param arrowPositionY y coordinate of the position of arrow
   * @param callback callback handler for various interactions of the tooltip
   */
  public void showToolTip(List<MentionsReplyOption> options, View parentView,
      View positionChangingView, int gravity, int arrowPositionX, int arrowPositionY,
      Callback callback) {
    this.callback = callback;
    // The arrow coordinates must be stored before show(), which uses them as the scale pivot.
    this.tooltipArrowPositionX = arrowPositionX;
    this.tooltipArrowPositionY = arrowPositionY;

    renderOuterContent(options);
    showContentWithAdjustedHeight(outerContent);
    innerContent.setVisibility(View.GONE);

    show(parentView, gravity);
    toolTipBackground.setHighlightView(positionChangingView);

    setLayoutParams(parentView, arrowPositionX);
  }

  /**
   * Renders the list of reply options in the outer content.
   *
   * @param options list of reply options
   */
  public final void renderOuterContent(List<MentionsReplyOption> options) {
    LinearLayoutManager scheduleOptionsLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

    RecyclerView scheduleOptionsRecylerView = (RecyclerView) outerContent.findViewById(R.id.schedule_options_rv);
    scheduleOptionsRecylerView.setLayoutManager(scheduleOptionsLayoutManager);
    // A new adapter is made on each call. Clicks reach callback without a null check, so callback
    // must be set first, as showToolTip does.
    outerAdapter = new MentionsReplyOptionsAdapter(options, accentColor, new MentionsReplyOptionsAdapter.OnReplyOptionsListener() {
      @Override public void onReplyOptionClicked(MentionsReplyOption item) {
        callback.onReplyOptionSelected(item);
      }
    });
    scheduleOptionsRecylerView.setAdapter(outerAdapter);
    hideTooltipTitle(outerContent);
  }

  @OnClick({R.id.tooltip_background, R.id.tool_tip_container}) public void onToolTipBackgroundClicked() {
    close();
  }

  /**
   * This consumes taps on the card so they don't reach the container's handler, which would close
   * the tooltip.
   */
  @OnClick(R.id.content_container) public void onTooltipContentClicked() {
    // purposely no-op
  }

  /**
   * Animates the popup window when it gets shown to the user
   *
   * @param parentView view inside which the popup is to be shown
   * @param gravity relative position within the parentView
   */
  public void show(View parentView, int gravity) {
    // define scaling animation
    Animation popUp =
        new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.ABSOLUTE, tooltipArrowPositionX,
            Animation.ABSOLUTE, tooltipArrowPositionY);

    // set animation parameters
    popUp.setFillAfter(true);
    popUp.setInterpolator(new DecelerateInterpolator());
    // The popup grows from 60% to full size around the arrow point, given in pixels relative to
    // toolTipContainer. Fill-after keeps the final scale.
    popUp.setDuration(100);

    // start animation
    toolTipContainer.startAnimation(popUp);
    // The background dims over 200 ms, twice the scale duration.
    bgDrawable.startTransition(200);
    bgDrawable.setCrossFadeEnabled(true);
    showAtLocation(parentView, gravity, 0, 0);
  }

  /**
   * Adjusts the layouting of the tooltip and the Arrow with respect to the correct positions
   */
  public final void setLayoutParams(View parentView, int arrowPositionX) {
    // 24dp covers the arrow plus its margin, and subtracting half centers the arrow on
    // arrowPositionX. At density 2, 24dp is 48px, so x=300 gives a start margin of 276.
    int arrowWidthPlusMargin = DeviceUtil.convertDpToPixel(24f);

    LinearLayout.LayoutParams layoutParams =
        ((LinearLayout.LayoutParams) toolTipArrow.getLayoutParams());
    if (DeviceUtil.isRTLSupported()) {
      // A bottom margin of the parent's height plus 12dp lifts the arrow above parentView.
      layoutParams.setMargins(0, 0, 0, parentView.getHeight() + DeviceUtil
          .convertDpToPixel(12f));

      if (!DeviceUtil.isLTRLayout(parentView)) {
        // The start margin counts from the right in an RTL layout, so x is mirrored. On a 1080px
        // screen, x=300 becomes 780.
        arrowPositionX = DeviceUtil.getScreenWidth() - arrowPositionX;
      }
      layoutParams.setMarginStart(arrowPositionX - (arrowWidthPlusMargin / 2));
    } else {
      layoutParams.setMargins(arrowPositionX - (arrowWidthPlusMargin / 2),
          0, 0, parentView.getHeight() + DeviceUtil
          .convertDpToPixel(12f));
    }
    toolTipArrow.setLayoutParams(layoutParams);
  }

  /**
   * Shows the view with adjusting the max height that it can occupy on the screen
   */
  public final void showContentWithAdjustedHeight(View content) {
    content.setVisibility(View.VISIBLE);
    adjustMaxContentHeight(content);
  }

  public final void adjustMaxContentHeight(View content) {
    int maxHeight = DeviceUtil.convertDpToPixel(364f);
    // This is posted so getHeight() reflects a finished layout. Using >= keeps a view that is
    // already capped at the 364dp cap.
    content.post(new Runnable() {
      @Override public void run() {
        if (content.getHeight() >= maxHeight) {
          content.getLayoutParams().height = maxHeight;
        } else {
          content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        content.requestLayout();
      }
    });
  }

  /**
   * Rebinds the data within the Tooltip
   */
  public void refreshTooltip() {
    // Call this only after showToolTip, since outerAdapter is null until then. It rebinds from the
    // same list, so in-place edits appear.
    outerAdapter.notifyDataSetChanged();
  }

  /**
   * Entry point for closing the tooltip which takes care of all the animations and then calls the
   * dismiss() to kill the popup from UI
   */
  public void close() {
    // This does nothing when the tooltip isn't showing. The window is dismissed only when the 100
    // ms shrink ends, so dismiss callbacks fire after the animation.
    if (isShowing()) {
      Animation popUp = new ScaleAnimation(1f, 0.6f, 1f, 0.6f,
          Animation.ABSOLUTE, tooltipArrowPositionX,
          Animation.ABSOLUTE, tooltipArrowPositionY);
      popUp.setFillAfter(true);
      popUp.setDuration(100);
      popUp.setInterpolator(new AccelerateInterpolator());
      popUp.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
          MentionsReplyOptionsToolTipMenu.this.dismiss();
        }

        public void onAnimationRepeat(Animation animation) {
          // no operation
        }

        public void onAnimationStart(Animation animation) {
          // no operation
        }
      });
      toolTipContainer.startAnimation(popUp);
      bgDrawable.reverseTransition(200);
    }
  }

  /**
   * Forwards the performed back press action to a Callback, so that the containing activity can takes
   * its own course of action
   */
  public void onBackPressed() {
    // This only forwards the back press; the tooltip is not closed here.
    if (callback != null && outerContent.getVisibility() == View.VISIBLE) {
      handleOuterContentBackPress();
    }
  }

  public final void handleOuterContentBackPress() {
    callback.onTitleBackButtonClicked();
  }

  @Override public int getBackgroundColor() {
    // This is called from the super constructor, so it must stay a constant.
    return R.color.black_69;
  }

  @Override public int getLayoutResId() {
    return R.layout.view_schedule_options_popup;
  }

  /**
   * Interface to report interactions with the tooltip
   */
  public interface Callback {
    void onReplyOptionSelected(MentionsReplyOption item);

    void onTitleBackButtonClicked();

    void onReplyOptionsToolTipDismiss();
  }
}
