package com.synora.android.v2.newsletter.util;

import com.synora.android.shared.app.Synora;
import com.synora.android.v2.newsletter.model.NewsletterContact;

/**
 * Static wrappers that forward newsletter screen events to the app-wide analytics service. Each
 * call assumes the Synora instance and its analytics service already exist.
 */
public class NewsletterAnalyticsHelper {

    public static void trackViewSubscriberListEvent() {
        Synora.getInstance().getAnalyticsService().trackViewNewsletterSubscribers();
    }

    public static void trackViewUnsubscriberListEvent() {
        Synora.getInstance().getAnalyticsService().trackViewNewsletterUnsubscribers();
    }

    public static void trackViewNewsletterSettings() {
        Synora.getInstance().getAnalyticsService().trackViewNewsletterSettings();
    }

    public static void trackSubscriberDeletedEvent(NewsletterContact.Source source, String contactListId) {
        Synora.getInstance().getAnalyticsService().trackSubscriberDeleted(source, contactListId);
    }
}
