/*
 * Builds a Serializable record for analytics that holds a source feature, a limit type, an
 * in-prescription state and an account platform. One factory reads a PrescriptionBase and its
 * action type. When it meets a feature, type or action type it does not recognise, it logs the
 * case and returns null. The other factory reads a DailyLimitType and an optional Action, and it
 * throws IllegalArgumentException for values it does not handle. The class has no setters, so the
 * getters return whatever the constructor stored.
 */
package com.synora.android.analytics;

import com.crashlytics.android.Crashlytics;
import com.synora.android.analytics.MixpanelConstants.Feature;
import com.synora.android.analytics.MixpanelConstants.LimitType;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.PrescriptionBase.FlowType;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.enums.Action;
import com.synora.android.enums.DailyLimitType;

import java.io.Serializable;

import timber.log.Timber;

/**
 * Serializable only works if every non-transient field holds a serializable value; otherwise Java
 * throws NotSerializableException when the object is written.
 */
public class SubscriptionContext implements Serializable
  {
  /**
   * TRUE and FALSE come from the flow type in the PrescriptionBase factory; NA comes only from the
   * ACCOUNT branch of the DailyLimitType factory.
   */
  public enum InPrescription { TRUE, FALSE, NA }

  private Feature sourceFeature;
  private LimitType limitType;
  private InPrescription inPrescription;
  /**
   * Holds a Platform value, not an account object. It stays null when the two-argument constructor
   * is used, on the ACCOUNT path, or when no Action is given.
   */
  private Platform inAccount;

  /**
   * Leaves limitType and inAccount null.
   */
  public SubscriptionContext(Feature sourceFeature, InPrescription inPrescription)
    {
    this.sourceFeature = sourceFeature;
    this.inPrescription = inPrescription;
    }

  public SubscriptionContext(Platform inAccount, Feature sourceFeature, LimitType limitType, InPrescription inPrescription)
    {
    this.sourceFeature = sourceFeature;
    this.limitType = limitType;
    this.inPrescription = inPrescription;
    this.inAccount = inAccount;
    }

  /**
   * Requires non-null prescriptionBase and actionType (switching on a null enum throws
   * NullPointerException) and a non-null getFeature(). Returns null for any combination it cannot
   * map.
   */
  public static SubscriptionContext newInstance(PrescriptionBase prescriptionBase, PrescriptionBase.ActionType actionType)
    {
    SubscriptionContext subscriptionContext = null;
    Feature sourceFeature = null;
    LimitType limitType = null;

    // Compares the feature case-insensitively with each Feature constant's toString() before it
    // looks at the type. getType() is read only when no feature matches, so a FANS feature with a
    // RecentFollowers type still yields FANS.
    if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.ALL_FOLLOWING.toString()))
      {
      sourceFeature = Feature.ALL_FOLLOWING;
      }
    else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.COPY_FOLLOWERS.toString()))
      {
      sourceFeature = Feature.COPY_FOLLOWERS;
      }
    else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.FANS.toString()))
      {
      sourceFeature = Feature.FANS;
      }
    else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.INACTIVE_FOLLOWING.toString()))
      {
      sourceFeature = Feature.INACTIVE_FOLLOWING;
      }
    else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.KEYWORD_FOLLOW.toString()))
      {
      sourceFeature = Feature.KEYWORD_FOLLOW;
      }
    else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.NON_FOLLOWERS.toString()))
      {
      sourceFeature = Feature.NON_FOLLOWERS;
      }
    else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.ADMIRERS.toString()))
      {
      sourceFeature = Feature.ADMIRERS;
      }
    else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString()))
      {
      sourceFeature = Feature.RECENT_UNFOLLOWERS;
      }
    else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString()))
      {
      sourceFeature = Feature.RECENT_FOLLOWERS;
      }
    else
      {
      // The exception is caught immediately, so it is never thrown to the caller. It is only
      // logged through Timber, and the method returns the still-null subscriptionContext.
      try {
        throw new IllegalArgumentException(String.format("prescriptionBase.getFeature() : %s, prescriptionBase.getType() : %s", prescriptionBase.getFeature(), prescriptionBase.getType()));
      }
      catch (IllegalArgumentException e)
        {
        Timber.e(e);
        return subscriptionContext;
        }
      }

    // The action type decides the limit type for the same prescription type. MAIN covers follow,
    // unfollow and like-image types; SKIP covers only the follow and unfollow types.
    switch (actionType)
      {
      case MAIN:
        // For example, a RecentFollowers type gives FOLLOW here but BLACKLIST under SKIP.
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString()))
          {
          limitType = LimitType.FOLLOW;
          }
        else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople.toString()) ||
                 prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString()))
          {
          limitType = LimitType.UNFOLLOW;
          }
        else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeLikeImages.toString()))
          {
          limitType = LimitType.LIKE_IMAGE;
          }
        else
          {

          // After Crashlytics logs the exception, the break leaves the whole switch, which skips
          // the constructor below, so null is returned.
          try
            {
            throw new IllegalArgumentException(String.format("prescriptionBase.getFeature() : %s, prescriptionBase.getType() : %s", prescriptionBase.getFeature(), prescriptionBase.getType()));
            }
          catch (IllegalArgumentException e)
            {
            Crashlytics.logException(e);
            break;
            }
          }
        // Reads the platform through getUser(), so the user must be non-null. InPrescription is
        // TRUE only for FlowType.Prescription and FALSE for every other flow, never NA.
        subscriptionContext = new SubscriptionContext(prescriptionBase.getUser().getPlatform(), sourceFeature, limitType, prescriptionBase.getFlowType() == FlowType.Prescription ? InPrescription.TRUE :InPrescription.FALSE);
        break;

      // Follow-style types map to BLACKLIST and unfollow-style types map to WHITELIST; for
      // example, RecentUnfollowers gives WHITELIST.
      case SKIP:
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString()))
          {
          limitType = LimitType.BLACKLIST;
          }
        else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople.toString()) ||
                 prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString()))
          {
          limitType = LimitType.WHITELIST;
          }
        else
          {
            // Same pattern as the MAIN branch, but logged through Timber: the break skips
            // construction and null is returned.
            try
              {
              throw new IllegalArgumentException(String.format("prescriptionBase.getFeature() : %s, prescriptionBase.getType() : %s", prescriptionBase.getFeature(), prescriptionBase.getType()));
              }
            catch (IllegalArgumentException e)
              {
              Timber.e(e);
              break;
              }
          }
        subscriptionContext = new SubscriptionContext(prescriptionBase.getUser().getPlatform(), sourceFeature, limitType, prescriptionBase.getFlowType() == FlowType.Prescription ? InPrescription.TRUE : InPrescription.FALSE);
        break;

      // Any other action type is logged to Crashlytics, and the method falls through to return
      // null.
      default:
        try
          {
          throw new IllegalArgumentException(String.format("prescriptionBase.getFeature() : %s, prescriptionBase.getType() : %s", prescriptionBase.getFeature(), prescriptionBase.getType()));
          }
        catch (IllegalArgumentException e)
          {
          Crashlytics.logException(e);
          }
      }

    return subscriptionContext;
    }

  /**
   * dailyLimitType must be non-null; action may be null.
   */
  public static SubscriptionContext newInstance(DailyLimitType dailyLimitType, Action action)
    {
    Feature sourceFeature = null;
    LimitType limitType = null;
    Platform account = null;

    // The Instagram and plain variants of whitelist and blacklist give the same LimitType. The
    // platform is set only from the Action below.
    switch (dailyLimitType)
      {
      case UNFOLLOW:  limitType = LimitType.UNFOLLOW;
        break;

      case FOLLOW:  limitType = LimitType.FOLLOW;
        break;

      case INSTAGRAM_WHITELIST:
      case WHITELIST: limitType = LimitType.WHITELIST;
        break;

      case INSTAGRAM_BLACKLIST:
      case BLACKLIST: limitType = LimitType.BLACKLIST;
        break;

      // Returns early and ignores action, with a null platform, a null limit type and NA.
      case ACCOUNT:   sourceFeature = Feature.ADD_ACCOUNT;
                      return new SubscriptionContext(account, sourceFeature, limitType, InPrescription.NA);

      // Unhandled limit types are thrown to the caller; the PrescriptionBase factory logs instead.
      default: throw new IllegalArgumentException(String.format("dailyLimitType : %s, action : %s", dailyLimitType.toString(), action.toString()));
      }

    // A null action keeps the limit type but leaves both the platform and sourceFeature null.
    if (action != null)
      {
      // Each Action sets both the platform and the feature. For example, INSTAGRAM_WHITELIST with
      // INSTAGRAM_FANS gives WHITELIST, INSTAGRAM, FANS and FALSE; NEARBY maps to KEYWORD_FOLLOW.
      switch (action)
        {
        case COPY_FOLLOWER:
          account = Platform.TWITTER;
          sourceFeature = Feature.COPY_FOLLOWERS;
          break;
        case WHO_FOLLOWED_ME:
          account = Platform.TWITTER;
          sourceFeature = Feature.RECENT_FOLLOWERS;
          break;
        case WHO_UNFOLLOWED_ME:
          account = Platform.TWITTER;
          sourceFeature = Feature.RECENT_UNFOLLOWERS;
          break;
        case FANS:
          account = Platform.TWITTER;
          sourceFeature = Feature.FANS;
          break;
        case INACTIVE_USERS:
          account = Platform.TWITTER;
          sourceFeature = Feature.INACTIVE_FOLLOWING;
          break;
        case NON_FOLLOWERS:
          account = Platform.TWITTER;
          sourceFeature = Feature.NON_FOLLOWERS;
          break;
        case NEARBY:
          account = Platform.TWITTER;
          sourceFeature = Feature.KEYWORD_FOLLOW;
          break;
        case ALL_FOLLOWING:
          account = Platform.TWITTER;
          sourceFeature = Feature.ALL_FOLLOWING;
          break;
        case INSTAGRAM_FANS:
          account = Platform.INSTAGRAM;
          sourceFeature = Feature.FANS;
          break;
        case INSTAGRAM_NON_FOLLOWERS:
          account = Platform.INSTAGRAM;
          sourceFeature = Feature.NON_FOLLOWERS;
          break;
        case INSTAGRAM_WHO_FOLLOWED_ME:
          account = Platform.INSTAGRAM;
          sourceFeature = Feature.RECENT_FOLLOWERS;
          break;
        case INSTAGRAM_WHO_UNFOLLOWED_ME:
          account = Platform.INSTAGRAM;
          sourceFeature = Feature.RECENT_UNFOLLOWERS;
          break;
        default: throw new IllegalArgumentException(String.format("dailyLimitType : %s, action : %s", dailyLimitType.toString(), action.toString()));
        }
      }

    // InPrescription is always FALSE when this path is reached.
    return new SubscriptionContext(account, sourceFeature, limitType, InPrescription.FALSE);
    }

  public Feature getSourceFeature()
    {
    return sourceFeature;
    }

  public LimitType getLimitType()
    {
    return limitType;
    }

  /**
   * Returns the three-valued enum rather than a boolean, so callers must handle NA.
   */
  public InPrescription isInPrescription()
    {
    return inPrescription;
    }

  public Platform getInAccount()
    {
    return inAccount;
    }

  }
