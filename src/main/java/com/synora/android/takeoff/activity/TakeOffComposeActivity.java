/*
 * Runs the compose step for one image post: the user writes a caption, picks accounts and a
 * posting time, and the data goes on to HashTagsActivity. onCreate reads the mode, the image and
 * any earlier choices from the intent. onStart puts the caption in once and opens the accounts
 * fragment. Header taps and horizontal flings swap the accounts and timing fragments in one
 * container, and those fragments report back through setNoOfAccounts and setManual into the shared
 * fields authUids, accountSelected and manual. The Next button counts hashtags, builds a
 * suggestion list from the hashtag database and starts HashTagsActivity with a bundle, then
 * finishes.
 */
package com.synora.android.takeoff.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.takeoff.TakeOffUtils;
import com.synora.android.takeoff.fragment.TakeOffAccountsFragment;
import com.synora.android.takeoff.fragment.TakeOffAdvertDialog;
import com.synora.android.takeoff.fragment.TakeOffTimingFragment;
import com.synora.android.takeoff.vo.HashTagVo;
import com.synora.android.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.util.HashDBUtil;
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.util.JUFUtil;
import com.synora.android.views.MaskImageView;
import com.synora.android.widget.JuEditText;
import com.synora.android.widget.JuTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.splunk.mint.Mint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the accounts and timing listener interfaces so the fragments it shows can call
 * setNoOfAccounts, setManual and showTakeOffAdvert on it directly.
 */
public class TakeOffComposeActivity extends FragmentActivity implements TakeOffAccountsFragment.AccountsListener, TakeOffTimingFragment.TimingScreenListener {

    // Variables
    public static String comingFrom = "";
    /**
     * Scale animation that is replayed on the account number each time the count is redrawn.
     */
    Animation accountNoAnim;
    RelativeLayout rootview;


    /**
     * Tracks which header tab is active: LEFT while the accounts fragment is shown, RIGHT while
     * the timing fragment is shown. The tap and fling handlers switch only when the other tab is
     * the active one.
     */
    public enum SELECTED_BTN {LEFT, RIGHT}

    ;

    /**
     * Mode parsed from the "composeType" string. NEW carries an image uuid and output URI, while
     * EDIT and RESCHEDULE carry a serialized timeline item instead.
     */
    public enum COMPOSE_TYPE {NEW, EDIT, RESCHEDULE}

    ;

    private SELECTED_BTN selected_btn;

    private COMPOSE_TYPE composeType;

    /**
     * Null in NEW mode. In the other modes it supplies the image id, the fallback thumbnail URL,
     * the caption text and, for EDIT only, the manual flag and time.
     */
    private TakeOffTimeLineItemVo editItemVo;

    /**
     * Set the first time onStart fills the caption field, so later starts leave the user's typing
     * alone.
     */
    private boolean captionLoaded;

    /**
     * Only initVariables assigns this, to false, so showTimingScreen takes the right-in/left-out
     * animation branch.
     */
    private boolean timeSelectScreenVisible;

    // right Side boolean
    private boolean manual;
    /**
     * Defaults to the current time rounded by TakeOffUtils.roundMinutes. It is replaced by the
     * item's time in EDIT mode or by the "manualTime" extra, and it is sent on as milliseconds.
     */
    private Date manualTime;

    // left side vars
    private ArrayList<String> authUids;
    /**
     * Account count last reported by the accounts fragment. Zero switches the left tab to its "not
     * normal" layout.
     */
    private int accountSelected;

    /**
     * The application object is held weakly and handed to each new accounts fragment.
     */
    private WeakReference<Synora> takeOffWeakReference;

    // Hash Tag Vars
    ArrayList<String> userHashTags;
    /**
     * True when the intent has a "fromHashTag" extra at all, whatever its value. In that case the
     * caption, manual settings and account ids are taken from the extras.
     */
    private boolean fromHashTag;
    /**
     * Number of hashtag matches in the current caption. It is recomputed on every text change and
     * again before leaving the screen.
     */
    int totalHashCount;
    /**
     * True once the caption holds more than 30 hashtags.
     */
    boolean maxReached;
    /**
     * Latch with values 0 and 1, so the limit toast and red text happen once each time the count
     * goes above the limit, and black text returns once it drops back.
     */
    int msgFlag;
    /**
     * Caption received from the intent or from saved state. mCaption, by contrast, is the live
     * text of the field.
     */
    private String caption;

    /**
     * Only set in NEW mode. It is forwarded as a string to the next screen and into saved state.
     */
    private Uri mOutputUri;
    /**
     * Image id used to look up the locally stored image. In edit modes it is taken from the item's
     * first image.
     */
    private String mUUID;
    private String mCaption;

    /**
     * Set and cleared by the layout listener. The Next button checks it to decide whether a tap
     * only hides the keyboard.
     */
    boolean keyboardShown;
    /**
     * Largest keyboard height seen so far. The three panels are resized only when a taller value
     * appears, and it is never reset to zero.
     */
    int keyboardHeight;
    LinearLayout upperPartLayout;
    LinearLayout middlePartLayout;
    RelativeLayout bottomPartLayout;

    // UI Components
    private LinearLayout leftBtn;
    private LinearLayout rightBtn;
    private RelativeLayout leftBtnNormal;
    private RelativeLayout rightBtnNormal;
    private RelativeLayout leftBtnNotNormal;
    private JuTextView acNumberText;
    private JuTextView acNumberTextSuffix;
    private JuTextView rightBtnText;
    private ImageButton clockIcon;
    private ImageButton btnClose;
    private ImageButton btnNext;
    private JuEditText etCaption;
    private MaskImageView selectedImageView;
    private GestureDetector mGesture;

    /**
     * Its bottom edge marks where the visible window ends, which is how the keyboard height is
     * measured.
     */
    View inviStub;

    /**
     * Stores the value only; the text field is not touched here.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Order matters here: initVariables runs before the extras are read, because the extras append
     * to authUids and overwrite manual and manualTime. The views must be found before
     * setupOnClickListeners attaches handlers to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeoff_compose);

        takeOffWeakReference = new WeakReference<Synora>((Synora) getApplication());

        // Init
        initVariables();

        accountNoAnim = AnimationUtils.loadAnimation(this, R.anim.scale_up_down);
        mGesture = new GestureDetector(this, mOnGesture);

        // Getting Extras
        Intent intent = getIntent();
        // Each mode reads a different set of extras. "new" needs uuid and outputImageUri; "edit"
        // and "reschedule" need a serialized item under "itemVo".
        if (intent != null) {
            String compType = intent.getStringExtra("composeType");
            if (compType.equalsIgnoreCase("new")) {
                composeType = COMPOSE_TYPE.NEW;
                mUUID = intent.getStringExtra("uuid");
                mOutputUri = Uri.parse(intent.getStringExtra("outputImageUri"));
            } else {
                if (compType.equalsIgnoreCase("edit")) {
                    composeType = COMPOSE_TYPE.EDIT;
                } else if (compType.equalsIgnoreCase("reschedule")) {
                    composeType = COMPOSE_TYPE.RESCHEDULE;
                }
                editItemVo = (TakeOffTimeLineItemVo) intent.getSerializableExtra("itemVo");
                // The image id comes from the item's first image, so the item needs at least one
                // image.
                mUUID = editItemVo.getImages().get(0).getgUid();

                // Only EDIT copies the item's manual flag and time. RESCHEDULE keeps the rounded
                // current time set by initVariables.
                if (composeType == COMPOSE_TYPE.EDIT) {
                    manual = editItemVo.isManual();
                    manualTime = new Date(editItemVo.getTime());
                }
            }
            if (intent.hasExtra("caption")) {
                setCaption(intent.getStringExtra("caption"));
            }

            // Only the presence of the key is checked; a false value still sets the flag.
            if (intent.hasExtra("fromHashTag")) {
                fromHashTag = true;
            }

            // get the manual/manualTime variable in case of fromHashtag variable is true.
            if (fromHashTag) {
                // A missing "manualTime" falls back to the current time, unrounded, unlike the
                // default from initVariables.
                manual = intent.getBooleanExtra("manual", false);
                manualTime = new Date(intent.getLongExtra("manualTime", new Date().getTime()));

                // Account ids are appended to the empty list created by initVariables. They are
                // then passed to the first accounts fragment in onStart.
                String[] tempStrArr = intent.getStringArrayExtra("arrayAuthUids");
                for (int i = 0; i < tempStrArr.length; i++) {
                    authUids.add(tempStrArr[i]);
                }
            }
        }

        // Components
        rootview = (RelativeLayout) findViewById(R.id.rootLayout);
        upperPartLayout = (LinearLayout) findViewById(R.id.takeoff_compose_relativeLayout_header);
        middlePartLayout = (LinearLayout) findViewById(R.id.takeoff_compose_middle_part);
        bottomPartLayout = (RelativeLayout) findViewById(R.id.takeoff_compose_relativeLayout_bottom);
        leftBtn = (LinearLayout) findViewById(R.id.takeoff_compose_kTop_left);
        rightBtn = (LinearLayout) findViewById(R.id.takeoff_compose_kTop_right);
        leftBtnNormal = (RelativeLayout) findViewById(R.id.compose_ktop_left_normal_layout);
        acNumberText = (JuTextView) findViewById(R.id.compose_ktop_normal_left_number);
        acNumberTextSuffix = (JuTextView) findViewById(R.id.compose_ktop_normal_left_text);
        leftBtnNotNormal = (RelativeLayout) findViewById(R.id.compose_ktop_left_not_normal_layout);
        rightBtnNormal = (RelativeLayout) findViewById(R.id.compose_ktop_right_layout);
        clockIcon = (ImageButton) findViewById(R.id.compose_ktop_normal_right_time_icon);
        rightBtnText = (JuTextView) findViewById(R.id.compose_ktop_normal_right_text);
        btnClose = (ImageButton) findViewById(R.id.takeoff_compose_imgbtn_close);
        btnNext = (ImageButton) findViewById(R.id.takeoff_compose_next);
        inviStub = findViewById(R.id.invisibleViewStub);
        etCaption = (JuEditText) findViewById(R.id.takeoff_compose_et_caption);
        // In NEW mode the incoming caption is kept only if it contains "TakeOffPost". For example,
        // "Sunset" is dropped and the field gets just three blank lines followed by the tag line.
        // "My TakeOffPost" keeps its text and gains two newlines plus the tag line.
        if (composeType == COMPOSE_TYPE.NEW) {
            if ((caption != null) && (!caption.isEmpty()) && caption.contains("TakeOffPost")) {
                etCaption.setText(caption);
                etCaption.append("\n\n#TakeOffPost @TakeOff_App");
            } else {
                etCaption.append("\n\n\n#TakeOffPost @TakeOff_App");
            }
        }
        // Puts the cursor on the first line, so typing goes above the appended tag line.
        etCaption.setSelection(0);
        etCaption.requestFocus();
        selectedImageView = (MaskImageView) findViewById(R.id.takeoff_compose_imgbtn_select_image);
        selectedImageView.setMaskType(MaskImageView.MASK_TYPE.ROUNDED_RECT);

        // The locally stored copy of the image is preferred. If none is found, edit modes fall
        // back to the item's small image URL; NEW mode shows nothing.
        if (!TextUtils.isEmpty(mUUID)) {
            String imageStorageUri = ImageUtils.getImageUriString(this, mUUID);
            if (!TextUtils.isEmpty(imageStorageUri)) {
                ImageLoader.getInstance().displayImage(imageStorageUri, selectedImageView);
            } else if (composeType != COMPOSE_TYPE.NEW) {
                ImageLoader.getInstance().displayImage(editItemVo.getImages().get(0).getSmall(), selectedImageView);
            }
        }

        etCaption.setFontName("Meta-Normal.otf");
        ((JuTextView) findViewById(R.id.takeoff_compose_tv_title)).setFontName("Meta-Bold.otf");

        setupOnClickListeners();

        // Lets the bottom area animate its child changes on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            LayoutTransition transition = new LayoutTransition();
            RelativeLayout container = (RelativeLayout) findViewById(R.id.takeoff_compose_relativeLayout_bottom);
            container.setLayoutTransition(transition);
        }

        // Asks for the soft keyboard to open with the screen. A failure is only printed.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every counter, flag and list to its starting value. The extras in onCreate may
     * overwrite several of them afterwards.
     */
    private void initVariables() {
        selected_btn = SELECTED_BTN.LEFT;
        timeSelectScreenVisible = false;
        manual = false;
        manualTime = TakeOffUtils.roundMinutes(new Date());
        authUids = new ArrayList<String>();
        accountSelected = 0;
        fromHashTag = false;
        totalHashCount = 0;
        userHashTags = new ArrayList<String>();
        maxReached = false;
        msgFlag = 0;
        keyboardShown = false;
        keyboardHeight = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The caption goes into the field on the first start only, so later starts keep what the
        // user typed. A caption sent back with "fromHashTag" puts the cursor at the start; an
        // edited item's own text puts it at the end.
        switch (composeType) {
            case NEW:
                if (fromHashTag && !captionLoaded) {
                    captionLoaded = true;
                    etCaption.setText(caption);
                    etCaption.setSelection(0);
                } else {
                    etCaption.requestFocus();
                }
                break;
            case EDIT:
                if (fromHashTag && !captionLoaded) {
                    captionLoaded = true;
                    etCaption.setText(caption);
                    etCaption.setSelection(0);
                } else if (editItemVo != null && !captionLoaded) {
                    captionLoaded = true;
                    etCaption.setText(editItemVo.getText());
                    etCaption.setSelection(etCaption.getText().length());
                }
                break;
            case RESCHEDULE:
                if (fromHashTag && !captionLoaded) {
                    captionLoaded = true;
                    etCaption.setText(caption);
                    etCaption.setSelection(0);
                } else if (editItemVo != null && !captionLoaded) {
                    captionLoaded = true;
                    etCaption.setText(editItemVo.getText());
                    etCaption.setSelection(etCaption.getText().length());
                }
                break;
        }
        // setManual(true) only opens the advert dialog and leaves the field as it is. So a true
        // manual value from EDIT or the extras is kept, and the dialog appears on every start.
        setManual(manual);
        // Each start reselects the accounts tab and builds a fresh accounts fragment with
        // firstTime set to true.
        showAccountsScreen(true);
    }

    /**
     * Besides the click handlers, this installs the keyboard-detecting layout listener and the
     * hashtag-counting text watcher. It relies on the views found in onCreate.
     */
    private void setupOnClickListeners() {
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard is inferred from how far the stub's bottom sits above the screen
                // bottom. Example: with a 1920 px screen and the stub bottom at 1100, the
                // difference is 820, which is above 576 (30%), so the keyboard counts as shown.
                int screenHeight = ((View) rootview.getParent()).getRootView().getHeight();
                int heightDifference = screenHeight - inviStub.getBottom();
                if (heightDifference > (screenHeight * 0.3f)) {
                    if (!keyboardShown) {
                        keyboardShown = true;
                    }
                    // Panels are resized only for a taller keyboard than seen before. Example with
                    // 1920 px and a difference of 820, adding 40 dp taken as 120 px: bottom is
                    // 940, middle is about 788 and upper is 192. Together they fill the screen.
                    if (heightDifference > keyboardHeight) {
                        keyboardHeight = heightDifference;

                        int bottomPart = heightDifference + ((int) JUFUtil.dipToPixels(TakeOffComposeActivity.this, 40));
                        int middlePart = (int) ((0.9f - ((float) (bottomPart) / screenHeight)) * screenHeight);
                        int upperPart = (int) (0.1f * screenHeight);

                        // The fixed split is applied only when the bottom panel would take over
                        // 40% of the screen. Below that, the layout from the XML stays.
                        if (((float) bottomPart / screenHeight) > 0.4f) {
                            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, upperPart);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            upperPartLayout.setLayoutParams(layoutParams);

                            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, middlePart);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.takeoff_compose_relativeLayout_header);
                            middlePartLayout.setLayoutParams(layoutParams);

                            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomPart);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.takeoff_compose_middle_part);
                            bottomPartLayout.setLayoutParams(layoutParams);
                        }
                    }
                } else {
                    // Any difference under 30% of the screen counts as the keyboard being hidden.
                    if (keyboardShown) {
                        keyboardShown = false;
                    }
                }
            }
        });

        // Records the close event, then slides the screen out; finish happens when that animation
        // ends.
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_COMPOSE_POST, "Close Button Clicked");
                dismissActivity();
            }
        });

        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap only hides the keyboard; if that fails, go on to the next screen
                if (keyboardShown) {
                    try {
                        keyboardShown = false;
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etCaption.getWindowToken(), 0);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Copies the selected account ids into an array for the bundle. The same
                // "arrayAuthUids" key is read back in onCreate.
                try {
                    String[] arrayAuthUids = new String[authUids.size()];
                    for (int i = 0; i < authUids.size(); i++) {
                        arrayAuthUids[i] = authUids.get(i);
                    }
                    // With no account selected, the screen stays, shows a toast and drops the
                    // keyboard so the accounts list is visible.
                    if (arrayAuthUids.length <= 0) {
                        Toast.makeText(TakeOffComposeActivity.this, "Please select one account.", Toast.LENGTH_SHORT).show();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etCaption.getWindowToken(), 0);
                    } else {
                        // The count is refreshed from the final text so that "totalSelected"
                        // matches what is sent.
                        mCaption = etCaption.getText().toString();
                        setTotalHashTagUsed(mCaption);
                        ArrayList<String> hashtags = calculateAndOpenHashTags(mCaption);
                        Intent mIntent = new Intent(TakeOffComposeActivity.this, HashTagsActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putStringArrayList("data", hashtags);
                        mBundle.putInt("totalSelected", totalHashCount);
                        mBundle.putString("caption", mCaption);
                        mBundle.putStringArray("arrayAuthUids", arrayAuthUids);
                        // The mode is sent in the same lowercase spellings that onCreate parses.
                        if (composeType == COMPOSE_TYPE.NEW) {
                            mBundle.putString("composeType", "new");
                        } else if (composeType == COMPOSE_TYPE.EDIT) {
                            mBundle.putString("composeType", "edit");
                        } else if (composeType == COMPOSE_TYPE.RESCHEDULE) {
                            mBundle.putString("composeType", "reschedule");
                        }
                        mBundle.putString("mUUID", mUUID);
                        // NEW sends the image URI and the other modes send the item, mirroring
                        // which extras onCreate expects for each mode.
                        if (composeType == COMPOSE_TYPE.NEW) {
                            mBundle.putString("mOutputUri", mOutputUri.toString());
                        } else {
                            mBundle.putSerializable("editItemVo", editItemVo);
                        }
                        mBundle.putStringArrayList("userHashTags", userHashTags);
                        mBundle.putBoolean("manual", manual);
                        mBundle.putLong("manualTime", manualTime.getTime());

                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        // Finishes after starting the hashtag screen, so this screen is not left
                        // behind it in the back stack.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Hides the keyboard, then returns to the accounts fragment only while the timing tab is
        // active. Both left layouts are checked, since either one may be the visible one.
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etCaption.getWindowToken(), 0);
                } catch (Exception e) {
                    Mint.logException(e);
                }
                if (leftBtnNormal.getVisibility() == View.VISIBLE && selected_btn == SELECTED_BTN.RIGHT) {
                    showAccountsScreen(false);
                }
                if (leftBtnNotNormal.getVisibility() == View.VISIBLE && selected_btn == SELECTED_BTN.RIGHT) {
                    showAccountsScreen(false);
                }
            }
        });

        // Opens the timing fragment only while the accounts tab is active and the right layout is
        // visible.
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etCaption.getWindowToken(), 0);
                } catch (Exception e) {
                    Mint.logException(e);
                }
                if (rightBtnNormal.getVisibility() == View.VISIBLE && selected_btn == SELECTED_BTN.LEFT) {
                    showTimingScreen();
                }
            }
        });

        // Recounts hashtags on each edit to enforce the 30-tag limit shown to the user.
        etCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mCaption = etCaption.getText().toString();
                setTotalHashTagUsed(mCaption);
                // Example: typing the 31st tag sets maxReached, turns msgFlag from 0 to 1, shows
                // the toast and turns the text red. Deleting one tag brings the count to 30,
                // resets msgFlag and turns the text black again.
                if (maxReached) {
                    if (msgFlag == 0) {
                        msgFlag = 1;
                        Toast.makeText(TakeOffComposeActivity.this, "Instagram allows only 30 HashTags", Toast.LENGTH_SHORT).show();
                        etCaption.setTextColor(Color.RED);
                    }
                } else if (msgFlag == 1) {
                    msgFlag = 0;
                    etCaption.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Highlights the left tab and replaces the container with a new accounts fragment built from
     * the current ids. commitAllowingStateLoss lets this run from onStart and from handlers
     * without throwing after the state has been saved.
     */
    private void showAccountsScreen(boolean firstTime) {
        leftBtnNormal.setBackgroundResource(R.drawable.compose_ktop_selected);
        rightBtnNormal.setBackgroundResource(R.drawable.compose_ktop_normal);

        selected_btn = SELECTED_BTN.LEFT;

        TakeOffAccountsFragment takeOffAccountsFragment = TakeOffAccountsFragment.getInstance(takeOffWeakReference, composeType, authUids, firstTime);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);
        fragmentTransaction.replace(R.id.compose_fragment_area, takeOffAccountsFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showTimingScreen() {
        // Making leftBtnNormal visible in case it is not
        if (leftBtnNotNormal.getVisibility() != View.VISIBLE) {
            leftBtnNormal.setVisibility(View.VISIBLE);
            setNoOfAccounts();
        }
        rightBtnNormal.setVisibility(View.VISIBLE);
        leftBtnNormal.setBackgroundResource(R.drawable.compose_ktop_normal);
        rightBtnNormal.setBackgroundResource(R.drawable.compose_ktop_selected);

        selected_btn = SELECTED_BTN.RIGHT;

        // The timing fragment is built from the current manual flag and time, so it opens on what
        // was last chosen.
        TakeOffTimingFragment takeOffTimingFragment = TakeOffTimingFragment.getInstance(manual, manualTime);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (timeSelectScreenVisible) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_enter_from_top, R.anim.slide_exit_to_bottom);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);
        }
        fragmentTransaction.replace(R.id.compose_fragment_area, takeOffTimingFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showTakeOffAdvert() {
        // Shows the advert dialog under a fixed tag on the support fragment manager.
        TakeOffAdvertDialog takeOffAdvertDialog = TakeOffAdvertDialog.getInstance();
        takeOffAdvertDialog.show(getSupportFragmentManager(), "TakeOff_AdvertDialog");
    }

    /**
     * Right Side Options Callbacks
     */

    @Override
    public void setManual(boolean manual) {
        // Timing callback. A true value only opens the advert dialog and does not store the flag.
        // A false value stores it and resets the right tab text.
        if (manual) {
            showTakeOffAdvert();
        } else {
            this.manual = manual;
            rightBtnText.setText(R.string.COMPOSE_RIGHT_BTN_TEXT);
        }
    }

    /**
     * The fragment's list replaces authUids by reference, so later changes the fragment makes to
     * that list are seen here too. For example, 1 shows "1 account" and 3 shows "3 accounts"; 0
     * hides the count and shows the other layout.
     */
    @Override
    public void setNoOfAccounts(int accounts, ArrayList<String> ids) {
        authUids = ids;
        accountSelected = accounts;
        if (accountSelected == 0) {
            leftBtnNormal.setVisibility(View.GONE);
            leftBtnNotNormal.setVisibility(View.VISIBLE);
        } else {
            leftBtnNormal.setVisibility(View.VISIBLE);
            acNumberText.setText(String.valueOf(accountSelected));
            acNumberText.startAnimation(accountNoAnim);
            if (accountSelected == 1) {
                acNumberTextSuffix.setText("account");
            } else {
                acNumberTextSuffix.setText("accounts");
            }
            leftBtnNotNormal.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the left tab from the stored accountSelected without changing authUids.
     * showTimingScreen uses it when switching tabs.
     */
    public void setNoOfAccounts() {
        if (accountSelected == 0) {
            leftBtnNormal.setVisibility(View.GONE);
            leftBtnNotNormal.setVisibility(View.VISIBLE);
        } else {
            leftBtnNormal.setVisibility(View.VISIBLE);
            acNumberText.setText(String.valueOf(accountSelected));
            acNumberText.startAnimation(accountNoAnim);
            if (accountSelected == 1) {
                acNumberTextSuffix.setText("account");
            } else {
                acNumberTextSuffix.setText("accounts");
            }
            leftBtnNotNormal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null mode is saved as "new", so onRestoreInstanceState can still parse it.
        if (composeType == null) {
            outState.putString("composeType", "new");
        } else if (composeType == COMPOSE_TYPE.NEW) {
            outState.putString("composeType", "new");
        } else if (composeType == COMPOSE_TYPE.EDIT) {
            outState.putString("composeType", "edit");
        }  else if (composeType == COMPOSE_TYPE.RESCHEDULE) {
            outState.putString("composeType", "reschedule");
        }
        // Saves the same per-mode data under the same keys that onCreate reads from the intent.
        if (composeType == COMPOSE_TYPE.NEW) {
            outState.putString("uuid", mUUID);
            outState.putString("outputImageUri", mOutputUri.toString());
        } else {
            outState.putSerializable("itemVo", editItemVo);
        }
        // Saves the live text as of the last change or Next tap, not the incoming caption.
        outState.putString("caption", mCaption);
        outState.putBoolean("fromHashTag",fromHashTag);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The text field gets its typed text back from its own saved state through super; the
        // caption restored here is not put into the field again.
        String compType = savedInstanceState.getString("composeType");
        if (compType.equalsIgnoreCase("new")) {
            composeType = COMPOSE_TYPE.NEW;
            mUUID = savedInstanceState.getString("uuid");
            mOutputUri = Uri.parse(savedInstanceState.getString("outputImageUri"));
        } else {
            if (compType.equalsIgnoreCase("edit")) {
                composeType = COMPOSE_TYPE.EDIT;
            } else if (compType.equalsIgnoreCase("reschedule")) {
                composeType = COMPOSE_TYPE.RESCHEDULE;
            }
            editItemVo = (TakeOffTimeLineItemVo) savedInstanceState.getSerializable("itemVo");
            // As in onCreate, the image id is taken again from the item's first image.
            mUUID = editItemVo.getImages().get(0).getgUid();

            // Only EDIT restores manual and time from the item; the user's timing choices are not
            // in the saved bundle.
            if (composeType == COMPOSE_TYPE.EDIT) {
                manual = editItemVo.isManual();
                manualTime = new Date(editItemVo.getTime());
            }
        }
        String strCaption = savedInstanceState.getString("caption");
        if (strCaption != null) {
            setCaption(strCaption);
        }
        // Restores the flag, which onStart reads together with captionLoaded.
        fromHashTag = savedInstanceState.getBoolean("fromHashTag",false);
    }

    /**
     * Counts matches of "#" followed by a run of word characters or a run of non-word characters.
     * For example, "#sun #sea!" counts 2, while a "#" followed by spaces or punctuation also
     * counts once, because \W+ matches those characters. More than 30 sets maxReached.
     */
    private void setTotalHashTagUsed(String caption) {
        ArrayList<String> hashTags = new ArrayList<String>();
        Pattern MY_PATTERN = Pattern.compile("#(\\w+|\\W+)");
        Matcher mat = MY_PATTERN.matcher(caption);
        while (mat.find()) {
            hashTags.add("#" + mat.group(1));
        }
        totalHashCount = hashTags.size();
        if (totalHashCount > 30) {
            maxReached = true;
        } else {
            maxReached = false;
        }
    }

    private ArrayList<String> calculateAndOpenHashTags(String caption) {
        // Calculating hash tags
        if (!HashDBUtil.HASH_TABLE_LOADED) {
            HashDBUtil.copyDataBase(this);
        }

        // Rebuilds the user's tags from the caption with the same pattern as setTotalHashTagUsed.
        // Passing them through a HashSet removes exact duplicates but does not keep their order.
        userHashTags.clear();
        Pattern MY_PATTERN = Pattern.compile("#(\\w+|\\W+)");
        Matcher mat = MY_PATTERN.matcher(caption);
        while (mat.find()) {
            userHashTags.add("#" + mat.group(1));
        }

        HashSet userHS = new HashSet();
        userHS.addAll(userHashTags);
        userHashTags.clear();
        userHashTags.addAll(userHS);

        // Cleaning data
        String temp = caption.replaceAll("[^a-zA-Z _]", " ");
        String[] words = new String[0];
        if (!TextUtils.isEmpty(temp)) {
            words = temp.split("\\s+");
        }

        HashDBUtil hashDbUtil = new HashDBUtil(this);
        ArrayList<HashTagVo> hashTagVos;

        if (words.length == 0) {
            hashTagVos = hashDbUtil.getPopularHashTagCategory();
        } else {
            hashTagVos = hashDbUtil.getSuggestedHashTagCategories(words);
        }

        // Falls back to the popular categories when the caption's words match no category.
        if (hashTagVos.size() == 0) {
            hashTagVos = hashDbUtil.getPopularHashTagCategory();
        }

        // Shares 60 suggestion slots evenly across the categories. For example, 4 categories give
        // 15 each and 7 give 8, with 4 slots left over.
        int perCat = 60 / hashTagVos.size();

        ArrayList<String> finalHashTags = new ArrayList<String>();
        String[] arr;
        int size;
        int range;
        int j;
        Random rand = new Random();

        for (int i = 0; i < hashTagVos.size(); i++) {
            arr = hashTagVos.get(i).getHashTags().split(" ");
            size = arr.length;
            // A category with no more tags than its share is added whole. Otherwise a random run
            // of perCat consecutive tags is taken. Example: with 40 tags and a share of 15, range
            // is 25, so the start is 0 to 24 and the run ends at index 38 at most.
            if (perCat >= size) {
                for (j = 0; j < arr.length; j++) {
                    finalHashTags.add(arr[j]);
                }
            } else {
                range = size - perCat;
                j = rand.nextInt(range);
                for (int k = 0; k < perCat; k++) {
                    finalHashTags.add(arr[j]);
                    j++;
                }
            }
        }

        // If the first pass gave fewer than 60 tags, tags not yet chosen are added in category
        // order until 60 is reached.
        if (finalHashTags.size() < 60) {
            boolean stopIt = false;
            for (int i = 0; i < hashTagVos.size(); i++) {
                arr = hashTagVos.get(i).getHashTags().split(" ");
                for (j = 0; j < arr.length; j++) {
                    if (!finalHashTags.contains(arr[j])) {
                        finalHashTags.add(arr[j]);
                        if (finalHashTags.size() >= 60) {
                            stopIt = true;
                            break;
                        }
                    }
                }

                if (stopIt) {
                    break;
                }
            }
        }

        // Removes duplicates through a HashSet, then reverses the result, so the order comes from
        // the set's iteration rather than from the categories.
        HashSet hs = new HashSet();
        hs.addAll(finalHashTags);
        finalHashTags.clear();
        finalHashTags.addAll(hs);

        Collections.reverse(finalHashTags);

        // Each user tag removes its first case-insensitive match from the suggestions and is then
        // put at the front in the user's spelling. The user's tags therefore lead the list, with
        // the last one processed first.
        for (int i = 0; i < userHashTags.size(); i++) {
            for (j = 0; j < finalHashTags.size(); j++) {
                if (userHashTags.get(i).equalsIgnoreCase(finalHashTags.get(j))) {
                    finalHashTags.remove(j);
                    break;
                }
            }
            finalHashTags.add(0, userHashTags.get(i));
        }

        return finalHashTags;
    }

    @Override
    protected void onDestroy() {
        // Drops view and data references, then asks for a garbage collection. Any failure is
        // printed so that super.onDestroy still runs.
        try {
            cleanComponents();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Nulls the fields that hold views, the image data, caption strings and lists, so they can be
     * collected once the activity is gone.
     */
    private void cleanComponents() {

        etCaption = null;
        btnClose = null;
        btnNext = null;
        selectedImageView = null;
        mUUID = null;
        mOutputUri = null;
        mCaption = null;

        authUids = null;
        composeType = null;
        editItemVo = null;
        caption = null;
        userHashTags = null;
    }

    public void dismissActivity() {
        // Slides the root view right by its own measured width over 100 ms and finishes the
        // activity when the slide ends.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(rootview, "translationX", rootview.getMeasuredWidth());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1);
        set.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    TakeOffComposeActivity.this.finish();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.setDuration(100).start();
    }

    /**
     * Detects horizontal flings for switching tabs. onDown and onScroll return false, while a
     * fling returns true whether or not it switched anything.
     */
    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            // Threshold in raw pixels of horizontal travel between the down and up events;
            // vertical travel is ignored.
            float SENSITVITY = 50;

            // Example: a down at x=400 and an up at x=300 give 100, which is over 50, so a
            // right-to-left fling opens the timing tab. The reverse direction opens the accounts
            // tab.
            if (((e1.getX() - e2.getX()) > SENSITVITY)) {
                if (rightBtnNormal.getVisibility() == View.VISIBLE && selected_btn == SELECTED_BTN.LEFT) {
                    showTimingScreen();
                }
            } else if (((e2.getX() - e1.getX()) > SENSITVITY)) {
                if (leftBtnNormal.getVisibility() == View.VISIBLE && selected_btn == SELECTED_BTN.RIGHT) {
                    showAccountsScreen(false);
                }
                if (leftBtnNotNormal.getVisibility() == View.VISIBLE && selected_btn == SELECTED_BTN.RIGHT) {
                    showAccountsScreen(false);
                }
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }
    };

    /**
     * Also feeds every touch event to the fling gesture detector so that swiping
     * switches between the accounts and timing screens.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get every event through super, but the value super returns is dropped and the
        // gesture detector's result is reported instead.
        super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev);
    }

}
