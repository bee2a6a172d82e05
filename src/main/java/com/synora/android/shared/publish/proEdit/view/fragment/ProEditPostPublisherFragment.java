/*
 * Hosts the publish progress UI for a Pro Edit post and serves as the presenter's view.
 * newInstance stores the platforms and the mode in the fragment arguments, and createPresenter
 * reads them back to build ProEditPostPublisherPresenter. The presenter then drives the loader and
 * reports each outcome through the view methods, and every one of those forwards to the activity's
 * OnPostPublishedListener. That listener is taken from the context in onAttach, so the host must
 * implement it before the presenter reports anything. dismiss posts its work to the UI thread, so
 * it can be called from any thread.
 */
package com.synora.android.shared.publish.proEdit.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.view.widget.PublishProgressLoader;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;
import com.synora.android.shared.publish.proEdit.presenter.ProEditPostPublisherPresenter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The Pro Edit counterpart of PostPublisherFragment: shows the publish progress while
 * ProEditPostPublisherPresenter publishes (or, after the videos are uploaded, uploads) the
 * per-account posts, and forwards each result to the host activity through
 * OnPostPublishedListener.
 */
public class ProEditPostPublisherFragment extends BaseFragment<ProEditPostPublisherPresenter>
        implements ProEditPostPublisherPresenter.View {

    /**
     * Argument keys shared by newInstance and createPresenter. Arguments survive recreation by the
     * framework, which plain fields do not.
     */
    public static final String ARG_PRO_EDIT_PLATFORMS = "pro_edit_platforms";
    public static final String ARG_UPLOAD_PRO_EDIT_POST = "upload_pro_edit_post";

    /**
     * uploadProEditPost false publishes the platforms (verifying local videos first); true posts
     * them once their videos are uploaded.
     */
    public static ProEditPostPublisherFragment newInstance(ArrayList<ProEditPlatform> proEditPlatforms, boolean uploadProEditPost) {
        ProEditPostPublisherFragment fragment = new ProEditPostPublisherFragment();

        Bundle args = new Bundle();
        // Stored as Serializable, which is why the parameter is an ArrayList; createPresenter
        // casts it back unchecked.
        args.putSerializable(ARG_PRO_EDIT_PLATFORMS, proEditPlatforms);
        args.putBoolean(ARG_UPLOAD_PRO_EDIT_POST, uploadProEditPost);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Bound by ButterKnife in onCreateView and null before that; updatePostPublishProgress and
     * dismiss check it for that reason.
     */
    @BindView(R.id.publish_progress_loader)
    public PublishProgressLoader publishProgressLoader;

    public OnPostPublishedListener onPostPublishedListener;

    /**
     * Implemented by the host activity and assigned from the context in onAttach.
     */
    public interface OnPostPublishedListener {
        void onPostPublishSuccess(PublishPost publishPost, String groupId);

        void onPostPublishFailure(PublishPostPublisher.PublishError error, ErrorVo errorVo);

        void dismissPublisher();

        void proEditPostVideoUploaded(ArrayList<ProEditPlatform> proEditPlatforms, List<PostVideo> uploadedVideos);

        void onInvalidMediaFoundForProEditPosting(ArrayList<ProEditPlatform> proEditPlatforms);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout of the regular post publisher is reused, so it must contain the
        // publish_progress_loader view.
        View rootView = inflater.inflate(R.layout.fragment_post_publisher, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the cast failure is only logged, and
            // the field stays null for every forwarding method below.
            onPostPublishedListener = (OnPostPublishedListener) context;
        } catch (ClassCastException e) {
            Timber.w("Parent activity must implement OnPostPublishedListener");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public ProEditPostPublisherPresenter createPresenter(Bundle savedInstanceState) {
        // The arguments exist only when the fragment was built through newInstance; the cast
        // relies on the list put there.
        ArrayList<ProEditPlatform> proEditPlatforms = (ArrayList<ProEditPlatform>) getArguments().getSerializable(ARG_PRO_EDIT_PLATFORMS);
        boolean uploadProEditPost = getArguments().getBoolean(ARG_UPLOAD_PRO_EDIT_POST);
        return new ProEditPostPublisherPresenter(proEditPlatforms, uploadProEditPost);
    }

    @Override
    public void showPostProgressButton() {
        publishProgressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializePostPublishProgress() {
        publishProgressLoader.startLoading();
    }

    @Override
    public void updatePostPublishProgress(int progress) {
        // Progress can be reported before the view is bound, so it is skipped until
        // publishProgressLoader exists.
        if (publishProgressLoader != null) {
            publishProgressLoader.setProgress(progress);
        }
    }

    @Override
    public void sendPostPublishSuccess(PublishPost publishPost, String groupId) {
        onPostPublishedListener.onPostPublishSuccess(publishPost, groupId);
    }

    @Override
    public void sendPostPublishFailure(PublishPostPublisher.PublishError error, ErrorVo errorVo) {
        onPostPublishedListener.onPostPublishFailure(error, errorVo);
    }

    @Override
    public void onInvalidMediaFoundForInstagram(ArrayList<ProEditPlatform> proEditPlatforms) {
        // Forwards the presenter's invalid-media report under the host's Pro Edit name, with the
        // same platform list.
        onPostPublishedListener.onInvalidMediaFoundForProEditPosting(proEditPlatforms);
    }

    @Override
    public void proEditVideoUploaded(ArrayList<ProEditPlatform> proEditPlatforms, List<PostVideo> mediaVideo) {
        // Hands the host the platforms together with the uploaded videos; what follows is up to
        // the host.
        onPostPublishedListener.proEditPostVideoUploaded(proEditPlatforms, mediaVideo);
    }

    /**
     * Hides the loader and lets the host remove the publisher, on the UI thread.
     */
    public void dismiss() {
        // A detached fragment has no activity whose UI thread could run the work, so the call is
        // dropped and the host is not told.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loader stops before it is hidden so its animation does not keep running
                // while gone; the host is told in either case.
                if (publishProgressLoader != null) {
                    publishProgressLoader.stopLoading();
                    publishProgressLoader.setVisibility(View.GONE);
                }
                onPostPublishedListener.dismissPublisher();
            }
        });
    }
}
