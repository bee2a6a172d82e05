/*
 * Loads review validation rules from a JSON asset bundled with the app and checks tailored post
 * content against them. Constructing an instance reads and parses the asset once, because the
 * validationEngine field initializer calls getValidationsForTailoredPost. Validation returns the
 * rules the content broke for its own platform. A missing rule set, for the whole asset or for one
 * platform, gives an empty list rather than an exception.
 */
package com.synora.android.shared.publish.tailoredPosts.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.publish.core.exceptions.NoValidationForPlatformException;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.validator.ValidationEngine;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TailoredPostValidator {

    public Gson gson = new Gson();

    /**
     * Field initializers run in textual order, so gson is already set when this calls
     * getValidationsForTailoredPost; declaring gson below this line would leave it null during
     * parsing.
     */
    public ValidationEngine validationEngine = new ValidationEngine(getValidationsForTailoredPost());

    public TailoredPostValidator() {
    }

    /**
     * Reads the whole asset into a UTF-8 string, takes its "review" array and lets Gson map each
     * element to a ValidationSchema. On a JSON or IO failure the error is logged and the empty
     * list is returned, so the engine is built with no rules instead of construction failing.
     */
    public final List<ValidationSchema> getValidationsForTailoredPost() {
        List<ValidationSchema> validations = new ArrayList<>();
        try {
            InputStream validationsFile = Synora.getInstance().getAssets().open("post_validation.json");
            int size = validationsFile.available();
            byte[] buffer = new byte[size];
            validationsFile.read(buffer);
            validationsFile.close();
            String validationsFileContent = new String(buffer, "UTF-8");
            JSONObject validationsJson = new JSONObject(validationsFileContent);
            JSONArray validationsJsonArray = validationsJson.getJSONArray("review");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ValidationSchema objects rather than generic maps.
            Type validationListType = new TypeToken<List<ValidationSchema>>() {
            }.getType();
            validations = gson.fromJson(validationsJsonArray.toString(), validationListType);
        } catch (JSONException | IOException e) {
            Timber.e(e, "Could not read post_validation.json from assets");
        }
        return validations;
    }

    /**
     * Blocks the calling thread until the engine's stream completes, collecting each emitted rule
     * in order. When the platform has no validations the exception is logged and an empty list is
     * returned, so an empty result can mean either "valid" or "not checked".
     */
    public List<ValidationSchema.Rule> validateForPlatformAndComponent(TailoredPost.Content content) {
        List<ValidationSchema.Rule> validationErrors;
        try {
            validationErrors = new ArrayList<>();
            validationEngine.validateForPlatform(content, content.getPlatform()).blockingForEach(validationErrors::add);
        } catch (NoValidationForPlatformException e) {
            Timber.e(e);
            validationErrors = new ArrayList<>();
        }
        return validationErrors;
    }
}
