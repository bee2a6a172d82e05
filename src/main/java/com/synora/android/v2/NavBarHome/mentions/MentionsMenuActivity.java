/*
 * Hosts a MentionsMenuFragment over the whole content area, passing it the label carried in the
 * launching intent's "selected_label" extra.
 */
package com.synora.android.v2.NavBarHome.mentions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.view.MentionsMenuFragment;

public class MentionsMenuActivity extends FragmentActivity {

    public MentionsMenuFragment mentionsMenuFragment;

    /**
     * Puts no extra on the intent; without "selected_label" the fragment's selectedLabel is null.
     */
    public static Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, MentionsMenuActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first start adds the fragment, because after recreation the fragment manager
        // restores the one it already holds.
        if (savedInstanceState == null) {
            mentionsMenuFragment = new MentionsMenuFragment();

            mentionsMenuFragment.selectedLabel = (LabelObject) getIntent().getSerializableExtra("selected_label");
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mentionsMenuFragment).commit();
        }
    }
}
