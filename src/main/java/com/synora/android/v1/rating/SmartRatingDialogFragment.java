/*
 * Shows a five-star rating dialog, plays a staggered zoom over the stars, and turns a tap on a
 * star into tracked events and a follow-up screen. onCreateView builds the stars and calls
 * setupListener, and only then does onActivityCreated start the animations that use animListener
 * and arrayStars. The touch handler keeps maxSelectedPosition, lastSelectedPosition and
 * downPosition across DOWN, MOVE and UP events, and it commits a rating only when the finger lifts
 * inside the same star it went down on. takeActionForRating logs the rating, sends it to feedback
 * or the store page through SmartRatingManager, then dismisses.
 */
package com.synora.android.v1.rating;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.vo.auth.UserDetailVo;

import java.util.ArrayList;

public class SmartRatingDialogFragment extends DialogFragment {
    /**
     * Sets how many stars are built and bounds every loop over arrayStars.
     */
    public static int MAX_BUTTONS = 5;
    public LinearLayout starsLayout;
    public TextView thanksTextView;
    public ArrayList<ImageButton> arrayStars;
    public View.OnTouchListener starOnTouchListener;
    /**
     * Zero-based star index, with -1 meaning none; the rating is index + 1.
     */
    public int maxSelectedPosition = -1;
    public int lastSelectedPosition = -1;
    /**
     * Star index under the last ACTION_DOWN, which ACTION_UP compares against before committing.
     */
    public int downPosition=-1;
    public Animation.AnimationListener animListener;
    public SmartRatingManager smartRatingManagerInstance;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.v1_smart_rating_dialog,
                container);
        // requestFeature has to be called before the window's content is set, which is why it runs
        // here rather than later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        smartRatingManagerInstance = SmartRatingManager.getSmartRatingManagerInstance();
        thanksTextView = (TextView) rootView.findViewById(R.id.smart_rating_dialog_textView_thanks);
        starsLayout = (LinearLayout) rootView.findViewById(R.id.smart_rating_dialog_layout_stars);
        arrayStars = new ArrayList<>();

        // This has to run after thanksTextView is found, since it attaches a click listener to it,
        // and before the loop, since each star receives starOnTouchListener.
        setupListener();
        for(int i=0; i< MAX_BUTTONS; i++) {
            ImageButton starBtn = new ImageButton(getActivity());
            starBtn.setLayoutParams(new ViewGroup.LayoutParams((int)
                    JUFUtil.dipToPixels(getActivity(),48),
                    (int) JUFUtil.dipToPixels(getActivity(),48)));
            starBtn.setBackgroundColor(Color.TRANSPARENT);
            starBtn.setImageResource(R.drawable.v1_rating_stars);
            starsLayout.addView(starBtn);
            // The list index matches each star's left-to-right position in starsLayout, which the
            // touch code relies on.
            arrayStars.add(i,starBtn);

            starBtn.setOnTouchListener(starOnTouchListener);
        }

        return rootView;
    }

    public final void setupListener(){
        starOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Uses raw screen coordinates, which match getLocationOnScreen in
                // isPointInsideView; for example, a down on the third star (index 2) selects
                // indexes 0 to 2, clears 3 and 4, and sets maxSelectedPosition to 2.
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    for(int index=0; index< MAX_BUTTONS; index++) {
                        if(isPointInsideView(event.getRawX(),event.getRawY(),arrayStars.get(index))){
                            if(index != maxSelectedPosition) {
                                for (int removeIndex = index + 1; removeIndex < MAX_BUTTONS; removeIndex++) {
                                    arrayStars.get(removeIndex).setSelected(false);
                                }
                                for (int addIndex = 0; addIndex <= index; addIndex++) {
                                    arrayStars.get(addIndex).setSelected(true);
                                }
                                maxSelectedPosition=index;
                            }
                            lastSelectedPosition=index;
                            downPosition=index;
                        }
                    }
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    // Commits only if the lift lands inside the star recorded at DOWN; for
                    // example, down and up both on index 3 give rating 4, while lifting on a
                    // different star commits nothing.
                    for (int selectedStarsIndex = 0; selectedStarsIndex< MAX_BUTTONS; selectedStarsIndex++) {
                        if (isPointInsideView(event.getRawX(), event.getRawY(),
                                arrayStars.get(selectedStarsIndex)) &&
                                selectedStarsIndex == downPosition) {
                            for(int selectIndex=0;selectIndex<=selectedStarsIndex;selectIndex++){
                                arrayStars.get(selectIndex).setSelected(true);
                            }
                            maxSelectedPosition = selectedStarsIndex;
                            takeActionForRating(maxSelectedPosition + 1);
                        }

                    }

                }
                else if(event.getAction()==MotionEvent.ACTION_MOVE){
                    // Dragging only changes which stars look selected and updates
                    // lastSelectedPosition; it never commits a rating.
                    for(int i=0; i< MAX_BUTTONS; i++) {
                        if(isPointInsideView(event.getRawX(),event.getRawY(),arrayStars.get(i))){
                            if(lastSelectedPosition != i) {
                                for (int removeIndex = i + 1; removeIndex < MAX_BUTTONS; removeIndex++) {
                                    arrayStars.get(removeIndex).setSelected(false);
                                }
                                for (int addIndex = 0; addIndex <= i; addIndex++) {
                                    arrayStars.get(addIndex).setSelected(true);
                                }
                                lastSelectedPosition=i;
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        };
        // One listener is shared by all five star animations, so endCount counts across them: each
        // start selects the star at endCount, and each end selects the next one and advances. The
        // fifth end finds endCount at 4 and clears every star instead.
        animListener = new Animation.AnimationListener() {
            public int endCount = 0;

            @Override
            public void onAnimationStart(Animation animation) {
                arrayStars.get(endCount).setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endCount + 1 < MAX_BUTTONS) {
                    arrayStars.get(endCount + 1).setSelected(true);
                    endCount++;
                }
                else{
                    for(int index=0;index< MAX_BUTTONS;index++){
                        arrayStars.get(index).setSelected(false);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // Tapping the thanks text is reported to the manager as a close and dismisses the dialog
        // without a rating.
        thanksTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smartRatingManagerInstance.appRateViewDidClickCloseButton();
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The start delays are 500, 600, 700, 800 and 900 ms, so the stars pulse one after another
        // from left to right.
        int starAnimateTime=500;
        for(int i=0; i< MAX_BUTTONS; i++) {
            animateStar(arrayStars.get(i), starAnimateTime);
            starAnimateTime+=100;
        }
    }

    public final void takeActionForRating(int rating){
        // For rating 4 this gives "App Rating : 4" and "4 Star".
        String eventCategory = "App Rating : " + rating;
        String eventAction = rating + " Star";

        //custom event to track app rating
        Synora.getTracker().trackEvent(eventCategory, "Overall App Rating", eventAction, (long)rating);
        UserDetailVo userDetailVo = UserProfileManager.getInstance().getUserDetailVo();

        // When no user detail is available, the paid and non-paid events are skipped and the other
        // events are still sent.
        if (userDetailVo != null) {
            if (userDetailVo.isFreeUser()) {
                Synora.getTracker().trackEvent(eventCategory, "Overall Non Paid App Rating", eventAction, (long)rating);
                Synora.getTracker().trackEvent(eventCategory, "User Behavior : " + rating, "Non Paid User" , (long)rating);
            } else {
                Synora.getTracker().trackEvent(eventCategory, "Overall Paid App Rating", eventAction, (long)rating);
                Synora.getTracker().trackEvent(eventCategory, "User Behavior : " + rating, "Paid User" , (long)rating);
            }
        }

        Synora.getTracker().trackEvent(eventCategory, "Popup : App Rating", eventAction, (long)rating);

        // The label joins the manager's usage-level and happiness-level display names with no
        // separator between them.
        String langKey = "Popup : " + smartRatingManagerInstance.displayNameForAppUsageLevel(smartRatingManagerInstance.currentAppUsageLevel) + smartRatingManagerInstance.displayNameForHappinessLevel(smartRatingManagerInstance.expectedHappinessLevel);
        Synora.getTracker().trackEvent(eventCategory, langKey, eventAction, (long)rating);

        // Ratings 1 to 3 go to the feedback screen and ratings above 3 go to the store page; a
        // rating of 0 or below opens nothing and only dismisses.
        if(rating>0 && rating<=3){
            smartRatingManagerInstance.setCurrentVersionRating(rating);
            smartRatingManagerInstance.appRateViewDidOpenFeedbackScreen(rating);
            smartRatingManagerInstance.openFeedbackScreenWithRating(rating, SmartRatingManager.APP_RATING_FROM.AppRatePopup);
        }
        else if(rating>3){
            smartRatingManagerInstance.setCurrentVersionRating(rating);
            smartRatingManagerInstance.appRateViewDidOpenAppStoreRatingScreen(rating);
            smartRatingManagerInstance.openAppRatingScreenInAppStore();
        }
        dismiss();
    }



    public final void animateStar(ImageButton starImageView, int delay){
        // The six-argument constructor takes its pivot as absolute pixels, here (50, 50), and
        // scales from 1.0 to 1.5 in both directions over 200 ms after the given delay.
        Animation zoomInStarAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, 50.0f, 50.0f);
        zoomInStarAnimation.setDuration(200);
        zoomInStarAnimation.setStartOffset(delay);
        zoomInStarAnimation.setAnimationListener(animListener);
        starImageView.startAnimation(zoomInStarAnimation);
    }

    /**
     * The comparisons are strict, so a point on an edge counts as outside: for a view at (100,
     * 200) sized 50 by 50, x = 100 and x = 150 fail while x = 120 passes.
     */
    public final boolean isPointInsideView(float x, float y, View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // point is inside view bounds
        if((x > viewX && x < (viewX + view.getWidth())) &&
                (y > viewY && y < (viewY + view.getHeight()))) {
            return true;
        } else {
            return false;
        }
    }

}
