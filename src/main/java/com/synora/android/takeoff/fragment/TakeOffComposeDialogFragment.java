/*
 * Shows a full-screen dialog for writing a caption for one image and sending it to selected
 * accounts, as a new post, an edit of a timeline item, or a reschedule of one. The static
 * factories set the image, the mode and the item before the dialog is shown. In onCreateView a
 * layout listener waits for the soft keyboard to open, sizes the account panel from the keyboard
 * height and fills the account list. Done starts one async task for the current mode, and the
 * listener callbacks set two upload flags. Once both flags are true, the view slides down and the
 * dialog dismisses.
 */
package com.synora.android.takeoff.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.synora.android.shared.util.ImageUtils;
import com.synora.android.util.JUFUtil;
import com.synora.android.views.MaskImageView;
import com.synora.android.vo.AuthVo;
import com.synora.android.vo.ErrorVo;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.widget.JuEditText;
import com.synora.android.widget.JuTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener of each task it starts. Every success, error and progress
 * result of those tasks comes back to the three GenericAsyncTaskListener methods at the end of the
 * class.
 */
public class TakeOffComposeDialogFragment extends DialogFragment implements GenericAsyncTaskListener {
    private final String TAG = "TakeOffComposeDialogFragment";
    /**
     * Duration in milliseconds of the slide-down animation in dismissPopup. It is passed to
     * AnimatorSet.setDuration.
     */
    private static final long ANIMATION_TIME = 500;
    /**
     * Each getInstance call overwrites this field with the new fragment. setImageDrawable writes
     * through it, so it must only run on the instance just stored here.
     */
    private static TakeOffComposeDialogFragment sTakeOffComposeDialogFragment;

    private ImageButton btnDone;
    private LinearLayout accountHolderView;
    private View rootView;
    private JuEditText etCaption;
    private MaskImageView selectedImageView;
    private Synora app;
    /**
     * Passed only to the add task in NEW mode. It stays null when the two-argument or edit factory
     * is used.
     */
    private Uri mOutputUri;
    /**
     * Image id. setImageDrawable uses it to look up a fallback image, and the add task uses it as
     * the upload file name: with an id of "abc", the name is "abc.jpeg".
     */
    private String mUUID;
    /**
     * Item being edited or rescheduled. It must be non-null for Done to start a task in those
     * modes, and onDismiss sets it back to null.
     */
    private TakeOffTimeLineItemVo editItemVo;
    /**
     * checkForPostSuccessConditions dismisses only when this flag and isCaptionUploaded are both
     * true. The edit factory presets it to true, so in EDIT and RESCHEDULE only the caption result
     * is awaited.
     */
    private boolean isImageUploaded = false;
    private boolean isCaptionUploaded = false;
    private Drawable mDrawable;
    private LinearLayout accountView;
    /**
     * Keyboard height minus 25dp, in pixels. It stays 0 until the layout listener has seen the
     * keyboard open, and loadAllAccounts sizes the separator only when it is above 0.
     */
    private int accountHeight = 0;
    private String mCaption;
    private Activity mActivity;
    private ProgressBar progressBar;
    private ImageButton btnClose;
    private ImageButton btnAccounts;
    /**
     * User ids of the checked accounts. loadAllAccounts replaces the list, row clicks add or
     * remove ids, and executeTasksOnDone copies it into an array for the task.
     */
    private ArrayList<String> authUids = new ArrayList<>();
    /**
     * Number shown in the accounts_count view. It moves up and down together with each add to and
     * removal from authUids.
     */
    private int accountSelected = 0;
    private DialogInterface.OnDismissListener dialogDismissListener;
    /**
     * Set only by the factories. A system-recreated fragment keeps it null, and onViewCreated
     * dismisses such a fragment at once.
     */
    private COMPOSE_TYPE composeType;

    /**
     * Picks which task executeTasksOnDone starts and which analytics event labels the outcome.
     */
    public enum COMPOSE_TYPE {
        NEW,
        EDIT,
        RESCHEDULE
    }

    public TakeOffComposeDialogFragment() {
        // empty constructor
    }

    /**
     * New post with no stored image id. A null drawable therefore always falls back to a plain
     * white drawable.
     */
    public static TakeOffComposeDialogFragment getInstance(Drawable drawable) {
        sTakeOffComposeDialogFragment = new TakeOffComposeDialogFragment();
        sTakeOffComposeDialogFragment.composeType = COMPOSE_TYPE.NEW;
        sTakeOffComposeDialogFragment.setImageDrawable(drawable);
        return sTakeOffComposeDialogFragment;
    }

    /**
     * The item must carry at least one image, because the first image's id becomes mUUID. mUUID is
     * set before setImageDrawable so that a null drawable can be reloaded from that id. The image
     * already exists, so the image flag starts true.
     */
    public static TakeOffComposeDialogFragment getInstance(Drawable drawable, TakeOffTimeLineItemVo vo, COMPOSE_TYPE type) {
        sTakeOffComposeDialogFragment = new TakeOffComposeDialogFragment();
        sTakeOffComposeDialogFragment.editItemVo = vo;
        sTakeOffComposeDialogFragment.composeType = type;
        sTakeOffComposeDialogFragment.mUUID = vo.getImages().get(0).getgUid();
        sTakeOffComposeDialogFragment.setImageDrawable(drawable);
        sTakeOffComposeDialogFragment.isImageUploaded = true;
        return sTakeOffComposeDialogFragment;
    }

    /**
     * mUUID is assigned before setImageDrawable so that a null drawable can be loaded from the
     * stored image id.
     */
    public static TakeOffComposeDialogFragment getInstance(Drawable drawable, String UUID, Uri outputUri) {
        sTakeOffComposeDialogFragment = new TakeOffComposeDialogFragment();
        sTakeOffComposeDialogFragment.mUUID = UUID;
        sTakeOffComposeDialogFragment.composeType = COMPOSE_TYPE.NEW;
        sTakeOffComposeDialogFragment.mOutputUri = outputUri;
        sTakeOffComposeDialogFragment.setImageDrawable(drawable);
        return sTakeOffComposeDialogFragment;
    }

    /**
     * A non-null drawable is kept as given. For null, the code builds a URL from mUUID and loads
     * it with ImageLoader.loadImageSync, which blocks the calling thread until the bitmap is
     * ready. If no id, URL or bitmap is available, a white ColorDrawable is used instead.
     */
    private void setImageDrawable(Drawable drawable) {
        if (drawable == null) {
            Bitmap bmp = null;
            if (!TextUtils.isEmpty(mUUID)) {
                String url = ImageUtils.getImageUriString(getActivity(), mUUID);
                if (!TextUtils.isEmpty(url)) {
                    bmp = ImageLoader.getInstance().loadImageSync(url);
                }
            }
            if (bmp != null) {
                drawable = new BitmapDrawable(Synora.getInstance().getResources(), bmp);
            } else {
                drawable = new ColorDrawable(Color.WHITE);
            }
        }
        // Written through the static field rather than this. This is the same object when called
        // from the factories, because they store the new instance before the call.
        sTakeOffComposeDialogFragment.mDrawable = drawable;
    }

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        // The activity and application are kept because onCreateDialog, the toasts and the layout
        // listener use them later. onAttach runs before all of those.
        mActivity = _activity;
        app = (Synora) mActivity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only has an effect before the dialog is created, which is why it is called here
        // in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the xml layout for this fragment
        rootView = inflater.inflate(R.layout.near_me_follow_row, container, false);
        btnClose = (ImageButton) rootView.findViewById(R.id.btnClose);
        btnDone = (ImageButton) rootView.findViewById(R.id.btnDone);
        btnAccounts = (ImageButton) rootView.findViewById(R.id.btnAccounts);
        accountHolderView = (LinearLayout) rootView.findViewById(R.id.accountHolderView);
        // The account panel starts open with the accounts button highlighted. This is the same
        // state that showHideAccounts(true) produces.
        accountHolderView.setVisibility(View.VISIBLE);
        accountView = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
        btnAccounts.setBackgroundColor(Color.parseColor("#1eafec"));
        btnAccounts.setSelected(true);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        etCaption = (JuEditText) rootView.findViewById(R.id.etTweet);
        // Focusing the caption, together with SOFT_INPUT_STATE_VISIBLE on the window, opens the
        // keyboard. The resulting layout pass is what the listener in loadViewTreeObserver waits
        // for.
        etCaption.requestFocus();

        selectedImageView = (MaskImageView) rootView.findViewById(R.id.selectedImage);
        selectedImageView.setMaskType(MaskImageView.MASK_TYPE.ROUNDED_RECT);
        selectedImageView.setImageDrawable(mDrawable);

        etCaption.setFontName("Meta-Normal.otf");

        JuTextView accountTitle = (JuTextView) rootView.findViewById(R.id.accounts_title);
        accountTitle.setFontName("Meta-Bold.otf");

        JuTextView selectHint = (JuTextView) rootView.findViewById(R.id.accounts_selection_hint);
        selectHint.setFontName("Meta-Normal.otf");
        // Reset for each new view, so a height measured for an earlier view is not used before the
        // listener measures again.
        accountHeight = 0;

        setupOnClickListeners();
        // The listener is added before the view is attached, so it sees the very first layout
        // passes.
        loadViewTreeObserver();

        // LayoutTransition exists only from API 11. It animates changes among the children of
        // holderView, such as the account panel changing visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            LayoutTransition transition = new LayoutTransition();
            ((RelativeLayout) rootView.findViewById(R.id.holderView)).setLayoutTransition(transition);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system without its image, post and listener: nothing to compose.
        if (composeType == null) {
            dismissAllowingStateLoss();
            return;
        }
        switch (composeType) {
            case NEW:
                // NEW has nothing to prefill. Only the focus is set again, so the keyboard targets
                // the caption.
                etCaption.requestFocus();
                break;
            // The existing caption is filled in with the cursor at its end. The image flag is set
            // again so that the caption result alone completes the edit.
            case EDIT:
                if (editItemVo != null) {
                    etCaption.setText(editItemVo.getText());
                    etCaption.setSelection(etCaption.getText().length());
                    isImageUploaded = true;
                }
                break;
            // RESCHEDULE prefills the caption the same way. Its image flag is already true from
            // the edit factory.
            case RESCHEDULE:
                if (editItemVo != null) {
                    etCaption.setText(editItemVo.getText());
                    etCaption.setSelection(etCaption.getText().length());
                }
                break;
            default:
                break;
        }
    }

    private void setupOnClickListeners() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_COMPOSE_POST, "Close Button Clicked");
                dismissPopup();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done is disabled and hidden before the task starts, so repeated taps cannot
                // start a second one. Done is restored when no account is selected and when a task
                // fails.
                btnDone.setEnabled(false);
                btnDone.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                mCaption = etCaption.getText().toString();
                // The caption is normalised to "", and the analytics label records whether text
                // was entered.
                if (TextUtils.isEmpty(mCaption)) {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_COMPOSE_POST, "Caption Not Added");
                    mCaption = "";
                } else {
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_COMPOSE_POST, "Caption Added");
                }
                executeTasksOnDone(mCaption);
            }
        });

        btnAccounts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                btnAccounts.setSelected(true);
                try {
                    // Hiding the keyboard is wrapped so that a failure here is only printed and
                    // the account panel below still opens.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etCaption.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showHideAccounts(true);
            }
        });
    }

    /**
     * Keeps the accounts button's selected state, its colour and the panel's visibility in step.
     * In the code shown it is only ever called with true.
     */
    private void showHideAccounts(boolean show) {
        if (show) {
            btnAccounts.setSelected(true);
            btnAccounts.setBackgroundColor(Color.parseColor("#1eafec"));
            accountHolderView.setVisibility(View.VISIBLE);
        } else {
            btnAccounts.setSelected(false);
            btnAccounts.setBackgroundColor(Color.parseColor("#FFFFFF"));
            accountHolderView.setVisibility(View.GONE);
        }
    }

    private void loadViewTreeObserver() {
        // Detects the open keyboard by comparing the visible window frame with the full root
        // height. The gap between them is the space the keyboard covers.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ((View) rootView.getParent()).getWindowVisibleDisplayFrame(r);
                int screenHeight = ((View) rootView.getParent()).getRootView().getHeight();
                // Worked example: a root height of 1920 with a frame from 0 to 1100 gives a
                // difference of 820. At density 3, 25dp is 75px, so accountHeight becomes 745.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // The 100px threshold treats smaller gaps as no keyboard. The listener keeps
                // running until a larger gap is seen.
                if (heightDifference > 100) {
                    accountHeight = heightDifference - (int) JUFUtil.dipToPixels(mActivity, 25);
                    accountHolderView.setMinimumHeight(accountHeight);
                    // The removal method was renamed in API 16, so both forms are needed. After
                    // removal, the accounts load only once per view.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // The account list is filled only here, so until the keyboard has been
                    // measured open once no account is selected and Done asks for one.
                    loadAllAccounts();
                }
            }
        });
    }

    /**
     * The selected ids are copied into an array for the task constructors. An empty selection
     * starts no task and puts the button, the spinner and the keyboard back the way they were.
     */
    private void executeTasksOnDone(String caption) {
        String[] arrayAuthUids = new String[authUids.size()];
        for (int i = 0; i < authUids.size(); i++) {
            arrayAuthUids[i] = authUids.get(i);
        }
        boolean isPostable = false;
        if (arrayAuthUids.length > 0) {
            isPostable = true;
        }
        if (isPostable) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_POST_SCHEDULED_FOR_ACCOUNTS, "" + arrayAuthUids.length);
            Synora.getLocalytics().tagEvent("TakeOff : Scheduled");
            // NEW sends the accounts, caption, image id, file name and output URI. EDIT sends only
            // the item id and the caption, so the account selection is not used. RESCHEDULE sends
            // the accounts, the caption and the whole item. A null item in the last two modes
            // starts no task.
            if (composeType == COMPOSE_TYPE.NEW) {
                TakeOffAddPostTask takeOffAddPostTask = new TakeOffAddPostTask(app.getAuthUId(), app.getAccessToken(), arrayAuthUids, caption, mUUID, mUUID + ".jpeg", mOutputUri);
                takeOffAddPostTask.setListener(this);
                takeOffAddPostTask.execute();
            } else if (composeType == COMPOSE_TYPE.EDIT) {
                if (editItemVo != null) {
                    TakeOffEditPostTask takeOffEditPostTask = new TakeOffEditPostTask(app.getAuthUId(), app.getAccessToken(), editItemVo.getId(), caption);
                    takeOffEditPostTask.setListener(this);
                    takeOffEditPostTask.execute();
                }
            } else if (composeType == COMPOSE_TYPE.RESCHEDULE) {
                if (editItemVo != null) {
                    TakeOffRescheduleTask takeOffRescheduleTask = new TakeOffRescheduleTask(app.getAuthUId(), app.getAccessToken(), arrayAuthUids, caption, editItemVo);
                    takeOffRescheduleTask.setListener(this);
                    takeOffRescheduleTask.execute();
                }
            }
        } else {
            // Restores Done so the user can pick an account and try again.
            btnDone.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            btnDone.setEnabled(true);
            Toast.makeText(getActivity(), "Please select one account.", Toast.LENGTH_SHORT).show();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etCaption.getWindowToken(), 0);
            btnAccounts.setSelected(true);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The listener is stored on this instance. onDismiss calls it when set; a dialog recreated
        // by the system has none.
        dialogDismissListener = listener;
    }

    /**
     * The external listener runs before the caption is cleared and the edit item is released.
     * Afterwards the base class finishes the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogDismissListener != null) {
            dialogDismissListener.onDismiss(dialog);
        }
        etCaption.setText("");
        editItemVo = null;
        super.onDismiss(dialog);
    }

    /**
     * Rebuilds the account rows from the app's third-party list. Only entries whose site is
     * "INSTAGRAM" and that have a non-empty user id are shown, and only if the current account's
     * user id is also non-empty. The current account's row starts checked. Each row's tag holds
     * its user id, and a click on the row toggles that id in authUids.
     */
    private void loadAllAccounts() {
        ThirdpartyVo currentThirdParty = JUFUtil.getCurrentThirdpartyVo(app);
        List<ThirdpartyVo> thirdpartyVos = app.getThirdpartyVos();
        authUids = new ArrayList<>();
        accountView.removeAllViews();
        for (final ThirdpartyVo vo : thirdpartyVos) {
            String src = vo.getThirdPartySite();
            // JUFUtil.getCurrentThirdpartyVo must return non-null here, because its user id is
            // read for every entry.
            if ("INSTAGRAM".equals(src) && !TextUtils.isEmpty(currentThirdParty.getUId()) && !TextUtils.isEmpty(vo.getUId())) {
                final AuthVo authVo = vo.getAuthVo();
                String name = authVo.getAuthName();
                String handle = authVo.getAuthScreenName();
                View v = android.view.View.inflate(mActivity, R.layout.near_me, null);
                final ImageView imgAccount = (ImageView) v.findViewById(R.id.image_account);
                final ImageView imgSelected = (ImageView) v.findViewById(R.id.image_select);
                JuTextView tvUserName = (JuTextView) v.findViewById(R.id.full_name);
                JuTextView tvUserHandle = (JuTextView) v.findViewById(R.id.user_name);
                tvUserName.setText(name);
                tvUserHandle.setText(handle);
                imgAccount.setImageResource(R.drawable.checkboxtheme);
                // The match against the current account ignores case. The id stored in authUids is
                // the list entry's own id.
                if (currentThirdParty.getUId().equalsIgnoreCase(vo.getUId())) {
                    imgSelected.setImageResource(R.drawable.btn_upgrade_drawable);
                    authUids.add(vo.getUId());
                    v.setBackgroundColor(Color.parseColor("#48c3f1"));
                    v.setTag(vo.getUId());
                    accountSelected++;
                } else {
                    imgSelected.setImageDrawable(null);
                    v.setTag(vo.getUId());
                }

                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The toggle tests the row's tag against authUids with exact,
                        // case-sensitive equality. It updates the row's mark, its background and
                        // the counter together.
                        if (authUids.contains((String) v.getTag())) {
                            imgSelected.setImageDrawable(null);
                            v.setBackgroundColor(Color.TRANSPARENT);
                            authUids.remove((String) v.getTag());
                            accountSelected--;
                        } else {
                            imgSelected.setImageResource(R.drawable.btn_upgrade_drawable);
                            authUids.add((String) v.getTag());
                            v.setBackgroundColor(Color.parseColor("#48c3f1"));
                            accountSelected++;
                        }
                        // The visible count is refreshed after every toggle, so it always matches
                        // accountSelected.
                        TextView tvAccountCount = (TextView) rootView.findViewById(R.id.accounts_count);
                        tvAccountCount.setText("" + accountSelected);
                    }
                });
                accountView.addView(v);
                // The count is rewritten after each added row, so after the loop it shows the
                // total for the last row.
                TextView tvAccountCount = (TextView) rootView.findViewById(R.id.accounts_count);
                tvAccountCount.setText("" + accountSelected);
            }
        }
        // The separator gets the account height minus 50dp. With accountHeight at 745 and density
        // 3, that is 745 - 150 = 595px.
        if (accountHeight > 0) {
            int accountListHeight = accountHeight - (int) JUFUtil.dipToPixels(mActivity, 50);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, accountListHeight);
            View separatorLineView = rootView.findViewById(R.id.accounts_separator_line);
            separatorLineView.setLayoutParams(params);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on mActivity, which onAttach set before the fragment asks for its dialog.
        final Dialog dialog = new Dialog(mActivity, R.style.JUDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard with the dialog. ADJUST_PAN pans the window
        // instead of resizing it, and the layout listener measures the keyboard from the visible
        // display frame.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Width and height are set to MATCH_PARENT so the dialog fills the screen, and the
        // slide-down in dismissPopup moves the full content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = true;
                // Back is consumed on release and runs the slide-out animation instead of an
                // immediate cancel. The press itself and every other key return false, which
                // leaves them to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissPopup();
                } else {
                    flag = false;
                }
                return flag;
            }
        });
        return dialog;
    }

    public void dismissPopup() {
        // The view is moved down by its own measured height, so it ends fully below its starting
        // bounds. The dismissal happens only when the animation ends.
        int moveToY = rootView.getMeasuredHeight();
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(rootView, "translationY", moveToY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(contentAnimator);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // dismiss() can throw IllegalStateException when the fragment transaction can't be
                // committed (state already saved). In that case this dialog is dismissed allowing
                // state loss if it is still visible.
                try {
                    dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (isVisible()) {
                        dismissAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.setDuration(ANIMATION_TIME).start();
    }

    @Override
    public void genericAsyncTaskOnSuccess(Object _response) {
        if (_response != null) {
            if (_response instanceof TakeOffAddPostVo) {
                TakeOffAddPostVo vo = (TakeOffAddPostVo) _response;
                if (vo.getStatus() == 200) {
                    isCaptionUploaded = true;
                    isImageUploaded = true;
                } else {
                    isCaptionUploaded = false;
                    isImageUploaded = false;
                    Toast t = Toast.makeText(mActivity, "Upload Failed. Please try again", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();

                    btnDone.setEnabled(true);
                    btnDone.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_UPLOAD_ERROR, "" + vo.getStatus());
                    if (composeType == COMPOSE_TYPE.NEW) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_NEW_POST, "Post Failed");
                    } else if (composeType == COMPOSE_TYPE.EDIT) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST, "Post Failed");
                    } else if (composeType == COMPOSE_TYPE.RESCHEDULE) {
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_RESCHEDULE_POST, "Post Failed");
                    }
                }
                // Also runs after a failure, when both flags are false, so nothing is dismissed
                // then.
                checkForPostSuccessConditions();
            } else {
                String response = (String) _response;
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    // Example: {"status":200} sets the caption flag. In EDIT the image flag is
                    // already true, so the check that follows dismisses the dialog.
                    if (json.has("status")) {
                        int status = json.getInt("status");
                        if (status == 200) {
                            isCaptionUploaded = true;
                        } else {
                            isCaptionUploaded = false;
                        }
                    } else if (json.has("message")) {
                        String status = json.getString("message");
                        if ("success".equalsIgnoreCase(status)) {
                            isImageUploaded = true;
                        } else {
                            isImageUploaded = false;
                        }
                    }
                    checkForPostSuccessConditions();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void genericAsyncTaskOnError(Object _response) {
        if (_response != null) {
            if (_response instanceof ErrorVo) {
                ErrorVo vo = (ErrorVo) _response;
                if (vo.getErrorAt().equalsIgnoreCase("Upload")) {
                    Toast t = Toast.makeText(mActivity, "Upload Failed. Please try again", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();

                } else if (vo.getErrorAt().equalsIgnoreCase("Post")) {
                    Toast t = Toast.makeText(mActivity, "Post Failed. Please try again", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            } else {
                String response = (String) _response;

            }
        }

        // Restores Done and hides the spinner so the user can send again after any error.
        btnDone.setEnabled(true);
        btnDone.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (composeType == COMPOSE_TYPE.NEW) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_NEW_POST, "Post Failed");
        } else if (composeType == COMPOSE_TYPE.EDIT) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST, "Post Failed");
        } else if (composeType == COMPOSE_TYPE.RESCHEDULE) {
            Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_RESCHEDULE_POST, "Post Failed");
        }

    }

    @Override
    public void genericAsyncTaskOnPregress(Object _response) {
        if (_response != null) {
            String response = (String) _response;
        }
    }

    /**
     * Completes only when both the caption flag and the image flag are true. It then logs a
     * success for the current mode and starts the slide-out dismissal.
     */
    private void checkForPostSuccessConditions() {
        if (isCaptionUploaded && isImageUploaded) {
            if (composeType == COMPOSE_TYPE.NEW) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_NEW_POST, "Posted Successfully");
            } else if (composeType == COMPOSE_TYPE.EDIT) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_EDIT_POST, "Posted Successfully");
            } else if (composeType == COMPOSE_TYPE.RESCHEDULE) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_RESCHEDULE_POST, "Posted Successfully");
            }
            dismissPopup();
        }
    }

}
