/*
 * Validates with a "compose" engine and hands the callback either the component that passed or
 * every broken rule, grouped under its own component. This lets the composer mark problems per
 * part of the post.
 */
package com.synora.android.shared.publish.review.ui.validator;

import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks the older composer's post against the "compose" rules while it is written, and hands the
 * broken rules, grouped by component, to the callback.
 */
public class ComposeValidator {

    private final Callback callback;
    private final ValidationEngine validationEngine;

    public ComposeValidator(Callback callback) {
        this.callback = callback;
        validationEngine = new ValidationEngine("compose");
    }

    public void validate(PublishPost post, ValidationSchema.Rule.Component component) {
        List<ValidationSchema.Rule> failedRules = validationEngine.validate(post, component);
        // With no broken rules, the callback gets onSuccess and no map is built.
        if (failedRules.isEmpty()) {
            callback.onSuccess(component);
            return;
        }
        Map<ValidationSchema.Rule.Component, Collection<ValidationSchema.Rule>> ruleMap = new HashMap<>();
        for (ValidationSchema.Rule rule : failedRules) {
            // Rules without a component are grouped under ALL. Example: a caption rule and a
            // componentless rule give the keys TEXT and ALL, each with one rule.
            ValidationSchema.Rule.Component ruleComponent = rule.getComponent() == null ? ValidationSchema.Rule.Component.ALL : rule.getComponent();
            if (!ruleMap.containsKey(ruleComponent)) {
                ruleMap.put(ruleComponent, new ArrayList<>());
            }
            ruleMap.get(ruleComponent).add(rule);
        }
        callback.onFailure(component, ruleMap);
    }

    public void validate(PublishPost post) {
        validate(post, ValidationSchema.Rule.Component.ALL);
    }

    public interface Callback {
        void onSuccess(ValidationSchema.Rule.Component component);

        void onFailure(ValidationSchema.Rule.Component component, Map<ValidationSchema.Rule.Component, Collection<ValidationSchema.Rule>> ruleMap);
    }
}
