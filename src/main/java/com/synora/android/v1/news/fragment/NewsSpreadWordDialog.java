/*
 * Shares a news item either as an editable tweet or as an image sent to Instagram, chosen by the
 * Type passed to getInstance. getInstance stores the values in the arguments, and onCreateView
 * reads them back, so a fragment that is recreated keeps them. For TWITTER, the user edits the
 * prefilled text and taps the button, which starts NewsTweetTask and closes the dialog. For
 * INSTAGRAM, a loading view is shown while onActivityCreated loads instaUrl through ImageLoader.
 * The listener saves the loaded bitmap through NewsManager and hands it to Instagram with an
 * ACTION_SEND intent.
 */
package com.synora.android.v1.news.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.news.task.NewsTweetTask;
import com.synora.android.v1.news.util.NewsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class NewsSpreadWordDialog extends DialogFragment {

    /**
     * Selects which views are shown and whether the image load runs; a null type leaves both views
     * as the layout defines them and loads nothing.
     */
    public enum Type {
        TWITTER, INSTAGRAM
    }

    View mRootView;
    /**
     * Holds the most recent instance created by getInstance. Each instance keeps its own values in
     * its arguments, so they survive recreation.
     */
    private static NewsSpreadWordDialog newsSpreadWordDialog;
    /**
     * These four values are set both by getInstance and from the arguments in onCreateView, so a
     * fragment recreated with the no-argument constructor gets them back.
     */
    long newsId;
    String spreadText;
    String instaUrl;
    Type type;
    Button btnTweet;
    View loadingView;
    View tweetBoxView;
    EditText etTweet;

    /**
     * Used only for INSTAGRAM. Failure and cancel show a toast and dismiss. On completion, a null
     * image name or any exception leaves the dialog open with the loading view showing.
     */
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Toast.makeText(getActivity(), "Loading Failed", Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            try {
                String imageName = NewsManager.getImageNameFromUrl(newsId, imageUri);
                if (imageName != null) {
                    // Writes the bitmap in the format derived from the URL and returns the file
                    // path that the share intent points at.
                    String imagePath = NewsManager.saveNewsBitmapInStorage(imageUri, loadedImage, imageName, NewsManager.getImageFormatFromUrl(imageUri));
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    // A content URI from FileProvider lets the receiving app read the private
                    // file; the authority must match a provider declared in the manifest.
                    Uri imageUri2 = FileProvider.getUriForFile(getActivity(), "com.synora.android.provider", new File(imagePath));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri2);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, spreadText);
                    // Restricting the package sends the intent only to Instagram; if it is not
                    // installed, startActivity throws, the exception is printed below and the
                    // dialog stays open.
                    sendIntent.setPackage("com.instagram.android");
                    getActivity().startActivity(sendIntent);
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            Toast.makeText(getActivity(), "Loading Cancelled", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    };

    /**
     * This creates a new instance, stores it in the static field and passes the values as arguments.
     */
    public static NewsSpreadWordDialog getInstance(long newsId, String spreadText, String instaUrl, Type type) {
        newsSpreadWordDialog = new NewsSpreadWordDialog();
        Bundle args = new Bundle();
        args.putLong("newsId", newsId);
        args.putString("spreadText", spreadText);
        args.putString("instaUrl", instaUrl);
        args.putSerializable("type", type);
        newsSpreadWordDialog.setArguments(args);
        newsSpreadWordDialog.newsId = newsId;
        newsSpreadWordDialog.spreadText = spreadText;
        newsSpreadWordDialog.instaUrl = instaUrl;
        newsSpreadWordDialog.type = type;
        return newsSpreadWordDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are null only for an instance not built through getInstance; the fields then
        // keep whatever values they already had.
        Bundle args = getArguments();
        if (args != null) {
            newsId = args.getLong("newsId");
            spreadText = args.getString("spreadText");
            instaUrl = args.getString("instaUrl");
            type = (Type) args.getSerializable("type");
        }
        // Inflated without a parent, so the root layout params are ignored and the window size
        // comes from onCreateDialog.
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_news_spread_word, null);

        // getDialog is non-null here because DialogFragment creates the dialog before
        // onCreateView; the Instagram dialog cannot be closed by an outside touch while it loads.
        if (type == Type.TWITTER) {
            getDialog().setCanceledOnTouchOutside(true);
        } else if (type == Type.INSTAGRAM) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        tweetBoxView = mRootView.findViewById(R.id.tweetBoxView);
        etTweet = (EditText) tweetBoxView.findViewById(R.id.edit_TiledCommonRL);
        btnTweet = (Button) tweetBoxView.findViewById(R.id.btn_ok_tweetCommon);
        etTweet.setText(spreadText);
        loadingView = mRootView.findViewById(R.id.loadingView);
        // Must run after btnTweet and etTweet are found, since the click listener reads both.
        setupListeners();
        if (type == Type.INSTAGRAM) {
            tweetBoxView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else if (type == Type.TWITTER) {
            tweetBoxView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the asynchronous load after the activity exists, because the callbacks use
        // getActivity and dismiss; it runs again each time the fragment is recreated.
        if (type == Type.INSTAGRAM) {
            ImageLoader.getInstance().loadImage(instaUrl, imageLoadingListener);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog builder = new Dialog(getActivity(), R.style.imagetap_dialog);

        // The no-title feature must be requested before the dialog gets its content.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // Copies the current attributes so that only the width and height change.
        layoutParams.copyFrom(builder.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        builder.getWindow().setAttributes(layoutParams);
        return builder;
    }

    private void setupListeners() {
        btnTweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the text at click time, so the user's edits replace spreadText.
                    String tweetText = etTweet.getText().toString();
                    NewsTweetTask twitterTweetTask = new NewsTweetTask(getActivity(),
                            UserProfileManager.getInstance().getAccessToken(), UserProfileManager.getInstance().getCurrentSelectedAuthUId(), tweetText);
                    // The tweet runs in the background with no result returned here, so the dialog
                    // closes at once whether or not posting succeeds.
                    twitterTweetTask.execute();
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
