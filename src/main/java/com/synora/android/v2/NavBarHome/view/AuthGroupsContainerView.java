/*
 * Shows a picker of auth groups as rows of AuthGroupView, split into the user's own groups and
 * other people's groups, plus an optional default-account row built from the user profile. The
 * constructor inflates and binds the layout, then populateView places the rows and sizes the
 * scroll view. setAuthGroups supplies the list and runs populateView again. Row taps come back
 * through authGroupSelected, which forwards a change to the outer listener, and the new-profile
 * button forwards its click the same way. The current selection is the id in selectedAuthGroupId,
 * which is filled from JuPreferences whenever it is still null.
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
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.utils.ViewUtil;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class AuthGroupsContainerView extends FrameLayout
        implements AuthGroupView.AuthGroupViewListener {
    @BindView(R.id.auth_groups_container_view)
    public ConstraintLayout containerView;

    @BindView(R.id.container_title)
    public TextView containerTitle;

    @BindView(R.id.scroll_view)
    public ScrollView scrollView;

    @BindView(R.id.scroll_content_view)
    public LinearLayout scrollContentView;

    @BindView(R.id.default_account_container)
    public LinearLayout defaultAccountContainerView;

    @BindView(R.id.my_profiles)
    public TextView myProfilesTitle;

    @BindView(R.id.my_auth_groups_container)
    public LinearLayout myAuthGroupsContainerView;

    @BindView(R.id.others_profiles)
    public TextView othersProfilesTitle;

    @BindView(R.id.others_auth_group_container)
    public LinearLayout othersAuthGroupContainerView;

    @BindView(R.id.new_profile_button_title_textview)
    public TextViewPlus newProfileButton;

    /**
     * Stays null until setAuthGroups is called, so the populateView run from the constructor adds
     * no rows.
     */
    public List<AuthGroup> authGroupList;
    /**
     * Id of the selected group; if it is still null after the preferences lookup, the default
     * account row counts as the selection.
     */
    public String selectedAuthGroupId;

    public interface AuthGroupsContainerViewListener {
        void authGroupSelected(AuthGroup selectedAuthGroup);
        void newProfileButtonClicked();
    }

    public AuthGroupsContainerViewListener listener;

    public AuthGroupsContainerView(Context context) {
        this(context, null);
    }

    public AuthGroupsContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first because populateView reads the views that binding assigns.
     */
    public AuthGroupsContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        populateView();
    }

    public void setAuthGroups(List<AuthGroup> authGroups) {
        this.authGroupList = authGroups;

        populateView();
    }

    public void setDefaultAccount() {
        if (selectedAuthGroupId == null) {
            selectedAuthGroupId = JuPreferences.getSelectedAuthGroupId();
        }
        // First name wins; the email is the fallback only when email details exist, and otherwise
        // the name stays empty.
        String name = "";
        if (UserProfileManager.getInstance().getUserDetailVo().getFirstName() != null) {
            name = UserProfileManager.getInstance().getUserDetailVo().getFirstName();
        } else {
            if (UserProfileManager.getInstance().getUserDetailVo().getEmailDetails() != null) {
                name = UserProfileManager.getInstance().getUserDetailVo().getEmailDetails().getEmail();
            }
        }
        // This row holds no AuthGroup, so a tap on it reaches authGroupSelected with null.
        AuthGroupView authGroupView = new AuthGroupView(getContext());
        authGroupView.setupView(name, UserProfileManager.getInstance().getUserDetailVo().getProfilePic(), null);
        authGroupView.setListener(this);
        // Selected only when no group id is stored in this view or in preferences.
        if (selectedAuthGroupId == null) {
            authGroupView.setViewSelection(true);
        } else {
            authGroupView.setViewSelection(false);
        }

        defaultAccountContainerView.addView(authGroupView);
    }

    public void setListener(AuthGroupsContainerViewListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.new_profile_button_title_textview)
    public void newProfileButtonClicked() {
        if (listener != null) {
            listener.newProfileButtonClicked();
        }
    }

    /**
     * The layout is inflated with no parent and then added to this frame before ButterKnife binds
     * its fields to the inflated tree.
     */
    public final void initView() {
        View view = View.inflate(getContext(), R.layout.auth_groups_container_view, null);
        addView(view);

        ButterKnife.bind(this, view);

        ViewUtil.addBounceEffect(newProfileButton);
    }

    public final void populateView() {
        if (selectedAuthGroupId == null) {
            selectedAuthGroupId = JuPreferences.getSelectedAuthGroupId();
        }

        // Scroll view height grows with each row and section header, capped at half the screen
        int height = DeviceUtil.convertDpToPixel(50);
        if (authGroupList != null) {
            for (AuthGroup authGroup : authGroupList) {
                AuthGroupView authGroupView = new AuthGroupView(getContext());
                authGroupView.setupView(authGroup.getName(), authGroup.getImageUrl(), authGroup);
                authGroupView.setListener(this);
                // A row is marked only when its id equals the stored id, so a null stored id
                // leaves every group row unselected.
                if (selectedAuthGroupId != null &&
                        selectedAuthGroupId.equals(authGroup.getAuthGroupId())) {
                    authGroupView.setViewSelection(true);
                } else {
                    authGroupView.setViewSelection(false);
                }

                // Showing a container also shows its section title, and that visibility later adds
                // a header height.
                if (authGroup.getIsOwner() == true) {
                    myAuthGroupsContainerView.addView(authGroupView);
                    myAuthGroupsContainerView.setVisibility(VISIBLE);
                    myProfilesTitle.setVisibility(VISIBLE);
                } else {
                    othersAuthGroupContainerView.addView(authGroupView);
                    othersAuthGroupContainerView.setVisibility(VISIBLE);
                    othersProfilesTitle.setVisibility(VISIBLE);
                }

                // Example: two owned groups and one other give 50 + 3×40 + 50 + 50 = 270 dp,
                // converted piece by piece to pixels before the cap.
                height += DeviceUtil.convertDpToPixel(40);
            }
        }
        if (myAuthGroupsContainerView.getVisibility() == VISIBLE) {
            height += DeviceUtil.convertDpToPixel(50);
        }
        if (othersAuthGroupContainerView.getVisibility() == VISIBLE) {
            height += DeviceUtil.convertDpToPixel(50);
        }

        // Example: on a screen 1600 px tall the cap is 800 px, so any larger sum is clipped and
        // the content scrolls.
        if (height > (DeviceUtil.getScreenHeight() / 2)) {
            scrollView.getLayoutParams().height = (DeviceUtil.getScreenHeight() / 2);
        } else {
            scrollView.getLayoutParams().height = height;
        }
    }

    // Notifies the listener only when the selection differs from the current one
    @Override
    public void authGroupSelected(AuthGroup selectedAuthGroup) {
        // Equal ids, or both null, send nothing; picking the default row (null) while a group is
        // selected does notify. This method leaves selectedAuthGroupId unchanged.
        if (listener != null) {
            if (selectedAuthGroup != null && selectedAuthGroupId != null &&
                    !selectedAuthGroupId.equals(selectedAuthGroup.getAuthGroupId())) {
                listener.authGroupSelected(selectedAuthGroup);
            }
            else if (selectedAuthGroupId == null && selectedAuthGroup != null) {
                listener.authGroupSelected(selectedAuthGroup);
            }
            else if (selectedAuthGroupId != null && selectedAuthGroup == null) {
                listener.authGroupSelected(selectedAuthGroup);
            }
        }
    }
}
