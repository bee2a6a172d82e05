/*
 * Action with no payload whose type is always OPEN_NEWSLETTER_SETTINGS; the factory only calls the
 * no-argument constructor.
 */
package com.synora.android.v2.models.action;

public class OpenNewsletterSettingsAction extends BaseAction {
    public OpenNewsletterSettingsAction() {
        super(Type.OPEN_NEWSLETTER_SETTINGS, true);
    }

    public static OpenNewsletterSettingsAction getDefaultActionInstance() {
        return new OpenNewsletterSettingsAction();
    }
}
