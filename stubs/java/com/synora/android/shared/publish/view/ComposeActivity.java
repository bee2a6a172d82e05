// PLACEHOLDER: owned by s1, removed at merge
package com.synora.android.shared.publish.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synora.android.shared.publish.model.PublishPost;

import java.util.Map;

public class ComposeActivity extends Activity {
    public static Intent getCallingIntent(Context context, PublishPost publishPost, Map<String, String> analyticsProperties) {
        return null;
    }
}
