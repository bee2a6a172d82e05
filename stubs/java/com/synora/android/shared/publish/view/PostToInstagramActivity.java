// PLACEHOLDER: owned by s1, removed at merge
package com.synora.android.shared.publish.view;

import androidx.appcompat.app.AppCompatActivity;

public class PostToInstagramActivity extends AppCompatActivity {
}
