/*
 * Shows a full-screen, non-cancelable popup for a post in one of two modes chosen by
 * ApprovalActivityPresenter.ApprovalPostPopupType: a vertical list of approval activities, or one
 * rejection reason with who rejected it. A factory method stores its inputs both in fields and in
 * the arguments bundle. onCreate refills the fields from the bundle when they are empty, and
 * createPresenter passes them to the presenter constructor that matches the mode. Once the views
 * are bound, the content slides up and fades in, and the presenter's onViewForeground calls the
 * render method for its mode. The close button and the back key both go through the presenter to
 * the animated dismissal.
 */
package com.synora.android.shared.publish.timeline.view.dialogPopup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseDialogFragment;
import com.synora.android.shared.publish.timeline.view.adapter.ApprovePostActivityAdapter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public class ApprovalActivityDialog extends BaseDialogFragment<ApprovalActivityPresenter> implements ApprovalActivityPresenter.View {
    /**
     * Picks the presenter constructor in createPresenter: only POST_ACTIVITY takes the list
     * constructor, and any other value, null included, takes the rejection constructor.
     */
    public ApprovalActivityPresenter.ApprovalPostPopupType postPopupType;
    /**
     * Used only by the list variant; stays null for the rejection variant.
     */
    public List<TakeOffTimeLineItemVo.ApprovalActivity> activities;
    /**
     * Replaced with a new adapter on each renderActivityData call.
     */
    public ApprovePostActivityAdapter approvePostActivityAdapter;

    /**
     * Used only by the rejection variant; a null or empty value makes the reason show without a
     * name prefix.
     */
    public String rejectedBy;
    public String rejectedReason;

    @BindView(R.id.top_parent)
    public FrameLayout frameLayoutTopParent;

    /**
     * Moved on translationY by the show and dismiss animations, while frameLayoutTopParent is
     * faded.
     */
    @BindView(R.id.parent)
    public RelativeLayout relativeLayoutParent;

    @BindView(R.id.title_textView)
    public TextViewPlus titleTextView;

    /**
     * Shown only in the list variant; renderRejectedData hides it.
     */
    @BindView(R.id.approval_activity_recyclerview)
    public RecyclerView recyclerView;

    /**
     * Shown only in the rejection variant; renderActivityData hides it.
     */
    @BindView(R.id.rejected_reason_textview)
    public TextViewPlus rejectedReasonTextView;

    /**
     * Builds the list variant, leaving rejectedBy and rejectedReason null. The inputs are also
     * kept in the arguments, so a dialog recreated by the system shows them again.
     */
    public static ApprovalActivityDialog newInstance(List<TakeOffTimeLineItemVo.ApprovalActivity> activities, ApprovalActivityPresenter.ApprovalPostPopupType postPopupType) {
        ApprovalActivityDialog dialog = new ApprovalActivityDialog();
        dialog.activities = activities;
        dialog.postPopupType = postPopupType;
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable value;
        // a null list is stored as null.
        args.putSerializable("activities", activities == null ? null : new ArrayList<>(activities));
        args.putSerializable("postPopupType", postPopupType);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Builds the rejection variant, leaving activities null. Pair it with POST_REJECTED_REASON;
     * with POST_ACTIVITY the presenter would render the null list. The inputs are also kept in
     * the arguments.
     */
    public static ApprovalActivityDialog newInstance(String rejectedBy, String rejectedReason, ApprovalActivityPresenter.ApprovalPostPopupType postPopupType) {
        ApprovalActivityDialog dialog = new ApprovalActivityDialog();
        dialog.rejectedBy = rejectedBy;
        dialog.rejectedReason = rejectedReason;
        dialog.postPopupType = postPopupType;
        Bundle args = new Bundle();
        args.putString("rejectedBy", rejectedBy);
        args.putString("rejectedReason", rejectedReason);
        args.putSerializable("postPopupType", postPopupType);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public ApprovalActivityPresenter createPresenter(Bundle savedState) {
        ApprovalActivityPresenter presenter;
        // Compared with == because enum constants are single instances; a null type falls to the
        // rejection constructor.
        if (postPopupType == ApprovalActivityPresenter.ApprovalPostPopupType.POST_ACTIVITY) {
            presenter = new ApprovalActivityPresenter(activities, postPopupType);
        } else {
            presenter = new ApprovalActivityPresenter(rejectedBy, rejectedReason, postPopupType);
        }

        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The bundle is read only while postPopupType is still null, as for a fragment
        // re-instantiated with its arguments but not its fields. All four fields are then taken
        // from it, and keys the chosen factory did not write come back null.
        if (postPopupType == null && args != null) {
            postPopupType = (ApprovalActivityPresenter.ApprovalPostPopupType) args.getSerializable("postPopupType");
            activities = (List<TakeOffTimeLineItemVo.ApprovalActivity>) args.getSerializable("activities");
            rejectedBy = args.getString("rejectedBy");
            rejectedReason = args.getString("rejectedReason");
        }
        // Non-cancelable, so the dialog does not close on cancel events; the key listener and the
        // close button route dismissal through the presenter instead.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_approval_activity, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding comes first because showDialogAnimation reads the bound views; the entry
        // animation starts before the base class's onViewCreated runs.
        ButterKnife.bind(this, view);
        showDialogAnimation();
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The transparent-background theme and a window stretched to MATCH_PARENT both ways let
        // the inflated layout, not the window frame, decide what is drawn.
        Dialog d = new Dialog(getContext(), R.style.v2_transparent_bg_dialog_theme);
        final WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        // copyFrom keeps the window's existing attributes, so only width and height change.
        param.copyFrom(d.getWindow().getAttributes());
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        d.getWindow().setAttributes(param);

        d.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Only the key-up of back is consumed, which swaps the default back handling for
                // the animated close through the presenter; key-down and every other key return
                // false and go on as normal.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getPresenter().onDismissDialog();
                    return true; // pretend we've processed it
                } else
                    return false; // pass on to be processed as normal
            }
        });
        return d;
    }

    public final void showDialogAnimation() {
        // Measured by hand with UNSPECIFIED specs because this runs from onViewCreated, before any
        // layout pass, when getMeasuredHeight would still be zero.
        frameLayoutTopParent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int dialogHeight = frameLayoutTopParent.getMeasuredHeight();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 0,1);
        // The content starts one full measured height below its place and slides to zero,
        // decelerating, while the top parent fades in, both over 200 ms; for a measured height of
        // 800 px, translationY goes from 800 to 0.
        Animator slideUpAnimation = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", dialogHeight, 0);
        slideUpAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideUpAnimation, alpha);
        animatorSet.setDuration(200).start();
    }

    @Override
    public void dismissDialogWithAnimation() {
        // Reuses the last measured height instead of measuring again. The single-value animator
        // runs from the current translationY, 0 after the show animation, down to that height,
        // accelerating while the top parent fades out.
        int dialogHeight = frameLayoutTopParent.getMeasuredHeight();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha",1,0);
        Animator slideDownAnimation = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", dialogHeight);
        slideDownAnimation.setInterpolator(new AccelerateInterpolator(1.0f));

        final AnimatorSet set = new AnimatorSet();

        set.setDuration(200);
        set.playTogether(slideDownAnimation, alpha);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // dismiss runs only after the 200 ms slide ends, so the window stays until the
                // content has left. An IllegalStateException from dismiss, as when the host's
                // state has already been saved, is caught and dropped.
                try {
                    dismiss();
                } catch (IllegalStateException e) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    @Override
    public void initRecyclerView(){
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void renderActivityData(List<TakeOffTimeLineItemVo.ApprovalActivity> activities){
        // The title is a fixed string; the list is shown and the reason text hidden, so only one
        // mode is visible.
        titleTextView.setText("Activity");
        recyclerView.setVisibility(View.VISIBLE);
        rejectedReasonTextView.setVisibility(View.GONE);

        // A new adapter is built on each call, so a second call drops the earlier adapter.
        approvePostActivityAdapter = new ApprovePostActivityAdapter(getContext(), activities);
        recyclerView.setAdapter(approvePostActivityAdapter);
    }

    @Override
    public void renderRejectedData(String rejectedBy, String rejectedReason){
        titleTextView.setText("Rejected Reason");
        rejectedReasonTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // A name is prefixed only when rejectedBy is non-null and non-empty: rejectedBy "Editor"
        // with reason "Off topic" shows "Editor: Off topic", while an empty rejectedBy shows "Off
        // topic" alone.
        if (rejectedBy != null && !rejectedBy.isEmpty()) {
            rejectedReasonTextView.setText(rejectedBy + ": " + rejectedReason);
        } else {
            rejectedReasonTextView.setText(rejectedReason);
        }
    }

    /**
     * Goes through the presenter, like the back key, and the presenter calls back into
     * dismissDialogWithAnimation.
     */
    @OnClick(R.id.close_button)
    public void onCloseButtonClicked() {
        getPresenter().onDismissDialog();
    }
}
