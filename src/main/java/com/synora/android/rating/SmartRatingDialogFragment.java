/*
 * Shows a dialog of five star buttons, plays a staggered zoom over them, and turns a press on a
 * star into a rating from 1 to 5. One touch listener finds the star under the finger in screen
 * coordinates: down and move fill the stars up to that one, and lifting on the star where the
 * press began reports the rating. The rating goes to the tracker as several events, then to the
 * shared SmartRatingManager, which opens feedback for 1–3 or the store rating screen for 4–5, and
 * the dialog closes. Tapping the thanks text reports a close and dismisses.
 */
package com.synora.android.rating;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.vo.ProfileVo;
import com.synora.android.widget.JuTextView;

import java.util.ArrayList;

public class SmartRatingDialogFragment extends DialogFragment {
    static int MAX_BUTTONS = 5;
    JuTextView thanksTextView;
    LinearLayout starsLayout;
    ArrayList<ImageButton> arrayStars;
    SmartRatingManager smartRatingManagerInstance;
    /**
     * Star indexes run 0..4, and -1 means no star yet; max is the highest star a press filled,
     * last is the star the finger was last over, and down is where the current press began.
     */
    int maxSelectedPosition = -1;
    int lastSelectedPosition = -1;
    int downPosition = -1;
    View.OnTouchListener starOnTouchListener;
    Animation.AnimationListener animListener;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smart_rating_dialog, container);
        // requestFeature has to run before the window's content is set, so the title is dropped
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        smartRatingManagerInstance = SmartRatingManager.getSmartRatingManagerInstance();
        thanksTextView = (JuTextView) view.findViewById(R.id.smart_rating_dialog_textView_thanks);
        starsLayout = (LinearLayout) view.findViewById(R.id.smart_rating_dialog_layout_stars);
        arrayStars = new ArrayList<ImageButton>();
        setupListener();
        for(int i=0;i<MAX_BUTTONS;i++ ){
            ImageButton imgbtn = new ImageButton(getActivity());
            // Each star is a 48 dp square, converted to pixels for this screen.
            imgbtn.setLayoutParams(new ViewGroup.LayoutParams((int)JUFUtil.dipToPixels(getActivity(), 48), (int)JUFUtil.dipToPixels(getActivity(), 48)));
            imgbtn.setBackgroundColor(Color.TRANSPARENT);
            imgbtn.setImageResource(R.drawable.rating_stars);
            starsLayout.addView(imgbtn);
            arrayStars.add(i, imgbtn);
            // All five stars share one listener, which tests the raw touch point against every
            // star instead of using the touched view, so a drag that starts on one star can fill
            // up to another.
            imgbtn.setOnTouchListener(starOnTouchListener);
        }
        return view;
    }

    private void setupListener(){
        starOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: a press on the third star (i = 2) clears stars 3 and 4, fills 0..2 and
                // sets max to 2; pressing the star already at max skips the redraw.
                if (event.getAction()== MotionEvent.ACTION_DOWN){
                    for(int i=0;i<MAX_BUTTONS;i++){
                        if (isPointInsideView(event.getRawX(), event.getRawY(), arrayStars.get(i))){
                            if (i!=maxSelectedPosition){
                                for (int j = i+1; j < MAX_BUTTONS; j++) {
                                    arrayStars.get(j).setSelected(false);
                                }
                                for (int j = 0; j <= i; j++) {
                                    arrayStars.get(j).setSelected(true);
                                }
                                maxSelectedPosition = i;
                            }
                            lastSelectedPosition = i;
                            downPosition = i;
                        }
                    }
                }
                else if (event.getAction()== MotionEvent.ACTION_UP){
                    for(int i=0;i<MAX_BUTTONS;i++ ){
                        if (isPointInsideView(event.getRawX(), event.getRawY(), arrayStars.get(i))){
                            // A rating is sent only when the finger lifts over the star it went
                            // down on; down on star 1, drag to star 3 and lift gives no rating and
                            // leaves the dragged fill showing.
                            if (i== downPosition){
                                for (int j = 0; j <= i; j++) {
                                    arrayStars.get(j).setSelected(true);
                                }
                                maxSelectedPosition = i;
                                // The index is zero-based, so star i gives rating i + 1.
                                takeActionForRating(i + 1);
                            }
                        }
                    }
                }
                else if (event.getAction()== MotionEvent.ACTION_MOVE){
                    for(int i=0;i<MAX_BUTTONS;i++ ){
                        if (isPointInsideView(event.getRawX(), event.getRawY(), arrayStars.get(i))){
                            // Stars are redrawn only when the finger reaches a different star;
                            // moving off all stars keeps the last fill.
                            if (lastSelectedPosition!=i){
                                for (int j = i+1; j < MAX_BUTTONS; j++) {
                                    arrayStars.get(j).setSelected(false);
                                }
                                for (int j = 0; j <= i; j++) {
                                    arrayStars.get(j).setSelected(true);
                                }
                                lastSelectedPosition = i;
                            }
                        }
                    }
                }
                // Returning false lets the button's own touch handling also see each event.
                return false;
            }
        };

        animListener = new Animation.AnimationListener() {
            // One counter is shared by all five animations: each start fills star endCount, each
            // end fills the next and counts up, and once endCount is 4 the next end clears every
            // star, so after the fifth end all stars are empty again.
            int endCount = 0;
            @Override
            public void onAnimationStart(Animation animation) {
                arrayStars.get(endCount).setSelected(true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (endCount+1<MAX_BUTTONS){
                    arrayStars.get(endCount + 1).setSelected(true);
                    endCount++;
                }else {
                    for (int i = 0; i < MAX_BUTTONS; i++) {
                        arrayStars.get(i).setSelected(false);
                    }
                }
            }
        };
        thanksTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smartRatingManagerInstance.appRateViewDidClickCloseButton();
                // The close is reported to the manager before the dialog goes away.
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Offsets of 500, 600, 700, 800 and 900 ms with 200 ms runs make the zooms overlap and
        // ripple left to right; arrayStars must already be filled by onCreateView, which runs
        // first.
        int delay = 500;
        for (int y=0;y<MAX_BUTTONS;y++){
            animateStar(arrayStars.get(y), delay);
            delay += 100;
        }
    }

    private void takeActionForRating(int rating){
        // Example: rating 4 gives category "App Rating : 4" and label "4 Star".
        String category = "App Rating : " + rating;
        String label = rating + " Star";
        Synora.getTracker().trackEvent(category, "Overall App Rating", label, (long) rating);
        ProfileVo profileVo =((Synora)getActivity().getApplication()).getProfileVo();
        // The paid and non-paid split is sent only when a profile is loaded; the other events are
        // sent either way.
        if (profileVo!=null) {
            if(!JUFUtil.isUserUpgraded(profileVo))
            {
                Synora.getTracker().trackEvent(category, "Overall Non Paid App Rating", label, (long) rating);
                Synora.getTracker().trackEvent(category, "User Behavior : " + rating, "Non Paid User", (long) rating);
            }
            else
            {
                Synora.getTracker().trackEvent(category, "Overall Paid App Rating", label, (long) rating);
                Synora.getTracker().trackEvent(category, "User Behavior : " + rating, "Paid User", (long) rating);
            }
        }
        Synora.getTracker().trackEvent(category, "Popup : App Rating", label, (long) rating);
        // The usage-level and happiness-level names are joined with no separator between them.
        String action = "Popup : " + smartRatingManagerInstance.displayNameForAppUsageLevel(smartRatingManagerInstance.currentAppUsageLevel)
                +smartRatingManagerInstance.displayNameForHappinessLevel(smartRatingManagerInstance.expectedHappinessLevel);
        Synora.getTracker().trackEvent(category, action, label, (long) rating);

        // Ratings 1–3 lead to the feedback screen and 4–5 to the store; from the touch listener
        // the rating is always 1 to 5, and any other value would only dismiss.
        if(rating > 0 && rating <= 3)
        {
            smartRatingManagerInstance.setCurrentVersionRating(rating);
            smartRatingManagerInstance.appRateViewDidOpenFeedbackScreen(rating);
            smartRatingManagerInstance.openFeedbackScreenWithRating(rating, SmartRatingManager.APP_RATING_FROM.AppRatePopup);
        }
        else if(rating > 3)
        {
            smartRatingManagerInstance.setCurrentVersionRating(rating);
            smartRatingManagerInstance.appRateViewDidOpenAppStoreRatingScreen(rating);
            smartRatingManagerInstance.openAppRatingScreenInAppStore();
        }
        // The dialog closes after the manager has been asked to open the next screen.
        dismiss();

    }
    private void animateStar(ImageButton imgbtn, int delay){
        // Scales from 1x to 1.5x about a point 50 px right of and 50 px below the star's top-left
        // corner; with no fill-after, the star returns to normal size when the run ends.
        ScaleAnimation zoomIn = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, 50, 50);
        zoomIn.setDuration(200);
        zoomIn.setStartOffset(delay);
        zoomIn.setAnimationListener(animListener);
        imgbtn.startAnimation(zoomIn);
    }

    /**
     * Both the touch point and the view position are screen pixels; the strict comparisons count a
     * point on an edge as outside.
     */
    private boolean isPointInsideView(float x, float y, View view){
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        return (x > viewX && x < (viewX + view.getWidth()) &&
                y> viewY && y < (viewY + view.getHeight()));
    }
}
