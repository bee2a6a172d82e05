/*
 * Shows one auth as a row with its name, profile image and platform icon, and reports taps on the
 * selection control to a listener along with that auth. The constructors inflate and bind the
 * layout first; setupView stores the auth and fills the row.
 */
package com.synora.android.v2.NavBarHome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class ReauthenticateChannelView extends FrameLayout {

    @BindView(R.id.reauthenticate_channel_view)
    public ConstraintLayout reauthenticateChannelView;
    @BindView(R.id.container)
    public ConstraintLayout containerView;
    @BindView(R.id.image)
    public MaskImageView image;
    @BindView(R.id.thirdpartysite_icon)
    public PlatformIconView platformIconView;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.selection)
    public TextViewPlus selectionIcon;

    public Auth auth;
    public ReauthenticateChannelViewListener listener;

    public ReauthenticateChannelView(Context context) {
        this(context, null);
    }

    public ReauthenticateChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReauthenticateChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // No auth is set yet, so this pass leaves the inflated views as they are.
        populateView();
    }

    public void setupView(Auth auth) {
        this.auth = auth;
        populateView();
    }

    public void setListener(ReauthenticateChannelViewListener listener) {
        this.listener = listener;
    }

    public final void initView() {
        View view = inflate(getContext(), R.layout.reauthenticate_channel_view, null);
        addView(view);
        ButterKnife.bind(this, view);
    }

    public final void populateView() {
        // A null auth leaves the views untouched, so setupView(null) does not clear a previous
        // row.
        if (auth != null) {
            name.setText(auth.getAuthName());
            image.setImageUrl(auth.getProfileImageUrl());
            platformIconView.setIcon(auth.getPlatform());
        }
    }

    @OnClick(R.id.selection)
    public void viewClicked() {
        // With no listener set, the tap is dropped; the auth passed on is null if setupView was
        // never called.
        if (listener != null) {
            listener.reauthenticateChannel(auth);
        }
    }

    public interface ReauthenticateChannelViewListener {
        void reauthenticateChannel(Auth auth);
    }
}
