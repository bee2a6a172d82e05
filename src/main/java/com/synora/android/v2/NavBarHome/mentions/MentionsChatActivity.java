/*
 * Hosts a MentionsChatFragment over the whole content area, handing it the conversation, the label
 * list and the conversation's status label, all taken from the launching intent's extras.
 */
package com.synora.android.v2.NavBarHome.mentions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.view.MentionsChatFragment;

public class MentionsChatActivity extends FragmentActivity {

    public MentionsChatFragment mentionsChatFragment;

    /**
     * Adds no extras, so callers must put "selected_conversation", "labels" and
     * "conversation_status_label" on the intent themselves; a missing one leaves the matching
     * fragment field null.
     */
    public static Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, MentionsChatActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on a first start avoids a second copy; in that case mentionsChatFragment stays
        // null.
        if (savedInstanceState == null) {
            mentionsChatFragment = new MentionsChatFragment();
            mentionsChatFragment.conversationObject = (ConversationObject) getIntent().getSerializableExtra("selected_conversation");
            mentionsChatFragment.labelObjectsResponse = (LabelObjectsResponse) getIntent().getSerializableExtra("labels");
            mentionsChatFragment.selectedLabelObject = (LabelObject) getIntent().getSerializableExtra("conversation_status_label");

            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mentionsChatFragment).commit();
        }
    }
}
