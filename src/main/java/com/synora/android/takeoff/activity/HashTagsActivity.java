/*
 * Lets the user choose which hashtags to attach to a post, then submits the post or returns to the
 * compose screen. onCreate reads the caption, candidate tags and compose mode from the intent. It
 * marks the tags already in the caption as selected and builds one tappable TextView per tag. The
 * selection flags in arr, totalSelected and suggestedCount are shared by the click handlers,
 * addSuggested and removeSuggested, and are kept in step with the checkbox. Next rebuilds the
 * caption from originalCaption and starts one background task chosen by composeType. The task's
 * callbacks either finish the screen or restore the controls for another try.
 */
package com.synora.android.takeoff.activity;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.interfaces.GenericAsyncTaskListener;
import com.synora.android.takeoff.task.TakeOffAddPostTask;
import com.synora.android.takeoff.task.TakeOffEditPostTask;
import com.synora.android.takeoff.task.TakeOffRescheduleTask;
import com.synora.android.takeoff.vo.TakeOffAddPostVo;
import com.synora.android.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.vo.ErrorVo;
import com.synora.android.widget.JuTextView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HashTagsActivity extends FragmentActivity implements GenericAsyncTaskListener {
    /**
     * Parsed from the "composeType" extra; it decides which extras onCreate reads, which task
     * executeTasksOnDone starts and which extras Close sends back.
     */
    TakeOffComposeActivity.COMPOSE_TYPE composeType;
    String mUUID;
    Uri mOutputUri;
    /**
     * data lists every tag shown, in order; index i in data matches arr[i], textViews[i] and the
     * view id. selectedHashtags is rebuilt from arr on each Next press.
     */
    public ArrayList<String> selectedHashtags, data;
    TakeOffTimeLineItemVo editItemVo;
    /**
     * onCreate treats the first userHashTags.size() entries of data as the user's own tags and
     * every later entry as a suggestion, so data must list the user tags first.
     */
    ArrayList<String> userHashTags;
    private boolean manual = false;
    /**
     * Defaults to the current time and is replaced from the intent only when manual is true; both
     * are passed to every task and sent back on Close.
     */
    private Date manualTime = new Date();
    String[] arrayAuthUids;
    ViewGroup flowContainer;
    CheckBox selectSuggestedCheckbox;
    private JuTextView checkbox_text;
    JuTextView heading;
    private ImageButton imgBtnClose;
    private ImageButton imgBtnNext;
    private ProgressBar progressBar;
    Animation rotation, animButtonPress;
    /**
     * Selection flags parallel to data: 1 means selected, 0 means not.
     */
    private int[] arr;
    private Synora app;
    TextView[] textViews;
    private static final long ANIMATION_TIME = 500;

    /**
     * Starts from the "totalSelected" extra and counts every selected tag; the click handler and
     * addSuggested never push it past 30.
     */
    int totalSelected = 0;
    /**
     * caption is the working text that Next rebuilds each time from originalCaption;
     * originalCaption is changed only by preProcessCaption on Close.
     */
    String caption, originalCaption;
    /**
     * Number of selected suggestions; setCheckBox checks the box only when it is zero.
     */
    int suggestedCount;
    /**
     * Both flags are always set together by the success callback, and
     * checkForPostSuccessConditions finishes only when both are true.
     */
    private boolean isImageUploaded = false;
    private boolean isCaptionUploaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hashtag_dialogfragment);

        Intent intent = getIntent();
        if (intent != null) {

            data = intent.getStringArrayListExtra("data");
            totalSelected = intent.getIntExtra("totalSelected", 0);
            caption = intent.getStringExtra("caption");
            // Kept apart from caption so every Next press can restart from the text the user
            // wrote.
            originalCaption = new String(caption);
            arrayAuthUids = intent.getStringArrayExtra("arrayAuthUids");

            String compType = intent.getStringExtra("composeType");
            if (compType.equalsIgnoreCase("new")) {
                composeType = TakeOffComposeActivity.COMPOSE_TYPE.NEW;
            } else if (compType.equalsIgnoreCase("edit")) {
                composeType = TakeOffComposeActivity.COMPOSE_TYPE.EDIT;
            } else if (compType.equalsIgnoreCase("reschedule")) {
                composeType = TakeOffComposeActivity.COMPOSE_TYPE.RESCHEDULE;
            }

            mUUID = intent.getStringExtra("mUUID");
            // A new post carries the output image URI, while edit and reschedule carry the
            // existing timeline item instead.
            if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.NEW) {
                mOutputUri = Uri.parse(intent.getStringExtra("mOutputUri"));
            } else {
                editItemVo = (TakeOffTimeLineItemVo) intent.getSerializableExtra("editItemVo");
            }

            userHashTags = intent.getStringArrayListExtra("userHashTags");

            manual = intent.getBooleanExtra("manual", false);
            if (manual) {
                // If the time extra is missing, the current time is used.
                manualTime = new Date(intent.getLongExtra("manualTime", new Date().getTime()));
            }

        }

        // User tags start selected and suggestions start unselected; for example, 5 tags with 2
        // user tags gives {1,1,0,0,0}. addSuggested then selects the suggestions.
        arr = new int[data.size()];
        for (int i = 0; i < arr.length; i++) {
            if (i < userHashTags.size()) {
                arr[i] = 1;
            } else {
                arr[i] = 0;
            }
        }

        imgBtnClose = (ImageButton) findViewById(R.id.hashtag_dialog_imgbtn_close);
        imgBtnNext = (ImageButton) findViewById(R.id.hashtag_dialog_next);
        heading = (JuTextView) findViewById(R.id.hashtag_heading);
        selectSuggestedCheckbox = (CheckBox) findViewById(R.id.hashtag_remove_suggested);
        checkbox_text = (JuTextView) findViewById(R.id.hashtag_remove_suggested_text);
        progressBar = (ProgressBar) findViewById(R.id.hashtag_dialog_progressbar);
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotation.setRepeatCount(Animation.INFINITE);
        flowContainer = (ViewGroup) findViewById(R.id.flow_container);
        animButtonPress = AnimationUtils.loadAnimation(this, R.anim.button_press);

        // Converts 10dp to pixels, rounding by adding 0.5; at density 2.0 this adds (int)20.5 = 20
        // px to the left padding.
        final float scale = getResources().getDisplayMetrics().density;
        selectSuggestedCheckbox.setPadding(
                selectSuggestedCheckbox.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
                selectSuggestedCheckbox.getPaddingTop(),
                selectSuggestedCheckbox.getPaddingRight(),
                selectSuggestedCheckbox.getPaddingBottom());

        textViews = new TextView[data.size()];

        selectedHashtags = new ArrayList<>();

        app = (Synora) getApplication();

        // The order matters: addSuggested recolours the views that addElements creates, and
        // setCheckBox reads the suggestedCount that addSuggested sets, so the screen opens with
        // suggestions preselected up to the cap.
        addElements();
        addSuggested();
        setCheckBox();
        setupOnClickListeners();

    }

    private void addElements() { // adds all elements as textViews
        for (int i = 0; i < data.size(); i++) {
            textViews[i] = new TextView(this);
            // The id equals the index, which the click handler uses to find the tag's flag in arr
            // and to tell user tags from suggestions.
            textViews[i].setId(i);
            textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textViews[i].setPadding(20, 5, 20, 5);
            // Colours follow arr: grey for unselected and sky blue for selected. At this point
            // only user tags are selected, and addSuggested turns suggestions green afterwards.
            if (arr[i] == 0) {
                textViews[i].setBackgroundResource(R.drawable.bg_rounded_grey);
                textViews[i].setTextColor(getResources().getColor(R.color.hash_not_selected_text));
            } else {
                textViews[i].setBackgroundResource(R.drawable.bg_rounded_sky_blue);
                textViews[i].setTextColor(getResources().getColor(R.color.hash_selected_text));
            }
            textViews[i].setText(data.get(i));
            textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(animButtonPress);
                    // Selecting a tag succeeds only while fewer than 30 are selected; deselecting
                    // is always allowed.
                    if (arr[view.getId()] == 0) {
                        if (totalSelected < 30) {
                            totalSelected++;
                            arr[view.getId()] = 1;
                            // A selected suggestion is shown green and a selected user tag sky
                            // blue, matching the colours used by addElements and addSuggested.
                            if (view.getId() >= userHashTags.size()) {
                                view.setBackgroundResource(R.drawable.bg_rounded_green);
                            } else {
                                view.setBackgroundResource(R.drawable.bg_rounded_sky_blue);
                            }
                            ((TextView) view).setTextColor(getResources().getColor(R.color.hash_selected_text));
                            // Only suggestions change suggestedCount, so the checkbox tracks
                            // whether any suggestion remains selected.
                            if (view.getId() >= userHashTags.size()) {
                                suggestedCount++;
                                setCheckBox();
                            }
                        } else {
                            // At the cap the tag stays unselected, and its background becomes a
                            // transition drawable that startTransition animates over 1000 ms; the
                            // text size and padding are applied again after the background change.
                            view.setBackgroundResource(R.drawable.bg_transition_red2grey);
                            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            view.setPadding(20, 5, 20, 5);
                            ((TransitionDrawable) view.getBackground()).startTransition(1000);
                            Toast.makeText(HashTagsActivity.this, "Instagram allows only 30 HashTags", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Deselecting lowers the total so another tag can be chosen under the cap.
                        totalSelected--;
                        arr[view.getId()] = 0;
                        view.setBackgroundResource(R.drawable.bg_rounded_grey);
                        ((TextView) view).setTextColor(getResources().getColor(R.color.hash_not_selected_text));
                        if (view.getId() >= userHashTags.size()) {
                            // Keeps the count from going below zero when the deselected suggestion
                            // was selected before addSuggested last reset the count.
                            if (suggestedCount != 0) {
                                suggestedCount--;
                            }
                            setCheckBox();
                        }
                    }
                }
            });
            flowContainer.addView(textViews[i], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void setupOnClickListeners() {

        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process the caption and strip the hash from the user hashtags that were deselected.
                preProcessCaption();
                // Returns to the compose screen with originalCaption, whose deselected user tags
                // preProcessCaption has just stripped of their hash.
                Intent mIntent = new Intent(HashTagsActivity.this, TakeOffComposeActivity.class);
                Bundle mBundle = new Bundle();
                // The mode extras go back under the compose screen's key names ("uuid",
                // "outputImageUri", "itemVo"), which differ from the keys onCreate reads.
                if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.NEW) {
                    mBundle.putString("composeType", "new");
                    mBundle.putString("uuid", mUUID);
                    mBundle.putString("outputImageUri", mOutputUri.toString());
                } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.EDIT) {
                    mBundle.putString("composeType", "edit");
                    mBundle.putSerializable("itemVo", editItemVo);
                } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.RESCHEDULE) {
                    mBundle.putString("composeType", "reschedule");
                    mBundle.putSerializable("itemVo", editItemVo);
                }
                mBundle.putString("caption", originalCaption);
                mBundle.putInt("fromHashTag", 0);
                mBundle.putStringArray("arrayAuthUids", arrayAuthUids);
                mBundle.putBoolean("manual", manual);
                mBundle.putLong("manualTime", manualTime.getTime());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                // Finishing removes this screen, so Back from the compose screen does not return
                // here.
                finish();
            }
        });

        imgBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarting from originalCaption makes repeated presses after a failure produce
                // the same caption instead of appending the tags twice.
                caption = originalCaption;
                setSelectedHashTags();
                processSelectedHashTags();
                // Next is hidden and the other controls are disabled until a task callback
                // restores them, which blocks double submission and selection changes during the
                // request.
                imgBtnNext.setEnabled(false);
                imgBtnNext.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation(rotation);
                disableButtons();

                // A null or empty caption is tracked as not added and sent as an empty string.
                if (TextUtils.isEmpty(caption)) {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_COMPOSE_POST, "Caption Not Added");
                    caption = "";
                } else {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_COMPOSE_POST, "Caption Added");
                }

                executeTasksOnDone(caption);
            }
        });

        // A CheckBox toggles its own state before this listener runs. A checked box here means it
        // has just gone from some suggestions selected to none, so the suggestions are removed;
        // setCheckBox then syncs the box with the real count.
        selectSuggestedCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectSuggestedCheckbox.isChecked()) {
                    removeSuggested();
                    setCheckBox();
                } else {
                    addSuggested();
                    setCheckBox();
                }
            }
        });

        // Tapping the label does not toggle the box, so the branches are the reverse of the
        // checkbox listener; for example, a checked box (no suggestions selected) selects them.
        checkbox_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectSuggestedCheckbox.isChecked()) {
                    addSuggested();
                    setCheckBox();
                } else {
                    removeSuggested();
                    setCheckBox();
                }
            }
        });
    }

    /**
     * Selects unselected suggestions in list order until the total reaches 30. suggestedCount
     * counts only the tags this call selects; for example, with 28 selected and 5 free
     * suggestions, the first 2 are selected, giving a total of 30 and a count of 2. At the cap
     * nothing is selected and the count becomes 0.
     */
    private void addSuggested() {
        if (totalSelected >= 30) {
            suggestedCount = 0;
        } else {
            suggestedCount = 0;
            for (int i = (userHashTags.size()); i < data.size(); i++) {
                if (arr[i] == 0) {
                    totalSelected++;
                    arr[i] = 1;
                    textViews[i].setBackgroundResource(R.drawable.bg_rounded_green);
                    textViews[i].setTextColor(getResources().getColor(R.color.hash_selected_text));
                    suggestedCount++;
                    if (totalSelected == 30) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Deselects every selected suggestion and lowers the total for each one. It does nothing when
     * suggestedCount is zero.
     */
    private void removeSuggested() {
        if (suggestedCount == 0) {
            //nothing is selected
        } else {
            //Remove all suggested
            for (int i = userHashTags.size(); i < data.size(); i++) {
                if (arr[i] == 1) {
                    totalSelected--;
                    arr[i] = 0;
                    textViews[i].setBackgroundResource(R.drawable.bg_rounded_grey);
                    textViews[i].setTextColor(getResources().getColor(R.color.hash_not_selected_text));
                }
            }
            suggestedCount = 0;
        }
    }

    /**
     * The box is checked when no suggestion is selected, so a checked box reads as suggestions
     * removed.
     */
    private void setCheckBox() {
        if (suggestedCount > 0) {
            selectSuggestedCheckbox.setChecked(false);
        } else {
            selectSuggestedCheckbox.setChecked(true);
        }

    }

    /**
     * Collects the selected tags in data order; processSelectedHashTags depends on this list being
     * current.
     */
    private void setSelectedHashTags() {
        selectedHashtags.clear();
        for (int i = 0; i < data.size(); i++) {
            if (arr[i] == 1) {
                selectedHashtags.add(data.get(i));
            }
        }
    }

    /**
     * Builds the final caption. If any tag is selected, it adds a separator, removes the hash from
     * user tags that are no longer selected, and appends the selected tags not already in the
     * caption. For example, "Sunset #beach #sea" with user tags [#beach,#sea] and selection
     * [#beach,#sky] becomes "Sunset #beach sea  #sky". If nothing is selected, the hash is removed
     * from every user tag.
     */
    public void processSelectedHashTags() {
        ArrayList<Integer> ignoreList = new ArrayList<>();
        if (selectedHashtags.size() > 0) {
            StringBuilder sb = new StringBuilder(caption);
            int lastIndex = sb.lastIndexOf("#");
            // A caption that already holds a '#' and is longer than one character gets a single
            // space; otherwise, including for an empty caption, the tags start after a blank line.
            if (lastIndex != -1 && sb.length() > 1) {
                sb.append(" ");
            } else {
                sb.append("\n\n");
            }

            // strips the hash in the caption from user hashtags that are no longer selected
            for (int i = 0; i < userHashTags.size(); i++) {
                boolean found = false;

                for (int j = 0; j < selectedHashtags.size(); j++) {

                    // The match ignores case; the matching selected index goes into ignoreList so
                    // that tag is not appended again below.
                    if (userHashTags.get(i).equalsIgnoreCase(selectedHashtags.get(j))) {

                        found = true;

                        ignoreList.add(j);
                        break;
                    }
                }

                if (!found) {
                    // Only the first occurrence loses its first character here, whereas the
                    // nothing-selected branch replaces every occurrence.
                    int startIndex = sb.indexOf(userHashTags.get(i));
                    if (startIndex != -1) {
                        sb.replace(startIndex, startIndex + userHashTags.get(i).length(), userHashTags.get(i).substring(1));
                    }
                }
            }

            // adds all hashtags except already existing from caption to the original
            for (int i = 0; i < selectedHashtags.size(); i++) {
                boolean found = false;
                // Skips selected tags that matched a user tag and are therefore already in the
                // caption.
                for (int j = 0; j < ignoreList.size(); j++) {
                    if (i == ignoreList.get(j)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    sb.append(" ");
                    sb.append(selectedHashtags.get(i));
                }
            }
            caption = sb.toString();

        } else {
            if (userHashTags.size() > 0) {
                String temp = caption;
                for (int i = 0; i < userHashTags.size(); i++) {
                    // substring(1) drops the first character of the tag, its hash, from every
                    // occurrence in the caption.
                    temp = temp.replace(userHashTags.get(i), userHashTags.get(i).substring(1));
                }
                caption = temp;
            }

        }
    }

    /**
     * Tracks how many accounts the post targets, then starts the task for the mode. A new post
     * uploads the image as mUUID + ".jpeg", an edit sends only the item id and text, and a
     * reschedule sends the whole item with the account list. Each task reports back to this
     * activity through the listener callbacks.
     */
    private void executeTasksOnDone(String text) {
        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_POST_SCHEDULED_FOR_ACCOUNTS, arrayAuthUids.length + "");
        if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.NEW) {
            // Perform the AddPostTask to add a new post to the queue.
            TakeOffAddPostTask takeOffAddPostTask = new TakeOffAddPostTask(app.getAuthUId(), app.getAccessToken(), arrayAuthUids, text, mUUID, mUUID + ".jpeg", mOutputUri, manual, manualTime);
            takeOffAddPostTask.setListener(this);
            takeOffAddPostTask.execute();
        } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.EDIT) {
            // Edit and reschedule start their task only when the intent supplied an item.
            if (editItemVo != null) {
                TakeOffEditPostTask takeOffEditPostTask = new TakeOffEditPostTask(app.getAuthUId(), app.getAccessToken(), editItemVo.getId(), text, manual, manualTime);
                takeOffEditPostTask.setListener(this);
                takeOffEditPostTask.execute();
            }
        } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.RESCHEDULE) {
            if (editItemVo != null) {
                TakeOffRescheduleTask takeOffRescheduleTask = new TakeOffRescheduleTask(app.getAuthUId(), app.getAccessToken(), arrayAuthUids, text, editItemVo, manual, manualTime);
                takeOffRescheduleTask.setListener(this);
                takeOffRescheduleTask.execute();
            }
        }
    }

    /**
     * Handles two result shapes. A TakeOffAddPostVo succeeds on status 200. A String is parsed as
     * JSON and succeeds on "status" 200 or, without status, on a "message" of "Saved!" or
     * "success" in any case. JSON with neither key leaves the flags as they were.
     */
    @Override
    public void genericAsyncTaskOnSuccess(Object obj) {

        if (obj != null) {
            if (obj instanceof TakeOffAddPostVo) {
                TakeOffAddPostVo takeOffAddPostVo = (TakeOffAddPostVo) obj;

                if (takeOffAddPostVo.getStatus() == 200) {
                    isCaptionUploaded = true;
                    isImageUploaded = true;
                } else {
                    // onDestroy nulls the views, so a result arriving after destruction returns
                    // here before any view is touched.
                    if (imgBtnNext == null) {
                        return;
                    }
                    isCaptionUploaded = false;
                    isImageUploaded = false;
                    Toast t = Toast.makeText(this, "Upload Failed. Please try again", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    imgBtnNext.setVisibility(View.VISIBLE);
                    imgBtnNext.setEnabled(true);
                    progressBar.clearAnimation();
                    progressBar.setVisibility(View.GONE);
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_UPLOAD_ERROR, takeOffAddPostVo.getStatus() + "");
                    if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.NEW) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_NEW_POST, "Post Failed");
                    } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.EDIT) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST, "Post Failed");
                    } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.RESCHEDULE) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_RESCHEDULE_POST, "Post Failed");
                    }
                }
                // After a failure this runs the restore branch, which also re-enables the controls
                // that Next disabled.
                checkForPostSuccessConditions();
            } else {

                String msg = (String) obj;

                try {
                    JSONObject json = new JSONObject(msg);

                    if (json.has("status")
                            ) {
                        int status = json.getInt("status");
                        if (status == 200) {
                            isCaptionUploaded = true;
                            isImageUploaded = true;
                        } else {
                            isCaptionUploaded = false;
                            isImageUploaded = false;
                        }
                    } else if (json.has("message")) {
                        if ("Saved!".equalsIgnoreCase(json.getString("message")) || "success".equalsIgnoreCase(json.getString("message"))) {
                            isCaptionUploaded = true;
                            isImageUploaded = true;
                        } else {
                            isCaptionUploaded = false;
                            isImageUploaded = false;
                        }

                    }

                    // Only the failure toast is shown here; success is handled by
                    // checkForPostSuccessConditions finishing the screen.
                    if (!(isCaptionUploaded && isImageUploaded)) {
                        Toast t = Toast.makeText(this, "Post Failed. Please try again", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                    checkForPostSuccessConditions();

                } catch (JSONException e) {

                    // Malformed JSON re-enables the disabled controls without changing the upload
                    // flags.
                    e.printStackTrace();
                    enableButtons();
                }

            }
        }
    }

    /**
     * On success it tracks the result for the mode and finishes with a grow-from-bottom
     * transition; otherwise it brings back Next, stops the spinner and re-enables the controls.
     */
    private void checkForPostSuccessConditions() {
        if (isCaptionUploaded && isImageUploaded) {
            if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.NEW) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_NEW_POST, "Posted Successfully");
            } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.EDIT) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST, "Posted Successfully");
            } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.RESCHEDULE) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_RESCHEDULE_POST, "Posted Successfully");
            }
            overridePendingTransition(R.anim.grow_from_bottom, R.anim.right_out);
            finish();
        } else {
            imgBtnNext.setVisibility(View.VISIBLE);
            imgBtnNext.setEnabled(true);
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
            enableButtons();
        }
    }

    /**
     * The toast text depends on where the ErrorVo says the failure happened: "Upload" or "Post",
     * compared ignoring case. Other values and String errors show no toast.
     */
    @Override
    public void genericAsyncTaskOnError(Object obj) {
        if (obj != null) {
            if (obj instanceof ErrorVo) {
                ErrorVo error = (ErrorVo) obj;
                if (error.getErrorAt().equalsIgnoreCase("Upload")) {
                    Toast t = Toast.makeText(this, "Upload Failed. Please try again", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                } else if (error.getErrorAt().equalsIgnoreCase("Post")) {
                    Toast t = Toast.makeText(this, "Post Failed. Please try again", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            } else {
                String s = (String) obj;
            }
        }

        // Restores the controls and tracks the failure for the mode. The try keeps a callback that
        // arrives after cleanComponents nulled the views from crashing, because the exception is
        // caught and logged.
        try {
            imgBtnNext.setVisibility(View.VISIBLE);
            imgBtnNext.setEnabled(true);
            progressBar.clearAnimation();
            progressBar.setVisibility(View.GONE);
            enableButtons();
            if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.NEW) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_NEW_POST, "Post Failed");
            } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.EDIT) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST, "Post Failed");
            } else if (composeType == TakeOffComposeActivity.COMPOSE_TYPE.RESCHEDULE) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_RESCHEDULE_POST, "Post Failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void genericAsyncTaskOnPregress(Object obj) {

    }

    @Override
    protected void onDestroy() {
        // Any failure while releasing fields is caught, so super.onDestroy always runs.
        try {
            cleanComponents();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Drops the references held by this activity and empties its lists. Later task callbacks find
     * null fields, which the null check in the success handler and the try in the error handler
     * account for.
     */
    private void cleanComponents() {
        arr = null;
        app = null;
        imgBtnClose = null;
        imgBtnNext = null;
        heading = null;
        selectSuggestedCheckbox = null;
        progressBar = null;
        flowContainer = null;
        caption = null;
        originalCaption = null;
        composeType = null;
        mUUID = null;
        mOutputUri = null;
        editItemVo = null;
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = null;
        }
        textViews = null;
        for (int i = 0; i < arrayAuthUids.length; i++) {
            arrayAuthUids[i] = null;
        }
        arrayAuthUids = null;
        data.clear();
        data = null;
        selectedHashtags.clear();
        selectedHashtags = null;
        userHashTags.clear();
        userHashTags = null;
    }

    /**
     * Locks the close button, the checkbox, its label and every tag while a task runs;
     * enableButtons undoes exactly these.
     */
    private void disableButtons() {
        imgBtnClose.setEnabled(false);
        selectSuggestedCheckbox.setEnabled(false);
        checkbox_text.setEnabled(false);
        flowContainer.setEnabled(false);
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setEnabled(false);
        }
    }

    private void enableButtons() {
        imgBtnClose.setEnabled(true);
        selectSuggestedCheckbox.setEnabled(true);
        checkbox_text.setEnabled(true);
        flowContainer.setEnabled(true);
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setEnabled(true);
        }
    }

    /**
     * For each user tag (the first userHashTags.size() entries of data) that is now deselected, it
     * removes the hash from every occurrence in originalCaption; for example, "Sunset #beach" with
     * #beach deselected becomes "Sunset beach". Only Close uses it, and Next works on its own copy
     * through processSelectedHashTags.
     */
    private void preProcessCaption() {

        String str = originalCaption;
        for (int i = 0; i < userHashTags.size(); i++) {
            if (arr[i] == 0) {
                str = str.replace(data.get(i), data.get(i).substring(1));
            }
        }

        originalCaption = str;
    }

}
