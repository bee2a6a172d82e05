/*
 * Static helpers that classify pricing plans and prune them in place. A plan is subscribed when
 * any duration's action is CANCEL or RESUBSCRIBE, and free when its type is FREE. A paid plan is
 * valid when at least one duration carries a gateway plan id. The removal methods build on these
 * tests and replace plan or duration lists through their setters.
 */
package com.synora.android.shared.inAppBilling.util;

import com.synora.android.shared.inAppBilling.models.PricingPlans;

import java.util.ArrayList;
import java.util.List;

public class PricingPlanUtil {
    /**
     * The first subscribed plan wins; failing that, the last free plan seen is returned, and -1
     * when there is neither. For example, [free, paid, free] with no subscription gives 2.
     */
    public static int getSubscribedPlanIndex(List<PricingPlans.Plan> plans) {
        int freeIndex = -1;
        for (int i = 0; i < plans.size(); i++) {
            PricingPlans.Plan plan = plans.get(i);
            if (isSubscribed(plan)) {
                return i;
            } else if (isFree(plan)) {
                freeIndex = i;
            }
        }
        return freeIndex;
    }

    public static boolean isSubscribed(PricingPlans.Plan plan) {
        for (PricingPlans.Plan.Duration duration : plan.getDurations()) {
            if (duration.getAction().getType() == PricingPlans.Plan.Duration.PlanAction.ActionType.CANCEL ||
                    duration.getAction().getType() == PricingPlans.Plan.Duration.PlanAction.ActionType.RESUBSCRIBE) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFree(PricingPlans.Plan plan) {
        if (plan.getType() == PricingPlans.Plan.Type.FREE) {
            return true;
        }
        return false;
    }

    public static boolean isPlanValid(PricingPlans.Plan plan) {
        if (!isFree(plan)) {
            boolean valid = false;
            // A paid plan with no durations stays invalid, so
            // removeInvalidPlansForUnsubscribedUser drops it.
            for (PricingPlans.Plan.Duration duration : plan.getDurations()) {
                if (duration.getDetails().getGatewayPlanId() != null) {
                    valid = true;
                    break;
                }
            }
            return valid;
        }
        return true;
    }

    public static int getSubscribedPlanDurationIndex(List<PricingPlans.Plan.Duration> durations) {
        // Only indexes 0 and 1 are checked, so the list needs at least two entries or get throws
        // IndexOutOfBoundsException; a subscribed third duration still yields -1.
        for (int i = 0; i < 2; i++) {
            PricingPlans.Plan.Duration duration = durations.get(i);
            if (duration.getAction().getType() == PricingPlans.Plan.Duration.PlanAction.ActionType.CANCEL ||
                    duration.getAction().getType() == PricingPlans.Plan.Duration.PlanAction.ActionType.RESUBSCRIBE) {
                return i;
            }
        }
        return -1;
    }

    public static void removeUnsubscribedPlansForPaidUser(PricingPlans pricingPlans) {
        // Keeps just the first subscribed plan in a new one-element list; with no subscribed plan
        // the list is left as it was.
        for (PricingPlans.Plan plan : pricingPlans.getPlans()) {
            if (isSubscribed(plan)) {
                List<PricingPlans.Plan> plans = new ArrayList<>();
                plans.add(plan);
                pricingPlans.setPlans(plans);
                break;
            }
        }
    }

    public static void removeInvalidPlansForUnsubscribedUser(PricingPlans pricingPlans) {
        List<PricingPlans.Plan> plans = new ArrayList<>();
        for (PricingPlans.Plan plan : pricingPlans.getPlans()) {
            if (isPlanValid(plan)) {
                plans.add(plan);
            }
        }
        pricingPlans.setPlans(plans);
    }

    public static int getLandingPlanPosition(List<PricingPlans.Plan> plans) {
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).isLanding()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Mutates each paid plan in place, keeping only durations that have a gateway plan id; free
     * plans keep all their durations.
     */
    public static void removeInvalidPlanDurations(List<PricingPlans.Plan> plans) {
        for (PricingPlans.Plan plan : plans) {
            if (!isFree(plan)) {
                List<PricingPlans.Plan.Duration> durations = new ArrayList<>();
                for (PricingPlans.Plan.Duration duration : plan.getDurations()) {
                    if (duration.getDetails().getGatewayPlanId() != null) {
                        durations.add(duration);
                    }
                }
                plan.setDurations(durations);
            }
        }

    }
    public static int getPaidPlansCount(PricingPlans pricingPlans) {
        int count = 0;
        for (PricingPlans.Plan plan : pricingPlans.getPlans()) {
            if (!isFree(plan)) {
                // Adds durations rather than plans, matching the one product per duration that
                // PlanLocalizationAsync queries and counts.
                count += plan.getDurations().size();
            }
        }
        return count;
    }
}
