/*
 * Base RecyclerView adapter for prescription lists that sends the main and skip actions for a
 * record to the server and reports skips to analytics. The constructor takes the owning activity,
 * the next-page URL and, if they are missing, default action URLs from the PrescriptionBase, so
 * all of these are set before any action runs. onPerformMainAction and onPerformSwipeAction first
 * notify the fragment, then start a MainActionTask or SkipSwipeTask whose callbacks land in the
 * overridable onMainAction and onSkipAction hooks. Subclasses supply the view handling and
 * override those hooks. The prescription type is parsed again from its string on each getType
 * call.
 */
package com.synora.android.prescriptionsActivity.prescriptions;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.synora.android.analytics.SubscriptionContext;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.ActionUrls;
import com.synora.android.network.UrlPaths;
import com.synora.android.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.prescriptionsActivity.tasks.MainActionTask;
import com.synora.android.prescriptionsActivity.tasks.SkipSwipeTask;
import com.synora.android.shared.vo.auth.Platform;

/**
 * T is the record type a subclass shows; here it is only carried through to the failure hooks, so
 * a subclass knows which record's request failed.
 */
public abstract class BasePrescriptionAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected PrescriptionBase prescriptionBase;
    protected PrescriptionsActivity prescriptionActivity;
    protected BasePrescriptionFragment prescriptionFragment;
    /**
     * Paging cursor kept by the adapter. It is seeded from prescriptionBase in the constructor and
     * later changed through setNextPageUrl, which updates only this field and not the
     * PrescriptionBase.
     */
    private String nextPageUrl; 

    public BasePrescriptionAdapter(BasePrescriptionFragment basePrescriptionFragment, PrescriptionBase prescriptionBase) {
        this.prescriptionFragment = basePrescriptionFragment;
        this.prescriptionBase = prescriptionBase;
        this.prescriptionActivity = (PrescriptionsActivity) basePrescriptionFragment.getActivity();
        this.nextPageUrl = prescriptionBase.getNextPageUrl();
        // Runs last because it reads prescriptionBase through getAuthType and getType. Afterwards
        // getActionUrls is non-null for every platform, though the object may hold no URLs.
        checkForDefaultActionUrls();
    }

    /**
     * The fragment is told first, so its UI changes before any network reply. The request uses the
     * main-action URL from the action URLs, and its reply reaches onMainActionSuccess or
     * onMainActionFailed with this same record.
     */
    protected void onPerformMainAction(final T record, final String id, String thirdPartyId) {
        prescriptionFragment.changeSkipToDone();
        prescriptionFragment.onMainActionPerformed();
        // Volley request to make the main action for a prescription
        new MainActionTask(volleyOnSuccessListener(), volleyOnErrorListener(record), prescriptionBase.getType(), prescriptionBase.getUser().getPlatform(), prescriptionBase.getAuthUid(),
                prescriptionBase.getActionUrls().getMainAction(), prescriptionActivity, id, thirdPartyId, prescriptionBase.getFlowType().toString(), prescriptionFragment.getPrescriptionName(), SubscriptionContext.newInstance(prescriptionBase, PrescriptionBase.ActionType.MAIN)).execute();
    }

    /**
     * Empty hook, run on a successful main-action reply; subclasses override it.
     */
    protected void onMainActionSuccess() {
    }

    /**
     * Default failure handling: notifies the fragment and, for follow/unfollow prescriptions,
     * decrements the activity's daily stats for this account, type and index. Overrides should
     * call super to keep both steps.
     */
    protected void onMainActionFailed(T record, int statusCode, ErrorVo errorVo) {
        prescriptionFragment.onMainActionFailed();
        if (prescriptionBase.isFollowUnfollowPrescription()) {
            prescriptionActivity.decrementDailyStats(prescriptionBase.getAuthUid(), prescriptionBase.getType(), prescriptionBase.getMyIndex());
        }
    }

    /**
     * swipe chooses the analytics group: true records a slide event, false a context-menu event.
     * The skip request starts before any tracking, and its replies go to onSkipActionSuccess or
     * onSkipActionFailed with this record.
     */
    protected void onPerformSwipeAction(final T record, String id, boolean swipe) {
        prescriptionFragment.changeSkipToDone();
        prescriptionFragment.onSkipActionPerformed();
        // Volley request to make the skip action for a prescription
        new SkipSwipeTask(response -> onSkipActionSuccess(), (statusCode, volleyError) -> onSkipActionFailed(record, statusCode, volleyError), prescriptionBase, prescriptionActivity, id, prescriptionFragment.getPrescriptionName(), SubscriptionContext.newInstance(prescriptionBase, PrescriptionBase.ActionType.SKIP)).execute();
        // The event depends on flow type and prescription type. Any other combination, or a null
        // type from getType, sends nothing. Example: swipe false, PowerFeatureMenu and
        // FavoriteTweets sends EVENT_POWER_FEATURES_SLIDE_IGNORE.
        if (swipe) {
            // In the swipe branch only follow and unfollow types are tracked; favorite-tweet and
            // like-image skips send no event from here.
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_SLIDE_BLACKLIST, prescriptionFragment.getPrescriptionName());
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_SLIDE_WHITELIST, prescriptionFragment.getPrescriptionName());
                }
            } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_SLIDE_BLACKLIST, prescriptionFragment.getPrescriptionName());
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_SLIDE_WHITELIST, prescriptionFragment.getPrescriptionName());
                }
            }
        } else {
            if (getFlowType() == PrescriptionBase.FlowType.Prescription) {
                if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_BLACKLIST, prescriptionFragment.getPrescriptionName());
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CONTEXT_MENU_WHITELIST, prescriptionFragment.getPrescriptionName());
                } else if(getType() == PrescriptionBase.Type.PrescriptionTypeFavoriteTweets) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_SLIDE_IGNORE, getPrescriptionName());
                } else if(getType() == PrescriptionBase.Type.PrescriptionTypeLikeImages) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_SLIDE_IGNORE, getPrescriptionName());
                }
            } else if (getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_BLACKLIST, prescriptionFragment.getPrescriptionName());
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CONTEXT_MENU_WHITELIST, prescriptionFragment.getPrescriptionName());
                } else if(getType() == PrescriptionBase.Type.PrescriptionTypeFavoriteTweets) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_SLIDE_IGNORE, getPrescriptionName());
                } else if(getType() == PrescriptionBase.Type.PrescriptionTypeLikeImages) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_SLIDE_IGNORE, getPrescriptionName());
                }
            }
        }
    }

    /**
     * Empty hook for a successful skip reply.
     */
    protected void onSkipActionSuccess() {
    }

    /**
     * Empty hook for a failed skip. Unlike onMainActionFailed, it does nothing by default, so the
     * fragment is not told and daily stats stay unchanged.
     */
    protected void onSkipActionFailed(T record, int statusCode, ErrorVo volleyError) {
    }

    /**
     * Wraps onMainActionSuccess as the request's success callback; the response body is not used.
     */
    private VolleyOnSuccessListener<String> volleyOnSuccessListener() {
        return new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                onMainActionSuccess();
            }
        };
    }

    /**
     * Captures the record, so the failure hook learns which item's main action failed, along with
     * the status code and error.
     */
    private VolleyOnErrorListener volleyOnErrorListener(final T record) {
        return new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo volleyError) {
                onMainActionFailed(record, statusCode, volleyError);
            }
        };
    }

    protected String getAuthUid() {
        return prescriptionBase.getAuthUid();
    }

    /**
     * Parses the stored type string into the enum on each call. An unknown string is logged to
     * Crashlytics with its exception and null is returned, so every == comparison against a type
     * in this class then fails, and each such call logs again.
     */
    protected PrescriptionBase.Type getType() {
        PrescriptionBase.Type type;
        try {
            type = PrescriptionBase.Type.valueOf(prescriptionBase.getType());
        } catch (IllegalArgumentException e) {
            Crashlytics.log(prescriptionBase.getType());
            Crashlytics.logException(e);
            type = null;
        }
        return type;
    }

    protected PrescriptionBase.FlowType getFlowType() {
        return prescriptionBase.getFlowType();
    }

    protected String getPrescriptionName() {
        return prescriptionFragment.getPrescriptionName();
    }

    /**
     * Platform of the account's user; it decides which URL set checkForDefaultActionUrls picks.
     */
    protected Platform getAuthType() {
        return prescriptionBase.getUser().getPlatform();
    }

    protected ActionUrls getActionUrls() {
        return prescriptionBase.getActionUrls();
    }

    public String getNextPageUrl() {
        return this.nextPageUrl;
    }

    public void setNextPageUrl(String pageUrl) {
        this.nextPageUrl = pageUrl;
    }
    
    /**
     * Fills in default endpoints only when the PrescriptionBase came without ActionUrls; URLs it
     * already has are kept. The platform picks the API path and the type picks the pair:
     * unfollow-like types pair unfollow with whitelist-add, follow-like types pair follow with
     * blacklist-add, and list types pair the action with the matching remove.
     */
    private void checkForDefaultActionUrls() {
        if (prescriptionBase.getActionUrls() == null) {
            ActionUrls actionUrls = new ActionUrls();
            // Only Instagram and Twitter have defaults. Any other platform, or an unmatched or
            // null type, still gets an empty ActionUrls stored below.
            if (getAuthType() == Platform.INSTAGRAM) {
                if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/unfollow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/whitelist-add.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/follow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/blacklist-add.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeWhitelist) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/unfollow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/whitelist-remove.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeBlacklist) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/follow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/blacklist-remove.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeChannelsOfInterest) {
                    // Interest types use the identity base URL. The {id} in the remove URL is left
                    // as a literal placeholder here.
                    actionUrls.setRemoveAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/channels/{id}");
                    actionUrls.setMainAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/channels");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeKeywordsOfInterest) {
                    actionUrls.setRemoveAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/keywords/{id}");
                    actionUrls.setMainAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/keywords");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeLocationsOfInterest) {
                    actionUrls.setRemoveAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/locations/{id}");
                    actionUrls.setMainAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/locations");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeLikeImages) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/admirers/like.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/admirers/skip.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/unfollow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/whitelist-add.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeRecentFollowers) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/follow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/blacklist-add.html");
                }
            } else if (getAuthType() == Platform.TWITTER) {
                if (getType() == PrescriptionBase.Type.PrescriptionTypeUnfollowPeople) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/unfollow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/whitelist-add.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeFollowPeople) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/follow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/blacklist-add.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeAutoDMs) {
                    actionUrls.setRemoveAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/twitter/me/dm/remove.html");
                    actionUrls.setUpdateAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/twitter/me/dm/update.html");
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/1.0/twitter/me/dm/add.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeWhitelist) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/unfollow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/whitelist-remove.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeBlacklist) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/follow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/blacklist-remove.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeChannelsOfInterest) {
                    actionUrls.setRemoveAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/channels/{id}");
                    actionUrls.setMainAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/channels");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeKeywordsOfInterest) {
                    actionUrls.setRemoveAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/keywords/{id}");
                    actionUrls.setMainAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/keywords");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/unfollow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/whitelist-add.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeRecentFollowers) {
                    actionUrls.setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/follow.html");
                    actionUrls.setSkipAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/blacklist-add.html");
                } else if (getType() == PrescriptionBase.Type.PrescriptionTypeLocationsOfInterest) {
                    actionUrls.setRemoveAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/locations/{id}");
                    actionUrls.setMainAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/channel/me/detail/interests/locations");
                }
            }
            // Stored back on the shared PrescriptionBase, so other code that reads its action URLs
            // sees these defaults.
            prescriptionBase.setActionUrls(actionUrls);
        }
    }
}
