/*
 * Validates with a "review" engine and passes the broken rules on as an ordered list, or reports
 * success when there are none. Callbacks run synchronously inside validate.
 */
package com.synora.android.shared.publish.review.ui.validator;

import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;

import java.util.List;

/**
 * Checks the older composer's post against the "review" rules before it is published; each broken
 * rule is one review step.
 */
public class ReviewValidator {

    private final Callback callback;
    private final ValidationEngine validationEngine;

    public ReviewValidator(Callback callback) {
        this.callback = callback;
        validationEngine = new ValidationEngine("review");
    }

    public void validate(PublishPost post) {
        validate(post, ValidationSchema.Rule.Component.ALL);
    }

    public void validate(PublishPost post, ValidationSchema.Rule.Component component) {
        List<ValidationSchema.Rule> failedRules = validationEngine.validate(post, component);
        // Success carries only the component, and failure carries the flat list in the engine's
        // platform order.
        if (failedRules.isEmpty()) {
            callback.onSuccess(component);
        } else {
            callback.onFailure(component, failedRules);
        }
    }

    public interface Callback {
        void onSuccess(ValidationSchema.Rule.Component component);

        void onFailure(ValidationSchema.Rule.Component component, List<ValidationSchema.Rule> rules);
    }
}
