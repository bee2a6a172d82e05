/*
 * Builds a list of reauthentication rows, one per auth, inside a scroll view whose height grows
 * with the list up to half the screen. The constructors inflate and bind the layout, then size the
 * empty list, and setAuths replaces the rows. Taps on a row come back through
 * reauthenticateChannel and are passed on to this view's own listener.
 */
package com.synora.android.v2.NavBarHome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Auth;

import java.util.List;

public class ReauthenticateChannelContainerView extends FrameLayout implements ReauthenticateChannelView.ReauthenticateChannelViewListener {

    @BindView(R.id.reauthenticate_channel_container_view)
    public ConstraintLayout containerView;
    @BindView(R.id.container_title)
    public TextView containerTitle;
    @BindView(R.id.scroll_view)
    public ScrollView scrollView;
    @BindView(R.id.scroll_content_view)
    public LinearLayout scrollContentView;

    public List<Auth> authList;
    public ReauthenticateChannelContainerViewListener listener;

    public ReauthenticateChannelContainerView(Context context) {
        this(context, null);
    }

    public ReauthenticateChannelContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReauthenticateChannelContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before populateView, which uses the bound scroll views.
        initView();
        populateView();
    }

    public void setAuths(List<Auth> auths) {
        this.authList = auths;
        populateView();
    }

    public void setListener(ReauthenticateChannelContainerViewListener listener) {
        this.listener = listener;
    }

    public final void initView() {
        View view = inflate(getContext(), R.layout.reauthenticate_channel_container_view, null);
        addView(view);
        ButterKnife.bind(this, view);
    }

    public final void populateView() {
        // Height starts at 50 dp and adds 40 dp per auth, capped at half the screen height. For
        // example, three auths give 50 + 3 × 40 = 170 dp, used unless that exceeds half the
        // screen. A null list keeps the existing rows and sets the 50 dp base.
        int reauthContainerViewHeight = DeviceUtil.convertDpToPixel(50);
        if (this.authList != null) {
            // Old rows are cleared, so a new list replaces the rows instead of adding to them.
            scrollContentView.removeAllViews();
            for (Auth auth: this.authList) {
                ReauthenticateChannelView reauthenticateChannelView = new ReauthenticateChannelView(getContext());
                reauthenticateChannelView.setupView(auth);
                reauthenticateChannelView.setListener(this);
                scrollContentView.addView(reauthenticateChannelView);
                reauthContainerViewHeight += DeviceUtil.convertDpToPixel(40);
            }
        }
        if (reauthContainerViewHeight > DeviceUtil.getScreenHeight() / 2) {
            scrollView.getLayoutParams().height = DeviceUtil.getScreenHeight() / 2;
        } else {
            scrollView.getLayoutParams().height = reauthContainerViewHeight;
        }
    }

    @Override
    public void reauthenticateChannel(Auth auth) {
        // With no listener set, the tap is dropped.
        if (listener != null) {
            listener.reauthenticateAuth(auth);
        }
    }

    public interface ReauthenticateChannelContainerViewListener {
        void reauthenticateAuth(Auth auth);
    }

}
