/*
 * Routes a tapped notification or an image shared from another app to the right screen, then
 * finishes itself. onCreate takes one of three paths. An image share goes through handleSendImage
 * and beginCrop to the crop screen, and a successful crop result in onActivityResult posts a
 * delayed message to the handler, which opens the compose screen. A TAKEOFF_SHARE notification
 * shows the post dialog, and any other notification forwards to the home screen. Fields carry
 * intent extras between these steps, and the UUID, output image URI and notification id survive
 * recreation so a pending crop result can still be handled.
 */
package com.synora.android.gcm.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.activity.LaunchActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.cropimage.CropImage;
import com.synora.android.takeoff.activity.TakeOffComposeActivity;
import com.synora.android.takeoff.fragment.TakeOffPostDialogFragment;

import java.io.File;
import java.util.UUID;

public class NotificationHandlerActivity extends FragmentActivity {

    /**
     * Stays null unless the intent carries authId; a non-null value switches the application's
     * account in onCreate and is forwarded by launchHomeActivity.
     */
    private Long mAuthId;
    private String mAuthUid;
    private String mNextActivity;

    private String mTakeOffId;
    private String mTakeOffUUID;
    private String mTakeOffCaption;
    private String mTakeOffImageUrl;
    private String mMessageType;
    private String mAction;
    /**
     * Stays 0 when no notif_id extra arrives; a negative value skips the cancel calls in
     * launchHomeActivity and onActivityResult, but not the one on the POST path.
     */
    private int mNotifId;

    /**
     * File URI the crop screen writes into, built in beginCrop and passed as a string to the
     * compose screen; it is saved across recreation.
     */
    private Uri mTakeOffImageURI;
    /**
     * Source image from EXTRA_STREAM, read only by beginCrop and not saved.
     */
    private Uri mTakeOffSourceURI;

    private NotificationManager mNotificationManager;

    /**
     * Only message 0 is acted on; onActivityResult sends it after a successful crop, and any other
     * what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                launchTakeOffComposeScreen();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_notification_handler);

        String action;
        Bundle mBundle;

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Stores the default display in a static field of the application class, where other code
        // reads it.
        Synora.display = getWindowManager().getDefaultDisplay();

        // On recreation only the three saved values are restored and onCreate returns early, so
        // the intent is not handled a second time and no second dialog or crop screen starts.
        if (savedInstanceState != null) {
            mTakeOffUUID = savedInstanceState.getString("takeoff_uuid");
            mTakeOffImageURI = savedInstanceState.getParcelable("takeoff_image_uri");
            mNotifId = savedInstanceState.getInt("notif_id", mNotifId);
            return;
        }

        Intent intent = getIntent();
        action = intent.getAction();
        String type = intent.getType();

        // ACTION_SEND with a type beginning "image/" goes to the crop path; any other shared type
        // starts nothing here.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendImage(intent);
            }

        } else {

            // Without extras, nothing is launched.
            mBundle = intent.getExtras();
            if (mBundle != null) {
                if (intent.hasExtra("activity")) {
                    mNextActivity = intent.getStringExtra("activity");
                }

                if (intent.hasExtra("authId")) {
                    mAuthId = intent.getLongExtra("authId", 0);
                }

                if (intent.hasExtra("authUid")) {
                    mAuthUid = intent.getStringExtra("authUid");
                }

                if (intent.hasExtra("messageType")) {
                    mMessageType = intent.getStringExtra("messageType");
                }

                if (intent.hasExtra("notif_id")) {
                    mNotifId = intent.getIntExtra("notif_id", -1);
                }

                // The account is switched before any screen opens, so the next screen runs for the
                // account the notification was for.
                if (mAuthId != null) {
                    Synora application = (Synora) getApplication();
                    application.changeAuth(mAuthId, mAuthUid);
                }

                // The match ignores case, so "takeoff_share" also takes the dialog path.
                if ("TAKEOFF_SHARE".equalsIgnoreCase(mMessageType)) {

                    if (intent.hasExtra("takeoff_id")) {
                        mTakeOffId = intent.getStringExtra("takeoff_id");
                    }

                    if (intent.hasExtra("takeoff_guid")) {
                        mTakeOffUUID = intent.getStringExtra("takeoff_guid");
                    }

                    if (intent.hasExtra("takeoff_caption")) {
                        mTakeOffCaption = intent.getStringExtra("takeoff_caption");
                    }

                    if (intent.hasExtra("takeoff_image")) {
                        mTakeOffImageUrl = intent.getStringExtra("takeoff_image");
                    }

                    if (intent.hasExtra("action")) {
                        mAction = intent.getStringExtra("action");
                    }

                    // POST cancels the notification and then shows the dialog, RESCHEDULE and a
                    // missing action show it while the notification stays, and any other action
                    // shows nothing.
                    if(!TextUtils.isEmpty(mAction)){
                        if(mAction.equalsIgnoreCase("POST")) {
                            mNotificationManager.cancel(mNotifId);
                            launchTakeOffPopUp();
                        }else if (mAction.equalsIgnoreCase("RESCHEDULE")){
                            launchTakeOffPopUp();
                        }
                    } else {
                        launchTakeOffPopUp();
                    }
                } else {
                    launchHomeActivity();
                }
            }
        }
    }

    /**
     * Saves the same three keys that onCreate restores; every other field is null or zero after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("takeoff_uuid", mTakeOffUUID);
        outState.putParcelable("takeoff_image_uri", mTakeOffImageURI);
        outState.putInt("notif_id", mNotifId);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP with NEW_TASK brings an existing home screen to the top and clears
     * the activities above it. The activity then finishes, so this routing screen leaves no
     * back-stack entry.
     */
    private void launchHomeActivity() {
        Intent resultIntent = new Intent(this, HomeActivity.class);
        resultIntent.putExtra("activity", mNextActivity);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (mAuthId != null) {
            resultIntent.putExtra("authId", mAuthId);
        }

        if (!TextUtils.isEmpty(mAuthUid)) {
            resultIntent.putExtra("authUid", mAuthUid);
        }

        if (mNotifId >= 0) {
            mNotificationManager.cancel(mNotifId);
        }
        startActivity(resultIntent);
        finish();
    }

    /**
     * Unlike the other paths, this one does not finish the activity itself; the dialog is shown
     * under a fixed tag with the event prefix "Notification : ".
     */
    private void launchTakeOffPopUp() {
        final TakeOffPostDialogFragment takeOffDialog = TakeOffPostDialogFragment.getInstance();
        takeOffDialog.setData(mAuthUid, mTakeOffId, mTakeOffUUID, mTakeOffCaption, mTakeOffImageUrl);
        takeOffDialog.setGAEvent("Notification : ");
        takeOffDialog.show(getSupportFragmentManager(), "TakeOffPostDialogFragment");
    }

    /**
     * When the application holds no third-party entries, its state and activity stack are cleared
     * and the launch screen opens instead of the crop. When EXTRA_STREAM is absent, nothing
     * starts.
     */
    private void handleSendImage(Intent intent) {
        Synora app = (Synora) getApplication();

        if (app.getThirdpartyVos().size() == 0) {
            app.clearState();
            app.clearActivities();
            Intent LaunchIntent = new Intent(app, LaunchActivity.class);
            startActivity(LaunchIntent);
            finish();
        } else {
            mTakeOffSourceURI = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (mTakeOffSourceURI != null) {
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_SHARE_POPUP, "Image Shared To TakeOff");
                beginCrop();
            }
        }
    }

    /**
     * The isFinishing check skips the launch if the activity began closing during the 100 ms
     * delay. Any exception is printed and swallowed.
     */
    private void launchTakeOffComposeScreen() {
        try {
            if (!isFinishing()) {
                Intent mIntent = new Intent(this, TakeOffComposeActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("composeType", "new");
                mBundle.putString("uuid", mTakeOffUUID);
                mBundle.putString("outputImageUri", mTakeOffImageURI.toString());

                mIntent.putExtras(mBundle);

                startActivity(mIntent);
                overridePendingTransition(R.anim.grow_from_bottom, R.anim.right_out);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void beginCrop() {

        // A fresh UUID names the output file, for example "<uuid>.jpeg" in the SynoRa folder, and
        // the same UUID goes to the compose screen.
        mTakeOffUUID = UUID.randomUUID().toString();

        //Set Image URI
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/SynoRa");
        // mkdirs returns false when the folder already exists; the result is not checked.
        myDir.mkdirs();

        String fname = mTakeOffUUID + ".jpeg";
        File file = new File(myDir, fname);
        mTakeOffImageURI = Uri.fromFile(file);

        // Crop the shared image to a square into the output file
        Intent intent = new Intent(this, CropImage.class);
        // The request asks for a 1:1 crop of at most 1600 by 1600 written to mTakeOffImageURI.
        // Request code 1013 is the one onActivityResult matches.
        intent.setData(mTakeOffSourceURI);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("maxX", 1600);
        intent.putExtra("maxY", 1600);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakeOffImageURI);
        startActivityForResult(intent, 1013);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful crop posts message 0 with a 100 ms delay, and any other crop result
        // finishes the activity.
        if (requestCode == 1013) {
            if (resultCode == RESULT_OK) {
                handler.sendEmptyMessageDelayed(0, 100);
            } else {
                finish();
            }
        } else {
            // For every other request code, OK or CANCELED cancels the notification when its id is
            // non-negative and then finishes; other result codes leave the activity open.
            if (resultCode == RESULT_OK) {
                if (mNotifId >= 0) {
                    mNotificationManager.cancel(mNotifId);
                }
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                if (mNotifId >= 0) {
                    mNotificationManager.cancel(mNotifId);
                }
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
